/*
 * Packs a file or directory tree into a zip file, extracts a zip file into a folder, lists entry
 * names, and wraps a byte array as a single-entry zip. zip walks the tree through the recursive
 * zipFile; unzipFile opens the archive with GBK names and checks each target path with
 * isInsideFolder before writing. The counted unzipFile overload compares getZipFileList output
 * with the files on disk and extracts again until all are present. zip2File and zip2Bytes send
 * data through zip2Stream, which closes the stream it is given.
 */
package com.v.service.lib.base.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

/**
 * 作用：java读取/压缩zip问文件工具类
 */
public class ZipUtil {
	private static final String TAG = "ZipUtil";
	/**
	 * Limit on the counter in the retrying unzipFile overload; a call starting at count 0 extracts
	 * at most 9 times.
	 */
	private static final Integer MAX_UNZIP_COUNT = 10;


	public ZipUtil() {

	}

	/**
	 * @Description: 将一个文件或文件夹压缩成.zip 的压缩包
	 * @param srcPath 要压缩的文件或文件夹的路径,如:(/ mnt /sdcard/1/)
	 * @param zipPath  生成的ZIP所要存放的路径，如:(/ mnt /sdcard/1.zip)
	 * @throws IOException
	 */
	public static void zip(String srcPath, String zipPath) throws IOException {

		FileOutputStream out = new FileOutputStream(zipPath);
		BufferedOutputStream bos = new BufferedOutputStream(out);
		ZipOutputStream zos = new ZipOutputStream(bos);
		File sourceFile = new File(srcPath);
		// Entry names are paths relative to basePath: for directory /sdcard/1 the file
		// /sdcard/1/a/b.txt becomes "a/b.txt", and for the single file /sdcard/1.txt (base
		// /sdcard) it becomes "1.txt".
		String basePath;
		if (sourceFile.isDirectory()) {
			basePath = sourceFile.getPath();
		} else {
			basePath = sourceFile.getParent();
		}
		//添加文件夹内文件和文件夹，全目录
		try {
			zipFile(sourceFile, basePath, zos);
			// Closes the last entry written; each putNextEntry closes the one before it.
			zos.closeEntry();
		} finally {
			zos.close();
		}
	}

