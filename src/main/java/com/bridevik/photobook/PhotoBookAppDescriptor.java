/*
 * Describes the photo book application to the platform: its display name, an ID equal to
 * INTERNAL_APPLICATION_NAME, the message bundle base name, and a null prefs file.
 * PhotoAlbumAppDescriptor overrides the name and ID.
 */
package com.bridevik.photobook;

import com.bridevik.platform.ApplicationDescriptor;

import java.io.File;

public class PhotoBookAppDescriptor extends ApplicationDescriptor {
    
    public String getName() {
        return "My Photo Books";
    }
    
    public String getID() {
        return PhotoBookApp.INTERNAL_APPLICATION_NAME; 
    }
    
    public String getBaseMessageBundleName() {
        return "messages_book";
    }

    public File getUserPrefsFile() {
        /* We want the standard prefs file. */
        return null;
    }
}
