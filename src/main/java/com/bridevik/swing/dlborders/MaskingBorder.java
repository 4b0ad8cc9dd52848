/*
 * Describes an image mask rather than painting anything. It stores an image name and a scale flag
 * as parameters, resolves the file as imageDir followed by the name, reports whether that file is
 * present locally, and builds an ImageMask from it. It takes no shapes.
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

public class MaskingBorder extends PictureBorder 
	implements DLBorder {

	protected String imageDir;
	protected String imageName;
	
	boolean scale = false;

	public Map getParams() {
		Map params = new HashMap();
		params.put("image",imageName); //$NON-NLS-1$
		params.put("scale",scale); //$NON-NLS-1$
		return params;
	}

	public void setParams(Map params) {
		imageName = (String)(params.get("image")); //$NON-NLS-1$
		// A missing "scale" entry gives true, unlike the field's initial false.
		scale = params.get("scale")==null ? true : (Boolean)params.get("scale"); //$NON-NLS-1$ //$NON-NLS-2$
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
		return false;
	}

	public boolean supportsShapes() {
		return false;
	}

	public PictureBorder copy() {
		// A clone: the same name, class name, image, directory and scale settings.
		return super.copy();
	}
	
	public Shape getCrop(Graphics g, Component c, int x, int y, int width, int height) {
		// Crops 3 pixels off each side; for example 0,0,100,80 becomes 3,3,94,74.
		return new Rectangle(x+3, y+3, width-6, height-6);
	}

	public File getImageFile() {
		// The two strings are joined with no separator, so imageDir needs its own trailing one.
		return new File(imageDir+imageName);
	}

	public boolean isLocalContentAvailable() {
		boolean result = false;
		if (imageName!=null) {
			result = getImageFile().exists();
		}
		return result;
	}

	public Set<String> listRemoteContent() {
		Set<String> result = new HashSet<String>();
		// With no name set nothing is listed; otherwise the set holds the file path only when that
		// file is absent.
		if (imageName!=null) {
			if (!getImageFile().exists()) {
				result.add(getImageFile().toString());
			}
		}
		return result;
	}
	
	public ImageMask getMask() {
		return new ImageMask(getImageFile(),scale);
	}
	
}
