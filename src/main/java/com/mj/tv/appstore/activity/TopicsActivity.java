/*
 * Resolves a topic id from the intent into a destination screen. It fetches the topic on a
 * background thread; when the reply has a template id, the handler calls start, which chooses the
 * target class, forwards the topic data and finishes this activity.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;
import com.mj.tv.appstore.pojo.TopicsRes;

/**
 * 专题
 */
public class TopicsActivity extends BaseActivity {

	private TopicsRes topics;
	private Intent ztIntent;
	private String ztModel;
	private String entityId;
	private String apkType;
	
	private String result;
	private Intent intent;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// Nothing happens for an empty reply or for a topic without a template id, and
				// this screen is then not finished.
				if (!TextUtils.isEmpty((String) msg.obj)) {
					topics = (TopicsRes) FinalJson.changeToObject((String) msg.obj, TopicsRes.class);
					if (topics != null && topics.getTemplate() != null
							&& !TextUtils.isEmpty(topics.getTemplate().getId())) {
						start(topics.getTemplate().getId());
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		intent = getIntent();
		entityId = intent.getStringExtra("start_activity_zt_id");
		ztModel = intent.getStringExtra("start_activity_zt_string");
		apkType = intent.getStringExtra("apkType");
		// Without an id no request is made. The request uses apk_type from preferences, while the
		// apkType extra is only forwarded.
		if (!TextUtils.isEmpty(entityId)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					result = MJsdkManager.topics(entityId,
							(String) SharedPreferencesUtils.getParam(getApplication(),
									"apk_type", ""),
							preferencesManager.getChannelType(), preferencesManager.getAuthority());
					handler.obtainMessage(1000, result).sendToTarget();
				}
			}).start();
		}
	}
	
	/**
	 * 根据专题模板id进入指定页面
	 * @param templateId 专题模板id
	 */
	private void start(String templateId) {
		ztIntent = new Intent();
		// The template id is checked first; ztModel decides only when neither known template id
		// matches.
		if ("11001100".equals(templateId)) {
			ztIntent.setClass(this, CourseDatails_V2_Activtiy.class);
			ztIntent.putExtra("course_play_grade_id", topics.getGrades()
					.getId());
		} else if ("11001102".equals(templateId)){
			ztIntent.setClass(this, UserCenterActivity.class);
		}else if ("start_activity_zt_string".equals(ztModel)) {
			ztIntent.setClass(this, ZtDatailsActivtiy.class);
			ztIntent.putExtra("course_play_grade_id", topics.getGrades()
					.getId());
		} else if ("testid".equals(ztModel)) {
		} else {
		}
		// The picture, id and apk type are added whatever the target; the activity is started only
		// when a class was set, and this screen finishes either way.
		ztIntent.putExtra("start_zt_send_backgroup",
				topics.getPicture());
		ztIntent.putExtra("start_activity_zt_id", entityId);
		ztIntent.putExtra("apkType", apkType);
		if (ztIntent.getComponent() != null) {
			startActivity(ztIntent);
		}
		finish();
	}
}
