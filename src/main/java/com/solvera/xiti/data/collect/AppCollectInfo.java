/*
 * Data holder for a collection result. It adds a list of installed-app records to the code and
 * message inherited from BaseCollectInfo, and its toString shows only the list.
 */
package com.solvera.xiti.data.collect;

import java.util.List;

public class AppCollectInfo extends BaseCollectInfo {
    private List<AppInstalledInfo> appInstalledInfoList;

    @Override
    public String toString() {
        return "AppCollectInfo{" +
                "appInstalledInfoList=" + appInstalledInfoList +
                '}';
    }

    public List<AppInstalledInfo> getAppInstalledInfoList() {
        return appInstalledInfoList;
    }

    public void setAppInstalledInfoList(List<AppInstalledInfo> appInstalledInfoList) {
        this.appInstalledInfoList = appInstalledInfoList;
    }
}
