package com.mivolix.caibao.imgload;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader {

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
	}

	public void clearCache() {
	}
}
