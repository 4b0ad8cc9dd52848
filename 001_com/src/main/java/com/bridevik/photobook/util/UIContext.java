/*
 * Keeps one shared registry of the editor's main Swing window, panels, editors and handlers, so
 * any class can reach them through getInstance instead of passing references around. Each
 * component is stored by its register method and read back by the matching getter. A getter
 * returns null until its register call has run, and a later registration replaces the earlier
 * value. The string constants name UI areas and serve as the keys of SizeCalculator's size maps. A
 * tracking flag, on by default, is kept here as well.
 */
package com.bridevik.photobook.util;

import com.bridevik.framework.main.AppFrame;
import com.bridevik.photobook.border.system.MarqueeBorder;
import com.bridevik.photobook.editor.PictureEditor;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.BookNavigationBar;
import com.bridevik.photobook.ui.BrowseBackgroundsPanel;
import com.bridevik.photobook.ui.BrowseBordersPanel;
import com.bridevik.photobook.ui.BrowseImagePanel;
import com.bridevik.photobook.ui.BrowseLayoutPanel;
import com.bridevik.photobook.ui.BrowseTemplatesPanel;
import com.bridevik.photobook.ui.CursorToolBar;
import com.bridevik.photobook.ui.EditHandler.PictureEditHandler;
import com.bridevik.photobook.ui.EditHandler.TextFormatHandler;
import com.bridevik.photobook.ui.StatusBar;

