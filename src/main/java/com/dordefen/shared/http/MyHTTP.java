/*
 * Sends HTTP GET and POST requests, either by writing HTTP/1.0 request text straight to a plain or
 * TLS socket or, for POST, first through Apache HttpClient. The query already in the URL and the
 * entries of a caller's Map are URL-encoded and merged into one string, map entries first, which
 * becomes the GET query or the POST body. Socket responses are parsed through
 * BinaryHTTPInputStream: a 2xx response is buffered into an HTTPResult, a 3xx response is followed
 * through its Location header, and any other status throws. The settings encode_querystring and
 * max_redirects belong to the instance and affect only requests started after they are set.
 */
package com.dordefen.shared.http;

import com.dordefen.shared.util.BasicConstants;
import com.dordefen.shared.util.Debug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implementing BasicConstants lets the class use its constants, such as newline, without
 * qualification.
 */
public class MyHTTP implements BasicConstants
{
	/**
	 * Set only by the constructors; when true, getInputStream and request print the resolved
	 * address, the query pieces, the request text and the response.
	 */
	private final boolean debug;
	
	public void setEncodeQueryString (boolean on_off)
	{ encode_querystring = on_off; }
	
	/**
	 * When false, queryToDataString hands back the URL's query exactly as given, possibly null,
	 * instead of re-encoding it pair by pair.
	 */
	private boolean encode_querystring = true;
	
	public MyHTTP () 
	{
		this.debug = false;
	}
	public MyHTTP (boolean debug) 
	{
		this.debug = debug;
	}
	
	/**
	 * Returns the rest of the first line that starts with prefix; for example src "A: 1\nB: 2"
	 * with prefix "B: " gives "2". It returns null when no line matches, and also after logging
	 * any error.
	 */
	public String getLine (String src, String prefix)
	{
		try
		{
			BufferedReader br = new BufferedReader (new StringReader (src));
			String line;
			
			while ((line = br.readLine()) != null)
			{
				if (!line.startsWith (prefix))
				{ continue; }
				
				return line.substring (prefix.length());
			}
			
			return null;
		}
		catch (Throwable e) 
		{ Debug.debug (getClass().getName(),e); }
		
		return null;
	}
	
	/**
	 * Keeps only the lines after the first whitespace-only line, each followed by newline, which
	 * drops a leading header block. If there is no blank line the text comes back empty, while
	 * bytes and headers are carried over unchanged.
	 */
	public HTTPResult convertHTTPResultToHTML (HTTPResult value)
	{
		StringBuffer result = new StringBuffer();
		
		try
		{
			BufferedReader br = new BufferedReader (new StringReader (value.value));
			String line;
			
			boolean done = false;
			while ((line = br.readLine()) != null)
			{
				// still looking for header/body separator
				if (!done && (line.trim().length() == 0))
				{
					done = true; 
					continue;
				}
				
				if (done)
				{ result.append (line + newline); }
			}
		}
		catch (Throwable e) 
		{ Debug.debug (getClass().getName(), e); }
		
		return new HTTPResult (result.toString(), value.bytes, value.headers);
	}
	
	/**
	 * Joins entries as key=value pairs separated by '&', in keySet order, skipping empty keys and
	 * null, empty or "null" values. Keys must be Strings or the cast throws. A null map gives
	 * null, and a map with no usable entry gives "". For example {"q":"a b"} gives "q=a+b".
	 */
	private String mapToDataString (Map map)
	throws Exception
	{
		StringBuffer data = new StringBuffer();

		if (map == null)
			{ return null; }
		
		Vector keys = new Vector (map.keySet());
		for (int i=0; i<keys.size(); i++)
		{
			String key = (String) keys.get(i);
			String value = null;
			Object o = map.get(key);
			if (o != null) 
				{ value = o.toString(); }
			
			if ((value != null) && value.equals("null"))
				{ value = null; }
			
			if ((key.length() > 0) && (value != null) && (value.length() > 0))
			{
				if (data.length() > 0)
					{ data.append ("&"); }
				
				data.append (URLEncoder.encode (key,"UTF-8"));
				data.append ("=");
				data.append (URLEncoder.encode (value,"UTF-8"));
			}
		}
		
		return data.toString();
	}
	
