/*
 * Pops up an image from CommonImgInfo with a close icon. The image is loaded from its URL through
 * ImageLoader with ShareManager's display options; tapping it opens PopInfoDetailActivity with the
 * info's href and dismisses, while the close icon only dismisses.
 */
package com.solvera.xiti.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvera.xiti.R;
import com.solvera.xiti.ad.ShareManager;
import com.solvera.xiti.activity.PopInfoDetailActivity;
import com.solvera.xiti.request.response.CommonImgInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.v.service.lib.base.ui.BaseDialog;
import com.v.service.lib.base.utils.StringUtil;
import com.v.service.lib.base.utils.UIUtils;
import com.v.service.lib.base.utils.ViewCalculateUtil;

public class PopInfoDialog extends BaseDialog {

    private CommonImgInfo info;

    private ImageView contentImage, closeImage;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both views share this listener, so the branch is chosen by view id; any other id
            // does nothing.
            switch (v.getId()) {
                case R.id.iv_pop_info_close_img:
                    dismiss();
                    break;
                case R.id.iv_pop_info_content_img:
                    Intent intent = new Intent();
                    intent.setClass(context, PopInfoDetailActivity.class);
                    // The detail page receives the href under the extra key hrefUrl.
                    intent.putExtra("hrefUrl", info.getHref());
                    context.startActivity(intent);
                    // Dismissed after startActivity, so the dialog is already closed when the user
                    // comes back from the detail page.
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public PopInfoDialog(Context context, CommonImgInfo info) {
        super(context, R.style.CommonDialog);
        this.info = info;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_pop_info_layout);

        RelativeLayout root_layout = (RelativeLayout) findViewById(R.id.rl_pop_info_root_layout);
        ViewCalculateUtil.setViewPadding(root_layout, 30, 30, 0, 0);

        contentImage = (ImageView) findViewById(R.id.iv_pop_info_content_img);
        closeImage = (ImageView) findViewById(R.id.iv_pop_info_close_img);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeImage.getLayoutParams();
        // Width and height both come from getWidth(55), so the close icon stays square; only its
        // top margin uses the height scale.
        layoutParams.width = UIUtils.getInstance(getContext()).getWidth(55);
        layoutParams.height = UIUtils.getInstance(getContext()).getWidth(55);
        layoutParams.topMargin = UIUtils.getInstance(getContext()).getHeight(30);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        contentImage.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        // With null info or an empty image URL nothing is loaded and the content view shows
        // whatever the layout gives it.
        if (info != null) {
            if (!StringUtil.isNull(info.getImgurl())) {
                ImageLoader.getInstance().displayImage(info.getImgurl(),
                        contentImage, ShareManager.getInstance().getDisplayOptions());
            }
        }
    }
}
