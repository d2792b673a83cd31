/*
 * Holds a single short url string over BaseEntity, with one getter and setter pair.
 */
package com.solvera.xiti.request.response;

import com.v.service.lib.base.entity.BaseEntity;

public class ShortUrlInfo extends BaseEntity {
    /**
     * The field is named ulrShort and its accessors follow that name. toString labels the output
     * GetShortUrlResponse.
     */
    private String ulrShort;

    public String getUlrShort() {
        return ulrShort;
    }
    public void setUlrShort(String ulrShort) {
        this.ulrShort = ulrShort;
    }

    @Override
    public String toString() {
        return "GetShortUrlResponse{" +
                "ulrShort='" + ulrShort + '\'' +
                '}';
    }
}
