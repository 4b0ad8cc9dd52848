/*
 * Moves an image inside its panel while the mouse drags, and keeps the start and end image
 * rectangles for undo and redo. The constructor captures the image's starting rectangle and uses
 * the panel's size as a bounding box. mouseFeedback turns each mouse position into an offset from
 * the drag start, clamps the moved rectangle so it keeps covering that box, and applies it.
 * Optional mirror images receive the same offset from their own starting rectangles.
 */
package com.bridevik.framework.uipanel.commands;

import com.dordefen.shared.util.Debug;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.uipanel.MouseEventOwner;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

public class CropDragCommand extends MouseCommand
	{
	Rectangle fOldLocation;
	Rectangle fNewLocation;
	BaseImage imagePanel;
	Rectangle boundingBox;

	public CropDragCommand(CommandHandler commandHandler, MouseEventOwner mouseEventOwner) 
		{
		super(commandHandler, mouseEventOwner);
		imagePanel = (BaseImage)mouseEventOwner.getOwner().getItsComponent();
		fOldLocation = imagePanel.getImageLocation();
		fNewLocation = new Rectangle(fOldLocation);
		// A Rectangle built from a Dimension starts at (0,0), so the box is the panel's own
		// coordinate space.
		boundingBox = new Rectangle(imagePanel.getSize());

		setUndoNotifier(fMouseEventOwner.getOwner().getDrawingPanel());
		fCommandName = "Move Image";
		}

	BaseImage[] fMirrors = new BaseImage[0];
	Rectangle[] fMirrorsOldLocation = new Rectangle[0];

	/**
	 * Mirrors (e.g. the other half of a picture across a spread) move by the same amount as the
	 * image.
	 */
	public CropDragCommand(CommandHandler commandHandler, MouseEventOwner mouseEventOwner, BaseImage[] mirrors)
		{
		this(commandHandler, mouseEventOwner);
		fMirrors = (mirrors == null) ? new BaseImage[0] : mirrors;
		// Each mirror's rectangle is captured once here. setLocations always offsets from these
		// stored rectangles, not from a mirror's current one, so repeated feedback calls do not
		// accumulate.
		fMirrorsOldLocation = new Rectangle[fMirrors.length];
		for (int i = 0; i < fMirrors.length; i++)
			fMirrorsOldLocation[i] = fMirrors[i].getImageLocation();
		}

	/** Places the image (and its mirrors, moved as far) at location. */
	private void setLocations(Rectangle location)
		{
		imagePanel.setImageLocation(location);
		for (int i = 0; i < fMirrors.length; i++)
			{
			Rectangle r = new Rectangle(fMirrorsOldLocation[i]);
			// The mirror moves by the image's offset from its start. For example, an image that
			// started at (0,0) and is now at (-20,-10) puts a mirror that started at (300,0) at
			// (280,-10).
			r.translate(location.x - fOldLocation.x, location.y - fOldLocation.y);
			fMirrors[i].setImageLocation(r);
			}
		}

	public void commit() 
		{
		super.commit();
		fOldLocation = null;
		fNewLocation = null;
		imagePanel = null;
		boundingBox = null;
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
				// A NoninvertibleTransformException thrown here is caught below and logged, and
				// the point keeps its earlier value.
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
				// The start and current mouse points are both mapped forward through the panel
				// transform, so the drag offset is measured in transformed coordinates.
				transform.transform(localMouse, localMouse); 
				transform.transform(firstMouse, firstMouse);
				}
			}
		catch (Exception e) 
			{Debug.debug(e);}

		Point loc = fMouseEventOwner.getOriginalOwner().getLocation();
		loc.x += localMouse.x - firstMouse.x;
		loc.y += localMouse.y - firstMouse.y;
		
		// The offset is always applied to the starting rectangle, so each call computes the full
		// displacement since the drag began.
		Rectangle target = new Rectangle(fOldLocation);
		target.translate(localMouse.x - firstMouse.x, localMouse.y - firstMouse.y);

		fNewLocation = adjustLocation(target);
		setLocations(fNewLocation);

		owner.getDrawingPanel().repaint();
		}
	
	/**
	 * Keeps the image covering the whole bounding box. A left or top edge that falls inside the
	 * box is pulled back to the box edge, and a right or bottom edge that falls inside it is
	 * pushed out to the box edge. For a box of (0,0,100,80) and a drag of (10,-5,200,150), x
	 * becomes 0 and y stays -5. When the image is narrower than the box, the right-edge rule runs
	 * last and wins.
	 */
	private Rectangle adjustLocation(Rectangle dragRect) 
		{
		Rectangle result = dragRect;
		if (!dragRect.contains(boundingBox)) 
			{
			result = new Rectangle(dragRect);
			if (dragRect.x > boundingBox.x) result.x = boundingBox.x;
			if (dragRect.y > boundingBox.y) result.y = boundingBox.y;
			if (dragRect.x + dragRect.width < boundingBox.x + boundingBox.width) 
				result.x = boundingBox.x + boundingBox.width -  dragRect.width;
			if (dragRect.y + dragRect.height < boundingBox.y + boundingBox.height) 
				result.y = boundingBox.y + boundingBox.height -  dragRect.height;
			}
		return result;
		}

	// Command Pattern Calls
	// ----------------------------------------------------------------
	public void doIt() 
		{
		// Re-applies the last rectangle produced by mouseFeedback, which also repositions the
		// mirrors.
		setLocations(fNewLocation);
		super.doIt();
		fMouseEventOwner.getOwner().getDrawingPanel().repaint();
		}

	public void undoIt() 
		{
		setLocations(fOldLocation);
		super.undoIt();
		fMouseEventOwner.getOwner().getDrawingPanel().repaint();
		}

	public void redoIt() 
		{
		setLocations(fNewLocation);
		super.redoIt();
		fMouseEventOwner.getOwner().getDrawingPanel().repaint();
		}
	}
