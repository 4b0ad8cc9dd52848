/*
 * Holds the user's application preferences in fields with built-in defaults and persists them to
 * one settings file through MySettings. Setting the file, which the constructor also does, loads
 * it at once and overwrites defaults with stored values key by key. save writes the fields back
 * under the same key names, so a key renamed in one method must be renamed in the other. Setters
 * change only memory; nothing reaches disk until save is called. When the file doesn't exist, only
 * the auto-correct and drop-shadow flags change, taking the private label's defaults.
 */
package com.bridevik.framework.utils;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.Map;

public class UserPrefs {
	private File file;

	private int fPrinterResolution = 300;
	private int fLastVersionCheckInDays = 0;
	private int fPurchaseCounter = 0;
	private boolean fRegistered = false;
	private Font fDefaultFont = new Font("Ariel", Font.PLAIN, 16);
	private int fDefaultJust = 1;
	Color fTextColor = Color.black;
	int fFrameWisth = 1;
	Color fFrameColor = Color.black;
	Color fFillColor = Color.white;
	private boolean fShowGrid = false;
	private boolean fSnapToGrid = false;
	private int fGridValue = 36;
	private int bookDisplayType = 1;
	/**
	 * Null means no language was chosen. getUserLang then substitutes the program's language, and
	 * save leaves the key out.
	 */
	private String fUserLang = null;
	private String fUserRefrenceID = null;
	private int fISignature = 0;
	private boolean fAutoCorrect = false;
	/**
	 * Nested enhancement settings, and the place getAutoCorrect looks first. load replaces the
	 * object, without merging, when the file holds a stored map.
	 */
	private MySettings fAutoCorrectPrefs = MySettings.factoryMethod();
	private boolean fAutoDropShadow = false;
	private boolean fShowHelpMessages = true;
	private boolean fShowBleed = false;

	public UserPrefs(File file) {
		setFile(file);
	}

	public void setFile(File file) {
		this.file = file;
		load();
	}

	public static final UserPrefs factoryMethod(File file) {
		return new UserPrefs(file);
	}

