/*
 * Abstract head panel that is created by class name through reflection, with an optional onCreate
 * hook and a required onCreateView.
 */
package com.mj.tv.appstore.tvkit.base.actionbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseActionPanel {

	public static BaseActionPanel getInstance(String className) {
		try {
			// The named class needs a public no-argument constructor; any failure, including a
			// class of the wrong type, is rethrown as IllegalArgumentException carrying the name.
			return (BaseActionPanel) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(className, e);
		}
	}

	public void onCreate(Activity activity) {
	}

	public abstract View onCreateView(LayoutInflater inflater);
}
