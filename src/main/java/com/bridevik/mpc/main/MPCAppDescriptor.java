/*
 * Supplies the platform with the all-in-one application's display name, identifier and message
 * bundle base name, each a fixed value.
 */
package com.bridevik.mpc.main;

import com.bridevik.platform.ApplicationDescriptor;

/**
 * Describes the all-in-one application.
 */
public class MPCAppDescriptor extends ApplicationDescriptor
{
	public static final String ID = "mpc";

	public String getName()
	{
		return "My Photo Creations";
	}

	public String getID()
	{
		return ID;
	}

	public String getBaseMessageBundleName()
	{
		return "messages_mpc";
	}
}
