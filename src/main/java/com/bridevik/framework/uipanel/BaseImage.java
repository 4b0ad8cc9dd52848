/*
 * A page item that shows a picture file, loaded in the background through the shared MemoryManager
 * image loader, with colour operations (filter, fade, enhancement), transparency, a user rotation
 * in quarter turns, masking borders and a drop shadow. Most settings live in the item's
 * ImageDataContainer, and the setters follow one pattern: store the value, invalidateCache,
 * repaint, updateMirrors and notifyChange. Painting asks getScreenImage for a picture, which is
 * either the cached colour-corrected image or the original reloaded and corrected at the needed
 * size. rotateForFilebasedRotation then turns the Graphics and ImageDrawer draws the picture. The
 * item passes itself to the loader as the LoaderNotifier, and updateImage and setBusy repaint it
 * while loading. Printing and image export go through printComponent, which draws from the file
 * with pdfDrawImage, falls back to a scaled screen image, and finally falls back to
 * paintComponent.
 */
package com.bridevik.framework.uipanel;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.image.cache.GenericCache;
import com.dordefen.shared.image.cache.ImageCacheElement;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry;
import com.dordefen.shared.util.SimpleTextBox;
import com.dordefen.shared.util.StyledText;
import com.bridevik.Messages;
import com.bridevik.framework.uipanel.feedback.ImagEffect;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPdfGraphics2D;
import com.bridevik.swing.ImageView;
import com.bridevik.swing.dlborders.DLBorder;
import com.bridevik.swing.dlborders.LinesBorder;
import com.bridevik.swing.dlborders.MaskingBorder;
import com.bridevik.swing.dlborders.ShapeBorder;
import com.bridevik.swing.progress.LoadingprogressIndicator;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.imaging.ImageOps.FadeOp;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.PerfectlyClearImageColorOp;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;
import com.bridevik.utils.imaging.ImageUtils;
import com.bridevik.utils.imaging.imagemasks.ImageMask;
import com.bridevik.utils.imaging.imagemasks.ImageMasking;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;

/**
 * Image item of a drawing page. Image operations are reached through
 * getColorOps() and getData().
 */
