/*
 * Builds a home pager's page list by appending TVFragments to the list it shares with
 * HomePageAdapter, and titles each page from its fragment.
 */
package com.mj.tv.appstore.tvkit.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mj.tv.appstore.adapter.HomePageAdapter;
import com.mj.tv.appstore.tvkit.base.fragment.TVFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the TV home screen, each titled by its fragment.
 */
public class TVHomeAdapter extends HomePageAdapter {
	private final List<Fragment> fragments;

	public TVHomeAdapter(FragmentManager fm) {
		// The list is created here and the same one is passed to the parent, so addTVFragment
		// changes what getItem and getCount return.
		this(fm, new ArrayList<Fragment>());
	}

	private TVHomeAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
		this.fragments = fragments;
	}

	/**
	 * Pages must all be added before the pager and the tab strip read the adapter, since nothing
	 * here signals a change.
	 */
	public void addTVFragment(TVFragment fragment) {
		fragments.add(fragment);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The cast holds because addTVFragment accepts only TVFragments.
		return ((TVFragment) fragments.get(position)).getTitleName();
	}
}
