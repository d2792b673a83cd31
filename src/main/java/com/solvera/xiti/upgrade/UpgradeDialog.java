/*
 * Shows an upgrade prompt from UpgradeInfo: a header with the new version on its own line, a
 * scrollable description with <br/> turned into line breaks, and either a cancel-and-OK row or,
 * when the force flag is 1, a single OK row. Cancel records the offered version through
 * ShareManager.saveUpgradeCancelInfo and dismisses without calling the caller; either OK passes
 * the tapped view to the caller's listener and leaves the dialog open, so closing it is up to the
 * caller.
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
import com.solvera.xiti.ad.ShareManager;
import com.solvera.xiti.request.response.UpgradeInfo;
import com.v.service.lib.base.ui.BaseDialog;
import com.v.service.lib.base.utils.StringUtil;
import com.v.service.lib.base.utils.UIUtils;
import com.v.service.lib.base.utils.ViewCalculateUtil;

public class UpgradeDialog extends BaseDialog {

    private TextView cancelText, descText;
    private LinearLayout okLayout, okLayout1;
    private UpgradeInfo upgradeInfo;
    private View.OnClickListener callback;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Only the cancel path saves the version, and it does not notify the caller's
                // listener.
                case R.id.tv_upgrade_bottom_left_cancel:
                    ShareManager.getInstance().saveUpgradeCancelInfo(upgradeInfo.getVersion());
                    dismiss();
                    break;
                case R.id.ll_upgrade_bottom_right_layout:
                // Both OK views fall through to the same handling; nothing is dismissed here.
                case R.id.ll_upgrade_bottom_right_layout1:
                    if (callback != null) {
                        callback.onClick(v);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    public UpgradeDialog(Context context, UpgradeInfo info, View.OnClickListener listener) {
        super(context, R.style.CommonDialog);
        upgradeInfo = info;
        callback = listener;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_upgrade_layout);

        RelativeLayout rl_upgrade_root_layout = (RelativeLayout) findViewById(R.id.rl_upgrade_root_layout);

        rl_upgrade_root_layout.getLayoutParams().width = UIUtils.getInstance(getContext()).getWidth(600);

        rl_upgrade_root_layout.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        ImageView topImage = (ImageView) findViewById(R.id.iv_upgrade_top_img);
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
        imgParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The banner height is taken from the width scale, so it follows the screen width rather
        // than the screen height.
        imgParams.height = UIUtils.getInstance(context).getWidth(332);

        TextView versionTip = (TextView) findViewById(R.id.tv_upgrade_top_version_tip);
        RelativeLayout.LayoutParams paramsVersion = (RelativeLayout.LayoutParams) versionTip.getLayoutParams();
        paramsVersion.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        paramsVersion.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        paramsVersion.leftMargin = UIUtils.getInstance(context).getWidth(40);
        // The top margin also uses getWidth, tying the label's position inside the banner to the
        // same width-based scale as the banner height.
        paramsVersion.topMargin = UIUtils.getInstance(context).getWidth(100);
        ViewCalculateUtil.setTextSize(versionTip, 36);
        versionTip.setVisibility(View.VISIBLE);
        // The version shows on a second line under the fixed heading; a null version would print
        // as the text null through string concatenation.
        versionTip.setText("发现新版本" + "\n" + upgradeInfo.getVersion());

        RelativeLayout rl_upgrade_mid_layout = (RelativeLayout) findViewById(R.id.rl_upgrade_mid_layout);
        ViewCalculateUtil.setViewLayoutParam(rl_upgrade_mid_layout, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, -2, 0, 0, 0);
        ViewCalculateUtil.setViewPadding(rl_upgrade_mid_layout, 30, 70, 60, 60);

        MaxHeightScrollView mScrollView = (MaxHeightScrollView) findViewById(R.id.scroll_view_max);
        mScrollView.setMaxHeight(UIUtils.getInstance(context).getHeight(270));
        descText = (TextView) findViewById(R.id.tv_upgrade_mid_text);
        ViewCalculateUtil.setTextSize(descText, 36);
        ViewCalculateUtil.setViewGroupLayoutParam(descText, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        String tip = upgradeInfo.getUpgradeDesc();
        try {
            if (!StringUtil.isNull(tip)) {
                // Each <br/> becomes a newline, so "a<br/>b" shows as two lines; null or empty
                // text skips this, and on an exception the unconverted text is kept.
                tip = tip.replaceAll("<br/>", "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        descText.setText(tip);

        // The two rows are locals here because, unlike in the download dialog, nothing toggles
        // them after creation.
        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.rl_upgrade_bottom_layout);
        ViewCalculateUtil.setViewLayoutParam(bottomLayout, RelativeLayout.LayoutParams.MATCH_PARENT, 160, 0, 0, 0, 0);

        cancelText = (TextView) findViewById(R.id.tv_upgrade_bottom_left_cancel);
        ViewCalculateUtil.setViewLayoutParam(cancelText, RelativeLayout.LayoutParams.WRAP_CONTENT, 88, 0, 0, 80, 0);
        ViewCalculateUtil.setTextSize(cancelText, 32);

        okLayout = (LinearLayout) findViewById(R.id.ll_upgrade_bottom_right_layout);
        ViewCalculateUtil.setViewLayoutParam(okLayout, 258, 88, 0, 0, 0, 70);
        TextView mOkText = (TextView) findViewById(R.id.tv_upgrade_bottom_right_ok);
        ViewCalculateUtil.setTextSize(mOkText, 32);

        RelativeLayout bottomLayout1 = (RelativeLayout) findViewById(R.id.rl_upgrade_bottom_layout1);
        ViewCalculateUtil.setViewLayoutParam(bottomLayout1, RelativeLayout.LayoutParams.MATCH_PARENT, 160, 0, 0, 0, 0);

        okLayout1 = (LinearLayout) findViewById(R.id.ll_upgrade_bottom_right_layout1);
        ViewCalculateUtil.setViewLayoutParam(okLayout1, 418, 88, 0, 0, 0, 0);
        TextView mOkText1 = (TextView) findViewById(R.id.tv_upgrade_bottom_right_ok1);
        ViewCalculateUtil.setTextSize(mOkText1, 32);

        // 1 表示强制升级
        if (1 == upgradeInfo.getForceUpgrade()) {
            bottomLayout.setVisibility(View.GONE);
            bottomLayout1.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout1.setVisibility(View.GONE);
        }
        // Tagging both OK views with the UpgradeInfo lets the caller's listener read it from the
        // view it is handed.
        okLayout.setTag(upgradeInfo);
        okLayout1.setTag(upgradeInfo);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        // Relies on onCreateFindView having assigned these three views.
        cancelText.setOnClickListener(clickListener);
        okLayout.setOnClickListener(clickListener);
        okLayout1.setOnClickListener(clickListener);
    }

    /**
     * Empty because all data is bound while the views are found.
     */
    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {


    }

}
