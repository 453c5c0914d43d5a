/*
 * Adapter that fills a task list, one TaskEntity per row, with name, description, coin amount,
 * icon and a badge chosen by the task's state. Row views are recycled through a TaskHolder stored
 * as the view's tag, so child lookups run only when a row is first inflated. Icons go through the
 * adapter's own ImageLoader, which getImageLoader hands to callers.
 */
package com.mivolix.caibao.imgload;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolix.caibao.R;
import com.mivolix.caibao.entity.TaskEntity;

import java.util.ArrayList;

/**
 * 
 * 功能描述：自定义异步加载图片的Adapter
 * 
 */
public class LoaderAdapter extends BaseAdapter {

	private ImageLoader mImageLoader;
	/**
	 * Stored, not copied, so changes the caller makes to this list show up in getCount and
	 * getView.
	 */
	private ArrayList<TaskEntity> taskEntitys;
	private LayoutInflater inFlater;
	/**
	 * Scratch field reassigned on every getView call; it carries nothing from one row to the next.
	 */
	private TaskHolder taskHolder;

	public LoaderAdapter(Context context, ArrayList<TaskEntity> taskEntitys) {
		this.taskEntitys = taskEntitys;
		inFlater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return (taskEntitys != null && taskEntitys.size() > 0) ? taskEntitys
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the TaskEntity at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// A holder and its view lookups are made only for a freshly inflated row; recycled
			// rows fetch theirs from the tag.
			taskHolder = new TaskHolder();
			convertView = inFlater.inflate(R.layout.tab1_task_list_item, null);
			// 完成状态
			taskHolder.task_complete_state_rlayout = (RelativeLayout) convertView
					.findViewById(R.id.task_complete_state_rlayout);
			// 可以抢券标志位
			taskHolder.task_list_item_caibao_img = (ImageView) convertView
					.findViewById(R.id.task_list_item_caibao_img);

			// 应用图标
			taskHolder.task_list_item_appicon = (ImageView) convertView
					.findViewById(R.id.task_list_item_appicon);
			// 应用名称
			taskHolder.task_app_name = (TextView) convertView
					.findViewById(R.id.task_app_name);
			// 应用简介
			taskHolder.task_app_dec = (TextView) convertView
					.findViewById(R.id.task_app_dec);
			// 彩宝的数量
			taskHolder.task_list_item_caibao_num = (TextView) convertView
					.findViewById(R.id.task_list_item_caibao_num);

			// 完成标志图片
			taskHolder.task_list_item_complete_img = (ImageView) convertView
					.findViewById(R.id.task_list_item_complete_img);

			// 完成标志TV内容
			taskHolder.task_complete_text = (TextView) convertView
					.findViewById(R.id.task_complete_text);

			convertView.setTag(taskHolder);

		} else {
			taskHolder = (TaskHolder) convertView.getTag();
		}

		// A recycled row keeps the text, size and visibility it last had, so each of them is set
		// again below for this position.
		taskHolder.task_app_name.setText(taskEntitys.get(position)
				.getTaskAppName());
		taskHolder.task_app_dec.setText(taskEntitys.get(position)
				.getTaskAppDec());
		// 此次任务对应的金币数
		taskHolder.task_list_item_caibao_num.setText(taskEntitys.get(position)
				.getTaskJBNum());
		// Amounts over 99 get 17sp text and the rest 24sp, e.g. "100" gives 17 and "99" gives 24;
		// null or non-numeric text throws NumberFormatException.
		if(Integer.parseInt(taskEntitys.get(position).getTaskJBNum())>99){
			taskHolder.task_list_item_caibao_num.setTextSize(17);
		}else{
			taskHolder.task_list_item_caibao_num.setTextSize(24);
		}
		
		
		// 先显示占位图，再异步加载应用图标
		taskHolder.task_list_item_appicon.setImageResource(R.drawable.zw);
		// Setting the placeholder first keeps a recycled row from showing the previous row's icon
		// until this one loads; the false flag is passed to ImageLoader as is.
		mImageLoader.DisplayImage(taskEntitys.get(position).getTaskAppIconUrl(),
				taskHolder.task_list_item_appicon, false);

		// State "0" shows the coin badge and hides the status block; "1" and "2" do the reverse,
		// differing only in image, text and color. Any other code leaves the visibility a recycled
		// row already had.
		if (taskEntitys.get(position).getState().equals("0")) {
			// 待完成：金币数图片显示，完成状态隐藏
			taskHolder.task_list_item_caibao_img.setVisibility(View.VISIBLE);
			taskHolder.task_list_item_caibao_num.setVisibility(View.VISIBLE);
			taskHolder.task_complete_state_rlayout
					.setVisibility(View.GONE);
		} else if (taskEntitys.get(position).getState().equals("1")) {
			// 已完成：金币数图片隐藏，显示任务完成标志
			taskHolder.task_list_item_caibao_img.setVisibility(View.GONE);
			taskHolder.task_list_item_caibao_num.setVisibility(View.GONE);
			taskHolder.task_complete_state_rlayout
					.setVisibility(View.VISIBLE);
			taskHolder.task_list_item_complete_img
					.setBackgroundResource(R.drawable.done);
			taskHolder.task_complete_text.setText("任务完成");
			taskHolder.task_complete_text
					.setTextColor(Color.parseColor("#eb5169"));

		} else if (taskEntitys.get(position).getState().equals("2")) {
			// 已安装过：金币数图片隐藏，显示已安装过标志
			taskHolder.task_list_item_caibao_img.setVisibility(View.GONE);
			taskHolder.task_list_item_caibao_num.setVisibility(View.GONE);
			taskHolder.task_complete_state_rlayout
					.setVisibility(View.VISIBLE);
			taskHolder.task_list_item_complete_img
					.setBackgroundResource(R.drawable.done_2);
			taskHolder.task_complete_text.setText("已安装过");
			taskHolder.task_complete_text
					.setTextColor(Color.parseColor("#b6b6b6"));

		}

		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter; one instance per inflated row, kept as that
	 * row's tag.
	 */
	static class TaskHolder {

		private RelativeLayout task_complete_state_rlayout;// 任务完成状态布局
		private ImageView task_list_item_caibao_img;// 任务可抢券的标记图片
		private ImageView task_list_item_appicon;// 应用图标
		private TextView task_app_name; // 应用名称
		private TextView task_app_dec;// 应用简介
		private TextView task_list_item_caibao_num;// 任务对应的金币数
		private ImageView task_list_item_complete_img;// 任务完成状态的图片
		private TextView task_complete_text;// 任务完成时显示的文字
	}

}
