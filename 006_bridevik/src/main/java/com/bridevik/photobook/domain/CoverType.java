/*
 * Holds one cover's kind, material, picture placement, caption flag, template references and size,
 * with codes from the constants below. Width, height and the picture holder are stored as set and
 * scaled by BookType.METRIC_TO_ENGLISH on read when units is not ENGLISH_UNITS. Each constructor
 * call fills two static maps of localized names that toLocalizedString reads. TRANSLATOR writes a
 * cover's values into a MyMap through the getters and rebuilds a new cover from such a map,
 * deriving the material when the map has none.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.photobook.Messages;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines a cover associated with a {@link BookType}.
 *
 */
public class CoverType {

	/**
	 * Kind codes stored in type and used as keys of typeNames.
	 */
	public static final int COVER_TYPE_CUSTOM  = 0;
	public static final int COVER_TYPE_FIXED   = 1;
	public static final int COVER_TYPE_PUNCHOUT = 2;

	/**
	 * Material codes stored in material and used as keys of materialNames; decode falls back to
	 * SOFT or HARD when the map has no material.
	 */
	public static final int COVER_MATERIAL_SOFT    = 0;
	public static final int COVER_MATERIAL_HARD    = 1;
	public static final int COVER_MATERIAL_SOFT_GLOSSY   = 2;
	public static final int COVER_MATERIAL_SOFT_MATTE    = 3;
	public static final int COVER_MATERIAL_HARD_GLOSSY   = 4;
	public static final int COVER_MATERIAL_HARD_MATTE    = 5;
	public static final int COVER_MATERIAL_HARD_LAYFLAT  = 6;
	
	/** 
	 * The type of cover, values: custom, fixed, punchout. 
	 */	
	private int type = COVER_TYPE_CUSTOM;
	
	private int material = COVER_MATERIAL_SOFT;

	/**
	 * The relative user-variable placement on the cover.
	 */
	private PictureHolder pictureHolder = null;

	/**
	 * <code>true</code> if the cover can contain a title and <code>false</code> otherwise.
	 */
	private boolean hasCaption = false;
	
	/**
	 * The reference to the front cover template resource.
	 */
	private String frontCoverTemplateRef = null;
	
	/**
	 * The reference to the back cover template resource.
	 */
	private String backCoverTemplateRef = null;
	
	/**
	 * The locked layout for the front cover.
	 */
	private transient Page frontCoverTemplate = null;
	
	/**
	 * The locked layout for the back cover.
	 */
	private transient Page backCoverTemplate = null;

	/**
	 * Raw width as passed to setCoverWidth; getCoverWidth applies the unit conversion.
	 */
	private float coverWidth = 0;
	
	private float coverHeight = 0;
	
	/**
	 * Chooses whether the getters convert; being transient, Java serialization skips it, and
	 * TRANSLATOR does not write it either.
	 */
	private transient int units = BookType.ENGLISH_UNITS; 

	/**
	 * Shared by all instances and filled in the constructor, so they hold entries once any
	 * CoverType has been built.
	 */
	private static Map typeNames = new HashMap();
	private static Map materialNames = new HashMap();
    public CoverType() {

    	// Every construction puts the same keys again, replacing their values, so the maps keep
    	// three and seven entries.
    	typeNames.put(new Integer(COVER_TYPE_CUSTOM),Messages.getString("COVER_CUSTOM"));
    	typeNames.put(new Integer(COVER_TYPE_FIXED),Messages.getString("COVER_FIXED"));
    	typeNames.put(new Integer(COVER_TYPE_PUNCHOUT),Messages.getString("COVER_KEYHOLE"));
    	
    	materialNames.put(new Integer(COVER_MATERIAL_SOFT),Messages.getString("COVER_SOFT"));
    	materialNames.put(new Integer(COVER_MATERIAL_HARD),Messages.getString("COVER_HARD"));
    	materialNames.put(new Integer(COVER_MATERIAL_SOFT_GLOSSY),Messages.getString("COVER_SOFT_GLOSSY"));
    	materialNames.put(new Integer(COVER_MATERIAL_SOFT_MATTE),Messages.getString("COVER_SOFT_MATTE"));
    	materialNames.put(new Integer(COVER_MATERIAL_HARD_GLOSSY),Messages.getString("COVER_HARD_GLOSSY"));
    	materialNames.put(new Integer(COVER_MATERIAL_HARD_MATTE),Messages.getString("COVER_HARD_MATTE"));
    	materialNames.put(new Integer(COVER_MATERIAL_HARD_LAYFLAT),Messages.getString("COVER_LAYFLAT"));
		
	}
	
