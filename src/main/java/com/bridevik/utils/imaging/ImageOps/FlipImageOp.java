/*
 * Mirrors an image according to a stored flip type, where kNotFliped (0) means do nothing.
 * CorrectImage hands any other type to BaseImageTransforms.FlipImage; the type is saved as the
 * fliptype XML attribute and settings key, and a missing XML attribute reads back as kNotFliped.
 */
package com.bridevik.utils.imaging.ImageOps;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.Messages;
import com.bridevik.utils.imaging.BaseImageTransforms;

import bridevik.utils.xml.XMLObject;

import java.awt.image.BufferedImage;
import java.util.Map;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class FlipImageOp extends ImageColorOp {
	public static String XMLType = "FlipImageOp";

	public static int kNotFliped = 0;
	public static int kHorizontaFlip = 1;
	public static int kHVerticalFlip = 2;

	public FlipImageOp(int flipType) {
		SetDefaultOp(this);
		fliped = flipType;
	}

	public FlipImageOp(IXMLElement elt) throws Exception {
		SetDefaultOp(this);
		fliped = XMLObject.readXMLIntDefault(elt, "fliptype", kNotFliped);
	}

	public FlipImageOp() {
		SetDefaultOp(this);
	}

	public static String getXMLType() {
		return XMLType;
	}

	public String getImageColorOpType() {
		return XMLType;
	}

	public boolean equal(ImageColorOp op) {
		if (op instanceof FlipImageOp) {
			return fliped == ((FlipImageOp) op).getFlipType();
		} else {
			return false;
		}
	}

	public int getFlipType() {
		return fliped;
	}

	/**
	 * Any value other than kNotFliped counts as flipped, including values outside the three
	 * constants.
	 */
	public boolean isFlipped() {
		return fliped != kNotFliped;
	}

	public void setFlip(int flipit) {
		fliped = flipit;
	}

	public boolean doesNothing() {
		return !isFlipped();
	}

	public BufferedImage CorrectImage(BufferedImage src) {
		BufferedImage image = src;
		if (isFlipped()) {
			image = BaseImageTransforms.FlipImage(src, fliped);
		}

		return image;
	}

	public IXMLElement getXML() {

		IXMLElement result = new XMLElement(getXMLType());
		result.setAttribute("fliptype", "" + fliped);
		return result;
	}

	/**
	 * Prefixed with FI, so type 1 gives FI1, unlike the bare numbers of FadeOp and FilterOp.
	 */
	public String GetSignature() {
		StringBuffer signature = new StringBuffer();

		signature.append("FI" + fliped);

		return signature.toString();
	}

	public String getProcessingDescription() {
		StringBuffer result = new StringBuffer();

		if (isFlipped()) {
			// The message receives the raw type number, not a name.
			Object[] params = { new Integer(fliped) };

			result.append(Messages.getString("FlipImageOp.Flip", params));
			result.append(newline);
		}

		return result.toString();
	}

	/**
	 * Defaults to kNotFliped, so the no-argument constructor makes an op that does nothing.
	 */
	int fliped = kNotFliped;
	
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

		public String getSignature() {
			return "FlipImageOp";
		}

		public boolean canEncode(Object o) {
			return o instanceof FlipImageOp;
		}

		public Map encode(Object o) {
			MyMap map = new MyMap();
			map.put("fliptype", ((FlipImageOp)o).getFlipType());
			return map;
		}

		public Object decode(MyMap map) {
			// Unlike FilterOp's decoder, passes kNotFliped as the fallback value for the key.
			return new FlipImageOp(map.getInteger("fliptype", new Integer(kNotFliped)).intValue());
		}

	};
}
