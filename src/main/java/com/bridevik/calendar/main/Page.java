/*
 * Keeps the drawables of one page index in step with the template and runs the editing commands on
 * them. BuildPage throws the drawables away and creates them again from the page's template
 * objects, putting the day grid's drawable in at the grid's layer. The selection is a list of
 * those drawables, restored after a rebuild by matching template objects, and a drawable held from
 * before a rebuild is traded for its current one through current. Edits (cut, paste, duplicate,
 * adding objects, font changes, reordering) each build a command and run its doIt. OrderCommand
 * changes the page's object vector and the grid layer together, so that the grid can be moved
 * among the objects.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.util.StyledText;
import com.bridevik.Messages;
import com.bridevik.calendar.commands.AddCommand;
import com.bridevik.calendar.commands.AddGraphicsCommand;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.CutCopyDeleteCommand;
import com.bridevik.calendar.commands.LoadImageCommand;
import com.bridevik.calendar.commands.MiniMonthSettingsCommand;
import com.bridevik.calendar.commands.RemoveImageBorderCommand;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.TempMiniMonth;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.template.TemplateText;
import com.bridevik.calendar.ui.BaseSyncText;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SmallSyncMonth;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.imaging.Imaging;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * One page (a calendar month, the cover or a card side) as shown: the drawables of its template
 * objects back to front, the day grid at its layer, and the selection.
 */
public class Page
{
    /** Stands for the day grid while the order of a page is changed. */
    static final Object kGridMarker = new Object();

    DrawingPane fCanvas;
    int fPageIndex;
    /**
     * Index order is drawing order, so the last element is the topmost; hit tests scan from the
     * end.
     */
    Vector<Drawabale> fDrawabales = new Vector<Drawabale>();
    /**
     * A subset of fDrawabales, each marked with Select(true); the single-object getters read its
     * first element.
     */
    Vector<Drawabale> fSelection = new Vector<Drawabale>();

    public Page(DrawingPane canvas, int pageIndex)
    {
        fCanvas = canvas;
        fPageIndex = pageIndex;
    }

    public int GetPageIndex()
    {
        return fPageIndex;
    }

    public DrawingPane GetCanvas()
    {
        return fCanvas;
    }

    TemplateCommands template()
    {
        return fCanvas.GetTemplate();
    }

    public TemplateObjectVector GetTemplateObjects()
    {
        return template().GetPageTemplates(fPageIndex);
    }

    /** Makes the drawables again from the template, keeping the selection. */
    public void BuildPage()
    {
        // The template objects are recorded because the drawables in the selection are about to be
        // replaced.
        List<TemplateObject> selected = new ArrayList<TemplateObject>();
        for (Drawabale d : fSelection)
            selected.add(d.GetTemplateObject());
        for (Drawabale d : fDrawabales)
            d.CleanUp();
        fDrawabales = new Vector<Drawabale>();
        fSelection = new Vector<Drawabale>();
        // With no template, the page is left with no drawables and no selection.
        if (template() == null)
            return;
        TemplateObjectVector objects = GetTemplateObjects();
        // -1 when the page has no grid, so the i == layer test below never matches.
        int layer = template().HasDayGrid(fPageIndex) ? template().GetDayInfoLayer(fPageIndex) : -1;
        // Runs one step past the last object so that the grid can go after it; with 3 objects,
        // layer 3 draws the grid on top, and layer 0 draws it first.
        for (int i = 0; i <= objects.size(); i++)
        {
            if (i == layer)
                fDrawabales.add(template().GetDayInfo().CreateDrawabale(fCanvas, fPageIndex));
            if (i < objects.size())
                fDrawabales.add(((TemplateObject) objects.get(i)).CreateDrawabale(fCanvas, fPageIndex));
        }
        // A new drawable is selected when its template object was selected before the rebuild.
        for (Drawabale d : fDrawabales)
            if (selected.contains(d.GetTemplateObject()))
            {
                d.Select(true);
                fSelection.add(d);
            }
    }

    public Vector<Drawabale> GetDrawabales()
    {
        return fDrawabales;
    }

    // ------------------------------------------------------------ selection

    public boolean HasSelection()
    {
        return fSelection.size() > 0;
    }

