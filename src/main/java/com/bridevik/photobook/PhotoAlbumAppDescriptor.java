package com.bridevik.photobook;

public class PhotoAlbumAppDescriptor extends PhotoBookAppDescriptor {
	/* Needs to be unique from PhotoBook. */
    
    public String getName() {
        return "My Photo Albums"; 
    }
    
    /**
     * Must differ from PhotoBook's ID because the host allocates windows by ID.
     */
    public String getID() {
        return PhotoBookApp.PHOTOALBUM_APPLICATION_NAME;
    }
}
