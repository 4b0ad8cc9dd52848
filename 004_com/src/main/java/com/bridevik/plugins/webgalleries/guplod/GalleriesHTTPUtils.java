/*
 * Builds query-string requests for the gallery server's transaction scripts and turns the replies
 * into booleans, trimmed strings or null. Most calls go through the inherited doTransaction with a
 * script name and an expected reply prefix. createGallery instead builds a full URL on a chosen
 * host and calls doHTTP. Creation, activation and info updates share appendGalleryInfoToScript for
 * their optional fields. Successful coupon checks, activations and the web admin password are kept
 * in the shared settings store. An event-code character filter backs both text-field filtering and
 * isValidEventID, which reserverEventID checks before asking the server to create the gallery; it
 * reports failures in dialogs.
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

import javax.swing.JOptionPane;

public class GalleriesHTTPUtils extends HTTPUtils    {


	/**
	 * The folder goes into the query unencoded, and result_ptr is handed straight to doTransaction
	 * along with the RESULT= prefix.
	 */
	public String deactivateEventID( String folder, StringPointer result_ptr )    {
		String required_reply_prefix = "RESULT=";
		System.out.println("DeactivateEventID: "+folder );
		String script = "DeactivateEventID.asp?FOLDER="+folder;
		return doTransaction( script, required_reply_prefix, result_ptr );
	}



	/**
	 * Asks the server which host should hold a new gallery; the reply is trimmed so surrounding
	 * whitespace never reaches the URL that createGallery builds.
	 */
	private String getNewGalleryHost()    {
		String script = "GetNewGalleryHost.asp";
		String result = doTransaction( script, null, null );
		if ( result == null )
			return null;

		result = result.trim();
		return result;
	}


	public boolean createGallery( String event_id, String account_id, Integer period_days, String projectid, String projectfile, StringPointer result_ptr )    {
		// Validation failures write their reason into result_ptr, so callers must pass a non-null
		// pointer; reserverEventID shows that text to the user.
		if ( event_id == null || event_id.length() < 1 )    {
			result_ptr.value = "Missing Event ID";
			return false;
		}
		
		if ( account_id == null || account_id.length() < 1 )    {
			result_ptr.value = "Missing Account ID";
			return false;
		}

		String constantHost = Gallery.getGalleriesConstantHost();
		// A configured constant host wins; the server is asked for a host only when none is set.
		String host = constantHost == null ? getNewGalleryHost() : constantHost; 
		if ( host == null )    {
			result_ptr.value = "Couldn't locate host";
			return false;
		}

		String base = "http://"+host+"/transaction/";

		String required_reply_prefix = "OKAY";

		Debug.debug( "createGallery event_id", event_id );
		Debug.debug( "createGallery account_id", account_id );
		Debug.debug( "createGallery period_days", period_days );

		// With event_id abc, account_id 42, period_days 30 and no project fields, the query
		// becomes CreateGallery.asp?event_id=abc&account_id=42&period_days=30&version=2& with the
		// trailing ampersand kept; only the project fields are URL-encoded.
		String script = "CreateGallery.asp?";
		script += "event_id="+event_id+"&";
		script += "account_id="+account_id+"&";
		if ( period_days != null )    {
			script += "period_days="+period_days+"&";
		}
		script += "version=2"+"&";
		if (projectid != null) {
			script += "projectid="+urlEncodeString( projectid )+"&";
		}
		if (projectfile != null) {
			script += "projectfile="+urlEncodeString( projectfile )+"&";
		}

		String url_string = base + script;
		Debug.debug( "url_string", url_string );

		// doHTTP is used rather than doTransaction because the URL targets the chosen host. OKAY
		// is the prefix the reply is checked against, and any non-null result counts as success.
		String result = doHTTP( url_string, required_reply_prefix, result_ptr );
		Debug.debug( "createGallery result", result );
		if ( result == null )    {
			return false;
		}

		return true;

	}


	public boolean galleryDBEntryExists( String folder )    {
		String result = galleryDBEntryExists( folder, null );
		// True for every reply except DOES NOT EXIST in any letter case, so a null reply also
		// yields true.
		return ! "DOES NOT EXIST".equalsIgnoreCase( result );
	}

	public String galleryDBEntryExists( String folder, StringPointer result_ptr )    {
		String required_reply_prefix = "RESULT=";
		System.out.println("galleryDBEntryExists: "+folder );
		String script = "GalleryDBEntryExists.asp?FOLDER="+folder;
		return doTransaction( script, required_reply_prefix, result_ptr );
	}

	


	public boolean mustUseBrideVikShoppingCart( String userId )    {
		String required_reply_prefix = "RESULT=";
		System.out.println("UserCanPayPal: "+userId );
		String script = "MustUseDLShoppingCart.asp?USERID="+userId;
		String reply = doTransaction( script, required_reply_prefix, null );
		// True only when the reply equals the one forced-cart value, ignoring case; a null reply
		// gives false.
		return "FORCEDIGILABSCART".equalsIgnoreCase( reply );
	}
	public boolean cardCutMarksStyleIsDefault( )    {
		String required_reply_prefix = "RESULT=";
		String script = "GetCardCutMarksStyle.asp";
		String reply = doTransaction( script, required_reply_prefix, null );
		return "DEFAULT".equalsIgnoreCase( reply );
	}

	public String resolveEventToHost( String folder )    {
		String required_reply_prefix = "RESULT=";
		String script = "ResolveEventToHost.asp?FOLDER="+folder;
		String result = doTransaction( script, required_reply_prefix, null );
		if ( result == null )
			return null;

		result = result.trim();
		return result;
	}
	public String updateGalleryInfo(String fGalleryCode, int fImageCount,
			boolean private_gallery, String fGalleryDescription,String projectid, String projectfile,String cover_image)  throws Exception    {
		String required_reply_prefix = "YES";
		String script = "UpdateGalleryInfo.asp?GalleryCode="+fGalleryCode+"&ImageCount="+fImageCount+"&version="+2;
		script = appendGalleryInfoToScript( script, private_gallery,fGalleryDescription,projectid,projectfile,cover_image );
		int i = 0;
		
		// Up to five attempts: i runs from 1 to 5. Attempts 1 to 4 that throw are followed by a
		// five-second pause, and the exception from the fifth is rethrown to the caller.
		while (++i < 6) {
			try {
				return doTransaction( script, required_reply_prefix, null );
			}
			catch (Exception e) {
				if (i < 5)	{
					Debug.brief_pause( 5 * 1000 );
				}
				else {
					throw e;
				}

			}

		}
		return "";
	}
	public String requestGalleryUnzip(String fGalleryCode,String zip_file_name)    {
		String required_reply_prefix = "YES";
		String script = "GalleryUnzip.asp?eventid="+fGalleryCode+"&zipfile="+zip_file_name;
		System.out.println("requestGalleryUnzip request: "+script);
		return doTransaction( script, required_reply_prefix, null );
	}

	public String requestGalleryUnzipped(String fGalleryCode, String requestid)    {
		String required_reply_prefix = "YES";
		// requestid is trimmed here, so a null id throws before any request is sent.
		String script = "GalleryUnzipped.asp?eventid="+fGalleryCode+"&requestid="+requestid.trim();
		System.out.println("requestGalleryUnzip request: "+script);




		return doTransaction( script, required_reply_prefix, null );
	}

	@SuppressWarnings("static-method")
	public void galleryUploadComplete(String event_id)
	{
		System.out.println("galleryUploadComplete: "+event_id);
		String script = "Galleryloaded.asp?eventid="+event_id;
		doTransaction( script, null, null );
	}
	
	public void setGalleryVersion(String event_id, int version)
	{
		System.out.println("setGalleryVersion: "+event_id+"  version: "+version);
		String script = "setgalleryversion.asp?eventid="+event_id+"&version="+version;
		doTransaction( script, null, null );
	}
	
	@SuppressWarnings("static-method")
	public void setCoverImageData(String event_id,String covername, int  width, int  hight)
	{
		System.out.println("setCoverImageData: "+event_id+"  covername: "+covername+"  (" + width + ", " + hight+ ")");
		String script = "setcoverimagedata.asp?eventid="+event_id+"&name="+covername+"&width="+width+"&height="+hight;
		doTransaction( script, null, null );
	}


	/**
	 * makeprivate is always written as TRUE or FALSE. Project fields are added only when non-null
	 * and the cover only when non-empty, all three URL-encoded.
	 */
	private String appendGalleryInfoToScript( String request,boolean private_gallery, String fGalleryDescription,String projectid, String projectfile,String cover_image)    {
		if ( private_gallery )    {
			request+="&makeprivate=TRUE";
		}
		else	{
			request+="&makeprivate=FALSE";
		}
		if (projectid != null)
			request+="&projectid="+urlEncodeString( projectid );
		if (projectfile != null)
			request+="&projectfile="+urlEncodeString( projectfile );
		if ((null != cover_image) && (0 < cover_image.length())) {
			request+="&cover_image="+urlEncodeString( cover_image );
		}
		String description = fGalleryDescription;

		// The editor's placeholder text counts as no description, so it is never sent to the
		// server.
		if ( description != null && description.equals( "Double-click to type Name here..." ))
			description = null;

		// The description goes through prepStringForScript rather than urlEncodeString, and is
		// appended only if text remains afterwards.
		description =  prepStringForScript(description);
		if ( description != null  &&  description.length() > 0 )    {
			request+="&Description="+description;
		}

		return request;
	}


	public boolean activateGallery( String fEventCode, String fPhotographerEmail, int fGalleryValidFor, boolean private_gallery, String fGalleryDescription, String projectid, String projectfile, String cover_image )    {
		String request = "FastWebsiteActivation.asp?folder="+fEventCode+"&email="+urlEncodeString( fPhotographerEmail )+"&validfor="+fGalleryValidFor+ "&version="+2;

		request = appendGalleryInfoToScript( request, private_gallery, fGalleryDescription,projectid, projectfile,cover_image );
		System.out.println("tryToAutoActivate request: "+request);

		String reply = doTransaction( request, null, null );
		if ( reply == null )
        {
			return false;
        	
        }

		reply = reply.trim();
		reply = reply.toUpperCase();

		System.out.println("tryToAutoActivate result: "+reply);

		// Success is any reply containing YES after trimming and upper-casing, not only an exact
		// match.
		boolean result = reply.indexOf( "YES" ) >= 0;
		
		// On success it is the photographer email that gets stored under the last-coupon setting,
		// so getLastSuccessfulCoupon can later return it.
		if ( result )
			setLastSuccessfulCoupon( fPhotographerEmail );

		return result;	
	}

	public final String kLastSuccessfulCouponKey = "LastSuccessfulCoupon";
	/**
	 * Null is ignored, so a stored value is never cleared this way; each non-null value is saved
	 * through BridevikUtils.SaveSettings immediately.
	 */
	private void setLastSuccessfulCoupon( String coupon )	{
		if (coupon == null)
			return;
		
		MySettings settings = BridevikUtils.GetSettings();
		
		settings.put( kLastSuccessfulCouponKey, coupon );
		BridevikUtils.SaveSettings();		
	}


	public String getLastSuccessfulCoupon() {
		MySettings settings = BridevikUtils.GetSettings();
		String result = (String) settings.get( kLastSuccessfulCouponKey);
		return result;
	}

	
	public final String kWebAdminPasswordKey = "WebAdminPassword";
	/**
	 * Same pattern as the coupon setter: null is ignored and any other value is put and saved at
	 * once under its own key.
	 */
	public void setLastWebAdminPassword( String password )	{
		if (password == null)
			return;
		
		MySettings settings = BridevikUtils.GetSettings();
		
		settings.put( kWebAdminPasswordKey, password );
		BridevikUtils.SaveSettings();		
	}


	public String getLastWebAdminPassword() {
		MySettings settings = BridevikUtils.GetSettings();
		String result = (String) settings.get( kWebAdminPasswordKey);
		return result;
	}
	
	

	public boolean verifyWebsiteUpload( String fEventCode )    {
		String request = "IsWebsitePaymentComplete.asp?webid="+fEventCode;
		String reply = doTransaction( request, null, null );
		if ( reply == null )
			return false;

		reply = reply.trim();
		reply = reply.toUpperCase();
		// Uses the same YES-anywhere test as activateGallery, without storing anything.
		boolean result = reply.indexOf( "YES" ) >= 0;
		return result;	

	}

	public boolean checkAccountID( String coupon )    {
		String required_reply_prefix = "YES";
		System.out.println("CouponValidation: "+coupon);
		String script = "CouponValidation.asp?Coupon="+coupon;
		String reply = doTransaction( script, required_reply_prefix, null );

		// YES is passed as the required prefix, so a non-null reply is taken as a valid coupon,
		// and that coupon is then remembered.
		boolean result = reply != null;
		if ( result )
			setLastSuccessfulCoupon( coupon );

		return result;
	}


	public String doUploadNotification( String uploadId )    {
		String encodedUploadId = urlEncodeString( uploadId );
		String script = "UploadNotification.asp?UPLOAD_ID="+encodedUploadId;
		String result = doTransaction( script, null, null );
		System.out.println("doUploadNotification url: "+script );
		System.out.println("doUploadNotification result: "+result );

		if ( result == null )
			return null;

		result = result.trim();

		// A blank reply is reported as null, the same as no reply.
		if ( result.length() < 1 )
			return null;
		return result;
	}
	public String getURLAsStringFastTimeout( URL url )    {
		return doHTTP( url.toString(), 5000 );
	}
	

	
	
	/**
	 * Accepts the characters in kLetterNumbers plus underscore and dash. It is shared by
	 * getEcentCodeFilter and isValidEventID, so typing and validation agree.
	 */
	private static final MyFilterJTextField.CharacterFilter kEventCodeFilter = new MyFilterJTextField.CharacterFilter()
	{
		@Override
		public boolean isValidChar( char c )    {
				return MyFilterJTextField.kLetterNumbers.indexOf( c ) >= 0 || c == '_' || c == '-';
		}
	};
	
	public MyFilterJTextField.CharacterFilter getEcentCodeFilter()    {
		return kEventCodeFilter;
	}


	
	public boolean isValidEventID( String eventID )	{
		// An empty id passes because the loop never runs; a null id throws.
		char[] chars = eventID.toCharArray();
		for (int i = 0; i < chars.length; i++)
			if ( ! kEventCodeFilter.isValidChar( chars[i] ))
				return false;
		return true;
	}

	public String reserverEventID( Component parent, String requestedID, String accountID, int period_days, String projectID, String projectFile    )	{
		String new_eventid = requestedID;
		// Trimming comes before validation, so surrounding spaces are not rejected, and the
		// trimmed id is what gets reserved and returned.
		new_eventid = new_eventid.trim();

		if ( ! isValidEventID( new_eventid ))     {
			new_eventid = null;
			JOptionPane.showMessageDialog( parent,
					"Illegal Character.\n\nYou may use any combination of letters, numbers, dashes (-) and underscores (_).",
			"Illegal Character", JOptionPane.ERROR_MESSAGE );
		}
		else    {
			StringPointer result_ptr = new StringPointer();
			if ( ! createGallery( new_eventid, accountID, period_days, projectID, projectFile, result_ptr ) )    {
				String message = "Could not reserve Event ID.\n\n";
				// A null value means no reply text came back, which is shown as a connection
				// failure. createGallery's own pre-request checks also fill result_ptr, so their
				// messages appear here as server responses.
				if ( result_ptr.value == null )    {
					message += "Could not connect to Server.\n\n";
				}
				else    {
					message += "(Server response: "+result_ptr.value+")\n\n";
					message += "Please select a different Event ID.\n\n";
				}
				JOptionPane.showMessageDialog( parent, message, "Error", JOptionPane.ERROR_MESSAGE );
				new_eventid = null;
			}
		}
		return new_eventid;
	}

}
