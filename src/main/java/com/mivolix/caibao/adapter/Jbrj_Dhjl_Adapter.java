/*
 * Binds a list of records, each showing dhNum and dhTime, to row views. The row layout is picked
 * from MainActivity.screenWidth, and rows are reused through a holder kept in each view's tag.
 * getItem always returns null and getItemId always returns 0, so callers must index the list
 * themselves.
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
import com.mivolix.caibao.entity.Jbrj_Dhjl_Entity;

import java.util.ArrayList;

public class Jbrj_Dhjl_Adapter extends BaseAdapter{
	private Context con;
	private ArrayList<Jbrj_Dhjl_Entity> jbrj_Dhjl_Entitys;
	private LayoutInflater inFalater;
	/**
	 * Scratch field reassigned on every getView; it holds the holder of the row being bound.
	 */
	private DhjlHolder dhjlHolder;
	
	public Jbrj_Dhjl_Adapter(Context con, ArrayList<Jbrj_Dhjl_Entity> jbrj_Dhjl_Entitys) {
		super();
		this.con = con;
		this.jbrj_Dhjl_Entitys = jbrj_Dhjl_Entitys;
		inFalater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows.
		return jbrj_Dhjl_Entitys != null && jbrj_Dhjl_Entitys.size() > 0 ? jbrj_Dhjl_Entitys.size() : 0;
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
			dhjlHolder = new DhjlHolder();
			// Widths 480 and 320 use the base layout; any other width, such as 1080, uses the _720
			// layout.
			if (MainActivity.screenWidth == 480 || MainActivity.screenWidth == 320) {// 分辨率判断
				convertView = inFalater.inflate(R.layout.tab2_jbrj_dhjl_item, null);
			} else {
				convertView = inFalater.inflate(R.layout.tab2_jbrj_dhjl_item_720, null);
			}
			dhjlHolder.jbrj_dhjl_dhNum_textview = (TextView) convertView.findViewById(R.id.jbrj_dhjl_dhNum_textview);
			dhjlHolder.jbrj_dhjl_dhTime_textview = (TextView) convertView.findViewById(R.id.jbrj_dhjl_dhTime_textview);
			// Stored so a recycled convertView yields its holder without repeating the lookups.
			convertView.setTag(dhjlHolder);
		} else {
			dhjlHolder = (DhjlHolder) convertView.getTag();
		}
		dhjlHolder.jbrj_dhjl_dhNum_textview.setText(jbrj_Dhjl_Entitys.get(position).getDhNum());
		dhjlHolder.jbrj_dhjl_dhTime_textview.setText(jbrj_Dhjl_Entitys.get(position).getDhTime());
		return convertView;
	}
	
	
	class DhjlHolder{
		TextView jbrj_dhjl_dhNum_textview,jbrj_dhjl_dhTime_textview;
	}
}
