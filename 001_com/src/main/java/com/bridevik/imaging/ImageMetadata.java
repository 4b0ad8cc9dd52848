/*
 * Reads JPEG EXIF data through the metadata-extractor library to pick a photo's date and its
 * orientation in degrees. A file counts as JPEG by its extension alone. Missing or non-JPEG files
 * yield no metadata, and date lookups then fall back to the file's modification time. The EXIF
 * directory class is looked up by name once and cached in a static field that every lookup shares.
 */
package com.bridevik.imaging;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifDirectory;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

abstract public class ImageMetadata {
	public static final String kModifiedDate = "Modified";
	public static final String kCreatedDate = "Created";

	private ImageMetadata() {
		super();
	}

	private static final boolean isJPEGFile(File file) {
		String name = file.getName();
		int index = name.lastIndexOf('.');

		// No dot means no extension. Otherwise only the text after the last dot counts,
		// case-insensitively, so "photo.JPG" passes and "photo.jpg.bak" does not.
		if (index < 0) {
			return false;
		}

		String extension = name.substring(index + 1).toLowerCase();

		if (extension.compareTo("jpg") != 0 && extension.compareTo("jpeg") != 0) {
			return false;
		}

		return true;
	}

	/**
	 * Takes the first original, digitized or plain date tag, in the directory's own tag order,
	 * that parses to a date; a tag whose date throws is skipped. Null metadata, or no usable tag,
	 * falls back to the file's last-modified time, which Java reports as 0 (the epoch) for a
	 * missing file.
	 */
	public static Date getBestDate(File file, Metadata metadata) {
		if (metadata != null) {
			Directory exifDirectory = metadata.getDirectory(exifDirectoryClass == null ? (exifDirectoryClass = classForName("com.drew.metadata.exif.ExifDirectory"))
					: exifDirectoryClass);
			Iterator tags = exifDirectory.getTagIterator();
			while (tags.hasNext()) {
				Tag tag = (Tag) tags.next();
				int type = tag.getTagType();
				if (type == ExifDirectory.TAG_DATETIME_ORIGINAL || type == ExifDirectory.TAG_DATETIME_DIGITIZED || type == ExifDirectory.TAG_DATETIME) {
					try {
						Date date = exifDirectory.getDate(type);
						if (date != null) {
							return date;
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return new Date(file.lastModified());
	}

	public static Date getBestDate(File file) {
		Date result = getMetaDataDate(file);
		if (result != null) {
			return result;
		}
		// Unlike the two-argument form, a missing file gives null here rather than the epoch.
		if (file.exists() == false) {
			return null;
		}
		Date modified = new Date(file.lastModified());
		return modified;
	}

	private static Date getMetaDataDate(File file) {
		if (file.exists() == false) {
			return null;
		}

		if (!isJPEGFile(file)) {
			return null;
		}

		// Any failure while reading, even an Error, yields null, so getBestDate falls back to the
		// modification time.
		try {
			Metadata metadata = JpegMetadataReader.readMetadata(file);
			return getBestDate(file, metadata);
		} catch (Throwable e) {
		}

		return null;
	}

	/**
	 * Gives null for a missing file. Otherwise the table always holds the modification date, and
	 * holds the created date only when a JPEG's EXIF has an original date tag and reading it
	 * succeeds.
	 */
	private static Hashtable loadMetaData(File file) {
		Hashtable imageMetadata = new Hashtable();

		String path = file.getParent();
		String name = file.getName();

		if (file.exists() == false) {
			return null;
		}

		Date modified = new Date(file.lastModified());
		imageMetadata.put(kModifiedDate, modified);

		if (isJPEGFile(file)) {
			try {
				Metadata metadata = JpegMetadataReader.readMetadata(file);
				Directory exifDirectory = metadata.getDirectory(exifDirectoryClass == null ? (exifDirectoryClass = classForName("com.drew.metadata.exif.ExifDirectory"))
						: exifDirectoryClass);
				Directory directory = exifDirectory;
				Iterator tags = directory.getTagIterator();
				while (tags.hasNext()) {
					Tag tag = (Tag) tags.next();
					int type = tag.getTagType();
					if (type == ExifDirectory.TAG_DATETIME_ORIGINAL) {
						Date date = exifDirectory.getDate(type);
						imageMetadata.put(kCreatedDate, date);
					}
				}
			} catch (Throwable e) {
			}
		}

		return imageMetadata;
	}

	public static Metadata getMetaData(File file) {
		Metadata metadata = null;

		if (file.exists() == false) {
			return metadata;
		}

		if (!isJPEGFile(file)) {
			return metadata;
		}

		try {
			metadata = JpegMetadataReader.readMetadata(file);
		} catch (Throwable e) {
		}

		return metadata;
	}

	public static int getRotation(File file) {
		int result = 0;

		Metadata metadata = getMetaData(file);

		if (metadata == null) {
			return 0;
		}

		return getRotation(metadata);
	}

	public static int getRotation(Metadata metadata) {
		int result = 0;

		Directory exifDirectory = metadata.getDirectory(exifDirectoryClass == null ? (exifDirectoryClass = classForName("com.drew.metadata.exif.ExifDirectory"))
				: exifDirectoryClass);

		String s = exifDirectory.getString(ExifDirectory.TAG_ORIENTATION);
		if (s != null && s.length() > 0) {
			char c = s.charAt(0);
			result = getRotationAngle(c);
		}

		return result;
	}

	/**
	 * Maps an EXIF orientation digit to degrees, with mirrored codes sharing their neighbour's
	 * angle: '1' and '2' give 0, '3' and '4' give 180, '5' and '6' give 90, '7' and '8' give 270.
	 * Any other character gives 0.
	 */
	public static int getRotationAngle(char code) {
		boolean mirror = false;
		int rotation = 0;

		if (code == '2' || code == '4' || code == '5' || code == '7') {
			mirror = true;
		}

		if (code == '1' || code == '2') {
			rotation = 0;
		} else if (code == '3' || code == '4') {
			rotation = 180;
		} else if (code == '5' || code == '6') {
			rotation = 90;
		} else if (code == '7' || code == '8') {
			rotation = 270;
		}

		return rotation;
	}

	/**
	 * Cached EXIF directory class, filled on first use by the conditional at each lookup and
	 * reused afterwards.
	 */
	static Class exifDirectoryClass;

	/**
	 * Utility method for converting <code>ClassNotFoundException</code> to
	 * <code>NoClassDefFoundError</code>.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
