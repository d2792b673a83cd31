/*
 * Carries two string fields, checkResults and deviceInfo, as a request body built on BaseEntity.
 * Callers fill it through the setters, and toString renders both values.
 */
package com.solvera.xiti.request.body;

import com.v.service.lib.base.entity.BaseEntity;

public class CheckResultRequest extends BaseEntity {

    /**
     * Both fields start as null, and toString then prints the text null inside the quotes. The
     * output label is EFCheckResultReq rather than the class name.
     */
    private String checkResults;
    private String deviceInfo;

    @Override
    public String toString() {
        return "EFCheckResultReq{" +
                "checkResults='" + checkResults + '\'' +
                ", deviceInfo='" + deviceInfo + '\'' +
                '}';
    }

    public String getCheckResults() {
        return checkResults;
    }

    public void setCheckResults(String checkResults) {
        this.checkResults = checkResults;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
