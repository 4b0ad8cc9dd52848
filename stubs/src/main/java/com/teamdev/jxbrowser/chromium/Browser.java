package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.DisposeEvent;
import com.teamdev.jxbrowser.chromium.events.DisposeListener;
import com.teamdev.jxbrowser.chromium.events.RenderAdapter;

import java.awt.print.PrinterException;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

/**
 * Stand-in for the JxBrowser engine browser (a Chromium engine that is not available here): a
 * plain HTML 3.2 view on Swing's JEditorPane. It loads pages over java.net (cookies kept by a
 * java.net.CookieManager), follows links, keeps a history for going back, prints the page and
 * tells its dispose listeners when disposed. Scripts, popups and certificate dialogs are not
 * supported.
 */
public class Browser
{
	private final JEditorPane pane = new JEditorPane();
	private final LinkedList<String> history = new LinkedList<String>();
	private final List<DisposeListener> disposeListeners = new ArrayList<DisposeListener>();
	private final List<RenderAdapter> renderListeners = new ArrayList<RenderAdapter>();
	private final CookieStorage cookieStorage;
	private String url = null;
	private DefaultLoadHandler loadHandler = null;
	private PopupHandler popupHandler = null;

	public Browser()
	{
		synchronized (Browser.class)
		{
			if (!(CookieHandler.getDefault() instanceof CookieManager))
				CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		}
		cookieStorage = new CookieStorage(((CookieManager) CookieHandler.getDefault()).getCookieStore());
		pane.setEditable(false);
		pane.setContentType("text/html");
		pane.addHyperlinkListener(new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null)
					loadURL(e.getURL().toString());
			}
		});
	}

	/** The view the page is shown in (for BrowserView). */
	public JEditorPane getComponent()
	{
		return pane;
	}

	public void loadURL(String newURL)
	{
		if (url != null)
			history.push(url);
		show(newURL);
	}

	private void show(String newURL)
	{
		url = newURL;
		try
		{
			pane.getDocument().putProperty(Document.StreamDescriptionProperty, null);
			pane.setPage(new URL(newURL));
		}
		catch (IOException e)
		{
			pane.setContentType("text/html");
			pane.setText("<html><head><title>Page not available</title></head><body><h2>Page not available</h2><p>" + newURL
					+ "</p><p>" + e + "</p></body></html>");
		}
	}

	public String getURL()
	{
		return url;
	}

	/** The page's title, else its address. */
	public String getTitle()
	{
		Object title = pane.getDocument().getProperty(Document.TitleProperty);
		return title != null ? title.toString() : url;
	}

	public String getHTML()
	{
		return pane.getText();
	}

	public void reload()
	{
		if (url != null)
			show(url);
	}

	public void goBack()
	{
		if (!history.isEmpty())
			show(history.pop());
	}

	/** Page loading cannot be stopped part way here; the page being loaded still shows. */
	public void stop()
	{
	}

	public void print() throws PrinterException
	{
		pane.print();
	}

	public void dispose()
	{
		for (DisposeListener listener : new ArrayList<DisposeListener>(disposeListeners))
			listener.onDisposed(new DisposeEvent(this));
		disposeListeners.clear();
	}

	public void addDisposeListener(DisposeListener listener)
	{
		disposeListeners.add(listener);
	}

	/** Render processes do not exist here, so render listeners are kept but never called. */
	public void addRenderListener(RenderAdapter listener)
	{
		renderListeners.add(listener);
	}

	public void setLoadHandler(DefaultLoadHandler handler)
	{
		loadHandler = handler;
	}

	public void setPopupHandler(PopupHandler handler)
	{
		popupHandler = handler;
	}

	public CookieStorage getCookieStorage()
	{
		return cookieStorage;
	}
}
