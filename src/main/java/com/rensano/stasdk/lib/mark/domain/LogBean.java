package com.rensano.stasdk.lib.mark.domain;

import com.rensano.stasdk.lib.mark.annotation.LogEvent;

import java.io.Serializable;

/**
 * 日志基类，带更多字段的事件继承它
 */
public class LogBean implements Serializable {

	@LogEvent(0)
	private String number;

	/**
	 * time is 0 until setTime is called. number has no setter, so it is fixed at construction.
	 */
	@LogEvent(1)
	private long time;

	public LogBean(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
