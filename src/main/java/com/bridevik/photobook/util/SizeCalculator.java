package com.bridevik.photobook.util;

import com.dordefen.shared.util.MyGeometry2;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.printControlers.PDFPrinting;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.output.PrintableBook;
import com.bridevik.porting.Porting;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

/**
 * Holds the window layout sizes worked out from the screen size, and converts page, spine and
 * bleed sizes between model units and screen units. Screen units are model units times resolution.
 */
public class SizeCalculator {
	private static MyGeometry2 geometry=new MyGeometry2();
	
	/**
	 * Screen units per model unit. For example, 8.5 becomes 612 and 11 becomes 792.
	 */
	private static final int resolution = 72; 
	/**
	 * -1 is a sentinel. getNumOfPages then falls back to bookType; any other value overrides it.
	 */
	private int numOfPages=-1;			//the default means take the value from the bookType.
	private BookType bookType;
	private java.awt.Dimension screenSize;
	private HashMap<String,Dimension> prefSizes;
	private HashMap<String,Dimension> minSizes;
	private HashMap<String,Dimension> maxSizes;
	
	private final int thumbnailHeight=72;

	private class BaseDimension{
		float width;
		float height;
		BaseDimension(float width,float height){
			this.width=width;this.height=height;
		}
		public float getHeight(){return 0;}
		public float getWidth(){return 0;}
	}
	
	//Scaling Base
	private static BaseDimension englishBase = null;
	/**
	 * These bases are static but are reassigned by every constructor call, so every instance
	 * shares them.
	 */
	private static BaseDimension metricBase = null;
	/**
	 * Stays null until setScalingBase runs on some instance. The static calcBook/BaseScale methods
	 * read its fields and fail before then.
	 */
	private static BaseDimension bookBase=null;
	
	public static int getCoverBleed(){
		return (PrivateLabelManager.getCoverBleedValue());
	}
	/**
	 * Reads the screen size through Toolkit, so it needs a display; the sizes are fixed once
	 * computed here.
	 */
	public SizeCalculator(){
		englishBase=new BaseDimension(11f,8.5f);
		metricBase=new BaseDimension(11.7f,8.27f);
		screenSize=Toolkit.getDefaultToolkit().getScreenSize();
		initComponentSizes();
	}

