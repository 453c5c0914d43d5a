/*
 * Binds task entities to rows that show the app name, the description and the number, using one
 * layout with the holder kept in each view's tag. getItem always returns null and getItemId always
 * returns 0, so callers index taskEntitys directly. The list is kept by reference, not copied, so
 * changes to it show on the next bind.
 */
package com.mivolix.caibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.caibao.R;
import com.mivolix.caibao.entity.TaskEntity;

import java.util.ArrayList;

public class TaskListAdapter extends BaseAdapter{
	private Context con;
	private ArrayList<TaskEntity> taskEntitys;
	private LayoutInflater inFlater;
	/**
	 * Scratch field reassigned on every getView for the row being bound.
	 */
	private TaskHolder taskHolder;
	
	public TaskListAdapter(Context con, ArrayList<TaskEntity> taskEntitys) {
		super();
		this.con = con;
		this.taskEntitys = taskEntitys;
		inFlater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows.
		return taskEntitys != null && taskEntitys.size() > 0 ? taskEntitys.size() : 0;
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
			taskHolder = new TaskHolder();
			convertView = inFlater.inflate(R.layout.tab1_task_list_item, null);
			taskHolder.task_list_item_appicon = (ImageView) convertView.findViewById(R.id.task_list_item_appicon);
			taskHolder.task_app_name = (TextView) convertView.findViewById(R.id.task_app_name);
			taskHolder.task_app_dec = (TextView) convertView.findViewById(R.id.task_app_dec);
			taskHolder.task_list_item_caibao_num = (TextView) convertView.findViewById(R.id.task_list_item_caibao_num);
			// Stored so a recycled convertView yields its holder without repeating the lookups.
			convertView.setTag(taskHolder);
		}else {
			taskHolder = (TaskHolder) convertView.getTag();
		}
		taskHolder.task_app_name.setText(taskEntitys.get(position).getTaskAppName());
		taskHolder.task_app_dec.setText(taskEntitys.get(position).getTaskAppDec());
		// Appending "" gives a String whatever the value's type, so setText receives it as text.
		taskHolder.task_list_item_caibao_num.setText(taskEntitys.get(position).getTaskJBNum() + "");
		return convertView;
	}
	
	class TaskHolder{
		private ImageView task_list_item_appicon;
		private TextView task_app_name,task_app_dec,task_list_item_caibao_num;
	}
}
