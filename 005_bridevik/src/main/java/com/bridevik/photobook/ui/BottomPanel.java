/*
 * Builds the lower part of the main window: a status bar at the south edge and a tabbed set of
 * browsers (pictures, layouts, backgrounds, borders, templates and, when the label supports them,
 * textures) that is placed in the centre only when displayTabs is called. Each browser is created
 * here and registered in UIContext, and initTabs later reaches most of them back through UIContext
 * to fill them once the first book is known. A drop target on the whole panel forwards drops to
 * the picture browser, but only while its tab is the one selected.
 */
package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.framework.utils.PrivateLabelManager;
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

public class BottomPanel extends SafeJPanel {
	private static final long serialVersionUID = 1L;
	private BottomTabs tabbedPane;
	private BrowseImagePanel imagePanel = new BrowseImagePanel();
	private BrowseTexturesPanel texturesPanel = new BrowseTexturesPanel();
	/**
	 * Set by the first initTabs call; later calls take the lighter reload path.
	 */
	private boolean initialized = false;
	/**
	 * Format of the book last loaded into the layouts and templates browsers, compared on each
	 * later initTabs call.
	 */
	private BookType bookType = null;
	private Color color = (Color) PrivateLabelManager.getPreferedColors().get("desktop");

	/**
	 * Constructor for BottomPanel
	 */
	public BottomPanel(MainWindow mwindow) {
		// The picture browser keeps the main window as its parent frame.
		imagePanel.setParentFrame(mwindow);
		Dimension d = SizeCalculator.getInstance().getComponentSize("BottomPanel");
		Insets insets = mwindow.getInsets();
		// Only the width loses the window insets; for example a calculated width of 1000 with
		// insets of 4 left and 4 right gives 992, while the height stays as calculated.
		Dimension size = new Dimension(d.width - (insets.left + insets.right), d.height);
		this.setSize(size);
		this.setOpaque(false);
		this.setLayout(new BorderLayout());

		// The status bar is added to the south region at once, while the tabs built next are only
		// kept in tabbedPane until displayTabs adds them to the centre.
		createStatusBar();
		createTabs(size);

		// Covers the whole panel, not just the picture list, so files can be dropped anywhere in
		// the bottom area.
		new DropTarget( this, DnDConstants.ACTION_COPY,
				new DropTargetListener() {
					@Override
					public void dragEnter(DropTargetDragEvent evt) {
					}
					@Override
					public void dragOver(DropTargetDragEvent evt) {
						// A drag is accepted as copy or move only while the picture tab is
						// selected; with any other tab nothing is accepted.
						Component c = tabbedPane.getSelectedComponent();
						if (c.equals(imagePanel)) {
							evt.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
						}
					}

					@Override
					public void dragExit(DropTargetEvent evt) {
					}

					@Override
					public void dropActionChanged(DropTargetDragEvent evt) {
					}

					@Override
					public void drop(DropTargetDropEvent evt) {
						// Only drops made while the picture tab is selected are handed to that
						// browser's dropAction; other drops are not acted on here.
						Component c = tabbedPane.getSelectedComponent();
						if (c.equals(imagePanel)) {
							BrowseImagePanel browsePanel = (BrowseImagePanel)c;
							browsePanel.dropAction(evt);
						}
					}
				} );
	}

	/**
	 * Returns the tabs
	 */
	public BottomTabs getTabs() {
		return tabbedPane;
	}

	/**
	 * Enable the display of the Tabs.
	 *
	 * Some Tabs may have to be active/inactive depending on the currently
	 * selected component. Call enableTab() of disableTab() methods before
	 * calling this method which will perform the actual display.
	 */
	public void displayTabs() {
		// Revalidate is needed so the layout gives the newly added tabs space in the centre region
		// before the repaint.
		add(tabbedPane, BorderLayout.CENTER);
		this.revalidate();
		this.repaint();
	}

	public void hideTabs() {
		remove(tabbedPane);
		this.repaint();
	}

