/*
 * Builds a home page whose tiles come from a server call. onCreateView resolves the Config, apk
 * type, channel type and session, then starts a worker thread that asks MJsdkManager.config for
 * the page's tiles, and returns an empty row. The worker posts the raw reply as message 200 to the
 * handler, which parses it as a JSON array of Config objects and adds one tile view per entry.
 * Each tile's click opens TopicsActivity with that tile's id and kind and the page's apk type,
 * which is kept in a field so the listener can read it.
 */
package com.mj.tv.appstore.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.TopicsActivity;
import com.mj.tv.appstore.manager.PreferencesManager;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.tvkit.base.fragment.TVFragment;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A home page: the tiles of its Config (argument "config"), each opening its topic. The session
 * comes from the argument "JSESSIONID" or "authority", apkType and channelType from the arguments;
 * where the arguments have none, from the settings. HomeFragment_V3, HomeFragment_V4 and
 * TVSoftwareFragment are this page under the names their screens use.
 */
public class HomeFragment extends TVFragment {

	/**
	 * Row the tiles are appended to; it stays empty until the server reply is parsed.
	 */
	private LinearLayout llTiles;
	private String apkType;

	/**
	 * Bound to the looper of the thread that constructs the fragment; the worker's reply reaches
	 * the views only through it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The tiles arrive from a worker thread; a page no longer on its screen shows nothing.
			if (msg.what == 200 && isAdded()) {
				initTilesBack((String) msg.obj);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		llTiles = (LinearLayout) view.findViewById(R.id.ll_fragment_home_tiles);
		Bundle bundle = getArguments();
		final Config config = (Config) bundle.getSerializable("config");
		// Argument first, then the stored setting, then empty: with no "apkType" argument and
		// apk_type unset, the value is "".
		apkType = bundle.getString("apkType",
				(String) SharedPreferencesUtils.getParam(getActivity(), "apk_type", ""));
		final String channelType = bundle.getString("channelType",
				(String) SharedPreferencesUtils.getParam(getActivity(), "channel_type", ""));
		// Session order: the "JSESSIONID" argument, else the "authority" argument, else the stored
		// session. The fallbacks are evaluated eagerly, even when the argument exists.
		final String session = bundle.getString("JSESSIONID",
				bundle.getString("authority", new PreferencesManager(getActivity()).getAuthority()));
		// The server call blocks, so it runs on its own thread; the view is returned empty and
		// filled when message 200 arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A missing "config" argument leaves config null, and this line then throws on the
				// worker thread.
				String result = MJsdkManager.config(config.getId(), apkType, channelType, null, session);
				handler.obtainMessage(200, result).sendToTarget();
			}
		}).start();
		return view;
	}

	private void initTilesBack(String result) {
		// A null or empty reply leaves the page with no tiles.
		if (TextUtils.isEmpty(result)) {
			return;
		}
		try {
			// A reply that is not a JSON array ends in the catch and adds nothing; an error
			// partway through keeps the tiles already added.
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				final Config tile = (Config) FinalJson.changeToObject(array.getString(i), Config.class);
				// Inflated against llTiles for its layout params but not attached, so the addView
				// below attaches it exactly once.
				View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_tile, llTiles, false);
				((TextView) item.findViewById(R.id.tv_item_home_tile)).setText(tile.getTitle());
				Glide.with(this).load(tile.getPicture()).into((ImageView) item.findViewById(R.id.iv_item_home_tile));
				// tile is a new final on each pass, so every listener opens its own tile's topic.
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), TopicsActivity.class);
						intent.putExtra("start_activity_zt_id", tile.getId());
						intent.putExtra("start_activity_zt_string", tile.getKind());
						intent.putExtra("apkType", apkType);
						startActivity(intent);
					}
				});
				llTiles.addView(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