public class BaseImage extends BaseDrawingItem implements LoaderNotifier, ShadowItem, SupportsImageEffects,
		SupportsColorOps {

	/**
	 * Built by setImageDrawer only when a data container exists, so it stays null until then;
	 * setBorder checks for that.
	 */
	ImageDrawer imageDrawer;
	/**
	 * Key of this item's colour-corrected image in the loader's shared cache; null means nothing
	 * is cached and the next getScreenImage rebuilds it.
	 */
	private GenericCache.HashKey fDisplayCacheKey = null;
	/**
	 * When true, setSize bends every requested size to the image's own width-to-height ratio.
	 */
	boolean fForceAspectRatio = true;
	/**
	 * paintComponent compares the clip size, mapped to device space, against these 120 by 120
	 * pixels to decide useThumbNail.
	 */
	Rectangle pageThumbSize = new Rectangle(120, 120);
	
	/**
	 * Holds the user rotation only while there is no data container; once one exists, the rotation
	 * is read from and written to the container.
	 */
	private int fFilebasedRotation = 0;

	/**
	 * Busy sign painted over the picture in paintComponent and switched by setBusy.
	 */
	LoadingprogressIndicator loadingprogressIndicator = new LoadingprogressIndicator();
	/**
	 * Non-null only while the item is busy; created once by setBusy(true) and dropped by
	 * setBusy(false).
	 */
	Timer repainrTimer;

	public BaseImage() {
		super();
		// Creates no drawer if the base constructor leaves the data null; the drawer appears later
		// through resetImageDrawer or setImagePath.
		setImageDrawer();

	}

	public BaseImage(ImageDataContainer imageDataContainer,
			DataHandler dataHandler) {
		super(dataHandler);
		// Default frame of 144 by 144 at 72,72; the drawer is built after init because the factory
		// needs getData() and its path.
		init(imageDataContainer, new Rectangle(72, 72, 144, 144), dataHandler);
		setImageDrawer();
	}
	
	protected boolean canTile() {
		return false;
	}

	public void resetImageDrawer()
	{
		setImageDrawer();
	}
	
	/**
	 * A new drawer is made for the current path each time, so it must run again after the path
	 * changes, as setImagePath does; the mask always comes from the current border.
	 */
	private void setImageDrawer() {
		if(getData() != null) {
			imageDrawer = ImageDrawer.factoryMethod(getImagePath(), canTile()); 
			imageDrawer.setImageMask(getImageMask());
		}
	}
	

	protected void setMask(javax.swing.border.Border mask) {
		// The mask is read from getBorder() rather than from the parameter, so the border must
		// already be set, as setBorder does by calling super first.
		imageDrawer.setImageMask(getImageMask());
	}

	/** A border that masks the picture (DLBorder.getMask()) takes effect as it is set. */
	public void setBorder(javax.swing.border.Border border) {
		// Stored first so getImageMask inside setMask sees the new border; the cached image and
		// the shadow subject are then rebuilt on the next paint.
		super.setBorder(border);
		if (imageDrawer != null) {
			setMask(border);
			invalidateCache();
			invalidateDropShadow();
		}
	}

	public void setForceAspectRatioState(boolean value) {
		fForceAspectRatio = value;
	}

	public void init(ImageDataContainer templateImage, Rectangle location,
			DataHandler dataHandler) {
		// Any failure is only logged, which can leave the item with the handler set but without
		// data or bounds.
		try {
			setDataHandler(dataHandler);
			fDataContainer = templateImage;

			invalidateCache();

			setBounds(location);

		} catch (Exception ex) {
			Debug.debug("Error Loading Image @ UIImage.UIImage");
		}
	}

	protected ImageDataHandler typedGetMyDataHandler() {
		return (ImageDataHandler) super.getMyDataHandler();
	}

	public void pdfDrawImage(Graphics g) throws Exception {
		// Turns g for the user rotation; g keeps that transform, so the caller restores it, as
		// printComponent does in its finally block.
		Rectangle imageLocation = rotateForFilebasedRotation(g);

		// Draws from the file path rather than the screen image, applying transparency and colour
		// operations at output resolution.
		imageDrawer.pdfDrawImage(g, getImagePath(), 
				new Rectangle(imageLocation.getBounds()), getData()
						.getTransparency(), getRotation(), getColorOps());
	}

	public boolean handleDoubleClick(MouseEvent e) {
		// Delegates to the data handler when there is one, otherwise to the base class behaviour.
		return typedGetMyDataHandler() != null ? typedGetMyDataHandler()
				.doDoubleClick(e) : super.handleDoubleClick(e);
	}

	@Override
	public boolean handleSingleClick(MouseEvent e) {
		// A single click is handled exactly like a double click.
		return handleDoubleClick(e);
	}

	public void formatPicture(File imagePath) {

	}

	protected JPopupMenu getPopupMenu() {

		return typedGetMyDataHandler() != null ? typedGetMyDataHandler()
				.getPopupMenu() : null;
	}

	protected ImageDataContainer getData() {
		return (ImageDataContainer) fDataContainer;
	}

	public int getFilterType() {
		// 1 is returned when there are no ops, no FilterOp, or any exception.
		int result = 1;
		try {
			ImageColorOpsVector ops = getColorOps();
			if (ops != null) {
				FilterOp filter = (FilterOp) ops
						.getImageOp(FilterOp.XMLType);
				if (filter != null) {
					result = filter.GetColorType();
				}
			}
		} catch (java.lang.Exception ex) {
		}

		return result;
	}

	private PerfectlyClearImageColorOp getPerfectlyClearImageColorOp() {
		// Null when there is no enhancement op, and also when the lookup or cast throws.
		PerfectlyClearImageColorOp result = null;
		try {
			ImageColorOpsVector ops = getColorOps();
			if (ops != null) {
				result = (PerfectlyClearImageColorOp) ops
						.getImageOp(PerfectlyClearImageColorOp.XMLType);
			}
		} catch (java.lang.Exception ex) {
			result = null;
		}
		return result;
	}

	public boolean isUserImage() {
		return true;
	}

	public boolean isImageLocked() {
		return false;
	}

	public boolean isLocked() {
		return false;
	}

	protected boolean canSelect() {
		return !isLocked();
	}

	public void enhanceImage() {
		// isUserImage returns true here, so enhancement applies unless a subclass overrides it;
		// mirrors are updated either way.
		if (isUserImage()) {
			setColorOps(ImageColorOpsVector.setImageEnhancment(1,
					getColorOps()));
		}
		updateMirrors();

	}

	public void setEnhancmentParams(PerfectlyClearParamBlock params) {
		// Writes into the existing op only; it does nothing when no enhancement op exists and does
		// not invalidate the cache.
		PerfectlyClearImageColorOp ih = getPerfectlyClearImageColorOp();
		if (ih != null) {
			ih.setParams(params);
		}
	}

	public PerfectlyClearParamBlock getEnhancmentParams() {
		PerfectlyClearParamBlock result = null;
		PerfectlyClearImageColorOp ih = getPerfectlyClearImageColorOp();
		if (ih != null)
			result = ih.getParams();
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

	public int getFadeLevel() {
		// 0 when there is no FadeOp or the lookup throws.
		int result = 0;
		try {
			ImageColorOpsVector ops = getColorOps();
			if (ops != null) {
				FadeOp filter = (FadeOp) ops.getImageOp(FadeOp.XMLType);
				if (filter != null) {
					result = filter.GetFade();
				}
			}
		} catch (java.lang.Exception ex) {
		}
		return result;
	}

	protected void showDropShadow(boolean show) {
		// Showing always creates a new DropShadow, so its subject image is built again on the next
		// paint.
		if (show)
			setDropShadow(new DropShadow());
		else
			dropShadow = null;
		
		updateMirrors();
	}

	public ImageColorOpsVector getColorOps() {
		return getData().getColorOps();
	}

	public void setRotation(int degrees)
	{
		// Normalises to 0..359 for inputs from -360 upward; for example -90 gives (360-90)%360 =
		// 270.
		setUserFileRotation((360 + degrees) % 360);
	}

	public void rotateImage(int rotationdegrees) {
		// Adds to the current rotation; for example 270 plus 180 gives (360+270+180)%360 = 90.
		setUserFileRotation((360 + getUserFileRotation() + rotationdegrees) % 360);
		//Forward to Mirrors
		updateMirrors();
		
		repaint();
	}

	public void setColorOps(ImageColorOpsVector newops) {
		// Replaces the whole ops vector, so the cached corrected image is stale and is dropped
		// before the repaint.
		getData().setColorOps(newops);
		invalidateCache();
		repaintFromTop();
		updateMirrors();
		notifyChange();
	}

	public void setTrasparency(float trasparency) {
		getData().setTransparency(trasparency);
		invalidateCache();
		repaintFromTop();
		updateMirrors();
		notifyChange();
	}

	public float getTrasparency() {
		return getData().getTransparency();
	}

	public void setFading(int fadeValue) {
		// Goes through AddColorOp on the current ops, then refreshes like setColorOps.
		ImageColorOpsVector newops = ImageColorOpsVector.AddColorOp(
				new FadeOp(fadeValue), false, getData().getColorOps());
		getData().setColorOps(
				newops);
		invalidateCache();
		repaintFromTop();
		updateMirrors();
		notifyChange();
	}

	/**
	 * Sets the colour filter (a FilterOp type, e.g. FilterOp.kSepia; FilterOp.kColor clears it),
	 * without an undo entry.
	 */
	public void setFilter(int filterType) {
		ImageColorOpsVector newops = ImageColorOpsVector.AddColorOp(
				new FilterOp(filterType), false, getData().getColorOps());
		getData().setColorOps(newops);
		invalidateCache();
		repaintFromTop();
		updateMirrors();
		notifyChange();
	}

	/**
	 * The drawer is cloned so the copy does not share mask or scale state with this item.
	 */
	public Object clone() throws CloneNotSupportedException {
		BaseImage result = (BaseImage) super.clone();
		result.imageDrawer = (ImageDrawer)imageDrawer.clone();
		return result;
	}

	public int getRotation() {
		// The drawing rotation is always 0 here; quarter turns come from the user file rotation
		// instead.
		return 0;
	}

	public int getUserFileRotation() {
		if (getData() == null) 
			return fFilebasedRotation;
		return getData().getUserFileFotation();
	}
	
	public void setUserFileRotation(int angle) {
		if (getData() == null) 
			fFilebasedRotation = angle;
		else {
			getData().setUserFileRotation(angle);		
		}
	}

	
	public boolean hasFileBasedRotation() {
		// True for 90 and 270, the angles at which width and height swap.
		return (getUserFileRotation() == 90 ||  getUserFileRotation() == 270);
	}


	public void setImagePath(java.io.File path) {
		// The path must be stored before setImageDrawer, because the factory reads getImagePath().
		getData().setImagePath(path);
		setImageDrawer();
		invalidateDropShadow();
		invalidateCache();

		/* User image has Rotation Data available */

		setUserFileRotation(( 360 + MemoryManager.getImageMetadataCache().getRotation(path)) % 360);
		
		updateMirrors();

		repaintFromTop();

	}

	public void setImagePath(String val) {
		setImagePath(new java.io.File(val));
	}

	public File getImagePath() {

		return getData().getImagePath();
	}

	/**
	 * returns the image size requested for display on the Canvas
	 *
	 */
	protected Dimension getPreferedScreenImageSize() {

		return getImageLocation().getSize();
	}
	
	/**
	 * A RotatedFile carries its own rotation; otherwise the metadata rotation is inverted, so 90
	 * becomes (360-90)%360 = 270, and 0 stays 0.
	 */
	public static Dimension getImageSize(java.io.File file) {
        int  filebasedRotation = 0;
    	if ( file instanceof RotatedFile)
    	 filebasedRotation =((RotatedFile)file).getRotation();
    	else
    		filebasedRotation = (360 - MemoryManager.getImageMetadataCache().getRotation(file)) % 360; 

		return getImageSize(file, filebasedRotation);
		
	}

	/**
	 *  resize the image to fit in the constrains of 'd'
	 *  see also fForceAspectRatio
	 * @param d
	 */
	
	public void resizeImage(Dimension d) {
		
		// Fits d into the item's current size with GeometricTransforms.fit and passes the result
		// to setImageLocation.
		setImageLocation(new Rectangle(GeometricTransforms.fit(d,new Rectangle(getSize()), true)));
		updateMirrors();

	}

	/**
	 *  get the largest size that can fit the item's bounding box 
	 *  with same aspect ratio as the natural image size
	 * 
	 * @param imageSize
	 * @return
	 */

	public Rectangle getNormalImageSize(Rectangle imageSize, boolean isSpreadBackground) {
		// Delegates to the drawer, together with the item's current size.
		return imageDrawer.getNormalImageSize(imageSize,getSize(),isSpreadBackground);

	}


	/*
	 * Data queries
	 */
	public static Dimension getImageSize(java.io.File file, int rotation) {
		return ImageDrawer.getImageSize(file, rotation);
	}


	public Dimension getImageSize() {
		// Uses the user rotation, so at 90 or 270 the reported width and height are swapped by
		// ImageDrawer.getImageSize.
		return getImageSize(getImagePath(), getUserFileRotation());

	}

	public void setSize(int width, int height) {
		Dimension d = new Dimension(width,height);
		// Only the ratio of the requested size is bent; the drop shadow is rebuilt because the
		// outline changes.
		if (fForceAspectRatio) {
			Dimension newSize = new Dimension(width, height);
			Dimension r = getImageSize();
			d = GeometricTransforms.getRatioSize(r,newSize);
		}
		super.setSize(d.width, d.height);
		invalidateDropShadow();
		repaintFromTop();
	}

	public void setSize(Dimension d) {
		setSize(d.width, d.height);
	}

	/**
	 * This is the area within which the user can manipulate the image
	 * 
	 * @return 
	 */
	public Rectangle getImageBoundingBox() {
		// Item bounds in parent coordinates, while getImageLocation always starts at 0,0.
		return getBounds();

	}

	
	//Backgrounds are a class of image that cover the current  page entirely 
	//and are computed differently
	
	public boolean isBackgroundCover()
	{
		return false;
	}
	
	public boolean isBackgroundImage()
	{
		return false;
	}
	public Dimension getBacgroundSize()
	{
		return getSize();
	}
	/*
	 * Manipulation
	 */

	// Clamps the requested move so the image stays within its bounding box
	public Point canMoveImage(Point newPosition) {
		// Example with bounds at 50,30 and the same 100x80 size as the image: maxLeftXY =
		// 0+100-100 = 0 and maxRightXY = 50, so a move of (70,-20) becomes (50,0).
		Rectangle orig = getImageLocation();

		Rectangle imagerBounds = getImageBoundingBox();

		int maxLeftXY = orig.x + orig.width - imagerBounds.width;
		int maxRightXY = -orig.x + imagerBounds.x;
		int maxTopXY = orig.height - imagerBounds.height;
		int maxBottomXY = -orig.y + imagerBounds.y;

		if (newPosition.x > 0) {
			newPosition.x = Math.min(newPosition.x, maxRightXY);

		} else
		{
			newPosition.x = -Math.min(-newPosition.x, maxLeftXY);

		}

		if (newPosition.y > 0) {
			newPosition.y = Math.min(newPosition.y, maxBottomXY);
		} else
		{
			newPosition.y = -Math.min(-newPosition.y, maxTopXY);
		}
		// A final cap, so the image's left edge never passes the bounding box's x.
		if (orig.x + newPosition.x > imagerBounds.x) {
			newPosition.x = imagerBounds.x - orig.x;
		}

		return new Point(newPosition);
	}

	public Rectangle getImageLocation() {
		// A new Rectangle each call, so callers may change it freely.
		return new Rectangle(getSize());// Location is 0,0
	}

	public void setImageLocation(Rectangle loc) {
		// The rectangle itself is not stored; the shadow is marked for rebuild, mirrors are
		// updated, and the item repaints.
		invalidateDropShadow();

		updateMirrors();

		repaintFromTop();

	}

	public void moveImage(int xMove, int yMove) {
		Rectangle loc = getImageLocation();
		// Shifts a copy of the location and hands it to setImageLocation.
		loc.setLocation(loc.x + xMove, loc.y + yMove);
		setImageLocation(loc);
	}

	private boolean needNewImage(Dimension size, Dimension needSize) {
		// Defaults to true, so an unreadable file size causes a reload.
		boolean result = true;
		try {
			// Requests above the file's own size are capped. For example, need 400x300, file
			// 1000x800 and cache 399x300 means no reload, while cache 350x300 means reload.
			Dimension imageSize = Imaging.getImageSize(getImagePath());

			if (imageSize.width < size.width || imageSize.height < size.height)
				size = imageSize;

			// one pixel of rounding (the image is scaled to fit the size) is no reason to reload
			result = (size.width > needSize.width + 1 || size.height > needSize.height + 1);
		} catch (java.lang.Exception ex) {
		}

		return result;
	}

	public void imageColrOpsChanges() {
		invalidateCache();

		updateMirrors();

	}

	public void invalidateCache() {
		// Removes the entry from the shared cache as well, so another item cannot pick it up by
		// this key.
		if (fDisplayCacheKey != null) {
			MemoryManager.getImageLoader().getImageCache()
					.removeFromCacheByKey(fDisplayCacheKey);
		}
		fDisplayCacheKey = null;

	}

	public static void forceReload(List images) {
		// Clears the loader's queue order before each image queues a high-priority reload; every
		// list element must be a BaseImage.
		MemoryManager.getImageLoader().resetPriorityList();

		for (Iterator it = images.iterator(); it.hasNext();) {
			BaseImage image = (BaseImage) it.next();
			image.forceReload();
		}

		/*
		 * We need to force repaint
		 */

		final Iterator it1 = images.iterator();
		if (it1.hasNext())
		{
			// Schedules a repaint on the event thread for the first image of the list only.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					BaseImage dip = (BaseImage) it1.next();
					dip.repaintFromTop();
				}
			});
		}
	}

	protected void reportLoadProgress() {
		BaseDrawingPanel dp = getDrawingPanel();
		// The panel may be null when the item is not on a drawing panel.
		if (dp != null)
			dp.reportLoadProgress();
	}

	public void forceReload() {

		// Drops the corrected image and requests a high-priority load at the item's size.
		invalidateCache();
		getOriginalImage(getSize(), true);

	}

	private BufferedImage getOriginalImage(Dimension neededSize) {
		return getOriginalImage(neededSize, true);
	}

	private BufferedImage getOriginalImage(Dimension neededSize,
			boolean needQuickReponse) {
		BufferedImage result;

		Dimension imageSize = neededSize;
		
		if (needQuickReponse) {
			// The loader may return null or a generic placeholder while the file is still loading;
			// this item is passed as the notifier.
			result = MemoryManager.getImageLoader().highPriorityLoadImage(
					getData().getImagePath(), imageSize, this);
		} else
			result = MemoryManager.getImageLoader().loadImage(
					getData().getImagePath(), imageSize, this);

		return result;
	}

	public void setBusy(boolean busy) {
		// The indicator is switched before the timer is handled, so the busy sign shows at once.
		loadingprogressIndicator.setBusy(busy, this);
		if(busy) {
			if(repainrTimer == null) {
				// Every 5000 ms while busy, a repaint(1000) is queued on the event thread; this
				// runs only once per busy period because the timer is reused.
				repainrTimer = new Timer(5000 , new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
						SwingTools.safeInvokeLater(new Runnable() {
							public void run() {
								repaint(1000);								
							}
						});
												
					}
				});
				repainrTimer.setRepeats(true);
				repainrTimer.start();
			}
		}
		else {
			if(repainrTimer != null) {				
				repainrTimer.stop();
				repainrTimer = null;
			}
		}
			
	}
	
	public void updateImage(int progressValue, String message,
			java.io.File imagePathThatStartedLoading) {

		// The progress arguments are not used; each report marks the shadow for rebuild and
		// repaints.
		invalidateDropShadow();
		repaintFromTop();
		notifyChange();
	}

	public BufferedImage getScreenImage() {
		// Uses the preferred size with no thumbnail, as getImageForDropShadow and other callers
		// expect.
		return getScreenImage(getPreferedScreenImageSize(), false);

	}
	
	private BufferedImage getScreenImage(boolean thumbNailOnly) {
		Dimension size = getPreferedScreenImageSize();

		Dimension maximalNeededSize = imageDrawer.getMaximalNeededSize(size);
		// Divides by the panel's scale value; for example, a maximal 800x600 at scale 2.0 gives
		// 400x300, and with no panel the scale is 1.0.
		double screenScale = (getDrawingPanel()== null) ? 1.0 : 1.0/getDrawingPanel().getScaleValue();
 
		Dimension normalSize = new Dimension((int)(maximalNeededSize.getWidth()*screenScale),(int)(maximalNeededSize.getHeight()*screenScale));

	    return getScreenImage(normalSize, thumbNailOnly);
	}

	private BufferedImage getScreenImage(Dimension size, boolean thumbNailOnly) {
		BufferedImage result = null;

		ImageColorOpsVector ops = getColorOps();
		// Only images with colour ops go through this item's cache; without ops the loader result
		// is returned directly.
		if (ops != null && ops.size() > 0) {
			/*
			 * Do we have something in the cache ?
			 */
			if (fDisplayCacheKey != null) {

				ImageCacheElement ce = (ImageCacheElement) MemoryManager
						.getImageLoader().getImageCache().getFromCacheByKey(
								fDisplayCacheKey);

				/*
				 * We still need to factor in Image size needs .. requested
				 * object size might be larger than what cache offers
				 */
				if (ce != null) {
					result = ce.getImage();

					// A cached image that is too small for the request is dropped, and the key is
					// cleared, forcing a fresh correction.
					if (result != null)
						if (needNewImage(size, new Dimension(result
								.getWidth(), result.getHeight()))) {
							result = null;
							invalidateCache();
						}
				}

			}
			if (result == null) {
				BufferedImage tempImage = getOriginalImage(size);

				// A null or generic loading image is neither corrected nor cached, so the next
				// paint tries again.
				if (tempImage != null
						&& !AsynchImageLoader.isGenericImage(tempImage)) {

					Dimension screenSize = size;
					try {
						// The image is scaled to the screen size before correction only when the
						// ops change something, keeping correction cost in line with the display
						// size.
						if (getData().getColorOps() != null
								&& !getData().getColorOps().doesNothing()) {
							tempImage = Imaging.scaleImage(tempImage, screenSize);
						}
					} catch (java.lang.Exception ex) {
					}
					result = getData().getColorOps().CorrectImage(tempImage);
					// A fresh key is taken for each corrected image; invalidateCache later removes
					// it by that key.
					fDisplayCacheKey = MemoryManager.getImageLoader()
							.getImageCache().getKey();

					MemoryManager.getImageLoader().getImageCache()
							.addToCacheByKey(fDisplayCacheKey,
									new ImageCacheElement(result,
											getData().getImagePath()));
				}
			}
		} else {
			result = getOriginalImage(size);
		}


		return result;
	}

	// Rotates g by the user file rotation and returns the location to draw the image at
	protected Rectangle rotateForFilebasedRotation(Graphics g) {
		// Returns where to draw after turning g. For 270 with a 200x100 location it returns
		// 0,0,100x200, translates by (0,100) and rotates by -90 degrees; other angles leave g
		// untouched.
		Rectangle originalLocation =  getImageLocation();
		Rectangle imageLocation =  new Rectangle(originalLocation);
		if(getUserFileRotation() == 270 )
		{
			imageLocation.setLocation(0,0);
			imageLocation.setSize(imageLocation.height,imageLocation.width);
			((Graphics2D)g).translate(0,imageLocation.width);
			((Graphics2D)g).rotate(-MyGeometry.Degree2Radian(90));
			((Graphics2D)g).translate(-originalLocation.y,originalLocation.x);
		}
		else if(getUserFileRotation() == 180 )
		{
			imageLocation.setLocation(0,0);
			((Graphics2D)g).translate(imageLocation.width,imageLocation.height);
			((Graphics2D)g).rotate(MyGeometry.Degree2Radian(180));
			((Graphics2D)g).translate(-originalLocation.x,-originalLocation.y);
		}
		else if(getUserFileRotation() == 90 )
		{
			imageLocation.setLocation(0,0);
			imageLocation.setSize(imageLocation.height,imageLocation.width);
			((Graphics2D)g).translate(imageLocation.height,0);
			((Graphics2D)g).rotate(-MyGeometry.Degree2Radian(270));
			((Graphics2D)g).translate(originalLocation.y,-originalLocation.x);
		}
		return imageLocation;
	}

	
	/**
	 * When set and holding a new image, paintComponent draws that image instead of the screen
	 * image, then gives the effect the drawn image through setBaseImage.
	 */
	ImagEffect effcet = null;
	public void setEffect(ImagEffect theEffect){
		effcet = theEffect;
	}


	private float getScaleBacgroundRatio(Rectangle image) {
		// The shorter side divided by 612; for example, a 306x400 location gives 0.5.
		return ((float)(Math.min(image.getHeight(), image.getWidth())))/612f ;

	}


	/** Set while printComponent falls back to paintComponent. */
	private boolean fPrintFallback = false;

	public void paintComponent(Graphics g) {

		// Drawn into an image of the page (export, share): the picture from its file at the
		// needed size, as for print, not the screen image still loading with its busy sign.
		java.awt.Component host = (getParent() instanceof BaseDrawingPanel) ? getParent() : getOwner();
		// The fallback flag is checked first, so the last-resort call from printComponent paints
		// normally.
		if (!fPrintFallback && host instanceof BaseDrawingPanel
				&& ((BaseDrawingPanel) host).isDrawingAsBufferedImage(g)) {
			printComponent(g);
			return;
		}

		AffineTransform transform = ((Graphics2D) g).getTransform();

		
		BufferedImage bi = null;
		boolean useThumbNail = false;
		if (!(g instanceof DLPdfGraphics2D))
			try {

				// Maps the clip's width and height through the current transform; a 100x100 clip
				// at scale 1 gives useThumbNail true.
				Dimension size = g.getClip().getBounds().getSize();
				Point p = new Point(size.width, size.height);

				transform.transform(p, p);
				useThumbNail = (p.x < pageThumbSize.width && p.y < pageThumbSize.height);

			} catch (java.lang.Exception ex) {
			}

		if ((effcet != null)&&(effcet.getNewImage() != null))
			bi = effcet.getNewImage();

		else
			bi = getScreenImage(useThumbNail);


		if (bi != null) {

			AffineTransform saveAT = ((Graphics2D) g).getTransform();
			// Saved before the rotation so the transform can be restored after drawing.
			Rectangle imageLocation = rotateForFilebasedRotation(g);
			try {

				Shape svClip = g.getClip();

				// Set on every paint, because the location, and so the ratio, can change between
				// paints.
				imageDrawer.setScaleBacgroundRatio(getScaleBacgroundRatio(imageLocation));
				Dimension d =  getSize();
				ImageMask mask = imageDrawer.getImageMask();
				if(mask != null) {
					// The mask is fitted to the current location, size and rotation before each
					// draw, since the drawer is shared by these calls.
					mask.normalizeMask(getImageLocation(), getSize(), getUserFileRotation());
				}
				imageDrawer.drawImage(g, bi, 
						imageLocation, 
						getData().getTransparency(), getRotation(), null,effcet);

				
				if(isDefaultPlaceHolder()) {
					String text = Messages.getString("TAB_PICTURE_BROWSER_TOOLTIP");
					StyledText stext = new StyledText(text, new Font(Font.SERIF, Font.PLAIN, 18), Color.WHITE);
					SimpleTextBox.DrawTextBox(g, new Rectangle(getSize()), stext, 2, 2);
				}
				
				g.setClip(svClip);
			} catch (java.lang.Exception ex) {
				Debug.debug(ex);
			}
			
			if(effcet != null){
				effcet.setBaseImage(bi);
			}
			

			Dimension d = getSize();
			// Painted before the transform is restored, so it uses the rotated coordinate space.
			loadingprogressIndicator.paintProgressr(((Graphics2D)g), 0, 0 , d.width  ,d.height);
			((Graphics2D) g).setTransform(saveAT);
			reportLoadProgress();

		} else {

			// No image is available yet, so a "Loading" text image of the item's size is drawn at
			// quality rendering, then the default hint is restored.
			String text = "Loading";

			BufferedImage image = AsynchImageLoader.createTextImage(text,
					getSize());

			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
			com.bridevik.swing.ImageView.DrawImage(g, false, image, new Rectangle(
					getSize()), getData().getTransparency(), getRotation(),
					null, null);
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_DEFAULT);


		}

	}

	private ImageMask getImageMask(){
		ImageMask result = null;
		javax.swing.border.Border border = getBorder();
		if(border instanceof DLBorder ) {
			// Only DLBorder borders carry a mask; any other border gives null.
			result = ((DLBorder)border).getMask();
		}
		return result;
	}
	
	private Shape getItemShape(Graphics g) {
		javax.swing.border.Border border = getBorder();
		Rectangle bounds = new Rectangle(getSize());
		Shape result;
		if(border instanceof DLBorder ) {
	  		// The crop shape covers the item size plus the border insets.
	  		Insets insets = border.getBorderInsets(getParent());
			result = ((DLBorder)border).getCrop(g,this,
				bounds.x,
				bounds.y,
				bounds.width+insets.left+insets.right, 
				bounds.height+insets.top+insets.bottom);
		}
		else
			result = bounds;
		return result;
	}
	
	/**
	 * get an image that corresponds to the actual 'style' of the item Shapes,
	 * images, masks, frames, etc.
	 * 
	 * @return
	 */
	private BufferedImage getImageForDropShadow() {
		Dimension size = getSize();
		Rectangle imageLocation = getImageLocation();
		
		BufferedImage result = new BufferedImage(size.width, size.height,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = result.createGraphics();

		
		// A name without a dot yields the whole name as the type, which then matches none of the
		// three extensions.
		String fileName = getImagePath().getName();
		String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
		boolean tranparentImage = fileType.equalsIgnoreCase("gif")
				|| fileType.equalsIgnoreCase("png")
				|| fileType.equalsIgnoreCase("svg");


		
		javax.swing.border.Border border = getBorder();
		
		// Decorative DLBorders other than lines, shapes and masks give a shadow of the painted
		// border at the item size plus insets.
		if(border instanceof DLBorder && !(border instanceof LinesBorder) && 
				!(border instanceof ShapeBorder) && !(border instanceof MaskingBorder)) {
			
			Insets insets = border.getBorderInsets(getParent());

			Rectangle r = new Rectangle(getSize());
			r.setBounds(r.x - insets.left, r.y - insets.top,
					r.width + insets.left + insets.right,
					r.height + insets.top + insets.bottom);
			result = new BufferedImage((int) r.getWidth(), (int) r.getHeight(),
					BufferedImage.TYPE_INT_ARGB);
			
			g2d = result.createGraphics();

			border.paintBorder(this, g2d, 0, 0, (int) r.getWidth(),
					(int) r.getHeight());

		} else if(tranparentImage) {
			
			// Transparent files use the screen image itself, so see-through areas cast no shadow;
			// other files fill the item shape black.
			BufferedImage bi = getScreenImage(imageLocation.getSize(), false);
			if (bi != null)
				g2d.drawImage(bi , imageLocation.x, imageLocation.y,imageLocation.x + imageLocation.width,imageLocation.y + imageLocation.height,0,0,bi.getWidth(),bi.getHeight(),null);
			
		}
		else {
			
			Shape shape  = getItemShape(g2d);
			
			g2d.setColor(Color.BLACK);
			g2d.fill(shape);
		}
		
		// The mask is normalised to the full size with rotation 0 here, unlike the rotated paint
		// path.
		if(imageDrawer.getImageMask() != null) {
			ImageMask mask = imageDrawer.getImageMask();
			mask.normalizeMask(new Rectangle(size), size, 0);
			result = ImageMasking.maskImage(result, mask);
		}
		
		g2d.dispose();
		return result;
	}
	

	protected void paintDropShadow(Graphics g,boolean printing) {

		if (dropShadow != null) {
			Shape clip = g.getClip();
			// The panel's current paint clip and its transform replace the item's clip, so the
			// shadow can be drawn outside the item; the clip is put back at the end.
			Object[] lastState = printing ? BaseDrawingPanel
					.printingGetCurrentPaintClip() : getDrawingPanel()
					.getCurrentPaintClip();
			if (lastState != null && lastState.length > 1
					&& lastState[0] != null && lastState[1] != null) {

				g.setClip(null);
				Shape currentClip = (Shape) lastState[0];
				AffineTransform transform = (AffineTransform) lastState[1];
				if (currentClip != null && transform != null) {
					AffineTransform svTransform = ((Graphics2D) g)
							.getTransform();
					((Graphics2D) g).setTransform(transform);
					g.setClip(currentClip);
					((Graphics2D) g).setTransform(svTransform);
				}

			}
			// The subject image is built lazily and kept until the shadow is invalidated or
			// replaced.
			if (!dropShadow.hasDropShadow()) {
				dropShadow.setSubject(getImageForDropShadow());
			}

			BufferedImage bi = dropShadow.getShadow();

			if (printing) {

				try {
					// Printing doubles the shadow's resolution with bicubic scaling; if memory
					// runs out, the normal shadow is used.
					BufferedImage pbi = new BufferedImage(bi.getWidth() * 2,
							bi.getHeight() * 2, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g2d = pbi.createGraphics();
					g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
							RenderingHints.VALUE_INTERPOLATION_BICUBIC);
					g2d.drawImage(bi, 0, 0, pbi.getWidth(), pbi.getHeight(), 0,
							0, bi.getWidth(), bi.getHeight(), null);
					g2d.dispose();
					bi = pbi;
				} catch (OutOfMemoryError t) {
					Debug
							.debug("failed to create high-res drop shadow, recovered");
					Debug.debug(t);
				}
			}

			// Example: a 100x80 item with 5-pixel insets, distance (4,4) and shadow size 10 gives
			// (-5,-5,110,90), then (-1,-1,110,90), then (-11,-11,130,110).
			Rectangle location = new Rectangle( getSize() );
			javax.swing.border.Border  border  = getBorder();
			if(border instanceof DLBorder ) {
		  		Insets insets = border.getBorderInsets(getParent());
				location.setBounds(location.x-insets.left,
					location.y-insets.top,
					location.width+insets.left+insets.right, 
					location.height+insets.top+insets.bottom);
			}
			
			//Allow using offset for shadow
			location.translate(dropShadow.getShadowDistance().x, dropShadow.getShadowDistance().y);
			location.grow(dropShadow.getShadowSize(),
					dropShadow.getShadowSize());
			
			
			ImageView.DrawDropShadowImage(g, bi, location, true);
			g.setClip(clip);

		}

	}

	public boolean isDefaultPlaceHolder() {
		return false;
	}

	public boolean isPunchOut() {
		return false;
	}

	public boolean dontPrint() {

		// Placeholders are never printed.
		return isDefaultPlaceHolder();
	}

	public void printComponent(Graphics g) {

		AffineTransform saveAT = null;
		Dimension imageSize = getSize();

		saveAT = ((Graphics2D) g).getTransform();
		// A file that exists is drawn at full quality from disk; a missing file that throws
		// nothing leaves the output blank.
		try {
			// This might be a generic Image
			if(getImagePath().exists())
			{
				ImageMask mask = imageDrawer.getImageMask();
				if(mask != null) {
					mask.normalizeMask(getImageLocation(), getSize(), getUserFileRotation());
				}

				pdfDrawImage(g);
				return;
			}
		}
		catch(java.lang.Exception ex)
		{
			try
			{
				// The second attempt uses a screen image at five times the item size, with the
				// transform reset before rotating again.
				Dimension printSize = new Dimension(imageSize.width * 5 , imageSize.height * 5);
				BufferedImage bi = getScreenImage(printSize, false);

				((Graphics2D) g).setTransform(saveAT);
				Rectangle imageLocation = rotateForFilebasedRotation(g);

				imageDrawer.pdfDrawImage(g, bi, 
					imageLocation, 
					1.0f, getRotation(), getData().getColorOps(),null);
				return;
			}
			catch(java.lang.Exception ex1)
			{
				((Graphics2D) g).setTransform(saveAT);
				// Last resort: the normal paint path, with the flag stopping it from calling back
				// into printComponent.
				fPrintFallback = true;
				try {
					paintComponent(g);
				} finally {
					fPrintFallback = false;
				}
			}
		} finally {
			((Graphics2D) g).setTransform(saveAT);

		}

	}

	public boolean isLowResolution() {

		File imageFile = getData().getImagePath();
		// Only files not owned by BridevikUtils, and neither placeholders nor punch-outs, are
		// compared with the private-label threshold.
		return ((imageFile != null)
				&& !BridevikUtils.owns(imageFile)
				&& !isDefaultPlaceHolder()) && !isPunchOut() &&
				getDPI() < PrivateLabelManager.getLowResolutionThreashhold();
	}

	public int getDPI()
	{
		Dimension imageOriginalSize = null;
		try {
			imageOriginalSize = Imaging.getImageSize(getImagePath());
		} catch (java.lang.Exception ex) {
			Debug.debug("Exception in baseImage.getDPI (): "+ex.getMessage());
			// -1 signals that the file's size could not be read.
			return -1;
		}
		// The DPI follows from the file's pixel size against the displayed size, as computed by
		// the drawer.
		return imageDrawer.getDPI(imageOriginalSize, getImageLocation()
				.getSize());
	}

	public String getToolTipText() {
		String s = "";
		s = ("Image DPI: " + getDPI());
		return s;
	}

	public boolean canMoveInteranly() {
		return !isDefaultPlaceHolder();
	}

	public boolean canBeTranparent() {

        // Transparent files and items with a drop shadow count; otherwise only a DLBorder makes
        // the item see-through.
        boolean result = ImageUtils.tranparentImage(getImagePath()) || dropShadow != null;
         if(!result)
         {
        	 Border border = getBorder();
        	 result = (border != null && border instanceof DLBorder);
         }
         return result;
	}

	public void updateFromMirror(BaseDrawingItem source) {
		BaseImage image = (BaseImage)source;
		setImageLocation(image.getImageLocation());
		// Rotation is set before and after setImagePath, because setImagePath overwrites it from
		// the file's metadata; the second call restores the source's angle.
		setRotation(image.getUserFileRotation());

		setImagePath(image.getImagePath());
		setRotation(image.getUserFileRotation());
		
		//user Changed Image enhance/Colorops 
		setEnhancmentParams(image.getEnhancmentParams());

		//user Changed Image Color ops (filters)
		setColorOps(image.getColorOps());
		
		setTrasparency(image.getTrasparency());
		// Only whether a shadow exists is copied, and a new default DropShadow is created for it.
		showDropShadow(source.getDropShadow() != null);
		
		// The base class copies its own state last, after the image-specific settings.
		super.updateFromMirror(source);



	}

}