	/**
	 * Reads the file into a fresh settings object, then copies each key into its field. Most keys
	 * default to the field's current value, so a file without "fGridValue" leaves it at 36, or at
	 * whatever was set before loading. The registration and both grid flags instead default to
	 * false. An exception is logged and ends loading at that point, leaving the remaining fields
	 * as they were.
	 */
	public void load() {
		MySettings props = MySettings.factoryMethod();
		try {
			if (file.exists()) {
				props.load(file);
				fPrinterResolution = props.get("fPrinterResolution", new Integer(fPrinterResolution));
				fLastVersionCheckInDays = props.get("fLastVersionCheckInDays", new Integer(fLastVersionCheckInDays));
				fPurchaseCounter = props.get("fPurchaseCounter", new Integer(fPurchaseCounter));
				fDefaultFont = (Font) props.get("fDefaultFont", fDefaultFont);
				fDefaultJust = props.get("fDefaultJust", new Integer(fDefaultJust));
				fTextColor = (Color) props.get("fTextColor", fTextColor);
				fFrameWisth = props.get("fFrameWisth", new Integer(fFrameWisth));
				fFrameColor = (Color) props.get("fFrameColor", fFrameColor);
				fFillColor = (Color) props.get("fFillColor", fFillColor);
				
				fRegistered = props.get("fRegistered", Boolean.FALSE);

				fShowGrid = props.get("fShowGrid", Boolean.FALSE);
				fSnapToGrid = props.get("fSnapToGrid", Boolean.FALSE);
				fGridValue = props.get("fGridValue", new Integer(fGridValue));

				bookDisplayType = props.get("bookDisplayType", new Integer(bookDisplayType));
				fUserLang = (String) props.get("fUserLang", fUserLang);
				fUserRefrenceID = (String) props.get("fUserRefrenceID", fUserRefrenceID);
				fISignature = props.get("fISignature", fISignature);
				// If missing from the file, this flag and the drop-shadow flag take the private
				// label's defaults rather than keeping their current values.
				fAutoCorrect = props.get("fAutoCorrect", PrivateLabelManager.autoImageEnhancmentDefault());
				// The enhancement settings are stored as one map. A fresh MySettings is filled
				// from it, so later edits don't touch the map that was read.
				Map autoCorrectPrefs = props.getMap("fAutoCorrectPrefs");
				if (autoCorrectPrefs != null) {
					fAutoCorrectPrefs = MySettings.factoryMethod();
					fAutoCorrectPrefs.putAll(autoCorrectPrefs);
				}
				fAutoDropShadow = props.get("fAutoDropShadow", PrivateLabelManager.autoIDropShadow());
				fShowHelpMessages = props.get("fShowHelpMessages", fShowHelpMessages);
				fShowBleed = props.get("fShowBleed", fShowBleed);
			} else {
				fAutoCorrect = PrivateLabelManager.autoImageEnhancmentDefault();
				fAutoDropShadow = PrivateLabelManager.autoIDropShadow();

			}
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	/**
	 * Builds a fresh settings object on each call, so the file receives exactly the keys written
	 * here. Key names must match those read in load, or the value reverts to its default on the
	 * next load.
	 */
	public void save() {
		MySettings props = MySettings.factoryMethod();
		try {
			props.put("fPrinterResolution", new Integer(fPrinterResolution));
			props.put("fLastVersionCheckInDays", new Integer(fLastVersionCheckInDays));
			props.put("fPurchaseCounter", new Integer(fPurchaseCounter));
			props.put("fDefaultFont", fDefaultFont);
			props.put("fDefaultJust", new Integer(fDefaultJust));
			props.put("fTextColor", fTextColor);
			props.put("fFrameWisth", new Integer(fFrameWisth));
			props.put("fFrameColor", fFrameColor);
			props.put("fFillColor", fFillColor);
			
			props.put("fRegistered", new Boolean(fRegistered));

			props.put("fShowGrid", new Boolean(fShowGrid));
			props.put("fSnapToGrid", new Boolean(fSnapToGrid));
			props.put("fGridValue", new Integer(fGridValue));

			props.put("bookDisplayType", new Integer(bookDisplayType));
			// Null strings are skipped, so load later leaves these fields at their current value.
			if (fUserLang != null) props.put("fUserLang", fUserLang);
			if (fUserRefrenceID != null) props.put("fUserRefrenceID", fUserRefrenceID);
			props.put("fISignature", new Integer(fISignature));
			props.put("fAutoCorrect", new Boolean(fAutoCorrect));
			props.put("fAutoCorrectPrefs", fAutoCorrectPrefs);
			props.put("fAutoDropShadow", new Boolean(fAutoDropShadow));
			props.put("fShowHelpMessages", new Boolean(fShowHelpMessages));
			props.put("fShowBleed", new Boolean(fShowBleed));

			// A failure to write is only logged; the in-memory values stay as set.
			props.save(file);
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	public int getPrinterResolution() {
		return fPrinterResolution;
	}

	public void setPrinterResolution(int printerResolution) {
		fPrinterResolution = printerResolution;
	}

	public int getLastVersionCheck() {
		return fLastVersionCheckInDays;
	}

	public void setLastVersionCheck(int lastVersionCheckInDays) {
		fLastVersionCheckInDays = lastVersionCheckInDays;
	}

	public int getPurchaseCounter() {
		return fPurchaseCounter;
	}

	public void setPurchaseCounter(int purchaseCounte) {
		fPurchaseCounter = purchaseCounte;
	}

	public boolean didRegister() {
		return fRegistered;
	}

	/**
	 * Registration can only be turned on here. False comes back only from a file that stores it or
	 * lacks the key.
	 */
	public void setRegistered() {
		fRegistered = true;
	}

	public Font getDefaultFont() {
		return fDefaultFont;
	}

	public void setDefaultFont(Font defaultFont) {
		fDefaultFont = defaultFont;
	}

	public int getDefaultJust() {
		return fDefaultJust;
	}

	public void setDefaultJust(int defaultJust) {
		fDefaultJust = defaultJust;
	}

	public Color getDefaultTextColor() {
		return fTextColor;
	}

	public void setDefaultTextColor(Color textColor) {
		fTextColor = textColor;
	}

	public int getDefaultFrameWisth() {
		return fFrameWisth;
	}

	public void setDefaultFrameWisth(int defFrameWisth) {
		fFrameWisth = defFrameWisth;
	}

	public Color getDefaulFrameColor() {
		return fFrameColor;
	}

	public void setDefaultFrameColor(Color frameColor) {
		fFrameColor = frameColor;
	}

	public Color getDefaulFillColor() {
		return fFillColor;
	}

	public void setDefaultFillColor(Color fillColor) {
		fFillColor = fillColor;
	}

	public boolean getShowGrid() {
		return fShowGrid;
	}

	public void setShowGrid(boolean showGrid) {
		fShowGrid = showGrid;
	}

	public boolean getSnapToGrid() {
		return fSnapToGrid;
	}

	public void setSnapToGrid(boolean snapToGrid) {
		fSnapToGrid = snapToGrid;
	}

	public int getGridValue() {
		return fGridValue;
	}

	public void setGridValue(int gridValue) {
		fGridValue = gridValue;
	}

	public int getBookDisplayType() {
		return bookDisplayType;
	}

	public void setBookDisplayType(int bookDisplayType) {
		this.bookDisplayType = bookDisplayType;
	}


	/**
	 * The language code the user chose; unset, the program's language once its messages are
	 * loaded ("en" when they were loaded without the program's environment), and null before,
	 * which lets the first start take the system's language.
	 */
	public String getUserLang() {
		if (fUserLang == null && com.bridevik.platform.LocalizationSupport.isLoaded()) {
			try {
				return com.bridevik.platform.ApplicationEnvironment.getLanguageCode();
			} catch (RuntimeException e) {
				return "en";
			}
		}
		return fUserLang;
	}

	public void setUserLang(String userLang) {
		fUserLang = userLang;
	}

	/** The reference ID the partner identified the user by, or null. */
	public String getUserRefrenceID() {
		return fUserRefrenceID;
	}

	public void setUserRefrenceID(String userRefrenceID) {
		fUserRefrenceID = userRefrenceID;
	}

	/** The packed import counters (see the import action). */
	public int getISignature() {
		return fISignature;
	}

	public void setISignature(int signature) {
		fISignature = signature;
	}

	/**
	 * Whether photos are enhanced automatically: as the enhancement settings say (the
	 * preferences dialog keeps it there), else as set, else the private label's default.
	 */
	public boolean getAutoCorrect() {
		Boolean inPrefs = fAutoCorrectPrefs.getBoolean("autoCorrect");
		return inPrefs != null ? inPrefs.booleanValue() : fAutoCorrect;
	}

	/** The settings of the automatic image enhancement; empty for its defaults. */
	public MySettings getAutoCorrectPrefs() {
		return fAutoCorrectPrefs;
	}

	/**
	 * Replaces the object that getAutoCorrect consults and save writes; a later load may replace
	 * it again.
	 */
	public void setAutoCorrectPrefs(MySettings autoCorrectPrefs) {
		fAutoCorrectPrefs = autoCorrectPrefs;
	}

	/**
	 * No setter exists here. The value comes only from the file or from the private label's
	 * default in load.
	 */
	public boolean getAutoDropShadow() {
		return fAutoDropShadow;
	}

	public boolean getShowHelpMessages() {
		return fShowHelpMessages;
	}

	public void setShowHelpMessages(boolean showHelpMessages) {
		fShowHelpMessages = showHelpMessages;
	}

	public void setShowBleed(boolean showBleed) {
		fShowBleed = showBleed;
	}

	public boolean isShowBleed() {
		return fShowBleed;
	}
}
