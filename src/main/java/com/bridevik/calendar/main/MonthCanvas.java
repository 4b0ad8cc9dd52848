/*
 * Holds a calendar document's content and changes it through undoable commands. initCalendar
 * builds the content for a new calendar, and ReplaceContent takes over the content of a canvas
 * that TRANSLATOR decoded. A template change swaps whole CalTemplate objects through
 * TemplateCommand. A calendar settings change snapshots the CalendarMgr as a map before and after,
 * and each undo or redo decodes a fresh manager from the matching snapshot. Whenever a CalendarMgr
 * or template comes from somewhere else, SetCanvas must be called on it so that it points back at
 * the canvas now using it.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.Messages;
import com.bridevik.calendar.Wizard;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.calendar.NewCalInfo;
import com.bridevik.calendar.calendar.NewCalendarTemplateDialog;
import com.bridevik.calendar.calendar.TemplateColor;
import com.bridevik.calendar.calendar.TranslationTable;
import com.bridevik.calendar.calendar.UserInfo;
import com.bridevik.calendar.commands.CalLayoutChangedCommand;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.ValueCommand;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.LayoutInfo;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SyncDay;
import com.bridevik.calendar.ui.SyncMonth;
import com.bridevik.calendar.util.Environment;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The canvas of a calendar: its template, the calendar (year, months, holidays), the user's
 * events and localized names. A saved calendar holds it under "Calendar".
 */
public class MonthCanvas extends DrawingPane
{
    public static final String kFileKey = "Calendar";

    CalendarMgr fCalendar;
    UserInfo fUserInfo = new UserInfo();
    TranslationTable fTranslation = new TranslationTable();

    public MonthCanvas()
    {
        // Starts at -1; the methods here that need a month clamp it to 0 with Math.max.
        fVisiblePage = -1;
    }

    protected DrawingPane newInstance()
    {
        return new MonthCanvas();
    }

    /**
     * The copy gets the same calendar, events and translation objects by reference, so changes
     * made through one canvas show in the other.
     */
    protected void copyContent(DrawingPane copy)
    {
        ((MonthCanvas) copy).fCalendar = fCalendar;
        ((MonthCanvas) copy).fUserInfo = fUserInfo;
        ((MonthCanvas) copy).fTranslation = fTranslation;
    }

    /** A new calendar of the info's template and year, showing the holidays of the user's country. */
    public void initCalendar(CalFrame frame, NewCalInfo info)
    {
        fWindow = frame;
        Vector locals = new Vector();
        // May be null, and then the list stays empty and no local holidays are passed to the
        // calendar.
        String country = Wizard.getDefaultCountryName();
        if (country != null)
            locals.add(country);
        fCalendar = new CalendarMgr(info.getYear(), info.getYearFile1(), null, this);
        fCalendar.SetShowLoacals(locals);
        fVisiblePage = -1;
        // The template is built from the info's template name with no colour and product id 0, and
        // gets this canvas for its back reference.
        SetTemplate(CalTemplate.factoryMethod(info.getTemplateName(), null, Environment.getImagesFolder(), 0, this));
    }

    public CalendarMgr GetCalendar()
    {
        return fCalendar;
    }

    public TranslationTable GetTranslationTable()
    {
        return fTranslation;
    }

    public UserInfo GetUserInfo()
    {
        return fUserInfo;
    }

    public int GetVisibaleMonth()
    {
        return fVisiblePage;
    }

    public void SetTemplate(CalTemplate template)
    {
        super.SetTemplate(template);
    }

    public Number getProductID()
    {
        return fTemplate.getProductID();
    }

    /** Takes over the content of a calendar read from a file. */
    public void ReplaceContent(MonthCanvas read)
    {
        fCalendar = read.fCalendar;
        // The calendar was attached to the read canvas, so its back reference is moved to this
        // one.
        fCalendar.SetCanvas(this);
        fUserInfo = read.fUserInfo;
        fTranslation = read.fTranslation;
        fVisiblePage = -1;
        // Dropped so that no page built for the old content stays in use.
        fCurrentPage = null;
        // The template is set last, once the calendar, events and names are already in place.
        SetTemplate(read.fTemplate);
    }

    // ------------------------------------------------------------ template

