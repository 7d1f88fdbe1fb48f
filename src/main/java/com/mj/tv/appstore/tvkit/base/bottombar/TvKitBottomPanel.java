/*
 * Supplies the bottom panel by inflating the tvkit_bottom_panel layout.
 */
package com.mj.tv.appstore.tvkit.base.bottombar;

import android.view.LayoutInflater;
import android.view.View;

import com.mj.tv.appstore.R;

/**
 * The bottom bar of the TV home screen.
 */
public class TvKitBottomPanel extends BaseBottomPanel {

	@Override
	public View onCreateView(LayoutInflater inflater) {
		// Inflated with no parent, so the caller attaches the view.
		return inflater.inflate(R.layout.tvkit_bottom_panel, null);
	}
}
