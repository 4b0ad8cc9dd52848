package com.bridevik.imaging;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.io.EncryptedFileInputStream;
import com.bridevik.imaging.adapter2.ImageioImageReader;
import com.bridevik.imaging.adapter2.ImagingAdapter2Sanselan;
import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.lang.Rational;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifDirectory;
import com.drew.metadata.exif.GpsDirectory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Holds only static helpers; abstract plus the private constructor keep it from being
 * instantiated.
 */
public abstract class ImageMetadata {

	static final String kEmprtString = "";

	private ImageMetadata() {
	}

	/**
	 * Decides by file name alone, case-insensitively: "a.JPEG" is true, and a name without a dot
	 * such as "photo" is false.
	 */
	private final static boolean isJPEGFile(File file) {
		String name = file.getName();
		int index = name.lastIndexOf('.');
		if (index < 0)
			return false;
		String extension = name.substring(index + 1);
		if (!extension.equalsIgnoreCase("jpg")
				&& !extension.equalsIgnoreCase("jpeg")
				&& !extension.equalsIgnoreCase("jpgx"))
			return false;
		return true;
	}

	/**
	 * Checks that the tag is present before reading it and returns the first non-null date; any
	 * failure, including a missing EXIF directory, gives null.
	 */
	private static Date getDateByTag(Metadata metadata, int dateTag) {
		try {

			Directory dir = metadata.getDirectory(ExifDirectory.class);
			Iterator it = dir.getTagIterator();
			Date d = null;
			while (it.hasNext()) {
				Tag tag = (Tag) it.next();
				int tagType = tag.getTagType();
				if (tagType == dateTag) {
					d = dir.getDate(dateTag);
					if (d != null)
						return (d);
				}

			}

		} catch (Throwable t) {
			// ignore
		}

		return (null);
	}

	/**
	 * @param file
	 *            The image file
	 * @param metadata
	 *            Extracted metadata
	 * @return If metadata is given and a date is found in the metadata then
	 *         return it, else return date of file last modification
	 */
	public static Date getBestDate(File file, Metadata metadata) {
		Date d;
		if (metadata != null) {
			// Tries date taken, then digitized, then changed, then the file's modification time,
			// so this branch never returns null.
			if ((d = getDateByTag(metadata, ExifDirectory.TAG_DATETIME_ORIGINAL)) == null)
				if ((d = getDateByTag(metadata, ExifDirectory.TAG_DATETIME_DIGITIZED)) == null)
					if ((d = getDateByTag(metadata, ExifDirectory.TAG_DATETIME)) == null)
						// no date found in any tag - use last modification
						// date.
						d = new Date(file.lastModified());
			return (d);
		}

		// no metadata - use last modification date
		return (new Date(file.lastModified()));
	}

	/**
	 * 
	 * @param file
	 *            The image file
	 * @return The "best" Date for the image file. The best date is determined
	 *         using the following criteria: <br>
	 *         1. EXIF Date taken <br>
	 *         2. EXIF Date Digitized<br>
	 *         3. EXIF/TIFF date changed<br>
	 *         4. local file last modification<br>
	 *         Or null if file does not exist.
	 */
	public static Date getBestDate(File file) {
		// Null only when the file does not exist; otherwise a date is always returned.
		Date metaDataDate = getMetaDataDate(file);
		if (metaDataDate != null)
			return (metaDataDate);

		if (!file.exists())
			return (null);

		// return local file last modification date
		Date d = new Date(file.lastModified());
		return (d);
	}

