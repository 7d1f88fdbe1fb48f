/*
 * Builds one RadioButton tab per adapter page and keeps the tabs in step with a ViewPager both
 * ways: a tab click sets the pager's page, and the pager's page-selected callback checks the
 * matching tab. setViewPager must run after the pager has its adapter and all its pages, because
 * the tabs are built once from the adapter's count at that moment.
 */
package com.mj.tv.appstore.tvkit.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.mj.tv.appstore.R;

/**
 * The tabs of a pager, one per page titled by the adapter; the current page's tab is checked and
 * choosing a tab shows its page.
 */
public class BasePagerTabStrip extends LinearLayout {

	public BasePagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(final ViewPager viewPager) {
		// Clears earlier tabs so the children match the adapter's pages one for one, as checkTab
		// expects.
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			RadioButton tab = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radio_button_view, this, false);
			tab.setText(adapter.getPageTitle(i));
			// Copied into a final for the listener, so each tab keeps its own page index.
			final int page = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(page);
				}
			});
			addView(tab);
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				checkTab(position);
			}
		});
		// The callback fires only on later changes, so the current page's tab is checked once
		// here.
		checkTab(viewPager.getCurrentItem());
	}

	/**
	 * Checks only the tab at position and unchecks the rest; a position past the last tab leaves
	 * all of them unchecked.
	 */
	private void checkTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((RadioButton) getChildAt(i)).setChecked(i == position);
		}
	}
}
