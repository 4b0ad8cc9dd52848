/*
 * Supplies the theme catalogue for one theme construction tool: the constructor overwrites the
 * three inherited default layout-name lists, and getThemes returns twenty ThemeInfo entries built
 * in place. main creates an instance and calls the inherited build(). Most entries only set a
 * name, a thumbnail name and a Vector of ThemeBackground image files. Three also fetch borders
 * through bordersDAO, and the last two set their own one-element layout lists instead of
 * backgrounds.
 */
package com.bridevik.photobook.tools;

import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.ThemeBackground;
import com.bridevik.swing.dlborders.PictureBorder;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * Changes only the default layout names and the theme list of BookThemeConstruction_new;
 * everything else comes from the superclass.
 */
public class BookThemeConstruction_new_BYU extends BookThemeConstruction_new {


	/**
	 * Each of the three lists is replaced, not appended to, with exactly ten LayoutInfo entries
	 * built from name strings; whatever the superclass constructor stored in these fields is
	 * discarded, because that constructor runs first.
	 */
	public BookThemeConstruction_new_BYU() {

		// Arrays.asList gives a fixed-size list, so it is copied into a new Vector to get a
		// growable list; entry order here is the list order.
		_defaultLayoutNamesL = new Vector<LayoutInfo>(Arrays.asList(
				new LayoutInfo("L1_0"),
				new LayoutInfo("L2_29"),
				new LayoutInfo("L2_39"),
				new LayoutInfo("L2_40"),
				new LayoutInfo("L2_42"),
				new LayoutInfo("L3_62"),
				new LayoutInfo("L3_64"),
				new LayoutInfo("L4_102"),
				new LayoutInfo("L4_104"),
				new LayoutInfo("L4_118")));

		_defaultLayoutNamesP = new Vector<LayoutInfo>(Arrays.asList(
				new LayoutInfo("P1_0"),
				new LayoutInfo("P1_19"),
				new LayoutInfo("P2_30"),
				new LayoutInfo("P2_33"),
				new LayoutInfo("P2_35"),
				new LayoutInfo("P2_48"),
				new LayoutInfo("P3_53"),
				new LayoutInfo("P3_80"),
				new LayoutInfo("P3_83"),
				new LayoutInfo("P4_108")));
	
		_defaultLayoutNamesS = new Vector<LayoutInfo>(Arrays.asList(
				new LayoutInfo("S1_5"),
				new LayoutInfo("S2_19"),
				new LayoutInfo("S2_24"),
				new LayoutInfo("S3_40"),
				new LayoutInfo("S3_41"),
				new LayoutInfo("S3_42"),
				new LayoutInfo("S3_43"),
				new LayoutInfo("S3_53"),
				new LayoutInfo("S4_70"),
				new LayoutInfo("S4_81")));

	}

	
	/**
	 * Runs the construction for this theme set; it takes no arguments and ignores any that are
	 * given.
	 */
	public static void main(String[] args) {
		new BookThemeConstruction_new_BYU().build();
	}

    
	/**
	 * Builds a fresh array and fresh ThemeInfo objects on each call, so separate calls share no
	 * theme objects; the array order is the order the themes are returned in.
	 */
	@Override
	public ThemeInfo[] getThemes() {
		
    	// Each entry is an anonymous ThemeInfo subclass whose instance initializer (the inner
    	// braces) runs after ThemeInfo's constructor, so the assignments inside override any
    	// defaults that constructor set.
    	ThemeInfo[] retVal = new ThemeInfo[] {
    			
    			new ThemeInfo() {{
    				_name = "BYU_MYSTIC_BLUE_1";
    				_thumbName = "byu_mystic_blue_1";
    				
    				// Each background pairs an image file with a boolean and an integer; in the
    				// BYU themes the integers run from 1 upward in list order, and the boolean is
    				// true for the first four themes. The File objects hold bare file names with
    				// no directory.
    				_backgrounds = new Vector<ThemeBackground>(Arrays.asList(
    						new ThemeBackground(new File("BYU01.jpg"), true, 1),
    						new ThemeBackground(new File("BYU03.jpg"), true, 2),
    						new ThemeBackground(new File("BYU05.jpg"), true, 3),
    						new ThemeBackground(new File("BYU07.jpg"), true, 4),
    						new ThemeBackground(new File("BYU09.jpg"), true, 5)
    						));		
    			}},
    			
    			new ThemeInfo() {{
    				_name = "BYU_MYSTIC_BLUE_2";
    				_thumbName = "byu_mystic blue_3";
    				
    				_backgrounds = new Vector<ThemeBackground>(Arrays.asList(
    						new ThemeBackground(new File("BYU02.jpg"), true, 1),
    						new ThemeBackground(new File("BYU04.jpg"), true, 2),
    						new ThemeBackground(new File("BYU06.jpg"), true, 3),
    						new ThemeBackground(new File("BYU08.jpg"), true, 4),
    						new ThemeBackground(new File("BYU10.jpg"), true, 5)
    						));		
    			}},
    			
    			new ThemeInfo() {{
    				_name = "BYU_GRUNGE_1";
    				_thumbName = "byu_grunge_1";
    				
    				_backgrounds = new Vector<ThemeBackground>(Arrays.asList(
    						new ThemeBackground(new File("Blue&TanGrunge1.jpg"), true, 1),
    						new ThemeBackground(new File("Blue&TanGrunge2.jpg"), true, 2),
    						new ThemeBackground(new File("BlueGrunge2.jpg"), true, 3),
    						new ThemeBackground(new File("BlueGrunge4.jpg"), true, 4),
    						new ThemeBackground(new File("TanGrunge2.jpg"), true, 5)
    						));		
    			}},
    			
    			new ThemeInfo() {{
    				_name = "BYU_GRUNGE_2";
    				_thumbName = "byu_grunge_2";
    				
    				_backgrounds = new Vector<ThemeBackground>(Arrays.asList(
    						new ThemeBackground(new File("BlueGrunge.jpg"), true, 1),
    						new ThemeBackground(new File("TanGrunge1.jpg"), true, 2),
    						new ThemeBackground(new File("TanGrunge3.jpg"), true, 3),
    						new ThemeBackground(new File("MountainGrunge.jpg"), true, 4),
    						new ThemeBackground(new File("BlueGrunge3.jpg"), true, 5)
    						));		
    			}},
    		
    			new ThemeInfo() {{
    				_name = "BYU_BABY_BEAR";
    				_thumbName = "byu_baby_bear";
    				
    				// From this theme through the family history theme, every background passes
    				// false as the boolean, unlike the four themes above.
    				_backgrounds = new Vector<ThemeBackground>(Arrays.asList(
    						new ThemeBackground(new File("Baby Bear 1.jpg"), false, 1),
    						new ThemeBackground(new File("Baby Bear 2.jpg"), false, 2),
    						new ThemeBackground(new File("Baby Bear 3.jpg"), false, 3),
    						new ThemeBackground(new File("Baby Bear 4.jpg"), false, 4),
    						new ThemeBackground(new File("Baby Bear 5.jpg"), false, 5)   						
    						));		
    			}},
    			
    			new ThemeInfo() {{
    				_name = "BYU_BABY_GIRAFFE";
    				_thumbName = "byu_baby_giraffe";
    				
    				_backgrounds = new Vector<ThemeBackground>(Arrays.asList(
    						new ThemeBackground(new File("Baby Giraffe 1.jpg"), false, 1),
    						new ThemeBackground(new File("Baby Giraffe 2.jpg"), false, 2),
    						new ThemeBackground(new File("Baby Giraffe 3.jpg"), false, 3),
    						new ThemeBackground(new File("Baby Giraffe 4.jpg"), false, 4),
    						new ThemeBackground(new File("Baby Giraffe 5.jpg"), false, 5)   						
    						));		
    			}},
    			
    			new ThemeInfo() {{
    				_name = "BYU_BABY_GIRL";
    				_thumbName = "byu_baby_girl";
    				
    				_backgrounds = new Vector<ThemeBackground>(Arrays.asList(
    						new ThemeBackground(new File("Baby Girl 1.jpg"), false, 1),
    						new ThemeBackground(new File("Baby Girl 2.jpg"), false, 2),
    						new ThemeBackground(new File("Baby Girl 3.jpg"), false, 3),
    						new ThemeBackground(new File("Baby Girl 4.jpg"), false, 4),
    						new ThemeBackground(new File("Baby Girl 5.jpg"), false, 5)   						
    						));		
    			}},
    			
    			new ThemeInfo() {{
    				_name = "BYU_BABY_BOY";
    				_thumbName = "byu_baby_boy";
    				
    				_backgrounds = new Vector<ThemeBackground>(Arrays.asList(
    						new ThemeBackground(new File("Baby Boy 1.jpg"), false, 1),
    						new ThemeBackground(new File("Baby Boy 2.jpg"), false, 2),
    						new ThemeBackground(new File("Baby Boy 3.jpg"), false, 3),
    						new ThemeBackground(new File("Baby Boy 4.jpg"), false, 4),
    						new ThemeBackground(new File("Baby Boy 5.jpg"), false, 5)   						
    						));		
    			}},	

    			new ThemeInfo() {{
    				_name = "BYU_KIDS_FISH";
    				_thumbName = "byu_kids_fish";
    				
    				_backgrounds = new Vector<ThemeBackground>(Arrays.asList(
    						new ThemeBackground(new File("Kids Fish 1.jpg"), false, 1),
    						new ThemeBackground(new File("Kids Fish 2.jpg"), false, 2),
    						new ThemeBackground(new File("Kids Fish 3.jpg"), false, 3),
    						new ThemeBackground(new File("Kids Fish 4.jpg"), false, 4),
    						new ThemeBackground(new File("Kids Fish 5.jpg"), false, 5)   						
    						));		
    			}},	
    			
    			new ThemeInfo() {{
    				_name = "THEME_DESC_BYU_WEDDING_1";
    				_thumbName = "byu_wedding_1";
    				
    				_backgrounds = new Vector<ThemeBackground>(Arrays.asList(
    						new ThemeBackground(new File("Wedding 01.jpg"), false, 1),
    						new ThemeBackground(new File("Wedding 02.jpg"), false, 2),
    						new ThemeBackground(new File("Wedding 03.jpg"), false, 3),
    						new ThemeBackground(new File("Wedding 04.jpg"), false, 4),
    						new ThemeBackground(new File("Wedding 05.jpg"), false, 5)   						
    						));		
    			}},	
    			
    			new ThemeInfo() {{
    				_name = "THEME_DESC_BYU_WEDDING_2";
    				_thumbName = "byu_wedding_2";
    				
    				_backgrounds = new Vector<ThemeBackground>(Arrays.asList(
    						new ThemeBackground(new File("Wedding 06.jpg"), false, 1),
    						new ThemeBackground(new File("Wedding 07.jpg"), false, 2),
    						new ThemeBackground(new File("Wedding 08.jpg"), false, 3),
    						new ThemeBackground(new File("Wedding 09.jpg"), false, 4),
    						new ThemeBackground(new File("Wedding 10.jpg"), false, 5)   						
    						));		
    			}},	

    			new ThemeInfo() {{
    				_name = "THEME_DESC_BYU_WEDDING_3";
    				_thumbName = "byu_wedding_3";
    				
    				_backgrounds = new Vector<ThemeBackground>(Arrays.asList(
    						new ThemeBackground(new File("Wedding 11.jpg"), false, 1),
    						new ThemeBackground(new File("Wedding 12.jpg"), false, 2),
    						new ThemeBackground(new File("Wedding 13.jpg"), false, 3),
    						new ThemeBackground(new File("Wedding 14.jpg"), false, 4),
    						new ThemeBackground(new File("Wedding 15.jpg"), false, 5)   						
    						));		
    			}},	
    			
    			new ThemeInfo() {{
    				_name = "THEME_DESC_BYU_CHRISTMAS_1";
    				_thumbName = "byu_christmas_1";
    				
    				// The two Christmas themes have four backgrounds each, numbered 1 to 4, and
    				// their file numbers are not consecutive; every other BYU theme has five.
    				_backgrounds = new Vector<ThemeBackground>(Arrays.asList(
    						new ThemeBackground(new File("Christmas 05.jpg"), false, 1),
    						new ThemeBackground(new File("Christmas 06.jpg"), false, 2),
    						new ThemeBackground(new File("Christmas 10.jpg"), false, 3),
    						new ThemeBackground(new File("Christmas 12.jpg"), false, 4)
    						));		
    			}},	
    			
    			new ThemeInfo() {{
    				_name = "THEME_DESC_BYU_CHRISTMAS_2";
    				_thumbName = "byu_christmas_2";
    				
    				_backgrounds = new Vector<ThemeBackground>(Arrays.asList(
    						new ThemeBackground(new File("Christmas 03.jpg"), false, 1),
    						new ThemeBackground(new File("Christmas 08.jpg"), false, 2),
    						new ThemeBackground(new File("Christmas 09.jpg"), false, 3),
    						new ThemeBackground(new File("Christmas 11.jpg"), false, 4)
    						));		
    			}},	
    			
    			new ThemeInfo() {{
    				_name = "THEME_DESC_BYU_Family_History";
    				_thumbName = "byu_Family_History";
    				
    				_backgrounds = new Vector<ThemeBackground>(Arrays.asList(
    						new ThemeBackground(new File("Fam hist 1.jpg"), false, 1),
    						new ThemeBackground(new File("Fam hist 2.jpg"), false, 2),
    						new ThemeBackground(new File("Fam hist 3.jpg"), false, 3),
    						new ThemeBackground(new File("Fam hist 4.jpg"), false, 4),
    						new ThemeBackground(new File("Fam hist 5.jpg"), false, 5)   						
    						));		
    			}},	
    			
    			new ThemeInfo() {{
    				_name = "THEME_DESC_5";
    				_thumbName = "clean";
    				// Borders are looked up by key through bordersDAO each time getThemes runs, so
    				// every call repeats the lookups; the single key gives this theme one border.
    				_borders = new Vector<PictureBorder>(Arrays.asList(
    						    bordersDAO.retrieveBorder("ffffff_2")));
    				// Set to an empty Vector, so this theme has zero backgrounds instead of
    				// whatever the field held before.
    				_backgrounds = new Vector<ThemeBackground>();
    			}},
    			
    			new ThemeInfo() {{
    				_name = "THEME_DESC_4";
    				_thumbName = "holidays";
    				_borders = new Vector<PictureBorder>(Arrays.asList(
    						    bordersDAO.retrieveBorder("ffffff_2"),
    						    bordersDAO.retrieveBorder("864020_2")));    						    
    				// Here the integers start at 0, and autumn.2.2.jpg appears three times with
    				// different boolean and integer pairs, so the list holds six entries drawn
    				// from four distinct files.
    				_backgrounds = new Vector<ThemeBackground>(Arrays.asList(
    						new ThemeBackground(new File("autumn.6.jpg"), true, 0),
    						new ThemeBackground(new File("autumn.2.2.jpg"), false, 1),
    						new ThemeBackground(new File("autumn.2.2.jpg"), true, 2),
    						new ThemeBackground(new File("autumn.7.jpg"), true, 3),
    						new ThemeBackground(new File("010_geometry.6.deepRed.jpg"), true, 4),
    						new ThemeBackground(new File("autumn.2.2.jpg"), false, 5)    						
    						));		
    			}},	
    			
    			new ThemeInfo() {{
    				_name = "THEME_DESC_2";
    				_thumbName = "travel";
    				
    				_borders = new Vector<PictureBorder>(Arrays.asList(
    						    bordersDAO.retrieveBorder("ffffff_2"),
    						    bordersDAO.retrieveBorder("7e3f2a_2")));
    				
    				// Travel uses the same numbering from 0, here 0 to 3, and passes true as the
    				// boolean for every entry.
    				_backgrounds = new Vector<ThemeBackground>(Arrays.asList(
    						new ThemeBackground(new File("travel.2.o.jpg"), true, 0),
    						new ThemeBackground(new File("travel.3.o.jpg"), true, 1),
    						new ThemeBackground(new File("travel.4.o.jpg"), true, 2),
    						new ThemeBackground(new File("travel.6.o.jpg"), true, 3)
    						));		
    			}},	
    			
				new ThemeInfo() {{
					// This theme and the next set no backgrounds. Each builds a one-element Vector
					// holding a new PageLayout, and this one is locked.
					Vector<PageLayout> layouts = new Vector<PageLayout>(1);
					PageLayout layout = new PageLayout();
					layout.setLocked(true);
					layouts.add(layout);
					
						// All three fields get the same Vector instance, so a change made through
						// one of them is seen through the other two.
						_layoutsL = layouts;
						_layoutsP = layouts;
						_layoutsS = layouts;
				//--- Label	
						_name = "THEME_DESC_STRAP";
				//--- Thumbnail		
						_thumbName = "strap";
						// Only these two layout-only themes set _layoutType; the other eighteen
						// keep whatever value ThemeInfo gives it.
						_layoutType = 1;
				}},    			
				
				new ThemeInfo() {{

					Vector<PageLayout> layouts = new Vector<PageLayout>(1);
					PageLayout layout = new PageLayout();
					// The only difference from the previous entry's layout setup is that this
					// PageLayout is unlocked.
					layout.setLocked(false);
					layouts.add(layout);
					
						_layoutsL = layouts;
						_layoutsP = layouts;
						_layoutsS = layouts;
				//--- Label	
						_name = "THEME_DESC_FULL";
				//--- Thumbnail		
						_thumbName = "full";
						_layoutType = 1;
				}}    	
				
    	};
    	
    	// The caller gets the array itself; changing it does not affect later calls, which build a
    	// new one.
    	return retVal;
	}

}
