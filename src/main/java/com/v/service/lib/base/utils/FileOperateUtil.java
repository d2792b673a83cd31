package com.v.service.lib.base.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * @description 文件操作工具类
 **/
public class FileOperateUtil {

    public static boolean isFileExist(String path) {
        return !StringUtil.isNull(path) && new File(path).exists();
    }

    public static boolean delFile(String path) {
        return isFileExist(path) && new File(path).delete();
    }

    /**
     * 以追加方式写入一行内容，父目录不存在时创建
     */
    public static void writeToFile(String filePath, String content, String charsetName) throws IOException {
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), charsetName);
        try {
            writer.write(content + System.lineSeparator());
        } finally {
            writer.close();
        }
    }
}
