/*
 * Backs a grid with a list of Course objects, binding each row's picture through Glide and its
 * title into an item view that is reused when possible. The list is held by reference, not copied.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.Course;

import java.util.List;

/**
 * A group's courses: each its picture and title.
 */
public class CourseAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The same list that CourseFragment_V2 indexes on click; the grid positions and that lookup
	 * must agree.
	 */
	private List<Course> courses;

	public CourseAdapter(Context context, List<Course> courses) {
		this.context = context;
		this.courses = courses;
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new item view is inflated only when the grid has none to reuse. The picture and title
		// are both set on every call, so a reused row never keeps the previous course's title.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_course, parent, false);
		}
		Course course = courses.get(position);
		Glide.with(context).load(course.getPicture())
				.into((ImageView) convertView.findViewById(R.id.iv_item_course));
		((TextView) convertView.findViewById(R.id.tv_item_course)).setText(course.getTitle());
		return convertView;
	}
}