	/**
	 * Every size derives from the screen. A 1920x1080 screen gives a preferred main window of
	 * 1728x972, a minimum of 1344x756 and a maximum of 1904x1075. Int conversion truncates toward
	 * zero.
	 */
	private void initComponentSizes(){
		prefSizes=new HashMap<String,Dimension>();
		minSizes=new HashMap<String,Dimension>();
		maxSizes=new HashMap<String,Dimension>();
		
		/**
		 * Main Window
		 */
		java.awt.Dimension mainWindow = new java.awt.Dimension(
				new Double(screenSize.width * 0.9).intValue(),new Double(screenSize.height * 0.9).intValue());
		prefSizes.put(UIContext.MAIN_WINDOW, mainWindow);
		java.awt.Dimension minMainWindow = new java.awt.Dimension(
				new Double(screenSize.width * 0.7).intValue(),new Double(screenSize.height * 0.7).intValue());
		minSizes.put(UIContext.MAIN_WINDOW, minMainWindow);
		java.awt.Dimension maxMainWindow = new java.awt.Dimension(screenSize.width - 16,screenSize.height -5);
		maxSizes.put(UIContext.MAIN_WINDOW, maxMainWindow);
		
		/**
		 * Content Panel
		 */
		java.awt.Dimension contentPanel = new java.awt.Dimension(180,mainWindow.height);
		// The width is fixed at 180 in all three maps, and the height follows the preferred main
		// window height even in the min and max entries.
		prefSizes.put(UIContext.CONTENT_PANEL, contentPanel);
		java.awt.Dimension minContentPanel = new java.awt.Dimension(180,mainWindow.height);
		minSizes.put(UIContext.CONTENT_PANEL, minContentPanel);
		java.awt.Dimension maxContentPanel = new java.awt.Dimension(180,mainWindow.height);
		maxSizes.put(UIContext.CONTENT_PANEL, maxContentPanel);

		/**
		 * Top Panel
		 */
		java.awt.Dimension topPanel = new java.awt.Dimension(mainWindow.width,116);
		prefSizes.put(UIContext.TOP_PANEL, topPanel);
		java.awt.Dimension minTopPanel = new java.awt.Dimension(minMainWindow.width,116);
		minSizes.put(UIContext.TOP_PANEL, minTopPanel);
		java.awt.Dimension maxTopPanel = new java.awt.Dimension(maxMainWindow.width,116);
		maxSizes.put(UIContext.TOP_PANEL, maxTopPanel);

		/**
		 * Tool bar
		 */
		java.awt.Dimension toolBar = new java.awt.Dimension(mainWindow.width,24);
		prefSizes.put(UIContext.TOOL_BAR, toolBar);
		java.awt.Dimension minToolBar = new java.awt.Dimension(minMainWindow.width,24);
		minSizes.put(UIContext.TOOL_BAR, minToolBar);
		java.awt.Dimension maxToolBar = new java.awt.Dimension(maxMainWindow.width,24);
		maxSizes.put(UIContext.TOOL_BAR, maxToolBar);

		/**
		 * Bottom panel
		 */
		java.awt.Dimension bottomPanel = new java.awt.Dimension(mainWindow.width,(Porting.getPorting().getPlatform() == 1) ? 136 : 104);
		// The preferred height is 136 when the Porting platform is 1 and 104 otherwise. The min
		// and max heights are always 104.
		prefSizes.put(UIContext.BOTTOM_PANEL, bottomPanel);
		java.awt.Dimension minBottomPanel = new java.awt.Dimension(minMainWindow.width,104);
		minSizes.put(UIContext.BOTTOM_PANEL, minBottomPanel);
		java.awt.Dimension maxBottomPanel = new java.awt.Dimension(maxMainWindow.width,104);
		maxSizes.put(UIContext.BOTTOM_PANEL, maxBottomPanel);

		/**
		 * Status Bar
		 */
		java.awt.Dimension statusBar = new java.awt.Dimension(mainWindow.width,24);
		prefSizes.put(UIContext.STATUS_BAR, statusBar);
		java.awt.Dimension minStatusBar = new java.awt.Dimension(minMainWindow.width,24);
		minSizes.put(UIContext.STATUS_BAR, minStatusBar);
		java.awt.Dimension maxStatusBar = new java.awt.Dimension(maxMainWindow.width,24);
		maxSizes.put(UIContext.STATUS_BAR, maxStatusBar);

		/**
		 * Center Panel
		 */
		java.awt.Dimension centerPanel = new java.awt.Dimension(mainWindow.width - contentPanel.width,
				new Double(mainWindow.height - (topPanel.getHeight() + bottomPanel.getHeight())).intValue());
		// With a 1728x972 main window and a 104 bottom panel, this gives 1548 x (972 - (116 +
		// 104)) = 1548x752.
		prefSizes.put(UIContext.CENTER_PANEL, centerPanel);
		java.awt.Dimension minCenterPanel = new java.awt.Dimension(minMainWindow.width - contentPanel.width,
				minMainWindow.height);
		// The minimum height is the whole minimum window height; the top and bottom panels are not
		// subtracted.
		minSizes.put(UIContext.CENTER_PANEL, minCenterPanel);
		java.awt.Dimension maxCenterPanel = new java.awt.Dimension(maxMainWindow.width - contentPanel.width,
				new Double(maxMainWindow.height - (maxTopPanel.getHeight() + maxBottomPanel.getHeight())).intValue());
		maxSizes.put(UIContext.CENTER_PANEL, maxCenterPanel);
		
		/**
		 * Center Panel Top
		 */
		java.awt.Dimension centerPanelTop = new java.awt.Dimension(mainWindow.width,36);
		// The four center-panel edges and the edit area get preferred sizes only, so min and max
		// lookups for them return null.
		prefSizes.put(UIContext.CENTER_PANEL_TOP, centerPanelTop);
		
		/**
		 * Center Panel Bottom
		 */
		java.awt.Dimension centerPanelBottom = new java.awt.Dimension(mainWindow.width,36);
		prefSizes.put(UIContext.CENTER_PANEL_BOTTOM, centerPanelBottom);
		
		/**
		 * Center Panel Left
		 */
		java.awt.Dimension centerPanelLeft = new java.awt.Dimension(36,centerPanel.height);
		prefSizes.put(UIContext.CENTER_PANEL_LEFT, centerPanelLeft);
		
		/**
		 * Center Panel Right
		 */
		java.awt.Dimension centerPanelRight = new java.awt.Dimension(36,centerPanel.height);
		prefSizes.put(UIContext.CENTER_PANEL_RIGHT, centerPanelRight);
		
		/**
		 * Edit Area
		 */
		java.awt.Dimension editArea = new java.awt.Dimension(centerPanel.width - (centerPanelLeft.width +
				centerPanelRight.width),centerPanel.height - (centerPanelTop.height + centerPanelBottom.height));
		// Removes the 36-unit edges on each side. Following the example, 1548x752 becomes
		// 1476x680.
		prefSizes.put(UIContext.EDIT_AREA, editArea);
		
		
	}
	
