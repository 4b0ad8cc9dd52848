/*
 * Drives the calendar plugin through the running program: a calendar is saved into the projects
 * folder, then listed, opened, priced, exported, deleted and imported through the plugin's own
 * calls. Work on the program's windows and lists goes through onEDT. Export and import run on
 * threads of their own because they block until their dialogs are answered, which this thread does
 * with presses and clicks. The package format is also round-tripped without the UI. Files live
 * under the temporary folder tmp, and app comes from the base class.
 */
package com.bridevik.calendar;

import static com.bridevik.platform.SwingDriver.click;
import static com.bridevik.platform.SwingDriver.find;
import static com.bridevik.platform.SwingDriver.onEDT;
import static com.bridevik.platform.SwingDriver.press;
import static com.bridevik.platform.SwingDriver.waitFor;
import static com.bridevik.platform.SwingDriver.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevik.Messages;
import com.bridevik.calendar.dialogs.CalendarSession;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.main.ProjectsToc;
import com.bridevik.platform.TestInstall;
import com.bridevik.spi.ProjectItem;
import com.bridevik.standins.StandInServers;
import com.bridevik.utils.ExportImportPackage;
import com.bridevik.utils.StaticPrefs;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The calendar product of the all-in-one program: a saved calendar is listed (and not under the
 * cards), opened, exported as a package, deleted and imported again. Needs a display (Xvfb).
 */
