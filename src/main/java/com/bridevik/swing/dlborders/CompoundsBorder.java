package com.bridevik.swing.dlborders;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.border.Border;

/**
 * Two borders stacked: the inside one sits within the outside one's insets.
 */
public class CompoundsBorder extends PictureBorder implements DLBorder
{
	protected PictureBorder outsideBorder = null;
	protected PictureBorder insideBorder = null;
    
        private boolean isBreakable = true;
    
	public CompoundsBorder() {
		super();
	}
	
	/**
	* Creates a compound border specified by two borders.
	*
	* @param outsideBorder	the outside edge component of the compound border
	* @param insideBorder	the inside edge component of the compound border
	*/
	public CompoundsBorder(PictureBorder outsideBorder, PictureBorder insideBorder) {
		this.outsideBorder = outsideBorder;
		this.insideBorder = insideBorder;
	}

	@Override public Border getBorder() { return this; }

	public boolean isBorderOpaque() { return true; }

	/**
	* Paints the inside with the insideBorder object,
	* and then the outer edge of the border with the outsideBorder object.
	*
	* @param c the component for which this border is being rendered
	* @param g the graphics context
	* @param x position for the upper-left corner of the border
	* @param y position for the upper-left corner of the border
	* @param width the full horizontal size of the border
	* @param height the full vertical size of the border
	*/
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		paintBorder(c,g,x,y,width,height,false);
	}

	public void printBorder(Component c, Graphics g, int x, int y, int width, int height) {
		paintBorder(c,g,x,y,width,height,true);
	}
	
		/**
		 * The inside border is drawn first when it is set; the outside border then
		 * draws over the full area.
		 */
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height,boolean isPrinting) {
		int px = x;
		int py = y;
		int pw = width;
		int ph = height;

		
		if (insideBorder != null) {
			Insets nextInsets = (outsideBorder != null) ? outsideBorder.getBorderInsets(c) : new Insets(0,0,0,0);
			px = px + nextInsets.left;
			py = py + nextInsets.top;
			pw = pw - nextInsets.right - nextInsets.left;
			ph = ph - nextInsets.bottom - nextInsets.top;
			if (isPrinting) {
				//an inner image border is printed slightly inset
				int delta = (insideBorder instanceof DefaultImageBorder)?3:0;
				insideBorder.printBorder(c, g, px+delta, py+delta, pw-delta-delta, ph-delta-delta);
			} else {
				insideBorder.paintBorder(c, g, px, py, pw, ph);
			}
		}
		if (outsideBorder != null) {
			if (isPrinting) {
				outsideBorder.printBorder(c, g, x, y, width, height);
			} else {
				outsideBorder.paintBorder(c, g, x, y, width, height);
			}
		}
	}
        
	/**
	 * The crop is the area inside the outside insets; an inside DLBorder may narrow it further.
	 */
	public Shape getCrop(Graphics g, Component c, int x, int y, int width, int height) {
		Insets i = (outsideBorder != null) ? outsideBorder.getBorderInsets(c) : new Insets(0,0,0,0);
		return (insideBorder != null && insideBorder instanceof DLBorder) ?
		((DLBorder)insideBorder).getCrop(g, c, x + i.left, y + i.top, width - i.left - i.right, height - i.top - i.bottom) :
			new Rectangle(x + i.left, y + i.top, width - i.left - i.right, height - i.top - i.bottom);
	}

	/**
	* Reinitialize the insets field with the sum of the outside and inside borders' insets.
	*
	* @param c the component for which this border insets value applies
	* @return the reference to the updated insets object
	*/
	public Insets getBorderInsets(Component c) {
		// The same insets object is reset and returned on each call, so callers must copy it to
		// keep the values.
		insets.top = insets.bottom = insets.right = insets.left = 0;
		
		// Insets add up, e.g. an outside border of 5 and an inside of 2 give 7 on each side.
		if (outsideBorder != null) {
			Insets nextInsets = outsideBorder.getBorderInsets(c);
			insets.top += nextInsets.top;
			insets.left += nextInsets.left;
			insets.right += nextInsets.right;
			insets.bottom += nextInsets.bottom;
		}
		
		if (insideBorder != null) {
			Insets nextInsets = insideBorder.getBorderInsets(c);
			insets.top += nextInsets.top;
			insets.left += nextInsets.left;
			insets.right += nextInsets.right;
			insets.bottom += nextInsets.bottom;
		}
	
		return insets;
	}

    /**
	* Searches for a shape in the children
	*
	* @return the shape of the first child that has one, or null
	*/
    @Override
	public ShapeBorder getShape() {		
		// The outside border wins when both children have a shape.
		ShapeBorder result = null;
                if (outsideBorder != null && outsideBorder.hasShape()) {
                    result = outsideBorder.getShape();
                }
                else if (insideBorder != null && insideBorder.hasShape()) {
                    result = insideBorder.getShape();
                }
		return result;
	}

    /** 
	* Answers with true when one of the children has a shape
	*
	*/
     @Override
	public boolean hasShape() {		
		return (outsideBorder != null && outsideBorder.hasShape()) ||
                        (insideBorder != null && insideBorder.hasShape());
	}

	public PictureBorder getOutsideBorder() {
		return outsideBorder;
	}

	public void setOutsideBorder(PictureBorder outsideBorder) {
		this.outsideBorder = outsideBorder;
	}

	public PictureBorder getInsideBorder() {
		return insideBorder;
	}

	public void setInsideBorder(PictureBorder insideBorder) {
		this.insideBorder = insideBorder;
	}

    @Override
	public Map getParams() {
		// Children are stored by reference, not copied.
		Map params = new HashMap();        
		params.put("outsideBorder", outsideBorder);
		params.put("insideBorder", insideBorder);
                params.put("isBreakable", isBreakable);
		return params;
	}
	
    @Override
	public void setParams(Map params) {
		// A missing child becomes null; a missing isBreakable keeps its current value.
		outsideBorder = (PictureBorder)params.get("outsideBorder");		
		insideBorder = (PictureBorder)params.get("insideBorder");	
                if (params.get("isBreakable")!= null) {
                    isBreakable = (Boolean) params.get("isBreakable");
                }
	}

    @Override
     public boolean supportsShapes() {
         // The inside border decides when present, else the outside one; with no children, shapes
         // are supported.
         return (insideBorder != null)?insideBorder.supportsShapes():( outsideBorder != null)?outsideBorder.supportsShapes():true;
    }
             
    @Override	
    public void setShape(ShapeBorder shape) {
        // Once supported, the shape goes to both children, although only the inside one decided
        // support.
        if (supportsShapes()) {
            if (insideBorder != null) {
                insideBorder.setShape(shape);
            }
            if (outsideBorder != null) {
                outsideBorder.setShape(shape);
            }	
        }
    }

    @Override
    public PictureBorder copy() {
        // Children are copied too, so the copy shares no child border with this one.
        CompoundsBorder copy =  new CompoundsBorder(outsideBorder != null ? outsideBorder.copy() : null,
                insideBorder != null ? insideBorder.copy() : null);
        copy.isBreakable = this.isBreakable;
        return copy;
    }
    
    public boolean isBreakable() {
        return isBreakable;
    }

    @Override
    public boolean isLocalContentAvailable() {
        // With no children this is true.
        boolean result = true;

        if (insideBorder != null) {
            result = result && insideBorder.isLocalContentAvailable();
        }

        if (outsideBorder != null) {
            result = result && outsideBorder.isLocalContentAvailable();
        }

        return result;
    }

    @Override
    public Set<String> listRemoteContent() {
        Set<String> result = new HashSet<String>();
        
        // Empty unless some child lacks local files; a child's null result is skipped.
        if (!isLocalContentAvailable()) {
            Set<String> updates = null;
            if (insideBorder != null) {
                updates = insideBorder.listRemoteContent();
                if (updates != null) {
                    result.addAll(updates);
                }
            }
            if (outsideBorder != null) {
                updates = outsideBorder.listRemoteContent();
                if (updates != null) {
                    result.addAll(updates);
                }
            }
        }

        return result;
    }
    
}
