package com.mj.tv.appstore.activity.fragment;

import com.mj.tv.appstore.tvkit.base.fragment.TVFragment;

public class UserCenterFragment_V2 extends TVFragment {
}
