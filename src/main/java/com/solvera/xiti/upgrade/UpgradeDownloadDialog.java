/*
 * Dialog for an upgrade download: updateProgress fills its progress bar, percent text and size
 * text, and a tap installs the downloaded package once the percent reads 100%. Views are looked up
 * and sized with scaled dimensions in onCreateFindView, so updateProgress only affects the display
 * after the dialog has been created. The static title replaces the top text when set before
 * creation and is cleared on dismiss.
 */
package com.solvera.xiti.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvera.xiti.R;
import com.solvera.xiti.ad.ShareManager;
import com.v.service.lib.base.ui.BaseDialog;
import com.v.service.lib.base.utils.FileOperateUtil;
import com.v.service.lib.base.utils.StringUtil;
import com.v.service.lib.base.utils.UIUtils;
import com.v.service.lib.base.utils.ViewCalculateUtil;

public class UpgradeDownloadDialog extends BaseDialog {

    private ProgressBar progressBar;
    private TextView percentText;
    private TextView sizeText;

    /**
     * Shared by all instances and read only when the views are built, so it must be set before the
     * dialog is created; dismiss resets it to null.
     */
    public static String title = null;

    public UpgradeDownloadDialog(Context context) {
        super(context, R.style.CommonDialog);
    }


    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_upgrade_download_layout);
        RelativeLayout root = (RelativeLayout) findViewById(R.id.rl_upgrade_download_root_layout);
        //宽高
        root.getLayoutParams().width = UIUtils.getInstance(getContext()).getWidth(600);
        root.getLayoutParams().height = UIUtils.getInstance(getContext()).getHeight(300);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Install requires the exact text "100%", which updateProgress writes for any
                    // percent of 100 or more. It also needs a non-empty upgrade path that exists
                    // on disk; otherwise the tap does nothing.
                    if(isShowing() && percentText != null && percentText.getText() != null){
                        String percentString = percentText.getText().toString();
                        String filePath = ShareManager.getInstance().getUpgradeFilePath();
                        if("100%".equals(percentString) && !StringUtil.isNull(filePath) && FileOperateUtil.isFileExist(filePath)){
                            ShareManager.getInstance().installApk(filePath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextView topText = (TextView) findViewById(R.id.tv_upgrade_down_top_text);
        ViewCalculateUtil.setViewLayoutParam(topText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 60, 0, 0, 0);
        ViewCalculateUtil.setTextSize(topText, 36);

        if(!StringUtil.isNull(title)){
            topText.setText(title);
        }

        RelativeLayout progressRootLayout = (RelativeLayout) findViewById(R.id.rl_upgrade_down_progress_root_layout);
        ViewCalculateUtil.setViewLayoutParam(progressRootLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 40, 60, 0, 0);

        RelativeLayout progressLayout = (RelativeLayout) findViewById(R.id.rl_upgrade_down_progress_layout);
        ViewCalculateUtil.setViewLayoutParam(progressLayout, 490, 31, 0, 0, 0, 0);
        ViewCalculateUtil.setViewPadding(progressLayout, 4, 4, 4, 4);
        progressBar = (ProgressBar) findViewById(R.id.progress_upgrade_down);

        percentText = (TextView) findViewById(R.id.tv_upgrade_down_percent_text);
        ViewCalculateUtil.setViewLayoutParam(percentText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 20, 0, 0, 0);
        ViewCalculateUtil.setTextSize(percentText, 22);

        sizeText = (TextView) findViewById(R.id.tv_upgrade_down_size_text);
        ViewCalculateUtil.setViewLayoutParam(sizeText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 20, 0, 0, 0);
        ViewCalculateUtil.setTextSize(sizeText, 22);
    }

    @Override
    public void dismiss() {
        title = null;
        super.dismiss();
    }

    /**
     * The bar receives the raw percent, and Android's ProgressBar clamps it to its maximum. The
     * text is clamped here, so percent 105 shows "100%" and enables install on tap. Any exception,
     * including one from a call before the views exist, is caught and printed.
     */
    public void updateProgress(long doneSize, long totalSize, int percent){
        try {
            progressBar.setProgress(percent);

            //大于100,显示100%
            if(percent > 100){
                percent = 100;
            }
            percentText.setText(percent + "%");

            //文件大小
            String[] doneSizeArray = ShareManager.getInstance().formatFileSize(doneSize);
            String[] totalSizeArray = ShareManager.getInstance().formatFileSize(totalSize);
            // Joins the first two parts of each formatted array, so values {"1.5","MB"} and
            // {"10","MB"} would show "1.5MB/10MB".
            sizeText.setText(doneSizeArray[0] + doneSizeArray[1] + "/" + totalSizeArray[0] + totalSizeArray[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
