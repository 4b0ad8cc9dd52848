package com.bridevik.swing.glassPanes;

import com.bridevik.imaging.Imaging;
import com.bridevik.porting.Porting;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * The Class PictureGlassPane - a glasspane used for drag and drop operations
 * this class can be used to paint item being dragged onto the glasspane in drop down manner
 * to adjust it's operations - adjust mouse offset 
 * 
 * @see GlassPaneManager
 */
public class PictureGlassPane extends JComponent{
	
	/** The image - image being dragged */
	private BufferedImage image = null;
	
	/** The location - point being constantly updated as user interacts with image*/
	private Point location = new Point(0, 0);
	
	/** The dirty rect - region of the image that needs to be updated as the location changes*/
	private Rectangle dirtyRect = new Rectangle(0, 0);
	
	/** The temp dirty rect - auxiliary variable that stores the image bounds at the new location during updates*/
	private Rectangle tempDirtyRect = new Rectangle(0, 0);	
	
	/** mouse offset - this offset is added to the location point while dragging the images*/
	private Point mouseOffset = new Point(0,0);
	
	/**
	 * Creates a new <code>PictureGlassPane</code>.
	 */
	public PictureGlassPane (BufferedImage img, Dimension size) {
		// If scaling or the offset lookup throws, the unscaled image is kept and the mouse offset
		// stays (0,0).
		try {
			image = Imaging.scaleImage(img, size);
			mouseOffset = getDefaultMouseOffset(image.getWidth(), image.getHeight());
		} catch (Exception e) {
			image = img;
		}
	}
	
	
	/**
	 * Gets the default mouse offsets that are specific to the platforms.
	 * 
	 * @param width - the width of the image being dragged
	 * @param height - the height of the image being dragged
	 *
	 * @return - the default mouse offset object
	 */
	public final static Point getDefaultMouseOffset(int width, int height) {
		// By default the image's top-left corner sits 5 px to the right of and below the cursor.
		Point result = new Point(-5,-5); // default offset 
		if (Porting.getPorting().centerCursorOnImageDragAndDrog()) {
			// For example, a 72x72 image gives (-36,-36), which centres the image on the cursor.
			result = new Point(-width / 2,-height / 2);
		}
		return result;
	}
	
	/**
	 * One image scaled to size, first drawn at the given location (glass pane coordinates,
	 * before the mouse offset).
	 */
	public PictureGlassPane (BufferedImage img, Dimension size, Point loc) {
		this(img, size);
		if (loc != null) {
			location = new Point(loc.x + mouseOffset.x, loc.y + mouseOffset.y);
		}
	}

	/** All the images being dragged (the first one is image) and where each is drawn. */
	private BufferedImage[] images = null;
	private Point[] locations = null;

	/**
	 * Several images dragged together, each scaled to size and first drawn at its location.
	 */
	public PictureGlassPane (BufferedImage[] imgs, Point[] locs, Dimension size) {
		this(imgs[0], size);
		images = new BufferedImage[imgs.length];
		locations = new Point[imgs.length];
		for (int i = 0; i < imgs.length; i++) {
			try {
				images[i] = Imaging.scaleImage(imgs[i], size);
			} catch (Exception e) {
				images[i] = imgs[i];
			}
			locations[i] = new Point(locs[i].x + mouseOffset.x, locs[i].y + mouseOffset.y);
		}
		image = images[0];
		location = locations[0];
	}

	/**
	 * Moves each of the dragged images to its new location.
	 */
	public void update(Point[] locs) {
		for (int i = 0; images != null && i < locs.length && i < images.length; i++) {
			repaint(locations[i].x - 10, locations[i].y - 10, images[i].getWidth() + 20, images[i].getHeight() + 20);
			locations[i] = new Point(locs[i].x + mouseOffset.x, locs[i].y + mouseOffset.y);
			repaint(locations[i].x - 10, locations[i].y - 10, images[i].getWidth() + 20, images[i].getHeight() + 20);
		}
		if (locs.length > 0) {
			update(locs[0]);
		}
	}

	/**
	 * Instantiates a new picture glass pane.
	 *
	 * @param img the img - image to show where mouse is
	 */
	public PictureGlassPane (BufferedImage img) {
		// Thumbnails are scaled to 72x72 by default.
		this(img, new Dimension(72, 72));
	}
		
	/**
	 * Sets the location of image being displayed and the bounds of the region
	 * that needs to be updated.
	 *
	 * @param loc the location of the image
	 */
	public void update(Point loc) {
		// setting up the rectangle that needs to be repainted as image is moved
		dirtyRect.setBounds(location.x, location.y, image.getWidth(), image.getHeight());
		// The old bounds must be taken before location changes on the next line. The repaint then
		// covers both the old and the new position, so the old image is erased.
		dirtyRect.grow(5, 5);
		location = new Point(loc.x + mouseOffset.x, loc.y + mouseOffset.y);		
		tempDirtyRect.setBounds(location.x, location.y, image.getWidth(), image.getHeight());
		tempDirtyRect.grow(5, 5);	
		dirtyRect.add(tempDirtyRect);
		// This adds a second margin to the union. For example, old (0,0) and new (10,0) at 72x72
		// give (-5,-5,92,82), which grows to (-10,-10,102,92).
		dirtyRect.grow(5, 5);
		super.repaint(dirtyRect);
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
    protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			// The composite is saved and restored so painting after this is not drawn at 50%
			// alpha.
			Composite svComposite = ((Graphics2D)g).getComposite();
			((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));		
			// The shadow is drawn first so the image lands on top of it at the same location. Both
			// are drawn at 50% alpha.
			g.drawImage(Utils.createShadow(image), location.x, location.y, null);
			// Transparent pixels of the image are drawn over white.
			g.drawImage(image, location.x, location.y, Color.white, null);
			for (int i = 1; images != null && i < images.length; i++) {
				g.drawImage(Utils.createShadow(images[i]), locations[i].x, locations[i].y, null);
				g.drawImage(images[i], locations[i].x, locations[i].y, Color.white, null);
			}
			((Graphics2D)g).setComposite(svComposite);
		}
	}
	
	/**
	 * Gets the mouse offset - the offset that is added to the cursor location
	 * to position the drag image while dragging
	 *
	 * @return mouseOffset
	 */
	public Point getMouseOffset() {
		// Returns the live Point. Changing it moves the image on later update calls.
		return mouseOffset;
	}
}