	/**
	 * Returns the preferred size of the component named componentName.
	 * 
	 * @param componentName - the name of the component (assigned in the UIContext.java)
	 * @return preferred size
	 */
	public Dimension getComponentSize(String componentName){
		// Returns null for any name not put in prefSizes above.
		return prefSizes.get(componentName);
	}
	
	/**
	 * Returns the minimum size of the component named componentName.
	 * 
	 * @param componentName - the name of the component (assigned in the UIContext.java)
	 * @return minimum size
	 */
	public Dimension getMinComponentSize(String componentName){
		// Returns null for names that have only a preferred size, and for TOP_PANEL_HOLDER.
		return minSizes.get(componentName);
	}

	/**
	 * Returns the maximum size of the component named componentName.
	 * 
	 * @param componentName - the name of the component (assigned in the UIContext.java)
	 * @return maximum size
	 */
	public Dimension getMaxComponentSize(String componentName){
		return maxSizes.get(componentName);
	}

	/**
	 * get Qualifying rectangle - It is correctly scaled to fill the smaller side, 
	 * smaller side will be centered on the larger side
	 * @param src
	 * @param limits
	 * @return the fitted rectangle
	 */
	public Rectangle fill(Dimension src,Rectangle limits){
		return geometry.fill(src, limits);
	}
/****************************** CALCULATIONS ***********************************/
	
	/**
	 * This function calculates the screen size for a given page width
	 * 
	 * @param width - page width
	 * @return screen size for this width
	 */
	
	public Dimension calcSizeByWidth(int width){
		// Needs bookType set. With width-to-height 1.5 and width 300, the height is 200; fractions
		// are truncated.
		Dimension d=new Dimension();
		
		d.width=width;
		d.height=new Float(d.width/getPageProportions()).intValue();

		return d;
	}
	
	/**
	 * This function calculates the screen size for a given page height
	 * 
	 * @param height - page height
	 * @return screen size for this height
	 */
	public Dimension calcSizeByHeight(int height) {	
		Dimension d=new Dimension();
		
		d.height=height;
		d.width=new Float(d.height*getPageProportions()).intValue();

		return d;
	}
	
	public Dimension calcSpineSizeByWidth(){
		Dimension d=new Dimension();
		
		// The height reduces to the page height times resolution, because the spine width cancels
		// out. A spine width of 0 gives 0/0, which converts to 0.
		d.width=new Float(getSpineWidth(getNumOfPages()) * resolution).intValue();
		d.height=new Float(getSpineWidth(getNumOfPages())*resolution/getSpineProportions()).intValue();
		
		return d;
	}
	
	public Dimension calcSpineSizeByHeight(int height){
		Dimension d=new Dimension();
		
		d.height=height;
		// With spine 0.5, page height 10 and height 720, the width is 36.
		d.width=new Float(d.height*getSpineProportions()).intValue();

		return d;
	}
	
