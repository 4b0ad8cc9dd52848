/*
 * Paints one picture that is chosen in a fixed order: an image set directly, then a thumbnail from
 * an image filter, then the file loaded at the view's current size and rotated, and for a
 * directory its 32 by 32 system icon. The loader notifier feeds status and busy state back into
 * the view, which repaints with a progress indicator drawn over the picture. Justification fields
 * shift the fitted bounds to an edge, and subclasses can hook in through paintImage, paintOver and
 * filter.
 */
package com.bridevik.swing;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.swing.safe.SafeJComponent;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.swing.imagelist.ImageFilter;
import com.bridevik.swing.progress.LoadingprogressIndicator;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileSystemView;

/**
 * A component that paints an image, the image of a file or the icon of a
 * directory.
 *
 * The image of a file is loaded through a loader notifier so as not to lock up
 * the UI.
 */
public class AsynchImageView extends SafeJComponent {
	/**
	 * Compared against SwingConstants.LEFT and RIGHT; any other value leaves the fitted position
	 * as it is.
	 */
	int hjust = 0; // 0-center, 2-left, 4-right

	/**
	 * Compared against SwingConstants.TOP and BOTTOM in getImageBounds.
	 */
	int vjust = 0; // 0-center, 1-top, 3-bottom

	private static FileSystemView fsv = FileSystemView.getFileSystemView();

	protected boolean autoRotate = true;

	protected LoaderNotifier loaderNotifier = null;

	private File file = null;

	private BufferedImage image = null;

	int loadStatus = 2;

	String loadMessage = "Loading";

	Color frameImageColor = null;

	ImageFilter imageFilter = null;

	LoadingprogressIndicator loadingprogressIndicator = new LoadingprogressIndicator();

	public AsynchImageView(LoaderNotifier loaderNotifier) {
		this.loaderNotifier = loaderNotifier;
		// Kept because inside the anonymous notifier below, this refers to the notifier and not to
		// the view.
		final AsynchImageView mySelf = this;

		if (this.loaderNotifier == null) {
			// With no notifier given, busy changes drive the progress indicator and image updates
			// store the status and message and repaint this view.
			this.loaderNotifier = new LoaderNotifier() {

				@Override
				public void setBusy(final boolean isBusy) {
					loadingprogressIndicator.setBusy(isBusy, mySelf);
				}

				public void updateImage(int status, String msg, File image) {

					loadStatus = status;
					loadMessage = msg;
					repaint();
				}
			};
		}
	}

	public AsynchImageView() {
		this(null);

	}