	/**
	 * 
	 * @param file
	 *            The image file
	 * @return The "best" Date for the image file. The best date is determined
	 *         using the following criteria: <br>
	 *         1. EXIF Date taken (DateTimeOriginal tag) <br>
	 *         2. EXIF Date Digitized (DateTimeDigitized tag)<br>
	 *         3. EXIF DateTime/TIFF date changed<br>
	 *         4. Null
	 */
	private static Date getMetaDataDate(File file) {
		if (!file.exists())
			return (null);

		// need to check because exceptions thrown for non-jpeg files (e.g.
		// xmls)
		if (!isJPEGFile(file))
			return (null);

		try {
			// get meta data of image to find its created date
			Metadata metadata = JpegMetadataReader.readMetadata(file);
			// Once metadata is read, the result falls back to the modification time instead of
			// null.
			return (getBestDate(file, metadata));
		} catch (Throwable t) {
		}

		return (null);
	}

	public final static String kModifiedDate = "Modified";
	public final static String kCreatedDate = "Created";

	/**
	 * Returns null for a missing file; otherwise "Modified" is always set, and "Created" only for
	 * a JPEG with a DateTimeOriginal tag.
	 */
	private static Hashtable loadMetaData(File file) {
		Hashtable image_metadata = new Hashtable();
		String dir = file.getParent();
		String filename = file.getName();

		if (!file.exists())
			return null;
		Date d = new Date(file.lastModified());
		image_metadata.put(kModifiedDate, d);
		// need to check because exceptions thrown for non-jpeg files (e.g.
		// xmls)
		if (isJPEGFile(file))

			try {

				int tagType;
				Metadata metadata = JpegMetadataReader.readMetadata(file);
				Directory dir1 = metadata.getDirectory(ExifDirectory.class);
				Iterator it = dir1.getTagIterator();
				while (it.hasNext()) {
					Tag tag = (Tag) it.next();
					tagType = tag.getTagType();
					if (tagType == ExifDirectory.TAG_DATETIME_ORIGINAL) {
						// Hashtable rejects null values, so if getDate yields null the put throws
						// and the catch below ends the scan with "Created" unset.
						d = dir1.getDate(tagType);
						image_metadata.put(kCreatedDate, d);

					}
				}

			} catch (Throwable t) {
			}

		return (image_metadata);

	}

