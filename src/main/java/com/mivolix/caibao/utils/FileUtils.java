/*
 * Reads and writes bitmaps in a fixed images folder on external storage, using createStr to join
 * the folder and file name. getImageSd returns null when the file is missing, is a directory or
 * fails to decode; saveMyBitmap creates the folder on demand and skips any name that already
 * exists.
 */
package com.mivolix.caibao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 封装文件存储类
 * 
 */
public class FileUtils {

	/**
	 * Set once when the class loads; the trailing slash lets file names be appended directly.
	 */
	public static String imgPath = Environment.getExternalStorageDirectory()
			+ "/caibao/images/";

	public static Bitmap getImageSd(String fileName) {
		Bitmap bitmap = null;
		File f = new File(FileUtils.createStr(imgPath, fileName));
		if (f.exists() == false || f.isDirectory()) {
			return bitmap;
		}
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(FileUtils.createStr(imgPath,
					fileName));
			BitmapFactory.Options opts = new BitmapFactory.Options();
			bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * No arguments gives null; a null argument is appended as the text "null".
	 */
	public static final String createStr(String... args) {
		int length = args.length;
		if (length > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < length; i++) {
				sb.append(args[i]);
			}
			return sb.toString();
		} else {
			return null;
		}
	}

	public static void saveMyBitmap(String bitName, Bitmap mBitmap) {
		FileOutputStream fOut = null;
		File f = new File(FileUtils.createStr(imgPath, bitName));
		File imgFile = new File(imgPath);

		if (!imgFile.exists()) {
			imgFile.mkdirs();
		}

		if (f.exists() == false && mBitmap != null) {
			try {
				fOut = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (mBitmap != null && fOut != null) {
				// PNG is lossless, so the quality of 100 has no effect.
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			}
			try {
				if (fOut != null) {
					fOut.flush();
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
