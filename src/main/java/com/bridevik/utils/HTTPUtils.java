/*
 * Builds and sends HTTP requests to a transaction server and to other hosts, and cleans strings
 * for file names, HTML, queries and scripts. Most request methods put their parameters in a
 * Hashtable and call doTransaction, which prefixes the script with StaticPrefs' base URL, or call
 * doHTTP directly with a full URL. doHTTP folds any query string into the map, adds net metadata,
 * retries, and hands each attempt to doHTTPSingle. doHTTPSingle posts to ".asp" URLs, uses GET for
 * all others, and accepts only replies that start with the required prefix, returning what follows
 * it. Every instance shares a static request counter; each instance also keeps a flag that limits
 * connectedToInternet's console output to its first call.
 */
package com.bridevik.utils;

import com.dordefen.shared.http.HTTPResult;
import com.dordefen.shared.http.MyHTTP;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyDateFormat;
import com.bridevik.framework.utils.PrivateLabelManager;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

public class HTTPUtils implements BridevikConstants
{
	protected final Object lock = new Object();
	
	/**
	 * Lowercase ASCII letters; makeFilenameWebSafe turns any character missing from these, digits
	 * and "_-. " into a space.
	 */
	private final String letters = "abcdefghijklmnopqrstuvwxyz".toLowerCase();
	private final String digits = "0123456789".toLowerCase();
	
	/**
	 * Cleared by the first connectedToInternet call, so only that call prints its findings.
	 */
	private boolean first_inet_address_check = true;
	
	/**
	 * Used by doHTTPSingle whenever a timeout below 1 is passed, which is what every -1 overload
	 * does.
	 */
	private final int kDefaultTimeout = 15000;
	
	public String resolveJobToHost(String job_id)
	{
		// A reply counts only if it starts with this prefix; the caller gets the text after it, or
		// null.
		String required_reply_prefix = "RESULT=";
		// The raw job_id goes into the script's query string; doHTTP later splits that back into a
		// decoded parameter map.
		String script = "ResolveJobToHost.asp?job_id="+job_id;
		
		return doTransaction(script,required_reply_prefix,null);
	}
	
	/**
	 * The job's host from the resolver script at url (a full URL), or from the transaction server
	 * when no url is given.
	 */
	public String resolveJobToHost(String url, String job_id)
	{
		if (url == null || url.length() == 0) return resolveJobToHost(job_id);
		// Adds job_id with "?" or "&" depending on whether url already has a query, e.g.
		// "h/r.asp?a=1" becomes "h/r.asp?a=1&job_id=7".
		return doHTTP(url + (url.indexOf('?') < 0 ? "?" : "&") + "job_id=" + job_id, "RESULT=", null);
	}

	public boolean sendJobMetadata(Map metadata)
	{
		String required_reply_prefix = "RESULT=";
		String script = "JobMetadata.asp";
		
		String result = doTransaction(script,metadata,required_reply_prefix,null);
		
		System.out.println("result: "+result);
		
		// Non-null only when the server answered with the RESULT= prefix on one of the attempts.
		return result != null;
	}	
		
	public final void updateSoftwareID()
	{
		// Runs on its own thread so the caller does not wait; the reply is discarded.
		Debug.newThread(new Runnable()
		{
			public final void run()
			{			
				doTransaction("UpdateSoftwareID.asp","RESULT=",null);
			}
		}).start();
	}
	
	/** A new job ID from the script at url (a full URL), or from the transaction server when no url is given. */
	public final String getJobID(String url,Number fJobTypeID,Number product_id,StringPointer result_ptr)
	{
		// With no url this falls back to the transaction server's GetJobID.asp.
		if (url == null || url.length() == 0) return getJobID(fJobTypeID, product_id, result_ptr);
		Map map = new Hashtable();
		if(fJobTypeID != null)map.put("JobTypeID",fJobTypeID);
		if(product_id != null) map.put("product_id",product_id);
		return doHTTP(url,map,"RESULT=",result_ptr);
	}

