/*
 * Edits one photo-book page as a drawing surface whose children are item panels, each wrapping a
 * picture frame or a caption, plus an optional background picture. loadPage turns a Page into
 * child panels and extractPage or getAsPageLayout turn them back, while the pictures and captions
 * vectors are kept in step with the children through addPicture, removePicture, addCaption and
 * removeCaption. Drags are routed to the deepest panel under the pointer, which shows a marquee,
 * and drops are handed to accept, which fires the matching command. Internal edits run between
 * stopInternalCommandRecording and startInternalCommandRecording. Mouse and component events feed
 * the status bar, and pagePreflight lists print problems.
 */
package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.uipanel.BaseText;
import com.bridevik.framework.uipanel.ClipboardProvider;
import com.bridevik.framework.uipanel.DataContainer;
import com.bridevik.framework.uipanel.Grid;
import com.bridevik.framework.uipanel.MouseEventOwner;
import com.bridevik.framework.uipanel.SupportsUICommands;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.printControlers.PDFPrinting;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.border.system.MarqueeBorder;
import com.bridevik.photobook.command.CaptionAddCommand;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.command.PictureAddCommand;
import com.bridevik.photobook.command.event.PageLayoutEvent;
import com.bridevik.photobook.command.event.PageSetBackgroundEvent;
import com.bridevik.photobook.command.event.TemplateApplyEvent;
import com.bridevik.photobook.dao.PageBackgroundDAO;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.domain.PictureHolder;
import com.bridevik.photobook.menu.MenuFactory;
import com.bridevik.photobook.output.PrintableBook;
import com.bridevik.photobook.ui.common.BookTemplateHandler;
import com.bridevik.photobook.ui.common.DragTarget;
import com.bridevik.photobook.ui.common.Thumbnailable;
import com.bridevik.photobook.ui.event.BookItemEvent;
import com.bridevik.photobook.ui.event.BookItemListener;
import com.bridevik.photobook.ui.event.BookItemSelectable;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.ui.impl.PictureDataContainer;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.util.ImageUtil;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.photobook.util.UIContext;
import com.bridevik.swing.ImageView;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This panel contains a book page. It manages the Page, PictureImage's,
 * PictureHolder's, etc.
 * 
 */

