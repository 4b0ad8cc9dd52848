/*
 * Builds nine photo book themes in memory and stores them with one BookThemeDAO.save call. main
 * registers translators with MySettings and then calls build(). build() first turns three lists of
 * layout names into PageLayout vectors through fillLayouts, each list with its own orientation
 * code, and every theme receives those same three vector objects. Each theme then gets its own
 * fresh border vector, filled by name through PictureBorderDAO, and a fresh vector of background
 * Files. It also gets a thumbnail name and, for every theme except standard, one front cover
 * template reference per orientation. The layoutsDAO field is read only by fillLayouts.
 */
package com.bridevik.photobook.tools;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.dao.PageBackgroundDAO;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.domain.FirstPageType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.domain.PictureHolder;
import com.bridevik.photobook.domain.PictureHolderEllipse;
import com.bridevik.photobook.domain.PictureHolderRectangle;
import com.bridevik.photobook.domain.PictureHolderRoundRectangle;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

/**
 * Builds the book themes and saves them through the theme DAO.
 */
public class BookThemeConstruction_kodak {
	
	/** The layouts DAO. */
	PageLayoutDAO layoutsDAO = new PageLayoutDAO();
	
	/**
	 * Every translator is registered before the builder is created, so all of them are in place
	 * before any DAO work in build() starts.
	 */
	public static void main(String[] args)	{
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
		BookThemeConstruction_kodak builder = new BookThemeConstruction_kodak();
		builder.build();
	}

	/**
	 * With its void return type this is an ordinary method that does nothing and is not called
	 * here; new BookThemeConstruction_kodak() in main uses the implicit default constructor.
	 */
	public void BookThemeConstruction_kodak() {

	}
	
