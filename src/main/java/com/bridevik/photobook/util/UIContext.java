/*
 * Holds one shared reference to each main UI component and editor of the photo book window, plus
 * two display flags, so callers can reach them without passing each one around. Only the main
 * window is supplied up front, through the constructor. Every other slot starts null and is filled
 * by its register method, so its getter returns null until that call happens. getPageContainer and
 * getCurrentEditorView do not keep state of their own: on each call they read the window's current
 * mode ID and pick the book editor or the layout editor. The string constants are the keys
 * SizeCalculator uses for its preferred, minimum and maximum size maps.
 */
package com.bridevik.photobook.util;

import com.bridevik.content.ContentUpdater;
import com.bridevik.photobook.border.system.MarqueeBorder;
import com.bridevik.photobook.editor.EditorView;
import com.bridevik.photobook.editor.PictureEditor;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.PageContainer;
import com.bridevik.photobook.editor.handler.TextFormatHandler;
import com.bridevik.photobook.editor.layout.LayoutEditor;
import com.bridevik.photobook.ui.BottomPanel;
import com.bridevik.photobook.ui.BrowseBackgroundsPanel;
import com.bridevik.photobook.ui.BrowseBordersPanel;
import com.bridevik.photobook.ui.BrowseImagePanel;
import com.bridevik.photobook.ui.BrowseLayoutPanel;
import com.bridevik.photobook.ui.BrowseTemplatesPanel;
import com.bridevik.photobook.ui.BrowseThemesPanel;
import com.bridevik.photobook.ui.ContentPanel;
import com.bridevik.photobook.ui.CursorToolBar;
import com.bridevik.photobook.ui.DesktopPanel;
import com.bridevik.photobook.ui.EditorsPanel;
import com.bridevik.photobook.ui.GridController;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.MeasurementUnitsController;
import com.bridevik.photobook.ui.StatusBar;
import com.bridevik.photobook.ui.TopPanel;
import com.bridevik.ui.BrowseClipartPanel;
import com.bridevik.ui.CommonUIContext;

import javax.swing.JLayeredPane;

/**
 * Just a holder of global UI Elements and visual components.
 * This holder helps avoiding large sets of input parameters.
 */

