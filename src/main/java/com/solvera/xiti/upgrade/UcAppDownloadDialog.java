/*
 * Asks the user to download an app described by UpgradeInfo and then shows the download's progress
 * in the same dialog. The layout holds two alternative button rows, cancel plus OK or a single OK
 * when the force flag is 1, and a progress row; confirming hides both button rows and shows the
 * progress row without dismissing. The caller's listener does the actual work and then feeds
 * updateProgress, whose stop flag swaps the progress row back for the matching button row. Both OK
 * views carry the UpgradeInfo as their tag.
 */
package com.solvera.xiti.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class UcAppDownloadDialog extends BaseDialog {

    /**
     * percentText and sizeText sit in the progress row and are only written by updateProgress.
     */
    private TextView upgradeDescText, cancelText, percentText, sizeText;
    private LinearLayout okLayout, okLayout1;
    /**
     * Kept as fields rather than locals because the click handler and updateProgress toggle their
     * visibility after creation.
     */
    private RelativeLayout progressRootLayout, bottomLayout, bottomLayout1;
    private ProgressBar progressBar;
    private UpgradeInfo upgradeInfo;
    private View.OnClickListener callback;


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_upgrade_bottom_left_cancel:
                    // Cancel logs a fixed message through ShareManager.reportError, then still
                    // calls the caller's listener with the cancel view before dismissing, so the
                    // caller learns of cancels too.
                    ShareManager.getInstance().reportError("WX share not find local can used appid info,start guide download shareUsedApp. User had cancel download UC app.");
                    if (callback != null) {
                        callback.onClick(v);
                    }
                    dismiss();
                    break;
                case R.id.ll_upgrade_bottom_right_layout:
                // Both OK ids fall through here; the dialog stays open and the caller's listener
                // runs before the rows are switched to the progress row.
                case R.id.ll_upgrade_bottom_right_layout1:
                    if (callback != null) {
                        callback.onClick(v);
                    }
                    bottomLayout.setVisibility(View.GONE);
                    bottomLayout1.setVisibility(View.GONE);
                    progressRootLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    public UcAppDownloadDialog(Context context, UpgradeInfo info, View.OnClickListener listener) {
        super(context, R.style.CommonDialog);
        upgradeInfo = info;
        callback = listener;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_uc_app_download_layout);

        RelativeLayout rl_upgrade_root_layout = (RelativeLayout) findViewById(R.id.rl_upgrade_root_layout);
        rl_upgrade_root_layout.getLayoutParams().width = UIUtils.getInstance(getContext()).getWidth(600);
        rl_upgrade_root_layout.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        ImageView topImage = (ImageView) findViewById(R.id.iv_upgrade_top_img);
        ViewCalculateUtil.setViewLayoutParam(topImage, RelativeLayout.LayoutParams.MATCH_PARENT, 170, 0, 0, 0, 0);

        TextView tv_normap_download_top_tip = (TextView) findViewById(R.id.tv_normap_download_top_tip);
        ViewCalculateUtil.setViewLayoutParam(tv_normap_download_top_tip, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 100);
        ViewCalculateUtil.setTextSize(tv_normap_download_top_tip, 48);

        RelativeLayout rl_upgrade_mid_layout = (RelativeLayout) findViewById(R.id.rl_upgrade_mid_layout);
        ViewCalculateUtil.setViewLayoutParam(rl_upgrade_mid_layout, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, -2, 0, 0, 0);
        ViewCalculateUtil.setViewPadding(rl_upgrade_mid_layout, 60, 70, 60, 60);
        MaxHeightScrollView mScrollView = (MaxHeightScrollView) findViewById(R.id.scroll_view_max);
        mScrollView.setMaxHeight(UIUtils.getInstance(context).getHeight(270));
        upgradeDescText = (TextView) findViewById(R.id.tv_upgrade_mid_text);
        ViewCalculateUtil.setTextSize(upgradeDescText, 36);
        ViewCalculateUtil.setViewGroupLayoutParam(upgradeDescText, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Turns each <br/> of the description into a line break, so "Fixes<br/>Speedups" shows as
        // two lines; a null or empty text skips the replacement, and if it throws the unconverted
        // text is shown.
        String tip = upgradeInfo.getUpgradeDesc();
        try {
            if (!StringUtil.isNull(tip)) {
                tip = tip.replaceAll("<br/>", "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        upgradeDescText.setText(tip);

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_upgrade_bottom_layout);
        ViewCalculateUtil.setViewLayoutParam(bottomLayout, RelativeLayout.LayoutParams.MATCH_PARENT, 160, 0, 0, 0, 0);

        cancelText = (TextView) findViewById(R.id.tv_upgrade_bottom_left_cancel);
        ViewCalculateUtil.setViewLayoutParam(cancelText, RelativeLayout.LayoutParams.WRAP_CONTENT, 88, 0, 0, 80, 0);
        ViewCalculateUtil.setTextSize(cancelText, 32);

        okLayout = (LinearLayout) findViewById(R.id.ll_upgrade_bottom_right_layout);
        ViewCalculateUtil.setViewLayoutParam(okLayout, 258, 88, 0, 0, 0, 70);
        TextView mOkText = (TextView) findViewById(R.id.tv_upgrade_bottom_right_ok);
        ViewCalculateUtil.setTextSize(mOkText, 32);

        bottomLayout1 = (RelativeLayout) findViewById(R.id.rl_upgrade_bottom_layout1);
        ViewCalculateUtil.setViewLayoutParam(bottomLayout1, RelativeLayout.LayoutParams.MATCH_PARENT, 160, 0, 0, 0, 0);

        okLayout1 = (LinearLayout) findViewById(R.id.ll_upgrade_bottom_right_layout1);
        ViewCalculateUtil.setViewLayoutParam(okLayout1, 418, 88, 0, 0, 0, 0);
        TextView mOkText1 = (TextView) findViewById(R.id.tv_upgrade_bottom_right_ok1);
        ViewCalculateUtil.setTextSize(mOkText1, 32);

        // Progress row that the click handler and updateProgress swap with the button rows.
        progressRootLayout = (RelativeLayout) findViewById(R.id.rl_upgrade_down_progress_root_layout);
        ViewCalculateUtil.setViewLayoutParam(progressRootLayout, RelativeLayout.LayoutParams.MATCH_PARENT, 160, 0, 0, 0, 0);
        ViewCalculateUtil.setViewPadding(progressRootLayout, 30, 20, 0, 0);

        RelativeLayout progressLayout = (RelativeLayout) findViewById(R.id.rl_upgrade_down_progress_layout);
        ViewCalculateUtil.setViewLayoutParam(progressLayout, 490, 31, 0, 0, 0, 0);
        ViewCalculateUtil.setViewPadding(progressLayout, 4, 4, 4, 4);

        progressBar = (ProgressBar) findViewById(R.id.progress_upgrade_down);
        percentText = (TextView) findViewById(R.id.tv_upgrade_down_percent_text);
        ViewCalculateUtil.setViewLayoutParam(percentText, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 20, 0, 0, 0);
        ViewCalculateUtil.setTextSize(percentText, 22);
        sizeText = (TextView) findViewById(R.id.tv_upgrade_down_size_text);
        ViewCalculateUtil.setViewLayoutParam(sizeText, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 20, 0, 0, 0);
        ViewCalculateUtil.setTextSize(sizeText, 22);

        // 1 表示强制升级
        if (1 == upgradeInfo.getForceUpgrade()) {
            // Exactly one button row ends up visible; with the flag at 1 the row holding the
            // cancel text is gone, so the user has no way to cancel.
            bottomLayout.setVisibility(View.GONE);
            bottomLayout1.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout1.setVisibility(View.GONE);
        }
        // The tag lets the caller's listener read the UpgradeInfo from the view it receives.
        okLayout.setTag(upgradeInfo);
        okLayout1.setTag(upgradeInfo);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        // Needs onCreateFindView to have run, since these views are only assigned there.
        cancelText.setOnClickListener(clickListener);
        okLayout.setOnClickListener(clickListener);
        okLayout1.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {

    }

    /**
     * Takes bytes read, total bytes and a percent; views are touched directly, so calls must come
     * on the UI thread. Any exception, such as one from a call before the views are found, is
     * caught and only printed.
     */
    public void updateProgress(long readBytes, long contentLength, int percent, boolean stop) {
        try {
            if (stop) {
                progressRootLayout.setVisibility(View.GONE);
                // 强制升级只回到强制升级的按钮行，不给取消
                (1 == upgradeInfo.getForceUpgrade() ? bottomLayout1 : bottomLayout).setVisibility(View.VISIBLE);
            } else {
                // The bar gets the raw percent, which ProgressBar clamps to its max; the label
                // clamps on its own, so 130 shows as 100%.
                progressBar.setProgress(percent);
                int p = percent > 100 ? 100 : percent;
                percentText.setText(p + "%");
                // For each size the first two elements returned by formatFileSize are joined
                // without a space, then the read size and the total size are placed on either side
                // of a slash.
                String[] currentSizeString = ShareManager.getInstance().formatFileSize(readBytes);
                String[] totalSizeString = ShareManager.getInstance().formatFileSize(contentLength);
                sizeText.setText(currentSizeString[0] + currentSizeString[1] + "/" + totalSizeString[0] + totalSizeString[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
