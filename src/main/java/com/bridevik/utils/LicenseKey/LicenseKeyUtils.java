package com.bridevik.utils.LicenseKey;

import com.dordefen.shared.http.ProxyManager;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.Shutdown;
import com.dordefen.shared.util.StringUtils;
import com.dordefen.shared.util.io.EncryptedFileOutputStream;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.StringPointer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.net.Proxy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Utilities for managing the application license key.<br>
 * <p>
 * The key data is stored in a file in the license key folder.
 * Activation, verification, deactivation and usage counting are
 * posted onto a web service via HTTP.
 *
 */
public class LicenseKeyUtils implements Shutdown.Listener {

    // the actual property names used for the application in the license key
   public static final String  app_storeUI       = "store_ui"       ;
    public static final String  app_cards         = "cards"           ;
    public static final String  app_calendars     = "calendars"       ;
    public static final String  app_photobooks    = "photobooks"      ;
    public static final String  app_allInOne      = "all_in_one"      ;
    public static final String  app_servertools   = "server_tools"    ;
    public static final String  app_old = "irrelevant";

    private static final int kDefault_KeyGracePeriod = 30;					// days
    private static final int kDefault_KeyTrialGracePeriod = 5;				// days
    
    private static final int kMandatoryVerifyDaysMPC = 60;                  // every 60 days we are forced to go online.
    private static final int kMandatoryVerifyDaysInStore = 193;             // every 193 days we are forced to go online; only used for store_ui.
    private static File licenseKeyFolder = ApplicationSupport.getUserAppRootFolder();
    private static final String canonic_licenseKeyFileName = "rishPref";    // the license key file name.
    // cards and store ui need to share the same license key file, so both store ui and cards load from here :
    private static String licenseKeyFileName = canonic_licenseKeyFileName;
    
    private static String overridePermission_licenseKeyFileName = "basivuv";

    private static String reasonForFailure = "";
    private static String reasonForKeyFailure = " ";
    private static File printingOnFile = new File(licenseKeyFolder,"rish_madpis.txt");
    private static boolean debugPrintingOn = printingOnFile.exists();

    
    private static boolean added ()
    {
   	 Shutdown.add(new com.bridevik.utils.LicenseKey.LicenseKeyUtils());
   		return true;
   }
    private static boolean shutdownAdded  = added();  // we follow the shutdown event.
    
    private static boolean oneTimePrinted = false;
    private static boolean oneRetryActivationDone = false;
    
	@Override
	public void shutdownEvent() {           // called on exit.  		( we are added for listening to the shutdown event, see above .)
		if (!shutdownAdded)               // can never happen, since we get here by being added..
			Debug.debug("license not added to shutdown event ?!");
		if (printingOnFile!=null && printingOnFile.exists()) 
		{
			printingOnFile.delete();
			Debug.debug("shutdown license key");
		}
	}
	
	
	
	/**
	 * Maps a numeric application code to the application name used in license keys.
	 * Note that the cases fall through, so every known code ends up as {@link #app_storeUI}.
	 */
	public static String getAppId(int keyUtilsAppId)
	{
		String appId = "irrelevant";
		switch (keyUtilsAppId)
		{
		 case 1:
			 appId = app_calendars;  
		case 3:
			appId = app_photobooks;  
		case 4:
			appId = app_allInOne;  
		case 5:
			appId = app_storeUI;
		 break;
		}
		
		return appId;
	}
	
	
	static boolean getKeyFirstTime = true;  // the re-activation attempt in getLicenseKey is done only once per run.

	/**
     * Returns the key raw data, if it may not run - an attempt to re-activate is done once.
     * note: key must be valid for this app.
     * @param app_name the application name, for example "store_ui" 
     * @return The key if there isn't reason to believe it isn't a valid key, null if there have been explicit validation errors or file not found errors
     */
    public static LicenseKeyData getLicenseKey(String app_name)
    {	
    	LicenseKeyData lkd = getRawLicenseKey();
    	if (lkd != null){
    		if (mayRun(lkd, app_name)) 
    			return lkd; 
    		
    		// the following block of code is executed if the license key may not run.
    		// under that condition, we try to re-activate it, ONCE.
    		if (getKeyFirstTime)     // key was there, but we are not valid and can't run !  ..
    		{
    			getKeyFirstTime = false;
    			
    			
	    		String theKey = (String)lkd.get("KEY");
	    		Number job_channel_id = new Integer(PrivateLabelManager.getJobChananID());
    			
	    		Debug.debug("first run, license invalid, trying to activate key " + theKey + " for ch id " + job_channel_id);
	    		
	    		//  now, run the activation again... 
	    		lkd = activateLicense_GetKeyData(job_channel_id, theKey, /*userInfo=*/null);
	    	

	    		// is the key just activated, valid ?
	    		if (mayRun(lkd, app_name)) {
	    			Debug.debug(" --- activate key success");
	    			return lkd; 
	    		} else
                {
                    Debug.debug( " --- activate key fail" );
                }
    		}

    	}
    	else        // file not found.
    	{
    		Debug.debug("getLicenseKey: license key file does not exist.");
    	}

    	return null;
    }
    
    /**
     * Returns the key raw data as read from the key file, without validating it.
     * @return the key data, or null if there is no key file
     */
    private static LicenseKeyData getRawLicenseKey()
    {	
    	LicenseKeyData lkd = null;
    	
    	// if we have a license key saved, lkd is constructed from the saved file,
    	// otherwise  lkd remains null.
    	if (getLicenseKeyFile().exists()) {
    		lkd = new LicenseKeyData(getLicenseKeyFile());  // implicit load of file.
 
    	} else {
    		reasonForFailure = Messages.getString("LicenseKeyUtils.NO_LICENSE_KEY");   // no key file.
    	}
    	return lkd;    // we return WHATEVER we have found or NOT found.
    }        

    
    
    /**
     * Get the license key data, as long as it is legit.
     * @param app_name
     * @return LicenseKeyData if key is legit for this app and machine, and null otherwise
     */
    public static LicenseKeyData getLicenseKeyData(String app_name) {
    	LicenseKeyData lkd = null;
    	if (getLicenseKeyFile().exists()) {
    		lkd = new LicenseKeyData(getLicenseKeyFile());
    		if (!validateKeyIsLegit(lkd, app_name))
    			lkd = null;
    		else
    			oneRetryActivationDone = false;
    	} else {
    		reasonForFailure = Messages.getString("LicenseKeyUtils.NO_LICENSE_KEY");   // no key file.
    	}
    	return lkd;
    }
    
    /**
     * saves license key to the license key file in the license key folder
     * @param data
     * @param overwrite
     * @return true if key successfully saved, false otherwise
     */
    public static boolean saveLicenseKey(LicenseKeyData data, boolean overwrite) {
    	boolean done = false;
    	File keyFile = getLicenseKeyFile();
    	done = saveLicenseKey( data,  keyFile,  overwrite);
    	return done;
    }
    
    /**
     * Saves the license key to the specified file, keeping the local info of the current key file.
     * @param data
     * @param keyFile
     * @param overwrite
     * @return true if key successfully saved, false otherwise
     */
    private static boolean saveLicenseKey(LicenseKeyData data, File keyFile, boolean overwrite) {
    	boolean done = false;
    	if (data != null && (overwrite || !keyFile.exists())) {
    		try {
    			LicenseKeyData lkd = new LicenseKeyData(getLicenseKeyFile());
    			Map localInfo = lkd.getMap("localInfo");
    			if (localInfo != null)
    				data.put("localInfo", localInfo);
    			data.saveLicenseKeyData(keyFile);
    			done = true;
    		} catch (Exception e) {
    			reasonForFailure = Messages.getString("LicenseKeyUtils.COULD_NOT_SAVE", new String[]{keyFile.getAbsolutePath(),e.getMessage()});
    			Debug.debug("saveLicenseKey exception: " + reasonForFailure);
    			Debug.debug(e.getMessage());
    			if (debugPrintingOn) {
    				Debug.debug(e);
    			}
       		}
    	}
    	return done;
    }
     
    /**
     * Removes the license key file.
     * WARNING: this effectively deactivates the license key!
     * @return true if successfully deleted, false otherwise
     */
    public static boolean deleteLicenseKeyFile() {
    	boolean done = false;
    	File keyFile = getLicenseKeyFile();
    	try {
    		keyFile.delete();
    		done = true;
    	} catch (Exception e) {
			reasonForFailure = Messages.getString("LicenseKeyUtils.COULD_NOT_DELETE", new String[]{keyFile.getAbsolutePath(),e.getMessage()});
			Debug.debug("deleteLicenseKeyFile: + " + reasonForFailure);
			Debug.debug("deleteLicenseKeyFile exception " + reasonForFailure);
			Debug.debug(e.getMessage());
			if (debugPrintingOn) {
				Debug.debug(e);
			}
		}
    	return done;
    }
    
