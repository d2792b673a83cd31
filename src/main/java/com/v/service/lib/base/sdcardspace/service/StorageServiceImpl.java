/*
 * Answers storage questions for the app: fixed paths come from the application Context and
 * Environment, sizes come from StatFs block counts, and formatSpaceSize turns byte counts into a
 * two-decimal value and a unit. The removable card path is found by one of three strategies chosen
 * by SDK level: an environment variable below API 23, reflection on the hidden
 * Environment$UserEnvironment at API 23, and StorageManager volumes above it. Each strategy logs
 * its result and returns null when nothing removable is found or an exception occurs.
 */
package com.v.service.lib.base.sdcardspace.service;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.v.service.lib.base.app.VLibBaseApplication;
import com.v.service.lib.base.sdcardspace.interfaces.IStorageService;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StorageServiceImpl implements IStorageService {

    private static final String TAG = "StorageServiceImpl";
    private static final String EXTERNAL_STORAGE_KEY = "SECONDARY_STORAGE";


    @Override
    public String getSecondExternalStorageRootPath() {
        // The three branches cover every SDK level, and each private method is reached only on
        // levels its RequiresApi annotation allows.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getSecondStoragePathBelow23();
        } else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            return getSecondStoragePathEqual23();
        } else {
            return getSecondStoragePathAbove23();
        }
    }

    @Override
    public String getExternalStorageRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    @Override
    public String getAppExternalFilesPath() {
        File dir = VLibBaseApplication.getInstance().getExternalFilesDir(null);
        return dir == null ? null : dir.getPath();//外部存储不可用时为null
    }

    @Override
    public String getAppExternalCachePath() {
        File dir = VLibBaseApplication.getInstance().getExternalCacheDir();
        return dir == null ? null : dir.getPath();//外部存储不可用时为null
    }

    @Override
    public String getPrivateCachePath() {
        return VLibBaseApplication.getInstance().getCacheDir().getPath();
    }

    @Override
    public String getPrivateFilePath() {
        return VLibBaseApplication.getInstance().getFilesDir().getPath();
    }

    @Override
    public long getTotalSpaceSize(String path){
        // A null path yields -1 rather than an exception, so callers comparing sizes must treat a
        // negative result as unknown.
        if(path != null){
            StatFs fs = new StatFs(path);
            long blockSize = fs.getBlockSize();
            long blockCount = fs.getBlockCount();
            // Block size and count are widened to long before the multiply, so large volumes do
            // not overflow: 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes.
            return blockCount * blockSize;
        }
        return -1;
    }

    @Override
    public long getAvaliableSpaceSize(String path) {
        if(path != null) {
            StatFs fs = new StatFs(path);
            long blockSize = fs.getBlockSize();
            // Counts only the blocks available to apps, which can be fewer than the file system's
            // free blocks.
            long availableBlocks = fs.getAvailableBlocks();
            return availableBlocks * blockSize;
        }
        return -1;
    }

    @Override
    public boolean checkCapacitySpaceEnough(String path, long size) {
        long avaliableSpaceSize = getAvaliableSpaceSize(path);
        // The check is strict: with 100 bytes available, a request for 100 gives 0 > 0, which is
        // false; a null path gives -1, so any non-negative size fails.
        return  avaliableSpaceSize - size > 0;
    }

    @Override
    public String[] formatSpaceSize(long spaceSize) {
        // Units step by 1024 and always show two decimals: 1536 gives 1536 / 1024 = 1.5, returned
        // as {"1.50", "KB"}; negative input such as -1 falls into the byte branch as {"-1.00",
        // "B"}.
        DecimalFormat format=new DecimalFormat("0.00");
        String spaceSizeStr = "";
        String spaceSizeUnit = "";
        if(spaceSize < 1024) {
            spaceSizeStr = format.format((double) spaceSize);
            spaceSizeUnit = "B";
        } else if(spaceSize < 1024 * 1024) {
            spaceSizeStr = format.format(spaceSize / (double)1024);
            spaceSizeUnit = "KB";
        } else if(spaceSize < 1024 * 1024 * 1024) {
            spaceSizeStr = format.format(spaceSize / (double)(1024*1024));
            spaceSizeUnit = "MB";
        } else {
            spaceSizeStr = format.format(spaceSize / (double)(1024*1024*1024));
            spaceSizeUnit = "GB";
        }
        return new String[] {spaceSizeStr, spaceSizeUnit};
    }

    //android 6 以下获取第二存储卡路径的方式
    private String getSecondStoragePathBelow23(){
        String retSecondStoragePath = null;
        try {
            Map<String, String> env = System.getenv();
            Iterator<String> iterator = env.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.contains(EXTERNAL_STORAGE_KEY)) {
                    String externalStorage = env.get(key);

                    if (externalStorage != null) {
                        // Only the first colon-separated entry is kept:
                        // "/storage/sdcard1:/storage/usbotg" gives "/storage/sdcard1".
                        String[] split = externalStorage.split(":");
                        if (split != null && split.length > 0) {
                            retSecondStoragePath = split[0];
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "getSecondStoragePathBelow23 ret:" + retSecondStoragePath);

        return retSecondStoragePath;
    }

    //android 6 获取第二存储卡路径的方式
    @RequiresApi(api = Build.VERSION_CODES.M)
    private String getSecondStoragePathEqual23(){
        String retSecondStoragePath = null;
        try {
            // The hidden per-user environment class lists external storage directories for a user
            // id, and that id is also looked up through reflection.
            Class volumeClass = Class.forName("android.os.Environment$UserEnvironment");

            Method getExternalDirs = volumeClass.getDeclaredMethod("getExternalDirs");
            getExternalDirs.setAccessible(true);

            Method myUserId = Class.forName("android.os.UserHandle").getDeclaredMethod("myUserId");
            myUserId.setAccessible(true);
            // myUserId is static, so the receiver passed to invoke is ignored and the calling
            // process's user id is returned.
            int userid = (int) myUserId.invoke(UserHandle.class);

            Object userEnv = volumeClass.getDeclaredConstructor(int.class).newInstance(userid);

            File[] filepaths = (File[]) getExternalDirs.invoke(userEnv);

            for (int i = 0; i < filepaths.length; i++) {
                File filepath = filepaths[i];
                // The first directory reported as removable is taken; an exception from this check
                // or from any reflective step ends the search while the result is still null.
                boolean removable = Environment.isExternalStorageRemovable(filepath);
                if (removable){
                    retSecondStoragePath = filepath.getPath();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "getSecondStoragePathEqual23 ret:" + retSecondStoragePath);
        return retSecondStoragePath;
    }

    //android 7 及以上获取第二存储卡路径的方式
    @RequiresApi(api = Build.VERSION_CODES.N)
    private String getSecondStoragePathAbove23(){
        String retSecondStoragePath = null;
        try {
            StorageManager storageManager = (StorageManager)( VLibBaseApplication.getInstance().getApplicationContext().getSystemService(Context.STORAGE_SERVICE));
            List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
            Method getPath;
            Method isRemoveable;

            Class storageVolumeClass = Class.forName("android.os.storage.StorageVolume");
            // getPath and isRemovable are looked up once and then invoked reflectively on each
            // volume in the loop below.
            getPath = storageVolumeClass.getDeclaredMethod("getPath");
            isRemoveable = storageVolumeClass.getDeclaredMethod("isRemovable");
            getPath.setAccessible(true);
            isRemoveable.setAccessible(true);

            int length = storageVolumes.size();
            for (int i = 0; i<length; i++){
                StorageVolume storageVolume = storageVolumes.get(i);
                String filepath = (String)getPath.invoke(storageVolume);
                boolean removable = (boolean)isRemoveable.invoke(storageVolume);
                // The first removable volume in list order wins, and its path is returned as is.
                if (removable){

                    retSecondStoragePath = filepath;
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "getSecondStoragePathAbove23 ret:" + retSecondStoragePath);

        return retSecondStoragePath;
    }

}
