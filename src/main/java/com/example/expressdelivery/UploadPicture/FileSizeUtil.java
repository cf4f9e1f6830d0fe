/*
 * Measures a file, or a folder by recursive summing, and scales the byte count by powers of 1024.
 */
package com.example.expressdelivery.UploadPicture;

import java.io.File;

/**
 * 获取文件或文件夹的大小
 */
public class FileSizeUtil {
	// 按sizeType（1:B 2:KB 3:MB 4:GB）换算路径下文件（或文件夹内所有文件）的大小，路径不存在时为0
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		long size = getSize(new File(filePath));
		// sizeType 3 divides by 1024^2, so 3,145,728 bytes gives 3.0.
		return size / Math.pow(1024, sizeType - 1);
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null on an I/O error, so such a folder adds 0.
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}
}
