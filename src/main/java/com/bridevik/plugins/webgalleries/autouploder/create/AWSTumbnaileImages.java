/*
 * Stores thumbnails and thumbnail metadata in the Amazon S3 gallery images bucket instead of
 * writing local files. saveImage JPEG-encodes the image at the inherited kJpegQuality and uploads
 * the bytes under the given key. writeTnMetaData uploads XML text, encoded with the platform
 * default charset.
 */
package com.bridevik.plugins.webgalleries.autouploder.create;

import com.bridevik.amazonS3.services.AWSConstants;
import com.bridevik.amazonS3.services.amazonS3.AmazonS3Uploader;
import com.bridevik.imaging.Imaging;
import com.bridevik.plugins.webgalleries.guplod.TumbnaileImages;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

public class AWSTumbnaileImages extends TumbnaileImages {

	public AWSTumbnaileImages() {
		super();
	}

	@Override
	public void saveImage(BufferedImage newImage, String key) throws Exception {
		byte[] buf = Imaging.writeImageToJPEGByteArray(newImage, kJpegQuality);

		ByteArrayInputStream bais = new ByteArrayInputStream(buf);
	
		AmazonS3Uploader uploader = new AmazonS3Uploader(1);
		uploader.uplaodFile(AWSConstants.kAWSDefaultRegion, "gaimages.photolab.example", bais, key);
	}
	
	public void writeTnMetaData(String tnKey, String xmlData) throws Exception {
		AmazonS3Uploader uploader = new AmazonS3Uploader(1);
		ByteArrayInputStream bais = new ByteArrayInputStream(xmlData.getBytes());
		uploader.uplaodFile(AWSConstants.kAWSDefaultRegion, "gaimages.photolab.example", bais, tnKey);
	}



}