	/**
	 * Loads the browser contents the first time; afterwards only layouts and
	 * templates are reloaded, when the book format changes.
	 */
	public void initTabs(Book book) {
		// The first call fills every browser, using the book's type for the layouts and its
		// orientation for the templates, and records that type.
		if (!initialized) {
			UIContext.getInstance().getBackgroundsPanel().loadBackgrounds();
			UIContext.getInstance().getBordersPanel().loadBorders();
			UIContext.getInstance().getLayoutsPanel().loadLayouts(book.getType());
			UIContext.getInstance().getTemplatesPanel().loadTemplates(book.getType().getOrientation());
			texturesPanel.loadTextures();
			bookType = book.getType();
			initialized = true;
		} else if (initialized && (book.getType().getOrientation() != bookType.getOrientation() || (book.getType().getWidth() != bookType.getWidth() || book.getType().getHeight() != bookType.getHeight()))) {
			UIContext.getInstance().getLayoutsPanel().loadLayouts(book.getType());
			UIContext.getInstance().getTemplatesPanel().loadTemplates(book.getType().getOrientation());
			bookType = book.getType();
		}
	}

	/**
	 * Creates the StatusBar.
	 *
	 * @see StatusBar
	 */
	private void createStatusBar() {
		StatusBar statusBar = new StatusBar();
		statusBar.init();
		// Registered so other code can reach the status bar through UIContext.
		UIContext.getInstance().registerStatusBar(statusBar);
		add(statusBar, BorderLayout.SOUTH);
	}

	/**
	 * Creates the tabs.<br>
	 * Each tab contains a Browser view for a given category.<br>
	 * Each tab contains a list of elements.<br>
	 */
	private void createTabs(final Dimension size) {

		// Each browser is registered in UIContext, which is how initTabs later finds the layouts,
		// backgrounds, borders and templates panels to fill them.
		UIContext.getInstance().registerBookImagesPanel(imagePanel);

		BrowseLayoutPanel layoutsPanel = new BrowseLayoutPanel();
		UIContext.getInstance().registerLayoutsPanel(layoutsPanel);

		BrowseBackgroundsPanel backgroundsPanel = new BrowseBackgroundsPanel();
		UIContext.getInstance().registerBackgroundsPanel(backgroundsPanel);

		BrowseBordersPanel bordersPanel = new BrowseBordersPanel();
		UIContext.getInstance().registerBordersPanel(bordersPanel);

		BrowseTemplatesPanel templatesPanel = new BrowseTemplatesPanel();
		UIContext.getInstance().registerTemplatesPanel(templatesPanel);

		// In each tab, we need to subtract the status bar component size
		Dimension d = new Dimension(SizeCalculator.getInstance()
				.getComponentSize("BottomPanel").width, SizeCalculator
				.getInstance().getComponentSize("BottomPanel").height
				- SizeCalculator.getInstance().getComponentSize("StatusBar").height);
		// The tab area height is the panel height less the status bar height, for example 200
		// minus 20 gives 180, so both fit in the panel.
		tabbedPane = new BottomTabs();
		tabbedPane.setSize(d);
		tabbedPane.setPreferredSize(d);
		tabbedPane.addTab(BottomTabs.PICTURE_BROWSER, imagePanel);
		tabbedPane.addTab(BottomTabs.LAYOUTS_BROWSER, layoutsPanel);
		tabbedPane.addTab(BottomTabs.BACKGROUNDS_BROWSER, backgroundsPanel);
		tabbedPane.addTab(BottomTabs.BORDERS_BROWSER, bordersPanel);
		tabbedPane.addTab(BottomTabs.TEMPLATES_BROWSER, templatesPanel);
		// The textures tab exists only when the private label supports textures, so its position
		// and presence vary by label.
		if (PrivateLabelManager.supportTextures()) {
			tabbedPane.addTab(BottomTabs.TEXTURES_BROWSER, texturesPanel);
		}
	}

	public BrowseImagePanel getImagePanel() {
		return imagePanel;
	}

	/**
	 * @see java.awt.Component#getMinimumSize()
	 */
	public Dimension getMinimumSize() {
		// All three size hints come from SizeCalculator under the same key, so the layout follows
		// the calculated sizes rather than the children's.
		return SizeCalculator.getInstance().getMinComponentSize("BottomPanel");
	}

	/**
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		return SizeCalculator.getInstance().getComponentSize("BottomPanel");
	}

	/**
	 * @see java.awt.Component#getMaximumSize()
	 */
	public Dimension getMaximumSize() {
		return SizeCalculator.getInstance().getMaxComponentSize("BottomPanel");
	}
}