	/** returns the query portion of a URL, in the format k1=v1&k2=v2....
	    Also *normalizes* the query, by making sure everything is
	    URL encoded. **/
	private String queryToDataString (String query)
	throws Exception
	{
		if (encode_querystring == false)
			{ return query; }

		StringBuffer data = new StringBuffer();
		
		if (query == null)
			{ return null; }
		
		// StringUtils.split drops empty tokens, so "a=1&&b=2" yields just two pairs.
		String[] splits = StringUtils.split (query,"&"); // key/value pairs

		for (int i=0; i<splits.length; i++)
		{
			String split = splits[i];
			
			String key = null;
			String value = null;
			
			// Splits at the first '=', so a value may itself contain '='. Pairs with no '=' or
			// with an empty key or value are dropped, and each part is encoded as it stands, so a
			// '%' in the input becomes "%25".
			int index = split.indexOf ('=');
			
			if (index >= 0)
			{
				key = split.substring (0,index);
				value = split.substring (index+1);
				
				if ((key.length() > 0) && (value.length() > 0))
				{
					if (data.length() > 0)
						{ data.append ("&"); }
					
					data.append (URLEncoder.encode (key,"UTF-8"));
					data.append ("=");
					data.append (URLEncoder.encode (value,"UTF-8"));
				}
			}
		}
		
		return data.toString();
	}
	
	/**
	 * Percent-encodes only the space, control characters 0–31 and 128–159, and leaves every other
	 * character, including '?', '#' and non-ASCII above 159, unchanged. A space (32) gives hex
	 * "20" and "%20"; a tab (9) gives "9", padded to "%09".
	 */
	private String encode_path (String s)
	{
		StringBuffer buffer = new StringBuffer();
		
		char[] chars = s.toCharArray();
		for (int i=0; i<chars.length; i++)
		{
			char c = chars[i];
			int value = c;
			
			if ((c == ' ') || (value <= 31) || ((value >= 128) && (value <= 159)))
			{
				buffer.append ('%');
				String hex = Integer.toHexString (value);
				if (hex.length() < 1) { buffer.append ('0'); }
				if (hex.length() < 2) { buffer.append ('0'); }
				buffer.append (hex);
			}
			else
				{ buffer.append (c); }
		}
		
		return buffer.toString();
	}
	
	/**
	 * Builds the URL that the merged query would produce, without sending anything. A '?' is
	 * always appended, so "/p" with no parameters becomes "/p?". Only protocol, host, port and
	 * path are kept from the original URL.
	 */
	protected URL getPhonyURL (URL url, Map map)
	throws Exception
	{
		String path = url.getPath();
		
		// get existing query, and make sure everything is UTF-8 encoded
		String query = url.getQuery();
		query = queryToDataString (query);

		// get query from the new HashMap
		String map_data = mapToDataString (map);
		
		// blend map backets and query into a single combined query
		String data;
		// Map data goes first: map "a=1" with query "b=2" gives "a=1&b=2", and if both are empty
		// or null the result is "".
		if (((query != null) && (query.length() >= 1)) ||
			((map_data != null) && (map_data.length() >= 1)))
		{
			if ((query != null) && (query.length() >= 1))
			{
				if ((map_data != null) && (map_data.length() >= 1))
					{ data = map_data + '&' + query; }
				else
					{ data = query; }
			}
			else
				{ data = map_data; }
		}
		else
			{ data = ""; }
		
		return new URL (url.getProtocol(),
							  url.getHost(),
							  url.getPort(),
							  path + '?' + data);
	}
	
