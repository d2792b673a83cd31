/*
 * Pairs an integer type with a list of AppIdInfo entries over BaseEntity, and
 * SharePackageRuleResponse carries one as its data.
 */
package com.solvera.xiti.request.response;

import com.v.service.lib.base.entity.BaseEntity;

import java.util.List;

public class SharePackageRuleInfo extends BaseEntity {
    /**
     * Defaults to 0 when never set. This class gives the value no meaning and does not check it.
     */
    private int type;
    /**
     * Null until set, and toString then prints null rather than an empty list.
     */
    private List<AppIdInfo> packagelist;
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public List<AppIdInfo> getPackagelist() {
        return packagelist;
    }
    public void setPackagelist(List<AppIdInfo> packagelist) {
        this.packagelist = packagelist;
    }
    @Override
    public String toString() {
        return "SharePackageRuleInfo{" +
                "type=" + type +
                ", packagelist=" + packagelist +
                '}';
    }
}
