/*
 * Holds the look of a text watermark: its text, size ratio, vertical and horizontal placement,
 * font, fill and outline opacity, and color. Instances start from defaults, are copied field by
 * field, or are restored by TRANSLATOR. TRANSLATOR writes every setting under its own key and
 * reads each back with the same default the field starts with. equals compares every visual
 * setting, and UploadedFile uses it to decide whether an image must be reprocessed.
 */
package com.bridevik.plugins.webgalleries.guplod;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.awt.Color;
import java.awt.Font;
import java.util.Map;

public class WaterMark {
		/**
		 * Starts null; isEmpty and equals treat null like blank text.
		 */
		private String text = null;
		private int sizeRatio = 90;
		private int verticalLocation = 2; 
		private int horizontalLocation = 2;
		private Font font = new Font("Serif", Font.PLAIN, 24);
		private float alphaFill = 0.15f;
		private float alphaOutline = 0.5f;
		private Color color = Color.WHITE;
		
		public WaterMark() {
		
		}
		
		public WaterMark(String text) {
			this();
			this.text = text;
		}

		/**
		 * Copies through the setters, so the font is rebuilt rather than shared with the source.
		 */
		public WaterMark(WaterMark waterMark) {
			this();
			setText(waterMark.getText());
			setSizeRatio(waterMark.getSizeRatio());
			setVerticalLocation(waterMark.getVerticalLocation());
			setHorizontalLocation(waterMark.getHorizontalLocation());
			setFont(waterMark.getFont());
			setAlphaFill(waterMark.getAlphaFill());
			setAlphaOutline(waterMark.getAlphaOutline());
			setColor(waterMark.getColor());
		}

		public WaterMark(String text, int waterMarkSizeRatio,
				int waterMarkVerticalLocation, int waterMarkHorizontalLocation,
				Font watermarkFont, Color watreMarkColor) {
			// Sets font and color directly rather than through setFont, so the caller's Font
			// object is held as given. The alpha values keep their defaults.
			this(text);
			this.sizeRatio = waterMarkSizeRatio;
			this.verticalLocation = waterMarkVerticalLocation;
			this.horizontalLocation = waterMarkHorizontalLocation;
			this.font = watermarkFont;
			this.color = watreMarkColor;
		}

		public String getText() {
			return text;
		}
		
		public boolean isEmpty() {
			// Whitespace-only text counts as empty, e.g. "  " gives true.
			return text == null || text.trim().length() == 0;
		}

		public void setText(String watermark) {
			this.text = watermark;
		}

		public Font getFont() {
			return font;
		}

		public void setFont(Font watermarkFont) {
			// Keeps only the name, style and size in a new Font, so any other attributes are
			// dropped and the caller's instance is not shared.
			this.font = new Font(watermarkFont.getName(), watermarkFont.getStyle(), watermarkFont.getSize());
		}

		public int getSizeRatio() {
			return sizeRatio;
		}

		public void setSizeRatio(int waterMarkSizeRatio) {
			this.sizeRatio = waterMarkSizeRatio;
		}
		
		public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
	        public String getSignature() {
	            return "WaterMark";
	        }

	        public boolean canEncode(Object o) {
	            return o instanceof WaterMark;
	        }

	        public Map encode(Object o) {
	        	MyMap map = new MyMap();
	        	WaterMark waterMark = (WaterMark)o;
	        	
	       		map.put("watermark", waterMark.getText());
	       		
	       		map.put("waterMarkSizeRatio", waterMark.getSizeRatio());
	       		map.put("waterMarkVerticalLocation", waterMark.getVerticalLocation());
	       		map.put("waterMarkHorizontalLocation", waterMark.getHorizontalLocation());
	       		map.put("watermarkFont", waterMark.getFont());
	       		map.put("alphaFill", waterMark.getAlphaFill());
	       		map.put("alphaOutline", waterMark.getAlphaOutline());
	       		map.put("color", waterMark.getColor());
	       		return map;
	        }

