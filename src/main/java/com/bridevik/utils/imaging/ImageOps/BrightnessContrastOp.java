/*
 * Holds a brightness offset, a contrast amount and a gamma, and reads and writes them as XML
 * attributes with defaults 0, 0 and 1.0. It applies them to an image through a 256-entry lookup
 * table shared by the red, green and blue channels. CorrectImage builds a BrightnessContrastFilter
 * from the fields as they are at call time and hands it to BaseImageTransforms.ConvertTo.
 * AddColorOp and AddToImageOp merge two sets of settings, and a static CorrectImage converts
 * between two gammas without instance state.
 */
package com.bridevik.utils.imaging.ImageOps;

import com.bridevik.utils.imaging.BaseImageTransforms;

import bridevik.utils.xml.XMLObject;

import java.awt.image.BufferedImage;
import java.awt.image.RGBImageFilter;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * process a Photo Image File by adjusting the brightness, contrast and gamma as per
 * the settings contained in this object.
 */
public class BrightnessContrastOp extends ImageColorOp
{
    public static String XMLType = "BrightnessContrastOp";

    int fBrightness = 0;
    int fContrast = 0;
    double fGamma = 1.0;

    public BrightnessContrastOp()
    {
        SetDefaultOp(this);
    }

    public BrightnessContrastOp(int brightness, int contrast, double gamma)
    {
        this();
        fBrightness = brightness;
        fContrast = contrast;
        fGamma = gamma;
    }

    public BrightnessContrastOp(IXMLElement element) throws Exception
    {
        this();
        fBrightness = XMLObject.readXMLIntDefault(element , "fBrightness", 0);
        fContrast   = XMLObject.readXMLIntDefault(element , "fContrast", 0);
        fGamma      = XMLObject.readXMLDoubleDefault(element , "fGamma", 1.0);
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
        // A null op returns this op unchanged. Otherwise the result is a clone of op with this
        // op's values added. Any exception, including op not being a BrightnessContrastOp so the
        // cast fails, yields null.
        BrightnessContrastOp result = this;
        try
        {
            if (op != null)
            {
                result = (BrightnessContrastOp) op.clone();
                result.AddToImageOp(fBrightness, fContrast, fGamma);	//now adjust by the values here
            }
        }
        catch (Exception e)
        {
            result = null;
        }
        return result;
    }

    public void AddToImageOp(int brightness, int contrast, double gamma)
    {
        fBrightness += brightness;
        fContrast += contrast;
        // Gamma is combined around a neutral value of 1, so adding 1.2 to a current 1.1 gives 1.3,
        // and adding 1.0 leaves it unchanged.
        fGamma += gamma-1;
    }

    private void SetImageOp(int brightness, int contrast, double gamma)
    {
        fBrightness = brightness;
        fContrast = contrast;
        fGamma = gamma;
    }

    public boolean equal(ImageColorOp op)
    {
        // Gamma is compared with exact double equality, so sums built through AddToImageOp must
        // match bit for bit.
        return (op instanceof BrightnessContrastOp &&
            fBrightness == ( (BrightnessContrastOp) op).GetBrigtness() &&
                fContrast == ( (BrightnessContrastOp) op).GetContrast() &&
                fGamma == ( (BrightnessContrastOp) op).GetGamma());
    }

    public final int GetBrigtness()
    {
        return fBrightness;
    }

    public final int GetContrast()
    {
        return fContrast;
    }

    public final double GetGamma()
    {
        return fGamma;
    }

    private static int GetGamma(String profileTag)
    {
        return 220;
    }

    public static int GetPrintGamma()
    {
        int result = GetGamma("printproof");
        if (result == 0)
            result = 220;
        return result;
    }

    public static int GetLabProofGamma()
    {
        int result = GetGamma("labproof");
        if (result == 0)
            result = 180;
        return result;
    }

    private static String kCachedLabProofICCName = null;

