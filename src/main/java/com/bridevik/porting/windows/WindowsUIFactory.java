package com.bridevik.porting.windows;

import com.bridevik.porting.UIFactory;

/**
 * The renderers of every platform but the Mac; the standard ones.
 */
public class WindowsUIFactory extends UIFactory
{
}
