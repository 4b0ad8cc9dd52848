package com.bridevik.browser;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A web page view. Listeners hear "Loading" (Boolean) while a page loads and "browserdisposed"
 * when the view is disposed.
 */
@SuppressWarnings("serial")
public abstract class Browser extends JPanel
{
	/** False once the embedded browser is found unusable (e.g. offline); pages then open outside. */
	private static boolean hasBrowser = true;
	private boolean browserHadExceptions = false;
	protected String m_strInitLoadedTitle = "";

	/**
	 * A page view asks for a window-sized area, also before its page is loaded (which happens on
	 * the first painting).
	 */
	public Browser()
	{
		setPreferredSize(new Dimension(800, 600));
	}

	public static boolean isHasBrowser()
	{
		return hasBrowser;
	}

	public static void setHasBrowser(boolean has)
	{
		hasBrowser = has;
	}

	public boolean isBrowserHadExceptions()
	{
		return browserHadExceptions;
	}

	public void setBrowserHadExceptions(boolean hadExceptions)
	{
		browserHadExceptions = hadExceptions;
	}

	public abstract void load(String url);

	public abstract void back();

	public abstract void refresh();

	public abstract void dispose();

	public abstract void deleteCookies();

	public abstract String getContent();

	public abstract String getViewPageSource();

	public abstract void handlePrint();

	/**
	 * Logs the user out of the site shown: its cookies go, and the page is loaded again.
	 */
	public void logOut()
	{
		deleteCookies();
		refresh();
	}

	/**
	 * @return the title of the first page loaded
	 */
	public String getInitPageTitle()
	{
		return m_strInitLoadedTitle;
	}
}
