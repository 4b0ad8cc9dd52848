/*
 * Computes the sizes the photo book editor works with: window and panel dimensions derived once
 * from the screen size, page dimensions converted to screen pixels, and rectangles grown for bleed
 * or reduced for the spine gutter. One eagerly built instance holds all state. Callers set page
 * width, height and resolution first, because the size-by-width, size-by-height and screen-page
 * methods read those fields. Panel sizes are keyed by the UIContext name constants, and gutter
 * values are half of PrintableBook's spine width.
 */
package com.bridevik.photobook.util;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry2;
import com.bridevik.output.printControlers.PDFPrinting;
import com.bridevik.photobook.output.PrintableBook;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

public class SizeCalculator {
	/**
	 * Built when the class loads, so the screen size is read only once, at that point.
	 */
	private static SizeCalculator instance = new SizeCalculator();

	private MyGeometry2 geometry = null;

	// Current screen resolution
	private int resolution = 72;

	// Current page size
	private float pageWidth;
	/**
	 * Page size in storage units; multiplying by resolution gives screen pixels, e.g. 8.5 at 72 is
	 * 612. Both start at 0, so page proportions are then 0 / 0, which is NaN in float arithmetic
	 * and becomes 0 after intValue.
	 */
	private float pageHeight;

	// Screen size
	private Dimension screenSize;

	// Predefined default, minimum and maximum sizes of main UI components
	private HashMap prefSizes;
	/**
	 * Raw maps keyed by UIContext names, so getters cast each value. Minimum and maximum entries
	 * exist only for the main window, top panel, toolbar, bottom panel, status bar and center
	 * panel; other names return null.
	 */
	private HashMap minSizes;
	private HashMap maxSizes;

	public final int coverBleed = 54;

	private final int thumbnailHeight = 72;

	/**
	 * The screen size must be read before initComponentSizes, because every size is derived from
	 * it.
	 */
	private SizeCalculator() {
		geometry = new MyGeometry2();

		// Detect screen size
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Initialize component sizes
		initComponentSizes();
	}

	public static synchronized SizeCalculator getInstance() {
		return instance;
	}

	/**
	 * For a 1920x1080 screen, the main window is 1728x972 preferred (90%), 1344x756 minimum (70%)
	 * and 1915x1075 maximum. The panel rows reuse those widths with fixed heights of 146, 30, 152
	 * and 24.
	 */
	private void initComponentSizes() {
		prefSizes = new HashMap();
		minSizes = new HashMap();
		maxSizes = new HashMap();

		// Main Window
		Dimension mainWindow = new Dimension(new Double(screenSize.width * 0.9).intValue(), new Double(screenSize.height * 0.9)
				.intValue());
		prefSizes.put(UIContext.MAIN_WINDOW, mainWindow);

		Dimension minMainWindow = new Dimension(new Double(screenSize.width * 0.7).intValue(), new Double(screenSize.height * 0.7)
				.intValue());
		minSizes.put(UIContext.MAIN_WINDOW, minMainWindow);
		Dimension maxMainWindow = new Dimension(screenSize.width - 5, screenSize.height - 5);
		maxSizes.put(UIContext.MAIN_WINDOW, maxMainWindow);

		// Top Panel
		Dimension topPanel = new Dimension(mainWindow.width, 146);
		prefSizes.put(UIContext.TOP_PANEL, topPanel);
		Dimension minTopPanel = new Dimension(minMainWindow.width, 146);
		minSizes.put(UIContext.TOP_PANEL, minTopPanel);
		Dimension maxTopPanel = new Dimension(maxMainWindow.width, 146);
		maxSizes.put(UIContext.TOP_PANEL, maxTopPanel);

		// Toolbar
		Dimension toolBar = new Dimension(mainWindow.width, 30);
		prefSizes.put(UIContext.TOOL_BAR, toolBar);
		Dimension minToolBar = new Dimension(minMainWindow.width, 30);
		minSizes.put(UIContext.TOOL_BAR, minToolBar);
		Dimension maxToolBar = new Dimension(maxMainWindow.width, 30);
		maxSizes.put(UIContext.TOOL_BAR, maxToolBar);

		// Bottom Panel
		Dimension bottomPanel = new Dimension(mainWindow.width, 152);
		prefSizes.put(UIContext.BOTTOM_PANEL, bottomPanel);
		Dimension minBottomPanel = new Dimension(minMainWindow.width, 152);
		minSizes.put(UIContext.BOTTOM_PANEL, minBottomPanel);
		Dimension maxBottomPanel = new Dimension(maxMainWindow.width, 152);
		maxSizes.put(UIContext.BOTTOM_PANEL, maxBottomPanel);

		// Status Bar
		Dimension statusBar = new Dimension(mainWindow.width, 24);
		prefSizes.put(UIContext.STATUS_BAR, statusBar);
		Dimension minStatusBar = new Dimension(minMainWindow.width, 24);
		minSizes.put(UIContext.STATUS_BAR, minStatusBar);
		Dimension maxStatusBar = new Dimension(maxMainWindow.width, 24);
		maxSizes.put(UIContext.STATUS_BAR, maxStatusBar);

		// Center Panel
		Dimension centerPanel = new Dimension(mainWindow.width, new Double(mainWindow.height
				- (topPanel.getHeight() + bottomPanel.getHeight())).intValue());
		// Only the top and bottom panel heights are subtracted: 972 - (146 + 152) = 674 on the
		// example screen, and the maximum is 1075 - 298 = 777. The minimum is the whole minimum
		// main window.
		prefSizes.put(UIContext.CENTER_PANEL, centerPanel);
		Dimension minCenterPanel = new Dimension(minMainWindow.width, minMainWindow.height);
		minSizes.put(UIContext.CENTER_PANEL, minCenterPanel);
		Dimension maxCenterPanel = new Dimension(maxMainWindow.width, new Double(maxMainWindow.height
				- (maxTopPanel.getHeight() + maxBottomPanel.getHeight())).intValue());
		maxSizes.put(UIContext.CENTER_PANEL, maxCenterPanel);

		// Center Panel - Top Border
		Dimension centerPanelTop = new Dimension(mainWindow.width, 36);
		prefSizes.put(UIContext.CENTER_PANEL_TOP, centerPanelTop);

		// Center Panel - Bottom Border
		Dimension centerPanelBottom = new Dimension(mainWindow.width, 36);
		prefSizes.put(UIContext.CENTER_PANEL_BOTTOM, centerPanelBottom);

		// Center Panel - Left Border
		Dimension centerPanelLeft = new Dimension(36, centerPanel.height);
		prefSizes.put(UIContext.CENTER_PANEL_LEFT, centerPanelLeft);

		// Center Panel - Right Border
		Dimension centerPanelRight = new Dimension(36, centerPanel.height);
		prefSizes.put(UIContext.CENTER_PANEL_RIGHT, centerPanelRight);

		// Center Panel - Edit Area
		Dimension editArea = new Dimension(centerPanel.width - (centerPanelLeft.width + centerPanelRight.width), centerPanel.height
				- (centerPanelTop.height + centerPanelBottom.height));
		// The four 36-pixel borders are taken off each axis, giving 1728 - 72 = 1656 by 674 - 72 =
		// 602. The edit area and the borders have only preferred entries.
		prefSizes.put(UIContext.EDIT_AREA, editArea);
	}

