package com.bridevik.framework.utils;

import java.io.File;

/**
 * An item that stands for a file.
 */
public interface FileProvider
{
	public File getFile();
}
