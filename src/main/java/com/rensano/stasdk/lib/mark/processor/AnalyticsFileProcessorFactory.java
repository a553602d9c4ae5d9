/*
 * Keeps one process-wide factory that creates a file processor for each number and caches it.
 * Processors are built reflectively through SimpleFileProcessor's (String, String) constructor,
 * given the number and the factory's tag. Later calls with the same number reuse the cached
 * processor.
 */
package com.rensano.stasdk.lib.mark.processor;

import com.rensano.stasdk.lib.mark.processor.impl.SimpleFileProcessor;

import java.util.HashMap;

public class AnalyticsFileProcessorFactory {
	private static AnalyticsFileProcessorFactory INSTANCE;
	private static Class CLAZZ=SimpleFileProcessor.class;
	private String tag;
	private HashMap<String, AnalyticsFileProcessor> processors;
	

	private AnalyticsFileProcessorFactory(String tag) {
		this.tag = tag;
		this.processors = new HashMap<String, AnalyticsFileProcessor>();
	}

	/**
	 * The tag from the first call is kept; tags passed on later calls are not used.
	 */
	public static synchronized AnalyticsFileProcessorFactory getInstance(String tag) {
		if (INSTANCE == null) {
			INSTANCE = new AnalyticsFileProcessorFactory(tag);
		}
		return INSTANCE;
	}

	/**
	 * Creates processors ahead of time; a null array does nothing.
	 */
	public void initFileProcessor(String[] numbers) throws Throwable {
		for (int i = 0; numbers != null && i < numbers.length; i++) {
			getFileProcessor(numbers[i]);
		}
	}

	public synchronized AnalyticsFileProcessor getFileProcessor(String number) throws Throwable {
		AnalyticsFileProcessor processor = processors.get(number);
		if (processor == null) {
			processor = (AnalyticsFileProcessor)CLAZZ.getConstructor(String.class,String.class).newInstance(number,tag);
			processors.put(number, processor);
		}
		return processor;
	}

}