	        public Object decode(MyMap map) {
	        	WaterMark waterMark = new WaterMark();
	        	// Each missing key falls back to the field's initial default. The exception is
	        	// text, which becomes empty rather than null; equals treats the two alike.
	        	waterMark.setText(map.get("watermark", ""));
	    		waterMark.setSizeRatio(map.getInteger("waterMarkSizeRatio", 90));
	    		waterMark.setVerticalLocation(map.getInteger("waterMarkVerticalLocation", 2));
	    		waterMark.setHorizontalLocation(map.getInteger("waterMarkHorizontalLocation", 2));
	    		   
	    		waterMark.setFont((Font)map.get("watermarkFont", new Font("Serif", Font.PLAIN, 24)));
	    		// The stored alpha values are cast to Float objects, then unboxed into the float
	    		// setters.
	    		waterMark.setAlphaFill((Float)map.get("alphaFill", new Float(0.15F)));
	    		waterMark.setAlphaOutline((Float)map.get("alphaOutline", new Float(0.5F)));
	    		waterMark.setColor((Color)map.get("color", Color.WHITE));
	            return waterMark;
	        }
		};

		/**
		 * Every visual setting takes part. The alpha values must match exactly as floats, and a
		 * null text counts as blank.
		 */
		public boolean equals(Object waterMark) {
			return (waterMark instanceof WaterMark) &&
					blankIfNull(getText()).equals(blankIfNull(((WaterMark)waterMark).getText())) &&
					getFont().equals(((WaterMark)waterMark).getFont()) &&
					getHorizontalLocation() == ((WaterMark)waterMark).getHorizontalLocation() &&
					getVerticalLocation() == ((WaterMark)waterMark).getVerticalLocation() &&
					getSizeRatio() == ((WaterMark)waterMark).getSizeRatio() &&
					getAlphaFill() == ((WaterMark)waterMark).getAlphaFill() &&
					getAlphaOutline() == ((WaterMark)waterMark).getAlphaOutline() &&
					getColor().equals(((WaterMark)waterMark).getColor());
		}

		/**
		 * Lets equals match null text against empty text.
		 */
		private static String blankIfNull(String s) {
			return s == null ? "" : s;
		}
		/**
		 * Sets fill to alpha and outline to twice that, capped at 1: 0.3 gives 0.3 and 0.6, while
		 * 0.7 gives 0.7 and 1.0.
		 */
		public void setAffa(float alpha) {
			setAlphaFill(alpha);
			setAlphaOutline(Math.min(1f, alpha * 2));
		}
		public float getAlphaFill() {
			return alphaFill;
		}
		
		public void setAlphaFill(float alphaFill) {
			this.alphaFill = alphaFill;
		}
		
		public float getAlphaOutline() {
			return alphaOutline;
		}
		
		public void setAlphaOutline(float alphaOutline) {
			this.alphaOutline = alphaOutline;
		}
		
		public int getHorizontalLocation() {
			return horizontalLocation;
		}
		
		public void setHorizontalLocation(int waterMarkHorizontalLocation) {
			this.horizontalLocation = waterMarkHorizontalLocation;
		}
		
		public int getVerticalLocation() {
			return verticalLocation;
		}
		
		public void setVerticalLocation(int waterMarkVerticalLocation) {
			this.verticalLocation = waterMarkVerticalLocation;
		}
		
		/**
		 * A logo image stamped instead of the text; none is chosen in this version, so the mark is
		 * the text.
		 */
		private java.io.File logo = null;

		public java.io.File getLogo() {
			return logo;
		}

		/**
		 * True whenever no logo file is held.
		 */
		public boolean isTextWatermark() {
			return logo == null;
		}

		public Color getColor() {
			return color;
		}
		
		public void setColor(Color color) {
			this.color = color;
		}
	};
