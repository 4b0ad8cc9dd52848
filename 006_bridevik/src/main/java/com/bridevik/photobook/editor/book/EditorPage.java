/*
 * An editable photo-book page panel. It turns a Page domain object into a background image plus
 * child drawing panels for pictures and captions. It keeps parallel vectors of those pictures and
 * captions, and it accepts drag and drop of image files, page layouts and book templates,
 * outlining the target under the pointer with a marquee border. It writes the current content back
 * out as a Page, a PageLayout or file lists. After every edit it notifies change, validation and
 * book-item listeners and the status bar. Programmatic edits are bracketed by
 * stopInternalCommandRecording and startInternalCommandRecording, which detach the command handler
 * and then put it back.
 */
package com.bridevik.photobook.editor.book;

import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.uipanel.BaseText;
import com.bridevik.framework.uipanel.ClipboardProvider;
import com.bridevik.framework.uipanel.DataContainer;
import com.bridevik.framework.uipanel.Grid;
import com.bridevik.framework.uipanel.MouseEventOwner;
import com.bridevik.framework.uipanel.SupportsUICommands;
import com.bridevik.framework.uipanel.commands.CropDragCommand;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.output.printControlers.PDFPrinting;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.Messages;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.border.system.MarqueeBorder;
import com.bridevik.photobook.command.CaptionAddCommand;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.command.PictureAddCommand;
import com.bridevik.photobook.command.event.PageLayoutEvent;
import com.bridevik.photobook.command.event.TemplateApplyEvent;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.domain.PictureHolder;
import com.bridevik.photobook.helper.LayoutHelper;
import com.bridevik.photobook.menu.MenuFactory;
import com.bridevik.photobook.output.PrintableBook;
import com.bridevik.photobook.ui.BrowseBookPanel;
import com.bridevik.photobook.ui.CursorToolBar;
import com.bridevik.photobook.ui.StatusBar;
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
import com.bridevik.photobook.validation.PageValidationEvent;
import com.bridevik.photobook.validation.ValidationListener;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The class has two roles. The first constructor builds the page surface itself. The second, used
 * by createNewDrawingPanel, builds the panel that wraps each picture or caption. Many methods
 * check isTopDrawingPanel, and many casts expect child panels to be EditorPage instances.
 */