	/**
	 * Recursive helper that keeps the same basePath at every depth so names stay relative to the
	 * top folder; a folder that cannot be listed raises IOException.
	 */
	private static void zipFile(File sourceFile, String basePath, ZipOutputStream zos) throws IOException {

		File[] fileList;
		if (sourceFile.isDirectory()) {
			fileList = sourceFile.listFiles();
			if (fileList == null) {
				throw new IOException("Can not list the folder: " + sourceFile);
			}
		} else {
			fileList = new File[1];
			fileList[0] = sourceFile;
		}
		byte[] buf = new byte[1024];
		int len;
		try {
			for (File file : fileList) {
				if (file.isDirectory()) {
					// The +1 drops the separator after basePath, and the trailing "/" marks the
					// entry as a directory, so empty folders are kept in the archive too.
					String entryName = file.getPath().substring(basePath.length() + 1) + "/";
					zos.putNextEntry(new ZipEntry(entryName));
					zipFile(file, basePath, zos);
				} else {
					String entryName = file.getPath().substring(basePath.length() + 1);
					InputStream in = new FileInputStream(file);
					try {
						BufferedInputStream bis = new BufferedInputStream(in);
						zos.putNextEntry(new ZipEntry(entryName));
						while ((len = bis.read(buf)) > 0) {
							zos.write(buf, 0, len);
						}
					} finally {
						in.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrows after logging so zip can still close the stream in its finally block.
			throw e;
		}
	}


	static public boolean unzipFile(String szZipPath, String  szZipPathDes) {
		return unzipFile(new File(szZipPath), szZipPathDes);
	}

	/**
	  * @Description: 解压缩功能
	  * @param zipFile  解压文件
	  * @param folderPath  解压路径 如（/ mnt /sdcard/ 解压的/）
	  */
	@SuppressWarnings("rawtypes")
	static public boolean unzipFile(File zipFile, String folderPath) {
		Log.i(TAG, "Start unzip to:" + folderPath);
		if (null == zipFile) {
			Log.i(TAG, "The zip object is null," +
			"Please keep the zip object is not null!");
			return false;
		}else if (!zipFile.exists()) {
			// 意味着解压失败！
			Log.i(TAG, "The zip object is not exist !,"
					+ "Please keep the zip object is exist!"+zipFile.toString());
			return false;
		}

		org.apache.tools.zip.ZipFile zfile = null;
		InputStream in = null;
		BufferedInputStream bin = null;
		BufferedOutputStream bout = null;

		boolean ret = false;
		try {
			// Entry names are decoded as GBK, and getZipFileList uses the same charset, so the
			// names both methods produce match.
			zfile = new org.apache.tools.zip.ZipFile(zipFile,"GBK");
			Enumeration zList = zfile.getEntries();

			while (zList.hasMoreElements()) {
				ZipEntry ze = (ZipEntry) zList.nextElement();
				String strZipPath = folderPath + File.separator + ze.getName();
				Log.i(TAG, "Zip file name--->" + strZipPath);

				File file = new File(strZipPath);
				// Rejects names such as "../x" that resolve outside folderPath; the exception ends
				// the loop and the method returns false.
				if (!isInsideFolder(new File(folderPath + File.separator), file)) {
					throw new IOException("Zip entry is outside of the target folder: " + ze.getName());
				}
				File parentDir = file.getParentFile();
				if (!parentDir.exists()) {
					parentDir.mkdirs(); // 创建文件夹
				}

				// Removes an existing file of the same name first, so each entry replaces what is
				// on disk.
				if (file.exists()) // 删除同名文件
				{
					file.delete();
				}

				if (ze.isDirectory()) {
					file.mkdirs();
				} else {
					in = zfile.getInputStream(ze);
					bin = new BufferedInputStream(in);
					// bin and bout are replaced for each entry; the finally block only closes the
					// pair from the last entry reached.
					byte[] buffer = new byte[2048];
					bout = new BufferedOutputStream(
							new FileOutputStream(strZipPath), buffer.length);

					int readCount = 0;
					while (-1 != (readCount = bin.read(buffer, 0, buffer.length))) {
						bout.write(buffer, 0, readCount);
					}
					bout.flush();
					bout.close();
					bin.close();
				}

			}
			// Set only after every entry is extracted; any exception returns false and keeps the
			// files already written.
			ret = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (null != bout) {
				try {
					bout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (null != bin) {
				try {
					bin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (null != zfile) {
				try {
					zfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * Compares canonical paths, which resolve ".." and links. The separator is appended so base
	 * /a/b does not match /a/bc/x; the equality branch accepts the base folder itself.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return targetPath.startsWith(basePath) || (targetPath + File.separator).equals(basePath);
	}

	/**
	 * 将源字节数据原样写入字节输出流，再转存为byte数组。
	 *
	 * @param strSrc 源
	 * @return 字节数组
	 * @throws IOException ioexception
	 */
	public static byte[] unzip2Bytes(byte[] strSrc) throws IOException {

		ByteArrayOutputStream out=new ByteArrayOutputStream(0);
		unzip2Stream(strSrc,out);
		out.flush();

		//获取字节数组
		byte[] data=out.toByteArray();
		out.close();
		return data;
	}

	/**
	 * Copies strSrc into out in 1024-byte chunks, unchanged.
	 */
	public static void unzip2Stream(byte[] strSrc,ByteArrayOutputStream out) throws IOException{
		ByteArrayInputStream inputStream = new ByteArrayInputStream(strSrc);
		BufferedInputStream zin = new BufferedInputStream(inputStream);


		byte[] buffer = new byte[1024];
		int c;
		while ( (c = zin.read(buffer, 0, 1024)) != -1) {
			out.write(buffer, 0, c);
		}

		out.flush();
	}

	/**
	 * Returns true once every name listed in the archive exists under folderPath. If not, it
	 * extracts again and recurses with count + 1, ignoring the extraction result. Starting at 0,
	 * it checks up to 10 times and returns false if names are still missing after the 9th
	 * extraction.
	 */
	public static boolean unzipFile(File zipFile, int count, String folderPath){
		boolean isSuc=true;
		count+=1;
		List<String> fList = ZipUtil.getZipFileList(zipFile.getPath());
		if (fList == null) {
			return false;
		}
		for(String str:fList){
			// Directory entries end in "/", but the mkdirs from extraction makes them exist, so
			// they pass this check.
			File file = new File(folderPath, str);
			if(!file.exists()){
				isSuc = false;
				break;
			}
		}
		if(!isSuc&&count<MAX_UNZIP_COUNT){
			ZipUtil.unzipFile(zipFile,folderPath);
			return  ZipUtil.unzipFile(zipFile,count, folderPath);
		}

		return isSuc;
	}

	/*
	 * 获得ZIP文件夹下文件的列表
	 * @param filePath ZIP文件的完整路径
	 */
	public static List<String> getZipFileList(String filePath) {
		org.apache.tools.zip.ZipFile zipFile = null;
		try {
			zipFile = new org.apache.tools.zip.ZipFile(filePath,"GBK");
		} catch (IOException e) {
			e.printStackTrace();
			// null means the archive could not be opened, as opposed to an empty list for an
			// archive with no entries.
			return null;
		}
		List<String> list = new ArrayList<String>();
		Enumeration<?> entries = zipFile.getEntries();
		while (entries.hasMoreElements()) {
			ZipEntry ze = (ZipEntry) entries.nextElement();
			list.add(ze.getName());
		}
		try {
			zipFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}





	public static void zip2File(byte[] byteinput, String fileName) throws IOException {
			FileOutputStream fos;
			fos = new FileOutputStream(fileName);
			zip2Stream(byteinput, fos);
			
			fos.flush();
			fos.close();
	}

	public static byte[] zip2Bytes(byte[] byteinput) throws IOException {
		 ByteArrayOutputStream baos = new ByteArrayOutputStream(0);//字节数组输出流
		 zip2Stream(byteinput, baos);
		 baos.flush();
		 
		 //获取字节数组
		 byte[] bytes = baos.toByteArray();
		 baos.close();
		 return bytes;
	}

	/**
	 * Writes the whole input as one entry named "0" and closes output, whether it succeeds or
	 * fails; callers must not use output afterwards.
	 */
	public static void zip2Stream(byte[] byteinput, OutputStream output) throws IOException {
		try {
			BufferedOutputStream bos = new BufferedOutputStream(output);
			//输出流包装为zip压缩流
			ZipOutputStream zos = new ZipOutputStream(bos);

			ByteArrayInputStream bais = new ByteArrayInputStream(byteinput) ;
			BufferedInputStream bis = new BufferedInputStream(bais);
			//数据写入名为"0"的压缩条目
			zos.putNextEntry(new ZipEntry("0"));
			byte[] buf = new byte[1024];
			int len;

			while ((len = bis.read(buf)) > 0) {
				zos.write(buf, 0, len);
			}

			//关闭流
			bis.close();
			bais.close();
			zos.closeEntry();
			zos.close();
			bos.close();
			output.close();
		}catch (Exception e){
			e.printStackTrace();
			output.close();
			throw e;
		}
	}
}
