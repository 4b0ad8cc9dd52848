/*
 * Abstract base for image backends: subclasses decode files, streams or byte arrays into
 * BufferedImages and write JPEG thumbnails, while this class supplies the shared overloads, size
 * fitting, scaling and file-type checks. Most convenience overloads fill in defaults and funnel
 * into the abstract methods: size lookups open a stream and decode it, and batch thumbnail calls
 * loop over the single-destination variant. getBufferedImageWritingToTemp copies a stream to a
 * temp file and decodes it through the File overload. Static helpers compute fitted sizes or scale
 * factors and resize through doScaling, which turns AWT Images back into BufferedImages. The only
 * mutable instance state is the call counter behind reclaimMemory.
 */
package com.bridevik.imaging;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.io.FileIO;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JPanel;

import org.sanselan.image.ImageParsing;

public abstract class ImagingAdapter2 {

  /**
   * Selectors for doScaling's switch; the public scaling entry points go through doScaling(src,
   * scale), which always uses kScalingMethodScalingInstance.
   */
  public static final int kScalingMethodDrawing = 1;
  public static final int kScalingMethodOp = 2;
  public static final int kScalingMethodScalingInstance = 3;
  public static final int kAreaAveragingScaleFilter = 4;


  /**
   * Quality passed by the thumbnail overloads that take no jpeg_quality argument.
   */
  protected final int defaultJPEGEncodingQuality = 85;


  private int memory_count = 0;

  /**
   * With 5, calls number 5, 10, 15 and so on return true and all others return false.
   */
  private final int kMemoryFlushFrequency = 5;

  private static final boolean debug = false;

  // Returns true on every kMemoryFlushFrequency-th call.
  protected boolean reclaimMemory(){
    memory_count++;

    if (memory_count % kMemoryFlushFrequency == 0){
      return true;
    } else {
      return false;
    }
  }

  /**
   * Delegates to the subclass's getName, so the adapter displays as its name.
   */
  public String toString(){
    return getName();
  }

  public abstract String getName();



  /**
   * Resolves the path to a File so a subclass that overrides the File overload also handles string
   * paths.
   */
  public final Dimension getImageSize( String filename ) throws Exception {

    return getImageSize(new File(filename));
  }

  /** The size of the image in the file, read through getImageSize(InputStream, String). */
  public Dimension getImageSize( File filename ) throws Exception {

    // The stream is closed in the finally block even when decoding throws.
    InputStream is = new FileInputStream(filename);
    try {
      return getImageSize(is, filename.getName());
    } finally {
      is.close();
    }
  }

  /** The size of the image in the stream (by default, of the decoded image). */
  public Dimension getImageSize( InputStream is, String filename ) throws Exception {

    // By default the whole image is decoded just to read its size; a null decode result yields a
    // null size.
    BufferedImage bi = getBufferedImage(is, filename);
    return (bi == null) ? null : new Dimension(bi.getWidth(), bi.getHeight());
  }


  public abstract Image getImage(File src_filename ,Dimension max_dimensions) throws Exception;

  public abstract BufferedImage getBufferedImage(File src_filename ,Dimension max_dimensions) throws Exception;

  /**
   * Passes null limits to the three-argument abstract overload.
   */
  public BufferedImage getBufferedImage(InputStream is, String filename) throws Exception {

    return getBufferedImage(is, filename, null);
  }


  public abstract BufferedImage getBufferedImage(InputStream is, String filename, Dimension max_dimensions) throws Exception;

  public abstract BufferedImage getBufferedImage(byte[] buf, String filename, Dimension max_dimensions) throws Exception;


  /**
   * The stream is copied to a temp file in the "temp" directory under the working directory, with
   * prefix used as the end of the file name, and decoded via getBufferedImage(File, Dimension).
   * File.createTempFile throws if that directory does not exist. The file is deleted in finally
   * once decoding returns, so the decode must finish reading it before returning.
   */
  protected final BufferedImage getBufferedImageWritingToTemp(InputStream is, String prefix, Dimension max_dimensions) throws Exception {

    File tmp = null;
    try {

      tmp = File.createTempFile("tmp_", "_"+prefix, new File("temp"));


      new FileIO().putInputStreamToFile(is, tmp);


      return getBufferedImage(tmp, max_dimensions);


    } catch (Exception e){

      // Rethrows unchanged; the catch adds nothing beyond letting finally run.
      throw e;

    } finally {

      // Failures while deleting the temp file are only logged, so they neither replace the decoded
      // result nor mask the original exception.
      try {

        if (tmp != null){

          if (tmp.exists()){

            tmp.delete();

          }
        }
      } catch (Exception e2){

        Debug.debug(e2);

      }
    }
  }


