/*
 * Describes the first page of a book: a type code, a caption flag and a holder orientation, with a
 * static TRANSLATOR that writes these three values to a keyed map under the signature
 * "FirstPageType" and rebuilds a page from such a map.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.util.Map;

@SuppressWarnings("serial")
public class FirstPageType {
	public static final int PAGE_CUSTOM = 0;
	public static final int PAGE_FIXED = 1;
	public static final int PAGE_PUNCHOUT = 2;
	
	private int type = PAGE_CUSTOM;
	private boolean hasCaption = false;
	/**
	 * A new page starts with orientation 2, but decode uses PictureHolder.UNDEFINED when the key
	 * is absent, so the two defaults differ.
	 */
	private int holderOrientation = 2;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean hasCaption() {
		return hasCaption;
	}
	public void setHasCaption(boolean value) {
		hasCaption = value;
	}
	public int getHolderOrientation() {
		return holderOrientation;
	}
	public void setHolderOrientation(int holderOrientation) {
		this.holderOrientation = holderOrientation;
	}
	@SuppressWarnings("unchecked")
	static public MySettingsTranslator TRANSLATOR = new MySettingsTranslator(){
		@Override
		public String getSignature() {
			return "FirstPageType";
		}
		@Override
		public boolean canEncode(Object o) {
			return o instanceof FirstPageType;
		}
		@Override
		@SuppressWarnings("unchecked")
		public Map encode(Object o) {
			MyMap map = new MyMap();
			FirstPageType page = (FirstPageType)o;
			map.put("type",page.getType());
			map.put("holderOrientation",page.getHolderOrientation());
			map.put("hasCaption",page.hasCaption());
			return map;
		}
		@Override
		public Object decode(MyMap map) {
			FirstPageType page = new FirstPageType();
			// Type is read without a fallback, unlike the two entries below.
			page.setType(map.getInteger("type"));
			page.setHolderOrientation(map.getInteger("holderOrientation",Integer.valueOf(PictureHolder.UNDEFINED)));
			// A missing caption flag means no caption.
			page.setHasCaption(map.getBoolean("hasCaption",Boolean.FALSE));
			return page;
		}
	};

}
