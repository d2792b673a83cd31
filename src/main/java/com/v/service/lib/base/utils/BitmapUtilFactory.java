/*
 * Process-wide bitmap loader that decodes images from app resources or file paths at reduced size
 * and caches them in memory. When asked, each getBitmap checks an LRU cache first. Otherwise it
 * decodes in two passes, bounds only and then subsampled, and stores any result under the resource
 * id or path as key. Cache entries are counted in kilobytes against a quarter of the maximum heap,
 * and recycled bitmaps found in the cache are treated as misses and removed. A static helper
 * writes a bitmap to a file and then recycles it.
 */
package com.v.service.lib.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.v.service.lib.base.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类<br/>
 * 特性：支持内存缓存(自定义变量控制)、采样压缩
 */
public class BitmapUtilFactory {

    private static final String TAG = "BitmapUtilFactory";

    private static BitmapUtilFactory bitmapUtil;

    /**
     * Synchronized lazy singleton; the cache is created once with it and shared by every caller.
     */
    public synchronized static BitmapUtilFactory getInstance() {

        if (bitmapUtil == null) {
            bitmapUtil = new BitmapUtilFactory();
        }
        return bitmapUtil;
    }

    private BitmapUtilFactory() {
        super();
        // 获取应用程序最大可用内存
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = (maxMemory / 4);
        // sizeOf uses the same kilobyte unit as the capacity; because of integer division, a
        // bitmap under 1 KB counts as zero.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };

    }

    private LruCache<String, Bitmap> mMemoryCache;

