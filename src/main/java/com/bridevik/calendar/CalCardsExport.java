/*
 * Builds an export package for one calendar or card project from the file it is saved in. doExport
 * refuses to continue until that file exists on disk, then hands over to the base export.
 * addPayloads fills the package with two payloads: "projectFile", flagged as holding the project
 * file, and "projectPictures" with the picture files the saved template uses. Both methods locate
 * the file afresh through projectFile().
 */
package com.bridevik.calendar;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CalTocItem;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.CardsCanvas;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.util.Environment;
import com.bridevik.spi.ProjectItem;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.ExportImportPackage;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Exports a calendar or card project as a package (.dlp): the project file and the user's
 * pictures.
 */
public class CalCardsExport extends BaseExportProject
{
    ProjectItem fItem;
    int fType;

    public CalCardsExport(ProjectItem item, int type, Component parent)
    {
        super(parent);
        fItem = item;
        fType = type;
    }

    public String getProjectName()
    {
        return fItem.getName();
    }

    public int getProjectType()
    {
        return fType;
    }

    /**
     * Resolves the saved file through the item's domain object, giving null when that object is
     * not a CalTocItem; the cast throws ClassCastException for an item that is not a
     * CalendarProjectItem.
     */
    File projectFile()
    {
        Object domain = ((AbstractMPCPlugin.CalendarProjectItem) fItem).getDomainObject();
        return domain instanceof CalTocItem ? ((CalTocItem) domain).getFile() : null;
    }

    public boolean doExport()
    {
        File file = projectFile();
        // A project with no file, or whose file was deleted, cannot be packaged, so the user is
        // told to save first and the export returns false.
        if (file == null || !file.exists())
        {
            SwingTools.showMessageDialog(parent, Messages.getString("CalCardsExport.SAVE_FIRST"));
            return false;
        }
        return super.doExport();
    }

    protected void addPayloads(ExportImportPackage pkg)
    {
        File file = projectFile();
        ExportImportPackage.Payload project = new ExportImportPackage.Payload("projectFile");
        List<File> files = new ArrayList<File>();
        files.add(file);
        project.setToCopy(files);
        project.setHasProjectFile(true);
        pkg.addPayload(project);
        List<File> pictures = new ArrayList<File>();
        try
        {
            // The canvas is read from the saved settings, not the open window, so unsaved edits
            // are not exported; type 5 uses the month canvas key and any other type the cards key.
            Object canvas = BaseFrame.readSettings(file).get(fType == 5 ? MonthCanvas.kFileKey : CardsCanvas.kFileKey);
            // Files Environment.owns reports true for are left out, and each remaining file is
            // added once.
            for (Object o : ((DrawingPane) canvas).GetTemplate().GetAllImageFiles(true))
                if (!Environment.owns((File) o) && !pictures.contains(o))
                    pictures.add((File) o);
        }
        catch (Exception e)
        {
            // Any read failure ends the export as an unchecked exception carrying only the
            // message, since addPayloads declares no checked exceptions.
            throw new RuntimeException(e.getMessage());
        }
        ExportImportPackage.Payload payload = new ExportImportPackage.Payload("projectPictures");
        payload.setToCopy(pictures);
        pkg.addPayload(payload);
    }
}
