/*
 * Pairs an image file, usually wrapped as a RotatedFile that carries a user rotation, with an
 * ImageColorOpsVector of edits such as fade, flip, filter, red-eye and enhancement. Every load
 * path reads pixels through MemoryManager's image loader and then runs FilterImage, so the stored
 * ops are applied to whatever is returned. Sizes and flips take the rotation into account: it
 * comes from the RotatedFile, or otherwise from the metadata cache. The image ops start as null,
 * meaning no edits, and each setter replaces the vector with the one a static helper returns.
 */
package com.bridevik.calendar.misc;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.image.cache.GenericCache;
import com.dordefen.shared.image.cache.ImageCacheElement;
import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.calendar.FadeDilaog;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.output.PDFImageInfo;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageOps.FadeOp;
import com.bridevik.utils.imaging.ImageOps.FlipImageOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.PerfectlyClearImageColorOp;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;
import com.bridevik.utils.imaging.ImagePrep;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Holds an image file on disk together with the image operations
 * (fade, flip, filters, enhancement) applied to it when it is loaded.
 */

public class Blob implements Cloneable
{
    private File fImageFile = null;                    // Holds the data to the blob image Supports file image for now...
    private double fScale = 1.0f;                     // The scale the image was loaded at
    private Thread fLoadThread = null;                // The thread handling the loading of this image
    private boolean fSupportsTransparancy = false;     // gif and PNG supports this 
    /**
     * Static, so it is shared by all Blobs; it is set on the first placeholder request and reused
     * after that.
     */
    private static Color fDefaultImageColor = null;

    /**
     * Null until the first edit. Getters return defaults (fade 0, filter type 1, not enhanced,
     * null params) or pass null to the static helpers.
     */
    ImageColorOpsVector imageOps = null;

    public Blob()
    {
    }

    /**
     * Initialize the Blob object with an image file.
     * @param filename the image file
     * @param convertToJpeg not used
     */
    public Blob( File filename,  boolean convertToJpeg )
    {
        boolean done = false;
        if( !done )
            fImageFile = new RotatedFile(filename);
    }

    /**
     * Delegates with convertToJpeg set to true, so the file is wrapped in a RotatedFile.
     */
    public Blob( File filename )
    {
        this(filename,true);
    }

    // Returns the file holding the data for this image
    public File GetImageFile()
    {
        return fImageFile;
    }

    public void SetImageFile(File f)
    {
        fImageFile = f;
    }

    /**
     * Relinks the image through fileMap, whose keys are absolute path strings and whose values are
     * Files. An exact path match is used first. Matching on the file name alone is tried only when
     * there is no exact match and the current file does not exist on disk.
     */
    public void MapImagePath(Map fileMap)
    {

        String path = fImageFile.getAbsolutePath();
        File imagePath = (File)fileMap.get(path);

		// If the path is not mapped and the file doesn't exist,
		// look for a mapped path with the same file name.
        if (imagePath == null && !fImageFile.exists()) {
			Set keys = fileMap.keySet();
			for (final Iterator iterator = keys.iterator(); iterator
			        .hasNext();) {
                String p = (String)iterator.next();
				// Takes the part after the last '/', so a key like "/a/b/IMG.JPG" gives "IMG.JPG"
				// and matches "img.jpg" ignoring case. Keys that use other separators are compared
				// as whole strings. The first match in key-set iteration order wins.
				String gName = p.substring(p.lastIndexOf("/") + 1);
                if (gName.equalsIgnoreCase(fImageFile.getName())) {
					imagePath = (File)fileMap.get(p);
                    break;
				}
			}
		}

        if( imagePath != null )
        {
            // Keeps the old rotation on the new path; a plain File carries over 0.
            int userBased = 0;
            if (fImageFile instanceof RotatedFile)
                userBased = ((RotatedFile) fImageFile).getRotation();
            fImageFile = new RotatedFile(imagePath.getAbsolutePath(), userBased);
        }
    }

    public Dimension GetImageSize()
    {
        return getImageSize(GetImageFile());
    }

    /**
     * Never actually throws: getImageSize catches every failure and returns 72x72.
     */
    public static Dimension GetImageSize(File file) throws Exception
    {
        return getImageSize(file);
    }

    /**

     * Return if the image type can have a transparency.
     */

    public boolean ImageSupportsTransparancy()
    {
        return fSupportsTransparancy;
    }

