package com.mj.tv.appstore.tvkit.base.actionbar;

import android.view.LayoutInflater;
import android.view.View;

public class TvKitActionPanel extends BaseActionPanel {

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return null;
	}
}
