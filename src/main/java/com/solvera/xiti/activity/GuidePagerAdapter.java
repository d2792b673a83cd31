/*
 * Pages through a fixed list of prebuilt views. instantiateItem attaches the view at a position
 * and returns that same view as its key, which is why isViewFromObject compares by identity.
 */
package com.solvera.xiti.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {
    private List<View> views;

    public GuidePagerAdapter(List<View> views) {
        this.views = views;
    }
    public int getCount() {
        // A null list yields zero pages.
        if (views != null) {
            return views.size();
        }
        return 0;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