    /** Lets the user choose another template (and its colour) of the product. */
    public void TemplateChanged()
    {
        NewCalendarTemplateDialog dialog = new NewCalendarTemplateDialog((BaseFrame) fWindow, fTemplate.GetFileName(), null, true);
        dialog.setVisible(true);
        // Only status 1 with a chosen template changes anything; any other result leaves the
        // current template as it is.
        if (dialog.GetStatus() == 1 && dialog.getSelectedTemplate() != null)
            TemplateChanged(dialog.getSelectedTemplate(), dialog.getTemplateBgColor());
        // The dialog is disposed on every path, whether or not a template was chosen.
        dialog.dispose();
    }

    public void TemplateChanged(File templateFile)
    {
        TemplateChanged(templateFile, null);
    }

    /** Puts the calendar on another template; the photos move to the new template's frames. */
    public void TemplateChanged(File templateFile, TemplateColor color)
    {
        // The new template keeps the current product id, so a template change never moves the
        // calendar to another product.
        CalTemplate template = CalTemplate.factoryMethod(templateFile.getAbsolutePath(), color, Environment.getImagesFolder(),
            fTemplate.getProductID().intValue(), this);
        List<File> photos = new ArrayList<File>();
        for (Object o : fTemplate.GetAllTemplateImages(true))
        {
            TemplateImage image = (TemplateImage) o;
            // Only the user's photos move; built-in images and clip art stay with the old
            // template.
            if (!image.isInternalImage() && !image.isClipArt())
                photos.add(image.GetImagePath());
        }
        template.SetContent(photos, null, null);
        // The old template object is kept by the command, so undo restores it exactly instead of
        // rebuilding it.
        new TemplateCommand((CalTemplate) fTemplate, template).doIt();
    }

    /** Swaps the whole template, undoably. */
    class TemplateCommand extends ValueCommand<CalTemplate>
    {
        TemplateCommand(CalTemplate old, CalTemplate template)
        {
            super(fWindow);
            fOld = old;
            fNew = template;
        }

        public String getCommandName()
        {
            return Messages.getString("CalFrame.SELECT_TEMPLATE");
        }

        /**
         * Every swap, whether done, undone or redone, also refreshes the tool tabs, image panel
         * and pages panel, because they all show the template's content.
         */
        protected void apply(CalTemplate t)
        {
            SetTemplate(t);
            fWindow.updateToolsTabs();
            fWindow.updateImagePanel();
            fWindow.updatePagesPanel();
            DoUpdate();
        }
    }

    /** Year, first month, week start and holidays, set in the calendar dialog; undoable. */
    public void PrefChanged()
    {
        Wizard wizard = new Wizard(GetFrame(), this);
        wizard.setVisible(true);
        // Any status other than 1 returns before any snapshot is taken, so no command is created.
        if (wizard.GetStatus() != 1)
            return;
        // Snapshot taken before Reload, which changes the current manager in place.
        final Map before = CalendarMgr.TRANSLATOR.encode(fCalendar);
        fCalendar.Reload(wizard.GetYear(), wizard.GetStartingMonth(), wizard.GetStatingDay(), wizard.GetYearFile(0), wizard.GetYearFile(1));
        fCalendar.SetHolidayDefaultDays(wizard.GetDefaultHolidayDays());
        fCalendar.SetShowLoacals(wizard.GetVisibaleLocales());
        final Map after = CalendarMgr.TRANSLATOR.encode(fCalendar);
        new Command(fWindow)
        {
            public String getCommandName()
            {
                return Messages.getString("CalFrame.CALENDAR_HOLIDAYS");
            }

            // Decodes a new CalendarMgr on each call instead of reusing one, so undo and redo
            // never share a manager object with each other or with the snapshots.
            void apply(Map state)
            {
                fCalendar = (CalendarMgr) CalendarMgr.TRANSLATOR.decode(toMyMap(state));
                fCalendar.SetCanvas(MonthCanvas.this);
                // The month menu is rebuilt because the year or first month may have changed.
                fWindow.BuildMonthMenu();
                fWindow.updatePagesPanel();
                DoUpdate();
            }

            public void doIt()
            {
                // The manager already holds the "after" state, but it is still replaced by a
                // decoded copy so that doIt, undoIt and redoIt all go through the same path.
                apply(after);
                super.doIt();
            }

            public void undoIt()
            {
                apply(before);
            }

            public void redoIt()
            {
                apply(after);
            }
        }.doIt();
    }

