package com.v.service.lib.base.sdcardspace.interfaces;

/**
 * In StorageServiceImpl the external and secondary paths may be null. The size methods return -1
 * for a null path, which makes checkCapacitySpaceEnough false for any non-negative size.
 */
public interface IStorageService {

    /**
     * 获取第二存储卡根路径
     * @return 第二存储卡根路径
     */
    public String getSecondExternalStorageRootPath();

    /**
     * 获取默认存储卡根路径
     * @return 默认存储卡根路径
     */
    public String getExternalStorageRootPath();

    /**
     * 获得存储卡中该App的文件根路径
     * @return 存储卡中该App的文件根路径
     */
    public String getAppExternalFilesPath();

    /**
     * 获取该App的缓存目录
     * @return 存储卡中该App的缓存路径
     */
    public String getAppExternalCachePath();

    /**
     * 获取私有缓存路径
     * @return 私有缓存路径
     */
    public String getPrivateCachePath();

    /**
     * 获取私有文件路径
     * @return 私有文件路径
     */
    public String getPrivateFilePath();

    /**
     * 获取path所在存储的总空间大小
     * @return 总空间大小, path为null时返回-1
     */
    long getTotalSpaceSize(String path);

    /**
     * 获取path所在存储的可用空间大小
     * @return 可用空间大小, path为null时返回-1
     */
    long getAvaliableSpaceSize(String path);

    /**
     * 检查path路径是否有指定大小的可用空间
     * @param path 需要检测的路径
     * @param size 需要检测的容量空间大小
     * @return 可用空间是否大于size
     */
    boolean checkCapacitySpaceEnough(String path, long size);

    /**
     * 格式化空间大小
     * @param spaceSize 空间大小(字节)
     * @return 数值和单位
     */
    String[] formatSpaceSize(long spaceSize);
}
