/*
 * Builds the full catalogue of picture borders in one run and hands it to PictureBorderDAO for
 * saving. main registers the TRANSLATOR constants of the domain and DAO types with MySettings and
 * sets the content manager's default policy before it calls build, so both are in place when the
 * save runs. build creates every PictureBorder with new, fills in its name, class-name string,
 * thumbnail file, category string and a params map, and appends it to one Vector. The borders are
 * added in a fixed order: line and compound borders, image frames, corner ornaments, repeating
 * ornaments, bristle strokes, plain shapes, grids, letters, and then stroked shapes. The whole
 * Vector is passed to a single save call at the end.
 */
package com.bridevik.photobook.tools;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.photobook.border.CompoundBorder;
import com.bridevik.photobook.border.LineBorder;
import com.bridevik.photobook.content.ContentDef;
import com.bridevik.photobook.content.ContentManager;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.domain.FirstPageType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.domain.PictureHolder;
import com.bridevik.photobook.domain.PictureHolderEllipse;
import com.bridevik.photobook.domain.PictureHolderRectangle;
import com.bridevik.photobook.domain.PictureHolderRoundRectangle;
import com.bridevik.swing.dlborders.BristleStrokeBorder;
import com.bridevik.swing.dlborders.CornerImageBorder;
import com.bridevik.swing.dlborders.DefaultImageBorder;
import com.bridevik.swing.dlborders.DiamondBorder;
import com.bridevik.swing.dlborders.EllipseBorder;
import com.bridevik.swing.dlborders.FlowerBorder;
import com.bridevik.swing.dlborders.HeartBorder;
import com.bridevik.swing.dlborders.MultiRectangleBorder;
import com.bridevik.swing.dlborders.MultiplyingImageBorder;
import com.bridevik.swing.dlborders.OctagonBorder;
import com.bridevik.swing.dlborders.PentagonBorder;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.swing.dlborders.RoundedRectangleBorder;
import com.bridevik.swing.dlborders.SnowflakeBorder;
import com.bridevik.swing.dlborders.Star8Border;
import com.bridevik.swing.dlborders.StarBorder;
import com.bridevik.swing.dlborders.TextBorder;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Declares no fields; every border and map is a local variable of build, so each call to build
 * starts from an empty list and produces a new set of objects.
 */
public class PictureBorderConstruction {
    /**
     * Command-line entry point; arguments are ignored. The setup calls come first because build
     * ends by saving through PictureBorderDAO, and the registrations and the content policy have
     * to be in place by then.
     */
    public static void main(String[] args)
    {
    	// The 21 addTranslator calls each pass one TRANSLATOR constant, from the DAO classes, the
    	// book and page domain classes, the picture-holder shapes, Caption, ImageColorOpsVector
    	// and ContentDef; the list includes PictureBorderDAO.TRANSLATOR, whose DAO does the final
    	// save.
    	MySettings.addTranslator(BookProjectDAO.TRANSLATOR);
    	MySettings.addTranslator(BookProjectSummary.TRANSLATOR);    	
    	MySettings.addTranslator(Book.TRANSLATOR);
    	MySettings.addTranslator(BookTypesDAO.TRANSLATOR);
    	MySettings.addTranslator(Page.TRANSLATOR);
    	MySettings.addTranslator(CoverType.TRANSLATOR);
    	MySettings.addTranslator(FirstPageType.TRANSLATOR);
    	MySettings.addTranslator(PagePicture.TRANSLATOR);
    	MySettings.addTranslator(PageBackground.TRANSLATOR);
    	MySettings.addTranslator(PageLayoutDAO.TRANSLATOR);
    	// PictureBorderDAO's translator is registered here along with the others, before build
    	// runs.
    	MySettings.addTranslator(PictureBorderDAO.TRANSLATOR);
    	MySettings.addTranslator(PictureHolder.TRANSLATOR);    	
    	MySettings.addTranslator(PictureHolderRoundRectangle.TRANSLATOR);
    	MySettings.addTranslator(PictureHolderRectangle.TRANSLATOR);
    	MySettings.addTranslator(PictureHolderEllipse.TRANSLATOR);     
    	MySettings.addTranslator(Caption.TRANSLATOR);
    	MySettings.addTranslator(BookTemplateDAO.TRANSLATOR);
    	MySettings.addTranslator(BookTemplateSummary.TRANSLATOR);
    	MySettings.addTranslator(ImageColorOpsVector.TRANSLATOR);
    	MySettings.addTranslator(BookThemeDAO.TRANSLATOR);
    	MySettings.addTranslator(ContentDef.TRANSLATOR);
    	// Runs after all translators are registered and before build, so the content manager holds
    	// its default policy for the whole build and save.
    	ContentManager.getInstance().setDefaultPolicy();
    	// A plain instance is enough: build reads and writes no instance state.
    	PictureBorderConstruction builder = new PictureBorderConstruction();
    	// Does all the work; main ends when build returns or throws.
    	builder.build();
    }

	public void PictureBorderConstruction(){    
    }
    
	/**
	 * Creates each border by hand, in blocks of setName, setClassName, setThumbnailName, setParams
	 * and setCategory, then add to the shared Vector; once the last border is appended the list is
	 * saved in one call. Nested borders for compounds are built first and placed only in their
	 * parent's params, never in the Vector. Nothing is read from input, so the result is the same
	 * on every run.
	 */
	public void build(){
		// Progress message to standard output; the matching "Finished building" line prints only
		// if the save call returns normally.
		System.out.println("Start building");
		// Raw Vector that collects every top-level border in the order it is added; that order is
		// the order handed to the save call at the end.
		Vector borders = new Vector();
		// Line borders
		PictureBorder b1 = new LineBorder();
		// The first seven line borders share one pattern: a LineBorder with a thickness of 8 and a
		// colour; only the name, thumbnail file and colour change from one to the next.
		b1.setName("Travel1");
		// The class-name string repeats the concrete type created on the line above; the two are
		// set separately, so any new entry has to keep them in step by hand.
		b1.setClassName("com.bridevik.photobook.border.LineBorder");
		// Thumbnail file name stored with the border; it is just a string here and is not loaded
		// by this code.
		b1.setThumbnailName("travel1.gif");
		// Each border gets its own new map so that no two borders share one params object.
		Map params1 = new HashMap();
		// Color takes red, green and blue components, each from 0 to 255; a value outside that
		// range makes the Color constructor throw IllegalArgumentException and stops the whole
		// build before anything is saved.
		params1.put("color", new Color(89,64,42));
		// Thickness is stored as a boxed Integer; the stroke borders further down store their
		// thickness as a Float under the same key name, so the value type per key depends on the
		// border class.
		params1.put("thickness", new Integer(8));
		// The params map is set after it is fully filled; every key for this border is in place
		// before setParams is called.
		b1.setParams(params1);
		// Category is a plain string constant; all line and compound borders in this section use
		// BORDER_CATEGORY_LINE.
		b1.setCategory("BORDER_CATEGORY_LINE");
		// Appended at the end of the Vector, so Travel1 is the first entry in the saved list.
		borders.add(b1);
		
		// Travel2 follows the Travel1 pattern with another colour and the same thickness of 8.
		PictureBorder b2 = new LineBorder();
		b2.setName("Travel2");
		b2.setClassName("com.bridevik.photobook.border.LineBorder");
		b2.setThumbnailName("travel2.gif");
		Map params2 = new HashMap();
		// Only this colour differs from Travel1; thickness stays at 8.
		params2.put("color", new Color(69,62,57));
		params2.put("thickness", new Integer(8));
		b2.setParams(params2);
		b2.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b2);
		
