package com.mj.tv.appstore.activity.fragment;

import com.mj.tv.appstore.tvkit.base.fragment.TVFragment;

public class FreeChannelApkFrament extends TVFragment {
}
