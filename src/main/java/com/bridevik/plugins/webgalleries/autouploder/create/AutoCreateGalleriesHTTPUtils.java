/*
 * Calls server scripts through the inherited doTransaction. getGalleriesByStatus splits the reply
 * into one gallery name per line and returns null when there is no reply. setGalleryUploadStatus
 * records an upload status, and validateGalleryOwnership checks an event against a login.
 * fetchGalleryFromDrive requests the drivefetchurl preference, falling back to a built-in URL.
 */
package com.bridevik.plugins.webgalleries.autouploder.create;

import com.bridevik.plugins.webgalleries.autouploder.AutoGaleryCreation;
import com.bridevik.plugins.webgalleries.guplod.GalleriesHTTPUtils;

public class AutoCreateGalleriesHTTPUtils extends GalleriesHTTPUtils {

	/**
	 * Returns a list of gallery names
	 */

	public String[] getGalleriesByStatus(int status) {

		String[] vals = null;
		// get the list from the server 
		String urlStr = "getgalleries.asp?status=" + status;
		String list = doTransaction(urlStr, null, null);
		
		if (list != null)
			vals = list.split("\n");
		
		return vals;
	}

	/**
	 * Set the upload status of a gallery
	 */
	public void setGalleryUploadStatus (String eventid, int status) {
		
		String urlStr = "setgalleriesuploadstatus.asp?eventid=" + eventid + "&status=" + status;
		
		doTransaction(urlStr, null, null);
		
	}

	 public boolean validateGalleryOwnership (String eventid, String login) {
		 
			boolean retVal = false;
		 
			String urlStr = "validowner.asp?eventid="+ eventid + "&owner="+ login ;
			
			String retString = doTransaction(urlStr, null, null);
			
			// Only the first four characters are compared, ignoring case, after trimming, so "
			// TRUE\n" and "trueish" both pass.
			if (retString != null && retString.trim().regionMatches(true, 0, "true", 0, 4))
				retVal = true;
			
			return retVal;
	 }
	 
	public void fetchGalleryFromDrive () {
		String url = AutoGaleryCreation.getprefrences().getString("drivefetchurl", "http://drive.photolab.example/fetch_img.php");
		
		doHTTP (url);
	}
}