	/**
	 * type true sends a GET and false a POST. The caller gets the socket's raw stream, with the
	 * status line and headers still unread, and closing that stream is the only way the socket
	 * gets closed. Any protocol other than http or https is rejected before a connection is made.
	 */
	protected InputStream getInputStream (boolean type, URL url, Map map, int timeout)
	throws Exception
	{
		String protocol = url.getProtocol();
		boolean https;
		if (protocol.equalsIgnoreCase ("http"))
			{ https = false; }
		else
			if (protocol.equalsIgnoreCase ("https"))
				{ https = true; }
			else
				{ throw new IOException ("unknown protocol: " + protocol); }
		
		int port = url.getPort();
		// getPort is -1 when the URL names no port, so the protocol default (80 or 443) is used.
		if (port < 0) port = url.getDefaultPort();
		String hostname = url.getHost();
		
		InetAddress addr = InetAddress.getByName (hostname);
		
		String path = url.getPath();
		
		// get existing query, and make sure everything is UTF-8 encoded
		String query = url.getQuery();
		query = queryToDataString (query);

		// get query from the new HashMap
		String map_data = mapToDataString (map);
		
		// blend map backets and query into a single combined query
		String data;
		if (((query != null) && (query.length() >= 1)) ||
			((map_data != null) && (map_data.length() >= 1)))
		{
			if ((query != null) && (query.length() >= 1))
			{
				if ((map_data != null) && (map_data.length() >= 1))
					{ data = map_data + '&' + query; }
				else
					{ data = query; }
			}
			else
				{ data = map_data; }
		}
		else
			{ data = ""; }
		
		if (debug)
		{
			Debug.debug ("use_https", https);
			System.out.println ("addr: '" + addr + "'");
			System.out.println ("map_data: '" + map_data + "'");
			System.out.println ("data: '" + data + "'");
			System.out.println ("query: '" + query + "'");
			System.out.println ("path: '" + path + "'");
			System.out.println ("port: '" + port + "'");
		}
		
		// grab input stream from the URL.
		Socket socket;
		if (https)
		{
			SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault ();
			// TLS is layered over an already connected plain socket, and autoClose true makes
			// closing the TLS socket close it too. The hostname is passed so that the "HTTPS"
			// endpoint identification check can match the server certificate against it during the
			// handshake.
			SSLSocket ssl_socket = (SSLSocket) factory.createSocket (new Socket (addr,port), hostname, port, true);
			SSLParameters params = ssl_socket.getSSLParameters ();
			params.setEndpointIdentificationAlgorithm ("HTTPS");
			ssl_socket.setSSLParameters (params);
			socket = ssl_socket;
		}
		else
			{ socket = new Socket (addr,port); }
		
		// The timeout is in milliseconds and applies to each blocking read, not to the connect
		// already done by the Socket constructor; zero or less leaves reads unbounded.
		if (timeout > 0) 
			socket.setSoTimeout (timeout);
		
		BufferedWriter wr = 
		new BufferedWriter (new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
		
		if (type == true)     // GET
		{
			if (path.length() < 1)
				path = "/";

			StringBuffer request = new StringBuffer();
			// Only the last path segment is trimmed: "/dir/file.txt " becomes "/dir/file.txt", and
			// spaces in earlier segments are kept for encode_path to turn into %20.
			int index = path.lastIndexOf ('/');
			if (index >= 0)
			{
				String left = path.substring (0,index+1);
				String right = path.substring (index+1);

				if (right.trim().equals (right) == false)
				{
					Debug.debug ("path trim before", path);
					
					path = left + right.trim();
					
					Debug.debug ("path trim after", path);
				}
			}
			
			path = encode_path (path);

			request.append ("GET " + path);
			if ((data != null) & (data.length() > 0))
				request.append ("?" + data);
			// HTTP/1.0 lets the server close the connection after the response, and request relies
			// on that close to know where the body ends.
			request.append (" HTTP/1.0\r\n");
			request.append ("Accept: */*\r\n");
			request.append ("User-Agent: custom\r\n");
			request.append ("Host: " + addr.getHostName() + "\r\n");
			request.append ("\r\n");

			if (debug)
			{
				Debug.debug ("request");
				Debug.debug (request.toString());
			}

			wr.write (request.toString());
			wr.flush();
		}
		else // POST
		{
			if (path.length() < 1)
				path = "/";
			wr.write ("POST " + encode_path (path) + " HTTP/1.0\r\n");
			wr.write ("Host: " + addr.getHostName() + "\r\n");
			// The length counts characters, not bytes. When data comes from URLEncoder it is
			// ASCII, so the count matches the UTF-8 bytes the writer sends.
			wr.write ("Content-Length: " + data.length() + "\r\n");
			wr.write ("Content-Type: " +
					  "application/x-www-form-urlencoded\r\n");
			wr.write ("\r\n");
			
			// Send data
			wr.write (data);
			wr.flush();
		}

		// Get response
		return socket.getInputStream();
	}
	
	/**
	 * A negative value removes the limit, and 0 makes the first redirect throw.
	 */
	private int max_redirects = 5;
	public void setMaxRedirects (int i)
	{ max_redirects = i; }

	/**
	 * Public entry points start here with a redirect count of 0.
	 */
	protected HTTPResult request (boolean type, URL url, Map map, int timeout)
	throws Exception 
	{ return (request (type,url,map,timeout,0)); }
	
	private HTTPResult request (boolean type, URL url, Map map, int timeout,
								int redirect_count)
	throws Exception
	{
		// open input stream
		InputStream is = getInputStream (type,url,map,timeout);

		// process the data we got
		return request (is,type,url,map,timeout,redirect_count);
	}
	
	protected HTTPResult request (InputStream is, boolean type, URL url, Map map, int timeout)
	throws Exception 
	{ return (request (is,type,url,map,timeout,0)); }

	/**
	 * Reads and checks the header, then buffers the whole response. For 2xx the raw header bytes
	 * go into baos first, so the text and bytes of the result both start with the headers, and
	 * convertHTTPResultToHTML can strip them.
	 */
	private HTTPResult request (InputStream is, boolean type, URL url, Map map, int timeout, int redirect_count)
	throws Exception
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		BinaryHTTPInputStream bin = new BinaryHTTPInputStream (is);
		is = bin;
		
		// read in the http header
		HTTPHeader headers = bin.readHeader();
		String response_code = headers.response_code;
		
		if ((response_code == null) || (response_code.length() != 3))
		{ is.close(); throw new IOException ("Strange HTTP headers: " + headers.header_text); }
		else
			if ((response_code != null) && (response_code.length() == 3) 
				&& (response_code.charAt(0) == '2'))
			{
				// response code is OK.
				baos.write (headers.getBytes());
			}
			else
				if ((response_code != null) && (response_code.length() == 3) 
					&& (response_code.charAt(0) == '3'))
			{
				Debug.debug ("redirect",headers.response);
				
				String location = (String) headers.getHeaders().get ("Location");
				
				Debug.debug ("location",location);
				is.close();
				
				// With the default of 5, calls with redirect_count 0 to 4 may follow a redirect,
				// and the sixth response in a chain, if it is also a redirect, throws. The limit
				// is checked before the Location header.
				if ((max_redirects >= 0) && (max_redirects <= redirect_count))
				{ 
					throw new RedirectException ("Exceeded redirect limit"); 
				}
				else
					if (location != null)
					{
						// A relative Location is resolved against the current URL. The same type
						// and map are reused, so a POST is repeated with the same body and a GET
						// merges the map into the new query again.
						URL new_url = new URL (url, location);
						Debug.debug ("new_url",new_url);

						return (request (type,new_url,map,timeout,redirect_count+1));
					}
					else
						{ throw new RedirectException ("Strange HTTP redirect: " + headers.header_text); }
			}
			else
				{ is.close(); throw new IOException ("HTTP response: " + headers.header_text); }

		// read in all of the remaining data
		byte[] buffer = new byte[1024];
		int count;
		// Reads until end of stream, which comes when the server closes the HTTP/1.0 connection or
		// a read times out with an exception.
		while ((count = is.read (buffer)) > 0)
			baos.write (buffer,0,count);
		is.close();
		
		baos.flush();
		byte[] bytes = baos.toByteArray();

		// extract the plain HTTP headers.
		String response = new String (bytes);

		if (response.length() < 1)
			{ throw new Exception ("HTTP: No response."); }
		
		if (debug)
			{ Debug.debug ("response",response); }
		
		// Re-parses the buffered text, which begins with the header bytes: the status line must
		// end in a newline at index 1 or later, and its second token must be a code starting with
		// '2'.
		int index = response.indexOf ('\n'); 
		if (index < 1)
		{ throw new Exception ("HTTP: No status line (1): " + response); }
		
		// figure out does the status line
		String status_line = response.substring (0,index).trim(); 
		if (debug)
			{ Debug.debug ("status_line",status_line); }
		
		String[] split = StringUtils.split (status_line,' ');
		if ((split == null) || (split.length < 2) || (split[0] == null))
		{ throw new Exception ("HTTP: No status line (2): " + status_line); }
		
		String status_code = split[1];
		if (debug)
			{ Debug.debug ("status_code",status_code); }
		
		if ((status_code == null) || (status_code.length() < 3))
		{ throw new Exception ("HTTP: Bad status code: " + status_code); }
		
		// check if response code is OK, even though we
		// already checked the "headers".
		if (status_code.charAt(0) != '2')
		{ throw new Exception ("HTTP: bad status code: " + status_line); }

		// return the binary and a text representation of the response.
		return (new HTTPResult (new String (bytes), bytes, headers));
	}
	
