/*
 * Builds the image folder path under CommonUtil's root; the two branches differ only in a trailing
 * slash.
 */
package com.mivolix.caibao.imgload;

public class FileManager {

	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "caibao/imgs/";
		} else {
			return CommonUtil.getRootFilePath() + "caibao/imgs";
		}
	}

}
