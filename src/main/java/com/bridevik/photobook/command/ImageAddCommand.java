package com.bridevik.photobook.command;

import com.bridevik.photobook.command.event.ImageAddEvent;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Adds an image to the picture frame in a book page.
 * <br>&nbsp;<br>
 * The command handles an {@link com.bridevik.photobook.command.event.ImageAddEvent image add request}
 * whose source is the picture frame.
 */
public class ImageAddCommand extends SimpleCommand {
    private static final long serialVersionUID = 1L;

    
    /** The picture frame where an image should be added. */
    private PictureImage picture;
    
    /** An image file to be added to the picture frame. */
    private File image;
    
    /** Saved image file. Used to restore the previous image when the command is undone. */
    private File savedImage;
    
    /** Saved image color operations. Used to restore the image color settings when the command is undone. */
    private ImageColorOpsVector saveColorOps = null;

    /** False when the image is added as part of another command, which registers the undo. */
    private boolean undoable = true;

    /**
     * @param name name of the command
     */
    public ImageAddCommand(String name, MainWindow window) {
        super(name, window);
    }

    /**
     * Copy constructor.  
     * @param command a command to copy from.
     */
    public ImageAddCommand(ImageAddCommand command) {
        super(command);
        
        window = command.window;
        picture = command.picture;
        image = command.image;
        savedImage = command.savedImage;
        saveColorOps = command.saveColorOps;
        undoable = command.undoable;
    }

    /**
     * Handles a {@link com.bridevik.photobook.command.event.ImageAddEvent image add request}.
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if(!(e instanceof ImageAddEvent)){
            return;
        }
        
        ImageAddEvent event = (ImageAddEvent)e;
        picture = (PictureImage)event.getSource();
        image = event.getImage();
        undoable = event.isUndoable();
        doIt();
    }

    /**
     * Adds an image to the picture frame.
     * 
     * @see com.bridevik.photobook.command.Command#doIt()
     */
    public void doIt() {
        addImage();
        if (undoable) {
            window.registerCommand(this);
        }
    }

    /**
     * Stores the current image and color settings and sets the new image file to the picture frame.
     */
    private void addImage() {
        savedImage = picture.getImagePath();
        saveColorOps = picture.getColorOps();
        picture.formatPicture(image);
        window.getUIContext().getBookImagesPanel().addActiveList(window.getUIContext().getBookEditor().getBookPictures(true));
        // the selected frame now holds a picture: fit frame, enhance and remove image apply
        window.getUIContext().getPictureEditor().updateActiveItemsState();
    }
    
    /**
     * @see com.bridevik.photobook.command.Command#canUndo()
     */
    public boolean canUndo() {
        return true;
    }

    /**
     * Sets the previous image to the picture frame.
     * 
     * @see com.bridevik.photobook.command.Command#undoIt()
     */
    public void undoIt() {
        picture.formatPicture(savedImage, saveColorOps);
        ((EditorPage)picture.getParent()).getDrawingPanel().repaint();
        ((EditorPage)picture.getParent()).getDrawingPanel().fireUndoEvent();
        window.getUIContext().getBookImagesPanel().addActiveList(window.getUIContext().getBookEditor().getBookPictures(true));
        window.getUIContext().getPictureEditor().updateActiveItemsState();
    }
    
    /**
     * Re-applies the image to the picture frame.
     * 
     * @see com.bridevik.photobook.command.Command#redoIt()
     */
    public void redoIt() {
        addImage();
        ((EditorPage)picture.getParent()).getDrawingPanel().fireUndoEvent();

    }

    /**
     * Re-applies the image to another picture frame, the one that replaced the frame of the first
     * run (a frame made again by its parent command's redo).
     */
    public void redoIt(PictureImage picture) {
        this.picture = picture;
        redoIt();
    }

    /**
     * Cleans up all references before this command is discarded after action is performed.
     * 
     * @see com.bridevik.photobook.command.SimpleCommand#commit()
     */
    public void commit() {
        super.commit();
        window = null;
        picture = null;
        image = null;
        savedImage = null;
        saveColorOps = null;
    }

    /**
     * Creates a copy of this command with copies of all the fields to maintain the state of this command.
     * 
     * @see com.bridevik.photobook.command.SimpleCommand#copy()
     */
    public SimpleCommand copy() {
        return new ImageAddCommand(this);
    }

}