    /**
     * Activate license in offline mode: saves the activation request data in an encrypted file
     * chosen by the user.
     * @return resulting File to be uploaded or null in case of an error.
     */
    public static File activateLicense_Offline(Number jobChannelID, String jobID, String key, String[] userInfo) {
    	String macAddress = Porting.getPorting().getMacAddress();
    	Debug.debug("offline: license key " + key);
		Debug.debug("MAC address " + macAddress);
		oneTimePrinted = false;
    	// prepare the activation request data
		MySettings info = MySettings.factoryMethod();
		info.put("macAddress", macAddress);
		info.put("action_prefix", LicenseKeyData.activateActionName);
		info.put("baseURL", activateSoftwareKeyUrl);
		if (userInfo != null) {
			if (userInfo[0] != null)
				info.put("firstname", userInfo[0]);
			if (userInfo[1] != null)
				info.put("lastname", userInfo[1]);
			if (userInfo[2] != null)
				info.put("email", userInfo[2]);
		}
		info.put("key", key);
		if (jobChannelID != null)
			info.put("job_channel_id", jobChannelID);
		if (jobID != null)
			info.put("job_id", jobID);
		
		

    	File activationFile = MyJFileChooser.saveFile(null);
    	File result = null;
    	if (activationFile != null) {
    		File newFile = new File(activationFile.getParentFile(), activationFile.getName() + ".dglp");
    		try {
    			EncryptedFileOutputStream stream = new EncryptedFileOutputStream(newFile);
    			info.save(stream);
    			result = newFile;
    		}
    		catch (Exception e) {
    			reasonForFailure = Messages.getString("LicenseKeyUtils.ERROR_SAVING_OFFLINE_ACT", new String[]{newFile.getAbsolutePath(),e.getMessage()});
    			Debug.debug("activateLicense_Offline exception: " + reasonForFailure);
    			Debug.debug(e.getMessage());
    			if (debugPrintingOn) {
    				Debug.debug(e);
    			}
    		}
    	}
    	return result;
    }
    
    
    /**
     * Imports an offline activation file, chosen by the user, into the key file
     * @param app_name
     * @return the key data if it may run, null otherwise
     */
    public static LicenseKeyData importOfflineActivation(String app_name) {
    	LicenseKeyData result = null;
    	File f = MyJFileChooser.openFile(null);
    	if (f != null) {
    		try {
    			new MyFileSystem().copy_to_folder(f, getLicenseKeyFile().getParentFile(), new MyFileSystem.RenamingFilter() {
					@Override
					public String filter(String filename) {
						return getLicenseKeyFile().getName();
					}
    			});
    			result = getLicenseKey(app_name);
    		} catch (Exception e) { 
    			reasonForFailure = Messages.getString("LicenseKeyUtils.ERROR_READING_OFFLINE_ACT", new String[]{f.getAbsolutePath(),e.getMessage()});
    			Debug.debug("importOfflineActivation exception: " + reasonForFailure);
    			Debug.debug(e.getMessage());
    			if (debugPrintingOn) {
    				Debug.debug(e);
    			}
       		}
    	}
    	return result;
    }


    /**
     * Verify license in offline mode, and saves the request with the verification data in an encrypted file.
     * The answer can be imported with the method <tt>importOfflineVerification(String app_name)</tt>
     * @see #importOfflineVerification(String)
     * @return resulting File to be uploaded or null in case of an error.
     */
    public static File verifyLicense_Offline(Number jobChannelID, String jobID) {
    	File result = null;
    	File lkdFile = getLicenseKeyFile();
    	if (lkdFile == null) {
    		reasonForFailure = Messages.getString("LicenseKeyUtils.NO_FILE");
    		return result;
    	}
    	LicenseKeyData lkd = new LicenseKeyData(lkdFile);
    	lkd.put("action_prefix", LicenseKeyData.verifyActionName);
    	lkd.put("baseURL", verifySoftwareKeyUrl);
		if (jobChannelID != null)
			lkd.put("job_channel_id", jobChannelID);
		if (jobID != null)
			lkd.put("job_id", jobID);
    	
    	File verifyFile = MyJFileChooser.saveFile(null);
    	if (verifyFile != null) {
    		File newFile = new File(verifyFile.getParentFile(), verifyFile.getName() + ".dglp");
    		try {
    			EncryptedFileOutputStream stream = new EncryptedFileOutputStream(newFile);
    			lkd.save(stream);
    			result = newFile;
    		}
    		catch (Exception e) {
    			reasonForFailure = Messages.getString("LicenseKeyUtils.ERROR_SAVING_OFFLINE_VRFY", new String[]{newFile.getAbsolutePath(),e.getMessage()});
    			Debug.debug(e.getMessage());
    		}

    	}
    	return result;
    }
    
    /**
     * Imports an offline verification file, chosen by the user, into the key file.
     * @param app_name
     * @return key data from file if it may run, null otherwise.
     */
    public static LicenseKeyData importOfflineVerification(String app_name) {

    	LicenseKeyData result = null;
    	File f = MyJFileChooser.openFile(null);
    	if (f != null) {
    		try {
    			new MyFileSystem().copy_to_folder(f, getLicenseKeyFile().getParentFile(), new MyFileSystem.RenamingFilter() {
					@Override
					public String filter(String filename) {
						return getLicenseKeyFile().getName();
					}
    			});
    			result = getLicenseKey(app_name);
    		} catch (Exception e) { 
    			reasonForFailure = Messages.getString("LicenseKeyUtils.ERROR_READING_OFFLINE_VRFY", new String[]{f.getAbsolutePath(),e.getMessage()});
    			Debug.debug("importOfflineVerification: " + reasonForFailure);
    			Debug.debug(e.getMessage());
    			if (debugPrintingOn) {
    				Debug.debug(e);
    			}
       		}
    	}
    	return result;
    }
    
    
    /**
     * Deactivates license in offline mode: saves the deactivation request in an encrypted file
     * and records the key locally as deactivated.
     * @return resulting file to be uploaded containing the deactivation request or null if error
     */
    public static File deactivateLicense_Offline(Number jobChannelID, String jobID) {
    	File result = null;
    	File lkdFile = getLicenseKeyFile();
    	if (lkdFile == null) {
    		reasonForFailure = Messages.getString("LicenseKeyUtils.NO_FILE");
    		return result;
    	}
    	LicenseKeyData lkd = new LicenseKeyData(lkdFile);
    	lkd.put("action_prefix", LicenseKeyData.deactivateActionName);
    	lkd.put("baseURL", deactivateSoftwareKeyUrl);
		if (jobChannelID != null)
			lkd.put("job_channel_id", jobChannelID);
		if (jobID != null)
			lkd.put("job_id", jobID);
    	
    	File deactivateFile = MyJFileChooser.saveFile(null);
    	if (deactivateFile != null) {
    		File newFile = new File(deactivateFile.getParentFile(), deactivateFile.getName() + ".dglp");
    		try {
    			EncryptedFileOutputStream stream = new EncryptedFileOutputStream(newFile);
    			lkd.save(stream);
    			result = newFile;
    			// save the local key state as deactivated.
    			lkd.put("ACTION", LicenseKeyData.deactivateActionName);
    			lkd.put("RESPONSE", "OK");
    			saveLicenseKey(lkd, true);
    		} 
    		catch (Exception e) {
    			reasonForFailure = Messages.getString("LicenseKeyUtils.ERROR_SAVING_OFFLINE_DEACT", new String[]{newFile.getAbsolutePath(),e.getMessage()});
    		}
    	}
    	return result;
    }
    
    

	/**
     * Activates the specified key against the activation server.
     * @param job_channel_id
     * @param key value of key or null
     * @param userInfo array of user strings, or null
     * @return LicenseKeyData object built from the server response
     */
    public static LicenseKeyData activateLicense_GetKeyData(Number job_channel_id, String key, String[] userInfo) {
    	return doActivateLicenseKey( job_channel_id, null, userInfo, key, null);
    }
    
    
    /**
     * default server addresses; the ones in use are provided by the private label.
     */
    public static String defaultActivateSoftwareKeyUrl = "http://webtransact.example/Transaction/ActivateSoftwareKey.asp";
    public static String defaultVerifySoftwareKeyUrl  = "http://webtransact.example/Transaction/VerifySoftwareKey.asp";
    public static String defaultDeactivateSoftwareKeyUrl =  "http://webtransact.example/Transaction/DeactivateSoftwareKey.asp";
    public static String defaultCountUsageSoftwareKeyUrl = "http://webtransact.example/Transaction/CountUsageSoftwareKey64.asp";
    
    
     private static String activateSoftwareKeyUrl = PrivateLabelManager.getActivateSoftwareKeyUrl();

    private  static  String verifySoftwareKeyUrl = PrivateLabelManager.getVerifySoftwareKeyUrl();
    private  static String deactivateSoftwareKeyUrl = PrivateLabelManager.getDeactivateSoftwareKeyUrl();
	private static String countUsageSoftwareKeyURL = PrivateLabelManager.getCountUsageSoftwareKeyUrl();
	
	/**
	 * Activates the specified key against the configured activation server. <br>
	 * @param job_channel_id will be sent to web activation 
     * @param job_id job identifier 
	 * @param userInfo array of user strings, or null
	 * @param theKey value of key or null
	 * @param rawResponse the raw response from the server is appended to it. May be null
	 * @return a license key data built from the server response. 
	 */
	private static LicenseKeyData doActivateLicenseKey(
			Number job_channel_id, 
			String job_id, 
			String[] userInfo, 
			String theKey, 
			StringBuffer rawResponse) {
		
		String key = theKey == null ? "" : theKey.trim();
        String macAddress = Porting.getPorting().getMacAddress();
        Debug.debug("license key " + key);
		Debug.debug("MAC address " + macAddress);
        oneTimePrinted = false;
        
		String baseURL = activateSoftwareKeyUrl;
		String action_prefix = LicenseKeyData.activateActionName;
    	StringPointer  result_ptr = new StringPointer();
		
		HTTPUtils httpUtils = new HTTPUtils();
		String response = httpUtils.handleSoftwareKey(baseURL, 
				job_channel_id, 
				job_id, 
				userInfo, 
				key, 
				macAddress, 
				action_prefix, 
				result_ptr,
				debugPrintingOn); 
		
        LicenseKeyData licenseKeyData = new LicenseKeyData(response); 
        if (rawResponse != null)
        	rawResponse.append(response);
		return licenseKeyData;
	
	}
    

