/*
 * Builds and paints a month grid of day cells under a row of weekday header cells, and routes
 * double-clicks, popup entries and menu actions to the command handler or the month canvas.
 * SetMonthInfo fills fDays with at least 35 date cells and then hands the list to
 * CreateDaysHeader. paintComponent reads the date cells from the front of fDays in five rows of
 * seven and treats the last seven elements as the header cells. Static helpers build and stroke a
 * day frame from a numeric frame type. The base grid item's lock flag governs both dragging and
 * key handling.
 */
package com.bridevik.calendar.ui;

import com.bridevik.Messages;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.controllers.ExporrtUtils;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.JPopupFactory;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.template.TemplateObject;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JPopupMenu;

public final class SyncMonth extends BaseSyncMonth
{
	static final boolean kAllowDropImageOnDate = false;
	
	/**
	 * The same object passed to the superclass, cast to TemplateDay, so the constructor throws
	 * ClassCastException for any other template object.
	 */
	TemplateDay fTemplateDay = null;
		      
	public SyncMonth(Rectangle monthLocation, DrawingPane theCanvas, TemplateObject theTemplateObject)
	{
	    super(monthLocation, theCanvas, theTemplateObject);

	    fTemplateDay = (TemplateDay) theTemplateObject;
	}	
	
	public void SetMonthInfo(int monthIndex, CalendarMgr theCalendar, TemplateCommands theTemplate)
	{
	    // startDay is the x of the cell that holds day 1. lastDay is at least 35 so five full rows
	    // always exist; e.g. startDay 5 with 31 days gives 36 cells, one of them in a sixth row.
	    int startDay = theCalendar.Date2Cell(monthIndex, 1).x;
	    int lastDay = Math.max(35, startDay + theCalendar.MonthDays(monthIndex));

	    // The list is only created when null, so a second call appends to the existing cells
	    // instead of replacing them.
	    if (fDays == null)
	        fDays = new java.util.Vector<Drawabale>(35, 5);

	    for (int i = 0; i < lastDay; i++)
	    {
	        // Cells inside the month get date number i - startDay + 1 (cell 5 above is day 1);
	        // cells before or after it get -1.
	        if (i >= startDay && i < startDay + theCalendar.MonthDays(monthIndex))
	        {
	            fDays.addElement(theTemplate.CreateDay(i, i - startDay + 1, monthIndex));
	        }
	        else
	        {
	            fDays.addElement(theTemplate.CreateDay(i, -1, monthIndex));
	        }
	    }

	    theTemplate.CreateDaysHeader(fDays);
	}
	  	
	public boolean DoesHandleKey(int keyCode)
	{
	    return !getCommandHandler().getBaseGridItemLocked();
	}

	public boolean MoveIt(Point delta)
	{
	    MoveBy(delta.x, delta.y);
	    // fLocation is handed to the template day after MoveBy, so the template gets the moved
	    // position.
	    fTemplateDay.UglySetLocation(fLocation);

	    return true;
	}

	public Command DoMouseDragged(java.util.Vector selectedDrawbales, java.util.Vector selectedTemplteObjects, 
		    java.awt.Point prevMouse, MouseEvent e) throws Exception
	{
	    // While the grid is locked no drag command is produced.
	    return !canDrag() ? null : super.DoMouseDragged(selectedDrawbales, selectedTemplteObjects, prevMouse, e);	    
	}

	private Point lastDragLocation = null;

	/**
	 * Clears lastDragLocation and returns null on every call, so mouseToDateFrame then returns
	 * null.
	 */
	public Drawabale getDropTarget(Object draggedObject, Point location)
	{
		lastDragLocation = null;
	    return null;
	}  
	
	public boolean DoMouseMoved(MouseEvent e) throws Exception
	{
		boolean result = super.DoMouseMoved(e);
		fTheCanvas.setToolTipText(Messages.getString("SyncMonth.ENTER_EVENT_TEXT")); //$NON-NLS-1$
		return result;
	}
	
