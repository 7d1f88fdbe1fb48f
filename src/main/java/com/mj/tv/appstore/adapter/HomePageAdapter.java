/*
 * Serves a fixed list of fragments to a ViewPager; the order of the list is the order of the
 * pages.
 */
package com.mj.tv.appstore.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a pager, one fragment each.
 */
public class HomePageAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public HomePageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// Kept by reference, so TVHomeAdapter can append to this same list after construction.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
