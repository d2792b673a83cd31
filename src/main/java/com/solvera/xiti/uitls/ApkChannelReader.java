package com.solvera.xiti.uitls;

import android.content.Context;

import com.v.service.lib.base.log.Logger;

import java.util.zip.ZipFile;

/**
 * 读取已安装apk的zip注释（格式：tuid_channel）
 */
public class ApkChannelReader {

    public static String getChannel(Context context) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            String comment = zipFile.getComment();
            return (comment == null || comment.trim().isEmpty()) ? null : comment.trim();
        } catch (Exception e) {
            Logger.i("ApkChannelReader", "getChannel exception:" + e.getLocalizedMessage(), false);
            return null;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