    /**
     * 清除内存缓存
     */
    public void clearCache() {
        try {


            if (null != mMemoryCache) {
                if (mMemoryCache.size() > 0) {
                    mMemoryCache.evictAll();
                }
                // Asks for a collection once the entries are gone, so the evicted bitmaps can be
                // reclaimed.
                System.gc();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (TextUtils.isEmpty(key) || null == bitmap) {
            return;
        }
        if (bitmap.isRecycled()) {
            return;
        }
        // An existing live entry is kept, so a second put under the same key is ignored.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * 移除缓存,在滚动listview 每次通知数据更新时前
     *
     * @param key
     */
    public void removeBitmapFromMemoryCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            Bitmap bitmap = mMemoryCache.get(key);
            if (null != bitmap && !bitmap.isRecycled()) {
                // Recycling here invalidates the bitmap for any caller still holding it, not just
                // the cache entry.
                bitmap.recycle();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMemoryCache.remove(key);
    }

    /**
     * 从内存缓存中获取图片
     *
     * @param key
     * @return
     */
    public Bitmap getBitmapFromMemCache(String key) {

        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Bitmap bitmap = mMemoryCache.get(key);
        // A recycled entry is unusable, so it is dropped and reported as a miss.
        if (null != bitmap && bitmap.isRecycled()) {
            removeBitmapFromMemoryCache(key);
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 从文件系统获取或内存获取bitmap文件<br/>
     * 缓存key：resourceId
     *
     * @param context
     * @param resourceId
     * @param maxWidth
     * @param maxHeigth
     * @param isCache     是否检查内存缓存
     * @return
     */
    public Bitmap getBitmap(Context context, int resourceId, double maxWidth, double maxHeigth,
                            boolean isCache) {
        Bitmap bitmap = null;
        if (null == context) {
            return null;
        }
        // Keys are plain strings, so a resource id and a file path with the same text share one
        // entry.
        String cacheKey = resourceId + "";
        Logger.i(TAG, "getBitmap cache key:" + cacheKey, false);
        // 内存缓存
        if (isCache) {
            bitmap = BitmapUtilFactory.getInstance()
                    .getBitmapFromMemCache(cacheKey);
        }
        // When isCache is false the lookup is skipped, but the decoded result is still offered to
        // the cache, which keeps any existing live entry for that key.
        if (bitmap == null) {
            // 从文件系统中获取
            bitmap = getBitmapByFileSystem(context, resourceId, (int) maxWidth, (int) maxHeigth);

            if (null != bitmap) {
                // 存入内存缓存
                BitmapUtilFactory.getInstance().addBitmapToMemoryCache(cacheKey, bitmap);
            }
        }

        return bitmap;
    }

    /**
     * 从文件系统获取bitmap实例
     *
     * @param context
     * @param resourceId
     * @param maxWidth
     * @param maxHeigth
     */
    private Bitmap getBitmapByFileSystem(Context context, int resourceId, int maxWidth,
                                         int maxHeigth) {

        if (null == context) {
            return null;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeigth);// 需要放第一个位置
        options.inJustDecodeBounds = false;

        // ARGB_4444 uses two bytes per pixel, half of ARGB_8888; the real decode then streams the
        // raw resource with the computed sample size.
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        bitmap = BitmapFactory.decodeStream(inputStream, null, options);

        try {
            if (null != inputStream) {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 从文件系统或内存获取指定宽高的bitmap实例 <br/>
     * 缓存的key：filePath
     *
     * @param filePath
     * @param maxWidth
     * @param maxHeigth
     * @param isCache   是否使用内存缓存
     * @return
     */
    public Bitmap getBitmap(String filePath, double maxWidth, double maxHeigth, boolean isCache) {
        Bitmap mBitmap;
        // Appending "" turns a null path into the key "null" rather than failing.
        String cacheKey = filePath + "";
        Logger.i(TAG, "getBitmap cache key:" + cacheKey, false);
        // 内存缓存
        if (isCache) {
            mBitmap = BitmapUtilFactory.getInstance().getBitmapFromMemCache(cacheKey);
        } else {
            mBitmap = null;
        }
        if (mBitmap == null) {

            // 从文件系统中获取
            mBitmap = getBitmapByFileSystem(filePath, (int) maxWidth, (int) maxHeigth);

            if (null != mBitmap) {
                // 存入内存缓存
                BitmapUtilFactory.getInstance().addBitmapToMemoryCache(cacheKey, mBitmap);
            }
        }

        return mBitmap;
    }

    /**
     * 通过文件系统获取bitmap实例
     *
     * @param filePath
     * @param maxWidth
     * @param maxHeigth
     * @return
     */
    private Bitmap getBitmapByFileSystem(String filePath, int maxWidth, int maxHeigth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeigth);// 需要放第一个位置
        options.inJustDecodeBounds = false;

        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        options.inPurgeable = true;
        options.inInputShareable = true;
        FileInputStream inputStream = null;
        // A missing file is logged and leaves the stream null, so the method returns null.
        try {
            inputStream = new FileInputStream(new File(filePath));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        Bitmap mBitmap = null;
        if (null != inputStream) {
            mBitmap = BitmapFactory.decodeStream(inputStream, null, options);
        }
        try {
            if (null != inputStream) {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    /**
     * 采样压缩算法
     *
     * @param options
     * @param maxWidth
     * @param maxHeigth
     * @return
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeigth) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Only downscales: images within both limits keep a sample size of 1. The larger ratio
        // decides and is rounded to the nearest integer; for example, 1200x800 within 500x500
        // gives 2.4 against 1.6, so Math.round(2.4) = 2.
        if (height > maxHeigth || width > maxWidth) {
            if ((float) width / (float) maxWidth > (float) height / (float) maxHeigth) {
                inSampleSize = Math.round((float) width / (float) maxWidth);
            } else {
                inSampleSize = Math.round((float) height / (float) maxHeigth);
            }
        }
        Logger.i(TAG, "calculateInSampleSize inSampleSize:" + inSampleSize, false);
        return inSampleSize;

    }

    /**
     * 保存图片到文件系统 格式为JPEG
     *
     * @param mBitmap
     * @param path
     *            路径
     */
    public static void saveBitmap(Bitmap mBitmap, String path) {
        saveBitmap(mBitmap, path, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 保存图片到文件系统
     *
     * @param mBitmap
     * @param path
     *            路径
     * @param compressFormat
     */
    public static void saveBitmap(Bitmap mBitmap, String path,
                                  Bitmap.CompressFormat compressFormat) {
        // A null bitmap or a blank path writes nothing and leaves the bitmap untouched.
        if (mBitmap == null || StringUtil.isNull(path)) {
            Logger.i(TAG, " mBitmap == null || path is null !!", false);
            return;
        }

        File file = new File(path);
        // Any existing file is replaced, not appended to.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        FileOutputStream mFileOutputStream = null;

        try {
            mFileOutputStream = new FileOutputStream(path);
            // Quality 100 is the highest setting; PNG ignores the quality value.
            mBitmap.compress(compressFormat, 100, mFileOutputStream);
            mFileOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (mFileOutputStream != null) {
                    mFileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // The bitmap is recycled whether or not writing succeeded, so callers must not use it
            // afterwards; a cached copy then reads as a miss.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