public class PageEditPanel extends BaseDrawingPanel implements ComponentListener,
		ContainerListener, Thumbnailable, DragTarget, BookItemSelectable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Page currently shown; null until a loadPage call, and completeDrop, extractPage and
	 * pagePreflight dereference it without a check.
	 */
	private Page page = null;
	/**
	 * PictureImage of every picture frame on the page, in insertion order; layoutPictureHolders
	 * and autoFillPictures pair frames with holders or files in this order.
	 */
	private Vector pictures = new Vector();
	/**
	 * CaptionText of every caption on the page; layoutCaptions pairs these in order with the
	 * captions of a new layout.
	 */
	private Vector captions = new Vector();
	/**
	 * Same image most recently handed to the base class by setPictureBackground; mouse handling
	 * compares against it to tell the background from page items.
	 */
	private PictureImage backgroundImage = null;
	/**
	 * When true, background images are sized across two page widths and flagged as the left or
	 * right member of the spread.
	 */
	private boolean isSpread = false;
	private boolean isCover = false;
	/**
	 * Only when this is true, and the page is not a cover, does hideNonPrintableArea paint its
	 * white frame.
	 */
	private boolean canHandlePageLayout = false;
	/**
	 * Used as the source of the TemplateApplyEvent fired when a template summary is dropped on the
	 * page.
	 */
	private BookTemplateHandler bookTemplateHandler = null;

	/**
	 * Set when pictures or captions are added by loading, layout or addComponent; cleared by
	 * clear, clearLayout, or when removals leave no items.
	 */
	private boolean pageHasLayout = false;
	/**
	 * Only one listener is held; addChangeListener replaces any earlier one.
	 */
	private ChangeListener changeListener = null;
	/**
	 * Command handler saved while recording is stopped, so startInternalCommandRecording can put
	 * it back.
	 */
	private CommandHandler internalCommandHandler = null;
	/**
	 * Makes stop and start non-nesting: a second stop keeps the first saved handler, and one start
	 * restores it.
	 */
	private boolean commandRecordingStopped = false;
	/**
	 * Starts true, set again by every fireStateChanged, and cleared only through setHasChanged.
	 */
	private boolean hasChanged = true;
	/**
	 * Created by setDropTarget; enableDnD, disableDnD and getDropTarget use it, so setDropTarget
	 * has to run first.
	 */
	private DropTarget dropTarget;
	private MarqueeBorder dragTargetBorder;
	private Border savedBorder;
	/**
	 * Panel or item currently showing the marquee; null when none is shown.
	 */
	private DragTarget dragTarget;
	/**
	 * Target captured at drop time from dragTarget, because hideMarquee clears dragTarget before
	 * the object is delivered.
	 */
	private DragTarget selectedTarget;	
	/**
	 * Element the status bar is describing, so mouseMoved only refreshes element info when the
	 * element under the pointer changes.
	 */
	private JComponent pageElementAtMouse;
	private Vector bookItemListeners = new Vector();
	/**
	 * Status bar fed by the mouse and component handlers; only the first constructor sets it.
	 */
	private StatusBar status;

	
	/**
	 * Snapshot of children held only by a panel made with copy, for restore to add back.
	 */
	private Vector internalComponents;

	/**
	 * Constructs a PageEditPanel with the given bounds.
	 * 
	 */
	public PageEditPanel(JFrame parentFrame, Rectangle bounds, boolean sizeFixed,
						 boolean eventHandler, int bleedExtra) {
		// Builds a top-level page panel: white and opaque, with proportional scaling, the shared
		// status bar, and itself as container listener so componentRemoved can drop hover state.
		super(parentFrame, bounds, sizeFixed, eventHandler, bleedExtra);
		
		setBackground(Color.WHITE);
		setOpaque(true);
		setForceProportionalScaling(true);
		status = UIContext.getInstance().getStatusBar();
		addContainerListener(this);
		// Both constructors take this panel off its own mouse and mouse-motion listener lists.
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}
	
	/**
	 * Builds the wrapper panel around one page item; createNewDrawingPanel uses it for every new
	 * item, which is why children are cast to PageEditPanel elsewhere.
	 */
	public PageEditPanel(Rectangle r, JComponent component) {
		super(r, component);
		setGrid(new Grid());
		setForceProportionalScaling(true);
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}
	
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
	 * These listener methods repeat the anonymous listener in setDropTarget, except that dragOver
	 * here has no mouseInside check.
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
	 * The target is read from dragTarget before hideMarquee clears it; the drop is then accepted
	 * as a copy, delivered, and finished by completeDrop.
	 */
	public void drop(DropTargetDropEvent evt) {
		
		if(dragTarget != null) {
			selectedTarget = dragTarget.getTarget();
		}
		hideMarquee();
		evt.acceptDrop(DnDConstants.ACTION_COPY);
		
		if(selectedTarget != null) {
			selectedTarget.accept(getDropObject(evt));
		}
		
		// this gives us an event to respond to.
		completeDrop(evt);	
			

	}
	
	/**
	 * Installs a copy-only DropTarget on this panel and leaves it inactive; enableDnD must be
	 * called before drags are received.
	 */
	protected void setDropTarget() {
		dragTargetBorder = 
			UIContext.getInstance().getMarquee();
		dropTarget =
			new DropTarget(this, DnDConstants.ACTION_COPY, new DropTargetListener() {				
				public void dragEnter(DropTargetDragEvent evt) {
					handleDragEnter(evt);
				}
				
				public void dragOver(DropTargetDragEvent evt) {
					// Drag-over events are only acted on while the pointer is inside the panel.
					if(mouseInside(evt.getLocation())) {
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
					
					if(dragTarget != null) {
						selectedTarget = dragTarget.getTarget();
					}
					hideMarquee();
					evt.acceptDrop(DnDConstants.ACTION_COPY);
					
					if(selectedTarget != null) {
						selectedTarget.accept(getDropObject(evt));
					}
					
					// this gives us an event to respond to.
					completeDrop(evt);	
				}
			});
		
		disableDnD();		
	}
	
	/**
	 * Finds the deepest panel or item under the pointer; if it accepts the dragged object the
	 * marquee moves to it, if the page itself is under the pointer but refuses the object the
	 * marquee is hidden, and otherwise the marquee stays where it was.
	 */
	private void handleDragEnter(DropTargetDragEvent evt) {
		
		DragTarget target = findDragTarget(evt);		
		Object o = getDragObject(evt);		
		if(target != null && target.accepts(o)){ 
			// Hiding first restores the previous target's border before showMarquee overwrites
			// savedBorder.
			hideMarquee();
			showMarquee(target);
		} else if(target == this){
			hideMarquee();
		}
	}
	
	/**
	 * Work is only redone when the target under the pointer differs from the one showing the
	 * marquee; with no marquee shown, any non-null target re-runs the enter logic on each event.
	 */
	private void handleDragOver(DropTargetDragEvent evt) {
		DragTarget target = findDragTarget(evt);
		if(target != dragTarget) {
			handleDragEnter(evt);
		}
	}
	
	private void handleDragExit(DropTargetEvent evt) {
		hideMarquee();
	}
	
	/**
	 * The target's own border is kept so hideMarquee can put it back when the drag leaves or ends.
	 */
	private void showMarquee(DragTarget target) {			
		savedBorder = target.getBorder();
		target.setBorder(dragTargetBorder);			
		dragTargetBorder.startMarquee();
		dragTarget = target;
	}
	
	/**
	 * Works when no marquee is shown: the animation is stopped and the fields are reset.
	 */
	private void hideMarquee() {			
		dragTargetBorder.stopMarquee();
		if(dragTarget != null) {
			dragTarget.setBorder(savedBorder);
			repaint();
		}
		savedBorder = null;
		dragTarget = null;	
	}

	/**
	 * Prefers the in-JVM object-reference flavor, and falls back to the file-list flavor. For
	 * either flavor a non-empty list yields its first element. An empty file list gives null,
	 * while an empty object-reference list is returned as the list itself. Errors are logged and
	 * leave the result null.
	 */
	private Object getDragObject(DropTargetDragEvent event) {
		Object result = null;
		Transferable trans = event.getTransferable();
		try {
			
			if(trans.isDataFlavorSupported(new DataFlavor("application/x-java-jvm-local-objectref"))) {
				result = trans.getTransferData(new DataFlavor("application/x-java-jvm-local-objectref"));
				if(result instanceof List && ((List)result).size() > 0) {
					result = ((List)result).get(0);
				}
			} else if(trans.isDataFlavorSupported((DataFlavor)DataFlavor.javaFileListFlavor)) {
				result = trans.getTransferData((DataFlavor)DataFlavor.javaFileListFlavor);
				if(result instanceof List && ((List)result).size() > 0) {
					result = ((List)result).get(0);
				} else if(result instanceof File) {
					// dont do anything
				} else {
					result = null;
				}
			}
		} catch (Exception e) {
			Debug.debug("!!! Exception in dragging object on a page.",e);
		}
		return result;
	}	
	
	/**
	 * Same extraction as getDragObject but for drop events, with exceptions ignored and null
	 * returned.
	 */
	private Object getDropObject(DropTargetDropEvent event) {
		Object result = null;
		Transferable trans = event.getTransferable();
		try {
			if(trans.isDataFlavorSupported(new DataFlavor("application/x-java-jvm-local-objectref"))) {
				result = trans.getTransferData(new DataFlavor("application/x-java-jvm-local-objectref"));
				if(result instanceof List && ((List)result).size() > 0) {
					result = ((List)result).get(0);
				}
			} else if(trans.isDataFlavorSupported((DataFlavor)DataFlavor.javaFileListFlavor)) {
				result = trans.getTransferData((DataFlavor)DataFlavor.javaFileListFlavor);
				if(result instanceof List && ((List)result).size() > 0) {
					result = ((List)result).get(0);
				} else if(result instanceof File) {
					// dont do anything
				} else {
					result = null;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	// DragTarget
	public DragTarget getTarget() {
		return this;
	}

	// DragTarget
	public void accept(Object obj) {
		
		// Recording is off while the command runs and is switched back on in finally, even when
		// the command throws.
		stopInternalCommandRecording();
		
 		try {
			if (obj instanceof File) {
				
				PageSetBackgroundEvent event = 
					new PageSetBackgroundEvent(this,loadPictureBackground((File)obj));
				CommandContext.getInstance().getPageAddBackgroundCommand().actionPerformed(event);
			} else if (obj instanceof PageLayout) {
				
				PageLayoutEvent event = 
					new PageLayoutEvent(this,(PageLayout)obj);
				CommandContext.getInstance().getPageLayoutCommand().actionPerformed(event);				
			} else if (obj instanceof BookTemplateSummary){
				
				TemplateApplyEvent event =
					new TemplateApplyEvent(bookTemplateHandler, (BookTemplateSummary)obj);
				CommandContext.getInstance().getTemplateApplyCommand().actionPerformed(event);				
			}
 		} catch (Exception e) {
 			Debug.debug("Exception in accept drop: "+e);
 		} finally {		
 			startInternalCommandRecording();
 		}
	}
	
	public void dropAction(DropTargetDropEvent evt) {
		
	}
	
	/**
	 * Reads only the object-reference flavor and casts its first element to File; any failure,
	 * including a wrong type, is logged, and completeDrop always runs.
	 */
	public void handleDroppedBackground(DropTargetDropEvent evt) {
		
		Transferable trans = evt.getTransferable();
		try {	
			// get the background image file...
			Object obj = trans.getTransferData(new DataFlavor("application/x-java-jvm-local-objectref"));
			if(obj instanceof List && ((List)obj).size() > 0) {
				obj = ((List)obj).get(0);
			}			
			PageSetBackgroundEvent event = 
				new PageSetBackgroundEvent(this,loadPictureBackground((File)obj));
			CommandContext.getInstance().getPageAddBackgroundCommand().actionPerformed(event);
			
		} catch (Throwable t) {
			Debug.debug(getClass().getName()+" drop",t);
		} finally {
			completeDrop(evt);
		}
	}
	
	/**
	 * Reports the drop as successful, clears the captured target, notifies the change listener,
	 * repaints, and announces a page selection; page must already be loaded.
	 */
	public void completeDrop(DropTargetDropEvent evt) {
		
		evt.dropComplete(true);	
		selectedTarget = null;
		fireStateChanged();
		getDrawingPanel().repaint();			
		firePropertyChange("PAGE_SELECTION", 0, page.getNumber());	
	}
	
	// DragTarget
	public boolean accepts(Object o) {
		return (o instanceof File 
			|| o instanceof PageLayout
			|| o instanceof BookTemplateSummary);
	}
	
	
	/**
	 * A null file gives an empty PictureImage rather than null; otherwise the image is wrapped in
	 * a data container sized to fill the page or spread.
	 */
	public PictureImage createPictureBackground(File picture, ImageColorOpsVector colorOps) {
		PictureImage result = new PictureImage();
		if (picture != null) {
			DataContainer dc = convertBackgroundFile(picture, colorOps);
			result = new PictureImage((PictureDataContainer)dc);
		}
		return result;
	}
	
	/**
	 * Unlike createPictureBackground, a null file returns null. A file in the backgrounds
	 * thumbnail directory is swapped for the full background the DAO returns for it.
	 */
	public PictureImage loadPictureBackground(File picture) {
		if (picture != null) {
			if (isBackgroundThumbnail(picture)) {
				PageBackgroundDAO dao = new PageBackgroundDAO();
				return createPictureBackground(dao.getBackground(picture), null);
			} else {
				return createPictureBackground(picture, null);
			}
		} else return null;
		
	}
	
	public void setPictureBackground(File file, ImageColorOpsVector colorOps) {
		setPictureBackground(createPictureBackground(file, colorOps));
	}
		
	/**
	 * The image must be non-null; it is marked as background, spread and cover before the base
	 * class receives it. On a spread, odd page numbers and page 0 are the right member, so page 3
	 * is right and page 4 is left.
	 */
	public void setPictureBackground(PictureImage image) {
		
		image.setBackgroundImage(true);
		image.setSpreadBackground(isSpread);
		image.setCover(isCover);

		
		if(isSpread) {
			if(page != null && (page.getNumber() % 2 != 0 || page.getNumber() == 0)) {
				image.setRightSpreadMember(true);
			} else {
				image.setRightSpreadMember(false);
			}
		}
		
		setBackgroundImage(image, false);
		backgroundImage = image;
		fireStateChanged();
		repaint();
	}
	/**
	 * Passing false, as clear does, suppresses the change event so the caller can fire a single
	 * one.
	 */
	public void removePictureBackground(boolean notify) {
		setBackgroundImage(null);
		backgroundImage = null;
		if (notify)fireStateChanged();
		repaint();
	}
	public void removePictureBackground() {
		removePictureBackground(true);
	}
	
	public PictureImage getPictureBackground() {
		return backgroundImage;
	}
	
	/**
	 * Builds a new PictureImage from the same path and color operations instead of returning the
	 * shared instance; null when there is no background.
	 */
	public PictureImage copyPictureBackground() {
		PictureImage result = null;
		if (backgroundImage != null) {
			// Copy the background image from the original.
			result = createPictureBackground(
					backgroundImage.getImagePath(), backgroundImage.getColorOps());
		}
		return result;
	}
	
	/**
	 * Compares the parent directory path as a string with the thumbnail directory path.
	 */
	private boolean isBackgroundThumbnail(File picture) {
		return picture.getParent().equals(PhotoBookApp.getBackgroundsThumbnailDir().toString());
	}
	
	/**
	 * Recording stays off while the page is rebuilt. isCover is set before setSpread so background
	 * placement sees both flags.
	 */
	public void loadPage(Page page) {
		
		stopInternalCommandRecording();		
		this.page = page;		
		isCover = page.isCover();	
		setSpread(page.isSpread());
		
		PageBackground background = page.getBackground();
		if (background != null && background.getImage() != null) {
			setPictureBackground(
			        createPictureBackground(background.getImage(), background.getColorOps()));
		}
		
		// Each saved picture is validated, converted, added as an item, then given its border,
		// crop location and registration.
		Vector pics = page.getPictures();		
        if(pics != null && !pics.isEmpty()) {
			Iterator iter = pics.iterator();
			
			while(iter.hasNext()) {
			    PagePicture picture = 
			    	ImageUtil.validatePicture((PagePicture)iter.next());			
				DataContainer hdc = convertPagePicture(picture);
				Rectangle2D.Float imageLocation = picture.getImageLocation();								

				// getNewPicture reads the first selected item, so the following calls act on
				// whatever addItem leaves selected.
				addItem(hdc, new Point(picture.getX(), picture.getY()), new Dimension(picture.getWidth(), picture.getHeight()));
				getNewPicture().setPictureBorder(picture.getBorder());
				
				if(imageLocation != null) {
					getNewPicture().setImageLocation((imageLocation.getBounds()));
				}											
				addPicture(getNewPicture());
			}
			pageHasLayout = true;
		} else {
			// With no pictures, pageHasLayout keeps its earlier value rather than being reset.
			Debug.debug("Pics are empty: "+page.getNumber());
		}
		Vector caps = page.getCaptions();
		if(caps != null  && !caps.isEmpty()) {
			createCaptions(caps);
		}

		// Clears the selection left behind by the addItem calls.
		deselectAll(null);
		// Pages of type 4 do not announce PAGE_LOADED.
		if (page.getType() != 4) 
		    firePropertyChange("PAGE_LOADED", 0, page.getNumber());
		startInternalCommandRecording();
	}


	/**
	 * Rebuilds a template page and fills its frames, in order, with files taken from the caller's
	 * vector. Each file used is removed from that vector, so with 5 files and a 3-frame template
	 * the frames get the first 3 and the vector is left holding 2 for the next page.
	 */
	public void loadPage(Page templatePage, Vector pictures) {
		
		stopInternalCommandRecording();
		page = templatePage;
		isCover = page.isCover();
		setSpread(page.isSpread());
		PageBackground background = templatePage.getBackground();
		
		// Only the background object is checked here; a null image yields an empty PictureImage
		// from createPictureBackground.
		if (background != null) {
			setPictureBackground(
			        createPictureBackground(background.getImage(), 
			                                background.getColorOps()));
		}
		Iterator p = pictures.iterator();
		Vector templatePictures = templatePage.getPictures();
		
		Iterator i = templatePictures.iterator();
		
		while(i.hasNext()) {
			PagePicture picture = (PagePicture)i.next();
			createPictureHolder(picture.getHolder());					
			PictureImage pi = getNewPicture();
			if (picture.getBorder() != null) pi.setBorder(picture.getBorder());
			if(p.hasNext()) {
				pi.formatPicture((File)p.next());
				p.remove();
			}				
		}
		
		Vector caps = templatePage.getCaptions();
		if(caps != null && !caps.isEmpty()) {
			createCaptions(caps);
		}
		
		pageHasLayout = true;
		deselectAll(null);
		startInternalCommandRecording();
		firePropertyChange("PAGE_LOADED", 0, page.getNumber());
		fireStateChanged();
	}
	
	// Fills the page's picture frames with the images provided
	public void autoFillPictures(Vector images, boolean preserve) {		
		
		Iterator i = images.iterator();
		Vector pics = preserve ? getUnusedPictureFrames() : pictures;
		Iterator p = pics.iterator();
		
		while(p.hasNext() && i.hasNext()) {
			((PictureImage)p.next()).formatPicture((File)i.next());
			i.remove();
		}	

		firePropertyChange("PAGE_LOADED", 0, page.getNumber());
		fireStateChanged();
	}
	
	public Vector getPagePictureFiles() {
		return getPagePictureFiles(false);
	}
	
	/**
	 * Lists the image files in use, skipping frames that show the default image; the background
	 * file is included only on request and only when it is not one of the built-in backgrounds.
	 */
	public Vector getPagePictureFiles(boolean includeBackground) {
		Vector result = new Vector();
		if (includeBackground && pageHasBackground() && !pageHasInternalBackground()) {
			result.add(getBackgroundImage().getImagePath());
		}		
		
		Iterator p = pictures.iterator();
		while(p.hasNext()) {
			PictureImage picture = (PictureImage)p.next();
			if(!ImageUtil.isDefaultImage(picture)) {
				result.add(picture.getImagePath());
			}
		}
		return result;
	}
	
	public Vector getUnusedPictureFrames() {
		Vector result = new Vector();
		Iterator p = pictures.iterator();
		
		while(p.hasNext()) {
			PictureImage picture = (PictureImage)p.next();
			if(ImageUtil.isDefaultImage(picture)) {
				result.add(picture);
			}
		}

		return result;		
	}
	
	
	// Populates the current page with objects from the layout that is passed.
	public void layoutPage(PageLayout layout) {
		
		if (layout != null) {
			layoutPictureHolders(layout.getPictureHolders());
			layoutCaptions(layout.getCaptionHolders());	
			Debug.debug("New Layout: Size of pictures/holders: "+pictures.size());
			
			pageHasLayout = true;
			deselectAll(null);		   
			getDrawingPanel().repaint();
			fireStateChanged();
			
		} else {
			clearLayout();
		}
	}
	
	/**
	 * Reuses existing frames, paired in order with the holders. With 3 pictures and 5 holders, 3
	 * frames are reshaped and 2 created; with 4 pictures and 2 holders, 2 are reshaped and the
	 * other 2 panels removed.
	 */
	private void layoutPictureHolders(Vector holders) {
		
		ListIterator h = holders.listIterator();
		ListIterator p = pictures.listIterator();
		
		//  Update pictures to conform to the holders if possible.
	    while(p.hasNext()) {
	    	if(h.hasNext()) {
	    		updatePictureLayout((PictureHolder)h.next(), (PictureImage)p.next());
	    	} else {
	    		// Removing the wrapper panel takes the picture off the page; the ListIterator
	    		// removal keeps pictures in step.
	    		remove(getParentForDrawingItem((PictureImage)p.next()));
	    		p.remove();
	    	}
		}
	    
	    //  Add more holders if we have more than we have pictures.
	    while(h.hasNext()) {
	    	createPictureHolder((PictureHolder)h.next());
	    }	
	}
	
	/**
	 * Works like layoutPictureHolders for captions; a null or empty list removes every caption.
	 */
	private void layoutCaptions(Vector caps) {
		
		ListIterator c = captions.listIterator();
		
		if(caps == null || caps.isEmpty() ){
		
			while(c.hasNext()) {
	    		remove(getParentForDrawingItem((CaptionText)c.next()));
	    		c.remove();
			}
		} else {
			
			ListIterator h = caps.listIterator();
			while(c.hasNext()) {
				if(h.hasNext()) {
					updateCaptionLayout((Caption)h.next(), (CaptionText)c.next());
				} else {
					remove(getParentForDrawingItem((CaptionText)c.next()));
					c.remove();
				}
			}
			
			while(h.hasNext()) {
			createCaption((Caption)h.next());
			}
		}
	}
	
	/**
	 * Holder floats are cut toward zero, so an x of 10.9 becomes 10. Pictures keep proportional
	 * scaling, captions do not.
	 */
	private void updatePictureLayout(PictureHolder holder, PictureImage picture) {
	    BaseDrawingPanel panel = (BaseDrawingPanel)picture.getParent();
	    Rectangle r = new Rectangle(
	            new Float(holder.getX()).intValue(), 
	            new Float(holder.getY()).intValue(), 
	            new Float(holder.getWidth()).intValue(), 
	            new Float(holder.getHeight()).intValue());
	    picture.setHolderLocation(r);
	    picture.setHolderOrientation();
	    panel.setBounds(r);
	    panel.setRotation(holder.getRotation());
	    panel.setForceProportionalScaling(true);
	    picture.formatPicture();
	}
	
	private void updateCaptionLayout(Caption caption, CaptionText text) {
	    BaseDrawingPanel panel = (BaseDrawingPanel)text.getParent();
	    
	    Rectangle r = new Rectangle(caption.getBounds());
	    panel.setBounds(r);
	    panel.setRotation(caption.getRotationAngle());
	    panel.setForceProportionalScaling(false);
	}	
	
	protected Color getSelectionColor() {
		return UIContext.getInstance().getBookEditor()
			.getView().kDefaultSelectionColor;
	}

	/**
	 * Picture containers become holders carrying only bounds and rotation; Caption containers are
	 * passed through unchanged, and other container types are dropped.
	 */
	public PageLayout getAsPageLayout() {
		
		PageLayout result = new PageLayout();
		Vector pictureHolders = new Vector();
		Vector captionHolders = new Vector();
		Iterator i = getAsTemplateObjectsList().iterator();
		
		while (i.hasNext()) {
			DataContainer dc = (DataContainer)i.next();	
			
			if(dc instanceof PictureDataContainer) {
				pictureHolders.add(convertPictureToHolder((PictureDataContainer)dc));			
			} else if(dc instanceof Caption) {
				captionHolders.add(dc);
			}
		}
		result.setPictureHolders(pictureHolders);
		result.setCaptionHolders(captionHolders);
		return result;
	}	
	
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
	 * A null holder is ignored. The frame starts with the default image for that holder and is
	 * placed at the holder's position with recording off.
	 */
	private void createPictureHolder(PictureHolder holder) {
		
		if(holder != null) {			
			DataContainer hdc = convertDroppedPictureHolder(holder);
			stopInternalCommandRecording();
			addItem(hdc, new Point(new Float(holder.getX()).intValue(), new Float(holder.getY()).intValue()), 
					new Dimension(new Float(holder.getWidth()).intValue(), new Float(holder.getHeight()).intValue()));
			addPicture(getNewPicture());	    	
			startInternalCommandRecording();
		}
	}	
	

	/**
	 * Duplication is left to the shared command, and this method returns null rather than the new
	 * items.
	 */
	public List handleDuplicate() {

		CommandContext.getInstance().getDuplicateObjectCommand().actionPerformed(null);	
			
		return null;
	}
	

	public void handleDelete() {

		CommandContext.getInstance().getPictureRemoveCommand().actionPerformed(null);	
	}	
	
	/**
	 * Duplicates are registered in pictures or captions before being selected, so later layout and
	 * extraction include them.
	 */
	public List duplicateSelected() {
		stopInternalCommandRecording();
		List newItems = super.duplicateSelected();
		Iterator i = newItems.iterator();
		
		while (i.hasNext()) {
			BaseDrawingPanel item = (BaseDrawingPanel)i.next();
			if(item.getItsComponent() instanceof PictureImage) {
				addPicture((PictureImage) item.getItsComponent());
			} else if(item.getItsComponent() instanceof CaptionText) {
				addCaption((CaptionText) item.getItsComponent());
			}
		}
		
		selectItems(newItems);		
		startInternalCommandRecording();
		return newItems;
	}
	
	public boolean hasSelection() {
		return getSelectedItems().size() > 0;
	}
	
	public BaseDrawingPanel getSelectedItem() {
		BaseDrawingPanel result = null;
		Vector selected = getSelectedItems();		
		
		if(selected.size() > 0) {
			result = (BaseDrawingPanel)selected.get(0);
		}
		return result;
	}
	
	public boolean isSelectionText() {
		return isItemTextItem(getSelectedItem());
	}
	
	public boolean isSelectionImage(){
		return isItemImageItem(getSelectedItem());
	}	
	
	public boolean isItemTextItem(BaseDrawingPanel item) {
		return (item != null) && (item.getItsComponent() != null) && (item.getItsComponent() instanceof BaseText);
	}
	
	public boolean isItemImageItem(BaseDrawingPanel item) {
		return (item != null) && (item.getItsComponent() != null) && (item.getItsComponent() instanceof BaseImage);
	}
		
	protected void addEmptyImage(Rectangle rect) {				

		PictureAddCommand command = new PictureAddCommand("Add Image Frame", rect);
		command.doIt();
	}	
	
	/**
	 * The centre is computed from the new holder's initial width and height; with no location
	 * given, a 200 by 300 frame is placed at that computed corner.
	 */
	public void createDefaultPictureHolder(Rectangle location) {
		
		PictureHolder holder = new PictureHolder();
		holder.setType(PictureHolder.RECTANGLE);
		holder.setRotation(0);
		
		Rectangle center = SizeCalculator.getInstance().centerOn(
				new Dimension(new Float(holder.getWidth()).intValue(), new Float(holder.getHeight()).intValue()), new Rectangle(getSize()));
		
		Rectangle newLoc = location == null ? new Rectangle(center.x,center.y,200, 300): location;

		holder.setWidth(newLoc.width);
		holder.setHeight(newLoc.height);

		holder.setX(newLoc.x);
		holder.setY(newLoc.y);
		
		createPictureHolder(holder);
		
		getDrawingPanel().repaint();
		fireStateChanged();
	}	
	
	protected void addEmptyText(Rectangle rect) {
		CaptionAddCommand command = new CaptionAddCommand("Add Caption", rect);
		command.doIt();
	}
	
	/**
	 * With no location, a 320 by 64 caption is placed at the corner computed from the caption's
	 * initial size.
	 */
	public void createDefaultCaption(Rectangle location) {
		
		Caption caption = new Caption();
		caption.setText(new String("Type picture caption here"));
		Rectangle center = SizeCalculator.getInstance().centerOn(
				new Dimension(new Float(caption.getWidth()).intValue(), new Float(caption.getHeight()).intValue()), new Rectangle(getSize()));
		
		Rectangle newLoc = location == null ? new Rectangle(center.x,center.y,320,64): location;
		caption.setWidth(newLoc.width);
		caption.setHeight(newLoc.height);
		caption.setX(newLoc.x);
		caption.setY(newLoc.y);
				
		createCaption(caption);

		getDrawingPanel().repaint();
		fireStateChanged();
	}	
	
	/**
	 * Each selected item is unregistered from pictures or captions before deleteSelected removes
	 * its panel; pageHasLayout is cleared when both vectors end up empty.
	 */
	public void removeComponent() {
		
		stopInternalCommandRecording();
		Vector selected = getSelectedItems();
		
		if(selected != null && !selected.isEmpty()) {
			Iterator i = selected.iterator();
			
			while(i.hasNext()) {
				PageEditPanel panel = (PageEditPanel)i.next();
				Component o = panel.getItsComponent();

				if(o instanceof PictureImage) {
					removePicture((PictureImage)o);
				}
				if(o instanceof CaptionText) {
					removeCaption((CaptionText)o);
				}
			}
			
			if(pictures.isEmpty() && captions.isEmpty()) {
				pageHasLayout = false;
			}
			deleteSelected();
			startInternalCommandRecording();
	    	fireStateChanged();						
		}
	}

	/**
	 * Sets the pictures and captions on the page to default values.
	 */
	public void reloadPageAsTemplate() {
		Iterator i = pictures.iterator();
		while (i.hasNext()) {
			PictureImage pic = (PictureImage)i.next();
			pic.setDefaultImage();
		}
		
		Iterator i1 = captions.iterator();
		while (i1.hasNext()) {
		    CaptionText caption = (CaptionText)i1.next();
		    caption.setText(UIManager.getDefaults().getString("DEFAULT_CAPTION_TEXT"));
		}
		
		fireStateChanged();
	}
	
	private void createCaptions(List caps) {
		
		if(caps != null && !caps.isEmpty()) {
			Iterator h = caps.iterator();
			
			while(h.hasNext()) {
				Caption caption = (Caption)h.next();
				createCaption(caption);
			}
		}
	}

	/**
	 * The Caption itself is the item's data container. Its wrapper panel has proportional scaling
	 * turned off so text boxes can be stretched freely.
	 */
	private void createCaption(Caption caption) {
		
		stopInternalCommandRecording();
		
		if(caption != null) {
			
			Rectangle r = caption.getBounds();
			addItem(caption, new Point((int)r.getX(), (int)r.getY()), 
					new Dimension((int)r.getWidth(), (int)r.getHeight()));
			((PageEditPanel)getParentForDrawingItem(getNewCaption())).setForceProportionalScaling(false);
	    	addCaption(getNewCaption());	    	
		}
		startInternalCommandRecording();
	}
	
	/**
	 * Any exception is ignored and the container is returned with whatever was set before the
	 * failure.
	 */
	private DataContainer convertBackgroundFile(File file, ImageColorOpsVector colorOps) {
		PictureDataContainer result = new PictureDataContainer();
		
		try {
			Rectangle2D r = placeImage(Imaging.getImageSize(file));
			result.setBounds(
					new Rectangle(new Double(r.getX()).intValue(), new Double(r.getY()).intValue(), new Double(r.getWidth()).intValue(), new Double(r.getHeight()).intValue()));		
			result.setImageBounds(placeImage(BaseImage.getImageSize(file)));
			result.setImagePath(file);
			result.setImageSize(new Dimension(SizeCalculator.getInstance().getScreenPageWidth(), SizeCalculator.getInstance().getScreenPageHeight()));
			result.setTransparency(1f);
			result.setColorOps(colorOps);
		} catch (Exception e) {	}
		return result;
	}
	
	/**
	 * Image width and height are cut to whole pixels before placement.
	 */
	private Rectangle2D.Float placeImage(Dimension imageSize) {
		
		Rectangle2D.Float imageBounds = new Rectangle2D.Float(0, 0, new Double(imageSize.getWidth()).intValue(), new Double(imageSize.getHeight()).intValue());

		return isSpread ? placeSpreadBackgroundImage(imageBounds) : placeSimpleBackgroundImage(imageBounds);
	}
	
	/**
	 * Target is the panel grown by the bleed on every side: a 500 by 700 panel with bleed b
	 * becomes x and y of -b, size 500+2b by 700+2b.
	 */
	private Rectangle2D.Float placeSimpleBackgroundImage(Rectangle2D.Float imageBounds) {
		Rectangle r = new Rectangle(getSize());
		r.grow(PDFPrinting.kBleed, PDFPrinting.kBleed);
		return SizeCalculator.getInstance().scaleRectToFillTarget(imageBounds, r);
	}
	
	/**
	 * Target starts one page width to the left and is twice as wide: a 500 by 700 panel gives x
	 * -500 and width 1000 before the bleed is added.
	 */
	private Rectangle2D.Float placeSpreadBackgroundImage(Rectangle2D.Float imageBounds) {
		Rectangle r = new Rectangle(getSize());
		r.x -= r.width;
		r.width *=2;
		r.grow(PDFPrinting.kBleed, PDFPrinting.kBleed);
		return SizeCalculator.getInstance().scaleRectToFillTarget(imageBounds, r);
	}
	
	/**
	 * Bounds start at the origin; createPictureHolder passes the real position to addItem
	 * separately.
	 */
	private DataContainer convertDroppedPictureHolder(PictureHolder holder) {
		PictureDataContainer result = new PictureDataContainer();
		
		result.setBounds(new Rectangle(new Float(holder.getWidth()).intValue(), new Float(holder.getHeight()).intValue()));
		result.setImageBounds(new Rectangle2D.Float(0, 0, holder.getWidth(), holder.getHeight()));		
		result.setImagePath(ImageUtil.getDefaultImage(holder));
		
		result.setRotationAngle(holder.getRotation());
		result.setTransparency(1.0f);
		return result;
	}
	
	/**
	 * Carries over the saved image, crop, rotation, border and color operations; the position is
	 * again given to addItem separately.
	 */
	private DataContainer convertPagePicture(PagePicture picture) {
		PictureDataContainer result = new PictureDataContainer();
		
		result.setBounds(new Rectangle(picture.getWidth(), picture.getHeight()));
		result.setImagePath(picture.getImage());
		result.setImageBounds(picture.getImageLocation());
		result.setRotationAngle(picture.getRotation());
		result.setTransparency(1.0f);		
		result.setBorder(picture.getBorder());
		result.setColorOps(picture.getColorOps());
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
	 * Returns the first selected item; an empty selection makes Vector.get throw.
	 */
	public PageEditPanel getNewComponent() {
		Vector v = getSelectedItems();						
		
		PageEditPanel component = (PageEditPanel)v.get(0);
		return component;
	}

	private JComponent getNewItem() {
		Vector v = getSelectedItems();						
		
		BaseDrawingPanel component = (BaseDrawingPanel)v.get(0);		
		return component.getItsComponent();
	}
	
	private PictureImage getNewPicture() {
		
		return (PictureImage)getNewItem();
	}
	
	private CaptionText getNewCaption() {

		return(CaptionText)getNewItem();
	}

	private PageEditPanel getNewHolder() {
		Debug.debug("GetNewHolder called.");
		Vector v = getSelectedItems();
		Debug.debug("Vector of selected items."+v);
		return (PageEditPanel)v.get(0);
	}
	
	/**
	 * Each item sits in its own wrapper panel, which is its parent.
	 */
	private Component getParentForDrawingItem(Component item) {
		return item.getParent();
	}

	public Page getPage() {
		return page;
	}
	
	/**
	 * Null when there are no children, or only one child while a background is set.
	 */
	public PageLayout getPageLayout() {
		// No layout for a page without any items besides the background
		return (getComponents().length == 0 || (getComponents().length == 1 //check for background elem
						&& backgroundImage != null)) ? null : getAsPageLayout();
	}
	
	public void addComponents(List components) {
		if(components != null) {				
			Iterator i = components.iterator();
			
			while (i.hasNext()) {
				addComponent((PageEditPanel)i.next());
			}
		}
	}
	
	public void removeComponents(List components) {
		if(components != null) {				
			Iterator i = components.iterator();
			
			while (i.hasNext()) {
				removeComponent((PageEditPanel)i.next());
			}
		}
	}
	
	/**
	 * Index -1, used by the one-argument form, appends at the end. pageHasLayout is set whatever
	 * kind of item was added.
	 */
	public void addComponent(PageEditPanel component, int index) {
		
		stopInternalCommandRecording();
		add(component,index);
		JComponent c = component.getItsComponent();
		if(c instanceof PictureImage) {
			addPicture((PictureImage)c);
		} else if (c instanceof CaptionText) {
			addCaption((CaptionText)c);
		}
			
		pageHasLayout = true;			
				
		startInternalCommandRecording();
		fireStateChanged();
		repaint();
	}
	
	public void addComponent(PageEditPanel component) {
		addComponent(component,-1);	
	}
	
	/**
	 * The item is unregistered before its panel is removed, and pageHasLayout is cleared once only
	 * the background child or nothing remains.
	 */
	public void removeComponent(PageEditPanel component) {
		stopInternalCommandRecording();
		JComponent c = component.getItsComponent();
		if(c instanceof PictureImage) {
			removePicture((PictureImage)c);
		} else if (c instanceof CaptionText) {
			removeCaption((CaptionText)c);
		}
		remove(component);
		
		if(getComponents().length == 0 ||(getComponents().length == 1 //check for background elem
				&& backgroundImage != null)) {
			pageHasLayout = false;
		}
		startInternalCommandRecording();
		fireStateChanged();
		repaint();
	}
	
	/*
	 * Removes ALL components from the
	 * page, including ones that were copied.
	 * 
	 */
	public void clear(boolean notify) {
		removePictureBackground(false);
		
		Iterator i = pictures.iterator();
		while (i.hasNext()) {
		    PictureImage pi = (PictureImage)i.next();
		    pi.getParent().removeComponentListener(this);
		}
		pictures.removeAllElements();
		Iterator i1 = captions.iterator();
		while (i1.hasNext()) {
		    CaptionText ct = (CaptionText)i1.next();
		    ct.getParent().removeComponentListener(this);
		}
		captions.removeAllElements();
		pageHasLayout = false;
		if (internalComponents != null) internalComponents.removeAllElements();
		removeAll();
		repaint();
		if (notify) fireStateChanged();
	}
	
	public void clear() {
		clear(true);
	}
	
	/*
	 * Removes all items on the page,
	 * keeping the background.
	 * 
	 */
	public void clearLayout() {
	    PictureImage background = getPictureBackground();

		Iterator i = pictures.iterator();
		while (i.hasNext()) {
		    PictureImage pi = (PictureImage)i.next();
		    pi.getParent().removeComponentListener(this);
		}
		pictures.removeAllElements();
		Iterator i1 = captions.iterator();
		while (i1.hasNext()) {
		    CaptionText ct = (CaptionText)i1.next();
		    ct.getParent().removeComponentListener(this);
		}
		captions.removeAllElements();
		pageHasLayout = false;
		if (internalComponents != null) internalComponents.removeAllElements();
		removeAll();

		if (background != null) {
		    setPictureBackground(background);
		}
		getDrawingPanel().repaint();
		fireStateChanged();
	}
	
	/*
	 * Returns a copy of this PageEditPanel,
	 * which itself can be pasted later.
	 * 
	 */
	public PageEditPanel copy() {	    
		PageEditPanel copy = 
			new PageEditPanel(getJFrame(), new Rectangle(getSize()), true, true, 0);
		Component[] components = getComponents();
	
		copy.internalComponents = new Vector(components.length);
		for (int i = 0; i < components.length; i++) {
			copy.internalComponents.addElement(components[i]);
		}
		
		copy.setBackgroundImage(getBackgroundImage(), true);
		copy.pictures = pictures;
		copy.captions = captions;
		copy.pageHasLayout = pageHasLayout;
		return copy;
	}
	
	/*
	 * Restores the state of this object from
	 * a PageEditPanel copy.
	 */
	public void restore(PageEditPanel panel) {
		if (panel.internalComponents != null) {
			Iterator i = panel.internalComponents.iterator();
			while (i.hasNext()) {
				add((Component)i.next());
			}
		}
		
		setBackgroundImage(panel.getBackgroundImage(), true);
		pictures = panel.pictures;
		captions = panel.captions;
		pageHasLayout = panel.pageHasLayout;
		repaint();
		fireStateChanged();
	}

	/**
	 * Marks the page changed and notifies the single change listener, if any.
	 */
	public void fireStateChanged() {
		hasChanged = true;
		if (changeListener != null) changeListener.stateChanged(new ChangeEvent(this));
	}
	
	public void PerformUndo() {
		CommandContext.getInstance().getUndoCommand().actionPerformed(null);
	}
	
	/**
	 * Does nothing when no page is loaded.
	 */
	public void fireUndoEvent() {
		if(page != null) {
			fireStateChanged();
			firePropertyChange("PAGE_SELECTION", 0, page.getNumber());			
		}
	}
	
	public void addChangeListener(ChangeListener listener) {
		changeListener = listener;
	}
	public void removeChangeListener() {
		changeListener = null;
	}

	public BaseDrawingPanel createNewDrawingPanel(Rectangle r, JComponent component) {
		return new PageEditPanel(r, component);
	}


	/**
	 * The snapshot takes number and type from the loaded page, spread from this panel, and always
	 * carries a PageBackground, whose image is null when none is set.
	 */
	public Page extractPage() {
		Page copy = new Page();
		copy.setNumber(page.getNumber());
		copy.setType(page.getType());
		copy.setSpread(isSpread());
		copy.setPictures(extractPictures());
		copy.setCaptions(extractCaptions());
		copy.setBackground(extractBackground());
		return copy;
	}
	
	/**
	 * Return a vector of PagePicture objects from the current
	 * page
	 */
	private Vector extractPictures() {

		Vector pics = new Vector();
		Vector items = getAsTemplateObjectsList();
		ListIterator i = items.listIterator();

		while (i.hasNext()) {
			DataContainer dc = (DataContainer) i.next();
			if (dc instanceof PictureDataContainer) {
				pics.add(convertDataContainerToPicture((PictureDataContainer)dc));
			}
		}
		return pics;
	}

	private Vector extractCaptions() {
		Vector caps = new Vector();
		Vector items = getAsTemplateObjectsList();
		ListIterator i = items.listIterator();

		while (i.hasNext()) {
			DataContainer dc = (DataContainer) i.next();
			if (dc instanceof Caption) {
				caps.add(dc);
			}
		}
		return caps;
	}
	
	private PageBackground extractBackground() {
	    PageBackground pb = new PageBackground();
	    if (backgroundImage != null) {
	        pb.setImage(backgroundImage.getImagePath());
	        pb.setColorOps(backgroundImage.getColorOps());
	    }
	    return pb;
	}
	
	/**
	 * The holder is a fresh PictureHolder; position, size and rotation come from the container
	 * bounds.
	 */
	private PagePicture convertDataContainerToPicture(PictureDataContainer container) {
		PagePicture pic = new PagePicture();
		
		pic.setHolder(new PictureHolder());
		pic.setImage(container.getImagePath());
		pic.setImageLocation(container.getImageBounds());
		pic.setType(container.getType());
		pic.setRotation(container.getRotationAngle());		
		pic.setHeight(container.getBounds().height);
		pic.setWidth(container.getBounds().width);
		pic.setX(container.getBounds().x);
		pic.setY(container.getBounds().y);
		if (container.getBorder() != null) pic.setBorder(container.getBorder());
		pic.setColorOps(container.getColorOps());
		return pic;
	}
	
	/**
	 * This panel listens to the item's wrapper panel so moves and resizes update the status bar.
	 */
	private void addPicture(PictureImage p) {
		p.getParent().addComponentListener(this);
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
	 * Each entry is a three-element array: thumbnail view, page name, message.
	 */
	private Vector addInfo(Vector v, Object o1, Object o2, Object o3) {
		Object[] o = {o1, o2, o3};
		v.add(o);
		return v;
	}
	
	/**
	 * Runs only on event-handling panels. Page 1000 is named Back Cover and page 0 Cover Page. A
	 * page counts as empty when it is not the back cover, has no pictures or captions, and has no
	 * background or only a built-in one. Resolution below 72 dpi is very low, 72 to 119 is low,
	 * and 120 or more is not reported, so 100 dpi gives a low warning.
	 */
	public Vector pagePreflight() {
		Vector result = new Vector();
		if (!isEventHandler()) return result;
		int pageIndex = getPage().getNumber();
		String pageName = "Page #" + pageIndex;
		if (pageIndex == 1000) pageName = "Back Cover";
		else if (pageIndex == 0) pageName = "Cover Page";
		
		// Check if this page is empty
		if ((pageIndex != 1000) && !pageHasContent() && 
				(!pageHasBackground() || pageHasInternalBackground())) {
			ImageView iv = new ImageView();
			iv.SetImage(getAsBufferedImage(new Dimension(36,36)));
			iv.setBorder(BorderFactory.createLineBorder(Color.BLACK,1));
			addInfo(result, iv, pageName, "Empty page");
		}
		
		if (pageIndex == 0) {
			if (!pageHasBackground()) {
				ImageView iv = new ImageView();
				iv.SetImage(getAsBufferedImage(new Dimension(36,36)));
				iv.setBorder(BorderFactory.createLineBorder(Color.BLACK,1));
				addInfo(result, iv, pageName, "Cover has no background");
			}
		}
		
		// Check for low-resolution images
		if (pageHasBackground() && !pageHasInternalBackground()) {
			BaseImage bgImage = getBackgroundImage();
			
			int dpi = bgImage.getDPI();
			if (dpi < 72) {
				ImageView iv = new ImageView();
				iv.setSize(new Dimension(36, 36));
				iv.setFile(bgImage.getImagePath(), 0);
				addInfo(result, iv, pageName, "Very Low Image resolution in background image: " + dpi);
			} else if (dpi < 120) {
				ImageView iv = new ImageView();
				iv.setSize(new Dimension(36, 36));
				iv.setFile(bgImage.getImagePath(), 0);
				addInfo(result, iv, pageName, "Low Image resolution in background image: " + dpi);
			}
		}
		for (int i = 0; i < pictures.size(); i++) {
			PictureImage image = (PictureImage)pictures.get(i);
			if (image.isDefaultPlaceHolder()) {
				ImageView iv = new ImageView();
				iv.SetImage(getAsBufferedImage(new Dimension(36,36)));
				addInfo(result, iv, pageName, "Missing image");
			} else {
				int dpi = image.getDPI();
				if (dpi < 72) {
					ImageView iv = new ImageView();
					iv.setSize(new Dimension(36, 36));
					iv.setFile(image.getImagePath(), 0);
					addInfo(result, iv, pageName, "Very Low Image resolution: " + dpi);
				} else if (dpi < 120) {
					ImageView iv = new ImageView();
					iv.setSize(new Dimension(36, 36));
					iv.setFile(image.getImagePath(), 0);
					addInfo(result, iv, pageName, "Low Image resolution: " + dpi);
				}
			}
		}
	
		
		return result;
	}
public boolean pageHasLayout() {
	return pageHasLayout;
}
public boolean pageHasBackground() {
	return getBackgroundImage() != null;
}
/**
 * True only when the background file's parent directory equals the application's backgrounds
 * directory.
 */
public boolean pageHasInternalBackground() {
	boolean result = pageHasBackground();
	if (result) {
		result = getBackgroundImage().getImagePath().getParentFile().equals(PhotoBookApp.getBackgroundsDir());
	}
	return result;
}
public boolean pageHasContent() {
	return pictures.size() > 0 || captions.size() > 0;
}
public boolean isSpread() {
	return isSpread;
}
public boolean isCover() {
	return isCover;
}
/**
 * Does nothing when the value is unchanged. With a background present, it is passed through
 * setPictureBackground again so placement flags are reset and a change event fires.
 */
public void setSpread(boolean isSpread) {
	if(this.isSpread != isSpread) {
		this.isSpread = isSpread;
		
		if(backgroundImage != null) {
			backgroundImage.setSpreadBackground(isSpread);
			if(isSpread){
				if(isRightPage()) {
					backgroundImage.setRightSpreadMember(true);
				}
			} else {
				backgroundImage.setRightSpreadMember(false);
			}			
			setPictureBackground(getPictureBackground());
			repaint();
		}
	}
}
/**
 * Odd numbers and 0 are right pages: 0 and 1 are right, 2 is left. Page 0 is also even, so
 * isLeftPage is true for it as well.
 */
public boolean isRightPage()  {
	return page != null && (page.getNumber() % 2 != 0 || page.getNumber() == 0);
}
public boolean isLeftPage()  {
	return page != null && (page.getNumber() % 2 == 0 || page.getNumber() == 1000);
}
/**
 * Detaches the command handler so base-class operations run without one until
 * startInternalCommandRecording.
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
 * Finds the deepest page panel containing the drop point, recursing into child panels. The mapper
 * gathers each level's offset and transform, and its inverse maps the point into local
 * coordinates; null means the point is outside.
 */
private PageEditPanel findDropTarget(DropTargetDropEvent event) {
	return(findDropTarget(event, new AffineTransform()));
}

private PageEditPanel findDropTarget(DropTargetDropEvent event, AffineTransform itsMapper) {
	
	Point localPoint = new Point(event.getLocation());
	AffineTransform localMapper = new AffineTransform(itsMapper);
	try {			
		// applying tranform for mouse event transforms only for the draggingPanel... children also need transformation
		if(event.getDropTargetContext().getComponent() != this) {
			Point loc = getLocation();
			
			localMapper.translate(loc.x,loc.y);
		}
		
		if (fTransform != null) {
			localMapper.concatenate(fTransform);
		}

		localMapper.inverseTransform(localPoint, localPoint);		
		
	} catch(Exception e) {
		Debug.debug(e);
	}
	
	if (contains(localPoint)) {
		Component[] comps = getComponents();
		for(int i=0; i<comps.length;i++) {
			
			if(comps[i] instanceof PageEditPanel) {
				PageEditPanel target = ((PageEditPanel)comps[i]).findDropTarget(event, localMapper);		
				if(target != null) {					
					return target;
				} 
			}
		}
		return this;
	} else {
		return null;
	}
}


/**
 * The page itself is returned as this; a child panel yields its item, which must implement
 * DragTarget for the cast to succeed.
 */
private DragTarget findDragTarget(DropTargetDragEvent event) {
	DragTarget result = null; 
	PageEditPanel target = findDragTarget(event, new AffineTransform());
	if(target == this) {
		result = this;
	} else if(target != null) {
		result = (DragTarget)target.getItsComponent();
	}
	return result;
}

/**
 * Same recursion as findDropTarget, but the offset is skipped for the top drawing panel instead.
 */
private PageEditPanel findDragTarget(DropTargetDragEvent event, AffineTransform itsMapper) {
	
	Point localPoint = new Point(event.getLocation());
	AffineTransform localMapper = new AffineTransform(itsMapper);

	try {
		
		if (!isTopDrawingPanel()) {
			Point loc = getLocation();
			localMapper.translate(loc.x,loc.y);
		}
		if (fTransform != null) {
			localMapper.concatenate(fTransform);
		}
		localMapper.inverseTransform(localPoint, localPoint);		
		
	} catch(Exception e) {
		Debug.debug(e);
	}
	
	if (contains(localPoint)) {
		Component[] comps = getComponents();
		for(int i=0; i<comps.length;i++) {
			
			if(comps[i] instanceof PageEditPanel) {
				PageEditPanel target = ((PageEditPanel)comps[i]).findDragTarget(event, localMapper);		
				if(target != null) {					
					return target;
				} 
			}
		}
		return this;
	} else {
		return null;
	}
}		

/**
 * After base handling, listeners learn the selected item and the page announces its selection.
 */
public void mousePressed(java.awt.event.MouseEvent e) {
	super.mousePressed(e);	
	fireBookItemEvent();
	if(page != null) firePropertyChange("PAGE_SELECTION", 0, page.getNumber());
}

/* @see java.awt.event.MouseListener#mouseClicked */
public void mouseClicked(MouseEvent e) {
	super.mouseClicked(e);
	fireBookItemEvent();
	if(page != null) firePropertyChange("PAGE_SELECTION", 0, page.getNumber());
}

/**
 * @see java.awt.event.MouseListener#mouseEntered
 */
public void mouseEntered(java.awt.event.MouseEvent e) {
	super.mouseEntered(e);
	Point p = e.getPoint();
	AffineTransform t = getTransform();		
	if (t != null) {
		try { t.inverseTransform(p, p); } catch (NoninvertibleTransformException nte) {}
	}
	status.mouseEntered(p);
	
	pageElementAtMouse = getPageElement(e);
	if (pageElementAtMouse instanceof PictureImage &&
		!((PictureImage)pageElementAtMouse).isDefaultPlaceHolder()) {
		status.displayImageInfo((PictureImage)pageElementAtMouse);
	}
	// Show element info for anything other than the background.
	if (pageElementAtMouse != backgroundImage) {
		Point xy = pageElementAtMouse.getParent().getLocation();
		xy.translate(getSelectionSize()>>1, getSelectionSize()>>1);		
		status.displayElementInfo(xy, pageElementAtMouse);
	}
}

/**
 * @see java.awt.event.MouseListener#mouseExited
 */
public void mouseExited(java.awt.event.MouseEvent e) {
	super.mouseExited(e);
	pageElementAtMouse = null;
	status.mouseExited();
}	

/**
 * @see java.awt.event.MouseMotionListener#mouseMoved
 */
public void mouseMoved(MouseEvent e) {
	
	super.mouseMoved(e);
	Point p = e.getPoint();
	AffineTransform t = getTransform();		
	if (t != null) {
		try { t.inverseTransform(p, p); } catch (NoninvertibleTransformException nte) {}
	}
	
	JComponent pageElement = getPageElement(e);
	if (pageElement == pageElementAtMouse) {
	} else {
		
		if ( 
			(pageElement instanceof PictureImage &&
			pageElement != backgroundImage) ||
			pageElement instanceof CaptionText) {
			Point xy = pageElement.getParent().getLocation();
			xy.translate(getSelectionSize()>>1, getSelectionSize()>>1);
			status.displayElementInfo(xy, pageElement);
		} else {
			status.displayElementInfo(null,null);
		}
		if (pageElement instanceof PictureImage &&
			!((PictureImage)pageElement).isDefaultPlaceHolder()) {
			status.displayImageInfo((PictureImage)pageElement);
		} else {
			status.displayImageInfo(null);
		}
		pageElementAtMouse = pageElement;
	}
	
	status.mouseMoved(p);  			
}

/**
 * @see java.awt.event.MouseMotionListener#mouseDragged
 */
public void mouseDragged(MouseEvent e) {
	super.mouseDragged(e);
	Point p = e.getPoint();
	AffineTransform t = getTransform();		
	if (t != null) {
		try { t.inverseTransform(p, p); } catch (NoninvertibleTransformException nte) {}
	}
	status.mouseDragged(p);

	Rectangle drag = getDragRect();
	int objType = -1;
	if (drag != null && drag.width >= getSelectionSize() && drag.height >= getSelectionSize()) {
		if (getPreferedCursorID() == 3) objType = 0;
		else if (getPreferedCursorID() == 4) objType = 1;
		Rectangle r = new Rectangle(drag);
		r.x += getSelectionSize()>>1;
		r.y += getSelectionSize()>>1;
		r.width -= getSelectionSize();
		r.height -= getSelectionSize();
		status.displayDragInfo(r, objType);
	} else {
		status.displayDragInfo(null, objType);
	}
}

/**
 * The item of a child panel under the pointer, or the background image, possibly null, when the
 * owner is the top panel or there is none.
 */
private JComponent getPageElement(MouseEvent e) {
	JComponent result = null;
	MouseEventOwner owner = getMouseEventOwner(e.getPoint(), e);
	if (owner != null && !owner.getOwner().isTopDrawingPanel()) {
		result = owner.getOwner().getItsComponent();
	} else {
		result = getBackgroundImage();
	}
	return result;
}

protected boolean supportSpecialSelectionCommands() {
	return isActivityEnabled();
}

public Image getCursorImage(int type) {
	UIContext.getInstance().getCursors();
	return CursorToolBar.getCursoeImage(type);
}	

/*
 * @see java.awt.Component#setCursor
 */
public void setCursor(Cursor cursor) {	
	UIContext.getInstance().getBookEditor()
	.getView().setCursor(cursor);			
}	

public Cursor getPreferedCursor() {
	if (isActivityEnabled()) {
		UIContext.getInstance().getCursors();
		return CursorToolBar.getSelectedToolCursor();
	} else return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
}	

public int getPreferedCursorID() {
	UIContext.getInstance().getCursors();
	return CursorToolBar.getSelectedToolCursorID();
}

protected Rectangle adjustForBleed(Rectangle r) {
	return (isCover) ? 
		SizeCalculator.getInstance().adjustCoverBoundsForBleed(r) :
		SizeCalculator.getInstance().adjustBoundsForBleed(r);
}

/**
 * Removes half the spine width from the page. With x 0, width 500 and a spine of 20, a left page
 * keeps x 0 with width 490, and a right page moves to x 10 with width 489.
 */
protected Rectangle adjustForGutter(Rectangle bounds) {
	Rectangle r = new Rectangle(bounds);
	r.width = bounds.width - (PrintableBook.getSpineWidth()>>1);
	if (isRightPage()) {
		r.width--;
		r.x = bounds.x + (PrintableBook.getSpineWidth()>>1);
	}
	return r;
}

public BufferedImage getThumbnail(Dimension d) {
	return getAsBufferedImage(d);
}

public BufferedImage getThumbnail() {
	return getThumbnail(new Dimension(72, 72));
}

/**
 * Page number as text, or an empty string when no page is loaded.
 */
public String getText() {
	String result = "";
	Page page = getPage();
	if (page != null) {
		result = String.valueOf(page.getNumber());
	}
	return result;
}

public boolean hasChanged() {
	return hasChanged;
}

public void setHasChanged(boolean hasChanged) {
	this.hasChanged = hasChanged;
}

public void addBookItemListener(BookItemListener l) {
	bookItemListeners.add(l);
}

public Vector getSelectedObjects() {
	return getSelectedItems();
}

public void removeBookItemListener(BookItemListener l) {
	bookItemListeners.remove(l);
}

/**
 * Reports the first selected item, or the background when nothing is selected, to every registered
 * book item listener.
 */
public void fireBookItemEvent() {
	// The selected item, or the background when nothing is selected
	Object item = (getSelectedItem() != null) ? getSelectedItem().getItsComponent() : backgroundImage;
	BookItemEvent event = new BookItemEvent(this, item, BookItemEvent.SELECTED);
	if (bookItemListeners != null && !bookItemListeners.isEmpty()) {
		Iterator i = bookItemListeners.iterator();
		while (i.hasNext()) {
			((BookItemListener)i.next()).itemStateChanged(event);
		}
	}
}

public void componentHidden(ComponentEvent event) {
}

/**
 * Events arrive from item panels registered in addPicture and addCaption; the status bar shows the
 * item's new position.
 */
public void componentMoved(ComponentEvent event) {
	Component component = event.getComponent();
	if (component instanceof PageEditPanel && component != this) {
		Point xy = component.getLocation();
		xy.translate(getSelectionSize()>>1, getSelectionSize()>>1);
		status.displayElementInfo(xy, ((PageEditPanel)component).getItsComponent());
	}
}

public void componentResized(ComponentEvent event) {
	Component component = event.getComponent();
	if (component instanceof PageEditPanel && component != this) {
		Point xy = component.getLocation();
		xy.translate(getSelectionSize()>>1, getSelectionSize()>>1);
		status.displayElementInfo(xy, ((PageEditPanel)component).getItsComponent());
	}
}

public void componentShown(ComponentEvent event) {
}

public void componentAdded(ContainerEvent e) {
}

/**
 * When the panel of the hovered element is removed, the hover state and status info are cleared.
 */
public void componentRemoved(ContainerEvent e) {
	Component child = e.getChild();
	// Forget the element under the mouse once its panel is gone
	if (child instanceof PageEditPanel && child != this && pageElementAtMouse != null
			&& pageElementAtMouse.getParent() == child) {
		pageElementAtMouse = null;
		status.displayElementInfo(null, null);
		status.displayImageInfo(null);
	}
}

/**
 * Paints a white ring of the private-label frame width: a 500 by 700 page with frame 10 fills
 * everything outside the 480 by 680 rectangle at 10,10.
 */
protected void hideNonPrintableArea(Graphics g) {
	if (!isCover && canHandlePageLayout) {
		Rectangle itsBounds = new Rectangle(getSize());
		int frame = PrivateLabelManager.getNonPribtableFrameValue();
		Rectangle maxPrintable = new Rectangle(itsBounds);
		maxPrintable.grow(-frame, -frame);
		Area shape = new Area(itsBounds);
		shape.exclusiveOr(new Area(maxPrintable));
		g.setColor(Color.white);
		((Graphics2D)g).fill(shape);
	}
}

/**
 * Item panels use the normal border; the page border uses the unzoomed size, is narrowed by half
 * the spine, and on right pages starts half a spine in.
 */
protected void paintBorder(Graphics g) {
	if (!isTopDrawingPanel()) super.paintBorder(g);
	else {
		Border border = getBorder();
		if (border != null) {
			Dimension pageSize = getNonZoomSize();
			if (isRightPage()) {
				border.paintBorder(this, g, 0+(PrintableBook.getSpineWidth()>>1), 0,
									pageSize.width - (PrintableBook.getSpineWidth()>>1), pageSize.height);
			} else 
				border.paintBorder(this, g, 0, 0,
								pageSize.width - (PrintableBook.getSpineWidth()>>1), pageSize.height);
		}
	}
}

class Clipboard implements ClipboardProvider {
	public DataContainer getPastedObject() {
		DataContainer result = null;
		return result;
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
	return CommandContext.getInstance().isActivityEnabled();
}

/**
 * Text passed here is ignored, so the panel sets no tooltip.
 */
public void setToolTipText(String s) {
	
}

/**
 * Shallow clone from the base class that shares the same Page; a failure becomes an InternalError.
 */
public Object clone() {
	try {
		PageEditPanel clone = (PageEditPanel)super.clone();
		clone.page = page;
		return clone;
	} catch (Exception e) {
		throw new InternalError(e.toString());
	}
}

/**
 * Built anew on each call, so the background-dependent items are enabled according to the current
 * background.
 */
protected JPopupMenu getPopupMenu() {		
	JPopupMenu menu = new JPopupMenu();
	
	JMenuItem bgImageItem = MenuFactory.assemblePictureToolbarShowMenu();
	menu.add(bgImageItem);
	menu.add(JFactory.newJSeparator());
	bgImageItem.setEnabled(getBackgroundImage()!=null);
		
	JMenu filterMenu = MenuFactory.assembleFilterPopup("Filter");
	menu.add(filterMenu);

	JMenu fadeMenu = MenuFactory.assembleFadePopup("Fade");
	menu.add(fadeMenu);

	menu.add(JFactory.newJSeparator());

	JMenu insertMenu = JFactory.newJMenu("Insert");
	menu.add(insertMenu);

	JMenuItem insertNew = JFactory.newJMenuItem();
	insertNew.setAction(CommandContext.getInstance().getPageInsertCommand());
	insertMenu.add(insertNew);
	
	JMenuItem appendNew = JFactory.newJMenuItem();
	appendNew.setAction(CommandContext.getInstance().getPageAppendCommand());
	insertMenu.add(appendNew);

	insertMenu.add(JFactory.newJSeparator());
	JMenuItem newCaption = JFactory.newJMenuItem();
	newCaption.setAction(CommandContext.getInstance().getCaptionAddCommand());
	insertMenu.add(newCaption);

	JMenuItem newHorizontalPicture = JFactory.newJMenuItem();
	newHorizontalPicture.setAction(CommandContext.getInstance().getPictureAddHorizontalCommand());
	insertMenu.add(newHorizontalPicture);		

	JMenuItem newVerticalPicture = JFactory.newJMenuItem();
	newVerticalPicture.setAction(CommandContext.getInstance().getPictureAddVerticalCommand());
	insertMenu.add(newVerticalPicture);		

	JMenu editMenu = JFactory.newJMenu("Edit");
	menu.add(editMenu);
	
	JMenuItem cutItem;
	editMenu.add(cutItem = JFactory.newJMenuItem("Cut", new ActionListener() {
		public void actionPerformed(ActionEvent e) {

		}		
	}));
	cutItem.setEnabled(false);

	JMenuItem copyItem;
	editMenu.add(copyItem = JFactory.newJMenuItem("Copy", new ActionListener() {
		public void actionPerformed(ActionEvent e) {

		}		
	}));
	copyItem.setEnabled(false);

	JMenuItem pasteItem;
	editMenu.add(pasteItem = JFactory.newJMenuItem("Paste", new ActionListener() {
		public void actionPerformed(ActionEvent e) {

		}		
	}));
	pasteItem.setEnabled(false);
	editMenu.add(JFactory.newJSeparator());

	JMenuItem deleteMenu = JFactory.newJMenuItem();
	deleteMenu.setAction(CommandContext.getInstance().getPageDeleteCommand());
	editMenu.add(deleteMenu);

	JMenuItem removePageBg;
	editMenu.add(removePageBg = JFactory.newJMenuItem("Remove Page Background",new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			CommandContext.getInstance().getPageRemoveBackgroundCommand().actionPerformed(null);
		}		
	}));
	removePageBg.setEnabled(getBackgroundImage() != null );
	editMenu.add(JFactory.newJMenuItem("Clear Page",new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			CommandContext.getInstance().getPageClearCommand().actionPerformed(null);
		}		
	}));



	return menu;
} 

/**
 * Returns the live vector, not a copy.
 */
public Vector getCaptions() {
	return captions;
}

}
