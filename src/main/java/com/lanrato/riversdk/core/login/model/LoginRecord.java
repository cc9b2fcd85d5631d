/*
 * Holds one login record's date, reason and account as strings. The account can only be set
 * through the constructor.
 */
package com.lanrato.riversdk.core.login.model;

public class LoginRecord {

	private String date = "";

	private String reason = "";

	private String loginAccount = "";

	public LoginRecord(String date, String reason, String loginAccount) {
		this.date = date;
		this.reason = reason;
		this.loginAccount = loginAccount;
	}

	public String getDate() {
		return date;
	}

	public String getReason() {
		return reason;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
