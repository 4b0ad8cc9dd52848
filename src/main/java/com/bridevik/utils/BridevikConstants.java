/*
 * Holds shared constant values: launch keys, a default font, numeric ids for software, product
 * types, products, page types and job types, string page codes, an upload marker file name, a
 * Windows line ending and the names of job metadata keys. Every field of an interface is
 * implicitly public, static and final, so the static and public modifiers written here add
 * nothing. Because the interface extends BasicConstants, a class that implements it can use these
 * names, and those of BasicConstants, without qualification. The Product and JobType objects are
 * each created once, when the interface is first initialized, and are then shared by all code that
 * reads them.
 */
package com.bridevik.utils;

import com.dordefen.shared.util.BasicConstants;

import java.awt.Font;

public interface BridevikConstants extends BasicConstants {
    /**
     * These three keys end in the same suffix. Code that matches them must use the exact text of
     * the value, including that suffix, so refer to the constant rather than retyping the string.
     */
    static String kLaunchCalendarWithWizard = "kLaunchCalendarWithWizard@659387";
    static String kLaunchCardWithWizard = "kLaunchCcardWithWizard@659387";
    static String kLaunchBookWithWizard = "kLaunchBookWithWizard@659387";
    
    /**
     * A single Font instance is shared by every user of this constant: an 11-point plain
     * SansSerif. AWT fonts are immutable, so code that needs another size or style should call
     * deriveFont, which returns a new Font and leaves this one unchanged.
     */
    static Font kDEFAULT_FONT = new Font("SansSerif",Font.PLAIN,11);
    
    /**
     * The software ids are 1, 2, 3 and 6, with 4 and 5 unused here. They are identifiers, not a
     * count of applications, and must not be treated as indexes into a dense array.
     */
    public static int kSoftwareID_Bridevik_App = 1;
    public static int kSoftwareID_Calendar_App = 2;
    public static int kSoftwareID_PSDBook_App = 3;
    public static int kSoftwareID_Photobook_App = 6;

    /**
     * This is a bare file name with no folder. It only refers to a location once code joins it to
     * a directory.
     */
    public static String kUploadComplete = "UploadComplete.txt";
    /**
     * The line ending is always CR followed by LF, whatever the host platform's line separator is.
     * Text built with it has Windows line endings even on other systems.
     */
    public static String windows_newline = "\r\n";

    /**
     * Product type numbers have gaps (no 4, 5 or 11), and they are a different numbering from the
     * Product ids below. For example, the calendar type is 3, while the calendar products use ids
     * 31, 53, 54, 56, 57 and 62.
     */
    public static int kProduct_Type_Calendar = 3;
    public static int kProduct_Type_Lab_Prints_And_Proofs = 6;
    public static int kProduct_Type_Photographic_Proofbook = 7;
    public static int kProduct_Type_Digital_Proofbook = 8;
    public static int kProduct_Type_Cards = 9;
    public static int kProduct_Type_Software = 10;
    public static int kProduct_Type_Coffee_Table_Book = 12;
    public static int kProduct_Type_Photo_Book = 13;
    
