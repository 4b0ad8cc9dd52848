package com.bridevik.calendar;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CardsCanvas;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.main.ProjectsToc;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.utils.BaseImportProject;
import com.bridevik.utils.ExportImportPackage;
import com.bridevik.utils.WizardCallback;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Imports a calendar or card package: the project goes into the projects folder under the name
 * chosen in the import wizard, its pictures into the chosen folder, and the project's pictures are
 * linked to their new place.
 */
public class CalCardImport extends BaseImportProject implements WizardCallback
{
    int fProjectType;

    public CalCardImport(int projectType, Component parent)
    {
        super(parent);
        fProjectType = projectType;
    }

    public int getProjectType()
    {
        return wizard != null && wizard.getProjectType() >= 0 ? wizard.getProjectType() : fProjectType;
    }

    public String getProjectFileExtension()
    {
        return getProjectType() == 5 ? "cal" : "cld";
    }

    public boolean projectExists(String projectName)
    {
        return new File(ProjectsToc.getProjectsFolder(), projectName + "." + getProjectFileExtension()).exists();
    }

    public void processPackage(ExportImportPackage pkg)
    {
        ExportImportPackage.Payload project = pkg.getProjectFilePayload();
        project.setDestinationDir(ProjectsToc.getProjectsFolder());
        project.setTargetFileName(wizard.getProjectName() + "." + getProjectFileExtension());
        ExportImportPackage.Payload pictures = pkg.getPayload("projectPictures");
        if (pictures != null)
            pictures.setDestinationDir(wizard.getImagesDestination());
        pkg.setProjectName(wizard.getProjectName());
    }

    public File doImport()
    {
        File file = super.doImport();
        if (file != null)
            relink(file);
        return file;
    }

    /** Called by the all-in-one import: links the pictures and lists the project. */
    public void wizardFinished()
    {
        File file = getImportedProjectFile();
        if (file != null && file.exists())
        {
            relink(file);
            Application.getToc().updateTOC(file, getProductID(file));
        }
    }

    /** Points the project's pictures at the imported picture files and saves it. */
    void relink(File file)
    {
        try
        {
            MySettings settings = BaseFrame.readSettings(file);
            String key = settings.get(MonthCanvas.kFileKey) != null ? MonthCanvas.kFileKey : CardsCanvas.kFileKey;
            DrawingPane canvas = (DrawingPane) settings.get(key);
            // each picture's old path is mapped to the imported copy of the same name, whether
            // or not the old file still exists on this computer
            Map<String, File> imported = new HashMap<String, File>();
            File[] files = wizard != null && wizard.getImagesDestination() != null ? wizard.getImagesDestination().listFiles() : null;
            if (files != null)
                for (File f : files)
                    imported.put(f.getName().toLowerCase(), f);
            Map<String, File> pictures = new HashMap<String, File>();
            for (Object o : canvas.GetTemplate().GetAllTemplateImages(false))
            {
                File old = ((TemplateImage) o).getBlob().GetImageFile();
                File copy = old != null ? imported.get(old.getName().toLowerCase()) : null;
                if (copy != null)
                    pictures.put(old.getAbsolutePath(), copy);
            }
            for (Object o : canvas.GetTemplate().GetAllTemplateImages(false))
                ((TemplateImage) o).getBlob().MapImagePath(pictures);
            settings.save(file);
        }
        catch (Exception e)
        {
            Debug.debug(e);
        }
    }

    public int getProductID(File file)
    {
        return ProjectsToc.readProductID(file);
    }

    public File getImportedProjectFile()
    {
        return super.getImportedProjectFile();
    }

    public boolean isOpenWhenDone()
    {
        return super.isOpenWhenDone();
    }
}
