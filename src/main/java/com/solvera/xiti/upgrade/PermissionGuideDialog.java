/*
 * Shows a permission guide dialog with a text and a tip image, sized through UIUtils and
 * ViewCalculateUtil. The type string chooses the variant: "2" gives a wider box and the
 * install_permission_tip image, while any other value, null included, gives the narrower box and
 * normal_permission_tip. Cancel and OK share one listener that closes the dialog and then passes
 * the tapped view to the caller's listener.
 */
package com.solvera.xiti.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvera.xiti.R;
import com.solvera.xiti.activity.MaxHeightScrollView;
import com.v.service.lib.base.ui.BaseDialog;
import com.v.service.lib.base.utils.StringUtil;
import com.v.service.lib.base.utils.UIUtils;
import com.v.service.lib.base.utils.ViewCalculateUtil;

public class PermissionGuideDialog extends BaseDialog {

    private RelativeLayout bottomLayout;
    private TextView cancelText, contentText;
    private LinearLayout okLayout;
    private String content, type;
    /**
     * Caller's listener; it may be null, in which case a tap only dismisses.
     */
    private View.OnClickListener clickCallback;


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissal comes first, then the callback gets the tapped view, either the cancel
            // text or the OK layout, so it can tell them apart by view id.
            dismiss();
            if (clickCallback != null) {
                clickCallback.onClick(v);
            }
        }
    };

    public PermissionGuideDialog(Context context, String content, String type, View.OnClickListener listener) {
        super(context, R.style.CommonDialog);
        this.content = content;
        this.type = type;
        clickCallback = listener;
    }


    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_permission_guide_layout);

        RelativeLayout rl_permission_root_layout = (RelativeLayout) findViewById(R.id.rl_permission_root_layout);

        // "2".equals(type) keeps a null type on the else branch; for example type "2" gives
        // getWidth(680) here and a 560 by 498 image below, while "1" or null gives 640 and 600 by
        // 512.
        if ("2".equals(type)) {
            rl_permission_root_layout.getLayoutParams().width = UIUtils.getInstance(getContext()).getWidth(680);
        } else {
            rl_permission_root_layout.getLayoutParams().width = UIUtils.getInstance(getContext()).getWidth(640);
        }
        rl_permission_root_layout.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        TextView tv_permission_top_title = (TextView) findViewById(R.id.tv_permission_top_title);
        ViewCalculateUtil.setViewLayoutParam(tv_permission_top_title, RelativeLayout.LayoutParams.MATCH_PARENT, 120, 0, 0, 0, 0);
        ViewCalculateUtil.setTextSize(tv_permission_top_title, 48);

        RelativeLayout rl_permission_mid_layout = (RelativeLayout) findViewById(R.id.rl_permission_mid_layout);
        ViewCalculateUtil.setViewLayoutParam(rl_permission_mid_layout, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, -2, 0, 0, 0);
        ViewCalculateUtil.setViewPadding(rl_permission_mid_layout, 40, 40, 40, 40);
        MaxHeightScrollView mScrollView = (MaxHeightScrollView) findViewById(R.id.scroll_view_max);
        // Caps the scroll area at a scaled height of 270 so long content scrolls instead of
        // growing the dialog.
        mScrollView.setMaxHeight(UIUtils.getInstance(context).getHeight(270));
        contentText = (TextView) findViewById(R.id.tv_permission_mid_text);
        ViewCalculateUtil.setTextSize(contentText, 30);
        ViewCalculateUtil.setViewGroupLayoutParam(contentText, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // A null or empty content, as judged by StringUtil.isNull, falls back to the
        // permission_tip_content string resource.
        if (StringUtil.isNull(content)) {
            contentText.setText(context.getResources().getString(R.string.permission_tip_content));
        } else {
            contentText.setText(content);
        }

        ImageView iv_permission_mid_img = (ImageView) findViewById(R.id.iv_permission_mid_img);
        RelativeLayout.LayoutParams imgPrams = (RelativeLayout.LayoutParams) iv_permission_mid_img.getLayoutParams();
        if ("2".equals(type)) {
            imgPrams.width = UIUtils.getInstance(context).getWidth(560);
            // Height is scaled with getWidth like the width, so both sides of the image follow the
            // same width scale.
            imgPrams.height = UIUtils.getInstance(context).getWidth(498);
            imgPrams.topMargin = UIUtils.getInstance(context).getHeight(10);
            iv_permission_mid_img.setImageResource(R.drawable.install_permission_tip);
        } else {
            imgPrams.width = UIUtils.getInstance(context).getWidth(600);
            imgPrams.height = UIUtils.getInstance(context).getWidth(512);
            imgPrams.topMargin = UIUtils.getInstance(context).getHeight(10);
            iv_permission_mid_img.setImageResource(R.drawable.normal_permission_tip);
        }
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_permission_bottom_layout);
        ViewCalculateUtil.setViewLayoutParam(bottomLayout, RelativeLayout.LayoutParams.MATCH_PARENT, 160, 0, 0, 0, 0);

        cancelText = (TextView) findViewById(R.id.tv_permission_bottom_left_cancel);
        ViewCalculateUtil.setViewLayoutParam(cancelText, RelativeLayout.LayoutParams.WRAP_CONTENT, 88, 0, 0, 80, 0);
        ViewCalculateUtil.setTextSize(cancelText, 32);

        okLayout = (LinearLayout) findViewById(R.id.ll_permission_bottom_right_layout);
        ViewCalculateUtil.setViewLayoutParam(okLayout, 258, 88, 0, 0, 0, 70);
        TextView mOkText = (TextView) findViewById(R.id.tv_permission_bottom_right_ok);
        ViewCalculateUtil.setTextSize(mOkText, 32);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        // Needs onCreateFindView to have run first, since cancelText and okLayout are only
        // assigned there.
        cancelText.setOnClickListener(clickListener);
        okLayout.setOnClickListener(clickListener);
    }

    /**
     * Left empty because content and type are already applied while the views are found.
     */
    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {


    }

}
