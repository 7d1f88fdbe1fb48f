/*
 * Shows the lessons of one topic group as a row of radio-button tabs above a ViewPager of
 * CourseFragment_V2 pages. initData fetches the group list on a worker thread and posts the raw
 * JSON to handler with code 200. handler parses it into ztgroups on the UI thread and calls
 * initUi, which builds the tabs with initTitle before the pages with initFragment, because the
 * pages are sized by the tab array. From then on, tabs, pager and the horizontal scroll strip stay
 * in step: focusing a tab turns the page, and clicks and page changes go through
 * setCurrentPageTrue, which checks the tab and scrolls it into view.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.fragment.CourseFragment_V2;
import com.mj.tv.appstore.adapter.HomePageAdapter;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;
import com.mj.tv.appstore.manager.view.AnimDepthPageTransformer;
import com.mj.tv.appstore.pojo.Ztgroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课程详情界面
 */
public class CourseDatails_V2_Activtiy extends BaseActivity {
	private String gradeId;
	private RadioButton[] titleRBs;// 标题集合
	private ViewPager vpCourseList;// 内容视图集合
	private String ztGroupId;
	private HorizontalScrollView hsvTtitleScrollView;
	private RadioGroup titleRG;
	/**
	 * Horizontal scroll position of the tab strip as tracked by this class; only its own
	 * smoothScrollBy calls update it, and it is never read back from the view.
	 */
	private int offset = 0;
	private int scrollViewWidth = 0;
	private String apkType;
	private LinearLayout llZtMainlayout;
	private TextView tvCourseTitle;

