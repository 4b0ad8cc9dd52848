package com.teamdev.jxbrowser.chromium;

import java.net.HttpCookie;

/**
 * Stand-in for a JxBrowser cookie: a java.net cookie.
 */
public class Cookie
{
	private final HttpCookie cookie;

	Cookie(HttpCookie cookie)
	{
		this.cookie = cookie;
	}

	HttpCookie getHttpCookie()
	{
		return cookie;
	}
}
