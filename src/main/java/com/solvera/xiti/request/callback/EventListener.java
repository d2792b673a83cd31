/*
 * Download callback that reports progress as current and total counts, then either a failure with
 * error details, url and path, or a success.
 */
package com.solvera.xiti.request.callback;

public interface EventListener {

    void onDownloadProgress(long current, long total);

    void onDownloadFailed(int errorCode, String errorMsg, String url, String path);

    void onDownloadSuccess(String url, String path);
}
