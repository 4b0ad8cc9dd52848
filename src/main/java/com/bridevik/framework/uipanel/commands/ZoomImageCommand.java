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
    
    BaseImage[] fOthers = new BaseImage[0];
    Rectangle[] fOthersOld = new Rectangle[0], fOthersNew = new Rectangle[0];

    /**
     * Zooms a picture that spans a spread: the left and right page each show part of it, the
     * spine (spineWidth wide) between them. The picture grows about the middle of the spread.
     */
    public ZoomImageCommand(CommandHandler commandHandler, BaseImage left, BaseImage right, int step, int spineWidth) {
        this(commandHandler, new BaseImage[] { left, right }, step, spineWidth);
    }

    /** The same for a picture across three panels side by side (e.g. back, spine and front cover). */
    public ZoomImageCommand(CommandHandler commandHandler, BaseImage left, BaseImage middle, BaseImage right, int step, int gap) {
        this(commandHandler, new BaseImage[] { left, middle, right }, step, gap);
    }

    /**
     * Zooms each of the pictures by the same step (each about its own centre, each only while it
     * still covers its panel); one undo entry for all.
     */
    public ZoomImageCommand(CommandHandler commandHandler, BaseImage[] images, int step) {
        this(commandHandler, images[0], step);
        int n = images.length - 1;
        fOthers = new BaseImage[n];
        fOthersOld = new Rectangle[n];
        fOthersNew = new Rectangle[n];
        float factor = (float)step / (float)200;
        for (int i = 0; i < n; i++) {
            fOthers[i] = images[i + 1];
            fOthersOld[i] = fOthers[i].getImageLocation();
            Rectangle newLoc = new Rectangle(fOthersOld[i]);
            newLoc.grow((int)(factor * fOthersOld[i].width), (int)(factor * fOthersOld[i].height));
            fOthersNew[i] = newLoc.contains(new Rectangle(fOthers[i].getSize())) ? newLoc : new Rectangle(fOthersOld[i]);
        }
    }

    private ZoomImageCommand(CommandHandler commandHandler, BaseImage[] images, int step, int gap) {
        this(commandHandler, images[0], 0);
        int n = images.length - 1;
        fOthers = new BaseImage[n];
        fOthersOld = new Rectangle[n];
        fOthersNew = new Rectangle[n];
        // the origin of each panel in the first panel's coordinates
        int[] x0 = new int[images.length];
        for (int i = 1; i < images.length; i++)
            x0[i] = x0[i - 1] + images[i - 1].getWidth() + gap;
        double cx = (x0[n] + images[n].getWidth()) / 2.0, cy = images[0].getHeight() / 2.0;
        double scale = 1 + 2 * (float)step / (float)200;
        Rectangle newLoc = scaleAbout(fOldLocation, 0, cx, cy, scale);
        // the picture must still cover every panel
        boolean covers = newLoc.contains(new Rectangle(images[0].getSize()));
        for (int i = 0; i < n; i++) {
            fOthers[i] = images[i + 1];
            fOthersOld[i] = fOthers[i].getImageLocation();
            fOthersNew[i] = scaleAbout(fOthersOld[i], x0[i + 1], cx, cy, scale);
            covers &= fOthersNew[i].contains(new Rectangle(fOthers[i].getSize()));
        }
        fNewLocation = covers ? newLoc : new Rectangle(fOldLocation);
        if (!covers)
            fOthersNew = fOthersOld;
    }

    /** r (given in a panel whose origin is at x0) grown by scale about (cx, cy). */
    private static Rectangle scaleAbout(Rectangle r, int x0, double cx, double cy, double scale) {
        return new Rectangle((int)Math.round(cx + (r.x + x0 - cx) * scale) - x0, (int)Math.round(cy + (r.y - cy) * scale),
            (int)Math.round(r.width * scale), (int)Math.round(r.height * scale));
    }

    private void setLocations(Rectangle location, Rectangle[] others) {
        imagePanel.setImageLocation(location);
        for (int i = 0; i < fOthers.length; i++)
            fOthers[i].setImageLocation(others[i]);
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
        setLocations(fNewLocation, fOthersNew);
        super.doIt();
        
        fDrawingPanel.repaint();
    }
    
    /* (non-Javadoc)
     * @see com.bridevik.framework.commands.BaseCommand#undoIt()
     */
    public void undoIt() {
        setLocations(fOldLocation, fOthersOld);
        super.undoIt();
        
        fDrawingPanel.repaint();
    }
    
    /* (non-Javadoc)
     * @see com.bridevik.framework.commands.BaseCommand#redoIt()
     */
    public void redoIt() {
        setLocations(fNewLocation, fOthersNew);
        super.redoIt();
        
        fDrawingPanel.repaint();
    }
}
