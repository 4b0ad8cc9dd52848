package com.bridevik.photobook.editor.book;

import com.dordefen.shared.image.MemoryManager;
import com.bridevik.framework.uipanel.commands.MouseCommand;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.border.system.MarqueeBorder;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.editor.EditorView;
import com.bridevik.photobook.helper.LayoutHelper;
import com.bridevik.photobook.ui.common.DropShadowPanel;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.swing.glassPanes.GlassPaneManager;
import com.bridevik.swing.glassPanes.PictureGlassPane;
import com.bridevik.swing.glassPanes.PictureHelpGlassPane;
import com.bridevik.swing.glassPanes.PuctureGlasspaneHandler;
import com.bridevik.ui.Defaults;
import com.bridevik.ui.Thumbnailable;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * The panel that holds the logic to display a book pagePanel.
 * 
 * @see EditorView
 */
public class BookView extends DropShadowPanel implements EditorView, MouseMotionListener, MouseListener,
      MouseWheelListener, PuctureGlasspaneHandler {

   // ------------------------------- Statics --------------------------------------------------------------------------

   public static final Color kDefaultSelectionColor = Defaults.getDefaultElementBorderColor();

   public static final int SINGLE_PAGE_VIEW = 0; // single pages
   public static final int SPREAD_PAGE_VIEW = 1; // single spreads
   public static final int SPINE_VIEW = 2; // book spine

   // ------------------------------- Variables ------------------------------------------------------------------------

   private int viewType = SPREAD_PAGE_VIEW;
   private int bookOrientation = 0;
   private float bookWidth; // page width
   private float bookHeight; // page height

   // ------------------------------- Swing Objects --------------------------------------------------------------------

   private Border defaultBorder; // for setting pages on book open etc...
   private Border selectedBorder; // for setting pages on book open etc...

   // ------------------------------- Primary Objects ------------------------------------------------------------------

   protected PageContainer editor; // the book pane

   protected BookViewDisplay viewDisplay; // mode aware viewDisplay
   protected BookViewDisplay spineViewDisplay = null; // mode aware viewDisplay

   // ------------------------------- Dynamic Objects ------------------------------------------------------------------

   private EditorPage currentHandler = null; // the bookPanel with the current element focus

   // ------------------------------------------------------------------------------------------------------------------

   /**
    * Constructor.
    */
   public BookView(PageContainer editor) {
      this.editor = editor;
      init();
   }

   // ------------------------------- Initialisation -------------------------------------------------------------------

   /**
    * Initialises panel.
    * <p/>
    */
   public void init() {
      // Null layout: children are placed by the bounds the view display gives them.
      setLayout(null);
      setOpaque(false);
      viewType = loadViewType(); // sets view type
      switch (viewType) {
         case SINGLE_PAGE_VIEW:
            viewDisplay = new PageBookViewDisplay(this, editor);
            break;
         case SPREAD_PAGE_VIEW:
            viewDisplay = new SpreadBookViewDisplay(this, editor);
            break;
      }
      // The display follows resizes of this panel and property changes on the editors panel;
      // switchViewType removes both registrations before replacing it.
      addComponentListener(viewDisplay);
      editor.getWindow().getUIContext().getEditorsPanel().addPropertyChangeListener(viewDisplay);

      addMouseMotionListener(this);
      addMouseListener(this);
      addMouseWheelListener(this);
      setDropTarget();
      setNavigationType();
   }

   private int loadViewType() {
      UserPrefs prefs = Environment.getUserPreferences();
      // Reading the view type also applies the saved show-bleed preference to the UI context.
      editor.getWindow().getUIContext().setShowBleed(prefs.isShowBleed());
      return prefs.getBookDisplayType();
   }

   /**
    * Switches book viewDisplay between single page, spread and spine.
    * 
    * @param newViewType one of SINGLE_PAGE_VIEW, SPREAD_PAGE_VIEW or SPINE_VIEW
    */
   public void switchViewType(int newViewType) {
      if (newViewType != SINGLE_PAGE_VIEW && newViewType != SPREAD_PAGE_VIEW && newViewType != SPINE_VIEW)
         throw new IllegalArgumentException("Invalid vew setting: " + newViewType);
      if (newViewType != viewType) {
         if (newViewType == SINGLE_PAGE_VIEW || newViewType == SPREAD_PAGE_VIEW) {
            // switch between single and dual modes
            viewType = newViewType;

            // The old display is detached from both listener lists and cleaned up before its
            // replacement exists, so it gets no resize or property events after this point.
            removeComponentListener(viewDisplay);
            editor.getWindow().getUIContext().getEditorsPanel().removePropertyChangeListener(viewDisplay);
            viewDisplay.cleanup(); // remove the old viewDisplay
            detachSpineDisplay();

            // set new viewDisplay
            switch (viewType) {
               case SINGLE_PAGE_VIEW:
                  viewDisplay = new PageBookViewDisplay(this, editor);
                  break;
               case SPREAD_PAGE_VIEW:
                  viewDisplay = new SpreadBookViewDisplay(this, editor);
                  break;
            }
            // The new display is initialised and its transforms set before it is registered, so
            // the first events it receives find it ready.
            viewDisplay.init();
            viewDisplay.adjustPageTransforms();

            // add new viewDisplay
            addComponentListener(viewDisplay);
            editor.getWindow().getUIContext().getEditorsPanel().addPropertyChangeListener(viewDisplay);

            // Rebuilds the visible pages for the current page number under the new display and
            // refreshes the shadow subject.
            showPage(editor.getCurrentPageNumber()); // sets the page and forces resize (for spread pages)

            setNavigationType();

         } else {
            // if not then switch to spine viewDisplay

            detachSpineDisplay();
            spineViewDisplay = new SpineBookViewDisplay(this, editor);

            // In this branch viewType and viewDisplay stay as they were; the spine display is
            // registered as an extra listener next to the current one, and the page children are
            // cleared before it shows its page.
            spineViewDisplay.init();
            spineViewDisplay.adjustPageTransforms();

            // add new viewDisplay
            addComponentListener(spineViewDisplay);
            editor.getWindow().getUIContext().getEditorsPanel().addPropertyChangeListener(spineViewDisplay);

            clearSpread();

            spineViewDisplay.showPage(1005);

            setSubject(getPageImage());
            setOriginalLocation(spineViewDisplay.getVisiblePageBounds().getLocation());
            repaint();
         }
      }
   }

   private void detachSpineDisplay() {
      if (spineViewDisplay != null) {
         removeComponentListener(spineViewDisplay);
         editor.getWindow().getUIContext().getEditorsPanel().removePropertyChangeListener(spineViewDisplay);
         spineViewDisplay.cleanup();
         spineViewDisplay = null;
      }
   }

   /**
    * Forces this component (the editorsPanel) to the top.
    * <p/>
    */
   public void displayView() {
      editor.getWindow().getUIContext().getEditorsPanel().setEditorView(this);
   }

   /**
    * Display the book represented by the supplied bob.
    * <p/>
    * 
    * @param book Bob with details of book to display.
    */
   public void loadBookView(Book book) {
      bookOrientation = book.getType().getOrientation();
      bookWidth = book.getType().getCorrectedWidth();
      bookHeight = book.getType().getCorrectedHeight();
      initSystemBorders(book); // to make sure that we get the correct selection border width
      viewDisplay.adjustDisplay();
   }

   /**
    * Unlike loadBookView this keeps the borders and marquee from the last full load; only
    * orientation and page dimensions are refreshed.
    */
   public void reloadBookView(Book book) {
      bookOrientation = book.getType().getOrientation();
      bookWidth = book.getType().getCorrectedWidth();
      bookHeight = book.getType().getCorrectedHeight();
      viewDisplay.adjustDisplay();
   }

   public void finalizeBookLoad() {
      viewDisplay.adjustDisplay();
      repaint();
   }

   // ------------------------------- Initialisation -------------------------------------------------------------------

   private void setNavigationType() {
      // Single view pages through one page at a time; spread, or any other value, moves two pages,
      // one full spread.
      int step = viewType == SINGLE_PAGE_VIEW ? 1 : 2;
      editor.getWindow().getUIContext().getCommonUIContext().getNavigationController().setStep(step);
   }

   /**
    * Sets the default and selected border. The selected border and marquee thickness depend upon the scale of the
    * book type.
    */
   private void initSystemBorders(Book book) {
      // Pages configured after this get no border until one is set explicitly.
      defaultBorder = null;

      // Regular book types (type 0) keep a 3 px selection border and 5 px marquee. A scale below 1
      // gives 2 and 2, above 1 gives 4 and 8; a scale of exactly 1 keeps the defaults.
      int defaultSelectionThickness = 3;
      int selectionThickness = defaultSelectionThickness;
      int marqueeThickness = 5;

      // non-regular book types adjust thickness to their scale
      if (book.getType().getType() != 0) {
         float scale = book.getType().getScale();
         if (scale < 1.0f) {
            selectionThickness = 2;
            marqueeThickness -= 3;
         } else if (scale > 1.0f) {
            selectionThickness = 4;
            marqueeThickness += 3;
         }
      }
      selectedBorder = BorderFactory.createLineBorder(kDefaultSelectionColor, selectionThickness);

      MarqueeBorder marquee = new MarqueeBorder();
      marquee.setThickness(marqueeThickness);
      editor.getWindow().getUIContext().registerMarquee(marquee);
   }

   /**
    * @return the dimensions of the current view at 100% zoom.
    */
   protected Dimension calcViewRawSize() {
      // revalidate it in case the screen size or resolution just changed
      editor.getWindow().getUIContext().getDesktop().revalidate();

      Dimension size = getSize();
      // adjust Jdesktop size to allow for buffered shadow image.
      int totalW = size.width - 32; // - for the border left and right
      // 16 px is reserved on every side for the shadow, e.g. an 800x600 panel yields 768x568; a
      // panel under 32 px gives a negative size.
      int totalH = size.height - 32; // - for the border top and bottom
      return new Dimension(totalW, totalH);

   }

   /**
    * Configures a book pagePanel for display.
    * <p/>
    * 
    * @param panel A book pagePanel.
    */
   public void configurePageView(EditorPage panel) {
      configurePageView(panel, new Dimension(SizeCalculator.translateToScreen(getBookWidth()), SizeCalculator.translateToScreen(getBookHeight())));
   }

   /**
    * Configures a book pagePanel for display.
    * <p/>
    * 
    * @param panel A book pagePanel.
    */
   public void configurePageView(EditorPage panel, Dimension pageDimension) {
      int pageWidth = pageDimension.width;
      int pageHeight = pageDimension.height;
      panel.setSize(pageWidth, pageHeight);
      panel.setPreferredSize(new Dimension(pageWidth, pageHeight));
      panel.setNonZoomSize(pageWidth, pageHeight);
      panel.setBorder(defaultBorder);
      // The page takes the transform the current display holds at the time of this call.
      panel.setTransform(viewDisplay.getTransform());
      panel.setGrid(editor.getWindow().getUIContext().getGridController().getGrid());
   }

   /**
    * Configures a book pagePanel for display.
    * <p/>
    * 
    * @param panel A book pagePanel.
    */
   protected void configureBookEnds(EditorPage panel) {
      // configurePageView runs first because it sets the default border; the overrides below must
      // come after it.
      configurePageView(panel);
      panel.setBorder(null);
      panel.setBackground(null);
      panel.setDrawOpaque(false);
   }

   /**
    * Configures a book pagePanel for display.
    * <p/>
    * 
    * @param panel A book pagePanel.
    */
   protected void configureCoverReverse(EditorPage panel) {
      configurePageView(panel);
      panel.setBorder(null);
      panel.setOpaque(true);
      panel.setBackground(Color.white);
   }

   /**
    * Scales any objects on a page.
    * <p/>
    * 
    * @param panel An pagePanel from the current book.
    */
   protected void scaleInternalPage(EditorPage panel) {
      BookType bookType = editor.getBook().getType();
      // Only non-regular book types are rescaled. The panel must hold at least one caption, since
      // elementAt(0) throws on an empty vector.
      if (bookType.getType() != 0) {
         Vector captions = panel.getCaptions();
         CaptionText caption = (CaptionText) captions.elementAt(0);

         // scale the font
         Font font = LayoutHelper.scaleFont(caption.getData().getFont(), bookType);
         caption.getData().setFont(font);

         // scale the bounds
         Rectangle scaledBounds = LayoutHelper.scaleBounds(caption.getBounds(), bookType);
         // The scaled bounds are applied to the caption's parent, which is then centred on the
         // page.
         caption.getParent().setBounds(scaledBounds);

         // center the bounds on the page
         int pageWidth = SizeCalculator.translateToScreen(getBookWidth());
         int pageHeight = SizeCalculator.translateToScreen(getBookHeight());
         // Example: a 200x50 caption on a 600x400 page is placed at (200,175).
         Rectangle newBounds = SizeCalculator.centerOn(new Dimension(caption.getWidth(), caption.getHeight()),
               new Rectangle(0, 0, pageWidth, pageHeight));
         caption.getParent().setLocation(newBounds.getLocation());
      }
   }

   /**
    * Scales any objects on a page.
    * <p/>
    * 
    * @param panel An pagePanel from the current book.
    */
   public void scaleInternalPage(EditorPage panel, float scaleX, float scaleY) {
      Vector captions = panel.getCaptions();
      LayoutHelper.scaleCaptionTextObjects(captions, scaleX, scaleY);

      // At least one caption is required here as well; all are scaled but only the first is
      // centred.
      CaptionText caption = (CaptionText) captions.elementAt(0);
      // center the bounds on the page
      int pageWidth = SizeCalculator.translateToScreen(getBookWidth());
      int pageHeight = SizeCalculator.translateToScreen(getBookHeight());
      Rectangle newBounds = SizeCalculator.centerOn(new Dimension(caption.getWidth(), caption.getHeight()), new Rectangle(
            0, 0, pageWidth, pageHeight));
      caption.getParent().setLocation(newBounds.getLocation());
   }

   // ------------------------------- Clearing -------------------------------------------------------------------------

   /**
    * Clears the current pane of any insets.
    */
   public void clearBook() {
      removeAll();
      removeSubject();
      // Width and height are left as they were; only orientation returns to 0.
      bookOrientation = 0;
   }

   /**
    * Clears insets from specified page.
    * <p/>
    * 
    * @param pageNum Number of page to be cleared.
    */
   public void clearPage(int pageNum) {
      EditorPage panel = editor.getPage(pageNum);
      panel.clear();
      repaint();
   }

   /**
    * Clears insets from specified page.
    * <p/>
    * 
    * @param panel Page to be cleared.
    */
   public void clearPage(EditorPage panel) {
      panel.clear();
      repaint();
   }

   /**
    * Clears spread from editor.
    */
   private void clearSpread() {
      removeAll();
      repaint();
   }

   // ------------------------------- Display --------------------------------------------------------------------------

   public void refresh() {
      setSubject(getPageImage());
      setOriginalLocation(viewDisplay.getVisiblePageBounds().getLocation());
      repaint();
   }

   public void showPage(int pageNumber) {
      // Removes every child first so pages from the previous spread do not remain when the display
      // adds the new ones.
      clearSpread();
      viewDisplay.showPage(pageNumber);
      setSubject(getPageImage());
      setOriginalLocation(viewDisplay.getVisiblePageBounds().getLocation());
      repaint();
   }

   /**
    * @return An image representing the current page size.
    */
   protected BufferedImage getPageImage() {
      BufferedImage result = null;
      Dimension d = viewDisplay.getVisiblePageBounds().getSize();
      // Returns null when the visible bounds have no area; the image is RGB without alpha and
      // serves as the shadow subject.
      if (d.width > 0 && d.height > 0)
         result = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
      return result;
   }

   // ------------------------------- Geters & Seters ------------------------------------------------------------------

   public int getViewType() {
      return viewType;
   }

   public void setViewType(int viewType) {
      // Only records the value; switchViewType is what replaces the display and its listeners.
      this.viewType = viewType;
   }

   public float getBookWidth() {
      return bookWidth;
   }

   public float getBookHeight() {
      return bookHeight;
   }

   protected int getBookOrientation() {
      return bookOrientation;
   }

   public Vector getSelectedObjects() {
      return editor.getCurrentPage().getSelectedItems();
   }

   public Border getDefaultBorder() {
      return defaultBorder;
   }

   public Border getSelectedBorder() {
      return selectedBorder;
   }

   // ------------------------------- Helper Methods -------------------------------------------------------------------

   /**
    * This method returns the editorPage that is below the mouse. Note that we are going to have a problem
    * with objects being drawn off the viewing page based on this method. There has to be a better way to do this without
    * having to worry about any updates to swing.
    * 
    * @param mouseLocation the x and y of the mouse.
    * @return an editorPage to receive mouse events
    */
   protected EditorPage getHandler(Point mouseLocation) {
      try {
         if (viewDisplay != null) {
            EditorPage[] pages = viewDisplay.getDisplayedPages();

            // The first page in display order that handles events and contains the point wins;
            // null pages and pages that are not event handlers are skipped.
            for (int i = 0; i < pages.length; i++) {

               if (pages[i] != null && pages[i].isEventHandler()) {
                  Point offset = pages[i].getBounds().getLocation();
                  // Translates the caller's Point in place into this page's coordinates and undoes
                  // it on a miss, so every caller hands in a fresh copy; on a hit the point is
                  // left relative to the returned page.
                  mouseLocation.translate(-offset.x, -offset.y);
                  if (pages[i].mouseInside(mouseLocation))
                     return pages[i];
                  else
                     mouseLocation.translate(offset.x, offset.y);
               }
            }
         }
         return null;
      } catch (Exception e) {
         // Any failure during hit testing is reported as no page under the pointer, so callers
         // treat it like empty space.
         return null;
      }
   }

   /**
    * This method returns the editorPage that is below the mouse. Note that we are going to have a problem
    * with objects being drawn off the viewing page based on this method. There has to be a better way to do this without
    * having to worry about any updates to swing.
    * 
    * @param evt it has the mouse involved in the drag event
    * @return an editorPage to receive drag events
    */
   protected EditorPage getHandler(DropTargetDragEvent evt) {
      return getHandler(new Point(evt.getLocation()));
   }

   /**
    * Translates a drop target drag event, from the bookDisplay, so that is has the forceful illusion that the mouse was
    * generated
    * by the book pagePanel.
    * 
    * @param evt the drop target drag event generated by the bookDisplay
    * @param terget the pagePanel that the event will be faked for
    * @return a DropTargetDragEvent
    */
   protected DropTargetDragEvent getDropTargetDragEvent(DropTargetDragEvent evt, EditorPage terget) {
      Point mousePoint = evt.getLocation();
      Point location = terget.getLocation();
      // Example: a drag at (300,120) over a page located at (250,20) reaches the page as (50,100).
      return new DropTargetDragEvent(evt.getDropTargetContext(), new Point(mousePoint.x - location.x, mousePoint.y
            - location.y), evt.getDropAction(), evt.getSourceActions());
   }

   // ------------------------------------ Helper Panes ----------------------------------------------------------------

   PictureHelpGlassPane helpPane = null;

   public void showHelpGlassPane(java.io.File file) {
      helpPane = new PictureHelpGlassPane(file);
      GlassPaneManager.showGlassPane(editor.getWindow().getWindow(), helpPane);
   }

   public void hideelpGlassPane() {
      GlassPaneManager.hideGlassPane(editor.getWindow().getWindow(), helpPane);
      helpPane = null;
   }

   public JComponent getAsComponent() {
      return this;
   }

   public PictureGlassPane getPictureGlassPane() {
      return glassPane;
   }

   MouseCommand tempDragHandler = null;

   public void registerMouseCommandHandler(MouseCommand handler) {
      tempDragHandler = handler;
   }

   PictureGlassPane glassPane = null;

   public void showPictureGlassPane(BufferedImage[] img, Point[] locs, Dimension size) {
      glassPane = new PictureGlassPane(img, locs, size);
      GlassPaneManager.showGlassPane(editor.getWindow().getWindow(), glassPane);

      Point[] nlocs = new Point[locs.length];
      for (int i = 0; i < locs.length; i++) {
         nlocs[i] = SwingUtilities.convertPoint(this, locs[i].x, locs[i].y, glassPane);
      }
      glassPane.update(nlocs);
   }

   public void showPictureGlassPane(Object o) {
      BufferedImage image = null;
      if (o instanceof java.io.File) {
         editor.getWindow().getUIContext().getBookImagesPanel();

         // files are loaded as 72x72 thumbnails
         image = MemoryManager.getImageLoader().loadImage((java.io.File) o,
               new Dimension(72, 72)); // load thumbnail
         image = BaseImageTransforms.RotateImage(image,
               (o instanceof RotatedFile) ? ((RotatedFile) o).getRotation() : MemoryManager.getImageMetadataCache()
                     .getRotation((java.io.File) o));

      } else if (o instanceof Thumbnailable) {
         image = ((Thumbnailable) o).getThumbnail();
      } else if (o instanceof BufferedImage) {
         image = (BufferedImage) o;
      }

      // Objects that are not a File, Thumbnailable or BufferedImage show no preview.
      if (image != null) {
         BufferedImage[] img = { image };
         Point[] locs = { new Point(0, 0) };
         showPictureGlassPane(img, locs, new Dimension(72, 72));
      }
   }

   public void updatePictureGlassPane(Point[] location) {
      // No-op while no preview pane is shown; hidePictureGlassPane clears the field to get this.
      if (glassPane != null) {
         Point[] nlocation = new Point[location.length];
         for (int i = 0; i < location.length; i++) {
            nlocation[i] = SwingUtilities.convertPoint(this, location[i].x, location[i].y, glassPane);
         }
         glassPane.update(nlocation);
      }
   }

   public void updatePictureGlassPane(Point location) {
      if (glassPane != null)
         glassPane.update(SwingUtilities.convertPoint(this, location.x, location.y, glassPane));
   }

   public void hidePictureGlassPane() {
      GlassPaneManager.hideGlassPane(editor.getWindow().getWindow(), glassPane);
      glassPane = null;
   }

   // ------------------------------------ internal Drag Hooks ---------------------------------------------------------

   /**
    * Our way of handling drag n drop internally. This method should be called from inside the drop site's dragOver
    * method.
    * It's the caller's responsibility to know what kind of dragable objects go in what kind of drop site. So if
    * the user drags something that the picture book pagePanel can't handle, then the drag operation should have been
    * rejected
    * before the user got here.
    * 
    * @param location where the drag currently is.
    * @param obj the thing being dragged.
    */
   public Object internalDragOverStart(Point location, Object obj) {

      Point mousePoint = location;

      updatePictureGlassPane(location);

      EditorPage handler = getHandler(new Point(location));
      // Four-way transition on the drag target: enter a page, leave it, switch pages (exit the
      // old, enter the new) or stay on the same one. Only the stay and switch cases call
      // handleDragOver in the same pass.
      if (currentHandler == null && handler == null) {
         // nothing to do
      } else if (currentHandler == null && handler != null) {

         currentHandler = handler;
         mousePoint = new Point(location.x - currentHandler.getLocation().x, location.y - currentHandler.getLocation().y);
         currentHandler.handleDragEnter(mousePoint, obj);
      } else if (currentHandler != null && handler == null) {
         currentHandler.handleDragExit();
         currentHandler = null;
      } else if (currentHandler != null && handler != null) {
         mousePoint = new Point(location.x - currentHandler.getLocation().x, location.y - currentHandler.getLocation().y);
         if (currentHandler != handler) {
            currentHandler.handleDragExit();
            currentHandler = handler;
            // Recomputed after the switch so the enter and over calls get coordinates relative to
            // the new page, not the one just left.
            mousePoint = new Point(location.x - currentHandler.getLocation().x, location.y - currentHandler.getLocation().y);
            currentHandler.handleDragEnter(mousePoint, obj);
         }
         currentHandler.handleDragOver(mousePoint, obj);
      }

      // The drag target is looked up in page coordinates; with no page under the pointer the
      // result is null.
      return currentHandler == null ? null : currentHandler.findDragTarget(mousePoint);

   }

   public void internalDragOverEnd() {
      if (currentHandler != null)
         currentHandler.handleDragExit();
   }

   // ------------------------------------ External Drop Support -------------------------------------------------------

   // trap dropped objects
   protected void setDropTarget() {
      // Constructing the DropTarget with this component registers it as the component's drop
      // target; only copy actions are accepted.
      new DropTarget(this,DnDConstants.ACTION_COPY,new DropTargetListener(){
         // the handler which is responsible for the current event calls
         private EditorPage activeHandler = null;

         public void dragEnter(DropTargetDragEvent evt){
            // Each new external drag starts with no page; the first dragOver that lands on a page
            // sends it dragEnter.
            activeHandler = null;
            showPictureGlassPane(EditorPage.getDragObject(evt));
         }

         public void dragOver(DropTargetDragEvent evt){
            updatePictureGlassPane(evt.getLocation());

            EditorPage handler = getHandler(new Point(evt.getLocation()));
            if (activeHandler == null && handler == null) {
               // nothing to do
            } else if (activeHandler == null && handler != null) {
               activeHandler = handler;
               // Pages receive drag events translated into their own coordinates; dragExit and
               // drop hand over the original event unchanged.
               activeHandler.dragEnter(getDropTargetDragEvent(evt, activeHandler));
            } else if (activeHandler != null && handler == null) {
               activeHandler.dragExit(evt);
               activeHandler = null;
            } else if (activeHandler != null && handler != null) {
               if (activeHandler != handler) {
                  activeHandler.dragExit(evt);

                  activeHandler = handler;
                  getDropTargetDragEvent(evt, activeHandler);
                  activeHandler.dragEnter(getDropTargetDragEvent(evt, activeHandler));
               }
               activeHandler.dragOver(getDropTargetDragEvent(evt, activeHandler));
            }
         }

         public void dragExit(DropTargetEvent evt){
            if (activeHandler != null)
               activeHandler.dragExit(evt);
            activeHandler = null;
            hidePictureGlassPane();
         }

         public void dropActionChanged(DropTargetDragEvent evt){
            if (activeHandler != null)
               activeHandler.dropActionChanged(getDropTargetDragEvent(evt, activeHandler));
         }

         public void drop(DropTargetDropEvent evt){
            // The drop reaches a page only when the pointer was last over one; the preview pane is
            // hidden either way.
            if (activeHandler != null) {
               activeHandler.drop(evt);
               activeHandler = null;
            }
            hidePictureGlassPane();
         }

      });

   }

   // ------------------------------------ MouseListener & MouseMotionListener -----------------------------------------

   /**
    * This method returns the editorPage that is below the mouse. Note that we are going to have a problem
    * with objects being drawn off the viewing page based on this method. There has to be a better way to do this without
    * having to worry about any updates to swing.
    * 
    * @param e the mouse event
    * @return an editorPage to receive mouse events
    */
   protected EditorPage getHandler(MouseEvent e) {
      return getHandler(new Point(e.getPoint()));
   }

   /**
    * Translates a mouse event, from the bookDisplay, so that is has the forceful illusion that the mouse was generated
    * by the book pagePanel.
    * 
    * @param e the mouse event generated by the bookDisplay
    * @param terget the pagePanel that the event will be faked for
    * @return a MouseEvent
    */
   protected MouseEvent getMouseEvent(MouseEvent e, EditorPage terget) {
      Point mousePoint = e.getPoint();
      Point location = terget.getLocation();
      // Same shift as for drag events, and the page becomes the event source so its own listeners
      // see local coordinates.
      return new MouseEvent(terget, e.getID(), e.getWhen(), e.getModifiers(), mousePoint.x - location.x,
            mousePoint.y - location.y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
   }

   public void updateWindow() {
   }

   public void mouseWheelMoved(MouseWheelEvent e) {
      EditorPage handler = getHandler(e);
      if (handler != null) {
         handler.mouseWheelMoved(e);
      }
   }

   public void mouseClicked(MouseEvent e) {
      EditorPage handler = getHandler(e);
      if (handler!= null) {
         handler.mouseClicked(e);
         // Clearing the handler makes the next mouse move re-enter the page under the pointer.
         currentHandler = null;
         updateWindow();
      }
   }

   public void mouseEntered(MouseEvent e) {
      EditorPage handler = getHandler(e);
      if (handler != null) {
         handler.mouseEntered(getMouseEvent(e, handler));
         // Entering over a page makes it the tracked page, so later drags and releases can reach
         // it.
         currentHandler = handler;
      }
   }

   public void mouseExited(MouseEvent e) {
      EditorPage handler = getHandler(e);
      if (handler != null) {
         handler.mouseExited(getMouseEvent(e, handler));
      }
   }

   public void mousePressed(MouseEvent e) {
      EditorPage handler = getHandler(e);
      if (handler != null) {
         if (currentHandler == null) {
            currentHandler = handler;
            handler.mouseEntered(getMouseEvent(e, handler));
         }
         handler.mousePressed(getMouseEvent(e, handler));
         updateWindow();
      }
   }

   public void mouseReleased(MouseEvent e) {
      // A registered MouseCommand takes every release and drag ahead of the pages; registering
      // null restores page routing.
      if (tempDragHandler != null)
         tempDragHandler.doIt();

      else {
         EditorPage handler = getHandler(e);
         if (handler != null) {
            // The release reaches a page only if it is the page the pointer is currently tracked
            // over.
            if (handler == currentHandler) {
               handler.mouseReleased(getMouseEvent(e, handler));
               updateWindow();
            }
         }
      }
   }

   public void mouseDragged(MouseEvent e) {
      if (tempDragHandler != null)
         tempDragHandler.mouseFeedback(e.getPoint());
      else {
         EditorPage handler = getHandler(e);
         // Drags go only to the page that currently has focus; dragging onto another page or empty
         // space is dropped without changing currentHandler.
         if (currentHandler == handler && handler != null) {
            handler.mouseDragged(getMouseEvent(e, handler));
            updateWindow();
         } else if (currentHandler == null && handler != null) {
         } else if (currentHandler != null && handler == null) {
         } else if (currentHandler == handler || handler == null) {
         } else if (currentHandler != null) {
         }
      }
   }

   public void mouseMoved(MouseEvent e) {
      EditorPage handler = getHandler(e);
      // Pages get no Swing enter or exit events of their own, so crossing from one page to another
      // is turned into exit on the old page followed by enter and move on the new one.
      if (currentHandler == handler && handler != null) {
         handler.mouseMoved(getMouseEvent(e, handler));
      } else if (currentHandler == null && handler != null) {
         currentHandler = handler;
         handler.mouseEntered(getMouseEvent(e, handler));
         handler.mouseMoved(getMouseEvent(e, handler));
      } else if (currentHandler != null && handler == null) {
         currentHandler.mouseExited(getMouseEvent(e, currentHandler));
         currentHandler = null;
      } else if (currentHandler != handler && handler != null && currentHandler != null) {// currentHandler != newHandler
         currentHandler.mouseExited(getMouseEvent(e, currentHandler));
         currentHandler = handler;
         handler.mouseEntered(getMouseEvent(e, handler));
         handler.mouseMoved(getMouseEvent(e, handler));
      }
   }

   // ------------------------------------ Methods Delegated To viewDisplay --------------------------------------------

   public Dimension getActualSize() {
      return viewDisplay.getActualSize();
   }

   public Dimension getViewSize() {
      return viewDisplay.getViewSize();
   }

   public EditorPage[] getDisplayedPages() {
      return viewDisplay.getDisplayedPages();
   }

   public Rectangle getVisiblePageBounds() {
      return viewDisplay.getVisiblePageBounds();
   }
}
