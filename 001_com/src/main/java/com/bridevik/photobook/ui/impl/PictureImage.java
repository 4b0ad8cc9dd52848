/*
 * Shows one picture inside a photobook page holder, keeping the holder rectangle and a
 * float-precision image rectangle that is scaled to fill the holder. A spread background is
 * instead scaled to fill a doubled, spine-shifted, bleed-adjusted area. Dropped files and borders
 * are passed to commands from CommandContext, which call back into formatPicture or
 * setPictureBorder; these then repaint the parent and fire its state change, so the parent must be
 * a PageEditPanel. setSize rescales the image rectangle before resizing the component, and
 * getAsDataContainer writes the live bounds and border back into the shared PictureDataContainer.
 */
package com.bridevik.photobook.ui.impl;

import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.uipanel.DataContainer;
import com.bridevik.framework.uipanel.DataHandler;
import com.bridevik.framework.uipanel.ImageDataContainer;
import com.bridevik.framework.uipanel.ImageDataHandler;
import com.bridevik.output.printControlers.PDFPrinting;
import com.bridevik.photobook.border.system.HolderBorder;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.command.event.BorderSetEvent;
import com.bridevik.photobook.command.event.ImageAddEvent;
import com.bridevik.photobook.domain.PictureBorder;
import com.bridevik.photobook.menu.MenuFactory;
import com.bridevik.photobook.output.PrintableBook;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.ui.common.DragTarget;
import com.bridevik.photobook.util.ImageUtil;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.photobook.util.UIContext;
import com.bridevik.swing.ImageView;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

