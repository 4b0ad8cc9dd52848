/*
 * Holds the grid settings of a drawing surface and uses them both to paint guides and to move
 * points onto grid intersections. Settings can start from a stored default looked up by tag in a
 * GridDefaults and be written back with setDefault. DrawGrid paints in a fixed order: dotted grid
 * lines, then the dashed danger-zone rectangle, then a translucent white wash over the bleed
 * margin, so the wash covers any grid lines lying in the margin. Grid lines and snapped points
 * both count from fExtraBleedSize rather than from zero, so the two stay aligned when a bleed
 * margin is set.
 */
package com.bridevik.framework.uipanel;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Area;

public class Grid
    {
    /**
     * Inset in pixels, on top of the bleed margin, of the danger-zone outline from each edge.
     */
    static final int kDangerZone = 15;

    /**
     * Spacing between grid lines in pixels and also the snap step; it must be above zero, since
     * with zero the DrawGrid loops would not advance and snapping would divide by zero.
     */
    int         fGridValue = 36;
    int         fGridUnits = 1;
    boolean     fSnapToGrid = false;
    boolean     fShowGrid = false;
    boolean		fDrawDangerZone = false;
    /**
     * Width of the bleed margin at each edge; it shifts the grid origin and adds to the
     * danger-zone inset.
     */
    int			fExtraBleedSize = 0;
    GridDefaults	fGridDefaults = null;

    /**
     * Copies the spacing, units, snap and show flags from the default stored under tag, if there
     * is one; bleed size and the danger-zone flag keep their initial values, and gridDefaults is
     * kept for setDefault.
     */
    public Grid(int tag, GridDefaults gridDefaults)
    	{
    	fGridDefaults = gridDefaults;
    	Grid pref = getDefault(tag, gridDefaults);
    	if(pref != null)
	    	{
	    	fGridValue = pref.getGridValue();
	    	fGridUnits = pref.getGridValueUnits();
	    	fSnapToGrid = pref.getSnapToGrid();
	    	fShowGrid = pref.getShowGrid();
	    	}
    	}
    public Grid(GridDefaults gridDefaults)
    	{
    	fGridDefaults = gridDefaults;
    	}
    public Grid()
    	{
    	this(null);
    	}
    /**
     * Leaves fGridDefaults null, so setDefault on a grid built this way does nothing.
     */
    public Grid(int gridValue, int gridUnits, boolean	snapToGrid, boolean	showGrid)
	    {
	    fGridValue = gridValue;
	    fGridUnits = gridUnits;
	    fSnapToGrid = snapToGrid;
	    fShowGrid = showGrid;
	    }
    
    public final boolean getShowGrid(){return fShowGrid;}
    /**
     * The no-argument forms here and for snapping flip the current value.
     */
    public final void setShowGrid(){setShowGrid(!fShowGrid);}
    public final void setShowGrid(boolean value){fShowGrid = value;}

    public final boolean getSnapToGrid(){return fSnapToGrid;}
    public final void setSnapToGrid(){setSnapToGrid(!fSnapToGrid);}
    public final void setSnapToGrid(boolean value){fSnapToGrid = value;}

    public final int getGridValue(){return fGridValue;}
    public final void setGridValue(int value){fGridValue = value;}
    
    public final int getGridValueUnits(){return fGridUnits;}

    public static Grid getDefault(int tag, GridDefaults gridDefaults)
	    {
	    if(gridDefaults != null)
		    {
		    Grid grid = null;
		    // A null Grid is passed as the second argument and the result is cast to Grid; without
		    // a GridDefaults the method returns null.
		    return (Grid)gridDefaults.getDefault(tag, grid);
		    }
	    return null;
	    }

    public final void setDefault(int tag)
	    {
	    if(fGridDefaults != null)
		    fGridDefaults.setDefault(tag, this);
	    }

    public final void DrawGrid(Graphics g, Dimension d)
        {
	    // Only the stroke is saved and restored at the end; the colors set below stay on g.
	    Stroke svStroke = ((Graphics2D)g).getStroke();
	
        if(fShowGrid)
    	    {
    	    g.setColor(Color.lightGray);
    	    float[] dashPattern = { 2 };
    	    // One-pixel line with 2-pixel dashes and gaps, used for the grid lines.
    	    Stroke s = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashPattern, 5);
    	    ((Graphics2D)g).setStroke(s);
    	    // Vertical lines fall at x = bleed, bleed + spacing, and so on: bleed 10, spacing 36
    	    // and width 100 give x = 10, 46, 82.
    	    for(int i = fExtraBleedSize; i < d.width; i += fGridValue)
        	    g.drawLine(i,0,i,d.height);
    	    for(int i = fExtraBleedSize; i < d.height; i += fGridValue)
        	    g.drawLine(0,i,d.width,i);
    	    }
    	    
    	// draw the danger zone
    	if(fDrawDangerZone)
    		{
    	    g.setColor(Color.lightGray);
    	    float[] dashPattern = { 4 };
    	    Stroke s = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashPattern, 5);
    	    ((Graphics2D)g).setStroke(s);

    	    Rectangle zone = new Rectangle(d);
    	    // For d = 200x100 with no bleed this gives a rectangle at (15,15) sized 170x70.
    	    zone.grow(-(kDangerZone + fExtraBleedSize), -(kDangerZone + fExtraBleedSize));
    	    g.drawRect(zone.x, zone.y, zone.width, zone.height);
    		}
	  
	    if(fExtraBleedSize > 0)
		    {
		    Composite saveComposite = ((Graphics2D)g).getComposite();
		    ((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float).75));
    	    g.setColor(Color.darkGray);
    	    float[] dashPattern = { 4 };
    	    Stroke s = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashPattern, 5);
    	    ((Graphics2D)g).setStroke(s);

    	    Rectangle zone = new Rectangle(d);
    	    zone.grow(-(fExtraBleedSize), -(fExtraBleedSize));
    	    g.drawRect(zone.x, zone.y, zone.width, zone.height);

    	    // The margin band is the full rectangle minus the inset zone; with bleed 10 on 200x100
    	    // it is everything outside (10,10,180,80).
    	    Area frame = new Area(new Rectangle(d));
    	    frame.subtract(new Area(zone));
    	    g.setColor(Color.white);
    	    ((Graphics2D)g).fill(frame);

		    ((Graphics2D)g).setComposite(saveComposite);
		    }

        ((Graphics2D)g).setStroke(svStroke);
        }
    public final Point SnapToGridPoint(Point current)
        {
        return SnapToGridPoint(current.x, current.y);
        }
    public final Point SnapToGridPoint(int x, int y)
        {
        if(fSnapToGrid)
            {
            // Rounds each coordinate to the nearest grid line measured from the bleed offset: with
            // spacing 36 and no bleed, x 50 gives (50+18)/36 = 1, so 36, and x 55 gives 73/36 = 2,
            // so 72; exact halves round up.
            return new Point(fExtraBleedSize + (((x-fExtraBleedSize+fGridValue/2)/fGridValue)*fGridValue), fExtraBleedSize + (((y-fExtraBleedSize+fGridValue/2)/fGridValue)*fGridValue));
            }
        // With snapping off the coordinates pass through unchanged in a new Point.
        return new Point(x, y);
        }
    public boolean getDrawDangerZone(){return fDrawDangerZone;}
    public void setDrawDangerZone(boolean flag){fDrawDangerZone = flag;}
    public void toggleDrawDangerZone(){fDrawDangerZone = !fDrawDangerZone;}
    public void setExtraBleedSpace(int val){fExtraBleedSize = val;}
    public int getExtraBleedSpace(){return fExtraBleedSize;}
    
    }
