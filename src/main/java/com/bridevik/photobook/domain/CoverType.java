/*
 * Describes a book cover: a type code, a material code, an optional picture holder, a caption
 * flag, front and back template references with their loaded pages, and a width and height.
 * Dimensions and the holder are stored in the units set by setUnits and converted to inches on
 * read whenever units is not BookType.ENGLISH_UNITS. Each constructor call fills shared static
 * maps of localized type and material names that toLocalizedString formats. equals and
 * isMaterialOnlyDifferent compare covers through the converted holder. The static TRANSLATOR
 * writes the persistent fields to a keyed map and reads them back, deriving a material from the
 * type when none is stored.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.Messages;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({ "serial", "unchecked" })
public class CoverType  {
	
	// Type codes; keys into typeNames.
	public static final int COVER_TYPE_CUSTOM = 0;
	public static final int COVER_TYPE_FIXED = 1;
	public static final int COVER_TYPE_PUNCHOUT = 2;
	
	// Material codes; keys into materialNames, which covers every code from 0 to 13.
	public static final int COVER_MATERIAL_SOFT = 0;
	public static final int COVER_MATERIAL_HARD = 1;
	public static final int COVER_MATERIAL_SOFT_GLOSSY = 2;
	public static final int COVER_MATERIAL_SOFT_MATTE = 3;
	public static final int COVER_MATERIAL_HARD_GLOSSY = 4;
	public static final int COVER_MATERIAL_HARD_MATTE = 5;
	public static final int COVER_MATERIAL_HARD_LAYFLAT = 6;
	public static final int COVER_MATERIAL_TEMPLATE = 7;
	public static final int COVER_MATERIAL_SOFT_SADDLESTITCH =	8;
	public static final int COVER_MATERIAL_HARD_SADDLESTITCH = 9;
	public static final int COVER_MATERIAL_SOFT_LAYFLAT = 10;
	public static final int COVER_MATERIAL_SOFT_WIRE_O = 11;
	public static final int COVER_MATERIAL_HARD_WIRE_O = 12;
	public static final int COVER_MATERIAL_HARD_FLEX = 13;
	
	private int type = COVER_TYPE_CUSTOM;
	private int material = COVER_MATERIAL_SOFT;
	private PictureHolder pictureHolder = null;
	private boolean hasCaption = false;
	private String frontCoverTemplateRef = null;
	private String backCoverTemplateRef = null;
	// The loaded template pages are not written by TRANSLATOR; only the string references are.
	private transient Page frontCoverTemplate = null;
	private transient Page backCoverTemplate = null;
	private float coverWidth = 0;
	private float coverHeight = 0;
	// Not encoded, so a decoded cover keeps units at 0 until setUnits is called.
	private transient int units = 0;

	// Shared by all instances; every constructor call puts the same entries again, so any instance
	// can look up names.
	private static Map<Integer, String> typeNames = new HashMap<Integer, String>();
	private static Map<Integer, String> materialNames = new HashMap<Integer, String>();
	
	public CoverType() {
		
		typeNames.put(COVER_TYPE_CUSTOM, Messages.getString("COVER_CUSTOM"));
		typeNames.put(COVER_TYPE_FIXED, Messages.getString("COVER_FIXED"));
		typeNames.put(COVER_TYPE_PUNCHOUT, Messages.getString("COVER_KEYHOLE"));
		
		materialNames.put(COVER_MATERIAL_SOFT, Messages.getString("COVER_SOFT"));
		materialNames.put(COVER_MATERIAL_HARD, Messages.getString("COVER_HARD"));
		materialNames.put(COVER_MATERIAL_SOFT_GLOSSY, Messages.getString("COVER_SOFT_GLOSSY"));
		materialNames.put(COVER_MATERIAL_SOFT_MATTE, Messages.getString("COVER_SOFT_MATTE"));
		materialNames.put(COVER_MATERIAL_HARD_GLOSSY, Messages.getString("COVER_HARD_GLOSSY"));
		materialNames.put(COVER_MATERIAL_HARD_MATTE, Messages.getString("COVER_HARD_MATTE"));
		materialNames.put(COVER_MATERIAL_HARD_LAYFLAT, Messages.getString("COVER_LAYFLAT"));
		materialNames.put(COVER_MATERIAL_TEMPLATE, Messages.getString("COVER_TEMPLATE"));
		materialNames.put(COVER_MATERIAL_SOFT_SADDLESTITCH, Messages.getString("COVER_SOFT_SADDLESTITCH"));
		materialNames.put(COVER_MATERIAL_HARD_SADDLESTITCH, Messages.getString("COVER_HARD_SADDLESTITCH"));
		materialNames.put(COVER_MATERIAL_SOFT_LAYFLAT, Messages.getString("COVER_SOFT_LAYFLAT"));
		materialNames.put(COVER_MATERIAL_SOFT_WIRE_O, Messages.getString("COVER_SOFT_WIRE_O"));
		materialNames.put(COVER_MATERIAL_HARD_WIRE_O, Messages.getString("COVER_HARD_WIRE_O"));
		
		materialNames.put(COVER_MATERIAL_HARD_FLEX, Messages.getString("COVER_HARD_FLEX"));
	}
	
	public int getType() {
		return type;
	}
	public void setType(int coverType) {
		this.type = coverType;
	}
	
	public int getMaterial() {
		return material;
	}
	public void setMaterial(int material) {
		this.material = material;
	}
	
	/**
	 * 
	 * @return the cover width in inches
	 */
	public float getCoverWidth() {
		// Metric storage is scaled on read; for example coverWidth 20 returns 20 *
		// BookType.METRIC_TO_ENGLISH.
		return units == BookType.ENGLISH_UNITS ? coverWidth : coverWidth * BookType.METRIC_TO_ENGLISH;
	}
	/**
	 * set the cover width
	 * @param width
	 */
	public void setCoverWidth(float width) {
		// Stored as given, in whatever units this cover uses; no conversion happens here.
		coverWidth = width;
	}
	
	/**
	 * 
	 * @return the cover height in inches
	 */
	public float getCoverHeight() {
		return units == BookType.ENGLISH_UNITS ? coverHeight : coverHeight * BookType.METRIC_TO_ENGLISH;
	}
	/**
	 * set the cover height
	 * @param height
	 */
	public void setCoverHeight(float height) {
		coverHeight = height;
	}

	public PictureHolder getPictureHolder() {
		PictureHolder result = pictureHolder;
		// For non-English units a new PictureHolder is returned with only x, y, width and height
		// set, each scaled to inches; the stored holder is left unchanged.
		if (pictureHolder != null && units != BookType.ENGLISH_UNITS) {
			result = new PictureHolder();
			result.setX(pictureHolder.getX()  * BookType.METRIC_TO_ENGLISH);
			result.setY(pictureHolder.getY() * BookType.METRIC_TO_ENGLISH);
			result.setWidth(pictureHolder.getWidth() * BookType.METRIC_TO_ENGLISH);
			result.setHeight(pictureHolder.getHeight() * BookType.METRIC_TO_ENGLISH);
		}
		return result;
	}
	public void setPictureHolder(PictureHolder pictureHolder) {
		this.pictureHolder = pictureHolder;
	}

	public boolean hasCaption() {
		return hasCaption;
	}
	public void setHasCaption(boolean value) {
		hasCaption = value;
	}

	public Page getFrontCoverTemplate() {
		return frontCoverTemplate;
	}
	public void setFrontCoverTemplate(Page frontCover) {
		this.frontCoverTemplate = frontCover;
	}
	public Page getBackCoverTemplate() {
		return backCoverTemplate;
	}
	public void setBackCoverTemplate(Page backCover) {
		this.backCoverTemplate = backCover;
	}
	
	
	public String getBackCoverTemplateRef() {
		return backCoverTemplateRef;
	}

	public void setBackCoverTemplateRef(String backCoverTemplateRef) {
		this.backCoverTemplateRef = backCoverTemplateRef;
	}

	public String getFrontCoverTemplateRef() {
		return frontCoverTemplateRef;
	}

	public void setFrontCoverTemplateRef(String frontCoverTemplateRef) {
		this.frontCoverTemplateRef = frontCoverTemplateRef;
	}
	
	public int getUnits() {
		return units;
	}
	public void setUnits(int units) {
		this.units = units;
	}
	/**
	 * is this cover the same as the given one
	 * 
	 * @param o
	 * 
	 * @return boolean
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof CoverType) {
			CoverType other = (CoverType)o;
			// Width, height and template references are not part of the comparison.
			result = type == other.getType() && material == other.getMaterial() && hasCaption == other.hasCaption(); 
			if (this.pictureHolder != null) {
				// Holders are compared through getPictureHolder on both sides, so each is first
				// converted to inches by its own cover's units.
				result = result && getPictureHolder().equalsTo(other.getPictureHolder());
			}
			else if (pictureHolder == null && other.getPictureHolder() != null) {
				result = false;
			}
		}			
		return result;
	}
	
	/**
	 * is this cover only different from another for materials
	 * 
	 * @param other
	 * 
	 * @return boolean
	 */
	public boolean isMaterialOnlyDifferent(CoverType other) {
		// True only when type and holder match and the materials differ; hasCaption is not
		// considered, and a null argument throws.
		boolean result = type == other.getType(); 
		if (this.pictureHolder != null) {
			result = result && getPictureHolder().equalsTo(other.getPictureHolder());
		}
		else if (pictureHolder == null && other.getPictureHolder() != null) {
			result = false;
		}
		return result && material != other.getMaterial();			
	}
	
	
	public String toLocalizedString() {
		String format = Messages.getString("COVER_PHRASE_FORMAT");
		// a leading "!" marks a missing message
		if(format.startsWith("!")){
			// Fallback pattern: type name then material name, separated by a space.
			format = "{0} {1}";
		}			
		MessageFormat mf = new MessageFormat(format);
		// A code missing from the maps gives a null argument, which MessageFormat renders as the
		// text null.
		return mf.format(new Object[]{typeNames.get(type), materialNames.get(material)});
	}
	
	static public MySettingsTranslator TRANSLATOR = new MySettingsTranslator(){
		@Override
		public String getSignature() {
			return "CoverType";
		}
		@Override
		public boolean canEncode(Object o) {
			return o instanceof CoverType;
		}
		@Override
		@SuppressWarnings("unchecked")
		public Map encode(Object o) {
			MyMap map = new MyMap();
			CoverType cover = (CoverType)o;
			map.put("type",cover.getType());
			map.put("material",cover.getMaterial());
			// The holder is written only when set, and through getPictureHolder, so in inches.
			if (cover.getPictureHolder() != null)
				map.put("holder",cover.getPictureHolder());
			map.put("hasCaption",cover.hasCaption());
			// Width and height are written through the getters, so already in inches; decode
			// stores them as raw values.
			map.put("coverWidth",cover.getCoverWidth());
			map.put("coverHeight",cover.getCoverHeight());
			map.put("frontCoverTemplateRef",cover.getFrontCoverTemplateRef());
			map.put("backCoverTemplateRef",cover.getBackCoverTemplateRef());
			return map;
		}
		@Override
		public Object decode(MyMap map) {
			CoverType cover = new CoverType();
			cover.setType((Integer)map.get("type"));
			// With no material key the material follows the type: custom gives soft, fixed and
			// punchout give hard, and any other type code keeps the default soft.
			if (map.get("material") == null) {
				switch (cover.getType()) {
				case CoverType.COVER_TYPE_CUSTOM:
					cover.setMaterial(CoverType.COVER_MATERIAL_SOFT);
					break;
				case CoverType.COVER_TYPE_FIXED:
					cover.setMaterial(CoverType.COVER_MATERIAL_HARD);
					break;
				case CoverType.COVER_TYPE_PUNCHOUT:
					cover.setMaterial(CoverType.COVER_MATERIAL_HARD);
					break;
				}
			} else
				cover.setMaterial((Integer)map.get("material"));
			cover.setPictureHolder((PictureHolder)map.get("holder"));
			cover.setHasCaption(map.getBoolean("hasCaption",Boolean.FALSE));
			// Missing dimensions default to 0.
			cover.setCoverWidth(map.getFloat("coverWidth",new Float(0)));
			cover.setCoverHeight(map.getFloat("coverHeight",new Float(0)));
			cover.setFrontCoverTemplateRef((String)map.get("frontCoverTemplateRef"));
			cover.setBackCoverTemplateRef((String)map.get("backCoverTemplateRef"));
			return cover;
		}
	};
}