	protected boolean isLocked()
	{
	    return !canDrag();
	}

	public boolean canDrag()
	{
	    return !getCommandHandler().getBaseGridItemLocked();
	}

	public void DoDoubleClick()
	{
	    // Only customizable templates react. The header band is built in unscaled coordinates and
	    // passed through ScaleRect before being compared with fLastClick; a click inside it opens
	    // the days-header look, and a click anywhere else inserts an event.
	    if (fTheTemplateObject.IsCustomizable())
	    {
	        Rectangle header = new Rectangle(fLocation.x, fLocation.y, 
	            fLocation.width, fTemplateDay.GetHeaderHighet());

	        if (fTheCanvas.ScaleRect(header).contains(fLastClick))
	            getCommandHandler().jMenuPersonalCalendarlookDaysHeaderActionPerformed(null);
	        else
	            InsertEventActionPerformed(null);
	    }
	}

	public JPopupMenu BuildPopUp()
	{
	    JPopupFactory popup = new JPopupFactory();
	    
	    if (fTheTemplateObject.IsCustomizable())
	    {
	    	popup.addCalendarCommands(this);
	    	popup.addSeperator();
	    }
	    
	    // The cut/copy section is added even when the template is not customizable; its last
	    // argument reflects whether the clipboard has content.
	    popup.addCutCopySet(GetCurrentPage(), false, GetWindow().GetClipboard().hasContent());
	    
	    return popup.getPopup();
	}

	public void DateLocationActionPerformed(java.awt.event.ActionEvent e)
	{
	    getCommandHandler().jMenuPersonalCalendarlookDateLocationActionPerformed(null);
	}

	public void DaysHeaderActionPerformed(java.awt.event.ActionEvent e)
	{
	    getCommandHandler().jMenuPersonalCalendarlookDaysHeaderActionPerformed(null);
	}

	public void ColorsAndFontsActionPerformed(java.awt.event.ActionEvent e)
	{
	    getCommandHandler().jMenuPersonalCalendarlookColorsFontsActionPerformed(null);
	}

	public void DayContentsActionPerformed(java.awt.event.ActionEvent e)
	{
	    getCommandHandler().jMenuPersonalCalendarlookDayContentsActionPerformed(null);
	}

	public void DayStyleActionPerformed(java.awt.event.ActionEvent e)
	{
	    getCommandHandler().jMenuPersonalCalendarlookDayFrameStyleActionPerformed(null);
	}

	/**
	 * The canvas must be a MonthCanvas or the cast throws; the event is inserted at the last click
	 * point.
	 */
	public void InsertEventActionPerformed(java.awt.event.ActionEvent e)
	{
	   ((com.bridevik.calendar.main.MonthCanvas) fTheCanvas).InsertEvent(fLastClick);
	}

	public void ManageEventActionPerformed(java.awt.event.ActionEvent e)
	{
	   ((com.bridevik.calendar.main.MonthCanvas) fTheCanvas).ManageEvents();
	}

	/**
	 * Day content is offset by the header height.
	 */
	public int GetDrawingAdjustment()
	{
	    return fTemplateDay.GetHeaderHighet();
	}

