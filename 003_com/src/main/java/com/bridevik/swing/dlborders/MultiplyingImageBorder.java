/*
 * Draws a border by stamping a list of images along an outline: either the rectangle inset by
 * insets, or the crop of an attached ShapeBorder. The Component/Graphics paintBorder first scales
 * each default size into imageSizes. It then calls the Graphics2D overload, which measures the
 * outline and spreads the leftover length evenly between images. That overload walks a flattened
 * path iterator and centres each image on a point of the path. Because imageSizes is shared state,
 * the Graphics2D overload depends on the other overload having run first.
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

public class MultiplyingImageBorder extends ImageBorder implements SupportsShapes{
  protected Vector<String> imageNames=null;
  protected Vector<Dimension> defaultImageSizes = null;
  protected ShapeBorder shape = null;
  protected Dimension[]imageSizes=null;
    private boolean repeat = true;
    
    private static final float FLATNESS = 1.0f;
    
  public MultiplyingImageBorder() {
	super();
  }
  
  public void printBorder(Component c, Graphics g, int x, int y, int width, int height) {
	paintBorder(c, g, x,y,width,height);
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
   // Rebuilt from defaultImageSizes through scaleImageSize on every paint; the Graphics2D overload
   // reads this array, so calling it directly before any paint meets a null array.
   this.imageSizes = new Dimension[this.defaultImageSizes.size()];
   for (int i = 0; i < this.defaultImageSizes.size(); i++) {
     this.imageSizes[i] = scaleImageSize(c, this.defaultImageSizes.elementAt(i));
   }
   paintBorder((Graphics2D)g, c, x, y, width, height);
  }
  
  
    
    /**
     * Paints up the border, by replicating the images along
     * the border.
     * 
     * @param g - the graphics to paint onto
     * @param c - the component to paint onto
     * @param x0 - the x-coordinate of the bounding box around the border
     * @param y0 - the y-coordinate of the bounding box around the border
     * @param width - the desired width of the bounding box around the border
     * @param height - the desired height of the bounding box around the border
     **/
    public void paintBorder(Graphics2D g, Component c, int x0, int y0, int width, int height) {
    	// Sum of one round of image widths; the spacing below comes from how many whole rounds fit
    	// on the path.
    	int imageWidths=0;
    	
    	for (int i = 0; i < this.imageSizes.length; i++) 
    		imageWidths+=this.imageSizes[i].width;

        MeasuredShape s = new MeasuredShape(getCrop(g, c, x0, y0, width, height));
    	float pathLength = s.getDistance();
    	// Returning here keeps the next two lines from dividing by zero.
    	if (imageWidths == 0) return;
    	// The cast applies to pathLength alone, so this is integer division giving the number of
    	// whole rounds.
    	int i = (int) pathLength/imageWidths;
    	// Example: path length 410 and widths summing to 100 give i = 4 and remainder 10, so the
    	// step is 10/4 - 1 = 1.5; when no round fits, the step is -1.
    	float spaceStep = (i > 0 ? pathLength%imageWidths/i : 0) - 1;
    	
        AffineTransform oldT = g.getTransform();
        
    	// Flattening turns curves into straight pieces, so only MOVETO, LINETO and CLOSE segments
    	// reach the switch.
    	PathIterator it = new FlatteningPathIterator(getCrop(g, c, x0, y0, width, height).getPathIterator(null), FLATNESS);
    	float[] points = new float[6];  
    	int type = 0;
    	float moveX = 0, moveY = 0,
    		  lastX = 0, lastY = 0, 
    		  thisX = 0, thisY = 0,
    		  next = 0;
    	boolean first = false;
    	int currentShape = 0;
    	int length = imageNames.size();
        float advance = 0, factor = 1;
    	// With repeat on, currentShape wraps around, so only the end of the path stops the loop.
    	while (currentShape < length && !it.isDone()) {
    	  advance = imageSizes[currentShape].width + spaceStep;
    	  type = it.currentSegment(points);
    	  switch(type) {
    	  case PathIterator.SEG_MOVETO:
    		moveX = lastX = points[0];
    		moveY = lastY = points[1];
    		first = true;
    		next = 0;
    		break;

    	  // The subpath's start point is used as the end of this segment, so the closing edge also
    	  // gets images.
    	  case PathIterator.SEG_CLOSE:
    		points[0] = moveX;
    		points[1] = moveY;
    		// Fall into....

    	  case PathIterator.SEG_LINETO:
    		thisX = points[0];
    		thisY = points[1];
    		float dx = thisX-lastX;
    		float dy = thisY-lastY;
    		float distance = (float) Math.sqrt(dx*dx + dy*dy);
    		// next is the distance along this segment at which the next image centre falls; if it
    		// lies past the segment end, no image is drawn here.
    		if (distance >= next) {
                float r = 1.0f/distance;
                float angle = (float) Math.atan2(dy, dx);
                while (currentShape < length && distance >= next) {
                    // r is 1/distance, so for a segment from (0,0) to (100,0) with next 30 this
                    // gives the point (30,0).
                    float x = lastX + next*dx*r;
                    float y = lastY + next*dy*r;
                    Rectangle2D dst=centerOn(imageSizes[currentShape], new Point2D.Float(x, y));
                    // The translation is undone by setTransform(oldT) after each image, so
                    // placements never build on each other.
                    g.translate(dst.getX(), dst.getY());
                  BufferedImage bi=loadImage(getImageFile(imageNames.elementAt(currentShape)),imageSizes[currentShape]);
                    g.drawImage(bi,0,0,imageSizes[currentShape].width,imageSizes[currentShape].height,null);
                    g.setTransform(oldT);
                    advance = imageSizes[currentShape].width + spaceStep;
                    next += advance;
                    // The next image's centre lies one image width plus spaceStep further along
                    // the path.
                    currentShape++;
                    //make it repeat again if it should
                    if (repeat) currentShape=currentShape % length;
                }
            }
	    // Carries the leftover into the next segment: next 130 on a 100-long segment becomes 30.
	    next -= distance;
	    first = false;
	    lastX = thisX;
	    lastY = thisY;
	    break;
	  }
	  it.next();
	}
    }
    
    /**
     * src.width / 2 uses integer division, so a 5-pixel-wide image is offset by 2.
     */
    private Rectangle2D centerOn(Dimension src, Point2D dst) {
	    double center_x = dst.getX();
	    double center_y = dst.getY();
	    return new Rectangle2D.Double(center_x - src.width / 2, center_y - src.height / 2, src.width, src.height);
	}
    
    public Shape getCrop(Graphics g, Component c, int x, int y, int width, int height) {
    	Shape result;
    	if(this.shape != null){
    	  // The area is shrunk by the insets on all four sides; the width loses both left and
    	  // right.
    	  result=shape.getCrop(g, c, x+this.insets.left, y+this.insets.top, width-this.insets.right-this.insets.left, height-this.insets.top-this.insets.bottom);
    	}else{
    	  result = new Rectangle(x+this.insets.left, y+this.insets.top, width-this.insets.right-this.insets.left, height-this.insets.top-this.insets.bottom);
    	}
    	return result;
  }

  public void setShape(ShapeBorder shape) {
	this.shape=shape;
  }

  public ShapeBorder getShape() {
	return shape;
  }
 
  public boolean hasShape() {
    return shape != null;
  }

  public boolean supportsShapes() {
	return true;
  }
 
  /**This should return a copy of me so that I can be used over and over in a paint Method*/
  public PictureBorder copy() {
	MultiplyingImageBorder copy = new MultiplyingImageBorder();
	// The copy shares the insets, shape and both vectors with this border, and it gets a fresh
	// imageSizes that the next paint rebuilds.
	copy.insets=this.insets;
	copy.shape=this.shape;
	copy.imageDir=this.imageDir;
	copy.imageNames=this.imageNames;
	copy.defaultImageSizes=this.defaultImageSizes;
	return copy;
  }

  public Map getParams() {
    Map params = super.getParams();
    params.put("imageNames", this.imageNames);
    params.put("defaultImageSizes", this.defaultImageSizes);
    params.put("shape", this.shape);
    return params;
  }

  public void setParams(Map params) {
	  super.setParams(params);
	  // An absent key leaves the field null, but paintBorder needs defaultImageSizes and
	  // imageNames to be set.
	  this.imageNames = (Vector<String>) params.get("imageNames");
	  this.defaultImageSizes = (Vector<Dimension>) params.get("defaultImageSizes");
	  this.shape =  (ShapeBorder) params.get("shape");
	}
  
	public boolean isLocalContentAvailable() {
		// True when no names are set; a single missing file makes it false.
		boolean result=true;
		if (this.imageNames != null){
		  for (String imageName : this.imageNames) {
			result = result && getImageFile(imageName).exists();
		  }
		}
		return result;
  }

  public Set<String> listRemoteContent() {
	  Set<String> result = new HashSet<String>();
	  if (this.imageNames != null){
		for (String imageName : this.imageNames) {
		  if (!getImageFile(imageName).exists()) 
			result.add(getImageFile(imageName).toString());
		}
	  }
	  return result;
  }
}
