package com.bridevik.utils.LicenseKey;

import java.io.File;

/**
 * The file that lets a key run a while without online verification: KEY, job_channel_id and
 * last_validity_date.
 */
@SuppressWarnings("serial")
public class OverrideLicenseKeyData extends LicenseKeyData
{
	public OverrideLicenseKeyData(File file)
	{
		super(file);
	}
}
