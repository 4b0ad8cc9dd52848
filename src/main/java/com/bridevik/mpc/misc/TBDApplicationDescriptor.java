package com.bridevik.mpc.misc;

import com.bridevik.platform.ApplicationDescriptor;

/**
 * Describes a product still to be done (TBDPlugIn); the plug-in names it.
 */
public abstract class TBDApplicationDescriptor extends ApplicationDescriptor
{
}
