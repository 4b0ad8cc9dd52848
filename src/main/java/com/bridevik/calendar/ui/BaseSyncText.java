package com.bridevik.calendar.ui;

import com.dordefen.shared.util.StyledText;
import com.bridevik.Messages;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.JPopupFactory;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateText;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

/**
 * Base of the text objects: editing, text settings and the placeholder text of empty boxes.
 */
public abstract class BaseSyncText extends Drawabale
{
    static final Font kDefaultFont = new Font("SansSerif", Font.PLAIN, 14);

    public BaseSyncText(Rectangle location, int vJust, int hJust, DrawingPane theCanvas, boolean frame, TemplateObject theTemplateObject)
    {
        this(location, vJust, hJust, theCanvas, frame, 1, 0, Color.black, false, Color.white, 0, theTemplateObject);
    }

    public BaseSyncText(Rectangle location, int vJust, int hJust, DrawingPane theCanvas, boolean frame, int frameWidth, int frameCorner,
        Color frameColor, boolean fill, Color bgColor, double rotation, TemplateObject theTemplateObject)
    {
        super(location, vJust, hJust, theCanvas, frame, frameColor, frameWidth, frameCorner, fill, bgColor, rotation, theTemplateObject);
    }

    public abstract String GetText();

    /** Lets the user type the text in place; select marks the whole text. */
    public abstract void editText(boolean select);

    /** A command changing one property (1 font name, 2 size, 3 style, 4 justification, 5 colour). */
    public abstract Command getTextSettingsCommand(int type, StyledText newTextInfo);

    public void ChangeTextActionPerformed(ActionEvent e)
    {
        editText(true);
    }

    public boolean isEditable()
    {
        return fTheTemplateObject instanceof TemplateText && fTheTemplateObject.IsCustomizable();
    }

    public void DoDoubleClick()
    {
        if (isEditable())
            editText(CheckFroPalceHolder(GetText()));
    }

    /** True for the text an empty text box shows until the user types one. */
    public boolean CheckFroPalceHolder(String text)
    {
        return isEditable() && (text == null || text.trim().length() == 0 || text.equals(Messages.getString("SyncText.PLACE_HOLDER")));
    }

    public Font getFontToUse(StyledText styledText)
    {
        Font font = styledText.GetFont();
        return font != null ? font : kDefaultFont;
    }

    public RenderingHints getDefaultHints(Graphics g)
    {
        RenderingHints hints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        return hints;
    }

    /** Placeholder text gets a light box behind it so that it shows on any picture. */
    public boolean isDrawOnBackground()
    {
        return CheckFroPalceHolder(GetText());
    }

    public JPopupMenu BuildPopUp()
    {
        JPopupFactory popup = new JPopupFactory();
        popup.addEditTextCommands(this);
        popup.addSeperator();
        popup.addOrderSet(GetCurrentPage());
        popup.addSeperator();
        popup.addRotateCommands(GetWindow(), fTheCanvas, this);
        popup.addSeperator();
        popup.addCutCopySet(GetCurrentPage(), true, GetWindow().GetClipboard().hasContent());
        return popup.getPopup();
    }
}