    /**
     * Each Product pairs a numeric id with a display label. Within a family the ids are not
     * contiguous, as the calendar group shows with 31, 53, 54, 56, 57 and 62. Compare products by
     * id, not by label text.
     */
    static Product kProduct_Year_on_a_Page_Calendar = new Product(31,"Year on a Page Calendar");
    static Product kProduct_8_5x11_Calendar = new Product(53,"11x17 Center Fold Calendar");
    static Product kProduct_12x18_Calendar = new Product(54,"12x18 Calendar");
    static Product kProduct_8_5x11_Calendar_Small = new Product(56,"8.5x11 Calendar Small");
    static Product kProduct_11x17_Calendar = new Product(57,"11x17 Calendar");
    static Product kProduct_Desktop_CD_Calendar = new Product(62,"Desktop CD Calendar");

    
    /**
     * The lab print, photographic proofbook and digital proof magazine ids run from 29 to 52 and
     * are not in declaration order. For example, the proofbooks use 48 to 52 while the magazines
     * use 40 to 47.
     */
    static Product kProduct_Lab_Prints = new Product(29,"Lab Prints");
    static Product kProduct_Lab_Proofs = new Product(30,"Lab Proofs");
    static Product kProduct_8_5x8_5_Photographic_Proofbook = new Product(48,"8.5x8.5 Photographic Proofbook");
    static Product kProduct_8_5x11_Photographic_Proofbook = new Product(49,"8.5x11 Photographic Proofbook");
    static Product kProduct_8x10_Photographic_Proofbook = new Product(50,"8x10 Photographic Proofbook");
    static Product kProduct_13x10_Photographic_Proofbook = new Product(51,"13x10 Photographic Proofbook");
    static Product kProduct_15x10_Photographic_Proofbook = new Product(52,"15x10 Photographic Proofbook");
    static Product kProduct_8_5x11_Digital_Proof_Magazine_White_Background = new Product(40,"8.5x11 Digital Proof Magazine - White Background");
    static Product kProduct_8_5x11_Digital_Proof_Magazine_Color_Background = new Product(41,"8.5x11 Digital Proof Magazine - Color Background");
    static Product kProduct_13x10_Digital_Proof_Magazine_Color_Background = new Product(42,"13x10 Digital Proof Magazine - Color Background");
    static Product kProduct_13x10_Digital_Proof_Magazine_White_Background = new Product(43,"13x10 Digital Proof Magazine - White Background");
    static Product kProduct_15x10_Digital_Proof_Magazine_Color_Background = new Product(44,"15x10 Digital Proof Magazine - Color Background");
    static Product kProduct_15x10_Digital_Proof_Magazine_White_Background = new Product(45,"15x10 Digital Proof Magazine - White Background");
    static Product kProduct_14x11_Digital_Proof_Magazine_Color_Background = new Product(46,"14x11 Digital Proof Magazine - Color Background");
    static Product kProduct_14x11_Digital_Proof_Magazine_White_Background = new Product(47,"14x11 Digital Proof Magazine - White Background");
    /**
     * The card ids fall in two ranges, 12 to 19 and 67 to 69. The business, playing and trading
     * card ids 67, 68 and 69 equal the page code strings "67", "68" and "69" declared further
     * down.
     */
    static Product kProduct_Card_4_x_6_Folded_Box_of_24 = new Product(12,"Card - 4 x 6 Folded, Box of 24");
    static Product kProduct_Card_4_x_6_Postcard_Box_of_24 = new Product(13,"Card - 4 x 6 Postcard, Box of 24");
    static Product kProduct_Card_Wallet_Box_of_36 = new Product(14,"Card - Wallet, Box of 36");
    static Product kProduct_Card_Mini_ZED_Card_4_x_8_Box_of_24 = new Product(15,"Card - Mini ZED Card - 4 x 8, Box of 24");
    static Product kProduct_Card_5_x_7_Folded_Box_of_24 = new Product(16,"Card - 5 x 7 Folded, Box of 24");
    static Product kProduct_Card_5_x_7_Postcard_Box_of_24 = new Product(17,"Card - 5 x 7 Postcard, Box of 24");
    static Product kProduct_Card_Half_Size_Z_Card_5_5_x_8_5_Box_of_24 = new Product(18,"Card - Half Size Z Card - 5.5 x 8.5, Box of 24");
    static Product kProduct_Card_Full_Size_Z_Card_8_5_x_11_Box_of_24 = new Product(19,"Card - Full Size Z Card - 8.5 x 11, Box of 24");
    static Product kProduct_Card_BuisnessBox_of_36 = new Product(67,"Card - Business Card , Box of 36");
    static Product kProduct_Card_PlayingCardsBox = new Product(68,"Card - Pack of Playing Cards");
    static Product kProduct_Card_TradingCardsBox = new Product(69,"Card - Pack of Trader Cards");

    /**
     * The custom-cover photobooks use ids 70 to 79, with gaps (73 to 75 are not used). The
     * standard-cover set that follows mirrors several sizes at a fixed offset of ten: 70 maps to
     * 80, 71 to 81, 72 to 82, 78 to 83 and 79 to 84.
     */
    static Product kProduct_PhotoBook_85x11_Portrait = new Product(70,"Photobook - 8.5x11 Portrait (Custom Cover)");
    static Product kProduct_PhotoBook_85x11_Landscape = new Product(71,"Photobook - 8.5x11 Landscape (Custom Cover)");
    static Product kProduct_PhotoBook_85x851_Portrait = new Product(72,"Photobook - 8.5x8.5 (Custom Cover)");
    static Product kProduct_PhotoBook_775x10_Portrait = new Product(76,"Photobook - 7.75x10");
    static Product kProduct_PhotoBook_10x775_Landscape = new Product(77,"Photobook - 10x7.75");
    static Product kProduct_PhotoBook_5x5 = new Product(78,"Photobook - 5x5 (Custom Cover)");
    static Product kProduct_PhotoBook_10x10 = new Product(79,"Photobook - 10x10 (Custom Cover)");
    
