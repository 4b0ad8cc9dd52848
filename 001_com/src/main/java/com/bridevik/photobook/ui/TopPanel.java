package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.photobook.util.UIContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JList;
import javax.swing.JPanel;

public class TopPanel extends SafeJPanel {
	private static final long serialVersionUID = 1L;
	private BrowseBookPanel browseBookPanel = new BrowseBookPanel();
	private BookToolBar toolbar;
	private CursorToolBar cursors;
	private BookNavigationBar navigationBar;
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
		Dimension d = SizeCalculator.getInstance().getComponentSize("TopPanel");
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
		bars.setLayout(new FlowLayout(FlowLayout.LEFT,4,0));
		bars.add(toolbar);
		add(bars, BorderLayout.NORTH);
		
		// The browser gets the panel height minus the toolbar height, e.g. an 800x600 panel with a
		// 40 px toolbar gives 800x560.
		dimension = new Dimension((int)size.getWidth(), (int)(size.getHeight() - SizeCalculator.getInstance().getComponentSize("Toolbar").getHeight()));
		browseBookPanel.setPreferredSize(dimension);	
		// The cursor toolbar is built here but only shown by activateCursors.
		cursors = createCursors();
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

	public BrowseBookPanel getBrowseBookPanel() {
		return browseBookPanel;
	}

	public void resetBrowser() {
		remove(browseBookPanel);
		// The new browser is not added here; displayBookBrowser must be called to show it.
		browseBookPanel = new BrowseBookPanel();
	}

	/**
	 * Creates a new Toolbar for the application
	 */
	private BookToolBar createToolbar() {
		BookToolBar btb = new BookToolBar();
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
    // A null list is ignored. The bar is registered with UIContext before it is initialised with
    // the list.
    if (list != null) {
    	navigationBar = new BookNavigationBar();
    	UIContext.getInstance().registerBookNavigationBar(navigationBar);
    	navigationBar.init(list);
    	bars.add(navigationBar);
    }
  }
  
  public void deactivateBookNavigationBar() {
    if (navigationBar != null) {
    	navigationBar.cleanup();
    	bars.remove(navigationBar);
    }
  }
  
  private CursorToolBar createCursors() {
    CursorToolBar ctb = new CursorToolBar();
    ctb.init();
    // Unlike the book toolbar, the cursor toolbar can be dragged out of the panel.
    ctb.setFloatable(true);
    ctb.setRollover(true);
    return ctb;
  }
  
  public void activateCursors() {
    // The cursor state is reset before the bar is registered and shown.
    CursorToolBar.resetCursor();
    UIContext.getInstance().registerCursors(cursors);
    bars.add(cursors);
  }
  
  public void deactivateCursors() {
    if (cursors != null)
      bars.remove(cursors);
  }
}
