package com.bridevik.framework.utils;

/**
 * An item that stands for a file.
 */
public interface FileProvider
{
}