	/**
	 * @return the coverType
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param coverType the coverType to set
	 */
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
	 * @return the coverWidth
	 */
	public float getCoverWidth() {
		// With metric units and coverWidth 20, this returns 20 * 0.39370078, about 7.87.
		return units == BookType.ENGLISH_UNITS ? coverWidth : coverWidth * BookType.METRIC_TO_ENGLISH;
	}

	/**
	 * @param width the coverWidth to set
	 */
	public void setCoverWidth(final float width) {
		this.coverWidth = width;
	}

	/**
	 * @return the coverHeight
	 */
	public float getCoverHeight() {
		return units == BookType.ENGLISH_UNITS ? coverHeight : coverHeight * BookType.METRIC_TO_ENGLISH;
	}

	/**
	 * @param height the coverHeight to set
	 */
	public void setCoverHeight(final float height) {
		this.coverHeight = height;
	}

	/**
	 * @return the pictureHolder
	 */
	public PictureHolder getPictureHolder() {
		PictureHolder result = pictureHolder;
		// In English units the stored holder itself is returned, so changes the caller makes to it
		// reach this cover; in other units the caller gets a new, scaled copy.
		if (pictureHolder != null && units != BookType.ENGLISH_UNITS) {
			result = new PictureHolder();
			result.setX(pictureHolder.getX() * BookType.METRIC_TO_ENGLISH);
			result.setY(pictureHolder.getY() * BookType.METRIC_TO_ENGLISH);
			result.setWidth(pictureHolder.getWidth() * BookType.METRIC_TO_ENGLISH);
			result.setHeight(pictureHolder.getHeight() * BookType.METRIC_TO_ENGLISH);
		}
		return result;
	}
	/**
	 * @param pictureHolder the pictureHolder to set
	 */
	public void setPictureHolder(final PictureHolder pictureHolder) {
		this.pictureHolder = pictureHolder;
	}
	/**
	 * @return the hasCaption
	 */
	public boolean hasCaption() {
		return hasCaption;
	}
	/**
	 * @param hasCaption the hasCaption to set
	 */
	public void setHasCaption(final boolean hasCaption) {
		this.hasCaption = hasCaption;
	}

	/**
	 * @return the frontCover
	 */
	public Page getFrontCoverTemplate() {
		return frontCoverTemplate;
	}
	/**
	 * @param frontCover the frontCover to set
	 */
	public void setFrontCoverTemplate(final Page frontCover) {
		this.frontCoverTemplate = frontCover;
	}
	/**
	 * @return the backCover
	 */
	public Page getBackCoverTemplate() {
		return backCoverTemplate;
	}
	/**
	 * @param backCover the backCover to set
	 */
	public void setBackCoverTemplate(final Page backCover) {
		this.backCoverTemplate = backCover;
	}
	
	public String getBackCoverTemplateRef() {
		return backCoverTemplateRef;
	}

	public void setBackCoverTemplateRef(final String backCoverTemplateRef) {
		this.backCoverTemplateRef = backCoverTemplateRef;
	}

	public String getFrontCoverTemplateRef() {
		return frontCoverTemplateRef;
	}

	public void setFrontCoverTemplateRef(final String frontCoverTemplateRef) {
		this.frontCoverTemplateRef = frontCoverTemplateRef;
	}

	
	/**
	 * @return the units
	 */
	public int getUnits() {
		return units;
	}

	/**
	 * @param units the units to set
	 */
	public void setUnits(final int units) {
		this.units = units;
	}

