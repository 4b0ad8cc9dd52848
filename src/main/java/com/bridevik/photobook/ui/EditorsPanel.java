package com.bridevik.photobook.ui;

import com.bridevik.photobook.editor.EditorView;
import com.bridevik.ui.PageZoomController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Holds the view of the current editor (book or layout) inside the desktop scroller, and zooms
 * it. Zooming sets the panel's size; the view displays then re-lay out their pages on the
 * "desktopResize" property event, or on "desktopActualSizeResize" for the actual size.
 */
public class EditorsPanel extends JPanel implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	private MainWindow window;
	private DesktopScroller scroller = null;
	/**
	 * 1 fits the view to the visible area; other values scale that size.
	 */
	private double scale = 1d;
	private boolean actualSize = false;

	public EditorsPanel(MainWindow window) {
		this.window = window;
		setLayout(new BorderLayout());
		setOpaque(false);
		window.getUIContext().getCommonUIContext().getPageZoomController().addPropertyChangeListener(this);
	}

	void setScroller(DesktopScroller scroller) {
		this.scroller = scroller;
	}

	public void setEditorView(EditorView view) {
		removeAll();
		add((Component) view, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	public void clear() {
		removeAll();
		revalidate();
		repaint();
	}

	public void fitToView() {
		scale = 1d;
		actualSize = false;
		resize();
	}

	/**
	 * The visible area changed: the view follows at its zoom.
	 */
	void viewResized() {
		resize();
	}

	private void resize() {
		Dimension visible = (scroller != null) ? scroller.getViewport().getExtentSize() : getSize();
		if (scale == 1d) {
			setPreferredSize(null);
			setSize(visible);
		} else {
			Dimension zoomed = new Dimension((int) (visible.width * scale), (int) (visible.height * scale));
			setPreferredSize(zoomed);
			setSize(zoomed);
		}
		revalidate();
		validate();
		firePropertyChange(actualSize ? "desktopActualSizeResize" : "desktopResize", false, true);
		repaint();
	}

	/**
	 * Zoom values as the page zoom controller sends them: 16 is 100 % (fit), each step below is a
	 * sixteenth less, each step above adds a quarter; -1000 fits, -2000 shows the actual size.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equalsIgnoreCase("pageZoom")) {
			int value = ((Integer) evt.getNewValue()).intValue();
			actualSize = value == PageZoomController.kActualSize;
			if (value == PageZoomController.kFitToView || value == PageZoomController.kActualSize) {
				scale = 1d;
				// The slider shows 100 % again, without firing.
				window.getUIContext().getCommonUIContext().getPageZoomController().setZoom(16);
			} else if (value < 16) {
				scale = Math.max(value, 1) * 0.0625d;
			} else {
				scale = 1d + 0.25d * (value - 16);
			}
			resize();
		}
	}
}
