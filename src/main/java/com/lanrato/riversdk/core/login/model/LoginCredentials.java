/*
 * Holds a username and password pair, set through the constructor or the setters.
 */
package com.lanrato.riversdk.core.login.model;

public class LoginCredentials {

	private String password;

	private String username;

	public LoginCredentials() {
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}

	public LoginCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
