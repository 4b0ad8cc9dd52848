/*
 * Holds the settings of a layout grid and uses them to draw guide overlays and to snap points. A
 * Grid takes its values from field defaults, from explicit arguments, from another Grid, or from
 * the entry that a GridDefaults store returns for a tag. setDefault writes the current object back
 * to that store under a tag. DrawGrid paints up to three layers in order: dashed grid lines, a
 * danger-zone outline inset from the edges, and a translucent frame over the extra bleed border.
 * It then restores the caller's stroke. SnapToGridPoint rounds coordinates onto the same lines
 * DrawGrid draws, since both are offset by the extra bleed.
 */
package com.bridevik.framework.uipanel;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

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

public class Grid implements Cloneable
{
	/**
	 * Inset of the danger-zone outline inside the bleed edge, read once from PrivateLabelManager
	 * when the class loads.
	 */
	static final int kDangerZone = PrivateLabelManager.getSafeZoneDistance();
	Color kSafeZoneColor = PrivateLabelManager.getSafeZoneColor();
	/**
	 * Spacing between grid lines in drawing units; it must be positive, because at zero the
	 * drawing loops never advance and snapping divides by zero.
	 */
	int fGridValue = 36; // just a magic value
	/**
	 * Stored and copied between grids, but not read by the drawing or snapping code here.
	 */
	int fGridUnits = 1;
	boolean fSnapToGrid = false;
	boolean fShowGrid = false;
	boolean fDrawDangerZone = false;
	/**
	 * Grid lines and snap targets start at this offset instead of at zero, and the danger zone
	 * moves inward by the same amount.
	 */
	int fExtraBleedSize = 0;//in 1/72"
	
	/**
	 * Store used by setDefault; when it is null, setDefault does nothing.
	 */
	GridDefaults fGridDefaults = null;
	
	public Grid(int tag, GridDefaults gridDefaults)
	{
		fGridDefaults = gridDefaults;
		// Only the four grid settings are taken from the stored default; danger zone and bleed
		// keep their field defaults.
		Grid pref = getDefault(tag, gridDefaults);
		if (pref != null)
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
		this((GridDefaults)null);
	}

	public Grid(int gridValue, int gridUnits, boolean snapToGrid, boolean showGrid)
	{
		fGridValue = gridValue;
		fGridUnits = gridUnits;
		fSnapToGrid = snapToGrid;
		fShowGrid = showGrid;
	}
	
	public Grid(Grid grid)
	{
		// Chaining to the no-store constructor leaves the copy without GridDefaults, so its
		// setDefault is a no-op; danger-zone and bleed settings are not copied.
		this();
		fGridValue = grid.getGridValue();
		fGridUnits = grid.getGridValueUnits();
		fSnapToGrid = grid.getSnapToGrid();
		fShowGrid = grid.getShowGrid();
	}

	public final boolean getShowGrid()
	{
		return fShowGrid;
	}
	
	/**
	 * The no-argument setters toggle the flag instead of setting it.
	 */
	public final void setShowGrid()
	{
		setShowGrid(!fShowGrid);
	}
	
	public final void setShowGrid(boolean value)
	{
		fShowGrid = value;
	}


	public final boolean getSnapToGrid()
	{
		return fSnapToGrid;
	}

	public final void setSnapToGrid()
	{
		setSnapToGrid(!fSnapToGrid);
	}

	public final void setSnapToGrid(boolean value)
	{
		fSnapToGrid = value;
	}

	public final int getGridValue()
	{
		return fGridValue;
	}

	public final void setGridValue(int value)
	{
		fGridValue = value;
	}

	public final int getGridValueUnits()
	{
		return fGridUnits;
	}

	public static Grid getDefault(int tag, GridDefaults gridDefaults)
	{
		if (gridDefaults != null)
		{
			Grid grid = null;
			return gridDefaults.getDefault(tag, grid);
		}
		return null;
	}

	public final void setDefault(int tag)
	{
		if (fGridDefaults != null)
			fGridDefaults.setDefault(tag, this);
	}
	
	public final void DrawGrid(Graphics g, Dimension size)
	{
		DrawGrid(g, size, 1.0f);
	}
	
