/*
 * Builds the editing window for a calendar or card project. The constructor assembles the File,
 * Edit and Personalize menus, the per-selection toolbars, the page list, the image list and a
 * scrolling drawing area, and wires each menu item to a handler method. Most handlers forward to
 * the current page of getDrawingPane(). updateMenus and UpdateTools re-read the current selection
 * to enable menu items and to pick which toolbar is shown. Page thumbnails are cached in two maps
 * and rendered by a background SwingWorker, with a list of pending page indices keeping one render
 * per page in flight. Subclasses supply the page list panel, thumbnail rendering, frame type and
 * project-specific commands.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.MenuSeperator;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.TestImageLoad;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.Messages;
import com.bridevik.calendar.Application;
import com.bridevik.calendar.BaseApplication;
import com.bridevik.calendar.calendar.ColorManagment;
import com.bridevik.calendar.calendar.GridDialog;
import com.bridevik.calendar.calendar.NewCalInfo;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.DropShadowCommand;
import com.bridevik.calendar.commands.EnhanceImageCommand;
import com.bridevik.calendar.commands.FlipImageCommand;
import com.bridevik.calendar.commands.ImageFilterCommand;
import com.bridevik.calendar.commands.RedEyeReductionCommand;
import com.bridevik.calendar.commands.RotateCommand;
import com.bridevik.calendar.controllers.ExporrtUtils;
import com.bridevik.calendar.controllers.HackPrintController3;
import com.bridevik.calendar.controllers.MacHackPrintController;
import com.bridevik.calendar.dialogs.CardTemplateChooserDialog;
import com.bridevik.calendar.main.toolbars.JImagesToolBar;
import com.bridevik.calendar.main.toolbars.JTextToolBar;
import com.bridevik.calendar.main.toolbars.MiniMonthToolBar;
import com.bridevik.calendar.main.toolbars.MultipleSeelctionhToolBar;
import com.bridevik.calendar.main.toolbars.MyJToolBar;
import com.bridevik.calendar.main.toolbars.ObjectToolBar;
import com.bridevik.utils.UIItems;
import com.bridevik.calendar.template.TempMiniMonth;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.ui.CardUISettings;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SmallSyncMonth;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.calendar.ui.SyncText;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.framework.commands.SimpleCommand;
import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.framework.menus.JColorChooserPopUp;
import com.bridevik.framework.menus.JLineWidthComboBox;
import com.bridevik.framework.menus.MySlider;
import com.bridevik.framework.menus.TextAttributesPanel;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.InStoreManager;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.imaging.Imaging;
import com.bridevik.keys.SoftwareRegistration;
import com.bridevik.laf.BrideVikLookAndFeel;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.laf.attribs.ButtonAttributes;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationWindow;
import com.bridevik.platform.SharedMenuBar;
import com.bridevik.platformui.BaseUI;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.swing.JImageListPanel;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.ui.ContentTabs;
import com.bridevik.ui.CursorController;
import com.bridevik.ui.EditObjectToolbar;
import com.bridevik.ui.MainToolbar;
import com.bridevik.ui.MainToolbarActionProvider;
import com.bridevik.ui.NavigationController;
import com.bridevik.ui.PageZoomController;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.imaging.ImageUtils;
import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.LookAndFeel;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.jdesktop.swingworker.SwingWorker;

/**
 * This is the main frame for laying out the calendar.
 */