	/**
	 * Type 5 cuts each corner with a straight diagonal, type 4 rounds each corner with a quadratic
	 * curve whose control point is the corner itself, and any other type is a plain rectangle. For
	 * x=0, y=0, width 100, height 60 and corner 10, type 5 runs (0,10) to (0,50), then to (10,60),
	 * (90,60), (100,50), (100,10), (90,0) and (10,0).
	 */
	public static Shape getDayFrame(int type, int corenrAngale, int x, int y, int width, int height) 
	{
		Shape result;
		
		if (type == 5)
		{
			GeneralPath path = new GeneralPath();
			path.moveTo(x, y + corenrAngale);
			path.lineTo(x, y + height - corenrAngale);			
			path.lineTo(x + corenrAngale, y + height);
			path.lineTo(x + width - corenrAngale, y + height);
			path.lineTo(x + width, y + height - corenrAngale);			
			path.lineTo(x + width, y + corenrAngale);
			path.lineTo(x + width - corenrAngale, y);			
			path.lineTo(x + corenrAngale, y);
			path.lineTo(x, y + corenrAngale);			
			path.closePath();
			
			result = path;
		}
		else if (type == 4)
		{
			GeneralPath path = new GeneralPath();
			path.moveTo(x, y + corenrAngale); 
			path.lineTo(x, y + height - corenrAngale);
			path.quadTo(x, y + height, x + corenrAngale, y + height);
			path.lineTo(x + width - corenrAngale, y + height);
			path.quadTo(x + width, y + height, x + width, y + height - corenrAngale);
			path.lineTo(x + width, y + corenrAngale);
			path.quadTo(x + width, y, x + width - corenrAngale, y); 
			path.lineTo((float) x + corenrAngale, y);
			path.quadTo(x, y, x, y + corenrAngale);		
			path.closePath();

			result = path;
		}
		else
		{
			result = new Rectangle(x, y, width, height);
		}

		return result;
	}	

	/**
	 * Saves and restores the stroke so the caller's stroke is unchanged after the frame is drawn
	 * with frameWidth. A dualType of 1 adds a line across the middle height.
	 */
	public static void drawDayFrame(float frameWidth, Color frameColor, Graphics g, int x, int y, int width, int height, int dualType) 
	{
		Stroke svStroke = ((Graphics2D) g).getStroke();
		
		((Graphics2D) g).setStroke(new BasicStroke(frameWidth));
		
		g.setColor(frameColor);
		g.drawRect(x, y, width, height);
		
		if (dualType == 1)
			g.drawLine(x, y + height / 2, x + width, y + height / 2);
		
		((Graphics2D) g).setStroke(svStroke);		
	}

	public static void drawDayFrame(int type, Point partial, int corenrAngale, 
			boolean fillBackground, Color backgroundColor, float frameWidth, Color frameColor, Graphics g, int x, int y, int width, int height, int dualType) 
	{
		// Type 1 draws nothing, type 2 draws a full rectangle, type 3 draws a partial corner mark,
		// and types 4 and 5 draw a shaped frame. Other values draw nothing.
		if (type == 1)
		{
			// no frame
		}
		else if (type == 2)
		{
			drawDayFrame(frameWidth, frameColor, g, x, y, width, height, dualType);			
		}
		else if (type == 3)
		{
			Stroke svStroke = ((Graphics2D) g).getStroke();
			
			((Graphics2D) g).setStroke(new BasicStroke(frameWidth));
			
			g.setColor(frameColor);

			// Type 3 draws an L at the bottom-left: partial.y up from the bottom edge and
			// partial.x along a line one pixel above it. For a dual date the L repeats at mid
			// height, with its vertical leg capped at half the height.
			g.drawLine(x, y + height, x, y + height - partial.y);
			g.drawLine(x, y + height - 1, x + partial.x, y + height - 1);
			
			if (dualType == 1)
			{
				g.drawLine(x, y + height / 2, x + partial.x, y + height / 2);
				g.drawLine(x, y + height / 2, 
						x, y + height / 2 - Math.min(height/ 2, partial.y));
			}
			
			((Graphics2D) g).setStroke(svStroke);
		}
		else if (type == 4 || type == 5)
		{
			Shape path = getDayFrame(type, corenrAngale, x, y, width, height);
						
			// paint the corners left outside the frame shape
			Area externalPart = new Area(new Rectangle2D.Float(x, y, width, height));

			// The frame shape lies inside the bounding rectangle, so the exclusive-or leaves only
			// the corner pieces outside it. These are filled with the background colour, or white,
			// so they cover any day content there.
			externalPart.exclusiveOr(new Area(path));

			g.setColor(fillBackground ? backgroundColor : Color.white);
			
			((Graphics2D) g).fill(externalPart);					
		
			g.setColor(frameColor);
			
			Stroke svStroke = ((Graphics2D) g).getStroke();

			((Graphics2D) g).setStroke(new BasicStroke(frameWidth));
			((Graphics2D) g).draw(path);
			if (dualType == 1)
				g.drawLine(x + 9, y + height / 2, x + width - 18, y + height / 2);					
						
			((Graphics2D) g).setStroke(svStroke);
		}

	}