	/**
	 * Builds the themes and saves them.
	 */
	public void build()	{
	
		// Both variables are reused for every theme, but each theme assigns a new Vector before
		// filling it, so no two themes are handed the same border or background list object.
		Vector borders = null;
		Vector backgrounds = null;
		
		//define standard layout files
		Vector l_layoutsNames = new Vector();
		
		//l
		l_layoutsNames.add("L1_07");
		l_layoutsNames.add("L2_28");
		l_layoutsNames.add("L2_04");
		l_layoutsNames.add("L2_03");
		l_layoutsNames.add("L3_30");
		l_layoutsNames.add("L3_04");
		l_layoutsNames.add("L3_02");
		l_layoutsNames.add("L3_01");
		l_layoutsNames.add("L4_45");
		l_layoutsNames.add("L4_31");
		l_layoutsNames.add("L4_01");			
		
		// Each list is looked up with its own orientation code: 2 for the L names, 1 for the P
		// names and 3 for the S names. A name with no layout under its code is dropped, so
		// l_layouts may hold fewer than these eleven entries.
		Vector l_layouts = this.fillLayouts(l_layoutsNames, 2);

      // p
		Vector p_layoutsNames = new Vector();
		p_layoutsNames.add("P0_01");
		p_layoutsNames.add("P2_22");
		p_layoutsNames.add("P2_02");
		p_layoutsNames.add("P3_30");
		p_layoutsNames.add("P3_03");
		p_layoutsNames.add("P3_02");
		p_layoutsNames.add("P3_01");
		p_layoutsNames.add("P4_31");
		p_layoutsNames.add("P4_23");
		p_layoutsNames.add("P4_14");		
		// Ten P names go in; the result keeps their order, minus any name retrieveLayout does not
		// find.
		Vector p_layouts = this.fillLayouts(p_layoutsNames, 1);
		
		//s
		Vector s_layoutsNames = new Vector();		
		s_layoutsNames.add("S1_38");
		s_layoutsNames.add("S1_27");
		s_layoutsNames.add("S0_02");
		s_layoutsNames.add("S2_32");
		s_layoutsNames.add("S2_17");
		s_layoutsNames.add("S2_06");
		s_layoutsNames.add("S2_05");
		s_layoutsNames.add("S2_03");
		s_layoutsNames.add("S2_02");
		s_layoutsNames.add("S3_33");
		s_layoutsNames.add("S3_30");
		s_layoutsNames.add("S3_02");
		s_layoutsNames.add("S3_01");
		s_layoutsNames.add("S4_28");
		s_layoutsNames.add("S4_23");
		s_layoutsNames.add("S4_02");				
		// Sixteen S names are looked up with orientation code 3, in the order listed.
		Vector s_layouts = this.fillLayouts(s_layoutsNames, 3);
		
		//borders
		PictureBorderDAO bordersDAO = new PictureBorderDAO();
		
		//backgrounds
		PhotoBookApp.getBackgroundsDir();		
		new PageBackgroundDAO();
		
		//CONFIGURE BookTheme
		Vector themes = new Vector();			
		// Themes go into the vector in the order built, from THEME_DESC_9 for standard down to
		// THEME_DESC_1 for wedding, and that is the order handed to save. All nine themes pass the
		// very same three layout vector objects to their setters.
		BookTheme standard = new BookTheme ("THEME_DESC_9");
		standard.setL_layouts(l_layouts);
		standard.setP_layouts(p_layouts);
		standard.setS_layouts(s_layouts);
		borders = new Vector();
		// Borders are looked up by name, and whatever retrieveBorder returns is added as is; there
		// is no null check here, unlike in fillLayouts.
		borders.add(bordersDAO.retrieveBorder("Whiteborder01"));
		standard.setBorders(borders);
		backgrounds = new Vector();
		// Each background is a File holding only a bare file name with no directory part, and the
		// order added is the order set on the theme.
		backgrounds.add(new File("AKN1_0321.jpg"));
		backgrounds.add(new File("AKN2_0321.jpg"));
		backgrounds.add(new File("AKp1_0321.jpg"));
		backgrounds.add(new File("AKp2_0321.jpg"));
		backgrounds.add(new File("AKX1_0321.jpg"));
		backgrounds.add(new File("AKX2_0321.jpg"));
		backgrounds.add(new File("Jagged1_0321.jpg"));
		backgrounds.add(new File("With_line1_0321.jpg"));
		backgrounds.add(new File("With_line2_0321.jpg"));				
		standard.setBackgrounds(backgrounds);
		// Standard is the only theme that sets no front cover template references, only its
		// thumbnail name.
		standard.setThumbnailName("standard");
		themes.add(standard);			
			
		
		
		// The baby boy theme has two borders, four backgrounds, and a front cover template for
		// each of L, P and S.
		BookTheme babyBoy = new BookTheme ("THEME_DESC_8");
		babyBoy.setL_layouts(l_layouts);
		babyBoy.setP_layouts(p_layouts);
		babyBoy.setS_layouts(s_layouts);
		borders = new Vector();
		borders.add(bordersDAO.retrieveBorder("Babyboy7"));
		borders.add(bordersDAO.retrieveBorder("Whiteborder02"));
		babyBoy.setBorders(borders);									
		backgrounds = new Vector();
		backgrounds.add(new File("babyboy01.jpg"));
		backgrounds.add(new File("babyboy02.jpg"));
		backgrounds.add(new File("babyboy03.jpg"));
		backgrounds.add(new File("babyboy05.jpg"));
		babyBoy.setBackgrounds(backgrounds);
		// The three cover references follow one pattern, nihonjumbo_fc_ then the theme word, then
		// _l, _p or _s matching the L, P and S layout lists.
		babyBoy.setFrontCoverLTemplateRef("nihonjumbo_fc_babyboy_l.xml");
		babyBoy.setFrontCoverPTemplateRef("nihonjumbo_fc_babyboy_p.xml");
		babyBoy.setFrontCoverSTemplateRef("nihonjumbo_fc_babyboy_s.xml");
		babyBoy.setThumbnailName("baby_boy");		
		themes.add(babyBoy);
									
		
		// The baby girl theme has three borders; Whiteborder02 is also the last border of the baby
		// boy theme.
		BookTheme babyGirl = new BookTheme ("THEME_DESC_7");
		babyGirl.setL_layouts(l_layouts);
		babyGirl.setP_layouts(p_layouts);
		babyGirl.setS_layouts(s_layouts);
		borders = new Vector();
		borders.add(bordersDAO.retrieveBorder("Babygirl13"));
		borders.add(bordersDAO.retrieveBorder("Crayon2"));
		borders.add(bordersDAO.retrieveBorder("Whiteborder02"));
		babyGirl.setBorders(borders);
		backgrounds = new Vector();
		backgrounds.add(new File("babygirl01.jpg"));
		backgrounds.add(new File("babygirl04.jpg"));
		backgrounds.add(new File("babygirl06.jpg"));
		backgrounds.add(new File("babygirl07.jpg"));
		babyGirl.setBackgrounds(backgrounds);
		babyGirl.setFrontCoverLTemplateRef("nihonjumbo_fc_babygirl_l.xml");
		babyGirl.setFrontCoverPTemplateRef("nihonjumbo_fc_babygirl_p.xml");
		babyGirl.setFrontCoverSTemplateRef("nihonjumbo_fc_babygirl_s.xml");
		babyGirl.setThumbnailName("baby_girl");
		themes.add(babyGirl);
			
		// The birthday theme combines two Babygirl borders with Whiteborder02, and two of its four
		// backgrounds are cloud images.
		BookTheme birthday = new BookTheme ("THEME_DESC_6");
		birthday.setL_layouts(l_layouts);
		birthday.setP_layouts(p_layouts);
		birthday.setS_layouts(s_layouts);
		borders = new Vector();
		borders.add(bordersDAO.retrieveBorder("Babygirl13"));
		borders.add(bordersDAO.retrieveBorder("Babygirl7"));
		borders.add(bordersDAO.retrieveBorder("Whiteborder02"));
		birthday.setBorders(borders);									
		backgrounds = new Vector();
		backgrounds.add(new File("birthday1.jpg"));
		backgrounds.add(new File("birthday3.jpg"));
		backgrounds.add(new File("cloud1s.jpg"));
		backgrounds.add(new File("clouds2.jpg"));
		birthday.setBackgrounds(backgrounds);
		birthday.setFrontCoverLTemplateRef("nihonjumbo_fc_birthday_l.xml");
		birthday.setFrontCoverPTemplateRef("nihonjumbo_fc_birthday_p.xml");
		birthday.setFrontCoverSTemplateRef("nihonjumbo_fc_birthday_s.xml");
		birthday.setThumbnailName("birthday");
		themes.add(birthday);						
		
		// The clean theme has two borders and, unlike the other themes with borders, no
		// Whiteborder entry.
		BookTheme clean = new BookTheme ("THEME_DESC_5");
		clean.setL_layouts(l_layouts);
		clean.setP_layouts(p_layouts);
		clean.setS_layouts(s_layouts);
		borders = new Vector();
		borders.add(bordersDAO.retrieveBorder("Blackborder01"));
		borders.add(bordersDAO.retrieveBorder("Wedding3"));
		clean.setBorders(borders);
		// An empty vector, not null, becomes the clean theme's backgrounds, so this theme carries
		// a background list with zero entries.
		backgrounds = new Vector();
		clean.setBackgrounds(backgrounds);
		
		clean.setFrontCoverLTemplateRef("nihonjumbo_fc_clean_l.xml");
		clean.setFrontCoverPTemplateRef("nihonjumbo_fc_clean_p.xml");
		clean.setFrontCoverSTemplateRef("nihonjumbo_fc_clean_s.xml");
		
		clean.setThumbnailName("clean");
		themes.add(clean);
		
		
		BookTheme holidays = new BookTheme ("THEME_DESC_4");
		//holidays
		holidays.setL_layouts(l_layouts);
		holidays.setP_layouts(p_layouts);
		holidays.setS_layouts(s_layouts);
		borders = new Vector();
		borders.add(bordersDAO.retrieveBorder("Babygirl1"));
		borders.add(bordersDAO.retrieveBorder("Blackborder02"));
		borders.add(bordersDAO.retrieveBorder("Whiteborder02"));
		holidays.setBorders(borders);	
		
		backgrounds = new Vector();
		backgrounds.add(new File("leaves_red.jpg"));
		backgrounds.add(new File("leaves.jpg"));
		backgrounds.add(new File("paper01.jpg"));
		backgrounds.add(new File("paper03.jpg"));
		holidays.setBackgrounds(backgrounds);
		// The holiday cover template names use the singular holiday, while the thumbnail name is
		// holidays.
		holidays.setFrontCoverLTemplateRef("nihonjumbo_fc_holiday_l.xml");
		holidays.setFrontCoverPTemplateRef("nihonjumbo_fc_holiday_p.xml");
		holidays.setFrontCoverSTemplateRef("nihonjumbo_fc_holiday_s.xml");
		holidays.setThumbnailName("holidays");
		themes.add(holidays);						
										
			
		// The kids theme reuses the Babygirl1 border from holidays, and it puts two babygirl
		// background images next to two crayon images.
		BookTheme kids = new BookTheme ("THEME_DESC_3");
		kids.setL_layouts(l_layouts);
		kids.setP_layouts(p_layouts);
		kids.setS_layouts(s_layouts);
		borders = new Vector();
		borders.add(bordersDAO.retrieveBorder("Babygirl1"));
		borders.add(bordersDAO.retrieveBorder("Travel7"));
		borders.add(bordersDAO.retrieveBorder("Whiteborder02"));

		kids.setBorders(borders);									
		backgrounds = new Vector();
		backgrounds.add(new File("babygirl08.jpg"));
		backgrounds.add(new File("babygirl09.jpg"));
		backgrounds.add(new File("crayons_teal.jpg"));
		backgrounds.add(new File("crayons_orange.jpg"));
		kids.setBackgrounds(backgrounds);
		kids.setFrontCoverLTemplateRef("nihonjumbo_fc_kids_l.xml");
		kids.setFrontCoverPTemplateRef("nihonjumbo_fc_kids_p.xml");
		kids.setFrontCoverSTemplateRef("nihonjumbo_fc_kids_s.xml");							
		kids.setThumbnailName("kids");
		themes.add(kids);						
		
		
		BookTheme travel = new BookTheme ("THEME_DESC_2");
		travel.setL_layouts(l_layouts);
		travel.setP_layouts(p_layouts);
		travel.setS_layouts(s_layouts);
		borders = new Vector();
		borders.add(bordersDAO.retrieveBorder("Travel5"));
		borders.add(bordersDAO.retrieveBorder("Blackborder02"));
		borders.add(bordersDAO.retrieveBorder("Whiteborder02"));
		travel.setBorders(borders);									
		backgrounds = new Vector();
		backgrounds.add(new File("travel01.jpg"));
		backgrounds.add(new File("travel02.jpg"));
		backgrounds.add(new File("travel03.jpg"));
		backgrounds.add(new File("travel05.jpg"));
		travel.setBackgrounds(backgrounds);
		travel.setFrontCoverLTemplateRef("nihonjumbo_fc_travel_l.xml");
		travel.setFrontCoverPTemplateRef("nihonjumbo_fc_travel_p.xml");
		travel.setFrontCoverSTemplateRef("nihonjumbo_fc_travel_s.xml");
		travel.setThumbnailName("travel");
		themes.add(travel);						
		
		
		
						
		// Wedding, the last theme added, uses two Babyboy borders plus Whiteborder02.
		BookTheme wedding = new BookTheme ("THEME_DESC_1");
		wedding.setL_layouts(l_layouts);
		wedding.setP_layouts(p_layouts);
		wedding.setS_layouts(s_layouts);
		borders = new Vector();
		borders.add(bordersDAO.retrieveBorder("Babyboy1"));
		borders.add(bordersDAO.retrieveBorder("Babyboy8"));
		borders.add(bordersDAO.retrieveBorder("Whiteborder02"));
		wedding.setBorders(borders);									
		backgrounds = new Vector();
		backgrounds.add(new File("wedding01.jpg"));
		backgrounds.add(new File("wedding02.jpg"));
		backgrounds.add(new File("wedding04.jpg"));
		backgrounds.add(new File("wedding05.jpg"));
		wedding.setBackgrounds(backgrounds);
		wedding.setFrontCoverLTemplateRef("nihonjumbo_fc_wedding_l.xml");
		wedding.setFrontCoverPTemplateRef("nihonjumbo_fc_wedding_p.xml");
		wedding.setFrontCoverSTemplateRef("nihonjumbo_fc_wedding_s.xml");
		wedding.setThumbnailName("wedding");
		themes.add(wedding);
		
		
		// Nothing is saved until all nine themes are built; the whole vector then goes to
		// BookThemeDAO in one save call.
		BookThemeDAO dao = new BookThemeDAO();
		dao.save(themes);						
			
	}
	
	/**
	 * Retrieves the named layouts for the given orientation, skipping the ones not found.
	 * 
	 * @return the vector
	 */
	private Vector fillLayouts (Vector names, int orientation)	{
		// The result keeps the order of names but can be shorter than it. For example, if the
		// names are L1_07, L2_28 and L2_04 and L2_28 has no layout, the result holds two layouts,
		// L1_07's then L2_04's, so later positions shift down. An empty names vector gives an
		// empty result.
		Vector result = new Vector();
		Iterator i = names.iterator();
		PageLayout layout = null;
		while (i.hasNext())	{
			String name = (String)i.next();
			// Each call passes the name and orientation with two false flags, and a null return is
			// simply skipped.
			layout = layoutsDAO.retrieveLayout(name, orientation, false, false);
			if (layout!=null){
				result.add(layout);
			}
		}
		return result;
	}
	
}
