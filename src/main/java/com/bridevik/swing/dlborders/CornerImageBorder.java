/*
 * Draws up to four corner images on a component: paintBorder loads each named corner's file
 * through getImageFile and loadImage, scales its size for the component with scaleImageSize, and
 * hands image, file, rectangle and rotation to drawImage. getParams and setParams carry all corner
 * settings in a map on top of the superclass's properties. isLocalContentAvailable and
 * listRemoteContent check only whether each named file exists on disk. The border reports no
 * shape, refuses shape support and ignores setShape.
 */
package com.bridevik.swing.dlborders;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Border that draws up to four images, one per corner, each set by its own name, size, rotation
 * and flip.
 */
public class CornerImageBorder extends ImageBorder{
	/**
	 * A null name means the corner is neither drawn nor checked for a local file.
	 */
	protected String nwImageName = null;
	protected String neImageName = null;
	protected String seImageName = null;
	protected String swImageName = null;
	
	/**
	 * A null size means the corner uses defaultImageSize when painted.
	 */
	protected Dimension nwImageSize = null;
	protected Dimension neImageSize = null;
	protected Dimension seImageSize = null;
	protected Dimension swImageSize = null;
	
	/**
	 * These quarter-turn defaults hold only until setParams runs, since setParams sets any
	 * rotation missing from its map to 0 rather than back to these values.
	 */
	protected int nwImageRotation = 0;
	protected int neImageRotation = 90;
	protected int seImageRotation = 180;
	protected int swImageRotation = 270;
        
        /**
         * Flips are strings, "none" by default, and pass through getParams and setParams.
         */
        protected String nwImageFlip = "none";
        protected String neImageFlip = "none";
        protected String seImageFlip = "none";
        protected String swImageFlip = "none";
	
    @Override
	public Shape getCrop(Graphics g, Component c, int x, int y, int width, int height) {
		// The crop is the whole border area; corners do not cut into it.
		return new Rectangle(x, y, width, height);
	}
	
