/*
 * Receives pixels from an ImageProducer through the ImageConsumer callbacks and builds a
 * BufferedImage from them. getImage blocks until the producer reports completion. The raster and
 * image are created lazily, once dimensions and a color model are both known, whichever callback
 * supplies the last of them. Byte pixels are widened to ints and written as samples. Int pixels go
 * into the raster as data elements when it stores one int per pixel, and otherwise through setRGB.
 * One lock object carries the completion flag between the producer's thread and the caller.
 */
package com.bridevik.imaging;

import com.dordefen.shared.util.Debug;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.ImageConsumer;
import java.awt.image.WritableRaster;
import java.util.Arrays;
import java.util.Hashtable;

public class BufferedImageConsumer implements ImageConsumer {
	public static class ColorModelError extends Error {
	}

	private static final boolean FORCE_TO_SRGB = false;

	private Object holder = new Object();
	private ColorModel colorModel;
	private Hashtable properties;
	private WritableRaster raster;
	private int width = -1;
	private int height = -1;
	private BufferedImage image;
	private int[] intBuffer;
	private boolean loadComplete = false;

	/**
	 * Every terminal status, error and abort included, sets the flag and wakes a waiting getImage,
	 * so the caller may receive a partial image or null.
	 */
	public void imageComplete(int status) {
		switch (status) {
		case ImageConsumer.SINGLEFRAMEDONE:
		case ImageConsumer.STATICIMAGEDONE:
		case ImageConsumer.IMAGEERROR:
		case ImageConsumer.IMAGEABORTED:
			synchronized (holder) {
				loadComplete = true;
				holder.notify();
			}
			break;

		default:
			System.err.println("BufferedImageConsumer Some other value passed to complete: " + status);
			System.err.println("STATICIMAGEDONE: " + ImageConsumer.STATICIMAGEDONE);
			System.err.println("IMAGEABORTED: " + ImageConsumer.IMAGEABORTED);
			System.err.println("IMAGEERROR: " + ImageConsumer.IMAGEERROR);
			System.err.println("SINGLEFRAMEDONE: " + ImageConsumer.SINGLEFRAMEDONE);
		}
	}

	public void setColorModel(ColorModel model) {
		colorModel = model;
		createImage();
	}

	public void setDimensions(int w, int h) {
		width = w;
		height = h;
		createImage();
	}

	public void setHints(int flags) {
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int offset, int scansize) {
		if (colorModel == null) {
			colorModel = model;
			createImage();
		}

		// Grow the int buffer whenever a larger pixel rectangle arrives.
		if (intBuffer == null || w * h > intBuffer.length) {
			intBuffer = new int[w * h];
		}

		// Each index i maps to row i / w and column i % w of the source: with w = 4, scansize = 10
		// and offset 0, i = 6 reads pixels[12]. The mask turns signed bytes into 0..255, so (byte)
		// -1 becomes 255.
		int i = w * h;
		while (--i >= 0) {
			intBuffer[i] = pixels[offset + (i / w) * scansize + (i % w)] & 0xff;
		}

		raster.setPixels(x, y, w, h, intBuffer);
	}

	private static boolean fOnMacintosh = System.getProperty("mrj.version") != null;

	private boolean compareModels(ColorModel src, ColorModel dst) {
		if (dst.equals(src)) {
			return true;
		}
		
		System.out.println("BufferedImageConsumer setPixels converting between color models");
		System.out.println("BufferedImageConsumer other: " + src.toString());
		Debug.debug("BufferedImageConsumer srgb: " + dst.toString());
		System.out.println("BufferedImageConsumer setPixels converting between color models");
		System.out.println("BufferedImageConsumer other: " + src.toString());
		Debug.debug("BufferedImageConsumer srgb: " + dst.toString());
		System.out.println("BufferedImageConsumer setPixels converting between color models");
		System.out.println("BufferedImageConsumer other: " + src.toString());
		Debug.debug("BufferedImageConsumer srgb: " + dst.toString());

		return false;
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int offset, int scansize) {
		if (colorModel == null) {
			colorModel = model;
			createImage();
		}

		// The setDataElements path is not taken on Macintosh; setRGB is used there.
		if (raster.getTransferType() == DataBuffer.TYPE_INT && 1 == raster.getNumDataElements() && !fOnMacintosh) {
			// Copies one row at a time because source rows start scansize apart, which may exceed
			// w.
			for (int row = 0; row < h; row++) {
				int start = offset + row * scansize;
				raster.setDataElements(x, y + row, w, 1, Arrays.copyOfRange(pixels, start, start + w));
			}
		} else {
			image.setRGB(x, y, w, h, pixels, offset, scansize);
		}
	}

	public void setProperties(Hashtable props) {
		properties = props;
		createImage();
	}

	/**
	 * Waits once on the lock. Completion, reset or an interrupt ends the wait, and the image is
	 * returned as it then stands.
	 */
	public BufferedImage getImage() {
		synchronized (holder) {
			if (loadComplete == false) {
				try {
					holder.wait();
				} catch (InterruptedException ie) {
					;
				}
			}
		}

		return image;
	}

	/**
	 * Wakes any waiter before clearing state, so a blocked getImage returns. The int buffer is
	 * kept for reuse.
	 */
	void reset() {
		synchronized (holder) {
			holder.notify();
		}
		loadComplete = false;
		colorModel = null;
		raster = null;
		properties = null;
		image = null;
		width = -1;
		height = -1;
	}

	/**
	 * Builds the raster and image only once, after the dimensions (width no longer -1) and a color
	 * model have both arrived; properties may still be null at that point.
	 */
	private void createImage() {
		if (image == null && width != -1 && colorModel != null) {
			raster = colorModel.createCompatibleWritableRaster(width, height);
			image = new BufferedImage(colorModel, raster, colorModel.isAlphaPremultiplied(), properties);
		}
	}
}
