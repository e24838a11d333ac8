// Stand-in for EaseUI's contact (a chat user name) with this project's extra fields: nickname and user id.
package com.hyphenate.easeui.domain;

public class EaseUser {

	private String username;
	private String avatar;
	private String nc;
	private String uid;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setNc(String nc) {
		this.nc = nc;
	}

	public String getNc() {
		return nc;
	}

	public void setUsex(String usex) {
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}
}