    public TemplateObject GetSelectedTemplateObject()
    {
        return HasSelection() ? fSelection.get(0).GetTemplateObject() : null;
    }

    public Vector GetSelectedTemplateObjects()
    {
        Vector v = new Vector();
        for (Drawabale d : fSelection)
            v.add(d.GetTemplateObject());
        return v;
    }

    /**
     * The selected objects of a class id; with photosOnly, pictures that are clip art, card
     * frames or placeholders are left out.
     */
    public List GetSelectedTemplateObjects(int classId, boolean photosOnly)
    {
        List result = new ArrayList();
        for (Drawabale d : fSelection)
        {
            TemplateObject o = d.GetTemplateObject();
            // Objects of other class ids are skipped.
            if (o.GetClassID() != classId)
                continue;
            if (photosOnly && o instanceof TemplateImage
                && (((TemplateImage) o).isClipArt() || ((TemplateImage) o).isCardFrameImage() || ((TemplateImage) o).isDefaultImage()))
                continue;
            result.add(o);
        }
        return result;
    }

    public Drawabale GetSelectedDrawabaleObject()
    {
        return HasSelection() ? fSelection.get(0) : null;
    }

    public Vector GetSelectedDrawabaleObjects()
    {
        // A copy, so callers cannot change the selection through it.
        return new Vector(fSelection);
    }

    public int countSelectedDrawabaleObject()
    {
        return fSelection.size();
    }

    public int countSelectedTemplateObject()
    {
        return fSelection.size();
    }

    /** The drawable of a template object, or null. */
    public Drawabale GetDrawabaleObject(TemplateObject o)
    {
        // Matched by identity, not by equals.
        for (Drawabale d : fDrawabales)
            if (d.GetTemplateObject() == o)
                return d;
        return null;
    }

    Drawabale current(Drawabale d)
    {
        // A drawable still on the page is returned as it is; one from before a rebuild is swapped
        // for the current drawable of its template object, or for null if that object is gone.
        if (d == null || fDrawabales.contains(d))
            return d;
        return GetDrawabaleObject(d.GetTemplateObject());
    }

    /** Selects one object (found by its template object if the page was rebuilt); null clears. */
    public void SelectItem(Drawabale d)
    {
        // Old selection flags are cleared before the list is emptied, so no drawable keeps showing
        // as selected.
        for (Drawabale s : fSelection)
            s.Select(false);
        fSelection.clear();
        d = current(d);
        if (d != null)
        {
            d.Select(true);
            fSelection.add(d);
        }
        selectionChanged();
    }

    public void AddToSelection(Drawabale d)
    {
        d = current(d);
        if (d == null)
            return;
        // Toggles the drawable: a selected one is removed from the selection, and any other is
        // added.
        if (fSelection.contains(d))
        {
            d.Select(false);
            fSelection.remove(d);
        }
        else
        {
            d.Select(true);
            fSelection.add(d);
        }
        selectionChanged();
    }

    public void deselectAll()
    {
        SelectItem(null);
    }

    void selectionChanged()
    {
        fCanvas.repaint();
        if (fCanvas.GetWindow() != null)
            fCanvas.GetWindow().updateMenus();
    }

    public boolean SelectionIsTop()
    {
        // Only the first selected drawable is checked against the topmost.
        return HasSelection() && fDrawabales.lastElement() == fSelection.get(0);
    }

    public boolean SelectionIsBottom()
    {
        return HasSelection() && fDrawabales.firstElement() == fSelection.get(0);
    }

    /** The topmost object under a screen point. */
    public Drawabale GetClickHandler(Point p)
    {
        // Scans from the top of the drawing order down, so the frontmost of overlapping objects
        // wins.
        for (int i = fDrawabales.size() - 1; i >= 0; i--)
        {
            Drawabale d = fDrawabales.get(i);
            if (d.isClickHandler(p))
                return d;
        }
        return null;
    }

    /** True when a picture dropped at the screen point replaces the photo there. */
    public boolean isReplacingImage(Point p)
    {
        Drawabale d = GetClickHandler(p);
        // Only customizable pictures count; card frame images are never replaced by a drop.
        return d instanceof SyncImage && d.GetTemplateObject().IsCustomizable() && !((TemplateImage) d.GetTemplateObject()).isCardFrameImage();
    }

