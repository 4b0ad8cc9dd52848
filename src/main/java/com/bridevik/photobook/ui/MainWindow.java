/*
 * Builds and runs the photobook editing window on top of AppFrame. init creates the shared
 * UIContext, the controllers, the command context bound to the inherited undo manager, and the
 * menu factory and tool bar. It then creates the panels and both editors, switches to the book
 * editor mode and lays everything out. Most other methods read fields that stay null until init
 * has run. The menu bar sits inside menuHolder above the top panel: setMenuBar and clearMenuBar
 * change it, and setProject puts it back once a project is set. Undo and redo menu state is
 * refreshed after each registered command and on "selection" changes from the book editor's view.
 */
package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.main.AppFrame;
import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.framework.utils.AutoUpdate;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.command.SimpleCommand;
import com.bridevik.photobook.content.ContentManager;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.editor.PictureEditor;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.menu.MenuFactory;
import com.bridevik.photobook.ui.common.BookNavigationDisplayRenderer;
import com.bridevik.photobook.ui.mode.ModeController;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.photobook.util.UIContext;
import com.bridevik.ui.CommonUIContext;
import com.bridevik.ui.ContentTabs;
import com.bridevik.ui.CursorController;
import com.bridevik.ui.NavigationController;
import com.bridevik.ui.PageZoomController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JMenuBar;
import javax.swing.UIManager;

/**
 * Main application window, extends AppFrame.
 */
public class MainWindow extends AppFrame implements PropertyChangeListener {
  private static final long serialVersionUID = 1L;

  protected CommandContext commandContext = null;

  protected UIContext uiContext = null;

  protected ContentManager contentManager = null;

  protected SizeCalculator sizeCalculator = null;

  protected BookEditor bookEditor = null;

  protected PictureEditor pictureEditor = null;

  protected ModeController modeController = null;

  protected MenuFactory menuFactory = null;

  protected BookToolBar toolBar = null;

  // containment
  private BookProject project = null;

  private Book internalBook = null;

  private TopPanel topPanel = null;

  private EditorsPanel editorsPanel = null;

  private BottomPanel bottomPanel = null;

  
  private ContentPanel contentPanel = null;

  private TransparentBackground menuHolder = null;

  private JMenuBar menuBarHolder = null;

  /**
   * The program's name followed by the given text: "App" with "X" gives "App - X", and a later
   * call with "Y" gives "App - Y". A null or empty prefix leaves the program's name alone, and
   * nothing happens while there is no window.
   */
  public void setWindowTitle( String p_aPrefix ) {
    if( getWindow() != null ) {
      StringBuffer buf = new StringBuffer();

      // The base text comes from getTitle each time, so the prefix replaces any earlier one
      // instead of piling up.
      buf.append( getTitle() );

      if( p_aPrefix != null && p_aPrefix.length() > 0 ) {
        buf.append( " - " );
        buf.append( p_aPrefix );
      }

      getWindow().setTitle( buf.toString() );
    }

  }

  /**
   * Order matters: uiContext is created first because initControllers and initComponents register
   * into it. setScalingBase runs before layoutComponents asks sizeCalculator for component sizes.
   */
  public void init() {
    uiContext = new UIContext( this );
    uiContext.registerCommonUIContext( new CommonUIContext() );
    sizeCalculator = new SizeCalculator();
    sizeCalculator.setScalingBase();

    initControllers();

    ContentManager.getInstance().setDefaultPolicy();

    commandContext = new CommandContext( this );
    // fUndoManager is inherited from AppFrame; registerCommand and clearUndo work on the same
    // instance.
    commandContext.setUndoHandler( fUndoManager );

    menuFactory = new MenuFactory( this );
    toolBar = new BookToolBar( this );

    initComponents();

    // These locals shadow the pictureEditor and bookEditor fields, which init leaves unset; code
    // reaches the editors through uiContext.
    PictureEditor pictureEditor = new PictureEditor( this );
    pictureEditor.init();
    uiContext.registerPictureEditor( pictureEditor );

    BookEditor bookEditor = new BookEditor( this );
    uiContext.registerBookEditor( bookEditor );

    // Routes the book view's property changes to propertyChange, which refreshes undo and redo
    // state when the selection changes.
    bookEditor.getView().addPropertyChangeListener( this );

    modeController = new ModeController( this );
    // The starting mode is named by its fully qualified class name.
    modeController.switchTo( "com.bridevik.photobook.ui.mode.BookEditorMode" );

    layoutComponents();
  }