    /**
     * Deactivates current key on the server.
     * On success, the response is written to the local key file, so next time it can't be run.
     * @param app_name
     * @param job_id
     * @return true if successfully deactivated.
     */
    public static boolean deactivateLicense(String app_name, String job_id) {
    	boolean result = false;
        LicenseKeyData lkd = getRawLicenseKey();
    	if ( 
    			lkd == null ||
    			lkd.getString("KEY") == null) {
    		reasonForFailure = Messages.getString("LicenseKeyUtils.NO_FILE");
        	Debug.debug("Deactivate: " + reasonForFailure);
    	} else {
            LicenseKeyData nlkd = deactivateLicenseKey( new Integer(PrivateLabelManager.getJobChananID()), job_id, lkd.getString("KEY"), null);
            if (nlkd != null) {
            	if (nlkd.get("RESPONSE") != null && ((String)nlkd.get("RESPONSE")).equalsIgnoreCase("OK")) {
                    saveLicenseKey(nlkd, true); 
                	result = true;
                } else {
                    reasonForFailure = Messages.getString("LicenseKeyUtils.FAIL_DEACT");
                    if (nlkd.get("RESPONSE") != null)
                    	reasonForKeyFailure = Messages.getString("LicenseKeyUtils.DEACT_RESPONSE", new String[]{nlkd.getString("RESPONSE")});
                    Debug.debug("Deactivate: reasonForFailure - " + reasonForFailure);
                    Debug.debug("Deactivate: reasonForKeyFailure - " + reasonForKeyFailure);
                }
            } else {
                reasonForFailure = Messages.getString("LicenseKeyUtils.NO_RESP_DEACT");
                Debug.debug("Deactivate (no key?): reasonForFailure - " + reasonForFailure);
                Debug.debug("Deactivate: reasonForKeyFailure - " + reasonForKeyFailure);
            }
    	}
    	return result;
    }
    
    
    /**
     * Deactivates specified key on the deactivation server.
     * @param job_channel_id
     * @param job_id
     * @param key
     * @param rawResponse the raw response from the server is appended to it. May be null
     * @return key data built from the server response
     */
    private static LicenseKeyData deactivateLicenseKey(Number job_channel_id, String job_id, String key, StringBuffer rawResponse) {
    	String macAddress = Porting.getPorting().getMacAddress();
		String baseURL = deactivateSoftwareKeyUrl;
		String action_prefix = LicenseKeyData.deactivateActionName;
    	StringPointer  result_ptr = new StringPointer();
		
		HTTPUtils httpUtils = new HTTPUtils();
		String response = httpUtils.handleSoftwareKey(baseURL, job_channel_id, job_id, null, key, macAddress, action_prefix, result_ptr, debugPrintingOn); 
		
        LicenseKeyData licenseKeyData = new LicenseKeyData(response); 
        if (rawResponse != null)
        	rawResponse.append(response);
		return licenseKeyData;
    }
    
    
    /**
     * Revalidates the local key: it must be valid and not deactivated; unless it is in its grace period,
     * it is verified online when the verify period has passed.
     * @param job_id
     * @param app_name
     * @return true if the key is still good
     */
    public static boolean revalidateKey(String job_id, String app_name) {
    	boolean success = false;
        LicenseKeyData lkd = getRawLicenseKey();

        if (lkd == null) {
    		reasonForFailure = Messages.getString("LicenseKeyUtils.NO_KEY"); 
        	return success;
    	}
        boolean valid = isValid(lkd, app_name);
        if (!valid) {
        	Debug.debug("revalidateKey: reasonForFailure=" + reasonForFailure);
        	Debug.debug("revalidateKey: reasonForKeyFailure=" + reasonForKeyFailure);
        	return success;
        }
    	 
        if (isDeactivated(lkd)) {
    		reasonForFailure = Messages.getString("LicenseKeyUtils.KEY_DEACTIVATED"); 
        	return success;
        }
        if (isInGracePeriod(lkd)) {
        	success = true;
        	return success;
        }
        if (shouldVerifyKey(lkd)) {
        	success = verifyKey(lkd, job_id, app_name);
        } else {
        	success = true;
        }
    	return success;
    }
    
    /**
     * Validates the data against validator online.
     * @param lkd
     * @return
     */
    private static boolean verifyKey(LicenseKeyData lkd, String job_id, String app_name) {
    	Boolean success = false;
    	Number job_channel_id = PrivateLabelManager.getJobChannelID();
        LicenseKeyData nlkd = verifyLicenseKey(job_channel_id, job_id, lkd.getString("KEY"), null);
        if (nlkd != null) {
        	success = isValidResponse(nlkd, LicenseKeyData.verifyActionName);
        	if (success) {
        		nlkd.put("LastVerifyAttempt", reparseDate(new Date()));
        		nlkd.remove("VERIFY_OVERRIDE");

                saveLicenseKey(nlkd, true);
        		return success;
        	}
        	Debug.debug("verifyKey - reason for failure: " + reasonForFailure);
        	Debug.debug("verifyKey - reason for key failure: " + reasonForKeyFailure);
        }
        if (!success) {
        	if ( 	(nlkd != null && isNoConnection(nlkd)) ||
                    isProxy()) {
        		int mandatoryVerifyDays = getMandatoryVerifyPeriod(lkd);
            	Debug.debug("Verify - Mandatory days: " + mandatoryVerifyDays);
            	if (shouldVerifyKey(lkd, mandatoryVerifyDays)) {
            		String lastDate = lkd.getString("LastVerifyDate");
            		if (lastDate == null) {
            			lastDate = lkd.getString("ReactivationDate");
            		}
            		if (lastDate == null) {
            			lastDate = lkd.getString("ActivationDate");
            		}
            		reasonForFailure = Messages.getString("LicenseKeyUtils.NO_INTERNET_FOR_VERIFY",
                            new String[]{lastDate, (new Date()).toString(), String.valueOf(mandatoryVerifyDays)});
            		reasonForKeyFailure = "";
            		setMandateVerify(lkd);
            		Debug.debug("verifyKey: key MUST be verified already! last verified on " + lastDate);
                    Debug.debug("verifyKey: " + reasonForFailure);
                    success = false;
            	} else {
            		success = true;     // allow to run in "good faith" before the mandatory verify time has passed.
            	}
            	
            }
        	else
        	{
        		Debug.debug("verifyKey: license failure or null response");  
        		success = false;       // a failure that is not a connection problem is not accepted.
        	}
        }
        return success;
    }

    /**
     * returns true if a proxy is used for the verification server
     * @return
     */
    private static boolean isProxy(){
        Proxy proxy = ProxyManager.getInstance().getProxy(verifySoftwareKeyUrl);
        if (proxy != null){
            Debug.debug("License validation failed - ** proxy detected ** - treat as 'no connection' for license validation purposes");
            return true;
        }
        return  false;
    }
    /**
     * With respect to the app name, return the mandatory verify period in days.
     * @param lkd
     * @return
     */
    private static int getMandatoryVerifyPeriod(LicenseKeyData lkd) {
    	if (lkd.getString("app_name").equalsIgnoreCase(app_storeUI)) {
    		return kMandatoryVerifyDaysInStore;
    	}
    	else
    		return kMandatoryVerifyDaysMPC;
    }
    
    /**
     * Return the data as returned from the verification server.
     * @param job_channel_id
     * @param key
     * @return key data built from the server response.
     */
    public static LicenseKeyData verifyLicense_GetKeyData(Number job_channel_id, String key) {
    	return verifyLicenseKey(job_channel_id, null, key, null);
    }
    
    /**
     * 
     * @param job_channel_id
     * @param key
     * @param rawResponse the raw response from the server is appended to it. May be null
     */
    private static LicenseKeyData verifyLicenseKey(Number job_channel_id, String job_id, String key, StringBuffer rawResponse) {
    	String macAddress = Porting.getPorting().getMacAddress();
		String baseURL = verifySoftwareKeyUrl;
		String action_prefix = LicenseKeyData.verifyActionName;
    	StringPointer  result_ptr = new StringPointer();
		
		HTTPUtils httpUtils = new HTTPUtils();
        if (!oneTimePrinted) {
        	Debug.debug("license key " + key);
        	Debug.debug("MAC address " + macAddress);
        	oneTimePrinted = true;
        }
		 
		String response =  httpUtils.handleSoftwareKey(baseURL, job_channel_id, job_id, null, key, macAddress, action_prefix, result_ptr, debugPrintingOn);
		
        LicenseKeyData licenseKeyData = new LicenseKeyData(response);
        if (rawResponse != null)
        	rawResponse.append(response);
        
		return licenseKeyData;
    }

    public static boolean mayRun(String app_name)
    {
    	boolean may = false;
    	
     	File savedFile = getLicenseKeyFile();
     	if (savedFile.exists()) {
     		LicenseKeyData licenseKeyData = loadKey(savedFile);
     		may = mayRun(licenseKeyData, app_name);
     	}
    	return may;
    }
    
    /**
     * Returns true if this key may run on this machine.
     * 
     * @param app_name the application name
     * @return true if this key may run on this machine, false otherwise
     */
    public static boolean mayRun(LicenseKeyData licenseKeyData, String app_name)
    {
    	boolean may = false;
    	if (isValid(licenseKeyData, app_name)) {
    		if (!isDeactivated(licenseKeyData)) {
    			if (shouldVerifyKey(licenseKeyData)) {
        			if (hasVerifyOverridePermission(PrivateLabelManager.getJobChannelID(), licenseKeyData.getString("KEY"))) {
        				Debug.debug("override verify- no server access necessary");
        				may = true;
        			} else
        			may = verifyKey(licenseKeyData, null, app_name);
        			
    			} else {
    				may = true;
    			}
    		} else {
    			Debug.debug("mayRun: Key was deactivated; need to activate");
    		}
    	} else {
    		Debug.debug("mayRun: license key file exists and indicates that key is not valid");
    	}
    	return may;
    }
    
