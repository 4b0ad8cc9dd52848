/*
 * Loads, measures, thumbnails and encodes images through static calls. Most operations ask the
 * shared Controller for an ordered list of adapters, try each one that accepts the file's type,
 * and return the first non-null result. If no adapter succeeds, they remember the first failure
 * and throw it. Image sizes come from a header reader first, then Sanselan parsing, then the
 * adapters, and results are cached per lowercased canonical path. Files with an encrypted-style
 * extension are decrypted into memory and loaded under the name without the trailing x. Encoding
 * goes to the controller's JPEG, TIFF and PNG writers, and a few helpers sample pixels at a fixed
 * stride to average colors or detect grayscale.
 */
package com.bridevik.imaging;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyDateFormat;
import com.dordefen.shared.util.io.EncryptedFileInputStream;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.imaging.adapter2.ImagingAdapter2ImageIO;
import com.bridevik.imaging.exif.ExifWriter;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.sanselan.image.ImageParsing;

/**
 * All useful members are static, and the shared state is the controller, the debug flag and the
 * size cache, which every thread in the process sees.
 */
public abstract class Imaging {

  /**
   * The only assignment in this class, in initQuickTimeIfAvailable, sets it to false.
   */
  public static boolean kQuickTimeAvailable = false;

  /**
   * When set, getBufferedImage logs each adapter it tries and the elapsed load time, and
   * createThumbnailAsJPEGByteArray logs each adapter. When clear, they log an adapter only after
   * an earlier one has failed.
   */
  private static boolean debug = false;

  /**
   * Floor for JPEG quality: every method here that takes a quality raises lower values to this
   * with Math.max, so 30 becomes 50 while 90 is kept.
   */
  public static final int kMinimumJPEGQuality = 50;

  /**
   * Used when a caller gives no quality, including by the single-destination createJPEGThumbnail,
   * which never takes one.
   */
  public static final int defaultJPEGEncodingQuality = 75;

  public static final int highJPEGEncodingQuality = 85;

  private static final boolean debug_rollover = true;

  private static final boolean debug_Image_vs_BufferedImage = false;

  /**
   * Source of the writers and of the ordered adapter list that all fallback loops walk. It is set
   * at class initialization and no method here replaces it.
   */
  private static Controller controller = new DefaultController();

  /**
   * The order of the vector from getAdapters fixes the order in which every loop below tries
   * decoders, and the first adapter that accepts the type and returns a result wins, so reordering
   * it changes which library handles a file. The transparent flag lets the list differ for images
   * that may carry alpha.
   */
  public interface Controller {

    public JPEGWriter getJPEGWriter();

    public TIFFWriter getTIFFWriter();

    public PNGWriter getPNGWriter();

    public java.util.Vector getAdapters(boolean transparent);

    public void setSkipImageIO(boolean b);

    public void setSkipJimi(boolean b);

    public void setSkipImageLoader(boolean b);

    public void setSkipQT(boolean b);

    public void setSkipVic(boolean b);

    public void setSkipSanselan(boolean b);

    public void dump();

  }

  /**
   * Only logs; nothing is initialized here, since the class keeps its state in static fields.
   */
  public Imaging() {
    Debug.debug("initializing Imaging.");
  }

  /**
   * Does not probe for QuickTime at all; it always records it as absent.
   */
  public static void initQuickTimeIfAvailable() {
    Imaging.kQuickTimeAvailable = false;
  }

  public static void setDebug() {
    setDebug(true);
  }

  public static void setDebug(boolean b) {
    debug = b;
  }

  /**
   * Hands out the shared instance so callers can reach its setSkip methods and dump; anything
   * changed on it affects every later call in the process.
   */
  public static Controller getController() {
    return controller;
  }

  /**
   * Throws an Error rather than an Exception when no controller exists, so callers' catch blocks
   * for Exception let it through; the three getters below follow the same rule.
   */
  private static JPEGWriter getJPEGWriter() {
    if (controller == null) {
      throw new Error("No Imaging Controller");
    }
    return controller.getJPEGWriter();
  }

  private static TIFFWriter getTIFFWriter() {
    if (controller == null) {
      throw new Error("No Imaging Controller");
    }
    return controller.getTIFFWriter();
  }

  private static PNGWriter getPNGWriter() {
    if (controller == null) {
      throw new Error("No Imaging Controller");
    }
    return controller.getPNGWriter();
  }

  /**
   * The flag is true only from the getBufferedImage loaders (always for files, only for png or gif
   * names for streams); every other caller asks for the non-transparent list.
   */
  private static java.util.Vector getAdapters(boolean transparency) {
    if (controller == null) {
      throw new Error("No Imaging Controller");
    }
    return controller.getAdapters(transparency);
  }

