package com.bridevik.plugins.labprints.printview;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.plugins.labprints.ui.LabPrintsBorderPanel;
import com.bridevik.swing.ZoomableImageView;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * The image of one print: the photo cropped to the print's shape (drag to pan, zoom to crop), with
 * the lab border drawn over it. The resolution reported is that of the photo over the print's
 * width.
 */
public class LabImageView extends ZoomableImageView {
	private LabPrintsBorderPanel.LabBorder labBorder = null;
	private BufferedImage borderImage = null;
	private float productWidthInch = 0;

	public LabImageView(boolean allowImageToCache) {
		super(allowImageToCache);
	}

	/** The print changed to another product: the photo is fitted to the new shape. */
	public void productChanged(PrintProduct product) {
		if (product != null) setProductWidthInch(product.getWidth());
		if (getWidth() > 0 && getHeight() > 0) {
			resetImageboundingBox();
			placeImage();
		}
	}

	public void setProductWidthInch(float inches) {
		productWidthInch = inches;
		broadcastDPI();
	}

	public void applyBordeer(LabPrintsBorderPanel.LabBorder border) {
		labBorder = (border != null && border.isBorder()) ? border : null;
		borderImage = null;
		if (labBorder != null) {
			try {
				borderImage = Imaging.getBufferedImage(labBorder.getFile());
			} catch (Exception e) {
				Debug.debug(e);
			}
		}
		notifyChange();
		markForSave();
		repaint();
	}

	public LabPrintsBorderPanel.LabBorder getLabBorder() {
		return labBorder;
	}

	/** Pixels of the photo across the print's width, per inch of the print. */
	public int getDPI() {
		if (productWidthInch <= 0 || imageSize == null || imageLocation == null || imageBoundingBox == null || imageLocation.width <= 0)
			return super.getDPI();
		boolean rotated = file != null && (file.getRotation() % 180) != 0;
		float imageWidth = rotated ? imageSize.height : imageSize.width;
		float visiblePixels = imageWidth * imageBoundingBox.width / imageLocation.width;
		return (int) (visiblePixels / productWidthInch);
	}

	/** Before the view is laid out (an opened order puts its borders on first) it has no placed image yet. */
	public java.awt.Rectangle getImageLocation() {
		java.awt.Rectangle location = super.getImageLocation();
		return location != null ? location : new java.awt.Rectangle(getSize());
	}

	public void grow(int step) {
		if (imageLocation != null && imageBoundingBox != null) super.grow(step);
	}

	protected void paintOver(Graphics g) {
		if (borderImage != null) g.drawImage(borderImage, 0, 0, getWidth(), getHeight(), null);
		super.paintOver(g);
	}
}
