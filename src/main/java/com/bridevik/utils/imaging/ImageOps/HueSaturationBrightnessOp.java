/*
 * Shifts the hue, saturation and brightness of every pixel of an image. The op holds three integer
 * offsets: hue in degrees, saturation and brightness in percent. CorrectImage turns them into an
 * HSBFilter, which runs through BaseImageTransforms.ConvertTo. The filter converts each colour to
 * HSL, adds the offsets with wrapping or clamping, and converts back while keeping alpha. Offsets
 * can be summed with another op's, stored in XML and shown as text.
 */
package com.bridevik.utils.imaging.ImageOps;

import com.bridevik.utils.imaging.BaseImageTransforms;

import bridevik.utils.xml.XMLObject;

import java.awt.image.BufferedImage;
import java.awt.image.RGBImageFilter;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class HueSaturationBrightnessOp extends ImageColorOp {

	public static String XMLType = "HueSaturationBrightnessOp";

	int fHue = 0;

	int fSaturation = 0;

	int fBrightness = 0;

	public HueSaturationBrightnessOp() {
		SetDefaultOp(this);
	}

	public HueSaturationBrightnessOp(int hue, int saturation, int brightness) {
		this();
		fHue = hue;
		fSaturation = saturation;
		fBrightness = brightness;
	}

	public HueSaturationBrightnessOp(IXMLElement elt) throws Exception {
		this();
		fHue = XMLObject.readXMLIntDefault(elt, "fHue", 0);
		fSaturation = XMLObject.readXMLIntDefault(elt, "fSaturation", 0);
		fBrightness = XMLObject.readXMLIntDefault(elt, "fBrightness", 0);
	}

	public String getXMLType() {
		return XMLType;
	}

	public String getImageColorOpType() {
		return XMLType;
	}

	/**
	 * Returns a clone of op with this op's three offsets added, without clamping. A null op gives
	 * this, and any exception, such as op being of another type, gives null.
	 */
	public ImageColorOp AddColorOp(ImageColorOp op) {
		HueSaturationBrightnessOp result = this;
		if (op != null) {
			try {
				result = (HueSaturationBrightnessOp) op.clone();
				result.AddToImageOp(fHue, fSaturation, fBrightness);
			} catch (Exception e) {
				result = null;
			}
		}
		return result;
	}

	public void AddToImageOp(int hue, int saturation, int brightness) {
		fHue += hue;
		fSaturation += saturation;
		fBrightness += brightness;
	}

	private void SetImageOp(int hue, int saturation, int brightness) {
		fHue = hue;
		fSaturation = saturation;
		fBrightness = brightness;
	}

	public boolean equal(ImageColorOp op) {
		return op instanceof HueSaturationBrightnessOp
				&& fHue == ((HueSaturationBrightnessOp) op).GetHue()
				&& fSaturation == ((HueSaturationBrightnessOp) op)
						.GetSaturation()
				&& fBrightness == ((HueSaturationBrightnessOp) op)
						.GetBrigtness();
	}

	public final int GetBrigtness() {
		return fBrightness;
	}

	public final int GetHue() {
		return fHue;
	}

	public final int GetSaturation() {
		return fSaturation;
	}

	/**
	 * When all offsets are zero, the source object itself is returned without filtering.
	 */
	public BufferedImage CorrectImage(BufferedImage src) {
		BufferedImage result = src;
		if (fHue != 0 || fSaturation != 0 || fBrightness != 0) {
			HSBFilter filter = new HSBFilter(fHue, fSaturation, fBrightness);
			result = BaseImageTransforms.ConvertTo(src, filter);
		}
		return result;
	}

	public IXMLElement getXML() {
		IXMLElement result = new XMLElement(getXMLType());
		result.setAttribute("fHue", "" + fHue);
		result.setAttribute("fSaturation", "" + fSaturation);
		result.setAttribute("fBrightness", "" + fBrightness);
		return result;
	}

	/**
	 * Values are joined with a separator, so 1,23,0 and 12,3,0 give different signatures.
	 */
	public String GetSignature() {
		StringBuffer signature = new StringBuffer();
		signature.append("" + fHue + ",");
		signature.append("" + fSaturation + ",");
		signature.append("" + fBrightness);
		return signature.toString();
	}

	public String getProcessingDescription() {
		StringBuffer result = new StringBuffer();
		if (fHue != 0) {
			result.append("Hue Correction: " + fHue + "\n");
		}
		if (fSaturation != 0) {
			result.append("Saturation Correction: " + fSaturation + "\n");
		}
		if (fBrightness != 0) {
			result.append("Brightness Correction: " + fBrightness + "\n");
		}
		return result.toString();
	}

	public static class HSBFilter extends RGBImageFilter {
		float fHue = 0.0f;
		float fSaturation = 0.0f;
		float fBrightnessf = 0.0f;

		/**
		 * Hue degrees become a fraction of a turn, with negatives moved up by one turn: -90 gives
		 * 270/360 = 0.75. Saturation and brightness become fractions, so 50 gives 0.5.
		 */
		public HSBFilter(int hue, int saturation, int brightness) {
			// Lets RGBImageFilter filter the palette of indexed images instead of each pixel. This
			// is valid because filterRGB ignores x and y.
			canFilterIndexColorModel = true;
			if (hue >= 0)
				fHue = hue / 360f;
			else
				fHue = (360 + hue) / 360f;
			fSaturation = (float) saturation / 100;
			fBrightnessf = (float) brightness / 100;
		}

		public int filterRGB(int x, int y, int rgb) {
			// Alpha stays in the top byte so it can be ORed straight back: 0x80FF0000 gives a =
			// 0x80000000, r = 255 and g = b = 0.
			int a = rgb & 0xff000000;
			int r = (rgb >> 16) & 0xff;
			int g = (rgb >> 8) & 0xff;
			int b = rgb & 0xff;

			return filterRGB(a, r, g, b, fHue, fSaturation, fBrightnessf);
		}

		/**
		 * Shifts the hue (a fraction of a turn), saturation and brightness of one colour; a is its
		 * alpha bits, kept as they are.
		 */
		public static int filterRGB(int a, int r, int g, int b, float hue, float saturation, float brightness) {
			float[] hsl = RGBtoHSL(r, g, b);
			// Wraps the hue back into one turn: 0.9 plus 0.25 gives 0.15.
			float h = (hsl[0] + hue) % 1;
			float s = Math.max(0, Math.min(hsl[1] + saturation, 1));
			// A positive brightness moves lightness by a share of its distance to white: l = 0.4 at
			// 50 gives 0.4 + 0.6 * 0.5 = 0.7; a negative one by a share of its distance to black.
			// The result is clamped to [0,1].
			float l = Math.max(0,
					Math.min(hsl[2] + (brightness < 0 ? hsl[2] : 1 - hsl[2]) * brightness, 1));

			return a | HSLtoRGB(h, s, l);
		}

		/**
		 * Returns hue, saturation and lightness, each in [0,1]. Lightness is the mean of the
		 * largest and smallest channel. Grey input, where those two are equal, gets hue and
		 * saturation 0 and avoids dividing by zero.
		 */
		private final static float[] RGBtoHSL(int red, int green, int blue) {
			float h, s, l;

			float[] result = { 0.0f, 0.0f, 0.0f };

			float var_R = ((float) red / 255);
			float var_G = ((float) green / 255);
			float var_B = ((float) blue / 255);

			float var_Min = Math.min(Math.min(var_R, var_G), var_B);
			float var_Max = Math.max(Math.max(var_R, var_G), var_B);
			float del_Max = var_Max - var_Min;

			l = (var_Max + var_Min) / 2;

			if (del_Max == 0) {
				h = 0;
				s = 0;
			} else {
				if (l < 0.5)
					s = del_Max / (var_Max + var_Min);
				else
					s = del_Max / (2 - var_Max - var_Min);

				float del_R = (((var_Max - var_R) / 6) + (del_Max / 2))
						/ del_Max;
				float del_G = (((var_Max - var_G) / 6) + (del_Max / 2))
						/ del_Max;
				float del_B = (((var_Max - var_B) / 6) + (del_Max / 2))
						/ del_Max;

				// Hue is measured from the largest channel, and each channel owns a third of the
				// turn. For pure red (255,0,0): max is 1, min is 0 and del_G = del_B = 0.6667, so
				// h = 0. Pure green gives 1/3 + 0.6667 - 0.6667 = 1/3.
				if (var_R == var_Max) {
					h = del_B - del_G;
				} else if (var_G == var_Max) {
					h = (1.0f / 3.0f) + del_R - del_B;
				} else {
					h = (2.0f / 3.0f) + del_G - del_R;
				}

				if (h < 0)
					h += 1;
				if (h > 1)
					h -= 1;
			}
			result[0] = h;
			result[1] = s;
			result[2] = l;
			return result;
		}

		/**
		 * The result is packed as 0xRRGGBB with no alpha bits; the caller ORs the alpha in.
		 */
		private final static int HSLtoRGB(float h, float s, float l) {
			/*
			 * Returns a new int containing the RGB values between 0 and 255,
			 * from the given HSL values. h is expected within [0,1]. s is
			 * expected within [0,1]. l is expected within [0,1]
			 */
			float temp1, temp2;

			int r, g, b;
			if (s == 0) {
				// With no saturation every channel equals the lightness, truncated toward zero: l
				// = 0.5 gives 127.
				r = (int) (l * 255);
				g = (int) (l * 255);
				b = (int) (l * 255);
			} else {
				if (l < 0.5) {
					temp2 = l * (1 + s);
				} else {
					temp2 = (l + s) - (s * l);
				}
				// temp2 and temp1 are the highest and lowest channel levels. The three channels
				// then sample one hue curve a third of a turn apart. Pure red (h 0, s 1, l 0.5)
				// gives temp2 = 1 and temp1 = 0, then r = 255, g = 0 and b = 0.
				temp1 = 2 * l - temp2;
				r = (int) (255 * Hue2RGB(temp1, temp2, h + (1.0f / 3.0f)));
				g = (int) (255 * Hue2RGB(temp1, temp2, h));
				b = (int) (255 * Hue2RGB(temp1, temp2, h - (1.0f / 3.0f)));
			}
			return (r << 16) + (g << 8) + b;
		}

		/**
		 * Traces one channel around the hue circle. It rises from v1 to v2 over the first sixth,
		 * stays at v2 until one half, falls back to v1 by two thirds and stays there. vH is
		 * shifted by at most one turn.
		 */
		private final static float Hue2RGB(float v1, float v2, float vH) {
			/*
			 * Helper function for HSLtoRGB
			 */

			if (vH < 0)
				vH += 1;
			if (vH > 1)
				vH -= 1;
			if (6 * vH < 1)
				return (v1 + (v2 - v1) * 6 * vH);
			if (2 * vH < 1)
				return (v2);
			if (3 * vH < 2)
				return (v1 + (v2 - v1) * ((2.0f / 3.0f) - vH) * 6);
			return (v1);
		}

	}

}