    public boolean DoneLoading()
    {
        return (fLoadThread == null || fLoadThread.isAlive() == false );
    }

    public boolean isDefaultImage()
    {
        return Environment.isDefaultImage(GetImageFile());
    }

    public boolean isCardFrameImage(){
        return Environment.isCardFrameImage(GetImageFile());
    }

    /**
     * Builds a solid placeholder at least 1x1, because BufferedImage rejects zero or negative
     * sizes. Its colour is the top-left pixel of pictureHolder_h.png, or the UI light background
     * colour if that resource fails to load.
     */
    private BufferedImage getDefaulrImage(Dimension d){
        Dimension ld = new Dimension(Math.max(1, d.width), Math.max(1, d.height));
        BufferedImage bi =
                new BufferedImage( ld.width, ld.height, BufferedImage.TYPE_INT_RGB );
        Graphics2D g = bi.createGraphics();
        if (fDefaultImageColor == null) {
            try{
                BufferedImage temp =  MemoryManager.getImageLoader().loadImage(BridevikUtils.getResourceFile("pictureHolder_h.png"));
                int rgb = temp.getRGB(0, 0);
                fDefaultImageColor = new Color(rgb);
            } catch (Exception e){
                fDefaultImageColor = Porting.getPortingUI().getUISettings().getLightBgColor();
                Debug.debug(e);
            }
        }
        g.setColor(fDefaultImageColor);
        g.fillRect(0,0,d.width,d.height);
        return bi;
    }

    /**
     * Load the image at the size specified the size implies the max size load image (is a bounding box)
     * @param d the max size of the image
     * @param notifier the notifier to report to
     * @return the loaded file
     */
    public BufferedImage LoadImageAsynch(Dimension d, LoaderNotifier notifier)
    {
        // Default images never reach the cache or the filters; they get a placeholder of the
        // requested size.
        if (isDefaultImage()) return getDefaulrImage(d);

        LocalImageCache imageCache = MemoryManager.getImageLoader().getImageCache();
        if( imageOps != null )
        {
            String signature = imageOps.GetSignature();
            // The cache key joins the path and the ops signature, so the same file with different
            // edits is cached separately.
            GenericCache.HashKey key = new GenericCache.HashKey(GetImageFile().getAbsolutePath() + signature);

            try
            {
                // Cache lookup errors are swallowed and fall through to loading.
                if(imageCache.hasElement(key)){
                    return ((ImageCacheElement)imageCache.getFromCacheByKey(key)).getImage();
                }
            } catch (Exception e)
            {
            }

            // When the raw image is already cached at this size, it is filtered and the result is
            // stored under the signed key, so the next call returns it directly.
            if(imageCache.hasImage(GetImageFile(),d))
            {
                BufferedImage result =  MemoryManager.getImageLoader().loadImage(GetImageFile(), d);
                result = FilterImage(result);
                imageCache.addToCacheByKey(key,new ImageCacheElement(result, GetImageFile()));
                return result;
            }
        }

        // Loads through the notifier and filters the result; this path does not store the filtered
        // image under the signed key.
        BufferedImage result = MemoryManager.getImageLoader().loadImage(GetImageFile(), d, notifier);
        // Example: a 4100-pixel-wide result for a 1000-pixel request passes both tests (4100 >
        // 1000 and 4100 > 4000), so the entry stored under the bare path is removed from the
        // cache.
        if(result.getWidth() > 1000 && result.getWidth() > d.width * 4 ) {
            imageCache.removeFromCacheByKey(new GenericCache.HashKey(GetImageFile().getAbsolutePath()));
        }
        result = FilterImage(result);
        return result;
    }