	/**
	 * Blocks through up to three attempts; on success result_ptr holds the trimmed whole reply,
	 * including the prefix.
	 */
	public final String getJobID(Number fJobTypeID,Number product_id,StringPointer result_ptr)
	{
		// blocking
		
		String script = "GetJobID.asp";
		
		Map map = new Hashtable();
		
		if(fJobTypeID != null)map.put("JobTypeID",fJobTypeID);
		if(product_id != null) map.put("product_id",product_id);
		
		String result = doTransaction(script,map,"RESULT=",result_ptr);
		Debug.debug("result",result);
		Debug.debug("result_ptr",result_ptr == null ? "null" : result_ptr.value);
		
		return result;
	}
	
	
	public final String registerUsage(String userID, Number appID, Number version, Number partnerID,
					String partnerName, String action, String actionInfo,
					StringPointer result_ptr)
	{
		String script = "RegisterUsage.asp";
		
		Map map = new Hashtable();
		// These four values must be non-null, because a Hashtable rejects null values with a
		// NullPointerException.
		map.put("applicationID",appID);
		map.put("userID",userID);
		map.put("version",version);
		map.put("partnerID",partnerID);
		
		if(partnerName != null) map.put("partnerName",partnerName);
		if(action != null) map.put("action",action);
		if(actionInfo != null) map.put("actionInfo",actionInfo);
		
		// With "YES" as prefix, a plain "YES" reply returns "", which is non-null and therefore
		// success.
		String result = doTransaction(script,map,"YES",result_ptr);
		
		return result;
	}
	
	public final  String getSoftwareUpdateURL(Number appID,Number partnerID,Number version,StringPointer result_ptr)
	{
		// blocking
		
		String script = "CheckForUpdates.asp";
		
		Map map = new Hashtable();
		
		map.put("applicationID",appID);
		map.put("partnerID",partnerID);
		map.put("versionNumber",version);
		
		String result = doTransaction(script,map,"RESULT=",result_ptr);
		
		Debug.debug("result",result);
		Debug.debug("result_ptr",result_ptr == null ? "null" : result_ptr.value);

		return result;
	}
	
	/**
	 * Asks the private label's verification script whether the reference ID is known; it answers
	 * RESULT=YES for a known one.
	 */
	public final boolean verifyRefrenceID(String refrenceID)
	{
		String url = PrivateLabelManager.getUserIdentificationVerificationURL();
		// No verification URL configured means the ID is treated as unknown without any request.
		if(url == null)return false;
		
		Map map = new Hashtable();
		map.put("refrence_id",refrenceID);
		
		String result = doHTTP(url,map,"RESULT=",null);
		
		// The reply text after RESULT= is trimmed and compared ignoring case.
		return result != null && result.trim().equalsIgnoreCase("YES");
	}
	
	/**
	 * Sends a licence key action (activate, verify, deactivate, count usage) to the licence
	 * server and returns its whole reply (NAME=VALUE lines), or null when it does not answer.
	 */
	public final String handleSoftwareKey(String baseURL, Number job_channel_id, String job_id, String[] userInfo, String key,
					String macAddress, String action_prefix, StringPointer result_ptr, boolean debugPrinting)
	{
		Map map = new Hashtable();
		map.put("action",action_prefix);
		// Missing values become 0 or "" because a Hashtable cannot hold nulls.
		map.put("job_channel_id",job_channel_id == null ? new Integer(0) : job_channel_id);
		map.put("key",key == null ? "" : key);
		map.put("mac_address",macAddress == null ? "" : macAddress);
		if(job_id != null) map.put("job_id",job_id);
		// Each non-null entry is sent as user_info_<index>, so null entries leave gaps in the
		// numbering.
		for(int i = 0; userInfo != null && i < userInfo.length; i++)
		{
			if(userInfo[i] != null) map.put("user_info_"+i,userInfo[i]);
		}
		if(debugPrinting) Debug.debug("handleSoftwareKey "+baseURL,map);
		
		// An empty prefix matches every reply, so result_ptr receives the whole trimmed reply;
		// with a null result_ptr this method returns null even after a successful request.
		doHTTP(baseURL,map,"",result_ptr);
		
		return result_ptr == null ? null : result_ptr.value;
	}
	
