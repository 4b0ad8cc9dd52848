package com.bridevik.photobook.ui.common;

import javax.swing.Icon;

/**
 * One entry of a choice list: the object chosen, the text and optional description and icon
 * shown for it.
 */
public class ListStruct {
	private Object object;
	private String text;
	private String description;
	private Icon icon;

	public ListStruct() {
	}

	public ListStruct(String text, String description, Icon icon, Object object) {
		this.text = text;
		this.description = description;
		this.icon = icon;
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDescription() {
		return description;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}
}
