/*
 * Builds the paths of shared icons in the resource folder.
 */
package com.bridevik.utils;

import java.io.File;

/**
 * Paths of the shared menu and toolbar icons in the resource folder.
 */
public class UIItems {
	public static File getResourceDir() {
		return BridevikUtils.getResourceDir();
	}

	private static String icon(String name) {
		return new File(getResourceDir(), name).getPath();
	}

	/**
	 * Each path is fixed once, when the class is initialised, from the resource folder returned at
	 * that moment; later changes do not move it.
	 */
	public static final String kAsterisk = icon("asterisk.png");
	public static final String kEnhanceImage = icon("enhance_image.png");
	public static final String kMoveBack = icon("move_back.png");
	public static final String kMoveBackwards = icon("move_backwards.png");
	public static final String kMoveFront = icon("move_front.png");
	public static final String kMoveFrowatrd = icon("move_forward.png");
	public static final String kSendToBrideVik = icon("send_to_lab.png");
	public static final String kTextColorIcon = icon("text_color.png");
}
