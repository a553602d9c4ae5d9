/*
 * Serializable holder for a game update response: download path, upgrade mode, package md5 and
 * file size. It has only plain getters and setters with no checks.
 */
package com.rensano.stasdk.domain;

import java.io.Serializable;

/**
 * 游戏更新返回的bean
 */
public class UpdateInfo implements Serializable {

	//下载包的地址
	private String downPath;
	//升级方式
	private int force;
	//更新包的md5
	private String md5;
	//更新包的文件大小
	private String totalLength;

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}

	/**
	 * An unset force reads as 0, the int default.
	 */
	public int getForce() {
		return force;
	}

	public void setForce(int force) {
		this.force = force;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * The size is kept as a String, so callers must parse it before using it as a number.
	 */
	public String getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(String totalLength) {
		this.totalLength = totalLength;
	}
}
