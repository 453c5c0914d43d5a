/*
 * Binds a list of task-completion records to row views that show the task type, the app name, the
 * completion time and the JFB number. The row layout is picked from MainActivity.screenWidth, and
 * the holder is kept in each view's tag for reuse. Long app names are shortened before display.
 * getItem always returns null and getItemId always returns 0.
 */
package com.mivolix.caibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivolix.caibao.MainActivity;
import com.mivolix.caibao.R;
import com.mivolix.caibao.entity.Jbrj_Wcjl_Entity;

import java.util.ArrayList;

public class Jbrj_Wcrw_Adapter extends BaseAdapter {
	private Context con;
	private ArrayList<Jbrj_Wcjl_Entity> jbrj_Wcjl_Entitys;
	private LayoutInflater inFalater;
	/**
	 * Scratch field reassigned on every getView for the row being bound.
	 */
	private RwjlHolder rwjlHolder;

	public Jbrj_Wcrw_Adapter(Context con, ArrayList<Jbrj_Wcjl_Entity> jbrj_Wcjl_Entitys) {
		super();
		this.con = con;
		this.jbrj_Wcjl_Entitys = jbrj_Wcjl_Entitys;
		inFalater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows.
		return jbrj_Wcjl_Entitys != null && jbrj_Wcjl_Entitys.size() > 0 ? jbrj_Wcjl_Entitys.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			rwjlHolder = new RwjlHolder();
			// Widths 480 and 320 use the base layout; every other width uses the _720 layout.
			if (MainActivity.screenWidth == 480 || MainActivity.screenWidth == 320) {// 分辨率判断
				convertView = inFalater.inflate(R.layout.tab2_jbrj_rwjl_item, null);
			} else {
				convertView = inFalater.inflate(R.layout.tab2_jbrj_rwjl_item_720, null);
			}
			rwjlHolder.jbrj_rwjl_rwname_text = (TextView) convertView.findViewById(R.id.jbrj_rwjl_rwname_text);
			rwjlHolder.jbrj_rwjl_appname_text = (TextView) convertView.findViewById(R.id.jbrj_rwjl_appname_text);
			rwjlHolder.jbrj_rwjl_wctime_text = (TextView) convertView.findViewById(R.id.jbrj_rwjl_wctime_text);
			rwjlHolder.jbrj_rwjl_jfbnum_text = (TextView) convertView.findViewById(R.id.jbrj_rwjl_jfbnum_text);
			// Stored so a recycled convertView yields its holder directly.
			convertView.setTag(rwjlHolder);
		} else {
			rwjlHolder = (RwjlHolder) convertView.getTag();
		}
		rwjlHolder.jbrj_rwjl_rwname_text.setText(jbrj_Wcjl_Entitys.get(position).getTaskType());
		String appName = jbrj_Wcjl_Entitys.get(position).getTaskAppName();
		// Names longer than 11 characters keep their first 10 plus "..": a 15-character name shows
		// as 12 characters, while one of exactly 11 is shown unchanged.
		if (appName.length()>11) {
			appName = appName.substring(0, 10)+"..";
		}
		rwjlHolder.jbrj_rwjl_appname_text.setText(appName);
		rwjlHolder.jbrj_rwjl_wctime_text.setText(jbrj_Wcjl_Entitys.get(position).getCompleteTime());
		rwjlHolder.jbrj_rwjl_jfbnum_text.setText(jbrj_Wcjl_Entitys.get(position).getTaskJFBNum());
		return convertView;
	}
	
	
	class RwjlHolder{
		TextView jbrj_rwjl_rwname_text,jbrj_rwjl_appname_text,jbrj_rwjl_wctime_text,jbrj_rwjl_jfbnum_text;
	}
}