  /**
   * The cursor, zoom and navigation controllers go into the CommonUIContext registered at the
   * start of init, so this must run after that step.
   */
  private void initControllers() {
    MeasurementUnitsController muc = new MeasurementUnitsController();
    uiContext.registerUnitsController( muc );

    CursorController cc = new CursorController();
    uiContext.getCommonUIContext().registerCursorController( cc );

    PageZoomController pzc = new PageZoomController();
    uiContext.getCommonUIContext().registerPageZoomController( pzc );

    NavigationController nc = new NavigationController();
    BookNavigationDisplayRenderer dr = new BookNavigationDisplayRenderer();
    // The renderer keeps a reference to this window.
    dr.setWindow( this );
    nc.setRenderer( dr );
    uiContext.getCommonUIContext().registerNavigationController( nc );

    uiContext.registerGridController( new GridController( this ) );
  }

  /*
   * main GUI components are created here
   */
  private void initComponents() {
    // Creates the panels and registers them without placing them; layoutComponents places them
    // later. menuHolder must exist before setMenuBar or layoutComponents add to it.
    topPanel = new TopPanel( this );
    editorsPanel = new EditorsPanel( this );
    bottomPanel = new BottomPanel( this );
    contentPanel = new ContentPanel();
    menuHolder = new TransparentBackground();

    uiContext.registerEditorsPanel( editorsPanel );
    uiContext.registerTopPanel( topPanel );
    uiContext.registerBottomPanel( bottomPanel );
  }

  public String getTitle() {
    return UIManager.getDefaults().getString( "APPLICATION_NAME" );
  }

  /**
   * Builds the bar on the Swing event thread and waits for it to finish. If construction throws,
   * the exception is only logged and setResult is never called. The result is cast to BookMenuBar.
   */
  public JMenuBar getMenuBar(final boolean fullMenuSet,final int projectType) {
    final MainWindow window = this;
    SwingRunnable runnable = new SwingRunnable() {
      public void run() {
        try {
          BookMenuBar menuBar = new BookMenuBar( window );
          menuBar.init( fullMenuSet, projectType );
          setResult( menuBar );
        } catch( Exception e ) {
          Debug.debug( e );
        }
      }
    };
    SwingTools.safeInvokeAndWait( runnable );
    Object result = runnable.getResult();
    return (BookMenuBar) result;
  }

  public void setMenuBar( JMenuBar menuBar ) {
    // Removing the current bar first keeps a single bar in menuHolder's NORTH slot.
    clearMenuBar();
    menuBarHolder = menuBar;
    menuHolder.add( menuBar, BorderLayout.NORTH );
  }

  public JMenuBar getCurrentMenuBar() {
    return menuBarHolder;
  }

  public void clearMenuBar() {
    // Removes the bar from the holder but keeps the reference. getCurrentMenuBar still returns it,
    // and setProject can add it back.
    if( menuBarHolder != null ) menuHolder.remove( menuBarHolder );
  }

  /**
   * Nesting: contentPane holds center in CENTER and contentPanel in EAST. center holds menuHolder
   * in NORTH (menu bar above topPanel), the desktop in CENTER and bottomPanel in SOUTH.
   */
  private void layoutComponents() {
    setPreferredSize( sizeCalculator.getComponentSize( "MainWindow" ) );
    setSize( sizeCalculator.getComponentSize( "MainWindow" ) );
    setMinimumSize( sizeCalculator.getMinComponentSize( "MainWindow" ) );
    setOpaque( true );
    setLayout( new BorderLayout() );

    TransparentBackground contentPane = new TransparentBackground( new BorderLayout() );
    add( contentPane, BorderLayout.CENTER );

    TransparentBackground center = new TransparentBackground();

    center.setLayout( new BorderLayout() );
    contentPane.add( center, BorderLayout.CENTER );

    menuHolder.setLayout( new BorderLayout( 0, 0 ) );
    menuHolder.add( topPanel, BorderLayout.CENTER );
    center.add( menuHolder, BorderLayout.NORTH );

    DesktopPanel desktop = new DesktopPanel();

    uiContext.registerDesktop( desktop );

    // editorsPanel is shown through a DesktopScroller inside the desktop, not added to center
    // directly.
    DesktopScroller scroller = new DesktopScroller( editorsPanel );
    desktop.addScroller( scroller );

    center.add( desktop, BorderLayout.CENTER );

    center.add( bottomPanel, BorderLayout.SOUTH );

    // The tabs get a size and are registered with the common context, but this method does not add
    // them to any container.
    Component tabs = new ContentTabs();
    tabs.setPreferredSize( sizeCalculator.getComponentSize( "ContentPanel" ) );

    uiContext.getCommonUIContext().registerContentTabs( (ContentTabs) tabs );

    uiContext.registerContentPanel( contentPanel );
    contentPane.add( contentPanel, BorderLayout.EAST );

    // Lays the window out again after every resize.
    this.addComponentListener( new ComponentAdapter() {
      public void componentResized( ComponentEvent e ) {
        validate();
      }
    } );
  }

