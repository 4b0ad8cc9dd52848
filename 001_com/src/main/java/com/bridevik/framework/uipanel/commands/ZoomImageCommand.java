package com.bridevik.framework.uipanel.commands;

import com.bridevik.framework.commands.BaseCommand;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.BaseImage;

import java.awt.Container;
import java.awt.Rectangle;

/**
 * Undoable command that zooms the image inside an image panel.
 */


public class ZoomImageCommand extends BaseCommand {
    
    Rectangle fOldLocation, fNewLocation;
    BaseImage imagePanel;
    Container fDrawingPanel;
    
    /**
     * Zoom image constructor
     * @param Command handler
     * @param Image panel
     * @param Zoom step
     */
    public ZoomImageCommand(CommandHandler commandHandler, BaseImage image, int step) {
        super(commandHandler);
        imagePanel = image;
        
        fOldLocation = imagePanel.getImageLocation();
        
        float factor = (float)step / (float)200;
        
        Rectangle newLoc = new Rectangle(fOldLocation);
        
        newLoc.grow((int)(factor * fOldLocation.width), (int)(factor * fOldLocation.height));
        
        if ( newLoc.contains(new Rectangle(imagePanel.getSize())))
            fNewLocation = newLoc;
        else
            fNewLocation = new Rectangle(fOldLocation);
        
        fDrawingPanel = image.getParent();
        
        if ( fDrawingPanel instanceof BaseDrawingPanel ) {
            fDrawingPanel = ((BaseDrawingPanel)fDrawingPanel).getDrawingPanel();
            
            setUndoNotifier(((BaseDrawingPanel)fDrawingPanel).getDrawingPanel());
            
        }
        
        fCommandName = "Zoom Image";
    }
    
    /* (non-Javadoc)
     * @see com.bridevik.framework.commands.BaseCommand#commit()
     */
    public void commit() {
        super.commit();
        fOldLocation = null;
        fNewLocation = null;
        imagePanel = null;
    }
    
    /* (non-Javadoc)
     * @see com.bridevik.framework.commands.BaseCommand#doIt()
     */
    public void doIt() {
        imagePanel.setImageLocation(fNewLocation);
        super.doIt();
        
        fDrawingPanel.repaint();
    }
    
    /* (non-Javadoc)
     * @see com.bridevik.framework.commands.BaseCommand#undoIt()
     */
    public void undoIt() {
        imagePanel.setImageLocation(fOldLocation);
        super.undoIt();
        
        fDrawingPanel.repaint();
    }
    
    /* (non-Javadoc)
     * @see com.bridevik.framework.commands.BaseCommand#redoIt()
     */
    public void redoIt() {
        imagePanel.setImageLocation(fNewLocation);
        super.redoIt();
        
        fDrawingPanel.repaint();
    }
}
