/*
 * Shows a day count from the "days" argument, formatted into a string resource, and makes the
 * whole page open UserCenterActivity when clicked.
 */
package com.mj.tv.appstore.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.UserCenterActivity;
import com.mj.tv.appstore.tvkit.base.fragment.TVFragment;

/**
 * The "me" page of a home screen: the days it is handed (argument "days"); choosing it opens the
 * user centre.
 */
public class UserCenterFragment_V2 extends TVFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_center_v2, container, false);
		TextView tvDays = (TextView) view.findViewById(R.id.tv_user_center_v2_days);
		// A missing "days" argument reads as 0 and shows as zero days; the arguments bundle itself
		// must be set.
		tvDays.setText(getString(R.string.home_user_center_days, getArguments().getInt("days")));
		// The listener sits on the root view rather than on the label, so a click anywhere on the
		// page opens the user centre.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), UserCenterActivity.class));
			}
		});
		return view;
	}
}
