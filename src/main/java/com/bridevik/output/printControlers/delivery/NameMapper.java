package com.bridevik.output.printControlers.delivery;

import java.io.File;

/**
 * Gives the name an order file is delivered under.
 */
public interface NameMapper {
	String getMappedName(File file);
}