  public final BufferedImage getBufferedImage(File src_filename) throws Exception {

    return getBufferedImage(src_filename, (Dimension)null);
  }

  /**
   * Uses a square box, so the height is also capped at desired_width.
   */
  public final BufferedImage getBufferedImage(File src_filename ,int desired_width) throws Exception {

    return getBufferedImage(src_filename, new Dimension(desired_width,desired_width));

  }

  /**
   * Pairs destinations with limits by index and only processes the shorter array's length. It
   * stops at the first false, so later destinations are not written. Empty arrays return true.
   */
  public boolean createJPEGThumbnail( File src_filename ,File[] dst_filenames ,Dimension[] max_dimensions ,int jpeg_quality) throws Exception {

    int count = Math.min(dst_filenames.length, max_dimensions.length );
    boolean ret = false;
    for( int ii=0; ii < count; ii++ ){

      ret = createJPEGThumbnail(src_filename, dst_filenames[ii], max_dimensions[ii], jpeg_quality);

      if (!ret){
        return false;
      }

    }

    return true;
  }
  public final boolean createJPEGThumbnail( File src_filename ,File[] dst_filenames ,Dimension[] max_dimensions) throws Exception {

    return createJPEGThumbnail(src_filename, dst_filenames, max_dimensions, defaultJPEGEncodingQuality);
  }

  public abstract boolean createJPEGThumbnail( File src_filename ,File dst_filename ,Dimension max_dimensions ,int jpeg_quality) throws Exception;


  public abstract byte[] createThumbnailAsJPEGByteArray( File src_filename ,Dimension max_dimensions ,int jpeg_quality) throws Exception;

  public final boolean createJPEGThumbnail( File filename ,File destination ,Dimension max_dimensions) throws Exception {

    return createJPEGThumbnail(filename, destination, max_dimensions, defaultJPEGEncodingQuality);
  }

  /**
   * Passes null limits together with the default quality.
   */
  public final boolean createJPEGThumbnail( File filename ,File destination) throws Exception {

    return createJPEGThumbnail(filename, destination, null, defaultJPEGEncodingQuality);

  }


  private static final BufferedImage UseFileICCOnImage(BufferedImage bi, File src, boolean useFileICC) {
    if(useFileICC) {
      try {
        ImageParsing logic = new ImageParsing();
        bi = logic.correctImage(bi, src);
      } catch (Exception e){
        Debug.debug("Imagetransforms createBufferedImage", e);
      }
    }
    return bi;
  }



  /**
   * Treats the single limit as a square box.
   */
  protected static final Dimension fitInDimensions( Dimension src, int width_limit ) {
    return fitInDimensions(src, new Dimension( width_limit, width_limit ));
  }

  // Returns null when no limits are given or src already fits.
  public static final Dimension fitInDimensions( Dimension src, Dimension limits ) {

    // Null means "no resize needed", both when no limits are given and when src already fits, so
    // callers must check for it.
    if( limits == null ) return null;

    if( src.width <= limits.width && src.height <= limits.height ) return null;

    Dimension result = null;

    // The smaller ratio is the binding constraint. For example, 400x300 in 200x200 gives ratios
    // 0.5 and 0.667, so the width wins and the result is 200x150. Equal ratios take the else
    // branch. Computed sides are truncated by the int casts.
    double width_ratio = (double)limits.width / (double)src.width;
    double height_ratio = (double)limits.height / (double)src.height;
    if( width_ratio < height_ratio ) {
      int height = (int)(src.height * width_ratio);
      result = new Dimension( limits.width, height );
    } else {
      int width = (int)(src.width * height_ratio);
      result = new Dimension( width, limits.height );
    }

    return result;
  }

  // Returns null when src already fits within limits.
  protected static final Float getFittedRatio ( Dimension src, Dimension limits ){

    int width = src.width;
    int height = src.height;
    Dimension d = limits;
    if( width <= limits.width && height <= limits.height ) return null;

    float width_factor = 1f;
    float height_factor = 1f;

    if( width > d.width ){

      width_factor = (float)d.width / (float)width;
    }

    if( height > d.height ){

      height_factor = (float)d.height / (float)height;
    }


    float factor = Math.min(width_factor, height_factor);


    return new Float(factor);
  }

