/*
 * Draws a list of images repeatedly along the outline of the border's crop, which is either a
 * supplied ShapeBorder's crop or the rectangle left inside the insets. The Component overload of
 * paintBorder scales each default size for the component and loads each image. The Graphics2D
 * overload then measures the outline, spreads the leftover length as spacing, and walks the
 * flattened outline, centring each image on a point along it. getParams and setParams store the
 * image names, sizes and shape on top of the superclass parameters.
 */
package com.bridevik.swing.dlborders;

import com.bric.geom.MeasuredShape;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class MultiplyingImageBorder extends ImageBorder 
	implements SupportsShapes {
	protected Vector<String> imageNames = null;
	protected Vector<Dimension> defaultImageSizes = null;
	protected ShapeBorder shape = null;

	/**
	 * Filled by paintBorder(Component, ...) on every paint and read by the Graphics2D overload, so
	 * that overload needs a prior call; imageSizes needs at least one entry per image name.
	 */
	protected BufferedImage[] images=null;
	protected Dimension[] imageSizes=null;

	private boolean repeat=true;

	private static final float FLATNESS = 1;

	@Override
	public void printBorder(Component c, Graphics g,int x, int y, int width, int height){
		paintBorder(c, g, x, y, width, height);
	}

	public void paintBorder(Component c, Graphics g,
			int x, int y, int width, int height)
	{
		// Sizes and images are rebuilt on each paint, so a changed component size gives newly
		// scaled images.
		imageSizes = new Dimension[defaultImageSizes.size()];
		for (int i=0;i<defaultImageSizes.size();i++) {
			imageSizes[i] = scaleImageSize(c, defaultImageSizes.elementAt(i));
		}

		images=new BufferedImage[imageNames.size()];
		for (int i=0;i<imageNames.size();i++) {
			images[i] = loadImage(getImageFile(imageNames.elementAt(i)), imageSizes[i]);
		}

		paintBorder((Graphics2D)g,c,x,y,width,height);
	}

	public void paintBorder(Graphics2D g, Component c, int x0, int y0, int width, int height) {
		int imageWidths=0;
		for (int i=0;i<imageSizes.length;i++) {
			imageWidths+=imageSizes[i].width;
		}

		MeasuredShape s = new MeasuredShape(getCrop(g, c, x0, y0, width, height));
		float pathLength = s.getDistance();

		// i is the number of whole image sets that fit on the path. For example, a path of 400
		// with widths 60 gives i=6, remainder 40, spaceStep 40/6-1 ≈ 5.67. When the path is
		// shorter than one set, i is 0 and the images follow each other with no space between;
		// with no image widths nothing is drawn.
		if (imageWidths == 0) return;
		int i = (int)pathLength;
		i = i / imageWidths;
		float spaceStep=pathLength % imageWidths;
		spaceStep = (i > 0 ? spaceStep / i : 0) - 1;

		AffineTransform oldT = g.getTransform();
		// Flattening with tolerance 1 turns curves into line segments, so only move, line and
		// close segments reach the switch below.
		PathIterator it = new FlatteningPathIterator(getCrop(g, c, x0, y0, width, height).getPathIterator(null), FLATNESS);

		float points[] = new float[6];
		int type = 0;

		float moveX = 0, moveY = 0;
		float lastX = 0, lastY = 0;
		float thisX = 0, thisY = 0;
		boolean first = false;
		// next is the distance still to go along the current segment before the next image is
		// placed.
		float next = 0;

		int currentShape = 0;
		int length = images.length;
		float advance = 0;
		float factor = 1;

		// Walk the flattened crop outline, placing the images one after another along it
		while ((currentShape < length) && !it.isDone()) {
			advance = imageSizes[currentShape].width + spaceStep;
			type = it.currentSegment(points);
			switch(type) {
			case PathIterator.SEG_MOVETO:
				moveX = lastX = points[0];
				moveY = lastY = points[1];
				first = true;
				// Each subpath places an image at its very first point.
				next = 0;
				break;

			case PathIterator.SEG_CLOSE:
				points[0] = moveX;
				points[1] = moveY;
				// fall through: close as a line back to the start point
			case PathIterator.SEG_LINETO:
				thisX = points[0];
				thisY = points[1];
				float dx = thisX - lastX;
				float dy = thisY - lastY;
				//distance will be the number of pixels you draw samples for
				float distance = (float)Math.sqrt(dx * dx + dy * dy);

				// Example: on a segment 100 long with next 0 and advance 65.67, images go at 0 and
				// 65.67, next becomes 131.33, and after the subtraction below 31.33 carries into
				// the following segment.
				if (distance >= next) {
					float r = 1.0f/distance;
					float angle = (float)Math.atan2(dy, dx);
					while ((currentShape < length) && (distance >= next)) {
						float x = lastX + next*dx*r;
						float y = lastY + next*dy*r;

						Rectangle2D dst = centerOn(imageSizes[currentShape], new Point2D.Float(x,y));
						g.translate(dst.getX(), dst.getY());
						g.drawImage(images[currentShape], 0, 0, imageSizes[currentShape].width, imageSizes[currentShape].height,null);
						g.setTransform(oldT);

						advance = imageSizes[currentShape].width + spaceStep;
						next += advance;
						currentShape++;
						// With repeat on, the index wraps to 0, so the outer loop runs until the
						// outline ends rather than stopping after one set.
						if (repeat) currentShape %= length;
					}
				}
				next -= distance;
				first = false;
				lastX = thisX;
				lastY = thisY;
				break;
			}
			it.next();
		}
	}

	private Rectangle2D centerOn(Dimension src, Point2D dst) {
		double center_x = dst.getX();
		double center_y = dst.getY();
		// Integer halving rounds down, so a 15-wide image centred at x 100 starts at 93.
		return new Rectangle2D.Double(center_x-src.width/2,center_y-src.height/2,src.width,src.height);
	}	


	/**
	 * Tiles the single image around a rectangle in four passes: right along the top, down, left
	 * along the bottom and back up, each pass spreading the remainder of the width or height
	 * across the gaps. Example: width 100 with 30-wide images gives 3 fits, remainder 10 and gaps
	 * of 5, and the top pass draws 2 images, at x and x+35.
	 */
	public void paintBorder(Graphics g, int x, int y, int width, int height, Dimension size) {
		Graphics2D g2 = (Graphics2D)g;

		image = loadImage(getImageFile());

		int repeat = width/size.width;
		float spaceStep=(float)(width % size.width);
		spaceStep/=repeat-1;
		float step = size.width;
		Rectangle2D.Float loc = new Rectangle2D.Float(0,0,size.width,size.height);
		loc.x = x;
		loc.y = y;
		for (int i=0;i<repeat-1;i++) {
			drawImage(g, loc.getBounds());
			loc.x=loc.x+step+spaceStep;
		}

		repeat = height/size.height - 1;
		spaceStep=(float)(height % size.height);
		spaceStep/=repeat-1;
		step = size.height;
		for (int i=0;i<repeat;i++) {
			drawImage(g, loc.getBounds());
			loc.y=loc.y+step+spaceStep;
		}

		repeat = width/size.width - 1;
		spaceStep=(float)(width % size.width);
		spaceStep/=repeat-1;
		step = size.width;
		for (int i=0;i<repeat;i++) {
			drawImage(g, loc.getBounds());
			loc.x=loc.x-step-spaceStep;
		}

		repeat = height/size.height - 1;
		spaceStep=(float)(height % size.height);
		spaceStep/=repeat-1;
		step = size.height;
		for (int i=0;i<repeat;i++) {
			drawImage(g, loc.getBounds());
			loc.y=loc.y-step-spaceStep;
		}
	}

	public Shape getCrop(Graphics g, Component c, int x, int y, int width, int height) {
		Shape result = null;
		if (shape!=null) {
			// Insets are removed from both ends; for example a width of 200 with left and right
			// insets of 10 gives a crop 180 wide.
			result = shape.getCrop(g, c, x+insets.left, y+insets.top, 
					width-insets.right-insets.left, 
					height-insets.top-insets.bottom);
		} else {
			result = new Rectangle(x+insets.left, y+insets.top, 
					width-insets.right-insets.left, 
					height-insets.top-insets.bottom);
		}
		return result;
	}

	public void setShape(ShapeBorder shape) {
		this.shape = shape;
	}
	
	public ShapeBorder getShape() {
		return shape;
	}

	public boolean hasShape() {
		return shape!=null;
	}

	public boolean supportsShapes() {
		return true;
	}

	public PictureBorder copy() {
		// The copy shares the insets, shape and vectors with this border, so changing a vector
		// changes both; images are not copied and are loaded on the next paint.
		MultiplyingImageBorder copy = new MultiplyingImageBorder();
		copy.insets = insets;
		copy.shape = shape;
		copy.imageDir = imageDir;
		copy.imageNames = imageNames;
		copy.defaultImageSizes = defaultImageSizes;
		return copy;
	}

	public Map getParams() {
		Map params = super.getParams();
		params.put("imageNames", imageNames); //$NON-NLS-1$
		params.put("defaultImageSizes", defaultImageSizes); //$NON-NLS-1$
		params.put("shape",shape);  //$NON-NLS-1$
		return params;
	}
	
	public void setParams(Map params) {
		super.setParams(params);
		imageNames = (Vector<String>)params.get("imageNames"); //$NON-NLS-1$
		defaultImageSizes = (Vector<Dimension>)params.get("defaultImageSizes"); //$NON-NLS-1$
		shape = (ShapeBorder)params.get("shape"); //$NON-NLS-1$
	}

	public boolean isLocalContentAvailable() {
		boolean result = true;
		if (imageNames!=null) {
			for (String imageName : imageNames) {
				// True when there are no names or every named file exists; once one is missing, &&
				// stops checking the rest.
				result = result && getImageFile(imageName).exists();
			}
		}
		return result;
	}

	public Set<String> listRemoteContent() {
		Set<String> result = new HashSet<String>();
		if (imageNames!=null) {
			for (String imageName : imageNames) {
				// Collects the path of each named file that is missing locally.
				if (!getImageFile(imageName).exists()) {
					result.add(getImageFile(imageName).toString());
				}
			}
		}
		return result;
	}
}