	public void setFrameColor(Color color) {
		this.frameImageColor = color;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	/**
	 * Calls paintComponent directly, so JComponent's own border and child painting are skipped for
	 * this view.
	 */
	public void paint(Graphics g) {
		paintComponent(g);
	}

	public void setStatus(int status, String msg) {
		loadStatus = status;
		loadMessage = msg;

	}

	protected BufferedImage getImage() {
		BufferedImage image = null;
		if (this.image != null)
			image = this.image;
		else {
			if (imageFilter != null) {
				image = imageFilter.getThumbnail(getSize(), loaderNotifier);
			} else {
				// The image is requested at the view's current size, so each paint of a resized
				// view asks for a new image.
				image = MemoryManager.getImageLoader().fastLoadImage(file, getSize(), loaderNotifier);
				// get the rotation if applicable.
				int rotation = 0;
				// A RotatedFile carries its own rotation; otherwise the metadata cache is asked
				// only when autoRotate is set.
				if (file instanceof RotatedFile)
					rotation = ((RotatedFile) file).getRotation();
				else if (autoRotate)
					rotation = MemoryManager.getImageMetadataCache().getRotation(file);

				if (rotation != 0) {

					// scale the image to the view before rotating it.
					try {
						// Scaling to the view before rotating keeps the rotation working on
						// view-sized pixels; if scaling throws, the error is logged and the
						// unscaled image is rotated.
						image = Imaging.scaleImage(image, getSize());
					} catch (Throwable e) {
						Debug.debug("Error scaling image: " + file.getPath());
						Debug.debug(e);
					}
					image = BaseImageTransforms.RotateImage(image, rotation);
				}
				image = filter(image);
			}
		}
		return image;
	}

	public void setImageFilter(ImageFilter imageFilter) {
		this.imageFilter = imageFilter;

	}

	protected BufferedImage filter(BufferedImage bi) {
		return this.imageFilter != null ? this.imageFilter.filterImage(bi) : bi;
	}

	protected void paintOver(Graphics g, BufferedImage image) {

	}

	/**
	 * after the image has been painted, we draw an edge around it in the frame
	 * color, if one is set.
	 *
	 * @param g
	 * @param frame
	 */
	protected void paintBorder(Graphics g, Rectangle frame) {
		if (frameImageColor != null) {
			g.setColor(frameImageColor);
			// drawRect covers width plus one pixels, so the minus one keeps the outline inside the
			// frame: a frame at x 10 with width 100 is drawn from 10 to 109.
			g.drawRect(frame.x, frame.y, frame.width - 1, frame.height - 1);
		}
	}

	/**
	 * override the function if you want to change the means to place/rotate the
	 * bufferedImage.
	 *
	 * @param g
	 * @param image
	 * @param loc
	 */
	public void paintImage(Graphics g, BufferedImage image, Rectangle loc) {
		g.drawImage(image, loc.x, loc.y, loc.width, loc.height, null);
	}

	public Rectangle getImageBounds() {
		return getImageBounds(getImage());
	}

	public Rectangle getImageBounds(Rectangle size) {
		return getImageBounds(getImage(), size);
	}

	protected Rectangle getImageBounds(BufferedImage image) {
		return getImageBounds(image, new Rectangle(getSize()));
	}

	protected Rectangle getImageBounds(BufferedImage image, Rectangle size) {
		Dimension image_d = new Dimension(image.getWidth(), image.getHeight());
		Rectangle image_r = MyGeometry.fit(image_d, size, false);

		if (hjust == SwingConstants.LEFT) {
			image_r.setLocation(0, image_r.y);
		} else if (hjust == SwingConstants.RIGHT)
			image_r.setLocation(image_r.x * 2, image_r.y);

		if (vjust == SwingConstants.TOP) {
			image_r.setLocation(image_r.x, 0);
		} else if (vjust == SwingConstants.BOTTOM)
			image_r.setLocation(image_r.x, image_r.y * 2);

		return image_r;
	}

	/**
	 * basic paint access.
	 */
	public void paintComponent(Graphics g) {
		PortingUI.UISettings us = Porting.getPortingUI().getUISettings();

		// With neither a file nor an image, only an empty light box with a mid-color outline is
		// drawn.
		if (file == null && image == null) {
			g.setColor(us.getLightestBgColor());

			g.fillRect(0, 0, getSize().width, getSize().height);
			g.setColor(us.getMidColor());
			g.drawRect(0, 0, getSize().width, getSize().height);
			return;
		}

		if (!isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getSize().width, getSize().height);
		}
		// Reaching here means file or image is set, so when image is null the file is not null.
		if (image == null && file.isDirectory()) {
			Icon icon = fsv.getSystemIcon(file);
			// Rescale it
			if (icon instanceof ImageIcon)
				icon = new ImageIcon(((ImageIcon) icon).getImage().getScaledInstance(32, 32, Image.SCALE_SMOOTH));
			if (icon != null) {
				Dimension image_d = new Dimension(32, 32);

				Rectangle image_r = MyGeometry.centerOn(image_d, new Rectangle(getSize()));
				icon.paintIcon(this, g, image_r.x, image_r.y);
			}
		} else {
			BufferedImage image = getImage();
			if (image != null) {
				Rectangle image_r = getImageBounds(image);
				paintImage(g, image, image_r);
				paintBorder(g, image_r);
				paintOver(g, image);
				// Drawn last so the loading indicator sits on top of the picture, the frame and
				// any overlay.
				loadingprogressIndicator.paintProgressr((Graphics2D) g, 0, 0, getWidth(), getHeight());

			}
		}

	}

	/**
	 * Sets the notifier used when loading the image.
	 *
	 * @param loaderNotifier
	 */
	public void setLoaderNotifier(LoaderNotifier loaderNotifier) {
		this.loaderNotifier = loaderNotifier;
	}

	/**
	 * Holds the parameters for loading an image.
	 */
	class LoadItem {

		/**
		 * Holds a file, the size to load it at and the notifier to report to, grouped as one
		 * value.
		 */
		public File file;

		public Dimension screenSize;

		public LoaderNotifier loaderNotifier;

		public LoadItem(File file, Dimension screenSize, LoaderNotifier loaderNotifier) {
			this.file = file;

			this.screenSize = screenSize;
			this.loaderNotifier = loaderNotifier;
		}
	}

	public int getHorizonthalJust() {
		return hjust;
	}

	public void setHorizonthalJust(int just) {
		this.hjust = just;
	}

	public int getVerticalJust() {
		return vjust;
	}

	public void setVerticalJust(int just) {
		this.vjust = just;
	}

}