public class EditorPage extends BaseDrawingPanel implements
		ComponentListener, ContainerListener, Thumbnailable, DragTarget,
		BookItemSelectable {


	private static final long serialVersionUID = 1L;
	// data
	private Page page = null;

	/**
	 * Holds the PictureImage components inside this page's child panels. It stays in step only
	 * through addPicture and removePicture, which also attach or detach this page as component
	 * listener on the wrapping panel.
	 */
	private Vector<PictureImage> pictures = new Vector<PictureImage>();
	/**
	 * Holds the CaptionText components, kept in step the same way through addCaption and
	 * removeCaption.
	 */
	private Vector captions = new Vector();

	/**
	 * Mirrors the background held by the superclass. setPictureBackground, removePictureBackground
	 * and restore set both together.
	 */
	private PictureImage backgroundImage = null;
	private boolean isSpread = false;
	private boolean isCover = false;

	/**
	 * Starts locked, so accepts() refuses PageLayout drops until loadPage copies the page's own
	 * flag in.
	 */
	private boolean isLayoutLocked = true;
	/**
	 * Decides three things: whether image files may be dropped (accepts), whether the background
	 * can move (isBackgroundMovable), and whether its size and position are locked
	 * (setBackgroundImage override).
	 */
	private boolean isBackgroundRemovable = true;
	private boolean canHandlePageLayout = false;
	private BookTemplateHandler bookTemplateHandler = null;
	/**
	 * The public pageHasLayout() method does not read this field; it counts editable pictures
	 * instead.
	 */
	protected boolean pageHasLayout = false;
	private Vector changeListeners = new Vector();
	private ValidationListener validationListener = null;
	/**
	 * Holds the command handler while recording is stopped. Stops do not nest: after any number of
	 * stops, the first start puts the handler back.
	 */
	private CommandHandler internalCommandHandler = null;
	private boolean commandRecordingStopped = false;
	/**
	 * Starts true and is set true on each fireStateChanged. Only setHasChanged clears it.
	 */
	private boolean hasChanged = true;
	/**
	 * Created only by setDropTarget. enableDnD, disableDnD and getDropTarget all depend on that
	 * call having run first.
	 */
	private DropTarget dropTarget;
	private MarqueeBorder dragTargetBorder;
	/**
	 * The highlighted target's own border, saved so that hideMarquee can put it back.
	 */
	private Border savedBorder;
	/**
	 * The target currently drawn with the marquee, or null. handleDragOver compares against it to
	 * detect a change of target.
	 */
	private DragTarget dragTarget;
	/**
	 * Captured from dragTarget at drop time, because hideMarquee clears dragTarget before the
	 * dropped object is handed over.
	 */
	private DragTarget selectedTarget;
	/**
	 * The page element last reported to the status bar. mouseMoved compares against it so that
	 * status updates happen only when the hovered element changes.
	 */
	private JComponent pageElementAtMouse;
	private Vector bookItemListeners = new Vector();
	private StatusBar status;
	/**
	 * Filled only on snapshots made by copy() and read back by restore().
	 */
	private Vector internalComponents;

	/**
	 * Builds the page surface. The status bar is assigned only here, so wrapper panels from the
	 * other constructor have none. The container listener lets componentRemoved clear the status
	 * details of a removed element.
	 */
	public EditorPage(JFrame parentFrame, Rectangle bounds, boolean sizeFixed,
			boolean eventHandler, int bleedExtra) {
		super(parentFrame, bounds, sizeFixed, eventHandler, bleedExtra);

		setBackground(Color.WHITE);
		setOpaque(false);
		setForceProportionalScaling(true);
		allowMultipleSelection(true);
		status = UIContext.getInstance().getStatusBar();
		// Listen to add and remove events
		addContainerListener(this);
		removeMouseListener(this);
		removeMouseMotionListener(this);

	}

	/**
	 * Builds a wrapper panel for one picture or caption, with a grid. Unlike the page constructor,
	 * it does not register a container listener or fetch the status bar.
	 */
	public EditorPage(Rectangle r, JComponent component) {
		super(r, component);
		setGrid(new Grid());
		setForceProportionalScaling(true);
		allowMultipleSelection(true);
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}

	/**
	 * setDropTarget must have run first; otherwise dropTarget is null here.
	 */
	public void enableDnD() {

		dropTarget.setActive(true);

	}

	public void disableDnD() {

		dropTarget.setActive(false);

	}

	/**
	 * Returns null until setDropTarget has created the target.
	 */
	public java.awt.dnd.DropTarget getDropTarget() {
		return dropTarget;
	}

	/**
	 * Forwards to the same highlight logic as the listener built in setDropTarget, so both entry
	 * points behave alike.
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

	/**
	 * A change of drop action (copy or move) only clears the highlight; the next dragOver redraws
	 * it.
	 */
	public void dropActionChanged(DropTargetDragEvent evt) {
		hideMarquee();
	}

	/**
	 * The drop is accepted as a copy before any check. If no highlighted target takes the object,
	 * the drop is then reported as failed. getDropObject is read twice, once for the accepts check
	 * and once for the handover.
	 */
	public void drop(DropTargetDropEvent evt) {
		evt.acceptDrop(DnDConstants.ACTION_COPY);

		if ((dragTarget != null) && dragTarget.accepts(getDropObject(evt))) {
			// Same ordering rule as the listener's drop: take the target before hideMarquee clears
			// dragTarget. The drop is reported successful only when the highlighted target accepts
			// the object.
			selectedTarget = dragTarget.getTarget();
			hideMarquee();

			if (selectedTarget != null)
				selectedTarget.accept(getDropObject(evt), evt.getLocation());

			completeDrop(evt);
		} else {
			hideMarquee();
			evt.dropComplete(false);
		}
	}

	/**
	 * The listener registered here differs from the page's own DnD methods. dragOver is ignored
	 * while the pointer is outside, per mouseInside. drop hands the object to the highlighted
	 * target without asking accepts again, and calls completeDrop even when nothing was
	 * highlighted. The target starts inactive; enableDnD switches it on.
	 */
	protected void setDropTarget() {
		dragTargetBorder = UIContext.getInstance().getMarquee();
		dropTarget = new DropTarget(this, DnDConstants.ACTION_COPY,
				new DropTargetListener() {
					public void dragEnter(DropTargetDragEvent evt) {
						handleDragEnter(evt);
					}

					public void dragOver(DropTargetDragEvent evt) {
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

					public void drop(final DropTargetDropEvent evt) {
						if (dragTarget != null)
							selectedTarget = dragTarget.getTarget();

						hideMarquee();
						evt.acceptDrop(DnDConstants.ACTION_COPY);

						if (selectedTarget != null)
							selectedTarget.accept(
									EditorPage.this.getDropObject(evt),
									evt.getLocation());

						completeDrop(evt);
					}
				});

		disableDnD();
	}

	/**
	 * Finds the deepest panel under the pointer and asks whether it takes the dragged object. If
	 * it does, any old highlight is removed first so its border is restored, then the new target
	 * is outlined. If the page itself refuses, the highlight is cleared. If a child refuses, the
	 * previous highlight stays as it was.
	 */
	private void handleDragEnter(DropTargetDragEvent evt) {
		DragTarget target = findDragTarget(evt);
		Object o = getDragObject(evt);

		if ((target != null) && target.accepts(o)) {
			hideMarquee();
			showMarquee(target);
		} else if (target == this)
			hideMarquee();
	}

	/**
	 * Runs the entry logic again only when the panel under the pointer differs from the
	 * highlighted one, so the marquee is not restarted on every motion event.
	 */
	private void handleDragOver(DropTargetDragEvent evt) {
		DragTarget target = findDragTarget(evt);

		if (target != dragTarget)
			handleDragEnter(evt);
	}

	private void handleDragExit(DropTargetEvent evt) {
		hideMarquee();
	}

	/**
	 * Saves the target's border before replacing it. Calling this twice without hideMarquee in
	 * between would save the marquee itself as the border to restore, which is why handleDragEnter
	 * hides first.
	 */
	private void showMarquee(DragTarget target) {
		savedBorder = target.getBorder();
		target.setBorder(dragTargetBorder);
		dragTargetBorder.startMarquee();
		dragTarget = target;
	}

	/**
	 * Always stops the animation. Only restores a border when a target is highlighted. Clearing
	 * both fields makes a second call harmless.
	 */
	private void hideMarquee() {

		dragTargetBorder.stopMarquee();

		if (dragTarget != null) {
			dragTarget.setBorder(savedBorder);
			repaint();
		}

		savedBorder = null;
		dragTarget = null;
	}

	/**
	 * getDragObject
	 * 
	 * @param event
	 * @return
	 */
	public static Object getDragObject(DropTargetDragEvent event) {

		// Prefers the in-JVM object reference flavor, then the file list flavor, and takes the
		// first element when the data is a list. An empty list from the object flavor is returned
		// as the list itself. From the file flavor, anything that is neither a non-empty list nor
		// a File becomes null. Any failure is logged and yields null.
		Object result = null;
		Transferable trans = event.getTransferable();

		try {
			if (trans.isDataFlavorSupported(new DataFlavor(
					"application/x-java-jvm-local-objectref"))) {
				result = trans.getTransferData(new DataFlavor(
						"application/x-java-jvm-local-objectref"));

				if ((result instanceof List) && (((List) result).size() > 0)) {
					result = ((List) result).get(0);
				}
			} else if (trans.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				result = trans.getTransferData(DataFlavor.javaFileListFlavor);

				if ((result instanceof List) && (((List) result).size() > 0)) {
					result = ((List) result).get(0);
				} else if (!(result instanceof File))
					result = null;
			}
		} catch (Exception e) {
			PhotoBookApp.getLogger().error(
					"Error in PageEditPanel while getting drag object", e); //$NON-NLS-1$
		}
		return result;
	}

	private Object getDropObject(DropTargetDropEvent event) {

		// Applies the same flavor rules as getDragObject, but to drop events; the two must stay in
		// step so that what was highlighted is what gets handed over.
		Object result = null;
		Transferable trans = event.getTransferable();

		try {
			if (trans.isDataFlavorSupported(new DataFlavor(
					"application/x-java-jvm-local-objectref"))) {
				result = trans.getTransferData(new DataFlavor(
						"application/x-java-jvm-local-objectref"));

				if ((result instanceof List) && (((List) result).size() > 0)) {
					result = ((List) result).get(0);
				}
			} else if (trans.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				result = trans.getTransferData(DataFlavor.javaFileListFlavor);

				if ((result instanceof List) && (((List) result).size() > 0)) {
					result = ((List) result).get(0);
				} else if (!(result instanceof File))
					result = null;
			}
		} catch (Exception e) {
			PhotoBookApp.getLogger().error(
					"Error in PageEditPanel while getting drop object", e); //$NON-NLS-1$
		}

		return result;
	}

	/**
	 * The drop code asks the highlighted target for getTarget(); the page answers with itself.
	 */
	public DragTarget getTarget() {
		return this;
	}

	public void accept(Object obj) {
		accept(obj, null);
	}

	/**
	 * Recording is paused for the whole handling and restored in the finally block, even when
	 * handling throws. For a layout drop, the drop point is not used: the layout command gets the
	 * page centre, so a 600×400 page gives (300, 200). A template drop uses whatever
	 * bookTemplateHandler was set through setBookTemplateHandler.
	 */
	public void accept(Object obj, Point location) {

		stopInternalCommandRecording();
		try {
			if (obj instanceof File) {
				if (!((File) obj).getParentFile().equals(
						PhotoBookApp.getTexturesThumbnailDir())) {
					// textures should not be applied via DnD
					DropImageHandler handler = new DropImageHandler(
							(File) obj, this, location);
					handler.handleDrop();
				}

			} else if (obj instanceof PageLayout) {
				Point localMouse = new Point(getSize().width / 2,
						getSize().height / 2);
				PageLayoutEvent e = new PageLayoutEvent(this,
						(PageLayout) obj, localMouse);
				CommandContext.getInstance().getPageLayoutCommand()
						.actionPerformed(e);
			} else if (obj instanceof BookTemplateSummary) {
				TemplateApplyEvent e = new TemplateApplyEvent(
						this.bookTemplateHandler, (BookTemplateSummary) obj);
				CommandContext.getInstance().getTemplateApplyCommand()
						.actionPerformed(e);

			}
		} catch (Exception e) {
			PhotoBookApp.getLogger().error(
					"Error in PageEditPanel while accepting drop object", e); //$NON-NLS-1$
		} finally {
			startInternalCommandRecording();
		}
	}

	public void dropAction(DropTargetDropEvent evt) {
	}

	/**
	 * Reports success and clears the captured target. It then notifies listeners, reloads every
	 * image of the page and repaints the top drawing panel. PAGE_SELECTION is fired with 0 as the
	 * old value and this page's number as the new one, so page must be loaded.
	 */
	public void completeDrop(DropTargetDropEvent evt) {
		evt.dropComplete(true);
		selectedTarget = null;
		fireStateChanged();
		fireValidationEvent();
		
		BaseImage.forceReload(getImages());
		getDrawingPanel().repaint();
		firePropertyChange("PAGE_SELECTION", 0,
				page.getNumber());
	}

	/**
	 * A File is accepted only when the background is removable, a PageLayout only when the layout
	 * is unlocked, and a BookTemplateSummary always. Any other object is refused.
	 */
	public boolean accepts(Object o) {
		return ((o instanceof File) && isBackgroundRemovable)
				|| ((o instanceof PageLayout) && !isLayoutLocked())
				|| (o instanceof BookTemplateSummary);
	}

	/**
	 * A null background yields an empty PictureImage rather than null.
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
	 * When the drag is on the top panel of a spread page, the partner page found through the book
	 * editor is passed as a mirror. Its background then moves with this one, so the two halves
	 * stay aligned. Other drags use the superclass command.
	 */
	public CropDragCommand getCropDragCommand(CommandHandler commandHandler,
			MouseEventOwner currentMouseEventOwner) {

		CropDragCommand result = null;

		if (currentMouseEventOwner.getOwner().isTopDrawingPanel() && isSpread) {
			EditorPage spreadMember = UIContext.getInstance().getBookEditor()
					.getPage(
							UIContext.getInstance().getBookEditor()
									.getSpreadMember(getPage().getNumber()));

			BaseImage[] mirrors = { spreadMember.getBackgroundImage() };
			result = new CropDragCommand(commandHandler,
					currentMouseEventOwner, mirrors);
		} else {
			result = super.getCropDragCommand(commandHandler,
					currentMouseEventOwner);
		}

		return result;
	}

	/**
	 * setBackgroundBeforeExport returns the position where the background
	 * should have been if the 2 pages of the spread were on the same sheet of
	 * paper should always be associated to a call to {@link
	 * #restoreBackgroundAfterExport(int)}
	 * 
	 * @return number by which to move the background image
	 */
	public int setBackgroundBeforeExport() {
		// Example: a spine width of 20 gives a gutter of (20 >> 1) - 1 = 9. A left page moves its
		// background by +9 and returns -9; a right page moves by -9 and returns 9. Pages that are
		// not spreads do not move and return 0.
		int offset = 0;
		if (isSpread()) {
			// if this is a spread, the background is moved by half the
			// spine width minus 1
			int gutter = (PrintableBook.getSpineWidth(UIContext.getInstance()
					.getBookEditor().getBook().getType()) >> 1) - 1;
			offset = isLeftPage() ? gutter : -gutter;
			BaseImage bg = getBackgroundImage();
			bg.moveImage(offset, 0);
		}
		return -offset;
	}

	/**
	 * @param offset -
	 *            number by which the background should be offset, determined
	 *            earlier by a call to {@link #setBackgroundBeforeExport()} The
	 *            sign of this parameter is used as it is, i.e. not included
	 *            negation
	 */
	public void restoreBackgroundAfterExport(int offset) {
		// Moves by the offset exactly as passed, so the caller must hand back the value
		// setBackgroundBeforeExport returned.
		if (isSpread) {
			BaseImage bg = getBackgroundImage();
			bg.moveImage(offset, 0);
		}
	}

	/**
	 * returns true if the background of this page can be moved
	 */
	@Override
	public boolean isBackgroundMovable() {
		// Movability and removability share one flag.
		return isBackgroundRemovable;
	}

	// ====================
	// BACKGROUND METHODS
	// ====================

	/**
	 * Add a background image to the page
	 * 
	 * @param bkg -
	 *            page background
	 */
	public void setPictureBackground(PageBackground bkg) {
		// Builds the image from the stored background, then goes through the overload that may
		// auto-correct it.
		setPictureBackground(createPictureBackground(bkg));
	}

	/**
	 * Add a background image to the page
	 * 
	 * @param image -
	 *            PictureImage to be set as background
	 */
	public void setPictureBackground(PictureImage image) {
		// Installs the image with infoIsSet false. Auto-correct enhancement runs only on this
		// path, after the image is in place; the three-argument overload used by loadPage skips
		// it.
		setPictureBackground(image, false);
		if (Environment.getUserPreferences().getAutoCorrect()) {
			image.enhanceImage();
		}
	}
	
	/**
	 * A cover adds the cover bleed on top of the standard print bleed; other pages use the
	 * standard bleed alone.
	 */
	protected int getPrintingBleed() {
		return  isCover? SizeCalculator.getInstance().getCoverBleed()+PDFPrinting.kBleed: PDFPrinting.kBleed;
	}

	/**
	 * Add a background image to the page
	 * 
	 * @param image -
	 *            PictureImage to be set as background
	 */
	public void setPictureBackground(PictureImage image, boolean infoosSet) {

		// The spread, cover and right-member flags are set before setBackgroundImage, whose
		// override also locks size and position when the background is not removable.
		image.setBackgroundImage(true);
		image.setSpreadBackground(isSpread);
		image.setCover(isCover);

		if (isSpread) {
			// A page counts as right when its number is odd or 0, the same rule as isRightPage.
			// Page 3 is right; page 4 is left.
			if ((page != null)
					&& (((page.getNumber() % 2) != 0) || (page.getNumber() == 0)))
				image.setRightSpreadMember(true);
			else
				image.setRightSpreadMember(false);
		}

		setBackgroundImage(image, infoosSet);
		backgroundImage = image;
		fireStateChanged();
		fireValidationEvent();
		repaint();
	}

	/**
	 * removePictureBackground
	 */
	public void removePictureBackground(boolean notify) {
		// The superclass image and the mirror field are cleared together. Repaint always happens;
		// only the notifications depend on notify, which lets clear() send a single round at the
		// end.
		setBackgroundImage(null);
		backgroundImage = null;
		if (notify) {
			fireStateChanged();
			fireValidationEvent();
		}
		repaint();
	}

	public void removePictureBackground() {
		removePictureBackground(true);
	}

	public PictureImage getPictureBackground() {
		return backgroundImage;
	}

	/**
	 * Returns a clone, or null when there is no background.
	 */
	public PictureImage copyPictureBackground() {
		PictureImage result = null;
		if (backgroundImage != null)
			result = (PictureImage) backgroundImage.clone();
		return result;
	}

	public void loadPage(Page page) {

		// Order matters here. Editing is disabled first for read-only pages. The field is assigned
		// before setAttributesFromPage, which reads it. Spread and cover flags are set before the
		// background so that the background picks up its spread flags. The stored image location,
		// when present, is passed as infoIsSet. Any Throwable is logged, and recording resumes
		// afterwards either way.
		stopInternalCommandRecording();

		if (!page.isEditingAllowed())
			disableEventHandling();

		try {
			this.page = page;
			setAttributesFromPage();

			PageBackground background = page.getBackground();

			if (background != null && background.getImage() != null)
				setPictureBackground(createPictureBackground(background),
						background.getImageLocation() != null);

			Vector pics = page.getPictures();

			if ((pics != null) && !pics.isEmpty()) {
				createPictures(pics);
				pageHasLayout = true;
			}

			Vector caps = page.getCaptions();

			if ((caps != null) && (!caps.isEmpty())) {
				createCaptions(caps);
				pageHasLayout = true;
			}
			// Adding items leaves the newest one selected, since getNewItem reads it from there;
			// this drops that selection once loading ends.
			deselectAll(null);

			// Pages of type 4 load without firing PAGE_LOADED.
			if (page.getType() != 4) {

				firePropertyChange("PAGE_LOADED", 0, page
						.getNumber());
			}
		} catch (Throwable t) {
			PhotoBookApp.getLogger().error("Error occurred in loading page ", t); //$NON-NLS-1$
		}

		startInternalCommandRecording();
	}

	/**
	 * setSpread may reinstall an existing background so that its spread flags follow the new
	 * value.
	 */
	private void setAttributesFromPage() {
		if (page != null) {
			isCover = page.isCover();
			setSpread(page.isSpread());
			setLayoutLocked(page.isLayoutLocked());
			setBackgroundRemovable(page.isBackgroundRemovable());
		}
	}

	/**
	 * For each stored picture, the container is built at the origin and addItem places it at the
	 * stored x and y. The new PictureImage is then read back through the selection and gets its
	 * border, crop and lock state before being registered. Locked page layouts lock the wrapping
	 * panel.
	 */
	private void createPictures(Vector pics) {
		Iterator iter = pics.iterator();
		while (iter.hasNext()) {
			PagePicture picture = (PagePicture) iter.next();
			DataContainer hdc = convertPagePicture(picture);

			Rectangle2D.Float imageLocation = picture.getImageLocation();
			addItem(hdc, new Point(picture.getX(),
					picture.getY()), new Dimension(
					picture.getWidth(), picture.getHeight()));

			PictureImage image = getNewPicture();
			image.setPictureBorder(picture.getBorder());

			if (imageLocation != null) {
				// getBounds widens the float rectangle to whole pixels, so (1.5, 2.2, 10, 10)
				// becomes (1, 2, 11, 11).
				image.setImageLocation(imageLocation.getBounds());
			}
			if (page.isLayoutLocked()) {
				((EditorPage) image.getParent())
						.lockSizeAndPosition(true);
			}
			image.setImageLocked(picture.isImageLocked());
			addPicture(image);
		}
	}

	/**
	 * Fills the template's holders in order with files from the given list. Used files are removed
	 * from that list, so the caller keeps the leftovers. With three holders and five files, the
	 * list ends with two entries. Holders beyond the file count keep their default image. Only the
	 * cover and spread flags are read from the template, and no validation event is fired.
	 */
	public void loadPage(Page templatePage, Vector pictures) {
		stopInternalCommandRecording();
		page = templatePage;
		isCover = page.isCover();
		this.setSpread(page.isSpread());

		PageBackground background = templatePage.getBackground();

		if (background != null)
			setPictureBackground(createPictureBackground(background));

		Iterator p = pictures.iterator();
		Vector templatePictures = templatePage.getPictures();
		Iterator i = templatePictures.iterator();

		while (i.hasNext()) {
			PagePicture picture = (PagePicture) i.next();			
			createPictureHolder(picture.getHolder());

			PictureImage pi = getNewPicture();
			if (picture.getBorder() != null) {
				pi.setPictureBorder(picture.getBorder());
			}

			if (p.hasNext()) // use images in order
			{
				pi.formatPicture((File) p.next());
				p.remove();
			}
		}

		Vector caps = templatePage.getCaptions();

		if ((caps != null) && !caps.isEmpty())
			createCaptions(caps);

		pageHasLayout = true;
		deselectAll(null);
		startInternalCommandRecording();

		firePropertyChange("PAGE_LOADED", 0, page
				.getNumber());
		fireStateChanged();
	}

	/**
	 * With preserve true, only frames still showing their default image are filled; otherwise,
	 * every frame that is not image-locked is. When sort is true, both lists pass through the same
	 * orientation sort and are then paired by position. With two frames and three files, two are
	 * placed and one stays in the list. When sort is false, files are removed from the caller's
	 * own list. The returned map links each filled frame to its previous image path. Events fire
	 * only when there was at least one frame.
	 */
	public HashMap autoFillPictures(List images, boolean preserve, boolean sort) {
		HashMap result = new HashMap();
		List sortedPics = null;

		if (sort) {
			sortedPics = LayoutHelper.sortByOrientation(images);
		} else {
			sortedPics = images;
		}

		Iterator i = sortedPics.iterator();
		Vector pics = preserve ? getUnusedPictureFrames() : getEditablePictures();

		if ((pics != null) && !pics.isEmpty()) {
			List sortedHolders = null;

			if (sort) {
				sortedHolders = LayoutHelper.sortByOrientation(pics);
			} else {
				sortedHolders = pics;
			}

			Iterator p = sortedHolders.iterator();

			while (p.hasNext() && i.hasNext()) {
				PictureImage frame = (PictureImage) p.next();
				// storing undo info
				result.put(frame, frame.getImagePath());

				frame.formatPicture((File) i.next());
				i.remove();
			}

			firePropertyChange("PAGE_LOADED", 0, page
					.getNumber());
			fireStateChanged();
			fireValidationEvent();

		}

		return result;
	}

	/**
	 * same thing, sorting by orientation by default
	 */
	public HashMap autoFillPictures(List images, boolean preserve) {
		// Defaults to sorting both files and frames by orientation.
		return autoFillPictures(images, preserve, true);
	}

	/**
	 * Defaults to leaving the background out.
	 */
	public Vector getPagePictureFiles() {
		return getPagePictureFiles(false);
	}

	/**
	 * The background path is included only when asked for, present, and not from the application's
	 * built-in backgrounds folder. Picture paths follow in list order, and placeholder frames are
	 * skipped.
	 */
	public Vector getPagePictureFiles(boolean includeBackground) {
		Vector result = new Vector();
		// first check the background
		if (includeBackground && pageHasBackground()
				&& !pageHasInternalBackground())
			result.add(getBackgroundImage().getImagePath());

		Iterator p = pictures.iterator();
		while (p.hasNext()) {
			PictureImage picture = (PictureImage) p.next();
			if (!ImageUtil.isDefaultImage(picture))// adding only non-empty
				// pictures
				result.add(picture.getImagePath());
		}
		return result;
	}
	
	/**
	 * The same filtering as getPagePictureFiles(true), but it returns the image objects instead of
	 * their paths.
	 */
	public Vector getPageImages() {
		boolean includeBackground = true;
		Vector result = new Vector();
		// first check the background
		if (includeBackground && pageHasBackground()
				&& !pageHasInternalBackground())
			result.add(getBackgroundImage());

		Iterator p = pictures.iterator();
		while (p.hasNext()) {
			PictureImage picture = (PictureImage) p.next();
			if (!ImageUtil.isDefaultImage(picture))// adding only non-empty
				// pictures
				result.add(picture);
		}
		return result;
	}

	/**
	 * Returns frames still showing the default placeholder image, in list order.
	 */
	public Vector getUnusedPictureFrames() {
		Vector result = new Vector();
		Iterator p = pictures.iterator();
		while (p.hasNext()) {
			PictureImage picture = (PictureImage) p.next();
			if (ImageUtil.isDefaultImage(picture))// adding only empty
				// picture frames
				result.add(picture);
		}
		return result;
	}

	/**
	 * A null layout clears all pictures and captions but keeps the background.
	 */
	public void layoutPage(PageLayout layout) {
		if (layout != null) {
			layoutPictureHolders(layout.getPictureHolders());
			layoutCaptions(layout.getCaptionHolders());
			pageHasLayout = true;
			deselectAll(null);
			getDrawingPanel().repaint();
			fireStateChanged();
			fireValidationEvent();
		} else
			clearLayout();
	}

	/**
	 * Existing frames are paired with holders in order and keep their images. Leftover frames lose
	 * their panel and list entry, and leftover holders create new empty frames. Four frames and
	 * two holders leave two frames after the move; two frames and five holders add three.
	 */
	protected void layoutPictureHolders(Vector holders) {
		ListIterator h = holders.listIterator();

		ListIterator p = pictures.listIterator();
		while (p.hasNext()) {
			if (h.hasNext())
				updatePictureLayout((PictureHolder) h.next(), (PictureImage) p
						.next());
			else {
				remove(getParentForDrawingItem((PictureImage) p.next()));
				p.remove();
			}
		}

		while (h.hasNext()) {
			createPictureHolder((PictureHolder) h.next());
		}
	}

	/**
	 * Uses the same pairing rule as layoutPictureHolders. A null or empty caption list removes
	 * every caption.
	 */
	protected void layoutCaptions(Vector caps) {
		ListIterator c = captions.listIterator();

		if ((caps != null) && !caps.isEmpty()) {
			ListIterator h = caps.listIterator();

			while (c.hasNext()) {
				if (h.hasNext())
					updateCaptionLayout((Caption) h.next(), (CaptionText) c
							.next());
				else {
					remove(getParentForDrawingItem((CaptionText) c.next()));
					c.remove();
				}
			}

			while (h.hasNext()) {
				createCaption((Caption) h.next());
			}
		} else {
			while (c.hasNext()) {
				remove(getParentForDrawingItem((CaptionText) c.next()));
				c.remove();
			}
		}
	}

	/**
	 * Holder coordinates are truncated by intValue, so x = 10.7 becomes 10. The rectangle is
	 * stored as the holder location, the panel takes its bounds and rotation, and the picture is
	 * formatted again for the new frame.
	 */
	private void updatePictureLayout(PictureHolder holder, PictureImage picture) {

		BaseDrawingPanel panel = (BaseDrawingPanel) picture.getParent();
		Rectangle r = new Rectangle(new Float(holder.getX()).intValue(),
				new Float(holder.getY()).intValue(), new Float(holder
						.getWidth()).intValue(), new Float(holder.getHeight())
						.intValue());
		picture.setHolderLocation(r); // send the location that should retain if
		// the picture is removed and reset
		picture.setHolderOrientation();
		panel.setBounds(r);
		panel.setRotation(holder.getRotation());
		panel.setForceProportionalScaling(true);
		picture.formatPicture();
	}

	/**
	 * Captions may be stretched unevenly, so proportional scaling is switched off for their
	 * panels.
	 */
	private void updateCaptionLayout(Caption caption, CaptionText text) {
		BaseDrawingPanel panel = (BaseDrawingPanel) text.getParent();
		Rectangle r = new Rectangle(caption.getBounds());
		panel.setBounds(r);
		panel.setRotation(caption.getRotationAngle());
		panel.setForceProportionalScaling(false);
	}
	
	/**
	 * Takes the selection color from the book editor's view rather than from a local setting.
	 */
	protected Color getSelectionColor(){
		return UIContext.getInstance().getBookEditor().getView().kDefaultSelectionColor;
	}

	/**
	 * Picture containers become holders that keep only their bounds and rotation, dropping image
	 * and border. Caption objects are reused as caption holders. Other item kinds are ignored.
	 */
	public PageLayout getAsPageLayout() {
		PageLayout result = new PageLayout();
		Vector pictureHolders = new Vector();
		Vector captionHolders = new Vector();

		Iterator i = getAsTemplateObjectsList().iterator();

		while (i.hasNext()) {
			DataContainer dc = (DataContainer) i.next();
			if (dc instanceof PictureDataContainer) {
				pictureHolders
						.add(convertPictureToHolder((PictureDataContainer) dc));
			} else if (dc instanceof Caption) {
				captionHolders.add(dc);
			}
		}

		result.setPictureHolders(pictureHolders);
		result.setCaptionHolders(captionHolders);

		return result;
	}

	/**
	 * The integer bounds are copied into the holder's float fields unchanged, together with the
	 * rotation angle.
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
	 * A null holder is ignored. The container carries the default image chosen for the holder.
	 * addItem places it at the truncated holder position, and the new picture is then read from
	 * the selection and registered.
	 */
	private void createPictureHolder(PictureHolder holder) {
		if (holder != null) {
			DataContainer hdc = convertDroppedPictureHolder(holder);
			this.stopInternalCommandRecording();
			addItem(
					hdc,
					new Point(new Float(holder.getX()).intValue(), new Float(
							holder.getY()).intValue()),
					new Dimension(new Float(holder.getWidth()).intValue(),
							new Float(holder.getHeight()).intValue()));

			addPicture(getNewPicture());
			this.startInternalCommandRecording();
		}
	}

	/**
	 * The work runs through the shared duplicate command, and this method returns null either way;
	 * duplicateSelected is where items are copied.
	 */
	public List handleDuplicate() {
    	CommandContext.getInstance().getDuplicateObjectCommand().actionPerformed(null);
    	
    	return null;
	}

    public void copySelected(){
		CommandContext.getInstance().getItemCopyCommand().actionPerformed(null);
	}

	public void performPaste(){
		CommandContext.getInstance().getItemPasteCommand().actionPerformed(null);
	}
    
	/**
	 * Deletion goes through the shared remove command rather than acting on the selection
	 * directly.
	 */
	public void handleDelete() {
		CommandContext.getInstance().getItemRemoveCommand().actionPerformed(
				null);
	}

	/**
	 * The superclass copies the selected panels. Each copy's picture or caption is then registered
	 * in the matching vector so later layout and export see it. The copies become the new
	 * selection.
	 */
	public List duplicateSelected() {
		this.stopInternalCommandRecording();
		List newItems = super.duplicateSelected();
		Iterator i = newItems.iterator();

		while (i.hasNext()) {
			BaseDrawingPanel item = (BaseDrawingPanel) i.next();

			if (item.getItsComponent() instanceof PictureImage) {
				addPicture((PictureImage) item.getItsComponent());
				PhotoBookApp.getLogger().info("Picture duplicated"); //$NON-NLS-1$
			} else if (item.getItsComponent() instanceof CaptionText) {
				addCaption((CaptionText) item.getItsComponent());
				PhotoBookApp.getLogger().info("Caption duplicated"); //$NON-NLS-1$
			}
		}
		selectItems(newItems);
		this.startInternalCommandRecording();
		return newItems;
	}

	public boolean hasSelection() {
		return getSelectedItems().size() > 0;
	}

	/**
	 * Returns the first selected panel, or null when nothing is selected.
	 */
	public BaseDrawingPanel getSelectedItem() {
		BaseDrawingPanel result = null;

		Vector selected = getSelectedItems();

		if (selected.size() > 0)
			result = (BaseDrawingPanel) selected.get(0);

		return result;
	}

	public boolean isSelectionText() {
		return isItemTextItem(getSelectedItem());
	}

	public boolean isSelectionImage() {
		return isItemImageItem(getSelectedItem());
	}

	/**
	 * Returns false for a null panel or one that wraps nothing.
	 */
	public boolean isItemTextItem(BaseDrawingPanel item) {
		return (item != null) && (item.getItsComponent() != null)
				&& (item.getItsComponent() instanceof BaseText);

	}

	public boolean isItemImageItem(BaseDrawingPanel item) {
		return (item != null) && (item.getItsComponent() != null)
				&& (item.getItsComponent() instanceof BaseImage);
	}

	/**
	 * addEmptyImage --o void
	 * 
	 * @param rect
	 *            Rectangle
	 */
	protected void addEmptyImage(Rectangle rect) {
		// Goes through a PictureAddCommand built with the localized command name and the drawn
		// rectangle, rather than adding the item directly.
		PictureAddCommand command = new PictureAddCommand(Messages
				.getString("COMMAND_NAME_PICTURE_NEW"), rect); //$NON-NLS-1$
		command.doIt();
	}

	/**
	 * Adds repaint and notifications to createPictureHolder for outside callers.
	 */
	public void addPictureHolder(PictureHolder holder) {
		createPictureHolder(holder);
		getDrawingPanel().repaint();
		fireStateChanged();
		fireValidationEvent();

	}

	/**
	 * addEmptyText --o void
	 * 
	 * @param rect
	 *            Rectangle
	 */
	protected void addEmptyText(Rectangle rect) {
		// Goes through a CaptionAddCommand, just as addEmptyImage does for pictures.
		CaptionAddCommand command = new CaptionAddCommand(Messages
				.getString("COMMAND_NAME_CAPTION_NEW"), rect); //$NON-NLS-1$
		command.doIt();
	}

	public void addEmptyCaption(Caption caption) {
		createCaption(caption);
		getDrawingPanel().repaint();
		fireStateChanged();
		fireValidationEvent();
	}

	/**
	 * Each selected panel is cast to EditorPage. Its picture or caption is taken out of the
	 * vectors before deleteSelected removes the panels. The layout flag clears once both vectors
	 * are empty. Recording resumes on both branches, and before notifications in the non-empty
	 * case.
	 */
	public void removeComponent() {

		this.stopInternalCommandRecording();

		Vector selected = getSelectedItems();

		if ((selected != null) && !selected.isEmpty()) {
			Iterator i = selected.iterator();
			while (i.hasNext()) {
				EditorPage panel = (EditorPage) i.next();
				Component o = panel.getItsComponent();
				if (o instanceof PictureImage)
					removePicture((PictureImage) o);

				if (o instanceof CaptionText)
					removeCaption((CaptionText) o);

			}

			if (pictures.isEmpty() && captions.isEmpty())
				pageHasLayout = false;

			deleteSelected();

			this.startInternalCommandRecording();
			fireStateChanged();
			fireValidationEvent();
		} else
			this.startInternalCommandRecording();
	}

	/**
	 * reloadPageAsTemplate - go back to the template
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
			caption.setText(Messages.getString("DEFAULT_CAPTION_TEXT")); //$NON-NLS-1$
		}

		fireStateChanged();
	}

	/**
	 * A null or empty list adds nothing.
	 */
	private void createCaptions(List caps) {

		if ((caps != null) && !caps.isEmpty()) {

			Iterator h = caps.iterator();

			while (h.hasNext()) {
				Caption caption = (Caption) h.next();
				createCaption(caption);
			}
		}
	}

	/**
	 * The Caption itself is the data container passed to addItem, with its bounds cast to int. The
	 * new caption is read from the selection twice, once to switch off proportional scaling on its
	 * panel and once to register it.
	 */
	private void createCaption(Caption caption) {

		this.stopInternalCommandRecording();

		if (caption != null) {
			Rectangle r = caption.getBounds();

			addItem(caption, new Point((int) r.getX(), (int) r.getY()),
					new Dimension((int) r.getWidth(), (int) r.getHeight()));
			((EditorPage) getParentForDrawingItem(getNewCaption()))
					.setForceProportionalScaling(false);

			addCaption(getNewCaption());
		}
		this.startInternalCommandRecording();
	}

	/**
	 * The size defaults to the screen page size and is replaced by the file's real size when the
	 * file exists and can be read. A stored image location is used as is; otherwise, placeImage
	 * computes one. The container's image size is always set to the screen page size. An exception
	 * is printed and the partly filled container returned.
	 */
	private DataContainer convertBackgroundFile(PageBackground bkg) {
		PictureDataContainer result = new PictureDataContainer();
		try {
			Dimension imageSize = new Dimension(SizeCalculator.getInstance()
					.getScreenPageWidth(), SizeCalculator.getInstance()
					.getScreenPageHeight());

			boolean fileExists = bkg.getImage().exists();
			if (fileExists) {
				try {

					imageSize =  bkg.getImageSize();
				} // getImageSize throws an exception if image file insufficient.
				catch (Exception e) {
					fileExists = false;
				}
			}
			Rectangle2D r = bkg.getImageLocation();

			if (r == null)
				r = placeImage(imageSize);
			result.setBounds(new Rectangle(new Double(r.getX()).intValue(),
					new Double(r.getY()).intValue(), new Double(r.getWidth())
							.intValue(), new Double(r.getHeight()).intValue()));

			result.setImageBounds(new Rectangle2D.Float((float) r.getX(),
					(float) r.getY(), (float) r.getWidth(), (float) r
							.getHeight()));
			result.setImagePath(bkg.getImage());
			if (bkg.getImage() instanceof RotatedFile) {
				result.setUserFileRotation(((RotatedFile) bkg.getImage())
						.getRotation());
			}
			result.setImageSize(new Dimension(SizeCalculator.getInstance()
					.getScreenPageWidth(), SizeCalculator.getInstance()
					.getScreenPageHeight()));
			result.setTransparency(1.0f);
			result.setColorOps(bkg.getColorOps());
		} catch (Exception e) {
			System.out.println(e);
		}

		return result;
	}

	/**
	 * The image rectangle starts at the origin with its pixel size and is then fitted to either
	 * one page or the whole spread.
	 */
	private Rectangle2D.Float placeImage(Dimension imageSize) {
		Rectangle2D.Float imageBounds = new Rectangle2D.Float(0, 0, new Double(
				imageSize.getWidth()).intValue(), new Double(imageSize
				.getHeight()).intValue());

		return isSpread() ? placeSpreadBackgroundImage(imageBounds)
				: placeSimpleBackgroundImage(imageBounds);
	}

	private Rectangle2D.Float placeSimpleBackgroundImage(
			Rectangle2D.Float imageBounds) {
		// The target is the page grown by the print bleed on every side. A 500×700 page with bleed
		// b gives (-b, -b, 500+2b, 700+2b).
		Rectangle r = new Rectangle(getSize());
		
		r.grow(PDFPrinting.kBleed, PDFPrinting.kBleed);
		return SizeCalculator.getInstance().scaleRectToFillTarget(imageBounds, r);
	}

	private Rectangle2D.Float placeSpreadBackgroundImage(
			Rectangle2D.Float imageBounds) {
		Rectangle r = new Rectangle(getSize());
		int growBy;
		// The target spans both pages, starting one page width to the left: a 500×700 page becomes
		// (-500, 0, 1000, 700). With a bleed of 10, it grows to (-510, -10, 1020, 720). Covers
		// grow by the cover bleed plus the gutter width instead.
		r.x -= r.width;
		r.width *= 2;
		growBy = isCover?SizeCalculator.getInstance().getCoverBleed()+SizeCalculator.getInstance().getGutterWidth():
			PDFPrinting.kBleed; 
		r.grow(growBy, growBy);
		return SizeCalculator.getInstance().scaleRectToFillTarget(imageBounds, r);
	}

	/**
	 * The container sits at the origin at the holder's truncated size, shows the holder's default
	 * image, and keeps the holder's rotation; addItem sets its position.
	 */
	private DataContainer convertDroppedPictureHolder(PictureHolder holder) {
		PictureDataContainer result = new PictureDataContainer();

		result.setBounds(new Rectangle(new Float(holder.getWidth()).intValue(),
				new Float(holder.getHeight()).intValue()));
		result.setImageBounds(new Rectangle2D.Float(0, 0, holder.getWidth(),
				holder.getHeight()));
		result.setImagePath(ImageUtil.getDefaultImage(holder));
		result.setRotationAngle(holder.getRotation());
		result.setTransparency(1.0f);

		return result;
	}

	/**
	 * Bounds start at the origin with the stored size; createPictures passes the stored position
	 * to addItem.
	 */
	private DataContainer convertPagePicture(PagePicture picture) {
		PictureDataContainer result = new PictureDataContainer();
		result.setBounds(new Rectangle(picture.getWidth(), picture.getHeight()));
		result.setImagePath(picture.getImage());
		result.setUserFileRotation(picture.getUserFileRotation());
		result.setImageBounds(picture.getImageLocation());
		result.setRotationAngle(picture.getRotation());
		result.setTransparency(1.0f);

		result.setBorder(picture.getBorder());

		result.setColorOps(picture.getColorOps());
		result.setShadow(picture.isShadow());
		result.setImageLocked(picture.isImageLocked());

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

	public void setBookTemplateHandler(
			BookTemplateHandler bookTemplateHandler) {
		this.bookTemplateHandler = bookTemplateHandler;
	}

	/**
	 * Throws when nothing is selected, since it reads element 0 of the selection.
	 */
	public EditorPage getNewComponent() {
		Vector v = getSelectedItems();
		return ((EditorPage) v.get(0));

	}

	/**
	 * Relies on the item just added by addItem being first in the selection, so it must run
	 * straight after that call.
	 */
	private JComponent getNewItem() {
		Vector v = getSelectedItems();
		BaseDrawingPanel component = ((BaseDrawingPanel) v.get(0));

		return component.getItsComponent();
	}

	private PictureImage getNewPicture() {
		return (PictureImage) getNewItem();
	}

	private CaptionText getNewCaption() {
		return (CaptionText) getNewItem();
	}

	private EditorPage getNewHolder() {

		Vector v = getSelectedItems();
		return ((EditorPage) v.get(0));
	}

	/**
	 * getParentForDrawingItem - returns the panel holding the given item
	 * 
	 * @return Component
	 */
	private Component getParentForDrawingItem(Component item) {

		return item.getParent();
	}

	public Page getPage() {
		return page;
	}

	public PageLayout getPageLayout() {

		// Returns null when the page has no children, or only the background child; otherwise, it
		// builds a layout from the current items.
		return (getComponents().length == 0)
				|| ((getComponents().length == 1) && (backgroundImage != null)) ? null
				: getAsPageLayout();
	}

	// ====================
	// ADD-REMOVE METHODS
	// ====================

	/**
	 * addComponents --o void
	 * 
	 * @param components
	 *            List
	 */
	public void addComponents(List components) {
		// Every element must be an EditorPage panel; a null list does nothing.
		if (components != null) {
			Iterator i = components.iterator();

			while (i.hasNext()) {
				addComponent((EditorPage) i.next());
			}
		}
	}

	/**
	 * removeComponents --o void
	 * 
	 * @param components
	 *            List
	 */
	public void removeComponents(List components) {
		if (components != null) {
			Iterator i = components.iterator();

			while (i.hasNext()) {
				removeComponent((EditorPage) i.next());
			}
		}
	}

	/**
	 * @param component
	 *            EditorPage
	 * @param index
	 *            int
	 */
	public void addComponent(EditorPage component, int index) {
		// add component
		stopInternalCommandRecording();
		add(component, index);

		JComponent c = component.getComponent();

		if (c instanceof PictureImage) {
			addPicture((PictureImage) c);
		} else if (c instanceof CaptionText) {
			addCaption((CaptionText) c);
		}

		pageHasLayout = true;
		startInternalCommandRecording();
		fireStateChanged();
		fireValidationEvent();
		this.repaint();
	}

	public void addComponent(EditorPage component) {
		addComponent(component, -1);
	}

	/**
	 * The picture or caption leaves its vector before its panel is removed. The layout flag clears
	 * when no children remain, or only the background.
	 */
	public void removeComponent(EditorPage component) {
		stopInternalCommandRecording();
		JComponent c = component.getComponent();
		if (c instanceof PictureImage) {
			removePicture((PictureImage) c);
			PhotoBookApp.getLogger().info("Picture removed"); //$NON-NLS-1$
		} else if (c instanceof CaptionText) {
			removeCaption((CaptionText) c);
			PhotoBookApp.getLogger().info("Caption removed"); //$NON-NLS-1$
		}

		// remove component
		remove(component);

		if ((getComponents().length == 0)
				|| ((getComponents().length == 1) && (backgroundImage != null)))
			pageHasLayout = false; // we have a surface with no or near-no
		// content

		startInternalCommandRecording();
		fireStateChanged();
		fireValidationEvent();
		this.repaint();
	}

	/**
	 * The background goes without notification here, since one round is sent at the end when
	 * notify is true. Wrapping panels stop reporting to this page before the vectors are emptied,
	 * and removeAll drops every child panel.
	 */
	public void clear(boolean notify) {

		removePictureBackground(false); // we will notify eventually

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
		if (internalComponents != null)
			internalComponents.removeAllElements();

		removeAll();

		this.repaint();
		if (notify) {
			fireStateChanged();
			fireValidationEvent();
		}
	}

	public void clear() {
		clear(true);
	}

	public void clearLayout() {

		// The background is captured first because removeAll drops its panel too. It is
		// reinstalled through the one-argument overload, so auto-correct runs again when enabled.
		PictureImage background = getPictureBackground();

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
		if (internalComponents != null)
			internalComponents.removeAllElements();

		removeAll();

		if (background != null) {
			setPictureBackground(background); // setting this will add the
			// component
		}
		getDrawingPanel().repaint();
		fireStateChanged();
		fireValidationEvent();
	}

	/**
	 * Makes a snapshot for restore(). The copy lists the current child panels and shares the very
	 * same pictures and captions vectors, not copies of them. Only the superclass background is
	 * set on it.
	 */
	public EditorPage copy() {
		EditorPage copy = new EditorPage(getJFrame(), new Rectangle(getSize()),
				true, true, 0);
		// store components in holder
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

	/**
	 * Adds the snapshot's child panels on top of whatever children are present, then takes over
	 * its background, shared vectors and layout flag.
	 */
	public void restore(EditorPage panel) {
		if (panel.internalComponents != null) {
			Iterator i = panel.internalComponents.iterator();
			while (i.hasNext()) {
				add((Component) i.next());
			}
		}

		setBackgroundImage(panel.getBackgroundImage(), true);
		backgroundImage = (PictureImage) panel.getBackgroundImage();
		pictures = panel.pictures;
		captions = panel.captions;
		pageHasLayout = panel.pageHasLayout;
		repaint();
		fireStateChanged();
		fireValidationEvent();
	}

	/**
	 * The superclass listeners are told first, then this page's own listeners. Each one receives a
	 * new ChangeEvent.
	 */
	public void fireStateChanged() {
		super.fireStateChanged();
		hasChanged = true;

		if (!changeListeners.isEmpty()) {
			Iterator i = changeListeners.iterator();
			while (i.hasNext()) {
				((ChangeListener) i.next())
						.stateChanged(new ChangeEvent(this));
			}
		}
	}

	JProgressBar progress = null;

	protected void reportLoadProgress() {
	}

	/**
	 * Undo is routed to the shared undo command, not handled by the panel.
	 */
	@Override
	public void PerformUndo() {
		CommandContext.getInstance().getUndoCommand().actionPerformed(null);
	}

	/**
	 * Does nothing until a page is loaded.
	 */
	public void fireUndoEvent() {
		if (page != null) {
			fireStateChanged();
			fireValidationEvent();
			firePropertyChange("PAGE_SELECTION", 0, page
					.getNumber());
		}
	}

	/**
	 * Only one validation listener is kept; without it, nothing happens.
	 */
	public void fireValidationEvent() {
		if (validationListener != null) {
			validationListener
					.validationRequired(new PageValidationEvent(this));
		}
	}

	public synchronized void addChangeListener(ChangeListener listener) {
		if (listener != null)
			changeListeners.add(listener);
	}

	public synchronized void removeChangeListener(ChangeListener listener) {

		if (listener != null)
			changeListeners.remove(listener);
	}

	/**
	 * Replaces any previous listener rather than adding to a list.
	 */
	public void addValidationListener(ValidationListener listener) {
		validationListener = listener;
	}

	public void removeValidationListener() {
		validationListener = null;
	}

	/**
	 * Child panels are created as EditorPage, which the casts elsewhere in this class rely on.
	 */
	public BaseDrawingPanel createNewDrawingPanel(Rectangle r, JComponent component) {
		return new EditorPage(r, component);
	}

	/**
	 * Number, type, editing and lock flags come from the loaded page; the spread flag, content and
	 * background come from the current panels. A thumbnail is rendered at the browse panel size. A
	 * page must be loaded first.
	 */
	public Page extractPage() {
		Page copy = new Page();
		copy.setNumber(page.getNumber());
		copy.setType(page.getType());
		copy.setSpread(isSpread());
		copy.setPictures(extractPictures());
		copy.setCaptions(extractCaptions());
		copy.setBackground(extractBackground());
		copy.setEditingAllowed(page.isEditingAllowed());
		copy.setLayoutLocked(page.isLayoutLocked());
		copy.setThumbnail(getAsBufferedImage(BrowseBookPanel.getDimension()));

		return copy;
	}

	/**
	 * Picture order follows the order of the superclass's template object list.
	 */
	protected Vector extractPictures() {
		Vector pics = new Vector();
		Vector items = getAsTemplateObjectsList();
		ListIterator i = items.listIterator();

		while (i.hasNext()) {
			DataContainer dc = (DataContainer) i.next();
			if (dc instanceof PictureDataContainer) {
				pics.add(convertDataContainerToPicture((PictureDataContainer) dc));
			}
		}

		return pics;
	}

	/**
	 * Keeps only the items that are Caption objects and adds them unchanged.
	 */
	protected Vector extractCaptions() {
		Vector caps = new Vector();
		Vector items = getAsTemplateObjectsList();
		ListIterator i = items.listIterator();

		while (i.hasNext()) {
			DataContainer dc = (DataContainer) i.next();
			if (dc instanceof Caption) {
				caps.add((Caption) dc);
			}
		}

		return caps;
	}

	/**
	 * Returns null when there is no background.
	 */
	protected PageBackground extractBackground() {

		PageBackground pb = null;
		if (backgroundImage != null) {
			pb = new PageBackground();
			pb.setImage(backgroundImage.getImagePath());
			pb.setUserFileRotation(backgroundImage.getUserFileRotation());
			pb.setColorOps(backgroundImage.getColorOps());
			pb.setImageLocation(backgroundImage.getImageLocation());
		}

		return pb;
	}

	/**
	 * The picture gets a new empty holder, while its own size and position come from the container
	 * bounds. A null border leaves the picture's default in place.
	 */
	private PagePicture convertDataContainerToPicture(
			PictureDataContainer container) {
		PagePicture pic = new PagePicture();

		pic.setHolder(new PictureHolder());
		pic.setImage(container.getImagePath());
		pic.setUserFileRotation(container.getUserFileFotation());
		pic.setImageLocation(container.getImageBounds());
		pic.setType(container.getType());
		pic.setRotation(container.getRotationAngle());
		pic.setHeight(container.getBounds().height);
		pic.setWidth(container.getBounds().width);
		pic.setX(container.getBounds().x);
		pic.setY(container.getBounds().y);

		if (container.getBorder() != null) {
			pic.setBorder(container.getBorder());
		}
		pic.setColorOps(container.getColorOps());
		pic.setShadow(container.isShadow());
		pic.setImageLocked(container.isImageLocked());

		return pic;
	}

	/**
	 * @param p
	 *            PictureImage
	 */
	private void addPicture(PictureImage p) {
		// The picture must already sit in its wrapping panel. The listener on that panel lets
		// componentMoved and componentResized update the status bar.
		p.getParent().addComponentListener(this);
		pictures.add(p);
	}

	private void removePicture(PictureImage p) {
		p.getParent().removeComponentListener(this);
		pictures.remove(p);
	}

	/**
	 * @param c
	 *            CaptionText
	 */
	private void addCaption(CaptionText c) {
		c.getParent().addComponentListener(this);
		captions.add(c);
	}

	private void removeCaption(CaptionText c) {
		c.getParent().removeComponentListener(this);
		captions.remove(c);
	}

	/**
	 * Counts pictures that are not image-locked; captions and the pageHasLayout field play no
	 * part.
	 */
	public boolean pageHasLayout() {
		return getEditablePictures().size() != 0;
	}

	public boolean pageHasBackground() {
		return getBackgroundImage() != null;
	}
	
	/**
	 * True only when the background file comes from the application's built-in backgrounds folder.
	 */
	public boolean pageHasInternalBackground() {
		boolean result = pageHasBackground();
		if (result)
			result = getBackgroundImage().getImagePath().getParentFile().equals(PhotoBookApp.getBackgroundsDir());
		return result;
	}

	/**
	 * Counts pictures and captions only; isEmpty also considers the background.
	 */
	public boolean pageHasContent() {
		return (pictures.size() > 0) || (captions.size() > 0);
	}

	/**
	 * is Spread
	 * 
	 * @return boolean
	 */
	public boolean isSpread() {
		return isSpread;
	}

	public boolean isCover() {
		return isCover;
	}

	public boolean isEmpty() {
		// Uses the superclass item list, so a page with only a background is not empty.
		return getPictureBackground() == null && getItems().isEmpty();
	}

	public void setSpread(boolean isSpread) {
		// Nothing happens when the value is unchanged. With a background, its flags are updated
		// and it is installed again, which recomputes the right-member flag from the page number
		// and may auto-correct it once more.
		if (this.isSpread != isSpread) {
			this.isSpread = isSpread;

			if (backgroundImage != null) {
				backgroundImage.setSpreadBackground(isSpread);

				if (isSpread) {
					if (isRightPage()) {
						backgroundImage.setRightSpreadMember(true);
					}
				} else {
					backgroundImage.setRightSpreadMember(false);
				}

				setPictureBackground(getPictureBackground());// will set the
				// mirror image

				repaint();
			}
		}

	}

	/**
	 * Odd numbers and 0 are right pages, so 0 and 1 are right and 2 is left. Page 0 also satisfies
	 * isLeftPage.
	 */
	public boolean isRightPage() {
		// created as symmetrical with isLeftPage method
		return (page != null) && (((page.getNumber() % 2) != 0 || page
				.getNumber() == 0));
	}

	/**
	 * Even numbers are left pages, 0 among them, so page 0 is reported as both left and right.
	 */
	public boolean isLeftPage() {
		// created as symmetrical with isRightPage method
		return page != null
				&& ((page.getNumber() % 2 == 0 || page.getNumber() == 1000));
	}

	public boolean isLayoutLocked() {
		return isLayoutLocked;
	}

	public void setLayoutLocked(boolean locked) {

		// Only stores the flag. Panels already locked by createPictures keep their state.
		isLayoutLocked = locked;
	}

	/**
	 * returns true if this page can have its background removed this feature is
	 * specific to templates, so that the background can be moved around, but
	 * not removed
	 */
	public boolean isBackgroundRemovable() {
		return isBackgroundRemovable;
	}

	public void setBackgroundRemovable(boolean isBackgroundRemovable) {
		this.isBackgroundRemovable = isBackgroundRemovable;
	}

	@Override
	public void setBackgroundImage(BaseImage bgImage, boolean infoIsSet) {
		// Runs for every path that installs a background, including copy and restore. Size and
		// position are locked exactly when the background is not removable.
		super.setBackgroundImage(bgImage, infoIsSet);
		lockSizeAndPosition(!isBackgroundRemovable);
	}

	public void stopInternalCommandRecording() {
		// Saves the current handler and detaches it so edits made meanwhile are not recorded. A
		// repeat call is ignored so the saved handler is not overwritten with null.
		if (!commandRecordingStopped) {
			internalCommandHandler = getCommandHandler();
			setCommandHandler(null);
			commandRecordingStopped = true;
		}
	}

	public void startInternalCommandRecording() {
		// Has no effect unless recording was stopped; otherwise, it reattaches the saved handler.
		if (commandRecordingStopped) {
			setCommandHandler(internalCommandHandler);
			commandRecordingStopped = false;
		}
	}

	/**
	 * Starts the search with an identity mapping at this panel.
	 */
	private EditorPage findDropTarget(final DropTargetDropEvent event) {
		return findDropTarget(event, new AffineTransform());
	}

	private EditorPage findDropTarget(final DropTargetDropEvent event,
			AffineTransform itsMapper) {

		// The drop point is mapped into each panel's coordinates: a translation by the panel's
		// location unless the event belongs to this panel, then the panel's own transform, then
		// the inverse. The first child that contains the point wins; otherwise, this panel, or
		// null when the point is outside. A failed inversion is logged and the point is used
		// unmapped.
		Point localPoint = new Point(event.getLocation());

		AffineTransform localMapper = new AffineTransform(itsMapper);

		try {
			if (event.getDropTargetContext().getComponent() != this) {
				Point loc = getLocation();

				localMapper.translate(loc.x, loc.y);
			}

			if (fTransform != null)
				localMapper.concatenate(fTransform);

			localMapper.inverseTransform(localPoint, localPoint);
		} catch (Exception e) {
			PhotoBookApp.getLogger().error(
					"Error in PageEditPanel while finding drop target", e); //$NON-NLS-1$
		}

		if (contains(localPoint)) {
			Component[] comps = getComponents();

			for (int i = 0; i < comps.length; i++) {
				if (comps[i] instanceof EditorPage) {
					EditorPage target = ((EditorPage) comps[i]).findDropTarget(
							event, localMapper);

					if (target != null)
						return target;
				}
			}

			return this;
		}

		return null;
	}

	private DragTarget findDragTarget(DropTargetDragEvent event) {

		DragTarget result = null;

		// The page itself is returned as is. A child panel stands in for the component it wraps,
		// which must implement DragTarget or the cast fails.
		EditorPage target = findDragTarget(event, new AffineTransform());

		if (target == this)
			result = this;
		else if (target != null)
			result = (DragTarget) target.getItsComponent();

		return result;
	}

	private EditorPage findDragTarget(DropTargetDragEvent event,
			AffineTransform itsMapper) {

		// Same mapping as for drops, but translation is skipped only for the top panel. A child at
		// (50, 30) with no transform sees a page point of (60, 40) as (10, 10).
		Point localPoint = new Point(event.getLocation());

		AffineTransform localMapper = new AffineTransform(itsMapper);

		try {
			if (!isTopDrawingPanel()) {
				Point loc = getLocation();

				localMapper.translate(loc.x, loc.y);
			}

			if (fTransform != null)
				localMapper.concatenate(fTransform);

			localMapper.inverseTransform(localPoint, localPoint);
		} catch (Exception e) {
			PhotoBookApp.getLogger().error(
					"Error in PageEditPanel while finding drag target", e); //$NON-NLS-1$
		}

		if (contains(localPoint)) {
			Component[] comps = getComponents();

			for (int i = 0; i < comps.length; i++) {
				if (comps[i] instanceof EditorPage) {
					EditorPage target = ((EditorPage) comps[i])
							.findDragTarget(event, localMapper);

					if (target != null) {
						return target;
					}
				}
			}

			return this;
		}
		return null;
	}

	public void mousePressed(MouseEvent e) {
		// After default handling, book-item listeners and the page-selection listeners are told,
		// the latter only once a page is loaded.
		super.mousePressed(e);

		fireBookItemEvent();

		if (page != null) {
			firePropertyChange("PAGE_SELECTION", 0, page
					.getNumber());
		}
	}

	public void mouseClicked(MouseEvent e) {
		// Sends the same two notifications as mousePressed.
		super.mouseClicked(e);

		fireBookItemEvent();

		if (page != null) {
			firePropertyChange("PAGE_SELECTION", 0, page
					.getNumber());
		}
	}

	public void mouseEntered(MouseEvent e) {
		super.mouseEntered(e);

		// The point is mapped back through the view transform for the status bar, and left as is
		// when the transform cannot be inverted.
		Point p = e.getPoint();
		AffineTransform t = getTransform();

		if (t != null) {
			try {
				t.inverseTransform(p, p);
			} catch (NoninvertibleTransformException nte) {
			}
		}

		status.mouseEntered(p);

		pageElementAtMouse = getPageElement(e);

		// Image details are shown only for real images, not for placeholders.
		if (pageElementAtMouse instanceof PictureImage) {
			if (!((PictureImage) pageElementAtMouse).isDefaultPlaceHolder()) {
				status.displayImageInfo((PictureImage) pageElementAtMouse);
			}
		}

		if (pageElementAtMouse != backgroundImage) {
			Point xy = pageElementAtMouse.getParent().getLocation();
			// The panel location is offset by half the selection size, so with a size of 8, a
			// panel at (100, 50) is reported as (104, 54). The background gets no element details.
			xy.translate(getSelectionSize() >> 1, getSelectionSize() >> 1);
			status.displayElementInfo(xy, pageElementAtMouse);
		}
	}

	public void mouseExited(MouseEvent e) {
		super.mouseExited(e);
		// Cleared fully, so the next mouseEntered or mouseMoved reports the element afresh.
		pageElementAtMouse = null; // no one, not even the background
		status.mouseExited();
	}

	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);

		Point p = e.getPoint();
		AffineTransform t = getTransform();

		if (t != null) {
			try {
				t.inverseTransform(p, p);
			} catch (NoninvertibleTransformException nte) {
			}
		}

		JComponent pageElement = getPageElement(e);

		// The status details change only when the element under the pointer differs from the last
		// one. The background and any other kind clear the element details, and placeholders clear
		// the image details; the position is updated every time.
		if (pageElement != pageElementAtMouse) {
			if (((pageElement instanceof PictureImage)
					&& (pageElement != backgroundImage))
					|| (pageElement instanceof CaptionText)) {
				Point xy = pageElement.getParent().getLocation();
				xy.translate(getSelectionSize() >> 1, getSelectionSize() >> 1);
				status.displayElementInfo(xy, pageElement);
			} else {

				status.displayElementInfo(null, null);
			}

			if (pageElement instanceof PictureImage) {
				if (!((PictureImage) pageElement).isDefaultPlaceHolder()) {
					status.displayImageInfo((PictureImage) pageElement);
				} else {
					status.displayImageInfo(null);
				}
			} else {
				status.displayImageInfo(null);
			}

			pageElementAtMouse = pageElement;
		}

		status.mouseMoved(p);

	}

	public void mouseDragged(MouseEvent e) {
		super.mouseDragged(e);

		Point p = e.getPoint();
		AffineTransform t = getTransform();

		if (t != null) {
			try {
				t.inverseTransform(p, p);
			} catch (NoninvertibleTransformException nte) {
			}
		}

		status.mouseDragged(p);

		Rectangle drag = getDragRect();
		int objType = -1;
		// A drag smaller than the selection size in either direction clears the drag details.
		// Cursor 3 maps to object type 0, cursor 4 to type 1, and anything else to -1.
		if ((drag != null) && (drag.width >= getSelectionSize())
				&& (drag.height >= getSelectionSize())) {
			// map the selected tool to the type of object being drawn
			if (getPreferedCursorID() == 3)
				objType = 0;
			else if (getPreferedCursorID() == 4)
				objType = 1;
			Rectangle r = new Rectangle(drag);
			// Removes half the selection size from each side: with a size of 8, a drag of (10, 10,
			// 40, 30) is shown as (14, 14, 32, 22).
			r.x += getSelectionSize() >> 1;
			r.y += getSelectionSize() >> 1;
			r.width -= getSelectionSize();
			r.height -= getSelectionSize();
			status.displayDragInfo(r, objType);
		} else {
			status.displayDragInfo(null, objType);
		}

	}

	private JComponent getPageElement(MouseEvent e) {
		// returns the lowest page element at the mouse event,
		// or the page background if there is none
		JComponent result = null;
		// A child panel under the pointer yields its wrapped component. The top panel or no owner
		// yields the page background, which may be null.
		MouseEventOwner owner = getMouseEventOwner(e.getPoint(), e);

		if ((owner != null) && !owner.getOwner().isTopDrawingPanel())
			result = owner.getOwner().getItsComponent();
		else
			result = getBackgroundImage(); // else owner is this or undefined,
		// anyway the page

		return result;
	}

	protected boolean supportSpecialSelectionCommands()
	{
		// Special selection commands follow the shared activity switch.
		return isActivityEnabled();
	}

	
	public Image getCursorImage(int type){
		// Like the other cursor methods, it calls getCursors before reading from the static tool
		// bar.
		UIContext.getInstance().getCursors();
		return CursorToolBar.getCursoeImage(type);
	}
	
	
	public void setCursor(Cursor cursor){
		// The cursor is applied to the current editor view rather than to this panel.
		UIContext.getInstance().getCurrentEditorView().setCursor(cursor);
	}
	
	
	public Cursor getPreferedCursor(){
		// Shows the wait cursor while activity is disabled, and the selected tool's cursor
		// otherwise.
		if (isActivityEnabled()){
			UIContext.getInstance().getCursors();
			return CursorToolBar.getSelectedToolCursor();
		}
		return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	}

	public int getPreferedCursorID(){
		UIContext.getInstance().getCursors();
		return CursorToolBar.getSelectedToolCursorID();
	}
	
	
	protected Rectangle adjustForBleed(Rectangle r) {
		// Covers get null instead of adjusted bounds.
		return this.isCover?null:SizeCalculator.getInstance().adjustBoundsForBleed(r);
	}
	protected Rectangle adjustForGutter(Rectangle bounds) {
		Rectangle r = new Rectangle(bounds); 
		// Half the spine width is removed on the gutter side. With a spine of 20, bounds (0, 0,
		// 500, 700) become (0, 0, 490, 700) on a left page and (10, 0, 489, 700) on a right page,
		// which also loses one pixel.
		r.width = bounds.width - (PrintableBook.getSpineWidth(UIContext.getInstance().getBookEditor().getBook().getType()) >> 1);
		if (isRightPage()){
			r.width--;
			r.x = bounds.x + (PrintableBook.getSpineWidth(UIContext.getInstance().getBookEditor().getBook().getType()) >> 1);
		}
		return r; 
	}
	
	public BufferedImage getThumbnail(Dimension d) {
		BufferedImage result = null;

		// A thumbnail stored on the page is handed out once and then dropped, so later calls
		// render a new image at the requested size.
		if ((page != null) && (page.getThumbnail() != null)) {
			result = page.getThumbnail();
			page.setThumbnail(null);
		} else { // take the snapshot again (otherwise there is no thumbnail
			// since it has already been removed after the first one)
			result = getAsBufferedImage(d);
		}

		return result;
	}
	
	public BufferedImage getThumbnail() {
		// Defaults to a 72×72 thumbnail.
		return getThumbnail(new Dimension(72, 72));
	}

	public String getText() {
		// Gives the page number as text, or an empty string before a page is loaded.
		String result = ""; //$NON-NLS-1$
		Page page = getPage();

		if (page != null) {
			result = new Integer(page.getNumber()).toString();
		}

		return result;
	}

	public boolean hasChanged() {
		return hasChanged;
	}

	/**
	 * @param hasChanged
	 *            the hasChanged to set
	 */
	public void setHasChanged(boolean hasChanged) {
		this.hasChanged = hasChanged;
	}

	@Override
	public void setSelect(boolean val) {
		// Any selection change is also reported to book-item listeners.
		super.setSelect(val);
		fireBookItemEvent();
	}

	public void addBookItemListener(BookItemListener l) {
		bookItemListeners.add(l);
	}

	public void removeBookItemListener(BookItemListener l) {
		bookItemListeners.remove(l);
	}

	public void fireBookItemEvent() {
		// The reported item is the component of the first selected panel, or else the background,
		// or else null. One event is shared by all listeners.
		Object item = getSelectedItem() != null ? getSelectedItem()
				.getItsComponent() : (backgroundImage != null ? backgroundImage
				: null);

		BookItemEvent event = new BookItemEvent(this, item,
				BookItemEvent.SELECTED);

		if ((bookItemListeners != null) && !bookItemListeners.isEmpty()) {
			Iterator i = bookItemListeners.iterator();
			while (i.hasNext()) {
				((BookItemListener) i.next()).itemStateChanged(event);
			}
		}
	}

	public void resizeSetBounds(Rectangle r, int anchor) {
		PictureImage image = null;
		Rectangle bounds = null;
		Rectangle imageLocation = null;
		// The old frame bounds and image position are captured before resizing so the crop can be
		// scaled to match.
		if (getItsComponent() instanceof PictureImage) {
			image = (PictureImage) getItsComponent();
			bounds = image.getBounds();
			imageLocation = image.getImageLocation();
		}
		setBounds(r, anchor);
		if (image != null) {
			Rectangle nBounds = image.getBounds();

			float ratio;

			// Growing in both directions uses the smaller ratio, and any other change uses the
			// larger one. Example: 100×80 to 150×100 gives ratios 1.25 and 1.5, so the ratio is
			// 1.25. Going from 100×80 to 50×60 gives 0.5 and 0.75, so the ratio is 0.75.
			if ((bounds.width <= nBounds.width)
					&& (bounds.height <= nBounds.height)) // enlarging
			{
				ratio = Math
						.min(((float) nBounds.height) / bounds.height,
								((float) nBounds.width) / bounds.width);
			} else {
				ratio = Math
						.max(((float) nBounds.height) / bounds.height,
								((float) nBounds.width) / bounds.width);
			}

			Rectangle2D.Float nImageLocation = new Rectangle2D.Float(
					imageLocation.x * ratio, imageLocation.y * ratio,
					imageLocation.width * ratio, imageLocation.height * ratio);

			// The frame is shrunk by 3 pixels per side before the check. The scaled position is
			// kept only if it still covers that frame; otherwise, the old position stays.
			nBounds.grow(-3, -3); // allow for a few pixels error

			// do not set location if would leave the image outside of frame
			if (nImageLocation.contains(nBounds))
				image.setImageLocation(nImageLocation.getBounds());
		}
	}

	/**
	 * The background comes first, then the pictures in list order.
	 */
	public Vector getImages() {
		Vector result = new Vector();
		if (backgroundImage != null)
			result.add(backgroundImage);
		result.addAll(pictures);
		return result;
	}

	public Vector getSelectedObjects() {
		Vector result = new Vector();
		// Only the top panel reports its selected items. With no selection, or on a child panel,
		// the panel itself is returned.
		if (isTopDrawingPanel()) {
			result = getSelectedItems();
		}
		if (result.isEmpty()) {
			result.add(this);
		}
		return result;
	}

	public void componentHidden(ComponentEvent arg0) {
		// Nothing to do
	}

	public void componentMoved(ComponentEvent event) {

		// Events come from wrapping panels this page listens to, so the moved element's position
		// goes to the status bar with the same half-selection offset.
		Component component = event.getComponent();

		if (component instanceof EditorPage && (component != this)) {
			Point xy = component.getLocation();
			xy.translate(getSelectionSize() >> 1, getSelectionSize() >> 1);
			status.displayElementInfo(
					xy,
					((EditorPage) component)
							.getItsComponent());
		}

	}

	public void componentResized(ComponentEvent event) {
		// Resizes are reported the same way as moves.
		Component component = event.getComponent();

		if (component instanceof EditorPage) {
			if (component != this) {
				Point xy = component.getLocation();
				xy.translate(getSelectionSize() >> 1, getSelectionSize() >> 1);
				status.displayElementInfo(
						xy,
						((EditorPage) component)
								.getItsComponent());
			}
		}

	}

	public void componentShown(ComponentEvent arg0) {
		// Nothing to do for the moment
	}

	public void componentAdded(ContainerEvent arg0) {
		// Nothing to do for the moment
	}

	public void componentRemoved(ContainerEvent e) {

		// When the removed panel holds the hovered element, the status details are cleared so they
		// do not keep describing a gone element.
		Component parent = e.getChild();

		if (parent instanceof EditorPage && parent != this) {

			if ((pageElementAtMouse != null)
					&& (pageElementAtMouse.getParent() == parent)) {

				pageElementAtMouse = null;
				status.displayElementInfo(null, null);
				status.displayImageInfo(null);
			}
		}

	}

	protected void hideNonPrintableArea(Graphics g) {

		// Covers, and pages that do not handle page layout, skip this. The ring between the page
		// edge and the page shrunk by the frame value is painted white: a 500×700 page with a
		// frame of 10 keeps (10, 10, 480, 680) visible.
		if (!isCover && canHandlePageLayout) {
			Rectangle itsBounds = new Rectangle(getSize());

			int frame = PrivateLabelManager.getNonPribtableFrameValue();
			Rectangle maxPrintable = new Rectangle(itsBounds);
			maxPrintable.grow(-frame, -frame);

			Area shape = new Area(itsBounds);
			shape.exclusiveOr(new Area(maxPrintable));
			g.setColor(Color.white);
			((Graphics2D) g).fill(shape);
		}
	}

	@Override
	protected void paintBorder(Graphics g) {

		// Child panels paint their border normally. On the top panel, the border leaves out half
		// the spine on the gutter side, measured on the unzoomed size.
		if (!isTopDrawingPanel()) {
			super.paintBorder(g);
		} else {

			Border border = getBorder();

			if (border != null) {

				Dimension pageSize = getNonZoomSize();

				if (isRightPage()) {
					// With a spine of 20 and a width of 500, a right page's border runs from x =
					// 10 with width 490, and a left page's from x = 0 with width 490.
					border.paintBorder(this, g, 0 + (PrintableBook
							.getSpineWidth(
									UIContext.getInstance().getBookEditor()
											.getBook().getType()) >> 1), 0,
							pageSize.width
									- (PrintableBook.getSpineWidth(UIContext
											.getInstance().getBookEditor()
											.getBook().getType()) >> 1),
							pageSize.height);
				} else {
					border.paintBorder(this, g, 0, 0,
							pageSize.width
									- (PrintableBook.getSpineWidth(UIContext
											.getInstance().getBookEditor()
											.getBook().getType()) >> 1),
							pageSize.height);
				}
			}
		}
	}

	/**
	 * Every method here returns null or does nothing, whatever it is given.
	 */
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
		// Reads the shared activity switch, not a per-page flag.
		return CommandContext.getInstance().isActivityEnabled();
	}



	/**
	 * @param s
	 */
	public void setToolTipText(String s) {
		// No tooltip - since we display status info instead in the status bar at
		// the bottom
	}

	public Object clone() {
		try {
			// The clone gets this page's Page reference set explicitly. A failed superclass clone
			// is rethrown as InternalError.
			EditorPage clone = (EditorPage) super.clone();
			clone.page = page;
			return clone;
		} catch (Exception e) {
			throw new InternalError(e.toString());
		}
	}

	@Override
	protected JPopupMenu getPopupMenu() {
		// The popup menu is built by MenuFactory for this page.
		return MenuFactory.getPopup(this);
	}
/* Page's captions and pictures. */
	public Vector getCaptions() {
		// Returns the live vector, so changes made by callers change this page's caption list.
		return captions;
	}
	/**
	 * Returns the live vector, just as getCaptions does.
	 */
	public Vector<PictureImage> getPictures() {
		return pictures;
	}
		
	public Vector<PictureImage> getEditablePictures() {
		// Builds a new vector holding only pictures whose image is not locked, in list order.
		Vector<PictureImage> result = new Vector<PictureImage>();
		for (PictureImage pic : pictures) {
			if(!pic.isImageLocked())
				result.add(pic);
		}
		return result;
	}
}
