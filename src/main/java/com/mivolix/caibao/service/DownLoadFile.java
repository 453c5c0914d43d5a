package com.mivolix.caibao.service;

import android.content.Context;

public class DownLoadFile {

	public DownLoadFile(Context context, String appName) {
	}

	public void downFile(String url) {
	}
}