    public void setFlip(){
        // Toggles the flip: an already flipped image is reset to not flipped. Otherwise a rotation
        // of 0 or 180 uses the horizontal flag, and any other rotation (90 or 270) uses the
        // vertical one.
        int flipType = FlipImageOp.kNotFliped;
        if (!ImageColorOpsVector.getImageFlipState(imageOps)){
            int rotation = getRotation();
            flipType = rotation ==0 || rotation == 180 ? FlipImageOp.kHorizontaFlip : FlipImageOp.kHVerticalFlip;
        }
        imageOps  = ImageColorOpsVector.setImageFlip(flipType , imageOps);
    }
    public boolean getFlip(){
        return ImageColorOpsVector.getImageFlipState(imageOps);
    }
    public int GetFading(){
        int result = 0;
        if( imageOps != null )
        {
          FadeOp op = (FadeOp)imageOps.getImageOp(FadeOp.XMLType);
          if (op != null){
                result = op.GetFade();
           }
        }
        return result;
    }
    public void SetFading(int fading){
        imageOps  = ImageColorOpsVector.AddColorOp(new FadeOp(fading) , false , imageOps);
    }
    public void filteIamage(int filterType)
    {
        imageOps  = ImageColorOpsVector.SetImageFilter(filterType , imageOps);
    }
    public int getImageFilterType(){
        return this.imageOps == null ? 1 :ImageColorOpsVector.getFilterType(this.imageOps);
    }
    public void redEyeRemoveIamage(boolean state){
        imageOps  = ImageColorOpsVector.setImageRedEyeReduction(state , imageOps);
    }
    public boolean isRedEyeRemoved(){
        return ImageColorOpsVector.getRedEyeReductionState(imageOps);
    }

    public void enhancIamage(boolean state , PerfectlyClearParamBlock params)
    {
        // true is passed to the helper as 1 and false as 2.
        imageOps  = ImageColorOpsVector.setImageEnhancment(state ? 1 : 2, imageOps , params);
    }
    public boolean isEnhanced()
    {
        boolean result = false;
        if( imageOps != null )
        {
          // The cast assumes that the op stored under this XML type is a
          // PerfectlyClearImageColorOp.
          PerfectlyClearImageColorOp op = (PerfectlyClearImageColorOp)imageOps.getImageOp(PerfectlyClearImageColorOp.XMLType);
          if (op != null){
                result = op.getState();
           }
        }
        return result;
    }
    public PerfectlyClearParamBlock getEnhancmentParams()
    {
        PerfectlyClearParamBlock result = null;
        if( imageOps != null )
        {
          PerfectlyClearImageColorOp op = (PerfectlyClearImageColorOp)imageOps.getImageOp(PerfectlyClearImageColorOp.XMLType);
          if (op != null){
                result = op.getParams();
           }
        }
        return result;
    }

    public ImageColorOpsVector getInageOps() {
        return imageOps;
    }

    public void setInageOps(ImageColorOpsVector ops) {
        this.imageOps = ops;
    }

    /**
     * Swaps the width and height for quarter turns: a 4000x3000 file at rotation 90 reports
     * 3000x4000. Any failure yields 72x72.
     */
    private static Dimension getImageSize(File file)
    {
        Dimension imageSize = null;
        try{
            imageSize = ImagingGlue.GetImageSize(file);
            int rotation = getRotation(file);
            if(rotation == 90 || rotation == 270)
                imageSize = new Dimension(imageSize.height, imageSize.width );
        } catch (Exception e)
        {
            imageSize = new Dimension( 72, 72 );
        }
        return imageSize;
    }

    public PDFImageInfo GetPDFReadyImage(Dimension d)
    {
        // The image ops travel with the file, so the PDF image gets the same edits as the screen
        // image.
        return ImagePrep.GetPDFReadyImage(GetImageFile(),d,imageOps);
    }

    public BufferedImage LoadImage()
    {
        return LoadImage(1.0);
    }

    /**
     * Failures are logged and give null rather than throwing.
     */
    public BufferedImage LoadPartialImage(Rectangle imageRect)
    {
        BufferedImage bi = null;
        try{
            bi = ImagingGlue.LoadPartialImage(GetImageFile(),imageRect);
            bi = FilterImage(bi);
        }
        catch (Exception e) {
            Debug.debug(e);
            bi = null;
        }
        return bi;
    }

    public BufferedImage LoadImage(double scale)
    {
        BufferedImage bi = null;
        System.gc();
        try{
            Dimension imageSize = GetImageSize(GetImageFile());
            // The size is already rotation-swapped, and the casts truncate: 3000x4000 at scale 0.5
            // gives 1500x2000, and at 0.333 gives 999x1332.
            Dimension newSize = new Dimension( (int)(imageSize.width * scale), (int)(imageSize.height*scale));
             bi = MemoryManager.getImageLoader().loadImage(GetImageFile(),newSize);
            bi = FilterImage(bi);
        }
        catch (Exception e) {
            Debug.debug(e);
            bi = null;
        }
        return bi;
    }
    public BufferedImage GetFilteredImage(BufferedImage bi,int fading){
        // Uses only the given fading value and ignores the stored ops.
        return FadeDilaog.getFadedImage( bi, fading);
    }

