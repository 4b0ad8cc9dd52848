/*
 * Sends gallery requests to a web service by building query strings for named .asp scripts. Each
 * string is passed, with an expected reply prefix or null, to the inherited doTransaction or
 * doHTTP, and the reply is then reduced to a string or a boolean. reserverEventID ties several of
 * these together: it checks an event ID's characters, tries createGallery, and on failure asks
 * getusergalleries whether the account already owns the ID before offering to reclaim it. A
 * successful activateGallery or checkAccountID stores a value under a settings key and saves
 * settings at once; the admin password is stored the same way.
 */
package com.bridevik.plugins.webgalleries.guplod;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.swing.MyFilterJTextField;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.StringPointer;

import java.awt.Component;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class GalleriesHTTPUtils extends HTTPUtils {
	
	/**
	 * folder is appended as given, with no URL encoding, so it must already be valid in a query
	 * string; the same holds for the other IDs joined by plain concatenation below.
	 */
	public String deactivateEventID (String folder, StringPointer result_ptr) {
		String required_reply_prefix = "RESULT=";
		
		System.out.println ("DeactivateEventID: " + folder);
		
		String script = "DeactivateEventID.asp?" +
			"FOLDER=" + folder;
		
		return doTransaction (script, required_reply_prefix, result_ptr);
	}

    /**
     * Called only when Gallery has no fixed host. A null reply stays null; any other reply is
     * trimmed.
     */
    private String getNewGalleryHost() {

        String script = "GetNewGalleryHost.asp";
        String result = doTransaction (script, null, null);
        if (result == null) return null;
        result = result.trim();

        return result;
    
    }

    /**
     * Returns false, with a reason in result_ptr, for a missing ID or an unknown host, so
     * result_ptr must be non-null in those cases. Otherwise the outcome depends only on whether
     * doHTTP returns non-null, with the reply required to start with OKAY. Optional parameters are
     * left out when null, and every parameter ends with '&', so the URL keeps a trailing '&'.
     */
    public boolean createGallery (String event_id, String account_id,
    		Integer period_days, String projectid, String projectfile, StringPointer result_ptr) {

    	if (event_id == null || event_id.length() < 1) {
    		
    		result_ptr.value = "Missing Event ID";
    		return false;
    	}
    	

        if (account_id == null || account_id.length() < 1) {
    		
    		result_ptr.value = "Missing Account ID";
    		return false;
    	}
        
        String server = Gallery.getGalleriesConstantHost();
        if (server == null) {
        	// host isn't known yet so ask the server for a new host
        	server = getNewGalleryHost();
        }

        if (server == null) {
        	result_ptr.value = "Couldn't locate host";
        	return false;
        }

        String base = "http://" + server + "/transaction/";

        String required_reply_prefix = "OKAY";
        
        Debug.debug ("createGallery event_id", event_id);
        Debug.debug ("createGallery account_id", account_id);
        Debug.debug ("createGallery period_days", period_days);

        
        String script = "CreateGallery.asp?";
        script += "event_id=" + urlEncodeString (event_id) + "&";
        script += "account_id=" + urlEncodeString (account_id) + "&";
        if (period_days != null) script += "period_days=" + period_days + "&";
        script += "version=2&";
        if (projectid != null)
        	script += "projectid=" + urlEncodeString (projectid) + "&";        

        if (projectfile != null)
        	script += "projectfile=" + urlEncodeString (projectfile) + "&";        
    	
        
        String url_string = base + script;

    	Debug.debug ("url_string", url_string);

    	String result = doHTTP (url_string, null,
                        -1, required_reply_prefix, result_ptr,
                                         1, -1);

    	Debug.debug ("createGallery result", result);
        if (result == null) return false;
        return true;
    }

	/**
	 * Any reply other than "DOES NOT EXIST", ignoring case, counts as existing, including a null
	 * reply from a failed transaction.
	 */
	public boolean galleryDBEntryExists (String folder) {
		String result = galleryDBEntryExists (folder, null);
		return !"DOES NOT EXIST".equalsIgnoreCase (result);
	}
	public String galleryDBEntryExists (String folder, StringPointer result_ptr) {
		String required_reply_prefix = "RESULT=";
		
		System.out.println ("galleryDBEntryExists: " + folder);
		
		String script = "GalleryDBEntryExists.asp?" +
			"FOLDER=" + folder;
		
		return doTransaction (script, required_reply_prefix, result_ptr);
	}

	/**
	 * reserverEventID reads result_ptr.value after this call as newline-separated gallery names.
	 */
	public String getusergalleries (String userId, StringPointer result_ptr) {
		String required_reply_prefix = "";
		
		System.out.println ("getusergalleries.asp: " + userId);
		
		String script = "getusergalleries.asp?" +
			"userid=" + userId;
		
		return doTransaction (script, required_reply_prefix, result_ptr);
	}

    /**
     * The reply is a comma-separated list of account IDs. Matching ignores case but not spaces, so
     * with the reply "abc, DEF" the ID "abc" matches and "def" does not. accountID itself is never
     * sent to the server.
     */
    public boolean allowedV2GalleryUpload(String accountID) {
    	boolean allow = false;
		String required_reply_prefix = "";
		
		System.out.println ("isv2galleriesallowed.asp");
		
		String script = "isv2galleriesallowed.asp";
		
		String result = doTransaction (script, required_reply_prefix, null);
		if(null != result && result.length() > 0) {
			String[] allowed = result.split(",");
			
			for(String val : allowed) {
				if(null != val)
					allow = allow || val.equalsIgnoreCase(accountID);	
			}
		}
		
		return allow;
	}

	/**
	 * Only the reply FORCEDIGILABSCART, ignoring case, yields true; a null reply yields false.
	 */
	public boolean mustUseBrideVikShoppingCart (String userId) {
		String required_reply_prefix = "RESULT=";
		
		System.out.println ("UserCanPayPal: " + userId);
		
		String script = "MustUseDLShoppingCart.asp?" +
			"USERID=" + userId;
		
		String reply = doTransaction (script, required_reply_prefix,
                                                null);
		return "FORCEDIGILABSCART".equalsIgnoreCase (reply);
	}

	public boolean cardCutMarksStyleIsDefault () {
		String required_reply_prefix = "RESULT=";
		
		String script = "GetCardCutMarksStyle.asp";
		
		String reply = doTransaction (script, required_reply_prefix,
                                                null);
		return "DEFAULT".equalsIgnoreCase (reply);
	}
	
	public String resolveEventToHost (String folder) {

        String required_reply_prefix = "RESULT=";

        String script = "ResolveEventToHost.asp?" +
            	"FOLDER=" + folder;        

        String result = doTransaction (script, required_reply_prefix, null);
        // A null reply is returned as null; any other reply is trimmed.
        if (result == null) return null;
        result = result.trim();

        return result;
	}	

	
	public String updateGalleryInfo (String fGalleryCode, int fImageCount,
    			boolean private_gallery, String fGalleryDescription, String projectid,
    			String projectfile, String cover_image) throws Exception {
    
    	String required_reply_prefix = "YES";
        String script = "UpdateGalleryInfo.asp?" +
            "GalleryCode=" + fGalleryCode + "&" +
            "ImageCount=" + fImageCount + "&" +
            "version=" + 2;
        
        
        
        script = appendGalleryInfoToScript(script,private_gallery, fGalleryDescription, projectid, projectfile,cover_image );
        
        
    	// Retries only when doTransaction throws. Attempts 1 to 4 each pause 5 * 1000 before
    	// retrying and attempt 5 rethrows, so there are at most five tries and four pauses. A null
    	// reply is returned at once without a retry.
    	int i = 0;
    	while (true) {
    		i++;
    		try {
    			return doTransaction (script, required_reply_prefix, null);
    		} catch (Exception e) {
    			if (i < 5) {
    				Debug.brief_pause (5 * 1000);
    			} else throw e;
    		}
    	}
    }        
    

	public String requestGalleryUnzip (String fGalleryCode, String zip_file_name) {
                              
		String required_reply_prefix = "YES";
        
        String script = "GalleryUnzip.asp?" +
            "eventid=" + fGalleryCode + "&" +
            "zipfile=" + zip_file_name;
        
    	System.out.println ("requestGalleryUnzip request: " + script);
    	
    	return doTransaction (script, required_reply_prefix, null);
	}

	/**
	 * requestid is trimmed, so a null requestid throws NullPointerException.
	 */
	public String requestGalleryUnzipped (String fGalleryCode, String requestid) {
                              
		String required_reply_prefix = "YES";
        
        String script = "GalleryUnzipped.asp?" +
            "eventid=" + fGalleryCode + "&" +
            "requestid=" + requestid.trim();
        
    	System.out.println ("requestGalleryUnzip request: " + script);
    	
    	return doTransaction (script, required_reply_prefix, null);
	}
		

	/**
	 * The reply is discarded, so the caller gets no report of whether the server accepted the
	 * notice.
	 */
	public void galleryUploadComplete(String event_id) {   
        System.out.println ("galleryUploadComplete: " + event_id);
        String script = "Galleryloaded.asp?" +
            "eventid=" + event_id;
        doTransaction(script, null, null);
    }

    public void setGalleryVersion(String event_id, int version) {    	
        System.out.println("setGalleryVersion: " + event_id + "  version: " + version);
        String script = "setgalleryversion.asp?" +
            "eventid=" + event_id + "&version=" + version;
        doTransaction(script, null, null);
    }

    public void setCoverImageData (String event_id, String covername, int width, int hight) {
        System.out.println("setCoverImageData: " + event_id + "  covername: " + covername +
        		"  (" + width + ", " + hight + ")");
        // The name is XML-escaped and then URL-encoded, e.g. "a&b" becomes "a&amp;b" and then
        // "a%26amp%3Bb". The one-argument encode uses the platform default charset.
        String safeCoverName = URLEncoder.encode (StringEscapeUtils.escapeXml(covername));
        String script = "setcoverimagedata.asp?eventid=" + event_id + "&name=" + safeCoverName +
        		"&width=" + width + "&height=" + hight;
        doTransaction(script, null, null);
    }
    
    /**
     * request already holds a '?' and earlier parameters, so every addition starts with '&'.
     * makeprivate is always sent as TRUE or FALSE; projectid and projectfile are sent only when
     * non-null, and cover_image only when non-empty.
     */
    private String appendGalleryInfoToScript(String request, boolean private_gallery, String fGalleryDescription, 
    		String projectid, String projectfile, String cover_image) {
    	
        if (private_gallery) {
        	request += "&makeprivate=TRUE";
        } else {
        	request += "&makeprivate=FALSE";
        }

        if (projectid != null)
        	request += "&projectid=" + urlEncodeString (projectid);        

        if (projectfile != null)
        	request += "&projectfile=" + urlEncodeString (projectfile);        
        
    	if (null != cover_image && cover_image.length() > 0) {
    		request += "&cover_image=" + urlEncodeString (cover_image);
    	}
    	
        // The editor's placeholder text counts as no description, so it is never sent.
        String description = fGalleryDescription;
        if (description != null &&
        	description.equals ("Double-click to type Name here...")) {
        	description = null;
        }
    	
        // prepStringForScript's result is appended without further encoding, and a null or empty
        // result leaves Description out.
        description = prepStringForScript (description);
        if (description != null && description.length() > 0) {
        	request += "&Description=" + description;
        }
        return request;
    
    }

    /**
     * fPhotographerEmail is URL-encoded but fEventCode is not. Success means the uppercased reply
     * contains YES anywhere, so both "yes" and "RESULT=YES" pass. On success the email is stored
     * as the last successful coupon.
     */
    public boolean activateGallery (String fEventCode, String fPhotographerEmail, int fGalleryValidFor,
			boolean private_gallery, String fGalleryDescription, String projectid,
			String projectfile, String cover_image) {
    	
        String request = "FastWebsiteActivation.asp?" +
            "folder=" + fEventCode + "&" +
            "email=" + urlEncodeString (fPhotographerEmail) + "&" + 

            "validfor=" + fGalleryValidFor + "&" +
            "version=" + 2;

        request = appendGalleryInfoToScript(request,private_gallery, fGalleryDescription, projectid, projectfile,cover_image );
        
        System.out.println ("tryToAutoActivate request: " + request);
        String response = doTransaction(request, null, null);
        if (response == null) return false;
        response = response.trim().toUpperCase();
        System.out.println ("tryToAutoActivate result: " + response);
        boolean result = response.indexOf("YES") >= 0;
        if (result) {
        	setLastSuccessfulCoupon (fPhotographerEmail);
        }
        return result;
        
    }

    /**
     * Settings key shared by setLastSuccessfulCoupon and getLastSuccessfulCoupon.
     */
    public final String kLastSuccessfulCouponKey = "LastSuccessfulCoupon";
    
    /**
     * A null value is ignored and the stored value is kept; any other value is stored and the
     * settings are saved at once.
     */
    private void setLastSuccessfulCoupon (String fCoupon) {
    	
    	if (fCoupon == null) return;
    	
    	MySettings settings = BridevikUtils.GetSettings ();
    	settings.put(kLastSuccessfulCouponKey, fCoupon);
    	BridevikUtils.SaveSettings ();
    }   
    public String getLastSuccessfulCoupon () {
    	MySettings settings = BridevikUtils.GetSettings ();
    	return (String)settings.get (kLastSuccessfulCouponKey);
    }

    
    public final String kWebAdminPasswordKey = "WebAdminPassword";

    /**
     * Follows the coupon pattern: null is ignored, and any other value is stored under
     * kWebAdminPasswordKey and saved immediately.
     */
    public void setLastWebAdminPassword (String password) {
    	
    	if (password == null) return;
    	
    	MySettings settings = BridevikUtils.GetSettings ();
    	settings.put(kWebAdminPasswordKey, password);
    	BridevikUtils.SaveSettings ();
    }   
    public String getLastWebAdminPassword () {
    	MySettings settings = BridevikUtils.GetSettings ();
    	return (String)settings.get (kWebAdminPasswordKey);
    }
       

    
    /**
     * As in activateGallery, success is any reply that contains YES after uppercasing, and a null
     * reply means false.
     */
    public boolean verifyWebsiteUpload (String fEventCode) {
        String request = "IsWebsitePaymentComplete.asp?webid=" + fEventCode;
        String response = doTransaction(request, null, null);
        if (response == null) return false;
        response = response.trim().toUpperCase();
        return response.indexOf("YES") >= 0;
    }
    
    /**
     * The ID counts as valid exactly when doTransaction returns non-null with the YES prefix
     * required, and a valid ID is remembered through setLastSuccessfulCoupon.
     */
    public boolean checkAccountID(String coupon) {
    	
		String required_reply_prefix = "YES";
        
        System.out.println ("CouponValidation: " + coupon);
        
        String script = "CouponValidation.asp?" +
            	"Coupon=" + coupon;        

        String reply = doTransaction (script, required_reply_prefix,
                                                null);
        boolean result = (reply != null);
        
        if (result) {
        	setLastSuccessfulCoupon (coupon);
        }
        
		return result;
	}
    
    public String getGalleryID(String eventID) {
    	
		String required_reply_prefix = "RESULT=";
		
		System.out.println ("getGalleryID: " + eventID);
		
		String script = "GetGalleryID.asp?" +
			"id=" + eventID;
		
		String reply = doTransaction (script, required_reply_prefix,
                                                null);
		return reply;
	}      

    
    /**
     * Unlike most IDs here, uploadId is URL-encoded. A null or blank reply becomes null, so
     * callers need to test only for null.
     */
    public String doUploadNotification (String uploadId) {

        String encodedUploadId = urlEncodeString (uploadId);
        
        String script =  "UploadNotification.asp?" +
        	"UPLOAD_ID=" + encodedUploadId;
        
        String result = doTransaction (script, null, null);

        System.out.println ("doUploadNotification url: " + script);
    	System.out.println ("doUploadNotification result: " + result);        
    
    	
        if (result == null) return null;
        result = result.trim();
        if (result.length() < 1) return null;
        return result;
        
    }
    
    public String getURLAsStringFastTimeout (URL url) {
    	return doHTTP(url.toString(), 5 * 1000);
    }

    
/**
 * Allows the characters in kLetterNumbers plus '_' and '-'. The text field filter from
 * getEcentCodeFilter and isValidEventID share this one rule.
 */
private static final MyFilterJTextField.CharacterFilter kEventCodeFilter = new MyFilterJTextField.CharacterFilter() {
		public boolean isValidChar (char c) {
			return (MyFilterJTextField.kLetterNumbers.indexOf(c) >= 0) || (c == '_') || (c == '-');
		}
	};
	public MyFilterJTextField.CharacterFilter getEcentCodeFilter () {
		return kEventCodeFilter;
	}
	/**
	 * An empty string passes because the loop has nothing to reject, and a null argument throws
	 * NullPointerException.
	 */
	public boolean isValidEventID (String eventId) {
		char[] chars = eventId.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (!kEventCodeFilter.isValidChar (chars[i]) ) {
				return false;
			}
		}
		return true;
	}
	

	/**
	 * Returns the trimmed ID when it is reserved or the user chooses to reclaim it, and null after
	 * any error dialog or refusal. requestedID must be non-null because it is trimmed first.
	 */
	public String reserverEventID (Component parent, String requestedID, String accountID,
			int period_days, String projectID, String projectFile) {
		
		String new_eventid = requestedID;
		
		// Trimming comes before validation, so " my-id " is checked and reserved as "my-id".
		new_eventid = new_eventid.trim();
		if (!isValidEventID (new_eventid)) {
			new_eventid = null;
			JOptionPane.showMessageDialog(parent,
					"Illegal Character." + "\n" + "\n" +
					"You may use any combination of letters, numbers, dashes (-) and underscores (_).",
					"Illegal Character",
					JOptionPane.ERROR_MESSAGE);
			
		} else {
			
			StringPointer result_ptr = new StringPointer ();
			if (!createGallery (new_eventid,
					accountID, period_days, projectID, projectFile, result_ptr)) {

				// This error may be because:
				//   - The folder name is being used by someone else; or
				//   - We are using it (possibly because we've tried this
				//     before and we just didn't succeed in setting up our
				//     dbentry...)
				
				// See if we own this event_id before concluding that we have an
				// uncollidable problem...
				
				StringPointer list_result_ptr = new StringPointer ();
				// Only list_result_ptr is read afterwards; if its value stays null, iOwnGallery
				// stays false.
				getusergalleries (accountID, list_result_ptr);
				boolean iOwnGallery = false;
				if (list_result_ptr != null &&
					list_result_ptr.value != null) {
					
					String gs = list_result_ptr.value;
					// CRLF is first turned into LF so that Windows line endings split cleanly.
					// Each line is then compared to the ID ignoring case and surrounding spaces,
					// so "gal1\r\nMy-Id\r\n" matches "my-id".
					gs = StringUtils.replace(gs, "\r\n", "\n");
					String [] galeries = gs.split("\n");
					if (galeries != null && galeries.length > 0) {
						for (int i=0; i<galeries.length; i++) {
							iOwnGallery = iOwnGallery || new_eventid.equalsIgnoreCase (galeries[i].trim());
						}
					}
					
				}
				
				// result_ptr was created above, so the offer to reclaim appears only when the
				// server returned a failure message and the account's list holds the ID. Every
				// other failure goes to the error dialog.
				if (result_ptr.value != null && (result_ptr == null || iOwnGallery)) {
					// The event ID is ours already, so offer to reclaim it

					String message = "Could not reserve Event ID: " + new_eventid + " in use." + "\n" + "\n";
					message += "You own the event ID " + new_eventid + " and have used it in a different gallery. " + 
						"\n" +
						"You can reclaim the event ID and use it for this gallery." + "\n" + "\n" + 
						"If you choose to do so, this gallery will replace the original gallery " + new_eventid + "." + "\n" + "\n" + 
						"Are you sure you want to reclaim this name and reuse it for this gallery?" + "\n" + "\n";
					message += "If not, please select a different Event ID." + "\n" + "\n";

					Object[] options = { "Reclaim " + new_eventid, "CANCEL",};
					// CANCEL (index 1) is the default. Closing the dialog returns CLOSED_OPTION
					// (-1), which drops the id just as choosing CANCEL does.
					int result = JOptionPane.showOptionDialog(null, message, "Error", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
					if (result != 0) {
						new_eventid = null;
					}

				} else {

					// This is an unknown error			

					String message = "Could not reserve Event ID." + "\n" + "\n";

					// A null message is taken to mean there was no server reply and is reported as
					// a connection failure; otherwise the server's text is shown.
					if (result_ptr.value == null) {
						message += "Could not connect to Server." + "\n" + "\n";
					} else {
						message += result_ptr.value + "\n" + "\n" + 
						"Please select a different Event ID." + "\n" + "\n";
					}
					JOptionPane.showMessageDialog(parent,
							message,
							"Error",
							JOptionPane.ERROR_MESSAGE);
					new_eventid = null;
				}

			} // end "not can create"

		}
		
		return new_eventid;
	}
	
}
