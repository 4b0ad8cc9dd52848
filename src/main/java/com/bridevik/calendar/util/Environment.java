package com.bridevik.calendar.util;

import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.utils.BridevikUtils;

import java.io.File;

/**
 * Folders and content tests of the calendar and cards application. The folders lie in the
 * application data folder: Y&lt;year&gt;.txt holiday files, templates, layouts, images, clip art,
 * backgrounds, borders and the card frame bases.
 */
public class Environment
{
    public static File getAppDataFolder()
    {
        return BridevikUtils.getAppDataFolder();
    }

    /** Template images and the default picture. */
    public static File getImagesFolder()
    {
        return new File(getAppDataFolder(), "Images");
    }

    /** The picture borders installed with the program, shared with the photo books. */
    public static File getBordersFolder()
    {
        return new File(ApplicationSupport.getInstalledSharedFolder(), "borders");
    }

    public static File getClipArtFolder()
    {
        return new File(getAppDataFolder(), "ClipArt");
    }

    public static File getBackgroundsFolder()
    {
        return new File(getAppDataFolder(), "Backgrounds");
    }

    /** Holds Thumbnails/&lt;category&gt; and CardsImages/&lt;category&gt;. */
    public static File getCardsTemplateFolder()
    {
        return new File(getAppDataFolder(), "cards");
    }

    /** Like the cards folder, plus "Trader Cards Back". */
    public static File getTraderCardsTemplateFolder()
    {
        return new File(getAppDataFolder(), "tradercards");
    }

    /** Two levels under the cards base, as FrameInfo finds its base from a back file. */
    public static File getPostcardBackFolder()
    {
        return new File(new File(getCardsTemplateFolder(), "Backs"), "Postcard Back");
    }

    public static File getTempFolder()
    {
        File temp = BridevikUtils.getTempFolder();
        temp.mkdirs();
        return temp;
    }

    /** The picture placeholder of empty photo frames. */
    public static File getDefaultImage()
    {
        return new File(getImagesFolder(), "default.jpg");
    }

    public static UserPrefs getUserPreferences()
    {
        return ApplicationEnvironment.getUserPreferences();
    }

    /** True for files of the application's own content (templates, clip art, frames ...). */
    public static boolean owns(File file)
    {
        return isUnder(file, getAppDataFolder());
    }

    public static boolean ownsClipart(File file)
    {
        return isUnder(file, getClipArtFolder());
    }

    public static boolean isDefaultImage(File file)
    {
        return file != null && file.getAbsoluteFile().equals(getDefaultImage().getAbsoluteFile());
    }

    public static boolean isCardFrameImage(File file)
    {
        return isUnder(file, new File(getCardsTemplateFolder(), "CardsImages"))
            || isUnder(file, new File(getTraderCardsTemplateFolder(), "CardsImages"))
            || isUnder(file, new File(getTraderCardsTemplateFolder(), "Trader Cards Back"));
    }

    private static boolean isUnder(File file, File folder)
    {
        if (file == null || folder == null)
            return false;
        String root = folder.getAbsolutePath() + File.separator;
        return file.getAbsolutePath().startsWith(root);
    }
}
