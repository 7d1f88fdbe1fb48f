/*
 * Wraps the list of SetPriceApk entries found under the JSON key "result"; it is null when that
 * key is absent.
 */
package com.mj.payment.pojo;

import java.util.List;

public class SetPriceRes {
	private List<SetPriceApk> result;

	public List<SetPriceApk> getResult() {
		return result;
	}

	public void setResult(List<SetPriceApk> result) {
		this.result = result;
	}
}
