/*
 * User record with public mutable fields, filled either directly or from a UserData through
 * initUser.
 */
package com.rensano.stasdk.domain;

public class User {

	public String uid;
	public String openId;
	public String pwd;
	public String userName;
	public String nickname;
	public int fromId;
	public String icon;
	public String mail;
	public String phoneNumber;
	public String token;
	public long logintime;
	public String birthday;
	public int sex;
	public String home;
	public int togo;

	/**
	 * A null argument returns and leaves every field unchanged. Otherwise it overwrites most
	 * fields, but nickname, sex and togo keep their earlier values.
	 */
	public void initUser(UserData userdata) {
		if (userdata == null) {
			return;
		}
		this.logintime = userdata.getTime();
		this.icon = userdata.getIconpath();
		this.openId = userdata.getOpenid();
		this.userName = userdata.getUserName();
		this.fromId = userdata.getFromId();
		this.pwd = userdata.getPwd();
		this.phoneNumber = userdata.getPhone();
		this.mail = userdata.getEmail();
		this.uid = userdata.getUid();
		this.token = userdata.getToken();
		this.birthday = userdata.getBirthday();
		// home is read from the UserData field directly rather than through a getter.
		this.home = userdata.home;
	}

	public int getTogo() {
		return togo;
	}

	public void setTogo(int togo) {
		this.togo = togo;
	}
}
