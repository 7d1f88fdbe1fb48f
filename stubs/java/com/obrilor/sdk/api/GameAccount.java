package com.obrilor.sdk.api;

/**
 * Stand-in for the Fun sign-in SDK (a sign-in service, not rebuilt here): a signed-in account.
 */
public class GameAccount {
	private final String funUserName;
	private final String funUserType;
	private final String gameLoginId;
	private final String gameLoginPwd;

	GameAccount(String funUserName, String funUserType, String gameLoginId, String gameLoginPwd) {
		this.funUserName = funUserName;
		this.funUserType = funUserType;
		this.gameLoginId = gameLoginId;
		this.gameLoginPwd = gameLoginPwd;
	}

	public String getFunUserName() {
		return funUserName;
	}

	public String getFunUserType() {
		return funUserType;
	}

	public String getGameLoginId() {
		return gameLoginId;
	}

	public String getGameLoginPwd() {
		return gameLoginPwd;
	}
}