	/**
	 * @return the price of the quantity of the product as the pricing script formats it, or null
	 *         when the product has no price
	 */
	public final String getProductPrice(Number productID, int quantity)
	{
		Map map = new Hashtable();
		map.put("product_id",productID);
		map.put("quantity",new Integer(quantity));
		
		return doTransaction("GetProductPrice.asp",map,"RESULT=",null);
	}
	
	/**
	 * @return the host (name[:port]) of the book sharing server, or null
	 */
	public final String getNewBookSharingHost(StringPointer result_ptr)
	{
		return doTransaction("GetBookSharingHost.asp","RESULT=",result_ptr);
	}
	
	/**
	 * Reserves a new book ID on the sharing server.
	 */
	public final String CreateBookIdOnly(String host,StringPointer result_ptr)
	{
		return doHTTP(URLAppend("http://"+host,"transaction/BookShareCreateID.php"),"RESULT=",result_ptr);
	}
	
	/**
	 * @return the hash under which the sharing server shows the book of the ID
	 */
	public final String getBookHashFromID(String host,String id,StringPointer result_ptr)
	{
		return doHTTP(URLAppend("http://"+host,"transaction/BookShareGetHash.php?book_id="+id),"RESULT=",result_ptr);
	}
	
	public final boolean hasShoppingCartOpened(String fJob_ID)
	{
		// blocking
		
		String request = "HasShoppingCartOpened.asp?jobid="+fJob_ID;
		
		System.out.println("hasShoppingCartOpened request: "+request);
		
		// The reply must begin with "YES"; anything else, or no reply, yields false.
		String result = doTransaction(request,"YES",null);
      
		return result != null;
	}
	
	
	
	public final String doTransaction(String script,String required_reply_prefix,StringPointer result_ptr)
	{
		return doTransaction(script,null,required_reply_prefix,result_ptr);
	}
	
	
	
	public final String doTransaction(String script,Map map,String required_reply_prefix,StringPointer result_ptr)
	{
		// The script is appended to the base with no separator, so the base must already end with
		// one.
		String base = StaticPrefs.getTransactionBaseURL();
		if(base == null)
		{
			Debug.debug("No TransactionBaseURL");
			Debug.dumpStack();
			return null;
		}
		
		String url_string = base+script;
	
		return doHTTP(url_string,map,required_reply_prefix,result_ptr);
	}
	
	
	
	/**
	 * Example: " my file.v1.txt!" becomes "my file.v1.txt" after replacement and trim, then "my
	 * file_v1.txt", then "my_file_v1.txt". A null text throws.
	 */
	public final String makeFilenameWebSafe(String text)
	{
		String safe_chars = "_-. ";
		
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			
			// Non-ASCII letters fail all three lookups and become spaces too.
			if(letters.indexOf(Character.toLowerCase(c)) < 0 &&
			   digits.indexOf(Character.toLowerCase(c)) < 0 &&
			   safe_chars.indexOf(Character.toLowerCase(c)) < 0)c = ' ';
			
			result.append(c);
		}
		
		String cleaned = result.toString().trim();
		
		int left = cleaned.indexOf('.');
		int right = cleaned.lastIndexOf('.');
		
		// Every dot except the last becomes an underscore, keeping a single extension dot.
		while(left >= 0 && left != right)
		{
			cleaned = cleaned.substring(0,left)+'_'+cleaned.substring(left+1);
			
			left = cleaned.indexOf('.');
			right = cleaned.lastIndexOf('.');
		}
		
		int index;
		while((index = cleaned.indexOf(' ')) >= 0)
		{
			cleaned = cleaned.substring(0,index)+'_'+cleaned.substring(index+1);
		}
		