    private void clearImageOpsvector(){
        if (imageOps != null)
            imageOps.clearImageOpsvector();
    }

    /**
     * With no ops vector, the same image instance is returned unchanged.
     */
    public BufferedImage FilterImage(BufferedImage image){
        if(imageOps != null)
        {
            return imageOps.CorrectImage(image);
        }
        else
            return image;
    }

    public static int getRotation(File file){
        int userBased = 0;
        if (file instanceof RotatedFile)
            userBased = ((RotatedFile) file).getRotation();
        else
            userBased = MemoryManager.getImageMetadataCache().getRotation(file);
        // Java's remainder keeps the sign: 450 becomes 90, but -90 stays -90, which matches none
        // of the 90/270 checks.
        return userBased % 360;
    }

    public int getRotation(){
        return getRotation(GetImageFile()) % 360;
    }

    /**
     * Loads the image at the size needed for printing at the given dpi,
     * rotated and with the image ops applied.
     *
     * @return the image ready for printing
     */
    public BufferedImage LoadPrintingImageImage(int dpi , Dimension d) throws Exception
    {
        if (isDefaultImage()) return getDefaulrImage(d);

        BufferedImage result = null;
        File file = GetImageFile();

        // A dpi of 0 means full rotation-adjusted size; otherwise the loader computes the size for
        // the target box at that dpi.
        Dimension targetSize = dpi != 0 ? ImagingGlue.calculateTargetSizebyDPI( file, d, dpi ): GetImageSize();

        result = MemoryManager.getImageLoader().loadImage(file, targetSize);
        // Rotates the pixels by the file's rotation before filtering, so the ops run on the
        // upright image.
        result = BaseImageTransforms.RotateImage(result, getRotation(file));
        clearImageOpsvector();
        return FilterImage(result);
    }

    public static BufferedImage LoadImage( File file, boolean supportsTrasnparancy ) throws Exception
    {
        // Loads at the file's full rotation-adjusted size.
        return MemoryManager.getImageLoader().loadImage(file, getImageSize(file));
    }

    // Save the data into the blob
    public void SetImageData(BufferedImage img)
    {
        try
        {
            // Saves it to a temp file.
            File dir = Environment.getTempFolder();
            // Each call makes a new temp jpg and points the blob at it once written; the previous
            // file is left in place.
            File theFile = File.createTempFile("image", ".jpg", dir);
            if (ImageIO.write(img, "jpg", theFile))
                fImageFile = theFile;
            else
                Debug.debug(new Exception("No jpg writer for image"));
        } catch (Exception e)
        {
            Debug.debug(e);
        }
    }

    // Return the actual file
    public File GetFileName()
    {
        return fImageFile;
    }

    // Get the type of the image
    public String GetType()
    {
        return ImageUtils.getExtension(fImageFile);
    }

    /**
     * Clone the Blob object. The copy has no image file and gets its own
     * copy of the image ops.
     * @return object that is a clone of this object
     */
    public Object clone()
    {
        try
        {
            // Object.clone copies every field. The copy then drops the file and load thread and
            // gets its own ops vector, so edits to the copy do not reach this Blob. GetImageFile
            // returns null until a file is set.
            Blob obj = (Blob)super.clone();
            obj.fImageFile = null;
            obj.fScale = fScale;
            obj.fLoadThread = null;
            obj.imageOps = imageOps != null ? (ImageColorOpsVector)imageOps.clone() : null;
            return obj;
        } catch(Exception e)
        {
            Debug.debug(e);
            return null;
        }
    }
    // Make a copy
    public Blob DoClone()
    {
        // Unlike clone, this keeps the image file, passing it through the constructor so it is
        // wrapped in a new RotatedFile. The ops are cloned only when present.
        Blob b = new Blob( fImageFile );
        if(imageOps!= null)
            b.setInageOps((ImageColorOpsVector) imageOps.clone());

        return b;
    }

    public int GetDataLength()
    {
        // File.length returns 0 for a missing file. The int cast wraps for files over
        // Integer.MAX_VALUE bytes.
        return (int)GetImageFile().length();
    }

    public void CleanUp()
    {
        fLoadThread = null;
    }

    public void finalize() throws Throwable
    {
        // Only clears the load-thread reference before the default finalization.
        CleanUp();
        super.finalize();
    }
}
