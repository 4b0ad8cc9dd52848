package com.teamdev.jxbrowser.chromium;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JxBrowser cookie storage: the cookies of the java.net cookie store the
 * stand-in browser loads pages with.
 */
public class CookieStorage
{
	private final CookieStore store;

	CookieStorage(CookieStore store)
	{
		this.store = store;
	}

	public List<Cookie> getAllCookies()
	{
		List<Cookie> result = new ArrayList<Cookie>();
		for (HttpCookie cookie : store.getCookies())
			result.add(new Cookie(cookie));
		return result;
	}

	public void delete(Cookie cookie)
	{
		store.remove(null, cookie.getHttpCookie());
	}
}