    /**
     * Check if has permission to override the verification process.<br>
     * Override may occur when:
     * <i> the override file contains the current key
     * <i> the job channel id is equal to the one in the override file
     * <i> the last validity date in the override file has not passed.
     * @param job_channel_id
     * @param key
     * @return
     */
    private static boolean hasVerifyOverridePermission(Number job_channel_id, String key) {
    	boolean hasOverride = false;
    	try {
    		File overrideFile = getOverrideLicenseKeyFile();
    		if (overrideFile != null && overrideFile.exists()) {
    			OverrideLicenseKeyData overrideData  = new OverrideLicenseKeyData(overrideFile);
    			if (overrideData != null) {
    				String overrideKey = overrideData.getString("KEY");
    				Number PL = overrideData.getNumber("job_channel_id");
    				String sLastKeyDate = overrideData.getString("last_validity_date");
    				Date lastKeyDate = parseDate(sLastKeyDate);
    				Calendar lastDate = new GregorianCalendar();
    				if (lastKeyDate != null)
    					lastDate.setTime(lastKeyDate);
    				Calendar now = new GregorianCalendar();
    				if (	(overrideKey != null) && overrideKey.equals(key) &&
    						(PL != null) && (PL.intValue() == job_channel_id.intValue()) &&
    						(lastKeyDate != null) && now.before(lastDate))
    					{
    						hasOverride = true;
    						Debug.debug("may override key verification - last validity date is " + sLastKeyDate);
    					}
    			}
    		}
    	} catch (Exception e) {
    		Debug.debug("in hasVerifyOverridePermission: failed to check override file; ignore exception "  + e.getMessage());
    	}
    	return hasOverride;
    }
    
    /**
     * Checks if the response represents no connection to the internet.
     * @param lkd activation response
     * @return  true if action is "UNKNOWN" and response is "INTERNET CONNECTION FAILURE"
     */
    public static boolean isNoConnection(LicenseKeyData lkd) {
    	boolean isNoConnection = false;
    	if (	lkd != null &&
    			lkd.getString("ACTION") != null && lkd.getString("ACTION").equalsIgnoreCase("UNKNOWN") &&
    			(lkd.getString("RESPONSE") != null && lkd.getString("RESPONSE").equalsIgnoreCase("INTERNET CONNECTION FAILURE"))) {
    		isNoConnection = true;
    	}
    	return isNoConnection;
    }
    
    /**
     * Returns the number of days the key is valid for
     * @param keyData
     * @return -1 if the key has expired; 
     * otherwise, the number of days left before the key expires (at most 366)
     */
    public static int daysLeft(LicenseKeyData keyData) {
    	int days = 0;
    	Calendar expirationDate = new GregorianCalendar();
    	Integer valid_for_days = getValidForDays(keyData);
    	String sLastValidityDate = keyData.getString("last_validity_date");
    	if (valid_for_days != null && valid_for_days != 0) {         // key valid for : N days.
        	String sActivationDate = keyData.getString("ActivationDate");
            Date activationDate = null;
            if (sActivationDate != null) {
            	activationDate = parseDate(sActivationDate);
            }

            expirationDate = new GregorianCalendar();
    		expirationDate.setTime(activationDate);
    		// a safeguard for the last hours of the day.
    		expirationDate.set(Calendar.HOUR_OF_DAY, 23);   // end of the activation date.
    		expirationDate.set(Calendar.MINUTE, 59);   
    		expirationDate.add(Calendar.DATE, valid_for_days);
             // expirationDate might be expired here !
    	}
    	else {  // key expiry date instead of days
    		Date expiration = parseDate(sLastValidityDate);
    		expirationDate.setTime(expiration);
             // expirationDate might be expired here !
    	}
    		
    	// right now = today 00:00 hours. 
    	//  return days between now and expiration date.
    	Calendar today = new GregorianCalendar();
    	today.set(Calendar.HOUR_OF_DAY,0);  // reset to 00:00 on now
		today.set(Calendar.MINUTE, 0);   
		today.set(Calendar.SECOND, 0);
		if (today.before(expirationDate)) {
    		Calendar testDate = today;
    		while (testDate.before(expirationDate) && days < 366) {
    			days++;
    			testDate.add(Calendar.DATE, 1);
    		}
    	} else {
    		days = -1;  // expired ( now after expiration date  ).
    	}
    	return days;
    }
    
    /**
     * Gets the number of days for which this key is valid.
     * @param keyData
     * @return the key validity period in days, or null if the key has a last validity date instead
     */
    private static Integer getValidForDays(LicenseKeyData keyData) {
    	Integer valid_for_days = keyData.getInteger("valid_for_days");
    	String sLastValidityDate = keyData.getString("last_validity_date");
    	
    	if (valid_for_days != null && valid_for_days.intValue() == 0)
    		valid_for_days = null;
    	
    	if (valid_for_days == null && sLastValidityDate == null) {
    		// if there is no "last validity date" or valid_for_days, give it a default period.
    		Integer trial = keyData.getInteger("is_trial");
    		if (trial != null && trial == 1) {
    			valid_for_days = trialPeriod;     // 31 Days for trial 
    		}
    		else {
    			valid_for_days = yearPeriod;     //  365 DAYS for regular
    		}
    	}
		
    	return valid_for_days;

    }
    
    /**
     * True if the key data indicates a valid key for its last action.
     * @param lkd
     * @param app_name
     * @return true of key data indicates a valid key
     */
    private static boolean isValid(LicenseKeyData lkd, String app_name) {
    	return isValidResponse(lkd, lkd.getString("ACTION"), app_name);
    }
    
    /**
     * Returns true if the response indicates a valid key, with respect to the 
     * validator and the application named in the response.
     * @param nlkd data from server
     * @param action operation that has been performed
     * @return true if the response marks a valid key, false otherwise
     */
    private static boolean isValidResponse(LicenseKeyData nlkd, String action) {
    	return isValidResponse(nlkd, action, (String)nlkd.get("app_name"));
    }
    	
    /**
     * Returns true if the response indicate a valid key, with respect to the 
     * validator and the app_name.
     * @param licenseKeyData
     * @param action
     * @param app_name
     * @return
     */
    private static boolean isValidResponse(LicenseKeyData licenseKeyData, String action, String app_name) {
    	boolean isValid = false;
    	
    	reasonForFailure = "";
    	reasonForKeyFailure = "";
    	
    	if (licenseKeyData != null) {
    		if (licenseKeyData.opSuccess(action)) {
    			if (validateKeyIsLegit (licenseKeyData, app_name)
    					&& (!isExpired(licenseKeyData) || isInGracePeriod(licenseKeyData))) {
        				isValid = true;
        	    		oneRetryActivationDone = false;
            		} else {
        				reasonForFailure = Messages.getString("LicenseKeyUtils.NO_VALID_KEY"); 
        				Debug.debug("isValidResponse: validateData returned fault in licenseKeyData");
        	    		Debug.debug("isValidResponse reasonForFailure - " + reasonForFailure);
        	    		Debug.debug("isValidResponse reasonForKeyFailure - " + reasonForKeyFailure);  // set by the validation calls above.
        			}
    		} else {
    			Debug.debug("key file exists, it is failed; activation key is: ---" + licenseKeyData.getString("KEY") + "---") ;
    	   		reasonForFailure = Messages.getString("LicenseKeyUtils.ACTION_FAIL"); 
        		reasonForKeyFailure = Messages.getString("LicenseKeyUtils.ACTION_FAIL_RESP", new String[]{action, licenseKeyData.getString("RESPONSE")});
        		Debug.debug("isValidResponse: failed action: " + action);
        		Debug.debug("isValidResponse reasonForFailure - " + reasonForFailure);
        		if (reasonForKeyFailure.trim().length() > 0)
            		Debug.debug("isValidResponse reasonForKeyFailure - " + reasonForKeyFailure);
            }
    	} else {
    		reasonForFailure = Messages.getString("LicenseKeyUtils.NO_KEY");
    		Debug.debug("isValidResponse: no license file, no key input ");
    		Debug.debug("isValidResponse reasonForFailure - " + reasonForFailure);
    		if (reasonForKeyFailure.trim().length() > 0)
        		Debug.debug("isValidResponse reasonForKeyFailure - " + reasonForKeyFailure);
    	}
    	

    	return isValid;
    }
    
    // length of a key in the format XXXX-XXXX-XXXX-XXXX-XXXX-XXXX, dashes included
    private static int expectedKeyLength = "XXXX-XXXX-XXXX-XXXX-XXXX-XXXX".length();
    
    private static int verifyDaysForTrial = 7;
    private static int verifyDays = 30;
    private static int trialPeriod = 31;    // days.
    
    private static int yearPeriod = 365;       // days.
    
    private static int kKeyGracePeriod = kDefault_KeyGracePeriod;
    private static int kKeyTrialGracePeriod = kDefault_KeyTrialGracePeriod;
    
