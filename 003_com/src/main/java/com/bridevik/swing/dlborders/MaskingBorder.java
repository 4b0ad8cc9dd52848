/*
 * Describes an image file that serves as a mask and paints nothing itself. getMask builds an
 * ImageMask from imageDir joined directly to imageName, together with the scale flag. Parameters
 * travel through a map under the keys "image" and "scale". Whether the file exists decides both
 * local availability and the remote listing. getCrop insets the area by 3 pixels on each side.
 */
package com.bridevik.swing.dlborders;

import com.bridevik.utils.imaging.imagemasks.ImageMask;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.border.Border;

public class MaskingBorder extends PictureBorder implements DLBorder{

	protected String imageDir;
	protected String imageName;
	boolean scale = false;
	
	public MaskingBorder(){
		super();
	}


	
	public Map getParams() {
		Map params = new HashMap();
		params.put("image", this.imageName);
		params.put("scale", this.scale);
		return params;
	  }

	public void setParams(Map params) {
		this.imageName = (String) params.get("image");
		// A missing "scale" entry yields true, unlike the field's initial false; a non-Boolean
		// value throws ClassCastException.
		this.scale = params.get("scale") == null? true: ((Boolean)params.get("scale")).booleanValue();
	}
	
	public String getImageDir() {
		return imageDir;
	}

	public void setImageDir(String imageDir) {
		this.imageDir = imageDir;
	}


	public boolean isBorderOpaque() {
		return true;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
	}

	public Border getBorder() {
		return this;
	}

	public ShapeBorder getShape() {
		return null;
	}
	
	public void setShape(ShapeBorder shape) {
	}
	
	public boolean hasShape() {
		return true;
	}
	
	public boolean supportsShapes() {
		return false;
	}

	public PictureBorder copy() {
		return super.copy();
	}

	public Shape getCrop(Graphics g, Component c, int x, int y, int width, int height) {
		// Example: for x 0 and width 100 the crop starts at 3 and is 94 wide.
		return new Rectangle(x+3, y+3, width-6, height-6);
	}
	
	public File getImageFile() {
	// The two strings are joined with no separator, so imageDir must end with one; a null imageDir
	// becomes the text "null".
	return new File(this.imageDir + this.imageName);
  }
	
	public boolean isLocalContentAvailable() {
		boolean result = false;
		if (this.imageName != null){
		  result = getImageFile().exists();
		}
		return result;
	}

	public Set<String> listRemoteContent() {
		Set<String> result = new HashSet<String>();
		// For a named image this is the complement of isLocalContentAvailable: the path is listed
		// only when that file is missing.
		if (this.imageName != null && !getImageFile().exists()){
		  result.add(getImageFile().toString());
		}
		return result;
	}
	
	/**
	 * Creates, configures and returns a mask referenced by this image border
	 * @return the mask referenced by this image border
	 */
	public ImageMask getMask() {
		return new ImageMask(getImageFile(), this.scale);
	}
}
