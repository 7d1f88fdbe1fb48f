/*
 * A GridView whose onItemSelected scales the given item view up by 10 percent over 200 ms and
 * scales the previously given view back to normal size. It remembers only the last view it was
 * handed.
 */
package com.mj.tv.appstore.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A TV grid that enlarges the selected item's picture and sets the one selected before back.
 */
public class CustomGridView extends GridView {

	/**
	 * The view enlarged last, or null before the first call.
	 */
	private View selected;

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Nothing here registers this method with the grid; it runs only when a caller, such as a
	 * selection listener, forwards its arguments to it.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (selected != null) {
			selected.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
		}
		view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
		selected = view;
	}
}