	public boolean equals(final Object o) {
		boolean result = false;
		// The null test is covered by instanceof, which is false for null.
		if (o != null && o instanceof CoverType) {
			final CoverType other = (CoverType)o;
			// Cover width, height and template references take no part in equality.
			result = type == other.getType() && material == other.getMaterial() && hasCaption == other.hasCaption();
			if (pictureHolder != null) {
				// Both sides go through getPictureHolder, so each is compared in its own scaled
				// form.
				result = result && getPictureHolder().equalsTo(other.getPictureHolder());
			}
			else if (pictureHolder == null && other.getPictureHolder() != null) {
				// Without a holder here, the covers differ if the other has one; when both lack
				// one the earlier result stands.
				result = false;
			}
		}
		return result;
	}
	
	public boolean isMaterialOnlyDifferent(final CoverType other) {
		// Ignores caption and picture holder, and is false when the materials match even if the
		// types differ.
		return (type == other.getType() && material != other.getMaterial());
	}
	
	public String toLocalizedString() {
		// Joins the two localized names with a space; a code missing from a map yields the text
		// "null" for that part.
		return (String) typeNames.get(new Integer(type)) + " " + (String) materialNames.get(new Integer(material));
	}
	
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() {
			// Name that labels this translator's data.
			return "CoverType";
		}
		
		public boolean canEncode(final Object o) {
			return o instanceof CoverType;
		}

		public Map encode(final Object o) {
			MyMap map = new MyMap();
			CoverType cover = (CoverType)o;
			map.put("type", cover.getType());
			map.put("material", cover.getMaterial());
			// The holder key is left out when there is none, and decode then sets a null holder.
			if (cover.getPictureHolder() != null) {
				map.put("holder", cover.getPictureHolder());
			}
			map.put("hasCaption", cover.hasCaption());
			// Written through the getters, so with metric units the converted numbers are stored;
			// decode sets them as raw values on a cover with default English units.
			map.put("coverWidth", cover.getCoverWidth());
			map.put("coverHeight", cover.getCoverHeight());
			map.put("frontCoverTemplateRef", cover.getFrontCoverTemplateRef());
			map.put("backCoverTemplateRef", cover.getBackCoverTemplateRef());

			return map;
		}

		public Object decode(final MyMap map) {
			CoverType cover = new CoverType();
			// The cast requires type to be stored as an Integer; a missing type makes intValue
			// throw a NullPointerException.
			cover.setType(((Integer) map.get("type")).intValue());
			
			// Older data has no material; derive it from the cover type
			if(map.get("material") == null){
				// Example: a FIXED or PUNCHOUT cover with no material becomes HARD, CUSTOM becomes
				// SOFT, and any other code keeps the default SOFT.
				switch (cover.getType()) {
					case COVER_TYPE_FIXED:cover.setMaterial(CoverType.COVER_MATERIAL_HARD);
					break;
					case COVER_TYPE_CUSTOM:cover.setMaterial(CoverType.COVER_MATERIAL_SOFT);
						break;
					case COVER_TYPE_PUNCHOUT:cover.setMaterial(CoverType.COVER_MATERIAL_HARD);
						break;
					default:;
				}
			}
			else{
				cover.setMaterial(((Integer) map.get("material")).intValue());
			}
			cover.setPictureHolder((PictureHolder)map.get("holder"));
			// FALSE is the fallback passed for a missing caption flag.
			cover.setHasCaption(map.getBoolean("hasCaption", Boolean.FALSE));
			// Zero is the fallback passed for a missing width, and likewise for height below.
			cover.setCoverWidth(map.getFloat("coverWidth", new Float(0)));
			cover.setCoverHeight(map.getFloat("coverHeight", new Float(0)));
			// The template references are copied as found and may be null; the transient Page
			// templates are not restored here.
			cover.setFrontCoverTemplateRef((String)map.get("frontCoverTemplateRef"));
			cover.setBackCoverTemplateRef((String)map.get("backCoverTemplateRef"));

			return cover;
		}
	};
}