    /**
     * Checks that the key data is legit:
     * <br> * a deactivated key is always accepted,
     * <br> * the key belongs to this application,
     * <br> * the key MAC address is this machine's (one re-activation is tried otherwise),
     * <br> * key string, activation counts and dates are consistent with the last action.
     *
     * Sets reasonForKeyFailure on failure.
     *
     * @return true if valid, false otherwise
     */
    private static boolean validateKeyIsLegit(LicenseKeyData keyData, String app_name) {
    	
    	boolean dataOK = false;
    	if (keyData.getString("ACTION").equals(LicenseKeyData.deactivateActionName)) {
    		dataOK = true;
    		return dataOK;
    	}

    	// Check app name 		
    	String keyAppName = keyData.getString("app_name");
    	if (app_name == null || keyAppName == null || !app_name.equals(keyAppName)) {
    		reasonForKeyFailure = Messages.getString("LicenseKeyUtils.WRONG_APP");
    		Debug.debug("validateKeyIsLegit: " + reasonForKeyFailure + " key app = " + keyAppName + " this is " + app_name);
    		return dataOK;
    	}

    	// Check MAC address 		
    	String myMacAddress = Porting.getPorting().getMacAddress();
    	myMacAddress = StringUtils.replaceAll(myMacAddress, "\\", "");   // remove backslashes ....
    	
    	Debug.debug( "Mac Address: " +  myMacAddress );
    	
    	
    	String theKey = keyData.getString("KEY");
    	 if (!oneTimePrinted) {
           	Debug.debug("license key " + theKey);
        	Debug.debug("my MAC address " + myMacAddress);
        	oneTimePrinted = true;
           }
    	
    	String keyMacAddress = keyData.getString("UniqueId");
    	keyData.getString("ACTION");
    	
    	if (!macEquals( myMacAddress, keyMacAddress)) {
    		if (!oneRetryActivationDone) {
    			oneRetryActivationDone = true;
    			String firstName =  keyData.getString("firstName") ;
    			if (firstName == null) {
    				firstName = "";
    			}
    			firstName = "RETRY:" +firstName ;
    			String [] userInfo = new String[] {firstName,
    												keyData.getString("lastName"),
    												keyData.getString("email")
    								};
    			Number job_channel_id = PrivateLabelManager.getJobChannelID();
    			Debug.debug("retry key activating... key MAC = " + keyMacAddress + " My MAC = " + myMacAddress + " job_channel_id = " + job_channel_id  );
    			keyData = doActivateLicenseKey(
    						job_channel_id, 
    						/*job_id*/ null, 
    						userInfo, 
    						theKey, 
    						null);
    			//  now  KEYDATA IS FROM THE NEW ACTIVATION. it has the new mac address included.
    	    	keyData.saveLicenseKeyData(getLicenseKeyFile());
    	    	keyMacAddress = keyData.getString("UniqueId");
    	    	Debug.debug("after re-activating... key MAC = " + keyMacAddress);
    		}
    		/** continue the MAC test, after the re-activation has (or not) taken place **/
        	if (!macEquals( myMacAddress, keyMacAddress)) {
        		reasonForKeyFailure = Messages.getString("LicenseKeyUtils.MAC_UNEQUAL");
        		Debug.debug("!macEquals... validateData: " + reasonForKeyFailure);
        		return dataOK;  // HERE GET OUT OF THE METHOD.
        	}
    	}
    	
    	Integer actCount = keyData.getInteger("ActCount");
    	Integer remainingActivations = keyData.getInteger("REMAINING_ACTIVATIONS");
    	String sActivationDate = keyData.getString("ActivationDate");
    	String sDeactivationDate = keyData.getString("DeactivationDate");
    	String sLastVerifyDate = keyData.getString("LastVerifyDate");
    	String sReactivationDate = keyData.getString("ReactivationDate");
    	String sLatestActivityDate = keyData.getString("LatestActivityDate");
    	Date activationDate = null;
    	if (sActivationDate != null && sActivationDate.length() > 0) {
    		activationDate = parseDate(sActivationDate);
    	}
    	Date deactivationDate = null;
    	if (sDeactivationDate != null && sDeactivationDate.length() > 0) {
    		deactivationDate = parseDate(sDeactivationDate);
    	}
    	Date lastVerifyDate = null;
    	if (sLastVerifyDate != null && sLastVerifyDate.length() > 0) {
    		lastVerifyDate = parseDate(sLastVerifyDate);
    	}
    	Date reactivationDate = null;
    	if (sReactivationDate != null && sReactivationDate.length() > 0) {
    		reactivationDate = parseDate(sReactivationDate);
    	}
    	
    	// latest activity is a must.
    	boolean now = false;
    	Date latestActivityDate = null;    	
    	if (sLatestActivityDate != null && sLatestActivityDate.length() > 0) {
    		latestActivityDate = parseDate(sLatestActivityDate);
    		Calendar tomorrow = new GregorianCalendar();
    		tomorrow.set(Calendar.HOUR_OF_DAY, 23);   // end of the "DAY".
        	tomorrow.set(Calendar.MINUTE, 59);   
    		tomorrow.add(Calendar.DATE, 1);
    		
    		if (keyData.getString("KEY") != null && keyData.getString("KEY").length() == expectedKeyLength
    				&& actCount != null && actCount >= 0
    				&& remainingActivations != null && remainingActivations >= 0) {
		    			
				    	if (keyData.getString("ACTION").equals(LicenseKeyData.deactivateActionName)) {
				    		if (remainingActivations >= 0 &&
					    		(sActivationDate == null || sActivationDate.length() == 0) &&
					    		(sLastVerifyDate == null || sLastVerifyDate.length() == 0) &&
					    		(sReactivationDate == null || sReactivationDate.length() == 0) &&
					    		sDeactivationDate != null &&
					    		(isToday(deactivationDate) || nowIsAfter(deactivationDate))) {
					    		Debug.debug("deactivate successful");
					    		dataOK = true;
					    		return dataOK;
					    	} else {
					    		reasonForKeyFailure = Messages.getString("LicenseKeyUtils.ERR_REMAINING");
					    		Debug.debug("validateData: " + reasonForKeyFailure);
					    		return dataOK;  // HERE GET OUT OF THE METHOD.
					    	}
				    	}

				    	// check latest activity date.
				    	if (isToday(latestActivityDate)) {
				    		now = true;
				    	}
				    	if (actCount >= 1 && keyData.getInteger("KeyId") != null && keyData.getInteger("ActId") != null
				    			&& sActivationDate != null && activationDate != null) {
					    			if (keyData.getString("ACTION").equals(LicenseKeyData.activateActionName)) {
					    				if (now) {
						    				if (isToday(activationDate)) {
								    			dataOK = true;
					    						return dataOK;
						    				} else {
						    					// reactivation - activation date is not today.
						    					Debug.debug("validateData: reactivation, where activation date is not today... reactivation date is: " + reactivationDate);
				    		    				if (isAfter(tomorrow, activationDate) &&
				    		    					(reactivationDate == null || isAfter(tomorrow, reactivationDate)) &&
				    		    					(lastVerifyDate == null || isAfter(tomorrow, lastVerifyDate))) {
								    				dataOK = true;
									    			return dataOK;
						    					} else {
				    		    					reasonForKeyFailure = Messages.getString("LicenseKeyUtils.ERR_DATES_NOW_WEIRD", 
				    		    							new String[]{sActivationDate, sReactivationDate, sLastVerifyDate});
				    		    					Debug.debug("activateData: " + reasonForKeyFailure); 
				    		    				}
						    				}
					    				} else {
						    				if (isAfter(tomorrow, activationDate) &&
						    					(reactivationDate == null || isAfter(tomorrow, reactivationDate))) {
								    			dataOK = true;
									    		return dataOK;
				    	    				}
						    				else {
				    		    				reasonForKeyFailure = Messages.getString("LicenseKeyUtils.ERR_DATES_WEIRD", 
					    		    					new String[]{sActivationDate, sReactivationDate, sLastVerifyDate});
					    		    			Debug.debug("validateData: " + reasonForKeyFailure); 
				    	    				}
					    				}
					    			} else if (keyData.getString("ACTION").equals(LicenseKeyData.verifyActionName)) {
					    				if (isAfter(tomorrow, activationDate) && lastVerifyDate != null) {
						    				if (now) {
						    					if (isAfter(tomorrow, lastVerifyDate)) {
										    		dataOK = true;
									    			return dataOK;
								    			} else {
						    		    			reasonForKeyFailure = Messages.getString("LicenseKeyUtils.ERR_VERIFY_DATES_NOW", 
						    		    				new String[]{sLastVerifyDate});
				    			    				Debug.debug("validateData: " + reasonForKeyFailure);
								    			}						    					
						    				} else {
									    		if (isAfter(tomorrow, lastVerifyDate)) {
											    	dataOK = true;
							    					return dataOK;
				    				    		} else {
		    		    				    		reasonForKeyFailure = Messages.getString("LicenseKeyUtils.ERR_VERIFY_DATES", 
		    		    				    				new String[]{sLastVerifyDate});
				    			    				Debug.debug("validateData: " + reasonForKeyFailure);
										    	}
									    	}
					    				} else {
						    				reasonForKeyFailure = Messages.getString("LicenseKeyUtils.DATES_CONFLICT", 
												new String[]{sActivationDate, sLastVerifyDate});
									    	Debug.debug("validateData: " + reasonForKeyFailure + " Activation date = " + sActivationDate +
						    						" verifyDate is " + sLastVerifyDate + " null");
					    				}
					    			} else {
					    				reasonForKeyFailure = Messages.getString("LicenseKeyUtils.KEY_ILLEGAL", 
												new String[]{Messages.getString("LicenseKeyUtils.BAD_OP", 
												new String[]{keyData.getString("ACTION")})});
							    		Debug.debug("validateData: " + reasonForKeyFailure + " Activation date = " + sActivationDate +
				    						" verifyDate is " + sLastVerifyDate + " null");
					    			}
					    		} else {
				    				reasonForKeyFailure = Messages.getString("LicenseKeyUtils.KEY_ILLEGAL", 
											new String[]{Messages.getString("LicenseKeyUtils.NULLS_IN_KEY")});
						    		Debug.debug("validateData: " + reasonForKeyFailure + " illegal for one of: actCount/keyId/actId/ActivationDate ");
						    		Debug.debug("actCount = " + actCount);
						    		Debug.debug("keyData.getInteger(\"KeyId\") = " + keyData.getInteger("KeyId"));
						    		Debug.debug("keyData.getInteger(\"ActId\") = " + keyData.getInteger("ActId"));
						    		Debug.debug("sActivationDate = " + sActivationDate);
				    			}
				    		return dataOK;
    		}
    		else
    		{          //  illegal key string or activation counts
    			reasonForKeyFailure = Messages.getString("LicenseKeyUtils.KEY_ILLEGAL", 
    					new String[]{Messages.getString("LicenseKeyUtils.BAD_DATA")});
    			Debug.debug("validateData: " + reasonForKeyFailure + " illegal key or activations count data" );	
    			return dataOK;  // HERE GET OUT OF THE METHOD.
    		}
    				    
    	} else {  //   null latest activity
    		reasonForKeyFailure = Messages.getString("LicenseKeyUtils.NULL_DATE");
    		Debug.debug("LatestActivityDate failure - validateData: "  + reasonForKeyFailure );
    		return dataOK;  // HERE GET OUT OF THE METHOD.
    	}
    }
    
    