	public final void DrawGrid(Graphics g, Dimension size, float scale)
	{
		// Every layer swaps in its own stroke, so the caller's stroke is saved here and put back
		// at the end.
		Stroke svStroke = ((Graphics2D) g).getStroke();
		PortingUI.GridSettings gs = Porting.getPortingUI().getGridSettings();
		if (fShowGrid)
		{
		    g.setColor(gs.getGridColor());
	    	// Line width and dash length grow with scale.
	    	float[] dashPattern = {2*scale};
				    	
	  	    Stroke s = new BasicStroke( 1*scale, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER
	  	    		, 10*scale, dashPattern, 5 );
	  	        
	       	((Graphics2D) g).setStroke(s);
	       	
		    // Vertical lines fall at bleed, bleed+grid, and so on; width 100, bleed 0 and grid 36
		    // give x = 0, 36, 72.
		    for (int i=fExtraBleedSize; i<size.width; i+=fGridValue) 
		    {
		    	g.drawLine(i,0,i,size.height);
		    }
	    	
	    	for (int i=fExtraBleedSize; i<size.height; i+=fGridValue) 
	    	{
	    		g.drawLine(0,i,size.width, i);
	    	}
		}
		if(fDrawDangerZone)
		{
			Rectangle inside = new Rectangle(size);
			inside.grow(-(kDangerZone + fExtraBleedSize), -(kDangerZone + fExtraBleedSize));
			// A negative grow shrinks every side, so a 200x100 size with danger 10 and bleed 5
			// becomes (15,15,170,70).
			Rectangle zone = new Rectangle(size);
			zone.grow(-(kDangerZone + fExtraBleedSize), -(kDangerZone + fExtraBleedSize));
	
			// A solid white line goes down first and the dashed safe-zone colour is drawn over it,
			// so the dash gaps show white.
			g.setColor(Color.WHITE);
			((Graphics2D) g).setStroke(new BasicStroke(1*scale));
			g.drawRect(zone.x, zone.y, zone.width, zone.height);
	
			g.setColor(kSafeZoneColor);
		    float[] dashPattern = {5};
		    Stroke s = new BasicStroke( 1*scale, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10*scale, dashPattern, 5*scale );
	       	((Graphics2D) g).setStroke(s);
			g.drawRect(zone.x, zone.y, zone.width, zone.height);
		}
		if(fExtraBleedSize > 0)
		{
			//Extra Bleed Size Rectangle
			//Paint the extra bleed area at 75% opacity
			Composite saveComposite = ((Graphics2D)g).getComposite();
			((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f));			
			g.setColor(gs.getExtraBleedSizeColor());
			float[] dashPattern = {4};
		    Stroke s = new BasicStroke( 1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashPattern, 5 );
		    ((Graphics2D)g).setStroke(s); 
		    Rectangle zone = new Rectangle(size);
			zone.grow(-fExtraBleedSize, -fExtraBleedSize);
			g.drawRect(zone.x, zone.y, zone.width, zone.height);
			//fill the frame outside the bleed rectangle
			Area frame = new Area(new Rectangle(size));
			// Only the border between the outer size and the inset outline is filled, which leaves
			// the live area untouched.
			frame.subtract(new Area(zone));
			g.setColor(gs.getExtraBleedSizeFrameColor());
			((Graphics2D)g).fill(frame);
			
			((Graphics2D)g).setComposite(saveComposite);
		}
		((Graphics2D) g).setStroke(svStroke);
	}					
	
	public final Point SnapToGridPoint(Point current)
	{
		return SnapToGridPoint(current.x, current.y);
	}
	
	public final Point SnapToGridPoint(int x, int y)
	{
		if (fSnapToGrid)
		{
			// Rounds to the nearest grid line; the lines lie at the bleed plus multiples of the
			// grid. With grid 36, bleed 0 and x=50: (50+18)/36*36 = 36. Integer division truncates
			// toward zero, so x=-30 also gives 0. Zero fGridValue throws ArithmeticException.
			return new Point(fExtraBleedSize + (x - fExtraBleedSize + fGridValue/ 2) / fGridValue * fGridValue, 
          	fExtraBleedSize + (y - fExtraBleedSize + fGridValue/ 2) / fGridValue * fGridValue);
		}
		else
		{
			return new Point(x, y);
		}
	}

	public boolean getDrawDangerZone() 
	{
		return fDrawDangerZone;
	}

	public void setDrawDangerZone(boolean flag)
	{
		fDrawDangerZone = flag;		
	}

	public void toggleDrawDangerZone()
	{
		fDrawDangerZone = !fDrawDangerZone;
	}
	
	public void setExtraBleedSpace(int val){ fExtraBleedSize = val; }
	public int getExtraBleedSpace() { return fExtraBleedSize; }

}