import javax.swing.JDesktopPane;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class UIContext {
	/**
	 * Area names used as map keys by SizeCalculator; a name with no entry there makes its size
	 * lookups return null.
	 */
	public final static String MAIN_WINDOW = "MainWindow";
	public final static String TOOL_BAR = "Toolbar";
	public final static String TOP_PANEL_HOLDER = "TopPanelHolder";
	public final static String TOP_PANEL = "TopPanel";
	public final static String BOTTOM_PANEL = "BottomPanel";
	public final static String CENTER_PANEL = "CenterPanel";
	public final static String CENTER_PANEL_TOP = "CenterPanelTop";
	public final static String CENTER_PANEL_BOTTOM = "CenterPanelBottom";
	public final static String CENTER_PANEL_LEFT = "CenterPanelLeft";
	public final static String CENTER_PANEL_RIGHT = "CenterPanelRight";
	public final static String EDIT_AREA = "EditArea";
	public final static String STATUS_BAR = "StatusBar";

	/**
	 * Created when the class loads, and the constructor is private, so this is the only instance;
	 * every accessor reads and writes its fields.
	 */
	private static UIContext instance = new UIContext();

	/**
	 * Every reference starts null and is filled as the UI registers its parts. Nothing here
	 * rejects null or repeated registration.
	 */
	private AppFrame mainWindow = null;
	private JPanel editorsPanel = null;
	private JDesktopPane desktop = null;
	private JLayeredPane layers = null;
	private BrowseImagePanel bookImagePanel = null;
	private BrowseLayoutPanel layoutsPanel = null;
	private BrowseBackgroundsPanel backgroundsPanel = null;
	private BrowseBordersPanel bordersPanel = null;
	private BrowseTemplatesPanel templatesPanel = null;
	private StatusBar statusBar = null;
	private CursorToolBar cursors = null;
	private TextFormatHandler textFormatHandler = null;
	private PictureEditHandler pictureEditHandler = null;
	private PictureEditor pictureEditor = null;
	private BookEditor bookEditor = null;
	private BookNavigationBar bookNavigationBar = null;
	private MarqueeBorder marquee = null;

	/**
	 * This flag is the only field with a non-null starting value: it begins true and changes only
	 * through setTrackingEnabled.
	 */
	private boolean trackingEnabled = true;

	private UIContext() {
	}

	/**
	 * Only this method is synchronized; the register and get methods are plain field writes and
	 * reads.
	 */
	public static synchronized UIContext getInstance() {
		return instance;
	}

	/**
	 * The reference is stored as given, and the getter hands back that same object, so all callers
	 * share the live component.
	 */
	public void registerMainWindow(AppFrame window) {
		instance.mainWindow = window;
	}

	public AppFrame getMainWindow() {
		return instance.mainWindow;
	}

	public void registerEditorsPanel(JPanel panel) {
		instance.editorsPanel = panel;
	}

	public JPanel getEditorsPanel() {
		return instance.editorsPanel;
	}

	public void registerDesktop(JDesktopPane desktop) {
		instance.desktop = desktop;
	}

	public JDesktopPane getDesktop() {
		return instance.desktop;
	}

	public void registerLayeredPane(JLayeredPane layers) {
		instance.layers = layers;
	}

	public JLayeredPane getLayeredPane() {
		return instance.layers;
	}

	/**
	 * The book images panel is one BrowseImagePanel slot: this method and getBookImagesPanel share
	 * the bookImagePanel field.
	 */
	public void registerBookImagesPanel(BrowseImagePanel imagePanel) {
		instance.bookImagePanel = imagePanel;
	}

	public BrowseImagePanel getBookImagesPanel() {
		return instance.bookImagePanel;
	}

	public void registerLayoutsPanel(BrowseLayoutPanel panel) {
		instance.layoutsPanel = panel;
	}

	public BrowseLayoutPanel getLayoutsPanel() {
		return instance.layoutsPanel;
	}

	public void registerBackgroundsPanel(BrowseBackgroundsPanel panel) {
		instance.backgroundsPanel = panel;
	}

	public BrowseBackgroundsPanel getBackgroundsPanel() {
		return instance.backgroundsPanel;
	}

	public void registerBordersPanel(BrowseBordersPanel panel) {
		instance.bordersPanel = panel;
	}

	public BrowseBordersPanel getBordersPanel() {
		return instance.bordersPanel;
	}

	public void registerTemplatesPanel(BrowseTemplatesPanel panel) {
		instance.templatesPanel = panel;
	}

	public BrowseTemplatesPanel getTemplatesPanel() {
		return instance.templatesPanel;
	}

	public void registerStatusBar(StatusBar bar) {
		instance.statusBar = bar;
	}

	public StatusBar getStatusBar() {
		return instance.statusBar;
	}

	public void registerCursors(CursorToolBar cursors) {
		instance.cursors = cursors;
	}

	public CursorToolBar getCursors() {
		return instance.cursors;
	}

	/**
	 * From here on each getter comes before its register method, but each pair still shares
	 * exactly one field.
	 */
	public TextFormatHandler getTextFormatHandler() {
		return instance.textFormatHandler;
	}

	public void registerTextFormatHandler(TextFormatHandler textFormatHandler) {
		instance.textFormatHandler = textFormatHandler;
	}

	public PictureEditHandler getPictureEditHandler() {
		return instance.pictureEditHandler;
	}

	public void registerPictureEditHandler(PictureEditHandler pictureEditHandler) {
		instance.pictureEditHandler = pictureEditHandler;
	}

	public PictureEditor getPictureEditor() {
		return instance.pictureEditor;
	}

	public void registerPictureEditor(PictureEditor pictureEditor) {
		instance.pictureEditor = pictureEditor;
	}

	public BookEditor getBookEditor() {
		return instance.bookEditor;
	}

	public void registerBookEditor(BookEditor bookEditor) {
		instance.bookEditor = bookEditor;
	}

	public BookNavigationBar getBookNavigationBar() {
		return instance.bookNavigationBar;
	}

	public void registerBookNavigationBar(BookNavigationBar bar) {
		instance.bookNavigationBar = bar;
	}

	public MarqueeBorder getMarquee() {
		return instance.marquee;
	}

	public void registerMarquee(MarqueeBorder marquee) {
		instance.marquee = marquee;
	}

	/**
	 * True unless setTrackingEnabled(false) has been called on the shared instance.
	 */
	public boolean isTrackingEnabled() {
		return instance.trackingEnabled;
	}

	public void setTrackingEnabled(boolean trackingEnabled) {
		instance.trackingEnabled = trackingEnabled;
	}
}