    /** The object that takes a dragged object at a screen point, or null. */
    public Drawabale GetDropTarget(Object dragged, Point p)
    {
        for (int i = fDrawabales.size() - 1; i >= 0; i--)
        {
            // Each drawable is asked from front to back, and the first one that returns a target
            // wins; the target may be a different drawable from the one asked.
            Drawabale target = fDrawabales.get(i).getDropTarget(dragged, p);
            if (target != null)
                return target;
        }
        return null;
    }

    // ------------------------------------------------------------ editing

    /** 1 cut, 2 copy, 3 delete of the selection (the day grid stays). */
    public void DoCutCopyDelete(int type)
    {
        Vector objects = new Vector();
        for (Object o : GetSelectedTemplateObjects())
            if (((TemplateObject) o).GetClassID() != TemplateObject.kDay)
                objects.add(o);
        if (objects.isEmpty())
            return;
        CutCopyDeleteCommand command = new CutCopyDeleteCommand(fCanvas.GetWindow(), fCanvas, template(), fPageIndex, objects, type);
        // For cut and delete, the selection is cleared before the command removes the objects; a
        // copy keeps it.
        if (type != CutCopyDeleteCommand.kCopy)
            deselectAll();
        command.doIt();
    }

    /** Pastes the clipboard: template objects, or text from other programs as a text box. */
    public void DoPaste()
    {
        Transferable t = fCanvas.GetWindow().GetClipboard().getContents(this);
        List<TemplateObject> objects = new ArrayList<TemplateObject>();
        try
        {
            // Template objects on the clipboard are pasted as they are, and plain text from other
            // programs is turned into a text box.
            if (t instanceof TemplateObject)
                objects.add((TemplateObject) t);
            else if (t instanceof TemplateObjectVector)
                objects.addAll((TemplateObjectVector) t);
            else if (t != null && t.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.stringFlavor))
            {
                TemplateText text = new TemplateText((String) t.getTransferData(java.awt.datatransfer.DataFlavor.stringFlavor));
                text.SetTextInfo(null, fCanvas.GetWindow().getDefaultFont(), fCanvas.GetWindow().getDefaultColor(),
                    fCanvas.GetWindow().getDefaultJust());
                // The pasted text gets a 216×48 box at the origin.
                text.SetLocation(new Rectangle(0, 0, 216, 48));
                objects.add(text);
            }
        }
        catch (Exception e)
        {
            // If reading the clipboard fails, the error is logged and whatever was already
            // collected is still pasted; an empty list adds nothing.
            com.dordefen.shared.util.Debug.debug(e);
        }
        addCopies(objects, Messages.getString("MENU_COMMAND_PASTE"));
    }

    public void DoDuplicate()
    {
        List<TemplateObject> objects = new ArrayList<TemplateObject>();
        for (Object o : GetSelectedTemplateObjects())
            if (((TemplateObject) o).GetClassID() != TemplateObject.kDay)
                objects.add((TemplateObject) o);
        addCopies(objects, Messages.getString("MENU_COMMAND_DUPLICATE"));
    }

    /** Adds clones of objects, moved a little when the originals are on this page. */
    void addCopies(List<TemplateObject> objects, String name)
    {
        // Each object is added by its own AddCommand.
        for (final TemplateObject original : objects)
        {
            // Copies are moved only when the original is on this page, so pasting on another page
            // keeps the original position.
            final boolean offset = GetTemplateObjects().contains(original);
            AddCommand command = new AddCommand(fCanvas.GetWindow(), fCanvas, GetTemplateObjects(), null)
            {
                public void CreateTemplateObject()
                {
                    fTheTemplateObject = (TemplateObject) original.clone();
                    // The copy is never a background object, so OrderCommand's floor does not
                    // count it.
                    fTheTemplateObject.setBackground(false);
                    if (offset)
                    {
                        Rectangle r = fTheTemplateObject.GetLocation();
                        // For example, an original at (100, 50) gives a copy at (112, 62).
                        r.translate(12, 12);
                        fTheTemplateObject.SetLocation(r);
                    }
                    fKeepLocation = true;
                }
            };
            command.doIt();
        }
    }

    /** 1 forward, 2 to the front, 3 backward, 4 to the back. */
    public void BringActionPerformed(int direction)
    {
        if (!HasSelection())
            return;
        new OrderCommand(direction).doIt();
    }

    public void RemoveBorder()
    {
        // All selected images count here, clip art included, because photosOnly is false.
        Vector images = new Vector(GetSelectedTemplateObjects(TemplateObject.kImage, false));
        if (!images.isEmpty())
            new RemoveImageBorderCommand(fCanvas.GetWindow(), fCanvas, images).doIt();
    }

    // ------------------------------------------------------------ adding objects

    public void AddImageActionPerformed(ActionEvent e)
    {
        AddImageAt(null);
    }

    /** Asks for a picture and adds it centred on the screen point (the page centre when null). */
    public void AddImageAt(Point location)
    {
        File file = SyncImage.GetImageChooser(fCanvas.GetFrame());
        if (file != null)
        {
            List<File> files = new ArrayList<File>();
            files.add(file);
            AddImageListActionPerformed(files, location);
        }
    }

    /**
     * Pictures dropped or chosen: one picture on a photo replaces it; otherwise each picture is
     * added in a frame of its own proportions, from the point on.
     */
    public void AddImageListActionPerformed(List fileList, Point location)
    {
        if (fileList == null || fileList.isEmpty())
            return;
        // A picture replaces a photo only when there is one file and the drop point is over a
        // replaceable photo; otherwise every file is added as a new picture.
        if (location != null && fileList.size() == 1 && isReplacingImage(location))
        {
            Drawabale target = GetClickHandler(location);
            // The existing template object loads the file, so its frame and place on the page stay
            // as they are.
            new LoadImageCommand(fCanvas.GetWindow(), fCanvas, target.GetTemplateObject(), (File) fileList.get(0)).doIt();
            return;
        }
        int n = 0;
        for (Object o : fileList)
        {
            final File file = (File) o;
            // Each next picture is moved 16 further right and down, so the third lands at location
            // + (32, 32); with no location, all pictures go to the default place.
            final int shift = 16 * n++;
            Point p = location != null ? new Point(location.x + shift, location.y + shift) : null;
            new AddCommand(fCanvas.GetWindow(), fCanvas, GetTemplateObjects(), p)
            {
                public void CreateTemplateObject()
                {
                    TemplateImage image = new TemplateImage(file);
                    image.SetLocation(new Rectangle(frameSize(file, 216)));
                    image.autoEnhance();
                    fTheTemplateObject = image;
                    setCommandName(Messages.getString("COMMAND_NAME_PICTURE_ADD"));
                }
            }.doIt();
        }
    }

    /** A frame of the picture's proportions, its longer side the given size. */
    static Dimension frameSize(File file, int size)
    {
        try
        {
            Dimension d = Imaging.getImageSize(file);
            // For example, with size 216, a 4000×3000 picture gives 216×162 and a 3000×4000
            // picture gives 162×216; integer division rounds down.
            if (d != null && d.width > 0 && d.height > 0)
                return d.width >= d.height ? new Dimension(size, size * d.height / d.width) : new Dimension(size * d.width / d.height, size);
        }
        catch (Exception e)
        {
            com.dordefen.shared.util.Debug.debug(e);
        }
        // If the size cannot be read or is zero, the frame is landscape 4:3 (216 gives 216×162).
        return new Dimension(size, size * 3 / 4);
    }

    public void AddTextActionPerformed(ActionEvent e)
    {
        AddTextAt(null);
    }

    /** A new text box centred on the screen point (the page centre when null). */
    public void AddTextAt(Point location)
    {
        // Held in a final local so the anonymous command can read the window's default text
        // settings.
        final BaseWindow window = fCanvas.GetWindow();
        new AddCommand(window, fCanvas, GetTemplateObjects(), location)
        {
            public void CreateTemplateObject()
            {
                TemplateText text = new TemplateText(Messages.getString("SyncText.PLACE_HOLDER"));
                text.SetTextInfo(null, window.getDefaultFont(), window.getDefaultColor(), window.getDefaultJust());
                text.SetLocation(new Rectangle(0, 0, 216, 48));
                fTheTemplateObject = text;
                setCommandName(Messages.getString("COMMAND_NAME_TEXT_ADD"));
            }
        }.doIt();
    }

    public void AddGraphicActionPerformed(ActionEvent e)
    {
        AddGraphicAt(null);
    }

    /** A new shape centred on the screen point (the page centre when null). */
    public void AddGraphicAt(Point location)
    {
        AddGraphicsCommand command = new AddGraphicsCommand(fCanvas.GetWindow(), fCanvas, GetTemplateObjects(), location);
        command.doIt();
    }

    public void AddClipArtActionPerformed(ActionEvent e)
    {
        File file = SyncImage.GetClipArtChooser(fCanvas.GetFrame());
        if (file != null)
            AddClipArt(file, null);
    }

    public void AddClipArt(final File file, Point location)
    {
        new AddCommand(fCanvas.GetWindow(), fCanvas, GetTemplateObjects(), location)
        {
            public void CreateTemplateObject()
            {
                TemplateImage image = new TemplateImage(file);
                // Clip art is framed smaller than photos: 144 on its longer side.
                image.isClipArt = true;
                image.SetLocation(new Rectangle(frameSize(file, 144)));
                image.setImageLocation();
                fTheTemplateObject = image;
                setCommandName(Messages.getString("COMMAND_NAME_CLIPART_ADD"));
            }
        }.doIt();
    }

    /** Mini months for all month pages, as the automatic mini month settings say. */
    public void AddMiniMonthActionPerformed()
    {
        fCanvas.GetWindow().getCommandHandler().MiniMonthPrefsSettingActionPerformed(null);
    }

    /** A mini month of the month before (-1), this (0) or after (1) on this page. */
    public void AddMiniMonthActionPerformed(final int monthOffset)
    {
        // Only a CalTemplate has mini month defaults; with any other template, nothing is added.
        if (!(template() instanceof CalTemplate))
            return;
        final TempMiniMonth defaults = ((CalTemplate) template()).GetMiniMonthDefaults();
        new AddCommand(fCanvas.GetWindow(), fCanvas, GetTemplateObjects(), null)
        {
            public void CreateTemplateObject()
            {
                // The defaults are cloned, and only the month offset is replaced; the other
                // settings are copied from the defaults.
                TempMiniMonth month = (TempMiniMonth) defaults.clone();
                month.SetSettings(defaults.GetFont(), defaults.GetColor(), defaults.GetUseHolidayColor(), monthOffset,
                    defaults.GetShowMonthName(), defaults.GetShowDayNames(), defaults.GetJust(), defaults.GetBoldDayNames());
                month.SetLocation(new Rectangle(0, 0, 144, 112));
                fTheTemplateObject = month;
                setCommandName(Messages.getString("CalFrame.INSERT_THUMBNAIL"));
            }
        }.doIt();
    }

    /**
     * Applies a text setting of the text toolbar to the selected texts and mini months (1 font
     * name, 2 size, 3 style, 4 justification, 5 colour).
     */
    public void changeFontActionPerformed(Font font, int just, Color color, int changeType)
    {
        // Loops over a copy, so commands that change the selection while running do not disturb
        // the loop.
        for (Drawabale d : new Vector<Drawabale>(fSelection))
        {
            if (d instanceof BaseSyncText && ((BaseSyncText) d).isEditable())
            {
                // The StyledText carries the toolbar's new values, and a null command means there
                // is nothing to change.
                Command c = ((BaseSyncText) d).getTextSettingsCommand(changeType, new StyledText("", font, color, just));
                if (c != null)
                    c.doIt();
            }
            else if (d instanceof SmallSyncMonth)
            {
                TempMiniMonth m = ((SmallSyncMonth) d).GetTemplateObject();
                Font f = m.GetFont();
                // Only the setting named by changeType is taken from the toolbar font: 1 keeps the
                // style and size and swaps the name, 2 takes the size, 3 takes the style; for 4
                // and 5 the font stays the same.
                if (changeType == 1)
                    f = new Font(font.getName(), f.getStyle(), f.getSize());
                else if (changeType == 2)
                    f = f.deriveFont(font.getSize2D());
                else if (changeType == 3)
                    f = f.deriveFont(font.getStyle());
                // Colour changes only for 5 and justification only for 4; every other setting is
                // copied from the mini month.
                new MiniMonthSettingsCommand(fCanvas.GetWindow(), fCanvas, m, (CalTemplate) template(), f,
                    changeType == 5 ? color : m.GetColor(), m.GetUseHolidayColor(), m.GetMonth(), m.GetShowMonthName(),
                    m.GetShowDayNames(), changeType == 4 ? just : m.GetJust(), false, m.GetBoldDayNames()).doIt();
            }
        }
    }

    /**
     * Changes the order of the selected object among the page's objects and the day grid.
     */
    class OrderCommand extends Command
    {
        /**
         * The state before and after the move, each as an object vector plus a day-grid layer,
         * kept for undo and redo.
         */
        TemplateObjectVector fOld;
        int fOldLayer;
        TemplateObjectVector fNew;
        int fNewLayer;

        OrderCommand(int direction)
        {
            super(fCanvas.GetWindow());
            TemplateObjectVector objects = GetTemplateObjects();
            boolean grid = template().HasDayGrid(fPageIndex);
            // The vector is duplicated before any change, so undo restores the old order.
            fOld = objects.duplicate();
            fOldLayer = template().GetDayInfoLayer(fPageIndex);
            List<Object> all = new ArrayList<Object>(objects);
            // The grid is put in as one item at its layer; for example, objects A, B, C with layer
            // 1 become A, grid, B, C.
            if (grid)
                all.add(fOldLayer, kGridMarker);
            Object moving = GetSelectedTemplateObject();
            // When the grid itself is selected, its marker is what moves.
            if (moving instanceof com.bridevik.calendar.template.TemplateDay)
                moving = kGridMarker;
            // -1 when the selected object is not in the list, and then nothing moves.
            int from = all.indexOf(moving);
            int to = from;
            int floor = 0;
            // floor is the index just after the last background object, so backward moves never go
            // below the backgrounds; with a background at index 0, floor is 1.
            for (int i = 0; i < all.size(); i++)
                if (all.get(i) instanceof TemplateObject && ((TemplateObject) all.get(i)).isBackground())
                    floor = i + 1;
            switch (direction)
            {
            case 1:
                // One step forward, capped at the top.
                to = Math.min(all.size() - 1, from + 1);
                break;
            case 2:
                to = all.size() - 1;
                break;
            case 3:
                // One step back, stopping at floor.
                to = Math.max(floor, from - 1);
                break;
            case 4:
                to = floor;
                break;
            }
            if (from >= 0)
            {
                all.remove(from);
                // The target is clamped after the removal; moving to the front gives all.size() -
                // 1 of the old list, which is the new size, so the item is put at the end.
                all.add(Math.max(0, Math.min(all.size(), to)), moving);
            }
            fNew = new TemplateObjectVector(all.size(), 5);
            fNewLayer = fOldLayer;
            // The marker's position becomes the new layer; for example, A, grid, B, C with B moved
            // forward gives A, grid, C, B, so the objects become A, C, B and the layer stays 1.
            for (Object o : all)
                if (o == kGridMarker)
                    fNewLayer = fNew.size();
                else
                    fNew.add(o);
        }

        public String getCommandName()
        {
            return Messages.getString("MENU_ELEMENT_ORDER");
        }

        void apply(TemplateObjectVector v, int layer)
        {
            // The page's own vector is changed in place, so every holder of it sees the new order.
            TemplateObjectVector objects = GetTemplateObjects();
            objects.clear();
            objects.addAll(v);
            template().SetDayInfoLayer(fPageIndex, layer);
            fCanvas.DoUpdate(false);
        }

        public void doIt()
        {
            // The new order is applied first, and then the base doIt runs.
            apply(fNew, fNewLayer);
            super.doIt();
        }

        public void undoIt()
        {
            apply(fOld, fOldLayer);
        }

        public void redoIt()
        {
            apply(fNew, fNewLayer);
        }
    }
}
