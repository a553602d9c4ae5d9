/*
 * Stores log text for each number in files under the external storage directory at
 * stasdk/logs/<tag>/. write appends to a cache file through a stream that is opened on first use.
 * close shuts that stream, appends the cache file onto the main log file and deletes the cache.
 * read returns the main log file's content and delete removes that file, so written text becomes
 * readable only after close. Each public method is synchronized on the instance, so calls on one
 * processor don't interleave.
 */
package com.rensano.stasdk.lib.mark.processor.impl;

import android.os.Environment;

import com.rensano.stasdk.lib.mark.processor.AnalyticsFileProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public class SimpleFileProcessor implements AnalyticsFileProcessor {
	private PrintStream ps;
	private String number;
	private String tag;

	public SimpleFileProcessor(String number,String tag) {
		this.number = number;
		this.tag=tag;
	}

	@Override
	public synchronized void write(String content) {
		try {
			// Writes are dropped silently when external storage isn't mounted.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return;
			}
			if (ps == null) {
				// Opened once on the cache file and kept until close; autoflush is on.
				ps = new PrintStream(getOutputStream(getLogCachePath(tag)), true, "UTF-8");
			}
			ps.print(content);
			ps.flush();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private FileOutputStream getOutputStream(String filePath) {
		try {
			File temp = new File(filePath);
			File parent = temp.getParentFile();
			// Creates missing parent directories so that the first write under a new tag can open
			// its file.
			if (!parent.exists()) {
				parent.mkdirs();
			}
			// Append mode keeps earlier content when the file is reopened.
			return new FileOutputStream(temp, true);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	private String getLogCachePath(String tag) {
		return getRootPath(tag) + number + "_cache";
	}

	private String getLogPath(String tag) {
		return getRootPath(tag) + number;
	}

	private String getRootPath(String tag) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/stasdk/logs/" + tag + "/";
	}

	@Override
	public synchronized String read() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			File logFile = new File(getLogPath(tag));
			// Returns null when nothing has been moved from the cache yet or the log has been
			// deleted.
			if (!logFile.exists()) {
				return null;
			}
			in2Out(new FileInputStream(logFile), baos, true);
			byte[] bytes = baos.toByteArray();
			return new String(bytes, "UTF-8");
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	@Override
	public synchronized void close() {
		if (ps != null) {
			try {
				ps.close();
				// Cleared so that a later write reopens a new stream on the cache file.
				ps = null;
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		try {
			// 将chache中的数据同步到较正式的文件中
			File fcache = new File(getLogCachePath(tag));
			if (fcache.exists()) {
				FileOutputStream fos = getOutputStream(getLogPath(tag));
				// in2Out closes both streams after copying; the cache file is deleted afterwards.
				in2Out(new FileInputStream(fcache), fos, true);
				// 删除缓存文件
				new File(getLogCachePath(tag)).delete();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * 将输入流转换成输出流。
	 */
	private static void in2Out(InputStream is, OutputStream os, boolean closeStream) {
		try {
			// Copies in 1 KB chunks until read returns -1; a read or write error is printed and
			// copying stops there.
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			// With closeStream false, the caller keeps ownership of both streams.
			if (!closeStream) {
				return;
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}

	@Override
	public synchronized void delete() {
		// Like write, does nothing unless external storage is mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		try {
			// 删除日志文件
			new File(getLogPath(tag)).delete();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
