package com.rensano.stasdk.lib.mark;

/**
 * 统计编号，MarkService收集以ROOT开头的字段
 */
public class AnalyticsType {
	/**
	 * Kept as a string because it is the event number a LogBean carries at position 0.
	 */
	public static final String ROOT_EVENT = "1001";
}
