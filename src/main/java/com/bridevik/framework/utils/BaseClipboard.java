/*
 * Keeps copied content in this private clipboard and mirrors a plain text or image form of it onto
 * the system clipboard. setContents stores the content, asks the subclass for an object whose
 * clipboard representation goes onto the system clipboard, and remembers that mirror. getContents
 * compares what the system clipboard now holds with the mirror: a match means nothing else has
 * been copied since, so the private content is returned. Other text or images are wrapped by the
 * subclass's buildText or buildImage.
 */
package com.bridevik.framework.utils;

import com.dordefen.shared.util.Debug;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Base clipboard class
 */
public abstract class BaseClipboard extends Clipboard {

    private ClipboardOwner fOwner;
    /**
     * Set by every setContents and cleared only by emptyClipboard, which leaves the stored content
     * in place.
     */
    protected boolean fClipboardFull = false;
    /**
     * Last text or image selection put on the system clipboard, or null when the latest
     * setContents mirrored nothing.
     */
    protected Object fSelectionObject = null;
    
    public BaseClipboard(ClipboardOwner itsOwner, String name) {
        super(name);
        fOwner = itsOwner;
    }
    
    protected abstract Transferable buildText(String text);
    
    protected abstract Transferable buildImage(Image image);
    
    public synchronized Transferable getContents(Object requestor) {
        try {
            Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
            if (t != null ) {
                if ( t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    String text = (String)t.getTransferData(DataFlavor.stringFlavor);
                    // test for an existing selection object
                    try {
                        // Equal text means the system clipboard still holds this class's mirror;
                        // the catch treats a mirror with no text form as foreign text.
                        if ( fSelectionObject != null && text.equals(((Transferable)fSelectionObject).getTransferData(DataFlavor.stringFlavor)) ) {
                            return super.getContents(requestor);
                        } else {
                            return buildText(text);
                        }
                    } catch ( UnsupportedFlavorException e ) {
                        Debug.debug(e);
                        return buildText(text);
                    }
                } else if (t.isDataFlavorSupported(DataFlavor.imageFlavor)) {
                    Image im = (Image)t.getTransferData(DataFlavor.imageFlavor);
                    // test for an existing selection object
                    try {
                        // Same rule as for text: a match returns the private content, otherwise
                        // the image is wrapped as foreign.
                        if ( fSelectionObject != null && im.equals(((Transferable)fSelectionObject).getTransferData(DataFlavor.imageFlavor)) ) {
                            return super.getContents(requestor);
                        } else {
                            return buildImage(im);
                        }
                    } catch ( UnsupportedFlavorException e ) {
                        Debug.debug(e);
                        return buildImage(im);
                    }
                } else if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    // File lists are returned as the system gave them, without wrapping.
                    return t;
                } else {
                    return super.getContents(requestor);
                }
            } else {
                return super.getContents(requestor);
            }
        } catch ( Throwable e ) {
            Debug.debug(e);
            return super.getContents(requestor);
        }
    }
    
    /**
     * Returns the object whose clipboard representation is put on the system clipboard.
     */
    protected abstract BrideVikTransferable getSetContentsObject(Transferable contents);
    
    /**
     * Generates a selection based on object.
     */
    public void setContents(Transferable contents) {
        super.setContents(contents,fOwner);
        // Cleared before mirroring so a failed or skipped mirror leaves no older selection to
        // match.
        fSelectionObject = null;
        try {
            BrideVikTransferable theObject = getSetContentsObject(contents);
            if (theObject != null) {
                // Only an Image or String representation is mirrored; anything else leaves the
                // system clipboard unchanged.
                Object obj = theObject.GetClipBoardRepresentation();
                Transferable sel = null;
                if ( obj instanceof Image ) {
                    sel = new ImageSelection((Image)obj);
                } else if ( obj instanceof String ) {
                    sel = new StringSelection((String)obj);
                }
                if ( sel != null ) {
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel,null);
                    fSelectionObject = sel;
                }
            }
        } catch ( Throwable e ) {
            Debug.debug(e);
        }
        // Reached even after a failure, so hasContent is true after any setContents.
        markAsFull();
    }
    
    public void emptyClipboard() {
        fClipboardFull = false;
    }
    
    protected void markAsFull() {
        fClipboardFull = true;
    }
    
    public boolean hasContent() {
        if ( fClipboardFull ) {
            return true;
        } else {
            // Without private content, any text, image or file list on the system clipboard
            // counts.
            Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
            return ( t != null ) && ( 
                    t.isDataFlavorSupported(DataFlavor.stringFlavor)
                    ||
                    t.isDataFlavorSupported(DataFlavor.imageFlavor)
                    ||
                    t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                    );
        }
    }

}
