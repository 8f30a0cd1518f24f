/*
 * Reads settings from config.properties on the class path, which is loaded once when the class is
 * initialised. A JVM system property with the same key takes precedence over the file. Values are
 * trimmed, and blank or absent ones yield the caller's default.
 */
package com.lorvetro.index;

import com.lorvetro.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置读取: 类路径上的 config.properties, 同名的 JVM 系统属性优先。
 * A missing or blank key gives the default.
 */
public final class Configurations {

	private static final Properties properties = new Properties();

	static {
		InputStream in = Configurations.class.getClassLoader().getResourceAsStream("config.properties");
		if (in != null) {
			try {
				properties.load(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private Configurations() {
	}

	/**
	 * 获取配置值, 系统属性优先
	 */
	private static String getProperty(String key) {
		// A blank system property still hides the file's value: with writer.merge.factor set to "
		// ", the lookup resolves to blank, so the default is returned even if the file holds a
		// number.
		String value = System.getProperty(key, properties.getProperty(key));
		return StringUtil.isBlank(value) ? null : value.trim();
	}

	public static int getIntProperty(String key, int defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	public static boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = getProperty(key);
		// Any text other than a case-insensitive "true" gives false, not the default.
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	/**
	 * 获取目录路径
	 */
	public static String getFileDirPathProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : value;
	}
}
