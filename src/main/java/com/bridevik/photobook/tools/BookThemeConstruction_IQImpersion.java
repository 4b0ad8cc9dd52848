/*
 * Builds a fixed catalogue of twelve photo-book themes and saves them through BookThemeDAO. main
 * registers a set of translators with MySettings and sets the ContentManager default policy, then
 * runs build once. build first turns three lists of layout names into PageLayout vectors through
 * fillLayouts, which uses the layoutsDAO field, and hands those same three vectors to every theme.
 * Each theme then gets its own border and background vectors and a thumbnail name, and is appended
 * to one list that is saved in a single call at the end.
 */
package com.bridevik.photobook.tools;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.photobook.content.ContentDef;
import com.bridevik.photobook.content.ContentManager;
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
import com.bridevik.photobook.domain.ThemeBackground;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds no state beyond the layout DAO; main creates one instance and calls build on it once.
 */
public class BookThemeConstruction_IQImpersion
{
	/**
	 * Used by every fillLayouts call; it is created with the instance, so it exists before build
	 * starts resolving layouts.
	 */
	PageLayoutDAO layoutsDAO = new PageLayoutDAO();
	
	/**
	 * Runs in a fixed order: translator registration, then the content policy, then build, so both
	 * setup steps are done before any DAO created in build is used.
	 */
	public static void main( String[] args )
	{
		// Registration happens before any DAO or ContentManager call below; the list covers the
		// DAO, domain, content and imaging types that this tool builds or saves.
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
		MySettings.addTranslator(ContentDef.TRANSLATOR);
		MySettings.addTranslator(ThemeBackground.TRANSLATOR);
		
		
		// Set after the translators and before build, so the policy is already in place when build
		// queries the content manager and saves themes.
		ContentManager.getInstance().setDefaultPolicy();
		
		BookThemeConstruction_IQImpersion builder = new BookThemeConstruction_IQImpersion();
		builder.build();
	}
	
	/**
	 * A plain void method, not a constructor, since it declares a return type; its body is empty
	 * and build does not call it.
	 */
	public void BookThemeConstruction()
	{
	}

