/*
 * Supplies the placeholder pictures the book uses. It chooses a vertical, horizontal or square
 * placeholder file by holder shape, tells whether a file or picture still shows a placeholder, and
 * recognizes a front-cover placeholder in a punch-out cover book. It also checks whether files sit
 * in the backgrounds folders. When a page picture's file is gone, it renders a gray substitute
 * JPEG with a warning sign and message and points the picture at it. The placeholder and warning
 * files are resolved once, from the resource directory, when the class loads.
 */
package com.bridevik.photobook.util;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.domain.PictureHolder;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.impl.PictureDataContainer;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFrame;

public class ImageUtil {

	/**
	 * These placeholder paths are what isDefaultImage compares against; which one is used follows
	 * the holder's shape.
	 */
	private static final File pictureHolderImage_v =
		new File(PhotoBookApp.getResourceDir().toString() + File.separator + "pictureHolder_v.jpg");
	private static final File pictureHolderImage_h =
		new File(PhotoBookApp.getResourceDir().toString() + File.separator + "pictureHolder_h.jpg");
	private static final File pictureHolderImage_s =
		new File(PhotoBookApp.getResourceDir().toString() + File.separator + "pictureHolder_s.jpg");

	private static final File warning_sign =
		new File(PhotoBookApp.getResourceDir().toString() + File.separator + "warning_sign.gif");

	public static File getDefaultImage(PictureHolder holder) {
		File result = null;

		// A 300x200 holder is wider than tall and gets the horizontal file; a holder with equal
		// sides gets the square file.
		if(holder.getWidth() < holder.getHeight()) {
			result = pictureHolderImage_v;
		} else if(holder.getWidth() > holder.getHeight()) {
			result = pictureHolderImage_h;
		} else {
			result = pictureHolderImage_s;
		}

		return result;
	}

	/**
	 * Any orientation code other than 1, 2 or 3 leaves the result null.
	 */
	public static File getDefaultImage(PictureImage image) {
		File result = null;

		// Holder orientation: 1 = vertical, 2 = horizontal, 3 = square
		switch(image.getHolderOrientation()) {
			case 1:
				result = pictureHolderImage_v;
				break;
			case 2:
				result = pictureHolderImage_h;
				break;
			case 3:
				result = pictureHolderImage_s;
				break;
		}

		return result;
	}

	/**
	 * File.equals compares abstract pathnames, so the same file reached through a different path
	 * is not recognized. A null argument returns false.
	 */
	public static boolean isDefaultImage(File image) {
		return pictureHolderImage_v.equals(image) ||
			pictureHolderImage_h.equals(image) ||
			pictureHolderImage_s.equals(image);
	}

	public static boolean isDefaultImage(PagePicture picture) {
		return isDefaultImage(picture.getImage());
	}

	public static boolean isDefaultImage(PictureImage picture) {
		return isDefaultImage(picture.getImagePath());
	}

	/**
	 * A punch-out is the placeholder on the front cover of a punch-out cover book: the window
	 * through which the first page's picture shows.
	 */
	public static boolean isPunchOut(PictureImage image) {
		// Both checks must pass before the casts below: a non-placeholder, or a picture outside an
		// EditorPage, is never a punch-out.
		if (!isDefaultImage(image) || !(image.getParent() instanceof EditorPage)) {
			return false;
		}
		// The page and window checked next come from the parent's drawing panel, which must itself
		// be an EditorPage, not from the parent directly.
		EditorPage page = (EditorPage) ((EditorPage) image.getParent()).getDrawingPanel();
		return page != null && page.getPage() != null && page.getPage().getType() == Page.FRONT_COVER
				&& page.getWindow().getBook().getType().getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT;
	}

	/**
	 * Only the immediate parent is compared, so files in subfolders do not count. A file with no
	 * parent path throws NullPointerException here.
	 */
	public static boolean isBackgroundFile(File file) {
		return file.getParent().equals(PhotoBookApp.getBackgroundsDir());
	}

	public static boolean isBackgroundThumbnailFile(File file) {
		return file.getParentFile().equals(PhotoBookApp.getBackgroundsThumbnailDir());
	}

	public static File getFixedCoverBackground() {
		return new File(PhotoBookApp.getBackgroundsDir().toString() + File.separator + "fixedCover.jpg");
	}

	/**
	 * When the file is missing, the picture is changed in place; the same object is returned
	 * either way.
	 */
	public static PagePicture validatePicture(PagePicture picture) {
		File image = picture.getImage();

		if(!image.exists()) {
			picture.setImage(makeMissingPictureImage(picture));
		}

		return picture;
	}

	private static File makeMissingPictureImage(PagePicture picture) {
		// This fallback path is used only if creating a unique temp file fails. Either file is
		// deleted when the JVM exits.
		File result = new File(PhotoBookApp.getTempDir() + File.separator + "missing.jpg");

		try {
			result = File.createTempFile("mis", ".jpg", PhotoBookApp.getTempDir());
		} catch(Exception e) {
			Debug.debug("Can't create temp file for missing picture");
		}
		result.deleteOnExit();

		// The generated image uses the picture's own size, so it fills the same frame.
		int width = picture.getWidth();
		int height = picture.getHeight();

		BaseDrawingPanel panel = new BaseDrawingPanel(
			new JFrame(), new Rectangle(new Dimension(width, height)), true, false, 0);
		panel.setBackground(Color.LIGHT_GRAY);
		PictureDataContainer pdc = new PictureDataContainer();
		pdc.setImagePath(warning_sign);
		Rectangle bounds = new Rectangle();
		int signWidth = 0;
		int signHeight = 0;
		// If the sign's size cannot be read, bounds stays 0x0 and signHeight stays 0, so the
		// caption moves up to y 24.
		try {
			signWidth = new Double(Imaging.getImageSize(warning_sign).getWidth()).intValue();
			signHeight = new Double(Imaging.getImageSize(warning_sign).getHeight()).intValue();
			bounds = new Rectangle(signWidth, signHeight);
		} catch(Exception e) {
		}
		pdc.setBounds(bounds);
		pdc.setImageBounds(new Rectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height));
		pdc.setRotationAngle(0);
		pdc.setTransparency(1.0f);
		pdc.setBorder(null);
		pdc.setColorOps(null);
		Point offset = new Point(8, 24);
		panel.addItem(pdc, offset, new Dimension(bounds.width, bounds.height));

		Caption caption = new Caption();
		StringBuffer message = new StringBuffer();
		message.append("Picture file\n");
		message.append(picture.getImage());
		message.append("\n");
		message.append("is missing");
		caption.setText(message.toString());
		caption.setBounds(new Rectangle(width, height));
		caption.setWidth(width);
		caption.setHeight(height);
		Font font = new Font("SansSerif", Font.BOLD, 18);
		caption.setFont(font);
		// The caption sits below the sign: a 48-pixel sign at offset y 24 puts it at y 72.
		panel.addItem(caption, new Point(12, signHeight + offset.y), new Dimension(width, height));
		panel.deselectItems();

		BufferedImage image = panel.getAsBufferedImage(new Dimension(width, height));
		// A failed write is ignored and the path is still returned, so the picture can point to a
		// file that holds no image.
		try {
			Imaging.writeImageToJPEG(image, result);
		} catch(Exception e) {
		}

		return result;
	}
}