  /**
   * Returns src itself, unscaled, when limits is null or the image already fits.
   */
  public static BufferedImage scaleBufferedImage( BufferedImage src ,Dimension limits ) throws Exception {

    if( src == null ){ System.out.println("ImagingAdapter.scaleBufferedImage: (NULL, dimensions)");return null; }

    if( limits == null ) return src;

    int width = src.getWidth();
    int height = src.getHeight();
    Dimension d = new Dimension( width, height );

    Float ratio = getFittedRatio(d, limits);

    if (ratio == null){

      return src;
    }

    float scale = ratio.floatValue();

    return doScaling(src, scale);

  }

  /**
   * Only the width is constrained and the height follows the same factor. For example, 1000 wide
   * with desired_width 250 gives scale 0.25. Images no wider than desired_width come back as the
   * same instance.
   */
  public static BufferedImage scaleBufferedImage( BufferedImage src ,int desired_width ) throws Exception {

    if( src == null ){ System.out.println("ImagingAdapter.scaleBufferedImage: (NULL, int)");return null; }

    int width = src.getWidth();
    int height = src.getHeight();
    if( width <= desired_width ) return src;

    float scale = (float)desired_width / (float)width;

    return doScaling(src, scale);
  }

  private static BufferedImage doScaling(BufferedImage src, float scale) throws Exception{

    if( src == null ){ System.out.println("ImagingAdapter.scaleBufferedImage: (NULL, float)");return null; }

    return doScaling(src, scale, kScalingMethodScalingInstance);
  }

