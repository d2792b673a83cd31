/*
 * Shows the first-run guide: one full-screen page per image in AppConstants.GUIDE_IMAGES, a row of
 * dots marking the current page, and a start button on the last page. The ViewPager and the dots
 * are both built from the guideImages length, so dotViews[i] always matches page i.
 * pageChangeListener keeps the dots and the button in step with the current page. Pressing start,
 * or having no images at all, stores hadShowGuide as "1", opens LoginActivity and closes this
 * screen.
 */
package com.solvera.xiti.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvera.xiti.R;
import com.solvera.xiti.uitls.AppConstants;
import com.v.service.lib.base.utils.PrefsManager;
import com.v.service.lib.base.utils.UIUtils;
import com.v.service.lib.base.utils.ViewCalculateUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends LMBaseActivity {

    private ViewPager viewPager; // 页卡内容
    private LinearLayout pointLayout;
    private TextView startButton;

    /**
     * 引导页图片
     */
    private int[] guideImages;
    private ViewGroup pointContainer;
    private ImageView[] dotViews;

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide_layout);
        viewPager = (ViewPager)findViewById(R.id.guide_vp);
        pointLayout = (LinearLayout)findViewById(R.id.guide_ll_point);
        ViewCalculateUtil.setViewLayoutParam(pointLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 70, 0, 0);

        startButton = (TextView)findViewById(R.id.guide_ib_start);
        startButton.setText("立即体验");
        ViewCalculateUtil.setTextSize(startButton, 30);
        ViewCalculateUtil.setViewLayoutParam(startButton, 190, 64, 0, 50, 0, 0);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLogin();
            }
        });

        guideImages = AppConstants.GUIDE_IMAGES;
        // 加载图片
        if (null != guideImages && guideImages.length>0 ) {
            initViewPager();
            initDots();
        } else {
            goLogin();
        }
    }

    /**
     * The flag is stored as the string "1", not a boolean. finish removes the guide from the back
     * stack, so Back from the login screen does not return here.
     */
    private void goLogin() {
        PrefsManager.getInstance().putString("hadShowGuide", "1");
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreateTaskAddView() {

    }

    @Override
    protected void onCreateTaskLoadData() {

    }

    private void initViewPager() {
        List<View> list = new ArrayList<View>();
        ImageView iv;
        // A single LayoutParams object, with a 30-unit left margin, is shared by every page view.
        LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ivLayoutParams.leftMargin = UIUtils.getInstance(this).getWidth(30);
        for (int i = 0, length = guideImages.length; i < length; i++) {
            iv = new ImageView(this);
            iv.setLayoutParams(ivLayoutParams);
            iv.setBackgroundResource(guideImages[i]);
            list.add(iv);
        }
        // pageChangeListener is a field initialised when the activity is constructed, so it is
        // already set when this runs from onCreateFindView.
        viewPager.setAdapter(new GuidePagerAdapter(list));
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    private void initDots() {
        // This looks up the same guide_ll_point view as pointLayout. Hiding pointLayout on the
        // last page therefore also hides these dots.
        pointContainer = (ViewGroup) findViewById(R.id.guide_ll_point); // dots
        dotViews = new ImageView[guideImages.length];
        for (int i = 0, length = guideImages.length; i < length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            dotViews[i] = imageView;
            // The dot must be added before updateDot is called. updateDot casts getLayoutParams to
            // LinearLayout.LayoutParams, and those params exist only once the LinearLayout
            // container has given the view its default params.
            pointContainer.addView(dotViews[i]);
            if (i == 0) {
                updateDot(dotViews[i], true);
            } else {
                updateDot(dotViews[i], false);
            }
        }
    }

    /**
     * The selected dot uses light_dot at 23 by 21 units; unselected dots use gray_dot at 15 by 17.
     * Both keep a 20-unit right margin. Only the fields of the existing params object are changed.
     */
    private void updateDot(ImageView dot, boolean isSelect) {
        if (isSelect) {
            dot.setImageResource(R.drawable.light_dot);
            LinearLayout.LayoutParams dotLayoutParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
            dotLayoutParams.width = UIUtils.getInstance(this).getWidth(23);
            dotLayoutParams.height = UIUtils.getInstance(this).getHeight(21);
            dotLayoutParams.rightMargin = UIUtils.getInstance(this).getWidth(20);
        } else {
            dot.setImageResource(R.drawable.gray_dot);
            LinearLayout.LayoutParams dotLayoutParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
            dotLayoutParams.width = UIUtils.getInstance(this).getWidth(15);
            dotLayoutParams.height = UIUtils.getInstance(this).getHeight(17);
            dotLayoutParams.rightMargin = UIUtils.getInstance(this).getWidth(20);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // Every dot is redrawn, so exactly one is selected. With three images, selecting
            // position 2 (the last page) lights dot 2, shows the start button and hides the dot
            // row. Positions 0 and 1 hide the button and show the row.
            int length = guideImages.length;
            for (int i = 0; i < length; i++) {
                if (position != i) {
                    updateDot(dotViews[i], false);
                } else {
                    updateDot(dotViews[i], true);
                }
            }
            if (position == guideImages.length -1) {
                startButton.setVisibility(View.VISIBLE);
                pointLayout.setVisibility(View.GONE);
            } else {
                startButton.setVisibility(View.GONE);
                pointLayout.setVisibility(View.VISIBLE);
            }
        }
    };
}
