/*
 * Picks where files are stored: external storage when it is mounted, otherwise a folder under the
 * data directory. The returned root always ends with a slash so callers can append a relative
 * path.
 */
package com.mivolix.caibao.imgload;

import android.os.Environment;

public class CommonUtil {

	/** 是否有SD卡 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 存储根目录，以 "/" 结尾：有SD卡时为SD卡，否则为手机数据目录 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}
}
