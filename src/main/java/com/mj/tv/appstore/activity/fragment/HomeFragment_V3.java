package com.mj.tv.appstore.activity.fragment;

/**
 * The home page of its screen: see HomeFragment.
 */
public class HomeFragment_V3 extends HomeFragment {
}
