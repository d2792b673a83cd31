/*
 * Base data holder for collection results, carrying a code and a message as plain strings with
 * getters and setters. Its toString prints both values in quotes, so null values appear as 'null'.
 */
package com.solvera.xiti.data.collect;

import com.v.service.lib.base.entity.BaseEntity;

public class BaseCollectInfo extends BaseEntity{

    private String collectCode;
    private String collectMsg;

    @Override
    public String toString() {
        return "BaseCollectInfo{" +
                "collectCode='" + collectCode + '\'' +
                ", collectMsg='" + collectMsg + '\'' +
                '}';
    }

    public String getCollectCode() {
        return collectCode;
    }

    public void setCollectCode(String collectCode) {
        this.collectCode = collectCode;
    }

    public String getCollectMsg() {
        return collectMsg;
    }

    public void setCollectMsg(String collectMsg) {
        this.collectMsg = collectMsg;
    }
}
