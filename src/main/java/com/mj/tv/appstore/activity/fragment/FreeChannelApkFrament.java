/*
 * Fills the free-channel tab's two labels from its arguments: the free period is formatted into a
 * string resource, and the user id is appended after a label prefix.
 */
package com.mj.tv.appstore.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.tvkit.base.fragment.TVFragment;

/**
 * The free-channel tab: the free period (argument "deadline", days) and the user id ("userId").
 */
public class FreeChannelApkFrament extends TVFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A missing "deadline" reads as 0 and a missing "userId" as empty, so both labels still
		// show; the arguments bundle itself must be set.
		View view = inflater.inflate(R.layout.free_channel_apk, container, false);
		((TextView) view.findViewById(R.id.tv_free_channel_deadline)).setText(
				getString(R.string.free_channel_deadline, getArguments().getInt("deadline")));
		((TextView) view.findViewById(R.id.tv_free_channel_user_id)).setText(
				getString(R.string.user_center_userId_tv_name_01) + getArguments().getString("userId", ""));
		return view;
	}
}