    /**
     * True if has key data that is deactivated or past its expiration.
     * @param keyData
     */
    public static boolean isExpired(LicenseKeyData keyData) {
    	boolean expired = false;
    	if (keyData != null) {
    		if (isDeactivated(keyData) || daysLeft(keyData) < 0) {
    			expired = true;
    			return expired;  // EXPIRED it is !
    		}
    	}
    	return expired;
    }
    
    /**
     * True if there is no key data, or the latest ACTION was "DEACTIVATE"; 
     */
    public static boolean isDeactivated(LicenseKeyData lkd) {
    	boolean deactivated = true;
		if (lkd != null) {
			if (!lkd.getString("ACTION").equals(LicenseKeyData.deactivateActionName)) {
				deactivated = false;
			}
		}
		return deactivated;
    }
    
    /**
     * Return true if the key has expired, but its grace period has not passed yet.<br>
     */
    public static boolean isInGracePeriod(LicenseKeyData keyData) {
    	boolean inGrace = false;
    	if (keyData != null && !isDeactivated(keyData) && daysLeft(keyData) < 0) {
    		String sActivationDate = keyData.getString("ActivationDate");
            Date activationDate = null;
            if (sActivationDate != null) {
            	activationDate = parseDate(sActivationDate);
            }
        	
            boolean isTrial = false;
        	Integer trial = keyData.getInteger("is_trial");
        	if (trial != null && trial == 1) {
        		isTrial = true;
        	}
        	int grace = kKeyGracePeriod;
        	if (isTrial) {
        		grace = kKeyTrialGracePeriod;
        	}
        	
        	Calendar lastDate = new GregorianCalendar();
        	Integer validityDays = getValidForDays(keyData);
        	if (validityDays != null) {
        		Integer totalDays = validityDays + grace;
        		lastDate.setTime(activationDate);
        		lastDate.add(Calendar.DATE, totalDays);
        	}
        	else {
        		String sLastValidityDate = keyData.getString("last_validity_date");
        		Date expiration = parseDate(sLastValidityDate);
        		lastDate.setTime(expiration);
        		lastDate.add(Calendar.DATE, grace);
        		validityDays = -1;
        	}
        	
        	if (nowIsAfter(lastDate)) {

        		if (validityDays == -1) {
        			reasonForKeyFailure = Messages.getString("LicenseKeyUtils.KEY_EXPIRED_DATE", 
        					new String[]{sActivationDate, keyData.getString("last_validity_date")});  
        		} else {
            		reasonForKeyFailure = Messages.getString("LicenseKeyUtils.KEY_EXPIRED", 
            				new String[]{sActivationDate, String.valueOf(validityDays)});  
        		}
        		Debug.debug("validateData: reasonForKeyFailure=" + reasonForKeyFailure);
        		inGrace = false;
        	
        	}
        	else  { 
        		
        		
    		reasonForKeyFailure = Messages.getString("LicenseKeyUtils.KEY_GRACE_PERIOD", new String[]{String.valueOf(grace)});
    		Debug.debug("validateData: NOT failing yet; in grace period... reasonForKeyFailure=" + reasonForKeyFailure);
    		inGrace = true;
    		
    		}
    		}
    	return inGrace;
    }
    
    /**
     * Return the number of days left for next mandate_verify period.
     * @param lkd
     * @return the number of days left for next mandate_verify period.
     */
    public static int numDaysBeforeMandateVerify(LicenseKeyData lkd) {
    	int nDays = 0;
    	if (lkd == null) {
    		return nDays;
    	}
    	int period = getMandatoryVerifyPeriod(lkd);
    	
		String sLastVerifyDate = lkd.getString("LastVerifyDate");
    	String sActivationDate = lkd.getString("ActivationDate");
    	String sReactivationDate = lkd.getString("ReactivationDate");
    	
    	Date lastVerifyDate = null;
    	if (sLastVerifyDate != null && sLastVerifyDate.length() > 0) {
    		lastVerifyDate = parseDate(sLastVerifyDate);
    	}
    	if (lastVerifyDate == null) {
    		if (sReactivationDate != null && sReactivationDate.length() > 0) {
    			lastVerifyDate = parseDate(sReactivationDate);
    		}
    		else if (sActivationDate != null && sActivationDate.length() > 0) {
    			lastVerifyDate = parseDate(sActivationDate);
    		}
    	}
    	
    	if (lastVerifyDate != null) {
    		Calendar today = new GregorianCalendar();
    		today.set(Calendar.HOUR, 0);
    		today.set(Calendar.MINUTE, 0);   
    		today.set(Calendar.SECOND,0);
    		today.add(Calendar.DATE, 1);   // tomorrow
    		Calendar mandatoryVerifyDate = new GregorianCalendar();
    		mandatoryVerifyDate.setTime(lastVerifyDate);
    		mandatoryVerifyDate.add(Calendar.DATE, period);
    		if (today.before(mandatoryVerifyDate)) {
    			Calendar testDate = today;
    			while (testDate.before(mandatoryVerifyDate) && nDays < period) {
        			nDays++;
        			testDate.add(Calendar.DATE, 1);
        		}
    		}
    		
    	}
    	return nDays;
    }
    
    /**
     * Formats a date in the server date format:
     * 1. Separators are "/" between month day year, ":" between hours, minutes and seconds, single space between date and time.   
     * 2. Month and day have no leading zero.
     * 3. Time is in american AM/PM format with trailing AM/PM designation.
     * @param date
     * @return String of date according to the server date format.
     */
    private static String reparseDate(Date date) {
    	String result  = (date.getMonth() + 1) + "/" + date.getDate() + "/" + (date.getYear() + 1900) + " "
    		+ (date.getHours() % 12 == 0 ? 12 : date.getHours() % 12) + ":" + date.getMinutes() + ":" + date.getSeconds() + " " + (date.getHours() >= 12 ? "PM" : "AM");
    	return result;
    }
    
    /**
     * Returns a date parsed from a string.
     * Format: 'month/day/year'  or  'month/day/year hour:minutes am/pm'.
     * The time part is ignored; the result is at 00:00 of that day.
     * @param dateTime
     * @return resulting parsed date. Null if there is a format error.
     */
    private static Date parseDate(String dateTime) {
    	Date parsedDate = null;
    	try {
    		String dateOnly;
        	int index = dateTime.indexOf(" ");
        	if (index > 0) {
        		dateOnly = dateTime.substring(0, index);
        	} else {
        		dateOnly = dateTime;
        	}
        	String[] splits = dateOnly.split("/");
        	int month = -1;
        	int day = -1;
        	int year = -1;
        	if (splits != null && splits.length >= 3) {
        		month = (new Integer(splits[0])).intValue();
        		day = (new Integer(splits[1])).intValue();
            	year = (new Integer(splits[2])).intValue();
            	if (year < 1000) {   // two digit years are in 20YY.
            		year =  year + 2000;
            	}
        	}
        	if (month < 1 || month > 12 ||
        			day < 1 || day > 31 ||
        			year < 2009) {
        		reasonForKeyFailure = Messages.getString("LicenseKeyUtils.KEY_ILLEGAL", 
						new String[]{Messages.getString("LicenseKeyUtils.BAD_DATES")});
	    		Debug.debug("parseDate: " + reasonForKeyFailure + " illegal date format: " + dateTime);
	    	} else {
	        	Calendar dDate = new GregorianCalendar();
	        	dDate.set(Calendar.YEAR, year);
	        	dDate.set(Calendar.MONTH, month - 1);
	        	dDate.set(Calendar.DATE, day);
	        	dDate.set(Calendar.HOUR_OF_DAY, 0);  // reset to 00:00
	    		dDate.set(Calendar.MINUTE, 0);   
	    		dDate.set(Calendar.SECOND,0);
	        	parsedDate = dDate.getTime();
	    	}
    	} catch (Exception e) {
    		reasonForKeyFailure = Messages.getString("LicenseKeyUtils.KEY_ILLEGAL", 
    				new String[]{Messages.getString("LicenseKeyUtils.BAD_FORMAT")});
    		Debug.debug("parseDate: " + reasonForKeyFailure + " dateTime = " + dateTime + " exception message = " + e.getMessage());
    	}
    	return parsedDate;
     }
    
    
    /**
	 * Returns true if it is time to verify the key.
	 * @param keyData
	 * @return
	 */
	public static boolean shouldVerifyKey(LicenseKeyData keyData) {
		if (keyData == null)  // no key data: verify
			return true;
		boolean verifyOverride = getMandateVerify(keyData);
		if (verifyOverride)
			return true;                        // disregard all the looking at the dates below and force verification.
		// do not verify an expired key
		if (isExpired(keyData))
			return false;
		boolean isTrial = Integer.valueOf(1).equals(keyData.getInteger("is_trial"));
		
    	int verifyPeriod = verifyDaysForTrial;
    	if (!isTrial) {
    		verifyPeriod = verifyDays;
    	}
		return shouldVerifyKey(keyData, verifyPeriod);
	}
	
	
	/**
     * Return true unless the last verification (or reactivation, or activation) was less than <i>days</i> ago.<br>
     */
    private static boolean shouldVerifyKey(LicenseKeyData keyData, int days) {
    	boolean shouldVerify = true;
    	if (keyData == null) {
    		return shouldVerify;
    	}
    	
    	boolean verifyOverride = getMandateVerify(keyData);
		if (verifyOverride)
			return shouldVerify;  // TRUE, should verify.
		
		
    	Date lastDate = null;
    	// sometimes we have reactivation date as an empty string.
    	String sLastDate = keyData.getString("LastVerifyDate");
    	if (sLastDate == null || sLastDate.length() == 0) {
    		sLastDate = keyData.getString("ReactivationDate");
    	}
    	if (sLastDate == null || sLastDate.length() == 0) {
    		sLastDate = keyData.getString("ActivationDate");
    	}
    	if (sLastDate != null) {
    		lastDate = parseDate(sLastDate);
    	}
    	if (lastDate != null) {
        	Calendar verifyDate = new GregorianCalendar();
        	verifyDate.setTime(lastDate);
        	verifyDate.add(Calendar.DATE, days);
        	
        	if (isToday(verifyDate)) {
        		shouldVerify = true;          //  WE HAVE TO VERIFY TODAY
        	} else {
        		if (nowIsBefore(verifyDate)) {
  	          		shouldVerify = false;
        		}
        	}
    	}
    	return shouldVerify;
    }
    
