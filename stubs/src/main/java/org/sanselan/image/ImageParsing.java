package org.sanselan.image;

import java.awt.Dimension;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.io.File;

import org.apache.sanselan.Sanselan;

/**
 * Stand-in for the private org.sanselan image parsing fork (not served): decoding, sizes and ICC
 * profiles hand on to Apache Sanselan; colour space work uses java.awt.color.
 */
public class ImageParsing
{
    public Dimension getImageSize(File file) throws Exception
    {
        return Sanselan.getImageSize(file);
    }

    public ICC_Profile getICCProfileSimple(byte[] bytes) throws Exception
    {
        return Sanselan.getICCProfile(bytes);
    }

    public ICC_Profile getICCProfileSimple(File file) throws Exception
    {
        return Sanselan.getICCProfile(file);
    }

    /** The image converted to sRGB from the ICC profile embedded in its file (as it is without one). */
    public BufferedImage correctImage(BufferedImage image, File file) throws Exception
    {
        return correct(image, getICCProfileSimple(file));
    }

    private BufferedImage correct(BufferedImage image, ICC_Profile profile)
    {
        if (profile == null || profile.getColorSpaceType() != ColorSpace.TYPE_RGB)
            return image;
        return convertTosRGB(relabelColorSpace(image, profile));
    }

    public BufferedImage relabelColorSpace(BufferedImage image, File file) throws Exception
    {
        ICC_Profile profile = getICCProfileSimple(file);
        return (profile == null) ? image : relabelColorSpace(image, profile);
    }

    /**
     * The same pixel values read in the profile's colour space. Images whose colour model does not
     * have the profile's number of components are returned as they are.
     */
    public BufferedImage relabelColorSpace(BufferedImage image, ICC_Profile profile)
    {
        ColorModel cm = image.getColorModel();
        ICC_ColorSpace space = new ICC_ColorSpace(profile);
        if (!(cm instanceof ComponentColorModel) || cm.getNumColorComponents() != space.getNumComponents())
            return image;
        ColorModel relabelled = new ComponentColorModel(space, cm.hasAlpha(), cm.isAlphaPremultiplied(),
                                                        cm.getTransparency(), cm.getTransferType());
        return new BufferedImage(relabelled, image.getRaster(), relabelled.isAlphaPremultiplied(), null);
    }

    public BufferedImage convertTosRGB(BufferedImage image)
    {
        if (image.getColorModel().getColorSpace().isCS_sRGB())
            return image;
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(),
            image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        new ColorConvertOp(null).filter(image, result);
        return result;
    }

    public BufferedImage convertToICCProfile(BufferedImage image, ICC_Profile profile)
    {
        ColorSpace target = new ICC_ColorSpace(profile);
        ColorModel cm = new ComponentColorModel(target, image.getColorModel().hasAlpha(), false,
            image.getColorModel().getTransparency(), java.awt.image.DataBuffer.TYPE_BYTE);
        BufferedImage result = new BufferedImage(cm, cm.createCompatibleWritableRaster(image.getWidth(), image.getHeight()),
                                                 false, null);
        new ColorConvertOp(null).filter(image, result);
        return result;
    }
}