    static Product kProduct_PhotoBook_85x11_Portrait_genericCover = new Product(80,"Photobook - 8.5x11 Portrait (Standard Cover)");
    static Product kProduct_PhotoBook_85x11_Landscape_genericCover = new Product(81,"Photobook - 8.5x11 Landscape (Standard Cover)");
    static Product kProduct_PhotoBook_85x851_Portrait_genericCover = new Product(82,"Photobook - 8.5x8.5 (Standard Cover)");
    static Product kProduct_PhotoBook_5x5_genericCover = new Product(83,"Photobook - 5x5 (Standard Cover)");
    static Product kProduct_PhotoBook_10x10_genericCover = new Product(84,"Photobook - 10x10 (Standard Cover)");
    static Product kProduct_PhotoBook_12x12_genericCover = new Product(85,"Photobook - 12x12 (Custom Cover)");
    static Product kProduct_PhotoBook_8x8_genericCover = new Product(86,"Photobook - 8x8 (Custom Cover)");
    static Product kProduct_PhotoBook_55x55_Square = new Product(87,"Photobook - 5.5x5.5 Soft Cover");

    /**
     * Download editions take ids 2 to 6 and CD editions ids 7 to 11, in the same order. Each CD id
     * is therefore the matching download id plus 5; for example, calendar software is 2 as a
     * download and 7 on CD.
     */
    static Product kProduct_Calendar_Software_V3_0_Download = new Product(2,"Calendar Software V3.0 (Download)");
    static Product kProduct_Cards_Software_V3_0_Download = new Product(3,"Cards Software V3.0 (Download)");
    static Product kProduct_Calendar_And_Cards_SW_Bundle_Download = new Product(4,"Calendar & Cards SW Bundle (Download)");
    static Product kProduct_Calendar_And_Cards_SW_Upgrade_Download = new Product(5,"Calendar & Cards SW Upgrade (Download)");
    static Product kProduct_Calendar_And_Cards_SW_Commercial_Download = new Product(6,"Calendar & Cards SW - Commercial (Download)");
    static Product kProduct_Calendar_Software_V3_0_w_CD = new Product(7,"Calendar Software V3.0 (w/ CD)");
    static Product kProduct_Cards_Software_V3_0_w_CD = new Product(8,"Cards Software V3.0 (w/ CD)");
    static Product kProduct_Calendar_And_Cards_SW_Bundle_w_CD = new Product(9,"Calendar & Cards SW Bundle (w/ CD)");
    static Product kProduct_Calendar_And_Cards_SW_Upgrade_w_CD = new Product(10,"Calendar & Cards SW Upgrade (w/ CD)");
    static Product kProduct_Calendar_And_Cards_SW_Commercial_w_CD = new Product(11,"Calendar & Cards SW - Commercial (w/ CD)");

    static Product kProduct_Coffee_Table_Book_8_5x8_5_40_Pages = new Product(58,"Coffee Table Book - 8.5x8.5 40 Pages");
    static Product kProduct_Coffee_Table_Book_8_5x11_40_Pages = new Product(59,"Coffee Table Book - 8.5x11 40 Pages");
    static Product kProduct_Coffee_Table_Book_8_5x8_5_80_Pages = new Product(60,"Coffee Table Book - 8.5x8.5 80 Pages");
    static Product kProduct_Coffee_Table_Book_8_5x11_80_Pages = new Product(61,"Coffee Table Book - 8.5x11 80 Pages");

    /**
     * Page types and product ids are separate numberings. They coincide for the 8.5x8.5 40-page
     * book, where both are 58. But the 8.5x8.5 80-page book is page type 59 and product 60, and
     * the 8.5x11 40-page book is page type 60 and product 59.
     */
    public static int kPAGE_TYPE_Coffee_Table_Book_8_5x8_5_40_Pages = 58;
    public static int kPAGE_TYPE_Coffee_Table_Book_8_5x8_5_80_Pages = 59;
    public static int kPAGE_TYPE_Coffee_Table_Book_8_5x11_40_Pages = 60;
    public static int kPAGE_TYPE_Coffee_Table_Book_8_5x11_80_Pages = 61;
    
