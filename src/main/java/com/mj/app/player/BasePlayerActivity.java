package com.mj.app.player;

import android.app.Activity;

public class BasePlayerActivity extends Activity {
}
