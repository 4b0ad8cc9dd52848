/*
 * Builds the main window's bottom strip and the content browsing panels shown elsewhere. The
 * constructor sizes the strip from the window's size calculator, puts a status bar at the south
 * edge, creates and registers the browse panels with the window's UI context, and gathers most of
 * them into a ContentTabs. displayTabs puts the image browser in this panel's centre and the tabs
 * into the UI context's content panel; hideTabs takes both out again. initTabs loads each panel's
 * content for a given book, and a drop target forwards drops to the image browser while it is
 * shown here.
 */
package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.photobook.content.ContentManager;
import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.ui.BrowseClipartPanel;
import com.bridevik.ui.ContentTabs;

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

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Bottom panel holding the image browser and the status bar; it also builds the
 * content tabs shown in the content panel.
 */
public class BottomPanel extends SafeJPanel {

	private static final long serialVersionUID = 1L;
	
	private ContentTabs tabbedPane;
		
	private BrowseImagePanel imagePanel = null;
	/**
	 * Created here and loaded by initTabs; this class neither registers it with the UI context nor
	 * adds it to the tabs.
	 */
	private BrowseTexturesPanel texturesPanel = new BrowseTexturesPanel();
	
	private boolean initialized = false;
	private String contentPolicy = null;
	private BookType bookType = null;
	private Color color = (Color)PrivateLabelManager.getPreferedColors().get("desktop");

	/**
	 * Package-visible; supplies the UI context, size calculator, insets and frame used throughout.
	 */
	MainWindow window = null;
	
	public BottomPanel(MainWindow window) {
		
		this.window = window;
		
		// Created before createTabs, which registers it. The drop listener also checks whether
		// this instance is showing in this panel.
		imagePanel = new BrowseImagePanel(window, TransparencyLevel.MEDIUM_TRANSPARENCY);
		imagePanel.setParentFrame(window.getWindow());
		
		Dimension d = window.getSizeCalculator().getComponentSize("BottomPanel");
		Insets insets = window.getInsets();
		// Width excludes the window's left and right insets, so a 1000-pixel BottomPanel width
		// with 4-pixel insets on each side gives 992; height is used unchanged.
		Dimension size = new Dimension(d.width - (insets.left + insets.right), d.height);
		setSize(size);
					
		setOpaque(true);
		PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
		// Lightest background colour at full transparency from the UI settings, plus a one-pixel
		// dark grey line along the top edge only.
		setBackground(us.getColorWithTransparency( us.getLightestBgColor(), TransparencyLevel.FULL_TRANSPARENCY));
		setBorder( BorderFactory.createMatteBorder(1, 0, 0, 0, Porting.getPortingUI().getUISettings().getDarkGrayColor()));
		
		setLayout( new BorderLayout());	
		// Status bar first, then the tabs; createTabs registers the image panel and builds
		// tabbedPane, which the drop listener reads.
		createStatusBar();
		createTabs(size);
		
		// Add support for dropping images onto the images panel
		new DropTarget(this, DnDConstants.ACTION_COPY, new DropTargetListener() {
			public void dragEnter(DropTargetDragEvent evt) {				
			}
			
			public void dragOver(DropTargetDragEvent evt) {
				// A drag is accepted only while the image panel is showing in this panel; otherwise
				// it is never accepted.
				Component c = tabbedPane.getSelectedComponent();
				if (imagePanel.getParent() == BottomPanel.this) {
					evt.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
				}
			}
			
			public void dragExit(DropTargetEvent evt) {				
			}
			
			public void dropActionChanged(DropTargetDragEvent evt) {				
			}
			
			public void drop(DropTargetDropEvent evt) {
				Component c = tabbedPane.getSelectedComponent();
				// Drops go to the image panel only while displayTabs has placed it in this panel;
				// otherwise nothing is done.
				if (imagePanel.getParent() == BottomPanel.this) {
					imagePanel.dropAction(evt);
				}
			}
			
		});
	}
	
	public ContentTabs getTabs() {
		return tabbedPane;
	}
	
	public void displayTabs() {
		// The image browser fills this panel's centre while the tabs go into the separate content
		// panel; each container is revalidated and repainted so its layout picks up the change.
		add( imagePanel, BorderLayout.CENTER);
		this.revalidate();
		repaint();
		
		JPanel cp = window.getUIContext().getContentPanel();
		cp.add( tabbedPane, BorderLayout.CENTER );
		cp.revalidate();
		cp.repaint();
	}
	
	public void hideTabs() {		
		// Undoes displayTabs for both containers.
		remove(imagePanel);
		repaint();

		JPanel cp = window.getUIContext().getContentPanel();
		cp.remove( tabbedPane );
		cp.revalidate();
		cp.repaint();
	}
	
