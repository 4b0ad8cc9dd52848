/*
 * Builds the text toolbar once in init and refreshes it from the selected object in updateTools.
 * updateTools writes into fFrameWidth, fFrameColor and fFillColor, which are inherited fields and
 * are not set in this class, and the getters hand out those same controls. The text attributes
 * panel changes only when the object is a TemplateText.
 */
package com.bridevik.calendar.main.toolbars;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateText;
import com.bridevik.calendar.ui.CalCornerSlider;
import com.bridevik.framework.menus.JColorChooserPopUp;
import com.bridevik.framework.menus.JLineWidthComboBox;
import com.bridevik.framework.menus.OrderPanel;
import com.bridevik.framework.menus.RotatePanel;
import com.bridevik.framework.menus.TextAttributesPanel;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Toolbar of a selected text: font, size, style, justification and colour, then frame width,
 * frame and fill colours, corners, rotation and order. Its settings are also the defaults of new
 * texts and frames.
 */
public class JTextToolBar extends MyJToolBar
{
    TextAttributesPanel fTextAttributesPanel;
    CalCornerSlider fCornersSlider;
    RotatePanel fRotatePanel;
    OrderPanel fOrderPanel;

    public JTextToolBar(WindowFrame windowFrame)
    {
        super(windowFrame);
    }

    /**
     * Groups are split by 10x24 separators in the order text attributes, frame controls, corners
     * and rotation, with the order panel placed straight after rotation and no separator between
     * them.
     */
    protected void init()
    {
        fTextAttributesPanel = newTextAttributesPanel();
        add(SwingTools.wrapAtNaturalSize(fTextAttributesPanel));
        addSeparator(new Dimension(10, 24));
        addFrameControls();
        addSeparator(new Dimension(10, 24));
        fCornersSlider = newCornersSlider();
        add(SwingTools.wrapAtNaturalSize(fCornersSlider.getButtonControl()));
        addSeparator(new Dimension(10, 24));
        fRotatePanel = newRotatePanel();
        add(SwingTools.wrapAtNaturalSize(fRotatePanel));
        fOrderPanel = newOrderPanel();
        add(SwingTools.wrapAtNaturalSize(fOrderPanel));
    }

    /**
     * A non-text object leaves the text attributes panel showing the last text's font,
     * justification and colour.
     */
    public void updateTools(TemplateObject to, int cornerVal)
    {
        if (to instanceof TemplateText)
        {
            TemplateText text = (TemplateText) to;
            fTextAttributesPanel.setup(text.GetFont(), text.GetJust(), text.GetColor());
        }
        // A frameless object shows width 0, whatever frame width it has stored.
        fFrameWidth.setSelectedWidth(to.hasFrame() ? to.GetObjectFrameWidth() : 0);
        fFrameColor.setSelectedColor(to.GetFrameColor());
        Color fill = to.GetFillInfo();
        // A null fill leaves the fill control on the colour it showed before.
        if (fill != null)
            fFillColor.setSelectedColor(fill);
        // cornerVal comes from the caller; it is not read from the object.
        fCornersSlider.updatePopup(cornerVal);
    }

    public TextAttributesPanel getTextAttributesPanel()
    {
        return fTextAttributesPanel;
    }

    public JColorChooserPopUp getFrameColor()
    {
        return fFrameColor;
    }

    public JColorChooserPopUp getFillColor()
    {
        return fFillColor;
    }

    public JLineWidthComboBox getFrameWidth()
    {
        return fFrameWidth;
    }
}
