/*
 * Adds one onExtended callback, carrying a type and four strings, to all the ActionListener
 * notifications.
 */
package com.solvera.xiti.request.callback;

public interface ExtendedListener extends ActionListener{
    void onExtended(int type, String createtime, String ranksort, String businessId, String desc);
}
