package com.bridevik.ui;

import com.bridevik.Messages;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.Timer;

/**
 * The active tool of an editor: 0 selects and moves; the add tools are 1 picture, 2 text and 3
 * shape. With add tools, getControls holds a toggle button for each. A listener registered for a
 * tool runs when that tool is chosen (e.g. to insert the item at once).
 */
public class CursorController
{
    public static final int kSelectCursor = 0;
    public static final int kAddPicture = 1;
    public static final int kAddShape = 3;

    private int fActive = kSelectCursor;
    private final Map<Integer, ActionListener> fListeners = new HashMap<Integer, ActionListener>();
    private final Map<Integer, JToggleButton> fButtons = new HashMap<Integer, JToggleButton>();
    private final ButtonGroup fGroup = new ButtonGroup();
    private final boolean fAddTools;
    private JPanel fControls = null;

    public CursorController()
    {
        this(false);
    }

    public CursorController(boolean addTools)
    {
        fAddTools = addTools;
    }

    public void addActionListner(int cursor, ActionListener listener)
    {
        fListeners.put(Integer.valueOf(cursor), listener);
    }

    public int getActiveCursor()
    {
        return fActive;
    }

    /** Makes the tool active and runs its listener, if it has one. */
    public void setActiveCursor(int cursor)
    {
        fActive = cursor;
        JToggleButton b = fButtons.get(Integer.valueOf(cursor));
        if (b != null)
            b.setSelected(true);
        else
            fGroup.clearSelection();
        ActionListener l = fListeners.get(Integer.valueOf(cursor));
        if (l != null)
            l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(cursor)));
    }

    /** The mouse cursor of the active tool. */
    public Cursor getCursor()
    {
        return Cursor.getPredefinedCursor(fActive == kSelectCursor ? Cursor.DEFAULT_CURSOR : Cursor.CROSSHAIR_CURSOR);
    }

    public void resetCursor()
    {
        fActive = kSelectCursor;
        fGroup.clearSelection();
    }

    /** Goes back to the select tool after the delay (ms). */
    public void resetCursor(int delay)
    {
        Timer t = new Timer(delay, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                resetCursor();
            }
        });
        t.setRepeats(false);
        t.start();
    }

    /** The add tool buttons (empty without add tools). */
    public JComponent getControls()
    {
        if (fControls == null)
        {
            fControls = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
            fControls.setOpaque(false);
            if (fAddTools)
                for (int cursor = kAddPicture; cursor <= kAddShape; cursor++)
                {
                    final int c = cursor;
                    JToggleButton b = new JToggleButton(Messages.getString("CursorController." + cursor));
                    b.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            setActiveCursor(c);
                        }
                    });
                    fGroup.add(b);
                    fButtons.put(Integer.valueOf(cursor), b);
                    fControls.add(b);
                }
        }
        return fControls;
    }
}
