/*
 * Enhances images with the PerfectlyClear adaptor and caches recent results. The static
 * enhanceImage first looks for a cached result matching the same image and parameter signature. On
 * a miss it builds an instance with a clone of the parameters, runs it and saves the result. The
 * instance skips small images, converts other image types to TYPE_INT_RGB and returns the input
 * unchanged if the adaptor throws.
 */
package com.bridevik.utils.imaging.ImageOps.perfectlyclear;

import com.dordefen.shared.util.Debug;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Vector;

/**
 *
 * This class encapsulate's the logic what images to apply image enhancement to. Will use PerfectlyClear Adaptor when the right conditions are met.
 *
 */


public class ImageEnhancement {
	/**
	 * An image is skipped only when both sides are below 36; a 20x100 image is still enhanced.
	 */
	public static final Dimension minnSize=new Dimension(36,36);

	BufferedImage sourceImage;
	PerfectlyClearParamBlock params;
	private ImageEnhancement(BufferedImage image,PerfectlyClearParamBlock parameters) {
		sourceImage=image;
		params=parameters;
	}

	/**
	 * Holds lastEnhanced entries in insertion order, oldest first, and is shared by all callers.
	 */
	private static Vector	lastResults=new Vector(5);
	private static final int kMaxCache=4;

	private static class lastEnhanced{
		BufferedImage lastEnhancet=null;
		BufferedImage lastResult=null;
		String	lastParamsSignature=null;
		public lastEnhanced(BufferedImage enhanced, BufferedImage result, PerfectlyClearParamBlock params) {
			lastEnhancet=enhanced;
			lastResult=result;
			lastParamsSignature=params.GetSignature();
		}
		/**
		 * BufferedImage inherits equals from Object, so only the same instance matches; parameter
		 * signatures are compared ignoring case.
		 */
		public BufferedImage getResult(BufferedImage image, PerfectlyClearParamBlock params2) {
			BufferedImage result=null;
			if (image.equals(lastEnhancet)) {
				if (params2.GetSignature().equalsIgnoreCase(lastParamsSignature)) {
					result=lastResult;
				}
			}
			return result;
		}
	}

	private static BufferedImage getLastResult(BufferedImage image, PerfectlyClearParamBlock params) {
		BufferedImage result=null;
		Iterator it=lastResults.iterator();
		// The loop stops at the first hit, so the oldest matching entry wins.
		while (it.hasNext() && result==null) {
			result=((lastEnhanced)it.next()).getResult(image,params);
		}
		return result;
	}

	private static void saveLastResult(BufferedImage enhanced, BufferedImage result,PerfectlyClearParamBlock params) {
		// The check runs before the add, so the list reaches five entries; adding to a full list
		// drops the oldest first.
		if (lastResults.size()>kMaxCache) {
			lastResults.removeElementAt(0);
		}
		lastResults.add(new lastEnhanced(enhanced,result,params));
	}

	//return a cached enhanced image when one matches the image and parameters.
	public static BufferedImage enhanceImage(BufferedImage image,PerfectlyClearParamBlock params) {
		BufferedImage result=image;
		BufferedImage lastResult=getLastResult(image,params);
		if (lastResult!=null) {
			result=lastResult;
		} else {
			// The clone means nothing done to the parameters during enhancement can reach the
			// caller's block.
			ImageEnhancement ih= new ImageEnhancement(image,(PerfectlyClearParamBlock) params.clone());
			result=ih.enhanceImage();
			// The key is the caller's original image, not the RGB copy that shouldEnhance may
			// create.
			saveLastResult(image,result,params);
		}
		return result;
	}


	private boolean shouldEnhance() {
		if (sourceImage.getWidth()<minnSize.width && sourceImage.getHeight()<minnSize.height) {
			return false;
		}

		//convert Grey or color Indexed Images to RGB.
		if (sourceImage.getType()!=BufferedImage.TYPE_INT_RGB) {
			// Reassigns sourceImage, so the adaptor works on the converted copy.
			sourceImage=BaseImageTransforms.ConvertToRGB(sourceImage);
		}
		return sourceImage.getType()==BufferedImage.TYPE_INT_RGB;
	}

	protected BufferedImage enhanceImage() {

		// Taken before shouldEnhance, so a skipped or failed enhancement returns the original,
		// unconverted image.
		BufferedImage result=sourceImage;
		if (shouldEnhance()) {
			try {
				result=PerfectlyClearAdaptor.getPerfectlyClearAdaptor().PerfectlyClearComprehensive(this.sourceImage, params);
			} catch (Exception e) {
				Debug.debug(e.getMessage());
			}
		}
		return result;
	}

}
