/*
 * Android service that drives an analytics engine from intents. onCreate fixes the
 * batch-at-launch-and-stop policy and builds the engine from the package name and the numbers
 * gathered from AnalyticsType. Each start command then reads an operation code and either starts
 * the engine, ends it, or logs an event through it. Binding returns null.
 */
package com.rensano.stasdk.lib.mark.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.rensano.stasdk.lib.mark.AnalyticsType;
import com.rensano.stasdk.lib.mark.analyticer.Analyticer;
import com.rensano.stasdk.lib.mark.analyticer.impl.StaAnalytics;
import com.rensano.stasdk.lib.mark.domain.AnalyticsPolicy;
import com.rensano.stasdk.lib.mark.domain.LogBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志发送服务
 * 
 * 
 */
public class MarkService extends Service {
	private Analyticer engine;
	private AnalyticsPolicy policy;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			policy = AnalyticsPolicy.BATCH_LAUNCH_STOP;
			// If this throws, engine stays null, and later commands fail inside the try below and
			// are printed.
			engine = StaAnalytics.getInstance("http://stats.example/tongji.php", getPackageName(), getNumbers());
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	private String[] getNumbers() {
		try {
			// Collects the values of public fields whose names start with ROOT; if any get or
			// String cast throws, an empty array is returned.
			Field fields[] = AnalyticsType.class.getFields();
			List<String> list = new ArrayList<String>();
			for (int i = 0; fields != null && i < fields.length; i++) {
				if (fields[i].getName().startsWith("ROOT")) {
					list.add((String) fields[i].get(null));
				}
			}
			return list.toArray(new String[0]);
		} catch (Throwable e) {
			e.printStackTrace();
			return new String[0];
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// A null intent comes when the system restarts a sticky service, and nothing is done.
			return START_STICKY;
		}
		try {
			// A missing extra defaults to 0, which matches no branch.
			int operation = intent.getIntExtra("operation", 0);
			// -3: 启动, -2: 结束, -1: 记录日志
			if (operation == -3) {
				engine.start(this, policy);
			} else if (operation == -2) {
				engine.end(this);
			} else if (operation == -1) {
				LogBean bean = (LogBean) intent.getSerializableExtra("logbean");
				// A policy sent in the intent overrides the service's policy for this event; if it
				// is absent or can't be read, the engine's one-argument event path is used.
				AnalyticsPolicy policy = null;
				try{
					policy=(AnalyticsPolicy) intent.getSerializableExtra("policy");	
				}catch(Throwable t){
					t.printStackTrace();
				}				
				if (policy != null) {
					engine.onEvent(this, bean, policy);
				} else {
					engine.onEvent(this, bean);
				}
				
				Log.i("sta_send_ana", "log event "+engine);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
