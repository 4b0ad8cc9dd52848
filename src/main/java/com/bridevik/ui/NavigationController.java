/*
 * Keeps previous and next buttons and a page label in step with a JList's selection. setList moves
 * its selection and data listeners from the old list to the new one, and every such event runs
 * update. The buttons call go, which changes the list's selection and so reaches update again
 * through the listener. The renderer decides the label text, and with a step above 1, go uses
 * equal labels to skip whole spreads. fEnabled lets disable grey everything out until setList or
 * setStep is called.
 */
package com.bridevik.ui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Steps through the pages of a list (previous / next), step pages at a time, and shows the current
 * one in a label drawn by its renderer.
 */
public class NavigationController
{
    /** Writes the label for the selected index (step 1: single pages, else spreads). */
    public static class BasicDisplayRenderer
    {
        /**
         * Empty unless set; update sizes the label to the longest of these strings.
         */
        private Vector fPrototypeValues = new Vector();

        /**
         * Default label is the 1-based index, so index 0 shows 1; the step is not used here.
         */
        public void render(JList list, JLabel display, int index, int step)
        {
            display.setText(Integer.toString(index + 1));
        }

        /** Values as wide as the widest label, so the label keeps its size. */
        public void setPrototypeValues(Vector values)
        {
            // Null becomes an empty vector so update can always iterate it.
            fPrototypeValues = (values == null) ? new Vector() : values;
        }

        public Vector getPrototypeValues()
        {
            return fPrototypeValues;
        }
    }

    private final JButton fPrevious = new JButton("<");
    private final JButton fNext = new JButton(">");
    private final JLabel fDisplay = new JLabel(" ", SwingConstants.CENTER);
    private JPanel fControls = null;
    private JList fList = null;
    /**
     * Pages per spread; setStep keeps it at least 1.
     */
    private int fStep = 1;
    private boolean fEnabled = true;
    /**
     * Never null, since setRenderer swaps null for a default renderer.
     */
    private BasicDisplayRenderer fRenderer = new BasicDisplayRenderer();

    private final ListSelectionListener fSelectionListener = new ListSelectionListener()
    {
        public void valueChanged(ListSelectionEvent e)
        {
            update();
        }
    };

    /**
     * Adding or removing items changes the size and so which buttons may be enabled, hence an
     * update on every data event.
     */
    private final ListDataListener fDataListener = new ListDataListener()
    {
        public void intervalAdded(ListDataEvent e)
        {
            update();
        }

        public void intervalRemoved(ListDataEvent e)
        {
            update();
        }

        public void contentsChanged(ListDataEvent e)
        {
            update();
        }
    };

    public NavigationController()
    {
        fPrevious.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                go(-1);
            }
        });
        fNext.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                go(1);
            }
        });
        // With no list yet, both buttons and the label start greyed out.
        update();
    }

    public void setList(JList list)
    {
        // Detaches from the old list first so its events no longer drive this controller.
        if (fList != null)
        {
            fList.removeListSelectionListener(fSelectionListener);
            fList.getModel().removeListDataListener(fDataListener);
        }
        fList = list;
        // A new list clears an earlier disable.
        fEnabled = true;
        if (list != null)
        {
            list.addListSelectionListener(fSelectionListener);
            list.getModel().addListDataListener(fDataListener);
        }
        update();
    }

    public void setStep(int step)
    {
        fStep = Math.max(1, step);
        fEnabled = true;
        update();
    }

    public int getStep()
    {
        return fStep;
    }

    /** Greys the controls out until a list or step is set again. */
    public void disable()
    {
        fEnabled = false;
        update();
    }

    public void setRenderer(BasicDisplayRenderer renderer)
    {
        fRenderer = (renderer == null) ? new BasicDisplayRenderer() : renderer;
        update();
    }

    /** Moves the selection to the page (step 1) or spread before (-1) or after (1) the shown one. */
    public void go(int direction)
    {
        if (fList == null || fList.getModel().getSize() == 0)
            return;
        // With no selection (-1), the move starts from the first page.
        int index = Math.max(0, fList.getSelectedIndex());
        int last = fList.getModel().getSize() - 1;
        int next = index + direction;
        // the pages of one spread show one label (the covers and single pages their own): step past them
        while (fStep > 1 && next > 0 && next < last && label(next).equals(label(index)))
            next += direction;
        // Example with step 2 and labels 1, 2-3, 2-3, 4-5, 4-5: going forward from index 1, index
        // 2 shares label 2-3, so next moves on to 3 and selects it. The loop never tests the first
        // or last index, and the clamp keeps next within 0..last.
        next = Math.max(0, Math.min(last, next));
        fList.setSelectedIndex(next);
        fList.ensureIndexIsVisible(next);
    }

    private String label(int index)
    {
        // Renders into a throwaway label so the shown label is untouched while comparing.
        JLabel label = new JLabel();
        fRenderer.render(fList, label, index, fStep);
        return label.getText();
    }

    /** The previous and next buttons around the label. */
    public JComponent getControls()
    {
        if (fControls == null)
        {
            fControls = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 0));
            fControls.setOpaque(false);
            // Tells the Substance look and feel not to enforce its minimum button size, so the
            // small arrow buttons stay narrow.
            fPrevious.putClientProperty(org.jvnet.substance.SubstanceLookAndFeel.BUTTON_NO_MIN_SIZE_PROPERTY, Boolean.TRUE);
            fNext.putClientProperty(org.jvnet.substance.SubstanceLookAndFeel.BUTTON_NO_MIN_SIZE_PROPERTY, Boolean.TRUE);
            fControls.add(fPrevious);
            fControls.add(fDisplay);
            fControls.add(fNext);
        }
        return fControls;
    }

    private void update()
    {
        int size = (fList == null) ? 0 : fList.getModel().getSize();
        int index = (fList == null) ? -1 : fList.getSelectedIndex();
        // An empty list counts as disabled, so both buttons grey out.
        boolean enabled = fEnabled && size > 0;
        fPrevious.setEnabled(enabled && index > 0);
        fNext.setEnabled(enabled && index < size - 1);
        fDisplay.setEnabled(enabled);
        // The label is first given the longest prototype string, by character count, and that size
        // is then fixed, so real page text does not make the layout jump.
        String widest = " ";
        for (Object value : fRenderer.getPrototypeValues())
            if (String.valueOf(value).length() > widest.length())
                widest = String.valueOf(value);
        fDisplay.setText(widest);
        // Clearing first makes getPreferredSize compute a fresh size instead of returning the one
        // fixed last time.
        fDisplay.setPreferredSize(null);
        fDisplay.setPreferredSize(fDisplay.getPreferredSize());
        // Disabled or unselected shows a blank label instead of a stale page.
        if (enabled && index >= 0)
            fRenderer.render(fList, fDisplay, index, fStep);
        else
            fDisplay.setText(" ");
    }
}
