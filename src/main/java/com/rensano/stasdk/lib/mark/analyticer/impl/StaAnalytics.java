/*
 * Stamps analytics log entries with a server-corrected clock, then either uploads each entry at
 * once or appends it to a per-number file for a later batch upload. start() saves the default
 * policy and queues two tasks on a shared cached thread pool: one loads or fetches the server
 * time, and one flushes the files. onEvent() queues a ProcessThread that stamps, parses and routes
 * one LogBean by policy. end() clears the time offset and flushes again. File writes, flushes and
 * failed-upload writes synchronize on one lock object, and each upload runs on its own Looper
 * thread, which the pool thread joins.
 */
package com.rensano.stasdk.lib.mark.analyticer.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.rensano.stasdk.lib.mark.analyticer.Analyticer;
import com.rensano.stasdk.lib.mark.domain.AnalyticsPolicy;
import com.rensano.stasdk.lib.mark.domain.LogBean;
import com.rensano.stasdk.lib.mark.parser.MarkParser;
import com.rensano.stasdk.lib.mark.parser.impl.CsvLogParser;
import com.rensano.stasdk.lib.mark.processor.AnalyticsFileProcessor;
import com.rensano.stasdk.lib.mark.processor.AnalyticsFileProcessorFactory;
import com.rensano.stasdk.resource.utils.DeviceUtil;
import com.raldevan.okgo.OkGo;
import com.raldevan.okgo.widget.OkGoCallBack;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * mark的实现：给日志加上时间，按策略实时上传或先写入文件再批量上传。
 */
public class StaAnalytics implements Analyticer {

	/**
	 * 服务器时间请求接口地址
	 */
	public static final String PATH_TIME = "/sta4m/sta_time.php";

	/**
	 * 最后一次服务器时间
	 */
	private static final String KEY_SERVERTIME = "serverTime";

	/**
	 * 最后一次使用服务器时间时本地的时间
	 */
	private static final String KEY_LOCALTIME = "localTime";

	/*
	 * The default analytics policy, set in start().
	 */
	private AnalyticsPolicy defaultPolicy;

	/**
	 * 获取到的服务器时间(毫秒)
	 * 
	 * The server time in milliseconds when it was fetched
	 */
	private long networkStartTime;

	/**
	 * 获取服务器时间时的本地时间
	 * 
	 * The local time when the server time was fetched
	 */
	private long mobileStartTime;

	/**
	 * 存储本地服务器时间的sharepreference名
	 * The sharePreference name to store server time
	 */
	private static final String PREFS_TIME = "sta_time";

	/**
	 * The server path prefix used to request the server time.
	 */
	public static String PATH_PREFIX_GENERAL = "http://api.stasdk.example";

	private String path;

	/**
	 * appendFile, flushTempFile, end() and the upload failure handler all synchronize on this
	 * object.
	 */
	private Object lock;

	/**
	 * 存储日志文件的工厂
	 * factory to store the analytics log
	 */
	private AnalyticsFileProcessorFactory factory;