		// Travel3 repeats the pattern; the next four blocks (Travel4 to Travel7) do the same with
		// their own colours.
		PictureBorder b3 = new LineBorder();
		b3.setName("Travel3");
		b3.setClassName("com.bridevik.photobook.border.LineBorder");
		b3.setThumbnailName("travel3.gif");
		Map params3 = new HashMap();
		params3.put("color", new Color(214,200,177));
		params3.put("thickness", new Integer(8));
		b3.setParams(params3);
		b3.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b3);
		
		// Travel4, thickness 8.
		PictureBorder b4 = new LineBorder();
		b4.setName("Travel4");
		b4.setClassName("com.bridevik.photobook.border.LineBorder");
		b4.setThumbnailName("travel4.gif");
		Map params4 = new HashMap();
		params4.put("color", new Color(195,183,185));
		params4.put("thickness", new Integer(8));
		b4.setParams(params4);
		b4.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b4);
		
		// Travel5, thickness 8.
		PictureBorder b5 = new LineBorder();
		b5.setName("Travel5");
		b5.setClassName("com.bridevik.photobook.border.LineBorder");
		b5.setThumbnailName("travel5.gif");
		Map params5 = new HashMap();
		params5.put("color", new Color(110,99,82));
		params5.put("thickness", new Integer(8));
		b5.setParams(params5);
		b5.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b5);
		
		// Travel6, thickness 8.
		PictureBorder b6 = new LineBorder();
		b6.setName("Travel6");
		b6.setClassName("com.bridevik.photobook.border.LineBorder");
		b6.setThumbnailName("travel6.gif");
		Map params6 = new HashMap();
		params6.put("color", new Color(134,64,32));
		params6.put("thickness", new Integer(8));
		b6.setParams(params6);
		b6.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b6);
		
		// Travel7, last of the seven plain Travel line borders.
		PictureBorder b7 = new LineBorder();
		b7.setName("Travel7");
		b7.setClassName("com.bridevik.photobook.border.LineBorder");
		b7.setThumbnailName("travel7.gif");
		Map params7 = new HashMap();
		params7.put("color", new Color(125,162,192));
		params7.put("thickness", new Integer(8));
		b7.setParams(params7);
		b7.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b7);

		// Compound borders
		PictureBorder b81 = new LineBorder();
		// Child border for the Travel8 compound: it gets no thumbnail and no category and is never
		// added to the Vector; it is reached only through the parent's params under insideBorder.
		b81.setName("Border81");
		b81.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params81 = new HashMap();
		params81.put("color", new Color(125,162,192));
		// A 1-unit inner line; paired with the 10-unit outer line below it makes a thin line
		// inside a wide band.
		params81.put("thickness", new Integer(1));
		b81.setParams(params81);
		
		PictureBorder b82 = new LineBorder();
		// Second child of Travel8, used as its outsideBorder.
		b82.setName("Border82");
		b82.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params82 = new HashMap();
		params82.put("color", new Color(89,64,4));
		// Worked example: inner thickness 1 plus outer thickness 10 gives 11 across the two lines
		// of Travel8.
		params82.put("thickness", new Integer(10));
		b82.setParams(params82);

		// The compound is itself a PictureBorder, so it is configured the same way as a single
		// line border and only its params differ.
		PictureBorder b8 = new CompoundBorder();
		b8.setName("Travel8");
		b8.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b8.setThumbnailName("travel8.gif");
		Map params8 = new HashMap();
		// The values for insideBorder and outsideBorder are the PictureBorder objects built above,
		// not names or maps, so the compound holds references to its children.
		params8.put("insideBorder", b81);
		params8.put("outsideBorder", b82);
		// Stored as Boolean.FALSE; every compound border built in this method sets this key to
		// FALSE.
		params8.put("isBreakable", Boolean.FALSE);
		b8.setParams(params8);
		b8.setCategory("BORDER_CATEGORY_LINE");
		// Only the compound is appended; its two children travel with it inside its params map.
		borders.add(b8);
		
		PictureBorder b91 = new LineBorder();
		// Travel9 uses the same two-child shape as Travel8: a 1-unit inner line and a 10-unit
		// outer line.
		b91.setName("Border91");
		b91.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params91 = new HashMap();
		params91.put("color", new Color(195,183,185));
		params91.put("thickness", new Integer(1));
		b91.setParams(params91);
		
		PictureBorder b92 = new LineBorder();
		b92.setName("Border92");
		b92.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params92 = new HashMap();
		params92.put("color", new Color(89,64,42));
		params92.put("thickness", new Integer(10));
		b92.setParams(params92);
		
		// Compound for Travel9, inside b91 and outside b92.
		PictureBorder b9 = new CompoundBorder();
		b9.setName("Travel9");
		b9.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b9.setThumbnailName("travel9.gif");
		Map params9 = new HashMap();
		params9.put("insideBorder", b91);
		params9.put("outsideBorder", b92);
		params9.put("isBreakable", Boolean.FALSE);
		b9.setParams(params9);
		b9.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b9);
		
		PictureBorder b101 = new LineBorder();
		// Travel10 children follow the same 1 and 10 thickness split.
		b101.setName("Border101");
		b101.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params101 = new HashMap();
		params101.put("color", new Color(195,183,185));
		params101.put("thickness", new Integer(1));
		b101.setParams(params101);
		
		PictureBorder b102 = new LineBorder();
		b102.setName("Border102");
		b102.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params102 = new HashMap();
		params102.put("color", new Color(110,99,82));
		params102.put("thickness", new Integer(10));
		b102.setParams(params102);
		
		// Compound for Travel10.
		PictureBorder b10 = new CompoundBorder();
		b10.setName("Travel10");
		b10.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b10.setThumbnailName("travel10.gif");
		Map params10 = new HashMap();
		params10.put("insideBorder", b101);
		params10.put("outsideBorder", b102);
		params10.put("isBreakable", Boolean.FALSE);
		b10.setParams(params10);
		b10.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b10);		

		PictureBorder b111 = new LineBorder();
		// Travel11 children: again a 1-unit inner line and a 10-unit outer line.
		b111.setName("Border111");
		b111.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params111 = new HashMap();
		params111.put("color", new Color(195,183,185));
		params111.put("thickness", new Integer(1));
		b111.setParams(params111);
		
		PictureBorder b112 = new LineBorder();
		b112.setName("Border102");
		b112.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params112 = new HashMap();
		params112.put("color", new Color(126,63,42));
		params112.put("thickness", new Integer(10));
		b112.setParams(params112);
		
		// Compound for Travel11.
		PictureBorder b11 = new CompoundBorder();
		b11.setName("Travel11");
		b11.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b11.setThumbnailName("travel11.gif");
		Map params11 = new HashMap();
		params11.put("insideBorder", b111);
		params11.put("outsideBorder", b112);
		params11.put("isBreakable", Boolean.FALSE);
		b11.setParams(params11);
		b11.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b11);

		PictureBorder b1201 = new LineBorder();
		// Start of a three-level border: b1201 and b1202 form the compound b121, and b121 in turn
		// becomes the inside of Babyboy1.
		b1201.setName("b1201");
		b1201.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params1201 = new HashMap();
		params1201.put("color", new Color(117,144,155));
		params1201.put("thickness", new Integer(1));
		// Innermost line, thickness 1.
		b1201.setParams(params1201);
		
		PictureBorder b1202 = new LineBorder();
		b1202.setName("b1202");
		b1202.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params1202 = new HashMap();
		params1202.put("color", new Color(255,255,255));
		params1202.put("thickness", new Integer(2));
		// Middle line, thickness 2, used as the outside of b121.
		b1202.setParams(params1202);
		
		// Nested compound: it is not added to the Vector and gets no thumbnail or category; it
		// only exists as the insideBorder of b12.
		PictureBorder b121 = new CompoundBorder();
		b121.setName("b121");
		b121.setClassName("com.bridevik.photobook.border.CompoundBorder");
		Map params121 = new HashMap();
		params121.put("insideBorder", b1201);
		params121.put("outsideBorder", b1202);
		params121.put("isBreakable", Boolean.FALSE);
		b121.setParams(params121);
		
		// Outer line of Babyboy1, thickness 6.
		PictureBorder b122 = new LineBorder();
		b122.setName("b122");
		b122.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params122 = new HashMap();
		params122.put("color", new Color(117,144,155));
		params122.put("thickness", new Integer(6));
		b122.setParams(params122);
		
		// Worked example: Babyboy1 is outside b122 (6) around b121, which is outside b1202 (2)
		// around inside b1201 (1), so three lines with thicknesses 6, 2 and 1 from outside in,
		// summing to 9.
		PictureBorder b12 = new CompoundBorder();
		b12.setName("Babyboy1");
		b12.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b12.setThumbnailName("babyboy1.gif");
		Map params12 = new HashMap();
		// The inside value is a compound, not a line; a compound child is stored under the same
		// key as a line child.
		params12.put("insideBorder", b121);
		params12.put("outsideBorder", b122);
		params12.put("isBreakable", Boolean.FALSE);
		b12.setParams(params12);
		b12.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b12);	
		
		PictureBorder b131 = new LineBorder();
		// Babyboy2 is a two-level compound: a 1-unit line inside an 8-unit line.
		b131.setName("b131");
		b131.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params131 = new HashMap();
		params131.put("color", new Color(255,255,255));
		params131.put("thickness", new Integer(1));
		b131.setParams(params131);
		
		PictureBorder b132 = new LineBorder();
		b132.setName("b132");
		b132.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params132 = new HashMap();
		params132.put("color", new Color(79,97,109));
		params132.put("thickness", new Integer(8));
		b132.setParams(params132);
		
		// Compound for Babyboy2.
		PictureBorder b13 = new CompoundBorder();
		b13.setName("Babyboy2");
		b13.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b13.setThumbnailName("babyboy2.gif");
		Map params13 = new HashMap();
		params13.put("insideBorder", b131);
		params13.put("outsideBorder", b132);
		params13.put("isBreakable", Boolean.FALSE);
		b13.setParams(params13);
		b13.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b13);	
		
		// Babyboy3 is a single LineBorder of thickness 8, not a compound.
		PictureBorder b14 = new LineBorder();
		b14.setName("Babyboy3");
		b14.setClassName("com.bridevik.photobook.border.LineBorder");
		b14.setThumbnailName("babyboy3.gif");
		Map params14 = new HashMap();
		params14.put("color", new Color(102,102,102));
		params14.put("thickness", new Integer(8));
		b14.setParams(params14);
		b14.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b14);
		
		PictureBorder b1501 = new LineBorder();
		// Babyboy4 reverses the Babyboy1 layering: the thick 6-unit line sits innermost.
		b1501.setName("b1501");
		b1501.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params1501 = new HashMap();
		params1501.put("color", new Color(93,102,108));
		params1501.put("thickness", new Integer(6));
		b1501.setParams(params1501);
		
		PictureBorder b1502 = new LineBorder();
		b1502.setName("b1502");
		b1502.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params1502 = new HashMap();
		params1502.put("color", new Color(255,255,255));
		params1502.put("thickness", new Integer(2));
		b1502.setParams(params1502);
		
		// Inner compound: b1501 (6) inside b1502 (2).
		PictureBorder b151 = new CompoundBorder();
		b151.setName("b151");
		b151.setClassName("com.bridevik.photobook.border.CompoundBorder");
		Map params151 = new HashMap();
		params151.put("insideBorder", b1501);
		params151.put("outsideBorder", b1502);
		params151.put("isBreakable", Boolean.FALSE);
		b151.setParams(params151);
		
		// Outer line of Babyboy4, thickness 1.
		PictureBorder b152 = new LineBorder();
		b152.setName("b152");
		b152.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params152 = new HashMap();
		params152.put("color", new Color(93,102,108));
		params152.put("thickness", new Integer(1));
		b152.setParams(params152);
		
		// Worked example: from outside in, Babyboy4 is 1, then 2, then 6, the mirror of Babyboy1's
		// 6, 2, 1 order.
		PictureBorder b15 = new CompoundBorder();
		b15.setName("Babyboy4");
		b15.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b15.setThumbnailName("babyboy4.gif");
		Map params15 = new HashMap();
		params15.put("insideBorder", b151);
		params15.put("outsideBorder", b152);
		params15.put("isBreakable", Boolean.FALSE);
		b15.setParams(params15);
		b15.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b15);	

		PictureBorder b1601 = new LineBorder();
		// Babyboy5 uses the Babyboy1 layering again (inner 1, middle 2, outer 6) with its own
		// colour.
		b1601.setName("b1601");
		b1601.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params1601 = new HashMap();
		params1601.put("color", new Color(126,144,156));
		params1601.put("thickness", new Integer(1));
		b1601.setParams(params1601);
		
		PictureBorder b1602 = new LineBorder();
		b1602.setName("b1602");
		b1602.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params1602 = new HashMap();
		params1602.put("color", new Color(255,255,255));
		params1602.put("thickness", new Integer(2));
		b1602.setParams(params1602);
		
		// Nested compound for Babyboy5, not added to the Vector.
		PictureBorder b161 = new CompoundBorder();
		b161.setName("b161");
		b161.setClassName("com.bridevik.photobook.border.CompoundBorder");
		Map params161 = new HashMap();
		params161.put("insideBorder", b1601);
		params161.put("outsideBorder", b1602);
		params161.put("isBreakable", Boolean.FALSE);
		b161.setParams(params161);
		
		PictureBorder b162 = new LineBorder();
		b162.setName("b162");
		b162.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params162 = new HashMap();
		params162.put("color", new Color(126,144,156));
		params162.put("thickness", new Integer(6));
		b162.setParams(params162);		
		
		// Compound for Babyboy5.
		PictureBorder b16 = new CompoundBorder();
		b16.setName("Babyboy5");
		b16.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b16.setThumbnailName("babyboy5.gif");
		Map params16 = new HashMap();
		params16.put("insideBorder", b161);
		params16.put("outsideBorder", b162);
		params16.put("isBreakable", Boolean.FALSE);
		b16.setParams(params16);
		b16.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b16);	

		PictureBorder b1701 = new LineBorder();
		// Babyboy6 uses the Babyboy4 layering (inner 6, middle 2, outer 1).
		b1701.setName("b1701");
		b1701.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params1701 = new HashMap();
		params1701.put("color", new Color(104,95,78));
		params1701.put("thickness", new Integer(6));
		b1701.setParams(params1701);
		
		PictureBorder b1702 = new LineBorder();
		b1702.setName("b1702");
		b1702.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params1702 = new HashMap();
		params1702.put("color", new Color(255,255,255));
		params1702.put("thickness", new Integer(2));
		b1702.setParams(params1702);
		
		// Nested compound for Babyboy6.
		PictureBorder b171 = new CompoundBorder();
		b171.setName("b171");
		b171.setClassName("com.bridevik.photobook.border.CompoundBorder");
		Map params171 = new HashMap();
		params171.put("insideBorder", b1701);
		params171.put("outsideBorder", b1702);
		params171.put("isBreakable", Boolean.FALSE);
		b171.setParams(params171);
		
		PictureBorder b172 = new LineBorder();
		b172.setName("b172");
		b172.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params172 = new HashMap();
		params172.put("color", new Color(104,95,78));
		params172.put("thickness", new Integer(1));
		b172.setParams(params172);		
		
		// Compound for Babyboy6.
		PictureBorder b17 = new CompoundBorder();
		b17.setName("Babyboy6");
		b17.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b17.setThumbnailName("babyboy6.gif");
		Map params17 = new HashMap();
		params17.put("insideBorder", b171);
		params17.put("outsideBorder", b172);
		params17.put("isBreakable", Boolean.FALSE);
		b17.setParams(params17);
		b17.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b17);	
		
		PictureBorder b181 = new LineBorder();
		// Babyboy7 to Babyboy10 are two-level compounds; here a 1-unit line sits inside a 6-unit
		// line.
		b181.setName("b181");
		b181.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params181 = new HashMap();
		params181.put("color", new Color(255,255,255));
		params181.put("thickness", new Integer(1));
		b181.setParams(params181);
		
		PictureBorder b182 = new LineBorder();
		b182.setName("b182");
		b182.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params182 = new HashMap();
		params182.put("color", new Color(117,144,155));
		params182.put("thickness", new Integer(6));
		b182.setParams(params182);
		
		// Compound for Babyboy7.
		PictureBorder b18 = new CompoundBorder();
		b18.setName("Babyboy7");
		b18.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b18.setThumbnailName("babyboy7.gif");
		Map params18 = new HashMap();
		params18.put("insideBorder", b181);
		params18.put("outsideBorder", b182);
		params18.put("isBreakable", Boolean.FALSE);
		b18.setParams(params18);
		b18.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b18);	

		PictureBorder b191 = new LineBorder();
		// Babyboy8 children: 1-unit inner line, 6-unit outer line.
		b191.setName("b191");
		b191.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params191 = new HashMap();
		params191.put("color", new Color(255,255,255));
		params191.put("thickness", new Integer(1));
		b191.setParams(params191);
		
		PictureBorder b192 = new LineBorder();
		b192.setName("b192");
		b192.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params192 = new HashMap();
		params192.put("color", new Color(177,190,198));
		params192.put("thickness", new Integer(6));
		b192.setParams(params192);
		
		// Compound for Babyboy8.
		PictureBorder b19 = new CompoundBorder();
		b19.setName("Babyboy8");
		b19.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b19.setThumbnailName("babyboy8.gif");
		Map params19 = new HashMap();
		params19.put("insideBorder", b191);
		params19.put("outsideBorder", b192);
		params19.put("isBreakable", Boolean.FALSE);
		b19.setParams(params19);
		b19.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b19);	

		PictureBorder b201 = new LineBorder();
		// Babyboy9 swaps the pattern: the 6-unit line is inside and the 1-unit line is outside.
		b201.setName("b201");
		b201.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params201 = new HashMap();
		params201.put("color", new Color(102,102,102));
		params201.put("thickness", new Integer(6));
		b201.setParams(params201);
		
		PictureBorder b202 = new LineBorder();
		b202.setName("b202");
		b202.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params202 = new HashMap();
		params202.put("color", new Color(255,255,255));
		params202.put("thickness", new Integer(1));
		b202.setParams(params202);
		
		// Compound for Babyboy9.
		PictureBorder b20 = new CompoundBorder();
		b20.setName("Babyboy9");
		b20.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b20.setThumbnailName("babyboy9.gif");
		Map params20 = new HashMap();
		params20.put("insideBorder", b201);
		params20.put("outsideBorder", b202);
		params20.put("isBreakable", Boolean.FALSE);
		b20.setParams(params20);
		b20.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b20);	

		PictureBorder b211 = new LineBorder();
		// Babyboy10 also puts the 6-unit line inside and a 1-unit line outside.
		b211.setName("b211");
		b211.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params211 = new HashMap();
		params211.put("color", new Color(127,145,157));
		params211.put("thickness", new Integer(6));
		b211.setParams(params211);
		
		PictureBorder b212 = new LineBorder();
		b212.setName("b212");
		b212.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params212 = new HashMap();
		params212.put("color", new Color(102,102,102));
		params212.put("thickness", new Integer(1));
		b212.setParams(params212);
		
		// Compound for Babyboy10.
		PictureBorder b21 = new CompoundBorder();
		b21.setName("Babyboy10");
		b21.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b21.setThumbnailName("babyboy10.gif");
		Map params21 = new HashMap();
		params21.put("insideBorder", b211);
		params21.put("outsideBorder", b212);
		params21.put("isBreakable", Boolean.FALSE);
		b21.setParams(params21);
		b21.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b21);	
		
		// Babyboy11 is a single LineBorder of thickness 8.
		PictureBorder b22 = new LineBorder();
		b22.setName("Babyboy11");
		b22.setClassName("com.bridevik.photobook.border.LineBorder");
		b22.setThumbnailName("babyboy11.gif");
		Map params22 = new HashMap();
		params22.put("color", new Color(223,224,226));
		params22.put("thickness", new Integer(8));
		b22.setParams(params22);
		b22.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b22);
		
		// From here to Babygirl14, each border is a single LineBorder of thickness 5; only the
		// name, thumbnail and colour differ.
		PictureBorder b23 = new LineBorder();
		b23.setName("Babygirl1");
		b23.setClassName("com.bridevik.photobook.border.LineBorder");
		b23.setThumbnailName("babygirl1.gif");
		Map params23 = new HashMap();
		params23.put("color", new Color(163,79,93));
		params23.put("thickness", new Integer(5));
		b23.setParams(params23);
		b23.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b23);

		PictureBorder b24 = new LineBorder();
		b24.setName("Babygirl2");
		b24.setClassName("com.bridevik.photobook.border.LineBorder");
		b24.setThumbnailName("babygirl2.gif");
		Map params24 = new HashMap();
		params24.put("color", new Color(223,135,159));
		params24.put("thickness", new Integer(5));
		b24.setParams(params24);
		b24.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b24);	

		PictureBorder b25 = new LineBorder();
		b25.setName("Babygirl3");
		b25.setClassName("com.bridevik.photobook.border.LineBorder");
		b25.setThumbnailName("babygirl3.gif");
		Map params25 = new HashMap();
		params25.put("color", new Color(142,130,116));
		params25.put("thickness", new Integer(5));
		b25.setParams(params25);
		b25.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b25);		

		PictureBorder b26 = new LineBorder();
		b26.setName("Babygirl4");
		b26.setClassName("com.bridevik.photobook.border.LineBorder");
		b26.setThumbnailName("babygirl4.gif");
		Map params26 = new HashMap();
		params26.put("color", new Color(181,177,166));
		params26.put("thickness", new Integer(5));
		b26.setParams(params26);
		b26.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b26);	

		PictureBorder b27 = new LineBorder();
		b27.setName("Babygirl5");
		b27.setClassName("com.bridevik.photobook.border.LineBorder");
		b27.setThumbnailName("babygirl5.gif");
		Map params27 = new HashMap();
		params27.put("color", new Color(214,142,128));
		params27.put("thickness", new Integer(5));
		b27.setParams(params27);
		b27.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b27);

		PictureBorder b28 = new LineBorder();
		b28.setName("Babygirl6");
		b28.setClassName("com.bridevik.photobook.border.LineBorder");
		b28.setThumbnailName("babygirl6.gif");
		Map params28 = new HashMap();
		params28.put("color", new Color(95,63,84));
		params28.put("thickness", new Integer(5));
		b28.setParams(params28);
		b28.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b28);

		PictureBorder b29 = new LineBorder();
		b29.setName("Babygirl7");
		b29.setClassName("com.bridevik.photobook.border.LineBorder");
		b29.setThumbnailName("babygirl7.gif");
		Map params29 = new HashMap();
		params29.put("color", new Color(93,91,186));
		params29.put("thickness", new Integer(5));
		b29.setParams(params29);
		b29.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b29);

		PictureBorder b30 = new LineBorder();
		b30.setName("Babygirl8");
		b30.setClassName("com.bridevik.photobook.border.LineBorder");
		b30.setThumbnailName("babygirl8.gif");
		Map params30 = new HashMap();
		params30.put("color", new Color(144,158,133));
		params30.put("thickness", new Integer(5));
		b30.setParams(params30);
		b30.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b30);

		PictureBorder b31 = new LineBorder();
		b31.setName("Babygirl9");
		b31.setClassName("com.bridevik.photobook.border.LineBorder");
		b31.setThumbnailName("babygirl9.gif");
		Map params31 = new HashMap();
		params31.put("color", new Color(135,108,161));
		params31.put("thickness", new Integer(5));
		b31.setParams(params31);
		b31.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b31);

		// Same thickness-5 pattern as the other Babygirl entries.
		PictureBorder b32 = new LineBorder();
		b32.setName("Babygirl11");
		b32.setClassName("com.bridevik.photobook.border.LineBorder");
		b32.setThumbnailName("babygirl11.gif");
		Map params32 = new HashMap();
		params32.put("color", new Color(97,62,129));
		params32.put("thickness", new Integer(5));
		b32.setParams(params32);
		b32.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b32);

		PictureBorder b34 = new LineBorder();
		b34.setName("Babygirl13");
		b34.setClassName("com.bridevik.photobook.border.LineBorder");
		b34.setThumbnailName("babygirl13.gif");
		Map params34 = new HashMap();
		params34.put("color", new Color(110,37,106));
		params34.put("thickness", new Integer(5));
		b34.setParams(params34);
		b34.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b34);

		PictureBorder b35 = new LineBorder();
		b35.setName("Babygirl14");
		b35.setClassName("com.bridevik.photobook.border.LineBorder");
		b35.setThumbnailName("babygirl14.gif");
		Map params35 = new HashMap();
		params35.put("color", new Color(95,53,53));
		params35.put("thickness", new Integer(5));
		b35.setParams(params35);
		b35.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b35);		
		
		// Crayon1 is a two-level compound: a 1-unit line inside an 8-unit line.
		PictureBorder b361 = new LineBorder();
		b361.setName("b361");
		b361.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params361 = new HashMap();
		params361.put("color", new Color(177,196,215));
		params361.put("thickness", new Integer(1));
		b361.setParams(params361);
		
		PictureBorder b362 = new LineBorder();
		b362.setName("b362");
		b362.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params362 = new HashMap();
		params362.put("color", new Color(79,97,109));
		params362.put("thickness", new Integer(8));
		b362.setParams(params362);
		
		// Compound for Crayon1.
		PictureBorder b36 = new CompoundBorder();
		b36.setName("Crayon1");
		b36.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b36.setThumbnailName("crayon1.gif");
		Map params36 = new HashMap();
		params36.put("insideBorder", b361);
		params36.put("outsideBorder", b362);
		params36.put("isBreakable", Boolean.FALSE);
		b36.setParams(params36);
		b36.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b36);
		
		// Crayon2 to Crayon5 and Wedding1 to Wedding2 are single LineBorders of thickness 5.
		PictureBorder b37 = new LineBorder();
		b37.setName("Crayon2");
		b37.setClassName("com.bridevik.photobook.border.LineBorder");
		b37.setThumbnailName("crayon2.gif");
		Map params37 = new HashMap();
		params37.put("color", new Color(187,148,202));
		params37.put("thickness", new Integer(5));
		b37.setParams(params37);
		b37.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b37);
		
		PictureBorder b38 = new LineBorder();
		b38.setName("Crayon3");
		b38.setClassName("com.bridevik.photobook.border.LineBorder");
		b38.setThumbnailName("crayon3.gif");
		Map params38 = new HashMap();
		params38.put("color", new Color(239,158,139));
		params38.put("thickness", new Integer(5));
		b38.setParams(params38);
		b38.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b38);
		
		PictureBorder b39 = new LineBorder();
		b39.setName("Crayon4");
		b39.setClassName("com.bridevik.photobook.border.LineBorder");
		b39.setThumbnailName("crayon4.gif");
		Map params39 = new HashMap();
		params39.put("color", new Color(171,194,153));
		params39.put("thickness", new Integer(5));
		b39.setParams(params39);
		b39.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b39);
		
		PictureBorder b40 = new LineBorder();
		b40.setName("Crayon5");
		b40.setClassName("com.bridevik.photobook.border.LineBorder");
		b40.setThumbnailName("crayon5.gif");
		Map params40 = new HashMap();
		params40.put("color", new Color(208,152,151));
		params40.put("thickness", new Integer(5));
		b40.setParams(params40);
		b40.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b40);
		
		// Wedding1, thickness 5.
		PictureBorder b41 = new LineBorder();
		b41.setName("Wedding1");
		b41.setClassName("com.bridevik.photobook.border.LineBorder");
		b41.setThumbnailName("wedding1.gif");
		Map params41 = new HashMap();
		params41.put("color", new Color(182,188,193));
		params41.put("thickness", new Integer(5));
		b41.setParams(params41);
		b41.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b41);
		
		// Wedding2, thickness 5.
		PictureBorder b42 = new LineBorder();
		b42.setName("Wedding2");
		b42.setClassName("com.bridevik.photobook.border.LineBorder");
		b42.setThumbnailName("wedding2.gif");
		Map params42 = new HashMap();
		params42.put("color", new Color(171,192,208));
		params42.put("thickness", new Integer(5));
		b42.setParams(params42);
		b42.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b42);
		
		PictureBorder b431 = new LineBorder();
		// Wedding3 children: a 4-unit line inside a 1-unit outer line.
		b431.setName("b431");
		b431.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params431 = new HashMap();
		params431.put("color", new Color(255,255,255));
		params431.put("thickness", new Integer(4));
		b431.setParams(params431);
		
		PictureBorder b432 = new LineBorder();
		b432.setName("b432");
		b432.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params432 = new HashMap();
		params432.put("color", new Color(181,195,202));
		params432.put("thickness", new Integer(1));
		b432.setParams(params432);
		
		// Compound for Wedding3, the last of the line-category borders.
		PictureBorder b43 = new CompoundBorder();
		b43.setName("Wedding3");
		b43.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b43.setThumbnailName("wedding3.gif");
		Map params43 = new HashMap();
		params43.put("insideBorder", b431);
		params43.put("outsideBorder", b432);
		params43.put("isBreakable", Boolean.FALSE);
		b43.setParams(params43);
		b43.setCategory("BORDER_CATEGORY_LINE");
		borders.add(b43);


		// Image borders
		PictureBorder b45 = new DefaultImageBorder();
		// The variable b45 is reused for every image border; each block assigns a new
		// DefaultImageBorder and a new params map, so earlier entries already in the Vector keep
		// their own objects.
		b45.setName("image_test_0");
		// Image, corner, multiplying, stroke, shape, grid and letter borders come from
		// com.bridevik.swing.dlborders. Line and compound borders come from
		// com.bridevik.photobook.border. The class-name string has to carry the matching package.
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		// The thumbnail is a separate file from the two frame images set in params.
		b45.setThumbnailName("fuzzy_tn.png");
		Map params45 = new HashMap();
		// Each image border names two files: imageV and imageH, where the H file name carries an
		// _l suffix.
		params45.put("imageV", "fuzzy.png");
		params45.put("imageH", "fuzzy_l.png");
		// Insets take top, left, bottom, right; here all four sides are 25.
		params45.put("insetsV", new Insets(25, 25, 25, 25));
		params45.put("insetsH", new Insets(25, 25, 25, 25));
		// Dimension is width then height: the V image is 1193 wide by 1528 tall, and imageSizeH
		// below swaps these to 1528 by 1193.
		params45.put("imageSizeV", new Dimension(1193,1528));
		params45.put("imageSizeH", new Dimension(1528,1193));
		b45.setParams(params45);
		// The fuzzy frames go into BORDER_CATEGORY_BRUSH, the same category the bristle strokes
		// use further down.
		b45.setCategory("BORDER_CATEGORY_BRUSH");
		// Appended after all line and compound borders.
		borders.add(b45);
		// A second border reuses the same local variable; the previous object stays in the Vector.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("fuzzyWhite_tn.png");
		// A fresh map for this border; putting into the old map would change the params of the
		// entry just added.
		params45 = new HashMap();
		params45.put("imageV", "fuzzyWhite.png");
		params45.put("imageH", "fuzzyWhite_l.png");
		params45.put("insetsV", new Insets(25, 25, 25, 25));
		// Key order in a HashMap does not matter; each key keeps the value last put under it.
		params45.put("imageSizeV", new Dimension(1193,1528));
		params45.put("insetsH", new Insets(25, 25, 25, 25));
		params45.put("imageSizeH", new Dimension(1528,1193));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_BRUSH");
		borders.add(b45);


		// SVG files are named here; this code only passes names, so the V and H files differ only
		// by the _l suffix and extension.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("fuzzy2_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "fuzzy2.svg");
		params45.put("imageH", "fuzzy2_l.svg");
		// Thinner 10-unit insets on all sides, with smaller declared sizes of 300 by 400 and 400
		// by 300.
		params45.put("insetsV", new Insets(10, 10, 10, 10));
		params45.put("imageSizeV", new Dimension(300,400));
		params45.put("insetsH", new Insets(10, 10, 10, 10));
		params45.put("imageSizeH", new Dimension(400,300));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_BRUSH");
		borders.add(b45);
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("fuzzy2White_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "fuzzy2White.svg");
		params45.put("imageH", "fuzzy2White_l.svg");
		params45.put("insetsV", new Insets(10, 10, 10, 10));
		params45.put("imageSizeV", new Dimension(300,400));
		params45.put("insetsH", new Insets(10, 10, 10, 10));
		params45.put("imageSizeH", new Dimension(400,300));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_BRUSH");
		borders.add(b45);


		// fuzzy5 pair: SVG artwork with 25-unit insets and 300 by 400 sizes.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("fuzzy5_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "fuzzy5.svg");
		params45.put("imageH", "fuzzy5_l.svg");
		params45.put("insetsV", new Insets(25, 25, 25, 25));
		params45.put("imageSizeV", new Dimension(300,400));
		params45.put("insetsH", new Insets(25, 25, 25, 25));
		params45.put("imageSizeH", new Dimension(400,300));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_BRUSH");
		borders.add(b45);
		// White variant of fuzzy5 with identical insets and sizes.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("fuzzy5White_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "fuzzy5White.svg");
		params45.put("imageH", "fuzzy5White_l.svg");
		params45.put("insetsV", new Insets(25, 25, 25, 25));
		params45.put("imageSizeV", new Dimension(300,400));
		params45.put("insetsH", new Insets(25, 25, 25, 25));
		params45.put("imageSizeH", new Dimension(400,300));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_BRUSH");
		borders.add(b45);

		// fuzzy6 pair, same insets and sizes as fuzzy5.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("fuzzy6_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "fuzzy6.svg");
		params45.put("imageH", "fuzzy6_l.svg");
		params45.put("insetsV", new Insets(25, 25, 25, 25));
		params45.put("imageSizeV", new Dimension(300,400));
		params45.put("insetsH", new Insets(25, 25, 25, 25));
		params45.put("imageSizeH", new Dimension(400,300));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_BRUSH");
		borders.add(b45);
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("fuzzy6White_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "fuzzy6White.svg");
		params45.put("imageH", "fuzzy6White_l.svg");
		params45.put("insetsV", new Insets(25, 25, 25, 25));
		params45.put("imageSizeV", new Dimension(300,400));
		params45.put("insetsH", new Insets(25, 25, 25, 25));
		params45.put("imageSizeH", new Dimension(400,300));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_BRUSH");
		borders.add(b45);

		// fuzzy7 is a PNG pair; its sizes are 1326 by 1743 and the swapped 1743 by 1326.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("fuzzy7_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "fuzzy7.png");
		params45.put("imageH", "fuzzy7_l.png");
		params45.put("insetsV", new Insets(25, 25, 25, 25));
		params45.put("imageSizeV", new Dimension(1326,1743));
		params45.put("insetsH", new Insets(25, 25, 25, 25));
		params45.put("imageSizeH", new Dimension(1743,1326));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_BRUSH");
		borders.add(b45);
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("fuzzy7White_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "fuzzy7White.png");
		params45.put("imageH", "fuzzy7White_l.png");
		params45.put("insetsV", new Insets(25, 25, 25, 25));
		params45.put("imageSizeV", new Dimension(1326,1743));
		params45.put("insetsH", new Insets(25, 25, 25, 25));
		params45.put("imageSizeH", new Dimension(1743,1326));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_BRUSH");
		borders.add(b45);

		// fuzzy4 pair with 10-unit insets, like fuzzy2.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("fuzzy4_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "fuzzy4.svg");
		params45.put("imageH", "fuzzy4_l.svg");
		params45.put("insetsV", new Insets(10, 10, 10, 10));
		params45.put("imageSizeV", new Dimension(300,400));
		params45.put("insetsH", new Insets(10, 10, 10, 10));
		params45.put("imageSizeH", new Dimension(400,300));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_BRUSH");
		borders.add(b45);
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("fuzzy4White_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "fuzzy4White.svg");
		params45.put("imageH", "fuzzy4White_l.svg");
		params45.put("insetsV", new Insets(10, 10, 10, 10));
		params45.put("imageSizeV", new Dimension(300,400));
		params45.put("insetsH", new Insets(10, 10, 10, 10));
		params45.put("imageSizeH", new Dimension(400,300));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_BRUSH");
		borders.add(b45);


		// First entry in BORDER_CATEGORY_IMAGE.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("metal_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "metal.png");
		params45.put("imageH", "metal_l.png");
		// Worked example: Insets(52,48,52,48) is 52 at top and bottom and 48 at left and right.
		params45.put("insetsV", new Insets(52,48,52,48));
		// Sizes 1344 by 1790 for V and 1790 by 1344 for H.
		params45.put("imageSizeV", new Dimension(1344,1790));
		params45.put("insetsH", new Insets(52,48,52,48));
		params45.put("imageSizeH", new Dimension(1790,1344));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_IMAGE");
		borders.add(b45);
		// metal2 uses the same insets and sizes as metal.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("metal2_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "metal2.png");
		params45.put("imageH", "metal2_l.png");
		params45.put("insetsV", new Insets(52,48,52,48));
		params45.put("imageSizeV", new Dimension(1344,1790));
		params45.put("insetsH", new Insets(52,48,52,48));
		params45.put("imageSizeH", new Dimension(1790,1344));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_IMAGE");
		borders.add(b45);


		// aiAlpha1 puts imageH before imageV; in a HashMap this has no effect on the stored
		// values.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("aiAlpha1_tn.png");
		params45 = new HashMap();
		params45.put("imageH", "aiAlpha1_l.png");
		params45.put("imageV", "aiAlpha1.png");
		params45.put("insetsV", new Insets(25, 25, 25, 25));
		// V size 1400 by 2017, and H the swap, 2017 by 1400.
		params45.put("imageSizeV", new Dimension(1400,2017));
		params45.put("insetsH", new Insets(25, 25, 25, 25));
		params45.put("imageSizeH", new Dimension(2017,1400));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_IMAGE");
		borders.add(b45);
		
		// The wooden frames use 48-unit insets on every side and sizes 1322 by 1940.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("wooden_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "wooden.png");
		params45.put("imageH", "wooden_l.png");
		params45.put("insetsV", new Insets(48, 48, 48, 48));
		params45.put("insetsH", new Insets(48, 48, 48, 48));
		params45.put("imageSizeV", new Dimension(1322, 1940));
		params45.put("imageSizeH", new Dimension(1940, 1322));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_IMAGE");
		borders.add(b45);

		// Colour variant of wooden with identical insets and sizes.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("wooden_red_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "wooden_red.png");
		params45.put("imageH", "wooden_red_l.png");
		params45.put("insetsV", new Insets(48, 48, 48, 48));
		params45.put("insetsH", new Insets(48, 48, 48, 48));
		params45.put("imageSizeV", new Dimension(1322, 1940));
		params45.put("imageSizeH", new Dimension(1940, 1322));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_IMAGE");
		borders.add(b45);

		// Another colour variant of wooden.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("wooden_green_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "wooden_green.png");
		params45.put("imageH", "wooden_green_l.png");
		params45.put("insetsV", new Insets(48, 48, 48, 48));
		params45.put("insetsH", new Insets(48, 48, 48, 48));
		params45.put("imageSizeV", new Dimension(1322, 1940));
		params45.put("imageSizeH", new Dimension(1940, 1322));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_IMAGE");
		borders.add(b45);

		// Insets(15,15,100,15) leave 100 at the bottom and 15 on the other three sides.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("polaroid_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "polaroid.png");
		params45.put("imageH", "polaroid_l.png");
		params45.put("insetsV", new Insets(15, 15, 100, 15));
		params45.put("insetsH", new Insets(15, 15, 100, 15));
		params45.put("imageSizeV", new Dimension(1095,1351));
		// The H size is 1096 by 1090, while the V size above is 1095 by 1351.
		params45.put("imageSizeH", new Dimension(1096,1090));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_IMAGE");
		borders.add(b45);
		
		// Worked example: insetsV (20,65,20,65) gives 65 at left and right, while insetsH
		// (65,20,65,20) gives 65 at top and bottom, so the wide sides swap between the two
		// orientations.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("negativeFrame_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "negativeFrame.png");
		params45.put("imageH", "negativeFrame_l.png");
		params45.put("insetsV", new Insets(20, 65, 20, 65));
		// Sizes 662 by 669 for V and 1004 by 666 for H.
		params45.put("imageSizeV", new Dimension(662,669));
		params45.put("insetsH", new Insets(65, 20, 65, 20));
		params45.put("imageSizeH", new Dimension(1004,666));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_IMAGE");
		borders.add(b45);

		// First entry in BORDER_CATEGORY_FRAME; the rest of the image-frame section stays in this
		// category.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("puckerNBloat2_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "puckerNBloat2.svg");
		params45.put("imageH", "puckerNBloat2_l.svg");
		params45.put("insetsV", new Insets(25, 25, 25, 25));
		params45.put("imageSizeV", new Dimension(347,502));
		params45.put("insetsH", new Insets(25, 25, 25, 25));
		params45.put("imageSizeH", new Dimension(502,347));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_FRAME");
		borders.add(b45);
		
		// White variant of puckerNBloat2 with the same insets and sizes.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("puckerNBloat2White_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "puckerNBloat2White.svg");
		params45.put("imageH", "puckerNBloat2White_l.svg");
		params45.put("insetsV", new Insets(25, 25, 25, 25));
		params45.put("imageSizeV", new Dimension(347,502));
		params45.put("insetsH", new Insets(25, 25, 25, 25));
		params45.put("imageSizeH", new Dimension(502,347));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_FRAME");
		borders.add(b45);


		// zigzag6 pair, sizes 321 by 465 and 465 by 321.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("zigzag6_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "zigzag6.svg");
		params45.put("imageH", "zigzag6_l.svg");
		params45.put("insetsV", new Insets(25, 25, 25, 25));
		params45.put("imageSizeV", new Dimension(321,465));
		params45.put("insetsH", new Insets(25, 25, 25, 25));
		params45.put("imageSizeH", new Dimension(465,321));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_FRAME");
		borders.add(b45);

		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("zigzag6White_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "zigzag6White.svg");
		params45.put("imageH", "zigzag6White_l.svg");
		params45.put("insetsV", new Insets(25, 25, 25, 25));
		params45.put("imageSizeV", new Dimension(321,465));
		params45.put("insetsH", new Insets(25, 25, 25, 25));
		params45.put("imageSizeH", new Dimension(465,321));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_FRAME");
		borders.add(b45);

		// flag pair with 50-unit insets on every side.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("flag_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "flag.svg");
		params45.put("imageH", "flag_l.svg");
		params45.put("insetsV", new Insets(50, 50, 50, 50));
		params45.put("imageSizeV", new Dimension(336,506));
		params45.put("insetsH", new Insets(50, 50, 50, 50));
		params45.put("imageSizeH", new Dimension(506,336));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_FRAME");
		borders.add(b45);
		
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("flagWhite_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "flagWhite.svg");
		params45.put("imageH", "flagWhite_l.svg");
		params45.put("insetsV", new Insets(50, 50, 50, 50));
		params45.put("imageSizeV", new Dimension(336,506));
		params45.put("insetsH", new Insets(50, 50, 50, 50));
		params45.put("imageSizeH", new Dimension(506,336));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_FRAME");
		borders.add(b45);

		// twist2 pair, 50-unit insets and sizes 337 by 521 and the swap.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("twist2_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "twist2.svg");
		params45.put("imageH", "twist2_l.svg");
		params45.put("insetsV", new Insets(50, 50, 50, 50));
		params45.put("imageSizeV", new Dimension(337,521));
		params45.put("insetsH", new Insets(50, 50, 50, 50));
		params45.put("imageSizeH", new Dimension(521,337));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_FRAME");
		borders.add(b45);
		// White twist2, last image-frame entry.
		b45 = new DefaultImageBorder();
		b45.setName("image_test_0");
		b45.setClassName("com.bridevik.swing.dlborders.DefaultImageBorder");
		b45.setThumbnailName("twist2White_tn.png");
		params45 = new HashMap();
		params45.put("imageV", "twist2White.svg");
		params45.put("imageH", "twist2White_l.svg");
		params45.put("insetsV", new Insets(50, 50, 50, 50));
		params45.put("imageSizeV", new Dimension(337,521));
		params45.put("insetsH", new Insets(50, 50, 50, 50));
		params45.put("imageSizeH", new Dimension(521,337));
		b45.setParams(params45);
		b45.setCategory("BORDER_CATEGORY_FRAME");
		borders.add(b45);


		
// Corner borders
		PictureBorder b46 = new CornerImageBorder();
		// Corner borders reuse b46 for every entry; each block assigns a new CornerImageBorder and
		// a new map.
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0001albumBlack_tn.png");
		Map params46 = new HashMap();
		// A single insets value for the whole corner border, unlike the V and H pair of the image
		// frames.
		params46.put("insets", new Insets(10, 10, 10, 10));
		// Corner keys are prefixed nw, ne, se and sw, each with an ImageName and ImageSize and
		// optionally an ImageRotation.
		params46.put("nwImageName", "0001albumBlack.png");
		params46.put("nwImageSize", new Dimension(42, 42));
		params46.put("neImageName", "0001albumBlack.png");
		params46.put("neImageSize", new Dimension(42, 42));
		// Rotation is a boxed Integer; here the same file is used at all four corners with 0 (no
		// key), 90, 180 and 270, one step per corner going clockwise from the top left.
		params46.put("neImageRotation", 90);
		params46.put("seImageName", "0001albumBlack.png");
		params46.put("seImageSize", new Dimension(42, 42));
		params46.put("seImageRotation", 180);
		params46.put("swImageName", "0001albumBlack.png");
		params46.put("swImageSize", new Dimension(42, 42));
		params46.put("swImageRotation", 270);
		// No key named nwImageRotation appears anywhere in this method; every rotation is given
		// only for ne, se or sw.
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// The album corners 0002 to 0008 repeat this block with a different file each, all 42 by
		// 42 with 10-unit insets.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0002albumWhite_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(10, 10, 10, 10));
		params46.put("nwImageName", "0002albumWhite.png");
		params46.put("nwImageSize", new Dimension(42, 42));
		params46.put("neImageName", "0002albumWhite.png");
		params46.put("neImageSize", new Dimension(42, 42));
		params46.put("neImageRotation", 90);
		params46.put("seImageName", "0002albumWhite.png");
		params46.put("seImageSize", new Dimension(42, 42));
		params46.put("seImageRotation", 180);
		params46.put("swImageName", "0002albumWhite.png");
		params46.put("swImageSize", new Dimension(42, 42));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0003albumRed_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(10, 10, 10, 10));
		params46.put("nwImageName", "0003albumRed.png");
		params46.put("nwImageSize", new Dimension(42, 42));
		params46.put("neImageName", "0003albumRed.png");
		params46.put("neImageSize", new Dimension(42, 42));
		params46.put("neImageRotation", 90);
		params46.put("seImageName", "0003albumRed.png");
		params46.put("seImageSize", new Dimension(42, 42));
		params46.put("seImageRotation", 180);
		params46.put("swImageName", "0003albumRed.png");
		params46.put("swImageSize", new Dimension(42, 42));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0004albumGold_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(10, 10, 10, 10));
		params46.put("nwImageName", "0004albumGold.png");
		params46.put("nwImageSize", new Dimension(42, 42));
		params46.put("neImageName", "0004albumGold.png");
		params46.put("neImageSize", new Dimension(42, 42));
		params46.put("neImageRotation", 90);
		params46.put("seImageName", "0004albumGold.png");
		params46.put("seImageSize", new Dimension(42, 42));
		params46.put("seImageRotation", 180);
		params46.put("swImageName", "0004albumGold.png");
		params46.put("swImageSize", new Dimension(42, 42));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0005album2Black_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(10, 10, 10, 10));
		params46.put("nwImageName", "0005album2Black.png");
		params46.put("nwImageSize", new Dimension(42, 42));
		params46.put("neImageName", "0005album2Black.png");
		params46.put("neImageSize", new Dimension(42, 42));
		params46.put("neImageRotation", 90);
		params46.put("seImageName", "0005album2Black.png");
		params46.put("seImageSize", new Dimension(42, 42));
		params46.put("seImageRotation", 180);
		params46.put("swImageName", "0005album2Black.png");
		params46.put("swImageSize", new Dimension(42, 42));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0006album2White_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(10, 10, 10, 10));
		params46.put("nwImageName", "0006album2White.png");
		params46.put("nwImageSize", new Dimension(42, 42));
		params46.put("neImageName", "0006album2White.png");
		params46.put("neImageSize", new Dimension(42, 42));
		params46.put("neImageRotation", 90);
		params46.put("seImageName", "0006album2White.png");
		params46.put("seImageSize", new Dimension(42, 42));
		params46.put("seImageRotation", 180);
		params46.put("swImageName", "0006album2White.png");
		params46.put("swImageSize", new Dimension(42, 42));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0007album2Red_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(10, 10, 10, 10));
		params46.put("nwImageName", "0007album2Red.png");
		params46.put("nwImageSize", new Dimension(42, 42));
		params46.put("neImageName", "0007album2Red.png");
		params46.put("neImageSize", new Dimension(42, 42));
		params46.put("neImageRotation", 90);
		params46.put("seImageName", "0007album2Red.png");
		params46.put("seImageSize", new Dimension(42, 42));
		params46.put("seImageRotation", 180);
		params46.put("swImageName", "0007album2Red.png");
		params46.put("swImageSize", new Dimension(42, 42));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0008album2Gold_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(10, 10, 10, 10));
		params46.put("nwImageName", "0008album2Gold.png");
		params46.put("nwImageSize", new Dimension(42, 42));
		params46.put("neImageName", "0008album2Gold.png");
		params46.put("neImageSize", new Dimension(42, 42));
		params46.put("neImageRotation", 90);
		params46.put("seImageName", "0008album2Gold.png");
		params46.put("seImageSize", new Dimension(42, 42));
		params46.put("seImageRotation", 180);
		params46.put("swImageName", "0008album2Gold.png");
		params46.put("swImageSize", new Dimension(42, 42));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		//CORNERS
		b46 = new CornerImageBorder();
		// Tape corners are larger, 84 by 84, with insets of 25.
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0015tape_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(25, 25, 25, 25));
		params46.put("nwImageName", "0015tape.png");
		params46.put("nwImageSize", new Dimension(84, 84));
		params46.put("neImageName", "0015tape.png");
		params46.put("neImageSize", new Dimension(84, 84));
		params46.put("neImageRotation", 90);
		params46.put("seImageName", "0015tape.png");
		params46.put("seImageSize", new Dimension(84, 84));
		params46.put("seImageRotation", 180);
		params46.put("swImageName", "0015tape.png");
		params46.put("swImageSize", new Dimension(84, 84));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);

		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0016tape2_tn.png");
		params46 = new HashMap();
		// The second tape uses insets of 55 with the same 84 by 84 image size.
		params46.put("insets", new Insets(55, 55, 55, 55));
		params46.put("nwImageName", "0016tape2.png");
		params46.put("nwImageSize", new Dimension(84, 84));
		params46.put("neImageName", "0016tape2.png");
		params46.put("neImageSize", new Dimension(84, 84));
		params46.put("neImageRotation", 90);
		params46.put("seImageName", "0016tape2.png");
		params46.put("seImageSize", new Dimension(84, 84));
		params46.put("seImageRotation", 180);
		params46.put("swImageName", "0016tape2.png");
		params46.put("swImageSize", new Dimension(84, 84));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);

		
		// Pushpins set only the nw and ne keys, so no files are named for the two bottom corners.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0020pushpinBlack_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(18, 18, 18, 18));
		params46.put("nwImageName", "0020pushpinBlack.png");
		params46.put("nwImageSize", new Dimension(25, 25));
		params46.put("neImageName", "0020pushpinBlack.png");
		params46.put("neImageSize", new Dimension(25, 25));
		params46.put("neImageRotation", 90);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0021pushpinWhite_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(18, 18, 18, 18));
		params46.put("nwImageName", "0021pushpinWhite.png");
		params46.put("nwImageSize", new Dimension(25, 25));
		params46.put("neImageName", "0021pushpinWhite.png");
		params46.put("neImageSize", new Dimension(25, 25));
		params46.put("neImageRotation", 90);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0022pushpinRed_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(18, 18, 18, 18));
		params46.put("nwImageName", "0022pushpinRed.png");
		params46.put("nwImageSize", new Dimension(25, 25));
		params46.put("neImageName", "0022pushpinRed.png");
		params46.put("neImageSize", new Dimension(25, 25));
		params46.put("neImageRotation", 90);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0023pushpinGold_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(18, 18, 18, 18));
		params46.put("nwImageName", "0023pushpinGold.png");
		params46.put("nwImageSize", new Dimension(25, 25));
		params46.put("neImageName", "0023pushpinGold.png");
		params46.put("neImageSize", new Dimension(25, 25));
		params46.put("neImageRotation", 90);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// Only ne and sw are set; ne turns the image by 180 and sw has no rotation key.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0050flower_02.yellow_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(12, 12, 12, 12));
		// The thumbnail name and the image name here differ in prefix; they are independent
		// strings.
		params46.put("neImageName", "flowers_02.03.png");
		params46.put("neImageSize", new Dimension(109, 102));
		params46.put("neImageRotation", 180);
		params46.put("swImageName", "flowers_02.03.png");
		params46.put("swImageSize", new Dimension(109, 102));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("flowers_02_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(12, 12, 12, 12));
		params46.put("neImageName", "flowers_02.png");
		params46.put("neImageSize", new Dimension(109, 102));
		params46.put("neImageRotation", 180);
		params46.put("swImageName", "flowers_02.png");
		params46.put("swImageSize", new Dimension(109, 102));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// Two files alternate: nw and se share one image, ne and sw share the other, each with its
		// own rotation.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0070flower.red_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(27, 27, 27, 27));
		params46.put("nwImageName", "0070flower.red.png");
		params46.put("nwImageSize", new Dimension(59, 57));
		params46.put("neImageName", "flower.yellow.png");
		params46.put("neImageSize", new Dimension(59, 57));
		params46.put("neImageRotation", 90);
		params46.put("swImageName", "flower.yellow.png");
		params46.put("swImageSize", new Dimension(59, 57));
		// seImageRotation is put before seImageName and swImageRotation after it; HashMap order
		// does not affect which value each key holds.
		params46.put("seImageRotation", 180);
		params46.put("seImageName", "0070flower.red.png");
		params46.put("seImageSize", new Dimension(59, 57));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// Same alternating two-file layout with 51 by 51 images and 22-unit insets.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0028flowers_06_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(22, 22, 22, 22));
		params46.put("nwImageName", "0028flowers_06.png");
		params46.put("nwImageSize", new Dimension(51, 51));
		params46.put("neImageName", "flowers_05.png");
		params46.put("neImageSize", new Dimension(51, 51));
		params46.put("neImageRotation", 90);
		params46.put("swImageName", "flowers_05.png");
		params46.put("swImageSize", new Dimension(51, 51));
		params46.put("seImageRotation", 180);
		params46.put("seImageName", "0028flowers_06.png");
		params46.put("seImageSize", new Dimension(51, 51));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);

		// Two alternating files again, sized 51 by 55.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0140flowers_03.purple_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(27, 27, 27, 27));
		params46.put("nwImageName", "0140flowers_03.purple.png");
		params46.put("nwImageSize", new Dimension(51, 55));
		params46.put("neImageName", "flowers_03.red.png");
		params46.put("neImageSize", new Dimension(51, 55));
		params46.put("neImageRotation", 90);
		params46.put("swImageName", "flowers_03.red.png");
		params46.put("swImageSize", new Dimension(51, 55));
		params46.put("seImageRotation", 180);
		params46.put("seImageName", "0140flowers_03.purple.png");
		params46.put("seImageSize", new Dimension(51, 55));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);

		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0370_flower.green_tn.png");
		params46 = new HashMap();
		// Insets(25,20,20,20) give 25 at the top and 20 on the other sides.
		params46.put("insets", new Insets(25, 20, 20, 20));
		params46.put("nwImageName", "flower.blue.png");
		params46.put("nwImageSize", new Dimension(38, 40));
		params46.put("neImageName", "flower.green.png");
		params46.put("neImageSize", new Dimension(38, 40));
		params46.put("neImageRotation", 90);
		params46.put("swImageName", "flower.green.png");
		params46.put("swImageSize", new Dimension(38, 40));
		params46.put("seImageRotation", 180);
		params46.put("seImageName", "flower.blue.png");
		params46.put("seImageSize", new Dimension(38, 40));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// The butterflies name four separate files, one per corner, with no rotation keys.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0290_butterfly.blue_tn.png");
		params46 = new HashMap();
		// This entry also puts an image key, which no other corner entry in this method sets.
		params46.put("image", "0290_butterfly.blue.png");
		params46.put("insets", new Insets(27, 27, 27, 27));
		params46.put("nwImageName", "butterfly.blueNW.png");
		params46.put("nwImageSize", new Dimension(48, 40));
		params46.put("neImageName", "butterfly.greenNE.png");
		params46.put("neImageSize", new Dimension(48, 40));
		params46.put("swImageName", "butterfly.greenSW.png");
		params46.put("swImageSize", new Dimension(48, 40));
		params46.put("seImageName", "butterfly.blueSE.png");
		params46.put("seImageSize", new Dimension(48, 40));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);

		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0340_butterfly_02.red_tn.png");
		params46 = new HashMap();
		// Worked example: Insets(30,25,20,30) is top 30, left 25, bottom 20, right 30.
		params46.put("insets", new Insets(30, 25, 20, 30));
		params46.put("nwImageName", "butterfly_02.redNW.png");
		params46.put("nwImageSize", new Dimension(47, 41));
		params46.put("neImageName", "butterfly_02.pinkNE.png");
		params46.put("neImageSize", new Dimension(47, 41));
		params46.put("swImageName", "butterfly_02.pinkSW.png");
		params46.put("swImageSize", new Dimension(47, 41));
		params46.put("seImageName", "butterfly_02.redSE.png");
		params46.put("seImageSize", new Dimension(47, 41));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// One file at all four corners with no rotation keys, so every corner gets the same
		// orientation.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0030_valentines_06_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(27, 27, 27, 27));
		params46.put("nwImageName", "0030_valentines_06.png");
		params46.put("nwImageSize", new Dimension(53, 56));
		params46.put("neImageName", "0030_valentines_06.png");
		params46.put("neImageSize", new Dimension(53, 56));
		params46.put("swImageName", "0030_valentines_06.png");
		params46.put("swImageSize", new Dimension(53, 56));
		params46.put("seImageName", "0030_valentines_06.png");
		params46.put("seImageSize", new Dimension(53, 56));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// Same four-corner, no-rotation layout with a 44 by 41 image.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0080_valentines_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(20, 20, 20, 20));
		params46.put("nwImageName", "0080_valentines.png");
		params46.put("nwImageSize", new Dimension(44, 41));
		params46.put("neImageName", "0080_valentines.png");
		params46.put("neImageSize", new Dimension(44, 41));
		params46.put("swImageName", "0080_valentines.png");
		params46.put("swImageSize", new Dimension(44, 41));
		params46.put("seImageName", "0080_valentines.png");
		params46.put("seImageSize", new Dimension(44, 41));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// Only the nw corner is set, with a 99 by 117 image and 40-unit insets.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0070ribbon_02.red_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(40, 40, 40, 40));
		params46.put("nwImageName", "0070ribbon_02.red.png");
		params46.put("nwImageSize", new Dimension(99, 117));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// swImageName, seImageSize, seImageName and swImageSize are put interleaved, but all four
		// corners still end up with a name and a 49 by 47 size.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0240_star_02.redGreen_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(31, 31, 31, 31));
		params46.put("nwImageName", "0240_star_02.redGreen.png");
		params46.put("nwImageSize", new Dimension(49, 47));
		params46.put("neImageName", "0240_star_02.redGreen.png");
		params46.put("neImageSize", new Dimension(49, 47));
		params46.put("neImageRotation", 90);
		params46.put("swImageName", "0240_star_02.redGreen.png");
		params46.put("seImageSize", new Dimension(49, 47));
		params46.put("seImageRotation", 180);
		params46.put("seImageName", "0240_star_02.redGreen.png");
		params46.put("swImageSize", new Dimension(49, 47));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// Same four-corner rotated layout with a single file.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0250_star_02.red_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(31, 31, 31, 31));
		params46.put("nwImageName", "0250_star_02.red.png");
		params46.put("nwImageSize", new Dimension(49, 47));
		params46.put("neImageName", "0250_star_02.red.png");
		params46.put("neImageSize", new Dimension(49, 47));
		params46.put("neImageRotation", 90);
		params46.put("swImageName", "0250_star_02.red.png");
		params46.put("swImageSize", new Dimension(49, 47));
		params46.put("seImageRotation", 180);
		params46.put("seImageName", "0250_star_02.red.png");
		params46.put("seImageSize", new Dimension(49, 47));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// Four corners of one image, 41 by 39, rotated 90, 180 and 270 for ne, se and sw.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0350_xmasStar_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(30, 30, 30, 30));
		params46.put("nwImageName", "0350_xmasStar.png");
		params46.put("nwImageSize", new Dimension(41, 39));
		params46.put("neImageName", "0350_xmasStar.png");
		params46.put("neImageSize", new Dimension(41, 39));
		params46.put("neImageRotation", 90);
		params46.put("swImageName", "0350_xmasStar.png");
		params46.put("swImageSize", new Dimension(41, 39));
		params46.put("seImageRotation", 180);
		params46.put("seImageName", "0350_xmasStar.png");
		params46.put("seImageSize", new Dimension(41, 39));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// Only ne and sw, with two different SVG files and no rotation.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0500jingle_bells_01_tn.png");
		params46 = new HashMap();
		// Insets(35,27,35,27) give 35 at top and bottom and 27 at left and right.
		params46.put("insets", new Insets(35, 27, 35, 27));
		params46.put("neImageName", "0500jingle_bells_01.svg");
		params46.put("neImageSize", new Dimension(60, 60));
		params46.put("swImageName", "artistfive_Holly.svg");
		params46.put("swImageSize", new Dimension(60, 60));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// One image at all four corners, no rotation, 49 by 64.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0480_heart.green_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(25, 25, 25, 25));
		params46.put("nwImageName", "0480_heart.green.png");
		params46.put("nwImageSize", new Dimension(49, 64));
		params46.put("neImageName", "0480_heart.green.png");
		params46.put("neImageSize", new Dimension(49, 64));
		params46.put("swImageName", "0480_heart.green.png");
		params46.put("swImageSize", new Dimension(49, 64));
		params46.put("seImageName", "0480_heart.green.png");
		params46.put("seImageSize", new Dimension(49, 64));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);

		// Two diagonal corners only: nw with no rotation and se turned by 180.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0600_autumnLeaf.yellow_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(30, 30, 25, 30));
		params46.put("nwImageName", "0600_autumnLeaf.yellow.png");
		params46.put("nwImageSize", new Dimension(65, 55));
		params46.put("seImageRotation", 180);
		params46.put("seImageName", "0600_autumnLeaf.yellow.png");
		params46.put("seImageSize", new Dimension(65, 55));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// Same diagonal layout; the insets key is put last, which has no effect on the map.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0610_leaf_01_tn.png");
		params46 = new HashMap();
		params46.put("nwImageName", "0610_leaf_01.png");
		params46.put("nwImageSize", new Dimension(52, 50));
		params46.put("seImageName", "0610_leaf_01.png");
		params46.put("seImageSize", new Dimension(52, 50));
		params46.put("seImageRotation", 180);
		params46.put("insets", new Insets(27, 27, 27, 27));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// Insets(31,27,25,27): top 31, left and right 27, bottom 25.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0160_pumpkin.face_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(31, 27, 25, 27));
		params46.put("nwImageName", "0160_pumpkin.face.png");
		params46.put("nwImageSize", new Dimension(55, 50));
		params46.put("neImageName", "0160_pumpkin.face.png");
		params46.put("neImageSize", new Dimension(55, 50));
		params46.put("swImageName", "0160_pumpkin.face.png");
		params46.put("swImageSize", new Dimension(55, 50));
		params46.put("seImageName", "0160_pumpkin.face.png");
		params46.put("seImageSize", new Dimension(55, 50));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// Four rotated corners of one image, 48 by 48.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0120_soccer_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(27, 27, 27, 27));
		params46.put("nwImageName", "0120_soccer.png");
		params46.put("nwImageSize", new Dimension(48, 48));
		params46.put("neImageName", "0120_soccer.png");
		params46.put("neImageSize", new Dimension(48, 48));
		params46.put("neImageRotation", 90);
		params46.put("swImageName", "0120_soccer.png");
		params46.put("swImageSize", new Dimension(48, 48));
		params46.put("seImageRotation", 180);
		params46.put("seImageName", "0120_soccer.png");
		params46.put("seImageSize", new Dimension(48, 48));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// Four rotated corners, 45 by 46.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0100_basketball_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(27, 27, 27, 27));
		params46.put("nwImageName", "0100_basketball.png");
		params46.put("nwImageSize", new Dimension(45, 46));
		params46.put("neImageName", "0100_basketball.png");
		params46.put("neImageSize", new Dimension(45, 46));
		params46.put("neImageRotation", 90);
		params46.put("swImageName", "0100_basketball.png");
		params46.put("swImageSize", new Dimension(45, 46));
		params46.put("seImageRotation", 180);
		params46.put("seImageName", "0100_basketball.png");
		params46.put("seImageSize", new Dimension(45, 46));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// swImageRotation is put before seImageName; each corner still keeps its own rotation of
		// 90, 270 or 180.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0090_baseball_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(20, 20, 20, 20));
		params46.put("nwImageName", "0090_baseball.png");
		params46.put("nwImageSize", new Dimension(35, 36));
		params46.put("neImageName", "0090_baseball.png");
		params46.put("neImageSize", new Dimension(35, 36));
		params46.put("neImageRotation", 90);
		params46.put("swImageName", "0090_baseball.png");
		params46.put("swImageSize", new Dimension(35, 36));
		params46.put("swImageRotation", 270);
		params46.put("seImageName", "0090_baseball.png");
		params46.put("seImageSize", new Dimension(35, 36));
		params46.put("seImageRotation", 180);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);

		// SVG corner image, 39 by 45, rotated at ne, se and sw.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0710artistone_Ladybug_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(17, 17, 17, 17));
		params46.put("nwImageName", "0710artistone_Ladybug.svg");
		params46.put("nwImageSize", new Dimension(39, 45));
		params46.put("neImageName", "0710artistone_Ladybug.svg");
		params46.put("neImageSize", new Dimension(39, 45));
		params46.put("neImageRotation", 90);
		params46.put("swImageName", "0710artistone_Ladybug.svg");
		params46.put("swImageSize", new Dimension(39, 45));
		params46.put("seImageRotation", 180);
		params46.put("seImageName", "0710artistone_Ladybug.svg");
		params46.put("seImageSize", new Dimension(39, 45));
		params46.put("swImageRotation", 270);
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		
		// Four corners of one SVG, 45 by 45, with no rotation keys.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0040artisttwo_Musical_note_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(17, 17, 17, 17));
		params46.put("nwImageName", "0040artisttwo_Musical_note.svg");
		params46.put("nwImageSize", new Dimension(45, 45));
		params46.put("neImageName", "0040artisttwo_Musical_note.svg");
		params46.put("neImageSize", new Dimension(45, 45));
		params46.put("swImageName", "0040artisttwo_Musical_note.svg");
		params46.put("swImageSize", new Dimension(45, 45));
		params46.put("seImageName", "0040artisttwo_Musical_note.svg");
		params46.put("seImageSize", new Dimension(45, 45));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);

		// Same as the previous entry, with insets of 25.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0300artisttwo_Help_red_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(25, 25, 25, 25));
		params46.put("nwImageName", "0300artisttwo_Help_(red).svg");
		params46.put("nwImageSize", new Dimension(45, 45));
		params46.put("neImageName", "0300artisttwo_Help_(red).svg");
		params46.put("neImageSize", new Dimension(45, 45));
		params46.put("swImageName", "0300artisttwo_Help_(red).svg");
		params46.put("swImageSize", new Dimension(45, 45));
		params46.put("seImageName", "0300artisttwo_Help_(red).svg");
		params46.put("seImageSize", new Dimension(45, 45));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);

		// Four unrotated corners, insets of 20.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0030artistthree_Mr._Sun_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(20, 20, 20, 20));
		params46.put("nwImageName", "0030artistthree_Mr._Sun.svg");
		params46.put("nwImageSize", new Dimension(45, 45));
		params46.put("neImageName", "0030artistthree_Mr._Sun.svg");
		params46.put("neImageSize", new Dimension(45, 45));
		params46.put("swImageName", "0030artistthree_Mr._Sun.svg");
		params46.put("swImageSize", new Dimension(45, 45));
		params46.put("seImageName", "0030artistthree_Mr._Sun.svg");
		params46.put("seImageSize", new Dimension(45, 45));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);

		// Insets(30,12,12,12) leave 30 at the top; the image is 24 wide by 46 tall.
		b46 = new CornerImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.CornerImageBorder");
		b46.setThumbnailName("0210artistfour_cherry_tn.png");
		params46 = new HashMap();
		params46.put("insets", new Insets(30, 12, 12, 12));
		params46.put("nwImageName", "0210artistfour_cherry.svg");
		params46.put("nwImageSize", new Dimension(24, 46));
		params46.put("neImageName", "0210artistfour_cherry.svg");
		params46.put("neImageSize", new Dimension(24, 46));
		params46.put("swImageName", "0210artistfour_cherry.svg");
		params46.put("swImageSize", new Dimension(24, 46));
		params46.put("seImageName", "0210artistfour_cherry.svg");
		params46.put("seImageSize", new Dimension(24, 46));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_CORNER");
		borders.add(b46);
		

		//MULTIPLY
		b46 = new MultiplyingImageBorder();
		// Repeating-image borders reuse b46 and params46, with a new object and map for each
		// entry.
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.MultiplyingImageBorder");
		b46.setThumbnailName("multi_flower_tn.png");
		params46 = new HashMap();
		// Vector with an initial capacity of 2; capacity only sets the first allocation and does
		// not limit the size.
		Vector<String>images = new Vector<String>(2);
		images.add("0070flower.red.png");
		images.add("flower.yellow.png");
		// imageNames holds a list of file names rather than one name per corner.
		params46.put("imageNames", images);
		// defaultImageSizes is built with the same number of entries as imageNames; every entry in
		// this section keeps the two lists the same length.
		Vector<Dimension>imageSizes = new Vector<Dimension>(2);
		imageSizes.add(new Dimension(26, 25));
		imageSizes.add(new Dimension(26, 25));
		params46.put("defaultImageSizes", imageSizes);
		// One insets value for the whole border, 13 on every side here.
		params46.put("insets", new Insets(13, 13, 13, 13));
		b46.setParams(params46);
		// All repeating-image borders go into BORDER_CATEGORY_ORNAMENT.
		b46.setCategory("BORDER_CATEGORY_ORNAMENT");
		borders.add(b46);

		b46 = new MultiplyingImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.MultiplyingImageBorder");
		b46.setThumbnailName("multi_flower2_tn.png");
		params46 = new HashMap();
		// New Vectors for each entry; the earlier border keeps the lists it was given.
		images = new Vector<String>(2);
		images.add("0028flowers_06.png");
		images.add("flowers_05.png");
		params46.put("imageNames", images);
		imageSizes = new Vector<Dimension>(2);
		imageSizes.add(new Dimension(20, 20));
		imageSizes.add(new Dimension(20, 20));
		params46.put("defaultImageSizes", imageSizes);
		params46.put("insets", new Insets(15, 15, 15, 15));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_ORNAMENT");
		borders.add(b46);
		
		// Two flower files at 17 by 18 with insets of 20.
		b46 = new MultiplyingImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.MultiplyingImageBorder");
		b46.setThumbnailName("multi_flower3_tn.png");
		params46 = new HashMap();
		images = new Vector<String>(2);
		images.add("0140flowers_03.purple.png");
		images.add("flowers_03.red.png");
		params46.put("imageNames", images);
		imageSizes = new Vector<Dimension>(2);
		imageSizes.add(new Dimension(17, 18));
		imageSizes.add(new Dimension(17, 18));
		params46.put("defaultImageSizes", imageSizes);
		params46.put("insets", new Insets(20, 20, 20, 20));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_ORNAMENT");
		borders.add(b46);
		
		b46 = new MultiplyingImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.MultiplyingImageBorder");
		b46.setThumbnailName("multi_flower4_tn.png");
		params46 = new HashMap();
		images = new Vector<String>(2);
		images.add("flower.green.png");
		images.add("flower.blue.png");
		params46.put("imageNames", images);
		imageSizes = new Vector<Dimension>(2);
		imageSizes.add(new Dimension(17, 17));
		imageSizes.add(new Dimension(17, 17));
		params46.put("defaultImageSizes", imageSizes);
		// Insets(30,25,25,25) give 30 at the top.
		params46.put("insets", new Insets(30, 25, 25, 25));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_ORNAMENT");
		borders.add(b46);

		b46 = new MultiplyingImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.MultiplyingImageBorder");
		b46.setThumbnailName("multi_butterfly_tn.png");
		params46 = new HashMap();
		// Four names with a matching list of four sizes, each 23 by 19.
		images = new Vector<String>(4);
		images.add("butterfly.blueNW.png");
		images.add("butterfly.greenNE.png");
		images.add("butterfly.blueSE.png");
		images.add("butterfly.greenSW.png");
		params46.put("imageNames", images);
		imageSizes = new Vector<Dimension>(4);
		imageSizes.add(new Dimension(23, 19));
		imageSizes.add(new Dimension(23, 19));
		imageSizes.add(new Dimension(23, 19));
		imageSizes.add(new Dimension(23, 19));
		params46.put("defaultImageSizes", imageSizes);
		params46.put("insets", new Insets(15, 15, 15, 15));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_ORNAMENT");
		borders.add(b46);
		
		b46 = new MultiplyingImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.MultiplyingImageBorder");
		b46.setThumbnailName("multi_butterfly2_tn.png");
		params46 = new HashMap();
		// Four butterfly files, each 16 by 14, insets of 23.
		images = new Vector<String>(4);
		images.add("butterfly_02.redNW.png");
		images.add("butterfly_02.pinkNE.png");
		images.add("butterfly_02.redSE.png");
		images.add("butterfly_02.pinkSW.png");
		params46.put("imageNames", images);
		imageSizes = new Vector<Dimension>(4);
		imageSizes.add(new Dimension(16, 14));
		imageSizes.add(new Dimension(16, 14));
		imageSizes.add(new Dimension(16, 14));
		imageSizes.add(new Dimension(16, 14));
		params46.put("defaultImageSizes", imageSizes);
		params46.put("insets", new Insets(23, 23, 23, 23));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_ORNAMENT");
		borders.add(b46);
		
		//multi_leaves
		b46 = new MultiplyingImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.MultiplyingImageBorder");
		b46.setThumbnailName("multi_leaves_tn.png");
		params46 = new HashMap();
		images = new Vector<String>(2);
		images.add("0600_autumnLeaf.yellow.png");
		images.add("0610_leaf_01.png");
		params46.put("imageNames", images);
		// The two sizes differ here, 28 by 24 and 29 by 28, one per image in the same order as the
		// names.
		imageSizes = new Vector<Dimension>(2);
		imageSizes.add(new Dimension(28, 24));
		imageSizes.add(new Dimension(29, 28));
		params46.put("defaultImageSizes", imageSizes);
		params46.put("insets", new Insets(15, 15, 15, 15));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_ORNAMENT");
		borders.add(b46);
		
		//multi_rock
		b46 = new MultiplyingImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.MultiplyingImageBorder");
		b46.setThumbnailName("multi_rock_tn.png");
		params46 = new HashMap();
		images = new Vector<String>(2);
		images.add("rock.png");
		images.add("rock2.png");
		params46.put("imageNames", images);
		// Two rock images with different sizes, 26 by 29 and 28 by 31.
		imageSizes = new Vector<Dimension>(2);
		imageSizes.add(new Dimension(26, 29));
		imageSizes.add(new Dimension(28, 31));
		params46.put("defaultImageSizes", imageSizes);
		params46.put("insets", new Insets(20, 20, 20, 20));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_ORNAMENT");
		borders.add(b46);		

		//multi_beads
		b46 = new MultiplyingImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.MultiplyingImageBorder");
		b46.setThumbnailName("multi_beadPurple_tn.png");
		params46 = new HashMap();
		// Four bead files, each 20 by 20, with insets of 16.
		images = new Vector<String>(4);
		images.add("beadPurple.png");
		images.add("beadPink.png");
		images.add("beadPurpleV.png");
		images.add("beadPinkV.png");
		params46.put("imageNames", images);
		imageSizes = new Vector<Dimension>(4);
		imageSizes.add(new Dimension(20, 20));
		imageSizes.add(new Dimension(20, 20));
		imageSizes.add(new Dimension(20, 20));
		imageSizes.add(new Dimension(20, 20));
		params46.put("defaultImageSizes", imageSizes);
		params46.put("insets", new Insets(16, 16, 16, 16));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_ORNAMENT");
		borders.add(b46);

		b46 = new MultiplyingImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.MultiplyingImageBorder");
		b46.setThumbnailName("multi_beadGreen_tn.png");
		params46 = new HashMap();
		// Second bead set with the same sizes and insets.
		images = new Vector<String>(4);
		images.add("beadCyan.png");
		images.add("beadGreen.png");
		images.add("beadCyanV.png");
		images.add("beadGreenV.png");
		params46.put("imageNames", images);
		imageSizes = new Vector<Dimension>(4);
		imageSizes.add(new Dimension(20, 20));
		imageSizes.add(new Dimension(20, 20));
		imageSizes.add(new Dimension(20, 20));
		imageSizes.add(new Dimension(20, 20));
		params46.put("defaultImageSizes", imageSizes);
		params46.put("insets", new Insets(16, 16, 16, 16));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_ORNAMENT");
		borders.add(b46);
		
		//multi_circles purple
		b46 = new MultiplyingImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.MultiplyingImageBorder");
		b46.setThumbnailName("multi_circlePurple_tn.png");
		params46 = new HashMap();
		// Two circle files, 20 by 20, insets of 15.
		images = new Vector<String>(2);
		images.add("circlesPurple.png");
		images.add("circlesPurple2.png");
		params46.put("imageNames", images);
		imageSizes = new Vector<Dimension>(2);
		imageSizes.add(new Dimension(20, 20));
		imageSizes.add(new Dimension(20, 20));
		params46.put("defaultImageSizes", imageSizes);
		params46.put("insets", new Insets(15, 15, 15, 15));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_ORNAMENT");
		borders.add(b46);		

		//multi_circles red
		b46 = new MultiplyingImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.MultiplyingImageBorder");
		b46.setThumbnailName("multi_circleRed_tn.png");
		params46 = new HashMap();
		// Red circle pair, same sizes and insets.
		images = new Vector<String>(2);
		images.add("circlesRed.png");
		images.add("circlesRed2.png");
		params46.put("imageNames", images);
		imageSizes = new Vector<Dimension>(2);
		imageSizes.add(new Dimension(20, 20));
		imageSizes.add(new Dimension(20, 20));
		params46.put("defaultImageSizes", imageSizes);
		params46.put("insets", new Insets(15, 15, 15, 15));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_ORNAMENT");
		borders.add(b46);
		
		//multi_circles cyan
		b46 = new MultiplyingImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.MultiplyingImageBorder");
		b46.setThumbnailName("multi_circleCyan_tn.png");
		params46 = new HashMap();
		// Cyan circle pair, same sizes and insets.
		images = new Vector<String>(2);
		images.add("circlesCyan.png");
		images.add("circlesCyan2.png");
		params46.put("imageNames", images);
		imageSizes = new Vector<Dimension>(2);
		imageSizes.add(new Dimension(20, 20));
		imageSizes.add(new Dimension(20, 20));
		params46.put("defaultImageSizes", imageSizes);
		params46.put("insets", new Insets(15, 15, 15, 15));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_ORNAMENT");
		borders.add(b46);
		
		b46 = new MultiplyingImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.MultiplyingImageBorder");
		b46.setThumbnailName("multi_heart_tn.png");
		params46 = new HashMap();
		images = new Vector<String>(2);
		images.add("0080_valentines.png");
		images.add("0080_valentines.purple.png");
		params46.put("imageNames", images);
		// Heart pair at 14 by 13.
		imageSizes = new Vector<Dimension>(2);
		imageSizes.add(new Dimension(14, 13));
		imageSizes.add(new Dimension(14, 13));
		params46.put("defaultImageSizes", imageSizes);
		params46.put("insets", new Insets(15, 15, 15, 15));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_ORNAMENT");
		borders.add(b46);

		b46 = new MultiplyingImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.MultiplyingImageBorder");
		b46.setThumbnailName("multi_star_tn.png");
		params46 = new HashMap();
		images = new Vector<String>(2);
		images.add("0240_star_02.redGreen.png");
		images.add("0250_star_02.red.png");
		params46.put("imageNames", images);
		// Star pair at 20 by 19.
		imageSizes = new Vector<Dimension>(2);
		imageSizes.add(new Dimension(20, 19));
		imageSizes.add(new Dimension(20, 19));
		params46.put("defaultImageSizes", imageSizes);
		params46.put("insets", new Insets(15, 15, 15, 15));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_ORNAMENT");
		borders.add(b46);

		b46 = new MultiplyingImageBorder();
		b46.setName("image_test_0");
		b46.setClassName("com.bridevik.swing.dlborders.MultiplyingImageBorder");
		b46.setThumbnailName("multi_sports_tn.png");
		params46 = new HashMap();
		images = new Vector<String>(2);
		images.add("0120_soccer.png");
		images.add("0100_basketball.png");
		params46.put("imageNames", images);
		// The two sports images differ in size, 20 by 20 and 19 by 19.
		imageSizes = new Vector<Dimension>(2);
		imageSizes.add(new Dimension(20, 20));
		imageSizes.add(new Dimension(19, 19));
		params46.put("defaultImageSizes", imageSizes);
		params46.put("insets", new Insets(15, 15, 15, 15));
		b46.setParams(params46);
		b46.setCategory("BORDER_CATEGORY_ORNAMENT");
		borders.add(b46);
		
		/*#################################*/
		/*##			Strokes				##*/
		/*#################################*/
		PictureBorder b49 = new BristleStrokeBorder();
		// Stroke borders use a new variable b49 and their own params49 map.
		b49.setName("stroke_test_0");
		b49.setClassName("com.bridevik.swing.dlborders.BristleStrokeBorder");
		b49.setThumbnailName("bristleStroke_tn.png");
		Map params49 = new HashMap();
		// strokeWidth and thickness are boxed Float values (30.0 and 0.75), unlike the Integer
		// thickness of the line borders.
		params49.put("strokeWidth", 30.0F);
		params49.put("thickness", 0.75F);
		// The colour is a Color object here, while the stroked shapes further down pass colour as
		// a six-character string.
		params49.put("strokeColor", Color.BLACK);
		b49.setParams(params49);
		// Both bristle strokes use BORDER_CATEGORY_BRUSH.
		b49.setCategory("BORDER_CATEGORY_BRUSH");
		borders.add(b49);
		
		// White variant: same width and thickness, only strokeColor changes.
		b49 = new BristleStrokeBorder();
		b49.setName("stroke_test_0");
		b49.setClassName("com.bridevik.swing.dlborders.BristleStrokeBorder");
		b49.setThumbnailName("bristleStrokeWhite_tn.png");
		params49 = new HashMap();
		params49.put("strokeWidth", 30.0F);
		params49.put("thickness", 0.75F);
		params49.put("strokeColor", Color.WHITE);
		b49.setParams(params49);
		b49.setCategory("BORDER_CATEGORY_BRUSH");
		borders.add(b49);

		/*################################*/
		/*##				SHAPES			##*/
		/*################################*/
		PictureBorder b51 = new EllipseBorder();
		// Shape borders reuse b52; this ellipse gets an empty params map, so it carries no keys at
		// all.
		b51.setName("shape_test_0");;
		b51.setClassName("com.bridevik.swing.dlborders.EllipseBorder");
		b51.setThumbnailName("ellipse_tn.png");
		Map params51 = new HashMap();
		// setParams receives a map with no entries.
		b51.setParams(params51);
		b51.setCategory("BORDER_CATEGORY_GEOMETRIC");
		borders.add(b51);

		// Rounded rectangle with archWidth and archHeight as boxed Float values of 100.0.
		PictureBorder b52 = new RoundedRectangleBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.RoundedRectangleBorder");
		b52.setThumbnailName("roundedRect_tn.png");
		Map params52 = new HashMap();
		params52.put("archWidth", 100.0F);
		params52.put("archHeight", 100.0F);
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
		borders.add(b52);
		
		// Diamond with no params keys.
		b52 = new DiamondBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.DiamondBorder");
		b52.setThumbnailName("diamond_tn.png");
		params52.clear();
		// A new empty map is assigned before setParams, so this border does not receive the map
		// used by the rounded rectangle.
		params52 = new HashMap();
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
		borders.add(b52);
		
		// Pentagon with no params keys.
		b52 = new PentagonBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.PentagonBorder");
		b52.setThumbnailName("pentagon_tn.png");
		params52.clear();
		params52 = new HashMap();
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
		borders.add(b52);
		
		// Octagon with no params keys.
		b52 = new OctagonBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.OctagonBorder");
		b52.setThumbnailName("octagon_tn.png");
		params52.clear();
		params52 = new HashMap();
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
		borders.add(b52);
		
		// Five-pointed star with no params keys.
		b52 = new StarBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.StarBorder");
		b52.setThumbnailName("star_tn.png");
		params52.clear();
		params52 = new HashMap();
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
		borders.add(b52);
		
		// Snowflake with no params keys.
		b52 = new SnowflakeBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.SnowflakeBorder");
		b52.setThumbnailName("snowflake_tn.png");
		params52.clear();
		params52 = new HashMap();
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
		borders.add(b52);
		
		// Eight-pointed star with no params keys.
		b52 = new Star8Border();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.Star8Border");
		b52.setThumbnailName("star8_tn.png");
		params52.clear();
		params52 = new HashMap();
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
		borders.add(b52);
		
		// Heart with no params keys.
		b52 = new HeartBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.HeartBorder");
		b52.setThumbnailName("heart_tn.png");
		params52.clear();
		params52 = new HashMap();
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
		borders.add(b52);
		
		// Flower shape with no params keys, last of the plain shapes.
		b52 = new FlowerBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.FlowerBorder");
		b52.setThumbnailName("flower_tn.png");
		params52.clear();
		params52 = new HashMap();
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
		borders.add(b52);
		
		
		/*#################################*/
		/*##			Grid				##*/
		/*#################################*/
		b52 = new MultiRectangleBorder();
		// Grid border; ratio1, ratio2 and arc box to Integer while gap boxes to Float, so the map
		// mixes value types.
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.MultiRectangleBorder");
		b52.setThumbnailName("multiRectangle_tn.png");
		params52.clear();
		params52 = new HashMap();
		// Worked example: ratio1 2 and ratio2 3 give a 2:3 ratio.
		params52.put("ratio1", 2);
		params52.put("ratio2", 3);
		params52.put("arc", 20);
		params52.put("gap", 3.0F);
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_GRID");
		borders.add(b52);

		// Smaller grid; 16 and 24 reduce to the same 2:3 ratio as the previous entry, with arc 3
		// and gap 1.5.
		b52 = new MultiRectangleBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.MultiRectangleBorder");
		b52.setThumbnailName("multiRectangleSmall_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("ratio1", 16);
		params52.put("ratio2", 24);
		params52.put("arc", 3);
		params52.put("gap", 1.5F);
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_GRID");
		borders.add(b52);

		
		/*#################################*/
		/*##			Letters				##*/
		/*#################################*/
		b52 = new TextBorder();
		// Letter borders: one TextBorder per letter from A to Z, 26 entries, each with a text key
		// and a fontName key.
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("A_tn.png");
		params52.clear();
		params52 = new HashMap();
		// The text value is a single capital letter; the thumbnail name uses the same letter.
		params52.put("text", "A");
		// Every letter entry uses the same font name string.
		params52.put("fontName","Arial");
		b52.setParams(params52);
		// All letter borders go into BORDER_CATEGORY_LETTER.
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		// B follows the same pattern as A; only text and thumbnail change.
		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("B_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "B");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("C_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "C");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("D_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "D");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("E_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "E");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("F_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "F");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("G_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "G");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("H_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "H");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("I_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "I");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("J_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "J");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("K_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "K");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("L_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "L");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);
		
		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("M_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "M");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("N_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "N");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("O_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "O");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("P_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "P");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("Q_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "Q");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("R_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "R");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("S_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "S");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("T_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "T");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("U_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "U");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("V_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "V");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("W_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "W");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);
		
		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("X_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "X");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);
		
		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("Y_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "Y");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		borders.add(b52);

		b52 = new TextBorder();
		b52.setName("shape_test_0");;
		b52.setClassName("com.bridevik.swing.dlborders.TextBorder");
		b52.setThumbnailName("Z_tn.png");
		params52.clear();
		params52 = new HashMap();
		params52.put("text", "Z");
		params52.put("fontName","Arial");
		b52.setParams(params52);
		b52.setCategory("BORDER_CATEGORY_LETTER");
		// Z is the last letter entry; the stroked shapes follow.
		borders.add(b52);
		
				/*#################################*/
				/*##				SHAPES			##*/
				/*################################*/
				b51 = new EllipseBorder();
				// Stroked shapes reuse b51 and b52 with a new map for each entry, so the earlier
				// unstroked shapes keep their own maps.
				b51.setName("shape_test_0");;
				b51.setClassName("com.bridevik.swing.dlborders.EllipseBorder");
				b51.setThumbnailName("ellipseBlack_tn.png");
				params51 = new HashMap();
				// Colour is a six-character hex string, not a Color object as in the line and
				// stroke borders.
				params51.put("color", "000000");
				// stroke is a boxed Integer; 4 for this entry and 5 for the next one.
				params51.put("stroke", 4);
				b51.setParams(params51);
				b51.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b51);
				
				b51 = new EllipseBorder();
				b51.setName("shape_test_0");;
				b51.setClassName("com.bridevik.swing.dlborders.EllipseBorder");
				b51.setThumbnailName("ellipseWhite_tn.png");
				params51 = new HashMap();
				// Each pair of stroked shapes in this section uses a second stroke value equal to
				// or larger than the first, here 5 against 4.
				params51.put("color", "ffffff");
				params51.put("stroke", 5);
				b51.setParams(params51);
				b51.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b51);

				
				// Keeps the archWidth and archHeight of the plain rounded rectangle and adds color
				// and stroke 3.
				b52 = new RoundedRectangleBorder();
				b52.setName("shape_test_0");;
				b52.setClassName("com.bridevik.swing.dlborders.RoundedRectangleBorder");
				b52.setThumbnailName("roundedRectBlack_tn.png");
				params52 = new HashMap();
				params52.put("archWidth", 100.0F);
				params52.put("archHeight", 100.0F);
				params52.put("color", "000000");
				params52.put("stroke", 3);
				b52.setParams(params52);
				b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b52);
				
				b52 = new RoundedRectangleBorder();
				b52.setName("shape_test_0");;
				b52.setClassName("com.bridevik.swing.dlborders.RoundedRectangleBorder");
				b52.setThumbnailName("roundedRectWhite_tn.png");
				params52 = new HashMap();
				params52.put("archWidth", 100.0F);
				params52.put("archHeight", 100.0F);
				params52.put("color", "ffffff");
				params52.put("stroke", 4);
				b52.setParams(params52);
				b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b52);
				
				// Diamond pair with strokes 6 and 7.
				b52 = new DiamondBorder();
				b52.setName("shape_test_0");;
				b52.setClassName("com.bridevik.swing.dlborders.DiamondBorder");
				b52.setThumbnailName("diamondBlack_tn.png");
				params52.clear();
				params52 = new HashMap();
				params52.put("color", "000000");
				params52.put("stroke", 6);
				b52.setParams(params52);
				b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b52);
				
				b52 = new DiamondBorder();
				b52.setName("shape_test_0");;
				b52.setClassName("com.bridevik.swing.dlborders.DiamondBorder");
				b52.setThumbnailName("diamondWhite_tn.png");
				params52.clear();
				params52 = new HashMap();
				params52.put("color", "ffffff");
				params52.put("stroke", 7);
				b52.setParams(params52);
				b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b52);
				
				// Pentagon pair with strokes 5 and 6.
				b52 = new PentagonBorder();
				b52.setName("shape_test_0");;
				b52.setClassName("com.bridevik.swing.dlborders.PentagonBorder");
				b52.setThumbnailName("pentagonBlack_tn.png");
				params52.clear();
				params52 = new HashMap();
				params52.put("color", "000000");
				params52.put("stroke", 5);
				b52.setParams(params52);
				b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b52);
				
				b52 = new PentagonBorder();
				b52.setName("shape_test_0");;
				b52.setClassName("com.bridevik.swing.dlborders.PentagonBorder");
				b52.setThumbnailName("pentagonWhite_tn.png");
				params52.clear();
				params52 = new HashMap();
				params52.put("color", "ffffff");
				params52.put("stroke", 6);
				b52.setParams(params52);
				b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b52);
				
				// Octagon pair with strokes 4 and 5.
				b52 = new OctagonBorder();
				b52.setName("shape_test_0");;
				b52.setClassName("com.bridevik.swing.dlborders.OctagonBorder");
				b52.setThumbnailName("octagonBlack_tn.png");
				params52.clear();
				params52 = new HashMap();
				params52.put("color", "000000");
				params52.put("stroke", 4);
				b52.setParams(params52);
				b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b52);
				
				b52 = new OctagonBorder();
				b52.setName("shape_test_0");;
				b52.setClassName("com.bridevik.swing.dlborders.OctagonBorder");
				b52.setThumbnailName("octagonWhite_tn.png");
				params52.clear();
				params52 = new HashMap();
				params52.put("color", "ffffff");
				params52.put("stroke", 5);
				b52.setParams(params52);
				b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b52);
				
				// Star pair with the wider strokes 14 and 16.
				b52 = new StarBorder();
				b52.setName("shape_test_0");;
				b52.setClassName("com.bridevik.swing.dlborders.StarBorder");
				b52.setThumbnailName("starBlack_tn.png");
				params52.clear();
				params52 = new HashMap();
				params52.put("color", "000000");
				params52.put("stroke", 14);
				b52.setParams(params52);
				b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b52);
				
				b52 = new StarBorder();
				b52.setName("shape_test_0");;
				b52.setClassName("com.bridevik.swing.dlborders.StarBorder");
				b52.setThumbnailName("starWhite_tn.png");
				params52.clear();
				params52 = new HashMap();
				params52.put("color", "ffffff");
				params52.put("stroke", 16);
				b52.setParams(params52);
				b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b52);
				
				// Snowflake pair with strokes 7 and 8.
				b52 = new SnowflakeBorder();
				b52.setName("shape_test_0");;
				b52.setClassName("com.bridevik.swing.dlborders.SnowflakeBorder");
				b52.setThumbnailName("snowflakeBlack_tn.png");
				params52.clear();
				params52 = new HashMap();
				params52.put("color", "000000");
				params52.put("stroke", 7);
				b52.setParams(params52);
				b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b52);
				
				b52 = new SnowflakeBorder();
				b52.setName("shape_test_0");;
				b52.setClassName("com.bridevik.swing.dlborders.SnowflakeBorder");
				b52.setThumbnailName("snowflakeWhite_tn.png");
				params52.clear();
				params52 = new HashMap();
				params52.put("color", "ffffff");
				params52.put("stroke", 8);
				b52.setParams(params52);
				b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b52);
				
				// Eight-pointed star pair with strokes 16 and 18, the widest in this section.
				b52 = new Star8Border();
				b52.setName("shape_test_0");;
				b52.setClassName("com.bridevik.swing.dlborders.Star8Border");
				b52.setThumbnailName("star8Black_tn.png");
				params52.clear();
				params52 = new HashMap();
				params52.put("color", "000000");
				params52.put("stroke", 16);
				b52.setParams(params52);
				b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b52);
				
				b52 = new Star8Border();
				b52.setName("shape_test_0");;
				b52.setClassName("com.bridevik.swing.dlborders.Star8Border");
				b52.setThumbnailName("star8White_tn.png");
				params52.clear();
				params52 = new HashMap();
				params52.put("color", "ffffff");
				params52.put("stroke", 18);
				b52.setParams(params52);
				b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b52);

				// Heart pair, both with stroke 7.
				b52 = new HeartBorder();
				b52.setName("shape_test_0");;
				b52.setClassName("com.bridevik.swing.dlborders.HeartBorder");
				b52.setThumbnailName("heartBlack_tn.png");
				params52.clear();
				params52 = new HashMap();
				params52.put("color", "000000");
				params52.put("stroke", 7);
				b52.setParams(params52);
				b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b52);
				
				b52 = new HeartBorder();
				b52.setName("shape_test_0");;
				b52.setClassName("com.bridevik.swing.dlborders.HeartBorder");
				b52.setThumbnailName("heartWhite_tn.png");
				params52.clear();
				params52 = new HashMap();
				params52.put("color", "ffffff");
				params52.put("stroke", 7);
				b52.setParams(params52);
				b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b52);
				
				// Flower pair, both with stroke 7; the white flower is the last border added.
				b52 = new FlowerBorder();
				b52.setName("shape_test_0");;
				b52.setClassName("com.bridevik.swing.dlborders.FlowerBorder");
				b52.setThumbnailName("flowerBlack_tn.png");
				params52.clear();
				params52 = new HashMap();
				params52.put("color", "000000");
				params52.put("stroke", 7);
				b52.setParams(params52);
				b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b52);
				
				b52 = new FlowerBorder();
				b52.setName("shape_test_0");;
				b52.setClassName("com.bridevik.swing.dlborders.FlowerBorder");
				b52.setThumbnailName("flowerWhite_tn.png");
				params52.clear();
				params52 = new HashMap();
				params52.put("color", "ffffff");
				params52.put("stroke", 7);
				b52.setParams(params52);
				b52.setCategory("BORDER_CATEGORY_GEOMETRIC");
				borders.add(b52);
		
		
		// A new DAO is created only after the list is complete, so every border above is in the
		// Vector before saving starts.
		PictureBorderDAO bdao = new PictureBorderDAO();
		// The whole list, compounds with their nested children inside params, is passed in one
		// call; if save throws, the exception leaves build and main and the finish message is not
		// printed.
		bdao.save(borders);
		// Printed only after save has returned.
		System.out.println("Finished building");
	}
}