	public int getCoverBleed() {
		return coverBleed;
	}

	public Dimension getComponentSize(String componentName) {
		return (Dimension) prefSizes.get(componentName);
	}

	public Dimension getMinComponentSize(String componentName) {
		return (Dimension) minSizes.get(componentName);
	}

	public Dimension getMaxComponentSize(String componentName) {
		return (Dimension) maxSizes.get(componentName);
	}

	public Rectangle fill(Dimension src, Rectangle limits) {
		return geometry.fill(src, limits);
	}

	/**
	 * The height follows the page's width-to-height ratio and is truncated: width 600 on an 8.5 by
	 * 11 page gives 600 / 0.7727 = 776.47, so 776.
	 */
	public Dimension calcSizeByWidth(int width) {
		Dimension d = new Dimension();
		d.width = width;
		d.height = new Float(((float) d.width) / getPageProportions()).intValue();
		Debug.debug("Calculator: Calculated height by width: " + new Float(((float) d.width) / getPageProportions()).intValue());
		return d;
	}

	/**
	 * This is the inverse of calcSizeByWidth: height 600 on an 8.5 by 11 page gives 600 * 0.7727 =
	 * 463.6, truncated to 463.
	 */
	public Dimension calcSizeByHeight(int height) {
		Dimension d = new Dimension();
		d.height = height;
		d.width = new Float(((float) d.height) * getPageProportions()).intValue();
		Debug.debug("Calculator: Calculated width by height: " + new Float(((float) d.height) * getPageProportions()).intValue());
		return d;
	}

	/**
	 * A zero page height gives Infinity or NaN rather than an exception.
	 */
	private float getPageProportions() {
		float proportions;
		Debug.debug("Calculator: Page proportions are: " + (((float) instance.pageWidth) / ((float) instance.pageHeight)));
		Debug.debug("Calculator: Page width: " + (((float) instance.pageWidth)));
		Debug.debug("Calculator: Page height: " + (((float) instance.pageHeight)));
		proportions = ((float) (instance.pageWidth)) / ((float) (instance.pageHeight));
		return proportions;
	}

	public int getResolution() {
		return instance.resolution;
	}

