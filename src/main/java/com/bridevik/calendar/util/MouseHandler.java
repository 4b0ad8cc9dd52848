/*
 * Lets the user move and resize components inside their parent with the mouse. add registers one
 * handler on a component, and mousePressed records the press point and, through getDragType,
 * whether a corner square was hit. Each mouseDragged then either shifts the component by
 * getDragOffset or rebuilds its bounds from the mouse and the opposite corner, optionally held to
 * an aspect ratio. A change that leaves the parent's inner area is undone. getBorder paints the
 * matching corner marks.
 */
package com.bridevik.calendar.util;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry2;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Moves and resizes components with the mouse. Pressing inside one of the
 * corner marks resizes the component, pressing elsewhere drags it.
 */
public class MouseHandler
					implements MouseListener, MouseMotionListener {
	/**
	 * Side in pixels of the square hit area at each corner.
	 */
	public static int kSelectionSize = 5;
	public static int kDrag = 1;
	public static int kResizeTopLeft = 2;
	public static int kResizeTopRight = 3;
	public static int kResizeBottomLeft = 4;
	public static int kResizeBottomRight = 5;

	/**
	 * Press point in component coordinates; it is null after a release, so a drag needs a press
	 * first.
	 */
	Point fDragPoint = null;
	int fDragType;
	/**
	 * Width-to-height ratio kept while resizing; null or a zero side turns it off.
	 */
	Dimension fAspectRatio = null;

	private MouseHandler(Dimension aspectRatio) {
		fAspectRatio = aspectRatio;
	}
	
	public static MouseHandler factoryMethod() {
		return factoryMethod(null);
	}
	
	public static MouseHandler factoryMethod(Dimension aspectRatio) {
		return new MouseHandler(aspectRatio);
	}
	
	private boolean keepAspectRatio() {
		return (fAspectRatio != null && fAspectRatio.width != 0 &&
				fAspectRatio.height != 0);
	}

	public void add(Component c) {
		// With a ratio the bounds are fitted at once as for a bottom-right drag, so the top-left
		// corner stays.
		if(keepAspectRatio())
			c.setBounds(handleAspectRatio(c.getBounds(), kResizeBottomRight));
		c.addMouseListener(this);
		c.addMouseMotionListener(this);
	}

	public void remove(Component c) {
		c.removeMouseListener(this);
		c.removeMouseMotionListener(this);
	}
	
	private Rectangle handleAspectRatio(Rectangle r, int dragType) {
		Rectangle result = r;
		if(keepAspectRatio()) {
			Rectangle r1 = new Rectangle(fAspectRatio);
			MyGeometry2 mg = new MyGeometry2();
			// Every branch below resets the location, so only the size from fill is used.
			Rectangle newR = mg.fill(r1.getSize(), r);
			// keep the corner opposite to the dragged one in place
			if(dragType == MouseHandler.kResizeTopLeft) {
				newR.setLocation(r.x + r.width - newR.width, r.y + r.height - newR.height);
			} else if(dragType == MouseHandler.kResizeTopRight) {
				newR.setLocation(r.x, r.y + r.height - newR.height);
			} else if(dragType == MouseHandler.kResizeBottomLeft) {
				newR.setLocation(r.x + r.width - newR.width, r.y);
			} else {
				newR.setLocation(r.x, r.y);
			}
			result = newR;
		}
		return result;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		try {
			Component c = e.getComponent();
			Point startDrag = getDragOffset(e);
			Rectangle limits = new Rectangle(e.getComponent().getParent().getSize());
			// Results must still overlap the parent shrunk by 8 pixels per side, else they are
			// reverted.
			limits.grow(-8, -8);
			if(fDragType == kDrag) {
				Point p = c.getLocation();   
				Point svLocation = c.getLocation();
				// Pressed at (10,10) with the mouse now at (15,12) in the component gives offset
				// (-5,-2), so the component moves right 5 and down 2, back under the mouse.
				c.setLocation(p.x - startDrag.x, p.y - startDrag.y);
				if(!limits.intersects( c.getBounds())) 
					c.setLocation(svLocation);
			
			} else if(	fDragType == kResizeTopLeft || fDragType == kResizeTopRight || 
				fDragType == kResizeBottomLeft || fDragType == kResizeBottomRight) {
				Point p = new Point(e.getPoint());
				p.translate(c.getLocation().x, c.getLocation().y);
				Rectangle svBounds =	c.getBounds();
				// Spans the mouse point and the fixed opposite corner; bounds (10,10,100,50) with
				// a bottom-right drag to (150,80) give (10,10,140,70).
				Rectangle r = new Rectangle(p);
				Rectangle b = c.getBounds();
				if(fDragType == kResizeTopLeft) {
					r.add(new Rectangle(new Point(b.x + b.width, b.y + b.height)));
				} else if(fDragType == kResizeTopRight) {
					r.add(new Rectangle(new Point(b.x, b.y + b.height)));
				} else if(fDragType == kResizeBottomLeft) {
					r.add(new Rectangle(new Point(b.x + b.width, b.y)));
				} else if(fDragType == kResizeBottomRight) {
					r.add(new Rectangle(new Point(b.x, b.y)));
				}
				r = handleAspectRatio(r, fDragType);
				c.setBounds(r);
				if(!limits.intersects(c.getBounds()))
					c.setBounds(svBounds);
			}
		} catch(Throwable t) {
			// Failures, such as a drag with no recorded press, are logged and the event dropped.
			Debug.debug(t);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		try {
			fDragPoint = e.getPoint();
			fDragType = getDragType(e);
		} catch(Throwable t) {
			Debug.debug(t);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		fDragPoint = null;
	}

	//
	// Purpose : get the offset between the mouse coordinates and the current
	//           component, taking into consideration the limits of the parent
	//           component. This is usefull if the moused is moved quickly
	//           outside the surface of the parent - we don't want to drag the 
	//           components outside the parent boundaries. 
	// 
	public Point getDragOffset(MouseEvent e) {
		// get the parent comp
		Rectangle limits = new Rectangle(e.getComponent().getParent().getSize());
		// Clamping the mouse to the parent shrunk by 4 pixels limits how far a fast drag past the
		// edge moves the component.
		limits.grow(-4, -4);
		// convert the current mouse location to the parent's coordinate space ..
		Point mouse = 
			SwingUtilities.convertPoint(e.getComponent(), e.getPoint().x, e.getPoint().y, e.getComponent().getParent());
		// .. and clip it to the parent rect, so if we drag the component way (and the mouse) outside it
		// we won't go outside.
		if(mouse.x <= limits.x)
			mouse.x = limits.x;
		if(mouse.x >= limits.x + limits.width)
			mouse.x = limits.x + limits.width;
		if(mouse.y <= limits.y)
			mouse.y = limits.y;
		if(mouse.y >= limits.y + limits.height)
			mouse.y = limits.y + limits.height;
		// convert the mouse location back to the drag component coordinate space
		mouse = 
			SwingUtilities.convertPoint(e.getComponent().getParent(), mouse.x, mouse.y, e.getComponent());
		Point p = mouse;
		Point result = new Point(fDragPoint.x - p.x, fDragPoint.y - p.y);
		// Rebuilt as p plus result, fDragPoint keeps the press point, which stays under the mouse
		// once the component has moved.
		fDragPoint = new Point(p.x + result.x, p.y + result.y);
		return(result);
	}

	public int getDragType(MouseEvent e) {
		int result = kDrag;
		try {
			Component c = e.getComponent();
			Point p = e.getPoint();
			// Corners are tested top-left first, so on a component under two squares wide or tall
			// the earlier one wins; on 100 by 50, a press at (97,48) gives kResizeBottomRight.
			if(new Rectangle(0, 0, kSelectionSize, kSelectionSize).contains(p)) {
				result = kResizeTopLeft;
			} else if(new Rectangle(c.getSize().width - kSelectionSize, 0, kSelectionSize, kSelectionSize).contains(p)) {
				result = kResizeTopRight;
			} else if(new Rectangle(0, c.getSize().height - kSelectionSize, kSelectionSize, kSelectionSize).contains(p))  {
				result = kResizeBottomLeft;
			} else if(new Rectangle(c.getSize().width - kSelectionSize, c.getSize().height - kSelectionSize,
				kSelectionSize, kSelectionSize).contains(p))   {
				result = kResizeBottomRight;
			} 
		} catch(Throwable t) {
			Debug.debug(t);
		}
		return(result);
	}
	
	public static Border getBorder() {
		return(new Border() {
			private PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
			
			@Override
			public Insets getBorderInsets(Component c) {
				return(new Insets(1, 1, 1, 1));
			}
			
			@Override
			public boolean isBorderOpaque() {
				return(false);
			}
			
			private void drawSelectionMark(Graphics g, int x, int y) {
				g.setColor(us.getDarkestGrayColor());
				// Marks are a fixed 5 pixels while paintBorder positions them by kSelectionSize.
				g.fillRect(x, y, 5, 5);
			}

			@Override
			public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
				g.setColor(us.getMidColor());
				g.drawRect(x + 1, y + 1, width - 2, height - 2);
				drawSelectionMark(g, x, y);
				drawSelectionMark(g, x + width - kSelectionSize, y);
				drawSelectionMark(g, x, y + height - kSelectionSize);
				drawSelectionMark(g, x + width - kSelectionSize, y + height - kSelectionSize);
			}
		});
	}
}
