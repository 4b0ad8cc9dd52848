/*
 * Lightens an image by painting white over it at a chosen opacity, a fade level used as a
 * percentage. The level can be set directly, read from an XML attribute or decoded from a settings
 * map, and is written back under the same fFadeLevel key by getXML and TRANSLATOR. CorrectImage
 * runs the inherited correction first and then the fade; a level of 0 leaves the image untouched.
 */
package com.bridevik.utils.imaging.ImageOps;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.Messages;

import bridevik.utils.xml.XMLObject;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.Map;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class FadeOp extends ImageColorOp {
	public static String XMLType = "FadeOp";

	public FadeOp(int fadeLevel) {
		SetDefaultOp(this);
		fFadeLevel = fadeLevel;
	}

	public FadeOp(IXMLElement elt) throws Exception {
		SetDefaultOp(this);
		fFadeLevel = XMLObject.readXMLIntDefault(elt, "fFadeLevel", 0);
	}

	public FadeOp() {
		SetDefaultOp(this);
	}

	public String getXMLType() {
		return XMLType;
	}

	public String getImageColorOpType() {
		return XMLType;
	}

	/**
	 * Returns a clone of op with this op's level added, capped at 100; a failed clone or an op
	 * that is not a FadeOp yields null. Example: 60 added to 70 gives 100.
	 */
	public ImageColorOp AddColorOp(ImageColorOp op) {
		if (op == null) {
			return this;
		}

		FadeOp fo = null;
		try {
			fo = (FadeOp) op.clone();
			fo.AddToImageOp(fFadeLevel);
		} catch (Exception e) {

			fo = null;
		}
		return fo;

	}

	public void AddToImageOp(int fadeLevel) {
		fFadeLevel += fadeLevel;
		// Only the upper bound is enforced; a negative sum is kept as it is.
		fFadeLevel = Math.min(100, fFadeLevel);
	}

	public boolean equal(ImageColorOp op) {
		if (op instanceof FadeOp) {
			return fFadeLevel == ((FadeOp) op).GetFade();
		} else {
			return false;
		}
	}

	public final int GetFade() {

		return fFadeLevel;
	}

	public boolean doesNothing() {
		return (fFadeLevel == 0);
	}

	public BufferedImage CorrectImage(BufferedImage src) {
		BufferedImage image = super.CorrectImage(src);
		return getFadedImage(image, fFadeLevel);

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
			Object[] params = { new Integer(fFadeLevel) };
			result.append(Messages.getString("FadeOp.Fading", params) + newline);
		}

		return result.toString();
	}

	/**
	 * Restores the caller's composite and colour afterwards, so the Graphics2D is left as it was
	 * found.
	 */
	public static void drawFaded(Graphics2D gx, Rectangle r, int fadelevel) {

		Composite svComposite = gx.getComposite();
		Color svColor = gx.getColor();
		gx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				fadelevel / 100.0f));
		gx.setColor(Color.white);
		gx.fillRect(r.x, r.y, r.width, r.height);
		gx.setComposite(svComposite);
		gx.setColor(svColor);
	}

	public static BufferedImage getFadedImage(BufferedImage image,
			Shape fadeArea, int fading) {
		BufferedImage bimage = image;
		// A level of 0 or below returns the same image object, not a copy. Above 0 the white fill
		// blends by SRC_OVER, so at 40 a channel of 100 becomes 100 * 0.6 + 255 * 0.4 = 162. A
		// level above 100 makes an alpha above 1, which AlphaComposite.getInstance rejects.
		if (fading > 0) {

			// A source of TYPE_CUSTOM (a colour filter's result) cannot be recreated with its own
			// type, which BufferedImage rejects; it gets an RGB copy, opaque like the fill below.
			bimage = new BufferedImage(image.getWidth(), image.getHeight(),
					image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_RGB
							: image.getType());
			Graphics2D gx = bimage.createGraphics();
			// Render the opaque image
			gx.fillRect(0, 0, image.getWidth(), image.getHeight());
			gx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
			gx.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), null);
			// Render the transparent image
			gx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					fading / 100.0f));
			gx.setColor(Color.white);
			gx.fill(fadeArea);
			gx.dispose();
		}

		return bimage;
	}

	public static BufferedImage getFadedImage(BufferedImage image, int fading) {

		return getFadedImage(image, new Rectangle(0, 0, image.getWidth(),
				image.getHeight()), fading);
	}

	int fFadeLevel;

	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() {
			return "FadeOp";
		}

		public boolean canEncode(Object o) {
			return o instanceof FadeOp;
		}

		public Map encode(Object o) {
			MyMap map = new MyMap();
			map.put("fFadeLevel", ((FadeOp) o).GetFade());
			return map;
		}

		public Object decode(MyMap map) {
			return new FadeOp(map.getInteger("fFadeLevel").intValue());
		}
	};

}