    /**
     * Returns true, if key must be verified, or false otherwise.
     * @param keyData
     * @return true, if key must be verified, or false otherwise.
     */
    public static boolean getMandateVerify(LicenseKeyData keyData) {
    	return keyData.getMandateVerify();
    }
    
    /**
     * Set mandate verify override
     * @param keyData
     * @return true if successfully saved. false otherwise
     */
    private static boolean setMandateVerify(LicenseKeyData keyData) {
    	keyData.put("VERIFY_OVERRIDE", true);
    	boolean success = saveLicenseKey(keyData, true);
    	
    	return success;
    }
    
    /**
     * Reset mandate verify override
     * @param keyData
     * @return true if successfully saved. false otherwise
     */
    private static boolean resetMandateVerify(LicenseKeyData keyData) {
    	keyData.put("VERIFY_OVERRIDE", false);
    	boolean success = saveLicenseKey(keyData, true);
    	
    	return success;
    }
    
    private static File getLicenseKeyFile() {
    	
    	File keyFile = new File(licenseKeyFolder, licenseKeyFileName + "_m.xml");
    	if (debugPrintingOn)
    		Debug.debug("*** key file location: " + keyFile.getAbsolutePath());
    	return keyFile;
    }
    
    /**
     * 
     * @return file where override permission information is written.
     */
    private static File getOverrideLicenseKeyFile() {
    	
    	File overrideKeyFile = new File(licenseKeyFolder, overridePermission_licenseKeyFileName + "_m.xml");
    	if (debugPrintingOn)
    		Debug.debug("*** override permission file location: " + overrideKeyFile.getAbsolutePath());
    	return overrideKeyFile;
    }
    
    private static boolean isToday(Date theDate) {
    	Calendar other = new GregorianCalendar();
    	other.setTime(theDate);
    	return isToday(other);
    }
    
    /**
     * Returns true if <i>other</i> date is at the current day, false otherwise.
     * @param other
     * @return true if <i>other</i> date is at the current day, false otherwise.
     */
    private static boolean isToday(Calendar other) {
    	
    	Calendar now = new GregorianCalendar();
		
    	int yearNow = now.get(Calendar.YEAR);
    	int dayOfYearNow = now.get(Calendar.DAY_OF_YEAR);
    	int yearOther = other.get(Calendar.YEAR);
    	int dayOfYearOther = other.get(Calendar.DAY_OF_YEAR);
    	if (yearOther == yearNow && dayOfYearOther == dayOfYearNow) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }

    private static boolean nowIsBefore(Date theDate) {
    	Calendar other = new GregorianCalendar();
    	other.setTime(theDate);
    	return nowIsBefore(other);
    }
    
    /**
     * Returns true if the current day is before the day of <i>other</i>, false otherwise.
     * @param other
     * @return true if the current day is strictly before the day of <i>other</i>, false otherwise.
     */
    private static boolean nowIsBefore(Calendar other) {
    	
    	Calendar now = new GregorianCalendar();
		
    	int yearNow = now.get(Calendar.YEAR);
    	int dayOfYearNow = now.get(Calendar.DAY_OF_YEAR);
    	int yearOther = other.get(Calendar.YEAR);
    	int dayOfYearOther = other.get(Calendar.DAY_OF_YEAR);
    	if (yearNow < yearOther || (yearNow == yearOther && dayOfYearNow < dayOfYearOther)) {
    		return true;
    	}
    	else
        	return false; // equal is not ..
    }
    
    private static boolean nowIsAfter(Date theDate) {
    	Calendar other = new GregorianCalendar();
    	other.setTime(theDate);
    	return nowIsAfter(other);
    }
    
    /**
     * Returns true if the current day is after the day of <i>other</i>, false otherwise.
     * @param other
     * @return true if the current day is strictly after the day of <i>other</i>, false otherwise.
     */
    private static boolean nowIsAfter(Calendar other) {
    	
    	Calendar now = new GregorianCalendar();
		
    	int yearNow = now.get(Calendar.YEAR);
    	int dayOfYearNow = now.get(Calendar.DAY_OF_YEAR);
    	int yearOther = other.get(Calendar.YEAR);
    	int dayOfYearOther = other.get(Calendar.DAY_OF_YEAR);
    	if (yearNow > yearOther || (yearNow == yearOther && dayOfYearNow > dayOfYearOther)) {
    		return true;
    	}
    	else
        	return false;
    }

    private static boolean isAfter(Calendar calDate, Date theDate) {
    	Calendar other = new GregorianCalendar();
    	other.setTime(theDate);
    	return calDate.after(other);
    }
    
    /**
     * Loads license key data from a file
     * @param savedFile
     * @return license key data stored in the file
     */
    public static LicenseKeyData loadKey(File savedFile) {
    	LicenseKeyData keyData = new LicenseKeyData(savedFile);
		return keyData;
	}
    
    public static String getReasonForFailure() {
    	return reasonForFailure;
    }
    
    public static String getReasonForKeyFailure() {
    	return reasonForKeyFailure;
    }

    public static void setDebugPrintingOn(boolean debugPrintingOn) {
    	LicenseKeyUtils.debugPrintingOn = debugPrintingOn;
    }
    
    public static boolean isDebugPrintingOn() {
    	return debugPrintingOn;
    }
    
    public static File getLicenseKeyFolder() {
		return licenseKeyFolder;
	}
	
	public static void setLicenseKeyFolder(File licenseKeyFolder) {
		LicenseKeyUtils.licenseKeyFolder = licenseKeyFolder;
		if (debugPrintingOn)
			Debug.debug("set licenseKeyFolder=" + licenseKeyFolder.getAbsolutePath());
	}
	
	public static String getLicenseKeyFileName() {
		return licenseKeyFileName;
	}
    public static String getOverrideLicenseKeyFileName() {
		return overridePermission_licenseKeyFileName;
	}
	
	public static void setLicenseKeyFileName(String licenseKeyFileName) {
		LicenseKeyUtils.licenseKeyFileName = licenseKeyFileName;
		if (debugPrintingOn)
			Debug.debug("set licenseKeyFileName=" + licenseKeyFileName);
	}
	
    public static void setOverrideLicenseKeyFileName(String overrideLicenseKeyFileName) {
		LicenseKeyUtils.overridePermission_licenseKeyFileName = overrideLicenseKeyFileName;
		if (debugPrintingOn)
			Debug.debug("set overrideLicenseKeyFileName=" + overrideLicenseKeyFileName);
	}
	
	public static int getKeyGracePeriod() {
		return kKeyGracePeriod;
	}

	public static void setKeyGracePeriod(int keyGracePeriod) {
		kKeyGracePeriod = keyGracePeriod;
	}

	public static int getKeyTrialGracePeriod() {
		return kKeyTrialGracePeriod;
	}

	public static void setKeyTrialGracePeriod(int keyTrialGracePeriod) {
		kKeyTrialGracePeriod = keyTrialGracePeriod;
	}

	/**
     * Pop up a dialog that retrieves the user first and last name, and email address.
     * @param parent
     * @return string array containing first name, last name, and email address
     */
    public static String[] getUserInfo( Component parent )
    {

        JPanel p = JFactory.newJPanel();

        p.setLayout( new BorderLayout( 5, 5 ) );

        JPanel messagePanel = JFactory.newJPanel();
        messagePanel.setLayout( new GridLayout2( 3, 3, 5, 5 ) );
        p.add( messagePanel, BorderLayout.CENTER );
        messagePanel.add( JFactory.newJLabel( Messages.getString( "LicenseKeyUtils.FIRSTNAME" ), SwingConstants.LEADING ) );
        JTextField firstName = JFactory.newJTextField( "", 30 );
        messagePanel.add( firstName );
        messagePanel.add( JFactory.newJLabel( Messages.getString( "LicenseKeyUtils.OPTIONAL" ), SwingConstants.LEADING ) );
        messagePanel.add( JFactory.newJLabel( Messages.getString( "LicenseKeyUtils.LASTNAME" ), SwingConstants.LEADING ) );
        JTextField lastName = JFactory.newJTextField( "", 30 );
        messagePanel.add( lastName );
        messagePanel.add( JFactory.newJLabel( Messages.getString( "LicenseKeyUtils.OPTIONAL" ), SwingConstants.LEADING ) );
        messagePanel.add( JFactory.newJLabel( Messages.getString( "LicenseKeyUtils.EMAIL" ), SwingConstants.LEADING ) );
        JTextField email = JFactory.newJTextField( "", 30 );
        messagePanel.add( email );
        messagePanel.add( JFactory.newJLabel( Messages.getString( "LicenseKeyUtils.OPTIONAL" ), SwingConstants.LEADING ) );

        p.add( JFactory.newJLabel( Messages.getString( "LicenseKeyUtils.PRIVECYNOTICE" ), SwingConstants.LEADING ), BorderLayout.SOUTH );

        JOptionPane optionPane = new JOptionPane( p );
        optionPane.setMessage( p );
        optionPane.setMessageType( JOptionPane.QUESTION_MESSAGE );
        JDialog dialog = optionPane.createDialog( null, Messages.getString( "LicenseKeyUtils.USERINFO" ) );
        dialog.setVisible( true );

        String[] result = new String[3];
        result[0] = firstName.getText().substring( 0, Math.min( 63, firstName.getText().length() ) ).trim();
        result[1] = lastName.getText().substring( 0, Math.min( 63, lastName.getText().length() ) ).trim();
        result[2] = email.getText().substring( 0, Math.min( 63, email.getText().length() ) ).trim();

        return result;
    } 
    
    
    /****************************************************************************************************
     * Usage count
     ****************************************************************************************************/
    /**
     * Counts a usage of the license key online and in the local key file.<br>
     * This method also checks that the key may run if checkValidity is true
     * @param job_channel_id
     * @param userInfo
     * @param checkValidity
     * @return false if there is no key or it may not run, true otherwise.
     */
    public static boolean UpdateLicenseKeyUsage(Number job_channel_id, String[] userInfo, boolean checkValidity) {
    	
    	boolean ok = true;
    	
    	String job_id = null;   // no job id is sent.
    	
    	LicenseKeyData lkd = getRawLicenseKey();
    	if (lkd == null) {
    		ok =  false;
    	}
    	else {
    		String app_name = lkd.getString("app_name");
    		if (checkValidity && !mayRun(lkd, app_name)) {
        		ok = false;
        	}
        	else {
            	String key = lkd.getString("KEY");

              
        		int count = UpdateLicenseKeyUsage(job_channel_id, job_id, userInfo, key);
        		int intCount = lkd.getInteger("usage_count");
        		
        		// report if the online count is less than the usage count from the file:
        		if (count < intCount && debugPrintingOn) {
        			Debug.debug("count usage online = " + count + " internal count = " + intCount);
        		}
        		lkd.put("usage_count", intCount + 1);
        		lkd.put("last_usage_date", reparseDate(new Date()));
        		lkd.saveLicenseKeyData(getLicenseKeyFile());
        	}
    	}


    	return ok;
    	
    }
    
    
    
