package com.bridevik.framework.utils;

/**
 * A named part of a larger whole (e.g. a category of a gallery).
 */
public interface ComponentProvider
{
}
