/*
 * Builds a fixed set of photo-book themes and saves them all in one call. main registers
 * translators with MySettings and then runs build(). build() turns three lists of layout names
 * into PageLayout objects through fillLayouts and the shared layoutsDAO, passing each list its own
 * orientation argument. It then assembles eight BookTheme objects, each with the same three layout
 * Vectors, its own border list from PictureBorderDAO, its own list of background File names and a
 * thumbnail name. The finished Vector of themes goes to BookThemeDAO.save as the last step of
 * build().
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

public class BookThemeConstruction {

	/**
	 * One PageLayoutDAO per builder, created with the instance; every fillLayouts call looks
	 * layouts up through it.
	 */
	PageLayoutDAO layoutsDAO = new PageLayoutDAO();
	
	/**
	 * Command-line entry point; args is not read. All the translator registrations run before
	 * build(), so they are in place before any DAO below is created or called.
	 */
	public static void main(String args[]) {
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
		
		
		// The whole construction and save happens inside this one build() call on a new instance.
		BookThemeConstruction builder = new BookThemeConstruction();
		builder.build();

	}
	
	public void BookThemeConstruction() {
	}
	
	/**
	 * Runs straight through with no branching: resolve layouts, assemble themes in a fixed order,
	 * then save. If any call throws before the final save, nothing from this run reaches
	 * BookThemeDAO.
	 */
	public void build() {
		Vector borders = null;
		Vector backgrounds = null;
	    
		// Thirteen names; they are resolved with orientation 2.
		Vector l_layoutsNames = new Vector();
		l_layoutsNames.add("L1_07");
		l_layoutsNames.add("L1_22");
		l_layoutsNames.add("L2_03");
		l_layoutsNames.add("L2_04");
		l_layoutsNames.add("L3_01");
		l_layoutsNames.add("L3_02");
		l_layoutsNames.add("L3_03");
		l_layoutsNames.add("L3_04");
		l_layoutsNames.add("L3_30");
		l_layoutsNames.add("L4_01");
		l_layoutsNames.add("L4_31");
		l_layoutsNames.add("L4_45");
		l_layoutsNames.add("L5_41");
		
		// Entries whose lookup returns null are dropped, so l_layouts can hold fewer than the
		// thirteen names. The Vector keeps the order of the names that were found.
		Vector l_layouts = fillLayouts(l_layoutsNames,2);
		
		// Fourteen names in total across the two groups; they are resolved with orientation 1.
		Vector p_layoutsNames = new Vector();
		p_layoutsNames.add("P1_18");
		p_layoutsNames.add("P2_02");
		p_layoutsNames.add("P2_04");
		p_layoutsNames.add("P2_22");
		p_layoutsNames.add("P3_01");
		p_layoutsNames.add("P3_02");
		p_layoutsNames.add("P3_03");
		p_layoutsNames.add("P3_04");
		p_layoutsNames.add("P3_05");
		p_layoutsNames.add("P3_30");
		
		p_layoutsNames.add("P4_13");
		p_layoutsNames.add("P4_14");
		p_layoutsNames.add("P4_23");
		p_layoutsNames.add("P4_27");
		
		Vector p_layouts = fillLayouts(p_layoutsNames,1);
		
		// Sixteen names; they are resolved with orientation 3.
		Vector s_layoutsNames = new Vector();
		s_layoutsNames.add("S0_02");
		s_layoutsNames.add("S1_38");
		s_layoutsNames.add("S2_01");
		s_layoutsNames.add("S2_02");
		s_layoutsNames.add("S2_03");
		s_layoutsNames.add("S2_05");
		s_layoutsNames.add("S2_06");
		s_layoutsNames.add("S2_17");
		s_layoutsNames.add("S2_32");
		s_layoutsNames.add("S3_01");
		s_layoutsNames.add("S3_02");
		s_layoutsNames.add("S3_30");
		s_layoutsNames.add("S3_33");
		s_layoutsNames.add("S3_37");
		s_layoutsNames.add("S4_02");
		s_layoutsNames.add("S4_28");
		
		Vector s_layouts = fillLayouts(s_layoutsNames,3);
		
		PictureBorderDAO bordersDAO = new PictureBorderDAO();
		File backgroundsFolder = PhotoBookApp.getBackgroundsDir();
		PageBackgroundDAO backgroundsDAO = new PageBackgroundDAO();
		
		// Collects the themes in the order they are added here; that whole Vector is what gets
		// saved.
		Vector themes = new Vector();
		
		// Every theme below receives these same three layout Vector instances rather than lists of
		// its own.
		BookTheme babyBoy = new BookTheme("Baby Boy");
		babyBoy.setL_layouts(l_layouts);
		babyBoy.setP_layouts(p_layouts);
		babyBoy.setS_layouts(s_layouts);
		
		// A new Vector is created for each theme, so no two themes share a border list. Whatever
		// retrieveBorder returns is added as is, without the null check that fillLayouts applies
		// to layouts.
		borders = new Vector();
		borders.add(bordersDAO.retrieveBorder("Babyboy7"));
		borders.add(bordersDAO.retrieveBorder("Whiteborder02"));
		babyBoy.setBorders(borders);
		
		backgrounds = new Vector();
		
		// Backgrounds are given as bare file names, with no folder attached to them here.
		backgrounds.add(new File("babyboy01.jpg"));
		backgrounds.add(new File("babyboy02.jpg"));
		backgrounds.add(new File("babyboy03.jpg"));
		backgrounds.add(new File("babyboy05.jpg"));
		babyBoy.setBackgrounds(backgrounds);
		babyBoy.setThumbnailName("baby_boy");
		
		themes.add(babyBoy);
		
		
		
		BookTheme babyGirl =  new BookTheme("Baby Girl");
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
		babyGirl.setThumbnailName("baby_girl");
		
		themes.add(babyGirl);
		
				
		BookTheme birthday = new BookTheme("Birthday");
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
		birthday.setThumbnailName("birthday");
		
		themes.add(birthday);

		
		// Builds the same way as the other themes, but with two borders.
		BookTheme clean = new BookTheme("Clean");
		clean.setL_layouts(l_layouts);
		clean.setP_layouts(p_layouts);
		clean.setS_layouts(s_layouts);
		
		borders = new Vector();
		borders.add(bordersDAO.retrieveBorder("Blackborder01"));
		borders.add(bordersDAO.retrieveBorder("Wedding3"));
		clean.setBorders(borders);
		
		// Clean gets an empty Vector rather than null, so it still has a backgrounds list, just
		// with no entries.
		backgrounds = new Vector();

		clean.setBackgrounds(backgrounds);
		clean.setThumbnailName("clean");
		
		themes.add(clean);
		
		BookTheme holidays = new BookTheme("Holidays");
			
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
		holidays.setThumbnailName("holidays");
		
		themes.add(holidays);
		
		BookTheme kids = new BookTheme("Kids");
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
		kids.setThumbnailName("kids");
		
		themes.add(kids);
		
		BookTheme travel = new BookTheme("Travel");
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
		travel.setThumbnailName("travel");
		
		themes.add(travel);
		
		BookTheme wedding = new BookTheme("Wedding");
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
		wedding.setThumbnailName("wedding");
		
		themes.add(wedding);		
		
		// Saves all eight themes together, only after every theme has been assembled.
		BookThemeDAO dao = new BookThemeDAO();
		dao.save(themes);	
	}
	
	/**
	 * Turns layout names into PageLayout objects, keeping the order of the names and skipping
	 * names that cannot be resolved. The same orientation is used for every name in the list.
	 * Example: for names ["A","B","C"] where only "B" returns null, the result is [layoutA,
	 * layoutC]. An empty names Vector gives an empty result, not null.
	 */
	private Vector fillLayouts(Vector names,int orientation) {
		Vector result = new Vector();
		Iterator i = names.iterator();
		
		while (i.hasNext()) {
			// Each element must be a String; any other element type makes this cast throw
			// ClassCastException.
			String name = (String)i.next();
			// Both boolean arguments are always false in this class; only the name and orientation
			// differ from call to call.
			PageLayout layout = layoutsDAO.retrieveLayout(name, orientation, false, false);
			
			// This null check is the only filtering step, so a missing layout shortens the result
			// without stopping the build.
			if (layout != null)
				result.add(layout);
		}
		
		return result;
	}

}
