/*
 * Shows one image file in a Swing component that the user pans by dragging and zooms with the
 * mouse wheel, keeping the drawn rectangle `imageLocation` over a bounding box taken from the
 * component size. `setFile` records the file and its oriented pixel size, and `placeImage` fits
 * the image into the box; drag, zoom and painting read both of these. Color operations (filter,
 * enhancement, red-eye) live in an ops vector, and changing them drops `cachedImage`, so
 * `getImage` loads again through the shared image loader and applies the ops. Painting draws the
 * rotated image into `imageLocation`, then overlays progress, a pan icon, a drop prompt and a
 * low-resolution icon. Pan, zoom, resolution and save-worthy changes are reported as property
 * change events.
 */
package com.bridevik.swing;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry;
import com.dordefen.shared.util.SimpleTextBox;
import com.dordefen.shared.util.StyledText;
import com.bridevik.Messages;
import com.bridevik.framework.uipanel.SupportsImageEffects;
import com.bridevik.framework.uipanel.feedback.ImagEffect;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.platformui.BaseUI;
import com.bridevik.porting.Porting;
import com.bridevik.swing.progress.LoadingprogressIndicator;
import com.bridevik.ui.MyCursor;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.PerfectlyClearImageColorOp;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JComponent;

public class ZoomableImageView extends JComponent implements SupportsImageEffects {
	/**
	 * Fill color `paintImage` uses when there is no image and no color is passed.
	 */
	protected static final Color defaultColor = new Color(199, 215, 230);
	/**
	 * Property name fired by `broadcastDPI`; the new value is the current DPI.
	 */
	public static final String kResolutionChnage = "resolution"; //$NON-NLS-1$
	/**
	 * Property name fired by `notifyChange` after pan, zoom, bounding box or ops changes.
	 */
	public static final String kZoomChnage = "zoompanchamge"; //$NON-NLS-1$
	/**
	 * Current file with its rotation; null means no image, which disables dragging and shows the
	 * drop prompt.
	 */
	protected RotatedFile file;
	/**
	 * Pixel size of the image, with width and height swapped for 90 or 270 degree rotation so it
	 * matches the displayed orientation.
	 */
	protected Dimension imageSize;
	/**
	 * Where the image is drawn, in component coordinates; it may extend past the component, and
	 * panning and zooming move or resize it.
	 */
	protected Rectangle imageLocation;
	/**
	 * Area the image must keep covering while panning and zooming; it is reset to the component
	 * size.
	 */
	protected Rectangle imageBoundingBox;

	/**
	 * Color operations applied to each loaded image before it is drawn.
	 */
	ImageColorOpsVector imageOps = new ImageColorOpsVector();

	/**
	 * Optimizations for not hitting swing with thousands
	 * of images
	 */
	BufferedImage cachedImage = null;
	/**
	 * When true, `getImage` keeps the ops-corrected image in `cachedImage`; images the ops leave
	 * unchanged are not cached.
	 */
	boolean useLocalCache = false;
	LoadingprogressIndicator loadingprogressIndicator = new LoadingprogressIndicator();
	boolean mouseIsOver = false;
	/**
	 * Loaded by the static initializer; stays null if loading failed.
	 */
	private static BufferedImage paneImage;
	protected static BufferedImage resolutionWarning;

	public ZoomableImageView() {
		this(false);
	}