	private Intent intent;
	private String result;
	private List<Ztgroup> ztgroups;
	private List<Fragment> fragments;
	private HomePageAdapter pageAdapter;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				canelDialog();
				String obj = (String) msg.obj;
				// An empty body or the text "null" means no data: the progress dialog is still
				// closed, but no UI is built.
				if (!TextUtils.isEmpty(obj) && !"null".equals(obj)) {
					try {
						JSONArray jsonArray = new JSONArray(obj);
						ztgroups = new ArrayList<Ztgroup>();
						for (int i = 0; i < jsonArray.length(); i++) {
							Ztgroup ztgroup = (Ztgroup) FinalJson.changeToObject(jsonArray.getString(i),
									Ztgroup.class);
							ztgroups.add(ztgroup);
						}
						initUi();
					} catch (JSONException e) {
						e.printStackTrace();
						initUi();
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_course_datails_v2);
		gradeId = getIntent().getStringExtra("course_play_grade_id");
		apkType = getIntent().getStringExtra("apkType");
		if (TextUtils.isEmpty(apkType)) {
			apkType = (String) SharedPreferencesUtils.getParam(getApplication(), "apk_type", "");
		}
		vpCourseList = (ViewPager) findViewById(R.id.vp_course_datails_viewpager);
		tvCourseTitle = (TextView) findViewById(R.id.tv_Course_Datails_Title);
		llZtMainlayout = (LinearLayout) findViewById(R.id.ll_course_datails_activity);
		titleRG = (RadioGroup) findViewById(R.id.rg_course_datails_title);// 导航
		hsvTtitleScrollView = (HorizontalScrollView) findViewById(R.id.hs_course_title_h_sv);
		initData();
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		intent = getIntent();
		ztGroupId = intent.getStringExtra("start_activity_zt_id");
		// Without a topic id nothing is fetched and no dialog is shown, so the screen stays
		// without tabs.
		if (TextUtils.isEmpty(ztGroupId)) {
			System.out.println("专题id：为空");
		} else {
			showDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The network call stays off the UI thread, and its result goes to the handler
					// as the message object.
					result = MJsdkManager.ztgroup(ztGroupId, apkType, preferencesManager.getAuthority());
					handler.obtainMessage(200, result).sendToTarget();
				}
			}).start();
		}
	}

	private void initUi() {
		if (ztgroups != null && ztgroups.size() > 0) {
			tvCourseTitle.setVisibility(View.VISIBLE);
			// The heading shows the first group's title for xxyy_tbfd and for any type containing
			// "xx_tb_". It is blanked for the three listed types and keeps its layout text for
			// anything else.
			if (TextUtils.equals("xxyy_tbfd", apkType)) {
				tvCourseTitle.setText(ztgroups.get(0).getGroup_title());
			} else if (TextUtils.equals("yey_yy", apkType)) {
				tvCourseTitle.setText("");
			} else if (TextUtils.equals("jd_gs", apkType)) {
				tvCourseTitle.setText("");
			} else if (TextUtils.equals("360_rcky", apkType)) {
				tvCourseTitle.setText("");
			} else if (apkType.contains("xx_tb_")) {
				tvCourseTitle.setText(ztgroups.get(0).getGroup_title());
			}

			llZtMainlayout.setBackgroundResource(R.drawable.xx_tb_bj);
			initTitle();
			initFragment();
		} else {
			tvCourseTitle.setVisibility(View.GONE);
			Toast.makeText(this, R.string._data_is_null, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 添加碎片,设置标题选中状态
	 */
	private void initFragment() {
		fragments = new ArrayList<Fragment>();
		// One page per tab, with tab i and page i sharing the group at index i; this requires
		// initTitle to have run first.
		for (int i = 0; i < titleRBs.length; i++) {
			CourseFragment_V2 fragment = new CourseFragment_V2();
			Bundle bundle = new Bundle();
			bundle.putInt("position", i);
			bundle.putSerializable("ztgroup", ztgroups.get(i));
			bundle.putString("gradeId", gradeId);
			bundle.putString("authority", preferencesManager.getAuthority());
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		vpCourseList.setPageTransformer(true, new AnimDepthPageTransformer());
		pageAdapter = new HomePageAdapter(getSupportFragmentManager(), fragments);
		vpCourseList.setAdapter(pageAdapter);
		vpCourseList.addOnPageChangeListener(new PageListener());
		vpCourseList.setOffscreenPageLimit(1);// 设置预加载页面个数
		// 调整viewPager的滑动的速度
		setViewPagerScrollSpeed(vpCourseList, 1000);
		hsvTtitleScrollView.setSmoothScrollingEnabled(true);
		// Selects the tab whose group id equals the requested topic id and unchecks all the
		// others, so if none matches, even the tab checked by initTitle ends up unchecked.
		for (int i = 0; i < ztgroups.size(); i++) {
			if (ztgroups.get(i).getZhztinfoid().equals(ztGroupId)) {
				titleRBs[i].setChecked(true);
				titleRBs[i].requestFocus();
				vpCourseList.setCurrentItem(i);
				RadioButton btn = titleRBs[i];
				scrollViewWidth = hsvTtitleScrollView.getWidth();
				// Scrolls right when the tab's right edge lies past the visible window: with width
				// 1000, offset 0 and a right edge at 1300, it scrolls 300 and offset becomes 300.
				if (scrollViewWidth + offset < btn.getRight()) {
					hsvTtitleScrollView.smoothScrollBy(btn.getRight() - (scrollViewWidth + offset), 0);
					offset += (btn.getRight() - (scrollViewWidth + offset));
				}
				// Scrolls left when the tab starts before the visible window: with offset 300 and
				// a left edge at 200, it scrolls by -100 and offset becomes 200.
				if (offset > btn.getLeft()) {
					hsvTtitleScrollView.smoothScrollBy(btn.getLeft() - offset, 0);
					offset += (btn.getLeft() - offset);
				}
			} else {
				titleRBs[i].setChecked(false);
			}
		}
	}

	/**
	 * 添加标题
	 */
	private void initTitle() {
		titleRBs = new RadioButton[ztgroups.size()];// 创建标题View 集合
		for (int i = 0; i < ztgroups.size(); i++) {
			titleRBs[i] = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radio_button_course, null);
			// Ids run upward from 2184 in tab order, so listeners can map a view id back to its
			// index.
			titleRBs[i].setId(i + 2184);
			titleRBs[i].setText(ztgroups.get(i).getZhztinfo_title());
			// The dimension is scaled by 160 over densityDpi before being passed as scaled pixels;
			// for example, 68 with densityDpi 320 gives 34.
			titleRBs[i].setTextSize(getResources().getDimension(R.dimen.w_34) * 160.0F / densityDpi);
			titleRBs[i].setOnFocusChangeListener(new radioFocusChangeListener());
			titleRBs[i].setOnClickListener(new radioClickChangeListener(i));
			titleRBs[i].setBackgroundResource(R.drawable.head_title_radiobutton_bg);

			// 装载到Group
			titleRG.addView(titleRBs[i]);

		}

		titleRBs[0].setChecked(true);
	}

	/**
	 * RadioButton焦点改变监听
	 */
	private class radioFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// 当这几个参数都齐全时
			if (titleRBs != null && hasFocus) {
				// 当获取焦点时，找出当前按钮的索引
				for (int i = 0; i < titleRBs.length; i++) {
					// Focusing a tab only turns the pager; when the page changes, onPageSelected
					// then checks the tab and scrolls the strip.
					if (titleRBs[i].getId() == view.getId()) {
						// 根据该按钮的索引，更改viewPager的页卡
						vpCourseList.setCurrentItem(i);
					}
				}
			}

		}

	}

	/**
	 * 标题点击监听
	 */
	private class radioClickChangeListener implements View.OnClickListener {
		/**
		 * Index of the tab this listener was attached to, fixed when it is created.
		 */
		private int number;

		public radioClickChangeListener(int number) {
			this.number = number;
		}

		@Override
		public void onClick(View v) {
			setCurrentPageTrue(titleRBs[number]);
		}

	}

	/**
	 * 设置当前，导航
	 * 
	 * @param titleRB
	 */
	private void setCurrentPageTrue(RadioButton titleRB) {
		for (int i = 0; i < titleRBs.length; i++) {
			// Matches by id rather than by reference, relying on the unique ids given in
			// initTitle.
			if (titleRBs[i].getId() == titleRB.getId()) {
				titleRBs[i].setChecked(true);
				vpCourseList.setNextFocusDownId(2457 + i);
				vpCourseList.setCurrentItem(i);
				RadioButton btn = titleRBs[i];
				scrollViewWidth = hsvTtitleScrollView.getWidth();
				if (scrollViewWidth + offset < btn.getRight()) {
					hsvTtitleScrollView.smoothScrollBy(btn.getRight() - (scrollViewWidth + offset), 0);
					offset += (btn.getRight() - (scrollViewWidth + offset));
				}
				if (offset > btn.getLeft()) {
					hsvTtitleScrollView.smoothScrollBy(btn.getLeft() - offset, 0);
					offset += (btn.getLeft() - offset);
				}
			} else {
				titleRBs[i].setChecked(false);
			}
		}

	}

	/**
	 * ViewPage监听
	 */
	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int page) {
			// Delegates to setCurrentPageTrue, whose setCurrentItem asks for the page that is
			// already current; ViewPager ignores that request, so this does not loop back here.
			for (int i = 0; i < titleRBs.length; i++) {
				if (page == i) {
					setCurrentPageTrue(titleRBs[i]);
				}
			}
		}
	}
}
