package com.solvera.xiti.uitls;

import com.solvera.xiti.request.response.AppIdInfo;

import java.util.Comparator;

/**
 * 按sortno升序排列分享用的appid
 */
public class SortNoComparator implements Comparator<AppIdInfo> {

    @Override
    public int compare(AppIdInfo o1, AppIdInfo o2) {
        return Integer.compare(o1.getSortno(), o2.getSortno());
    }
}