    public static final BufferedImage CorrectImage(BufferedImage srcImage, double sourceGamma, double targetGamma)
    {
        BufferedImage result = null;

            BrightnessContrastFilter filter = new BrightnessContrastFilter(sourceGamma, targetGamma);
            result = BaseImageTransforms.ConvertTo(srcImage, filter );
        return result;
    }

    public BufferedImage CorrectImage(BufferedImage src)
    {
        BufferedImage result = null;

            // The filter constructor takes contrast before brightness, the reverse of this class's
            // own order, and the arguments are passed to match it.
            BrightnessContrastFilter filter = new BrightnessContrastFilter(fContrast, fBrightness, fGamma);
            result = BaseImageTransforms.ConvertTo(src, filter);

        return result;
    }

    public IXMLElement getXML()
    {
        IXMLElement result = new XMLElement(getXMLType());
        result.setAttribute("fBrightness", "" + fBrightness);
        result.setAttribute("fContrast", "" + fContrast);
        result.setAttribute("fGamma", "" + fGamma);
        return result;
    }

    /**
     * Values are joined with a separator, so brightness 1 with contrast 23 and brightness 12 with
     * contrast 3 give different signatures.
     */
    public String GetSignature()
    {
        StringBuffer signature = new StringBuffer();

        signature.append("" + fBrightness + ",");
        signature.append("" + fContrast + ",");
        signature.append("" + fGamma);

        return signature.toString();
    }

    public String getProcessingDescription()
    {
        StringBuffer result = new StringBuffer();
        if(fBrightness!=0)
            result.append("Brightness Correction: " + fBrightness + "\n");
        if(fContrast!=0)
            result.append("Contrast Correction: " + fContrast + "\n");
        // The default gamma of 1.0 counts as no correction, so an op with all defaults describes
        // itself as an empty string.
        if(fGamma!=1.0)
            result.append("Gamma Correction: " + fGamma + "\n");

        return result.toString();
    }


    public static class BrightnessContrastFilter extends RGBImageFilter
    {
        int []opVal;	//lookup table, 0..255

        public BrightnessContrastFilter( double sourceGamma, double targetGamma)
        {
            canFilterIndexColorModel = true;
            opVal = new int[256];
            for(int i=0;i<256;i++) {
                // The table is filled once at construction from BaseImageTransforms.GammaCorrect,
                // so filterRGB needs only array lookups.
                opVal[i]=(short)BaseImageTransforms.GammaCorrect(i, sourceGamma, targetGamma);
            }
        }

        public BrightnessContrastFilter(int contrast, int brightness, double gamma)
        {
            canFilterIndexColorModel = true;
            opVal = new int[256];

            // Contrast is scaled by 255: contrast 51 gives a factor of 1.2, and 0 leaves levels
            // unchanged. A contrast of -255 gives 0, which flattens every input to the brightness
            // value alone.
            double contrastFactor = 1 + ( (double) contrast / 0xFF);

            for(int i=0;i<256;i++) {
                double v = contrastFactor * i / 0xFF;
                 // Each level is normalised to 0..1, raised to 1/gamma and scaled back, and then
                 // brightness is added. With contrast 0, gamma 2 and brightness 0, level 128 gives
                 // 255 times the square root of 0.502, about 180.7, rounded to 181.
                 int t = brightness+(int)Math.round(0xFF * Math.pow(v, 1/gamma));	//apply the gamma
                 // Clamping after brightness keeps results in 0..255; contrast 51 with gamma 1
                 // sends level 240 to 288 and then down to 255.
                 opVal[i]=(short)Math.max(0, Math.min(t, 0xFF));		//remember, brightness is applied to here too.
            }
        }

        public int filterRGB(int x, int y, int rgb)
        {
            int a = ( (rgb & 0xff000000));
            int r = (rgb >> 16) & 0xff;
            int g = (rgb >> 8) & 0xff;
            int b = (rgb) & 0xff;
            // Alpha is kept, and red, green and blue all go through the same table.
            return a | (opVal[r] << 16 )|( opVal[g] << 8 )|( opVal[b]);
        }
    }
}
