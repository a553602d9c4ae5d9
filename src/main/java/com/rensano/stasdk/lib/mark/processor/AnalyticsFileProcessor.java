package com.rensano.stasdk.lib.mark.processor;

/**
 * 日志文件的读写
 */
public interface AnalyticsFileProcessor {
	void write(String content);

	String read();

	void close();

	void delete();
}
