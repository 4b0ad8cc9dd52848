package com.bridevik.photobook.command;

import com.bridevik.photobook.Environment;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Removes an image from a picture frame, or images from several frames in case
 * several frames are selected. The reference to the image files is stored in order
 * to be able to undo the command. If multiple frames are processed by this command
 * only one command is registered.
 */
public class ImageRemoveCommand extends SimpleCommand {
    private static final long serialVersionUID = 1L;

    
    /** The current page edit panel. */
    private EditorPage panel;
    
    /** A list of the selected page components. */
    private Vector pictures;
    
    /** Image files of the processed page components, keyed by component. Used to undo the action of this command. */
    private HashMap savedPictures;

    /**
     * @param name name of the command
     */
    public ImageRemoveCommand(String name, MainWindow window) {
        super(name, window);
    }

    /**
     * Copy constructor.  
     * @param command a command to copy from.
     */
    public ImageRemoveCommand(ImageRemoveCommand command) {
        super(command);
        
        window = command.window;
        panel = command.panel;
        pictures = command.pictures;
        savedPictures = command.savedPictures;
    }

    /**
     * Handles a picture removal request.
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        doIt();
    }

    /**
     * Removes the images from the page components.
     * 
     * @see com.bridevik.photobook.command.Command#doIt()
     */
    public void doIt() {
        panel = window.getUIContext().getPageContainer().getCurrentPage();
        pictures = panel.getSelectedItems();
        if(pictures == null || pictures.isEmpty()){
            JOptionPane.showMessageDialog(window, 
                    "No picture frame is selected. \nPlease select a picture frame.",
                    "Unable to remove image", 
                    JOptionPane.WARNING_MESSAGE,
                    Environment.getWarningIcon());
            return;
        }
        removeImages();
        window.registerCommand(this);
    }

    /**
     * Removes images from the selected picture frames.
     * Stores the image files for the undo option. 
     */
    private void removeImages() {
        savedPictures = new HashMap();
        
        for(Iterator i = pictures.iterator(); i.hasNext();){
            EditorPage p = (EditorPage)i.next();
            Object o = p.getItsComponent();
            if( o instanceof PictureImage){
                savedPictures.put(p, ((PictureImage)o).getImagePath());
                ((PictureImage)o).setDefaultImage();
                window.getUIContext().getBookImagesPanel().addActiveList(window.getUIContext().getBookEditor().getBookPictures(true));
            }
        }
        fireStateChanged(this);
    }
    
    /**
     * @see com.bridevik.photobook.command.Command#canUndo()
     */
    public boolean canUndo() {
        return true;
    }

    /**
     * Restores images to the page components from which images were removed
     * by the operation of this command.
     * 
     * @see com.bridevik.photobook.command.Command#undoIt()
     */
    public void undoIt() {
        if(savedPictures != null && !savedPictures.isEmpty()){
            for(Iterator i = savedPictures.keySet().iterator(); i.hasNext();){
                EditorPage p = (EditorPage)i.next();
                ((PictureImage)p.getItsComponent()).formatPicture((File)savedPictures.get(p));
                window.getUIContext().getBookImagesPanel().addActiveList(window.getUIContext().getBookEditor().getBookPictures(true));
            }
            panel.fireUndoEvent();
        }
        fireStateChanged(this);
    }
    
    /**
     * Removes images from the page components again.
     * 
     * @see com.bridevik.photobook.command.Command#redoIt()
     */
    public void redoIt() {
        if(pictures != null && !pictures.isEmpty()){
            removeImages();
            panel.fireUndoEvent();
        }
    }

    /**
     * Cleans up all references before this command is discarded after action is performed.
     * 
     * @see com.bridevik.photobook.command.SimpleCommand#commit()
     */
    public void commit() {
        super.commit();
        window = null;
        panel = null;
        pictures = null;
        savedPictures = null;
    }

    /**
     * Creates a copy of this command with copies of all the fields to maintain the state of this command.
     * 
     * @see com.bridevik.photobook.command.SimpleCommand#copy()
     */
    public SimpleCommand copy() {
        return new ImageRemoveCommand(this);
    }

}
