/*
 * Builds an ordered map of annotated field values from an object, which subclasses join into one
 * log line. Fields carrying LogEvent are read by reflection across the whole class chain. Each
 * value is URL-encoded and stored under a position made from its annotation value plus the number
 * of fields already gathered from superclasses.
 */
package com.rensano.stasdk.lib.mark.parser.impl;

import com.rensano.stasdk.lib.mark.annotation.LogEvent;
import com.rensano.stasdk.lib.mark.parser.MarkParser;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 默认为分割分析日志
 * 
 * 
 */
public abstract class SplitLogParser implements MarkParser {

	/**
	 * 汇聚bean中键值对数据
	 */
	protected HashMap<Integer, Entry> collectEntry(Object object) {
		try {
			Class clazz = object.getClass();
			List<Class> clazzes = new ArrayList<Class>();
			// Walks from the runtime class up through its superclasses, stopping before Object so
			// that Object's fields are never read.
			while (clazz != null) {
				clazzes.add(clazz);
				clazz = clazz.getSuperclass();
				//过滤取object类时的情况
				if (clazz == Object.class) {
					clazz = null;
				}
			}
			// The list is reversed so the top superclass comes first and its fields take the
			// lowest positions.
			Collections.reverse(clazzes);
			HashMap<Integer, Entry> map = new HashMap<Integer, Entry>();
			for (Class clz : clazzes) {
				// Offset for this class is the number of entries already gathered from its
				// superclasses. Example: a superclass with annotated values 0 and 1 gives keys 0
				// and 1, and a subclass field with value 0 then gets key 2.
				int preCount = map.size();
				Field[] fields = clz.getDeclaredFields();
				for (int i = 0; fields != null && i < fields.length; i++) {
					Field field = fields[i];
					// Needed so that private fields can be read.
					field.setAccessible(true);
					if (field.isAnnotationPresent(LogEvent.class)) {
						Object obj = field.get(object);

						String key = field.getName();
						int sequence = preCount + field.getAnnotation(LogEvent.class).value();

						Entry entry = new Entry();
						entry.setKey(key);
						// A null value, or one equal to the string null or none, is written as
						// empty; the result is URL-encoded as UTF-8.
						entry.setValue(URLEncoder.encode(obj != null
								&& !obj.equals("null") && !obj.equals("none")  ? String.valueOf(obj) : "", "UTF-8"));
						// A repeated position replaces the earlier entry, so the map can hold
						// fewer entries than there are annotated fields.
						map.put(sequence, entry);
					}
				}
			}
			return map;
		} catch (Throwable e) {
			// Any reflection or encoding failure is printed, and the method then returns null.
			e.printStackTrace();
		}
		return null;
	}

	private boolean isPrimitiveType(Object obj) {
		// 默认为空类型的话为基本参数类型
		if (obj == null)
			return true;
		Class clazz = obj.getClass();
		if (clazz == String.class) {
			return true;
		}
		if (clazz == boolean.class || clazz == Boolean.class) {
			return true;
		}
		if (clazz == int.class || clazz == Integer.class) {
			return true;
		}
		if (clazz == long.class || clazz == Long.class) {
			return true;
		}
		if (clazz == char.class || clazz == Character.class) {
			return true;
		}
		if (clazz == short.class || clazz == Short.class) {
			return true;
		}
		if (clazz == double.class || clazz == Double.class) {
			return true;
		}
		if (clazz == float.class || clazz == Float.class) {
			return true;
		}
		return false;
	}

	/**
	 * Pair holding a field name and its encoded value.
	 */
	public static class Entry {
		private String key;
		private String value;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return "Entry [key=" + key + ", value=" + value + "]";
		}
	}
}
