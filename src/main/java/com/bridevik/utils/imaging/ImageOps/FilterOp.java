/*
 * Stores one colour filter type and applies it to whole images or single colours. The int
 * constants name the types; DLImageFilter.CreateFilter turns them into pixel filters and
 * BaseImageTransforms.DoColorFilter applies a type to an image. kColor means no filter:
 * doesNothing is true, CorrectImage and filterColor return their input, and it is the default for
 * the field and for a missing XML attribute. The type round-trips through XML and the settings map
 * under the key fColorType.
 */
package com.bridevik.utils.imaging.ImageOps;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.Messages;
import com.bridevik.utils.imaging.BaseImageTransforms;

import bridevik.utils.xml.XMLObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Map;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * FilterOp - Image Color filter
 * 
 */

public class FilterOp extends ImageColorOp {
	public static String XMLType = "FilterOp";

	public FilterOp(int colorType) {
		SetDefaultOp(this);
		fColorType = colorType;
	}

	public FilterOp(IXMLElement elt) throws Exception {
		SetDefaultOp(this);
		// A missing attribute defaults to kColor, meaning no filter.
		fColorType = XMLObject.readXMLIntDefault(elt, "fColorType", kColor);
	}

	public FilterOp() {
		SetDefaultOp(this);
	}

	public static String getXMLType() {
		return XMLType;
	}

	public String getImageColorOpType() {
		return XMLType;
	}

	public boolean equal(ImageColorOp op) {
		if (op instanceof FilterOp) {
			return fColorType == ((FilterOp) op).GetColorType();
		} else {
			return false;
		}
	}

	public final static int kColor = 1;
	public final static int kBlackAndWhite = 2;
	public final static int kSepia = 3;
	public final static int VanDyck = 4;
	public final static int Kalli = 5;
	public final static int SilverGelatin = 6;
	public final static int Palladium = 7;
	public final static int Silver = 8;
	public final static int LightCyan = 9;
	public final static int Cyan = 10;

	/**
	 * An unlisted type gives an empty string.
	 */
	public final static String GetFilterDescription(int type) {
		String result = "";
		switch (type) {
		case kColor:
			result = Messages.getString("FilterOp.Color");
			break;

		case kBlackAndWhite:
			result = Messages.getString("FilterOp.BlakAndWhite");
			break;

		case kSepia:
			result = Messages.getString("FilterOp.Sepia");
			break;
		case VanDyck:
			result = Messages.getString("FilterOp.VanDyke");
			break;
		case Kalli:
			result = Messages.getString("FilterOp.Kalli");
			break;
		case SilverGelatin:
			result = Messages.getString("FilterOp.SilverGelatin");
			break;
		case Palladium:
			result = Messages.getString("FilterOp.Palladium");
			break;
		case Silver:
			result = Messages.getString("FilterOp.Silver");
			break;
		case LightCyan:
			result = Messages.getString("FilterOp.LightCyan");
			break;
		case Cyan:
			result = Messages.getString("FilterOp.Cyan");
			break;
		}
		return result;
	}

	/**
	 * kColor gives an empty string; other descriptions have '&' and spaces turned into '_', so "A
	 * & B" becomes "A___B".
	 */
	public final static String GetDescriptionWebSafe(int j) {
		if (j == kColor)
			return "";

		String s = GetFilterDescription(j);
		s = s.replace('&', '_');
		s = s.replace(' ', '_');
		return s;
	}

	public String GetDescriptionWebSafe() {

		return GetDescriptionWebSafe(fColorType);
	}

	/**
	 * Unlike FadeOp, overwrites this op's type with op's and returns this same object, so the last
	 * filter added wins; an op that is not a FilterOp throws ClassCastException from the cast.
	 */
	public ImageColorOp AddColorOp(ImageColorOp op) {
		if (op == null) {
			return this;
		}

		SetColorType(((FilterOp) op).GetColorType());
		return this;
	}

	public final void SetColorType(int newType) {
		fColorType = newType;

	}

	public final int GetColorType() {
		return fColorType;
	}

	public boolean doesNothing() {
		return (fColorType == kColor);
	}

	/**
	 * A fresh filter is built per call. new Color(int) ignores the alpha byte, so the returned
	 * colour is opaque.
	 */
	public Color filterColor(Color c) {
		Color nc = c;
		if (fColorType == kColor)
			return c;
		else {
			DLImageFilter f = DLImageFilter.CreateFilter(fColorType);
			nc = new Color(f.filterRGB(0, 0, c.getRGB()));
		}

		return nc;
	}

	/**
	 * kColor skips even the inherited correction. Any Exception or Error, out-of-memory included,
	 * is logged and the untouched source is returned instead.
	 */
	public BufferedImage CorrectImage(BufferedImage src) {
		BufferedImage result = src;
		try {
			if (fColorType != kColor) {
				BufferedImage image = super.CorrectImage(src);
				result = BaseImageTransforms.DoColorFilter(image, fColorType);
			}
		} catch (Exception e) {
			Debug.debug("ImageColorOp CorrectImage", e);
			result = src;
		} catch (Error er) {
			Debug.debug("ImageColorOp CorrectImage 2", er);
			result = src;
		}
		return result;
	}

	public IXMLElement getXML() {

		IXMLElement result = new XMLElement(getXMLType());
		result.setAttribute("fColorType", "" + fColorType);
		return result;
	}

	public String GetSignature() {

		return "" + fColorType;
	}

	/**
	 * Always yields one line, naming the filter, or the None message for kColor.
	 */
	public String getProcessingDescription() {
		StringBuffer result = new StringBuffer();

		String desc;
		if (fColorType == kColor)
			desc = Messages.getString("None");
		else
			desc = GetFilterDescription(fColorType);

		Object[] params = { desc };

		result.append(Messages.getString("FilterOp.Filter", params));
		result.append(newline);

		return result.toString();
	}

	int fColorType = kColor;
	
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

		public String getSignature() {
			return "FilterOp";
		}

		public boolean canEncode(Object o) {
			return o instanceof FilterOp;
		}

		public Map encode(Object o) {
			MyMap map = new MyMap();
			map.put("fColorType", ((FilterOp)o).GetColorType());
			return map;
		}

		public Object decode(MyMap map) {
			return new FilterOp(map.getInteger("fColorType").intValue());
		}

	};
	
}