  /**
   * Any exception is caught, its message printed and null returned. A method value matching no
   * case also returns null, because result stays unset.
   */
  private static BufferedImage doScaling(BufferedImage src, float scale, int method) throws Exception{

    BufferedImage result = null;
    try {

      switch (method) {
        case kScalingMethodDrawing:{

          // Sizes are truncated. A scale that drops a side below 1 gives 0, which the
          // BufferedImage constructor rejects, so the method returns null.
          int width = (int)((float)src.getWidth() * scale);
          int height = (int)((float)src.getHeight() * scale);
          // Only TYPE_INT_ARGB sources keep alpha. Every other type, including other alpha-bearing
          // types, is drawn into TYPE_INT_RGB over the white background.
          boolean preserveAlpha = src.getType() == BufferedImage.TYPE_INT_ARGB;
          int imageType = preserveAlpha ? BufferedImage.TYPE_INT_ARGB:BufferedImage.TYPE_INT_RGB;

          result = new BufferedImage(width, height, imageType);

          Graphics2D g2D = result.createGraphics();
          // Src compositing copies source alpha as-is instead of blending it over the white clear.
          if(preserveAlpha){ g2D.setComposite(AlphaComposite.Src);}
          g2D.setBackground(Color.white);
          g2D.clearRect(0, 0, width, height);
          RenderingHints hints = new RenderingHints(null);

          hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

          hints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
          hints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
          hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
          hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
          g2D.setRenderingHints(hints);
          // A null observer is used here because a BufferedImage source is already fully loaded.
          g2D.drawImage(src, 0, 0, width, height, null);
          g2D.dispose();


          } break;
        case kScalingMethodOp: {

          // filter with a null destination lets the op create a compatible destination.
          // Interpolation comes from the nearest-neighbour hint.
          AffineTransform at = AffineTransform.getScaleInstance(scale, scale);
          RenderingHints hints = new RenderingHints(null);

          hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
          hints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
          hints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
          hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
          hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

          AffineTransformOp op = new AffineTransformOp(at, hints);
          result = op.filter(src, null);

          src.flush();
        } break;
        case (kScalingMethodScalingInstance): {

          int width = (int)((float)src.getWidth() * scale);
          int height = (int)((float)src.getHeight() * scale);


          // The scaled image is copied into a BufferedImage that keeps the source's image type,
          // or an integer RGB or ARGB type when the source type is custom.
          int targetType = src.getType() != BufferedImage.TYPE_CUSTOM ? src.getType()
                  : (src.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
          // SCALE_SMOOTH requests the smoother, slower scaling algorithm from getScaledInstance.
          result = Image2BufferedImage(src.getScaledInstance(width, height, Image.SCALE_SMOOTH), targetType);



        } break;
        case (kAreaAveragingScaleFilter): {

          int width = (int)((float)src.getWidth() * scale);
          int height = (int)((float)src.getHeight() * scale);

          // The area-averaging filter is applied through an ImageProducer chain, and the result is
          // then rendered with the source's image type.
          java.awt.Image smallImage =
                  Toolkit.getDefaultToolkit().createImage(
                          new FilteredImageSource(src.getSource(),
                                  new AreaAveragingScaleFilter(width, height)));

          result = Image2BufferedImage(smallImage, src.getType());

        } break;
      }

    } catch( Exception e ) {

      // Null is how callers learn that scaling failed.
      result = null;

      System.out.println(e.getLocalizedMessage());
    }

    return result;
  }


  // A null dimension counts as the largest.
  private static final boolean dimensionLargerThanDimension(Dimension a, Dimension b){

    if (a == null)
      return true;
    if (b == null)
      return false;



    return (a.width >= b.width);
  }

  // Selection sort by width, largest first, keeping filenames paired with sizes.
  public static final void sortOutputInfoInDecreasingOrder(File[] filenames, Dimension[] sizes){



    int count = Math.min(filenames.length, sizes.length);


    int max = 0;
    Dimension max_size = null;
    Dimension size = null;
    File maxFilename = null;
    for (int i=0; i<count; i++){

      max = i;
      max_size = sizes[i];
      for (int j=(i+1); j<count; j++){
        size = sizes[j];
        // A candidate replaces the current maximum only when strictly wider, or when it is null
        // and the current one is not.
        if (!dimensionLargerThanDimension(max_size, size)){
          max_size = size;
          max = j;
        }
      }

      // Swaps both arrays at the same indices so each filename stays with its size.
      if (i != max){

        maxFilename = filenames[max];
        sizes[max] = sizes[i];
        filenames[max] = filenames[i];

        sizes[i] = max_size;
        filenames[i] = maxFilename;
      }



    }
  }

  protected final String getExtension(File f){

    return getExtension(f.getName());

  }

  /**
   * Returns the lower-cased text after the last dot. For example, "photo.JPG" gives "jpg",
   * "a.tar.gz" gives "gz", a name with no dot gives null and a trailing dot gives "".
   */
  protected final String getExtension(String name){

    int i = name.lastIndexOf('.');

    if (i < 0){
      return null;
    }

    String ext = name.substring(i+1);
    return ext.toLowerCase();
  }

  public final boolean acceptFileType(File f){

    String ext = getExtension(f);

    if (ext == null){
      return false;
    }

    return acceptFileType(ext);
  }


  /**
   * The comparison is exact and case-sensitive. The File overload lower-cases the extension first,
   * but this overload does not, so "JPG" passed here matches only an upper-case entry.
   */
  public final boolean acceptFileType(String extension){

    if (extension == null)
      return false;

    String[] filetypes = getFiletypes();

    for (int i=0; i<filetypes.length; i++){
      if (filetypes[i].compareTo(extension) == 0){
        return true;
      }

    }

    return false;
  }

  /**
   * Extensions this adapter claims; acceptFileType compares against them verbatim.
   */
  protected abstract String[] getFiletypes();

  /**
   * Uses the image's reported width and height. Image.getWidth and getHeight return -1 while the
   * size is still unknown, and the BufferedImage constructor then throws.
   */
  public static BufferedImage Image2BufferedImage
  (java.awt.Image im, int targetType) {

    // A JPanel serves only as an ImageObserver, which every AWT Component implements.
    ImageObserver m_imageObserver = new JPanel();

    BufferedImage bi = new BufferedImage
            (im.getWidth(m_imageObserver), im.getHeight(m_imageObserver),
                    targetType);

    Graphics2D g2d = bi.createGraphics();
    g2d.drawImage(im, 0, 0, m_imageObserver);
    g2d.dispose();

    return bi;
  }

  /**
   * The default TYPE_INT_RGB target has no alpha channel, so any transparency is dropped.
   */
  public static BufferedImage Image2BufferedImage
  (java.awt.Image im) {

    return Image2BufferedImage(im, BufferedImage.TYPE_INT_RGB);
  }

}
