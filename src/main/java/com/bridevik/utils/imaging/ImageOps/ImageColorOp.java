/*
 * Base type for image colour ops, with shared cloning, XML construction by element name and a
 * check against a default op. fDefault is a single static slot for all subclasses. The no-arg
 * constructors of FadeOp, FilterOp and HueSaturationBrightnessOp call SetDefaultOp(this), so the
 * slot holds the op built most recently. DefaultColorOp compares an op against that slot.
 */
package com.bridevik.utils.imaging.ImageOps;

import com.dordefen.shared.util.BasicConstants;
import com.dordefen.shared.util.Debug;

import bridevik.utils.xml.XMLObject;

import java.awt.image.BufferedImage;

import net.n3.nanoxml.IXMLElement;

public abstract class ImageColorOp implements Cloneable, BasicConstants {

	static ImageColorOp fDefault;

	/**
	 * Matches the name exactly, with case, against four XMLType values; any other name gives null.
	 */
	public static ImageColorOp factoryMethod(String type) {
		if (type.compareTo(BrightnessContrastOp.XMLType) == 0) {
			return new BrightnessContrastOp();
		} else if (type.compareTo(FilterOp.XMLType) == 0) {
			return new FilterOp();
		} else if (type.compareTo(ColorAdjustmentOp.XMLType) == 0) {
			return new ColorAdjustmentOp();
		} else if (type.compareTo(HueSaturationBrightnessOp.XMLType) == 0) {
			return new HueSaturationBrightnessOp();
		}
		return null;
	}

	/**
	 * Chooses the class from the element's name and lets its constructor read the attributes. A
	 * constructor exception is logged and null is returned, just as for an unknown name.
	 */
	public static final ImageColorOp readXML(IXMLElement elt) {
		try {
			String type = elt.getFullName();
			if (type.compareTo(BrightnessContrastOp.XMLType) == 0) {
				return new BrightnessContrastOp(elt);
			} else if (type.compareTo(FilterOp.XMLType) == 0) {
				return new FilterOp(elt);
			} else if (type.compareTo(ColorAdjustmentOp.XMLType) == 0) {
				return new ColorAdjustmentOp(elt);
			} else if (type.compareTo(HueSaturationBrightnessOp.XMLType) == 0) {
				return new HueSaturationBrightnessOp(elt);
			}
		} catch (Exception e) {
			Debug.debug("Exception: ImageColorOp readXML "
					+ e.getMessage());
		}
		return null;
	}

	public String GetDescriptionWebSafe() {
		return "";
	}

	/**
	 * Unlike the factory methods, this comparison ignores case.
	 */
	public boolean OpOfType(String opType) {
		return opType.equalsIgnoreCase(getImageColorOpType());
	}

	public abstract String getImageColorOpType();

	public void SetDefaultOp(ImageColorOp defaultOp) {
		fDefault = defaultOp;
	}

	public ImageColorOp AddColorOp(ImageColorOp op) {
		return null;
	}

	/**
	 * A shallow field copy, which is enough for ops that hold only primitive fields, as the ones
	 * shown here do.
	 */
	public Object clone() {
		Object result = null;
		try {
			result = super.clone(); // always succeeds.
		} catch (Exception e) {
			Debug.debug(e);
		}
		return result;
	}

	public final boolean DefaultColorOp() {
		return equal(fDefault);
	}

	public abstract boolean equal(ImageColorOp op);

	/**
	 * The base correction leaves the image as it is; each op applies its own on top of it.
	 */
	public BufferedImage CorrectImage(BufferedImage src) {
		return src;
	}

	/**
	 * True when the op leaves every image unchanged, so it can be dropped from a list.
	 */
	public boolean doesNothing() {
		return false;
	}

	public abstract IXMLElement getXML();

	/**
	 * Builds ops from one element that carries all the flat attributes at once. Each op is added
	 * unless DefaultColorOp reports it as the default. An empty list becomes null. Any exception
	 * while reading is swallowed, and whatever result holds at that point is returned.
	 */
	public static ImageColorOpsVector getColorOpXML(IXMLElement elt)
			throws Exception {
		ImageColorOpsVector result = null;
		try {
			int brightness = XMLObject.readXMLInt(elt, "fBrightness");
			int contrast = XMLObject.readXMLInt(elt, "fContrast");
			double gamma = XMLObject.readXMLDouble(elt, "fGamma");
			BrightnessContrastOp bop = new BrightnessContrastOp(brightness,
					contrast, gamma);
			result = new ImageColorOpsVector();
			if (!bop.DefaultColorOp()) {
				result.add(bop);
			}
			int red = XMLObject.readXMLInt(elt, "fRed");
			int green = XMLObject.readXMLInt(elt, "fGreen");
			int blue = XMLObject.readXMLInt(elt, "fBlue");
			ColorAdjustmentOp cop = new ColorAdjustmentOp(red, green, blue);
			if (!cop.DefaultColorOp()) {
				result.add(cop);
			}
			int colorType = XMLObject.readXMLInt(elt, "fColorType");
			FilterOp fop = new FilterOp(colorType);
			if (!fop.DefaultColorOp()) {
				result.add(fop);
			}
			if (result.size() == 0) {
				result = null;
			}
		} catch (Exception e) {
		}
		return result;
	}

	public abstract String GetSignature();

	public String toString() {
		return GetSignature();
	}

	public abstract String getProcessingDescription();
}
