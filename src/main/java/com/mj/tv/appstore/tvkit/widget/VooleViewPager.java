/*
 * A ViewPager subclass that adds only its two constructors, one for code and one for inflation
 * from a layout.
 */
package com.mj.tv.appstore.tvkit.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the TV home screen.
 */
public class VooleViewPager extends ViewPager {

	public VooleViewPager(Context context) {
		super(context);
	}

	public VooleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
