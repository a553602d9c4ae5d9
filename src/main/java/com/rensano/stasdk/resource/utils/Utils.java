package com.rensano.stasdk.resource.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers for per-thread buffers, storage paths, package lookups and a per-day counter kept
 * in SharePrefUtil.
 */
public  class Utils {

	public static final int MB = 1024*1024;
	public static final String SDCARD_PATH = ("Android" + File.separator + "data" + File.separator).intern();
	public static final long CACHE_SIZE = 100;  //单位为M 缓存到sd卡的缓存大小
	public static final Locale[] LANGUAGE_CATEGORY = { Locale.getDefault(), Locale.CHINESE, Locale.ENGLISH, Locale.KOREAN, Locale.TAIWAN};

	public enum  MountStatus {SD_CARD_AVAILABLE, SD_CARD_NOT_AVAILABLE, SD_CARD_SPACE_NOT_ENOUGH }

	public static MountStatus SDCardStatus = MountStatus.SD_CARD_AVAILABLE;
	private static ThreadLocal<byte[]> threadSafeByteBuf;

	/**
	 * Each thread gets one 4096-byte array and the same array is returned on every later call, so
	 * bytes from an earlier use on that thread are still in it.
	 */
	public static byte[] getThreadSafeByteBuffer() {
		if (threadSafeByteBuf == null) {
			threadSafeByteBuf = new ThreadLocal<byte[]>();
		}

		byte[] subBuf = threadSafeByteBuf.get();
		if (subBuf == null) {
			subBuf = new byte[4096];
			threadSafeByteBuf.set(subBuf);
		}

		return subBuf;
	}

	public static void closeCloseable(Closeable closable) {
		try {
			if (closable != null) {
				closable.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * If the package lookup fails, the version code in the string stays 0.
	 */
	public static String generateUserAgent(Context context) {
		StringBuilder builder = new StringBuilder();
		builder.append("Mozilla/5.0 (Linux; U; Android ");
		builder.append(Build.VERSION.RELEASE);

		builder.append("; ");
		builder.append(Locale.getDefault().toString());

		String model = Build.MODEL;
		if (!TextUtils.isEmpty(model)) {
			builder.append("; ");
			builder.append(model);
		}
		String id = Build.ID;
		if (!TextUtils.isEmpty(id)) {
			builder.append("; Build/");
			builder.append(id);
		}
		builder.append(") ");
		String package_name = context.getPackageName();
		int package_version = 0;
		try {
			package_version = context.getPackageManager().getPackageInfo(
					package_name, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		builder.append(package_name);
		builder.append("/");
		builder.append(package_version);
		builder.append("; ");
		return builder.toString();
	}

	public static String getImageCacheDir(Context context) {
		File dir = new File(getRootPath(context), "image");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/**
	 * Side effect: refreshes the static SDCardStatus. Low free space still uses external storage;
	 * only an unmounted card falls back to the internal cache dir.
	 */
	public static String getRootPath(Context context) {
		StringBuilder builder = new StringBuilder();
		SDCardStatus = getSDCardStatus();
		switch(SDCardStatus) {
			case SD_CARD_AVAILABLE:
			case SD_CARD_SPACE_NOT_ENOUGH: {
				builder.append(Environment.getExternalStorageDirectory().getPath());
				builder.append(File.separator);
				builder.append(SDCARD_PATH);
				builder.append(context.getPackageName());
				break;
			}
			case SD_CARD_NOT_AVAILABLE: {
				builder.append(context.getCacheDir().getPath());
				break;
			}
		}

		return builder.toString();
	}

	public static MountStatus getSDCardStatus() {
		MountStatus mountStatus;
		String status = Environment.getExternalStorageState();
		if(status.equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Free space in whole MB, e.g. 25600 blocks of 4096 bytes gives 100 MB, which just
			// counts as enough.
			long availableMemory = availableBlocks*blockSize/MB;

			if(availableMemory < CACHE_SIZE) {
				mountStatus = MountStatus.SD_CARD_SPACE_NOT_ENOUGH;
			} else {
				mountStatus = MountStatus.SD_CARD_AVAILABLE;
			}
		} else {
			mountStatus = MountStatus.SD_CARD_NOT_AVAILABLE;
		}
		return mountStatus;
	}

	/**
	 * 判断app是否安装
	 *
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isAppInstall(Context context, String packageName) {
		PackageManager mPackageManager = context.getPackageManager();
		if (mPackageManager == null || TextUtils.isEmpty(packageName)) {
			return false;
		}

		PackageInfo info = queryPackageInfo(context, packageName);
		return info != null;
	}

	/**
	 * 获取APP的版本信息
	 *
	 * @param context
	 * @return
	 */
	public static PackageInfo queryPackageInfo(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return null;
		}

		PackageInfo packageinfo = null;
		try {
			packageinfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageinfo;
	}

	/**
	 * The stored value is curDay*100 plus a running count, where curDay is year*1000 plus day of
	 * year. The first call on a new day returns 1 and stores curDay*100+2; later calls that day
	 * return 2, 3 and so on.
	 */
	public static int getMZWShowtime(){
		int showtime = 0;
		int curDay = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.YEAR)*1000+ Calendar.getInstance(TimeZone.getDefault()).get(Calendar.DAY_OF_YEAR);
		// Any value stored on an earlier day is smaller than today's base, so the count restarts.
		if(SharePrefUtil.getInt("mzwShowtime",0) < curDay*100){
			showtime = curDay*100+1;
		}else{
			showtime = SharePrefUtil.getInt("mzwShowtime",0);
		}
		SharePrefUtil.putInt("mzwShowtime", showtime+1);
		return showtime - curDay*100;
	}
	/**
	 * Reads without incrementing. After n calls today it returns n; with no call yet today the
	 * result is negative.
	 */
	public static int getMZWShowtimeSP(){
		int showtime = SharePrefUtil.getInt("mzwShowtime",0);
		int curDay = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.YEAR)*1000+ Calendar.getInstance(TimeZone.getDefault()).get(Calendar.DAY_OF_YEAR);
		return showtime-curDay*100 - 1;
	}

	/**
	 * Prefers the app-specific external dir and falls back to internal files storage when no
	 * external dir is returned.
	 */
	public static File getFilesDir(String name, Context context) {
		File dir = context.getExternalFilesDir(name);
		if(dir == null) {
			dir = new File(context.getFilesDir(), name);
		}
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static File getDownloadDirs(Context context) {
		return getFilesDir("download", context);
	}

	public static File getSDKDirs(Context context) {
		return getFilesDir("mzwsdk", context);
	}


	/**
	 * The returned path always ends with a slash.
	 */
	public static String getRootDirPath(Context context) {
		// 首先判断sd卡的状态
		if (DeviceUtil.isSDCardMounted()
				&& Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/";
		} else {
			return context.getFilesDir().getAbsolutePath()
					+ "/mzwsdk/";
		}
	}
}
