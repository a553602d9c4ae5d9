package com.rensano.stasdk.lib.mark.domain;

/**
 * 上传策略：实时上传，或写入文件在启动和结束时批量上传
 */
public enum AnalyticsPolicy {
	REALTIME, BATCH_LAUNCH_STOP
}
