package com.dordefen.shared.http;

import com.dordefen.shared.util.Debug;

import java.awt.Component;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * The proxy the system settings name for a connection (none when direct), with the proxy
 * credentials of the system properties http.proxyUser / http.proxyPassword.
 */
public class ProxyManager {
	private static final ProxyManager instance = new ProxyManager();

	public static ProxyManager getInstance() {
		return instance;
	}

	/** The proxy for the URL, or for an FTP connection when given a bare host; null when direct. */
	public Proxy getProxy(String urlOrHost) {
		if (urlOrHost == null) return null;
		try {
			URI uri = new URI(urlOrHost.indexOf("://") > 0 ? urlOrHost : "ftp://" + urlOrHost);
			List<Proxy> proxies = ProxySelector.getDefault().select(uri);
			for (Proxy p : proxies)
				if (p.type() != Proxy.Type.DIRECT) return p;
		} catch (Exception e) {
			Debug.debug("ProxyManager.getProxy " + urlOrHost, e);
		}
		return null;
	}

	public String getProxyUser() {
		return System.getProperty("http.proxyUser");
	}

	public String getProxyPassword() {
		return System.getProperty("http.proxyPassword");
	}

	/** A connection to the URL through its proxy. */
	public URLConnection getConnection(Component parent, String url) throws IOException {
		Proxy proxy = getProxy(url);
		URL u = new URL(url);
		return proxy == null ? u.openConnection() : u.openConnection(proxy);
	}
}
