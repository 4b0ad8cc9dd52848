/*
 * Edits one photobook page as a Swing drawing panel, and the same class also serves as the small
 * panel that wraps each picture or caption on the page, because createNewDrawingPanel builds every
 * item panel as an EditorPage. loadPage turns a domain Page into a background, an optional
 * overlay, PictureImage frames and CaptionText items; the frames and captions are tracked in the
 * pictures and captions vectors alongside their child panels. layoutPage rearranges these items
 * from a PageLayout, and extractPage builds a new Page from the current state. Drag and drop finds
 * the deepest panel under the pointer, puts a marquee border on it and dispatches the dropped
 * object by its type. Bulk edits run between stopInternalCommandRecording and
 * startInternalCommandRecording, and most edits end with fireStateChanged and fireValidationEvent
 * so that listeners and validation see the new state.
 */
package com.bridevik.photobook.editor.book;

import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingItem;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.uipanel.BaseText;
import com.bridevik.framework.uipanel.ClipboardProvider;
import com.bridevik.framework.uipanel.DataContainer;
import com.bridevik.framework.uipanel.DropShadow;
import com.bridevik.framework.uipanel.Grid;
import com.bridevik.framework.uipanel.MouseEventOwner;
import com.bridevik.framework.uipanel.SupportsUICommands;
import com.bridevik.framework.uipanel.commands.CropDragCommand;
import com.bridevik.framework.uipanel.commands.ZoomImageCommand;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.printControlers.PDFPrinting;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.border.system.MarqueeBorder;
import com.bridevik.photobook.command.CaptionAddCommand;
import com.bridevik.photobook.command.PictureAddCommand;
import com.bridevik.photobook.command.ThemeApplyCommand;
import com.bridevik.photobook.command.event.PageLayoutEvent;
import com.bridevik.photobook.command.event.TemplateApplyEvent;
import com.bridevik.photobook.content.ContentDef;
import com.bridevik.photobook.content.ContentManager;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.domain.PictureHolder;
import com.bridevik.photobook.helper.LayoutHelper;
import com.bridevik.photobook.output.PrintableBook;
import com.bridevik.photobook.ui.BrowseBookPanel;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.photobook.ui.StatusBar;
import com.bridevik.photobook.ui.common.BookTemplateHandler;
import com.bridevik.photobook.ui.common.DragTarget;
import com.bridevik.photobook.ui.event.BookItemEvent;
import com.bridevik.photobook.ui.event.BookItemListener;
import com.bridevik.photobook.ui.event.BookItemSelectable;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.ui.impl.PictureDataContainer;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.util.ImageUtil;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.photobook.validation.PageValidationEvent;
import com.bridevik.photobook.validation.ValidationListener;
import com.bridevik.porting.Porting;
import com.bridevik.swing.dlborders.ImageBorder;
import com.bridevik.swing.glassPanes.PuctureGlasspaneHandler;
import com.bridevik.swing.imagebrowse.ClipArt;
import com.bridevik.ui.Thumbnailable;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Extends the drawing panel to provide Photobook page editing functionality. Includes Caption's and Picture Layout's
 * functionality
 * 
 */
