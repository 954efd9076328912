package com.obroria.hurly.core.util;

public interface ConfigParser {
	/**
	 * if the config text was parsed correctly returns true, otherwise false
	 */
	boolean parse(String text);
}