	/**
	 * Resolves the three layout sets once, then builds twelve themes in the same step sequence,
	 * and saves them all at the end; the console lines mark start and finish.
	 */
	public void build()
	{
		System.out.println("Starting construction");

		// Declared once but reassigned to a fresh Vector before each theme, so adding entries for
		// a later theme never touches a vector already handed to an earlier theme.
		Vector borders = null;
		Vector<ThemeBackground> backgrounds = null;
		
		
		// Creamos los diferentes layouts que incluiremos
		Vector l_layoutsNames = new Vector();
		// Each string is passed through as a layout key; the order here is the order of the
		// resulting layouts, minus any name the DAO cannot resolve.
		l_layoutsNames.add( "L1_07");
		l_layoutsNames.add( "L1_22");
		l_layoutsNames.add( "L2_03");
		l_layoutsNames.add( "L2_04");
		l_layoutsNames.add( "L3_01");
		l_layoutsNames.add( "L3_02");
		l_layoutsNames.add( "L3_03");
		l_layoutsNames.add( "L3_04");
		l_layoutsNames.add( "L3_30");
		l_layoutsNames.add( "L4_01");
		l_layoutsNames.add( "L4_31");
		l_layoutsNames.add( "L4_45");
		l_layoutsNames.add( "L5_41");
			
		// The second argument goes straight to retrieveLayout as the orientation; the L, P and S
		// lists each use their own value (2, 1 and 3). With 13 names here, l_layouts holds at most
		// 13 layouts.
		Vector l_layouts = fillLayouts(l_layoutsNames,2);
		
		Vector p_layoutsNames = new Vector();
		p_layoutsNames.add( "P1_18");
		p_layoutsNames.add( "P2_02");
		p_layoutsNames.add( "P2_04");
		p_layoutsNames.add( "P2_22");
		p_layoutsNames.add( "P3_01");
		p_layoutsNames.add( "P3_02");
		p_layoutsNames.add( "P3_03");
		p_layoutsNames.add( "P3_04");
		p_layoutsNames.add( "P3_05");
		p_layoutsNames.add( "P3_30");
		p_layoutsNames.add( "P4_13");
		p_layoutsNames.add( "P4_14");
		p_layoutsNames.add( "P4_23");
		p_layoutsNames.add( "P4_27");
		
		// Fourteen names, so p_layouts holds at most 14 layouts, fewer if some names resolve to
		// null.
		Vector p_layouts = fillLayouts(p_layoutsNames,1);
		
		Vector s_layoutsNames = new Vector();
		s_layoutsNames.add( "S0_02");
		s_layoutsNames.add( "S1_38");
		s_layoutsNames.add( "S2_01");
		s_layoutsNames.add( "S2_02");
		s_layoutsNames.add( "S2_03");
		s_layoutsNames.add( "S2_05");
		s_layoutsNames.add( "S2_06");
		s_layoutsNames.add( "S2_17");
		s_layoutsNames.add( "S2_32");
		s_layoutsNames.add( "S3_01");
		s_layoutsNames.add( "S3_02");
		s_layoutsNames.add( "S3_30");
		s_layoutsNames.add( "S3_33");
		s_layoutsNames.add( "S3_37");
		s_layoutsNames.add( "S4_02");
		s_layoutsNames.add( "S4_28");
		
		// Sixteen names, so s_layouts holds at most 16 layouts.
		Vector s_layouts = fillLayouts(s_layoutsNames,3);

		// One DAO instance serves every retrieveBorder call in the theme blocks below.
		PictureBorderDAO bordersDAO = new PictureBorderDAO();
		
		ContentManager.getInstance().getBackgroundsDir();
		new PageBackgroundDAO();
		
		// Collects themes in build order; this is the order handed to dao.save at the end.
		Vector themes = new Vector();
		
		
		// ******************************
		// CREAMOS THEME acuarela
		// ******************************
		BookTheme acuarela = new BookTheme( "THEME_DESC_acuarela");
		// The same three layout Vector objects are passed to every theme below, so all twelve
		// themes are given the same layout sets.
		acuarela.setL_layouts( l_layouts);
		acuarela.setP_layouts( p_layouts);
		acuarela.setS_layouts( s_layouts);
		
		borders = new Vector();
		// The border lookup result is added exactly as returned; nothing here checks it before it
		// goes into the theme.
		borders.add( bordersDAO.retrieveBorder( "wedding3"));
		acuarela.setBorders( borders);
		
		backgrounds = new Vector();
		// new File only forms a relative path from the name; nothing here checks that the image
		// exists. Every background in this tool is built with the same true and 1 arguments.
		backgrounds.add( new ThemeBackground( new File("acuarela_001.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("acuarela_002.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("acuarela_003.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("acuarela_004.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("acuarela_005.jpg"), true, 1));
		acuarela.setBackgrounds( backgrounds);
		
		acuarela.setThumbnailName( "acuarela");
		
		// Only themes added to this vector reach the save call; a theme built but not added would
		// be lost when build returns.
		themes.add( acuarela);
		// ************************** FIN DE CONSTRUCCION DE acuarela
		
		
		
		// ******************************
		// CREAMOS THEME animals
		// ******************************
		BookTheme animals = new BookTheme( "THEME_DESC_animals");
		animals.setL_layouts( l_layouts);
		animals.setP_layouts( p_layouts);
		animals.setS_layouts( s_layouts);
		
		borders = new Vector();
		borders.add( bordersDAO.retrieveBorder( "wedding3"));
		animals.setBorders( borders);
		
		backgrounds = new Vector();
		backgrounds.add( new ThemeBackground( new File("animales_002.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("animales_004.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("animales_006.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("animales_012.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("animales_016.jpg"), true, 1));
		animals.setBackgrounds( backgrounds);
		
		animals.setThumbnailName( "animales");
		
		themes.add( animals);
		// ************************** FIN DE CONSTRUCCION DE animals
		
		
		
		// ******************************
		// CREAMOS THEME black
		// ******************************
		BookTheme black = new BookTheme( "THEME_DESC_BLACK");
		black.setL_layouts( l_layouts);
		black.setP_layouts( p_layouts);
		black.setS_layouts( s_layouts);
		
		borders = new Vector();
		// Unlike most themes, which use the wedding3 border, this one takes a white border by
		// name.
		borders.add( bordersDAO.retrieveBorder( "whiteborder01"));
		black.setBorders( borders);
		
		backgrounds = new Vector();
		// This theme has a single background image instead of the five used by most themes.
		backgrounds.add( new ThemeBackground( new File("black.jpg"), true, 1));
		black.setBackgrounds( backgrounds);
		
		black.setThumbnailName( "blackBook");
		
		themes.add( black);
		// ************************** FIN DE CONSTRUCCION DE black
		
		
		
		// ******************************
		// CREAMOS THEME white
		// ******************************
		BookTheme white = new BookTheme( "THEME_DESC_WHITE");
		white.setL_layouts( l_layouts);
		white.setP_layouts( p_layouts);
		white.setS_layouts( s_layouts);
		
		borders = new Vector();
		// Paired with the black theme, this one takes a black border by name.
		borders.add( bordersDAO.retrieveBorder( "blackborder01"));
		white.setBorders( borders);
		
		backgrounds = new Vector();
		// An empty, non-null vector is set, so this theme carries no background images rather than
		// a null list.
		white.setBackgrounds( backgrounds);
		
		white.setThumbnailName( "whiteBook");
		
		themes.add( white);
		// ************************** FIN DE CONSTRUCCION DE white
		
		
		// ******************************
		// CREAMOS THEME travel
		// ******************************
		BookTheme travel = new BookTheme( "THEME_DESC_TRAVEL");
		travel.setL_layouts( l_layouts);
		travel.setP_layouts( p_layouts);
		travel.setS_layouts( s_layouts);
		
		borders = new Vector();
		borders.add( bordersDAO.retrieveBorder( "wedding3"));
		travel.setBorders( borders);
		
		backgrounds = new Vector();
		// Same five-image pattern as acuarela and animals; only the file names and thumbnail
		// differ.
		backgrounds.add( new ThemeBackground( new File("viaje_002.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("viaje_003.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("viaje_006.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("viaje_008.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("viaje_010.jpg"), true, 1));
		travel.setBackgrounds( backgrounds);
		
		travel.setThumbnailName( "viaje");
		
		themes.add( travel);
		// ************************** FIN DE CONSTRUCCION DE travel
		
		
		
		// ******************************
		// CREAMOS THEME color
		// ******************************
		BookTheme color = new BookTheme( "THEME_DESC_color");
		color.setL_layouts( l_layouts);
		color.setP_layouts( p_layouts);
		color.setS_layouts( s_layouts);
		
		borders = new Vector();
		borders.add( bordersDAO.retrieveBorder( "wedding3"));
		color.setBorders( borders);
		
		backgrounds = new Vector();
		backgrounds.add( new ThemeBackground( new File("colores_01.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("colores_02.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("colores_03.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("colores_04.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("colores_05.jpg"), true, 1));
		color.setBackgrounds( backgrounds);
		
		color.setThumbnailName( "color");
		
		themes.add( color);
		// ************************** FIN DE CONSTRUCCION DE color
		
		
		
		// ******************************
		// CREAMOS THEME flowers
		// ******************************
		BookTheme flowers = new BookTheme( "THEME_DESC_flowers");
		flowers.setL_layouts( l_layouts);
		flowers.setP_layouts( p_layouts);
		flowers.setS_layouts( s_layouts);
		
		borders = new Vector();
		borders.add( bordersDAO.retrieveBorder( "wedding3"));
		flowers.setBorders( borders);
		
		backgrounds = new Vector();
		backgrounds.add( new ThemeBackground( new File("flores_002.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("flores_005.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("flores_008.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("flores_010.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("flores_011.jpg"), true, 1));
		flowers.setBackgrounds( backgrounds);
		
		flowers.setThumbnailName( "flores");
		
		themes.add( flowers);
		// ************************** FIN DE CONSTRUCCION DE flowers
		
		
		
		// ******************************
		// CREAMOS THEME RELIGIOUS
		// ******************************
		BookTheme religious = new BookTheme( "THEME_DESC_RELIGIOUS");
		religious.setL_layouts( l_layouts);
		religious.setP_layouts( p_layouts);
		religious.setS_layouts( s_layouts);
		
		borders = new Vector();
		borders.add( bordersDAO.retrieveBorder( "wedding3"));
		religious.setBorders( borders);
		
		backgrounds = new Vector();
		// File names containing spaces are kept verbatim; the File constructor does not alter
		// them.
		backgrounds.add( new ThemeBackground( new File("BODA 11X11 02.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("BODA 11X11 04.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("BODA 11X11 07.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("BODA 11X11 08.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("BODA 11X11 11.jpg"), true, 1));
		religious.setBackgrounds( backgrounds);
		
		religious.setThumbnailName( "religioso");
		
		themes.add( religious);
		// ************************** FIN DE CONSTRUCCION DE religious
		
		
		
		// ******************************
		// CREAMOS THEME butterfly
		// ******************************
		BookTheme butterfly = new BookTheme( "THEME_DESC_butterfly");
		butterfly.setL_layouts( l_layouts);
		butterfly.setP_layouts( p_layouts);
		butterfly.setS_layouts( s_layouts);
		
		borders = new Vector();
		borders.add( bordersDAO.retrieveBorder( "wedding3"));
		butterfly.setBorders( borders);
		
		backgrounds = new Vector();
		// The thumbnail name set below differs from these file-name prefixes; each value is passed
		// as written.
		backgrounds.add( new ThemeBackground( new File("mariosa_000.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("mariosa_001.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("mariosa_002.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("mariosa_003.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("mariosa_004.jpg"), true, 1));
		butterfly.setBackgrounds( backgrounds);
		
		butterfly.setThumbnailName( "mariposa");
		
		themes.add( butterfly);
		// ************************** FIN DE CONSTRUCCION DE butterfly
		
		
		
		// ******************************
		// CREAMOS THEME garden
		// ******************************
		BookTheme garden = new BookTheme( "THEME_DESC_garden");
		garden.setL_layouts( l_layouts);
		garden.setP_layouts( p_layouts);
		garden.setS_layouts( s_layouts);
		
		borders = new Vector();
		borders.add( bordersDAO.retrieveBorder( "wedding3"));
		garden.setBorders( borders);
		
		backgrounds = new Vector();
		// The space before the underscore is part of each name and is passed to File unchanged.
		backgrounds.add( new ThemeBackground( new File("garden _011.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("garden _014.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("garden _016.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("garden _020.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("garden _025.jpg"), true, 1));
		garden.setBackgrounds( backgrounds);
		
		garden.setThumbnailName( "garden");
		
		themes.add( garden);
		// ************************** FIN DE CONSTRUCCION DE garden
		

		// ******************************
		// CREAMOS THEME KIDS
		// ******************************
		BookTheme kids = new BookTheme( "THEME_DESC_KIDS");
		kids.setL_layouts( l_layouts);
		kids.setP_layouts( p_layouts);
		kids.setS_layouts( s_layouts);
		
		borders = new Vector();
		borders.add( bordersDAO.retrieveBorder( "Wedding3"));
		kids.setBorders( borders);
		
		backgrounds = new Vector();
		// These names also contain spaces and are used as written; File does no normalisation of
		// them.
		backgrounds.add( new ThemeBackground( new File("KidsSquare 10 x10.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("KidsSquare 10 x107.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("KidsSquare 10 x108.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("KidsSquare 10 x1011.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("KidsSquare 10 x1012.jpg"), true, 1));
		kids.setBackgrounds( backgrounds);
		
		kids.setThumbnailName( "kids");
		
		themes.add( kids);
		// ************************** FIN DE CONSTRUCCION DE kids
		

		// ******************************
		// CREAMOS THEME WEDDING
		// ******************************
		BookTheme wedding = new BookTheme( "THEME_DESC_WEDDING");
		wedding.setL_layouts( l_layouts);
		wedding.setP_layouts( p_layouts);
		wedding.setS_layouts( s_layouts);
		
		borders = new Vector();
		borders.add( bordersDAO.retrieveBorder( "Wedding3"));
		wedding.setBorders( borders);
		
		backgrounds = new Vector();
		// The list order here is the order of the five backgrounds stored in the theme, not
		// alphabetical.
		backgrounds.add( new ThemeBackground( new File("Bmariposas4.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("Bmariposas2.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("Bmariposas1.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("Bmariposa3.jpg"), true, 1));
		backgrounds.add( new ThemeBackground( new File("Bmarcogradient.jpg"), true, 1));
		wedding.setBackgrounds( backgrounds);
		
		wedding.setThumbnailName( "Boda");
		
		themes.add( wedding);
		// ************************** FIN DE CONSTRUCCION DE wedding
		

		// ******************************
		// Guardamos los temas creados en la BBDD
		// ******************************
		BookThemeDAO dao = new BookThemeDAO();
		// All twelve themes are persisted in one call, and only after every theme has been built;
		// an exception anywhere earlier in build means save is never reached.
		dao.save( themes);

		// Done
		System.out.println("Construction complete.");
	}
	

	

	/**
	 * Resolves each name with layoutsDAO.retrieveLayout, always passing the given orientation and
	 * false for the last two arguments, and keeps the layouts in name order. Names for which the
	 * DAO returns null are dropped, so the result can be shorter than names: three names with one
	 * unknown give a two-element vector. An empty names vector gives an empty result. Because the
	 * vector is raw, a non-String element would throw ClassCastException at the cast.
	 */
	private Vector fillLayouts( Vector names, int orientation)
	{
		Vector result = new Vector();
		
		Iterator i = names.iterator();
		while(i.hasNext())
		{
			String name = (String)i.next();
			PageLayout layout = layoutsDAO.retrieveLayout( name, orientation, false, false);
			// Skipping null keeps the result free of null entries, so no theme receives a null
			// layout from this method.
			if ( layout != null)
			{
				result.add( layout);
			}
		}
		
		// A new Vector is returned on each call; the names vector passed in is only read, never
		// changed.
		return result;
	}
	

}
