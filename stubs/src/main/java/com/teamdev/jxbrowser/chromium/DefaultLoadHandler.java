package com.teamdev.jxbrowser.chromium;

/**
 * Stand-in for the JxBrowser load handler. The stand-in browser loads through java.net, which
 * refuses bad certificates itself, so onCertificateError is not called.
 */
public class DefaultLoadHandler
{
	/**
	 * @return true to cancel loading the page
	 */
	public boolean onCertificateError(CertificateErrorParams params)
	{
		return true;
	}
}
