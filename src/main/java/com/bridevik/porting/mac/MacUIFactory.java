package com.bridevik.porting.mac;

import com.bridevik.porting.UIFactory;

/**
 * The renderers of the Mac; the standard ones.
 */
public class MacUIFactory extends UIFactory
{
}
