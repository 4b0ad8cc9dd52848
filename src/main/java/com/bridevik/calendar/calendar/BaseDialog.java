/*
 * Gives the calendar's dialogs a common shape: a subclass adds label and control pairs to fForm
 * through row and check, then calls finish, which puts OK and Cancel under the form, makes OK the
 * default button and passes the title with modal true to SetDialogInfo. The buttons set fStatus (1
 * for OK, 0 for Cancel) before calling doOk or doCancel, so GetStatus tells which one ended the
 * dialog; fStatus starts at 0, so 1 appears only after OK. The static helpers convert between
 * spinners, font combo boxes and Font objects.
 */
package com.bridevik.calendar.calendar;

import com.bridevik.Messages;
import com.bridevik.framework.dialogs.MyBaseDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * Base of the calendar's dialogs: a status (1 OK, 0 cancel), the OK and Cancel handlers, and
 * helpers for the form rows the dialogs are built of.
 */
public class BaseDialog extends MyBaseDialog
{
    protected int fStatus = 0;
    /**
     * Any number of rows in two columns, so every row or check call must add exactly two
     * components to keep labels and controls paired.
     */
    protected JPanel fForm = new JPanel(new GridLayout(0, 2, 8, 4));

    public BaseDialog(JFrame frame)
    {
        super(frame);
    }

    /** A dialog owned by the window of any component. */
    public BaseDialog(Component parent)
    {
        super(frameOf(parent));
    }

    /**
     * The component itself when it is a Window, else its window ancestor; null when there is no
     * component or the window is not a JFrame, such as a JDialog.
     */
    static JFrame frameOf(Component c)
    {
        Window w = c == null ? null : c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
        return w instanceof JFrame ? (JFrame) w : null;
    }

    public int GetStatus()
    {
        return fStatus;
    }

    public void OkButtonActionPerformed(ActionEvent e)
    {
        // The status is set before doOk runs, so doOk already sees 1.
        fStatus = 1;
        doOk();
    }

    public void CancelButtonActionPerformed(ActionEvent e)
    {
        fStatus = 0;
        doCancel();
    }

    public void SetDialogInfo(String title, boolean modal)
    {
        setDialogInfo(title, modal, false);
    }

    /** Fills a combo box with the month names and selects one. */
    public void BuildMontjMenu(JComboBox combo, int selected)
    {
        // Month names follow CalendarMgr's locale; getMonths has a thirteenth entry, so only the
        // first 12 are added, and the selection is clamped, e.g. 14 selects December (11) and -3
        // January (0).
        String[] months = new DateFormatSymbols(CalendarMgr.getLocale()).getMonths();
        for (int i = 0; i < 12; i++)
            combo.addItem(months[i]);
        combo.setSelectedIndex(Math.max(0, Math.min(11, selected)));
    }

    // ------------------------------------------------------------ form helpers

    /** Lays out the form rows with OK and Cancel below, packs and centres the dialog. */
    protected void finish(String title)
    {
        JPanel root = new JPanel(new BorderLayout(8, 8));
        root.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        root.add(fForm, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("CAL_OKAY"));
        ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                OkButtonActionPerformed(e);
            }
        });
        JButton cancel = new JButton(Messages.getString("CAL_CANCEL"));
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                CancelButtonActionPerformed(e);
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        root.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(root);
        // Pressing Enter in the form triggers OK.
        getRootPane().setDefaultButton(ok);
        SetDialogInfo(title, true);
    }

    protected <T extends JComponent> T row(String key, T component)
    {
        fForm.add(new JLabel(Messages.getString(key)));
        fForm.add(component);
        return component;
    }

    protected JCheckBox check(String key, boolean selected)
    {
        JCheckBox box = new JCheckBox(Messages.getString(key), selected);
        fForm.add(box);
        // The empty label fills the second column so the next row starts with a label again.
        fForm.add(new JLabel(""));
        return box;
    }

    protected static JSpinner spinner(int value, int min, int max)
    {
        // SpinnerNumberModel rejects a start value outside its bounds, so the value is clamped
        // first, e.g. spinner(40, 6, 36) starts at 36.
        return new JSpinner(new SpinnerNumberModel(Math.max(min, Math.min(max, value)), min, max, 1));
    }

    protected static int value(JSpinner spinner)
    {
        return ((Number) spinner.getValue()).intValue();
    }

    protected static JComboBox fontFamilies(Font font)
    {
        JComboBox combo = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        // Tries the font's family first, then its name.
        combo.setSelectedItem(font.getFamily());
        if (combo.getSelectedIndex() < 0)
            combo.setSelectedItem(font.getName());
        return combo;
    }

    protected static Font font(JComboBox family, JSpinner size, JCheckBox bold, Font old)
    {
        String name = family.getSelectedItem() != null ? (String) family.getSelectedItem() : old.getName();
        // Bold comes from the check box while the old italic bit is kept, e.g. old BOLD|ITALIC
        // with the box cleared gives ITALIC; without a check box the old style stays whole.
        int style = bold != null ? (bold.isSelected() ? Font.BOLD : Font.PLAIN) | (old.getStyle() & Font.ITALIC) : old.getStyle();
        return new Font(name, style, value(size));
    }

    /** A button showing a colour; a click lets the user pick another. */
    protected JButton colorButton(Color color)
    {
        // The chosen colour is held only as the button's background, where each new pick is stored
        // and the next chooser starts from.
        final JButton button = new JButton("      ");
        button.setBackground(color);
        button.setOpaque(true);
        button.setPreferredSize(new Dimension(60, 22));
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // the plain Swing chooser panels (swatches, HSV, RGB), whatever the look and feel
                final JColorChooser chooser = new JColorChooser(button.getBackground())
                {
                    public void updateUI()
                    {
                        setUI(new javax.swing.plaf.basic.BasicColorChooserUI());
                    }
                };
                // The dialog is modal; only its OK listener copies the colour into the button, and
                // Cancel has a null listener, so the old colour stays.
                JColorChooser.createDialog(BaseDialog.this, Messages.getString("BaseDialog.COLOR"), true, chooser, new ActionListener()
                {
                    public void actionPerformed(ActionEvent ok)
                    {
                        button.setBackground(chooser.getColor());
                    }
                }, null).setVisible(true);
            }
        });
        return button;
    }
}