	public void initTabs(Book book) {
		// Each registered panel loads its content. Borders and picture shapes share a panel class
		// but get the non-shape and shape categories respectively, layouts depend on the book type
		// and templates on its orientation, so the book must have a type.
		window.getUIContext().getBackgroundsPanel().loadBackgrounds();
		window.getUIContext().getBordersPanel().loadBorders(PictureBorderDAO.getNonShapeCategories());
		window.getUIContext().getPictureShapesPanel().loadBorders(PictureBorderDAO.getShapeCategories());
		window.getUIContext().getLayoutsPanel().loadLayouts(book.getType());
		window.getUIContext().getTemplatesPanel().loadTemplates(book.getType().getOrientation());
		window.getUIContext().getThemesPanel().loadThemes();
		window.getUIContext().getClipartPanel().loadClipart();
		texturesPanel.loadTextures();
		// Records the content policy name and book type in effect when the tabs were loaded.
		contentPolicy = ContentManager.getInstance().getPolicyName();
		bookType = book.getType();		 
	}

	private void createStatusBar() {

		// Add the StatusBar
		StatusBar statusBar = new StatusBar(window);
		statusBar.init();
		// Registered with the UI context before being added south of this panel.
		window.getUIContext().registerStatusBar(statusBar);
		this.add( statusBar, BorderLayout.SOUTH );
	}
	
	/**
	 * Each panel is constructed and registered with the UI context so other code can reach it;
	 * clipart also gets its directory from ContentManager.
	 */
	private void createTabs(Dimension size) {
		// Add BrowseImagePanel			
		window.getUIContext().registerBookImagesPanel(imagePanel);
		
		// Add the layouts
		BrowseLayoutPanel layoutsPanel = new BrowseLayoutPanel(window);
		window.getUIContext().registerLayoutsPanel(layoutsPanel);
		
		// Add the backgrounds panel	
		BrowseBackgroundsPanel backgroundsPanel = new BrowseBackgroundsPanel();
		window.getUIContext().registerBackgroundsPanel(backgroundsPanel);
		
		// Add the borders panel
		BrowseBordersPanel bordersPanel = new BrowseBordersPanel();
		window.getUIContext().registerBordersPanel(bordersPanel);

		// Add the picture shapes panel
		BrowseBordersPanel picShapesPanel = new BrowseBordersPanel();
		window.getUIContext().registerPictureShapesPanel(picShapesPanel);
		
		// Add the templates panel
		BrowseTemplatesPanel templatesPanel = new BrowseTemplatesPanel();
		window.getUIContext().registerTemplatesPanel(templatesPanel);
		
		// Add the themes panel
		BrowseThemesPanel themesPanel = new BrowseThemesPanel();
		window.getUIContext().registerThemesPanel(themesPanel);
		
		// Add the clipart panel
		BrowseClipartPanel clipartPanel = new BrowseClipartPanel();
		clipartPanel.setClipartDirectory(ContentManager.getInstance().getClipartDir());
		window.getUIContext().registerClipartPanel(clipartPanel);

		// Calculate the size for the tabbed panel
		Dimension tabpanelSize = new Dimension( 
				window.getSizeCalculator().getComponentSize( "BottomPanel").width,
				window.getSizeCalculator().getComponentSize( "BottomPanel").height - window.getSizeCalculator().getComponentSize( "StatusBar").height);
		
		// Built after all panels exist; the image panel is registered but not added as a tab,
		// since it sits in this panel's centre instead.
		tabbedPane = new ContentTabs(TransparencyLevel.LEAST_TRANSPARENT);
			
		// Add the content panels to ContentTabs		
		tabbedPane.addTab ( 1, backgroundsPanel );
		tabbedPane.addTab ( 0, layoutsPanel );		
		tabbedPane.addTab ( 2, bordersPanel);	
		tabbedPane.addTab ( 9, picShapesPanel);
		tabbedPane.addTab ( 5, clipartPanel);
		tabbedPane.addTab ( 6, themesPanel );
		tabbedPane.addTab ( 3, templatesPanel );

	}
	
	/**
	 * Get the BrowseImagePanel.
	 */
	public BrowseImagePanel getImagePanel() {
		return (imagePanel);
	}
	
	@Override
	public Dimension getMinimumSize()
	{
		// Minimum, preferred and maximum sizes all come from the size calculator's BottomPanel
		// entries, not from the children's layout.
		return window.getSizeCalculator().getMinComponentSize( "BottomPanel" );
	}
		
	@Override
	public Dimension getPreferredSize()
	{
		return window.getSizeCalculator().getComponentSize( "BottomPanel" );
	}
	
	@Override
	public Dimension getMaximumSize()
	{
		return window.getSizeCalculator().getMaxComponentSize( "BottomPanel" );
	}
	
}
