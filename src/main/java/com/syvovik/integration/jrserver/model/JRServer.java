/*
 * Holds one server's connection settings and a lazily opened, cached client. Changing the host,
 * user name or password drops the cached client, so the next openConnection logs in with the new
 * values. Every setter, including setName, notifies the single registered listener.
 */
package com.syvovik.integration.jrserver.model;

import com.syvovik.integration.jrserver.JRServerClient;
import com.syvovik.integration.jrserver.JRSException;

public class JRServer {

	private JRServerClient connection;
	private String name = "";
	private String host = "";
	private String userName = "";
	private String password = "";
	private RefreshCallback listener;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		notifyListener();
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		resetConnection();
		this.host = host;
		notifyListener();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		resetConnection();
		this.userName = userName;
		notifyListener();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		resetConnection();
		this.password = password;
		notifyListener();
	}

	private void notifyListener() {
		if (listener != null) {
			listener.refresh();
		}
	}

	public void setListener(RefreshCallback listener) {
		this.listener = listener;
	}

	/**
	 * Synchronized so that concurrent callers share one client. If login throws, the half-built
	 * client is discarded so the next call tries again, and the exception still propagates.
	 */
	public synchronized JRServerClient openConnection() throws JRSException {
		if (connection == null) {
			connection = new JRServerClient(this);
			boolean ok = false;
			try {
				connection.login();
				ok = true;
			} finally {
				if (!ok) {
					resetConnection();
				}
			}
		}
		return connection;
	}

	public void resetConnection() {
		connection = null;
	}

	/**
	 * Returns null when opening and login succeed, otherwise the exception's message, which may
	 * itself be null.
	 */
	public String testConnection() {
		try {
			openConnection().login();
			return null;
		} catch (Exception ex) {
			return ex.getMessage();
		}
	}

}
