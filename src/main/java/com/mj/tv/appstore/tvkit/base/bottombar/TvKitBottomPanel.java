package com.mj.tv.appstore.tvkit.base.bottombar;

import android.view.LayoutInflater;
import android.view.View;

public class TvKitBottomPanel extends BaseBottomPanel {

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return null;
	}
}