public class UIContext {
	/** Component names for sizing */
	public static final String MAIN_WINDOW = "MainWindow";
	/**
	 * SizeCalculator fills all three size maps for the main window, content panel, top panel, tool
	 * bar, bottom panel, status bar and center panel. It fills only the preferred map for the four
	 * center-panel edges and the edit area, and puts no entry for TOP_PANEL_HOLDER. A key with no
	 * entry makes the matching SizeCalculator getter return null.
	 */
	public static final String TOOL_BAR = "Toolbar";
	public static final String TOP_PANEL_HOLDER = "TopPanelHolder";
	public static final String TOP_PANEL = "TopPanel";
	public static final String BOTTOM_PANEL = "BottomPanel";
	public static final String CENTER_PANEL = "CenterPanel";
	public static final String CENTER_PANEL_TOP = "CenterPanelTop";
	public static final String CENTER_PANEL_BOTTOM = "CenterPanelBottom";
	public static final String CENTER_PANEL_LEFT = "CenterPanelLeft";
	public static final String CENTER_PANEL_RIGHT = "CenterPanelRight";
	public static final String EDIT_AREA = "EditArea";
	public static final String STATUS_BAR = "StatusBar";
	public static final String CONTENT_PANEL = "ContentPanel";
	
	
	/**
	 * The window is the only reference set at construction. The layered-pane and current-mode
	 * lookups below dereference it.
	 */
	private MainWindow 						window = null;
	private EditorsPanel 					editorsPanel = null;
    private DesktopPanel					desktop = null;
    private BrowseImagePanel 				bookImagePanel = null;
    private BrowseLayoutPanel 				layoutsPanel = null;
    private BrowseBackgroundsPanel			backgroundsPanel = null;
    private BrowseBordersPanel				bordersPanel = null;
    /**
     * Uses the same panel type as bordersPanel but has its own slot, so registering one does not
     * change the other.
     */
    private BrowseBordersPanel				pictureShapesPanel = null;
    private BrowseTemplatesPanel			templatesPanel = null;
    private BrowseThemesPanel				themesPanel = null;
    private BrowseClipartPanel				clipartPanel = null;
    private StatusBar						statusBar = null;
    private CursorToolBar					cursors = null;
    private TextFormatHandler 				textFormatHandler = null;
    private PictureEditor     				pictureEditor = null;
    private BookEditor     					bookEditor = null;
    private LayoutEditor     				layoutEditor = null;
    private TopPanel						topPanel = null;
    private BottomPanel						bottomPanel = null;
    private ContentPanel 					contentPanel = null; 
    private GridController					gridController = null;
    private MeasurementUnitsController		unitsController = null;
    private ContentUpdater					contentUpdater = null;
    private CommonUIContext 				commonUIContext = null; 
    private MarqueeBorder					marquee = null;
    /**
     * Tracking starts enabled and bleed display starts off until the setters below change them.
     */
    private boolean 						trackingEnabled = true;
    private boolean 						showBleed = false;
    
/**
 * A null window is accepted here, but getLayeredPane, getPageContainer and getCurrentEditorView
 * would then throw NullPointerException.
 */
public UIContext(MainWindow window) {
	super();
	this.window = window;
}




/**
 * Each register method simply overwrites the slot. Registering again replaces the earlier
 * component, and passing null clears it.
 */
public void registerEditorsPanel(EditorsPanel editorsPanel) {
	this.editorsPanel = editorsPanel;
}




public EditorsPanel getEditorsPanel() {
	return editorsPanel;
}




public void registerDesktop(DesktopPanel desktop) {
	this.desktop = desktop;
}




public DesktopPanel getDesktop() {
	return desktop;
}




/**
 * Looks up the layered pane through the window on every call rather than caching it, so it always
 * reflects the window's current pane.
 */
public JLayeredPane getLayeredPane(){
	return (window.getWindow().getLayeredPane());
}



public void registerBookImagesPanel(BrowseImagePanel buttonsPanel) {
	this.bookImagePanel = buttonsPanel;
}

public BrowseImagePanel getBookImagesPanel() {
	return bookImagePanel;
}




public void registerLayoutsPanel(BrowseLayoutPanel layoutsPanel) {
	this.layoutsPanel = layoutsPanel;
}




public BrowseLayoutPanel getLayoutsPanel() {
	return layoutsPanel;
}




public void registerBackgroundsPanel(BrowseBackgroundsPanel backgroundsPanel) {
	this.backgroundsPanel = backgroundsPanel;
}




public BrowseBackgroundsPanel getBackgroundsPanel() {
	return backgroundsPanel;
}




public void registerBordersPanel(BrowseBordersPanel bordersPanel) {
	this.bordersPanel = bordersPanel;
}




public BrowseBordersPanel getBordersPanel() {
	return bordersPanel;
}

public void registerPictureShapesPanel(BrowseBordersPanel pictureShapesPanel) {
	this.pictureShapesPanel = pictureShapesPanel;
}




public BrowseBordersPanel getPictureShapesPanel() {
	return pictureShapesPanel;
}




public void registerTemplatesPanel(BrowseTemplatesPanel templatesPanel) {
	this.templatesPanel = templatesPanel;
}




public BrowseTemplatesPanel getTemplatesPanel() {
	return templatesPanel;
}




public void registerThemesPanel(BrowseThemesPanel themesPanel) {
	this.themesPanel = themesPanel;
}




public BrowseThemesPanel getThemesPanel() {
	return themesPanel;
}




public void registerClipartPanel(BrowseClipartPanel clipartPanel) {
	this.clipartPanel = clipartPanel;
}




public BrowseClipartPanel getClipartPanel() {
	return clipartPanel;
}


public void registerStatusBar(StatusBar statusBar) {
	this.statusBar = statusBar;
}

public StatusBar getStatusBar() {
	return statusBar;
}



public void registerCursors(CursorToolBar cursors) {
	this.cursors = cursors;
}



public CursorToolBar getCursors() {
	return cursors;
}

public TextFormatHandler getTextFormatHandler() {
	return textFormatHandler;
}

public void registerTextFormatHandler(TextFormatHandler textFormatHandler) {
	this.textFormatHandler = textFormatHandler;
}




public PictureEditor getPictureEditor() {
	return pictureEditor;
}




public void registerPictureEditor(PictureEditor pictureEditor) {
	this.pictureEditor = pictureEditor;
}




public BookEditor getBookEditor() {
	return bookEditor;
}




public void registerBookEditor(BookEditor bookEditor) {
	this.bookEditor = bookEditor;
}




public LayoutEditor getLayoutEditor() {
	return layoutEditor;
}




public void registerLayoutEditor(LayoutEditor layoutEditor) {
	this.layoutEditor = layoutEditor;
}




/**
 * Returns the editor that matches the current mode, typed as PageContainer.
 */
public PageContainer getPageContainer() {
	PageContainer result = null;
	// The mode ID is compared by exact string. The book editor mode gives the book editor and the
	// layout editor mode gives the layout editor. Any other mode returns null, and so does a
	// matching mode whose editor has not been registered yet.
	String mode = window.getModeController().getCurrentMode().getID();
	
	if (mode.equals("com.bridevik.photobook.ui.mode.BookEditorMode")) {
		result = getBookEditor();
	} else if (mode.equals("com.bridevik.photobook.ui.mode.LayoutEditorMode")) {
		result = getLayoutEditor();
	}
	
	return result;
}



/**
 * Uses the same mode selection as getPageContainer but returns the chosen editor's view.
 */
public EditorView getCurrentEditorView() {
	EditorView result = null;
	String mode = window.getModeController().getCurrentMode().getID();
	
	if (mode.equals("com.bridevik.photobook.ui.mode.BookEditorMode")) {
		// Unlike getPageContainer, this calls getView on the editor. An editor that is not
		// registered while its mode is current throws NullPointerException here instead of
		// yielding null.
		result = getBookEditor().getView();
	} else if (mode.equals("com.bridevik.photobook.ui.mode.LayoutEditorMode")) {
		result = getLayoutEditor().getView();
	}
	
	return result;
}




public GridController getGridController() {
	return gridController;
}




public void registerGridController(GridController gridController) {
	this.gridController = gridController;
}




public MeasurementUnitsController getUnitsController() {
	return unitsController;
}




public void registerUnitsController(MeasurementUnitsController unitsController) {
	this.unitsController = unitsController;
}




public CommonUIContext getCommonUIContext() {
	return commonUIContext;
}




public void registerCommonUIContext(CommonUIContext commonUIContext) {
	this.commonUIContext = commonUIContext;
}

public void registerTopPanel(TopPanel topPanel) {
	this.topPanel = topPanel;
}

public TopPanel getTopPanel() {
	return topPanel;
}

public void registerBottomPanel(BottomPanel bottomPanel) {
	this.bottomPanel = bottomPanel;
}

public BottomPanel getBottomPanel() {
	return bottomPanel;
}

public void registerContentPanel(ContentPanel contentPanel) {
	this.contentPanel = contentPanel;
}

public ContentPanel getContentPanel() {
	return contentPanel;
}




public MarqueeBorder getMarquee() {
	return marquee;
}




public void registerMarquee(MarqueeBorder marquee) {
	this.marquee = marquee;
}




/**
 * Reports the flag last passed to setTrackingEnabled, which is true if that setter was never
 * called.
 */
public boolean isTrackingEnabled() {
	return trackingEnabled;
}




public void setTrackingEnabled(boolean trackingEnabled) {
	this.trackingEnabled = trackingEnabled;
}




/**
 * Reports the flag last passed to setShowBleed, which is false if that setter was never called.
 */
public boolean isShowBleed() {
	return showBleed;
}




public void setShowBleed(boolean showBleed) {
	this.showBleed = showBleed;
}








}
