package com.rensano.stasdk.lib.mark.parser;

/**
 * 把日志对象解析为一行文本
 */
public interface MarkParser {
	String parse(Object object);
}
