/*
 * Makes unique JPEG paths in the public Pictures folder and copies files through NIO channels.
 */
package com.example.expressdelivery.UploadPicture;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.UUID;

/**
 * 图片文件工具
 */
public class PictureUtils {
	// 在相册目录下生成一个新的、不重名的图片文件
	public static File createImageFile() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// The time in milliseconds plus a random UUID keeps two calls in the same millisecond
		// apart; only the path is made, not the file.
		return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".jpg");
	}

	// 用FileChannel复制文件
	public static void copyFileUsingFileChannels(File source, File dest) {
		FileChannel input = null;
		FileChannel output = null;
		try {
			input = new FileInputStream(source).getChannel();
			output = new FileOutputStream(dest).getChannel();
			// A single transferFrom call copies the whole source. An IOException is printed and
			// not rethrown, so the method returns normally either way.
			output.transferFrom(input, 0, input.size());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Each channel is closed only if it was opened; dest is opened second, so a
				// missing source leaves output null.
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
