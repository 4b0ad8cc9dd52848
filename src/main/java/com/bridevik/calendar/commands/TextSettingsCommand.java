/*
 * Undoable edit of a text box's text, font, colour and justification. The constructor fixes an old
 * and a new set of these four values. doIt, undoIt and redoIt each push one set through
 * SetTextInfo, then redraw just that object and the pages panel.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateText;

import java.awt.Color;
import java.awt.Font;

/**
 * Changes the text, font, colour and justification of a text box. The style index is -1 for all
 * runs of the text (the calendar's texts have one run).
 */
public class TextSettingsCommand extends Command
{
    DrawingPane fTheCanvas;
    TemplateText fText;
    Font fOldFont, fNewFont;
    Color fOldColor, fNewColor;
    String fOldText, fNewText;
    int fOldJust, fNewJust;

    public TextSettingsCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateObject text, int style, Font oldFont, Color oldColor,
        String oldText, int oldJust, Font newFont, Color newColor, String newText, int newJust)
    {
        super(theWindow);
        fTheCanvas = theCanvas;
        // The object must be a TemplateText; any other type fails this cast.
        fText = (TemplateText) text;
        fOldFont = oldFont;
        fOldColor = oldColor;
        // The old text is read from the text box itself, not taken from the oldText argument.
        fOldText = fText.GetText();
        fOldJust = oldJust;
        fNewFont = newFont;
        fNewColor = newColor;
        fNewText = newText != null && !newText.equals(oldText) ? newText : fText.GetText();
        fNewJust = newJust;
        fCommandName = Messages.getString(newText != null && !newText.equals(oldText) ? "COMMAND_NAME_TEXT_EDIT" : "COMMAND_NAME_TEXT_STYLE");
    }

    void apply(String text, Font font, Color color, int just)
    {
        fText.SetTextInfo(text, font, color, just);
        fTheCanvas.DoPartialUpdate(fText, kObjectChanged);
        fTheCanvas.GetWindow().updatePagesPanel();
    }

    public void commit()
    {
        // Once these references are dropped, apply can no longer run, so commit must follow the
        // last undo or redo.
        fTheCanvas = null;
        fText = null;
        super.commit();
    }

    public void doIt()
    {
        apply(fNewText, fNewFont, fNewColor, fNewJust);
        super.doIt();
    }

    public void undoIt()
    {
        apply(fOldText, fOldFont, fOldColor, fOldJust);
    }

    public void redoIt()
    {
        apply(fNewText, fNewFont, fNewColor, fNewJust);
    }
}
