/*
 * Bottom area of the main window: a status bar at the south and a tabbed pane of five browsers for
 * pictures, layouts, backgrounds, borders and templates, each registered with UIContext so other
 * code can reach them. The constructor builds both and installs a drop target that hands drops to
 * the picture browser only while its tab is selected. The tabs are not shown until displayTabs
 * adds them, and hideTabs removes them again. initTabs loads browser contents on first call and
 * reloads layouts and templates when the book type changes.
 */
package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.photobook.util.UIContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

public class BottomPanel extends SafeJPanel{
	private static final long serialVersionUID = 1L;
	private JTabbedPane tabbedPane;
	/**
	 * Created at field initialisation so the constructor can give it the parent frame before
	 * createTabs registers it.
	 */
	private BrowseImagePanel imagePanel = new BrowseImagePanel();
	private boolean initialized = false;
	private BookType bookType = null;
	private Color color = (Color) PrivateLabelManager.getPreferedColors().get("desktop");
	
	public BottomPanel(MainWindow parentFrame) {
		imagePanel.setParentFrame(parentFrame);
		
		Dimension d = SizeCalculator.getInstance().getComponentSize("BottomPanel");
		Insets insets = parentFrame.getInsets();
		// Width is the configured width less the frame's left and right insets, e.g. 1000 with
		// insets 4 and 4 gives 992; height is taken unchanged.
		Dimension size = new Dimension(d.width - (insets.left + insets.right), d.height);
		setSize(size);
		
		setBackground(color);
		setLayout(new BorderLayout());
		createStatusBar();
		createTabs(size);
		
        // Constructing the DropTarget attaches it to this panel; the reference is not kept.
        new DropTarget(this, DnDConstants.ACTION_COPY,
                new DropTargetListener() {
                    public void dragEnter(DropTargetDragEvent evt) {
                    }

                	public void dragOver(DropTargetDragEvent evt) {
                    	// Drags are accepted only while the picture browser tab is showing.
                    	Component c = tabbedPane.getSelectedComponent();
                        if (c.equals(imagePanel)) {
                        	evt.acceptDrag(3);
                        }
                    
                    }

                    public void dragExit(DropTargetEvent evt) {
                    }

                    public void dropActionChanged(DropTargetDragEvent evt) {
                    }

					public void drop(DropTargetDropEvent evt) {
                	 	Component c = tabbedPane.getSelectedComponent();
                         // Drops on other tabs are not handled here.
                         if (c.equals(imagePanel)) {
                         	((BrowseImagePanel) c).dropAction(evt);
                         }
                	
					}
                });		
	}
	
	public void displayTabs() {
		add(tabbedPane, BorderLayout.CENTER);
		// revalidate is needed so the layout includes the newly added pane before repainting.
		revalidate();
		repaint();
	}
	
	public void hideTabs() {
		remove(tabbedPane);
		repaint();
	}

	public void initTabs(Book book) {
		// The first call loads all four browsers; later calls reload only layouts and templates,
		// and only when the type differs by equals, so backgrounds and borders load once.
		if (!initialized) {
			UIContext.getInstance().getBackgroundsPanel().loadBackgrounds();
			UIContext.getInstance().getBordersPanel().loadBorders();
			UIContext.getInstance().getLayoutsPanel().loadLayouts(book.getType());
			UIContext.getInstance().getTemplatesPanel().loadTemplates(book.getType().getOrientation());
			bookType = book.getType();
			initialized = true;
		}
		else if (initialized && !book.getType().equals(bookType)) {
			UIContext.getInstance().getLayoutsPanel().loadLayouts(book.getType());
			UIContext.getInstance().getTemplatesPanel().loadTemplates(book.getType().getOrientation());
			bookType = book.getType();
		}
	}
	
    private void createStatusBar() {
    	StatusBar statusBar = new StatusBar();
    	statusBar.init();
    	// Registered with UIContext so other code can reach the status bar.
    	UIContext.getInstance().registerStatusBar(statusBar);
    	add(statusBar, BorderLayout.SOUTH);
    }

	private void createTabs(Dimension size) {
		tabbedPane = JFactory.newJTabbedPane();
		// Tab height is the bottom panel height minus the status bar height, e.g. 200 minus 20
		// gives 180, so tabs and status bar share the panel; width is the full configured width.
		Dimension d = new Dimension(SizeCalculator.getInstance().getComponentSize("BottomPanel").width,
				                    (SizeCalculator.getInstance().getComponentSize("BottomPanel").height - 
				                    		SizeCalculator.getInstance().getComponentSize("StatusBar").height));
		tabbedPane.setSize(d);
		tabbedPane.setPreferredSize(d);
		// Each browser is registered with UIContext before being placed in its tab, which is how
		// initTabs reaches them later.
		UIContext.getInstance().registerBookImagesPanel(imagePanel);
		BrowseLayoutPanel layoutsPanel = new BrowseLayoutPanel();
		UIContext.getInstance().registerLayoutsPanel(layoutsPanel);
		BrowseBackgroundsPanel backgroundsPanel = new BrowseBackgroundsPanel();
		UIContext.getInstance().registerBackgroundsPanel(backgroundsPanel);
		BrowseBordersPanel bordersPanel = new BrowseBordersPanel();
		UIContext.getInstance().registerBordersPanel(bordersPanel);
		BrowseTemplatesPanel templatesPanel = new BrowseTemplatesPanel();
		UIContext.getInstance().registerTemplatesPanel(templatesPanel);
		tabbedPane.addTab("Book Pictures", new ImageIcon(new File(PhotoBookApp.getResourceDir(), "imageBrowser.png").getAbsolutePath()) , imagePanel, "Drag & Drop pictures into frames");
		tabbedPane.addTab("Page Layouts", new ImageIcon(new File(PhotoBookApp.getResourceDir(), "layoutsBrowser.png").getAbsolutePath()), layoutsPanel, "Drag & Drop layout onto your page");
		tabbedPane.addTab("Page Backgrounds", new ImageIcon(new File(PhotoBookApp.getResourceDir(), "backgroundsBrowser.png").getAbsolutePath()), backgroundsPanel, "Drag & Drop background onto your page");
		tabbedPane.addTab("Picture Borders", new ImageIcon(new File(PhotoBookApp.getResourceDir(), "bordersBrowser.png").getAbsolutePath()), bordersPanel, "Drag & Drop border onto your picture");
		tabbedPane.addTab("Book Templates", new ImageIcon(new File(PhotoBookApp.getResourceDir(), "templatesBrowser.png").getAbsolutePath()), templatesPanel, "Drag & Drop template to layout your book");
		
	}

	public BrowseImagePanel getImagePanel() {
		return imagePanel;
	}
	
	// sizes are taken from SizeCalculator
    public Dimension getMinimumSize() {
        return SizeCalculator.getInstance().getMinComponentSize("BottomPanel");
    }

    public Dimension getPreferredSize() {
        return SizeCalculator.getInstance().getComponentSize("BottomPanel");
    }

    public Dimension getMaximumSize() {
        return SizeCalculator.getInstance().getMaxComponentSize("BottomPanel");
    }
}
