package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.framework.utils.PrivateLabelManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

public class TopPanel extends SafeJPanel {
	private static final long serialVersionUID = 1L;
	private MainWindow window;
	private BrowseBookPanel browseBookPanel;
	private BookToolBar toolbar;
	private JComponent navigationBar;
	private JComponent zoomBar;
	private JPanel bars;
	/**
	 * The "desktop" entry of the preferred colors must hold a Color.
	 */
	private Color color = (Color)PrivateLabelManager.getPreferedColors().get("desktop");
	/**
	 * Preferred size of the book browser: the panel size minus the toolbar height.
	 */
	private Dimension dimension;
	
	public TopPanel(MainWindow window) {
		this.window = window;
		browseBookPanel = new BrowseBookPanel(window);
		Dimension d = window.getSizeCalculator().getComponentSize("TopPanel");
		Insets insets = window.getInsets();
		// The window's left and right insets are subtracted so the panel fits inside the frame
		// border.
		Dimension size = new Dimension(d.width-(insets.left+insets.right), d.height);
		setSize(size);
		setPreferredSize(size);
		setBackground(color);	
		setLayout(new BorderLayout());
		
		toolbar = createToolbar();
		bars = new SafeJPanel();
		// The bars wrap to a second row when the window is narrow (as in the all-in-one program), and
		// then take the height of both rows, so the zoom bar is not hidden under the book browser.
		bars.setLayout(new FlowLayout(FlowLayout.LEFT,4,0) {
			public Dimension preferredLayoutSize(Container target) {
				int width = target.getWidth() > 0 ? target.getWidth() - 2 * getHgap() : Integer.MAX_VALUE;
				int x = 0, rowHeight = 0, height = 0;
				for (Component c : target.getComponents()) {
					Dimension d = c.getPreferredSize();
					if (x > 0 && x + d.width > width) {
						height += rowHeight + getVgap();
						x = rowHeight = 0;
					}
					x += d.width + getHgap();
					rowHeight = Math.max(rowHeight, d.height);
				}
				return new Dimension(x, height + rowHeight);
			}
		});
		bars.add(toolbar);
		add(bars, BorderLayout.NORTH);
		
		// The browser gets the panel height minus the toolbar height, e.g. an 800x600 panel with a
		// 40 px toolbar gives 800x560.
		dimension = new Dimension((int)size.getWidth(), (int)(size.getHeight() - window.getSizeCalculator().getComponentSize("Toolbar").getHeight()));
		browseBookPanel.setPreferredSize(dimension);	
	}
	
	/**
	 * Adds the book browser to the center of this TopPanel.
	 */
	public void displayBookBrowser(){
		add(browseBookPanel, BorderLayout.CENTER);
		// revalidate is needed because a component is added after the panel was laid out.
		this.revalidate();
		this.repaint();
	}
	
	/**
	 * Removes the book browser from this TopPanel.
	 */
	public void hideBookBrowser() {
		remove(browseBookPanel);
		repaint();
	}

	/** The panel grows by the rows that the bars wrap to, so the book browser keeps its height. */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		return new Dimension(d.width, d.height + Math.max(0, bars.getPreferredSize().height - toolbar.getPreferredSize().height));
	}

	public BrowseBookPanel getBrowseBookPanel() {
		return browseBookPanel;
	}

	public void resetBrowser() {
		remove(browseBookPanel);
		// The new browser is not added here; displayBookBrowser must be called to show it.
		browseBookPanel = new BrowseBookPanel(window);
		browseBookPanel.setPreferredSize(dimension);
	}

	/**
	 * Creates a new Toolbar for the application
	 */
	private BookToolBar createToolbar() {
		BookToolBar btb = window.getToolBar();
		btb.init();
		btb.setFloatable(false);
		btb.setRollover(true);

		return btb;
	}
	public BookToolBar getToolBar(){
		return toolbar;
	}
	
	/**
	 * Creates and shows a navigation bar for the given list
	 */
  public void activateBookNavigationBar(JList list) {
    // A null list is ignored. The window's navigation controller steps through the list.
    if (list != null) {
    	window.getUIContext().getCommonUIContext().getNavigationController().setList(list);
    	if (navigationBar == null) {
    		navigationBar = window.getUIContext().getCommonUIContext().getNavigationController().getControls();
    		bars.add(navigationBar);
    	}
    	bars.revalidate();
    }
  }

  /**
   * Shows the zoom controls of the window's page zoom controller.
   */
  public void activateZoomBar() {
    if (zoomBar == null) {
    	zoomBar = window.getUIContext().getCommonUIContext().getPageZoomController().getControls();
    	bars.add(zoomBar);
    	bars.revalidate();
    }
  }

  /**
   * Removes the navigation and zoom controls, which only a book needs.
   */
  public void deactivateToolbar() {
    if (navigationBar != null) {
    	bars.remove(navigationBar);
    	navigationBar = null;
    }
    if (zoomBar != null) {
    	bars.remove(zoomBar);
    	zoomBar = null;
    }
    bars.revalidate();
    bars.repaint();
  }
}
