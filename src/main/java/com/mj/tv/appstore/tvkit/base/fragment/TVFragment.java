/*
 * Base fragment that carries a title set from outside; TVHomeAdapter returns that title as the
 * page's tab text.
 */
package com.mj.tv.appstore.tvkit.base.fragment;

import android.support.v4.app.Fragment;

/**
 * A page of the TV home screen; its title names its tab.
 */
public class TVFragment extends Fragment {
	/**
	 * Null until setTitleName is called, which gives a tab with no text.
	 */
	private String titleName;

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
}
