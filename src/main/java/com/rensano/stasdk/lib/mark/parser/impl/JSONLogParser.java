/*
 * Serializes the given object to a JSON string with fastjson, one call per record.
 */
package com.rensano.stasdk.lib.mark.parser.impl;

import com.alibaba.fastjson.JSONObject;
import com.rensano.stasdk.lib.mark.parser.MarkParser;

public class JSONLogParser implements MarkParser {
	@Override
	public String parse(Object object) {
		return JSONObject.toJSONString(object);
	}

}
