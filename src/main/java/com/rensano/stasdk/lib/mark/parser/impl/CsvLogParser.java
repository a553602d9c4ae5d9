package com.rensano.stasdk.lib.mark.parser.impl;

import java.util.HashMap;

/**
 * 默认为分割分析日志
 * 
 * 
 */
public class CsvLogParser extends SplitLogParser{

	/**
	 * 根据字段顺序解析数据
	 */
	@Override
	public String parse(Object object) {
		HashMap<Integer, Entry> map = collectEntry(object);
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<map.size();i++)
		{
			sb.append(map.get(i).getValue());
			sb.append("\u0001");
		}
		//删除最后一个分割符
		sb.deleteCharAt(sb.length()-1);
		sb.append("\n");
		return sb.toString();
	}
}
