/*
 * Singleton helper for local file work: checking that paths exist, making directories, building
 * timestamped file names, copying one file to another path through buffered streams, and making
 * read-only files writable. It keeps no state, so the shared instance from getInstance can be used
 * by any caller, and FileExtract uses it to check a file before parsing.
 */
package com.lorvetro.file;

import com.lorvetro.util.DateUtil;
import com.lorvetro.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileApplication {

	private final static FileApplication fileApplication = new FileApplication();

	private FileApplication() {
	}

	/**
	 * 获取FileApplication的实例
	 * 
	 * @return FileApplication
	 */
	public static FileApplication getInstance() {
		return fileApplication;
	}

	/**
	 * 过滤文件名
	 * 
	 * @param fileName
	 * @return
	 */
	public static String filterFileName(String fileName) {
		// The character class holds a space, a backslash, '|', '/' and '?', and each run of these
		// becomes a single space, so "a/b\c??d" becomes "a b c d".
		return fileName.replaceAll("[ \\\\|/|\\? ]+", " ");
	}

	/**
	 * 判断文件是或者目录夹是否存在
	 * 
	 * @param path
	 * @return true存在
	 */
	public boolean isExist(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param file
	 * @return true存在 false不存在
	 */
	public boolean fileIsExist(File file) {
		// Returns false for directories as well as for missing paths, so only existing regular
		// files pass.
		if (file.isFile() && file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * 在文件名后追加时间戳，得到唯一的文件名称
	 * 
	 * @param fileName
	 * @return 追加时间戳后的文件名称
	 */
	public String getOnlyFileName(String fileName) {
		// The timestamp is only as fine as seconds, so two calls within the same second give the
		// same name.
		String extendName = StringUtil.getFileExtendName(fileName);
		if (StringUtil.isBlank(extendName)) {
			extendName = "";
			fileName += "_" + DateUtil.getCurrentDate("yyyyMMddHHmmss");
		} else {
			extendName = extendName.toLowerCase();
			// The extension is located in a lowercased copy, and the extra -1 drops its dot. If
			// the extension comes back as "PDF" for "Report.PDF", the result is "Report_" plus the
			// yyyyMMddHHmmss time plus ".pdf", so the extension ends up lowercased.
			final String fileNewName = fileName.substring(0, fileName.toLowerCase().lastIndexOf(extendName) - 1);
			fileName = fileNewName + "_" + DateUtil.getCurrentDate("yyyyMMddHHmmss") + "." + extendName;
		}
		return fileName;
	}

	/**
	 * 创建目录
	 * 
	 * @param pathName
	 */
	public void createDir(final String pathName) {
		File file = new File(pathName);
		if (!file.exists()) {
			// mkdirs also creates any missing parent directories, and its boolean result is
			// ignored, so a failure to create goes unreported.
			file.mkdirs();
		}
	}

	/**
	 * 上传
	 * 
	 * @param srcFile
	 * @param dirPath
	 * @param bufferSize
	 * @throws FileNotFoundException
	 */
	public void upload(final File srcFile, final String dirPath, final int bufferSize) throws FileNotFoundException {
		// dirPath is opened as the target file itself, not as a directory to copy into. Every
		// failure, including a missing source, is printed and then rethrown as a RuntimeException.
		try {
			InputStream in = null;
			OutputStream out = null;
			try {
				// 使用缓冲提高效率
				in = new BufferedInputStream(new FileInputStream(srcFile), bufferSize);
				out = new BufferedOutputStream(new FileOutputStream(new File(dirPath)), bufferSize);
				final byte[] buffer = new byte[bufferSize];
				int length = -1;
				// read returns -1 at end of stream, and only the first length bytes of each read
				// are written, so a short last chunk adds no stale bytes.
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
				// 将缓存的数据全部写出
				out.flush();
			} finally {
				// 关闭流
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			throw new RuntimeException("上传文件时出错！！！");
		}
	}

	/**
	 * 将可读但不可写的文件设为可写
	 * 
	 * @param fileName
	 * @return
	 */
	public boolean setFileWritable(final String fileName) {
		File file = new File(fileName);
		// Returns false without changing anything when the file is missing, cannot be read or is
		// already writable.
		if (file.exists() && file.canRead() && !file.canWrite()) {
			return file.setWritable(true);
		}
		return false;
	}
}