    /**
     * Copies the entries into a MyMap because TRANSLATOR.decode takes a MyMap; the values
     * themselves are not copied.
     */
    static MyMap toMyMap(Map map)
    {
        MyMap m = new MyMap();
        m.putAll(map);
        return m;
    }

    // ------------------------------------------------------------ events

    public void ManageEvents()
    {
        ManageEvents(false);
    }

    public void ManageEvents(boolean insert)
    {
        // With no visible month (-1), events are managed for month 0.
        int month = Math.max(0, fVisiblePage);
        if (fUserInfo.ManageEvents(GetFrame(), fCalendar.IntCalendarYear(month), fCalendar.GetMonth(month), 1, insert))
            eventsChanged();
    }

    /** Adds an event on the date under a screen point of the day grid. */
    public void InsertEvent(Point point)
    {
        // The day is 1 unless the point is over a date cell.
        int month = Math.max(0, fVisiblePage), day = 1;
        for (Drawabale d : GetCurrentPage().GetDrawabales())
            if (d instanceof SyncMonth && ((SyncMonth) d).fDays != null)
                for (Drawabale cell : ((SyncMonth) d).fDays)
                    if (cell instanceof SyncDay && ((SyncDay) cell).GetDate() > 0 && cell.isClickHandler(point))
                        day = ((SyncDay) cell).GetDate();
        // A null result (no event given) leaves the events unchanged.
        UserInfo.Event event = UserInfo.AskForEvent(GetFrame(), fCalendar.IntCalendarYear(month), fCalendar.GetMonth(month), day);
        if (event != null)
        {
            fUserInfo.GetUserEvents().add(event);
            eventsChanged();
        }
    }

    void eventsChanged()
    {
        DoUpdate();
        // The window is marked for saving only when it is a BaseFrame.
        if (fWindow instanceof BaseFrame)
            ((BaseFrame) fWindow).markForSave(true);
        fWindow.updatePagesPanel();
    }

    // ------------------------------------------------------------ layouts and output

    public void LayoutDropped(LayoutInfo layout, Point point)
    {
        new CalLayoutChangedCommand(fWindow, this, fTemplate.GetPageTemplates(fVisiblePage), layout, point, GetPageSize(),
            fTemplate.GetPagesPerSheet(), fVisiblePage).doIt();
    }

    /** A page dump; topOnly gives the picture half of a two-page sheet. */
    public BufferedImage getScreenDump(int page, boolean withBackground, double scale, boolean topOnly)
    {
        // For example, with two pages per sheet, a 1000×1400 dump becomes its top 1000×700, and
        // getSubimage shares the pixels of the full image.
        BufferedImage image = getScreenDump(page, withBackground, scale);
        if (topOnly && fTemplate.GetPagesPerSheet() > 1)
            image = image.getSubimage(0, 0, image.getWidth(), image.getHeight() / 2);
        return image;
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
    {
        public String getSignature()
        {
            return "MonthCanvas";
        }

        public boolean canEncode(Object object)
        {
            return object instanceof MonthCanvas;
        }

        public Map encode(Object object)
        {
            MonthCanvas c = (MonthCanvas) object;
            MyMap map = new MyMap();
            map.put("template", c.fTemplate);
            map.put("calendar", c.fCalendar);
            map.put("events", c.fUserInfo);
            map.put("names", c.fTranslation);
            return map;
        }

        // Maps without "events" or "names" keep the empty objects the constructor created;
        // "calendar" and "template" are required and are pointed back at the new canvas.
        public Object decode(MyMap map)
        {
            MonthCanvas c = new MonthCanvas();
            c.fCalendar = (CalendarMgr) map.get("calendar");
            c.fCalendar.SetCanvas(c);
            UserInfo events = (UserInfo) map.get("events");
            if (events != null)
                c.fUserInfo = events;
            TranslationTable names = (TranslationTable) map.get("names");
            if (names != null)
                c.fTranslation = names;
            c.fTemplate = (CalTemplate) map.get("template");
            c.fTemplate.SetCanvas(c);
            return c;
        }
    };
}