	public void setResolution(int resolution) {
		instance.resolution = resolution;
	}

	public float getPageHeight() {
		return instance.pageHeight;
	}

	public void setPageHeight(float pageHeight) {
		instance.pageHeight = pageHeight;
	}

	public float getPageWidth() {
		return instance.pageWidth;
	}

	public int getScreenPageWidth() {
		return new Float(instance.pageWidth * resolution).intValue();
	}

	public int getScreenPageHeight() {
		return new Float(instance.pageHeight * resolution).intValue();
	}

	public void setPageWidth(float pageWidth) {
		instance.pageWidth = pageWidth;
	}

	/**
	 * Scaling by the larger ratio makes the result cover the whole target, overflowing on one
	 * axis. For example, a 100x50 source into a 200x200 target at the origin gives ratios 2 and 4,
	 * so the result is 400x200 at x -100, y 0.
	 */
	public Rectangle2D.Float scaleRectToFillTarget(Rectangle2D.Float src, Rectangle target) {
		float width_ratio = ((float) target.width) / ((float) src.width);
		float height_ratio = ((float) target.height) / ((float) src.height);
		float useRatio = width_ratio > height_ratio ? width_ratio : height_ratio;
		Rectangle2D.Float result = new Rectangle2D.Float(0, 0, src.width * useRatio, src.height * useRatio);
		result = centerRectOnRect(result, target);
		return result;
	}

	/**
	 * Keeps the source size and ignores its position, so only the centers are matched.
	 */
	final public Rectangle2D.Float centerRectOnRect(Rectangle2D.Float src, Rectangle target) {
		float old_center_x = target.x + ((float) target.width) / 2;
		float old_center_y = target.y + ((float) target.height) / 2;
		return new Rectangle2D.Float(old_center_x - ((float) src.width) / 2, old_center_y - ((float) src.height) / 2, src.width,
				src.height);
	}

	public Rectangle centerOn(Dimension src, Rectangle target) {
		return geometry.centerOn(src, target);
	}

	/**
	 * The result is truncated toward zero: 2.5 at resolution 72 gives 180. translateToStorage
	 * divides back without rounding.
	 */
	public int translateToScreen(float value) {
		return new Float(value * resolution).intValue();
	}

	public float translateToStorage(float value) {
		return value / (float) resolution;
	}

	/**
	 * Returns a copy grown by PDFPrinting.kBleed on every side, so width and height grow by twice
	 * that value and x and y move back by it. The argument is left unchanged.
	 */
	public Rectangle adjustBoundsForBleed(Rectangle bounds) {
		Rectangle result = new Rectangle(bounds);
		result.grow(PDFPrinting.kBleed, PDFPrinting.kBleed);
		return result;
	}

	/**
	 * The rectangle starts at the origin, so the result has negative x and y.
	 */
	public Rectangle adjustBoundsForBleed(Dimension d) {
		Rectangle r = new Rectangle(d);
		return adjustBoundsForBleed(r);
	}

	/**
	 * The rectangle is grown by coverBleed and then by 9 more, 63 per side in total: a 100x100
	 * rectangle at the origin becomes 226x226 at -63, -63.
	 */
	public Rectangle adjustCoverBoundsForBleed(Rectangle bounds) {
		Rectangle result = new Rectangle(bounds);
		result.grow(coverBleed, coverBleed);
		result.grow(9, 9);
		return result;
	}

	public Rectangle adjustCoverBoundsForBleed(Dimension d) {
		Rectangle r = new Rectangle(d);
		return adjustCoverBoundsForBleed(r);
	}

	/**
	 * Modifies the passed Dimension in place and returns that same object. The shift halves the
	 * spine width rounding down, so a spine of 25 removes 12.
	 */
	public Dimension adjustSizeForGutter(Dimension size) {
		size.setSize(size.getWidth() - (PrintableBook.getSpineWidth() >> 1), size.getHeight());
		return size;
	}

	/**
	 * Converts the half-spine width with a fixed 72 rather than the resolution field, so a spine
	 * of 36 subtracts 0.25.
	 */
	public float adjustWidthForGutter(float width) {
		return width - (((PrintableBook.getSpineWidth() >> 1) / 72f));
	}

	public int getGutterWidth() {
		return PrintableBook.getSpineWidth() >> 1;
	}

	/**
	 * Uses only the transform's horizontal scale, and the product is truncated toward zero.
	 */
	public int getScaledGutterWidth(AffineTransform t) {
		return new Double((PrintableBook.getSpineWidth() >> 1) * t.getScaleX()).intValue();
	}

	public int getScaledGutterWidth(double ratio) {
		return new Double((PrintableBook.getSpineWidth() >> 1) * ratio).intValue();
	}

	public int getThumbnailHeight() {
		return thumbnailHeight;
	}

}
