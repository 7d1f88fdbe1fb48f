package com.mj.tv.appstore.activity.fragment;

import android.support.v4.app.Fragment;

public class HomeFragment_V4 extends Fragment {
}