	public HTTPResult get (URL url)
	throws Exception
	{ return get (url,null,kDefaultTimeout); }

	public HTTPResult get (URL url, Map map)
	throws Exception
	{ return get (url,map,kDefaultTimeout); }

	/**
	 * Every request made through get goes through the redirect-following socket path.
	 */
	public HTTPResult get (URL url, Map map, int timeout)
	throws Exception
	{ return request (kTYPE_GET,url,map,timeout); }
	
	public InputStream openGet (URL url)
	throws Exception
	{ return openGet (url,null,kDefaultTimeout); }

	public InputStream openGet (URL url, Map map)
	throws Exception
	{ return openGet (url,map,kDefaultTimeout); }

	/**
	 * Returns the unparsed socket stream: no status check and no redirects, and the caller must
	 * close it.
	 */
	public InputStream openGet (URL url, Map map, int timeout)
	throws Exception
	{
		return getInputStream (kTYPE_GET,url,map,timeout);
	}

	protected final static boolean kTYPE_POST = false;
	protected final static boolean kTYPE_GET = true;
	
	/**
	 * Default timeout is 20000 ms, used by every overload without a timeout argument.
	 */
	private static final int kDefaultTimeout = 20000;

	public HTTPResult post (URL url)
	throws Exception
	{ return post (url,null); }

