/*
 * Binds a list of picture URLs to a grid, one image per product, loading each through Glide into
 * an item view that is reused when possible.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mj.tv.appstore.R;

import java.util.List;

/**
 * The products of the user centre's grid, one picture each.
 */
public class ProductAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> pictures;

	public ProductAdapter(Context context, List<String> pictures) {
		this.context = context;
		this.pictures = pictures;
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is the picture string itself.
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when none is handed in for reuse. The image is loaded on every
		// call, so a reused view takes the picture of its new position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
		}
		Glide.with(context).load(pictures.get(position)).into((ImageView) convertView.findViewById(R.id.iv_item_product));
		return convertView;
	}
}