    /**
     * Submits a usage of the key to the count usage server.
     * @param job_channel_id
     * @param job_id
     * @param userInfo
     * @param key
     * @return 0 in case of any error, including a result which is not a number, and the counted usage number otherwise.
     */
    private static int UpdateLicenseKeyUsage(Number job_channel_id, String job_id, String[] userInfo, String key) {
    	int count = 0;
    	try {
        	String macAddress = Porting.getPorting().getMacAddress();
    		String baseURL = countUsageSoftwareKeyURL;
    		String action_prefix = LicenseKeyData.countUsageName;
        	StringPointer  result_ptr = new StringPointer();
    		 
    		HTTPUtils httpUtils = new HTTPUtils();
    		String response = httpUtils.handleSoftwareKey(baseURL, 
    				job_channel_id, 
    				job_id, 
    				userInfo, 
    				key, 
    				macAddress, 
    				action_prefix, 
    				result_ptr,
    				debugPrintingOn);
    		if (debugPrintingOn) {
    			Debug.debug("count usage response: " + LicenseKeyData.countUsageName + "=" + response);
    		}
    		
    		if (response.matches("[0-9]*")) {
    			count = new Integer(response);
    		}
    	} catch (Exception e) {
    		Debug.debug("count usage: failed exception " + e.getMessage());
    	}
    	return count;
    }
    
    
    /*****************************************************************************
     * Offline Mode
     *****************************************************************************/
    
    /**
     * Returns the key raw data, if it may run without an internet connection.
     * note: key must be valid for this app.
     * @param app_name the application name, for example "store_ui" 
     * @return The key if it may run without internet, null otherwise
     */
    public static LicenseKeyData getNoInternetLicenseKey(String app_name)
    {	
    	LicenseKeyData lkd = getRawLicenseKey();
    	if (lkd != null){
    		if (allowRunWithNoInternet(lkd, app_name)) 
    			return lkd; 

    	}
    	else        // file not found.
    	{
    		reasonForKeyFailure = Messages.getString("LicenseKeyUtils.NO_FILE");
    	}

    	return null;
    }  
    
    private static boolean allowRunWithNoInternet(LicenseKeyData lkd, String app_name) {
    	boolean allow = false;
    	
    	String action = lkd.getString("ACTION");
    	
    	String response = lkd.getString("RESPONSE");
    	
		String keyApp = lkd.getString("app_name");
    	Integer valid_for_days = lkd.getInteger("valid_for_days");
    	String sLastValidityDate = lkd.getString("last_validity_date");
    	
		String myMacAddress = Porting.getPorting().getMacAddress();
		String keyMacAddress = lkd.getString("UniqueId"); 
		
		if (action != null &&  
				(action.equalsIgnoreCase(LicenseKeyData.activateActionName) || action.equalsIgnoreCase(LicenseKeyData.verifyActionName))) {
			if (response != null && response.equalsIgnoreCase("ok")) {
				if (keyApp.equalsIgnoreCase(app_name)) {
					if (macEquals( myMacAddress, keyMacAddress)) {
						Calendar expirationDate = new GregorianCalendar();
				    	String sActivationDate = lkd.getString("ActivationDate");
						if (valid_for_days != null && valid_for_days != 0) {
				        	Date activationDate = null;
				        	if (sActivationDate != null) {
				        		activationDate = parseDate(sActivationDate);  // activation date parse 
				        	}

				    		expirationDate = new GregorianCalendar();
				    		expirationDate.setTime(activationDate);    
				    		expirationDate.set(Calendar.HOUR_OF_DAY, 23);   // end of the activation date.
				    		expirationDate.set(Calendar.MINUTE, 59);   
				    		expirationDate.add(Calendar.DATE, valid_for_days);
				    		Debug.debug("allowRunWithNoInternetkey: key valid for " + valid_for_days 
				    				+ " days -- key expiration date: " + expirationDate.getTime().toString());
				    	}
				    	else {  // key expiry date instead of days
				    		Date expiration = parseDate(sLastValidityDate);
				    		expirationDate.setTime(expiration);
				    		Debug.debug("allowRunWithNoInternetkey: key expiration date: " + expirationDate.getTime().toString());
				    	}
						if (nowIsBefore(expirationDate)) {
							Debug.debug("allowRunWithNoInternetkey: key is valid !  expiration date: " + expirationDate.getTime());
							allow = true;
						}
						else {
							reasonForFailure = Messages.getString("LicenseKeyUtils.NO_VALID_KEY");
							reasonForKeyFailure = Messages.getString("LicenseKeyUtils.KEY_EXPIRED_DATE", 
        					new String[]{sActivationDate,
									new SimpleDateFormat("yyyy-MM-dd").format(expirationDate.getTime())});  
							Debug.debug("allowRunWithNoInternet: expired - " + reasonForKeyFailure);
							allow = false;
						}
					}
					else {
						reasonForFailure = Messages.getString("LicenseKeyUtils.NO_VALID_KEY");
						reasonForKeyFailure = Messages.getString("LicenseKeyUtils.MAC_UNEQUAL");
						Debug.debug("allowRunWithNoInternet: " + reasonForKeyFailure + " expected MAC: " + keyMacAddress + " machine mac: " + myMacAddress);
						allow = false;
					}
				}
				else {
					reasonForFailure = Messages.getString("LicenseKeyUtils.NO_VALID_KEY");
					reasonForKeyFailure = Messages.getString("LicenseKeyUtils.WRONG_APP");
					Debug.debug("allowRunWithNoInternet: " + reasonForKeyFailure + "  expected app " + keyApp + " 'this' app is " + app_name);
					allow = false;
				}
			} else {
				reasonForFailure = Messages.getString("LicenseKeyUtils.ACTION_FAIL");
        		reasonForKeyFailure = Messages.getString("LicenseKeyUtils.ACTION_FAIL_RESP", new String[]{action, response});
        		Debug.debug("allowRunWithNoInternet: " + reasonForKeyFailure);
			}
		} else {
			reasonForFailure = Messages.getString("LicenseKeyUtils.NO_VALID_KEY");
			reasonForKeyFailure = Messages.getString("LicenseKeyUtils.KEY_DEACTIVATED");
			Debug.debug("allowRunWithNoInternet: response not 'OK' " + reasonForKeyFailure);
		}
    	
    	return allow;
    }
    
    
    static boolean macEquals(String machineMac1, String keyMmac2) {
    	if (machineMac1 == null || keyMmac2 == null) {
    		return false;
    	} else {
    		if (machineMac1.equals(keyMmac2)) {
    			return true;
    		}
    		else {
    			//try stripping out slashes
    			String mac1NoSlash = "";
    			
    			for (int i1 = 0; i1 < machineMac1.length(); i1++)
    			{
    				if (machineMac1.charAt(i1) != '/' && machineMac1.charAt(i1) != '\\') {
    					mac1NoSlash = mac1NoSlash + machineMac1.charAt(i1);
    				}
    			}
    			String mac2NoSlash  = "";
    			for (int i2 = 0; i2 < keyMmac2.length(); i2++)
    			{
    				if (keyMmac2.charAt(i2) != '/' && keyMmac2.charAt(i2) != '\\') {
    					mac2NoSlash = mac2NoSlash + keyMmac2.charAt(i2);
    				}
    			}

    			if (machineMac1.equals( keyMmac2)) {
    				return true;
    			} else {
    				if (mac1NoSlash.equals(mac2NoSlash)) {
    					return true;
    				}
    				{
    					// the key MAC may belong to another network adapter of this machine.
    					Vector<String> allMacs = Porting.getPorting().getAllMacAddresses();
    					if (allMacs != null)
    					{
    						StringBuffer allMacsBuf = new StringBuffer();
    						for (String maybeMac : allMacs)
    						{
    								allMacsBuf.append(maybeMac);
    								allMacsBuf .append("  ");      // ,delimit
    								
    								if (maybeMac.equals(keyMmac2))
    								{
    									Debug.debug(
    									"Machine Mac " +machineMac1 + 
										" Key Mac "   +keyMmac2 + " found Key Mac within allMacs! " + allMacsBuf);
    									return true;
    								}
    						}
    					}
    					
    				}
    			}
    			return false;
    		}
    	}
	} 
}