	public void paintComponent(Graphics g, boolean isPrinting)
	{	    
		Color frameColor = fTemplateDay.GetFrameColor();
		Dimension daySize = fTemplateDay.GetDaySize();
		int headerHeight = fTemplateDay.GetHeaderHighet();
		int frameType = fTemplateDay.GetFrameType();
		int frameAngle = fTemplateDay.GetRoundedFrameAngale();
		float frameWidth = fTemplateDay.GetFrameWidth();

		// Special PNG export overrides the template with a black frame 2 wide.
		if (ExporrtUtils.isSpecialPNGExport())
		{
			frameColor = Color.BLACK;
			frameWidth = 2;
		}

		int fadeLevel = fTemplateDay.getTransapency();		
		// A positive level lays a white wash over the grid area, which is seven columns wide and
		// the header plus five rows high, before any day is painted. For example, 40 gives white
		// at 0.4 opacity.
		if (fadeLevel > 0)
		{
			BufferedImage pbi = new BufferedImage(daySize.width * 7, headerHeight + daySize.height*5, 
					BufferedImage.TYPE_INT_ARGB);
			
			Graphics2D g2d = pbi.createGraphics();

			g2d.setColor(Color.WHITE);
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fadeLevel / 100f));
			g2d.fillRect(0, 0, pbi.getWidth(), pbi.getHeight());
			g2d.dispose();			

