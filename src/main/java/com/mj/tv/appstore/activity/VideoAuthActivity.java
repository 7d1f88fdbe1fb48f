/*
 * Decides whether a course video may be played, then opens either the player or the payment
 * screen. onCreate reads the video, grade, topic and order-source values from the intent, and
 * reads a free flag from preferences or the intent. A background thread then picks a path: free
 * content goes straight to the URL lookup, and other content runs the play-permission check first.
 * Each network call runs on its own thread and posts its raw string reply to mHandler, which
 * closes the dialog and parses the JSON on the main thread. A successful payment loops back into
 * the URL lookup, and a finished playback logs the viewing time.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mj.app.player.PlayerActivity;
import com.mj.app.utils.DateUtils;
import com.mj.payment.activity.Payment_V2_Activity;
import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.sdk.utils.Constans;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;
import com.mj.tv.appstore.pojo.Course;
import com.mj.app.entity.Video;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAuthActivity extends BaseActivity {

    /**
     * These fields are set once in onCreate from intent extras. videoId selects the video for the
     * URL lookup and the play log, and gradeId drives the permission check. ztId and orderFrom are
     * only forwarded to the payment screen.
     */
    private String videoId, gradeId, ztId, orderFrom;
    /**
     * This is true when either the stored "isFree" preference or the IS_FREE extra is true. The
     * extra is read only when the preference is false.
     */
    private boolean isFree=false;
    private Video video;
    private Course course;

    /**
     * Set to "0" on the free path and "1" on the checked path. It is sent as the play type in the
     * viewing log.
     */
    private String play_video_type="1";

    /**
     * Message 1 carries the permission-check reply and message 2 carries the video-URL reply, each
     * as a String in obj.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    VideoAuthActivity.this.canelDialog();
                    String isPlayResult = (String) msg.obj;
                    isPlay(isPlayResult);
                    break;
                case 2:
                    VideoAuthActivity.this.canelDialog();
                    String urlResult = (String) msg.obj;
                    findVideoUrl(urlResult);
                    break;
            }
        }
    };
    /**
     * Runs the permission check off the main thread with the grade id, the stored apk type ("" if
     * none is stored) and the session authority. The reply returns through mHandler as message 1.
     */
    public void isPlay() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String apkType=(String) SharedPreferencesUtils.getParam(getApplication(),
                        "apk_type","");
                String isPlayResult=MJsdkManager.isPlay(gradeId, apkType,
                        preferencesManager.getAuthority());

                mHandler.sendMessage(mHandler.obtainMessage(1,isPlayResult));
            }
        }).start();
    }
    /**
     * Looks up the playable address for videoId with the session authority on a worker thread. The
     * reply returns as message 2.
     */
    public void findVideoUrl() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String urlResult=MJsdkManager.findVideoUrl(videoId,
                        preferencesManager.getAuthority());

                mHandler.sendMessage(mHandler.obtainMessage(2,urlResult));
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoId = (String) getIntent().getSerializableExtra("course_play_video_id");
        gradeId = getIntent().getStringExtra("course_play_grade_id");
        isFree= (boolean) SharedPreferencesUtils.getParam(this,"isFree",false);
        if(!isFree){
            isFree=getIntent().getBooleanExtra("IS_FREE",false);
        }
        ztId=getIntent().getStringExtra("play_video_list_course");
        orderFrom=getIntent().getStringExtra("orderFrom");
        course = (Course) getIntent().getSerializableExtra("course");
        // The free/paid choice runs on a new thread, and each branch starts its own network
        // thread.
        new Thread(runnable).start();
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //免费则直接获取播放地址，否则先校验播放权限
            if(isFree){
                play_video_type="0";
                findVideoUrl();
            }else {
            	play_video_type="1";
            	isPlay();
            }
        }
    };

    /**
     * Stores the current time under play_video_length before the player starts, so
     * onActivityResult can measure how long playback lasted. The player's "course_play_video_id"
     * extra is given gradeId.
     */
    public void toPlayerPage(final String playurl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferencesUtils.setParam(getApplication(),
                        "play_video_length", System.currentTimeMillis());
                Intent intent = new Intent(getApplication(), PlayerActivity.class);
                intent.putExtra("playerURL", playurl);
                intent.putExtra("course_play_video_id", gradeId);
                startActivityForResult(intent,
                        Constans.PLAY_VIDEO_REQUEST_CODE);
                // Build.VERSION.SDK holds the API level as a string, and the slide transition is
                // applied only above level 5.
                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
            }
        }).start();
    }

    /**
     * Opens the payment screen with the app type, channel, session, package name and days. Days is
     * sent as a string and becomes "0" when nothing is stored. The outcome comes back under
     * PAY_REQUEST_PAY_CASH_CODE.
     */
    public void toOrderPage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplication(), Payment_V2_Activity.class);
                //获取存储信息中的apkType
                String apkType=(String) SharedPreferencesUtils.getParam(getApplication(),
                        "apk_type","");
                intent.putExtra("apkType", apkType);//apk的标示
                intent.putExtra("channelType", preferencesManager.getChannelType());//cp标示
                intent.putExtra("JSESSIONID", preferencesManager.getAuthority());
                intent.putExtra("packageName",  (String) SharedPreferencesUtils.getParam(getApplication(),
                        "packageName", ""));
                // Concatenation with "" turns the stored number into a String extra.
                intent.putExtra("days", "" + SharedPreferencesUtils.getParam(getApplication(),
                        "days", 0));

                intent.putExtra("orderFrom", orderFrom);
                intent.putExtra("entityId", ztId);//联播专题id
                startActivityForResult(intent, Constans.PAY_REQUEST_PAY_CASH_CODE);
                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
            }
        }).start();
    }

    /**
     * An empty reply or the literal "null" is ignored here, so nothing further happens. An
     * "unlogined" key re-authorises and repeats the check. Otherwise a "result" of "false" leads
     * to payment, and any other value goes on to the URL lookup. A missing "result" raises
     * JSONException, which is only printed.
     */
    public void isPlay(String result){
        if (!TextUtils.isEmpty(result) && !TextUtils.equals("null", result)) {
            //创建一个JSONObject对像
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("unlogined")){
                    //判断未授权
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            taskUtils.authority();
                            isPlay();
                        }
                    }).start();
                }
                else {
                    String resultValue = jsonObject.getString("result");
                    //为true，可以播放，为false，则要去购买
                    if (TextUtils.equals("false", resultValue)) {
                        //去购买
                        toOrderPage();
                    } else {
                        findVideoUrl();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Unlike isPlay, this reports an empty, "null" or unparsable reply through the error dialog.
     */
    public void findVideoUrl(String result){
        if (!TextUtils.isEmpty(result) && !TextUtils.equals("null", result)) {
            //创建一个JSONObject对像
            try {

                canelDialog();
                JSONObject jsonObject = new JSONObject(result);

                // Re-authorising here runs off the main thread, and then the play check runs again.
                if (jsonObject.has("unlogined")) {
                    //判断未授权
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            taskUtils.authority();
                            isPlay();
                        }
                    }).start();
                } else {
                    video = (Video) FinalJson.changeToObject(result,
                            Video.class);
                    // The _05 address is preferred and the _01 address is the fallback. For
                    // example, if _05 is null and _01 is set, _01 plays; if both are null, or
                    // nothing is parsed, the error dialog appears.
                    if (video != null && video.getQcloud_video_url_05() != null) {
                        toPlayerPage(video.getQcloud_video_url_05());
                    } else if (video != null
                            && video.getQcloud_video_url_01() != null) {
                        toPlayerPage(video.getQcloud_video_url_01());
                    } else {
                        playError();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                playError();
            }
        } else {
            playError();
        }
    }

    /**
     * Shows a play-error dialog whose confirm button closes this screen.
     */
    public void playError(){
        Dialog qiutAlert = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.paly_error))
                .setMessage(getString(R.string.paly_error_msg))
                .setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        onBackPressed();
                    }
                })
                .create();
        qiutAlert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 means the purchase went through, so the URL is fetched without repeating
        // the permission check. Any other code closes the screen.
        if (requestCode == Constans.PAY_REQUEST_PAY_CASH_CODE) {
            if (resultCode == 1) {
                findVideoUrl();
            } else {
                finish();
            }
        } else if (requestCode == Constans.PLAY_VIDEO_REQUEST_CODE) {
            // The log is written only when the player returns the same code it was started with.
            if (resultCode == Constans.PLAY_VIDEO_REQUEST_CODE) {
                finish();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Long play_video_length = (Long) SharedPreferencesUtils
                                .getParam(getApplication(), "play_video_length",
                                        0L);
                        // Elapsed milliseconds since toPlayerPage stored the start time. For
                        // example, a start of 1000 and a current time of 61000 give 60000, which
                        // showTime turns into the length text.
                        Long duration = System.currentTimeMillis() - play_video_length;
                        String length = DateUtils.showTime(Integer.parseInt(String.valueOf(duration)));
                        // The log line carries the channel, apk type, length, play type, page name
                        // "player_page", video id and session.
                        MJsdkManager.editLogs(preferencesManager.getChannelType(),
                                (String) SharedPreferencesUtils.getParam(
                                        getApplication(), "apk_type", ""), length, play_video_type, "player_page", videoId,
                                preferencesManager.getAuthority());
                    }
                }).start();

            }
        }
    }
}
