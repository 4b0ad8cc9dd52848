/*
 * Applies one of a fixed set of colour filters, chosen by an int code, to an image. For kColor,
 * which means no filter, CorrectImage returns the source itself; other codes go to
 * BaseImageTransforms.DoColorFilter. Any Exception or Error thrown there is logged and the source
 * is returned instead. The code is also turned into display text, a web-safe name, an XML
 * attribute and a settings map.
 */
package com.bridevik.utils.imaging.ImageOps;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.utils.imaging.BaseImageTransforms;

import bridevik.utils.xml.XMLObject;

import java.awt.image.BufferedImage;
import java.util.Map;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class FilterOp extends ImageColorOp {

	public static String XMLType = "FilterOp";

	public static final int kColor = 1;

	public static final int kBlackAndWhite = 2;

	public static final int kSepia = 3;

	public static final int VanDyck = 4;

	public static final int Kalli = 5;

	public static final int SilverGelatin = 6;

	public static final int Palladium = 7;

	public static final int Silver = 8;

	public static final int LightCyan = 9;

	public static final int Cyan = 10;

	/**
	 * Filter code, expected to be one of the constants above. Any int is stored, and an unknown
	 * one describes as an empty string.
	 */
	int fColorType = kColor;

	public FilterOp() {
		SetDefaultOp(this);
	}

	public FilterOp(int colorType) {
		this();
		fColorType = colorType;
	}

	public FilterOp(IXMLElement elt) throws Exception {
		this();
		fColorType = XMLObject
				.readXMLIntDefault(elt, "fColorType", kColor);
	}

	public static String getXMLType() {
		return XMLType;
	}

	public String getImageColorOpType() {
		return XMLType;
	}

	public boolean equal(ImageColorOp op) {
		return op instanceof FilterOp
				&& fColorType == ((FilterOp) op).GetColorType();
	}

	public final static String GetFilterDescription(int filterType) {
		String result;
		switch (filterType) {
		case kColor:
			result = "Color";
			break;
		case kBlackAndWhite:
			result = "B&W";
			break;
		case kSepia:
			result = "Sepia";
			break;
		case Cyan:
			result = "Cyan";
			break;
		case LightCyan:
			result = "Light Cyan";
			break;
		case Kalli:
			result = "Kalli";
			break;
		case VanDyck:
			result = "VanDyck";
			break;
		case SilverGelatin:
			result = "Silver Gelatin";
			break;
		case Silver:
			result = "Silver";
			break;
		case Palladium:
			result = "Palladium";
			break;
		default:
			result = "";
		}
		return result;
	}

	/**
	 * Gives the empty string for kColor. Otherwise it gives the display name with ampersands and
	 * spaces turned into underscores: B&W becomes B_W and Light Cyan becomes Light_Cyan.
	 */
	public final static String GetDescriptionWebSafe(int filterType) {
		if (filterType == kColor)
			return "";
		String result = GetFilterDescription(filterType);
		result = result.replace('&', '_');
		result = result.replace(' ', '_');
		return result;
	}

	public String GetDescriptionWebSafe() {
		return GetDescriptionWebSafe(fColorType);
	}

	/**
	 * Unlike a fade, this does not combine values: op's code replaces this op's code in place, and
	 * this same object is returned. A non-null op must be a FilterOp, or the cast throws.
	 */
	public ImageColorOp AddColorOp(ImageColorOp op) {
		ImageColorOp result = this;
		if (op != null) {
			SetColorType(((FilterOp) op).GetColorType());
		}
		return this;
	}

	public final void SetColorType(int filterType) {
		fColorType = filterType;
	}

	public final int GetColorType() {
		return fColorType;
	}

	public BufferedImage CorrectImage(BufferedImage src) {
		BufferedImage result = src;
		try {
			if (fColorType != kColor)
				result = BaseImageTransforms.DoColorFilter(
						src, fColorType);
		} catch (Exception e) {
			Debug.debug("ImageColorOp CorrectImage", e);
			result = src;
		} catch (Error er) {
			// Errors thrown by the filter are caught as well, so processing carries on with the
			// unfiltered source.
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
	 * Always produces one line; an unknown code gives Filter: followed by nothing.
	 */
	public String getProcessingDescription() {
		StringBuffer result = new StringBuffer();

		result.append("Filter: ");
		if (fColorType == kColor) {
			result.append("None");
		} else {
			result.append(GetFilterDescription(fColorType));
		}
		result.append("\n");
		return result.toString();
	}

	/**
	 * Round-trips the code through a settings map under the key fColorType.
	 */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

		public String getSignature() { return "FilterOp"; }
		
		public boolean canEncode(Object object) {
			return object instanceof FilterOp;
		}

		public Map encode(Object object) {
			MyMap map = new MyMap();
			map.put("fColorType", ((FilterOp) object).GetColorType());
			return map;
		}

		public Object decode(MyMap map) {
			return new FilterOp(map.getInteger("fColorType").intValue());
		}
	};
}
