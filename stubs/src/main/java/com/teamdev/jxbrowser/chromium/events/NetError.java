package com.teamdev.jxbrowser.chromium.events;

/**
 * Stand-in for the JxBrowser network errors (the certificate ones).
 */
public enum NetError
{
	CERT_COMMON_NAME_INVALID, CERT_DATE_INVALID, CERT_AUTHORITY_INVALID, CERT_INVALID
}