	/**
	 * Gives the scale of the book's corrected width relative to the scaling base.
	 * 
	 * @return horizontal book scale
	 */
	public static float calcBookScaleX(BookType type) {
		float x=1;
		
		switch(type.getOrientation()){
		case 1:
			x=bookBase.height;
			break;
		case 2:
			x=bookBase.width;
			break;
		case 3:
			x=bookBase.height;
			break;
		}
		return (type.getCorrectedWidth())/x;
	}
	/**
	 * Gives the scale of the book's corrected height relative to the scaling base.
	 * 
	 * @return vertical book scale
	 */
	public static float calcBookScaleY(BookType type) {
		float y=1;
		
		switch(type.getOrientation()){
		case 1:
			y=bookBase.width;
			break;
		case 2:
			y=bookBase.height;
			break;
		case 3:
			y=bookBase.height;
			break;
		}
		return (type.getCorrectedHeight())/y;
	}
	
	/**
	 * Gives the scale of the scaling base relative to the book's uncorrected width.
	 */
	public static float calcBaseScaleX(BookType type){
		float x=1;
		
		switch(type.getOrientation()){
		case 1:
			x=bookBase.height;
			break;
		case 2:
			x=bookBase.width;
			break;
		case 3:
			x=bookBase.height;
			break;
		}
		return x/type.getWidth();
	}
	//scale of the scaling base relative to the book's uncorrected height
	public static float calcBaseScaleY(BookType type){
		float y=1;
		
		switch(type.getOrientation()){
		case 1:
			y=bookBase.width;
			break;
		case 2:
			y=bookBase.height;
			break;
		case 3:
			y=bookBase.height;
			break;
		}
		return y/type.getHeight();
	}
	
	/**
	 * A scaling base of 0 selects the 11x8.5 base and any other value selects 11.7x8.27. Because
	 * bookBase is static, the choice affects every instance.
	 */
	public void setScalingBase(){
		if (PrivateLabelManager.getScalingBase() == 0)
			bookBase=englishBase;
		else
			bookBase=metricBase;
	}
	
	/**
	 * Gives the proportion of width to height.
	 * 
	 * @return page proportions 
	 */
	public float getPageProportions() {
		// This is a float division, so a zero height gives infinity or NaN rather than an
		// exception.
		return getPageWidth() / getPageHeight();
	}
	
	public float getPageHeight() {
		return bookType.getCorrectedHeight();
	}
	
	public float getPageWidth() {
		return bookType.getCorrectedWidth();
	}
	
	public float getUncorrectedPageHeight() {
		return bookType.getHeight();
	}
	
	public float getUncorrectedPageWidth() {
		return bookType.getWidth();
	}
	
	/**
	 * Truncates toward zero. For example, 8.27 * 72 = 595.44 becomes 595.
	 */
	public int getScreenPageWidth() {
		return new Float(getPageWidth() * resolution).intValue();
	}
	
	public int getScreenPageHeight() {
		return new Float(getPageHeight() * resolution).intValue();
	}
	
	/**
	 * This function gives the proportion of the spine to height, which is used to rescale
	 * spine sizes.
	 * 
	 * @return spine proportions
	 */
	public float getSpineProportions() {
		return getSpineWidth(getNumOfPages()) / getPageHeight();
	}
	
	/**
	 * Takes the larger ratio so the result covers the whole target and overflows on one axis. For
	 * example, src 100x50 on a 200x200 target at 0,0 becomes 400x200 at x = -100, y = 0.
	 */
	public static Rectangle2D.Float scaleRectToFillTarget(Rectangle2D.Float src, Rectangle target) {
	    float width_ratio = target.width / src.width;
	    float height_ratio = target.height / src.height;
	    float useRatio = ((width_ratio > height_ratio)) ? width_ratio : height_ratio;

	    Rectangle2D.Float result = new Rectangle2D.Float(0f,0f,src.width*useRatio,src.height*useRatio);

	    return centerRectOnRect(result, target);
	}
	
	/**
	 * Keeps the size of src and ignores its position; only the centers are aligned.
	 */
	public static Rectangle2D.Float centerRectOnRect(Rectangle2D.Float src, Rectangle target) {
	    float old_center_x = target.x + target.width/2f;
	    float old_center_y = target.y + target.height/2f;
	    return new Rectangle2D.Float(old_center_x - src.width/2f, old_center_y - src.height/2f, src.width, src.height);
	}
	
