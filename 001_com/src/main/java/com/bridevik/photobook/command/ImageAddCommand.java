package com.bridevik.photobook.command;

import com.bridevik.photobook.command.event.ImageAddEvent;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.util.UIContext;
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
    
    /** The main application user interface window. */
    private MainWindow window;
    
    /** The picture frame where an image should be added. */
    private PictureImage picture;
    
    /** An image file to be added to the picture frame. */
    private File image;
    
    /** Saved image file. Used to restore the previous image when the command is undone. */
    private File savedImage;
    
    /** Saved image color operations. Used to restore the image color settings when the command is undone. */
    private ImageColorOpsVector saveColorOps = null;

    /**
     * @param name name of the command
     */
    public ImageAddCommand(String name) {
        super(name);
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
        window = (MainWindow)UIContext.getInstance().getMainWindow();
        picture = (PictureImage)event.getSource();
        image = event.getImage();
        doIt();
    }

    /**
     * Adds an image to the picture frame.
     * 
     * @see com.bridevik.photobook.command.Command#doIt()
     */
    public void doIt() {
        addImage();
        window.registerCommand(this);
    }

    /**
     * Stores the current image and color settings and sets the new image file to the picture frame.
     */
    private void addImage() {
        savedImage = picture.getImagePath();
        saveColorOps = picture.getColorOps();
        picture.formatPicture(image);
        UIContext.getInstance().getBookImagesPanel().addActiveList(UIContext.getInstance().getBookEditor().getBookPictures(true));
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
        ((PageEditPanel)picture.getParent()).getDrawingPanel().repaint();
        ((PageEditPanel)picture.getParent()).getDrawingPanel().fireUndoEvent();
        UIContext.getInstance().getBookImagesPanel().addActiveList(UIContext.getInstance().getBookEditor().getBookPictures(true));
    }
    
    /**
     * Re-applies the image to the picture frame.
     * 
     * @see com.bridevik.photobook.command.Command#redoIt()
     */
    public void redoIt() {
        addImage();
        ((PageEditPanel)picture.getParent()).getDrawingPanel().fireUndoEvent();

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
