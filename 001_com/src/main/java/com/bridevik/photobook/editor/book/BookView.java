/*
 * Hosts the editor's page panels on a null-layout panel and routes mouse and drag-and-drop input
 * to whichever displayed page lies under the pointer. A BookViewDisplay strategy decides which
 * panels are shown and where, and it listens for resizes of this panel; the strategy is chosen
 * from the stored user preference and can be swapped through switchViewType. loadBookView must run
 * before finalizeBookLoad: it records the book's size and orientation, builds the selection and
 * marquee borders, and initializes the display, after which grids are applied. Mouse and drag
 * events arrive in this panel's coordinates and are re-created relative to the target page before
 * being forwarded, with enter and exit calls synthesized as the pointer crosses pages.
 */
package com.bridevik.photobook.editor.book;

import com.dordefen.shared.swing.safe.SafeJPanel;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.uipanel.Grid;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.border.system.MarqueeBorder;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.photobook.util.UIContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ListModel;
import javax.swing.border.Border;

public class BookView extends SafeJPanel implements
        MouseMotionListener, MouseListener {

    /**
     * Desktop fill color from the private-label color table, also reused as the background of
     * book-end panels.
     */
    private Color color = (Color)PrivateLabelManager.getPreferedColors().get("desktop");
    /**
     * Color of the line border returned by getSelectedBorder.
     */
    public static final Color kDefaultSelectionColor = new Color(0, 250, 154);
	public static final int SINGLE_PAGE_VIEW = 0;
	public static final int SPREAD_PAGE_VIEW = 1;
    /**
     * Overwritten in init from user preferences, so this initial value matters only until
     * construction finishes.
     */
    private int viewType = SPREAD_PAGE_VIEW;
    /**
     * Orientation code copied from the book type by loadBookView and read by the display's size
     * calculation; clearBook resets it to 0.
     */
    private int bookOrientation = 0;
    private float bookWidth;
    private float bookHeight;
    private Border defaultBorder;
    private Border selectedBorder;
    private BookEditor editor;
    private BookViewDisplay viewDisplay;

    public BookView(BookEditor editor) {
        this.editor = editor;
        init();
    }

    /**
     * The layout is null because the display objects position every page panel with setLocation.
     * The display is registered as a component listener, so resizing this panel makes it lay out
     * the pages again.
     */
    public void init() {
        setLayout(null);
        setBackground(color);
        viewType = loadViewType();
        switch (viewType) {
            case SINGLE_PAGE_VIEW:
                viewDisplay = new PageBookViewDisplay(this, editor);
                break;
            case SPREAD_PAGE_VIEW:
                viewDisplay = new SpreadBookViewDisplay(this, editor);
                break;
        }
        addComponentListener(viewDisplay);
        addMouseMotionListener(this);
        addMouseListener(this);
        setDropTarget();
    }

    private int loadViewType() {
        UserPrefs prefs = Environment.getUserPreferences();
        return prefs.getBookDisplayType();
    }

    /**
     * Rejects any value other than the two view constants, and a request for the current view does
     * nothing. The order matters. The old display stops listening and is cleaned up, which nulls
     * its references so it cannot be reused. The new display computes its sizes and transform in
     * init before adjustPageTransforms pushes that transform to every panel, and only then is it
     * registered for resizes. showPage then clears this panel and lets the new display add the
     * panels for the editor's current page.
     */
    public void switchViewType(int newViewType) {
        if ((newViewType != SINGLE_PAGE_VIEW) && (newViewType != SPREAD_PAGE_VIEW)) {
            throw new IllegalArgumentException("Invalid vew setting: " +
                    newViewType);
        }
        if (newViewType == viewType) {
            return;
        }
        viewType = newViewType;
        removeComponentListener(viewDisplay);
        viewDisplay.cleanup();
        switch (viewType) {
            case SINGLE_PAGE_VIEW:
                viewDisplay = new PageBookViewDisplay(this, editor);
                break;
            case SPREAD_PAGE_VIEW:
                viewDisplay = new SpreadBookViewDisplay(this, editor);
                break;
        }
        viewDisplay.init();
        viewDisplay.adjustPageTransforms();
        addComponentListener(viewDisplay);
        int userCurrentPage = editor.getCurrentPageNumber();
        showPage(userCurrentPage);
        // The navigation bar is optional; when present it is told the new view constant.
        if (UIContext.getInstance().getBookNavigationBar() != null) {
            UIContext.getInstance().getBookNavigationBar().setView(viewType);
        }
    }

    /**
     * Puts this panel in the center of the main window's content pane; validate runs the layout so
     * the view gets a real size.
     */
    void displayView() {
        UIContext.getInstance().getMainWindow().getContentPane().
                add(this, BorderLayout.CENTER);
        UIContext.getInstance().getMainWindow().getContentPane().validate();
    }

    /**
     * Width and height must be stored before viewDisplay.init, because the display derives its
     * panel size and transform from getBookWidth and getBookHeight.
     */
    public void loadBookView(Book book) {
        bookOrientation = book.getType().getOrientation();
        bookWidth = book.getType().getCorrectedWidth();
        bookHeight = book.getType().getCorrectedHeight();
        initSystemBorders(book);
        viewDisplay.init();
    }

    /**
     * Second step of loading: applies the stored grid preferences to all pages and repaints.
     */
    public void finalizeBookLoad() {
        setGrids();
        repaint();
    }

    /**
     * Builds the selection border and a marquee border, and registers the marquee with UIContext.
     * The default border is left null, so panels given getDefaultBorder carry no border. For a
     * book type code other than 0, thickness follows the scale: below 1 gives selection 2 and
     * marquee 2, above 1 gives 4 and 8, and exactly 1 keeps 3 and 5.
     */
    private void initSystemBorders(Book book) {
        defaultBorder = null;
        int defaultSelectionThickness = 3;
        int selectionThickness = defaultSelectionThickness;
        int marqueeThickness = 5;
        // scaled book types get thinner or thicker borders
        if (book.getType().getType() != 0) {
            float scale = book.getType().getScale();
            if (scale < 1) {
                selectionThickness = defaultSelectionThickness - 1;
                marqueeThickness -= 3;
            }
            else if (scale > 1) {
                selectionThickness = defaultSelectionThickness + 1;
                marqueeThickness += 3;
            }
        }
        selectedBorder = BorderFactory.createLineBorder(kDefaultSelectionColor,
                selectionThickness);
        MarqueeBorder marquee = new MarqueeBorder();
        marquee.setThickness(marqueeThickness);
        UIContext.getInstance().registerMarquee(marquee);
    }

    /**
     * Returns the parent's inner area less a fixed 64-pixel margin in each direction; an 800x600
     * parent with no insets gives 736x536. A parent smaller than the margin yields negative sizes,
     * which are returned as they are.
     */
    protected Dimension calcViewRawSize(Container parent) {
        Insets insets = parent.getInsets();
        Dimension size = parent.getSize();
        Debug.debug("******* Editor size: " + size);
        // leave a fixed margin around the page area
        int totalW = size.width - (insets.left + insets.right) - 64;
        int totalH = size.height - (insets.top + insets.bottom) - 64;
        return new Dimension(totalW, totalH);
    }

    /**
     * Sizes a page panel to the book's dimensions converted to screen units and records that as
     * its non-zoom size. It also gives the panel the display's current transform, so the display's
     * init must already have run. Grids are reapplied to all pages on each call.
     */
    protected void configurePageView(PageEditPanel panel) {
        int pageWidth = SizeCalculator.getInstance().
                translateToScreen(getBookWidth());
        int pageHeight = SizeCalculator.getInstance().
                translateToScreen(getBookHeight());
        panel.setSize(pageWidth, pageHeight);
        panel.setPreferredSize(new Dimension(pageWidth, pageHeight));
        panel.setNonZoomSize(pageWidth, pageHeight);
        panel.setBorder(defaultBorder);
        panel.setTransform(viewDisplay.getTransform());
        setGrids();
    }

    /**
     * Book-end filler panels get page geometry but no border and the desktop color, so they blend
     * into the background.
     */
    protected void configureBookEnds(PageEditPanel panel) {
        configurePageView(panel);
        panel.setBorder(null);
        panel.setBackground(color);
    }
    
    /**
     * Same geometry as a page, borderless, with a light gray fill.
     */
    protected void configureCoverReverse(PageEditPanel panel) {
    	configurePageView(panel);
        panel.setBorder(null);
        panel.setBackground(new Color(230, 230, 230));
    }

    /**
     * Acts only for book type codes other than 0. It multiplies the first caption's font size by
     * the book scale, so 12pt at scale 1.5 becomes 18pt. It then recenters the caption's parent
     * within the page rectangle, using the caption's width and height. The panel must have at
     * least one caption, since elementAt(0) throws on an empty Vector.
     */
    protected void adjustInternalPage(PageEditPanel panel) {
        if (editor.getBook().getType().getType() != 0) {
            float scale = editor.getBook().getType().getScale();
            Vector captions = panel.getCaptions();
            CaptionText caption = (CaptionText)captions.elementAt(0);
            float newFontSize = caption.getData().getFont().getSize() * scale;
            Font font = caption.getData().getFont().deriveFont(newFontSize);
            caption.getData().setFont(font);
            int pageWidth = SizeCalculator.getInstance().
                    translateToScreen(getBookWidth());
            int pageHeight = SizeCalculator.getInstance().
                    translateToScreen(getBookHeight());
            Rectangle newBounds = SizeCalculator.getInstance().
                    centerOn(new Dimension(caption.getWidth(), caption.getHeight()),
                    new Rectangle(0, 0, pageWidth, pageHeight));
            caption.getParent().setLocation(newBounds.getLocation());
        }
    }

    /**
     * Removes every panel from this view and resets the orientation; the stored width and height
     * are kept.
     */
    public void clearBook() {
        removeAll();
        bookOrientation = 0;
    }

    /**
     * Clears the editor's panel for that page number and repaints.
     */
    public void clearPage(int pageNum) {
        PageEditPanel panel = editor.getPage(pageNum);
        panel.clear();
        repaint();
    }

    public void clearPage(PageEditPanel panel) {
        panel.clear();
        repaint();
    }

    /**
     * Removes all panels so a display's showPage can add only the ones it wants.
     */
    private void clearSpread() {
        removeAll();
        repaint();
    }

    /**
     * Every page change rebuilds the children: all panels are removed before the display adds and
     * positions the panels for pageNumber.
     */
    public void showPage(int pageNumber) {
        clearSpread();
        viewDisplay.showPage(pageNumber);
        repaint();
    }

    /**
     * Applies the show, snap and spacing values from user preferences.
     */
    private void setGrids() {
        UserPrefs prefs = Environment.getUserPreferences();
        setGrids(prefs.getShowGrid(), prefs.getSnapToGrid(),
                prefs.getGridValue());
    }

    /**
     * Covers only the panels in the editor's page list. It creates a Grid on any panel that has
     * none, so later calls just update the existing grid.
     */
    public void setGrids(boolean show, boolean snap, int value) {
        ListModel container = editor.getPages();
        for (int i = 0; i < container.getSize(); i++) {
            PageEditPanel panel = (PageEditPanel)container.getElementAt(i);
            Grid grid = panel.getGrid();
            if (grid == null) {
                grid = new Grid();
                panel.setGrid(grid);
            }
            grid.setShowGrid(show);
            grid.setSnapToGrid(snap);
            grid.setGridValue(value);
        }
        repaint();
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Only changes the stored constant; unlike switchViewType it does not replace the display
     * object.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

	protected float getBookWidth() {
        return bookWidth;
    }

    protected float getBookHeight() {
        return bookHeight;
    }

    protected int getBookOrientation() {
        return bookOrientation;
    }

    /**
     * The selection comes from the editor's current page, not from every displayed page.
     */
    public Vector getSelectedObjects() {
        return editor.getCurrentPage().getSelectedItems();
    }

    public Border getDefaultBorder() {
        return defaultBorder;
    }

    public Border getSelectedBorder() {
        return selectedBorder;
    }

    /**
     * Returns the first displayed page that accepts events and contains the point, or null. The
     * point is shifted in place into each candidate's coordinates and shifted back on a miss, so
     * on a hit it is left in that page's coordinates. Callers pass a new Point to keep their
     * event's point unchanged.
     */
    protected PageEditPanel getHandler(Point mouseLocation) {
        PageEditPanel[] pages = viewDisplay.getDisplayedPages();
        for (int i = 0; i < pages.length; i++) {
            if (pages[i].isEventHandler()) {
                Point offset = pages[i].getBounds().getLocation();
                mouseLocation.translate(-offset.x, -offset.y);
                if (pages[i].mouseInside(mouseLocation)) {
                    return pages[i];
                }
                else {
                    mouseLocation.translate(offset.x, offset.y);
                }
            }
        }
        return null;
    }

    protected PageEditPanel getHandler(DropTargetDragEvent evt) {
        return getHandler(new Point(evt.getLocation()));
    }

    /**
     * Rebuilds the drag event with its location relative to the target page's top-left, keeping
     * context and actions; a mouse at (250,100) over a page at (200,40) becomes (50,60).
     */
    protected DropTargetDragEvent getDropTargetDragEvent(
            DropTargetDragEvent evt, PageEditPanel terget) {
        Point mousePoint = evt.getLocation();
        Point location = terget.getLocation();
        return new DropTargetDragEvent(evt.getDropTargetContext(),
                new Point(mousePoint.x - location.x, mousePoint.y - location.y),
                evt.getDropAction(), evt.getSourceActions());
    }

    /**
     * Registers this panel as a copy-only drop target whose listener forwards to the page under
     * the pointer. The listener's own currentHandler tracks that page across drag callbacks,
     * separately from the field used for mouse events.
     */
    protected void setDropTarget() {
        new DropTarget(this, DnDConstants.ACTION_COPY,
            new DropTargetListener() {
            // Page currently receiving the drag, or null while the pointer is over no page; reset
            // on each new drag entry.
            PageEditPanel currentHandler = null;

            public void dragEnter(DropTargetDragEvent evt) {
                currentHandler = null;
            }

            // Emulates per-page enter and exit. Moving onto a page sends it dragEnter, and leaving
            // all pages sends dragExit. Moving straight from one page to another exits the old
            // page before entering the new one. While the pointer is on a page, each dragOver is
            // forwarded with translated coordinates.
            public void dragOver(DropTargetDragEvent evt) {
                PageEditPanel handler = getHandler(evt);
                if ((currentHandler == null) && (handler == null)) {
                    return;
                }
                if ((currentHandler == null) && (handler != null)) {
                    currentHandler =  handler;
                    currentHandler.dragEnter(
                        getDropTargetDragEvent(evt, currentHandler));
                }
                else if ((currentHandler != null) && (handler == null)) {
                    // dragExit receives the event in this view's coordinates.
                    currentHandler.dragExit(evt);
                    currentHandler = null;
                }
                else if ((currentHandler != null) && (handler != null)) {
                    if (currentHandler != handler) {
                        currentHandler.dragExit(evt);
                        currentHandler =  handler;
                        DropTargetDragEvent nevt = null;
                        nevt = getDropTargetDragEvent(evt, currentHandler);
                        System.out.println("mouse event 0 original: "+nevt.getLocation().toString());
                        currentHandler.dragEnter(
                            getDropTargetDragEvent(evt, currentHandler));
                    }

                    currentHandler.dragOver(getDropTargetDragEvent(evt,
                        currentHandler));
                }
            }

            // Leaving this panel also ends the drag for the tracked page.
            public void dragExit(DropTargetEvent evt) {
                if (currentHandler != null) {
                    currentHandler.dragExit(evt);
                }
                currentHandler = null;
            }

            public void dropActionChanged(DropTargetDragEvent evt) {
                  if (currentHandler != null) {
                      currentHandler.dropActionChanged(getDropTargetDragEvent(
                              evt, currentHandler));
                  }
            }

            // The drop goes only to the page tracked by dragOver, with the event as received, and
            // tracking is then cleared; a drop outside every page is not passed on.
            public void drop(DropTargetDropEvent evt) {
                if (currentHandler != null) {
                    currentHandler.drop(evt);
                    currentHandler = null;
                }
            }
        });
    }

    protected PageEditPanel getHandler(MouseEvent e) {
        return getHandler(new Point(e.getPoint()));
    }

    /**
     * Re-creates the event with the page as source and coordinates relative to the page's
     * top-left, copying time, modifiers, click count, popup flag and button.
     */
    protected MouseEvent getMouseEvent(MouseEvent e,
            PageEditPanel terget) {
        Point mousePoint = e.getPoint();
        Point location = terget.getLocation();
        return new MouseEvent(terget, e.getID(),
            e.getWhen(), e.getModifiers(),
            mousePoint.x - location.x,
            mousePoint.y - location.y,
            e.getClickCount(), e.isPopupTrigger(),
            e.getButton());
    }

    /**
     * Page the pointer is treated as being inside for mouse routing; it drives the synthesized
     * enter and exit calls in mouseMoved and gates mouseReleased and mouseDragged.
     */
    private PageEditPanel currentHandler = null;

    /**
     * The click is forwarded in this view's coordinates, and tracking is cleared so the next move
     * or press enters the page again.
     */
    public void mouseClicked(MouseEvent e) {
        PageEditPanel handler = getHandler(e);
        if (handler != null) {
            handler.mouseClicked(e);
            currentHandler = null;
        }
    }

    public void mouseEntered(MouseEvent e) {
        PageEditPanel handler = getHandler(e);
        if (handler != null) {
            handler.mouseEntered(getMouseEvent(e, handler));
            currentHandler = handler;
        }
    }

    public void mouseExited(MouseEvent e) {
        PageEditPanel handler = getHandler(e);
        if (handler != null) {
            handler.mouseExited(getMouseEvent(e, handler));
        }
    }

    /**
     * A press on an untracked page first sends it mouseEntered, so the page sees an enter before
     * the press.
     */
    public void mousePressed(MouseEvent e) {
        PageEditPanel handler = getHandler(e);
        if (handler != null) {
            if (currentHandler == null) {
                currentHandler = handler;
                handler.mouseEntered(getMouseEvent(e, handler));
            }
            handler.mousePressed(getMouseEvent(e, handler));
        }
    }

    /**
     * Releases go only to the page that is still tracked; releasing over another page or over no
     * page is not forwarded.
     */
    public void mouseReleased(MouseEvent e) {
        PageEditPanel handler = getHandler(e);
        if ((handler != null) && (handler == currentHandler)) {
            handler.mouseReleased(getMouseEvent(e, handler));
        }
    }

    /**
     * Drags are forwarded only while the pointer stays over the tracked page; every other case is
     * dropped.
     */
    public void mouseDragged(MouseEvent e) {
        PageEditPanel handler = getHandler(e);
        if ((currentHandler == handler) && (handler != null)) {
            handler.mouseDragged(getMouseEvent(e, handler));
        }
        else if (((currentHandler == null) && (handler != null)) ||
                ((currentHandler != null) && (handler == null)) ||
                (currentHandler == handler) || (handler == null)) {
            return;
        }
        else if ((currentHandler != null)) {
        }
    }

    /**
     * There are four cases, comparing the tracked page with the page under the pointer. If they
     * are the same page, it gets the move. Going from no page to a page sends enter then move.
     * Going from a page to no page sends exit to the old page and clears tracking. Going from one
     * page to another sends exit to the old page, then enter and move to the new one.
     */
    public void mouseMoved(MouseEvent e) {
        PageEditPanel handler = getHandler(e);
        if ((currentHandler == handler) && (handler != null)) {
            handler.mouseMoved(getMouseEvent(e, handler));
        }
        else if ((currentHandler == null) && (handler != null)) {
            currentHandler = handler;
            handler.mouseEntered(getMouseEvent(e, handler));
            handler.mouseMoved(getMouseEvent(e, handler));
        }
        else if ((currentHandler != null) && (handler == null)) {
            currentHandler.mouseExited(getMouseEvent(e, currentHandler));
            currentHandler = null;
        }
        else if ((currentHandler != handler) && (handler != null) &&
                 (currentHandler != null)) {
            currentHandler.mouseExited(getMouseEvent(e, currentHandler));
            currentHandler = handler;
            handler.mouseEntered(getMouseEvent(e, handler));
            handler.mouseMoved(getMouseEvent(e, handler));
        }
    }
}
