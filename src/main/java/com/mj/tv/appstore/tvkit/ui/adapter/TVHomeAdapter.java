package com.mj.tv.appstore.tvkit.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mj.tv.appstore.tvkit.base.fragment.TVFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the TV home screen, each titled by its fragment.
 */
public class TVHomeAdapter extends FragmentPagerAdapter {
	private final List<TVFragment> fragments = new ArrayList<TVFragment>();

	public TVHomeAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addTVFragment(TVFragment fragment) {
		fragments.add(fragment);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragments.get(position).getTitleName();
	}
}
