package com.mj.tv.appstore.tvkit.ui.fragment;

import com.mj.tv.appstore.tvkit.base.fragment.TVFragment;

public class TVSoftwareFragment extends TVFragment {
}