public class CalendarMPCPluginTest extends CalendarSession
{
    @Test
    public void listsOpensExportsDeletesAndImportsCalendars() throws Exception
    {
        // Thirteen pictures, the count checked after the import.
        Vector<File> pictures = CalendarSession.pictures(tmp.newFolder("pictures"), 13);
        final CalFrame made = CalendarSession.newCalendar(2028, 0, 1, pictures);
        final CalendarMPCPlugin calendars = new CalendarMPCPlugin(1);
        // The cards plugin is made only to show that it does not list the calendar.
        final CardsMPCPlugin cards = new CardsMPCPlugin(2);
        final File file = new File(ProjectsToc.getProjectsFolder(), "Trip.cal");
        final ProjectItem item = onEDT(new Callable<ProjectItem>()
        {
            public ProjectItem call()
            {
                made.actualSave(file);
                // The window is closed first; the list then holds just the saved Trip.cal.
                app.CloseWindow(made);
                List<ProjectItem> list = calendars.getProjectsList();
                assertEquals(1, list.size());
                assertEquals("Trip", list.get(0).getName());
                assertTrue(cards.getProjectsList().isEmpty());
                assertTrue(calendars.openProjectItem(list.get(0)));
                // Opening the item brings up a window tied to the saved file; closing it keeps the
                // item for the steps below.
                assertEquals(file, ((BaseFrame) app.getLastWindow()).getAssociatedFile());
                assertTrue(calendars.closeProjectItem(list.get(0)));
                return list.get(0);
            }
        });

        // export: the package, then the user's message
        final File dlp = new File(tmp.getRoot(), "Trip.dlp");
        // Export waits on a message dialog, so it runs on its own thread while this thread presses
        // OK and then joins it.
        Thread export = new Thread()
        {
            public void run()
            {
                calendars.getExporter(item).export(dlp);
            }
        };
        export.start();
        press(waitForDialog("OK"), "OK");
        export.join();
        assertTrue(dlp.length() > 0);

        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                // Deleting removes both the file and the listed project, so the import below
                // starts from nothing.
                assertTrue(calendars.deleteProjectItem(item));
                assertFalse(file.exists());
                assertTrue(calendars.getProjectsList().isEmpty());
                return null;
            }
        });

        // import: the package, its name (not opened afterwards) and a folder for its pictures
        final File picturesFolder = new File(tmp.getRoot(), "imported");
        final ProjectItem[] imported = new ProjectItem[1];
        // importProjectItem returns only when the wizard ends, so it runs on its own thread while
        // this one fills in the wizard pages.
        Thread importer = new Thread()
        {
            public void run()
            {
                imported[0] = calendars.importProjectItem();
            }
        };
        importer.start();
        // The wizard is found by the text of its Next button.
        final JDialog wizard = waitForDialog(Messages.getString("IMPORT_WIZARD_NEXT"));
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                // On the first page, the first text field takes the package path.
                find(wizard, JTextField.class).get(0).setText(dlp.getPath());
                return null;
            }
        });
        click(wizard, Messages.getString("IMPORT_WIZARD_NEXT"));
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                // On the second page, the second text field already holds the name read from the
                // package.
                assertEquals("Trip", find(wizard, JTextField.class).get(1).getText());
                find(wizard, JCheckBox.class).get(0).setSelected(false);
                return null;
            }
        });
        click(wizard, Messages.getString("IMPORT_WIZARD_NEXT"));
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                // On the third page, the third text field takes the folder the pictures are
                // unpacked into.
                find(wizard, JTextField.class).get(2).setText(picturesFolder.getPath());
                return null;
            }
        });
        press(wizard, Messages.getString("IMPORT_WIZARD_FINISH"));
        // Waits at most 60 seconds; if the import has not finished, imported[0] is still null and
        // the next line fails.
        importer.join(60000);
        assertEquals("Trip", imported[0].getName());
        onEDT(new Callable<Object>()
        {
            public Object call() throws Exception
            {
                assertEquals(1, calendars.getProjectsList().size());
                // the project's pictures are the imported copies
                MonthCanvas canvas = (MonthCanvas) BaseFrame.readSettings(file).get(MonthCanvas.kFileKey);
                List images = canvas.GetTemplate().GetAllImageFiles(true);
                assertEquals(13, images.size());
                for (Object o : images)
                    assertEquals(picturesFolder, ((File) o).getParentFile());
                return null;
            }
        });
    }

    @Test
    public void aPackageZippedInAFolderDoesNotStopTheNextImport() throws Exception
    {
        // a package as the export writes it, and the same package zipped again inside a folder
        File photo = CalendarSession.pictures(tmp.newFolder("photo"), 1).get(0);
        // Builds a package without the UI: one projectPictures payload holding the photo, with a
        // project type and the name Trip.
        ExportImportPackage export = new ExportImportPackage();
        ExportImportPackage.Payload pictures = new ExportImportPackage.Payload("projectPictures");
        pictures.setToCopy(photo);
        export.addPayload(pictures);
        export.setProjectType(1);
        export.setProjectName("Trip");
        File flat = new File(tmp.getRoot(), "Flat.dlp"), folder = new File(tmp.getRoot(), "Folder.dlp");
        export.setExportDestination(flat);
        export.exportPackage();
        ZipFile in = new ZipFile(flat);
        // The second package holds the same entries under a Trip/ folder entry, with each name
        // prefixed by Trip/.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(folder));
        out.putNextEntry(new ZipEntry("Trip/"));
        for (ZipEntry e : Collections.list(in.entries()))
        {
            out.putNextEntry(new ZipEntry("Trip/" + e.getName()));
            in.getInputStream(e).transferTo(out);
        }
        out.close();
        in.close();

        // imported one after the other, as the import wizard reads and unpacks a package
        for (File dlp : new File[] { folder, flat })
        {
            ExportImportPackage pkg = new ExportImportPackage();
            pkg.initImportPackage(null, dlp);
            File to = tmp.newFolder();
            // Every payload is sent to a fresh folder, where the photo must arrive under its own
            // name, without the Trip/ prefix.
            for (ExportImportPackage.Payload p : pkg.getPayloads())
                p.setDestinationDir(to);
            pkg.importPackage();
            assertTrue(dlp.getName(), new File(to, photo.getName()).isFile());
        }
    }

    @Test
    public void aSavedCalendarThatIsNotOpenHasItsPrice() throws Exception
    {
        // the transaction stand-in prices the wall calendar (product 56) at 24.99
        int port = TestInstall.freePort();
        // An HTTP server on a free local port; TransactionBaseURL is pointed at it on the next
        // line.
        HttpServer server = StandInServers.startHTTP(port, tmp.newFolder("standins"), new File("install/shared"), new File("stubs/www"));
        StaticPrefs.getPreferences().put("TransactionBaseURL", "http://localhost:" + port + "/Transaction/");
        final CalFrame made = CalendarSession.newCalendar(2028, 0, 1, CalendarSession.pictures(tmp.newFolder("priced"), 13));
        final CalendarMPCPlugin calendars = new CalendarMPCPlugin(1);
        final File file = new File(ProjectsToc.getProjectsFolder(), "Priced.cal");
        try
        {
            onEDT(new Callable<Object>()
            {
                public Object call()
                {
                    made.actualSave(file);
                    app.CloseWindow(made);
                    // Only the item named Priced is checked; if it were missing, it would not be
                    // deleted and the last assertion would fail.
                    for (ProjectItem item : calendars.getProjectsList())
                    {
                        if (item.getName().equals("Priced"))
                        {
                            assertEquals("$24.99", calendars.getProjectPrice(item));
                            assertTrue(calendars.deleteProjectItem(item));
                        }
                    }
                    return null;
                }
            });
        }
        finally
        {
            // The server stops even when an assertion fails.
            server.stop(0);
        }
        // Confirms the Priced item was found and deleted.
        assertFalse(file.exists());
    }
}
