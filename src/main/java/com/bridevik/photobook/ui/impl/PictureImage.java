/*
 * A picture frame on an editor page that holds a user image, a placeholder or a background, and
 * fits that image to a target rectangle. Loading a file through formatPicture sets the path,
 * rotation, colour operations and border, then computes imageLocation with placeImage. Each later
 * setSize rescales that same imageLocation through resizeImage, so the picture follows the frame.
 * The cover, spine, spread and right-member flags choose the target: it is widened across the
 * spread and grown for bleed where needed. Drops arrive through accepts and accept, and
 * getAsDataContainer writes the live state back into the shared data container.
 */
package com.bridevik.photobook.ui.impl;

import com.bridevik.Messages;
import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.uipanel.DataContainer;
import com.bridevik.framework.uipanel.DataHandler;
import com.bridevik.framework.uipanel.ImageDataContainer;
import com.bridevik.framework.uipanel.ImageDataHandler;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.output.printControlers.PDFPrinting;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.border.system.HolderBorder;
import com.bridevik.photobook.command.event.ImageAddEvent;
import com.bridevik.photobook.editor.book.DropBorderHandler;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.output.PrintableBook;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.common.DragTarget;
import com.bridevik.photobook.util.ImageUtil;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.swing.glassPanes.HelpMessageGlassPane;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class PictureImage extends BaseImage implements PropertyChangeListener, ImageDataHandler, DragTarget {

	private static final long serialVersionUID = 1L;

	/**
	 * Orientation codes stored in holderOrientation and pictureOrientation; UNDEFINED stays until
	 * the first computation.
	 */
	public static final int UNDEFINED = 0;

	public static final int PORTRAIT = 1;

	public static final int LANDSCAPE = 2;

	public static final int SQUARE = 3;

	private boolean isBackgroundImage = false;

	private boolean isOverlay = false;

	/**
	 * When set, placeImage and resizeImage fit the image across the whole spread instead of this
	 * frame alone.
	 */
	private boolean isSpreadBackground = false;

	/**
	 * Marks the right page of a spread; target rectangles are then shifted left so the image
	 * continues from the left page.
	 */
	private boolean isRightSpreadMember = false;

	private boolean isCover = false;

	private boolean isSpine = false;

	private boolean isShadow = false;

	private boolean isImageLocked = false;

	private boolean isLocked = false;

	private boolean isBorderAllowed = true;

	private boolean hasDropShadow = false;

	/**
	 * Placeholder border shown while the frame holds the default image and no picture border.
	 */
	private Border defaultBorder = new HolderBorder();

	/**
	 * While non-null, formatPicture keeps the current border instead of switching between
	 * defaultBorder and none.
	 */
	private PictureBorder pictureBorder = null;

	/**
	 * Frame bounds used to derive holderOrientation; setHolderOrientation needs this non-null.
	 */
	private Rectangle holderLocation = null;

	/**
	 * Image bounds in frame coordinates, kept as floats across repeated rescaling; null until
	 * placed, and the getters then fall back to the superclass.
	 */
	private Rectangle2D.Float imageLocation = null;

	private int holderOrientation = UNDEFINED;
	private int pictureOrientation = UNDEFINED;

	/**
	 * Written to the data container; 0 until set, and setID() without an argument takes
	 * hashCode().
	 */
	private long id = 0;
	
	/**
	 * 0 means no linked caption, as hasCaptionID checks.
	 */
	private long captionID = 0;
	 
		
	private boolean editorVisible = false;

	public PictureImage() {
		super();
		// Registers this object as its own data handler, which requestNewDataHandler also returns.
		setDataHandler(this);
	}

	public PictureImage(PictureDataContainer data) {
		super(data, null);

		setDataHandler(this);
		setForceAspectRatioState(false);

		// Frame and image bounds come from the stored data, so a restored frame keeps its saved
		// crop without calling placeImage.
		holderLocation = data.getBounds();
		imageLocation = data.getImageBounds();
		setColorOps(data.getColorOps());

		// Needs holderLocation, which is set from the data just above.
		setHolderOrientation();

		// Starts with the placeholder border; formatPicture replaces it once a real image loads.
		setBorder(defaultBorder);
		setShadow(data.isShadow());
		setBorderAllowed(data.isBorderAllowed());
		setImageLocked(data.isImageLocked());
		setLocked(data.isLocked());
		setOverlay(data.isOverlay());

	}

	public DragTarget getTarget() {
		return this;
	}

	public void accept(Object o) {
		accept(o, null);
	}

	/**
	 * A dropped File runs the image add command and then shows a help tip for 5000 ms; a dropped
	 * PictureBorder goes to DropBorderHandler along with the drop point. Other objects are
	 * ignored.
	 */
	public void accept(Object o, Point dropPoint) {

		if (o instanceof File) {
			
			ImageAddEvent e = new ImageAddEvent(this, (File) o);
			getMainWindow().getCommandContext().getImageAddCommand().actionPerformed(e);

			JFrame parent = getMainWindow().getWindow();
			// The component origin converted to screen coordinates puts the message at the frame's
			// top-left corner.
			Point p = new Point(0, 0);
			SwingUtilities.convertPointToScreen(p, this);
			String msg = Messages.getString(isBackgroundImage() ? "HELP_DROP_BACKGROUND"
					: "HELP_CLICK_PAGELIST");
			HelpMessageGlassPane.showHelpMessage(parent , p, msg, 5000);
			
		} else if (o instanceof PictureBorder) {
			
			DropBorderHandler h = new DropBorderHandler(this, (PictureBorder) o, getMainWindow(),
					dropPoint);
			h.handleDrop();
		}
	}

	public void formatPicture(File file) {
		formatPicture(file, null);
	}

	/**
	 * The data container gets the new path before loading starts. If loading fails, the picture
	 * gets its previous path, turn and colour operations back and no repaint or events run. The
	 * parent must be an EditorPage whose drawing panel is also an EditorPage.
	 */
	public void formatPicture(File file, ImageColorOpsVector colorOps) {
			Border border = getBorder();
			// The old path and colour operations are captured before the data container changes,
			// so the catch block can restore them.
			File oldPath = getPictureDataContainer().getImagePath();
			ImageColorOpsVector oldOps = getColorOps();
			getPictureDataContainer().setImagePath(file);
			try {
				
				this.setImagePath(file.getAbsolutePath());
				
				// A RotatedFile carries the user's turn; a plain file leaves the current rotation.
				if (file instanceof RotatedFile)
					this.setUserFileRotation(((RotatedFile) file).getRotation());

				this.setColorOps(colorOps);
				
				// Auto-correct runs after the caller's colour operations are applied.
				if(Environment.getUserPreferences().getAutoCorrect())
					enhanceImage();

				// Orientation comes from the file's pixel size, e.g. 3000x2000 gives LANDSCAPE.
				setPictureOrientation(this.getImageSize(file));
				// With a user border the current border stays; otherwise placeholder files get
				// defaultBorder and real images get none.
				if (pictureBorder == null) {
					if (ImageUtil.isDefaultImage(file)) {
						border = defaultBorder;
					} else {
						border = null;
					}
				}
				this.setBorder(border);
				
				// Fits the image to the frame from scratch, dropping any earlier crop.
				imageLocation = placeImage(new Rectangle(getImageSize()));
				
			} catch (Exception e) {
				e.printStackTrace();
				setImagePath(oldPath);
				setUserFileRotation(((RotatedFile) oldPath).getRotation());
				setColorOps(oldOps);
				return;
			}
			
		((EditorPage) getParent()).getDrawingPanel().repaint();
		((EditorPage) ((EditorPage) getParent()).getDrawingPanel()).fireStateChanged();
		((EditorPage) ((EditorPage) getParent()).getDrawingPanel()).fireValidationEvent();
		// The old value 0 and new value 1 always differ, so listeners are notified on every call.
		firePropertyChange("shadow", 0, 1);
	}


	@Override
	public void rotateImage(int degree) {
		super.rotateImage(degree);
		
		// Rotation can swap width and height, so the image is placed again to fill the frame.
		imageLocation = placeImage(new Rectangle(getImageSize()));
		this.repaint();
	}

	private PictureDataContainer getPictureDataContainer() {
		return (PictureDataContainer) getData();
	}

	@Override
	public Rectangle getImageLocation() {
		// Returns a new Rectangle enclosing the float bounds, so callers cannot change
		// imageLocation through it.
		return imageLocation == null ? super.getImageLocation() : new Rectangle(imageLocation.getBounds());
	}

	/** Keeps the image bounds both as Float and as Rectangle **/
	@Override
	public void setImageLocation(Rectangle location) {

		// This float copy is what resizeImage later rescales.
		this.imageLocation = new Rectangle2D.Float(location.x,location.y,location.width,location.height);
		
		super.setImageLocation(location);
	}

	public void formatPicture() {
		// Reloads the current file with the current colour operations, which also places the image
		// anew.
		formatPicture(getPictureDataContainer().getImagePath(), getColorOps());
	}

	public void setDefaultImage() {
		formatPicture(ImageUtil.getDefaultImage(this));
	}

	public boolean isUserImage() {
		// A user image is one that is not a placeholder, not a punch-out, and not a path the
		// application owns.
		return (!isDefaultPlaceHolder() && !this.isPunchOut() && !BridevikUtils.owns(getImagePath()));
	}

	public boolean isDefaultPlaceHolder() {
		return ImageUtil.isDefaultImage(this);
	}

	public boolean isPunchOut() {
		return ImageUtil.isPunchOut(this);
	}

	/**
	 * A non-null border replaces the current one. Null removes it and restores defaultBorder for
	 * placeholder frames that are not punch-outs. The parent must be an EditorPage whose drawing
	 * panel is also an EditorPage.
	 */
	public void setPictureBorder(PictureBorder pictureBorder) {
		if (pictureBorder != null) {
			setBorder(pictureBorder.getBorder());
			this.pictureBorder = pictureBorder;
			getParent().repaint();
		} else {
			removePictureBorder();
			if (isDefaultPlaceHolder() && !isPunchOut()) {
				setBorder(defaultBorder);
			}
			getParent().repaint();

		}
		((EditorPage) ((EditorPage) getParent()).getDrawingPanel()).fireStateChanged();
		firePropertyChange("shadow", 0, 1);
	}

	public void removePictureBorder() {
		
		// Cleared first, so a placeholder frame gets defaultBorder back and any other frame ends
		// with no border.
		setBorder(null);
		
		pictureBorder = null;
		if (isDefaultPlaceHolder() && !isPunchOut()) {
			setBorder(defaultBorder);
		}
		getParent().repaint();
		
		firePropertyChange("shadow", 0, 1);
	}

	public PictureBorder getPictureBorder() {
		return pictureBorder;
	}

	public Rectangle2D.Float placeImage(Rectangle imageBounds) {

		// Normalises the image size, converts it to floats, and scales it to fill either this
		// frame or the whole spread.
		Rectangle size = getNormalImageSize(imageBounds, isSpreadBackground);

		Rectangle2D.Float imageRect = new Rectangle2D.Float(size.x, size.y, size.width, size.height);

		if (isSpreadBackground)
			return placeSpreadBackgroundImage(imageRect);
		else
			return placePictureImage(imageRect);

	}

	private Rectangle2D.Float placePictureImage(Rectangle2D.Float imageRect) {
		// adjust the size to fill the PictureHolder;
		return SizeCalculator.scaleRectToFillTarget(imageRect, new Rectangle(getSize()));
	}

	private Rectangle2D.Float placeSpreadBackgroundImage(Rectangle2D.Float imageRect) {

		Rectangle r = new Rectangle(getSize());

		// Inner spread pages double the width. With a 400-wide frame at x=0 and a spine of 20, the
		// right page gets x = 0-400+20 = -380 and the left page gets x = -20, both 800 wide.
		if (!isCover() && !isSpine) {
			if (isRightSpreadMember) {
				r.x -= r.width;
				r.x += PrintableBook.getSpineWidth(getMainWindow().getUIContext().getBookEditor()
						.getBook());
			} else {
				r.x -= (PrintableBook.getSpineWidth(getMainWindow().getUIContext().getBookEditor()
						.getBook()));
			}
			r.width *= 2;
		} else {
			// For the cover only the right member is shifted, by its width plus the spine, and the
			// width stays single.
			if (isRightSpreadMember) {
				r.x = r.x - r.width - PrintableBook.getSpineWidth(getMainWindow().getUIContext().getBookEditor().getBook());
			} else if (isSpine) {
				getMainWindow().getUIContext().getBookEditor().getPage(0);
			}
		}

		Rectangle adjustedBounds = getBleedBounds(r);

		return SizeCalculator.scaleRectToFillTarget(imageRect, adjustedBounds);

	}

	/**
	 * Takes the new frame size including bleed, builds the rectangle the image must fill for the
	 * current role, and rescales the existing imageLocation into it.
	 */
	public void resizeImage(Dimension d) {
		
		// Removes PDFPrinting.kBleed from each edge; with a bleed of 10, 600x400 becomes 580x380.
		Dimension nd = new Dimension(d.width - 2*PDFPrinting.kBleed, d.height - 2*PDFPrinting.kBleed);
		Rectangle bounds = new Rectangle(nd);

		if (isSpreadBackground) {

			if (isCover || isSpine) {

				PrintableBook pb = new PrintableBook(getMainWindow().getUIContext().getBookEditor()
						.getBook(), getMainWindow().getUIContext().getBookEditor());

				PageFormat pageFormat = pb.getCoverPageFormat();

				// Cover and spine use the whole cover sheet, centred vertically on the frame.
				bounds = new Rectangle(0, 0, (int) pageFormat.getWidth(), (int) pageFormat
						.getHeight());
				int spineGap = PrintableBook.getSpineWidth(getMainWindow().getUIContext()
						.getBookEditor().getBook(), true);
				bounds.y = -((bounds.height - nd.height) / 2);
				// tweek is half the spare sheet width beyond two pages and the spine. With a sheet
				// of 1250, pages of 600 and a spine of 30 it is (1250-1230)/2 = 10. The left page
				// then starts at -10, the spine at -610 and the right page at -640.
				int tweek = (bounds.width - ((2 * nd.width) + spineGap));
				tweek /= 2;
				if (isSpine) {
					bounds.x = -(tweek + nd.width);
				} else if (isRightSpreadMember) {
					bounds.x = -(tweek + nd.width + spineGap);
				} else {
					bounds.x = -tweek;
				}

			} else {
				// Inner spread pages use half the spine on each side and double the width; the
				// right page shifts by its width plus one pixel.
				bounds = new Rectangle(nd);
				if (isRightSpreadMember) {
					bounds.x = bounds.x - bounds.width - 1;
					bounds.x += (PrintableBook.getSpineWidth(getMainWindow().getUIContext()
							.getBookEditor().getBook()) >> 1);
				} else {
					bounds.x -= (PrintableBook.getSpineWidth(getMainWindow().getUIContext()
							.getBookEditor().getBook()) >> 1);
				}
				bounds.width *= 2;
			}
		} else if (isBackgroundImage) {
			// Plain backgrounds use the page without bleed at the origin, and ordinary frames use
			// the full given size.
			bounds = new Rectangle(0, 0, d.width - 2*PDFPrinting.kBleed, d.height - 2*PDFPrinting.kBleed);
		} else {
			bounds = new Rectangle (d);
		}

		// Bleed is added only for backgrounds and spreads that are neither cover nor spine; cover
		// targets already span the sheet.
		Rectangle adjustedBounds = (!isCover && !isSpine && (isBackgroundImage || isSpreadBackground)) ? getBleedBounds(bounds)
				: new Rectangle(bounds);

		// An empty frame has no picture to place yet.
		Rectangle2D.Float current = imageLocation;
		if (current != null) {
			imageLocation = SizeCalculator.scaleRectToFillTarget(current, adjustedBounds);
		}
	}

	@Override
	protected Dimension getPreferedScreenImageSize() {
		// The preferred size follows the placed image, rounded out to whole pixels.
		return imageLocation == null ? super.getPreferedScreenImageSize() : imageLocation.getBounds().getSize();
	}

	private Rectangle getBleedBounds(Rectangle bounds) {
		// Cover and spine use the cover bleed rule, and all other frames use the page rule.
		if (!isCover && !isSpine)
			return SizeCalculator.adjustBoundsForBleed(bounds);
		else
			return SizeCalculator.adjustCoverBoundsForBleed(bounds);
	}

	private Rectangle getBleedBounds(Dimension d) {
		return isCover ? SizeCalculator.adjustCoverBoundsForBleed(d) : SizeCalculator
				.adjustBoundsForBleed(d);
	}

	/**
	 * Turns the parent frame a quarter about its centre by swapping width and height. For example,
	 * 300x100 at (0,0) gets a shift of 100 and becomes 100x300 at (100,-100), keeping the centre
	 * at (150,50).
	 */
	private void adjustHolder() {
		Rectangle bounds = getParent().getBounds();
		int shift = (bounds.width / 2) - (bounds.height / 2);

		Rectangle newBounds = new Rectangle(bounds.x + shift, bounds.y - shift, bounds.height,
				bounds.width);

		holderLocation = newBounds;
		setHolderOrientation();
		getParent().setBounds(newBounds);
	}

	public int getHolderOrientation() {
		return holderOrientation;
	}

	public void setHolderOrientation() {
		// Equal sides give SQUARE.
		if (holderLocation.getWidth() > holderLocation.getHeight()) {
			holderOrientation = LANDSCAPE;
		} else if (holderLocation.getWidth() < holderLocation.getHeight()) {
			holderOrientation = PORTRAIT;
		} else {
			holderOrientation = SQUARE;
		}
	}

	private void setPictureOrientation(Dimension d) {
		if (d.getWidth() > d.getHeight()) {
			pictureOrientation = LANDSCAPE;
		} else if (d.getWidth() < d.getHeight()) {
			pictureOrientation = PORTRAIT;
		} else {
			pictureOrientation = SQUARE;
		}
	}

	private int getPictureOrientation() {
		return pictureOrientation;
	}

	/**
	 * Every resize rescales the image first, so the picture follows the frame; setSize(Dimension)
	 * routes here as well.
	 */
	@Override
	public void setSize(int w, int h) {

		Dimension imageSize = new Dimension(w, h);

		resizeImage(imageSize);

		super.setSize(imageSize.width, imageSize.height);
	}

	@Override
	public void setSize(Dimension d) {
		setSize(d.width, d.height);
	}

	public boolean isBackgroundCover() {
		return (isBackgroundImage() && isCover);
	}

	@Override
	public Rectangle getImageBoundingBox() {
		// Background covers get the cover sheet rectangle placed so that this page's part lines
		// up, using the same offsets as resizeImage. Other backgrounds keep the superclass box,
		// and ordinary frames keep only its size, at the origin.
		Rectangle result = super.getImageBoundingBox();
		if (isBackgroundCover()) {

			result = getImageLocation();

			PrintableBook pb = new PrintableBook(getMainWindow().getUIContext().getBookEditor()
					.getBook(), getMainWindow().getUIContext().getBookEditor());

			PageFormat pageFormat = pb.getCoverPageFormat();

			Rectangle bounds = new Rectangle(0, 0, (int) pageFormat.getWidth(), (int) pageFormat
					.getHeight());
			int spineGap = PrintableBook.getSpineWidth(getMainWindow().getUIContext()
					.getBookEditor().getBook(), true);

			Dimension d = getSize();

			bounds.y = -((bounds.height - d.height) / 2);
			// With a sheet of 1250, pages of 600 and a spine of 30, a left page gets x = -10 and a
			// right page gets x = -(10+630) = -640.
			bounds.x = -((bounds.width - ((2 * d.width) + spineGap)) / 2 + (isRightSpreadMember ? d.width
					+ spineGap
					: 0));

			result = bounds;

		} else if (!isBackgroundImage()) {
			result = new Rectangle(result.getSize());
		}
		return result;

	}

	public DataContainer getAsDataContainer() {
		// Writes into the same container that getData returns, not a copy, then returns it.
		PictureDataContainer dc = getPictureDataContainer();

		dc.setImageBounds(imageLocation);
		dc.setBorder(getPictureBorder());
		dc.setShadow(isShadow);
		// Derived from whether getDropShadow returns one, not from the hasDropShadow field.
		dc.setHasDropShadow(getDropShadow() != null);
		dc.setBorderAllowed(isBorderAllowed);
		dc.setID(this.getID());
		dc.setCaptionID(this.getCaptionID());
		return dc;
	}

	protected boolean canTile() {
		return isBackgroundImage();
	}

	/**
	 * This methos Tells whether the Item has an Image placed in it or not
	 * 
	 * @return true if not Default Holder
	 */
	public boolean canMoveInteranly() {
		return !isDefaultPlaceHolder();
	}

	public boolean isBackgroundImage() {
		return isBackgroundImage;
	}

	public void setBackgroundImage(boolean isBackgroundImage) {
		// canTile and getMainWindow both depend on this flag.
		this.isBackgroundImage = isBackgroundImage;
		resetImageDrawer();
	}

	public boolean isSpreadBackground() {
		return isSpreadBackground;
	}

	public boolean isRightSpreadMember() {
		return isRightSpreadMember;
	}

	public void setRightSpreadMember(boolean isRightSpreadMember) {
		this.isRightSpreadMember = isRightSpreadMember;
	}

	public void setSpreadBackground(boolean isSpreadBackground) {
		this.isSpreadBackground = isSpreadBackground;
	}

	public boolean isCover() {
		return isCover;
	}

	public void setCover(boolean isCover) {
		this.isCover = isCover;
	}

	public void setHolderLocation(Rectangle location) {
		holderLocation = location;
	}

	public boolean isShadow() {
		return isShadow;
	}

	public void setShadow(boolean isShadow) {
		this.isShadow = isShadow;
	}

	@Override
	public boolean isImageLocked() {
		return isImageLocked;
	}

	public void setImageLocked(boolean isImageLocked) {
		this.isImageLocked = isImageLocked;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public boolean isBorderAllowed() {
		return isBorderAllowed;
	}

	public void setBorderAllowed(boolean isBorderAllowed) {
		this.isBorderAllowed = isBorderAllowed;
		
	}

	public boolean hasDropShadow() {
		return hasDropShadow;
	}

	public void setHasDropShadow(boolean hasDropShadow) {
		this.hasDropShadow = hasDropShadow;
	}

	public boolean isOverlay() {
		return isOverlay;
	}

	public void setOverlay(boolean isOverlay) {
		this.isOverlay = isOverlay;
	}

	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}

	public void setID() {
		this.id = hashCode();
	}

	public long getCaptionID() {
		return captionID;
	}

	public void setCaptionID(long id) {
		this.captionID = id;
	}

	public boolean hasCaptionID() {
		return captionID !=0;
	}	
		
	@Override
	public Object clone() {
		try {
			// Any exception from the superclass clone is rethrown as an InternalError.
			return super.clone();
		} catch (Exception e) {
			throw new InternalError(e.toString());
		}
	}

	public boolean doDoubleClick(MouseEvent e) {
		return true;
	}

	private Point getMouseLocationOnScreen(MouseEvent e) {
		Point p = new Point(e.getPoint());
		Component src = e.getComponent();
		SwingUtilities.convertPointToScreen(p, src);
		return p;
	}


	public void propertyChange(PropertyChangeEvent evt) {
		// Any property change from a source this listens to clears editorVisible and repaints the
		// current editor view.
		editorVisible = false;
		getMainWindow().getUIContext().getCurrentEditorView().repaint();
	}

	public JPopupMenu getPopupMenu() {
		return getMainWindow().getMenuFactory().getPopup(this);
	}
	protected JPopupMenu getCommonPopupMenu() {
		return getMainWindow().getMenuFactory().getCommonPopup();
	}

	protected DataContainer requestNewDataContainer() {
		// New data starts as a clone of the current container, carrying this frame's settings.
		return (DataContainer) getPictureDataContainer().clone();
	}

	protected DataHandler requestNewDataHandler() {
		return this;
	}

	public boolean accepts(Object o) {
		// Files are accepted unless they are background thumbnails or the image is locked. Borders
		// are accepted where borders are allowed and DropBorderHandler agrees. BaseImage drops are
		// accepted unless the image is locked.
		return (o instanceof File && !ImageUtil.isBackgroundThumbnailFile((File) o) && !isImageLocked())
				|| (o instanceof PictureBorder && isBorderAllowed && DropBorderHandler.accepts(this,
						(PictureBorder) o))
				|| (o instanceof BaseImage && !isImageLocked());
	}

	@Override
	public ImageDataContainer getData() {
		return super.getData();
	}

	private MainWindow getMainWindow() {
		// Background frames reach the window through their owner and others through their drawing
		// panel; both must be EditorPage.
		if (isBackgroundImage) 
			return ((EditorPage) getOwner()).getWindow();
		return ((EditorPage) getDrawingPanel()).getWindow();
	}

	public boolean isSpine() {
		return isSpine;
	}

	public void setSpine(boolean isSpine) {
		this.isSpine = isSpine;
	}

}
