/*
 * Wraps one SharePackageRuleInfo as data beside the inherited code and msg. toString nests the
 * info's own text, so the type and package list appear inside the output.
 */
package com.solvera.xiti.request.response;

public class SharePackageRuleResponse extends BaseResponse {

    private SharePackageRuleInfo data;

    public SharePackageRuleInfo getData() {
        return data;
    }

    public void setData(SharePackageRuleInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SharePackageRuleResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