	public HTTPResult post (URL url, Map map)
	throws Exception
	{ return post (url,map,kDefaultTimeout); }
	
	/**
	 * Any exception from the HttpClient attempt leads to a second attempt over a raw socket, which
	 * may reach the server twice. post(url) passes a null map, so map.keySet() throws and that
	 * overload always ends up on the socket path. A non-2xx HttpClient response is returned as is,
	 * since no exception is thrown for it.
	 */
	public HTTPResult post (URL url, Map map, int timeout)
	throws Exception
	{
		// try the HttpClient post first, fall back to the raw socket request
		HTTPResult result = null;  
		try {
			result = appacheePost(url, map, timeout);
		} catch (Exception e) {
			result = request (kTYPE_POST,url,map,timeout); 
		}
		
		return result;
	}
	
	/**
	 * Sends the non-null, non-empty map values as a UTF-8 form body. Unlike mapToDataString, this
	 * sends a value whose text is "null" and accepts empty keys.
	 */
	public HTTPResult appacheePost(URL url, Map map, int timeout) throws Exception {
		        
		HttpClient client = new DefaultHttpClient();
		try {
        HttpPost post = new HttpPost(url.toURI());
        
        // add header
        post.setHeader("User-Agent", "Mozilla/5.0");

        List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();

        Set<String> keys = map.keySet();
        for (String  key: keys) {
       		Object value = map.get(key);
       		if (value != null && value.toString().length() > 0) {
       			Debug.debug(key + "  -  " + value.toString());
       			urlParameters.add(new BasicNameValuePair(key, value.toString()));       			
       		}
        }

        UrlEncodedFormEntity uec = new UrlEncodedFormEntity(urlParameters, "utf-8");
        post.setEntity(uec);
        
        HttpResponse response = client.execute(post);
 
        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
 
        // The leading " \n" is a whitespace-only line, so convertHTTPResultToHTML, which drops
        // text up to the first blank line, keeps the whole body. This text holds no headers.
        StringBuffer result = new StringBuffer(" \n");
        String line = "";
        String nl = "\n";
        
        // Reads with the platform default charset and rewrites every line ending as "\n".
        while ((line = rd.readLine()) != null) {
        	result.append(line).append(nl);
        }
        rd.close();
        
        Header[] headersList = response.getAllHeaders();
        Map headers = new HashMap();
        StringBuffer header_text = new StringBuffer(response.getStatusLine().toString()).append("\r\n");
        if(headersList != null && headersList.length > 0) {
        	for(Header h: headersList) {
        		// When a header name repeats, the map keeps only its last value, while header_text
        		// lists every occurrence.
        		headers.put(h.getName(), h.getValue());
        		header_text.append(h.getName()).append(": ").append(h.getValue()).append("\r\n");
        	}
        }
        
        header_text.append("\r\n");
        // The HTTPHeader is rebuilt from the status line and header pairs in the same "Name:
        // value" form, with the status code passed as a string such as "200".
        HTTPHeader header = new HTTPHeader(header_text.toString().getBytes(), headers, 
        		response.getStatusLine().getReasonPhrase(), "" + response.getStatusLine().getStatusCode());
        
		
		return new HTTPResult (result.toString(), result.toString().getBytes(), header); 
		} finally {
			// The shutdown runs whether the request succeeds or throws, releasing the client's
			// connections before this method returns or the fallback in post starts.
			client.getConnectionManager().shutdown();
		}
	}
}