@SuppressWarnings("unchecked")
public class EditorPage extends BaseDrawingPanel implements ComponentListener, ContainerListener, Thumbnailable,
        DragTarget, BookItemSelectable {

    private static final long serialVersionUID = 1L;

    /**
     * Domain page shown by this panel, set by loadPage. While it is null, isSpine, isRightPage and
     * isLeftPage all answer false and getBleedInsets returns zero insets.
     */
    protected Page page = null;

    /**
     * Frames and captions of the layout, kept in add order. addPicture, removePicture, addCaption
     * and removeCaption keep these vectors in step with the child item panels and register or
     * unregister this page as component listener on each item's panel. layoutPictureHolders and
     * layoutCaptions pair layout holders with entries by this order.
     */
    protected Vector<PictureImage> pictures = new Vector<PictureImage>();
    protected Vector<CaptionText> captions = new Vector<CaptionText>();

    /**
     * setPictureBackground stores each image in one of these two fields, depending on the image's
     * isOverlay flag. getImages, extractBackground and the copy methods read the images back from
     * here.
     */
    protected PictureImage backgroundImage = null;
    protected PictureImage overlayImage = null;

    /**
     * These flags are copied from the domain page by setAttributesFromPage. isLayoutLocked starts
     * true, so a page that has not been loaded rejects layout drops in accepts.
     */
    protected boolean isSpread = false;
    protected boolean isCover = false;
    protected boolean isLayoutLocked = true;
    protected boolean isBackgroundRemovable = true;
    /**
     * Read by hideNonPrintableArea: the white non-printable frame is painted only when this is set
     * and the page is not a cover.
     */
    protected boolean canHandlePageLayout = false;

    protected BookTemplateHandler bookTemplateHandler = null;

    /**
     * Set true when pictures, captions or a layout are added, and false when the page is cleared
     * or left with no items. The pageHasLayout method does not read this field; it counts the
     * editable pictures instead.
     */
    protected boolean pageHasLayout = false;

    /**
     * Raw vector of ChangeListener. Adding and removing are synchronized, and fireStateChanged
     * walks a copy of the vector so that listeners may change while events are being sent.
     */
    protected Vector changeListeners = new Vector();
    /**
     * Holds a single listener: addValidationListener replaces any earlier one, and
     * fireValidationEvent does nothing while the field is null.
     */
    protected ValidationListener validationListener = null;

    /**
     * Holds the page's command handler while recording is stopped. The flag below keeps a second
     * stop from overwriting the saved handler with the null it set.
     */
    protected CommandHandler internalCommandHandler = null;
    protected boolean commandRecordingStopped = false;

    /**
     * Starts true and is set again by every fireStateChanged. Only setHasChanged clears it.
     */
    protected boolean hasChanged = true;

    /**
     * Created by setDropTarget only for pages built with a window, and it starts inactive until
     * enableDnD is called.
     */
    protected DropTarget dropTarget;
    /**
     * The marquee border comes from the UI context. savedBorder holds the marked target's own
     * border so hideMarquee can put it back. dragTarget is the target that currently shows the
     * marquee, and selectedTarget is the target picked at drop time, which completeDrop clears
     * again.
     */
    protected MarqueeBorder dragTargetBorder;
    protected Border savedBorder;
    protected DragTarget dragTarget;
    protected DragTarget selectedTarget;

    /**
     * Component under the pointer: an item's picture or caption, or the background image when no
     * item is hit. mouseMoved updates the status bar only when this reference changes, and
     * componentRemoved clears it when its panel leaves the page.
     */
    protected JComponent pageElementAtMouse;

    protected Vector bookItemListeners = new Vector();

    protected StatusBar status;

    /**
     * Snapshot of the children taken by copy(). restore adds these children back, and clear and
     * clearLayout empty the snapshot.
     */
    protected Vector internalComponents;

    /**
     * These textures are shared by all pages and loaded once. They stay null if loading fails, and
     * paintComponent then draws no spine shadow.
     */
    protected static TexturePaint leftSpine = null;

    protected static TexturePaint rightSpine = null;
    static {
        // A failure in either load is only logged through Debug, so the class still initializes
        // without the shadows.
        try {
            leftSpine = getSpine(new File(BridevikUtils.getResourceDir(), "bookShadowleft.png"));
            rightSpine = getSpine(new File(BridevikUtils.getResourceDir(), "bookShadowright.png"));
        } catch (Exception e) {
            Debug.debug(e);
        }
    }

    protected MainWindow window = null;

    /**
     * Builds a page-level panel. The window must be non-null here because the status bar, the
     * marquee and the drop target all come from its UI context.
     */
    public EditorPage(JFrame parentFrame, Rectangle bounds, boolean sizeFixed, boolean eventHandler, int bleedExtra,
            MainWindow window) {
        super(parentFrame, bounds, sizeFixed, eventHandler, bleedExtra);
        this.window = window;
        // The panel stays transparent (setOpaque(false)), so the colour set here is only the
        // panel's background property.
        setBackground(Porting.getPortingUI().getUISettings().getLightestBgColor());
        setOpaque(false);
        setForceProportionalScaling(true);
        allowMultipleSelection(true);
        // The status bar is shared through the UI context. The mouse and component handlers below
        // write pointer, element and drag information into it.
        status = window.getUIContext().getStatusBar();
        // Listening to its own children lets componentRemoved clear the hover state when an item
        // panel is removed.
        addContainerListener(this);
        // The book view takes the mouse and hands it to the page under the pointer (BookView
        // mousePressed, mouseWheelMoved, ...); a page listening itself would take the events away
        // from the view.
        removeMouseListener(this);
        removeMouseMotionListener(this);
        removeMouseWheelListener(this);
        // Must run after window is assigned, because setDropTarget builds nothing when window is
        // null.
        setDropTarget();
    }

    /**
     * Builds an item panel around one component, as createNewDrawingPanel does. This constructor
     * sets no window, status bar or drop target; createNewDrawingPanel sets the window right
     * afterwards through setWindow.
     */
    public EditorPage(Rectangle r, JComponent component) {
        super(r, component);

        // Each item panel gets its own Grid and proportional scaling. Captions later switch
        // proportional scaling off in createCaption and updateCaptionLayout.
        this.setGrid(new Grid());
        this.setForceProportionalScaling(true);
        this.allowMultipleSelection(true);
        this.removeMouseListener(this);
        this.removeMouseMotionListener(this);
        this.removeMouseWheelListener(this);
    }

    // Drag and drop code
    public void enableDnD() {
        dropTarget.setActive(true);
    }

    public void disableDnD() {
        dropTarget.setActive(false);
    }

    public DropTarget getDropTarget() {
        return dropTarget;
    }

    /**
     * These DropTargetListener methods are called on the page when it serves as a DragTarget. They
     * share the handle methods with the anonymous listener built in setDropTarget.
     */
    public void dragEnter(DropTargetDragEvent evt) {
        handleDragEnter(evt);
    }

    public void dragOver(DropTargetDragEvent evt) {
        handleDragOver(evt);
    }

    public void dragExit(DropTargetEvent evt) {
        handleDragExit(evt);
    }

    public void dropActionChanged(DropTargetDragEvent evt) {
        hideMarquee();
    }

    /**
     * The drop is accepted as a copy before the data is read. The payload goes to dragTarget's own
     * target only if that target accepts it; otherwise the marquee is removed and the drop is
     * reported as failed.
     */
    public void drop(DropTargetDropEvent evt) {
        evt.acceptDrop(DnDConstants.ACTION_COPY);
        if (dragTarget != null && dragTarget.accepts(getDropObject(evt))) {
            selectedTarget = dragTarget.getTarget();
            hideMarquee();
            if (selectedTarget != null) {
                selectedTarget.accept(getDropObject(evt), evt.getLocation());
            }
            deselectItems();
            // After the selection is cleared, the panel that holds the target item is selected, so
            // the item the drop landed on ends up selected.
            if (selectedTarget instanceof BaseDrawingItem) {
                BaseDrawingPanel p = ((BaseDrawingItem) selectedTarget).getContaingPanel();
                if (p != null) {
                    p.setSelect(true);
                }
            }

            completeDrop(evt);
        } else {
            hideMarquee();
            evt.dropComplete(false);
        }
    }

    /**
     * Unlike the page's own drop method, this listener acts only on drags inside the panel. Its
     * drop hands the payload to the marked target without calling accepts again, and with no
     * marked target it still reports the drop as complete.
     */
    protected void setDropTarget() {
        if (window != null) {
            dragTargetBorder = window.getUIContext().getMarquee();
            dropTarget = new DropTarget(this, DnDConstants.ACTION_COPY, new DropTargetListener() {
                public void dragEnter(DropTargetDragEvent evt) {
                    handleDragEnter(evt);
                }

                public void dragOver(DropTargetDragEvent evt) {
                    // Drag-over events are ignored while the point is outside the panel, so the
                    // marquee does not move to targets outside it.
                    if (mouseInside(evt.getLocation())) {
                        handleDragOver(evt);
                    }
                }

                public void dragExit(DropTargetEvent evt) {
                    handleDragExit(evt);
                }

                public void dropActionChanged(DropTargetDragEvent evt) {
                    hideMarquee();
                }

                public void drop(DropTargetDropEvent evt) {
                    if (dragTarget != null) {
                        selectedTarget = dragTarget.getTarget();
                    }

                    hideMarquee();

                    evt.acceptDrop(DnDConstants.ACTION_COPY);
                    if (selectedTarget != null) {
                        selectedTarget.accept(getDropObject(evt), evt.getLocation());
                    }

                    completeDrop(evt);
                }
            });
            // The drop target starts inactive, and enableDnD must be called before this page
            // receives any drag events.
            this.disableDnD();
        }
    }

    public void handleDragEnter(DropTargetDragEvent evt) {
        handleDragEnter(evt.getLocation(), getDragObject(evt));
    }

    /**
     * Marks the deepest target under the point if that target accepts the data. If the page itself
     * is hit and does not accept the data, the marquee is removed. If a child item is hit and
     * refuses the data, or nothing is hit, the current marquee stays where it is.
     */
    public void handleDragEnter(Point location, Object data) {
        DragTarget target = findDragTarget(location);
        if (target != null && target.accepts(data)) {
            hideMarquee();
            showMarquee(target);
        } else if (target == this) {
            hideMarquee();
        }
    }

    private void handleDragOver(DropTargetDragEvent evt) {
        handleDragOver(evt.getLocation(), getDragObject(evt));
    }

    /**
     * The target is looked up again only when the panel under the point differs from the marked
     * one. A move inside the same frame therefore costs one lookup and no repaint. While nothing
     * is marked, dragTarget is null, so every move runs handleDragEnter again.
     */
    public void handleDragOver(Point location, Object data) {
        DragTarget target = findDragTarget(location);
        if (target != dragTarget) {
            handleDragEnter(location, data);
        }
    }

    private void handleDragExit(DropTargetEvent evt) {
        handleDragExit();
    }

    public void handleDragExit() {
        hideMarquee();
    }

    /**
     * Callers remove the previous marquee first, so savedBorder always belongs to the target being
     * marked here and is restored by hideMarquee.
     */
    public void showMarquee(DragTarget target) {
        savedBorder = target.getBorder();
        target.setBorder(dragTargetBorder);
        dragTargetBorder.startMarquee();

        dragTarget = target;
    }

    /**
     * Can be called when no marquee is shown; the animation is then stopped and the fields are
     * cleared, with no border restored and no repaint.
     */
    public void hideMarquee() {
        dragTargetBorder.stopMarquee();
        if (dragTarget != null) {
            dragTarget.setBorder(savedBorder);
            repaint();
        }

        savedBorder = null;
        dragTarget = null;
    }

    /**
     * Prefers an in-JVM object reference and takes the first element when that object is a
     * non-empty list. Otherwise it takes the first file of a file list. A file flavor that yields
     * an empty list, or anything other than a list or a File, gives null. An exception is logged
     * and null is returned.
     */
    public static Object getDragObject(DropTargetDragEvent event) {
        Object result = null;
        Transferable trans = event.getTransferable();
        try {
            if (trans.isDataFlavorSupported(new DataFlavor("application/x-java-jvm-local-objectref"))) { // NON-NLS
                result = trans.getTransferData(new DataFlavor("application/x-java-jvm-local-objectref")); // NON-NLS
                if (result instanceof List && ((List) result).size() > 0) {
                    result = ((List) result).get(0);
                }
            } else if (trans.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                result = trans.getTransferData(DataFlavor.javaFileListFlavor);
                if (result instanceof List && ((List) result).size() > 0) {
                    result = ((List) result).get(0);
                } else if (result instanceof File) {
                    ;
                } else {
                    result = null;
                }

            }

        } catch (Exception e) {
            PhotoBookApp.getLogger().error("Error in PageEditPanel while getting drag object", e);
        }
        return result;
    }

    /**
     * Reads the payload of a drop with the same flavor order and list handling as getDragObject.
     */
    private Object getDropObject(DropTargetDropEvent event) {
        Object result = null;
        Transferable trans = event.getTransferable();
        try {
            if (trans.isDataFlavorSupported(new DataFlavor("application/x-java-jvm-local-objectref"))) { // NON-NLS
                result = trans.getTransferData(new DataFlavor("application/x-java-jvm-local-objectref")); // NON-NLS
                if (result instanceof List && ((List) result).size() > 0) {
                    result = ((List) result).get(0);
                }
            } else if (trans.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                result = trans.getTransferData(DataFlavor.javaFileListFlavor);
                if (result instanceof List && ((List) result).size() > 0) {
                    result = ((List) result).get(0);
                } else if (result instanceof File) {
                    ;
                } else {
                    result = null;
                }
            }

        } catch (Exception e) {
            PhotoBookApp.getLogger().error("Error in PageEditPanel while getting drop object", e);
        }
        return result;
    }

    public DragTarget getTarget() {
        return this;
    }

    /**
     * Accepts the object with no drop point. DropImageHandler then receives a null point for files
     * and clip art.
     */
    public void accept(Object obj) {
        accept(obj, null);
    }

    /**
     * Consider whether it's a valid user file to drop
     * 
     * @param file
     * @return Whether it's a valid file to be dropped.
     */
    private boolean supportedDropImageFile(File file) {
        boolean result = !file.getParentFile().equals(ContentManager.getInstance().getTexturesThumbnailDir())
                && Imaging.isSupportedImageType(file);
        if (result && Imaging.isEncryptedFile(file)) {
            result = !BridevikUtils.owns(file) || !BridevikUtils.owns(file, new File(ContentDef.getUserDataRoot()));
        }
        return result;
    }

    /**
     * Dispatches the dropped object by its type. The page's command handler is detached for the
     * whole dispatch and restored in finally, so it comes back even when a handler throws; the
     * exception itself is only logged.
     */
    public void accept(Object obj, Point p) {
        stopInternalCommandRecording();
        try {
            if (obj instanceof File) {
                if (supportedDropImageFile((File) obj)) {
                    DropImageHandler handler = new DropImageHandler((File) obj, this, p);
                    handler.handleDrop();
                }

            } else if (obj instanceof PageLayout) {
                // A dropped layout is applied at the page centre, not at the drop point. For
                // example, a 400 x 300 page uses (200, 150).
                Point localMouse = new Point(this.getSize().width / 2, this.getSize().height / 2);
                PageLayoutEvent e = new PageLayoutEvent(this, (PageLayout) obj, localMouse);
                window.getCommandContext().getPageLayoutCommand().actionPerformed(e);

            } else if (obj instanceof BookTemplateSummary) {
                TemplateApplyEvent e = new TemplateApplyEvent(bookTemplateHandler, (BookTemplateSummary) obj);
                window.getCommandContext().getTemplateApplyCommand().actionPerformed(e);

            } else if (obj instanceof BookTheme) {
                ThemeApplyCommand command = new ThemeApplyCommand(Messages.getString("COMMAND_NAME_APPLY_BOOK_THEME"),
                        window);
                command.setTheme((BookTheme) obj);
                command.doIt();
            } else if (obj instanceof ClipArt && !page.isLayoutLocked()) {
                DropImageHandler handler = new DropImageHandler((ClipArt) obj, this, p);
                handler.handleDrop();
            }
        } catch (Exception e) {
            PhotoBookApp.getLogger().error("Error in PageEditPanel while accepting drop object", e);
        } finally {
            startInternalCommandRecording();
        }
    }

    public void dropAction(DropTargetDropEvent evt) {
    }

    /**
     * Ends a successful drop. It reports success to the drag source, clears the chosen target,
     * notifies change and validation listeners, reloads all page images and repaints the top
     * drawing panel.
     */
    public void completeDrop(DropTargetDropEvent evt) {
        evt.dropComplete(true);
        selectedTarget = null;
        fireStateChanged();
        fireValidationEvent();
        BaseImage.forceReload(this.getImages());
        this.getDrawingPanel().repaint();

        // The old value is 0. Swing fires an int property change only when the old and new values
        // differ, so page 0 never produces this event here.
        firePropertyChange("PAGE_SELECTION", 0, page.getNumber());
    }

    /**
     * Files are accepted only when the background may be replaced. Layouts are accepted only on an
     * unlocked page that is not the spine. Templates, themes and clip art are always accepted.
     */
    public boolean accepts(Object o) {
        return (o instanceof File && isBackgroundRemovable) || (o instanceof PageLayout && !isLayoutLocked() && !isSpine())
                || (o instanceof BookTemplateSummary) || (o instanceof BookTheme) || o instanceof ClipArt;
    }

    protected PuctureGlasspaneHandler getFeedbackHandler() {
        return window.getUIContext().getBookEditor().getView();
    }

    /**
     * A null background gives an empty PictureImage instead of null, so callers can pass the
     * result straight to setPictureBackground.
     */
    public PictureImage createPictureBackground(PageBackground bkg) {
        PictureImage result = new PictureImage();
        if (bkg != null) {
            DataContainer dc = convertBackgroundFile(bkg);
            result = new PictureImage((PictureDataContainer) dc);
        }
        return result;
    }

    /**
     * On a spread, one zoom step changes the backgrounds of all spread members together. Two
     * members get the book's spine width. Three members (pages 0, 1000 and the spine) get a spine
     * width of 0. A page with no spread partner yields an empty list, and the method then returns
     * null.
     */
    @Override
    public ZoomImageCommand getZoomImageCommand(CommandHandler commandHandler, int step) {
        if (!isSpread) {
            return super.getZoomImageCommand(commandHandler, step);
        } else {
            ZoomImageCommand result = null;
            List<EditorPage> pages = getSpreadMembers(true);
            if (pages.size() == 2) {
                result = new ZoomImageCommand(commandHandler, pages.get(0).getBackgroundImage(), pages.get(1)
                        .getBackgroundImage(), step, PrintableBook.getSpineWidth(window.getUIContext().getBookEditor()
                        .getBook()));
            } else if (pages.size() == 3) {
                result = new ZoomImageCommand(commandHandler, pages.get(0).getBackgroundImage(), pages.get(1)
                        .getBackgroundImage(), pages.get(2).getBackgroundImage(), step, 0);
            }
            return result;
        }
    }

    /**
     * When the drag is on the page itself, that is the background, and the page is a spread, the
     * crop drag mirrors the backgrounds of the other spread members. This page is excluded from
     * the mirrors list.
     */
    @Override
    public CropDragCommand getCropDragCommand(CommandHandler commandHandler, MouseEventOwner currentMouseEventOwner) {
        CropDragCommand result = null;
        if (currentMouseEventOwner.getOwner().isTopDrawingPanel() && this.isSpread) {
            List<EditorPage> pages = getSpreadMembers(false);
            BaseImage[] mirrors = new BaseImage[pages.size()];
            for (int i = 0; i < pages.size(); i++) {
                mirrors[i] = pages.get(i).getBackgroundImage();
            }

            result = new CropDragCommand(commandHandler, currentMouseEventOwner, mirrors);

        } else {
            result = super.getCropDragCommand(commandHandler, currentMouseEventOwner);
        }
        return result;
    }

    /**
     * Lists the members of this page's spread from left to right. Pages 0, 1000 and the spine
     * (1005) always give page 1000, the spine and page 0 in that order, with this page left out
     * when includeCurrent is false. Any other page is paired with editor.getSpreadMember, the left
     * page first. With no partner (-1), the list is empty.
     */
    public List<EditorPage> getSpreadMembers(boolean includeCurrent) {
        List<EditorPage> pages = new ArrayList<EditorPage>();
        BookEditor editor = window.getUIContext().getBookEditor();
        switch (this.getPage().getNumber()) {
            case 0: {
                pages.add(editor.getPage(1000));
                pages.add(editor.getSpine());
                if (includeCurrent) {
                    pages.add(this);
                }
                break;
            }
            case 1000: {
                if (includeCurrent) {
                    pages.add(this);
                }
                pages.add(editor.getSpine());
                pages.add(editor.getPage(0));
                break;
            }
            case 1005: {
                pages.add(editor.getPage(1000));
                if (includeCurrent) {
                    pages.add(this);
                }
                pages.add(editor.getPage(0));
                break;
            }
            default:
                int secondMember = editor.getSpreadMember(this.getPage().getNumber());
                if (secondMember != -1) {
                    if (includeCurrent) {
                        if (this.isLeftPage()) {
                            pages.add(this);
                            pages.add(editor.getPage(secondMember));
                        } else {
                            pages.add(editor.getPage(secondMember));
                            pages.add(this);
                        }
                    } else {
                        pages.add(editor.getPage(secondMember));
                    }
                }
                break;
        }
        return pages;
    }

    /**
     * Shifts a spread background by half the spine width minus one, towards the right on a left
     * page and towards the left on a right page. It returns the reverse shift for
     * restoreBackgroundAfterExport. For example, a spine width of 20 gives a gutter of 9: a left
     * page moves by +9 and the method returns -9. Pages that are not spreads, or have no
     * background, return 0.
     */
    public int setBackgroundBeforeExport() {
        int offset = 0;
        if (this.getBackgroundImage() != null && this.isSpread()) {
            int gutter = (PrintableBook.getSpineWidth(window.getUIContext().getBookEditor().getBook()) >> 1) - 1;
            offset = this.isLeftPage() ? gutter : -gutter;
            BaseImage bg = this.getBackgroundImage();
            if (bg != null) {
                bg.moveImage(offset, 0);
            }
        }
        return -offset;
    }

    /**
     * Pass the value returned by setBackgroundBeforeExport. This moves the background back only
     * under the same condition that moved it.
     */
    public void restoreBackgroundAfterExport(int offset) {
        if (this.getBackgroundImage() != null && this.isSpread()) {
            BaseImage bg = this.getBackgroundImage();
            if (bg != null) {
                bg.moveImage(offset, 0);
            }
        }
    }

    /**
     * Moving the background follows the same page flag as removing it.
     */
    @Override
    public boolean isBackgroundMovable() {
        return this.isBackgroundRemovable;
    }

    /**
     * The main background is set before the overlay because setting any background first removes
     * an existing overlay. In the reverse order the overlay would be lost.
     */
    public void setPictureBackground(PageBackground bkg) {
        setPictureBackground(createPictureBackground(bkg));
        if (bkg.getOverlay() != null)
            setPictureBackground(createPictureBackground(bkg.getOverlay()));
    }

    /**
     * When the auto-correct preference is on, the image is enhanced after it has been placed,
     * every time this overload is used. That includes the re-set done by setSpread and
     * clearLayout.
     */
    public void setPictureBackground(PictureImage image) {
        setPictureBackground(image, false);
        if (Environment.getUserPreferences().getAutoCorrect()) {
            image.enhanceImage();
        }
    }

    /**
     * Marks the image as background and copies the page's spread, cover and spine state onto it.
     * On a spread, odd page numbers and page 0 are the right member. An existing overlay is
     * dropped without notification before the new image is stored, in backgroundImage or
     * overlayImage depending on its overlay flag.
     */
    public void setPictureBackground(PictureImage image, boolean infoIsSet) {
        image.setBackgroundImage(true);
        image.setSpreadBackground(isSpread);
        image.setCover(isCover);
        image.setSpine(isSpine());
        if (this.isSpread == true) {
            if ((page != null && page.getNumber() % 2 != 0) || page.getNumber() == 0) {
                image.setRightSpreadMember(true);
            } else {
                image.setRightSpreadMember(false);
            }

        }

        if (this.overlayImage != null) {
            removeBackgroundOverlay(false);
        }

        setBackgroundImage(image, infoIsSet);
        if (!image.isOverlay()) {
            this.backgroundImage = image;
        } else {
            this.overlayImage = image;
        }

        fireStateChanged();
        fireValidationEvent();
        repaint();
    }

    /**
     * The third argument passed to the base class is true for a main background and false for an
     * overlay. Afterwards the background's size and position are locked whenever the page does not
     * allow the background to be removed.
     */
    public void setBackgroundImage(PictureImage bgImage, boolean infoIsSet) {
        super.setBackgroundImage(bgImage, infoIsSet, !bgImage.isOverlay());
        lockSizeAndPosition(!isBackgroundRemovable);
    }

    /**
     * Clears both the background and the overlay. Repainting happens in every case, but listeners
     * are notified only when notify is true.
     */
    public void removePictureBackground(boolean notify) {
        setBackgroundImage(null);
        backgroundImage = null;

        if (overlayImage != null) {
            overlayImage = null;
        }

        if (notify) {
            fireStateChanged();
            fireValidationEvent();
        }
        repaint();
    }

    public void removePictureBackground() {
        removePictureBackground(true);
    }

    /**
     * Removes only the overlay; the main background stays.
     */
    public void removeBackgroundOverlay(boolean notify) {
        super.removeBackgroundOverlay();
        overlayImage = null;
        if (notify) {
            fireStateChanged();
            fireValidationEvent();
        }
        repaint();
    }

    @Override
    public void removeBackgroundOverlay() {
        removeBackgroundOverlay(true);
    }

    public PictureImage getPictureBackground() {
        return backgroundImage;
    }

    /**
     * Returns a clone, or null when there is no background, so the caller can change the copy
     * without touching the page.
     */
    public PictureImage copyPictureBackground() {
        PictureImage result = null;
        if (backgroundImage != null) {
            result = (PictureImage) backgroundImage.clone();
        }
        return result;
    }

    public PictureImage copyBackgroundOverlay() {
        PictureImage result = null;
        if (overlayImage != null) {
            result = (PictureImage) overlayImage.clone();
        }
        return result;
    }

    public PictureImage getOverlayImage() {
        return overlayImage;
    }

    /**
     * Fills this panel from a domain page in a fixed order: attributes and bleed first, then the
     * background and overlay, then pictures, then captions. A page that forbids editing has its
     * event handling disabled, and nothing here enables it again. Any Throwable is logged and
     * leaves the page partly loaded. Recording is restarted afterwards in either case.
     */
    public void loadPage(Page page) {
        stopInternalCommandRecording();
        if (!page.isEditingAllowed()) {
            disableEventHandling();
        }
        try {
            this.page = page;

            setAttributesFromPage();

            PageBackground background = page.getBackground();
            if (background != null && background.getImage() != null) {
                // The second argument is true when the stored background carries an image
                // location, so the stored placement is treated as already set.
                setPictureBackground(createPictureBackground(background), background.getImageLocation() != null);
                if (background.getOverlay() != null)
                    setPictureBackground(createPictureBackground(background.getOverlay()), background.getOverlay()
                            .getImageLocation() != null);
            }

            Vector pics = page.getPictures();
            if (pics != null && !pics.isEmpty()) {
                createPictures(pics);
                pageHasLayout = true;
            }

            Vector caps = page.getCaptions();
            if (caps != null && !caps.isEmpty()) {
                createCaptions(caps);
                pageHasLayout = true;
            }

            deselectAll(null);
            // Pages of type INTERNAL load without announcing PAGE_LOADED.
            if (page.getType() != Page.INTERNAL)
                firePropertyChange("PAGE_LOADED", 0, page.getNumber());

        } catch (Throwable t) {
            PhotoBookApp.getLogger().error("Error occurred in loading page ", t);
        }
        startInternalCommandRecording();

    }

    /**
     * Loads the template and then refills every editable frame with the given files, sorted by
     * orientation, without preserving frames that already hold images.
     */
    public void loadPage(Page templatePage, Vector pictures) {
        loadPage(templatePage);
        autoFillPictures(pictures, false);
    }

    /**
     * setSpread runs after page is assigned because it asks isRightPage. The bleed goes on the
     * outer edges only: left pages bleed on the left, right pages on the right, and the spine and
     * other pages on top and bottom only. For example, with a bleed of 9 a left page gets
     * Insets(9, 9, 9, 0).
     */
    private void setAttributesFromPage() {
        if (page != null) {
            isCover = page.isCover();
            setSpread(page.isSpread());
            setLayoutLocked(page.isLayoutLocked());
            setBackgroundRemovable(page.isBackgroundRemovable());

            int inset = 0;

            if (isCover() || isSpine()) {
                inset = PrivateLabelManager.getCoverBleedValue();
            } else {
                inset = PrivateLabelManager.getBleedValue();
            }

            if (isSpine()) {
                pageBleedInsets = new Insets(inset, 0, inset, 0);
            } else {
                if (isLeftPage()) {
                    pageBleedInsets = new Insets(inset, inset, inset, 0);
                } else if (isRightPage()) {
                    pageBleedInsets = new Insets(inset, 0, inset, inset);
                } else {
                    pageBleedInsets = new Insets(inset, 0, inset, 0);
                }
            }
        }
    }

    /**
     * Adds one item panel per stored picture at the picture's stored position and size, then
     * copies the picture's attributes onto the new PictureImage. Both the item and its panel are
     * locked when either the page layout or the picture itself is locked.
     */
    private void createPictures(Vector<PagePicture> pics) {
        Iterator iter = pics.iterator();
        while (iter.hasNext()) {
            PagePicture picture = (PagePicture) iter.next();
            final DataContainer hdc = convertPagePicture(picture);

            Rectangle2D.Float imageLocation = picture.getImageLocation();

            PictureImage image = getNewPicture(addItem(hdc, new Point(picture.getX(), picture.getY()), new Dimension(
                    picture.getWidth(), picture.getHeight())));
            image.setPictureBorder(picture.getBorder());
            if (imageLocation != null) {
                image.setImageLocation(imageLocation.getBounds());
            }
            if (page.isLayoutLocked() || picture.isLocked()) {
                image.setLocked(true);
                ((EditorPage) image.getParent()).lockSizeAndPosition(true);
            }

            image.setImageLocked(picture.isImageLocked());
            image.setBorderAllowed(picture.isBorderAllowed());

            if (picture.hasDropShadow()) {
                image.setDropShadow(new DropShadow());
            }

            image.setID(picture.getID());
            image.setCaptionID(picture.getCaptionID());

            // Registered last, after all attributes are set. addPicture may still add a drop
            // shadow when the auto-shadow preference is on.
            addPicture(image);
        }
    }

    /**
     * Pairs frames and files in order until either list runs out; for example, 3 frames and 5
     * files fill 3 frames. preserve uses only frames that still show the default image, while
     * without preserve every frame that is not image-locked is used. The result maps each filled
     * frame to the file it showed before.
     */
    public HashMap<PictureImage, File> autoFillPictures(List<File> images, boolean preserve, boolean sort) {
        HashMap<PictureImage, File> result = new HashMap<PictureImage, File>();
        List<File> sortedPics = null;
        if (sort) {
            sortedPics = LayoutHelper.sortByOrientation(images);
        } else {
            sortedPics = images;
        }

        Iterator<File> i = sortedPics.iterator();
        Vector<PictureImage> pics = (preserve ? this.getUnusedPictureFrames() : this.getEditablePictures());

        if (pics != null && !pics.isEmpty()) {
            List<PictureImage> sortedHolders = null;
            if (sort) {
                sortedHolders = LayoutHelper.sortByOrientation(pics);
            } else {
                sortedHolders = pics;
            }

            Iterator p = sortedHolders.iterator();
            while (p.hasNext() && i.hasNext()) {
                PictureImage frame = (PictureImage) p.next();
                result.put(frame, frame.getImagePath());
                frame.formatPicture(i.next());
                // Each used file is removed from the list being walked. With sort false that list
                // is the caller's images, so the caller is left with only the files that were not
                // placed.
                i.remove();
            }
            // Events fire only when there was at least one frame to fill.
            firePropertyChange("PAGE_LOADED", 0, page.getNumber());
            fireValidationEvent();

        }
        return result;
    }

    public HashMap<PictureImage, File> autoFillPictures(List<File> images, boolean preserve) {
        return autoFillPictures(images, preserve, true);
    }

    public Vector<File> getPagePictureFiles() {
        return getPagePictureFiles(false);
    }

    /**
     * The background file is included only on request, and only when the background does not come
     * from the internal backgrounds folder. Frames that still show the default image are skipped.
     */
    public Vector<File> getPagePictureFiles(boolean includeBackground) {
        Vector<File> result = new Vector<File>();
        if (includeBackground && this.pageHasBackground() && !this.pageHasInternalBackground()) {
            result.add(this.getBackgroundImage().getImagePath());
        }
        Iterator p = pictures.iterator();
        while (p.hasNext()) {
            PictureImage picture = (PictureImage) p.next();
            if (!ImageUtil.isDefaultImage(picture)) {
                result.add(picture.getImagePath());

            }
        }
        return result;
    }

    /**
     * Works like getPagePictureFiles(true) but returns the image objects instead of their files;
     * includeBackground is fixed to true.
     */
    public Vector getPageImages() {
        boolean includeBackground = true;
        Vector result = new Vector();
        if (includeBackground && this.pageHasBackground() && !this.pageHasInternalBackground()) {
            result.add(this.getBackgroundImage());
        }
        Iterator p = pictures.iterator();
        while (p.hasNext()) {
            PictureImage picture = (PictureImage) p.next();
            if (!ImageUtil.isDefaultImage(picture)) {
                result.add(picture);

            }
        }
        return result;
    }

    public Vector<PictureImage> getUnusedPictureFrames() {
        Vector<PictureImage> result = new Vector<PictureImage>();
        for (PictureImage picture : pictures) {
            if (ImageUtil.isDefaultImage(picture)) {
                result.add(picture);
            }
        }
        return result;
    }

    public int countCaptions() {
        return getCaptions().size();
    }

    /**
     * Counts frames that hold a real image and are neither image-locked nor marked as shadow.
     */
    public int countUserPictures() {
        int result = 0;
        for (PictureImage picture : pictures) {
            if (!ImageUtil.isDefaultImage(picture) && !picture.isImageLocked() && !picture.isShadow()) {
                result++;
            }
        }
        return result;
    }

    /**
     * A null layout clears the layout while keeping the background and overlay.
     */
    public void layoutPage(PageLayout layout) {
        if (layout != null) {
            layoutPictureHolders(layout.getPictureHolders());
            layoutCaptions(layout.getCaptionHolders());
            pageHasLayout = true;
            deselectAll(null);
            this.getDrawingPanel().repaint();
            fireStateChanged();
            fireValidationEvent();
        } else {
            clearLayout();
        }
    }

    /**
     * Pairs holders with the existing pictures in order. A locked picture keeps its place and uses
     * no holder. Unlocked pictures left over once the holders run out are removed, and holders
     * left over become new frames. For example, pictures A, B (locked), C, D with holders h1, h2
     * give A from h1, B unchanged, C from h2, and D removed.
     */
    protected void layoutPictureHolders(Vector holders) {
        ListIterator h = holders.listIterator();
        ListIterator p = pictures.listIterator();
        while (p.hasNext()) {
            if (h.hasNext()) {
                PictureImage pic = (PictureImage) p.next();
                if (!pic.isLocked()) {
                    updatePictureLayout((PictureHolder) h.next(), pic);
                }
            } else {
                PictureImage pic = (PictureImage) p.next();
                if (!pic.isLocked()) {
                    remove(getParentForDrawingItem(pic));
                    p.remove();
                }
            }
        }
        while (h.hasNext()) {
            createPictureHolder((PictureHolder) h.next());
        }
    }

    /**
     * Follows the same pairing as layoutPictureHolders. An empty or null caption list removes
     * every unlocked caption.
     */
    protected void layoutCaptions(Vector caps) {
        ListIterator c = captions.listIterator();
        if (caps != null && !caps.isEmpty()) {
            ListIterator h = caps.listIterator();
            while (c.hasNext()) {
                if (h.hasNext()) {
                    CaptionText ct = (CaptionText) c.next();
                    if (!ct.isLocked()) {
                        updateCaptionLayout((com.bridevik.photobook.domain.Caption) h.next(), ct);
                    }
                } else {
                    CaptionText ct = (CaptionText) c.next();
                    if (!ct.isLocked()) {
                        remove(getParentForDrawingItem(ct));
                        c.remove();
                    }
                }
            }
            while (h.hasNext()) {
                createCaption((com.bridevik.photobook.domain.Caption) h.next());
            }
        } else {
            while (c.hasNext()) {
                CaptionText ct = (CaptionText) c.next();
                if (!ct.isLocked()) {
                    remove(getParentForDrawingItem(ct));
                    c.remove();
                }
            }
        }
    }

    /**
     * Holder coordinates are truncated to whole pixels, so 10.7 becomes 10. The holder also sets
     * the item panel's rotation and proportional scaling, and the picture is then reformatted to
     * fit the new frame.
     */
    private void updatePictureLayout(PictureHolder holder, PictureImage picture) {
        BaseDrawingPanel panel = (BaseDrawingPanel) picture.getParent();
        Rectangle r = new Rectangle(new Float(holder.getX()).intValue(), new Float(holder.getY()).intValue(),
                new Float(holder.getWidth()).intValue(), new Float(holder.getHeight()).intValue());
        picture.setHolderLocation(r);
        picture.setHolderOrientation();
        panel.setBounds(r);
        panel.setRotation(holder.getRotation());
        panel.setForceProportionalScaling(true);
        picture.formatPicture();
    }

    /**
     * Captions are switched to free scaling so that their width and height can change
     * independently.
     */
    private void updateCaptionLayout(com.bridevik.photobook.domain.Caption caption, CaptionText text) {
        BaseDrawingPanel panel = (BaseDrawingPanel) text.getParent();
        Rectangle r = new Rectangle(caption.getBounds());
        panel.setBounds(r);
        panel.setRotation(caption.getRotationAngle());
        panel.setForceProportionalScaling(false);
    }

    protected Color getSelectionColor() {
        return window.getUIContext().getBookEditor().getView().kDefaultSelectionColor;
    }

    /**
     * Picture containers are turned into picture holders; caption containers are added to the
     * layout unchanged. Other containers are skipped.
     */
    public PageLayout getAsPageLayout() {
        PageLayout result = new PageLayout();
        Vector pictureHolders = new Vector();
        Vector captionHolders = new Vector();
        Iterator i = this.getAsTemplateObjectsList().iterator();
        while (i.hasNext()) {
            DataContainer dc = (DataContainer) i.next();
            if (dc instanceof PictureDataContainer) {
                pictureHolders.add(convertPictureToHolder((PictureDataContainer) dc));
            } else if (dc instanceof com.bridevik.photobook.domain.Caption) {
                captionHolders.add(dc);
            }
        }
        result.setPictureHolders(pictureHolders);
        result.setCaptionHolders(captionHolders);
        return result;
    }

    /**
     * Only bounds and rotation carry over, with no ID or caption link.
     */
    private PictureHolder convertPictureToHolder(PictureDataContainer data) {
        PictureHolder result = new PictureHolder();
        Rectangle bounds = data.getBounds();
        result.setWidth(new Double(bounds.getWidth()).floatValue());
        result.setHeight(new Double(bounds.getHeight()).floatValue());
        result.setX(new Double(bounds.getX()).floatValue());
        result.setY(new Double(bounds.getY()).floatValue());
        result.setRotation(data.getRotationAngle());
        return result;
    }

    /**
     * The new picture is read from the first selected item, so this relies on addItem leaving the
     * item it just added first in the selection. IDs from the holder are set both on the container
     * and on the picture.
     */
    private void createPictureHolder(PictureHolder holder) {
        if (holder != null) {
            DataContainer hdc = convertDroppedPictureHolder(holder);
            stopInternalCommandRecording(); // Can't be undone individually
            addItem(hdc, new Point(new Float(holder.getX()).intValue(), new Float(holder.getY()).intValue()),
                    new Dimension(new Float(holder.getWidth()).intValue(), new Float(holder.getHeight()).intValue()));
            PictureImage pic = getNewPicture();
            pic.setID(holder.getID());
            pic.setCaptionID(holder.getCaptionID());
            addPicture(pic);
            startInternalCommandRecording();
        }
    }

    /**
     * Runs the window's duplicate command and always returns null; the command itself does the
     * duplication.
     */
    public java.util.List handleDuplicate() {
        window.getCommandContext().getDuplicateObjectCommand().actionPerformed(null);
        return null;
    }

    public void copySelected() {
        window.getCommandContext().getItemCopyCommand().actionPerformed(null);
    }

    public void performPaste() {
        window.getCommandContext().getItemPasteCommand().actionPerformed(null);
    }

    public void handleDelete() {
        window.getCommandContext().getItemRemoveCommand().actionPerformed(null);
    }

    /**
     * After the base class duplicates the selection, each new item's component is registered in
     * pictures or captions, and the new items become the selection.
     */
    public java.util.List duplicateSelected() {
        stopInternalCommandRecording();
        java.util.List newItems = super.duplicateSelected();
        Iterator i = newItems.iterator();
        while (i.hasNext()) {
            BaseDrawingPanel item = (BaseDrawingPanel) i.next();
            if (item.getItsComponent() instanceof PictureImage) {
                addPicture((PictureImage) item.getItsComponent());
                PhotoBookApp.getLogger().info("Picture duplicated");
            } else if (item.getItsComponent() instanceof CaptionText) {
                addCaption((CaptionText) item.getItsComponent());
                PhotoBookApp.getLogger().info("Caption duplicated");

            }

        }
        selectItems(newItems);
        startInternalCommandRecording();

        return newItems;
    }

    public boolean hasSelection() {
        return getSelectedItems().size() > 0;
    }

    /**
     * Returns the first selected item, or null when nothing is selected.
     */
    public BaseDrawingPanel getSelectedItem() {
        BaseDrawingPanel result = null;
        Vector selected = getSelectedItems();
        if (selected.size() > 0) {
            result = (BaseDrawingPanel) selected.get(0);
        }
        return result;
    }

    public boolean isSelectionText() {
        return isItemTextItem(getSelectedItem());
    }

    public boolean isSelectionImage() {
        return isItemImageItem(getSelectedItem());
    }

    public boolean isItemTextItem(BaseDrawingPanel item) {
        return item != null && item.getItsComponent() != null && item.getItsComponent() instanceof BaseText;
    }

    public boolean isItemImageItem(BaseDrawingPanel item) {
        return item != null && item.getItsComponent() != null && item.getItsComponent() instanceof BaseImage;
    }

    /**
     * Goes through the window's add command instead of adding directly, unlike addPictureHolder.
     */
    protected void addEmptyImage(Rectangle rect) {
        PictureAddCommand command = new PictureAddCommand(Messages.getString("COMMAND_NAME_PICTURE_NEW"), rect,
                window);
        command.doIt();
    }

    /**
     * Adds a frame from a holder and sends every notification: repaint, change, book item and
     * validation.
     */
    public void addPictureHolder(PictureHolder holder) {
        createPictureHolder(holder);
        this.getDrawingPanel().repaint();
        fireStateChanged();
        fireBookItemEvent();
        fireValidationEvent();
    }

    protected void addEmptyText(Rectangle rect) {
        CaptionAddCommand command = new CaptionAddCommand(Messages.getString("COMMAND_NAME_CAPTION_NEW"), rect,
                window);
        command.doIt();
    }

    public void addEmptyCaption(com.bridevik.photobook.domain.Caption caption) {
        createCaption(caption);
        this.getDrawingPanel().repaint();
        fireStateChanged();
        fireBookItemEvent();
        fireValidationEvent();
    }

    /**
     * Each selected item is cast to EditorPage, which holds because createNewDrawingPanel builds
     * item panels as EditorPage. Items are dropped from the vectors before deleteSelected removes
     * their panels. Listeners are notified only when something was selected.
     */
    public void removeComponent() {
        stopInternalCommandRecording();
        Vector selected = getSelectedItems();
        if (selected != null && !selected.isEmpty()) {
            Iterator i = selected.iterator();
            while (i.hasNext()) {
                EditorPage panel = (EditorPage) i.next();
                Component o = panel.getItsComponent();
                if (o instanceof PictureImage) {
                    this.removePicture((PictureImage) o);
                }
                if (o instanceof CaptionText) {
                    this.removeCaption((CaptionText) o);
                }
            }
            if (pictures.isEmpty() && captions.isEmpty()) {
                pageHasLayout = false;
            }
            deleteSelected();
            startInternalCommandRecording();

            fireStateChanged();
            fireValidationEvent();
        } else {
            startInternalCommandRecording();
        }
    }

    /**
     * Resets every frame to its default image and every caption to the default text. Position and
     * layout stay unchanged.
     */
    public void reloadPageAsTemplate() {
        Iterator i = pictures.iterator();
        while (i.hasNext()) {
            PictureImage pic = (PictureImage) i.next();
            pic.setDefaultImage();
        }
        Iterator i1 = captions.iterator();
        while (i1.hasNext()) {
            CaptionText caption = (CaptionText) i1.next();
            caption.setText(Messages.getString("DEFAULT_CAPTION_TEXT"));
        }
        fireStateChanged();
    }

    private void createCaptions(List<com.bridevik.photobook.domain.Caption> caps) {
        if (caps != null && !caps.isEmpty()) {
            Iterator h = caps.iterator();
            while (h.hasNext()) {
                com.bridevik.photobook.domain.Caption caption = (com.bridevik.photobook.domain.Caption) h
                        .next();
                createCaption(caption);
            }
        }
    }

    /**
     * Adds an item panel at the caption's bounds with free scaling. When the page or the caption
     * is locked, the panel's size and position are locked. The item's own locked flag ends up
     * equal to the caption's flag, because it is set again after the lock branch.
     */
    private void createCaption(com.bridevik.photobook.domain.Caption caption) {
        stopInternalCommandRecording(); // Can't be undone individually
        if (caption != null) {
            Rectangle r = caption.getBounds();
            BaseDrawingPanel added = addItem(caption, new Point((int) r.getX(), (int) r.getY()), new Dimension(
                    (int) r.getWidth(), (int) r.getHeight()));
            CaptionText ct = (CaptionText) added.getItsComponent();
            ((EditorPage) getParentForDrawingItem(ct)).setForceProportionalScaling(false);
            if (page.isLayoutLocked() || caption.isLocked()) {
                ct.setLocked(true);
                ((EditorPage) ct.getParent()).lockSizeAndPosition(true);
            }

            ct.setLocked(caption.isLocked());
            ct.setID(caption.getID());
            ct.setPictureID(caption.getPictureID());
            addCaption(ct);
        }
        startInternalCommandRecording();
    }

    /**
     * Builds a background container. The size starts as the screen page size and is replaced by
     * the file's real image size when the file exists and its size can be read. The stored
     * location is used when present; otherwise placeImage fits the image. Any exception is
     * printed, and the container is returned as far as it was filled.
     */
    private DataContainer convertBackgroundFile(PageBackground bkg) {
        PictureDataContainer result = new PictureDataContainer();
        try {
            Dimension imageSize = new Dimension(window.getSizeCalculator().getScreenPageWidth(), window
                    .getSizeCalculator().getScreenPageHeight());
            boolean fileExists = bkg.getImage().exists();
            if (fileExists) {
                try {
                    imageSize = bkg.getImageSize();
                } catch (Exception e) {
                    fileExists = false;
                }
            }

            Rectangle2D r = bkg.getImageLocation();
            if (r == null) {
                r = placeImage(imageSize);
            }
            result.setBounds(new Rectangle(new Double(r.getX()).intValue(), new Double(r.getY()).intValue(),
                    new Double(r.getWidth()).intValue(), new Double(r.getHeight()).intValue()));
            result.setImageBounds(new Rectangle2D.Float((float) r.getX(), (float) r.getY(), (float) r.getWidth(),
                    (float) r.getHeight()));
            result.setImagePath(bkg.getImage());

            if (bkg.getImage() instanceof RotatedFile) {
                result.setUserFileRotation(((RotatedFile) bkg.getImage()).getRotation());
            }
            // The container's image size is set to the screen page size whatever the file's own
            // size is.
            result.setImageSize(new Dimension(window.getSizeCalculator().getScreenPageWidth(), window
                    .getSizeCalculator().getScreenPageHeight()));

            result.setTransparency(1);
            result.setColorOps(bkg.getColorOps());
            result.setOverlay(bkg.isOverlay());
        } catch (Exception e) {
            System.out.println(e);
        }
        return result;
    }

    private Rectangle2D.Float placeImage(Dimension imageSize) {
        Rectangle2D.Float imageBounds = new Rectangle2D.Float(0, 0, new Double(imageSize.getWidth()).intValue(),
                new Double(imageSize.getHeight()).intValue());
        // A spread background is fitted across both pages and the spine; any other background
        // covers one page plus its bleed.
        return isSpread ? placeSpreadBackgroundImage(imageBounds) : placeSimpleBackgroundImage(imageBounds);
    }

    /**
     * Grows the page rectangle by the print bleed on each side and scales the image to fill it.
     * For example, a 400 x 300 page with a bleed of 9 gives (-9, -9, 418, 318).
     */
    private Rectangle2D.Float placeSimpleBackgroundImage(Rectangle2D.Float imageBounds) {
        Rectangle r = new Rectangle(getSize());
        r.grow(PDFPrinting.kBleed, PDFPrinting.kBleed);
        return SizeCalculator.scaleRectToFillTarget(imageBounds, r);
    }

    /**
     * The target is twice the page width plus the spine, grown by the bleed. The spine and cover
     * pages measure page 0 and use the cover bleed. For example, 400 x 300 pages with a 20 spine
     * and a 12 cover bleed give (-12, -12, 844, 324).
     */
    private Rectangle2D.Float placeSpreadBackgroundImage(Rectangle2D.Float imageBounds) {
        int growBy = PDFPrinting.kBleed;
        int spineWidth = 0;
        EditorPage page = this;
        if (isSpine() || isCover) {
            page = window.getUIContext().getBookEditor().getPage(0);
            EditorPage spine = window.getUIContext().getBookEditor().getSpine();
            spineWidth = spine != null ? spine.getSize().width : 0;
            growBy = window.getSizeCalculator().getCoverBleed();
        }

        if (page == null) {
            page = this; // Front cover not available yet, fall back to this page
        }
        Rectangle r = new Rectangle(page.getSize());
        r.width = (r.width << 1) + spineWidth;
        r.grow(growBy, growBy);
        return SizeCalculator.scaleRectToFillTarget(imageBounds, r);

    }

    /**
     * Bounds sit at the origin because addItem places the panel at the holder's position. The
     * frame starts with the holder's default image.
     */
    private DataContainer convertDroppedPictureHolder(PictureHolder holder) {
        PictureDataContainer result = new PictureDataContainer();
        result.setBounds(new Rectangle(new Float(holder.getWidth()).intValue(), new Float(holder.getHeight())
                .intValue()));
        result.setImageBounds(new Rectangle2D.Float(0, 0, holder.getWidth(), holder.getHeight()));
        result.setImagePath(ImageUtil.getDefaultImage(holder));
        result.setRotationAngle(holder.getRotation());
        result.setTransparency(1f);
        result.setID(holder.getID());
        result.setCaptionID(holder.getCaptionID());
        return result;
    }

    /**
     * Copies every stored picture attribute into a container. An image border is pointed at the
     * borders folder so it can load its pieces.
     */
    private DataContainer convertPagePicture(PagePicture picture) {
        PictureDataContainer result = new PictureDataContainer();
        result.setBounds(new Rectangle(picture.getWidth(), picture.getHeight()));
        result.setImagePath(picture.getImage());
        result.setUserFileRotation(picture.getUserFileRotation());
        result.setImageBounds(picture.getImageLocation());
        result.setRotationAngle(picture.getRotation());
        result.setTransparency(1f);
        result.setBorder(picture.getBorder());

        if (picture.getBorder() instanceof ImageBorder) {
            ((ImageBorder) picture.getBorder()).setImageDir(ContentManager.getInstance().getBordersDir().toString()
                    + File.separator);
        }
        result.setColorOps(picture.getColorOps());
        result.setShadow(picture.isShadow());
        result.setImageLocked(picture.isImageLocked());
        result.setLocked(picture.isLocked());
        result.setBorderAllowed(picture.isBorderAllowed());
        result.setHasDropShadow(picture.hasDropShadow());
        result.setLayer(picture.getLayer());
        result.setID(picture.getID());
        result.setCaptionID(picture.getCaptionID());
        return result;
    }

    public boolean canHandlePageLayout() {
        return canHandlePageLayout;
    }

    public void canHandlePageLayout(boolean canHandlePageLayout) {
        this.canHandlePageLayout = canHandlePageLayout;
    }

    public BookTemplateHandler getBookTemplateHandler() {
        return bookTemplateHandler;
    }

    public void setBookTemplateHandler(BookTemplateHandler bookTemplateHandler) {
        this.bookTemplateHandler = bookTemplateHandler;
    }

    /**
     * Returns the first selected item panel and throws if nothing is selected.
     */
    public EditorPage getNewComponent() {
        Vector v = getSelectedItems();
        return (EditorPage) v.get(0);
    }

    private JComponent getNewItem() {
        Vector v = this.getSelectedItems();
        BaseDrawingPanel component = (BaseDrawingPanel) v.get(0);
        return component.getItsComponent();
    }

    private PictureImage getNewPicture() {
        return (PictureImage) getNewItem();
    }

    private PictureImage getNewPicture(BaseDrawingPanel parent) {
        return (PictureImage) parent.getItsComponent();
    }

    private CaptionText getNewCaption() {
        return (CaptionText) this.getNewItem();
    }

    private EditorPage getNewHolder() {
        Vector v = getSelectedItems();
        return (EditorPage) v.get(0);
    }

    /**
     * The item's parent is its EditorPage item panel, and that panel is what gets removed from the
     * page.
     */
    private Component getParentForDrawingItem(Component item) {
        return item.getParent();
    }

    public Page getPage() {
        return page;
    }

    public PageLayout getPageLayout() {
        // The background is no child component of the page (BaseDrawingPanel holds it apart), so
        // any child is a frame or caption of the layout.
        return (getComponents().length != 0) ? this.getAsPageLayout() : null;
    }

    public void addComponents(List<EditorPage> components) {
        if (components != null) {
            Iterator<EditorPage> i = components.iterator();
            while (i.hasNext()) {
                this.addComponent(i.next());
            }
        }
    }

    public void removeComponents(List components) {
        if (components != null) {
            Iterator i = components.iterator();
            while (i.hasNext()) {
                this.removeComponent((EditorPage) i.next());
            }
        }
    }

    /**
     * Index 0, the default, paints on top in Swing's painting order. The component's picture or
     * caption is registered, and the page is marked as having a layout.
     */
    public void addComponent(EditorPage component, int index) {
        stopInternalCommandRecording(); // Can't be undone individually
        add(component, index);
        System.out.println("!!!!!!! Component added at position: " + this.getIndexOf(component));
        JComponent c = component.getComponent();
        if (c instanceof PictureImage) {
            this.addPicture((PictureImage) c);
        } else if (c instanceof CaptionText) {
            this.addCaption((CaptionText) c);
        }
        pageHasLayout = true;
        startInternalCommandRecording();
        fireStateChanged();
        fireValidationEvent();
        repaint();
    }

    public void addComponent(EditorPage component) {
        addComponent(component, 0);
    }

    /**
     * The page is marked as without layout when no children remain, or when only one child remains
     * while a background is set.
     */
    public void removeComponent(EditorPage component) {
        stopInternalCommandRecording();
        JComponent c = component.getComponent();
        if (c instanceof PictureImage) {
            this.removePicture((PictureImage) c);
            PhotoBookApp.getLogger().info("Picture removed");
        } else if (c instanceof CaptionText) {
            this.removeCaption((CaptionText) c);
            PhotoBookApp.getLogger().info("Caption removed");
        }
        remove(component);
        if (getComponents().length == 0 || (getComponents().length == 1 && backgroundImage != null)) {
            pageHasLayout = false;
        }
        startInternalCommandRecording();
        fireStateChanged();
        fireValidationEvent();
        repaint();
    }

    /**
     * Removes the background silently, unregisters this page from every item panel, then empties
     * the vectors, the snapshot and the children. Notifying listeners is optional.
     */
    public void clear(boolean notify) {
        removePictureBackground(false);
        Iterator i = pictures.iterator();
        while (i.hasNext()) {
            PictureImage pi = (PictureImage) i.next();
            pi.getParent().removeComponentListener(this);
        }
        pictures.removeAllElements();
        Iterator i1 = captions.iterator();
        while (i1.hasNext()) {
            CaptionText ct = (CaptionText) i1.next();
            ct.getParent().removeComponentListener(this);
        }
        captions.removeAllElements();
        pageHasLayout = false;
        if (internalComponents != null) {
            internalComponents.removeAllElements();
        }
        removeAll();
        repaint();
        if (notify) {
            fireStateChanged();
            fireValidationEvent();
        }
    }

    public void clear() {
        clear(true);
    }

    /**
     * Removes all items like clear does, but keeps the background and overlay. They are read
     * before removeAll and set again afterwards, background first, because setting any background
     * drops an existing overlay.
     */
    public void clearLayout() {
        PictureImage background = getPictureBackground();
        PictureImage overlay = getOverlayImage();
        Iterator i = pictures.iterator();
        while (i.hasNext()) {
            PictureImage pi = (PictureImage) i.next();
            pi.getParent().removeComponentListener(this);
        }
        pictures.removeAllElements();
        Iterator i1 = captions.iterator();
        while (i1.hasNext()) {
            CaptionText ct = (CaptionText) i1.next();
            ct.getParent().removeComponentListener(this);
        }
        captions.removeAllElements();
        pageHasLayout = false;
        if (internalComponents != null) {
            internalComponents.removeAllElements();
        }
        removeAll();
        if (background != null) {
            setPictureBackground(background);
        }
        if (overlay != null) {
            setPictureBackground(overlay);
        }
        this.getDrawingPanel().repaint();
        fireStateChanged();
        fireValidationEvent();
    }

    /**
     * Creates a new page panel that shares the same pictures and captions vectors and the same
     * child components; nothing is deep-copied. restore adds the snapshot children back to a page.
     */
    public EditorPage copy() {
        EditorPage copy = new EditorPage(getJFrame(), new Rectangle(getSize()), true, true, 0, window);
        Component[] components = getComponents();
        copy.internalComponents = new Vector(components.length);
        for (int i = 0; i < components.length; i++)
            copy.internalComponents.addElement(components[i]);
        copy.setBackgroundImage((PictureImage) getBackgroundImage(), true);
        copy.pictures = pictures;
        copy.captions = captions;
        copy.pageHasLayout = pageHasLayout;
        return copy;
    }

    /**
     * Adds back the panel's snapshot children and takes over its background and vectors. The
     * overlay is not carried over.
     */
    public void restore(EditorPage panel) {
        if (panel.internalComponents != null) {
            Iterator i = panel.internalComponents.iterator();
            while (i.hasNext()) {
                add((Component) i.next());
            }
        }
        setBackgroundImage((PictureImage) panel.getBackgroundImage(), true);
        backgroundImage = (PictureImage) panel.getBackgroundImage();
        pictures = panel.pictures;
        captions = panel.captions;
        pageHasLayout = panel.pageHasLayout;
        repaint();
        fireStateChanged();
        fireValidationEvent();
    }

    /**
     * Marks the page changed and gives each listener its own event. The listeners are walked in a
     * copy: autofill fires from a worker thread while the Swing thread adds and removes them.
     */
    public void fireStateChanged() {
        // The base class is notified first, then hasChanged is set, then every listener is called.
        super.fireStateChanged();

        hasChanged = true;
        if (!changeListeners.isEmpty()) {
            Iterator i = new Vector(changeListeners).iterator();
            while (i.hasNext()) {
                ((ChangeListener) i.next()).stateChanged(new ChangeEvent(this));
            }
        }
    }

    JProgressBar progress = null;

    /**
     * Anchors the texture at the image's own size, so the shadow repeats every image width.
     * Returns null on failure.
     */
    private static TexturePaint getSpine(File file) {
        TexturePaint spine = null;
        try {
            BufferedImage spineImage = Imaging.getBufferedImage(file);
            spine = new TexturePaint(spineImage, new Rectangle(0, 0, spineImage.getWidth(), spineImage.getHeight()));
        } catch (Exception e) {
            Debug.debug(e);
        }
        return spine;
    }

    public void reportLoadProgress() {
    }

    public void PerformUndo() {
        window.getCommandContext().getUndoCommand().actionPerformed(null);
    }

    /**
     * Does nothing until a page is loaded. The old value -1 makes the selection event fire even
     * for page 0.
     */
    public void fireUndoEvent() {
        if (page != null) {
            fireStateChanged();
            fireValidationEvent();
            firePropertyChange("PAGE_SELECTION", 0, page.getNumber());
        }
    }

    public void fireValidationEvent() {
        if (validationListener != null) {
            validationListener.validationRequired(new PageValidationEvent(this));
        }
    }

    /**
     * Null listeners are ignored. Duplicates are stored again, and the same listener is then
     * called once per registration.
     */
    public synchronized void addChangeListener(ChangeListener listener) {
        if (listener != null) {
            changeListeners.add(listener);
        }
    }

    public synchronized void removeChangeListener(ChangeListener listener) {
        if (listener != null) {
            changeListeners.remove(listener);
        }
    }

    /**
     * Replaces any earlier listener instead of adding to it.
     */
    public void addValidationListener(ValidationListener listener) {
        validationListener = listener;
    }

    public void removeValidationListener() {
        validationListener = null;
    }

    /**
     * Every item panel is an EditorPage with the same window. Item panels get no status bar or
     * drop target.
     */
    public BaseDrawingPanel createNewDrawingPanel(Rectangle r, JComponent component) {
        EditorPage result = new EditorPage(r, component);
        result.setWindow(window);
        return result;
    }

    /**
     * Covers add the cover bleed to the standard print bleed.
     */
    protected int getPrintingBleed() {
        return isCover ? PDFPrinting.kBleed + window.getSizeCalculator().getCoverBleed() : PDFPrinting.kBleed;
    }

    /**
     * Builds a new Page from the current panel state, including a thumbnail rendered at the browse
     * panel's size. Number, type, editing, locks and proof grid come from the loaded page.
     */
    public Page extractPage() {
        Page copy = new Page();
        copy.setNumber(page.getNumber());
        copy.setType(page.getType());
        copy.setSpread(this.isSpread());
        copy.setPictures(this.extractPictures());
        copy.setCaptions(this.extractCaptions());

        copy.setBackground(extractBackground());
        copy.setEditingAllowed(page.isEditingAllowed());
        copy.setLayoutLocked(page.isLayoutLocked());
        copy.setBackgroundRemovable(page.isBackgroundRemovable());
        copy.setThumbnail(this.getAsBufferedImage(BrowseBookPanel.getDimension()));
        copy.setProofBookGrid(page.getProofBookGrid());
        return copy;
    }

    /**
     * Collects every picture container of the current items as a PagePicture and prints each image
     * file name to standard output.
     */
    protected Vector extractPictures() {
        Vector pics = new Vector();
        Vector items = getAsTemplateObjectsList();
        ListIterator i = items.listIterator();
        while (i.hasNext()) {
            DataContainer dc = (DataContainer) i.next();
            if (dc instanceof PictureDataContainer) {
                pics.add(convertDataContainerToPicture((PictureDataContainer) dc));
                System.out.println(((PictureDataContainer) dc).getImagePath().getName());
            }
        }
        return pics;
    }

    protected Vector extractCaptions() {
        Vector caps = new Vector();
        Vector items = getAsTemplateObjectsList();
        ListIterator i = items.listIterator();
        while (i.hasNext()) {
            DataContainer dc = (DataContainer) i.next();
            if (dc instanceof com.bridevik.photobook.domain.Caption) {
                caps.add(dc);
            }
        }
        return caps;
    }

    /**
     * Returns null when there is no main background, and an overlay is stored only together with a
     * main background.
     */
    protected PageBackground extractBackground() {
        PageBackground pb = null;
        if (backgroundImage != null) {
            pb = new PageBackground();
            pb.setImage(backgroundImage.getImagePath());
            pb.setUserFileRotation(backgroundImage.getUserFileRotation());
            pb.setColorOps(backgroundImage.getColorOps());
            pb.setImageLocation(backgroundImage.getImageLocation());
            if (overlayImage != null) {
                PageBackground overlay = new PageBackground();
                overlay.setIsOverlay(true);
                overlay.setImage(overlayImage.getImagePath());
                overlay.setUserFileRotation(overlayImage.getUserFileRotation());
                overlay.setColorOps(overlayImage.getColorOps());
                overlay.setImageLocation(overlayImage.getImageLocation());
                pb.setOverlay(overlay);
            }
        }
        return pb;
    }

    /**
     * A new empty holder is attached, and geometry comes from the container's bounds and image
     * bounds.
     */
    private PagePicture convertDataContainerToPicture(PictureDataContainer container) {
        PagePicture pic = new PagePicture();
        pic.setHolder(new PictureHolder());
        pic.setImage(container.getImagePath());
        pic.setUserFileRotation(container.getUserFileFotation());
        pic.setImageLocation(container.getImageBounds());
        pic.setType(container.getType());
        pic.setRotation(container.getRotationAngle());
        pic.setX(container.getBounds().x);
        pic.setY(container.getBounds().y);
        pic.setWidth(container.getBounds().width);
        pic.setHeight(container.getBounds().height);
        if (container.getBorder() != null) {
            pic.setBorder(container.getBorder());
        }
        pic.setColorOps(container.getColorOps());
        pic.setShadow(container.isShadow());
        pic.setImageLocked(container.isImageLocked());
        pic.setLocked(container.isLocked());
        pic.setBorderAllowed(container.isBorderAllowed());
        pic.setHasDropShadow(container.hasDropShadow());
        pic.setLayer(container.getLayer());
        pic.setID(container.getID());
        pic.setCaptionID(container.getCaptionID());
        return pic;
    }

    /**
     * With the auto drop shadow preference on, every frame that allows borders gets a shadow when
     * it is added, including frames loaded without one.
     */
    private void addPicture(PictureImage p) {
        p.getParent().addComponentListener(this);
        if (Environment.getUserPreferences().getAutoDropShadow() && p.isBorderAllowed()) {
            p.setDropShadow(new DropShadow());
        }
        pictures.add(p);
    }

    private void removePicture(PictureImage p) {
        p.getParent().removeComponentListener(this);
        pictures.remove(p);
    }

    private void addCaption(CaptionText c) {
        c.getParent().addComponentListener(this);
        captions.add(c);
    }

    private void removeCaption(CaptionText c) {
        c.getParent().removeComponentListener(this);
        captions.remove(c);
    }

    /**
     * True when at least one frame is not image-locked.
     */
    public boolean pageHasLayout() {
        return getEditablePictures().size() != 0 ? true : false;
    }

    public boolean pageHasBackground() {
        return getBackgroundImage() != null ? true : false;
    }

    /**
     * True only when a background exists and its file lies directly in the internal backgrounds
     * folder.
     */
    public boolean pageHasInternalBackground() {
        boolean result = this.pageHasBackground();
        if (result)
            result = getBackgroundImage().getImagePath().getParentFile()
                    .equals(ContentManager.getInstance().getBackgroundsDir());
        return result;
    }

    public boolean pageHasContent() {
        return (pictures.size() > 0 || captions.size() > 0) ? true : false;
    }

    public boolean isSpread() {
        return isSpread;
    }

    public boolean isCover() {
        return isCover;
    }

    /**
     * The spine is page number 1005.
     */
    public boolean isSpine() {
        return page != null && page.getNumber() == 1005 ? true : false;
    }

    /**
     * Empty means no background and no items. An overlay alone does not count.
     */
    public boolean isEmpty() {

        return getPictureBackground() == null && getItems().isEmpty();
    }

    public boolean needsGutter() {
        return !isCover() && !isSpine();
    }

    protected boolean drawControls() {
        return !isSpine();
    }

    /**
     * Acts only on a change. A background is marked for the new state and set again, which
     * recomputes its right-member flag and may run auto-correct again.
     */
    public void setSpread(boolean isSpread) {
        if (this.isSpread != isSpread) {
            this.isSpread = isSpread;
            if (backgroundImage != null) {
                backgroundImage.setSpreadBackground(isSpread);
                if (isSpread) {
                    if (this.isRightPage()) {
                        backgroundImage.setRightSpreadMember(true);
                    }
                } else {
                    backgroundImage.setRightSpreadMember(false);
                }
                setPictureBackground(getPictureBackground());
                this.repaint();
            }
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The shadow is painted after the base content, so it lies on top of the page.
        super.paintComponent(g);
        // Only the top page panel draws the spine shadow, never its item panels. Page numbers 1001
        // to 1005 and the single page view get no shadow.
        if (this.isTopDrawingPanel()) {
            int pageNumber = this.getPage().getNumber();
            boolean ignoredpage = pageNumber == 1001 || pageNumber == 1002
                    || pageNumber == 1003 || pageNumber == 1004
                    || pageNumber == 1005
                    || window.getUIContext().getBookEditor().getView().getViewType() == BookView.SINGLE_PAGE_VIEW;
            if (!ignoredpage) {
                TexturePaint spinePaint = this.isRightPage() ? rightSpine : leftSpine;
                if (spinePaint != null) {
                    AffineTransform svTransform = ((Graphics2D) g).getTransform();
                    Shape svClip = ((Graphics2D) g).getClip();
                    ((Graphics2D) g).setPaint(spinePaint);

                    Rectangle r = spinePaint.getAnchorRect().getBounds();

                    // For covers, every page except page 0 is treated as the left side.
                    boolean leftPage = isCover ? pageNumber != 0 : this.isLeftPage();
                    if (leftPage) {
                        Rectangle itsBounds = new Rectangle(this.getSize());
                        if (needsGutter()) {
                            itsBounds = adjustForGutter(new Rectangle(getNonZoomSize()));
                        }
                        // The clip starts at least 2 pixels in and moves further when zoomed out.
                        // For example, a scale of 0.5 has a determinant of 0.25, giving 4; a scale
                        // of 1 gives max(2, 1), which is 2.
                        double determinant = svTransform.getDeterminant();
                        double moveBy = 1 / determinant;
                        int offset = Math.max(2, (int) moveBy);
                        ((Graphics2D) g).translate(itsBounds.width - r.width + 3, 0);
                        ((Graphics2D) g).clip(new Rectangle(offset, 0, r.width, itsBounds.height));
                    } else if (isCover) {
                        ((Graphics2D) g).translate(-PrintableBook.getSpineWidth(window.getUIContext().getBookEditor()
                                .getBook()) >> 1, 0);
                    }
                    // The texture rectangle is stretched to the full panel height before filling,
                    // and the transform and clip are restored afterwards.
                    r.setSize(r.width, this.getSize().height);
                    ((Graphics2D) g).fill(r);
                    ((Graphics2D) g).setTransform(svTransform);
                    ((Graphics2D) g).setClip(svClip);
                }
            }
        }
    }

    /**
     * True for odd page numbers and for page 0, except the spine. For example, 1001 is right and
     * 1000 is not.
     */
    public boolean isRightPage() {
        return (page != null && page.getNumber() != 1005 && (page.getNumber() % 2 != 0 || page
                .getNumber() == 0))
                ? true
                : false;
    }

    /**
     * True for even numbers other than 0, which includes 1000. The spine and page 0 are not left
     * pages.
     */
    public boolean isLeftPage() {
        return (page != null && page.getNumber() != 1005 && page.getNumber() != 0 && (page
                .getNumber() % 2 == 0 || page.getNumber() == 1000));
    }

    /**
     * Whether the page may be moved to another place in the book: never a cover, nor page 1 of a
     * book with a keyhole cover (cover type 2).
     */
    public boolean isMoveable() {
        int number = page.getNumber();
        return number != 0 && number != 1000
                && !(number == 1 && window.getBook().getType().getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT);
    }

    public boolean isLayoutLocked() {
        return isLayoutLocked;
    }

    public void setLayoutLocked(boolean locked) {
        isLayoutLocked = locked;
    }

    public boolean isBackgroundRemovable() {
        return isBackgroundRemovable;
    }

    public void setBackgroundRemovable(boolean isBackgroundRemovable) {
        this.isBackgroundRemovable = isBackgroundRemovable;
    }

    /**
     * Stops and starts are not counted: one start after any number of stops restores the handler.
     * Helpers such as createCaption that stop and start on their own therefore resume recording
     * for their caller too.
     */
    public void stopInternalCommandRecording() {
        if (!commandRecordingStopped) {
            internalCommandHandler = getCommandHandler();
            setCommandHandler(null);
            commandRecordingStopped = true;
        }
    }

    public void startInternalCommandRecording() {
        if (commandRecordingStopped) {
            setCommandHandler(internalCommandHandler);
            commandRecordingStopped = false;
        }
    }

    /**
     * Maps the drop point down through each nested panel's location and transform and returns the
     * deepest EditorPage that contains it. Children are checked in index order, so the topmost
     * child is checked first.
     */
    private EditorPage findDropTarget(DropTargetDropEvent event) {
        return findDropTarget(event, new AffineTransform());
    }

    private EditorPage findDropTarget(DropTargetDropEvent event, AffineTransform itsMapper) {

        Point localPoint = new Point(event.getLocation());

        AffineTransform localMapper = new AffineTransform(itsMapper);
        try {

            /*
             * the point is the mouse position on screen
             */
            if (event.getDropTargetContext().getComponent() != this) {
                Point loc = this.getLocation();
                localMapper.translate(loc.x, loc.y);
            }

            if (fTransform != null) {
                localMapper.concatenate(fTransform);
            }

            localMapper.inverseTransform(localPoint, localPoint);
        } catch (Exception e) {

            PhotoBookApp.getLogger().error("Error in PageEditPanel while finding drop target", e);
        }

        if (contains(localPoint)) {
            Component[] comps = getComponents();

            for (int i = 0; i < comps.length; i++)
                if (comps[i] instanceof EditorPage) {
                    EditorPage target = ((EditorPage) comps[i]).findDropTarget(event,
                            localMapper);
                    if (target != null) {
                        return target;
                    }
                }

            return this;
        }

        return null;
    }

    /**
     * Returns the page itself, or the item component of the deepest item panel under the point,
     * cast to DragTarget. Returns null when the point is outside the page.
     */
    public DragTarget findDragTarget(Point location) {
        DragTarget result = null;
        EditorPage target = findDragTarget(location, new AffineTransform());
        if (target == this) {
            result = this;
        } else if (target != null) {
            result = (DragTarget) target.getItsComponent();
        }
        return result;
    }

    private EditorPage findDragTarget(Point startPoint, AffineTransform itsMapper) {

        Point localPoint = new Point(startPoint);

        AffineTransform localMapper = new AffineTransform(itsMapper);
        try {
            // The top panel receives the location in its own coordinates, so only nested panels
            // add their offset before their transform is undone.
            if (!this.isTopDrawingPanel()) {
                Point loc = this.getLocation();
                localMapper.translate(loc.x, loc.y);
            }

            if (fTransform != null) {
                localMapper.concatenate(fTransform);
            }

            localMapper.inverseTransform(localPoint, localPoint);
        } catch (Exception e) {

            PhotoBookApp.getLogger().error("Error in PageEditPanel while finding drag target", e);
        }

        if (contains(localPoint)) {
            Component[] comps = getComponents();

            for (int i = 0; i < comps.length; i++)
                if (comps[i] instanceof EditorPage) {
                    EditorPage target = ((EditorPage) comps[i]).findDragTarget(startPoint, localMapper);
                    if (target != null)
                        return target;
                }

            return this;
        }

        return null;
    }

    /**
     * These handlers run when the book view forwards events. The selection event uses -1 as old
     * value so that it fires for every page number.
     */
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        fireBookItemEvent();
        if (page != null)
            firePropertyChange("PAGE_SELECTION", -1, page.getNumber());
    }

    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
        fireBookItemEvent();
        if (page != null)
            firePropertyChange("PAGE_SELECTION", -1, page.getNumber());
    }

    /**
     * The pointer is mapped to page coordinates through the inverse transform; a transform that
     * cannot be inverted leaves the point as received. Image information is shown only for frames
     * that hold a real image.
     */
    public void mouseEntered(MouseEvent e) {
        super.mouseEntered(e);
        Point p = e.getPoint();
        AffineTransform t = this.getTransform();
        if (t != null) {
            try {
                t.inverseTransform(p, p);
            } catch (java.awt.geom.NoninvertibleTransformException nte) {
            }
        }
        status.mouseEntered(p);
        pageElementAtMouse = getPageElement(e);

        if (pageElementAtMouse instanceof PictureImage && !((PictureImage) pageElementAtMouse).isDefaultPlaceHolder()) {
            status.displayImageInfo((PictureImage) pageElementAtMouse);
        }
        if (pageElementAtMouse != backgroundImage) {
            Point xy = pageElementAtMouse.getParent().getLocation();
            // The displayed position is the item panel's location plus half the selection size on
            // each axis. For example, a selection size of 8 adds 4 and 4.
            xy.translate((this.getSelectionSize() >> 1), (this.getSelectionSize() >> 1));

            status.displayElementInfo(xy, pageElementAtMouse);
        }
    }

    public void mouseExited(MouseEvent e) {
        super.mouseExited(e);
        pageElementAtMouse = null;
        status.mouseExited();
    }

    /**
     * Shows image information for the frame under the wheel.
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
        super.mouseWheelMoved(e);
        Point p = e.getPoint();
        AffineTransform t = this.getTransform();
        if (t != null) {
            try {
                t.inverseTransform(p, p);
            } catch (java.awt.geom.NoninvertibleTransformException nte) {
            }
        }
        JComponent pageElement = getPageElement(e);
        if (pageElement instanceof PictureImage) {
            status.displayImageInfo((PictureImage) pageElement);
        }
    }

    /**
     * The pointer position is sent on every move, but element and image information only when the
     * hovered element changes. A background that is not a caption clears the element display.
     */
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);

        Point p = e.getPoint();
        AffineTransform t = this.getTransform();
        if (t != null) {
            try {
                t.inverseTransform(p, p);
            } catch (java.awt.geom.NoninvertibleTransformException nte) {
            }
        }

        JComponent pageElement = getPageElement(e);

        if (pageElement != pageElementAtMouse) {
            if (pageElement instanceof PictureImage && pageElement != this.backgroundImage
                    || pageElement instanceof CaptionText) {
                Point xy = pageElement.getParent().getLocation();

                xy.translate((this.getSelectionSize() >> 1), (this.getSelectionSize() >> 1));

                status.displayElementInfo(xy, pageElement);
            } else {
                status.displayElementInfo(null, null);
            }
            if ((pageElement instanceof PictureImage)
                    && !((PictureImage) pageElement).isDefaultPlaceHolder()) {
                status.displayImageInfo((PictureImage) pageElement);
            } else {
                status.displayImageInfo(null);
            }

            pageElementAtMouse = pageElement;
        }
        status.mouseMoved(p);
    }

    /**
     * Drag size is reported only when both sides reach the selection size. The rectangle is shrunk
     * by that size: a 108 x 58 drag at (0, 0) with size 8 shows (4, 4, 100, 50). Cursor ID 1
     * reports type 0, ID 2 reports type 1, and any other ID reports -1.
     */
    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
        Point p = e.getPoint();
        AffineTransform t = this.getTransform();
        if (t != null) {
            try {
                t.inverseTransform(p, p);
            } catch (java.awt.geom.NoninvertibleTransformException nte) {
            }
        }
        status.mouseDragged(p);
        Rectangle drag = getDragRect();
        int objType = -1;
        if (drag != null && drag.width >= getSelectionSize() && drag.height >= getSelectionSize())
        {
            if (getPreferedCursorID() == 1)
                objType = 0;
            else if (getPreferedCursorID() == 2)
                objType = 1;

            Rectangle r = new Rectangle(drag);
            r.x += (getSelectionSize() >> 1);
            r.y += (getSelectionSize() >> 1);
            r.width -= getSelectionSize();
            r.height -= getSelectionSize();

            status.displayDragInfo(r, objType);
        } else
            status.displayDragInfo(null, objType);
    }

    /**
     * With no owner, or when the page itself owns the point, the background image counts as the
     * element. That value is null when there is no background.
     */
    private JComponent getPageElement(MouseEvent e) {
        JComponent result = null;
        MouseEventOwner owner = getMouseEventOwner(e.getPoint(), e);
        Component itsComponent;
        if (owner != null && !owner.getOwner().isTopDrawingPanel()) {
            itsComponent = owner.getOwner().getItsComponent();
        } else {
            itsComponent = this.getBackgroundImage();
        }
        return (JComponent) itsComponent;

    }

    protected boolean supportSpecialSelectionCommands() {
        return isActivityEnabled();
    }

    /**
     * Shared by all pages. Each image is loaded once per type, under the map's lock.
     */
    private static final HashMap<Integer, Image> controlImages = new HashMap<Integer, Image>();

    /**
     * The images of the selection's controls: rotate, edit the book item, move inside the frame
     * and show the picture tools (resource folder, loaded once).
     */
    public Image getCursorImage(int type) {
        String name = null;
        switch (type) {
            case kRotateCursor:
                name = "rotate.png";
                break;
            case kEditSelectionTag:
                name = "book_edit.png";
                break;
            case kMoveCursor:
            case kInternalDragSelectionTag:
                name = "move.png";
                break;
            case kShowControlsTag:
                name = "picture_edit.png";
                break;
        }
        // Types outside the switch get null and are not cached.
        if (name == null) {
            return null;
        }
        synchronized (controlImages) {
            Image result = controlImages.get(type);
            if (result == null) {
                result = new javax.swing.ImageIcon(new File(ApplicationSupport.getResourceFolder(), name).getPath()).getImage();
                controlImages.put(type, result);
            }
            return result;
        }
    }

    /**
     * Sets the cursor on the current editor view, not on this panel.
     */
    public void setCursor(Cursor cursor) {
        window.getUIContext().getCurrentEditorView().setCursor(cursor);
    }

    protected void resetCursor() {
        window.getUIContext().getCommonUIContext().getCursorController().resetCursor();
    }

    /**
     * Shows a wait cursor while the command context has activity disabled.
     */
    public Cursor getPreferedCursor() {
        return isActivityEnabled() ? window.getUIContext().getCommonUIContext().getCursorController().getCursor()
                : Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    }

    public int getPreferedCursorID() {
        return window.getUIContext().getCommonUIContext().getCursorController().getActiveCursor();
    }

    /**
     * Returns null for covers and the spine; other pages are adjusted by the size calculator.
     */
    protected Rectangle adjustForBleed(Rectangle r) {
        return !isCover && !isSpine() ? window.getSizeCalculator().adjustBoundsForBleed(r) : null;
    }

    /**
     * Removes half the spine width from the gutter side. A right page also starts after that half
     * and loses one extra pixel. For example, 400 wide with a spine of 20 gives (0, 390) on the
     * left and (10, 389) on the right.
     */
    protected Rectangle adjustForGutter(Rectangle bounds) {
        Rectangle r = new Rectangle(bounds);
        r.width = bounds.width - (PrintableBook.getSpineWidth(window.getUIContext().getBookEditor().getBook()) >> 1);
        if (isRightPage()) {
            r.width--;
            r.x = bounds.x + (PrintableBook.getSpineWidth(window.getUIContext().getBookEditor().getBook()) >> 1);
        }
        return r;
    }

    /**
     * A thumbnail stored on the page is handed out once and then cleared, so the next call renders
     * the panel.
     */
    public BufferedImage getThumbnail(Dimension d) {
        BufferedImage result = null;
        if (page != null && page.getThumbnail() != null) {
            result = page.getThumbnail();
            page.setThumbnail(null);
        } else {
            result = this.getAsBufferedImage(d);
        }
        return result;
    }

    public BufferedImage getThumbnail() {
        return getThumbnail(new Dimension(72, 72));
    }

    /**
     * The page number as text, or an empty string with no page.
     */
    public String getText() {
        String result = "";
        Page page = getPage();
        if (page != null) {
            result = new Integer(page.getNumber()).toString();
        }
        return result;
    }

    public boolean hasChanged() {
        return hasChanged;
    }

    public void setHasChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }

    public void setSelect(boolean val) {
        super.setSelect(val);
        fireBookItemEvent();
    }

    public void addBookItemListener(BookItemListener l) {
        bookItemListeners.add(l);
    }

    public void removeBookItemListener(BookItemListener l) {
        bookItemListeners.remove(l);
    }

    /**
     * The event item is the first selected item's component, or else the background, or else null.
     * Listeners are called in registration order.
     */
    public void fireBookItemEvent() {
        Object item = getSelectedItem() != null ? getSelectedItem().getItsComponent()
                : backgroundImage != null ? backgroundImage : null;
        BookItemEvent event = new BookItemEvent(this, item, BookItemEvent.SELECTED);
        if (bookItemListeners != null && !bookItemListeners.isEmpty()) {
            Iterator i = bookItemListeners.iterator();
            while (i.hasNext()) {
                ((BookItemListener) i.next()).itemStateChanged(event);
            }
        }
    }

    /**
     * Keeps the picture's crop in scale with the frame. When the frame grows on both axes the
     * smaller ratio is used, otherwise the larger one. For example, 100 x 50 to 200 x 80 gives
     * min(1.6, 2.0) = 1.6, so a 120 x 60 crop scales towards 192 x 96. The new crop is applied
     * only if it still covers the frame shrunk by 3 on each side.
     */
    public void resizeSetBounds(Rectangle r, int anchor) {
        PictureImage image = null;
        Rectangle bounds = null;
        Rectangle imageLocation = null;
        if (getItsComponent() instanceof PictureImage) {
            image = (PictureImage) getItsComponent();
            bounds = image.getBounds();
            imageLocation = image.getImageLocation();
        }

        setBounds(r, anchor);

        if (image != null) {
            Rectangle nBounds = image.getBounds();
            float ratio;
            if (bounds.width <= nBounds.width && bounds.height <= nBounds.height)
                ratio = Math.min((float) nBounds.height / bounds.height, (float) nBounds.width / bounds.width);
            else
                ratio = Math.max((float) nBounds.height / bounds.height, (float) nBounds.width / bounds.width);

            Dimension imageSize = GeometricTransforms.getRatioSize(image.getImageSize(), new Dimension(
                    (int) (imageLocation.width * ratio), (int) (imageLocation.height * ratio)));
            Rectangle2D.Float nImageLocation = new Rectangle2D.Float(imageLocation.x * ratio, imageLocation.y * ratio,
                    imageSize.width, imageSize.height);

            nBounds.grow(-3, -3);
            if (nImageLocation.contains(nBounds))
                image.setImageLocation(nImageLocation.getBounds());
        }
    }

    /**
     * Order is background, then overlay, then frames; missing backgrounds are skipped.
     */
    public Vector getImages() {
        Vector result = new Vector();
        if (backgroundImage != null)
            result.add(backgroundImage);
        if (overlayImage != null)
            result.add(overlayImage);
        result.addAll(pictures);
        return result;
    }

    /**
     * Top panels return their selection; item panels, and top panels with nothing selected, return
     * themselves.
     */
    public Vector getSelectedObjects() {
        Vector result = new Vector();
        if (this.isTopDrawingPanel())
            result = getSelectedItems();
        if (result.isEmpty())
            result.add(this);
        return result;
    }

    public void componentHidden(ComponentEvent arg0) {
    }

    /**
     * Events arrive from item panels registered in addPicture and addCaption, and move the element
     * info with the item.
     */
    public void componentMoved(ComponentEvent event) {
        Component component = event.getComponent();
        if (component instanceof EditorPage && component != this) {
            Point xy = component.getLocation();
            xy.translate((this.getSelectionSize() >> 1), (this.getSelectionSize() >> 1));

            status.displayElementInfo(xy, ((EditorPage) component).getItsComponent());
        }
    }

    public void componentResized(ComponentEvent event) {
        Component component = event.getComponent();
        if (component instanceof EditorPage && component != this) {
            Point xy = component.getLocation();
            xy.translate((this.getSelectionSize() >> 1), (this.getSelectionSize() >> 1));

            status.displayElementInfo(xy, ((EditorPage) component).getItsComponent());
        }
    }

    public void componentShown(ComponentEvent arg0) {
    }

    public void componentAdded(ContainerEvent e) {
    }

    /**
     * Clears the hover display when the removed panel held the element under the pointer.
     */
    public void componentRemoved(ContainerEvent e) {
        Component parent = e.getChild();
        if (parent instanceof EditorPage && parent != this) {
            if (pageElementAtMouse != null) {
                if (pageElementAtMouse.getParent() == parent) {
                    pageElementAtMouse = null;
                    status.displayElementInfo(null, null);
                    status.displayImageInfo(null);
                }
            }
        }
    }

    /**
     * Paints a white band of the label's non-printable width along every edge, using the exclusive
     * or of the page and the inset rectangle. For example, a 400 x 300 page with 10 leaves a 380 x
     * 280 centre untouched.
     */
    protected void hideNonPrintableArea(Graphics g) {

        if (!isCover && canHandlePageLayout) {
            Rectangle itsBounds = new Rectangle(getSize());

            // Printable bounds
            int frame = PrivateLabelManager.getNonPribtableFrameValue();
            Rectangle maxPrintable = new Rectangle(itsBounds);
            maxPrintable.grow(-frame, -frame);
            // Non-printable area
            Area shape = new Area(itsBounds);
            shape.exclusiveOr(new Area(maxPrintable));
            g.setColor(Color.white);
            ((Graphics2D) g).fill(shape);
        }
    }

    /**
     * Item panels use the standard border. The page border is narrowed by half the spine on the
     * gutter side, and covers and the spine get the full size.
     */
    protected void paintBorder(Graphics g) {

        if (isTopDrawingPanel() == false) {
            super.paintBorder(g);
        } else {
            Border border = getBorder();

            if (border != null) {
                Dimension pageSize = this.getNonZoomSize();
                if (!needsGutter()) {
                    border.paintBorder(this, g, 0, 0, pageSize.width, pageSize.height);
                } else if (this.isRightPage()) {
                    border.paintBorder(this,
                            g,
                            0 + (PrintableBook.getSpineWidth(window.getUIContext().getBookEditor().getBook()) >> 1),
                            0,
                            pageSize.width - (PrintableBook.getSpineWidth(window.getUIContext().getBookEditor().getBook()) >> 1),
                            pageSize.height);
                } else {
                    border.paintBorder(this, g, 0, 0, pageSize.width
                            - (PrintableBook.getSpineWidth(window.getUIContext().getBookEditor().getBook()) >> 1),
                            pageSize.height);
                }
            }
            // View > Show Bleed shades the band that is cut off after printing (on screen only)
            Insets bleed = isDrawingAsBufferedImage(g) ? zeroInsets : getBleedInsets(false);
            Area band = new Area(new Rectangle(getNonZoomSize()));
            band.subtract(new Area(new Rectangle(bleed.left, bleed.top, getNonZoomSize().width - bleed.left - bleed.right,
                    getNonZoomSize().height - bleed.top - bleed.bottom)));
            g.setColor(new Color(255, 0, 0, 64));
            ((Graphics2D) g).fill(band);
        }
    }

    class Clipboard implements ClipboardProvider {

        public DataContainer getPastedObject() {
            return null;
        }

        public DataContainer getDroppedObject(Object obj) {
            DataContainer result = null;
            if (obj instanceof File) {

            }
            return result;
        }

        public void copyObject(SupportsUICommands c) {

        }
    }

    public boolean isActivityEnabled() {
        return window.getCommandContext().isActivityEnabled();
    }

    /**
     * Ignores the text, so tool tips set through this method never show.
     */
    public void setToolTipText(String s) {
    }

    /**
     * Returns a copy of the receiver with a new identity, but whose representation and structure is the same as the
     * instance that will be cloned this is a shallow copy, any objects referenced by the instance variables will NOT
     * also be copied.
     */
    public Object clone() {
        try {
            EditorPage clone = (EditorPage) super.clone();
            clone.page = this.page;
            return clone;
        } catch (Exception e) {
            // Any failure in the base clone becomes an InternalError.
            throw new InternalError(e.toString());
        }
    }

    protected JPopupMenu getPopupMenu() {
        return window.getMenuFactory().getPopup(this);
    }

    public Vector<CaptionText> getCaptions() {
        return captions;
    }

    public Vector<PictureImage> getPictures() {
        return pictures;
    }

    /**
     * Frames that are not image-locked, in page order; the result is a new vector.
     */
    public Vector<PictureImage> getEditablePictures() {
        Vector<PictureImage> result = new Vector<PictureImage>();
        for (PictureImage pic : pictures) {
            if (!pic.isImageLocked()) {
                result.add(pic);
            }
        }
        return result;
    }

    public Vector<File> getEditablePictureFiles() {
        Vector<File> result = new Vector<File>();
        for (PictureImage pic : pictures) {
            if (!pic.isImageLocked()) {
                result.add(pic.getImagePath());
            }
        }
        return result;
    }

    /**
     * Includes frames that hold user images, plus a background that does not come from the
     * internal backgrounds folder.
     */
    public Vector<File> getUserPictureFiles() {
        Vector<File> result = new Vector<File>();
        for (PictureImage pic : pictures) {
            if (pic.isUserImage()) {
                result.add(pic.getImagePath());
            }
        }
        if (this.pageHasBackground() && !this.pageHasInternalBackground()) {
            result.add(getBackgroundImage().getImagePath());
        }
        return result;
    }

    public void printComponent(Graphics g) {
        super.printComponent(g);
    }

    public MainWindow getWindow() {
        return window;
    }

    /**
     * Used by createNewDrawingPanel to hand new item panels this page's window.
     */
    private void setWindow(MainWindow window) {
        this.window = window;
    }

    /**
     * The component this item panel holds. An item panel that is in no page (a copy held by the
     * clipboard) counts as a top panel for getItsComponent, so its component is then read as its
     * only child.
     */
    public JComponent getComponent() {
        JComponent result = getItsComponent();
        if (result == null && getParent() == null && getComponentCount() == 1 && getComponent(0) instanceof JComponent) {
            result = (JComponent) getComponent(0);
        }
        return result;
    }

    /**
     * The bleed around the page on each side: the cover bleed for covers and the spine, the page
     * bleed otherwise.
     */
    public Point getPageBasedBleed() {
        int bleed = (isCover || isSpine()) ? window.getSizeCalculator().getCoverBleed() : PDFPrinting.kBleed;
        return new Point(bleed, bleed);
    }

    /**
     * Draws the page at the given scaling into the target image, with quality rendering, and
     * returns the target.
     */
    public BufferedImage getAsPrintQualityBufferedImage(BufferedImage target, double scaling) {
        // The page is rendered at the given scaling and then stretched to the target's full size
        // with bicubic interpolation, so the target's proportions decide the final shape.
        BufferedImage image = getAsBufferedImage(scaling);
        Graphics2D g = target.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.drawImage(image, 0, 0, target.getWidth(), target.getHeight(), null);
        g.dispose();
        return target;
    }

    /**
     * force ignores the view's show-bleed setting. With no page, zero insets are returned.
     */
    public Insets getBleedInsets(boolean force) {
        return page != null && (force || window.getUIContext().isShowBleed()) ? pageBleedInsets : zeroInsets;
    }

    /**
     * zeroInsets is shared and returned to callers. pageBleedInsets is replaced as a whole by
     * setAttributesFromPage.
     */
    private final Insets zeroInsets = new Insets(0, 0, 0, 0);
    private Insets pageBleedInsets = new Insets(0, 0, 0, 0);

    /**
     * The visible desktop area, converted from the scroller's coordinates into this panel's
     * coordinates.
     */
    protected Rectangle getViewBounds() {
        Rectangle r = window.getUIContext().getDesktop().getViewBounds();
        r = SwingUtilities.convertRectangle(window.getUIContext().getDesktop().getScroller(), r, this);
        return r;
    }

}
