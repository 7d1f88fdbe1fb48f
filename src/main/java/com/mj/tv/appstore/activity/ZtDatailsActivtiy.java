/*
 * Shows a topic's background picture, then fetches the topic groups on a worker thread and hands
 * the reply to the main thread as message 200. The handler picks the group whose zhztinfoid equals
 * the topic id from the intent and puts a CourseFragment_V2 for it into the page; no match or an
 * empty reply shows a toast instead. The progress dialog stays up from onCreate until the reply
 * arrives.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.fragment.CourseFragment_V2;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;
import com.mj.tv.appstore.pojo.Ztgroup;

/**
 * A topic's picture and its courses.
 */
public class ZtDatailsActivtiy extends BaseActivity {
	private String gradeId;
	private String ztId;
	private String apkType;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				canelDialog();
				Ztgroup ztgroup = null;
				String obj = (String) msg.obj;
				if (!TextUtils.isEmpty(obj)) {
					for (Ztgroup group : JSON.parseArray(obj, Ztgroup.class)) {
						// If several groups match, the last one wins, because the loop doesn't
						// stop at the first.
						if (TextUtils.equals(ztId, group.getZhztinfoid())) {
							ztgroup = group;
						}
					}
				}
				if (ztgroup != null) {
					initCourses(ztgroup);
				} else {
					Toast.makeText(ZtDatailsActivtiy.this, R.string._data_is_null, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zt_datails);
		gradeId = getIntent().getStringExtra("course_play_grade_id");
		ztId = getIntent().getStringExtra("start_activity_zt_id");
		apkType = getIntent().getStringExtra("apkType");
		// With no apkType extra, the value stored under "apk_type" is used.
		if (TextUtils.isEmpty(apkType)) {
			apkType = (String) SharedPreferencesUtils.getParam(getApplication(), "apk_type", "");
		}
		initGlideImage((ImageView) findViewById(R.id.iv_zt_datails_bg),
				getIntent().getStringExtra("start_zt_send_backgroup"));
		showDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// MJsdkManager blocks on the network, so the call runs here and not on the main
				// thread; a failed call yields "", which the handler treats as no data.
				String result = MJsdkManager.ztgroup(ztId, apkType, preferencesManager.getAuthority());
				handler.obtainMessage(200, result).sendToTarget();
			}
		}).start();
	}

	/**
	 * 专题课程列表
	 */
	private void initCourses(Ztgroup ztgroup) {
		CourseFragment_V2 fragment = new CourseFragment_V2();
		Bundle bundle = new Bundle();
		bundle.putInt("position", 0);
		bundle.putSerializable("ztgroup", ztgroup);
		bundle.putString("gradeId", gradeId);
		bundle.putString("authority", preferencesManager.getAuthority());
		fragment.setArguments(bundle);
		// commitAllowingStateLoss because the reply can arrive after the activity has saved its
		// state, when a plain commit would throw.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_zt_datails_courses, fragment).commitAllowingStateLoss();
	}
}