public class PictureImage extends BaseImage implements PropertyChangeListener,
		ImageDataHandler, DragTarget {
	private static final long serialVersionUID = 1L;

	/**
	 * Orientation codes shared by holderOrientation and pictureOrientation; UNDEFINED stays until
	 * the matching setter computes a value.
	 */
	public static final int UNDEFINED = 0;
	public static final int PORTRAIT = 1;
	public static final int LANDSCAPE = 2;
	public static final int SQUARE = 3;

	/**
	 * These four flags choose between plain, background and spread placement, and between cover
	 * and page bleed rules.
	 */
	private boolean isBackgroundImage = false;
	private boolean isSpreadBackground = false;
	private boolean isRightSpreadMember = false;
	private boolean isCover = false;

	/**
	 * Shown while the image is the default placeholder and no picture border is set.
	 */
	private Border defaultBorder = new HolderBorder();
	private Border selectedBorder = BorderFactory.createLineBorder(Color.RED, 3);

	/**
	 * Null means no user-chosen border, which lets formatPicture pick the border from whether the
	 * image is the default one.
	 */
	private PictureBorder pictureBorder = null;

	/**
	 * setHolderOrientation reads this rectangle, so it must be set before that call.
	 */
	private Rectangle holderLocation = null;

	/**
	 * Kept as floats so repeated rescaling does not pile up rounding errors; null makes the
	 * getters fall back to BaseImage.
	 */
	private Rectangle2D.Float imageLocation = null;

	private int holderOrientation = UNDEFINED;
	private int pictureOrientation = UNDEFINED;

	private boolean editorVisible = false;

	public PictureImage() {
		super();
		setDataHandler(this);
	}

	/**
	 * holderLocation is assigned before setHolderOrientation, which reads it; swapping these lines
	 * would throw a NullPointerException.
	 */
	public PictureImage(PictureDataContainer container) {
		super(container, null);
		setDataHandler(this);
		setForceAspectRatioState(false);
		setImagePath(container.getImagePath().getPath());
		this.holderLocation = container.getBounds();
		this.imageLocation = container.getImageBounds();
		setColorOps(container.getColorOps());
		setHolderOrientation();
		setBorder(defaultBorder);
	}

	public DragTarget getTarget() {
		return this;
	}

	/**
	 * Anything other than a File or PictureBorder is ignored; accepts decides which objects reach
	 * this method.
	 */
	public void accept(Object obj) {
		if (obj instanceof File) {
			ImageAddEvent e = new ImageAddEvent(this, (File) obj);
			CommandContext.getInstance().getImageAddCommand().actionPerformed(e);
		} else if (obj instanceof PictureBorder) {
			BorderSetEvent e = new BorderSetEvent(this, (PictureBorder) obj);
			CommandContext.getInstance().getPictureSetBorderCommand().actionPerformed(e);
		}
	}

	public void formatPicture(File file) {
		formatPicture(file, null);
	}

	/**
	 * The current border is kept when a picture border exists; otherwise the default image gets
	 * defaultBorder and any other image gets none. Exceptions while loading are swallowed, but the
	 * repaint and state change still run.
	 */
	public void formatPicture(File file, ImageColorOpsVector colorOps) {
		Border tmp = getBorder();
		getPictureDataContainer().setImagePath(file);
		try {
			setImagePath(file.getAbsolutePath());
			setColorOps(colorOps);
			setPictureOrientation(getImageSize(file));
			if (pictureBorder == null) {
				if (ImageUtil.isDefaultImage(file)) {
					tmp = defaultBorder;
				} else {
					tmp = null;
				}
			}
			setBorder(tmp);
			// The full image size is the source rectangle, so each new file is placed afresh
			// rather than reusing earlier bounds.
			imageLocation = placeImage(new Rectangle(getImageSzie()));
		} catch (Exception ex) {
		}
		((PageEditPanel) getParent()).getDrawingPanel().repaint();
		((PageEditPanel) ((PageEditPanel) getParent()).getDrawingPanel())
				.fireStateChanged();
	}

	private PictureDataContainer getPictureDataContainer() {
		return (PictureDataContainer) getData();
	}

	@Override
	public Rectangle getImageLocation() {
		// getBounds rounds outward to the smallest enclosing integer rectangle, and a new
		// Rectangle is returned so callers cannot change the stored one.
		return (imageLocation == null) ? super.getImageLocation()
				: new Rectangle(imageLocation.getBounds());
	}

	@Override
	public void setImageLocation(Rectangle newLocation) {
		// The float copy is stored first so it matches the location passed to BaseImage.
		this.imageLocation = new Rectangle2D.Float(newLocation.x, newLocation.y,
				newLocation.width, newLocation.height);
		super.setImageLocation(newLocation);
	}

	/**
	 * Reformats the picture from the stored image path; the border depends on
	 * whether that image is the default one.
	 */
	public void formatPicture() {
		formatPicture(getPictureDataContainer().getImagePath(), getColorOps());
	}

	public void setDefaultImage() {
		formatPicture(ImageUtil.getDefaultImage(this));
	}

	@Override
	public boolean isDefaultPlaceHolder() {
		return ImageUtil.isDefaultImage(this);
	}

	/**
	 * A non-null border is applied and remembered; null removes the border and restores the
	 * placeholder outline if needed.
	 */
	public void setPictureBorder(PictureBorder pictureBorder) {
		if (pictureBorder != null) {
			setBorder(pictureBorder.getBorder());
			this.pictureBorder = pictureBorder;
			getParent().repaint();
		} else {
			this.removePictureBorder();
			if (isDefaultPlaceHolder()) {
				setBorder(defaultBorder);
			}
		}

		((PageEditPanel) ((PageEditPanel) getParent()).getDrawingPanel())
				.fireStateChanged();
	}

	public void removePictureBorder() {
		// The border is cleared first, so a real picture ends with no border and only the
		// placeholder gets defaultBorder back.
		setBorder(null);
		this.pictureBorder = null;
		if (isDefaultPlaceHolder()) {
			setBorder(defaultBorder);
		}
		getParent().repaint();
	}

	public PictureBorder getPictureBorder() {
		return this.pictureBorder;
	}

	public Rectangle2D.Float placeImage(Rectangle imageRect) {
		Rectangle2D.Float imageBounds = new Rectangle2D.Float(imageRect.x,
				imageRect.y, imageRect.width, imageRect.height);

		return (isSpreadBackground) ? placeSpreadBackgroundImage(imageBounds)
				: placePictureImage(imageBounds);
	}

	private Rectangle2D.Float placePictureImage(Rectangle2D.Float imageBounds) {
		// The target is the component size at origin (0,0), so the image fills the holder's own
		// coordinate space.
		return SizeCalculator.getInstance().scaleRectToFillTarget(imageBounds,
				new Rectangle(getSize()));
	}

	// A spread background spans both pages, so the target is twice as wide and
	// shifted left for the right-hand page.
	private Rectangle2D.Float placeSpreadBackgroundImage(
			Rectangle2D.Float imageBounds) {
		// Example with width 500 and spine 20: a right member that is not the cover starts at x =
		// 0 - 500 + 20 = -480, a left member at -20, and both become 1000 wide before bleed
		// adjustment.
		Rectangle r = new Rectangle(getSize());
		if (isRightSpreadMember) {
			r.x = r.x - r.width;
			if (!isCover())
				r.x = r.x + PrintableBook.getSpineWidth();
		} else {
			if (!isCover())
				r.x = r.x - PrintableBook.getSpineWidth();
		}
		r.width = 2 * r.width;
		Rectangle adjustedBounds = getBleedBounds(r);
		return SizeCalculator.getInstance().scaleRectToFillTarget(imageBounds,
				adjustedBounds);
	}

	/**
	 * Rescales the stored image rectangle to a new component size. For a spread, the bleed is
	 * removed from each side, a cover adds the full spine width, and the two halves meet across
	 * half the spine.
	 */
	private void resizeImage(Dimension d) {

		Rectangle bounds = new Rectangle(d);
		if (isSpreadBackground) {
			Dimension nd = new Dimension(d.width - 2 * PDFPrinting.kBleed,
					d.height - 2 * PDFPrinting.kBleed);
			bounds = new Rectangle(nd);

			if (isCover) {
				bounds.width = bounds.width
						+ PrintableBook.getSpineWidth(true);
			}
			if (isRightSpreadMember) {
				// Example with an inner width of 500 and spine 20, not a cover: x = 0 - 500 - 1 +
				// 10 = -491, and the width becomes 1000.
				bounds.x = bounds.x - bounds.width - 1;
				if (!isCover)
					bounds.x = bounds.x + (PrintableBook.getSpineWidth() >> 1);
			} else {
				if (!isCover)
					bounds.x = bounds.x - (PrintableBook.getSpineWidth() >> 1);
			}
			bounds.width = 2 * bounds.width;
		}
		// Only plain pictures use the bounds as they are; background and spread images are
		// enlarged by the bleed margins.
		Rectangle adjustedBounds = (isBackgroundImage == false && isSpreadBackground == false) ? new Rectangle(
				bounds) : getBleedBounds(bounds);

		Rectangle2D.Float current = imageLocation;
		imageLocation = SizeCalculator.getInstance().scaleRectToFillTarget(
				current, adjustedBounds);
	}

	@Override
	protected Dimension getPreferedScreenImageSize() {
		// Reports the current scaled image size when one exists, so the screen image matches the
		// placement.
		return (imageLocation == null) ? super.getPreferedScreenImageSize()
				: imageLocation.getBounds().getSize();
	}

	/**
	 * Covers and inner pages use different bleed rules in SizeCalculator.
	 */
	private Rectangle getBleedBounds(Rectangle bounds) {
		return (isCover) ? SizeCalculator.getInstance()
				.adjustCoverBoundsForBleed(bounds) : SizeCalculator
				.getInstance().adjustBoundsForBleed(bounds);
	}

	private Rectangle getBleedBounds(Dimension d) {
		return (isCover) ? SizeCalculator.getInstance()
				.adjustCoverBoundsForBleed(d) : SizeCalculator.getInstance()
				.adjustBoundsForBleed(d);
	}

	/**
	 * Swaps the parent's width and height around its centre. Example: 300x100 at (0,0) gives shift
	 * 100 and becomes 100x300 at (100,-100), so the centre stays at (150,50).
	 */
	private void adjustHolder() {
		Rectangle bounds = getParent().getBounds();
		int shift = bounds.width / 2 - bounds.height / 2;
		Rectangle newBounds = new Rectangle(bounds.x + shift, bounds.y - shift,
				bounds.height, bounds.width);
		holderLocation = newBounds;
		setHolderOrientation();
		getParent().setBounds(newBounds);

	}

	public int getHolderOrientation() {
		return holderOrientation;
	}

	/**
	 * Equal sides count as SQUARE, so every holder gets one of three orientations.
	 */
	public void setHolderOrientation() {
		if (holderLocation.getWidth() > holderLocation.getHeight()) {
			this.holderOrientation = LANDSCAPE;
		} else if (holderLocation.getWidth() < holderLocation.getHeight()) {
			this.holderOrientation = PORTRAIT;
		} else {
			this.holderOrientation = SQUARE;
		}
	}

	private void setPictureOrientation(Dimension d) {
		if (d.getWidth() > d.getHeight()) {
			this.pictureOrientation = LANDSCAPE;
		} else if (d.getWidth() < d.getHeight()) {
			this.pictureOrientation = PORTRAIT;
		} else {
			this.pictureOrientation = SQUARE;
		}
	}

	private int getPictureOrientation() {
		return pictureOrientation;
	}

	/**
	 * resizeImage runs before super.setSize so the image rectangle is already rescaled for the new
	 * size when BaseImage lays out.
	 */
	@Override
	public void setSize(int width, int height) {
		Dimension imageSize = new Dimension(width, height);
		resizeImage(imageSize);
		super.setSize(imageSize.width, imageSize.height);
	}

	@Override
	public void setSize(Dimension d) {
		setSize(d.width, d.height);
	}

	@Override
	public DataContainer getAsDataContainer() {
		// Writes the live image bounds and border back into the container; a removed border is
		// written as null.
		PictureDataContainer container = getPictureDataContainer();
		// A removed border is written as null, so the container always matches what is on screen.
		container.setImageBounds(imageLocation);
		container.setBorder(getPictureBorder());
		return container;
	}

	/**
	 * Saves the clip and composite, draws the whole image scaled into location with SRC_OVER alpha
	 * inside a rounded rectangle with 10-unit arcs, then restores both. AlphaComposite throws if
	 * transparency is outside 0 to 1.
	 */
	public static final void DrawImage(Graphics g, boolean isPrinting,
			BufferedImage anImage, Rectangle location, float transparency) {
		Shape svClip = ((Graphics2D) g).getClip();
		Composite fSaveComposite = ((Graphics2D) g).getComposite();

		((Graphics2D) g).setComposite(AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, transparency));
		RoundRectangle2D r2 = new RoundRectangle2D.Double(location.x,
				location.y, location.width, location.height, 10, 10);

		((Graphics2D) g).setClip(r2);
		((Graphics2D) g).clip(r2);
		((Graphics2D) g).drawImage(anImage, location.x, location.y, location.x
				+ location.width, location.y + location.height, 0, 0,
				anImage.getWidth(null), anImage.getHeight(null), null);
		((Graphics2D) g).setClip(svClip);
		((Graphics2D) g).setComposite(fSaveComposite);

	}

	public boolean isBackgroundImage() {
		return isBackgroundImage;
	}

	public void setBackgroundImage(boolean isBackgroundImage) {
		this.isBackgroundImage = isBackgroundImage;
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
		this.holderLocation = location;
	}

	@Override
	public Object clone() {
		try {
			PictureImage clone = (PictureImage) super.clone();
			return clone;
		} catch (Exception e) {
			throw new InternalError(e.toString());
		}
	}

	/**
	 * The location comes from rotateForFilebasedRotation, and the image is read again from its
	 * file path so output uses the file, not the screen image.
	 */
	public void pdfDrawImage(Graphics g) throws Exception {
		Rectangle imageLocation = rotateForFilebasedRotation(g);
		ImageView.DrawImage(
				g,
				true,
				getPictureDataContainer().getImagePath(),
				new Rectangle(imageLocation.getBounds()),
				getData().getTransparency(),
				getRotation(), getColorOps()
			);
	}

	/**
	 * Gives this picture to the shared picture editor and returns true, marking the double click
	 * as handled.
	 */
	public boolean doDoubleClick(MouseEvent e) {
		UIContext.getInstance().getPictureEditor().setPicture(this);
		UIContext.getInstance().getPictureEditor().showControls();
		return true;
	}

	/**
	 * Any property change clears the editor flag and repaints the whole book view.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		editorVisible = false;
		UIContext.getInstance().getBookEditor().getView().repaint();
	}

	// ************************************************************************
	// CONTEXT MENUS
	// ************************************************************************
	@Override
	public JPopupMenu getPopupMenu() {
		return MenuFactory.getPopup(this);
	}

	@Override
	protected DataContainer requestNewDataContainer() {
		return (DataContainer) getPictureDataContainer().clone();
	}

	@Override
	protected DataHandler requestNewDataHandler() {
		return this;
	}

	/**
	 * Must agree with accept: files other than background thumbnails, and picture borders, are the
	 * only objects taken.
	 */
	public boolean accepts(Object o) {
		return (o instanceof File && !ImageUtil
				.isBackgroundThumbnailFile((File) o)) || (o instanceof PictureBorder);
	}
	
	@Override
	public ImageDataContainer getData() {
		return super.getData();
	}
}
