/*
 * Holds one settings object, loaded from prefs.xml in the application data folder when the class
 * initializes, and offers static getters that read named values from it. The FTP getter turns a
 * map of Host, User, Password and Dir entries into an FTPHost and throws when any of them is
 * absent. The string getters log a message with a stack dump and return null instead. Setup
 * failures are only logged, so callers must cope with a null or unloaded instance.
 */
package com.bridevik.utils;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettings1;
import com.dordefen.shared.util.Debug;

import java.io.File;
import java.util.Map;

/**
 * Settings are loaded once, from Data/prefs.xml in the install folder, when the class initializes. Every static getter
 * reads that one shared instance.
 */
public class StaticPrefs extends MySettings1 {
	private static final File			file					= new File(BridevikUtils.getAppDataFolder(),
																	"prefs.xml");
	public final KeyedNumber			job_channel_id			= new KeyedNumber(
																	this,
																	"job_channel_id"	);

	private static final String			kKEY_FTPJOBS			= "FTPJOBS";
	private static final String			kKEY_ShoppingCartURL	= "ShoppingCartURL";
	private static final String			kKEY_PaypalPaymentURL	= "ProofbookPaypalPaymentURL";
	private static final String			kKEY_TransactionBaseURL	= "TransactionBaseURL";
	/**
	 * Same string as kKEY_FTPJOBS, so the default host is read from the FTPJOBS map.
	 */
	private static final String			kKEY_DEFAULT_FTP_HOST	= "FTPJOBS";

	private static final String[]		keys					= {
			kKEY_FTPJOBS										};

	private static StaticPrefs	props					= null;

	static {
		try {
			// Construction and loading share one catch of Throwable. If the constructor fails,
			// props stays null; if load fails, the unloaded instance is still kept.
			props = new StaticPrefs();
			props.load(file);
		} catch (Throwable e ) {
			Debug.debug(StaticPrefs.class, e);
		}
	}

	public static StaticPrefs getPreferences() {
		return props;
	}

	public static FTPHost getDefaultFTPHost() throws Exception {
		// The port is fixed at 21; the map is never asked for one.
		int port = 21;
	
		MySettings prefs = getPreferences();
		
		if (props == null)
		{
			throw new Exception("No Static Prefs");
		}
		
		Map fields = props.getMap(kKEY_DEFAULT_FTP_HOST);
		
		if (fields == null)
		{
			throw new Exception(kKEY_DEFAULT_FTP_HOST + " == null");
		}
		
		// Each value is cast to String, so a non-string entry throws ClassCastException before the
		// null checks run.
		String host =  (String)fields.get("Host");
		String user =  (String)fields.get("User");
		String pass =  (String)fields.get("Password");
		String path =  (String)fields.get("Dir");
		
		if(host == null)
		{
			throw new Exception("host == null");
		}

		if(user == null)
		{
			throw new Exception("user == null");
		}

		if(pass == null)
		{
			throw new Exception("password == null");
		}

		if(path == null)
		{
			throw new Exception("path == null");
		}

		return new FTPHost(host, user, pass, port, path);
	}
	
	public static String getTransactionBaseURL() {
		MySettings prefs = getPreferences();
		if (prefs == null) {
			Debug.debug("No Static Prefs");
			Debug.dumpStack();
			return null;
		}
		String result = props.getString(kKEY_TransactionBaseURL);
		
		if (result == null) {
			Debug.debug("No " + kKEY_TransactionBaseURL);
			Debug.dumpStack();
			return null;
		}
		
		return result;
	}

	/**
	 * Shared by the Paypal and shopping cart getters: key selects the setting and name only labels
	 * the log line. A missing instance or key gives null and a logged stack.
	 */
	private static String getPrefString(String key, String name) {
		MySettings prefs = getPreferences();
		
		if (prefs == null) {
			Debug.debug("No Static Prefs");
			Debug.dumpStack();
			return null;
		}
		String result = props.getString(key);
		
		if (result == null) {
			Debug.debug("No " + name );
			Debug.dumpStack();
			return null;
		}
		
		return result;
	}	
	
	public static String getPaypalPaymentURL() {
		return getPrefString(kKEY_PaypalPaymentURL,"PaypalPaymentURL");
	}
	
	public static String getShoppingCartURL() {
		return getPrefString(kKEY_ShoppingCartURL,"ShoppingCartURL");
	}
	
	
	public static class FTPHost {
		public final String	host, password, path, username;
		public final int	port;

		public FTPHost(String host, String username, String password,
				String path) {
			// The port defaults to 21. Both constructors take username before password.
			this(host, username, password, 21, path);
		}

		public FTPHost(String host, String username, String password, int port,
				String path) {
			this.host = host;
			this.password = password;
			this.path = path;
			this.port = port;
			this.username = username;
		}
	}

}
