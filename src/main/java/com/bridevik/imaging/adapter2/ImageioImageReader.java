package com.bridevik.imaging.adapter2;

import ch.randelshofer.media.jpeg.CMYKJPEGImageReader;

import com.bridevik.imaging.Imaging;
import com.sun.imageio.plugins.jpeg.JPEGImageReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * wraps an image reader chosen by suffix (or by stream when there is no suffix);
 * readers are taken from and returned to the ImageReaderCache
 */
public class ImageioImageReader {
	ImageReaderCache.Reader reader   = null;
	String                  suffix   = null;
	boolean                 useNative= false;
	boolean                 rasterOnly = false;
	boolean                 cmyk = false;
	ImageInputStream        iis;

	/** constructor for a native reader */
	public ImageioImageReader(final String suffix) {
		this(suffix, false, true, false);
	}

	/** constructor for native or raster reader */
	public ImageioImageReader(final String suffix, final boolean rasterOnly, final boolean getNative, final boolean cmyk) {
		// For encrypted extensions the last character is dropped so the lookup uses the plain
		// suffix.
		this.suffix     = Imaging.isEncryptedFileExtention(suffix) ? suffix.substring(0, suffix.length() - 1) : suffix;
		this.useNative  = getNative;
		this.rasterOnly = rasterOnly;
		this.cmyk      = cmyk;
	}
	
	/** constructor for a reader on an existing stream, optionally cmyk */
	public ImageioImageReader(final ImageInputStream is, final String suffix, final boolean cmyk) {
		this(suffix, false, false, cmyk);
		// Set after the chained constructor. No reader exists yet, so the stream is bound when the
		// reader is first loaded.
		iis = is;
	}

	/** set the input from an input stream */
	public void setInput(final InputStream in) throws Exception {
		iis = ImageIO.createImageInputStream(in);
		setInput();
	}
	
	/** set the input from a file */
	public void setInput(final File file) throws Exception {
		iis = ImageIO.createImageInputStream(file);
		setInput();
	}
	
	/** set the input from an image input stream */
	public void setInput(final ImageInputStream is) throws Exception {
		iis = is;
		setInput();
	}
	
	private void setInput() {
		// Input and reader can arrive in either order; whichever comes second binds them. Passing
		// true makes the stream seek-forward-only for this reader.
		if ((reader != null) && (iis != null)) {
			reader.getReader().setInput(iis, true);
		}
	}

	private void loadReader() {
		// The key joins the suffix and the three flags, e.g. "jpg" + true + false + false gives
		// "jpgtruefalsefalse", so readers built for different modes are never shared.
		reader = ImageReaderCache.getReader(suffix + useNative + rasterOnly + cmyk);
		
		if (reader == null) {
			// With no suffix the candidates come from probing the stream, so iis must already be
			// set.
			final Iterator readers = suffix != null ? ImageIO.getImageReadersBySuffix(suffix) : ImageIO.getImageReaders(iis);
			boolean found = false;
			ImageReader r = null;
	
			// useNative takes precedence over rasterOnly, which takes precedence over cmyk. If no
			// candidate matches, r stays the last one tried, or null when there were none.
			while (readers.hasNext() && !found) {
				r = (ImageReader) readers.next();
				
				if (useNative) {
					found = r instanceof JPEGImageReader;
				} else if (rasterOnly) {
					found = r.canReadRaster();
				} else if (cmyk) {
					found = r instanceof CMYKJPEGImageReader;
				} else {
					found = r instanceof JPEGImageReader;
				}
			}
	
			if (r == null) {
				return;
			}
	
			// CMYK readers are flagged not to cache, so releasing one disposes it.
			reader = new ImageReaderCache.Reader(r, suffix + useNative + rasterOnly + cmyk, !(r instanceof CMYKJPEGImageReader));
		}
		
		setInput();
	}
	
	/** get the image reader */
	public ImageReader getReader() {
		if (reader == null) {
			loadReader();
		}
		
		return reader != null ? reader.getReader() : null;
	}

	/** when done with the reader call this to release the resources */
	public void dispose() {
		// Closes the stream even when the caller supplied it. The reader then goes back to the
		// cache or is disposed, and a later getReader loads a fresh one.
		try {
			if (iis != null) {
				iis.close();
			}
		} catch (final IOException e) {

		}

		iis = null;

		if (reader != null) {
			ImageReaderCache.releaseReader(reader);
				
			reader = null;
		}
	}
}
