/*
 * Builds the day grid toolbar in init: four text buttons that call the CalFrame's calendar look
 * handlers, and a transparency slider whose presses, releases and value changes all go to the
 * frame. updateTools only moves the slider to the selected day grid's transparency.
 */
package com.bridevik.calendar.main.toolbars;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.framework.menus.MySlider;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Toolbar of the selected day grid: the calendar look dialogs and the transparency of the grid's
 * background.
 */
public class DatesToolBar extends MyJToolBar
{
    /**
     * Ranges 0 to 100 and starts at 0 until updateTools sets the selected grid's value.
     */
    MySlider fTransparency;

    public DatesToolBar(CalFrame frame)
    {
        super(frame);
    }

    JButton button(String key, ActionListener listener)
    {
        // Uses the shared WindowFrame text button factory and wraps the button at its natural
        // size, as the card toolbar does.
        JButton button = WindowFrame.createTextButton(Messages.getString(key), listener);
        add(SwingTools.wrapAtNaturalSize(button));
        return button;
    }

    protected void init()
    {
        final CalFrame frame = (CalFrame) windowFrame;
        button("CalFrame.DATE_HEADER", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Each of the four buttons only passes its event to the matching frame handler;
                // the look settings are handled there.
                frame.jMenuPersonalCalendarlookDaysHeaderActionPerformed(e);
            }
        });
        button("CalFrame.COLOR_FONTS", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                frame.jMenuPersonalCalendarlookColorsFontsActionPerformed(e);
            }
        });
        button("CalFrame.DAY_CONTENTS", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                frame.jMenuPersonalCalendarlookDayContentsActionPerformed(e);
            }
        });
        button("CalFrame.DAY_STYLE", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                frame.jMenuPersonalCalendarlookDayFrameStyleActionPerformed(e);
            }
        });
        addSeparator(new Dimension(10, 24));
        add(new JLabel(Messages.getString("DatesToolBar.TRANSPARENCY")));
        fTransparency = new MySlider(0, 100, 0);
        // Press and release go to the frame apart from the value changes, so it sees where a drag
        // starts and ends as well as each value in between.
        fTransparency.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                frame.daysTranparencySliderPressed(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                frame.daysTranparencySliderReleased(e);
            }
        });
        fTransparency.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                frame.daysTranparencySliderChanged(e);
            }
        });
        add(SwingTools.wrapAtNaturalSize(fTransparency));
    }

    public void updateTools(TemplateObject to, int cornerVal)
    {
        // Only a TemplateDay selection moves the slider; any other object, or null, leaves the
        // last value shown.
        if (to instanceof TemplateDay)
            fTransparency.setValueOnly(((TemplateDay) to).getTransapency());
    }
}
