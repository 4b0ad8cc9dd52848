package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.NetError;

/**
 * Stand-in for the JxBrowser certificate error details.
 */
public class CertificateErrorParams
{
	private final Certificate certificate;
	private final NetError error;

	public CertificateErrorParams(Certificate certificate, NetError error)
	{
		this.certificate = certificate;
		this.error = error;
	}

	public Certificate getCertificate()
	{
		return certificate;
	}

	public NetError getCertificateError()
	{
		return error;
	}
}
