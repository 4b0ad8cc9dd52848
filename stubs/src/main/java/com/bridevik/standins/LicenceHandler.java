package com.bridevik.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the licence server (activation, verification, deactivation and usage count of
 * licence keys): it refuses every request. The reply names the action asked for, the key, and
 * RESPONSE=REFUSED.
 */
public class LicenceHandler implements HttpHandler
{
	public static final String[] kScripts = { "ActivateSoftwareKey.asp", "VerifySoftwareKey.asp", "DeactivateSoftwareKey.asp",
			"CountUsageSoftwareKey64.asp" };

	public void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> parameters = StandInServers.getParameters(exchange);
		String path = exchange.getRequestURI().getPath();
		String action = parameters.containsKey("action") ? parameters.get("action") : path.substring(path.lastIndexOf('/') + 1).replace(".asp", "");
		StandInServers.replyText(exchange, "ACTION=" + action + "\nRESPONSE=REFUSED\nKEY=" + (parameters.containsKey("key") ? parameters.get("key") : "")
				+ "\nREASON=This licence server accepts no keys.\n");
	}
}
