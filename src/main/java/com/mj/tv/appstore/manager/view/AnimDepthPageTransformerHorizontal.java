package com.mj.tv.appstore.manager.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AnimDepthPageTransformerHorizontal implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
	}
}
