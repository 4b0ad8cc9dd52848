package com.bridevik.framework.uipanel;

import com.dordefen.shared.util.Debug;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

/**
 * The context of a mouse drag over nested (possibly rotated or zoomed) drawing panels: the panel that
 * owns the press, the panel it started on, the top panel, the first mouse point and the transform
 * from the owner's local coordinates to the coordinates of the event.
 */
public class MouseEventOwner
{
    private BaseDrawingPanel fOwner;
    private BaseDrawingPanel fOriginalOwner;
    private BaseDrawingPanel fTopOwner;
    private MouseEvent fOriginalEvent;
    private Point fFirstMouse;
    private AffineTransform fMapper;
    private int fDragType = BaseDrawingPanel.kBodyDrag;

    public MouseEventOwner(BaseDrawingPanel owner)
    {
        this(owner, owner, owner, null, new Point(0, 0), new AffineTransform());
    }

    public MouseEventOwner(BaseDrawingPanel owner, BaseDrawingPanel originalOwner, BaseDrawingPanel topOwner,
                           MouseEvent originalEvent, Point firstMouse, AffineTransform mapper)
    {
        fOwner = owner;
        fOriginalOwner = originalOwner;
        fTopOwner = topOwner;
        fOriginalEvent = originalEvent;
        fFirstMouse = new Point(firstMouse);
        fMapper = (mapper == null) ? new AffineTransform() : new AffineTransform(mapper);
    }

    public BaseDrawingPanel getOwner()
    {
        return fOwner;
    }

    public BaseDrawingPanel getOriginalOwner()
    {
        return fOriginalOwner;
    }

    public MouseEvent getOriginalEvent()
    {
        return fOriginalEvent;
    }

    public Point getFirstMouse()
    {
        return new Point(fFirstMouse);
    }

    public int getDragType()
    {
        return fDragType;
    }

    public void setDragType(int dragType)
    {
        fDragType = dragType;
    }

    /** Maps a point of the event's coordinates into the owner's coordinates. */
    public Point globalToLocal(Point global)
    {
        Point result = new Point(global);
        try
        {
            fMapper.inverseTransform(result, result);
        }
        catch (Exception ex)
        {
            Debug.debug(ex);
        }
        return result;
    }

    /** Maps a point of the owner's coordinates into the event's coordinates. */
    public Point localToGlobal(Point local)
    {
        Point result = new Point(local);
        fMapper.transform(result, result);
        return result;
    }

    /** The owner's setting, or Shift held while dragging, keeps the proportions of the item. */
    public boolean isForceProportionalScaling()
    {
        return fOwner.isForceProportionalScaling()
            || ((fOriginalEvent != null) && ((fOriginalEvent.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0));
    }
}