  /**
   * Uses the File overload of acceptFileType, while the loaders pass the lowercased extension;
   * true as soon as one adapter accepts, false for an empty list.
   */
  public static boolean isSupportedImageType(File file) {
    java.util.Vector adapters = getAdapters(false);

    for (int i = 0; i < adapters.size(); i++) {
      ImagingAdapter2 adapter = (ImagingAdapter2) adapters.get(i);

      if (adapter.acceptFileType(file)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Cache entry holding the size plus the file's last-modified time read when the entry is made,
   * which getImageSize compares against to notice a changed file.
   */
  private static class ImageSizeInfo {

    public final int width, height;

    public final long mod_time;

    public ImageSizeInfo(File file, int width, int height) {
      this.width = width;
      this.height = height;
      mod_time = file.lastModified();
    }
  }

  /**
   * Returns null for a missing file without touching the cache. The key is the canonical path
   * lowercased, so two spellings of one file share an entry, as do paths that differ only in case.
   */
  public static final Dimension getImageSize(File f) throws Exception {
    try {
      if (!f.exists()) {
        return null;
      }

      String canonical = f.getCanonicalPath().toLowerCase();

      ImageSizeInfo fImageSizeInfo = (ImageSizeInfo) size_cache3.get(canonical);
      if (fImageSizeInfo != null) {
        // check for rollover

        if (f.lastModified() <= fImageSizeInfo.mod_time) {

          // Even for an unchanged file the size is read from disk again; the cached value is only
          // compared, a mismatch is logged, and the fresh size is what is returned.
          Dimension d_loaded = loadImageSize(f);
          Dimension d_cached = new Dimension(fImageSizeInfo.width, fImageSizeInfo.height);

          if (!d_loaded.equals(d_cached)) {
            Debug.debug("Imaging.getImageSize corrupt!");
            Debug.debug("f", f);
            Debug.debug("canonical: " + canonical);
            Debug.debug("d_loaded", d_loaded);
            Debug.debug("d_cached", d_cached);
          }

          // recalc for debugging
          return d_loaded;
        }

        // needs recalculation
        fImageSizeInfo = null;
      }

      // Reached for a new key or for a file modified after its entry was made; a non-null size
      // replaces the entry, while a null size leaves any older entry in place.
      Dimension d = loadImageSize(f);

      if (d != null) {
        size_cache3.put(canonical, new ImageSizeInfo(f, d.width, d.height)); // cache
      }

      return d;

    } catch (Exception e) {
      // Logs the path and rethrows the same exception unchanged.
      Debug.debug("error", f.getAbsolutePath());
      throw e;
    }
  }

  /**
   * Averages red, green and blue over a fixed-stride sample of pixels. The sums are long, so even
   * 50000 samples of 255 (12,750,000) fit easily, and each average is truncated by integer
   * division: for example, a sum of 301 over 2 samples gives 150.
   */
  public static final int[] GetColorAvrages(BufferedImage src) {
    int testCount = 50000;

    // Sample count is the smaller of (width-1)*(height-1) and 50000, but at least one. For example,
    // a 100x100 image gives 99*99 = 9801 samples, and a 1000x1000 image is capped at 50000.
    int[][] pixels = getRandomPixels(src, Math.max(1, Math.min((src.getWidth() - 1) * (src.getHeight() - 1), testCount)));

    long[] sums = new long[3];
    sums[0] = sums[1] = sums[2] = 0;

    for (int i = 0; i < pixels.length; i++) {
      int[] samples = pixels[i];

      sums[0] += samples[0];
      sums[1] += samples[1];
      sums[2] += samples[2];
    }

    int[] result = new int[] { (int) (sums[0] / pixels.length), (int) (sums[1] / pixels.length),
        (int) (sums[2] / pixels.length) };

    Debug.debug("RGB Avrages = " + result[0] + ", " + result[1] + ", " + result[2] + "  -  Sample: " + pixels.length);

    return result;
  }

  public static final Dimension getImageSize(String filepath) throws Exception {
    return getImageSize(new File(filepath));
  }

  /**
   * Reads only the image header through ImageInfo, opening encrypted files through the decrypting
   * stream. Returns null when the header isn't recognized, and also on any exception, which is
   * swallowed after the stream is closed.
   */
  private static final Dimension getImageSizeImageInfo(File f) throws Exception {
    Dimension result = null;

    InputStream in = null;
    try {
      ImageInfo imageInfo = new ImageInfo();

      int w, h;

      in = isEncryptedFile(f) ? new EncryptedFileInputStream(f) : new FileInputStream(f);

      imageInfo.setInput(in);

      if (imageInfo.check()) {

        w = imageInfo.getWidth();
        h = imageInfo.getHeight();

        result = new Dimension(w, h);

      }

      in.close();

      return result;

    } catch (Exception e) {
      try {
        if (in != null) {
          in.close();
        }
      } catch (Exception e2) {
      }
    }

    return result;
  }

  /**
   * Loaded by classForName the first time a failure is logged, then reused as the tag passed to
   * Debug.debug.
   */
  private static Class imagingClass;

  /**
   * Tries three sources in order and returns the first non-null size: the ImageInfo header reader,
   * Sanselan's ImageParsing, then each adapter that accepts the extension. Failures in the first
   * two are only logged. For the adapters, the first failure is kept and thrown after all have
   * been tried, and null comes back when no adapter accepts the type or all return null without
   * failing.
   */
  private static final Dimension loadImageSize(File f) throws Exception {

    java.util.Vector adapters = getAdapters(false);

    Dimension result = null;
    if (f == null) {
      throw new Exception("f==null");
    }

    if (!f.exists()) {
      throw new Exception("!f.exists()");
    }

    try {
      result = getImageSizeImageInfo(f);
      if (result != null) {
        return result;
      }
    } catch (Throwable e) {
      Debug.debug(imagingClass == null ? (imagingClass = classForName("com.bridevik.imaging.Imaging")) : imagingClass, e);
    }

    try {
      result = new ImageParsing().getImageSize(f);
      if (result != null) {
        return result;
      }
    } catch (Throwable e) {
      Debug.debug(imagingClass == null ? (imagingClass = classForName("com.bridevik.imaging.Imaging")) : imagingClass, e);
    }

    String extension = getExtension(f);
    Exception exception = null;

    for (int i = 0; i < adapters.size(); i++) {
      ImagingAdapter2 adapter = (ImagingAdapter2) adapters.get(i);

      if (exception != null) {
        Debug.debug("loadImageSize failure.  '" + f.getPath() + "'.  trying: " + adapter.getName());
      }

      if (!adapter.acceptFileType(extension)) {
        continue;
      }

      try {
        result = adapter.getImageSize(f);

        if (result != null) {
          return result;
        }
      } catch (Exception e) {
        Debug.debug("loadImageSize 2: " + adapter.getName() + ": " + e.getMessage());
        if (exception == null) {
          exception = e;
        }
      } catch (Throwable e) {
        Debug.debug("loadImageSize 2: " + adapter.getName() + ": " + e.getMessage());

        if (exception == null) {// need to throw something from this function
          // for it to fail!!!
          Debug.debug(e, 10);
          // Errors and other non-Exception throwables are wrapped so this method, declared to
          // throw Exception, can still report them.
          exception = new Exception("loadImageSize", e);
        }
      }
    }

    if (exception != null) {
      throw (exception);
    }

    return null;
  }

  public static final BufferedImage getBufferedImage(File src) throws Exception {
    return getBufferedImage(src, (Dimension) null);
  }

  /**
   * Never returns null. It returns the first non-null image from an adapter that accepts the
   * extension, or throws the first failure, or throws an "unknown error" when no adapter accepted
   * the type or all returned null. The transparent adapter list is always used here.
   */
  public static final BufferedImage getBufferedImage(File filepath, Dimension d) throws Exception {
    long start = System.currentTimeMillis();

    java.util.Vector adapters = getAdapters(true);

    try {
      if (filepath == null) {
        throw new Exception("filepath==null");
      }

      if (!filepath.exists()) {
        throw new Exception("!filepath.exists()");
      }

      // Decrypts the whole file into memory and loads it under the name minus its last character,
      // so photo.jpgx is decoded as photo.jpg and the plain extension picks the adapters.
      if (isEncryptedFile(filepath)) {
        String name = filepath.getName();
        return getBufferedImage(new ByteArrayInputStream(new FileIO().getInputStreamBytes(new EncryptedFileInputStream(filepath))),
            name.substring(0, name.length() - 1), d);
      }

      BufferedImage result = null;
      String extension = getExtension(filepath);

      // Only the first failure is kept; later ones are just logged, so the caller sees the
      // earliest adapter's error.
      Exception exception = null;
      for (int i = 0; i < adapters.size(); i++) {
        ImagingAdapter2 adapter = (ImagingAdapter2) adapters.get(i);

        if (debug) {
          Debug.debug("getBufferedImage.1 " + adapter.getName() + ": " + filepath.getPath());
        } else if (exception != null) {
          Debug.debug("getBufferedImage failure.  '" + filepath.getPath() + "'.  trying: " + adapter.getName());
        }

        if (!adapter.acceptFileType(extension)) {
          continue;
        }

        try {
          result = adapter.getBufferedImage(filepath, d);
          if (result == null) {
            continue;
          }

          long end = System.currentTimeMillis();
          if (debug) {
            Debug.debug("\telapsed: " + new MyDateFormat().getDuration(end - start));
          }

          return result;
        } catch (Exception e) {
          Debug.debug("getBufferedImage: " + adapter.getName() + ": " + e.getMessage());
          Debug.debug(e, 10);
          if (exception == null) {
            exception = e;
          }
        } catch (OutOfMemoryError oom) {
          // After running out of memory, the same adapter gets exactly one more try following a
          // garbage collection. A null result then moves on, and a second failure is recorded like
          // any other.
          Debug.debug(imagingClass == null ? (imagingClass = classForName("com.bridevik.imaging.Imaging")) : imagingClass, oom);

          System.gc();

          try {
            result = adapter.getBufferedImage(filepath, d);
            if (result == null) {
              continue;
            }
            return result;
          } catch (Exception e) {
            Debug.debug("getBufferedImage: " + adapter.getName() + ": " + e.getMessage());
            Debug.debug("", e);
            if (exception == null) {
              exception = e;
            }
          } catch (Throwable e) {
            System.out.println("getBufferedImage: " + adapter.getName() + ": " + e.getMessage());
            Debug.debug(e, 10);
            if (exception == null) {
              Debug.debug(e, 10);
              exception = new Exception("getBufferedImage", e);
            }
          }

        } catch (Throwable e) {
          // Any other throwable is wrapped so a checked Exception can still be thrown after the
          // loop.
          Debug.debug("getBufferedImage: " + adapter.getName() + ": " + e.getMessage());
          Debug.debug(e, 10);

          if (exception == null) {// need to throw something from this function
            // for it to fail!!!
            Debug.debug(e, 10);
            exception = new Exception("getBufferedImage", e);
          }

        }

      }

      if (exception != null) {
        throw exception;
      }

      throw new Exception("getBufferedImage: unknown error (" + (filepath == null ? "null" : filepath.getAbsolutePath()) + ")");

    } catch (Exception e) {
      // Logs the path for every failure leaving this method, including the exceptions thrown just
      // above, and rethrows it.
      Debug.debug("error", filepath == null ? "null" : filepath.getAbsolutePath());
      throw e;
    }

  }

  // use Dimension instead!!!
  public static final BufferedImage getBufferedImage(File filepath, int desired_width) throws Exception {
    // The width serves as both sides of the bounding box, so 800 asks for an 800x800 bound.
    return getBufferedImage(filepath, new Dimension(desired_width, desired_width));
  }

  public static final BufferedImage getBufferedImage(InputStream is, String name) throws Exception {
    return getBufferedImage(is, name, (Dimension) null);
  }

  /**
   * Decodes from a stream, otherwise like the File overload. It picks the transparent adapter list
   * only when the name ends in png or gif in any case; a name without a dot gives a null
   * extension. It never returns null.
   */
  public static final BufferedImage getBufferedImage(InputStream is, String name, Dimension d) throws Exception {

    long start = System.currentTimeMillis();

    if (is == null) {
      throw new Exception("is==null");
    }

    try {
      BufferedImage result = null;
      String extension = getExtension(name);
      boolean transparecy = "png".equalsIgnoreCase(extension) || "gif".equalsIgnoreCase(extension);
      java.util.Vector adapters = getAdapters(transparecy);

      Exception exception = null;
      // Marking with an unlimited read limit lets each adapter, and the retry after running out of
      // memory, start again from the first byte via reset. A stream without mark support is handed
      // on wherever the previous adapter left it.
      if (is.markSupported()) {
        is.mark(Integer.MAX_VALUE);
      }
      for (int i = 0; i < adapters.size(); i++) {
        ImagingAdapter2 adapter = (ImagingAdapter2) adapters.get(i);
        if (is.markSupported()) {
          is.reset();
        }
        if (debug) {
          Debug.debug("getBufferedImage.2 " + adapter.getName() + ": " + name);
        } else if (exception != null) {
          Debug.debug("getBufferedImage failure.  '" + name + "'.  trying: " + adapter.getName());
        }

        if (!adapter.acceptFileType(extension)) {
          continue;
        }

        try {
          result = adapter.getBufferedImage(is, name, d);

          if (result == null) {
            continue;
          }

          long end = System.currentTimeMillis();

          if (debug) {
            Debug.debug("\telapsed: " + new MyDateFormat().getDuration(end - start));
          }

          return result;
        } catch (Exception e) {
          Debug.debug("getBufferedImage: " + adapter.getName() + ": " + e.getMessage());
          Debug.debug(e, 10);
          if (exception == null) {
            exception = e;
          }
        } catch (OutOfMemoryError oom) {
          Debug.debug(imagingClass == null ? (imagingClass = classForName("com.bridevik.imaging.Imaging")) : imagingClass, oom);

          System.gc();

          // Without mark support the stream can't be rewound, so there is no retry: the error is
          // recorded if it is the first, and the next adapter is tried.
          if (!is.markSupported()) {
            if (exception == null) {
              exception = new Exception("getBufferedImage", oom);
            }
            continue;
          }
          is.reset();
          try {
            result = adapter.getBufferedImage(is, name, d);
            if (result == null) {
              continue;
            }
            return result;
          } catch (Exception e) {
            Debug.debug("getBufferedImage: " + adapter.getName() + ": " + e.getMessage());
            Debug.debug("", e);
            if (exception == null) {
              exception = e;
            }
          } catch (Throwable e) {
            Debug.debug("getBufferedImage: " + adapter.getName() + ": " + e.getMessage());
            Debug.debug("", e);
            if (exception == null) {
              Debug.debug(e, 10);
              exception = new Exception("getBufferedImage", e);
            }
          }
        } catch (Throwable e) {
          Debug.debug("getBufferedImage: " + adapter.getName() + ": " + e.getMessage());
          Debug.debug(e, 10);
          if (exception == null) {// need to throw something from this function
            // for it to fail!!!
            Debug.debug(e, 10);
            exception = new Exception("getBufferedImage", e);
          }
        }
      }

      if (exception != null) {
        throw exception;
      }

      throw new Exception("getBufferedImage: unknown error (" + name + ")");

    } catch (Exception e) {
      Debug.debug("error", name);
      throw e;
    }

  }

  // //use Dimension instead!!!
  public static final BufferedImage getBufferedImage(InputStream is, String name, int desired_width) throws Exception {
    // Both sides of the bound come from the one width.
    return getBufferedImage(is, name, new Dimension(desired_width, desired_width));
  }

  // //use BufferedImage and Dimension, or getBufferedImage!!!
  public static final BufferedImage getImage(File src) throws Exception {
    // Same as getBufferedImage with no target size, despite the older name.
    return getBufferedImage(src, (Dimension) null);
  }

  // //use BufferedImage and Dimension, or getBufferedImage!!!
  public static final BufferedImage getImage(File src, int desired_width) throws Exception {
    return getBufferedImage(src, new Dimension(desired_width, desired_width));
  }

  /**
   * True only when the header reports exactly 24 bits per pixel, so 32-bit, 8-bit and unrecognized
   * images all give false. Read errors are logged and also give false, and the stream is closed
   * here.
   */
  public static final boolean isRGB(InputStream in) {
    int bitsPerPixel = -1;
    try {

      ImageInfo imageInfo = new ImageInfo();
      imageInfo.setInput(in);
      if (imageInfo.check()) {
        bitsPerPixel = imageInfo.getBitsPerPixel();
      }
      in.close();
    } catch (Exception e) {
      Debug.debug(e, 5);
    }

    return bitsPerPixel == 24;
  }

  /**
   * Opens a plain FileInputStream around isRGB and closes it in finally; a file that can't be
   * opened gives false.
   */
  public static final boolean IsRGB(File src) {
    try {
      InputStream in = new FileInputStream(src);

      try {
        return Imaging.isRGB(in);
      } finally {
        in.close();
      }
    } catch (Exception e) {
      Debug.debug(e, 5);
      return false;
    }

  }

  /**
   * Returns the decoded BufferedImage typed as Image, exactly as getBufferedImage(src, d).
   */
  public static final Image BufferedImage(File src, Dimension d) throws Exception {
    return getBufferedImage(src, d);
  }

  /**
   * Deletes each destination that exists, so a failed attempt leaves no output files behind for
   * the next adapter or the caller.
   */
  private static final void deleteFailedFiles(File[] files) {
    for (int i = 0; i < files.length; i++) {
      File f = files[i];

      if (f.exists()) {
        f.delete();
      }
    }
  }

  /**
   * Hands all destinations and sizes to each accepting adapter in one call. An adapter returning
   * true ends the method; false moves on without cleanup; a throw deletes every destination before
   * the next adapter. If none succeeds, the first failure or an "unknown error" is thrown, so a
   * normal return means some adapter reported success.
   */
  public static final void createJPEGThumbnail(File src, File[] dsts, Dimension[] ds, int jpeg_quality) throws Exception {
    java.util.Vector adapters = getAdapters(false);

    jpeg_quality = Math.max(jpeg_quality, kMinimumJPEGQuality);

    String extension = getExtension(src);

    if (src == null) {
      throw new Exception("src==null");
    }

    if (!src.exists()) {
      throw new Exception("!src.exists()");
    }

    Exception exception = null;

    for (int i = 0; i < adapters.size(); i++) {
      ImagingAdapter2 adapter = (ImagingAdapter2) adapters.get(i);

      if (exception != null) {
        Debug.debug("createJPEGThumbnail[] failure.  '" + src.getPath() + "'.  trying: " + adapter.getName());
      }

      if (!adapter.acceptFileType(extension)) {
        continue;
      }

      try {
        boolean ok = adapter.createJPEGThumbnail(src, dsts, ds, jpeg_quality);
        if (ok) {
          return;
        }
      } catch (Exception e) {
        Debug.debug("Imaging.createJPEGThumbnail", src.getAbsolutePath());
        Debug.debug("Imaging.createJPEGThumbnail: " + adapter.getName() + ": " + e.getMessage());
        if (exception == null) {
          exception = e;
        }

        deleteFailedFiles(dsts);
      } catch (Throwable e) {
        Debug.debug("Imaging.createJPEGThumbnail", src.getAbsolutePath());
        Debug.debug("Imaging.createJPEGThumbnail: " + adapter.getName() + ": " + e.getMessage());

        if (exception == null) {// need to throw something from this function
          // for it to fail!!!
          Debug.debug(e, 10);
          exception = new Exception("createJPEGThumbnail", e);
        }

        deleteFailedFiles(dsts);
      }

    }

    if (exception != null) {
      throw exception;
    }

    throw new Exception("createJPEGThumbnail 1: unknown error");

  }

  public static final void createJPEGThumbnail(File src_filename, File[] dst_filenames, Dimension[] max_dimensions)
      throws Exception {
    createJPEGThumbnail(src_filename, dst_filenames, max_dimensions, defaultJPEGEncodingQuality);
  }

  /**
   * Single-destination variant fixed at the default quality. A null max_dimensions is passed to
   * the adapter as is, and on a throw only dst is deleted.
   */
  public static final void createJPEGThumbnail(File filename, File dst, Dimension max_dimensions) throws Exception {

    java.util.Vector adapters = getAdapters(false);

    Exception exception = null;

    if (filename == null) {
      throw new Exception("src==null");
    }

    if (!filename.exists()) {
      throw new Exception("!src.exists()");
    }

    String extension = getExtension(filename);

    for (int i = 0; i < adapters.size(); i++) {
      ImagingAdapter2 adapter = (ImagingAdapter2) adapters.get(i);

      if (exception != null) {
        Debug.debug("createJPEGThumbnail failure.  '" + filename.getPath() + "'.  trying: " + adapter.getName());
      }

      if (!adapter.acceptFileType(extension)) {
        continue;
      }

      try {
        boolean ok = adapter.createJPEGThumbnail(filename, dst, max_dimensions, defaultJPEGEncodingQuality);
        if (ok) {
          return;
        }
      } catch (Exception e) {
        Debug.debug("Imaging.createJPEGThumbnail2", filename.getAbsolutePath());
        Debug.debug("createJPEGThumbnail 2: " + adapter.getName() + ": " + e.getMessage());

        if (exception == null) {
          exception = e;
        }

        if (dst.exists()) {
          dst.delete();
        }
      } catch (Throwable e) {
        Debug.debug("Imaging.createJPEGThumbnail2", filename.getAbsolutePath());
        Debug.debug("createJPEGThumbnail 2: " + adapter.getName() + ": " + e.getMessage());

        if (exception == null) {// need to throw something from this function
          // for it to fail!!!
          Debug.debug(e, 10);
          exception = new Exception("createJPEGThumbnail", e);
        }

        if (dst.exists()) {
          dst.delete();
        }
      }

    }

    if (exception != null) {
      throw exception;
    }

    throw new Exception("createJPEGThumbnail 2: unknown error");

  }

  public static final void createJPEGThumbnail(File filename, File destination) throws Exception {
    // The null dimensions go straight through to the adapters, which decide the resulting size.
    createJPEGThumbnail(filename, destination, (Dimension) null);
  }

  public static final byte[] createThumbnailAsJPEGByteArray(File src, Dimension d) throws Exception {
    return createThumbnailAsJPEGByteArray(src, d, defaultJPEGEncodingQuality);
  }

  /**
   * Returns the first non-null JPEG bytes from an adapter that accepts the extension. A null from
   * an adapter moves on, and if none produces bytes, the first failure or an "unknown error" is
   * thrown, so null is never returned.
   */
  public static final byte[] createThumbnailAsJPEGByteArray(File src, Dimension d, int quality) throws Exception {
    {
      java.util.Vector adapters = getAdapters(false);

      Exception exception = null;
      if (src == null) {
        throw new Exception("src==null");
      }

      if (!src.exists()) {
        throw new Exception("!src.exists()");
      }

      quality = Math.max(quality, kMinimumJPEGQuality);

      byte[] result = null;
      String extension = getExtension(src);

      for (int i = 0; i < adapters.size(); i++) {
        ImagingAdapter2 adapter = (ImagingAdapter2) adapters.get(i);

        if (debug) {
          Debug.debug("createThumbnailAsJPEGByteArray " + adapter.getName() + ": " + src.getPath());
        } else if (exception != null) {
          Debug.debug("createThumbnailAsJPEGByteArray failure.  '" + src.getPath() + "'.  trying: " + adapter.getName());
        }

        if (!adapter.acceptFileType(extension)) {
          continue;
        }

        try {
          result = adapter.createThumbnailAsJPEGByteArray(src, d, quality);

          if (result == null) {
            continue;
          }

          return result;
        } catch (Exception e) {
          Debug.debug("createThumbnailAsJPEGByteArray", src.getAbsolutePath());
          Debug.debug("createThumbnailAsJPEGByteArray: " + adapter.getName(), e);
          if (exception == null) {
            exception = e;
          }

        } catch (Throwable e) {
          Debug.debug("createThumbnailAsJPEGByteArray", src.getAbsolutePath());
          Debug.debug("createThumbnailAsJPEGByteArray: " + adapter.getName(), e);
          if (exception == null) {// need to throw something from this function
            // for it to fail!!!
            Debug.debug(e, 10);
            exception = new Exception("createThumbnailAsJPEGByteArray", e);
          }

        }
      }

      if (exception != null) {
        throw exception;
      }

      throw new Exception("createThumbnailAsJPEGByteArray: unknown error");

    }

  }

  public static final byte[] createThumbnailAsJPEGByteArraySimplified(File src, Dimension d, int quality) throws Exception {
    // Identical to createThumbnailAsJPEGByteArray with the same arguments.
    return createThumbnailAsJPEGByteArray(src, d, quality);
  }

  /**
   * Builds the whole TIFF in memory before opening the destination, so an encoding failure doesn't
   * create or truncate the file.
   */
  public static final void writeImageToTIFF(BufferedImage src, File destination) throws Exception {
    byte[] tiff = writeImageToTIFFByteArray(src);

    FileOutputStream stream = new FileOutputStream(destination);
    try {
      stream.write(tiff);
    } finally {
      stream.close();
    }
  }

  public static final byte[] writeImageToTIFFByteArray(BufferedImage src) throws Exception {
    return getTIFFWriter().writeImageToTIFF(src);
  }

  public static final byte[] writeImageToJPEGByteArray(BufferedImage src) throws Exception {
    return writeImageToJPEGByteArray(src, defaultJPEGEncodingQuality);
  }

  public static final byte[] writeImageToJPEGByteArray(BufferedImage src, int quality) throws Exception {

    quality = Math.max(quality, kMinimumJPEGQuality);

    // 4096 bytes is only the starting capacity; ByteArrayOutputStream grows as the encoder writes.
    ByteArrayOutputStream stream = new ByteArrayOutputStream(4096);
    JPEGWriter writer = getJPEGWriter();

    writer.writeImageToJPEG(src, stream, quality);
    return stream.toByteArray();
  }

  /**
   * PNG takes no quality, and IOException is its only checked failure.
   */
  public static final byte[] writeImageToPNGByteArray(BufferedImage src) throws IOException {

    ByteArrayOutputStream stream = new ByteArrayOutputStream(4096);
    PNGWriter writer = getPNGWriter();

    writer.writeImageToPNG(src, stream);
    return stream.toByteArray();
  }

  public static final void writeImageToJPEG(BufferedImage src, File destination) throws Exception {
    writeImageToJPEG(src, destination, defaultJPEGEncodingQuality);
  }

  public static final void writeImageToJPEG(BufferedImage src, File destination, int quality) throws Exception {
    quality = Math.max(quality, kMinimumJPEGQuality);

    FileOutputStream stream = null;
    try {
      // On success the stream is closed and cleared, so the catch won't close it twice. On failure
      // it is closed quietly, the path is logged, and the original exception is rethrown.
      stream = new FileOutputStream(destination);
      getJPEGWriter().writeImageToJPEG(src, stream, quality);
      stream.close();
      stream = null;
    } catch (Exception e) {
      Debug.debug("Imaging.writeImageToJPEG", destination.getAbsolutePath());
      try {
        if (stream != null) {
          stream.close();
        }
      } catch (Exception e2) {
      }

      throw e;
    }
  }

  /**
   * Leaves output open; the caller owns it and must close it.
   */
  public static final void writeImageToJPEG(BufferedImage src, OutputStream output, int quality) throws Exception {
    quality = Math.max(quality, kMinimumJPEGQuality);
    getJPEGWriter().writeImageToJPEG(src, output, quality);
  }

  public static final BufferedImage scaleImage(BufferedImage bi, Dimension d) throws Exception {
    // Both overloads delegate to ImagingAdapter2; the int form passes only a width.
    return ImagingAdapter2.scaleBufferedImage(bi, d);
  }

  public static final BufferedImage scaleImage(BufferedImage bi, int width) throws Exception {
    return ImagingAdapter2.scaleBufferedImage(bi, width);
  }

  /**
   * Returns the text after the last dot, lowercased, or null when there is no dot; for example,
   * Photo.Final.JPG gives jpg.
   */
  private static final String getExtension(String s) {
    int index = s.lastIndexOf('.');
    if (index < 0) {
      return null;
    }

    String ext = s.substring(index + 1);

    return ext.toLowerCase();
  }

  private static final String getExtension(File f) {
    // Applies the same rule to the whole path string rather than only the file name.
    String path = f.getPath();
    int index = path.lastIndexOf('.');
    if (index < 0) {
      return null;
    }

    String ext = path.substring(index + 1);

    return ext.toLowerCase();
  }

  /**
   * True only when the header is recognized and reports 8 or fewer bits per pixel. An unrecognized
   * header or a read error gives false, and the stream is closed in every case.
   */
  public static boolean isDefinitely8bitImage(File f) {
    ImageInfo imageInfo = new ImageInfo();
    InputStream in = null;
    int bpp = 0;
    try {
      in = new FileInputStream(f);
      imageInfo.setInput(in);

      if (imageInfo.check()) {
        bpp = imageInfo.getBitsPerPixel();
      } else {
        return false;
      }

      if (bpp <= 8) {
        return true;
      }
    } catch (Exception e) {
      Debug.debug(e, 5);
    } finally {
      try {
        if (in != null) {
          in.close();
        }
      } catch (IOException e) {
      }
    }
    return false;
  }

  /**
   * A pixel counts as gray when its largest and smallest channels differ by at most 2, so
   * (120,121,122) passes and (120,121,123) fails. One failing pixel rejects the image, and an
   * empty sample accepts it.
   */
  private static final boolean testRandomBitsForBW(int[][] pixels) {
    final int kThreshold = 2;

    for (int c = 0; c < pixels.length; c++) {
      int[] samples = pixels[c];

      int red = samples[0];
      int green = samples[1];
      int blue = samples[2];

      int min = Math.min(red, Math.min(green, blue));
      int max = Math.max(red, Math.max(green, blue));

      int diff = max - min;
      if (diff > kThreshold) {
        return false;
      }
    }

    return true;
  }

  private static final int[][] getRandomPixels(BufferedImage src) {
    // 100 samples, as used by isGrayScaleImage.
    return getRandomPixels(src, 100);
  }

  /**
   * The sampling is not random: indexes come from repeatedly adding kBigPrime modulo the pixel
   * count, so the same image always yields the same samples. For a 100x100 image the step is
   * 2147483647 mod 10000 = 3647, giving indexes 3647, 7294 and 941, which are points (47,36),
   * (94,72) and (41,9).
   */
  private static final int[][] getRandomPixels(BufferedImage src, int testCount) {

    if (src == null) {
      return null;
    }

    WritableRaster raster = src.getRaster();
    int[][] result = new int[testCount][3];

    Point[] coords = new Point[testCount];

    Rectangle r = raster.getBounds();

    long cursor = 0;
    // The cursor is below pixel_count after each modulo, so adding a value under 2^31 never
    // overflows the long.
    long pixel_count = ((long) r.width * (long) r.height);

    // step through the pixels with a fixed stride instead of using a random source
    for (int c = 0; c < testCount; c++) {
      cursor += kBigPrime;
      cursor %= pixel_count;

      int index = (int) cursor;// convert

      int x = index % r.width;
      int y = index / r.width;

      coords[c] = new Point(x, y);
    }

    SampleModel fSampleModel = raster.getSampleModel();
    int bands = fSampleModel.getNumBands();

    // Int rasters with 3 or 4 bands are read directly, taking the first three bands as r, g, b and
    // ignoring a fourth. Every other layout goes through the slower getRGB, which converts to
    // default sRGB.
    if (raster.getTransferType() == DataBuffer.TYPE_INT && (bands == 3 || bands == 4)) {

      for (int c = 0; c < coords.length; c++) {
        Point p = coords[c];

        int[] samples = raster.getPixel(p.x, p.y, (int[]) null);

        result[c] = new int[] { samples[0], // r
            samples[1], // g
            samples[2], // b
        };

      }
    } else {

      for (int c = 0; c < coords.length; c++) {
        Point p = coords[c];

        int argb = src.getRGB(p.x, p.y);// slow

        int[] channels = raster.getPixel(p.x, p.y, (int[]) null);

        // The shifts pick the red, green and blue bytes out of the packed ARGB int and drop alpha,
        // so 0xFF102030 gives 16, 32 and 48.
        result[c] = new int[] { (argb >> 16) & 0xff, // r
            (argb >> 8) & 0xff, // g
            (argb >> 0) & 0xff, // b

        };
      }
    }

    return result;
  }

  /**
   * A single-band raster counts as gray without sampling. Otherwise 100 fixed-stride samples
   * decide, so color confined to unsampled pixels does not change the answer.
   */
  public static boolean isGrayScaleImage(BufferedImage src) {
    if (src == null) {
      return false;
    }

    WritableRaster raster = src.getRaster();
    SampleModel fSampleModel = raster.getSampleModel();

    if (fSampleModel.getNumBands() <= 1) {
      Debug.debug("channels");
      return true;
    }

    int[][] pixels = getRandomPixels(src);

    if (testRandomBitsForBW(pixels)) {
      return true;
    }

    Debug.debug("");
    return false;

  }

  /**
   * Maps a lowercased canonical path to an ImageSizeInfo. Hashtable is synchronized, so concurrent
   * getImageSize calls can share it, and entries are removed only by resetImageSize.
   */
  private static Hashtable size_cache3 = new Hashtable();

  /** Forgets the cached size of the file, so the next getImageSize reads it again. */
  public static final void resetImageSize(File f) {
    try {
      // Uses the same lowercased canonical key as getImageSize; if resolving the path throws, the
      // error is logged and the entry stays.
      size_cache3.remove(f.getCanonicalPath().toLowerCase());
    } catch (IOException e) {
      Debug.debug(e);
    }
  }

  /** The extension of an encrypted image file: an image extension with an "x" added (jpgx, pngx...). */
  public static final boolean isEncryptedFileExtention(String extension) {
    // At least four characters are needed, so a two-letter base plus x is rejected before the list
    // lookup. Case is ignored, so TIFFX becomes tiff and matches.
    if (extension == null || extension.length() < 4 || !extension.toLowerCase().endsWith("x")) {
      return false;
    }
    String plain = extension.toLowerCase().substring(0, extension.length() - 1);
    return java.util.Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "tif", "tiff", "psd").contains(plain);
  }

  /** True for an image file written encrypted (EncryptedFileOutputStream) under an encrypted extension. */
  public static final boolean isEncryptedFile(File f) {
    // Requires both an encrypted-style extension on the file name and a true answer from
    // EncryptedFileInputStream.shouldDecrypt; a null file gives false.
    return f != null && isEncryptedFileExtention(getExtension(f.getName())) && EncryptedFileInputStream.shouldDecrypt(f);
  }

  /** The thumbnail stored in the photo's EXIF data, or null when it has none. */
  public static final BufferedImage getImageThumbnail(File f) {
    return ImageMetadata.getImageThumbnail(f);
  }

  /**
   * A quick, lower quality load: a JPEG is decoded subsampled to about the given size; other
   * files load as usual.
   */
  public static final BufferedImage getBufferedImageFast(File f, Dimension d) throws Exception {
    String extension = getExtension(f.getName());
    // The fast path runs only with a target size and a jpg or jpeg name in any case, since
    // getExtension lowercases. If it throws, the error is logged; if it returns null, that is
    // ignored. In both cases the normal adapter load runs instead.
    if (d != null && ("jpg".equals(extension) || "jpeg".equals(extension))) {
      try {
        BufferedImage result = ImagingAdapter2ImageIO.getBufferedImageFast(f, d);
        if (result != null) {
          return result;
        }
      } catch (Exception e) {
        Debug.debug("getBufferedImageFast: " + e.getMessage());
      }
    }
    return getBufferedImage(f, d);
  }

  /** Writes the image as JPEG with an EXIF tag (e.g. ExifWriter.kResolutionTag with its values). */
  public static final void writeImageToJPEG(BufferedImage src, OutputStream output, int quality, int tag, Dimension[] values) throws Exception {
    // ExifWriter.writeTag takes the complete JPEG bytes together with the output, so the image is
    // encoded to memory first; quality is floored by the inner call.
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    writeImageToJPEG(src, jpeg, quality);
    ExifWriter.writeTag(jpeg.toByteArray(), output, tag, values);
  }

  /**
   * Stride for the sampling in getRandomPixels. As a compile-time constant, its position after the
   * methods doesn't affect initialization.
   */
  private static final long kBigPrime = 2147483647L;

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying it as cause, so
   * the helper can be called inside the catch blocks above without a further try.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

}