			g.drawImage(pbi, fLocation.x, fLocation.y, null);
		}

		int y;
		// Starts one row above the first date row so that the increment at the top of each pass
		// lands on the row being drawn.
		y = fLocation.y + headerHeight - daySize.height;

		for (int j = 0; j < 5; j++)
		{				
		    // The clip is saved per row and restored after each cell. For types 4 and 5 each cell
		    // is clipped to its frame shape so its content stays inside the shaped corners.
		    Shape svClip = ((Graphics2D) g).getClip();

			int x = fLocation.x;
			y += daySize.height;

			for (int i = 0; i < 7; i++)
			{				
				if (frameType == 5 || frameType == 4)
				{
			    	Shape frameClip = getDayFrame(frameType, frameAngle, x, y, daySize.width, daySize.height);

			    	((Graphics2D) g).clip(frameClip);
				}

				Drawabale day = fDays.elementAt(j * 7 + i);
				// Only SyncDay cells can be dual; other cells draw a single frame.
				int dualType = day instanceof SyncDay? ((SyncDay) day).getDualDateType() : 0;

				day.paintComponent(g, isPrinting);
				
				// a sixth week shares the cells of the last row; the header days are the last seven elements
				if (j * 7 + i >= 28 && (j + 1) * 7 + i < fDays.size() - 7)
				{
					// With 36 date cells and 7 header cells (size 43), cell 28 also paints cell 35
					// in its slot. For cell 29, index 36 is not below 36, so only one cell is
					// painted there.
					Drawabale nDay = fDays.elementAt((j + 1) * 7 + i);
					
					nDay.paintComponent(g, isPrinting);
				}
			
				((Graphics2D) g).setClip(svClip);

				// The partial frame sizes are percentages of the cell; e.g. 50 with a cell 80 wide
				// gives 40 pixels.
				Point p = fTemplateDay.getPartialFrameMesures();
				drawDayFrame(frameType, new Point(p.x * daySize.width / 100, p.y * daySize.height / 100), 
							frameAngle, fTemplateDay.GetRoundedFrameHasBackground(), 
							fTemplateDay.GetRoundedFrameBackgroundColor(), 
							frameWidth,
							frameColor, g, x, y, daySize.width, daySize.height, dualType);
				
				x += daySize.width;
			}
		}
		
		int x = fLocation.x;
		y = fLocation.y;
		
		for (int i = 0; i < 7; i++)
		{
			Drawabale day = fDays.elementAt(fDays.size() - 7 + i);
			
			day.paintComponent(g, isPrinting);		
			
			Point p = fTemplateDay.getPartialFrameMesures();
			// Header cells draw shaped types as plain rectangles (type 2). Their corner is capped
			// at half the header height, their partial height is scaled by the header height, and
			// they are never dual.
			drawDayFrame(frameType == 5 || frameType == 4? 
					2 : frameType, 
					new Point(p.x * daySize.width / 100, p.y * headerHeight / 100), 
					Math.min(frameAngle, headerHeight / 2),
					fTemplateDay.GetRoundedFrameHasBackground(), 
					fTemplateDay.GetRoundedFrameBackgroundColor(), 					
					frameWidth,
					frameColor, g, x, y, daySize.width, headerHeight, 0);
			
			x += daySize.width;
		}
				
		// The enclosing rectangle is drawn only for types 4 and 5, in the frameColor left on the
		// Graphics by the header frames. It covers the header and five rows.
		if (fTemplateDay.GetRoundedFrameDrawFramed())
		{
			Rectangle enclosingFrame = new Rectangle(fLocation);
			enclosingFrame.width = daySize.width * 7;
			enclosingFrame.height = headerHeight + 5 * daySize.height;
			
			if (frameType == 5)
				g.drawRect(enclosingFrame.x, enclosingFrame.y, enclosingFrame.width, enclosingFrame.height);
			else if (frameType == 4)
				g.drawRect(enclosingFrame.x, enclosingFrame.y, enclosingFrame.width, enclosingFrame.height);				
		}

		paintMarquu(g);
		
		paintSelectionInNeeded(g);	
	}
		
	private void paintMarquu(Graphics g)
	{		
	}

	/**
	 * Converts lastDragLocation back to unscaled coordinates and works out the cell's column and
	 * row. It returns that cell's rectangle only when the cell is a SyncDay with non-empty date
	 * text, and null otherwise. With the frame at (0,0), 100x80 cells and a 30 header, the point
	 * (250,200) gives column 2, row 2, element 16 and rectangle (200,190,100,80).
	 */
	private Rectangle mouseToDateFrame()
	{
		Rectangle result = null;
		if (lastDragLocation != null)
		{
			Rectangle enclosingFrame = new Rectangle(fLocation);
			Dimension daySize = fTemplateDay.GetDaySize();
			int headerHeight = fTemplateDay.GetHeaderHighet();
											
			enclosingFrame.width = daySize.width * 7;
			enclosingFrame.height = headerHeight + 5 * daySize.height;
			
			if (lastDragLocation != null && enclosingFrame.contains(fTheCanvas.ReverseScalePoint(lastDragLocation)))
			{
				Point mouse = fTheCanvas.ReverseScalePoint(lastDragLocation);
				
				int x = (mouse.x - enclosingFrame.x) / daySize.width;
				// A point inside the header band makes the row negative, so the element lookup at
				// y * 7 + x throws for a negative index.
				int y = (mouse.y - enclosingFrame.y - headerHeight) / daySize.height;
				
				Drawabale day = fDays.elementAt(y * 7 + x);

				if (day instanceof SyncDay && ((SyncDay) day).fDateText != null && ((SyncDay) day).fDateText.GetText() != null 
						&& ((SyncDay) day).fDateText.GetText().length() > 0)
				{
					result = new Rectangle(enclosingFrame.x + x * daySize.width, 
						enclosingFrame.y + headerHeight + y * daySize.height,
						daySize.width, 
						daySize.height);
				}
			}	
		}
	
		return result;
	}	
	
}