	public ZoomableImageView(boolean allowImageToCache) {
		useLocalCache = allowImageToCache;
		setLayout(null);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				resized();
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				if (file != null) {
					doMouseDrag(e);
				}
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				String toolTip = null;
				Rectangle r = getLowResWariningRect();
				if (r != null && r.contains(e.getPoint())) {
					// The tooltip, showing the current DPI, appears only while the pointer is over
					// the low-resolution icon.
					toolTip = Messages.getString("RESOLUTION_WARNING", new Integer(getDPI()));
				}
				setToolTipText(toolTip);
			}

		});
		addMouseWheelListener(new MouseWheelListener() {

			public void mouseWheelMoved(MouseWheelEvent e) {
				// `grow` adds the step on each side, so one wheel notch changes the width by 20
				// pixels; positive rotation enlarges the image.
				grow(10 * e.getWheelRotation());
			}

		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Clearing the last point makes the first drag event after a press only record its
				// position, so the image does not jump by the distance moved between presses.
				prevMouse = null;
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				mouseIsOver = true;
				setCursor(MyCursor.getCursor(13).getCursor());
				repaint();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				mouseIsOver = false;
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				repaint();
			}
		});
	}

	Point prevMouse = null;

	/**
	 * Moves `imageLocation` by the mouse delta, but drops an axis's movement when it would expose
	 * either side of the bounding box. Example: box x 0, width 400, image x -100, width 600; a
	 * +150 drag gives x 50 > 0, so x is not moved, while a +80 drag gives x -20 with the right
	 * edge at 580, which is allowed.
	 */
	private void doMouseDrag(MouseEvent e) {
		if (prevMouse == null) {
			prevMouse = e.getPoint();
		} else {
			Point p = e.getPoint();
			Point offest = new Point(p.x - prevMouse.x, p.y - prevMouse.y);
			prevMouse = p;
			if (imageLocation.x + offest.x > imageBoundingBox.x || imageLocation.x + imageLocation.width + offest.x < imageBoundingBox.x + imageBoundingBox.width) {
				offest.x = 0;
			}
			if (imageLocation.y + offest.y > imageBoundingBox.y || imageLocation.y + imageLocation.height + offest.y < imageBoundingBox.y + imageBoundingBox.height) {
				offest.y = 0;
			}
			imageLocation.setLocation(imageLocation.x + offest.x, imageLocation.y + offest.y);
			notifyChange();
			repaint();
		}
		// Fires on every drag event, including the first one, which only records the point.
		markForSave();
	}

	/**
	 * Overridable; by default it is the component's own size at the origin.
	 */
	protected Rectangle getMinimaalBoundingBox() {
		return new Rectangle(getSize());
	}

	public void resetImageboundingBox() {
		imageBoundingBox = getMinimaalBoundingBox();
		notifyChange();
	}

	/**
	 * The step is in horizontal pixels per side, and the vertical step is scaled by the image
	 * aspect. Example: a 3000x2000 image with step 10 gives y 6 (6.67 truncated), so the width
	 * grows by 20 and the height by 12. Shrinking is refused once either side already equals the
	 * box.
	 */
	public void grow(int step) {
		if (imageSize != null) {
			if (step < 0 && (imageLocation.width == imageBoundingBox.width || imageLocation.height == imageBoundingBox.height)) {
				return;
			} else {
				int x = step;
				int y = (int) ((float) step * imageSize.height / imageSize.width);
				imageLocation.grow(x, y);
				// Shrinking below the box in either dimension snaps the size back to the fitted
				// size.
				if (imageLocation.width < imageBoundingBox.width || imageLocation.height < imageBoundingBox.height) {
					Rectangle newImageLocation = MyGeometry.fitInsideRect(imageSize, imageBoundingBox, false);
					imageLocation.setSize(newImageLocation.getSize());
				}
				// Clamps each axis: a left or top edge inside the box moves to 0, and a right or
				// bottom edge inside the box is aligned with the box edge.
				if (imageLocation.x > imageBoundingBox.x) {
					imageLocation.x = 0;
				} else if (imageLocation.x + imageLocation.width < imageBoundingBox.x + imageBoundingBox.width) {
					imageLocation.x = imageBoundingBox.x + imageBoundingBox.width - imageLocation.width;
				}
				if (imageLocation.y > imageBoundingBox.y) {
					imageLocation.y = 0;
				} else if (imageLocation.y + imageLocation.height < imageBoundingBox.y + imageBoundingBox.height) {
					imageLocation.y = imageBoundingBox.y + imageBoundingBox.height - imageLocation.height;
				}
			}
			broadcastDPI();
			notifyChange();
			repaint();
		}
	}

	/**
	 * Hands the current image to the effect before a change, so the effect gets the image as it
	 * was. This only happens when the rotation is a multiple of 360.
	 */
	private void visualEffect() {
		if (file != null && (file.getRotation() % 360) == 0) {
			ImagEffect.registerImageEffect(this, getImage());
		}
	}

	/**
	 * When set, `paintImage` draws this effect's base image under the current one and uses its
	 * transparency.
	 */
	ImagEffect imagEffect = null;

	public void setEffect(ImagEffect theEffect) {
		imagEffect = theEffect;
	}

	public BufferedImage getScreenImage() {
		return getImage();
	}

	public void repaintFromTop() {
		repaint();
	}

	/**
	 * Each image-changing method follows the same order: register the effect with the old image,
	 * build new ops from the current ones, install them (which clears the cache), then repaint and
	 * notify.
	 */
	public void filterImage(int filterType) {
		visualEffect();
		ImageColorOpsVector ops = ImageColorOpsVector.SetImageFilter(filterType, imageOps);
		setImageOps(ops);
		repaint();
		notifyChange();
	}

	public int getFilterType() {
		return ImageColorOpsVector.getFilterType(imageOps);
	}

	public void enhanceImage(boolean enhance, PerfectlyClearParamBlock params) {
		visualEffect();
		// Enhancement on maps to type 1, and off maps to type 2.
		int type = enhance ? 1 : 2;
		ImageColorOpsVector ops = ImageColorOpsVector.setImageEnhancment(type, imageOps, params);
		setImageOps(ops);
		notifyChange();
		repaint();
	}

	public PerfectlyClearParamBlock getEnhancmentParams() {
		PerfectlyClearParamBlock result = null;
		PerfectlyClearImageColorOp ih = getPerfectlyClearImageColorOp();
		if (ih != null) {
			result = ih.getParams();
		}
		return result;
	}

	public boolean hasImageEnhancment() {
		boolean result = false;
		PerfectlyClearImageColorOp ih = getPerfectlyClearImageColorOp();
		if (ih != null) {
			result = ih.getState();
		}
		return result;
	}

	/**
	 * Looks up the op by its XML type; any exception, including a failed cast, yields null, so
	 * callers report no params or no enhancement.
	 */
	private PerfectlyClearImageColorOp getPerfectlyClearImageColorOp() {
		PerfectlyClearImageColorOp result = null;
		try {
			if (imageOps != null) {
				result = (PerfectlyClearImageColorOp) imageOps.getImageOp(PerfectlyClearImageColorOp.XMLType);
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	public void correctRedEyeImage(boolean corect) {
		visualEffect();
		ImageColorOpsVector ops = ImageColorOpsVector.setImageRedEyeReduction(corect, imageOps);
		setImageOps(ops);
		notifyChange();
		repaint();
	}

	public boolean hasRedEyeCorection() {
		return ImageColorOpsVector.getRedEyeReductionState(imageOps);
	}

	public void resized() {
		resetImageboundingBox();
		// Dropping the cache forces the next paint to load the image again.
		cachedImage = null;
	}

	public void clearFile() {
		visualEffect();
		file = null;
		imageSize = null;
		cachedImage = null;
	}

	public void setFile(File f) {
		visualEffect();
		// A plain `File` is wrapped with the rotation recorded in the metadata cache; a
		// `RotatedFile` is rewrapped as passed.
		file = (f instanceof RotatedFile ? new RotatedFile(f) : new RotatedFile(f, MemoryManager.getImageMetadataCache().getRotation(f)));
		cachedImage = null;
		try {
			imageSize = Imaging.getImageSize(file);
			if (file.getRotation() == 90 || file.getRotation() == 270) {
				imageSize = new Dimension(imageSize.height, imageSize.width);
			}
		} catch (Exception e) {
			// no file
			Debug.debug(e);
			// If the size cannot be read, a fallback of 640x480 keeps the later layout and DPI
			// math working with a nonzero size.
			imageSize = new Dimension(640, 480);
		}
	}

	public void placeImage() {
		resetImageboundingBox();
		if (imageSize != null) {
			// Fits the whole image into the freshly reset box and then announces the new DPI and
			// layout.
			imageLocation = MyGeometry.fitInsideRect(imageSize, imageBoundingBox, false);
			broadcastDPI();
			notifyChange();
		}
		repaint();
	}

	/**
	 * Renders the view at 288 pixels high, with the width kept in proportion. Example: a 800x600
	 * component gives width 384 and a scale of 0.48 on both axes. The background fill is skipped,
	 * so areas the paint leaves untouched stay transparent.
	 */
	public BufferedImage getThumbnail() {
		Dimension size = getSize();
		int height = 288;
		int width = size.width * height / size.height;
		BufferedImage tn = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D) tn.getGraphics();
		g.scale((double) width / size.width, (double) height / size.height);
		paintComponent(g, false);
		g.dispose();
		return tn;
	}

	/**
	 * Frees memory four times, then loads the file at the requested size and applies the ops;
	 * rotation is not applied here.
	 */
	protected BufferedImage getPrintingImage(Dimension size) throws Exception {
		MemoryManager.cleanSomeMemory();
		MemoryManager.cleanSomeMemory();
		MemoryManager.cleanSomeMemory();
		MemoryManager.cleanSomeMemory();

		BufferedImage image = Imaging.getBufferedImage(file, size);
		if (imageOps != null) {
			image = imageOps.CorrectImage(image);
		}
		return image;
	}

	protected JComponent getImageView() {
		return this;
	}

	protected BufferedImage getImage() {
		BufferedImage image = null;
		if (file != null) {
			if (cachedImage != null) {
				image = cachedImage;
				// The cache is discarded when the displayed width exceeds the cached width while
				// the source is wider still, so zooming in gets a sharper image.
				if (imageSize.width > imageLocation.width && image.getWidth() < imageLocation.width) {
					// we shrunk a lot and are trying to grow,
					// so get a new way bigger image
					cachedImage = null;
					image = null;
				}
			}
			if (image == null) {
				// Requests the displayed size, or 72x72 before `placeImage` has run. When the
				// loader later reports an update, the notifier clears the cache and repaints, so
				// the delivered image replaces the one returned now.
				image = MemoryManager.getImageLoader().loadImage(file, (imageLocation != null) ? imageLocation.getSize() : new Dimension(72, 72), new LoaderNotifier() {

					public void setBusy(boolean isBusy) {
						loadingprogressIndicator.setBusy(isBusy, getImageView());
					}

					public void updateImage(int status, // ImageLoader status
							String msg, File file) {
						loadingprogressIndicator.setBusy(false, getImageView());
						cachedImage = null;
						repaint();
					}
				});

				// all paths lead here
				if (imageOps != null) {
					// Ops are applied, and the result cached, only when they change something;
					// otherwise the loader is asked again on each paint.
					if (!imageOps.doesNothing()) {
						image = imageOps.CorrectImage(image);
						if (useLocalCache) {
							cachedImage = image;
						}
					}
				}

			}
		}
		return image;
	}

	@Override
	protected void paintComponent(Graphics g) {
		paintComponent(g, true);
	}

	protected void fillBackground(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(getForeground());
	}

	protected void paintComponent(Graphics g, boolean fillBackground) {
		if (fillBackground) {
			fillBackground(g);
		}
		// Rotation is applied at paint time, on every paint.
		paintImage(g, file != null ? BaseImageTransforms.RotateImage(getImage(), file.getRotation()) : null);
		paintOver(g);
	}

	protected void paintOver(Graphics g) {
		paintLoadingProgress(g);
		paintMoveCursor(g);
		paintDragImageMessage(g);
		paintLowResolutionWarning(g);
	}

	protected boolean isLowResolution() {
		int dpi = getDPI();
		// A DPI of -1 means unknown and never counts as low.
		return dpi != -1 && dpi < PrivateLabelManager.getLowResolutionThreashhold();
	}

	protected Rectangle getLowResWariningRect() {
		Rectangle r = null;
		if (isLowResolution()) {
			r = new Rectangle(resolutionWarning.getWidth(), resolutionWarning.getHeight());
			// Top right corner with a 4 pixel margin; the tooltip hit test uses this same
			// rectangle.
			r.setLocation(getWidth() - (int) r.getWidth() - 4, 4);
		}
		return r;
	}

	protected void paintLowResolutionWarning(Graphics g) {
		if (isLowResolution()) {
			Rectangle r = getLowResWariningRect();
			g.drawImage(resolutionWarning, r.x, r.y, null);
		}
	}

	private void paintMoveCursor(Graphics g) {
		if (mouseIsOver && BaseUI.getInstance().isShowImagePaneTool()) {
			// A 1x1 rectangle at the center, grown by half the icon size, gives the top-left
			// corner that centers the icon.
			Rectangle r = new Rectangle(getSize().width / 2, getSize().height / 2, 1, 1);
			r.grow(paneImage.getWidth(null) / 2, paneImage.getHeight(null) / 2);
			g.drawImage(paneImage, r.x, r.y, null);
		}
	}

	private void paintDragImageMessage(Graphics g) {
		if (getFile() == null) {
			String msg = Messages.getString("TAB_PICTURE_BROWSER_TOOLTIP");
			// The font size is a third of the height, capped at 64.
			Font font = new Font("Serif", Font.PLAIN, Math.min(64, getSize().height / 3));
			Porting.getPorting();
			StyledText text = new StyledText(msg, font, Porting.getPortingUI().getDefaultElementBorderColor());
			Rectangle r = new Rectangle(getSize());
			// The text box is inset by 108 pixels on each side.
			r.grow(-108, -108);
			SimpleTextBox.DrawTextBox(g, r, text, 2, 2, false, Color.WHITE, false, Color.WHITE, true);
		}
	}

	private void paintLoadingProgress(Graphics g) {
		loadingprogressIndicator.paintProgressr((Graphics2D) g, 0, 0, getSize().width, getSize().height);
	}

	protected void paintImage(Graphics g, BufferedImage image) {
		paintImage(g, image, null);
	}

	/**
	 * With an effect, its base image is drawn opaque first and the current image is drawn over it
	 * at the effect's transparency. The saved composite is restored afterwards so later overlays
	 * draw normally. Without an image, the whole component is filled with the given color or
	 * `defaultColor`.
	 */
	protected void paintImage(Graphics g, BufferedImage image, Color color) {
		if (image != null) {
			// save composite rule
			Composite fSaveComposite = ((Graphics2D) g).getComposite();

			if (imagEffect != null) {
				BufferedImage baseImage = imagEffect.getBaseImage();
				if (imagEffect != null) {
					((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
					((Graphics2D) g).drawImage(baseImage, imageLocation.x, imageLocation.y, imageLocation.x + imageLocation.width, imageLocation.y + imageLocation.height, 0, 0, image.getWidth(), image.getHeight(),
							null);
				}
			}
			((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, imagEffect == null ? 1.0f : imagEffect.getTransparency()));
			((Graphics2D) g).drawImage(image, imageLocation.x, imageLocation.y, imageLocation.x + imageLocation.width, imageLocation.y + imageLocation.height, 0, 0, image.getWidth(), image.getHeight(), null);
			((Graphics2D) g).setComposite(fSaveComposite);
		} else {
			Rectangle r = new Rectangle(getSize());
			g.setColor((color == null) ? defaultColor : color);
			((Graphics2D) g).fill(r);
		}
	}

	public RotatedFile getFile() {
		return file;
	}

	/**
	 * Expresses the visible component area as fractions of the displayed image. Example: image at
	 * (-100,-50) sized 800x600 in a 400x300 component gives (0.125, 0.0833, 0.5, 0.5).
	 */
	public Rectangle2D.Float getNormalizedCrop() {

		// imagePane is the crop window
		Rectangle bounds = new Rectangle(getSize());

		// take translation of the path into account
		Rectangle useImageLocation = (imageLocation == null) ? new Rectangle(getSize()) : imageLocation;
		bounds.translate(-useImageLocation.x, -useImageLocation.y);

		Rectangle2D.Float normalizedCrop = new Rectangle2D.Float((float) bounds.x / useImageLocation.width, (float) bounds.y / useImageLocation.height, (float) bounds.width / useImageLocation.width,
				(float) bounds.height / useImageLocation.height);

		return normalizedCrop;
	}

	/**
	 * Inverse of `getNormalizedCrop`: offsets are clamped to at least 0 and sizes to at most 1.
	 * The scale is the smaller of component size over cropped image size on each axis. Example:
	 * image 1600x1200, crop (0.125, 0.25, 0.5, 0.5), component 400x300 gives an offset of
	 * (-200,-300), scale 0.5, and location (-100,-150,800,600).
	 */
	public Rectangle getImageLocationFromNormalizedCrop(Rectangle2D.Float imageLocation) {
		Rectangle2D.Float safeImageLocation = new Rectangle2D.Float(Math.max(imageLocation.x, 0), Math.max(imageLocation.y, 0), Math.min(imageLocation.width, 1),
				Math.min(imageLocation.height, 1));
		Rectangle fullCrop = new Rectangle((int) ((double) safeImageLocation.x * imageSize.width), (int) ((double) safeImageLocation.y * imageSize.height), imageSize.width, imageSize.height);
		fullCrop.setLocation(-fullCrop.x, -fullCrop.y);
		double scale = Math.min(getSize().width / (imageLocation.width * (double) imageSize.width), getSize().height / (imageLocation.height * (double) imageSize.height));
		Rectangle newLocation = new Rectangle((int) Math.round(fullCrop.x * scale), (int) Math.round(fullCrop.y * scale), (int) Math.round(fullCrop.width * scale), (int) Math.round(fullCrop.height * scale));
		return newLocation;
	}

	public void setImageLocationFromNormalizedCrop(Rectangle2D.Float imageLocation) {
		Rectangle newLocation = getImageLocationFromNormalizedCrop(imageLocation);
		setImageLocation(newLocation);
		// `setImageLocation` only broadcasts DPI, so the bounding box reset and its change event
		// come here.
		resetImageboundingBox();
	}

	public Rectangle getImageLocation() {
		return imageLocation;
	}

	/**
	 * A rectangle that does not cover the box keeps its position but is enlarged: first to the box
	 * height, then to the box width, each time keeping the original aspect. Example: 200x100
	 * against a 400x300 box becomes 600x300.
	 */
	private Rectangle safeImageLocation(Rectangle imageLocation) {
		Rectangle result = imageLocation;
		Rectangle minimaalBoundingBox = getMinimaalBoundingBox();
		if (!imageLocation.contains(minimaalBoundingBox)) {
			Rectangle tempLocation = new Rectangle(imageLocation);
			if (tempLocation.height < minimaalBoundingBox.height) {
				tempLocation.height = minimaalBoundingBox.height;
				tempLocation.width = (int) ((float) tempLocation.height * imageLocation.width / imageLocation.height);
			}
			if (tempLocation.width < minimaalBoundingBox.width) {
				tempLocation.width = minimaalBoundingBox.width;
				tempLocation.height = (int) ((float) tempLocation.width * imageLocation.height / imageLocation.width);
			}
			result = tempLocation;
		}
		return result;
	}

	public void setImageLocation(Rectangle imageLocation) {
		this.imageLocation = safeImageLocation(imageLocation);
		broadcastDPI();
	}

	public ImageColorOpsVector getImageOps() {
		return imageOps;
	}

	public void setImageOps(ImageColorOpsVector imageOps) {
		// This does not fire a change event; the ops methods above call `notifyChange` themselves.
		this.imageOps = imageOps;
		cachedImage = null;
		repaint();
	}

	public int getDPI() {
		int dpi = -1;
		if (imageSize != null && imageLocation != null && imageSize.width > 0 && file != null && imageLocation.width > 0) {
			// Source pixels per 72 display units across the width. Example: a 3000 pixel image
			// shown 600 wide gives 360.
			dpi = (int) (((float) imageSize.width) * 72f / imageLocation.width);
		}
		return dpi;
	}

	protected void broadcastDPI() {
		// Swing fires only when the old and new values differ, so an unknown DPI of -1 sends no
		// event.
		firePropertyChange(kResolutionChnage, -1, getDPI());
	}

	protected void notifyChange() {
		// The values 0 and 1 always differ, so every call fires.
		firePropertyChange(kZoomChnage, 0, 1);
	}

	static {
		try {
			paneImage = Imaging.getBufferedImage(BridevikUtils.getResourceFile("move_32.png"));
			resolutionWarning = Imaging.getBufferedImage(BridevikUtils.getResourceFile("resolutionwarning.png"));
		} catch (Exception e) {
			// just don't paint
		}
	}

	protected LoadingprogressIndicator getLoadingprogressIndicator() {
		return loadingprogressIndicator;
	}

	protected void markForSave() {
		// Fires on every call, since false and true always differ.
		firePropertyChange("markforsave", false, true);
	}
}
