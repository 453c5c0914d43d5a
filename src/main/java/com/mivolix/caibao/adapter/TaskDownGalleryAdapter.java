/*
 * Shows one image per gallery item, loading it from each entity's SD path through a single
 * ImageLoader. The ImageLoader is created with the adapter and exposed by getImageLoader. Row
 * views are reused through a holder kept in the tag. getItem always returns null and getItemId
 * always returns 0.
 */
package com.mivolix.caibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivolix.caibao.R;
import com.mivolix.caibao.entity.TaskDownImgEntity;
import com.mivolix.caibao.imgload.ImageLoader;

import java.util.ArrayList;

public class TaskDownGalleryAdapter extends BaseAdapter{
	private Context con;
	private ArrayList<TaskDownImgEntity> taskDownImgEntitys;
	private LayoutInflater inFalater;
	private ImgHolder imgHolder;
	/**
	 * One loader serves every row, so all image loads go through the same instance.
	 */
	private ImageLoader mImageLoader;

	public TaskDownGalleryAdapter(Context con, ArrayList<TaskDownImgEntity> taskDownImgEntitys) {
		super();
		this.con = con;
		this.taskDownImgEntitys = taskDownImgEntitys;
		inFalater = LayoutInflater.from(con);
		mImageLoader = new ImageLoader(con);
	}
	/**
	 * Gives callers the same loader the rows use.
	 */
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 items.
		return taskDownImgEntitys != null && taskDownImgEntitys.size() > 0 ? taskDownImgEntitys.size() : 0;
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
		if (convertView==null) {
			imgHolder = new ImgHolder();
			convertView = inFalater.inflate(R.layout.task_down_gallery_item, null);
			imgHolder.task_down_gallery_img = (ImageView) convertView.findViewById(R.id.task_down_gallery_img);
			// Stored so a recycled convertView yields its ImageView without another lookup.
			convertView.setTag(imgHolder);
		}else {
			imgHolder = (ImgHolder) convertView.getTag();
		}
		// Called for every bind, including recycled views, so the image follows the current
		// position.
		mImageLoader.DisplayImage(taskDownImgEntitys.get(position).getImgSDUrl(),imgHolder.task_down_gallery_img , false);
		return convertView;
	}
	
	class ImgHolder{
		ImageView task_down_gallery_img;
	}
}