public abstract class WindowFrame extends BaseFrame
	implements BaseWindow, FrameCommandHandler {
	/**
	 * Panel on the left of the split pane that holds the editing area in its centre and, once
	 * setMenubar has been called, a menu bar at its north edge. The Close command in the main
	 * toolbar looks for that bar among its children.
	 */
	JComponent menuBarHolder;
	/**
	 * Menu bar obtained from the application; the constructor adds File, Edit and Personalize to
	 * it in that order, and both getCurrentMenuBar and getMenuBar return this same instance.
	 */
	protected final JMenuBar jMenuBar1;
	protected final JMenu jMenuFile;
	/**
	 * Submenu listing the project types that can be started; getMenuBar(2) takes it out of the
	 * File menu, and no code in this class puts it back.
	 */
	protected final JMenu jMenuFileNew;
	protected final JMenuItem jMenuFileNewCalendar;
	protected final JMenuItem jMenuFileNewCards;
	protected final JMenuItem jMenuFileNewPlayingCards;
	protected final JMenuItem jMenuFileNewTraderCards;
	protected final JMenuItem jMenuFileOpen;
	protected final JMenuItem jMenuFileSave;
	protected final JMenuItem jMenuFileSaveAs;
	protected final JMenuItem jMenuFileSaveAsTemplate;
	protected final JMenuItem jMenuFilePageSetup;
	protected final JMenuItem jMenuFilePrint;
	protected final JMenuItem jMenuFileSendToPrint;
	protected final JMenuItem jMenuFileExportasPDF;
	protected final JMenuItem jMenuFileExportasJPEG;
	protected final JMenuItem jMenuFileExit;
	protected final JMenu jMenuEdit;
	private final JMenuItem jMenuEditCut;
	private final JMenuItem jMenuEditCopy;
	private final JMenuItem jMenuEditDelete;
	private final JMenuItem jMenuEditDuplicate;
	private final JMenuItem jMenuEditRedo;
	private final JMenuItem jMenuEditUndo;
	private final JMenuItem jMenuEditPaste;
	private final JMenuItem jMenuEditRemoveBorder;
	/**
	 * Personalize menu: the insert submenu, the image commands submenu, the enhancement submenu
	 * and the mini-month item, which is added only if a calendar was present when the constructor
	 * ran.
	 */
	protected final JMenu jMenuPersonal;
	protected final JMenuItem jMenuPersonalChangeMiniMonth;
	private final JMenuItem jMenuPersonalResizePictureToFill;
	private final JMenuItem jMenuPersonalResizePictureToFitFrame;
	private final JMenuItem jMenuPersonalEnhancePicture;
	private final JMenuItem jMenuPersonalEnhanceAll;
	private final JMenuItem jMenuPersonalRemaoveEnhancements;
	private final JMenuItem jMenuEditLayoutBringForward;
	private final JMenuItem jMenuEditLayoutBringToFront;
	private final JMenuItem jMenuEditLayoutSendBackward;
	private final JMenuItem jMenuEditLayoutSendToBack;
	/**
	 * Ordering submenu whose four items all call LayoutMove and whose enabled state updateMenus
	 * recomputes from the current selection.
	 */
	protected final JMenu jMenuEditLayout;
	protected final JMenu jMenuEditGrid;
	protected final JMenuItem jMenuEditDefineGrid;
	private final JMenuItem jMenuEditGridShowGrid;
	private final JMenuItem jMenuEditGridSnaptoGrid;
	protected final JMenu jMenuPersonaliNSERT;
	protected final JMenuItem jMenuPersonaliNSERTPicture;
	protected final JMenuItem jMenuPersonaliNSERTText;
	protected final JMenuItem jMenuPersonaliNSERTGraphics;
	protected final JMenuItem jMenuPersonalInsertClipArt;
	protected final JMenuItem jMenuPersonalPreflight;

	/**
	 * Container in which fControlsPanel shows the toolbar for the current selection; the
	 * constructor places it at the south edge of the top area.
	 */
	protected EditObjectToolbar toolBarPanel = new EditObjectToolbar();
	/**
	 * Registry of selection toolbars keyed by an int: the constructor registers 1 for objects, 2
	 * for images, 3 for text, 5 for the mini month and 100 for multiple selection.
	 * setActiveControls chooses which one is visible, and the default-text getters cast
	 * getToolBar(3) to JTextToolBar, so key 3 must keep holding that type.
	 */
	protected JControlsPanel fControlsPanel = new JControlsPanel(toolBarPanel);
	/**
	 * Supplied by the subclass through newPageListPanel; it holds one thumbnail per page and
	 * provides the page names, counts and selection that movePage, saveTOC and the navigation
	 * renderer read.
	 */
	protected JPageListPanel fPageListPanel;
	/**
	 * List of the project's picture files. thisKeyPressed ignores keys while this list has a
	 * selection, and clicking it clears the page selection (see SetupImagePanel), so only one of
	 * the two selections drives editing at a time.
	 */
	protected JImageListPanel fImageListPanel;

	/**
	 * Scroll pane for the drawing area, with both scroll bars forced on. Its viewport listener
	 * schedules a repaint of the frame after every scroll, and subclasses reach it through
	 * getScrollPane.
	 */
	private JScrollPane jScrollPane1;

	/**
	 * Cursor-controller states. When the UI does not allow dragging to add items, the constructor
	 * binds the picture, text and shape states to the matching insert commands.
	 */
	public static final int kDragTypeState = 0;
	public static final int kAddTextTypeState = 2;
	public static final int kAddPictureTypeState = 1;
	public static final int kAddShapeTypeState = 3;

	/**
	 * Main toolbar built in the constructor from the action provider given to
	 * MainToolbar.factoryMethod; it sits in the centre of the topCenter panel.
	 */
	MainToolbar mainToolbar;

	/**
	 * Builds the whole window in one pass, and the order of steps matters. fPageListPanel must
	 * exist before it is laid out. The text toolbar (key 3) must be registered before
	 * restorePtrefs reads it on the last line. The key dispatcher added to the global focus
	 * manager here is removed again in dispose. Every menu item is created, but many are added to
	 * a menu only when the support, private-label, printing, ordering or in-store checks pass.
	 */
	public WindowFrame(BaseApplication theApplication,
			int cType) {
		super(theApplication);
		this.cType = cType;
		// Calls the subclass factory from inside this constructor, so the subclass's own field
		// initialisers have not run yet when newPageListPanel executes.
		fPageListPanel=newPageListPanel();
		jScrollPane1 = JFactory.newJScrollPane();
		// With both bars always shown, the viewport keeps the same size whether or not the drawing
		// is larger than the window.
		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		jScrollPane1.setOpaque(false);
		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jScrollPane1.setVisible(true);
		jMenuBar1 = theApplication.newJMenuBar();
		jMenuFile = JFactory.newJMenu(Messages.getString("WindowFrame.FILE")); //$NON-NLS-1$
		jMenuBar1.add(jMenuFile);

		jMenuFileNew = JFactory.newJMenu(Messages.getString("WindowFrame.NEW")); //$NON-NLS-1$
		jMenuFile.add(jMenuFileNew);

		// Type 1 is passed to jMenuFileNewActionPerformed, which hands it to the application's
		// newFrame with subtype -1.
		jMenuFileNewCalendar = JFactory
				.newJMenuItem(
						Messages.getString("WindowFrame.NEW_CALENDAR"), Messages.getString("WindowFrame.NEW_CALENDAR_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
							public void actionPerformed(ActionEvent e) {
								jMenuFileNewActionPerformed(1);
							}
						});
		// Calendar support decides only whether the item is shown. The item is built either way
		// and still receives its shortcut near the end of the constructor.
		if (Application.calendarSupported)
			jMenuFileNew.add(jMenuFileNewCalendar);

		// Type 2 is passed with no subtype; the playing and trader card items below reuse type 2
		// and add a subtype.
		jMenuFileNewCards = JFactory
				.newJMenuItem(
						Messages.getString("WindowFrame.NEW_CARDS"), Messages.getString("WindowFrame.NEW_CARDS_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
							public void actionPerformed(ActionEvent e) {
								jMenuFileNewActionPerformed(2);
							}
						});
		if (Application.cardsSupported)
			jMenuFileNew.add(jMenuFileNewCards);

		// We give 'New'->'Playing Card' menu item directly to Playing cards
		// with sub type.
		jMenuFileNewPlayingCards = JFactory
				.newJMenuItem(
						Messages.getString("WindowFrame.NEW_PLAYING_CARD"), Messages.getString("WindowFrame.NEW_PLAYING_CARD_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
							public void actionPerformed(ActionEvent e) {
								jMenuFileNewActionPerformed(2, 68);
							}
						});
		// Each card-subtype item needs card support and also requires the private-label manager to
		// show the matching product; otherwise it is built but left out of the menu.
		if (Application.cardsSupported && PrivateLabelManager.shouldShowProduct(BridevikConstants.kProduct_Card_PlayingCardsBox.getProductID()))
			jMenuFileNew.add(jMenuFileNewPlayingCards);

		jMenuFileNewTraderCards = JFactory
				.newJMenuItem(
						Messages.getString("WindowFrame.NEW_TRADER_CARD"), Messages.getString("WindowFrame.NEW_TRADER_CARD_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
							public void actionPerformed(ActionEvent e) {
								jMenuFileNewActionPerformed(2, 69);
							}
						});
		if (Application.cardsSupported && PrivateLabelManager.shouldShowProduct(BridevikConstants.kProduct_Card_TradingCardsBox.getProductID()))
			jMenuFileNew.add(jMenuFileNewTraderCards);

		// Local reference to the frame for the Open listener, because inside an anonymous
		// ActionListener the keyword this would mean the listener, not the window.
		Component frame = this;
		jMenuFileOpen = JFactory.newJMenuItem(Messages.getString("WindowFrame.OPEN"), //$NON-NLS-1$
				Messages.getString("WindowFrame.OPEN_TEXT"), new ActionListener() { //$NON-NLS-1$
					public void actionPerformed(ActionEvent e) {
						jMenuFileOpenActionPerformed(frame);
					}
				});
		// ImageIcon(String) reads the file at that path; a missing file leaves the item with an
		// icon that has no image rather than raising an exception.
		jMenuFileOpen.setIcon(new ImageIcon(new File(UIItems.getResourceDir(),
				"book_edit.png").getAbsolutePath()));

		jMenuFileSave = JFactory.newJMenuItem(Messages.getString("WindowFrame.SAVE"), //$NON-NLS-1$
				Messages.getString("WindowFrame.SAVE_TEXT"), new ActionListener() { //$NON-NLS-1$
					public void actionPerformed(ActionEvent e) {
						jMenuFileSaveActionPerformed(e);
					}
				});
		jMenuFileSave.setIcon(new ImageIcon(new File(UIItems.getResourceDir(),
				"save.png").getAbsolutePath()));
		jMenuFile.add(jMenuFileSave);

		jMenuFileSaveAs = JFactory.newJMenuItem(Messages.getString("WindowFrame.SAVE_AS"), //$NON-NLS-1$
				Messages.getString("WindowFrame.SAVE_AS_TEXT"), new ActionListener() { //$NON-NLS-1$
					public void actionPerformed(ActionEvent e) {
						jMenuFileSaveAsActionPerformed(e);
					}
				});
		// In-store systems hide Save As from this menu, but the main toolbar's Save As action
		// built in getMenuCommands is added without this check.
		if (!InStoreManager.inStoreSystem() )
			jMenuFile.add(jMenuFileSaveAs);

		jMenuFileSaveAsTemplate = JFactory.newJMenuItem(
				Messages.getString("WindowFrame.SAVE_AS_TEMPLATE"), //$NON-NLS-1$
				Messages.getString("WindowFrame.SAVE_AS_TEMPLATE_TEXT"), new ActionListener() { //$NON-NLS-1$
					public void actionPerformed(ActionEvent e) {
						jMenuFileSaveAsTemplateActionPerformed(e);
					}
				});
		// Save As Template needs template support from the private label, calendar support and a
		// non-in-store system; getMenuCommands applies the same three conditions to the toolbar
		// version.
		if (PrivateLabelManager.supportSaveAsTemplates()
				&& Application.calendarSupported && !InStoreManager.inStoreSystem())
			jMenuFile.add(jMenuFileSaveAsTemplate);

		jMenuFile.add(JFactory.newJSeparator());

		jMenuFilePageSetup = JFactory.newJMenuItem(
				Messages.getString("WindowFrame.PAGE_SETUP"), Messages.getString("WindowFrame.PAGE_SETUP_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
					public void actionPerformed(ActionEvent e) {
						jMenuFilePageSetupActionPerformed(e);
					}
				}); //$NON-NLS-1$
		// Page Setup and Print are added only when the private label allows printing; the Print
		// item still gets its shortcut either way.
		if (PrivateLabelManager.canPrint())
			jMenuFile.add(jMenuFilePageSetup);

		jMenuFilePrint = JFactory.newJMenuItem(
				Messages.getString("WindowFrame.PRINT"), Messages.getString("WindowFrame.PRINT_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
					public void actionPerformed(ActionEvent e) {
						jMenuFilePrintActionPerformed(e);
					}
				}); //$NON-NLS-1$
		jMenuFilePrint.setIcon(new ImageIcon(new File(
				UIItems.getResourceDir(), "printer.png")
				.getAbsolutePath()));
		if (PrivateLabelManager.canPrint())
			jMenuFile.add(jMenuFilePrint);

		// The visible label comes from PrivateLabelManager.getSendToPrintText rather than from
		// Messages, so each private label can name this command itself.
		jMenuFileSendToPrint = JFactory.newJMenuItem(
				PrivateLabelManager.getSendToPrintText(), Messages.getString("WindowFrame.SEND_TO_PRINT_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
					public void actionPerformed(ActionEvent e) {
						jMenuFileSendToPrintActionPerformed(e);
					}
				}); //$NON-NLS-1$
		jMenuFileSendToPrint.setIcon(new ImageIcon(new File(
				UIItems.getResourceDir(), "bullet_go_menu.png")
				.getAbsolutePath()));
		// Shown when either offline or online ordering is available, the same test
		// getAdditionalButtons uses for the toolbar order button.
		if (PrivateLabelManager.hasOfflineOrdering() || PrivateLabelManager.hasOnlineOrdering())
			jMenuFile.add(jMenuFileSendToPrint);

		// Only the Export submenu is gated by canExport; the PDF and JPEG items are always placed
		// inside it, so they stay hidden whenever the submenu is.
		final JMenu jMenuFileExport = JFactory.newJMenu(Messages.getString("WindowFrame.EXPORT")); //$NON-NLS-1$
		if (PrivateLabelManager.canExport())
			jMenuFile.add(jMenuFileExport);

		jMenuFileExportasPDF = JFactory.newJMenuItem(
				Messages.getString("WindowFrame.EXPORT_AS_PDF"), Messages.getString("WindowFrame.EXPORT_AS_PDF_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
					public void actionPerformed(ActionEvent e) {
						jMenuFileExportasPDFActionPerformed(e);
					}
				}); //$NON-NLS-1$
		jMenuFileExport.add(jMenuFileExportasPDF);

		jMenuFileExportasJPEG = JFactory.newJMenuItem(
				Messages.getString("WindowFrame.EXPORT_AS_JPEG"), Messages.getString("WindowFrame.EXPORT_AS_JPEG_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
					public void actionPerformed(ActionEvent e) {
						jMenuFileExportasJPEGSActionPerformed(e);
					}
				}); //$NON-NLS-1$
		jMenuFileExport.add(jMenuFileExportasJPEG);

		// Preflight is added with no condition and calls the same DoPreflight(false) as the
		// toolbar's preflight action.
		jMenuPersonalPreflight = JFactory.newJMenuItem(
				Messages.getString("WindowFrame.PREFLIGHT"), Messages.getString("WindowFrame.PREFLIGHT_TEXT"), new ActionListener() { public void actionPerformed(ActionEvent e) { jMenuPersonalPreflighttActionPerformed(e); } } ); //$NON-NLS-1$ //$NON-NLS-2$
		jMenuFile.add(jMenuPersonalPreflight);

		if (!Porting.getPorting().hideExitMenuItem()) {
			jMenuFileExit = null;
		} else {
			jMenuFileExit = null;
		}

		jMenuEdit = JFactory.newJMenu(Messages.getString("WindowFrame.EDIT")); //$NON-NLS-1$
		jMenuBar1.add(jMenuEdit);

		// Undo and Redo start with their plain labels; setUndoMenu later replaces the text and
		// enabled state from the undo history.
		jMenuEditUndo = JFactory.newJMenuItem(Messages.getString("WindowFrame.UNDO"), //$NON-NLS-1$
				Messages.getString("WindowFrame.UNDO_TEXT"), new ActionListener() { //$NON-NLS-1$
					public void actionPerformed(ActionEvent e) {
						jMenuEditUndoActionPerformed(e);
					}
				});
		jMenuEdit.add(jMenuEditUndo);

		jMenuEditRedo = JFactory.newJMenuItem(Messages.getString("WindowFrame.REDO"), //$NON-NLS-1$
				Messages.getString("WindowFrame.REDO_TEXT"), new ActionListener() { //$NON-NLS-1$
					public void actionPerformed(ActionEvent e) {
						jMenuEditRedoActionPerformed(e);
					}
				});
		jMenuEdit.add(jMenuEditRedo);

		jMenuEdit.add(JFactory.newJSeparator());

		// Cut, Copy and Delete all go through the current page's DoCutCopyDelete with codes 1, 2
		// and 3 respectively.
		jMenuEditCut = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_CUT"), //$NON-NLS-1$
				Messages.getString("WindowFrame.CUT_TEXT"), new ActionListener() { //$NON-NLS-1$
					public void actionPerformed(ActionEvent e) {
						jMenuEditCutActionPerformed(e);
					}
				});
		jMenuEdit.add(jMenuEditCut);

		jMenuEditCopy = JFactory.newJMenuItem(
				Messages.getString("MENU_COMMAND_COPY"), Messages.getString("WindowFrame.COPY_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
					public void actionPerformed(ActionEvent e) {
						jMenuEditCopyActionPerformed(e);
					}
				}); //$NON-NLS-1$
		jMenuEdit.add(jMenuEditCopy);

		jMenuEditPaste = JFactory.newJMenuItem(
				Messages.getString("MENU_COMMAND_PASTE"), Messages.getString("WindowFrame.PASTE_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
					public void actionPerformed(ActionEvent e) {
						jMenuEditPasteActionPerformed(e);
					}
				}); //$NON-NLS-1$
		jMenuEdit.add(jMenuEditPaste);

		jMenuEditDelete = JFactory.newJMenuItem(
				Messages.getString("MENU_COMMAND_DELETE"), Messages.getString("WindowFrame.DELETE_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
					public void actionPerformed(ActionEvent e) {
						jMenuEditDeleteActionPerformed(e);
					}
				}); //$NON-NLS-1$
		jMenuEdit.add(jMenuEditDelete);

		jMenuEditDuplicate = JFactory.newJMenuItem(
				Messages.getString("MENU_COMMAND_DUPLICATE"), Messages.getString("WindowFrame.DUPLICATE_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
					public void actionPerformed(ActionEvent e) {
						jMenuEditDuplicateActionPerformed(e);
					}
				}); //$NON-NLS-1$
		jMenuEdit.add(jMenuEditDuplicate);

		// The same message key serves as both label and tooltip; updateMenus disables this item
		// when the selected object is a background.
		jMenuEditRemoveBorder = JFactory.newJMenuItem(
				Messages.getString("COMMAND_NAME_BORDER_REMOVE"), Messages.getString("COMMAND_NAME_BORDER_REMOVE"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
					public void actionPerformed(ActionEvent e) {
						jMenuEditDeleteBorderActionPerformed(e);
					}
				}); //$NON-NLS-1$
		jMenuEdit.add(jMenuEditRemoveBorder);

		jMenuEdit.add(JFactory.newJSeparator());
		jMenuEdit.add(JFactory.newJSeparator());

		jMenuEditLayout = JFactory.newJMenu(Messages.getString("MENU_ELEMENT_ORDER")); //$NON-NLS-1$
		jMenuEdit.add(jMenuEditLayout);

		// The four ordering items pass 1 (bring forward), 2 (bring to front), 3 (send backward)
		// and 4 (send to back) to LayoutMove; they are given no tooltip text.
		jMenuEditLayoutBringForward = JFactory.newJMenuItem(
				Messages.getString("MENU_COMMAND_BRING_FORWARD"), null, new ActionListener() { //$NON-NLS-1$
					public void actionPerformed(ActionEvent e) {
						LayoutMove(1);
					}
				});
		jMenuEditLayoutBringForward.setIcon(new ImageIcon(getToolkit().getImage(
				UIItems.kMoveFrowatrd)));
		jMenuEditLayout.add(jMenuEditLayoutBringForward);

		jMenuEditLayoutBringToFront = JFactory.newJMenuItem(
				Messages.getString("MENU_COMMAND_BRING_TO_FRONT"), null, new ActionListener() { //$NON-NLS-1$
					public void actionPerformed(ActionEvent e) {
						LayoutMove(2);
					}
				});
		jMenuEditLayoutBringToFront.setIcon(new ImageIcon(getToolkit().getImage(
				UIItems.kMoveFront)));
		jMenuEditLayout.add(jMenuEditLayoutBringToFront);

		jMenuEditLayoutSendBackward = JFactory.newJMenuItem(
				Messages.getString("MENU_COMMAND_SEND_BACKWARDS"), null, new ActionListener() { //$NON-NLS-1$
					public void actionPerformed(ActionEvent e) {
						LayoutMove(3);
					}
				});
		jMenuEditLayoutSendBackward.setIcon(new ImageIcon(getToolkit().getImage(
				UIItems.kMoveBackwards)));
		jMenuEditLayout.add(jMenuEditLayoutSendBackward);

		jMenuEditLayoutSendToBack = JFactory.newJMenuItem(
				Messages.getString("MENU_COMMAND_SEND_TO_BACK"), null, new ActionListener() { //$NON-NLS-1$
					public void actionPerformed(ActionEvent e) {
						LayoutMove(4);
					}
				});
		jMenuEditLayoutSendToBack.setIcon(new ImageIcon(getToolkit().getImage(
				UIItems.kMoveBack)));
		jMenuEditLayout.add(jMenuEditLayoutSendToBack);

		jMenuEditGrid = JFactory.newJMenu(Messages.getString("WindowFrame.GRID")); //$NON-NLS-1$
		jMenuEdit.add(jMenuEditGrid);

		jMenuEditDefineGrid = JFactory.newJMenuItem(
				Messages.getString("WindowFrame.DEFINE_GRID"), Messages.getString("WindowFrame.DEFINE_GRID_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
					public void actionPerformed(ActionEvent e) {
						jMenuEditDefineGridActionPerformed(e);
					}
				}); //$NON-NLS-1$
		jMenuEditGrid.add(jMenuEditDefineGrid);

		// Check-box items; after each toggle, updateMenus sets their selected state from
		// GridDialog's stored values.
		jMenuEditGridShowGrid = JFactory.newJCheckBoxMenuItem(
				Messages.getString("WindowFrame.SHOW_GRID"), Messages.getString("WindowFrame.SHOW_GRID_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
					public void actionPerformed(ActionEvent e) {
						jMenuEditGridShowGridActionPerformed(e);
					}
				}); //$NON-NLS-1$
		jMenuEditGrid.add(jMenuEditGridShowGrid);

		jMenuEditGridSnaptoGrid = JFactory.newJCheckBoxMenuItem(
				Messages.getString("WindowFrame.SNAP_TO_GRID"), Messages.getString("WindowFrame.SNAP_TO_GRID_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
					public void actionPerformed(ActionEvent e) {
						jMenuEditGridSnaptoGridActionPerformed(e);
					}
				}); //$NON-NLS-1$
		jMenuEditGrid.add(jMenuEditGridSnaptoGrid);

		jMenuPersonal = JFactory.newJMenu(Messages.getString("WindowFrame.PERSONALIZE")); //$NON-NLS-1$
		jMenuBar1.add(jMenuPersonal);

		jMenuPersonaliNSERT = JFactory.newJMenu(Messages.getString("WindowFrame.INSERT_OBJECT")); //$NON-NLS-1$
		jMenuPersonal.add(jMenuPersonaliNSERT);

		// Picture, text and graphics insertion are also triggered by the cursor controller's add
		// states when drag-to-add is not available.
		jMenuPersonaliNSERTPicture = JFactory.newJMenuItem(
				Messages.getString("WindowFrame.PICTURE"), Messages.getString("WindowFrame.PICTURE_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
					public void actionPerformed(ActionEvent e) {
						jMenuPersonaliNSERTPictureActionPerformed(e);
					}
				}); //$NON-NLS-1$
		jMenuPersonaliNSERTPicture.setIcon(new ImageIcon(new File(
				UIItems.getResourceDir(), "picture_add.png")
				.getAbsolutePath()));
		jMenuPersonaliNSERT.add(jMenuPersonaliNSERTPicture);

		jMenuPersonaliNSERTText = JFactory.newJMenuItem(
				Messages.getString("WindowFrame.TEXT"), Messages.getString("WindowFrame.TEXT_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
					public void actionPerformed(ActionEvent e) {
						jMenuPersonaliNSERTTextActionPerformed(e);
					}
				}); //$NON-NLS-1$
		jMenuPersonaliNSERTText.setIcon(new ImageIcon(BridevikUtils
				.getResourceFile("caption_add.png").getAbsolutePath()));
		jMenuPersonaliNSERT.add(jMenuPersonaliNSERTText);

		jMenuPersonaliNSERTGraphics = JFactory.newJMenuItem(
				Messages.getString("WindowFrame.GRAPHICS"), Messages.getString("WindowFrame.GRAPHICS_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
					public void actionPerformed(ActionEvent e) {
						jMenuPersonaliNSERTGraphicsActionPerformed(e);
					}
				}); //$NON-NLS-1$
		jMenuPersonaliNSERTGraphics.setIcon(new ImageIcon(new File(
				UIItems.getResourceDir(), "frame_add.png")
				.getAbsolutePath()));
		jMenuPersonaliNSERT.add(jMenuPersonaliNSERTGraphics);

		jMenuPersonalInsertClipArt = JFactory.newJMenuItem(
				Messages.getString("WindowFrame.CLIP_ART"), Messages.getString("WindowFrame.CLIP_ART_TEXT"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jMenuPersonalInsertClipArtActionPerformed(e);
					}
				});

		// Image commands submenu holding Resize to Fill and Resize to Fit Frame; both cast the
		// selected drawable to SyncImage, so they assume an image is selected.
		final JMenu jMenuPersonalImageCommands = JFactory.newJMenu(Messages.getString("WindowFrame.IMAGE_COMMANDS")); //$NON-NLS-1$
		jMenuPersonal.add(jMenuPersonalImageCommands);

		jMenuPersonalResizePictureToFill = JFactory
				.newJMenuItem(
						Messages.getString("WindowFrame.RESIZE"), Messages.getString("WindowFrame.RESIZE_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
							public void actionPerformed(ActionEvent e) {
								jMenuPersonalResizePictureToFillActionPerformed(e);
							}
						}); //$NON-NLS-1$
		jMenuPersonalResizePictureToFill.setIcon(new ImageIcon(new File(
				UIItems.getResourceDir(), "enlarge.png")
				.getAbsolutePath()));
		jMenuPersonalImageCommands.add(jMenuPersonalResizePictureToFill);

		jMenuPersonalResizePictureToFitFrame = JFactory.newJMenuItem(
				Messages.getString("COMMAND_NAME_PICTURE_FIT_FRAME"), //$NON-NLS-1$
				Messages.getString("COMMAND_NAME_PICTURE_FIT_FRAME"), new ActionListener() { //$NON-NLS-1$
					public void actionPerformed(ActionEvent e) {
						ResizeToFitFrameActionPerformed();
					}
				});
		jMenuPersonalResizePictureToFitFrame.setIcon(new ImageIcon(new File(
				UIItems.getResourceDir(), "fitFrame.png")
				.getAbsolutePath()));
		jMenuPersonalImageCommands.add(jMenuPersonalResizePictureToFitFrame);

		final JMenu jMenuPersonalImageEnhancmentCommands = JFactory
				.newJMenu(Messages.getString("MENU_ENHANCEMENT")); //$NON-NLS-1$
		jMenuPersonal.add(jMenuPersonalImageEnhancmentCommands);

		jMenuPersonalEnhancePicture = JFactory.newJMenuItem(
				Messages.getString("COMMAND_NAME_IMAGE_ENHANCE"), Messages.getString("WindowFrame.ENHANCE_IMAGE_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
					public void actionPerformed(ActionEvent e) {
						jMenuPersonalImageEnhancmentActionPerformed(e);
					}
				}); //$NON-NLS-1$
		jMenuPersonalEnhancePicture.setIcon(new ImageIcon(getToolkit().getImage(
				UIItems.kEnhanceImage)));
		jMenuPersonalImageEnhancmentCommands.add(jMenuPersonalEnhancePicture);

		// Enhance All passes true and Remove All passes false to the same handler, which acts on
		// every image in the template rather than on the current selection.
		jMenuPersonalEnhanceAll = JFactory
				.newJMenuItem(
						Messages.getString("COMMAND_NAME_IMAGE_ENHANCE_ALL"), Messages.getString("WindowFrame.ENHANCE_ALL_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
							public void actionPerformed(ActionEvent e) {
								jMenuPersonalImageEnhancmentAllActionPerformed(true);
							}
						}); //$NON-NLS-1$
		jMenuPersonalImageEnhancmentCommands.add(jMenuPersonalEnhanceAll);
		jMenuPersonalEnhanceAll.setEnabled(true);

		jMenuPersonalRemaoveEnhancements = JFactory
				.newJMenuItem(
						Messages.getString("COMMAND_NAME_IMAGE_ENHANCE_REMOVE_ALL"), Messages.getString("WindowFrame.REMOVE_ALL_ENHAMCMENT_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
							public void actionPerformed(ActionEvent e) {
								jMenuPersonalImageEnhancmentAllActionPerformed(false);
							}
						}); //$NON-NLS-1$
		jMenuPersonalImageEnhancmentCommands.add(jMenuPersonalRemaoveEnhancements);
		jMenuPersonalRemaoveEnhancements.setEnabled(true);

		jMenuPersonalChangeMiniMonth = JFactory
				.newJMenuItem(
						Messages.getString("WindowFrame.CHANMGE_THUMBNAIL"), Messages.getString("WindowFrame.CHANMGE_THUMBNAIL_TEXT"), new ActionListener() { //$NON-NLS-1$ //$NON-NLS-2$
							public void actionPerformed(ActionEvent e) {
								jMenuPersonalChangeMiniMonthActionPerformed(e);
							}
						}); //$NON-NLS-1$
		// The item is added only if the drawing pane, its template and that template's calendar
		// all exist at construction time; this test is not repeated later, though updateMenus
		// still enables or disables the item.
		if (getDrawingPane() != null
				&& getDrawingPane().GetTemplate() != null
				&& getDrawingPane().GetTemplate().GetCalendar() != null)
			jMenuPersonal.add(jMenuPersonalChangeMiniMonth);

		// Each toolbar is registered with fControlsPanel under the key that UpdateTools later
		// passes to setActiveControls, wrapped so it is laid out at its natural size.
		MyJToolBar objectPanel = new ObjectToolBar(this);
		fControlsPanel.addControls(1, SwingTools
				.wrapAtNaturalSize(objectPanel), objectPanel);
		MyJToolBar textPanel = new JTextToolBar(this);
		fControlsPanel.addControls(3, SwingTools
				.wrapAtNaturalSize(textPanel), textPanel);
		MyJToolBar imagePanel = new JImagesToolBar(this);
		fControlsPanel.addControls(2, SwingTools
				.wrapAtNaturalSize(imagePanel), imagePanel);
		MyJToolBar multipleSeelctionhPanel = new MultipleSeelctionhToolBar(
				this);
		// Key 100 is the multiple-selection toolbar that UpdateTools shows whenever more than one
		// object is selected.
		fControlsPanel.addControls(100, SwingTools
				.wrapAtNaturalSize(multipleSeelctionhPanel), multipleSeelctionhPanel);
		MyJToolBar miniMonthPanel = new MiniMonthToolBar(this);
		fControlsPanel.addControls(5, SwingTools
				.wrapAtNaturalSize(miniMonthPanel), miniMonthPanel);

		final JPanel p = JFactory.newJPanel();
		p.setLayout(new BorderLayout(0, 0));

		fImageListPanel = new JImageListPanel(new Vector(),UIItems.kAsterisk,true,false,
				1, true, null, true, TransparencyLevel.MEDIUM_TRANSPARENCY);
		fImageListPanel.setAutoRotate(true);
		fImageListPanel.setParentFrame(this);
		fImageListPanel.configureButtons(UIItems.getResourceDir());
		fImageListPanel.setToolbarOrientation(SwingUtilities.VERTICAL);
		// Builds the resources tab panel around the image list; whether the list becomes a tab
		// depends on BaseUI.combineImageAndAssetsTabs.
		tpLeft = buildResourcesPanel(fImageListPanel);
		setLayout(new BorderLayout(0, 0));

		TransparentBackground tb = new TransparentBackground();
		tb.setLayout(new BorderLayout(0, 0));

		JSplitPane sp = JFactory.newJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		sp.setDividerSize(2);
		// A resize weight of 1 gives all extra width to the left component, the editing area, so
		// the assets holder on the right keeps its size when the window grows.
		sp.setResizeWeight(1);
		sp.setDividerSize(0);

		CardUISettings.getInstance().fixDesktop(sp);

		tb.add(sp);
		TransparentBackground sp1 = new TransparentBackground();
		sp1.setLayout(new BorderLayout(0, 0));

		menuBarHolder = new TransparentBackground();
		menuBarHolder.setLayout(new BorderLayout(0, 0));
		menuBarHolder.add(sp1, BorderLayout.CENTER);

		// The editing side of the split is menuBarHolder, whose centre holds sp1 with the top area
		// and the scroll pane.
		sp.setLeftComponent(menuBarHolder);
		TransparentBackground dlAssetsHolder = new TransparentBackground();
		dlAssetsHolder.setLayout(new BorderLayout(0, 0));
		sp.setRightComponent(dlAssetsHolder);
		JPanel topCenter = new TransparentBackground();
		topCenter.setLayout(new BorderLayout(0, 0));

		// When the UI does not support drag-to-add, choosing an add-cursor state runs the matching
		// insert command at once and then resets the cursor, so the add state does not stay active
		// after the item has been inserted.
		CursorController cc = new CursorController(true);
		if (!BaseUI.getInstance().isAllowDrgaAddItemUI()) {
			cc.addActionListner(kAddPictureTypeState, new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					jMenuPersonaliNSERTPictureActionPerformed(null);
					cc
							.resetCursor(500);

				}
			});
			cc
					.addActionListner(kAddTextTypeState, new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							jMenuPersonaliNSERTTextActionPerformed(null);
							cc
									.resetCursor(500);
						}
					});
			cc
					.addActionListner(kAddShapeTypeState, new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							jMenuPersonaliNSERTGraphicsActionPerformed(null);
							cc
									.resetCursor(500);
						}
					});
		}
		getCommonUIContext().registerCursorController(cc);

		PageZoomController pzc = new PageZoomController(8, 1, 32, 1);
		// Maps the zoom value to a drawing scale. Values below 16 scale in steps of one sixteenth,
		// value 16 keeps 1.0, and values above 16 add a quarter per step. Two sentinel values
		// reset the controller and pick a fixed scale.
		pzc.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equalsIgnoreCase("pageZoom")) {
					int value = ((Integer) evt.getNewValue()).intValue();

					double scale = 1d;
					// The sentinel -2000 means actual size (scale 1.0, controller set to 16), and
					// -1000 means half size (scale 0.5, controller set to 8). Setting the
					// controller may fire this listener again with the ordinary value.
					if (value == -2000) {
						scale = 1.0d;
						getCommonUIContext().getPageZoomController()
								.setZoom(16);
					} else if (value == -1000) {
						scale = .5d;
						getCommonUIContext().getPageZoomController()
								.setZoom(8);
					} else {
						// Worked values: 8 gives 8 × 0.0625 = 0.5, 4 gives 0.25, 16 keeps the
						// initial 1.0, and 20 gives 1 + 0.25 × 4 = 2.0.
						if (value < 16) {
							scale = (double) (value) * 0.0625;
						} else if (value > 16) {
							scale = 1d
									+ 0.25
									* (double) (value - 16);
						}
						;
					}
					;
					SetScale(scale);
				}
				;
			}
		});
		getCommonUIContext().registerPageZoomController(pzc);

		NavigationController nc = new NavigationController();
		getCommonUIContext().registerNavigationController(nc);

		// The provider supplies four groups of actions: the order action as the app menu, the file
		// and edit commands, the subclass's special commands, and an empty list of cursor
		// commands.
		mainToolbar = MainToolbar.factoryMethod(getCommonUIContext(),
				new MainToolbarActionProvider() {
					public List<Action> getAppMenuActions() {

						return getAdditionalButtons();

					}

					// Builds new action objects on each call, in this order: undo, redo, save,
					// save as, save as template when allowed, close, and preflight.
					public List<Action> getMenuCommands() {
						List<Action> menuActions = new ArrayList<Action>();
						Action undoAction = new SimpleCommand(
								Messages.getString("WindowFrame.UNDO")) { //$NON-NLS-1$
							@Override
							public void actionPerformed(ActionEvent e) {
								jMenuEditUndoActionPerformed(e);
							}

							// Each action styles its button by casting the current look and feel,
							// so these buttons assume the application's own look and feel is
							// installed when they are prepared.
							@Override
							public void prepareButtonLooks(JButton b) {
								((BrideVikLookAndFeel) UIManager
										.getLookAndFeel()).getUISettings()
										.prepareTransparentTextButton(b);
							}
						};

						menuActions.add(undoAction);

						Action redoAction = new SimpleCommand(
								Messages.getString("WindowFrame.PLAIN_REDO")) { //$NON-NLS-1$
							@Override
							public void actionPerformed(ActionEvent e) {
								jMenuEditRedoActionPerformed(e);
							}

							@Override
							public void prepareButtonLooks(JButton b) {
								((BrideVikLookAndFeel) UIManager
										.getLookAndFeel()).getUISettings()
										.prepareTransparentTextButton(b);
							}
						};

						menuActions.add(redoAction);

						Action saveAction = new SimpleCommand(
								Messages.getString("WindowFrame.SAVE")) { //$NON-NLS-1$
							@Override
							public void actionPerformed(ActionEvent e) {
								jMenuFileSaveActionPerformed(e);
							}

							@Override
							public void prepareButtonLooks(JButton b) {
								((BrideVikLookAndFeel) UIManager
										.getLookAndFeel()).getUISettings()
										.prepareTransparentTextButton(b);
							}
						};
						menuActions.add(saveAction);

						Action saveAsAction = new SimpleCommand(
								Messages.getString("WindowFrame.SAVE_AS")) { //$NON-NLS-1$
							@Override
							public void actionPerformed(ActionEvent e) {
								jMenuFileSaveAsActionPerformed(e);
							}

							@Override
							public void prepareButtonLooks(JButton b) {
								((BrideVikLookAndFeel) UIManager
										.getLookAndFeel()).getUISettings()
										.prepareTransparentTextButton(b);
							}
						};
						menuActions.add(saveAsAction);

						Action saveAsTemplateAction = new SimpleCommand(
								Messages.getString("WindowFrame.SAVE_AS_TEMPLATE")) { //$NON-NLS-1$
							@Override
							public void actionPerformed(ActionEvent e) {
								jMenuFileSaveAsTemplateActionPerformed(e);
							}

							@Override
							public void prepareButtonLooks(JButton b) {
								((BrideVikLookAndFeel) UIManager
										.getLookAndFeel()).getUISettings()
										.prepareTransparentTextButton(b);
							}
						};

						// Same three conditions as the File menu item, so the toolbar and the menu
						// agree on whether templates can be saved.
						if (PrivateLabelManager.supportSaveAsTemplates()
								&& Application.calendarSupported
								&& !InStoreManager.inStoreSystem())
							menuActions.add(saveAsTemplateAction);

						menuActions.add(new SimpleCommand(
								Messages.getString("WindowFrame.CLOSE")) {
							@Override
							public void actionPerformed(ActionEvent e) {
								// Scans menuBarHolder's children and keeps the last SharedMenuBar
								// it finds; if setMenubar was never called with one, the close
								// does nothing.
								SharedMenuBar menuBar = null;
								Component[] c = menuBarHolder.getComponents();
								if (c != null && c.length > 0) {
									for (int i = 0; i < c.length; i++) {
										if (c[i] instanceof SharedMenuBar)
											menuBar = (SharedMenuBar) c[i];
									}
								}
								if (menuBar != null)
									menuBar.performClose();
							}

							@Override
							public void prepareButtonLooks(JButton b) {
								((BrideVikLookAndFeel) UIManager
										.getLookAndFeel()).getUISettings()
										.prepareTransparentTextButton(b);
							}
						});

						// The button label comes from the UI settings rather than Messages;
						// clicking it runs the same preflight as the File menu item.
						Action preflightAction = new SimpleCommand(
								BridevikUtils.getUISettings().getPreflightButtonName()) {
							@Override
							public void actionPerformed(ActionEvent e) {
								DoPreflight(false);
							}

							@Override
							public void prepareButtonLooks(JButton b) {
								((BrideVikLookAndFeel) UIManager
										.getLookAndFeel()).getUISettings()
										.prepareTransparentTextButton(b);
							}
						};
						menuActions.add(preflightAction);

						return menuActions;
					}

					public List<Action> getSpecialCommands() {
						return getProjectSpecificSpecialCommands();
					}

					// No cursor commands are provided, so the main toolbar receives an empty list
					// here.
					public List<Action> getAppCursorCommands() {
						return new ArrayList<Action>();
					}
				});
		topCenter.add(fPageListPanel, BorderLayout.PAGE_START);
		topCenter.add(mainToolbar, BorderLayout.CENTER);

		JPanel topArea = new TransparentBackground();
		topArea.setLayout(new BorderLayout(0, 0));

		topArea.add(toolBarPanel, BorderLayout.SOUTH);
		sp1.add(topArea, BorderLayout.PAGE_START);

		jScrollPane1.getViewport().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// repaint(500) asks for a repaint within 500 ms, which lets Swing merge the many
				// change events a single scroll produces into fewer repaints.
				repaint(500);
			}
		});
		jScrollPane1.setBorder(new EmptyBorder(0, 0, 0, 0));

		sp1.add(jScrollPane1, BorderLayout.CENTER);

		// With combined tabs the whole tab panel goes on top; otherwise the image list is placed
		// on its own and tpLeft is passed separately to placeUIItems.
		JComponent useForTop = BaseUI.getInstance().combineImageAndAssetsTabs() ? tpLeft
				: fImageListPanel;

		BaseUI.getInstance().placeUIItems(topArea, BorderLayout.CENTER, sp1,
				BorderLayout.SOUTH, null, null, dlAssetsHolder, BorderLayout.CENTER,
				useForTop, topCenter, tpLeft);

		add(tb, BorderLayout.CENTER);

		/*
		 * Finally register the overall handlers
		 */
		addComponentListener(new ComponentAdapter() {
			// Exceptions from the handlers are caught and logged so that a failure in one resize
			// or key press does not escape into the AWT event thread.
			public void componentResized(ComponentEvent e) {
				try {
					thisComponentResized(e);
				} catch (Throwable t) {
					Debug.debug(t);
				}
			}
		});
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				try {
					thisKeyPressed(e);
				} catch (Throwable t) {
					Debug.debug(t);
				}

			}
		});
		// Installed on the global keyboard focus manager so that key presses reach thisKeyPressed
		// even when a child component has focus. A true return stops the event from being
		// dispatched further, and thisKeyPressed returns true only when it handled the key.
		keyEventDispatcher = new KeyEventDispatcher() {

					public boolean dispatchKeyEvent(KeyEvent e) {
						try {
							// Only KEY_PRESSED events are examined; typed and released events pass
							// through untouched.
							if (e.getID() != KeyEvent.KEY_PRESSED)
								return false;
							return thisKeyPressed(e);
						} catch (Throwable t) {
							Debug.debug(t);
						}
						return false;
					}
				};
		DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager()
				.addKeyEventDispatcher(keyEventDispatcher);
		// A contextChange event whose new value is 0 triggers a plain save, the same path as File
		// > Save.
		addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equalsIgnoreCase("contextChange")
						&& ((Integer) evt.getNewValue()).intValue() == 0)
					performSave(false);
			}
		});

		// Shortcuts are installed through Porting rather than by setting accelerators directly,
		// and items that were left out of their menus still get a shortcut assigned.
		Porting.getPorting().initJMenuItem(jMenuFileNewCalendar, KeyEvent.VK_N);
		Porting.getPorting().initJMenuItem(jMenuFileOpen, KeyEvent.VK_O);

		Porting.getPorting().initJMenuItem(jMenuFileSave, KeyEvent.VK_S);
		Porting.getPorting().initJMenuItem(jMenuFilePrint, KeyEvent.VK_P);

		Porting.getPorting().initJMenuItem(jMenuEditUndo, KeyEvent.VK_Z);
		Porting.getPorting().initJMenuItem(jMenuEditRedo, KeyEvent.VK_R);
		Porting.getPorting().initJMenuItem(jMenuEditCut, KeyEvent.VK_X);
		Porting.getPorting().initJMenuItem(jMenuEditCopy, KeyEvent.VK_C);
		Porting.getPorting().initJMenuItem(jMenuEditPaste, KeyEvent.VK_V);
		Porting.getPorting().initJMenuItem(jMenuEditDuplicate, KeyEvent.VK_D);

		// Must come after the text toolbar is registered under key 3, because restorePtrefs casts
		// getToolBar(3) to JTextToolBar and loads the saved text defaults into it.
		restorePtrefs();
	}

	/**
	 * Called from the constructor before subclass fields are initialised; the result is added to a
	 * container right away, so it must not be null.
	 */
	protected abstract JPageListPanel newPageListPanel();
	/**
	 * Returns the Edit menu, the two whole-template enhancement items and the grid submenu, with
	 * MenuSeperator markers between groups. These are the same Swing objects used in jMenuBar1, so
	 * adding them to another Swing menu would move them out of their current parent.
	 */
	public List<MenuElement> getToolsMenus(){
		List<MenuElement>toolsMenu=new ArrayList<MenuElement>();
		toolsMenu.add(jMenuEdit);
		toolsMenu.add(new MenuSeperator());
		toolsMenu.add(jMenuPersonalEnhanceAll);
		toolsMenu.add(jMenuPersonalRemaoveEnhancements);
		toolsMenu.add(jMenuEditGrid);
		toolsMenu.add(new MenuSeperator());

		return toolsMenu;
	}

	public abstract List<Action> getProjectSpecificSpecialCommands();

	/**
	 * BorderLayout lays out only the most recently added component at NORTH; an earlier bar stays
	 * a child of menuBarHolder, where the Close action's scan can still find it.
	 */
	public void setMenubar(JMenuBar menuBar) {
		menuBarHolder.add(menuBar, BorderLayout.NORTH);
	}

	public JMenuBar getCurrentMenuBar() {
		return jMenuBar1;
	}

	/**
	 * Resources panel built by buildResourcesPanel in the constructor and passed to
	 * BaseUI.placeUIItems.
	 */
	JComponent tpLeft=null;

	/**
	 * With combined tabs the image list is added as tab 10 and the panel prefers 144 × 144;
	 * otherwise the panel starts without the image list, which the constructor lays out
	 * separately. Both cases share a minimum size of 144 × 144.
	 */
	protected ContentTabs buildResourcesPanel(JImageListPanel imageListPanel){
		ContentTabs tpLeft;
		if (BaseUI.getInstance().combineImageAndAssetsTabs()) {
			tpLeft = new ContentTabs(2,TransparencyLevel.MEDIUM_TRANSPARENCY);
			tpLeft.addTab(10,imageListPanel);
			tpLeft.setPreferredSize(new Dimension(144,144));
		} else {
			tpLeft = new ContentTabs(1,TransparencyLevel.MEDIUM_TRANSPARENCY);
		}
		tpLeft.setMinimumSize(new Dimension(144,144));
		return tpLeft;
	}

	/**
	 * The renderer looks up the page name from fPageListPanel each time it draws, so later renames
	 * show without calling this again; the prototype values and the page list are captured at call
	 * time.
	 */
	public void setNavigationControlerInfo(){
		NavigationController.BasicDisplayRenderer renderer =new NavigationController.BasicDisplayRenderer(){
			public void render(JList list, JLabel display, int index, int step) {
				String s=fPageListPanel.getName(index);
				display.setText(s);
			}
		};
		renderer.setPrototypeValues(fPageListPanel.getPrototypeValues());
		getCommonUIContext().getNavigationController().setRenderer(renderer);
		getCommonUIContext().getNavigationController().setList(fPageListPanel.getPageList());

	}
	/**
	 * Returns the title computed by getWindowTitle rather than the frame's stored title;
	 * SetWindowTitle pushes the same value into the frame.
	 */
	public String getTitle() {
		return getWindowTitle();
	}

	/**
	 * For menu type 2 the New submenu is removed from the File menu. The same bar is returned on
	 * every call, so the removal persists for later calls with other types.
	 */
	public JMenuBar getMenuBar(int menuType) {
		if (menuType == 2) {
			jMenuFile.remove(jMenuFileNew);
			if (jMenuFileExit != null)
				jMenuFile.remove(jMenuFileExit);

		}

		return jMenuBar1;
	}

	/**
	 * Adds rollover feedback: on entry an enabled button shows its border and takes the light
	 * background colour from us, and on exit only the border is hidden again.
	 */
	public static void customize(
			AbstractButton ibutton) {
		MouseAdapter rollOverAdapter = new MouseAdapter() {

			public void mouseEntered(MouseEvent e) {
				AbstractButton button = (AbstractButton) e.getSource();

				if (button.isEnabled()) {
					button.setBorderPainted(true);

					button.setBackground(us.getLightBgColor());
				}
			}

			public void mouseExited(MouseEvent e) {
				AbstractButton button = (AbstractButton) e.getSource();

				if (button.isEnabled()) {
					button.setBorderPainted(false);
				}
			}
		};
		ibutton.addMouseListener(rollOverAdapter);

	}

	/**
	 * Shared setup for toolbar buttons: transparent and non-opaque, no focus ring, 1-pixel
	 * margins, with the rollover behaviour left to Porting.
	 */
	public static void configuteButton(AbstractButton button,
			String toolTiptext, ActionListener action) {
		button.addActionListener(action);
		button.setToolTipText(toolTiptext);
		button.setContentAreaFilled(false);
		button.setOpaque(false);
		button.setMargin(new Insets(1, 1, 1, 1));
		button.setFocusPainted(false);
		Porting.getPorting().setToolbarButtonsRollOver(button);

	}

	/**
	 * Both icon files are dereferenced for their absolute paths, so neither may be null; the
	 * button has no text.
	 */
	public static JToggleButton createToggleButton(String toolTiptext, File icon,
			File disIcon, ActionListener action) {
		JToggleButton button = new JToggleButton();
		button.setIcon(new ImageIcon(icon.getAbsolutePath()));
		button.setText("");
		button.setDisabledIcon(new ImageIcon(disIcon.getAbsolutePath()));

		configuteButton(button, toolTiptext, action);

		return button;
	}

	public static JToggleButton createToggleButton(String toolTiptext, String text,
			ActionListener action) {
		// The two-argument JToggleButton constructor with true creates the button already
		// selected.
		JToggleButton mB = new JToggleButton(text, true);
		configuteButton(mB, toolTiptext, action);
		return mB;
	}

	/**
	 * Read once, when the class is initialised; customize and createTextButton use it for their
	 * colours.
	 */
	protected static PortingUI.UISettings us = Porting.getPortingUI()
			.getUISettings();

	/**
	 * Same as the icon toggle button but as a plain JButton created through JFactory; both files
	 * must be non-null.
	 */
	public static JButton createIconButton(String toolTiptext, File icon,
			File disIcon, ActionListener action) {
		JButton button = JFactory.newJButton();
		button.setIcon(new ImageIcon(icon.getAbsolutePath()));
		button.setDisabledIcon(new ImageIcon(disIcon.getAbsolutePath()));
		button.setText("");

		configuteButton(button, toolTiptext, action);

		return button;
	}

	public static JButton createTextButton(String text, ActionListener action) {
		return createTextButton(text, null, action);
	}

	/**
	 * The button is made non-focusable, so clicking it leaves keyboard focus on the drawing, where
	 * thisKeyPressed needs it; toolTip may be null, as the two-argument overload passes.
	 */
	public static JButton createTextButton(String text, String toolTip,
			ActionListener action) {
		JButton button = JFactory.newJButton(text, null, null,
				toolTip, null, action, new Insets(1, 2, 1, 2));
		Porting.getPorting().setToolbarButtonsBorder(button);
		button.setForeground(us.getDarkColor());
		button.setBorderPainted(true);
		button.setFocusable(false);
		return button;
	}

	/**
	 * Builds a new action on each call. The instance initialiser sets its icon, name and
	 * description, and stores a ButtonAttributes object under the string form of
	 * ButtonAttributes.class so button builders can style it as the place-order button.
	 */
	public Action getOrderAction() {
		Action action = new SimpleCommand() {
			{
				setEnabled(true);
				ImageIcon icon = new ImageIcon(getToolkit().getImage(UIItems.kSendToBrideVik));
				putValue(Action.SMALL_ICON, icon);
				putValue(Action.NAME, PrivateLabelManager.getSendToText());
				putValue(Action.LONG_DESCRIPTION, Messages.getString("WindowFrame.SEND_TO_PRINT")); //$NON-NLS-1$
				putValue(ButtonAttributes.class.toString(),
						new ButtonAttributes() {
							public void prepareButton(JButton button) {
								BridevikUtils.getUISettings().preparePlaceOrderButton(button);
							}
						});
			}

			// Forwards to the send-to-print path and logs any throwable instead of letting it
			// reach the event thread.
			public void actionPerformed(ActionEvent e) {
				try {
					SendToBrideVikButtonActionPerformed(e);
				} catch (Throwable t) {
					Debug.debug(t);
				}
			}

			@Override
			public void prepareButtonLooks(JButton b) {
				((BrideVikLookAndFeel) UIManager.getLookAndFeel()).getUISettings().prepareColorTextButton(b);
			}
		};

		return action;
	}

	/**
	 * Creates a separate button from a fresh order action, taking the long description as tooltip
	 * and setting the icon explicitly from the action's SMALL_ICON.
	 */
	public JButton getOrderButton() {
		Action action = getOrderAction();
		JButton sendToBrideVikButton = createTextButton((String) action
				.getValue(Action.SHORT_DESCRIPTION), (String) action
				.getValue(Action.LONG_DESCRIPTION), action);
		sendToBrideVikButton.setIcon((ImageIcon) action
				.getValue(Action.SMALL_ICON));
		return sendToBrideVikButton;
	}

	/**
	 * Returns an action, not a button; it closes this frame through the application's CloseFrame
	 * and logs any failure.
	 */
	public Action getWindowCloseButton() {
		Action action = new AbstractAction() {
			{
				setEnabled(true);
				putValue(Action.NAME, Messages.getString("WindowFrame.CLOSE")); //$NON-NLS-1$
				putValue(Action.LONG_DESCRIPTION,
						Messages.getString("WindowFrame.CLOSE_TEXT")); //$NON-NLS-1$
			}

			public void actionPerformed(ActionEvent e) {
				try {
					jMenuFileCloseActionPerformed(e);
				} catch (Throwable t) {
					Debug.debug(t);
				}
			}
		};

		return action;
	}

	/**
	 * Used by the main toolbar as its app menu actions: it holds the order action when offline or
	 * online ordering exists, otherwise the list is empty.
	 */
	public java.util.List<Action> getAdditionalButtons() {
		ArrayList<Action> buttons = new ArrayList<Action>();
		if (PrivateLabelManager.hasOfflineOrdering() || PrivateLabelManager.hasOnlineOrdering()) {
			buttons.add(getOrderAction());
		}
		return buttons;
	}

	/**
	 * Look-and-feel codes accepted by ChnegeLookAndFeelActionPerformed. As final fields with
	 * constant initialisers they can serve as switch labels even though they are instance fields.
	 */
	public final int kAlloyLF = 1;
	public final int kMetalLF = 2;
	public final int kWindowsLF = 3;
	public final int kGTKLF = 4;
	public final int kNapkinLF = 5;
	public final int kTonicLF = 6;

	/**
	 * Codes without their own case, including GTK, Napkin and Tonic, fall through to the default
	 * AlloyLookAndFeel. Any failure while installing is logged and the current look and feel is
	 * kept.
	 */
	public void ChnegeLookAndFeelActionPerformed(int type) {

		try {
			LookAndFeel lf = null;
			Object o = null;
			switch (type) {
			case kAlloyLF:
				o = new AlloyLookAndFeel();
				break;
			case kMetalLF:
				o = new MetalLookAndFeel();
				break;
			case kWindowsLF:
				o = new WindowsLookAndFeel();
				break;
			default:
				o = new AlloyLookAndFeel();
			}
			;
			UIManager.setLookAndFeel((LookAndFeel) o);

			// Only this frame's component tree is updated; other open windows keep the old UI
			// delegates until they are updated too.
			SwingUtilities.updateComponentTreeUI(this);

		} catch (Exception e) {
			Debug.debug(e);

		}
	}

	public void JFileChooserActionPerformed() {
		JFileChooser chooser = new JFileChooser();
		chooser.showOpenDialog(this);
	}

	private void processCardTemplates(boolean traderCards) {
		CardTemplateChooserDialog.processCardTemplates(traderCards);
	}

	private void testCardTemplateTransparency() {
		File f = new File("E:/testframes/baby_boy.png");
		Rectangle r = ImageUtils.GetTranparancyBounds(f
				.getAbsoluteFile(), new Dimension(504, 504));
		Debug.debug(f.getName() + " " + r.toString());
	}

	private void NetworkTest() {
	}

	private void LoadCardFromXML() {
	}

	/**
	 * Opens a TestImageLoad window parented to this frame.
	 */
	public void JLoadImageActionPerformed() {
		new TestImageLoad(GetFrame()).setVisible(true);
	}

	/**
	 * Batch export: for every template name and year it opens a hidden calendar frame, writes its
	 * page images through exportTemplateImages into a folder per template, and records each
	 * returned map under the key template_year_dpi, such as "baby.txt_<year>_72". All maps are
	 * saved together into one XML file in the base folder.
	 */
	public void GenerateImageFilesActionPerformed() {
		String[] templates = {"lp-plain.txt", "friends.txt", "patriotic.txt",
				"celebration.txt", "vacation.txt", "baby.txt", "dp-plain.txt",
				"dp-friends.txt", "dp-patriotic.txt", "dp-celebration.txt",
				"dp-vacation.txt", "dp-baby.txt",};
		int[] years = {2005, 2006, 2007, 2008, 2009, 2010, 2011, 2012, 2013, 2014, 2015,
				2016, 2017, 2018, 2019, 2020};
		int dpi[] = {72};
		final File baseFolder = new File("E:\\", "templates_image");
		MySettings prop = MySettings.factoryMethod();

		try {

			// Existing output is deleted first, both the base folder and each template folder, so
			// each run starts from empty folders.
			if (baseFolder.exists()) {
				MyFileSystem fs = new MyFileSystem();
				fs.delete(baseFolder);
			}
			baseFolder.mkdir();

			// The UI is turned off for the whole batch and restored in the finally block, so an
			// error part-way through still brings the UI back.
			Application.setShowUI(false);

			for (int i = 0; i < templates.length; i++) {
				final File catBaseFolder = new File(baseFolder, templates[i]);
				if (catBaseFolder.exists()) {
					MyFileSystem fs = new MyFileSystem();
					fs.delete(catBaseFolder);
				}
				catBaseFolder.mkdir();

				for (int j = 0; j < years.length; j++) {

					for (int k = 0; k < dpi.length; k++) {

						final String templateName = templates[i];
						final int year = years[j];

						NewCalInfo calInfo = new NewCalInfo();
						calInfo.setTemplateName(templateName);
						calInfo.setYear(year);
						calInfo.setYearFile1("Y" + year + ".txt");
						// Type 1 is expected to yield a CalFrame; exportTemplateImages is called
						// on it while it is visible, and it is then hidden and disposed before the
						// next year.
						CalFrame aFrame = (CalFrame) BaseFrame.factoryMethod(
								1, (BaseApplication) BaseApplication
										.getApplication(), calInfo);

						aFrame.setVisible(true);

						Map myMap = aFrame.exportTemplateImages(catBaseFolder,
								dpi[k]);
						prop.put(templateName + "_" + year + "_" + dpi[k],
								myMap);
						aFrame.setVisible(false);
						aFrame.dispose();

					}

				}
			}

			prop.save(new File(baseFolder, "tempate.xml"));

		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Error exporting screen shots");

		} finally {
			Application.setShowUI(true);
			ExporrtUtils.SetSpecialPNGExport(false);
			SwingTools.showMessageDialog(this, "Done exporting");
		}

	}

	/**
	 * Renders the cover and twelve pages of the current calendar to PNG files in a folder named
	 * template_year_dpi and returns a settings map with the name, year, sheet type, folder, dpi
	 * and the per-page entries under "pages". The year comes from Integer.parseInt, so a
	 * non-numeric calendar year throws, and the exception goes to the caller.
	 */
	public Map exportTemplateImages(File baseFolder, int dpi) throws Exception {

		String templateName = getDrawingPane().GetTemplate().GetFileName().getName();
		int year = Integer.parseInt(getDrawingPane().GetCalendar().CalendarYear());

		ExporrtUtils.SetSpecialPNGExport(true);
		// The scale is relative to 72 dpi: 72 gives 1.0, 144 gives 2.0 and 300 gives about 4.17.
		double useSacle = dpi / 72f;
		ExporrtUtils.SetScale(useSacle);

		MySettings prop = MySettings.factoryMethod();
		prop.put("Name", templateName);
		prop.put("Year", year);
		prop.put("SheetType", getDrawingPane().GetTemplate().GetPagesPerSheet() > 1
				? "double"
				: "single");

		// The folder is deleted and recreated, so a re-export for the same template, year and dpi
		// replaces the earlier files.
		File folder = new File(baseFolder, templateName + "_" + year + "_" + dpi);
		MyFileSystem fs = new MyFileSystem();
		fs.delete(folder);
		folder.mkdirs();
		prop.put("Folder", folder.getName());
		prop.put("dpi", dpi);
		MySettings pageList = MySettings.factoryMethod();

		// Index -1 is the cover and 0 to 11 are the pages, written as cover.png and page_1.png to
		// page_12.png.
		for (int i = -1; i < 12; i++) {
			// On sheets with more than one page, index 0 also writes topPage.png through the
			// MonthCanvas-specific getScreenDump, so that case requires the drawing pane to be a
			// MonthCanvas. Its entry also records the image size.
			if (getDrawingPane().GetTemplate().GetPagesPerSheet() > 1
					&& i == 0) {
				MySettings pageInfo = MySettings.factoryMethod();
				ExporrtUtils.setExportMap(pageInfo);

				BufferedImage bi = ((MonthCanvas) getDrawingPane())
						.getScreenDump(i, false, useSacle, false);

				File theFile = new DebugFile(folder,
						"topPage.png");
				System.out.println("Creating page: " + theFile.getAbsolutePath());
				byte[] png = Imaging.writeImageToPNGByteArray(bi);

				new FileIO().writeToFile(png, theFile);

				pageInfo.put("imageSize", new Point(bi.getWidth(), bi.getHeight()));
				pageInfo.put("topPage", theFile.getName());
				pageList.put("topPage", pageInfo);
			}

			MySettings pageInfo = MySettings.factoryMethod();
			// A fresh settings map is handed to ExporrtUtils.setExportMap before each screen dump
			// and is stored under the page name afterwards.
			ExporrtUtils.setExportMap(pageInfo);

			BufferedImage bi = getDrawingPane().getScreenDump(i, false, useSacle);

			String name = i < 0 ? "cover" : "page_" + (i + 1);

			File theFile = new DebugFile(folder, name + ".png");
			System.out.println("Creating page: " + theFile.getAbsolutePath());
			byte[] png = Imaging.writeImageToPNGByteArray(bi);

			new FileIO().writeToFile(png, theFile);

			pageInfo.put(name, theFile.getName());

			pageList.put(name, pageInfo);

		}

		prop.put("pages", pageList);
		// Reached only when every page was written; if an exception escapes first, the special PNG
		// flag stays set until GenerateImageFiles clears it in its finally block.
		ExporrtUtils.SetSpecialPNGExport(false);

		return prop;
	}

	/**
	 * Dispatcher registered with the global focus manager in the constructor; dispose removes it
	 * using this reference.
	 */
	private KeyEventDispatcher keyEventDispatcher;

	/**
	 * Removing the dispatcher matters because the focus manager is shared by the whole
	 * application: without this, it would keep a reference to this frame and keep calling its key
	 * handler after the frame is closed.
	 */
	public void dispose() {
		DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager()
				.removeKeyEventDispatcher(keyEventDispatcher);
		super.dispose();
	}

	/**
	 * NewButtonMouseReleased passes this to jMenuFileNewActionPerformed, so the toolbar's New
	 * opens a project of the same type as this window.
	 */
	public abstract int getFrameType();

	public JScrollPane getScrollPane() {
		return jScrollPane1;
	}

	/**
	 * Copies the computed title onto the frame; getTitle returns the same text without touching
	 * the frame.
	 */
	public void SetWindowTitle() {
		GetFrame().setTitle(getWindowTitle());
	}

	public void jMenuFileCloseActionPerformed(ActionEvent e) {
		fApplication.CloseFrame(this);
	}

	/**
	 * Save goes through performSave(false) and Save As through performSave(true); the
	 * contextChange listener in the constructor and the toolbar save action reach the same path.
	 */
	public void jMenuFileSaveActionPerformed(ActionEvent e) {
		performSave(false);
	}

	public File actualSave(File file) {
		File theFile = fFile == null ? file : fFile;

		return super.actualSave(file);
	}

	/**
	 * Stores page thumbnails for the saved file in the application's table of contents, keyed by
	 * file, product ID and page index. With the page list visible, every listed page's image is
	 * stored; otherwise only page 0 is stored, rendered fresh by getPageTN(0). OpenFromFile reads
	 * these back.
	 */
	public void saveTOC(File file) {
		if (fPageListPanel.isVisible()) {
			for (int i = 0; i < fPageListPanel.ellemntCount(); i++) {
				Application.getToc().setThumbnail(file,
						getDrawingPane().GetTemplate().getProductID().intValue(),
						fPageListPanel.getImage(i), i);
			}
		} else {
			Application.getToc().setThumbnail(file,
					getDrawingPane().GetTemplate().getProductID().intValue(),
					getPageTN(0), 0);
		}
	}

	public void jMenuFileSaveAsActionPerformed(ActionEvent e) {
		performSave(true);
	}

	public void jMenuFileSaveAsTemplateActionPerformed(ActionEvent e) {
		performSaveTemplate();
	}

	public void jMenuFileExportAsCalActionPerformed(ActionEvent e) {
		performExport(true);
	}

	public boolean performExport(boolean saveAs) {
		File file = MyJFileChooser.saveFile(this);
		if (file != null) {
			String name = file.getName();
			// Everything from the last dot onward is dropped before the postfix, so my.cal.v2
			// becomes my.cal followed by a dot and getFilePostfix(). The method returns true even
			// when the chooser is cancelled. fFile is replaced by whatever actualExport returns.
			if (name.indexOf(".") >= 0)
				name = name.substring(0, name.lastIndexOf("."));
			name = name + "." + getFilePostfix();

			file = new DebugFile(file.getParentFile(), name);

			fFile = actualExport(file);

		}
		return true;
	}

	public void jMenuFileImportActionPerformed(Component c) {
		Application.importFile(c);
	}

	/**
	 * The component argument is not used; the chooser is parented to this frame. The work is
	 * queued on the event thread through safeInvokeLater. A cancelled chooser does nothing;
	 * otherwise the application opens the file in a new frame and a window named "Calendar" is
	 * allocated and shown.
	 */
	public void jMenuFileOpenActionPerformed(final Component c) {

		final Component frame = this;
		SwingTools.safeInvokeLater(
				new Runnable() {
					public void run() {
		File file = MyJFileChooser.openFile(frame);
		if (file != null) {
			fApplication.newFrameFromFile(file);
			ApplicationHost host = ApplicationHost.getInstance();
			ApplicationWindow window = host
					.allocateApplicationWindow("Calendar");
			window.display();
		}
					}});
	}

	/**
	 * With no undo history the item shows the plain label and is disabled; otherwise its label
	 * comes from getUndoString and it is enabled only when CanUndo allows it. Redo follows the
	 * same pattern.
	 */
	public void setUndoMenu() {
		if (!hasUndo()) {
			jMenuEditUndo.setLabel(Messages.getString("WindowFrame.PLAIN_UNDO")); //$NON-NLS-1$
			jMenuEditUndo.setEnabled(false);
		} else {
			jMenuEditUndo.setLabel(getUndoString());
			jMenuEditUndo.setEnabled(CanUndo());
		}
		if (!hasRedo()) {
			jMenuEditRedo.setLabel(Messages.getString("WindowFrame.PLAIN_REDO")); //$NON-NLS-1$
			jMenuEditRedo.setEnabled(false);
		} else {
			jMenuEditRedo.setLabel(getRedoString());
			jMenuEditRedo.setEnabled(canRedo());
		}
	}

	/**
	 * Because the old value 0 and the new value 1 differ, firePropertyChange notifies the
	 * listeners on every call.
	 */
	public void PopupClenaup() {

		firePropertyChange("PopupClenaup", 0, 1);
	}

	/**
	 * Picks and refreshes the toolbar for the current selection: the multiple-selection toolbar
	 * when more than one object is selected, key 4 for a mini month that is not a real thumbnail,
	 * otherwise the toolbar keyed by the object's class ID. Key 0 is used when nothing is
	 * selected.
	 */
	public void UpdateTools() {
		if (getDrawingPane().GetCurrentPage().HasSelection()) {
			TemplateObject to = getDrawingPane().GetCurrentPage()
					.GetSelectedTemplateObject();
			MyJToolBar toolBar = fControlsPanel.getToolBar(to
					.GetClassID());
			if (toolBar != null) {
				// The corner value is the frame-corner size as a percentage of the object's
				// shorter side: a 200 × 100 object with corner info 25 gives 25 × 100 / 100 = 25.
				// A zero-width or zero-height object gives 0, which avoids dividing by zero.
				int wh = Math.min(to.GetLocation().width, to.GetLocation().height);
				int cornerVal = wh > 0 ? (to.GetFrameCornerInfo() * 100 / wh) : 0;
				toolBar.updateTools(to, cornerVal);
			}
			;

			// The selection toolbar refreshed above reflects only the primary object; with several
			// objects selected, the key-100 toolbar replaces it and is refreshed with no object.
			if (getDrawingPane().GetCurrentPage()
					.countSelectedTemplateObject() > 1) {
				fControlsPanel.setActiveControls(100);
				MyJToolBar tb = fControlsPanel
						.getToolBar(100);

				tb.updateTools(null, 0);
			} else {

				if (to.GetClassID() == TemplateObject.kMiniMonth
						&& to instanceof TempMiniMonth
						&& !((TempMiniMonth) to).isRealThumbnail()) {
					fControlsPanel.setActiveControls(4);
				} else
					fControlsPanel.setActiveControls(to.GetClassID());
			}
			// Clearing the image list selection lets thisKeyPressed act on the page again, since
			// it ignores keys while that list has a selection.
			fImageListPanel.deselect();
		} else {
			fControlsPanel.setActiveControls(0);
		}
	}

	public void updateToolsTabs() {
	}

	/**
	 * After the base handling, fires "description" with the template's product name so that
	 * listeners showing the product name can update.
	 */
	public void ThingsChanged() {
		super.ThingsChanged();
		firePropertyChange("description", "", getDrawingPane().GetTemplate().GetProductName());
	}

	/**
	 * Refreshes everything that depends on the selection, in this order: closes popups, updates
	 * the undo and redo labels, picks the toolbar, syncs the grid check boxes from GridDialog,
	 * then enables the edit items. A selected day object counts as no selection for the edit
	 * items.
	 */
	public void updateMenus() {
		PopupClenaup();

		setUndoMenu();
		UpdateTools();

		jMenuEditGridShowGrid.setSelected(GridDialog.GetGridState());
		jMenuEditGridSnaptoGrid.setSelected(GridDialog.GetSnapToGrid());

		// The ordering items are set from the top and bottom checks and then set again from the
		// background check, so the background test decides their final state.
		if (getDrawingPane().GetCurrentPage().HasSelection()
				&& getDrawingPane().GetCurrentPage()
						.GetSelectedTemplateObject().GetClassID() != TemplateObject.kDay) {
			jMenuEditCut.setEnabled(true);
			jMenuEditCopy.setEnabled(true);
			jMenuEditDelete.setEnabled(true);
			jMenuEditDuplicate.setEnabled(true);
			jMenuEditLayoutBringForward.setEnabled(!getDrawingPane()
					.GetCurrentPage().SelectionIsTop());
			jMenuEditLayoutBringToFront.setEnabled(!getDrawingPane()
					.GetCurrentPage().SelectionIsTop());
			jMenuEditLayoutSendBackward.setEnabled(!getDrawingPane()
					.GetCurrentPage().SelectionIsBottom());
			jMenuEditLayoutSendToBack.setEnabled(!getDrawingPane()
					.GetCurrentPage().SelectionIsBottom());

			boolean isImage = getDrawingPane().GetCurrentPage()
					.GetSelectedTemplateObject().GetClassID() == TemplateObject.kImage;
			jMenuPersonalResizePictureToFill.setEnabled(isImage);
			jMenuPersonalEnhancePicture.setEnabled(isImage);

			jMenuPersonalChangeMiniMonth
					.setEnabled(getDrawingPane().GetCurrentPage()
							.GetSelectedTemplateObject().GetClassID() == TemplateObject.kMiniMonth);
			boolean isBackgrond=getDrawingPane().GetCurrentPage()
				.GetSelectedTemplateObject().isBackground();
			jMenuEditLayoutBringForward.setEnabled(!isBackgrond);
			jMenuEditLayoutBringToFront.setEnabled(!isBackgrond);
			jMenuEditLayoutSendBackward.setEnabled(!isBackgrond);
			jMenuEditLayoutSendToBack.setEnabled(!isBackgrond);
			jMenuEditRemoveBorder .setEnabled(!isBackgrond);		} else {
			jMenuEditCut.setEnabled(false);
			jMenuEditCopy.setEnabled(false);
			jMenuEditDelete.setEnabled(false);
			jMenuEditDuplicate.setEnabled(false);
			jMenuEditLayoutBringForward.setEnabled(false);
			jMenuEditLayoutBringToFront.setEnabled(false);
			jMenuEditLayoutSendBackward.setEnabled(false);
			jMenuEditLayoutSendToBack.setEnabled(false);
			jMenuPersonalResizePictureToFill.setEnabled(false);
			jMenuPersonalEnhancePicture.setEnabled(false);
			jMenuPersonalChangeMiniMonth.setEnabled(false);
		}

		// Paste depends only on the clipboard, not on the selection, so it can be enabled with
		// nothing selected.
		jMenuEditPaste.setEnabled(GetClipboard().hasContent());
	}

	/**
	 * Creates the project through the application with subtype -1, then allocates a host window
	 * named "Calendar" and displays it; the two-argument overload does the same with an explicit
	 * subtype.
	 */
	public void jMenuFileNewActionPerformed(int type) {
		fApplication.newFrame(GetFrame(), type, -1, false);
		ApplicationHost host = ApplicationHost.getInstance();
		ApplicationWindow window = host
				.allocateApplicationWindow("Calendar");
		window.display();
	}

	public void jMenuFileNewActionPerformed(int type, int subType) {
		fApplication.newFrame(GetFrame(), type, subType, false);
		ApplicationHost host = ApplicationHost.getInstance();
		ApplicationWindow window = host
				.allocateApplicationWindow("Calendar");
		window.display();

	}

	/**
	 * PrinterJob.pageDialog returns the same PageFormat it was given when the user cancels, so a
	 * cancel stores the unchanged format back; ThingsChanged runs in both cases.
	 */
	public void jMenuFilePageSetupActionPerformed(ActionEvent e) {
		PageFormat documentPageFormat = getDrawingPane().GetTemplate().GetPageFormat();
		documentPageFormat = PrinterJob.getPrinterJob().pageDialog(documentPageFormat);
		getDrawingPane().GetTemplate().SetPageFormat(documentPageFormat);
		ThingsChanged();
	}

	/**
	 * Ignored while the drawing pane is printing. Otherwise a license check for the "can_print"
	 * key runs first, and its callback queues doPrint on the event thread.
	 */
	public void jMenuFilePrintActionPerformed(ActionEvent e) {
		if (!BlockAllActions()) {
			SoftwareRegistration.checkForNeededKey(GetFrame(), "can_print", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					SwingTools.safeInvokeLater(new Runnable(){
						public void run(){
							doPrint();
						}
					});
				}
			});

		}
	}

	/**
	 * Printing goes ahead even without a license: the user is told printing is limited, and the
	 * flag is passed on to the print controller, which receives a copy of the print pane made by
	 * makeCopy.
	 */
	private void doPrint() {
		boolean has_license = SoftwareRegistration.silentCanPrint();
		if (!has_license) {
			StringBuffer sb = new StringBuffer();
			sb.append(Messages.getString("UNLICENSED_VERSION")); //$NON-NLS-1$
			sb.append(Messages.getString("PRINTING_LIMITED")); //$NON-NLS-1$
			SwingTools.showMessageDialog(this, sb.toString(),
					Messages.getString("NOTICE"), //$NON-NLS-1$
					JOptionPane.INFORMATION_MESSAGE);

		}
		// On Porting platform 1 with an os.version beginning with one of the listed prefixes, a
		// notice is shown and MacHackPrintController prints through the application's PDF file
		// name; the early return keeps HackPrintController3 from also running.
		if (Porting.getPorting().getPlatform() == 1) {
			String os_version = System.getProperty("os.version");
			if (os_version != null && (os_version.startsWith("10.3.")
					|| os_version.startsWith("10.1.")
					|| os_version.startsWith("10.1."))) {

				String msg = Messages.getString("WindowFrame.REVIEW");
				SwingTools.showMessageDialog(this, msg,
								Messages.getString("WindowFrame.PRINTING"),
								JOptionPane.INFORMATION_MESSAGE);

				new MacHackPrintController(this, this, getPrintHandlerPane()
						.makeCopy(), fApplication.getPDFFileName(), has_license)
						.start();
				return;
			}
		}

		new HackPrintController3(this, this, getPrintHandlerPane()
				.makeCopy(), has_license).start();

	}

	public void jMenuFileExitActionPerformed(ActionEvent e) {
		fApplication.Exit();
	}

	/**
	 * Key handling for the whole application's dispatcher. A key is acted on only when this frame
	 * is active, a page exists with a selection, the pane is not ignoring keys and the image list
	 * has nothing selected. Delete and Backspace delete the selection; any other key goes to the
	 * primary selected drawable, which gets every selected drawable and template object.
	 */
	public boolean thisKeyPressed(KeyEvent e) {
		boolean result = false;
		// The isActive test matters because the dispatcher is global: without it, keys typed in
		// another window would edit this frame's selection.
		if (GetFrame() != null && GetFrame().isActive() && getDrawingPane() != null
				&& getDrawingPane().GetCurrentPage() != null
				&& getDrawingPane().GetCurrentPage().HasSelection()
				&& !getDrawingPane().ignoreKeyboardEvents()
				&& fImageListPanel != null && !fImageListPanel.hasSelection()) {
			if (e.getKeyCode() == KeyEvent.VK_DELETE
					|| e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
				jMenuEditDeleteActionPerformed(null);
				result = true;
			} else {
				result = getDrawingPane().GetCurrentPage()
						.GetSelectedDrawabaleObject().DoKeyPressed(
								getDrawingPane().GetCurrentPage()
										.GetSelectedDrawabaleObjects(),
								getDrawingPane().GetCurrentPage()
										.GetSelectedTemplateObjects(),
								e.getKeyCode());

			}
		}
		// Consuming the event and returning true stop further dispatch, so a handled Delete does
		// not also reach the focused text field or component.
		if (result)
			e.consume();
		return result;
	}

	/**
	 * Cut, Copy and Delete share DoCutCopyDelete with codes 1, 2 and 3, the same codes used by the
	 * Edit menu items and by thisKeyPressed for delete.
	 */
	public void jMenuEditCutActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().DoCutCopyDelete(1);
	}

	public void jMenuEditCopyActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().DoCutCopyDelete(2);
	}

	public void jMenuEditPasteActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().DoPaste();
	}

	public void jMenuEditDeleteActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().DoCutCopyDelete(3);
	}

	public void jMenuEditDuplicateActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().DoDuplicate();

	}
	public void jMenuEditDeleteBorderActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().RemoveBorder();
	}

	public void SetScale(double scale) {
		getDrawingPane().SetScale(scale);
	}

	public int getCursorStateType() {
		return getCommonUIContext().getCursorController().getActiveCursor();
	}

	public void SetDefaultCursor() {
		getCommonUIContext().getCursorController().resetCursor();
	}

	public Cursor getDeafultCursor() {
		return getCommonUIContext().getCursorController().getCursor();
	}

	/**
	 * The direction codes are 1 bring forward, 2 bring to front, 3 send backward and 4 send to
	 * back; OrderChangeButtonActionPerformed and the four LayoutBring methods use the same codes.
	 */
	public void LayoutMove(int direction) {
		getDrawingPane().GetCurrentPage().BringActionPerformed(direction);
	}

	public void jMenuPersonalAboutPersonalCalendarActionPerformed(ActionEvent e) {
		fApplication.ShowSplashScreen(GetFrame(), 2);
	}

	/**
	 * Undo and redo do nothing while printing is in progress or when there is no history.
	 */
	public void jMenuEditUndoActionPerformed(ActionEvent e) {
		if (hasUndo() && !BlockAllActions())
			performUndo();

	}

	public void jMenuEditRedoActionPerformed(ActionEvent e) {
		if (hasRedo() && !BlockAllActions())
			performRedo();
	}

	public void OpenButtonMouseReleased() {
		jMenuFileOpenActionPerformed(null);
	}

	/**
	 * The toolbar entry points pass null events; the Open handler ignores its component argument,
	 * so null is accepted there.
	 */
	public void NewButtonMouseReleased() {
		jMenuFileNewActionPerformed(getFrameType());
	}

	public void SaveButtonMouseReleased() {
		jMenuFileSaveActionPerformed(null);
	}

	public void PrintButtonMouseReleased() {
		jMenuFilePrintActionPerformed(null);
	}


	/**
	 * The insert handlers pass null to the page's add methods, the same calls the
	 * cursor-controller listeners make.
	 */
	public void jMenuPersonaliNSERTPictureActionPerformed(
			ActionEvent e) {
		getDrawingPane().GetCurrentPage().AddImageActionPerformed(null);
	}

	public void jMenuPersonaliNSERTTextActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().AddTextActionPerformed(null);
	}

	public void jMenuPersonaliNSERTGraphicsActionPerformed(
			ActionEvent e) {
		getDrawingPane().GetCurrentPage().AddGraphicActionPerformed(null);
	}

	public void jMenuPersonalInsertClipArtActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().AddClipArtActionPerformed(null);
	}

	public void jMenuEditLayoutBringForwardActionPerformed(
			ActionEvent e) {
		getDrawingPane().GetCurrentPage().BringActionPerformed(1);
	}

	public void jMenuEditLayoutBringToFrontActionPerformed(
			ActionEvent e) {
		getDrawingPane().GetCurrentPage().BringActionPerformed(2);
	}

	public void jMenuEditLayoutSendBackwardActionPerformed(
			ActionEvent e) {
		getDrawingPane().GetCurrentPage()
				.BringActionPerformed(3);
	}

	public void jMenuEditLayoutSendToBackActionPerformed(ActionEvent e) {
		getDrawingPane().GetCurrentPage().BringActionPerformed(4);
	}

	/**
	 * The event source must be a JLineWidthComboBox. With several drawables selected, the primary
	 * one applies the width to the whole list; otherwise only to itself. Any exception, including
	 * a wrong source type, is caught and nothing changes.
	 */
	public void frameWidthActionPerformed(
			ActionEvent e) {
		try {
			int width = ((JLineWidthComboBox) e
					.getSource()).getSelectedWidth();
			;
			if (getDrawingPane().GetCurrentPage()
					.GetSelectedDrawabaleObject() != null) {
				if (getDrawingPane().GetCurrentPage()
							.countSelectedDrawabaleObject() > 1) {
					getDrawingPane().GetCurrentPage()
						.GetSelectedDrawabaleObject()
						.FrameWidthChanmged(width,
								getDrawingPane().GetCurrentPage()
										.GetSelectedDrawabaleObjects());
				}
				else {
					getDrawingPane().GetCurrentPage()
						.GetSelectedDrawabaleObject()
						.FrameWidthChanmged(width);
				}
			}
		} catch (Exception e1) {
		}
	}
	/**
	 * Reacts only to "ColorChange" events, compared case-insensitively, and applies the chosen
	 * colour to the frame of the selection the same way frameWidthActionPerformed applies widths.
	 */
	public void frameColorPropertyChanged(
			PropertyChangeEvent e) {
		if (e.getPropertyName().equalsIgnoreCase("ColorChange"))
			try {
				Color c = ((JColorChooserPopUp) e.getSource())
						.getSelectedColor();
				;
				if (getDrawingPane().GetCurrentPage()
						.GetSelectedDrawabaleObject() != null) {
					if (getDrawingPane().GetCurrentPage()
							.countSelectedDrawabaleObject() > 1) {
						getDrawingPane().GetCurrentPage()
							.GetSelectedDrawabaleObject()
							.FrameColorChanmged(c, getDrawingPane().GetCurrentPage()
									.GetSelectedDrawabaleObjects());
					}
					else {
						getDrawingPane().GetCurrentPage()
							.GetSelectedDrawabaleObject()
							.FrameColorChanmged(c);
					}
				}
			} catch (Exception e1) {
			}
	}

	/**
	 * Shared by the colour-popup overload below; with several drawables selected, the primary one
	 * applies the fill colour to the whole list.
	 */
	public void fillColorPropertyChanged(Color c) {
		try {
			if (getDrawingPane().GetCurrentPage()
					.GetSelectedDrawabaleObject() != null) {
				if (getDrawingPane().GetCurrentPage()
						.countSelectedDrawabaleObject() > 1) {
					getDrawingPane().GetCurrentPage()
						.GetSelectedDrawabaleObject()
						.FillColorChanmged(c, getDrawingPane().GetCurrentPage()
								.GetSelectedDrawabaleObjects());
				}
				else {
					getDrawingPane().GetCurrentPage()
						.GetSelectedDrawabaleObject()
						.FillColorChanmged(c);
				}
			}
		} catch (Exception e) {
		}

	}

	public void fillColorPropertyChanged(
			PropertyChangeEvent e) {
		if (e.getPropertyName().equalsIgnoreCase("ColorChange"))
			try {
				Color c = ((JColorChooserPopUp) e.getSource())
						.getSelectedColor();
				fillColorPropertyChanged(c);
			} catch (Exception e1) {
			}
	}

	/**
	 * Command pending during a slider drag. The pressed handler creates it, the changed handler
	 * feeds it slider values for preview, and the released handler commits it once with doIt and
	 * clears it. The corner, rotation and transparency sliders share this one field.
	 */
	Command tempCommand = null;

	/**
	 * Assumes a drawable is selected when the slider is pressed; the command it returns may be
	 * null, which the other handlers check for.
	 */
	public void CornerSliderPressed(MouseEvent e) {
		tempCommand = getDrawingPane().GetCurrentPage()
				.GetSelectedDrawabaleObject().FrameCornerSliderPressed();
	}

	public void CornerSliderReleased(MouseEvent e) {
		if (tempCommand != null)
			tempCommand.doIt();
		tempCommand = null;
	}

	/**
	 * Values only preview the change through mouseFeedback; nothing is committed until the slider
	 * is released.
	 */
	public void CornerSliderChanged(ChangeEvent e) {
		if (tempCommand != null) {
			tempCommand.mouseFeedback(((MySlider) e.getSource()).getValue());
			repaint();
		}
	}

	public void RotationSliderPressed(MouseEvent e) {
		tempCommand = getDrawingPane().GetCurrentPage()
				.GetSelectedDrawabaleObject().RotationSliderPressed();
	}

	public void RotationSliderReleased(MouseEvent e) {
		if (tempCommand != null)
			tempCommand.doIt();
		tempCommand = null;
	}

	/**
	 * Collects the selected image objects into an array and applies the filter to all of them
	 * through one ImageFilterCommand; with no images selected the command gets an empty array.
	 */
	public void filterButtonActionPerformed(int filterType) {
		List imageList = getDrawingPane().GetCurrentPage()
				.GetSelectedTemplateObjects(TemplateObject.kImage, true);
		TemplateImage[] images = new TemplateImage[imageList.size()];
		for (int i = 0; i < images.length; i++)
			images[i] = (TemplateImage) imageList.get(i);
		ImageFilterCommand command = new ImageFilterCommand(this,
				getDrawingPane(), images, filterType);
		command.doIt();

	}

	/**
	 * Reports the filter of the first selected image, or 1 when no image is selected.
	 */
	public int getFilterType() {
		int result = 1;
		List imageList = getDrawingPane().GetCurrentPage()
				.GetSelectedTemplateObjects(TemplateObject.kImage, true);
		if (imageList != null && imageList.size() > 0) {
			result = ((TemplateImage) imageList.get(0)).getImageFilterType();
		}
		return result;
	}

	/**
	 * Applies or removes red-eye reduction on every selected image through a single
	 * RedEyeReductionCommand.
	 */
	public void redeyeRemovalButtonActionPerformed(boolean remove) {
		List imageList = getDrawingPane().GetCurrentPage()
				.GetSelectedTemplateObjects(TemplateObject.kImage, true);
		TemplateImage[] images = new TemplateImage[imageList.size()];
		for (int i = 0; i < images.length; i++)
			images[i] = (TemplateImage) imageList.get(i);
		RedEyeReductionCommand command = new RedEyeReductionCommand(this,
				getDrawingPane(), images, remove);
		command.doIt();

	}
	/**
	 * Reports the red-eye state of the first selected image only, or false when no image is
	 * selected.
	 */
	public boolean getRedEyeState(){
		boolean result=false;
		List imageList = getDrawingPane().GetCurrentPage()
			.GetSelectedTemplateObjects(TemplateObject.kImage, true);
		if (imageList != null && imageList.size() > 0) {
			result=((TemplateImage) imageList.get(0)).isRedEyeRemoved();
		}
		return result;
	}

	/**
	 * Unlike the filter and red-eye handlers, this selection query passes false as its second
	 * argument; all matching images go into one FlipImageCommand.
	 */
	public void flipImageActionperformed(boolean flip) {
		List imageList = getDrawingPane().GetCurrentPage()
				.GetSelectedTemplateObjects(TemplateObject.kImage, false);
		TemplateImage[] images = new TemplateImage[imageList.size()];
		for (int i = 0; i < images.length; i++)
			images[i] = (TemplateImage) imageList.get(i);
		FlipImageCommand command = new FlipImageCommand(this, getDrawingPane(),
				images);
		command.doIt();

	}

	/**
	 * Adds or removes the drop shadow on every selected image through one DropShadowCommand.
	 */
	public void dropShadownActionPerformed(boolean addDropShadow) {
		List imageList = getDrawingPane().GetCurrentPage()
				.GetSelectedTemplateObjects(TemplateObject.kImage, false);
		TemplateImage[] images = new TemplateImage[imageList.size()];
		for (int i = 0; i < images.length; i++)
			images[i] = (TemplateImage) imageList.get(i);
		DropShadowCommand command = new DropShadowCommand(this,
				getDrawingPane(), images, addDropShadow);
		command.doIt();
	}

	/**
	 * Reports only the first selected image's shadow, so a mixed selection is shown as that
	 * image's state.
	 */
	public boolean hasDropShadow() {
		boolean result = false;
		List imageList = getDrawingPane().GetCurrentPage()
				.GetSelectedTemplateObjects(TemplateObject.kImage, false);
		if (imageList != null && imageList.size() > 0)
			result = ((TemplateImage) imageList.get(0)).hasDropShadow();
		return result;
	}

	/**
	 * Maps a step to a page ordering code: 1 becomes 1 (forward), -1 becomes 3 (backward), any
	 * other positive value such as 5 becomes 2 (to front), and 0 or any other negative value
	 * becomes 4 (to back).
	 */
	public void OrderChangeButtonActionPerformed(int orderChange) {
		int type = 1;
		if (orderChange == 1)
			type = 1;
		else if (orderChange == -1)
			type = 3;
		else if (orderChange > 0)
			type = 2;
		else
			type = 4;

		getDrawingPane().GetCurrentPage().BringActionPerformed(type);
	}

	/**
	 * Builds the old and new rotation for every selected drawable and applies them in one
	 * RotateCommand.
	 */
	public void RotateButtonActionPerformed(int degrees) {
		List sel = getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObjects();
		Drawabale[] drav = new Drawabale[sel.size()];
		TemplateObject[] tov = new TemplateObject[sel.size()];
		double[] oldRotation = new double[tov.length];
		double[] newRotation = new double[tov.length];
		for (int i = 0; i < tov.length; i++) {
			drav[i] = (Drawabale) sel.get(i);
			tov[i] = drav[i].GetTemplateObject();
			oldRotation[i] = tov[i].GetRotationInfo();
			int rotation = degrees;
			// Degrees 0 means reset: the rotation becomes minus the current angle, so a 30-degree
			// object ends at 30 + (-30) = 0. Any other value is added, so 30 plus 90 gives 120
			// degrees.
			if (degrees == 0) {
				int curent = tov[i].GetRotation();
				if (curent != 0)
					rotation = -curent;
			}

			// The sum is in degrees and is converted to radians for the command.
			newRotation[i] = Utils.Degree2Radian(tov[i].GetRotation() + rotation);
		}
		;

		RotateCommand command = new RotateCommand(this, getDrawingPane(), tov,
				drav, oldRotation, newRotation);
		command.doIt();
	}

	/**
	 * Assumes the selected drawable is a SyncImage; the cast throws otherwise.
	 */
	public void ResizeToFitFrameActionPerformed() {
		((SyncImage) getDrawingPane().GetCurrentPage()
				.GetSelectedDrawabaleObject()).ResizeItemToFit();
	}

	/**
	 * A null command from ZoomPressed means no change, so nothing is run.
	 */
	public void ImageZoomChanged(int zoom) {
		Command zoomCommand = getDrawingPane().GetCurrentPage()
				.GetSelectedDrawabaleObject().ZoomPressed(zoom);
		if (zoomCommand != null)
			zoomCommand.doIt();
	}

	/**
	 * Starts the transparency drag and, like the fit-frame handler, assumes the selection is a
	 * SyncImage.
	 */
	public void TranparencySliderPressed(MouseEvent e) {
		tempCommand = ((SyncImage) getDrawingPane().GetCurrentPage()
				.GetSelectedDrawabaleObject()).FadeSliderPressed();
	}

	public void TranparencySliderReleased(MouseEvent e) {
		if (tempCommand != null)
			tempCommand.doIt();
		tempCommand = null;
	}

	public void TranparencySliderChanged(ChangeEvent e) {
		if (tempCommand != null) {
			tempCommand.mouseFeedback(((MySlider) e.getSource()).getValue());
			repaint();
		}
	}

	/**
	 * Alignment is performed by the primary selected drawable, which receives every selected
	 * template and drawable object.
	 */
	public void JustifyMultipleSelectionButtonActionPerformed(int type) {
		Vector tov = getDrawingPane().GetCurrentPage()
				.GetSelectedTemplateObjects();
		Vector drv = getDrawingPane().GetCurrentPage()
				.GetSelectedDrawabaleObjects();
		getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject()
				.JustifyMultiple(type, tov, drv);
	}

	/**
	 * These handlers cast the primary selected drawable to a specific kind (image, text or mini
	 * month) and throw if the selection is of another kind.
	 */
	public void jMenuPersonalLoadPictureActionPerformed(ActionEvent e) {
		((SyncImage) getDrawingPane().GetCurrentPage()
				.GetSelectedDrawabaleObject()).LoadImageActionPerformed(null);
	}

	public void jMenuPersonalResizePictureToFillActionPerformed(
			ActionEvent e) {
		((SyncImage) getDrawingPane().GetCurrentPage()
				.GetSelectedDrawabaleObject()).ResizeItemActionPerformed(null);
	}

	/**
	 * Operates on every image in the template, not just the selection; true adds enhancement and
	 * false removes it, matching the two menu items.
	 */
	public void jMenuPersonalImageEnhancmentAllActionPerformed(boolean state) {
		List imageList = getDrawingPane().GetTemplate()
				.GetAllTemplateImages(true);
		TemplateImage[] images = new TemplateImage[imageList.size()];
		for (int i = 0; i < images.length; i++) {
			images[i] = (TemplateImage) imageList.get(i);
		}
		;
		EnhanceImageCommand command = new EnhanceImageCommand(this,
				getDrawingPane(), images, state);
		command.doIt();
	}

	public void jMenuPersonalImageEnhancmentActionPerformed(
			ActionEvent e) {
		((SyncImage) getDrawingPane().GetCurrentPage()
				.GetSelectedDrawabaleObject()).EnhanceImageActionPerformed(e);
	}

	public void jMenuPersonalFadePictureActionPerformed(ActionEvent e) {
		((SyncImage) getDrawingPane().GetCurrentPage()
				.GetSelectedDrawabaleObject()).FadeItemActionPerformed(null);
	}

	public void jMenuPersonalChangeTextActionPerformed(ActionEvent e) {
		((SyncText) getDrawingPane().GetCurrentPage()
				.GetSelectedDrawabaleObject()).ChangeTextActionPerformed(null);
	}

	public void jMenuPersonalChangeMiniMonthActionPerformed(
			ActionEvent e) {
		((SmallSyncMonth) getDrawingPane().GetCurrentPage()
				.GetSelectedDrawabaleObject())
				.MiniMonthPrefsSettingActionPerformed(null);
	}

	public void jMenuPersonalPreflighttActionPerformed(ActionEvent e) {
		DoPreflight(false);
	}

	/**
	 * The template's default page format is restored before sending, so a format chosen in Page
	 * Setup does not carry over to what is sent for printing.
	 */
	public void jMenuFileSendToPrintActionPerformed(ActionEvent e) {
		if (!BlockAllActions()) {
			getDrawingPane().GetTemplate().RestoreDefaultPageFormat();
			SendToPrint();
		}
	}

	/**
	 * True while the drawing pane is printing; print, send to print, undo and redo check it before
	 * acting.
	 */
	public boolean BlockAllActions() {
		return getDrawingPane().IsPrinting();

	}

	/**
	 * After the grid dialog is shown and disposed, menus are refreshed from GridDialog's stored
	 * state and the frame is repainted so a changed grid is drawn.
	 */
	public void jMenuEditDefineGridActionPerformed(ActionEvent e) {
		GridDialog dialog = new GridDialog(GetFrame());
		dialog.setVisible(true);
		dialog.dispose();
		Utils.brief_pause();
		updateMenus();
		repaint();

	}

	/**
	 * Snap and grid display are toggled from GridDialog's stored values rather than from the check
	 * box state, and updateMenus then sets the check boxes to match.
	 */
	public void jMenuEditGridSnaptoGridActionPerformed(
			ActionEvent e) {
		GridDialog.SetSnapToGrid(!GridDialog.GetSnapToGrid());
		updateMenus();
	}

	public void jMenuEditGridShowGridActionPerformed(ActionEvent e) {
		GridDialog.SetGridState(!GridDialog.GetGridState());
		updateMenus();
		repaint();
	}

	public void jMenuHelpBuyFullVersionNowActionPerformed(
			ActionEvent e) {
		BuyFullVersionNowActionPerformed();
	}

	public void jMenuHelpWebUploadPackageActionPerformed(
			ActionEvent e) {
		HTTPBased(null);
	}

	/**
	 * Order and send-to-print share one path, so ordering is also blocked while printing.
	 */
	public void SendToBrideVikButtonActionPerformed(ActionEvent e) {
		jMenuFileSendToPrintActionPerformed(null);
	}

	public abstract void FastTrackButtonActionPerformed(ActionEvent e);

	public void jMenuFileExportasPDFActionPerformed(ActionEvent e) {
		FileExportasPDF();
	}

	public void jMenuFileExportasJPEGSActionPerformed(
			ActionEvent e) {
		FileExportasJPEG();
	}

	public void jMenuEditColorOptionsActionPerformed(ActionEvent e) {

		ColorManagment dialog = new ColorManagment(GetFrame());
		dialog.setVisible(true);
		dialog.dispose();
		Utils.brief_pause();

	}

	/**
	 * After the page adds the dropped files at the mouse position, the image list is rebuilt from
	 * the template so the new pictures appear in it.
	 */
	public void AddImageListActionPerformed(List file_list, Point mouse) {
		getDrawingPane().GetCurrentPage().AddImageListActionPerformed(
				file_list, mouse);
		updateImagePanel();
	}

	/**
	 * Applies the text panel's font, justification, colour and change type to the current page. A
	 * null source, pane or page makes it return quietly.
	 */
	public void textPanelPropertyChanged(PropertyChangeEvent evt) {
		TextAttributesPanel tp = (TextAttributesPanel) evt.getSource();
		if (tp == null)
			return;
		DrawingPane dp = getDrawingPane();
		if (dp == null)
			return;
		Page p = dp.GetCurrentPage();
		if (p == null)
			return;
		p.changeFontActionPerformed(tp.getTextFont(), tp.getTextJust(),
				tp.getTextColor(), TextAttributesPanel.getChnageType(evt));
	}

	/**
	 * The default text settings come from the text toolbar under key 3, so newly inserted text
	 * picks up whatever that toolbar currently shows.
	 */
	public Font getDefaultFont() {
		TextAttributesPanel tip = ((JTextToolBar) fControlsPanel
				.getToolBar(3)).getTextAttributesPanel();
		return tip.getTextFont();
	}

	public Color getDefaultColor() {
		TextAttributesPanel tip = ((JTextToolBar) fControlsPanel
				.getToolBar(3)).getTextAttributesPanel();
		return tip.getTextColor();
	}

	public int getDefaultJust() {
		TextAttributesPanel tip = ((JTextToolBar) fControlsPanel
				.getToolBar(3)).getTextAttributesPanel();
		return tip.getTextJust();
	}

	/**
	 * Frame colour, fill colour and frame width defaults are also read from the text toolbar's
	 * controls.
	 */
	public Color getDefaultFrameColor() {
		final JTextToolBar ttb = (JTextToolBar) fControlsPanel
				.getToolBar(3);
		return ttb.getFrameColor().getSelectedColor();
	}

	public Color getDefaultFrameFillColor() {
		final JTextToolBar ttb = (JTextToolBar) fControlsPanel
				.getToolBar(3);
		return ttb.getFillColor().getSelectedColor();
	}

	public int getDefaultFrameFillWidth() {
		final JTextToolBar ttb = (JTextToolBar) fControlsPanel
				.getToolBar(3);
		return ttb.getFrameWidth().getSelectedWidth();
	}

	abstract int getVisibalePageIndex();

	/**
	 * Project type given to the constructor and returned by getCType.
	 */
	protected int cType = 0;

	public abstract void aboutToChnagePages();

	/**
	 * Thumbnail caches keyed by page index. thumbnailMap holds current images and is cleared by
	 * updatePagesPanel; oldThumbnailMap keeps the last image rendered for each page, so
	 * getPageThumbnail can show it while a new one is rendered.
	 */
	HashMap<Integer, BufferedImage> oldThumbnailMap = new HashMap<Integer, BufferedImage>();
	HashMap<Integer, BufferedImage> thumbnailMap = new HashMap<Integer, BufferedImage>();
	/**
	 * Page indices with a ThumbnailWorker in flight; getPageThumbnail checks it so that at most
	 * one worker runs per page.
	 */
	ArrayList<Integer> thumbnailCreateRequests = new ArrayList<Integer>();

	/**
	 * When false, registerCommand drops commands entirely: they are neither recorded for undo nor
	 * followed by a thumbnail refresh.
	 */
	boolean registerCommands = true;

	public void stopRregisteringCommands(boolean doStop) {
		registerCommands = !doStop;
	}

	/**
	 * After recording, the current page's thumbnail is refreshed so the page list reflects the
	 * edit.
	 */
	public void registerCommand(CommandUndoRedo theCommand) {
		if (registerCommands) {
			super.registerCommand(theCommand);
			UpdatePageThumbnail(getDrawingPane().GetCurrentPage().GetPageIndex());
		}
	}

	/**
	 * Refreshes the current page's thumbnail after undoing, just as registerCommand does after an
	 * edit.
	 */
	public void performUndo() {
		if (!blockAllActions()) {
			super.performUndo();
			UpdatePageThumbnail(getDrawingPane().GetCurrentPage().GetPageIndex());
		}
	}

	/**
	 * Walks up the parent chain; true if the file or any ancestor equals the images folder. For
	 * example, a picture in a subfolder of the images folder matches at its grandparent, while
	 * reaching the root without a match returns false.
	 */
	private boolean internalImage(File file) {
		if (file == null)
			return false;
		if (file.equals(Environment.getImagesFolder()))
			return true;
		return internalImage(file.getParentFile());
	}

	/**
	 * Fills the image list once, then refills it on every property change the template reports. A
	 * click in the image list clears the page selection, so the two selections do not both stay
	 * active.
	 */
	public void SetupImagePanel() {

		updateImagePanel();
		getDrawingPane().GetTemplate().registerToListen(
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						updateImagePanel();
					}
				});
		fImageListPanel.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equalsIgnoreCase("mouseClicked"))
					getDrawingPane().GetCurrentPage()
							.SelectItem(null);

			}
		});

	}

	public Vector getImagePanelList() {
		return fImageListPanel.getList();
	}

	/**
	 * Clears the image list, loads through the base class, then seeds both thumbnail maps and the
	 * page list from the thumbnails saved with fFile, so the pages show images before any are
	 * rendered again. Map keys are offset by getFirstPageIndex while the page list is indexed from
	 * 0.
	 */
	public File OpenFromFile(File path) {
		fImageListPanel.clearFileList();
		File f = super.OpenFromFile(path);
		for (int i = 0; i < fPageListPanel.ellemntCount(); i++) {
			BufferedImage image = Application.getToc().getThumbnail(
					fFile, i);
			if (image != null) {
				thumbnailMap.put(new Integer(i + getFirstPageIndex()), image);
				oldThumbnailMap.put(new Integer(i + getFirstPageIndex()), image);
				fPageListPanel.setImage(image, i);
			}
		}

		newProdutLoaded();
		return f;
	}
	public void newProdutLoaded(){

	}

	/**
	 * Clears only the current map, so getPageThumbnail keeps returning the old images until each
	 * page's new render arrives.
	 */
	public void updatePagesPanel() {
		thumbnailMap.clear();
		for (int i = 0; i < fPageListPanel.ellemntCount(); i++)
			UpdatePageThumbnail(i);
	}

	public void updateImagePanel() {
		updateImagePanel(getDrawingPane().GetTemplate().GetAllImageFiles(true));

	}

	/**
	 * Appends files to the image list, skipping those inside the images folder and those no longer
	 * on disk.
	 */
	public void initImagePanel(Collection fileList) {

		if (fileList != null) {
			Vector newList = new Vector(5, 5);
			for (Iterator i = fileList.iterator(); i.hasNext();) {
				File f = (File) i.next();
				if (!internalImage(f) && f.exists())
					newList.add(f);
			}
			fImageListPanel.addList(newList);
		}

	}

	/**
	 * Removes entries owned by the Environment from the list passed in, so the caller's list is
	 * changed; then it replaces the image list's active entries with what remains.
	 */
	public void updateImagePanel(List fileList) {

		if (fileList != null) {
			// Walking backwards keeps removals from shifting entries that have not been checked
			// yet.
			for (int i = fileList.size() - 1; i >= 0; i--) {
				File f = (File) fileList.get(i);
				if (Environment.owns(f))
					fileList.remove(f);
			}
			;
			fImageListPanel.resetActiveList();
			fImageListPanel.addActiveList(fileList);
		}

	}

	public abstract void UpdatePageThumbnail(int index);

	/**
	 * Loads the user's saved default font, justification and text colour into the text toolbar;
	 * any failure is logged and the toolbar keeps its current settings.
	 */
	public void restorePtrefs() {
		try {
			UserPrefs presf = Environment.getUserPreferences();
			JTextToolBar ttb = (JTextToolBar) fControlsPanel
					.getToolBar(3);
			TextAttributesPanel tip = ttb.getTextAttributesPanel();

			tip.setup(presf.getDefaultFont(), presf.getDefaultJust(), presf
					.getDefaultTextColor());
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	/**
	 * Writes the text toolbar's current font, justification and colour back to the user
	 * preferences and saves them; failures are logged.
	 */
	public void savePtrefs() {
		try {
			UserPrefs presf = Environment.getUserPreferences();
			JTextToolBar ttb = (JTextToolBar) fControlsPanel
					.getToolBar(3);
			TextAttributesPanel tip = ttb.getTextAttributesPanel();
			presf.setDefaultFont(tip.getTextFont());
			presf.setDefaultJust(tip.getTextJust());
			presf.setDefaultTextColor(tip.getTextColor());
			presf.save();
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	public JImageListPanel getImageListPanel() {
		return fImageListPanel;
	}

	/**
	 * The location is in this frame's coordinates and is converted to the drawing pane's before
	 * the marquee is shown.
	 */
	public Drawabale showMarquee(Object draggedObject,
			Point location) {
		Point loc = SwingUtilities.convertPoint(this, location.x, location.y,
				getDrawingPane());
		return getDrawingPane().showMarquee(draggedObject, loc);
	}

	public void hideMarquee() {
		getDrawingPane().hideMarquee();
	}

	/**
	 * Returns the best image available right away. If the page has no current thumbnail and none
	 * is pending, a worker is started. Until it finishes, callers get the page's last rendered
	 * image, or a blank 212 × 212 page image.
	 */
	public BufferedImage getPageThumbnail(int index) {
		BufferedImage result = thumbnailMap.get(new Integer(index));
		// The pending check keeps repeated paints of the page list from starting a second worker
		// for a page already being rendered.
		if (result == null && !thumbnailCreateRequests.contains(new Integer(index))) {
			ThumbnailWorker worker = new ThumbnailWorker(index);
			worker.execute();
		}
		if (result == null) {
			result = oldThumbnailMap.get(new Integer(index));
			if (result == null)
				result = JPageListPanel
						.getEmptyPageImage(new Dimension(212, 212));
		}

		return result;
	}


	/**
	 * Moves the selection by the given step and wraps around: with 12 pages, moving +1 from index
	 * 11 gives 0, and moving -1 from 0 gives 11.
	 */
	public void movePage( int by ) {
		if( fPageListPanel!= null ){
			int selected = fPageListPanel.getSelected() + by;
			if( selected >= fPageListPanel.getPageCount() ) {
				selected = 0;
			} else if ( selected < 0 ) {
				selected = fPageListPanel.getPageCount()-1;
			}
			fPageListPanel.setSelected( selected );
		}
	}

	/**
	 * Offset between thumbnail map keys and page list positions; it is 0 here, and the worker and
	 * OpenFromFile subtract or add it.
	 */
	public int getFirstPageIndex() {
		return 0;
	}

	/**
	 * Called off the event thread by ThumbnailWorker, and directly by saveTOC for page 0.
	 */
	public abstract BufferedImage getPageTN(int index);

	/**
	 * Renders one page thumbnail in the background and publishes it on the event thread.
	 */
	class ThumbnailWorker extends SwingWorker {
		int pageIndex;
		BufferedImage bi;

		/**
		 * The index is marked pending on the calling thread, before execute, so a second
		 * getPageThumbnail call in the same paint cannot start another worker.
		 */
		ThumbnailWorker(int index) {
			pageIndex = index;
			thumbnailCreateRequests.add(new Integer(pageIndex));
		}

	/**
	 * Runs on a worker thread; if getPageTN throws, bi stays null and done still runs.
	 */
	protected Object doInBackground() throws Exception {
		bi = getPageTN(pageIndex);
			return Boolean.TRUE;
		}

		/**
		 * Runs on the event thread and stores the image in both maps, updates the page list at the
		 * index minus getFirstPageIndex, and clears the pending mark so the page can be rendered
		 * again later.
		 */
		protected void done() {
			thumbnailMap.put(new Integer(pageIndex), bi);
			oldThumbnailMap.put(new Integer(pageIndex), bi);
			fPageListPanel.setImage(bi, pageIndex - getFirstPageIndex());
			thumbnailCreateRequests.remove(new Integer(pageIndex));
		}
	}

	/**
	 * Next and previous buttons make sense only when the page list has more than one element.
	 */
	public boolean showNextPrevButtons() {
		return fPageListPanel.ellemntCount() > 1;
	}

	public int getCType() {
		return cType;
	}
}
