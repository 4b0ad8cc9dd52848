package com.bridevik.photobook.command.event;

import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 *  Event carrying an image file to be added to a PictureImage.
 */
public class ImageAddEvent extends ActionEvent {

    private static final long serialVersionUID = 1L;
    private File image;
    private boolean undoable = true;

    //~--------------- Constructor

    /**
     * Constructs a ImageAddEvent object.
     *
     * @param source (PictureImage)
     * @param image (File)
     */
    public ImageAddEvent(PictureImage source, File image) {
	// Event id is 0 and the command string is "ImageSet". The file is kept exactly as given,
	// including null.
	super(source, 0, "ImageSet");

	this.image = image;
    }

    /**
     * undoable false: the image is added as part of another command, which registers the undo.
     */
    public ImageAddEvent(PictureImage source, File image, boolean undoable) {
	this(source, image);
	this.undoable = undoable;
    }

    //~--------------- Set / Get methods

    public File getImage() {
	return this.image;
    }

    public boolean isUndoable() {
	return this.undoable;
    }
}
