/*
 * Downloads a URL with a GET that carries the same device headers as the API requests, writes the
 * whole body to savePath, and reports the result to an EventListener. The body arrives as one byte
 * array. saveFile then replaces any existing file, and onSuccess compares the saved length with
 * the received byte count before declaring success. Progress is forwarded as it arrives, and
 * failures carry the HTTP status with an empty message.
 */
package com.solvera.xiti.request;


import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.solvera.xiti.ad.HeaderManager;
import com.solvera.xiti.ad.ShareManager;
import com.solvera.xiti.request.callback.EventListener;
import com.solvera.xiti.uitls.AppConstants;
import com.v.service.lib.base.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public class DownloadRequest {

    private String downloadUrl;
    private String savePath;
    private EventListener listener;

    public DownloadRequest(String downloadUrl, String savePath, EventListener listener){
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        this.listener = listener;
    }

    public void download(){

        AsyncHttpClient client = new AsyncHttpClient();
        //添加通用Headers到client
        addCommonHeaders(client);

        // The handler matches the response content type against these patterns; ".*" matches any
        // type, so no download is turned away for its content type.
        String[] allowedTypes = new String[]{".*"};
        client.get(downloadUrl, new BinaryHttpResponseHandler(allowedTypes) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // The number of bytes received, used below as the expected file size.
                long totalLength = binaryData.length;
                Logger.i("DownloadRequest", "DownloadRequest onSuccess,file totalLength:"+totalLength, false);
                // saveFile catches its own errors, so the file check that follows is the only sign
                // that writing failed.
                saveFile(binaryData, savePath);

                File file = new File(savePath);
                if(file.exists()){
                    long localFileLength = file.length();
                    Logger.i("DownloadRequest", "DownloadRequest onSuccess,localFileLength:"+localFileLength, false);
                    // Success needs a non-empty file exactly as long as the body. 1024 bytes
                    // received and 1024 on disk passes, while a 0-byte body or a short write fails
                    // with REQUEST_CODE_4004.
                    if(localFileLength>0 && localFileLength == totalLength){
                        if(listener != null){
                            listener.onDownloadSuccess(downloadUrl, savePath);
                        }
                    }else {
                        if(listener != null){
                            listener.onDownloadFailed(AppConstants.REQUEST_CODE_4004, "下载文件损坏", downloadUrl, savePath);
                        }
                    }
                }else {
                    // A file that is missing after saveFile, for example because its directory
                    // could not be created, is reported the same way as a size mismatch.
                    if(listener != null){
                        listener.onDownloadFailed(AppConstants.REQUEST_CODE_4004, "下载文件损坏", downloadUrl, savePath);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                Logger.i("DownloadRequest", "DownloadRequest onFailure,statusCode:"+statusCode, false);
                if(listener != null){
                    // The HTTP status is passed on as the code, with an empty message.
                    listener.onDownloadFailed(statusCode, "", downloadUrl, savePath);//失败，不具体显示错误
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if(listener != null){
                    // The listener is notified before the base handler's own progress handling
                    // runs.
                    listener.onDownloadProgress(bytesWritten, totalSize);
                }
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onRetry(int progress) {
                super.onRetry(progress);
            }
        });
    }
    
    /**
     * Sends the same header set as BaseRequest.addCommonHeaders, so the two lists must be kept in
     * step when headers change.
     */
    private void addCommonHeaders(AsyncHttpClient client){
        //添加通用Headers到client
        client.addHeader("WZ-PLATFORM", HeaderManager.getInstance().getHeaderValue("WZ-PLATFORM"));
        client.addHeader("WZ-MODULE", HeaderManager.getInstance().getHeaderValue("WZ-MODULE"));
        client.addHeader("WZ-VERSION", HeaderManager.getInstance().getHeaderValue("WZ-VERSION"));
        client.addHeader("WZ-IMEI", HeaderManager.getInstance().getHeaderValue("WZ-IMEI"));
        client.addHeader("WZ-MAC", HeaderManager.getInstance().getHeaderValue("WZ-MAC"));
        client.addHeader("WZ-GYRO", HeaderManager.getInstance().getHeaderValue("WZ-GYRO"));
        client.addHeader("WZ-DEVICE-BRAND", HeaderManager.getInstance().getHeaderValue("WZ-DEVICE-BRAND"));
        client.addHeader("WZ-DEVICE-MODEL", HeaderManager.getInstance().getHeaderValue("WZ-DEVICE-MODEL"));
        client.addHeader("WZ-DEVICE-VERSION", HeaderManager.getInstance().getHeaderValue("WZ-DEVICE-VERSION"));
        client.addHeader("User-Agent", HeaderManager.getInstance().getHeaderValue("User-Agent"));
        client.addHeader("WZ-TCODE", ShareManager.getInstance().getTcodeUrlEncode(HeaderManager.getInstance().getHeaderValue("WZ-TCODE")));
        client.addHeader("WZ_TOKEN", HeaderManager.getInstance().getHeaderValue("WZ_TOKEN"));
        client.addHeader("PKG", HeaderManager.getInstance().getHeaderValue("PKG"));
    }

    /**
     * Writes the bytes to filePathAndName, creating missing parent directories and deleting any
     * existing file first. Errors are printed and not rethrown, so callers must check the file
     * afterwards.
     */
    private void saveFile(byte[] binaryData, String filePathAndName){
        File destFile = new File(filePathAndName);
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            if(!destFile.getParentFile().exists()){
                destFile.getParentFile().mkdirs();
            }

            if (destFile.exists()) {
                destFile.delete();
            }

            destFile.createNewFile();
            fos = new FileOutputStream(destFile);
            bos = new BufferedOutputStream(fos);
            bos.write(binaryData);
            // Flushes the buffered bytes into fos before the finally block closes the streams.
            bos.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                }
                catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
