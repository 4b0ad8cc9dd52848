package com.dordefen.shared.util;

/**
 * Constants shared by the text-building code.
 */
public interface BasicConstants {
	String newline = System.getProperty("line.separator");
}
