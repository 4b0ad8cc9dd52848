/*
 * Moves a drawing item by mouse drag and records its start and end positions for undo and redo.
 * mouseFeedback receives each mouse point and computes the offset from the drag start. It then
 * lets the owner adjust the point, and moves the item only when the item's centre would stay
 * inside the drawing panel's drag bounds. shouldPerformCommend reports whether the item ended
 * somewhere new.
 */
package com.bridevik.framework.uipanel.commands;

import com.dordefen.shared.util.Debug;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.MouseEventOwner;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * When a drawing panel is moved this is the command to undo the drag and 
 * redo it.
 */
public class DragCommand extends MouseCommand
	{
	/**
	 * Field initializers run after the MouseCommand constructor has set fMouseEventOwner, so the
	 * starting location can be read here.
	 */
	Point fOldLocation = new Point(fMouseEventOwner.getOriginalOwner().getLocation());
	Point fNewLocation = new Point(fOldLocation);

	public DragCommand(CommandHandler commandHandler, MouseEventOwner mouseEventOwner) 
		{
		super(commandHandler, mouseEventOwner);
		fCommandName = "Move";
		}

	public void commit() 
		{
		super.commit();
		fOldLocation = null;
		fNewLocation = null;
		}		

	public void mouseFeedback(Point pt) 
		{
		BaseDrawingPanel owner = fMouseEventOwner.getOwner();
		owner.repaint();
		Point localMouse = fMouseEventOwner.globalToLocal(pt);
		Point curentMouse = pt;
		Point firstMouse = fMouseEventOwner.globalToLocal(fMouseEventOwner.getFirstMouse());

		AffineTransform transform = owner.getTransform();
		try 
			{				
			if (transform != null) 
				{ 
				curentMouse = fMouseEventOwner.globalToLocal(curentMouse);
				transform.inverseTransform(curentMouse, curentMouse);
				curentMouse = fMouseEventOwner.localToGlobal(curentMouse);
				}
			}
		catch (Exception e) 
			{Debug.debug(e);}
		try 
			{				
			if (transform != null) 
				{
				transform.transform(localMouse, localMouse); 
				transform.transform(firstMouse, firstMouse);
				}
			}
		catch (Exception e) 
			{Debug.debug(e);}

		// The point always starts from the original location, so the offset is measured from the
		// drag start. For example, original (50,50), first mouse (10,10) and current mouse (30,25)
		// give (70,65).
		// the location the drag started from (the owner itself moves while dragging)
		Point loc = new Point(fOldLocation);
		loc.x += localMouse.x - firstMouse.x;
		loc.y += localMouse.y - firstMouse.y;

		// The owner may alter the proposed point before the bounds test.
		loc = owner.adjustDragging(loc);
		// When the test fails, the item stays where the last accepted point put it, and
		// fNewLocation keeps that value.
		if (isSafe(loc)) 
			{
			fMouseEventOwner.getOwner().setLocation(loc);
			fNewLocation = loc;
		  }
		owner.getDrawingPanel().repaint();
		}

	/**
	 * Accepts a point when the centre of the item's bounds at that point lies in the drag bounds.
	 * For a 40x20 item at (100,50), the centre tested is (120,60).
	 */
	private boolean isSafe(Point loc) 
		{
		Rectangle r = fMouseEventOwner.getOwner().getDrawingPanel().getDragBounds();
		Rectangle newBounds = new Rectangle(loc, fMouseEventOwner.getOwner().getSize());
		Point center = new Point(newBounds.width>>1, newBounds.height>>1);
		center.translate(loc.x, loc.y);
		return r.contains(center);
		}

	private Point getSafePoint(Point loc) 
		{
		Point result = loc;

		Rectangle r = fMouseEventOwner.getOwner().getDrawingPanel().getDragBounds();
		Rectangle newBounds = new Rectangle(loc, fMouseEventOwner.getOwner().getSize());

System.out.println("loc: "+loc);
System.out.println("DragBound: "+r);

		if (r != null && !r.contains(newBounds)) 
			{
			int x = Math.max(r.x, Math.min(newBounds.x, r.x + r.width - newBounds.width)); 
			int y = Math.max(r.y, Math.min(newBounds.y, r.y + r.height - newBounds.height));
			result = new Point(x,y);
			}
		return result;
		}

	// Command Pattern Calls
	// ----------------------------------------------------------------
	public boolean shouldPerformCommend() 
		{
		// Returns false when the drag ended at its starting location, for example when no feedback
		// point passed the bounds test.
		return !fOldLocation.equals(fNewLocation);
		}

	public void doIt() 
		{
		fMouseEventOwner.getOwner().setLocation(fNewLocation);
		super.doIt();
		fMouseEventOwner.getOwner().getDrawingPanel().repaint();
		}

	public void undoIt() 
		{
		fMouseEventOwner.getOwner().setLocation(fOldLocation);
		super.undoIt();
		fMouseEventOwner.getOwner().getDrawingPanel().repaint();
		}

	public void redoIt() 
		{
		fMouseEventOwner.getOwner().setLocation(fNewLocation);
		super.redoIt();
		fMouseEventOwner.getOwner().getDrawingPanel().repaint();
		}
	}
