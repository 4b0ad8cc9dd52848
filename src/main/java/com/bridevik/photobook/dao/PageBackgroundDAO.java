/*
 * Maps background thumbnails to full-size background files by their shared file name, across a
 * thumbnail directory and a backgrounds directory taken from PhotoBookApp. resolve turns a bare
 * name or a thumbnail into the background file of the same name. isLocalBackground and
 * getBackgroundFilePath both build on resolve. syncBackgrounds calls makeThumbnail for each
 * background that has no thumbnail yet.
 */
package com.bridevik.photobook.dao;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;
import com.bridevik.photobook.PhotoBookApp;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class PageBackgroundDAO {

	private File thumbnailsDir;
    private File backgroundsDir;

    public PageBackgroundDAO() {
    	this.thumbnailsDir = PhotoBookApp.getBackgroundsThumbnailDir();
    	this.backgroundsDir = PhotoBookApp.getBackgroundsDir();
    }

    /**
     * A DAO on the backgrounds of the content policy in force.
     */
    public static PageBackgroundDAO getInstance() {
        return new PageBackgroundDAO();
    }

    /**
     * Whether the background (given by its file, its thumbnail or its bare name) is on this
     * computer; otherwise it has to be downloaded.
     */
    public boolean isLocalBackground(File file) {
        return file != null && resolve(file).exists();
    }

    /**
     * The path of the background file of a background, thumbnail or bare name.
     */
    public String getBackgroundFilePath(File file) {
        // Unlike isLocalBackground, a null file throws here.
        return resolve(file).getPath();
    }

    private File resolve(File file) {
        File parent = file.getParentFile();
        // A file with no parent, or inside the thumbnail directory, maps to the backgrounds
        // directory: "beach.jpg" and "<thumbs>/beach.jpg" both give "<backgrounds dir>/beach.jpg".
        // Any other path is returned as is.
        return parent == null || parent.equals(thumbnailsDir) ? getBackground(file) : file;
    }

    public Vector loadThumbnails() {
        Vector thumbnails = new Vector();
        //Collect the thumbnail files
    	if (this.thumbnailsDir.isDirectory()) {
    		// Lists every entry, subdirectories included, in whatever order the file system
    		// returns them; a missing directory gives an empty vector.
    		File[] files = this.thumbnailsDir.listFiles();
    		for (int i = 0; i< files.length; i++) {
    			thumbnails.add(files[i]);
    		}
    	}
    	return thumbnails;
    }
    
    public File getBackground(File thumbnail) {
    	File background = null;
    	try {
    		background = new File(this.backgroundsDir.toString() + File.separator+ thumbnail.getName().toString());
    	} catch (Exception ex) {
    		// A null thumbnail ends here: the exception is logged and null is returned.
    		Debug.debug(ex);
    	}
    	return background;
    }
    
    public void syncBackgrounds() {
    	File[] backgrounds = this.backgroundsDir.listFiles();
    	HashSet b = new HashSet();
    	// A missing directory lists as null and is treated as empty.
    	if (backgrounds != null) {
    		for (int i=0; i < backgrounds.length; i++ ) {
    			b.add(backgrounds[i].getName());
    		}
    	}
    	File[] thumbnails = this.thumbnailsDir.listFiles();
    	HashSet t = new HashSet();
    	if (thumbnails != null) {
    		for (int i=0; i < thumbnails.length; i++ ) {
    			t.add(thumbnails[i].getName());
    		}
    	}
    	// Names found in backgrounds but not in thumbnails: backgrounds {a.jpg, b.jpg} and
    	// thumbnails {a.jpg} give {b.jpg}. Thumbnails with no background are left alone.
    	HashSet difference = new HashSet(b);
    	difference.removeAll(t);
    	if (!difference.isEmpty()) {
    		Iterator i = difference.iterator();
    		while (i.hasNext()) {
    			makeThumbnail((String)i.next());
    		}
    	}
    }
    
    public void makeThumbnail(String backgroundName) {
        // The thumbnail keeps the background's exact name, which resolve relies on to map it back.
        // It is requested at 72 by 72 and written as JPEG whatever the name's extension; failures
        // are logged.
        File thumbnail = new File(PhotoBookApp.getBackgroundsThumbnailDir() + File.separator + backgroundName);
        try {
        	BufferedImage image = Imaging.getBufferedImage(new File(PhotoBookApp.getBackgroundsDir() + File.separator + backgroundName), new Dimension(72, 72));
            Imaging.writeImageToJPEG(image, thumbnail);
        } catch (Exception ex) {
        	Debug.debug(ex);
        }
    }

}
