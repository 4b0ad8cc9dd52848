package com.sun.image.codec.jpeg;

/**
 * Stand-in for the JDK 1.x com.sun.image.codec.jpeg.JPEGDecodeParam (removed from the JDK): only
 * named by a method signature of metadata-extractor 2.4's JpegMetadataReader; nothing here uses it.
 */
public interface JPEGDecodeParam
{
}
