/*
 * Extends the horizontal depth effect by moving the leaving page vertically. For positions from -1
 * to 0, it cancels the sideways slide and shifts the page up by its height times the position.
 */
package com.mj.tv.appstore.manager.view;

import android.view.View;

/**
 * The depth effect with the leaving page sliding out upwards instead of sideways.
 */
public class AnimDepthPageTransformer extends AnimDepthPageTransformerHorizontal {

	@Override
	public void transformPage(View page, float position) {
		super.transformPage(page, position);
		if (position < -1 || position > 0) {
			page.setTranslationY(0);
		} else {
			// For example, at -0.5 the page moves half its width back to the right and half its
			// height up; pages outside [-1, 0] have their vertical shift cleared.
			page.setTranslationX(page.getWidth() * -position);
			page.setTranslationY(page.getHeight() * position);
		}
	}
}
