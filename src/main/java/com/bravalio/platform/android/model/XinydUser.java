/*
 * Holds one player as a plain bean with no checks in its setters, so any field may be null.
 * XinydUtil builds one from a row of the xyd_user table and writes one back with add_user. The
 * login tests compare it with what the server answered and with the stored row.
 */
package com.bravalio.platform.android.model;

/**
 * A signed-in player as kept in the local user store: anonymous is 3 for an e-mail login.
 */
public class XinydUser {

	private int anonymous;
	private String login_email;
	private String user_id;
	/**
	 * The four QQW values are kept in the qqwsid, qqwtoken, qqwuid and qqwuname columns of
	 * xyd_user.
	 */
	private String QQWSID;
	private String QQWTOKEN;
	private String QQWUID;
	private String QQWUNAME;

	public int getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
	}

	public String getLogin_email() {
		return login_email;
	}

	public void setLogin_email(String login_email) {
		this.login_email = login_email;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getQQWSID() {
		return QQWSID;
	}

	public void setQQWSID(String qQWSID) {
		QQWSID = qQWSID;
	}

	public String getQQWTOKEN() {
		return QQWTOKEN;
	}

	public void setQQWTOKEN(String qQWTOKEN) {
		QQWTOKEN = qQWTOKEN;
	}

	public String getQQWUID() {
		return QQWUID;
	}

	public void setQQWUID(String qQWUID) {
		QQWUID = qQWUID;
	}

	public String getQQWUNAME() {
		return QQWUNAME;
	}

	public void setQQWUNAME(String qQWUNAME) {
		QQWUNAME = qQWUNAME;
	}
}
