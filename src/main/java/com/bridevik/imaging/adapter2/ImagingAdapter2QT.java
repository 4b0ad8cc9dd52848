/*
 * Reads, measures and JPEG-encodes images through QuickTime for Java. A GraphicsImporter opened on
 * a file supplies natural or display bounds, may be given a smaller bounds rectangle to scale, and
 * is then either drawn into a BufferedImage or fed to a GraphicsExporter that writes a file or an
 * in-memory handle. The constructor opens the QuickTime session and the static close ends it. The
 * file-reading, sizing and thumbnail methods dispose their importers, exporters and handles in
 * finally blocks and then call reclaimMemory. Byte-array and stream input are passed to the
 * inherited getBufferedImageWritingToTemp.
 */
package com.bridevik.imaging.adapter2;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.ImageUtils3;
import com.bridevik.imaging.ImagingAdapter2;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import quicktime.QTSession;
import quicktime.app.view.GraphicsImporterDrawer;
import quicktime.app.view.QTImageProducer;
import quicktime.io.QTFile;
import quicktime.qd.QDRect;
import quicktime.std.image.GraphicsExporter;
import quicktime.std.image.GraphicsImporter;
import quicktime.util.QTHandle;
import quicktime.util.QTUtils;

public final class ImagingAdapter2QT extends ImagingAdapter2 
   {
   private static final Toolkit toolkit = Toolkit.getDefaultToolkit();
   
   private static final String[] filetypes = { "jpg", "jpeg", "psd", "pct", "pict", "gif", "png", "bmp", "tga", "targa" };

   protected final String[] getFiletypes() 
      {
      return filetypes;
      }

   private static final boolean debug = false;

   private static final int defaultQuality = -1;

   /**
    * Import quality set on every importer created here, for display and for thumbnail export
    * alike. It is the same 1023 that convertPercentQualityToQTQuality gives for 100 percent.
    */
   private static final int importQualityForDisplay = 1023;

   private static final int importQualityForScaling = 1023;


   /**
    * Failures of QTSession.open, including Errors, are only logged, so construction still succeeds
    * without a session.
    */
   public ImagingAdapter2QT() 
      {
      try 
         {
         QTSession.open();
         }
      catch (Exception e) 
         {
         Debug.debug(getClass(),e);
         }
      catch (Error e) 
         {
         Debug.debug(getClass(),e);
         }
      Debug.debug("ImagingAdapter2QT()");
      }

   /**
    * Runs the QuickTime memory reclaim only when the base class reports that it reclaimed, and
    * returns that same result.
    */
   protected boolean reclaimMemory()
      {
      if ( super.reclaimMemory() )
         {
         Debug.debug("QTUtils.reclaimMemory()");
         QTUtils.reclaimMemory();
         return true;
         }
      return false;
      }
   public String getName() 
      {
      return "QT";
      }
   
   /**
    * Static, so it closes the session whichever instance opened it. An exception is logged, not
    * thrown.
    */
   public final static void close() 
      {
      try 
         {
         QTSession.close();
         } 
         catch (Exception e) 
         {
         Debug.debug("ImagingAdapterQT: " + e.getLocalizedMessage());
         }
      }

   public final Image getImage(File filepath,Dimension limits) throws Exception
      {
      return getBufferedImage(filepath,limits);
      }
   
   /**
    * Wraps the bytes in a stream so that byte arrays and streams share one path; the filename is
    * passed along unchanged.
    */
   public BufferedImage getBufferedImage(byte[] bytes, String filename, Dimension d) throws Exception 
   	{  
      return getBufferedImage(new ByteArrayInputStream(bytes),filename,d);
	  }

   public BufferedImage getBufferedImage(InputStream is, String name, Dimension d) throws Exception 
   	{  
      return getBufferedImageWritingToTemp(is,name,d);
	  }

   /**
    * Scales by drawing. The size comes from the drawer's display bounds and is fitted into limits
    * when they are given, falling back to the original size if fitting yields null.
    * QTImageProducer then renders at that size and ImageUtils3 builds the BufferedImage.
    */
   public BufferedImage getBufferedImage(File filepath,Dimension limits) throws Exception 
      {  
      GraphicsImporter graphicsImporter = null;
      try 
         {
         QTFile imageFile = new QTFile(filepath);
         graphicsImporter = new GraphicsImporter(imageFile);
         graphicsImporter.setQuality(importQualityForDisplay);

         GraphicsImporterDrawer myDrawer = new GraphicsImporterDrawer(graphicsImporter);
         QDRect r = myDrawer.getDisplayBounds();
         Dimension orig_d = new Dimension(r.getWidth(),r.getHeight());
         Dimension output_d = orig_d;
         if ( limits != null )
            output_d = fitInDimensions(output_d,limits);
         if ( output_d == null )
            output_d = orig_d;
         QTImageProducer qtProducer =
            new QTImageProducer(myDrawer, output_d);
            BufferedImage bufferedImage = ImageUtils3.createBufferedImage(qtProducer);
         output_d = null;
         myDrawer = null;
         qtProducer = null;
         return bufferedImage;
         } 
      finally 
         {
         // Runs on success and failure alike, releasing the native importer before the memory
         // reclaim.
         if ( graphicsImporter != null )
            graphicsImporter.disposeQTObject();
         graphicsImporter = null;
         reclaimMemory();
         }
      }

   public final Dimension getImageSize(File f) throws Exception
      {
      GraphicsImporter graphicsImporter = null;
      try 
         {
         QTFile imageFile = new QTFile(f);
         graphicsImporter = new GraphicsImporter(imageFile);
         // Uses the importer's bounds rectangle as opened, with no scaling applied.
         QDRect r2 = graphicsImporter.getBoundsRect();
         return new Dimension(r2.getWidth(),r2.getHeight());
         } 
      finally 
         {
         if ( graphicsImporter != null )
            graphicsImporter.disposeQTObject();
         graphicsImporter = null;
         reclaimMemory();
         }
      }
   
   /**
    * Wraps the single destination and dimension in one-element arrays. Returns true whenever the
    * array version returns without throwing.
    */
   public boolean createJPEGThumbnail(File filename,File destination,Dimension dimension,int jpeg_quality) throws Exception
		{
		File[] destinations = { destination };
		Dimension[] dimensions = { dimension };
		createJPEGThumbnail(filename,destinations,dimensions,jpeg_quality);
		return true;
		}

   /**
    * The caller owns the returned importer and must dispose it; the thumbnail methods here do so
    * in their finally blocks.
    */
   public GraphicsImporter getGraphicsImporter(File source) throws Exception
		{
      QTFile orig_file = new QTFile(source);
      GraphicsImporter result = new GraphicsImporter(orig_file);
      result.setQuality(importQualityForDisplay);
      return result;
		}

   /**
    * Static and shared by all instances. It grows by one for each shortened export name, so
    * successive temporary names differ.
    */
   private static int name_counter = 0;

   /**
    * Writes one JPEG per destination from a single source. Entries beyond the shorter of the two
    * arrays are ignored. A later output may be scaled from an earlier, larger output instead of
    * the original; that output's written file is reopened and its importer is kept in
    * graphicsImporters until the end. Always returns true, and errors arrive as exceptions.
    */
   public boolean createJPEGThumbnail(File source,File[] dst_filenames,Dimension[] max_dimensions,int jpeg_quality) throws Exception
       {
       GraphicsImporter orig_graphicsImporter = null;
       GraphicsImporter[] graphicsImporters = null;
       try 
          {
          // largest outputs first, so smaller ones can be scaled from them
          sortOutputInfoInDecreasingOrder(dst_filenames, max_dimensions);
          
          int count = Math.min(dst_filenames.length,max_dimensions.length);
          orig_graphicsImporter = getGraphicsImporter(source); 
          // Natural bounds give the unscaled size, which is the starting point for every output.
          QDRect src_bounds = orig_graphicsImporter.getNaturalBounds();
          int orig_width = src_bounds.getWidth();
          int orig_height = src_bounds.getHeight();
          Dimension orig_d = new Dimension(orig_width,orig_height);

          Dimension[] ds = new Dimension[count];
          graphicsImporters = new GraphicsImporter[count];
          for(int c=0; c < count; ++c ) // c = cursor
             {
             GraphicsImporter graphicsImporter = orig_graphicsImporter;
             int src_width = orig_width;
             int src_height = orig_height;
             Dimension limits = max_dimensions[c]; // null implies full unscaled size
             File destination = dst_filenames[c];
             Dimension d = orig_d;
             // If fitInDimensions returns null, d stays null: no resizing happens and the original
             // size is recorded in ds.
             if ( limits != null )
             	d = fitInDimensions(d,limits);
             // The first output always comes from the original; only later ones look for a closer,
             // larger source.
             if ( d != null && c > 0 )
                {
                int best_match = -1;
                Dimension best_match_d = null;
                // search for the smallest previous image that is at least double the width of the one we are creating
                for( int j=0; j < c; ++j )
                   {
                   Dimension previous_d = ds[j];
                   // Example: earlier outputs 800 and 400 wide and a new output 150 wide. Both are
                   // at least 300, and 400 wins as the smaller, so the 400-wide file becomes the
                   // source. A 500-wide output finds no match and uses the original.
                   if ( previous_d.width >= (d.width*2) && (best_match_d == null || previous_d.width < best_match_d.width ))
                      {
                      best_match = j;
                      best_match_d = previous_d;
                      }
                   }
                
                if ( best_match_d != null )
                   {
                   src_width = best_match_d.width;
                   src_height = best_match_d.height;
                   graphicsImporter = graphicsImporters[best_match];
                   // Each earlier output file is opened at most once. Its importer is cached here
                   // and released by the cleanup loop or the finally block.
                   if ( graphicsImporter == null )
                      {
                      File f = dst_filenames[best_match];
                      graphicsImporter = getGraphicsImporter(f);
                      graphicsImporters[best_match] = graphicsImporter;
                      graphicsImporter.getNaturalBounds();
                      src_bounds.getWidth();
                      src_bounds.getHeight();
                      }
                   }
                }
             // having decided which image to use, create a new smaller one
             Dimension actual_output_d = d != null ? d : orig_d;
             // ds holds every finished output size and is never null at a filled index, so later
             // iterations can compare against it.
             ds[c] = actual_output_d;
             // scale it 
             
             if ( d != null && (src_width != d.width || src_height != d.height) ) 
                {
                // Bounds are only set when the chosen source differs from the target size;
                // otherwise the source bounds are exported as they are.
                QDRect scaledBounds = new QDRect(d.width,d.height);
                graphicsImporter.setBoundsRect(scaledBounds);
                }

             GraphicsExporter graphicsExporter = new GraphicsExporter(1246774599); // 'JPEG'
             File dest = destination;
             File output = dest;
             try
             {
             graphicsExporter.setInputGraphicsImporter(graphicsImporter);

            // Each output's percent quality is mapped to one of five QuickTime steps.
            int quality = convertPercentQualityToQTQuality(jpeg_quality);

             graphicsExporter.setCompressionQuality(quality);
             // Names over 25 characters are exported in the destination's directory under a name made
             // of their first 20 characters plus the counter, then renamed. A 30-character name becomes
             // its first 20 characters followed by "0".
             if ( dest.getName().length() > 25 )
                output = new File(dest.getParentFile(),dest.getName().substring(0,20)+name_counter++);
             QTFile dstFile = new QTFile(output);
             graphicsExporter.setOutputFile(dstFile);
             graphicsExporter.doExport();
             }
             finally
             {
             // The exporter is disposed even when export fails, and this happens before any rename
             // is attempted.
             graphicsExporter.disposeQTObject();
             }
             if ( output != dest )
                {
                // An existing destination is deleted first. If the deletion or the rename fails,
                // the shortened file stays and an IOException is thrown.
                if ( dest.exists() )
                   dest.delete();
                if ( dest.exists() || !output.renameTo(dest) )
                   throw new IOException("Could not rename " + output + " to " + dest);
                }
             }
          // On the normal path this releases the cached importers and nulls each slot and the
          // original importer, so the finally block finds nothing left to dispose.
          for(int c=0; c < count; ++c ) // c = cursor
             {
             GraphicsImporter graphicsImporter = graphicsImporters[c];
             if ( graphicsImporter != null )
                graphicsImporter.disposeQTObject();
             graphicsImporters[c] = null;
             }
          
          orig_graphicsImporter.disposeQTObject();
          orig_graphicsImporter = null;
          } 
          finally 
             {
             // After an exception, whatever importers are still held are released here.
             if ( graphicsImporters != null )
                for(int c=0; c < graphicsImporters.length; ++c )
                   if ( graphicsImporters[c] != null )
                      graphicsImporters[c].disposeQTObject();
             if ( orig_graphicsImporter != null )
                orig_graphicsImporter.disposeQTObject();
             reclaimMemory();
             }
       return true;
       }

   /**
    * Uses the same fitting, scaling and quality steps as the file version, but for a single output
    * that is exported into a QTHandle; the handle's bytes are returned.
    */
   public byte[] createThumbnailAsJPEGByteArray(File source,Dimension max_dimension,int jpeg_quality) throws Exception
      {
      GraphicsImporter graphicsImporter = null;
      QTHandle handle = null;
      GraphicsExporter graphicsExporter = null;
      try
         {
         byte[] result = null;
         graphicsImporter = getGraphicsImporter(source);
         QDRect src_bounds = graphicsImporter.getNaturalBounds();
         int src_width = src_bounds.getWidth();
         int src_height = src_bounds.getHeight();
         Dimension orig_d = new Dimension(src_width,src_height);
         Dimension limits = max_dimension;
         Dimension d = orig_d;
         if ( limits != null )
             d = fitInDimensions(d,limits);
         if ( d != null && (src_width != d.width || src_height != d.height) )
            {
            QDRect scaledBounds = new QDRect(d.width,d.height);
            graphicsImporter.setBoundsRect(scaledBounds);
            }
         graphicsExporter = new GraphicsExporter(1246774599); // 'JPEG'
         graphicsExporter.setInputGraphicsImporter(graphicsImporter);
         int quality = convertPercentQualityToQTQuality(jpeg_quality);
         graphicsExporter.setCompressionQuality(quality);
         handle = new QTHandle();
         graphicsExporter.setOutputHandle(handle);
         graphicsExporter.doExport();
         result = handle.getBytes();
         graphicsImporter.disposeQTObject();
         handle.disposeQTObject();
         return result;
         }
         finally
         {
         if ( graphicsImporter != null )
            {
            graphicsImporter.disposeQTObject();
            }
         graphicsImporter = null;
         if ( handle != null )
            {
            handle.disposeQTObject();
            }
         handle = null;
         if ( graphicsExporter != null )
            graphicsExporter.disposeQTObject();
         graphicsExporter = null;
         reclaimMemory();
         }
      }

   /**
    * Maps a percent to QuickTime steps: 100 or more gives 1023, 76 to 99 gives 768, 51 to 75 gives
    * 512, 26 to 50 gives 256, and 25 or less, negatives included, gives 0. For example, 80 gives
    * 768 and 50 gives 256.
    */
   public static int convertPercentQualityToQTQuality(int jpeg_quality)
       {
       int quality = 1023;
       if ( jpeg_quality < 100 )
          {
          if ( jpeg_quality > 75 )
             quality = 768; // 3/4
          else if ( jpeg_quality > 50 )
             quality = 512; // 1/2
          else if ( jpeg_quality > 25 )
             quality = 256; // 1/4
          else
             quality = 0;
          }
       return quality;
       }

   }
// eof
