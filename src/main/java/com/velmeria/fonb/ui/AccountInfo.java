/*
 * An immutable value of protocol, host and username. It is Serializable so it can travel as an
 * Intent extra. Account fills it from the stored login.
 */
package com.velmeria.fonb.ui;

import java.io.Serializable;

/**
 * One row of the Accounts list: protocol, host and username.
 */
public class AccountInfo implements Serializable {

	private final String protocol, host, username;

	public AccountInfo(String protocol, String host, String username) {
		this.protocol = protocol;
		this.host = host;
		this.username = username;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getHost() {
		return host;
	}

	public String getUsername() {
		return username;
	}
}