	/**
	 * The initializers for SERVICE and parser run before this body, even though they are declared
	 * below it. If the factory lookup throws, the error is printed and factory stays null, so
	 * later file operations fail inside their own catch blocks.
	 */
	private StaAnalytics(String path, String factoryType, String[] numbers) {
		super();
		lock = new Object();
		this.path = path;
		this.numbers = numbers;
		try {
			factory = AnalyticsFileProcessorFactory.getInstance(factoryType);
			factory.initFileProcessor(numbers);
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 统计的数字ID
	 * The number Ids of this channel
	 */
	private String[] numbers;

	/**
	 * 需要的线程池
	 * thread pool to handle the analytics tasks
	 */
	private ExecutorService SERVICE = Executors.newCachedThreadPool();

	private MarkParser parser = new CsvLogParser();

	/*
	 * 单例模式
	 * get this instance
	 */
	private static StaAnalytics INSTANCE;

	@Override
	public void onEvent(Context context, LogBean logBean){
		// Uses the policy saved by start(). Before start() runs, that policy is null, so the
		// switch in ProcessThread throws, and the exception is caught and printed there.
		onEvent(context, logBean, this.defaultPolicy);
	}
	
	/**
	 * get the singleton
	 * @param path the server path
	 * @param factoryType
	 * @param numbers
	 * @return
	 */
	public synchronized static StaAnalytics getInstance(String path,
			String factoryType, String[] numbers) {
		// Only the first call's arguments take effect; later calls return the same instance and
		// ignore their arguments.
		if (INSTANCE == null) {
			INSTANCE = new StaAnalytics(path, factoryType, numbers);
		}
		return INSTANCE;
	}

	@Override
	public void onEvent(final Context context, LogBean bean, AnalyticsPolicy policy) {
		try {
			// The cached pool can run several events at once, so entries may be stamped and
			// written out of call order.
			SERVICE.execute(new ProcessThread(policy,bean,context));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void start(final Context context, AnalyticsPolicy policy) {
		try {
			this.defaultPolicy = policy;
			SERVICE.execute(new GetTimeThread(context));
			SERVICE.execute(new Runnable() {

				@Override
				public void run() {
					try {
						flushTempFile(context);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void end(final Context context) {
		SERVICE.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// With both values zeroed, parseContent falls back to local time until the
					// next start(). The preference values are kept, so that start() reloads them
					// without a network call.
					networkStartTime = 0;
					mobileStartTime = 0;
					synchronized (lock) {
						flushTempFile(context);
					}

				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void appendFile(Context context, String number, String content) {
		// Without mounted external storage, the entry is dropped.
		if (!DeviceUtil.isSDCardMounted()) {
			return;
		}
		try {
			synchronized (lock) {
				AnalyticsFileProcessor fileProcessor = factory.getFileProcessor(number);
				if (fileProcessor != null) {
					fileProcessor.write(content);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭并上传所有数字ID对应的日志文件
	 */
	private void flushTempFile(Context context) {
		synchronized (lock) {
			if (DeviceUtil.isSDCardMounted()) {
				for (int i = 0; numbers != null && i < numbers.length; i++) {
					try {
						AnalyticsFileProcessor fileProcessor = factory.getFileProcessor(numbers[i]);
						// Closes the file before uploadFile reads it. Because append is false,
						// success deletes the file and failure leaves it for a later flush.
						fileProcessor.close();
						uploadFile(context, fileProcessor, numbers[i], null, false);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void saveNewFile(Context context, String number, String json) {
		try {
			// Realtime path: json is never empty here, because ProcessThread returns early on
			// empty content. uploadFile therefore sends json itself and writes it to the number's
			// file only if the upload fails.
			uploadFile(context, factory.getFileProcessor(number), number, json, true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传给定内容，没有内容时上传文件中的内容。上传文件成功后删除文件，
	 * 失败且append为true时把内容写入文件。
	 */
	private void uploadFile(Context context, final AnalyticsFileProcessor fileProcessor,
			final String number, final String json, final boolean append) {
		final String content;
		// Empty json means a batch flush, so the file content is sent; an empty file returns
		// without starting a thread.
		if (TextUtils.isEmpty(json)) {
			content = fileProcessor.read();
			if (TextUtils.isEmpty(content)) {
				return;
			}
		} else {
			content = json;
		}
		Log.i("sta_logger_send", "send:" + number);
		// 上传在新线程的Looper上接收回调，回调后退出，本线程等待其结束（线程池的线程复用时不能再建Looper）
		Thread uploader = new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
				params.put("number", number);
				params.put("content", content);
				OkGo.getInstance().post("http://stat.stasdk.example/sta_tongji.php").addParams(params)
						.execute(new OkGoCallBack<String>() {

							@Override
							public void onSuccess(String result) {
								// 实时上传只发送了本条，文件中未发送的内容保留
								if (fileProcessor != null && !append) {
									fileProcessor.delete();
								}
								Looper.myLooper().quit();
							}

							@Override
							public void onFail(Exception e) {
								try {
									if (append) {
										synchronized (lock) {
											fileProcessor.write(json);
										}
									}
								} catch (Throwable e1) {
									e1.printStackTrace();
								}
								Looper.myLooper().quit();
							}
						});
				// Blocks the upload thread while it dispatches the upload callback on its Looper.
				Looper.loop();
			}
		});
		uploader.start();
		try {
			// Blocks the pool thread until a callback has quit the Looper. Flushes pass append
			// false, so the failure handler never waits for the lock that a flush holds during
			// this join.
			uploader.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private class ProcessThread implements Runnable{
		
		private AnalyticsPolicy policy;
		private LogBean logBean;
		private Context context;
		public ProcessThread(AnalyticsPolicy policy,LogBean logBean,Context context){
			this.policy=policy;
			this.logBean=logBean;
			this.context=context;
		}
		
		@Override
		public void run() {
			try{
				String jsonString = parseContent();
				if(TextUtils.isEmpty(jsonString)){
					return ;
				}
				// Any policy other than these two drops the entry.
				switch(policy){
				case REALTIME:
					Log.i("sta_analytic_realtime", "policy:realtime,json:" + jsonString);
					saveNewFile(context, logBean.getNumber(), jsonString);
					break;
				case BATCH_LAUNCH_STOP:
					Log.i("sta_analytic", "policy:batch,json:" + jsonString);
					appendFile(context, logBean.getNumber(), jsonString);
					break;
				default:
					break;
				}
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
		
		private String parseContent() {
			try {
				// 获取时间，有服务器时间时按服务器时间校正
				long markTime = System.currentTimeMillis();
				// Example: a server reply of 1000 s is stored as 1,000,000 ms with mobileStartTime
				// 5,000. At local time 7,000 the diff is 2,000, so markTime is 1,002,000. If
				// either value is zero, the local clock is used unchanged.
				if (networkStartTime > 0 && mobileStartTime > 0) {
					long diffTime = System.currentTimeMillis() - mobileStartTime;
					markTime = networkStartTime + diffTime;
				}
				logBean.setTime(markTime);
				// use implements of parser to handle the log
				return StaAnalytics.this.parser.parse(logBean);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return null;
		}
		
	}
	
	private class GetTimeThread implements Runnable{
		
		private Context context;
		
		public GetTimeThread(Context context){
			this.context = context;
		}
		
		@Override
		public void run() {
			initTime(context);
			context = null;

		}
		
		private void initTime(Context context) {
			SharedPreferences pref = context.getSharedPreferences(
					StaAnalytics.PREFS_TIME, Context.MODE_PRIVATE);
			// Cached times from an earlier run are reused as they are; the server is asked only
			// when either value is zero.
			networkStartTime = pref.getLong(
					StaAnalytics.KEY_SERVERTIME, 0);
			mobileStartTime = pref.getLong(
					StaAnalytics.KEY_LOCALTIME, 0);
			if (networkStartTime == 0 || mobileStartTime == 0) {
				networkStartTime = getServerTime();
				if (networkStartTime > 0) {
					// The server reply is in seconds. It is stored in milliseconds together with
					// the local time, so that parseContent can add the elapsed local time to it.
					networkStartTime = networkStartTime * 1000;
					mobileStartTime = System.currentTimeMillis();
					SharedPreferences.Editor editor = pref.edit();
					editor.putLong(StaAnalytics.KEY_SERVERTIME,
							networkStartTime);
					editor.putLong(KEY_LOCALTIME,
							mobileStartTime);
					editor.commit();
				}
			}
		}
		
		
		/**
		 * get the server time (in seconds) from net
		 * 
		 * @return the server time, or 0 on failure
		 */
		private long getServerTime() {
			HttpURLConnection conn = null;
			BufferedReader reader = null;
			long result = 0;
			try {
				URL url = new URL(
						StaAnalytics.PATH_PREFIX_GENERAL
								+ StaAnalytics.PATH_TIME);
				conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(10 * 1000);
				conn.setConnectTimeout(10 * 1000);
				InputStream in = conn.getInputStream();
				reader = new BufferedReader(
						new InputStreamReader(in));
				// Expects the first response line to be a whole number. A missing or non-numeric
				// line throws, is caught, and the method returns 0, which initTime treats as
				// failure.
				result = Long.valueOf(reader.readLine());
				return result;
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					try {
						conn.disconnect();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			return 0;
		}
	}

}
