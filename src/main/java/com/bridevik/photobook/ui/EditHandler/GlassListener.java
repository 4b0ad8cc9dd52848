package com.bridevik.photobook.ui.EditHandler;

import com.dordefen.shared.util.Debug;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

/**
 * Transparent panel laid over the layered pane. It listens to its own mouse events, so any press
 * on it ends the edit through handler.closeEditor.
 */
public class GlassListener extends JPanel implements MouseListener {
	private final Component componet;
	private static final long serialVersionUID = 1L;
	EditHandler handler;
	MainWindow window;
	
	public GlassListener(Component glass, EditHandler handler, MainWindow window){
		this.window = window;
		this.componet = glass;
		super.setOpaque(false);
		this.handler = handler;
		// Bounds are copied from the layered pane once, at construction.
		this.setBounds(0, 0, window.getUIContext().getLayeredPane().getWidth(), 
				window.getUIContext().getLayeredPane().getHeight());
	}

	public void mouseClicked(MouseEvent mouseevent) {
	}

	public void mouseEntered(MouseEvent mouseevent) {
	}

	public void mouseExited(MouseEvent mouseevent) {
	}

	/**
	 * The press signals the end of item editting and any modifications are committed on this press.
	 */
	public void mousePressed(MouseEvent mouseevent) {
		handler.closeEditor();
	}

	public void mouseReleased(MouseEvent mouseevent) {
	}
	
	/**
	 * Redirects the event to the component of the main window found at the event's point.
	 * 
	 * @param mouseevent which is to be propagated
	 */
	private void propagateClick(MouseEvent mouseevent){
		Point p = mouseevent.getPoint();
		Component c = window.findComponentAt(p);
		// The source is reset so that the receiving component sees itself as the event's source.
		mouseevent.setSource(c);
		Debug.debug("!!!! Component found: "+c);
		c.dispatchEvent(mouseevent);
	}
	
	// Redirects a press to the component of the main window found at the event's point.
	private void propagatePress(MouseEvent mouseevent){
		Point p = mouseevent.getPoint();
		// The point is used as-is to look up the target in the main window.
		Component c = window.findComponentAt(p);
		mouseevent.setSource(c);
		Debug.debug("!!!! Component found: "+ c);
		c.dispatchEvent(mouseevent);
	}
}
