package com.bridevik.output;

import java.awt.Dimension;
import java.awt.color.ICC_Profile;

/**
 * An image made ready for a PDF: its JPEG bytes (null when the image is to be read from its file),
 * the colour profile to tag it with, and its size in pixels.
 */
public class PDFImageInfo {
	private final byte[] imageData;
	private final ICC_Profile imageProfile;
	private final Dimension imageSize;

	public PDFImageInfo(byte[] imageData, ICC_Profile imageProfile, Dimension imageSize) {
		this.imageData = imageData;
		this.imageProfile = imageProfile;
		this.imageSize = imageSize;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public ICC_Profile getImageProfile() {
		return imageProfile;
	}

	public Dimension getImageSize() {
		return imageSize;
	}
}
