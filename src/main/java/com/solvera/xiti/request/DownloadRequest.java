package com.solvera.xiti.request;

import android.os.Build;

import com.a.a.a.a_2;
import com.a.a.a.h;
import com.solvera.xiti.ad.HeaderManager;
import com.solvera.xiti.ad.ShareManager;
import com.solvera.xiti.request.callback.EventListener;
import com.solvera.xiti.uitls.AppConstants;
import com.v.service.lib.base.utils.PrefsManager;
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

        a_2 client;
        if (Build.VERSION.SDK_INT > 22) { //安卓6.0及以上
            client = new a_2();
        } else {
            String needFix = PrefsManager.getInstance().getString(AppConstants.CLOSE_DOWN_ALLOW_ALL_HOST_KEY, null);
            if(AppConstants.DEFAULT_ENABLED_FLAG.equals(needFix)) { //不需要特殊处理
                client = new a_2();
            }else { //低版本兼容性处理
                client = new a_2(true, 80, 443);
            }
        }
        //添加通用Headers到client
        addCommonHeaders(client);

        String[] allowedTypes = new String[]{".*"};
        client.a(downloadUrl, new h(allowedTypes) {

            @Override
            public void a(int statusCode, Header[] headers, byte[] binaryData) {
                long totalLength = binaryData.length;
                Logger.i("DownloadRequest", "DownloadRequest onSuccess,file totalLength:"+totalLength, false);
                saveFile(binaryData, savePath);

                File file = new File(savePath);
                if(file.exists()){
                    long localFileLength = file.length();
                    Logger.i("DownloadRequest", "DownloadRequest onSuccess,localFileLength:"+localFileLength, false);
                    if(localFileLength>0 && localFileLength == totalLength){
                        if(listener != null){
                            listener.onPair(downloadUrl, savePath);
                        }
                    }else {
                        if(listener != null){
                            listener.onReport(AppConstants.REQUEST_CODE_4004, "下载文件损坏", downloadUrl, savePath);
                        }
                    }
                }else {
                    if(listener != null){
                        listener.onReport(AppConstants.REQUEST_CODE_4004, "下载文件损坏", downloadUrl, savePath);
                    }
                }
            }

            @Override
            public void a(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                Logger.i("DownloadRequest", "DownloadRequest onFailure,statusCode:"+statusCode, false);
                if(listener != null){
                    listener.onReport(statusCode, "", downloadUrl, savePath);//失败，不具体显示错误
                }
            }

            @Override
            public void a(long bytesWritten, long totalSize) {
                if(listener != null){
                    listener.onDuration(bytesWritten, totalSize);
                }
                super.a(bytesWritten, totalSize);
            }

            @Override
            public void a(int progress) {
                super.a(progress);
            }
        });
    }
    
    private void addCommonHeaders(a_2 client){
        //添加通用Headers到client
        client.a("WZ-PLATFORM", HeaderManager.getInstance().getHeaderValue("WZ-PLATFORM"));
        client.a("WZ-MODULE", HeaderManager.getInstance().getHeaderValue("WZ-MODULE"));
        client.a("WZ-VERSION", HeaderManager.getInstance().getHeaderValue("WZ-VERSION"));
        client.a("WZ-IMEI", HeaderManager.getInstance().getHeaderValue("WZ-IMEI"));
        client.a("WZ-MAC", HeaderManager.getInstance().getHeaderValue("WZ-MAC"));
        client.a("", HeaderManager.getInstance().getHeaderValue(""));
        client.a("WZ-DEVICE-BRAND", HeaderManager.getInstance().getHeaderValue("WZ-DEVICE-BRAND"));
        client.a("WZ-DEVICE-MODEL", HeaderManager.getInstance().getHeaderValue("WZ-DEVICE-MODEL"));
        client.a("WZ-DEVICE-VERSION", HeaderManager.getInstance().getHeaderValue("WZ-DEVICE-VERSION"));
        client.a("User-Agent", HeaderManager.getInstance().getHeaderValue("User-Agent"));
        client.a("WZ-TCODE", ShareManager.getInstance().urlEncode(HeaderManager.getInstance().getHeaderValue("WZ-TCODE")));
        client.a("WZ_TOKEN", HeaderManager.getInstance().getHeaderValue("WZ_TOKEN"));
        client.a("PKG", HeaderManager.getInstance().getHeaderValue("PKG"));
    }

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
