package com.mivolix.caibao.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
	}

	public void onRefreshComplete() {
	}
}
