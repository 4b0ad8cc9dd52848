package com.bridevik.ui;

/**
 * A source of page backgrounds for a backgrounds browser.
 */
public interface BackgroundDAO
{
}