    /**
     * Page codes are Strings, so compare them with equals rather than ==. Some equal a product id
     * (the desktop CD code "62" matches product 62), but the calendar codes do not; for example,
     * the 12x18 calendar is product 54 and page code "1".
     */
    public static String kPAGE_TYPE_12x18_PageCode = "1";
    public static String kPAGE_TYPE_8_5x11_Small_PageCode = "2";
    public static String kPAGE_TYPE_8_5x11_Center_Bind_PageCode = "3";
    public static String kPAGE_TYPE_11x17_PageCode = "9";
    public static String kPAGE_TYPE_DesktopCD_PageCode = "62";
    public static String kPAGE_TYPE_BuisnesCard_PageCode = "67";
    public static String kPAGE_TYPE_PlayingCards_PageCode = "68"; 
    public static String kPAGE_TYPE_TradingCards_PageCode = "69";

    /**
     * Job type ids are declared out of numeric order, with cards (7) listed before digital
     * proofbook (6), and they jump to 21 and 22. Lookups should go by the id values, not by the
     * order in which the fields are written.
     */
    static JobType kJOBTYPE_CALENDAR_FROM_WEB = new JobType(2,"Calendar (From Web)");
    static JobType kJOBTYPE_CALENDAR_FROM_SOFTWARE = new JobType(3,"Calendar (From Software)");
    static JobType kJOBTYPE_LAB_PRINTS = new JobType(4,"Lab Prints");
    static JobType kJOBTYPE_PHOTOGRAPHIC_PROOFBOOK = new JobType(5,"Photographic Proofbook");
    static JobType kJOBTYPE_CARDS = new JobType(7,"Cards");
    static JobType kJOBTYPE_DIGITAL_PROOFBOOK = new JobType(6,"Digital Proofbook");
    static JobType kJOBTYPE_PSD_BOOK = new JobType(21,"PSD Book");
    static JobType kJOBTYPE_PHOTOBOOK = new JobType(22,"Photobook");

    /**
     * The metadata key names mix naming styles, so each must be used with its exact spelling and
     * case. "app_id" and "APPID" are two distinct keys with separate constants, not spellings of
     * one key.
     */
    public static String kJOB_METADATA_APP_ID = "app_id";
    public static String kJOB_METADATA_APP_ID_2 = "APPID";
    public static String kJOB_METADATA_APP_VERSION = "AppVersion";
    public static String kJOB_METADATA_COLOR_CORRECTION = "ColorCorrection";
    public static String kJOB_METADATA_COUPON_ID = "CouponID";
    public static String kJOB_METADATA_JOB_CHANNEL_ID = "job_channel_id";
    public static String kJOB_METADATA_JOB_ID = "JobID";
    public static String kJOB_METADATA_LAST_COUPON = "LAST_COUPON";
    public static String kJOB_METADATA_PAGES_IN_JOB = "PagesInJob";
    public static String kJOB_METADATA_PAGE_TYPE = "PageType";
    public static String kJOB_METADATA_PRICE = "Price";
    public static String kJOB_METADATA_PRINT_TYPE = "PrintType";
    public static String kJOB_METADATA_PRODUCT_ID = "product_id";
    public static String kJOB_METADATA_PRODUCT_NAME = "ProductName";
    public static String kJOB_METADATA_PROJECT_FILE = "ProjectFile";
    public static String kJOB_METADATA_SOFTWARE_ID = "software_id";
    
    /**
     * The array collects all 16 key constants declared above, in the same order. A key added above
     * is absent from this array until it is listed here too.
     */
    public static String[] kJOB_METADATA_KEYS = {kJOB_METADATA_APP_ID,kJOB_METADATA_APP_ID_2
    	,kJOB_METADATA_APP_VERSION,kJOB_METADATA_COLOR_CORRECTION,kJOB_METADATA_COUPON_ID,kJOB_METADATA_JOB_CHANNEL_ID
    	,kJOB_METADATA_JOB_ID,kJOB_METADATA_LAST_COUPON,kJOB_METADATA_PAGES_IN_JOB,kJOB_METADATA_PAGE_TYPE,kJOB_METADATA_PRICE
    	,kJOB_METADATA_PRINT_TYPE,kJOB_METADATA_PRODUCT_ID,kJOB_METADATA_PRODUCT_NAME,kJOB_METADATA_PROJECT_FILE
    	,kJOB_METADATA_SOFTWARE_ID};
}
