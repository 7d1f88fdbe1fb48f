package com.mj.tv.appstore.tvkit.ui.fragment;

import com.mj.tv.appstore.activity.fragment.HomeFragment;

/**
 * A tab of the TV home screen showing the tiles of its Config: see HomeFragment.
 */
public class TVSoftwareFragment extends HomeFragment {
}
