package com.bridevik.framework.uipanel.commands;

import com.dordefen.shared.util.Debug;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.MouseEventOwner;
import com.bridevik.framework.utils.GeometricTransforms;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * Undoable command that resizes a panel following a mouse drag.
 */


public class ResizeCommand extends MouseCommand {
    Rectangle fOldBounds;
    Rectangle fNewBounds;
    
    /**
     * If the width of the dragrect is smaller than this then use this value
     */
    private int minWidth = 0;
    
    /**
     * If the height of the dragrect is smaller than this then use this value
     */
    private int minHeight = 0;

    /**
	 * Set to true for thinks such as shapes and images where we want to keep
	 * their current proportions when they are resized. If false, then they will
	 * be resized to the size of the dragrect.
	 */
    private boolean forceProportionalScaling = false;
    
    /**
     * Resize command constructor
     * @param Command handler
     * @param Mouse event owner
     */
    public ResizeCommand(CommandHandler commandHandler, MouseEventOwner mouseEventOwner) {
        super(commandHandler, mouseEventOwner);
        fOldBounds = new Rectangle(fMouseEventOwner.getOriginalOwner().getBounds());
        fNewBounds = new Rectangle(fOldBounds);
        fCommandName = "Resize";
    }
    
    public ResizeCommand(CommandHandler commandHandler, MouseEventOwner mouseEventOwner, boolean forceProportionalScaling, int width, int height) {
        this(commandHandler, mouseEventOwner);
        
        this.forceProportionalScaling = forceProportionalScaling;
        this.minWidth = width;
        this.minHeight = height;
    }
    
    /* (non-Javadoc)
     * @see com.bridevik.framework.commands.BaseCommand#commit()
     */
    public void commit() {
        super.commit();
        fOldBounds = null;
        fNewBounds = null;
    }
    
    /**
     * Show the (non permanet) resize feedback on the screen as it follows the mouse drag
     * @param owner Paint region
     * @param type Drag type
     * @param curentMouse Mouse location
     */
    private void resizeFeedback(BaseDrawingPanel owner, int type, Point curentMouse) 
    {
        int dragAnchor = 1;
        int positionAnchor = 1;
        
        if(type == 1 ) { dragAnchor = 4;positionAnchor = 4; }
        else if(type == 3 ) { dragAnchor = 2;positionAnchor = 2; }
        else if(type == 2 ) { dragAnchor = 3;positionAnchor = 3; }
        else if(type == 4 ) { dragAnchor = 1;positionAnchor = 1; }
        else if(type == 8 ) { dragAnchor = 7;positionAnchor = 3; }
        else if(type == 7 ) { dragAnchor = 8;positionAnchor = 1; }
        else if(type == 5 ) { dragAnchor = 6;positionAnchor = 2; }
        else if(type == 6 ) { dragAnchor = 5;positionAnchor = 1; }
        
        if(forceProportionalScaling && type != 8 && type != 7 && type != 5 && type != 6)
        {
			Rectangle drag = owner.getDragRect(owner.getBounds(), curentMouse, dragAnchor);
			
			if(
					(drag.width < minWidth) || (drag.height < minHeight)
			  ) {
				drag.width = minWidth;
				drag.height = minHeight;
			}
			
			// keep orginal proportions
			Dimension newSize = new Dimension(drag.width, drag.height);
			Dimension currentSize = new Dimension(fOldBounds.width, fOldBounds.height);
			Dimension scaledSize = GeometricTransforms.getRatioSize(currentSize, newSize);
			
			drag.width = scaledSize.width;
			drag.height = scaledSize.height;
			
			owner.setBounds(drag, positionAnchor);
		}
		else
		{
			owner.setBounds ( 
					owner.getDragRect(owner.getBounds(), curentMouse, dragAnchor)
					, positionAnchor );
		}
    }
    
    /* (non-Javadoc)
     * @see com.bridevik.framework.uipanel.commands.MouseCommand#mouseFeedback(java.awt.Point)
     */
    public void mouseFeedback(Point pt) {
        BaseDrawingPanel owner = fMouseEventOwner.getOwner();
        owner.repaint();
        
        int type = fMouseEventOwner.getDragType();
        
        AffineTransform tt = fMouseEventOwner.getOwner().getDrawingPanel().getTransform();
    
        Point adj = new Point(pt);
        
        try {
            if ( tt != null ) {
                tt.inverseTransform(adj, adj);
            }
        } catch ( Exception e ) {
            Debug.debug(e);
        }
        int rotation = fMouseEventOwner.getOwner().getRotation();
        
        if ( rotation != 0 ) {
                       
            int negRotation = -rotation + 360;
        
            Rectangle location = fMouseEventOwner.getOwner().getBounds();
        
            Point center = new Point(location.x + location.width / 2, 
                                     location.y + location.height / 2);
                                     
            AffineTransform nt = 
                AffineTransform.getRotateInstance(GeometricTransforms.degree2Radian(negRotation),
                                                    center.x, center.y);
                                
            nt.transform(adj, adj);
        }

        Point curentMouse = adj;
        
        resizeFeedback ( owner , type , curentMouse );
        
        fNewBounds = owner.getBounds();
        
        owner.getDrawingPanel().repaint();
    }
    
    /* (non-Javadoc)
     * @see com.bridevik.framework.uipanel.commands.MouseCommand#shouldPerformCommend()
     */
    public boolean shouldPerformCommend() {
        return !(fOldBounds.equals(fNewBounds));
    }
    
    /* (non-Javadoc)
     * @see com.bridevik.framework.commands.BaseCommand#doIt()
     */
    public void doIt() {
        
        fMouseEventOwner.getOwner().setBounds(fNewBounds);
        
        super.doIt();
       
        fMouseEventOwner.getOwner().getDrawingPanel().repaint();
    }
    
    /* (non-Javadoc)
     * @see com.bridevik.framework.commands.BaseCommand#undoIt()
     */
    public void undoIt() {
        
        fMouseEventOwner.getOwner().setBounds(fOldBounds);
        
        super.undoIt();

        fMouseEventOwner.getOwner().getDrawingPanel().repaint();
    }
    
    /* (non-Javadoc)
     * @see com.bridevik.framework.commands.BaseCommand#redoIt()
     */
    public void redoIt() {
        
        fMouseEventOwner.getOwner().setBounds(fNewBounds);
        
        super.redoIt();
        
        fMouseEventOwner.getOwner().getDrawingPanel().repaint();
    }
}
