/*
 * Stores single template objects in a MySettings store, saves it to a temporary file, loads a new
 * store from that file and compares the object read with the settings made. The application init
 * in the class setup registers the translators these objects need, so it runs once before any
 * test; it needs the app.root property, which falls back to an install folder under the working
 * directory.
 */
package com.bridevik.calendar.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.Application;
import com.bridevik.calendar.util.Environment;
import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.dordefen.shared.storage.MySettings;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What the user sets on pictures, texts, mini months and the day grid survives a project file,
 * with the translators the calendar program registers; pictures of the installation are stored
 * relative to it.
 */
public class TemplateObjectsFileTest
{
    /**
     * A new temporary folder for each test, removed after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void registerTranslators() throws Exception
    {
        // An app.root set from outside wins; only when it is missing is the local install folder
        // used.
        if (System.getProperty("app.root") == null)
            System.setProperty("app.root", new File("install").getAbsolutePath());
        new Application().init();
    }

    /**
     * Each call writes to a new temporary file and reads it with a new store, so the object comes
     * back from the file and not from the writing store's memory.
     */
    private Object reread(Object o) throws Exception
    {
        File file = tmp.newFile();
        MySettings out = MySettings.factoryMethod();
        out.put("o", o);
        out.save(file);
        MySettings in = MySettings.factoryMethod();
        in.load(file);
        return in.get("o");
    }

    @Test
    public void picturesTextsMiniMonthsAndTheDayGridKeepTheirSettings() throws Exception
    {
        File photo = tmp.newFile("photo.jpg");
        TemplateImage image = new TemplateImage(photo);
        image.SetLocation(new Rectangle(20, 30, 300, 200));
        // The picture inside the frame has negative offsets and is larger than the frame; both
        // must come back as given.
        image.setImageLocation(new Rectangle(-10, -5, 320, 240));
        image.flipImage();
        image.setImageFilterType(FilterOp.kSepia);
        image.setFading(35);
        image.setRedEyeRemoved(true);
        image.setDropShadow(true);
        // Set in radians: PI / 2 is read back from GetRotation as 90 degrees.
        image.SetRotationInfo(Math.PI / 2);
        // The border is looked up in the installation's borders folder and compared after reading
        // by name only.
        image.setBorder(new PictureBorderDAO(Environment.getBordersFolder()).retrieveBorder("ffffff_2"));
        TemplateImage readImage = (TemplateImage) reread(image);
        assertEquals(photo.getAbsolutePath(), readImage.GetImagePath().getAbsolutePath());
        assertEquals(new Rectangle(20, 30, 300, 200), readImage.GetLocation());
        assertEquals(new Rectangle(-10, -5, 320, 240), readImage.getImageLocation());
        assertTrue(readImage.isFlipped());
        assertEquals(FilterOp.kSepia, readImage.getImageFilterType());
        assertEquals(35, readImage.getFading());
        assertTrue(readImage.isRedEyeRemoved());
        assertTrue(readImage.hasDropShadow());
        assertEquals(90, readImage.GetRotation());
        assertEquals("ffffff_2", readImage.getBorder().getName());

        // the placeholder picture of the installation is stored relative to it
        TemplateImage placeholder = new TemplateImage(null);
        assertTrue(TemplateImage.storedPath(placeholder.GetImagePath()).startsWith(TemplateImage.kAppDataPrefix));
        assertTrue(((TemplateImage) reread(placeholder)).isDefaultImage());

        TemplateText text = new TemplateText("Happy [YEAR]");
        // 3 is the justification, which GetJust must give back.
        text.SetTextInfo(null, new Font("Serif", Font.ITALIC, 30), new Color(90, 62, 43), 3);
        TemplateText readText = (TemplateText) reread(text);
        assertEquals("Happy [YEAR]", readText.GetText());
        assertEquals(new Font("Serif", Font.ITALIC, 30), readText.GetFont());
        assertEquals(new Color(90, 62, 43), readText.GetColor());
        assertEquals(3, readText.GetJust());

        TempMiniMonth month = new TempMiniMonth(0);
        month.SetSettings(new Font("SansSerif", Font.BOLD, 8), Color.blue, false, 1, true, false, 1, true);
        TempMiniMonth readMonth = (TempMiniMonth) reread(month);
        // The month read back must be 1.
        assertEquals(1, readMonth.GetMonth());
        assertEquals(Color.blue, readMonth.GetColor());
        // The three flags are checked together: month name shown, day names hidden, day names
        // bold.
        assertTrue(readMonth.GetShowMonthName() && !readMonth.GetShowDayNames() && readMonth.GetBoldDayNames());

        TemplateDay day = new TemplateDay();
        // Frame type 3 and red are checked after reading, together with a transparency of 70.
        day.SetCellFrame(3, 2f, Color.red, 8, true, Color.yellow, true, new Point(40, 60));
        day.setTransapency(70);
        TemplateDay readDay = (TemplateDay) reread(day);
        assertEquals(3, readDay.GetFrameType());
        assertEquals(Color.red, readDay.GetFrameColor());
        assertEquals(70, readDay.getTransapency());
    }
}