	public static Rectangle centerOn(Dimension src, Rectangle target) {
	    return geometry.centerOn(src, target);
	}

/************************** translations **********************************/
	
	/*
	 * Translates the coordinates from model to screen
	 */
	public static int translateToScreen(float value) {
		return new Float(value*resolution).intValue();
	}

	/*
	 * Translates the coordinates from model to actual screen pixel size
	 */
	public static int translateToActualScreen(float value) {
		// Uses the real screen dpi instead of the fixed resolution. For example, 2.0 gives 192 at
		// 96 dpi, against 144 from translateToScreen.
		int actualResolution = Toolkit.getDefaultToolkit().getScreenResolution();
		return new Float(value*actualResolution).intValue();
	}
	
	/*
	 * Translates the coordinates from screen to model
	 */
	public static float translateToStorage(float value) {
		// The inverse of translateToScreen, with no rounding: 144 gives 2.0 and 100 gives about
		// 1.39.
		return value/resolution;
	}
/************************ Bounds Calculations **************************/
	public static Rectangle adjustBoundsForBleed(Rectangle bounds){
		Rectangle result=new Rectangle(bounds);
		result.grow(PDFPrinting.kBleed, PDFPrinting.kBleed);
		return result;
	}
	public static Rectangle adjustBoundsForBleed(Dimension d){
		Rectangle r=new Rectangle(d);
		return adjustBoundsForBleed(r);
	}
	/**
	 * Each side grows by the cover bleed plus 9 more. For example, a cover bleed of 18 adds 27 per
	 * side and 54 to the width.
	 */
	public static Rectangle adjustCoverBoundsForBleed(Rectangle bounds){
		Rectangle result=new Rectangle(bounds);
		result.grow(PrivateLabelManager.getCoverBleedValue(), PrivateLabelManager.getCoverBleedValue());
		result.grow(9,9);
		return result;
	}
	public static Rectangle adjustCoverBoundsForBleed(Dimension d){
		Rectangle r=new Rectangle(d);
		return adjustCoverBoundsForBleed(r);
	}
/******************************** Spine Calculations ********************************/
	public Dimension adjustSizeForGutter(Dimension size){
		// Changes the given Dimension in place and returns that same object. The >>1 halves with
		// floor, so 25 gives 12.
		size.setSize(size.getWidth()-(PrintableBook.getSpineWidth(bookType,false,0)>>1),size.getHeight());
		return size;
	}
	public float adjustWidthForGutter(float width){
		return (width-(PrintableBook.getSpineWidth(bookType,false,0)>>1)/(float)resolution);
	}
	public int getGutterWidth(){
		// The gutter is half the spine width at page count 0, in screen units.
		return (PrintableBook.getSpineWidth(bookType,false,0)>>1);
	}
	public float getSpineWidth(int pages){
		// Converts the int spine width into model units. For example, 36 gives 0.5.
		return new Float(new Float(PrintableBook.getSpineWidth(bookType,true,pages)).floatValue()/new Float(resolution).floatValue());
	}
	public int getMaxSpineWidth(){
		return (PrintableBook.getSpineWidth(bookType,false,bookType.getMaxPages()));
	}
	public int getScaledGutterWidth(AffineTransform t){
		// Uses only the x scale of the transform and truncates toward zero.
		return (new Double((PrintableBook.getSpineWidth(bookType,false,0)>>1)*(t).getScaleX()).intValue());
	}
	public int getScaledGutterWidth(double ratio){
		return (new Double((PrintableBook.getSpineWidth(bookType,false,0)>>1)*ratio).intValue());
	}
	public int getThumbnailHeight(){
		return 72;
	}
	public BookType getBookType(){
		return bookType;
	}
	public void setBookType(BookType bookType){
		this.bookType=bookType;
	}
	public int getNumOfPages() {
		// Any value other than -1, including 0, overrides the book type's page count.
		return numOfPages!=-1?numOfPages:bookType.getNumOfPages();
	}
	public void setNumOfPages(int numOfPages) {
		// Passing -1 goes back to the bookType page count.
		this.numOfPages = numOfPages;
	}
}