  /**
   * Clears the book first and detaches the book editor from the browse list before that list is
   * reset. setProject(null) leaves the menu bar as it is.
   */
  public void clearProject() {
    uiContext.getBookEditor().clearBook();
    topPanel.getBrowseBookPanel().getList().removeListSelectionListener(
      uiContext.getBookEditor() );
    topPanel.getBrowseBookPanel().resetList();
    topPanel.resetBrowser();
    bottomPanel.getImagePanel().resetList();
    setProject( null );
    setInternalBook( null );
  }

  public void UpdateMenus() {
    updateMenus();
  }

  public void SetUndoMenu() {
  }

  public String getFilePostfix() {
    return null;
  }

  public File ActualSave( File f ) {
    return null;
  }

  public File saveFile( Component parent ) {
    return null;
  }

  protected AutoUpdate getAutoUpdate() {
    return null;
  }

  public void registerCommand( SimpleCommand command ) {
    // A copy of the command is recorded. The window is then marked as needing a save, and the undo
    // and redo entries are refreshed.
    fUndoManager.registerCommand( command.copy() );
    markForSave( kNeedSave );
    updateMenus();
  }

  // dispatch to UndoCommand & RedoComand the "updateMenu()" message
  public void updateMenus() {
    commandContext.getUndoCommand().refresh();
    commandContext.getRedoCommand().refresh();
  }

  public void propertyChange( PropertyChangeEvent evt ) {
    // The property name is matched ignoring case; any other property is ignored.
    if( evt.getPropertyName().equalsIgnoreCase( "selection" ) ) {
      updateMenus();
    }
  }

  public void clearUndo() {
    // The undo manager is reset only when present, but commandContext is cleared in either case.
    if( fUndoManager != null ) {
      fUndoManager.reset();
    }
    commandContext.clearUndo();
  }

  public void setUndoMenu() {
  }

  public File actualSave( File file ) {
    return null;
  }

  public File actualExport( File file ) {
    return null;
  }

  public Book getBook() {
    // Needs a project: while project is null, this throws NullPointerException.
    return project.getBook();
  }

  // //////////////////////////////////////////////////////////////
  // START Getters / Setters
  // //////////////////////////////////////////////////////////////
  public BookProject getProject() {
    return project;
  }

  public void setProject( BookProject project ) {
    this.project = project;
    // Closing a book takes the menu bar away (clearMenuBar); a book opened in this window
    // brings it back.
    if( project != null && menuBarHolder != null && menuBarHolder.getParent() == null ) {
      menuHolder.add( menuBarHolder, BorderLayout.NORTH );
      // Revalidating and repainting are needed because a child was added after the holder was
      // shown.
      menuHolder.revalidate();
      menuHolder.repaint();
    }
  }

  public Book getInternalBook() {
    return internalBook;
  }

  public void setInternalBook( Book internalBook ) {
    this.internalBook = internalBook;
  }


  public TopPanel getTopPanel() {
    return topPanel;
  }

  public BottomPanel getBottomPanel() {
    return bottomPanel;
  }

  /**
   * These overrides answer from sizeCalculator each time. Layout managers calling them get these
   * values, not the sizes stored by layoutComponents.
   */
  public Dimension getMinimumSize() {
    return sizeCalculator.getMinComponentSize( "MainWindow" );
  }

  public Dimension getPreferredSize() {
    return sizeCalculator.getComponentSize( "MainWindow" );
  }

  public Dimension getMaximumSize() {
    return sizeCalculator.getMaxComponentSize( "MainWindow" );
  }

  public CommandContext getCommandContext() {
    return commandContext;
  }

  public MenuFactory getMenuFactory() {
    return menuFactory;
  }

  public BookToolBar getToolBar() {
    return toolBar;
  }

  public ModeController getModeController() {
    return modeController;
  }

  public UIContext getUIContext() {
    return uiContext;
  }

  public SizeCalculator getSizeCalculator() {
    return sizeCalculator;
  }
}
