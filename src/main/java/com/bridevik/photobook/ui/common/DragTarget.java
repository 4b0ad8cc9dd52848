package com.bridevik.photobook.ui.common;

import java.awt.Point;

import javax.swing.border.Border;

/**
 *
 * DragTarget
 * Interface for objects that can accept dnd items in a drop enabled container.
 * 
 */
public interface DragTarget {

    /**
     * query for whether the object can accept a drop
     *
     * @param destEvent object describing the drop
     * @return true if can accept
     */
    public boolean accepts(Object destEvent);

    /**
     * accept a drop
     *
     * @param dragDropObject object representing data to be dropped
     */
    public void accept(Object dragDropObject);

    /** Takes the dropped object at the drop point (in the coordinates of the page). */
    public void accept(Object dragDropObject, Point dropPoint);
     
    /**
     * get drop target
     * @return drop target
     */
    public DragTarget getTarget();

    /**
     * Set borders for DragTarget
     * @param border Border
     */
    public void  setBorder(Border border);

    /**
     * get border
     * @return Border 
     */
    public Border getBorder();
}
