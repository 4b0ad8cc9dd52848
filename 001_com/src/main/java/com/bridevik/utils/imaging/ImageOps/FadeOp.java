/*
 * Lightens an image by painting white over it at a percentage opacity, as one kind of colour op.
 * The level comes from XML, a settings map or a constructor, and AddColorOp can merge it with
 * another fade. It is written back through getXML, the signature and the TRANSLATOR map. Building
 * any instance also records it as the default op that the base class shares.
 */
package com.bridevik.utils.imaging.ImageOps;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import bridevik.utils.xml.XMLObject;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.Map;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class FadeOp extends ImageColorOp {

	public static String XMLType = "FadeOp";

	/**
	 * Opacity of the white overlay, in percent; 0 adds no white and gives an empty processing
	 * description.
	 */
	int fFadeLevel;

	public FadeOp() {
		SetDefaultOp(this);
	}

	public FadeOp(int fadeLevel) {
		this();
		fFadeLevel = fadeLevel;
	}

	public FadeOp(IXMLElement elt) throws Exception {
		this();
		fFadeLevel = XMLObject.readXMLIntDefault(elt, "fFadeLevel", 0);
	}

	public String getXMLType() {
		return XMLType;
	}

	public String getImageColorOpType() {
		return XMLType;
	}

	/**
	 * Returns a copy of op with this op's level added, and changes neither input. A null op
	 * returns this itself, and any exception, such as op not being a FadeOp, yields null. Example:
	 * this at 30 and op at 50 give a new op at 80.
	 */
	public ImageColorOp AddColorOp(ImageColorOp op) {
		FadeOp result = this;
		if (op != null) {
			try {
				result = (FadeOp) op.clone();
				result.AddToImageOp(fFadeLevel);
			} catch (Exception e) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Only the upper end is capped: 70 plus 50 gives 100, while sums below zero are kept as they
	 * are.
	 */
	public void AddToImageOp(int fadeLevel) {
		fFadeLevel += fadeLevel;
		fFadeLevel = Math.min(100, fFadeLevel);
	}

	public boolean equal(ImageColorOp op) {
		return op instanceof FadeOp && fFadeLevel == ((FadeOp) op).GetFade();
	}

	public final int GetFade() {
		return fFadeLevel;
	}

	public BufferedImage CorrectImage(BufferedImage src) {
		return getFadedImage(src, fFadeLevel);
	}

	public IXMLElement getXML() {
		IXMLElement result = new XMLElement(getXMLType());
		result.setAttribute("fFadeLevel", "" + fFadeLevel);
		return result;
	}

	public String GetSignature() {
		StringBuffer signature = new StringBuffer();
		signature.append("" + fFadeLevel);
		return signature.toString();
	}

	public String getProcessingDescription() {
		StringBuffer result = new StringBuffer();

		if (fFadeLevel != 0) {
			result.append("Fading: " + fFadeLevel + "\n");
		}
		return result.toString();
	}

	/**
	 * Returns a new image of the source's size and type (ARGB when the type is custom): the source
	 * is drawn on a filled copy,
	 * then white is painted over fadeArea at fading/100 alpha, e.g. 25 gives 0.25.
	 */
	public static BufferedImage getFadedImage(BufferedImage image,
			Shape fadeArea, int fading) {
		BufferedImage bimage = new BufferedImage(image.getWidth(), image
				.getHeight(), image.getType() == BufferedImage.TYPE_CUSTOM
				? BufferedImage.TYPE_INT_ARGB : image.getType());
		Graphics2D gx = bimage.createGraphics();
		// The whole canvas is filled with the graphics' current colour first, so areas the source
		// leaves transparent show that fill.
		gx.fillRect(0, 0, image.getWidth(), image.getHeight());
		gx.setComposite(AlphaComposite
				.getInstance(AlphaComposite.SRC_OVER));
		gx.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), null);
		gx.setComposite(AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, (float) fading / 100));
		gx.setColor(Color.white);
		gx.fill(fadeArea);
		gx.dispose();
		return bimage;
	}

	public static BufferedImage getFadedImage(BufferedImage image, int fading) {
		return getFadedImage(image, new Rectangle(0, 0, image.getWidth(), image
				.getHeight()), fading);
	}

	/**
	 * Stores the level in a settings map under the key fFadeLevel. decode rebuilds the op through
	 * the int constructor, so the rebuilt op also becomes the shared default.
	 */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		
		public String getSignature() { return "FadeOp"; }

		public boolean canEncode(Object object) {
			return object instanceof FadeOp;
		}

		public Map encode(Object object) {
			MyMap map = new MyMap();
			map.put("fFadeLevel", ((FadeOp) object).GetFade());
			return map;
		}

		public Object decode(MyMap map) {
			return new FadeOp(map.getInteger("fFadeLevel").intValue());
		}

	};
}
