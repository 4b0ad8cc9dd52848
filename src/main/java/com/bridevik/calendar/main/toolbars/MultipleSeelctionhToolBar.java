/*
 * Lays out alignment, rotation and the inherited frame controls for a selection of several
 * objects. On each update only the frame width is reset to 0, so the colour controls keep whatever
 * they showed last.
 */
package com.bridevik.calendar.main.toolbars;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.framework.menus.ObjectsAlignmentPopup;
import com.bridevik.framework.menus.RotatePanel;

import java.awt.Dimension;

/**
 * Toolbar of several selected objects: alignment, rotation, frame width, frame and fill colour.
 */
public class MultipleSeelctionhToolBar extends MyJToolBar
{
    ObjectsAlignmentPopup fAlignment;
    RotatePanel fRotatePanel;

    public MultipleSeelctionhToolBar(WindowFrame windowFrame)
    {
        super(windowFrame);
    }

    protected void init()
    {
        fAlignment = newObjectsAlignmentPopup();
        add(SwingTools.wrapAtNaturalSize(fAlignment));
        addSeparator(new Dimension(10, 24));
        fRotatePanel = newRotatePanel();
        add(SwingTools.wrapAtNaturalSize(fRotatePanel));
        addSeparator(new Dimension(10, 24));
        addFrameControls();
    }

    /**
     * Both arguments are ignored, because a mixed selection has no single frame width to show.
     */
    public void updateTools(TemplateObject to, int cornerVal)
    {
        fFrameWidth.setSelectedWidth(0);
    }
}
