/*
 * Supplies the head panel by inflating the tvkit_action_panel layout.
 */
package com.mj.tv.appstore.tvkit.base.actionbar;

import android.view.LayoutInflater;
import android.view.View;

import com.mj.tv.appstore.R;

/**
 * The head panel of the TV home screen: the logo (R.id.iv_icon).
 */
public class TvKitActionPanel extends BaseActionPanel {

	@Override
	public View onCreateView(LayoutInflater inflater) {
		// Inflated with no parent, so the caller attaches the view and sets its layout params.
		return inflater.inflate(R.layout.tvkit_action_panel, null);
	}
}
