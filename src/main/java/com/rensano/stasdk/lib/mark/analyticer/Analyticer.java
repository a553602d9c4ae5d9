package com.rensano.stasdk.lib.mark.analyticer;

import android.content.Context;

import com.rensano.stasdk.lib.mark.domain.AnalyticsPolicy;
import com.rensano.stasdk.lib.mark.domain.LogBean;

/**
 * 统计引擎
 */
public interface Analyticer {

	void onEvent(Context context, LogBean logBean);

	/**
	 * The policy chooses per event between sending at once and writing to the file.
	 */
	void onEvent(Context context, LogBean logBean, AnalyticsPolicy policy);

	void start(Context context, AnalyticsPolicy policy);

	void end(Context context);
}