    @Override
	public void printBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Printing draws exactly as on screen.
		paintBorder(c, g, x, y, width, height);
	}

    @Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Both variables are reassigned inside each corner's branch before use, so no corner's
		// size leaks into the next.
		Dimension d = defaultImageSize, cornerSize =   defaultImageSize;
		BufferedImage nwImage, neImage, seImage, swImage;
		Rectangle loc = null;
		// A corner without an image name is not drawn.
		if (nwImageName != null) {
			// A corner with no size of its own uses the default size, which is then scaled for the
			// component.
			d = (nwImageSize != null)?nwImageSize : defaultImageSize;
			// The image is loaded at the configured size d, while the rectangle it is drawn into
			// uses the scaled size from scaleImageSize.
			nwImage = loadImage(getImageFile(nwImageName),d);
			cornerSize = scaleImageSize(c, d);
			Point nw = new Point( x, y);
			loc =  new Rectangle(
					nw.x, nw.y,
					cornerSize.width, cornerSize.height);
			drawImage(nwImage, getImageFile(nwImageName), g, loc, nwImageRotation);
		}
		if (neImageName != null) {
			d = (neImageSize != null)?neImageSize : defaultImageSize;
			neImage =loadImage(getImageFile(neImageName),d);
			cornerSize =  scaleImageSize(c, d);
			// Corners on the right or bottom are moved back by their own size so they end on the
			// edge, e.g. x 0, width 200 and a 40-wide image give 160.
			Point ne = new Point(x + width - cornerSize.width, y);
			loc =  new Rectangle(
					ne.x, ne.y,
					cornerSize.width, cornerSize.height);
			drawImage(neImage, getImageFile(neImageName), g, loc, neImageRotation);
		}
                
                if (seImageName != null) {
                        d = (seImageSize != null)?seImageSize : defaultImageSize;
                        seImage = loadImage(getImageFile(seImageName),d);
                        cornerSize =  scaleImageSize(c, d);
                        // The south-east corner is moved back on both axes, e.g. an area at 0,0 of
                        // 200 by 100 with a 40 by 30 image puts it at 160,70.
                        Point se = new Point( x + width - cornerSize.width, y + height - cornerSize.height);
                        loc =  new Rectangle(
                                        se.x, se.y,
                                        cornerSize.width, cornerSize.height);
                        drawImage(seImage, getImageFile(seImageName), g, loc, seImageRotation);
                }
		// Corners are drawn in the order north-west, north-east, south-east, south-west, so when
		// the area is narrower or shorter than two corners together, later corners paint over
		// earlier ones.
		if (swImageName != null) {
			d = (swImageSize != null)?swImageSize : defaultImageSize;
			swImage = loadImage(getImageFile(swImageName),d);
			cornerSize =  scaleImageSize(c, d);
			// Only the y position is moved back, e.g. y 0, height 100 and a 30-high image give 70,
			// while x stays at the left edge.
			Point sw = new Point( x, y + height - cornerSize.height);
			loc =  new Rectangle(
					sw.x, sw.y,
					cornerSize.width, cornerSize.height);
			drawImage(swImage, getImageFile(swImageName), g, loc, swImageRotation);
		}
                
	}
        
    @Override	
	public ShapeBorder getShape() {		
		return null;
	}

    @Override
	public boolean hasShape() {		
		return false;
	}

    /**
     * A CompoundsBorder holding this as its inside border therefore also reports no shape support,
     * and its setShape then skips both of its children.
     */
    @Override
    public boolean supportsShapes() {
         return false;
    }
    
    @Override
	public PictureBorder copy() {
		return super.copy();
	}
    
    /**
     * Deliberately empty, matching supportsShapes returning false.
     */
    @Override	
    public void setShape(ShapeBorder shape) {

    }
    
	/**
	 * returns map of properties for this border
	 */
    @Override
	public Map getParams() {
		// Rotations are stored autoboxed as Integer and sizes as the same Dimension objects, so a
		// map from getParams fed to setParams restores every corner value, because all sixteen
		// keys are present.
		Map params = super.getParams();		
		params.put("nwImageName", nwImageName);
		params.put("neImageName", neImageName);
		params.put("seImageName", seImageName);
		params.put("swImageName", swImageName);
		
		params.put("nwImageSize", nwImageSize);
		params.put("neImageSize", neImageSize);
		params.put("seImageSize", seImageSize);
		params.put("swImageSize", swImageSize);
		
		params.put("nwImageRotation", nwImageRotation);
		params.put("neImageRotation", neImageRotation);
		params.put("seImageRotation", seImageRotation);
		params.put("swImageRotation", swImageRotation);
                
                params.put("nwImageFlip", nwImageFlip);
		params.put("neImageFlip", neImageFlip);
		params.put("seImageFlip", seImageFlip);
		params.put("swImageFlip", swImageFlip);
		return params;
	}
	
    @Override
	public void setParams(Map params) {
		super.setParams(params);			
		// Absent names and sizes become null and absent rotations become 0; absent flips keep
		// their current value.
		nwImageName = (params.get("nwImageName") != null) ?  (String)params.get("nwImageName") : null;
		neImageName = (params.get("neImageName") != null) ?  (String)params.get("neImageName") : null;
		seImageName = (params.get("seImageName") != null) ?  (String)params.get("seImageName") : null;
		swImageName = (params.get("swImageName") != null) ?  (String)params.get("swImageName") : null;
		
		nwImageSize = (params.get("nwImageSize") != null) ?  (Dimension)params.get("nwImageSize") : null;
		neImageSize = (params.get("neImageSize") != null) ?  (Dimension)params.get("neImageSize") : null;
		seImageSize = (params.get("seImageSize") != null) ?  (Dimension)params.get("seImageSize") : null;
		swImageSize = (params.get("swImageSize") != null) ?  (Dimension)params.get("swImageSize") : null;
		
		// Each value is cast to Integer, so a rotation stored under another type throws a
		// ClassCastException here.
		nwImageRotation = (params.get("nwImageRotation") != null) ?  (Integer)params.get("nwImageRotation") : 0;
		neImageRotation = (params.get("neImageRotation") != null) ?  (Integer)params.get("neImageRotation") : 0;
		seImageRotation = (params.get("seImageRotation") != null) ?  (Integer)params.get("seImageRotation") : 0;
		swImageRotation = (params.get("swImageRotation") != null) ?  (Integer)params.get("swImageRotation") : 0;
                
                nwImageFlip = (params.get("nwImageFlip") != null) ?  (String)params.get("nwImageFlip") : nwImageFlip;
		neImageFlip = (params.get("neImageFlip") != null) ?  (String)params.get("neImageFlip") : neImageFlip;
		seImageFlip = (params.get("seImageFlip") != null) ?  (String)params.get("seImageFlip") : seImageFlip;
		swImageFlip = (params.get("swImageFlip") != null) ?  (String)params.get("swImageFlip") : swImageFlip;
	}
        
    @Override
    public boolean isLocalContentAvailable() {
        // True when every named corner file exists; unnamed corners are not checked.
        boolean result = true;

        if (nwImageName!=null) {
            result = result && getImageFile(nwImageName).exists();
        }

        if (neImageName!=null) {
            result = result && getImageFile(neImageName).exists();
        }

        if (seImageName != null) {
            result = result && getImageFile(seImageName).exists();
        }

        if (swImageName != null) {
            result = result && getImageFile(swImageName).exists();
        }

        return result;
    }

    @Override
    public Set<String> listRemoteContent() {
        // Holds the path of each named file that is missing; one file used by several corners
        // appears once.
        Set<String> result = new HashSet<String>();

        // The path added is the toString of the File that getImageFile builds from the name.
        if (nwImageName!=null && !getImageFile(nwImageName).exists()) {
            result.add(getImageFile(nwImageName).toString());
        }

        if (neImageName!=null && !getImageFile(neImageName).exists()) {
            result.add(getImageFile(neImageName).toString());
        }

        if (seImageName!=null && !getImageFile(seImageName).exists()) {
            result.add(getImageFile(seImageName).toString());
        }

        if (swImageName!=null && !getImageFile(swImageName).exists()) {
            result.add(getImageFile(swImageName).toString());
        }

        return result;
    }
}