	public static Metadata getMetaData(File file) {
		Metadata metadata = null;
		if (file != null && file.exists() && isJPEGFile(file)) {
			InputStream is = null;
			try {
				// Encrypted files are read through the decrypting stream, since the metadata
				// reader needs plain JPEG bytes.
				if (Imaging.isEncryptedFile(file))
					is = new EncryptedFileInputStream(file);
				else
					is = new FileInputStream(file);
				metadata = JpegMetadataReader.readMetadata(is);
			} catch (Throwable t) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return metadata;
	}

	/**
	 * Fits imageSize's aspect ratio inside thumbSize. Example: thumb 160x120 (1.33), image
	 * 4000x2000 (2.0) gives 160 x (160*2000/4000) = 160x80.
	 */
	private final static Dimension getNeededSize(Dimension thumbSize,
			Dimension imageSize) {
		Dimension result = thumbSize;
		double image_ratio = imageSize.width / (double) imageSize.height;
		double thumb_ratio = thumbSize.width / (double) thumbSize.height;
		if (thumb_ratio < image_ratio) {
			result = new Dimension(thumbSize.width, (int) ((double) thumbSize.width
					* imageSize.height / imageSize.width));
		} else {
			result = new Dimension((int) ((double) thumbSize.height * imageSize.width
					/ imageSize.height), thumbSize.height);
		}
		return result;
	}

	/**
	 * The white fill shows wherever crop_rect reaches past src; drawing at the negative offset
	 * moves the crop origin to 0,0. src must not be TYPE_CUSTOM, which the BufferedImage
	 * constructor rejects.
	 */
	public final static BufferedImage CropImage(BufferedImage src,
			Rectangle crop_rect) {
		BufferedImage result = new BufferedImage(crop_rect.width,
				crop_rect.height, src.getType());
		Graphics2D g2D = result.createGraphics();
		g2D.setColor(Color.white);
		g2D.fillRect(0, 0, result.getWidth(), result.getHeight());
		g2D.drawImage(src, -crop_rect.x, -crop_rect.y, src.getWidth(), src
				.getHeight(), null);
		g2D.dispose();
		return result;

	}

	/**
	 * An unreadable file yields "" from getColorSpace, so this returns false.
	 */
	public static boolean isSRGB(File file) {
		if (getColorSpace(file).equalsIgnoreCase("srgb"))
			return (true);
		else
			return (false);
	}

	public static boolean isSRGB(Metadata metadata) {
		if (getColorSpace(metadata).equalsIgnoreCase("srgb"))
			return (true);
		else
			return (false);
	}

	/**
	 * An unreadable file also yields "", so it counts as not tagged.
	 */
	public static boolean isNotTagged(File file) {
		if (getColorSpace(file).equalsIgnoreCase("") )
			return (true);
		else
			return (false);
	}

	public static boolean isNotTagged(Metadata metadata) {
		if (getColorSpace(metadata).equalsIgnoreCase("") )
			return (true);
		else
			return (false);
	}

	/**
	 * False if the file cannot be parsed; true if the EXIF directory reports no errors or cannot
	 * be queried at all.
	 */
	public static boolean hasValidExif(File file) {
		boolean hasValidExif = true;
		//the exif data might be corrupted.
		//check the error count.
		try{
			Metadata meta = JpegMetadataReader
				.readMetadata(file);
			Directory dir = meta
					.getDirectory(ExifDirectory.class);
			try{
				int errorCount = dir.getErrorCount();
				hasValidExif = (errorCount == 0);
			}catch (NullPointerException e){
				// it is a valid exif, but no Directory elements, so that fails through to no exif
			}
		}catch (Exception e){
			hasValidExif = false;
		}

		return hasValidExif;
	}

	public static String getColorSpace(File file) {
		String cs = "";
		try {
			Metadata meta = JpegMetadataReader
					.readMetadata(file);
			cs = getColorSpace(meta);
		} catch (Exception e) {
			Debug.debug(e);
		}

		return cs;
	}

	/**
	 * Returns the description of the first 0xA001 tag found in any directory, or "" when none is
	 * present.
	 */
	public static String getColorSpace(Metadata meta) {
		String desc = "";
		Iterator dirs = meta.getDirectoryIterator();
		while (dirs.hasNext()) {
			Directory dir = (Directory) dirs
					.next();
			Iterator tagIter = dir.getTagIterator();
			while (tagIter.hasNext()) {
				try {
					Tag tag = (Tag) tagIter
							.next();
					if (tag.getTagType() == 0xA001) {
						desc = tag.getDescription();
						return (desc);
					}
				} catch (Exception e) {
					Debug.debug(e);
				}
			}
		}

		return (desc);
	}

	public static void reportMetaData(File file) {
		try {
			Metadata meta = JpegMetadataReader
					.readMetadata(file);
			reportMetaData(meta);
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	public static void reportMetaData(Metadata meta) {
		Iterator dirs = meta.getDirectoryIterator();
		while (dirs.hasNext()) {
			Directory dir = (Directory) dirs
					.next();
			Iterator tagIter = dir.getTagIterator();
			while (tagIter.hasNext()) {
				try {
					Tag tag = (Tag) tagIter
							.next();
					
					Debug.debug(tag.getTagName() + " :    "
							+ tag.getDescription());
				} catch (Exception e) {
					Debug.debug(e);
				}
			}
		}
	}

	/**
	 * Null for non-JPEG files or on any failure reading the file.
	 */
	public static BufferedImage getImageThumbnail(File file) {
		BufferedImage thumbnail = null;
		if (isJPEGFile(file))
			try {

				Metadata metadata = JpegMetadataReader.readMetadata(file);
				thumbnail = getImageThumbnail(metadata, Imaging
						.getImageSize(file));
			} catch (Throwable t) {
				Debug.debug("Exception in ImageMetadata.getImageThumbnail ("
						+ file.getPath() + "): " + t.getMessage()
						+ " - Will return null");
				// return thumbnail as null
				thumbnail = null;
			}

		return (thumbnail);
	}

	/**
	 * Decodes the embedded EXIF thumbnail and center-crops it to targetSize's aspect ratio.
	 * Example: a 160x120 thumbnail with target 4000x2000 is cropped to 160x80 at (0,20). Null when
	 * there is no thumbnail data or on any failure.
	 */
	public static BufferedImage getImageThumbnail(Metadata metadata,
			Dimension targetSize) {
		ImageioImageReader ir = null;
		BufferedImage result = null;
		try {
			Directory dir1 = metadata.getDirectory(ExifDirectory.class);

			Object thumbnailObject = dir1.getObject(ExifDirectory.TAG_THUMBNAIL_DATA);
			byte[] buf = (byte[]) thumbnailObject;

			if (thumbnailObject != null && buf.length > 0) {

				// Each use gets its own ByteArrayInputStream, so the CMYK probe does not consume
				// the bytes the reader decodes.
				boolean isCMYK = ImagingAdapter2Sanselan.isCMYKImage(
						new ByteArrayInputStream((byte[]) thumbnailObject),
						"stam.jpg");
				ir = new ImageioImageReader("jpg", false, false, isCMYK);
				ir.setInput(new ByteArrayInputStream((byte[]) thumbnailObject));
				result = ir.getReader().read(0);
				Dimension size = getNeededSize(new Dimension(
						result.getWidth(), result.getHeight()), targetSize);
				Rectangle cropRect = new Rectangle(
						(result.getWidth() - size.width) / 2,
						(result.getHeight() - size.height) / 2, size.width,
						size.height);
				result = ImageMetadata.CropImage(result, cropRect);
			}
		} catch (Throwable t) {
			// thumbnail will return as null and will be replaced by
			// default jpg
			Debug.debug(t);
		} finally {
			// The reader is disposed on every path, including failures.
			if (ir != null) {
				ir.dispose();
			}
			ir = null;
		}
		return (result);
	}

	public static Point2D.Double getLocation(File file) {
		try {

			Metadata metadata = getMetaData(file);
			if (metadata == null)
				return (null);
			return getLocation(metadata);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Converts GPS coordinates given in degrees, minutes, seconds to decimal
	 * format.
	 */
	public static Double degreesMinutesSecondsToDecimal(Rational degs,
			Rational mins, Rational secs, boolean isNegative) {
		// Example: 31, 46, 30 gives 31 + 0.7667 + 0.0083 = 31.775. The sign comes only from
		// isNegative because degrees are taken as absolute. A NaN result returns null.
		Double d = Math.abs(degs.doubleValue()) + (mins.doubleValue() / 60)
				+ (secs.doubleValue() / 3600);

		if (d.isNaN())
			return null;

		return isNegative == true ? -d : d;
	}

	/**
	 * Read out the GPS coordinates.
	 */
	public static Point2D.Double getLocation(Metadata metadata) {
		Point2D.Double pos = null;
		try {

			GpsDirectory gps = (GpsDirectory) metadata.getDirectory(GpsDirectory.class);
			if (gps == null)
				return pos;
			if (!gps.containsTag(GpsDirectory.TAG_GPS_LONGITUDE))
				return pos;
			if (!gps.containsTag(GpsDirectory.TAG_GPS_LATITUDE))
				return pos;

			Double lon, lat;

			Rational[] longs = gps
					.getRationalArray(GpsDirectory.TAG_GPS_LONGITUDE);
			String longRef = gps
					.getString(GpsDirectory.TAG_GPS_LONGITUDE_REF);
			lon = ImageMetadata.degreesMinutesSecondsToDecimal(longs[0],
					longs[1], longs[2], longRef.equalsIgnoreCase("W"));

			Rational[] lats = gps
					.getRationalArray(GpsDirectory.TAG_GPS_LATITUDE);
			String latRef = gps
					.getString(GpsDirectory.TAG_GPS_LATITUDE_REF);
			lat = ImageMetadata.degreesMinutesSecondsToDecimal(lats[0],
					lats[1], lats[2], latRef.equalsIgnoreCase("S"));

			if (lon != null && lat != null) {
				// x holds longitude and y holds latitude.
				pos = new Point2D.Double(lon, lat);
			}
		} catch (Exception e) {
			Debug.debug(e);
		}
		return pos;
	}

	public static int getRotation(InputStream is) {

		int rotation = 0;

		try {
			Metadata metadata = JpegMetadataReader
					.readMetadata(is);
			// getRotation(Metadata) already returns the angle in degrees
			rotation = (metadata == null) ? 0 : getRotation(metadata);
		} catch (Throwable t) {
			Debug.debug(t);
			rotation = 0;
		}

		return rotation;
	}

	public static int getRotation(File file) {
		int rotation = 0;
		try {
			rotation = getgetRotationFromFile(file);
			// '0' + value turns the raw orientation 1..8 into the chars the angle mapping expects,
			// e.g. 6 becomes '6' and gives 90. Any failure falls back to the metadata library.
			rotation = getRotationAngle((char) ('0' + rotation));
		} catch (Throwable t) {
			Metadata metadata = getMetaData(file);
			rotation = (metadata == null) ? 0 : getRotation(metadata);
		}
		return rotation;
	}

	/**
	 * Only the first character of the orientation string is mapped.
	 */
	public static int getRotation(Metadata metadata) {
		int rotation = 0;
		Directory exif = metadata
				.getDirectory(ExifDirectory.class);

		String orientation = exif
				.getString(ExifDirectory.TAG_ORIENTATION);
		if (orientation != null && orientation.length() > 0) {
			char o = orientation.charAt(0);
			rotation = getRotationAngle(o);
		}
		return rotation;
	}

	
	/**
	 * Returns the raw value of the first orientation entry found across the APP1 IFDs, or 0 if
	 * there is none. The file is closed on every path.
	 */
	public static int getgetRotationFromFile(File file) throws IOException{
			JpegFile jpegFile = null;
			try
			{
				jpegFile = new JpegFile(file);
				Segment segment = jpegFile.getFirstSegment();
				// look for the APP1 segment (marker 0xE1) which holds the exif data
				while (segment != null && segment.getId() != -31) {
					segment = segment.getNextSegment();
				}
				// the jpeg may contain no exif data
				if (segment != null) {
					APP1Segment app1Segment = new APP1Segment(segment);
					//note any number of tiff or gps subIFD's may exist depending on how the jpeg
					//was encoded.  nextIFD() advanced to the next subIFD.
					int ifd = 0;
					do {
		 				for (int i = 0; i < app1Segment.getEntryCount(); i++){
		 					APP1Segment.Entry entry = app1Segment.getEntry(i);
		 					if (entry.getTagNr() == ExifDirectory.TAG_ORIENTATION){
		 						return (entry.getValue());
		 					}
		 					
		 				}
						
					} while (app1Segment.nextIFD());
				}
			}finally{
				if (jpegFile != null){
					jpegFile.close();
				}
			}
			return 0;
		}
	
	/**
	 * Maps orientation chars '1'..'8' to 0, 180, 90 or 270 degrees; any other char gives 0.
	 */
	public static int getRotationAngle(char tag) {
		boolean flip = false;
		int rotation = 0;
		// "flip" means to flip the image horizontally
		if (tag == '2' || tag == '4' || tag == '5' || tag == '7') {
			flip = true;
		}

		if (tag == '1' || tag == '2') {
			rotation = 0;
		} else if (tag == '3' || tag == '4') {
			rotation = 180;
		} else if (tag == '5' || tag == '6') {
			rotation = 90;
		} else if (tag == '7' || tag == '8') {
			rotation = 270;
		}
		return rotation;
	}

}
