package com.mj.app.utils;

public class ScreenObserver {

	public void stopScreenStateUpdate() {
	}
}
