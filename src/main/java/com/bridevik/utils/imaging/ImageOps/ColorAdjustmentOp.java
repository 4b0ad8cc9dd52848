/*
 * Holds signed offsets for red, green and blue and reads and writes them as XML attributes that
 * default to 0. It applies them by adding each offset to its channel and clamping the result to
 * 0..255. CorrectImage builds a ColorAdjustmentFilter from the current offsets and passes it to
 * BaseImageTransforms.ConvertTo. AddColorOp and AddToImageOp sum two sets of offsets, and equal,
 * GetSignature and getProcessingDescription report them by value.
 */
package com.bridevik.utils.imaging.ImageOps;

import com.bridevik.utils.imaging.BaseImageTransforms;

import bridevik.utils.xml.XMLObject;

import java.awt.image.BufferedImage;
import java.awt.image.RGBImageFilter;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class ColorAdjustmentOp extends ImageColorOp
{
    public static String XMLType = "ColorAdjustmentOp";

    int fRed = 0;
    int fGreen = 0;
    int fBlue = 0;

    public ColorAdjustmentOp() {
        SetDefaultOp(this);
    }

    public ColorAdjustmentOp(int red, int green, int blue)
    {
        this();
        fRed = red;
        fGreen = green;
        fBlue = blue;
    }

    public ColorAdjustmentOp(IXMLElement element) throws Exception
    {
        this();
        fRed = XMLObject.readXMLIntDefault(element , "fRed", 0);
        fGreen = XMLObject.readXMLIntDefault(element , "fGreen", 0);
        fBlue = XMLObject.readXMLIntDefault(element , "fBlue", 0);
    }

    public String getXMLType()
    {
        return XMLType;
    }

    public String getImageColorOpType()
    {
        return XMLType;
    }

    public ImageColorOp AddColorOp(ImageColorOp op)
    {
        // A null op returns this op itself. Otherwise a clone of op gets this op's offsets added.
        // Any exception, including op not being a ColorAdjustmentOp, gives null.
        ColorAdjustmentOp result = this;
        try
        {
            if (op != null)
            {
                result = (ColorAdjustmentOp) op.clone();
                result.AddToImageOp(fRed, fGreen, fBlue);	//now adjust by the values here
            }
        }
        catch (Exception e) { result = null; }
        return result;
    }

    public void AddToImageOp(int red, int green, int blue) {
        // Offsets add plainly, so red 20 combined with red -5 gives 15. The sum is not clamped
        // here; clamping happens only when the lookup tables are built.
        fRed += red;
        fGreen += green;
        fBlue += blue;
    }

    private void SetImageOp( int red, int green, int blue)
    {
        fRed = red;
        fGreen = green;
        fBlue = blue;
    }

    public boolean equal(ImageColorOp obj)
    {
        return (obj instanceof ColorAdjustmentOp &&
            fRed == ((ColorAdjustmentOp) obj).GetRed() &&
            fGreen == ((ColorAdjustmentOp) obj).GetGreen() &&
            fBlue == ((ColorAdjustmentOp) obj).GetBlue());
    }

    public final int GetRed()
    {
        return fRed;
    }

    public final int GetGreen()
    {
        return fGreen;
    }

    public final int GetBlue()
    {
        return fBlue;
    }


    public BufferedImage CorrectImage(BufferedImage src)
    {
        BufferedImage result = null;

        ColorAdjustmentFilter filter = new ColorAdjustmentFilter(fRed, fGreen, fBlue);
        result = BaseImageTransforms.ConvertTo(src, filter);

        return result;
    }

    public IXMLElement getXML()
    {
        IXMLElement result = new XMLElement(getXMLType());
        result.setAttribute("fRed", "" + fRed);
        result.setAttribute("fGreen", "" + fGreen);
        result.setAttribute("fBlue", "" + fBlue);
        return result;
    }

    /**
     * Values are joined with a separator, so offsets 1,23,0 and 12,3,0 give different signatures.
     */
    public String GetSignature()
    {
        StringBuffer signature = new StringBuffer();

        signature.append("" + fRed + ",");
        signature.append("" + fGreen + ",");
        signature.append("" + fBlue);

        return signature.toString();
    }

    public String getProcessingDescription()
    {
        StringBuffer result = new StringBuffer();
        // Channels with a zero offset are left out, so an op with all defaults gives an empty
        // string.
        if(fRed!=0)
            result.append("Red Correction: " + fRed + "\n");
        if(fGreen!=0)
            result.append("Green Correction: " + fGreen + "\n");
        if(fBlue!=0)
            result.append("Blue Correction: " + fBlue + "\n");

        return result.toString();
    }

    public static class ColorAdjustmentFilter extends RGBImageFilter
    {
        int [][]opVal;	//per-channel lookup tables, 0..255

        public ColorAdjustmentFilter(int red, int green, int blue)
        {
            canFilterIndexColorModel = true;
            // There is one table per channel, indexed by the input level, so filterRGB does three
            // lookups per pixel and no arithmetic.
            opVal = new int[3][256];
            for( int i=0 ; i<256 ; i++ )
            {
                // Clamping at both ends keeps any offset in range: red 30 maps level 240 to 255,
                // and red -30 maps level 20 to 0.
                opVal[0][i] = Math.max(0, Math.min(i+red,  0xFF));
                opVal[1][i] = Math.max(0, Math.min(i+green,0xFF));
                opVal[2][i] = Math.max(0, Math.min(i+blue, 0xFF));
            }
        }

        public int filterRGB(int x, int y, int rgb)
        {
            int a = ( (rgb & 0xff000000));
            int r = (rgb >> 16) & 0xff;
            int g = (rgb >> 8) & 0xff;
            int b = (rgb) & 0xff;
            // Alpha passes through; each channel uses its own table, with index 0 for red, 1 for
            // green and 2 for blue.
            return a | (opVal[0][r] << 16 )|( opVal[1][g] << 8 )|( opVal[2][b]);
        }
    }
}