		return cleaned;
	}
	
	
	/**
	 * Drops each character found in chars_to_strip, which must not be null, and replaces the rest
	 * through chars_to_map; the result is trimmed.
	 */
	public final String makeStringWebSafe(String s,String chars_to_strip,Map chars_to_map)
	{
		if(s == null)return null;
		
		StringBuffer result = new StringBuffer();
		
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			
			if(chars_to_strip.indexOf(c) < 0)
			{
				Object mapping;
				
				if(chars_to_map != null &&
				   (mapping = chars_to_map.get(""+c)) != null)
				{
					result.append(mapping);
				}
				else
				{
					result.append(c);
				}
			}
		}
		
		return result.toString().trim();
	}
	
	
	
	/**
	 * Example with conservative false: a"b/c then a newline then d becomes a""bc<br>d; with
	 * conservative true the quote is also removed.
	 */
	public final String makeStringWebSafe(String s,boolean conservative)
	{
		if(s == null)return null;
		
		Map chars_to_map = new Hashtable();
		
		String chars_to_strip = "/=:;\r";

		if(conservative)
		{
			chars_to_strip += "\"";
			chars_to_strip += "#'&";
		}
		else
		{
			chars_to_map.put("\"","\"\"");
		}
		
		chars_to_map.put(System.getProperty("line.separator"),"<br>");

		chars_to_map.put("\n","<br>");
				
		return makeStringWebSafe(s,chars_to_strip,chars_to_map);
	}
	
	public final String makeStringWebSafe_CoverInfo(String s)
	{
		if(s == null)return null;
				
		Map chars_to_map = new Hashtable();
		
		String chars_to_strip = "";
		
		chars_to_map.put("\"","\"\"");
		// Mapping "\r" to "" removes it just as stripping would, while quotes are doubled and
		// newlines become <br>.
		chars_to_map.put("\r","");
		chars_to_map.put(System.getProperty("line.separator"),"<br>");
		chars_to_map.put("\n","<br>");
		
		s = makeStringWebSafe(s,chars_to_strip,chars_to_map);
		
		return s;
	}

	
	public final String txtStringToHTMLString(String s)
	{
		if(s == null)return null;
		
		Map chars_to_map = new Hashtable();		
		String chars_to_strip = "";
		
		chars_to_map.put(System.getProperty("line.separator"),"<br>");
		chars_to_map.put("\n","<br>");
		
		s = makeStringWebSafe(s,chars_to_strip,chars_to_map);
		return s;
	}		

	
	public final String makeStringQueryStringSafe(String s)
	{
		if(s == null)return null;
		
		Map chars_to_map = new Hashtable();
		
		String chars_to_strip = "?=";
		
		s = makeStringWebSafe(s,chars_to_strip,chars_to_map);
		
		return s;
	}
	
	public final String makeStringDBSafe(String s)
	{
		if(s == null)return null;
		
		Map chars_to_map = new Hashtable();
		
		String chars_to_strip = "";
		
		chars_to_map.put("\"","\"\"");
		
		s = makeStringWebSafe(s,chars_to_strip,chars_to_map);
		
		return s;
	}
	


	public final String urlEncodeString(String s)
	{
		if(s == null)return null;
				
		try
		{
			return URLEncoder.encode(s,"UTF-8");
		}
		catch(UnsupportedEncodingException ex)
		{
		}
		
		return null;
	}
	
	/**
	 * Order matters: newlines become <br> and quotes are doubled before URL encoding, so those
	 * results are encoded as well.
	 */
	public final String prepStringForScript(String s)
	{
		s = txtStringToHTMLString(s);		
		s = makeStringDBSafe(s);
		s = urlEncodeString(s);
		
		// Cuts the result to 255 characters; a '%' at one of the last two positions starts an
		// incomplete %XX escape, so the text is cut just before it.
		if(s != null && s.length() > 255)
		{
			s = s.substring(0,255);
			int pct = s.lastIndexOf('%');
			if(pct > s.length() - 3)s = s.substring(0,pct);
		}
		
		return s;
	}
	
	
	
	/**
	 * Everything from the first '?' on is dropped; a url without one is returned unchanged, and a
	 * null url throws.
	 */
	public final String stripQueryString(String url)
	{
		int index = url.indexOf("?");
		if(index >= 0)
		{
			return url.substring(0,index);
		}
		
		return url;
	}
	
	public final Map getQueryStringAsMap(String url)
	{
		return getQueryStringAsMap(new Hashtable(),url);
	}
	
	/**
	 * Adds the query's parameters to map, or to a new Hashtable when map is null, so a caller's
	 * map is changed in place.
	 */
	public final Map getQueryStringAsMap(Map map,String url)
	{
		if(map == null)map = new Hashtable();
		
		int index = url.indexOf("?");
		if(index >= 0)
		{
			String params = url.substring(index + 1);
			url = url.substring(0,index);
			
			// StringUtils.split skips empty pieces, so "a=1&&b=2" gives two parameters.
			String[] param_split = StringUtils.split(params,"&");
			if(param_split != null)
			{
				for (int i = 0; i < param_split.length; i++)
				{
					String param = param_split[i];

					index = param.indexOf("=");
					// A parameter without '=' is skipped; with duplicate keys the later value
					// wins.
					if(index < 0)
					{
						System.out.println("skipping param: '"+param+"'");
						continue;
					}

					String key = param.substring(0,index);
					String value_raw = param.substring(index + 1);

					// Only values are decoded; keys are stored as written, and '+' in a value
					// becomes a space.
					String value = url_decode(value_raw);

					System.out.println("key: '"+key+"', value: '"+value+"', value_raw: '"+value_raw+"'");
					
					map.put(key,value);
				}
			}
		}
		
		return map;
	}
	
	private String url_decode(String s)
	{
		try
		{
			s = URLDecoder.decode(s,"UTF-8");
		}
		catch(UnsupportedEncodingException ex)
		{
			Debug.debug(HTTPUtils.class,ex);

			// Falls back to the platform-default decoding only if UTF-8 is reported unsupported.
			s = URLDecoder.decode(s);
		}
		
		return s;
	}
	
	private String url_encode(String s)
	{
		try
		{
			s = URLEncoder.encode(s,"UTF-8");
		}
		catch(UnsupportedEncodingException ex)
		{
			Debug.debug(HTTPUtils.class,ex);

			s = URLEncoder.encode(s);
		}
		
		return s;
	}
	
	/**
	 * Example: {b=2, a="x y"} gives "?a=x+y&b=2&". A null or empty map gives "?". Keys are sorted,
	 * so they must be mutually comparable.
	 */
	public final String getMapAsQueryString(Map map)
	{
		StringBuffer result = new StringBuffer();
		
		result.append("?");
		
		if(map != null)
		{
			Vector keys = new Vector(map.keySet());
			Collections.sort(keys);
			
			for (int i = 0; i < keys.size(); i++)
			{
				Object key = keys.get(i);
				Object value = map.get(key);
				
				String process_key = url_encode(key.toString());
				String process_value = url_encode(value.toString());
				
				result.append(process_key+"="+process_value+"&");
			}
		}
		
		return result.toString();
	}
	
	
	
	/**
	 * Without an address other than loopback, no request is made.
	 */
	public final boolean CheckConnection()
	{
		if(!hasIPAddress())return false;

		String result = doTransaction("CheckConnection.asp","YES",null);

		return result != null;
	}

	
	
	public final String getApparentIPAddress()
	{
		try
		{
			return InetAddress.getLocalHost().getHostAddress();
		}
		catch(java.lang.Throwable ex)
		{
			Debug.debug("Misc getApparentIPAddress",ex);
		}
		
		return null;
	}
	
	public final String getActualIPAddress()
	{
		return null;
	}
	
	
	
	private final boolean hasIPAddress()
	{
		try
		{
			String ip_address = InetAddress.getLocalHost().getHostAddress(); 
			
			boolean result = !ip_address.equals("127.0.0.1");
			
			Debug.debug("has ip address",result);
			
			return result;
		}
		catch(Throwable ex)
		{
			Debug.debug(ex);
		}
		
		return false;
	}
	
	
	public final boolean connectedToInternet()
	{
		try
		{
			// The address is looked up twice, once for printing and once for the test.
			if(first_inet_address_check)System.out.println("InetAddress.getLocalHost().getHostAddress(): "+InetAddress.getLocalHost().getHostAddress());
			
			boolean isIt = InetAddress.getLocalHost().getHostAddress().equals("127.0.0.1");
			if(isIt)
			{
				if(first_inet_address_check)System.out.println("not connected to internet");
				first_inet_address_check = false;
				return false;
			}
			else
			{
				if(first_inet_address_check)System.out.println("connected to internet");
				first_inet_address_check = false;
				return true;
			}
		}
		catch(java.lang.Throwable ex)
		{
			Debug.debug("Misc connectedToInternet",ex);
		}
		
		return false;
	}
	
	
	
	/**
	 * Uses three attempts with a 350 ms pause between them and no prefix check.
	 */
	public final String doHTTP(URL url)
	{
		return doHTTP(url.toString(),(Map)null);
	}

	
	public final String getHTTP(URL url)
	{
		StringPointer result_ptr = new StringPointer();
		// With no prefix, a successful reply is copied whole, text and bytes, into result_ptr.
		if(null == doHTTP(url.toString(),null,result_ptr))return null;
		
		return result_ptr.value;
	}
	
	public final byte[] getHTTPBytes(URL url)
	{
		return getHTTPBytes(url.toString());
	}
	
	public final byte[] getHTTPBytes(String url)
	{
		StringPointer result_ptr = new StringPointer();
		if(null == doHTTP(url,null,result_ptr))return null;
		
		return result_ptr.bytes;
	}
	
	
	public final String doHTTP(String url)
	{
		return doHTTP(url,(Map)null);
	}

	public final String doHTTP(String url,Map map)
	{
		return doHTTP(url,map,-1);
	}

	public final String doHTTP(String url,int timeout)
	{
		return doHTTP(url,null,timeout);
	}

	public final String doHTTP(String url,Map map,int timeout)
	{
		return doHTTP(url,map,timeout,null,null,3,350);
	}
	
	public final String doHTTP(String url,String required_reply_prefix,StringPointer result_ptr)
	{
		return doHTTP(url,null,-1,required_reply_prefix,result_ptr,-1,-1);
	}

	public final String doHTTP(String url,Map map,String required_reply_prefix,StringPointer result_ptr)
	{
		return doHTTP(url,map,-1,required_reply_prefix,result_ptr,-1,-1);
	}
	

	/**
	 * A query string in url is merged into map and removed from url before sending. Requests to
	 * RequestActualIPAddress.asp skip the net metadata. Fewer than 1 retries means 3. A reply
	 * without the required prefix counts as a failure and is retried like an exception.
	 */
	public final String doHTTP(String url,Map map,int timeout,String required_reply_prefix,StringPointer result_ptr,long retries,long retry_delay)
	{
		// check for map as query string
		if(url.indexOf("?") >= 0)
		{
			map = getQueryStringAsMap(map,url);
			url = stripQueryString(url);
		}
		
		int index = url.toLowerCase().indexOf("RequestActualIPAddress.asp".toLowerCase());
		if(index < 0)
		{
			map = BridevikUtils.getNetMetadataMap(map);
		}
		
		if(retries < 1)retries = 3;
		
		long start_time = System.currentTimeMillis();
		String result = null;
		try
		{
			// Stops at the first non-null result; the pause applies only before the second and
			// later attempts, and only when retry_delay is positive.
			for (int i = 0; result == null && i < retries; i++)
			{
				if(retry_delay > 0 && i > 0)
				{
					System.out.println("trying again...");
					try
					{
						Thread.sleep(retry_delay);
					}
					catch(Throwable ex)
					{
						Debug.debug(HTTPUtils.class,ex);
					}
				}
				
				try
				{
					HTTPResult value = doHTTPSingle(url,map,timeout,required_reply_prefix,result_ptr);
					if(value != null)
					{
						result = value.value;

						Debug.debug("result", result);
					}
				}
				catch(Throwable ex)
				{
					Debug.debug(HTTPUtils.class,ex);
				}
			}
		}
		finally
		{
			// Runs even if an attempt throws past the inner catch; calls taking over five seconds
			// are logged with a stack dump.
			long elapsed = System.currentTimeMillis() - start_time;
			
			final long kWARNING_HTTP_TIME = 5 * 1000;
			if(elapsed > kWARNING_HTTP_TIME)
			{
				Debug.debug("Unusually long HTTP: "+(new MyDateFormat()).getDuration(elapsed)+" "+url+" success: "+(result != null)+" ");
				
				Debug.dumpStack();
			}
		}

		return result;
	}
	
	
	private HTTPResult doHTTPSingle(String url,Map map,int timeout,String required_reply_prefix,StringPointer result_ptr) throws Exception
	{
		HTTPResult result = doHTTPSingle(url,map,timeout);
		
		if(result == null)return null;
		
		if(required_reply_prefix == null)
		{
			if(result_ptr != null)
			{
				result_ptr.value = result.value;
				result_ptr.bytes = result.bytes;
			}
			return result;
		}

		// The trimmed whole reply reaches result_ptr before the prefix check, so the caller can
		// read a rejected reply. Example: " RESULT=42\n" stores "RESULT=42" and returns "42".
		String s = result.value.trim();
		if(result_ptr != null)result_ptr.value = s;

		if(!s.startsWith(required_reply_prefix))return null;

		s = s.substring(required_reply_prefix.length());
		
		return new HTTPResult(s,result.bytes,result.headers);
	}

	
	private HTTPResult doHTTPSingle(String url,Map map,int timeout) throws Exception
	{
		if(timeout < 1)timeout = kDefaultTimeout;

		// Copying the map keeps ig1 and unique_http out of the caller's map.
		if(map == null)map = new Hashtable();
		else map = new Hashtable(map);

		// random value so that every request differs
		map.put("ig1",new Long(new Random().nextLong()));
		
		System.err.println("timeout: "+timeout);
		
		// The ".asp" suffix is matched ignoring case and selects POST; every other URL uses GET.
		if(url.toLowerCase().endsWith(".asp"))
		{
			return(doHTTPPost(url,map,timeout));
		}
		else
		{
			return(doHTTPGet(url,map,timeout));
		}
	}
	
	private static long unique_id_count = 0;
	private static final Object static_lock = new Object();
	/**
	 * One static counter behind a static lock serves all instances; the first ID is 0.
	 */
	private long getUniqueID()
	{
		synchronized(static_lock)
		{
			return unique_id_count++;
		}
	}
	
	
	private HTTPResult doHTTPGet(String the_url,Map map,int timeout) throws Exception
	{
		map.put("unique_http",new Long(getUniqueID()));		// makes each request unique

		Debug.debug("doHTTPGet the_url",the_url);
		Debug.debug("doHTTPGet map",map);
		
		// The url has no query left at this point, so this adds one query string, ending in "&".
		the_url += getMapAsQueryString(map);
		URL url = new URL(the_url);

		System.err.println("doHTTPGET: "+url.toString());
		
		MyHTTP http = new MyHTTP();
		// getMapAsQueryString has already URL-encoded keys and values.
		http.setEncodeQueryString(false);		// we've already done that
		HTTPResult result = http.get(url,map,timeout);
		
		if(result == null)return null;
		result = http.convertHTTPResultToHTML(result);
		
		return(result);
	}
	
	
	private HTTPResult doHTTPPost(String url_string,Map map,int timeout) throws Exception
	{
		map.put("unique_http",new Long(getUniqueID()));		// makes each request unique

		URL url = new URL(url_string);
        		
		// Built only for logging; the parameters are sent as the POST body through map.
		String phony_url = url_string+getMapAsQueryString(map);
		
		System.out.println("doHTTPPost phony_url: "+phony_url);
		System.out.println("doHTTPPost url: "+url);
		Debug.debug("submitPost map: ",map);
		
		MyHTTP http = new MyHTTP();
		http.setEncodeQueryString(false);
		HTTPResult result = http.post(url,map,timeout);
		
		System.out.println("doHTTPPost result: "+(result == null ? null : result.value));
        
		if(result == null)return null;
		result = http.convertHTTPResultToHTML(result);

		return(result);
	}
	
	
	
	public final String URLAppend(String base,String path)
	{
		// Always inserts one slash, so a base ending in '/' produces "//".
		return base + '/' + path;
	}

	public final String URLClean(String s)
	{
		// Example: "a\.\b//c" becomes "a/./b//c", then "a/b//c", then "a/b/c".
		s = s.replace('\\','/');

		int index;

		while((index = s.indexOf("./")) >= 0)
		{
			s = s.substring(0,index) + s.substring(index + 2);
		}

		// Every run of slashes ends up as one, including the pair after a scheme such as "http:".
		while((index = s.indexOf("//")) >= 0)
		{
			s = s.substring(0,index) + '/' + s.substring(index + 2);
		}

		return s;
	}
}
