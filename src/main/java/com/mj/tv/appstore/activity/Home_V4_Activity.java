/*
 * Builds the home screen: a row of title radio buttons over a ViewPager of fragments, one per menu
 * entry fetched from the server. Each network call runs on a plain thread and posts its reply
 * string to the main-thread handler under a message code, so parsing and view work happen on the
 * UI thread. Startup checks free-channel status, then either loads the menu directly or first asks
 * for a startup ad, whose reply also triggers the menu load. The configs list and the rbTitle
 * array are shared by the title focus, title click and page-change listeners, which keep the
 * checked title and the visible page at the same index.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dangbei.update.Update;
import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.fragment.HomeFragment_V4;
import com.mj.tv.appstore.activity.fragment.UserCenterFragment_V2;
import com.mj.tv.appstore.adapter.HomePageAdapter;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.OttAdApk;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_V4_Activity extends BaseActivity {

    private LinearLayout llHomeBglayout;// 背景图片
    private ViewPager vpDownViewPager;// ViewPager
    private RadioGroup rgTitle;// 标题
    /**
     * One button per config, indexed like the pages; it stays null when the title bar is skipped
     * for a single untitled page.
     */
    private RadioButton[] rbTitle;// 标题
    private HomePageAdapter pageAdapter;// 适配器

    /**
     * Built in the same order as configs, so fragment i, title button i and configs.get(i)
     * describe the same page.
     */
    private List<Fragment> fragments; // 集合

    private String apkType; // apk版本
    private String channelType; // 渠道类型
    /**
     * Starts at zero and is set from the free-channel reply only when that reply's result is true.
     */
    private Integer deadline = 0;
    /**
     * Parsed menu entries; null until the menu reply arrives, and replaced by a new list on each
     * parse.
     */
    private List<Config> configs;
    private String dangbei_update_appkey;


    /**
     * Created on the main thread, so every reply posted by the worker threads is handled there;
     * code 200 is the menu, 5 the startup ad and 6 the free-channel check.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    initDataBack((String) msg.obj);
                    break;

                case 5:
                    findAdBack((String) msg.obj);
                    break;
                case 6:
                    selectFreeChannelApkBack((String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_v4);
        llHomeBglayout = (LinearLayout) findViewById(R.id.lLayout_home_v4_activity_bg);
        vpDownViewPager = (ViewPager) findViewById(R.id.vp_home_v4_down_viewpager);
        rgTitle = (RadioGroup) findViewById(R.id.rg_home_v4_activity_title);

        // apk_type is read from preferences written by the launch screen; channelType comes from
        // the base class's preferences manager.
        channelType = preferencesManager.getChannelType();
        apkType = (String) SharedPreferencesUtils.getParam(this, "apk_type", "");
        dangbei_update_appkey = getIntent().getStringExtra("dangbei_update_appkey");

        llHomeBglayout.setBackgroundResource(R.drawable.new_bg);
        // Only for one channel value does the screen start the update library's check, using the
        // key passed in the launching intent.
        if (channelType.equals("DangBei")) {
            Update update = new Update(Home_V4_Activity.this, dangbei_update_appkey);
            /*** 设置渠道 */
            update.setChannel(channelType);
            update.startUpdate(false);
            /** log设置 */
            update.showLog(true);
        }

        /**校验用户权限*/
        selectFreeChannelApk();
        // days is the remaining paid period saved by the launch screen, defaulting to 0. Example:
        // days 400 on the listed channel takes the first branch, days 20 on any channel takes the
        // second, and both load the menu at once; days 3 queries the startup ad first.
        Integer days = (Integer) SharedPreferencesUtils.getParam(
                getApplication(), "days", 0);
        if (channelType.equals("XiaoMi") && days > 365) {
            initData();
        } else if (days >= 15) {
            initData();
        } else {
            findAd();
        }

    }

    /**查询开机广告*/
    private void findAd() {
        // The network call runs off the UI thread; its reply, possibly empty, comes back as
        // message 5.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String adResult = MJsdkManager.findAd(channelType, apkType, preferencesManager.getAuthority());
                handler.obtainMessage(5, adResult).sendToTarget();

            }
        }).start();
    }

    private void findAdBack(String result) {
        // An empty reply or a parse failure still leads to initData, so the home pages are loaded
        // on every path.
        if (!TextUtils.isEmpty(result)) {
            try {
                // The menu load starts once the reply parses, before the ad is read, so the home
                // pages are built whether or not an ad comes back.
                JSONObject jsonObject = new JSONObject(result);
                initData();
                boolean isOpen = false;
                String adPic = null;
                String btnPic = null;
                String adVieo = null;
                // An ad is shown only when the reply carries an ottAdApk object; its picture,
                // button image and video URLs go to the ad screen, which opens over this one while
                // the menu loads.
                if (jsonObject.has("ottAdApk")) {
                    isOpen = true;
                    OttAdApk adApk =
                            (OttAdApk) FinalJson.changeToObject(jsonObject.getString("ottAdApk"), OttAdApk.class);
                    adPic = adApk.getAd_picture();
                    btnPic = adApk.getButton01_pic();
                    adVieo = adApk.getAd_video();
                }
                if (isOpen) {
                    Intent intent = new Intent(this, ActivityActivity.class);
                    intent.putExtra("adPic", adPic);
                    intent.putExtra("btnPic", btnPic);
                    intent.putExtra("adVieo", adVieo);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                initData();
            }

        } else {
            initData();
        }
    }

    /**
     * 初始化标题和页面
     */
    private void initData() {
        // The dialog is dismissed in initDataBack, which runs for every reply of this request,
        // including an empty one.
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Requests the head-menu config with the session token; the reply is parsed as a
                // JSON array of menu entries.
                String dataResult = MJsdkManager.config(
                        "V2_HOME_HEAD_MENU", apkType, channelType, null, preferencesManager.getAuthority());

                handler.obtainMessage(200, dataResult).sendToTarget();

            }
        }).start();
    }


    /**
     * 初始化首页数据
     */
    private void initDataBack(String result) {
        canelDialog();
        try {
            // Rejects an empty string and the literal text null; malformed JSON is caught and
            // logged, leaving the screen with no pages.
            if (!"".equals(result) && !"null".equals(result) && !TextUtils.isEmpty(result)) {
                JSONArray array = new JSONArray(result);
                configs = new ArrayList<Config>();
                // Each array element is converted separately into a Config; array order is kept
                // and becomes the page order.
                for (int i = 0; i < array.length(); i++) {
                    Config config =
                            (Config) FinalJson.changeToObject(array.getString(i), Config.class);
                    configs.add(config);
                }
                // Pages and titles are built only when at least one entry was parsed.
                if (configs != null && configs.size() > 0) {
                    initViewPager();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验用户权限接口
     */
    private void selectFreeChannelApk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String freeResult =
                        MJsdkManager.selectFreeChannelApk(apkType, channelType);
                // The reply is handled as message 6.
                handler.obtainMessage(6, freeResult).sendToTarget();

            }
        }).start();
    }

    /**
     * 校验权限回调信息
     */
    private void selectFreeChannelApkBack(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // deadline is read only when result is the string true; any other value or a
                // missing key leaves it unchanged.
                if (jsonObject.has("result")) {
                    String resultValue = jsonObject.getString("result");
                    if (TextUtils.equals("true", resultValue)) {
                        deadline = (Integer) jsonObject.get("deadline");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 初始化标题图片
    public void initTitleImage() {
        // 取标题集合大小
        if (configs != null && configs.size() > 0) {

            // 只有一个无标题的页面时不显示标题栏
            if (configs.size() == 1
                    && TextUtils.isEmpty(configs.get(0).getTitle())) {
                // With one entry whose title is empty, no buttons are created and the radio group
                // is made unable to take focus.
                rgTitle.setFocusable(false);
                rgTitle.setFocusableInTouchMode(false);
                return;
            }
            rbTitle = new RadioButton[configs.size()];
            for (int i = 0; i < configs.size(); i++) {
                // Entries without a default image show their title text; the others get state
                // images loaded asynchronously.
                final View radio = LayoutInflater.from(this).inflate(R.layout.radio_button_view, null);
                rbTitle[i] = (RadioButton) radio;
                if (TextUtils.isEmpty(configs.get(i).getBtn_default())) {
                    rbTitle[i].setText(configs.get(i).getTitle());
                } else {
                    new DownloadImageTask(configs.get(i), rbTitle[i], i).execute();
                }
                // View ids are a fixed base plus the index, so neighbours differ by one and the
                // left/right focus links can be computed. Example: with three entries the ids are
                // base, base+1 and base+2; the first has no left link and the last no right link,
                // so D-pad focus stops at the ends.
                rbTitle[i].setId(2184 + i);
                if (i < configs.size() - 1) {
                    rbTitle[i].setNextFocusRightId(2184 + i + 1);
                }
                if (i > 0) {
                    rbTitle[i].setNextFocusLeftId(2184 + i - 1);
                }
                // Focus and click both switch the page, so moving along the titles with the D-pad
                // flips pages without a press.
                rbTitle[i].setOnFocusChangeListener(new titleFocusChangeListener());
                rbTitle[i].setOnClickListener(new titleClickListener(i));
                rgTitle.addView(rbTitle[i]);
            }

            // The first title starts focused and checked, so the first page is the one shown
            // initially.
            rbTitle[0].requestFocus();
            setCurrentPageTrue(rbTitle[0]);
        }
    }

    /**
     * Downloads the default, focused and current images for one title and installs them on that
     * button as a state-list background.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
        StateListDrawable drawable = new StateListDrawable();
        private Config config;
        private Drawable normal;
        private Drawable focus;
        private Drawable current;
        private RadioButton rbTitle;
        private int num;

        public DownloadImageTask(Config config, RadioButton rbTitle, int num) {
            this.config = config;
            this.rbTitle = rbTitle;
            this.num = num;
        }

        @Override
        protected Drawable doInBackground(String... urls) {
            // The three images are fetched in turn; an IOException stops at the failing one and
            // leaves it and any later image null, and the value returned is not used.
            try {
                normal =
                        Drawable.createFromStream(new URL(config.getBtn_default())
                                .openStream(), "default" + num + ".jpg");
                focus =
                        Drawable.createFromStream(new URL(config.getBtn_focused())
                                .openStream(), "focused" + num + ".jpg");
                current =
                        Drawable.createFromStream(new URL(config.getBtn_current())
                                .openStream(), "current" + num + ".jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // Image titles are given a fixed width and height from dimension resources.
            Integer w = (int) getResources().getDimension(R.dimen.w_181);
            Integer h = (int) getResources().getDimension(R.dimen.w_81);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            rbTitle.setLayoutParams(params);
            // 选中
            drawable.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_checked}, focus);
            // 获取焦点
            drawable.addState(new int[]{android.R.attr.state_focused}, focus);
            // 获选中焦点
            drawable.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_checked}, current);
            // 选中
            drawable.addState(new int[]{android.R.attr.state_checked}, current);
            // 正常
            drawable.addState(new int[]{}, normal);
            rbTitle.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 获得标题焦点
     */
    private void setCurrentPageTrue(RadioButton view) {
        // Keeps a single checked title: the button whose id matches view gets the page, the check
        // and focus, and every other button is unchecked.
        for (int i = 0; i < rbTitle.length; i++) {
            if (rbTitle[i].getId() == view.getId()) {
                vpDownViewPager.setCurrentItem(i);
                rbTitle[i].setChecked(true);
                rbTitle[i].requestFocus();
            } else {
                rbTitle[i].setChecked(false);
            }
        }
    }

    // / <summary>
    // / 标题获得焦点监听
    // / </summary>
    public class titleFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Finds the focused button among the titles by id and makes its page current.
                for (int i = 0; i < configs.size(); i++) {
                    if (rbTitle[i].getId() == v.getId()) {
                        setCurrentPageTrue(rbTitle[i]);
                    }
                }
            }
        }
    }

    // / <summary>
    // / 标题点击监听
    // / </summary>
    public class titleClickListener implements View.OnClickListener {
        private int number;

        public titleClickListener(int number) {
            this.number = number;
        }

        @Override
        public void onClick(View v) {
            // Only moves the pager; the page-change listener then updates the checked title.
            vpDownViewPager.setCurrentItem(number);
        }

    }

    // / <summary>
    // / 初始化pageAdapter适配器
    // / </summary>
    private void initViewPager() {

        initTitleImage();
        fragments = new ArrayList<Fragment>();

        for (int i = 0; i < configs.size(); i++) {
            Config c = configs.get(i);
            Bundle bundle = new Bundle();
            Fragment fragment;
            // An entry without a kind becomes the user-centre page and receives the stored days;
            // every other entry becomes a content page carrying its whole Config.
            if (TextUtils.isEmpty(c.getKind())) {
                // 我的页面
                fragment = new UserCenterFragment_V2();
                bundle.putInt("days", (Integer) SharedPreferencesUtils.getParam(this, "days", 0));
            } else {
                fragment = new HomeFragment_V4();
                bundle.putSerializable("config", c);
            }
            // Every page also receives its index, the apk and channel types and the session token.
            bundle.putInt("position", i);
            bundle.putString("apkType", apkType);
            bundle.putString("channelType", channelType);
            bundle.putString("JSESSIONID", preferencesManager.getAuthority());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // 设置适配器
        pageAdapter = new HomePageAdapter(getSupportFragmentManager(), fragments);
        vpDownViewPager.setAdapter(pageAdapter);
        // Asks for no extra pages to be kept off screen, then passes 1000 to the base-class helper
        // that sets the scroll speed.
        vpDownViewPager.setOffscreenPageLimit(0); // 设置缓存页面数量
        vpDownViewPager.addOnPageChangeListener(new PageListener());
        setViewPagerScrollSpeed(vpDownViewPager, 1000);// 设置viewPager滚动速度

    }

    // / <summary>
    // / 页面滚动监听
    // / </summary>
    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int page) {

            // Mirrors a swipe or a programmatic page change back onto the title with the same
            // index.
            for (int i = 0; i < rbTitle.length; i++) {
                if (page == i) {
                    setCurrentPageTrue(rbTitle[i]);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it opens the exit screen with request code 0.
        Intent intent = new Intent(this, ExitActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result from that screen ends the app, finishing this activity and then
        // exiting the process; any other result returns to the home screen.
        if (requestCode == 0 && resultCode == Activity.RESULT_CANCELED) {
            finish();
            System.exit(0);
        }
    }

}
