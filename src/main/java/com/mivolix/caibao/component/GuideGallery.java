/*
 * A Gallery with no added behaviour. Both constructors forward to Gallery, one for code and one
 * for layout inflation.
 */
package com.mivolix.caibao.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 应用截图画廊
 */
public class GuideGallery extends Gallery {

	public GuideGallery(Context context) {
		super(context);
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
