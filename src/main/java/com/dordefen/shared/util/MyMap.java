/*
 * Settings store that extends HashMap, where each typed getter reads the raw value and converts
 * it. Numeric getters go through getNumber, which accepts stored Numbers and numeric text; boolean
 * getters go through getBoolean; files and lists are rebuilt from text or other collections. A
 * null result from a conversion stands for unset, and the get(key, default) overloads replace it
 * with the default. Because the overloads differ only by the default's type, the compile-time type
 * of the default chooses the conversion.
 */
package com.dordefen.shared.util;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The value bag of the settings: a HashMap with typed getters that answer a default when a key is
 * unset. Numbers stored under another numeric type, or as text, are converted.
 */
public class MyMap extends HashMap<Object, Object> {
	/**
	 * Keeps the serialization ID fixed, so serialized maps stay readable when the class is
	 * recompiled.
	 */
	private static final long serialVersionUID = 1L;

	public MyMap() {
		super();
	}

	/**
	 * With a String argument this overload is chosen over HashMap.get(Object); it returns the raw
	 * stored value.
	 */
	public Object get(String key) {
		return super.get(key);
	}

	/**
	 * An Object default returns the stored value unconverted, while a String default selects the
	 * next overload, which turns the value into text.
	 */
	public Object get(String key, Object defaultValue) {
		Object result = super.get(key);
		return result == null ? defaultValue : result;
	}

	public String get(String key, String defaultValue) {
		Object result = super.get(key);
		return result == null ? defaultValue : result.toString();
	}

	/** An Integer, so that callers may both assign it to an int and call intValue() on it. */
	public Integer get(String key, int defaultValue) {
		// The stored number is truncated by intValue: "3.9" parses to the Double 3.9 and gives 3.
		Number n = getNumber(key);
		return Integer.valueOf(n == null ? defaultValue : n.intValue());
	}

	public Integer get(String key, Integer defaultValue) {
		Number n = getNumber(key);
		return n == null ? defaultValue : Integer.valueOf(n.intValue());
	}

	public Boolean get(String key, Boolean defaultValue) {
		Boolean b = getBoolean(key);
		return b == null ? defaultValue : b;
	}

	public long get(String key, long defaultValue) {
		Number n = getNumber(key);
		return n == null ? defaultValue : n.longValue();
	}

	public float get(String key, float defaultValue) {
		Number n = getNumber(key);
		return n == null ? defaultValue : n.floatValue();
	}

	public boolean get(String key, boolean defaultValue) {
		Boolean b = getBoolean(key);
		return b == null ? defaultValue : b.booleanValue();
	}

	public String getString(String key) {
		Object result = super.get(key);
		return result == null ? null : result.toString();
	}

	public String getString(String key, String defaultValue) {
		String result = getString(key);
		return result == null ? defaultValue : result;
	}

	/** A Number as stored, or text parsed as a number; null when unset or not a number. */
	public Number getNumber(String key) {
		// Values of any other type, e.g. a stored Boolean, fall through to null.
		Object o = super.get(key);
		if (o instanceof Number) return (Number) o;
		if (o instanceof String) {
			String s = ((String) o).trim();
			try {
				// Text containing '.', 'e' or 'E' parses as a Double, other text as a Long: " 42 "
				// gives 42L after trimming and "1e3" gives 1000.0, while "0x10" or "abc" throw and
				// give null.
				if (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0) return Double.valueOf(s);
				return Long.valueOf(s);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	public Number getNumber(String key, Number defaultValue) {
		Number n = getNumber(key);
		return n == null ? defaultValue : n;
	}

	public Integer getInteger(String key) {
		Object o = super.get(key);
		// An Integer is returned as stored; other numbers are narrowed by intValue, e.g. the Long
		// 5000000000 wraps to 705032704.
		if (o instanceof Integer) return (Integer) o;
		Number n = getNumber(key);
		return n == null ? null : Integer.valueOf(n.intValue());
	}

	public Integer getInteger(String key, Integer defaultValue) {
		Integer result = getInteger(key);
		return result == null ? defaultValue : result;
	}

	public Integer getInteger(String key, int defaultValue) {
		return getInteger(key, Integer.valueOf(defaultValue));
	}

	public Float getFloat(String key) {
		Object o = super.get(key);
		if (o instanceof Float) return (Float) o;
		Number n = getNumber(key);
		return n == null ? null : Float.valueOf(n.floatValue());
	}

	public Float getFloat(String key, Float defaultValue) {
		Float result = getFloat(key);
		return result == null ? defaultValue : result;
	}

	public Float getFloat(String key, float defaultValue) {
		return getFloat(key, Float.valueOf(defaultValue));
	}

	public Boolean getBoolean(String key) {
		Object o = super.get(key);
		if (o instanceof Boolean) return (Boolean) o;
		// Boolean.valueOf is true only for "true" in any case, so any other text such as "yes"
		// gives false rather than null, and the caller's default is not used.
		if (o instanceof String) return Boolean.valueOf(((String) o).trim());
		return null;
	}

	public Boolean getBoolean(String key, Boolean defaultValue) {
		Boolean result = getBoolean(key);
		return result == null ? defaultValue : result;
	}

	public Boolean getBoolean(String key, boolean defaultValue) {
		return getBoolean(key, Boolean.valueOf(defaultValue));
	}

	public File getFile(String key) {
		Object o = super.get(key);
		if (o instanceof File) return (File) o;
		if (o instanceof String) return new File((String) o);
		return null;
	}

	/** Any stored collection as a Vector (the form settings decode lists into). */
	public Vector getVector(String key) {
		Object o = super.get(key);
		// A stored Vector is returned as the same object, so changes to it show in the map; other
		// collections and arrays are copied into a new Vector.
		if (o instanceof Vector) return (Vector) o;
		if (o instanceof Collection) return new Vector((Collection) o);
		if (o instanceof Object[]) {
			Vector v = new Vector();
			for (Object e : (Object[]) o) v.add(e);
			return v;
		}
		return null;
	}

	public List getList(String key) {
		return getVector(key);
	}

	public void putList(String key, Collection list) {
		// Stores a Vector copy, so later changes to the caller's list do not reach the map; null
		// is stored as a null value, which the getters treat as unset.
		put(key, list == null ? null : new Vector(list));
	}

	public Map getMap(String key) {
		Object o = super.get(key);
		// A value that is not a Map gives null rather than a cast failure.
		return o instanceof Map ? (Map) o : null;
	}
}
