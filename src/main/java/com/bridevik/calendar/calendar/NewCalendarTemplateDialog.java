/*
 * Picks the template and background colour for a calendar. When chooseTemplate is set, the
 * templates of the frame's product fill a wrapping list whose cells TemplateRenderer draws as
 * thumbnails. Otherwise only the colour combo appears, and getSelectedTemplate returns the file it
 * was given.
 */
package com.bridevik.calendar.calendar;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.CalTemplateFile;

import java.awt.Component;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Chooses a template of the calendar's product (when chooseTemplate is set) and its background
 * colour.
 */
public class NewCalendarTemplateDialog extends BaseDialog
{
    File fTemplate;
    JList fTemplates;
    JComboBox fColor;

    public NewCalendarTemplateDialog(BaseFrame frame, File template, TemplateColor color, boolean chooseTemplate)
    {
        super(frame);
        fTemplate = template;
        if (chooseTemplate)
        {
            List<CalTemplateFile> files = CalTemplate.getTemplates(frame.getProductID().intValue());
            fTemplates = new JList(files.toArray());
            fTemplates.setLayoutOrientation(JList.HORIZONTAL_WRAP);
            // With HORIZONTAL_WRAP, a row count of -1 lets the list fit as many cells per row as
            // its width allows.
            fTemplates.setVisibleRowCount(-1);
            fTemplates.setCellRenderer(new TemplateRenderer());
            // Files are matched by name only, not by folder; if several share the name, the last
            // one stays selected.
            for (int i = 0; i < files.size(); i++)
                if (template != null && files.get(i).getFile().getName().equals(template.getName()))
                    fTemplates.setSelectedIndex(i);
            JScrollPane scroll = new JScrollPane(fTemplates);
            scroll.setPreferredSize(new java.awt.Dimension(440, 230));
            row("NewCalendarTemplateDialog.TEMPLATE", scroll);
        }
        fColor = row("NewCalendarTemplateDialog.COLOR", new JComboBox(TemplateColor.kColors));
        // With a null colour, the combo keeps its default selection.
        if (color != null)
            fColor.setSelectedItem(color);
        finish(Messages.getString("CalFrame.SELECT_TEMPLATE"));
    }

    /** Shows a template file as its thumbnail with its name under it (also in the calendar wizard). */
    public static class TemplateRenderer extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
        {
            JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, selected, focus);
            // Every list value is cast to CalTemplateFile, so the list may hold only those.
            File tn = ((CalTemplateFile) value).getTNFile();
            // A missing thumbnail leaves the cell as text only rather than failing.
            if (tn.exists())
                label.setIcon(new ImageIcon(tn.getAbsolutePath()));
            // the name under the thumbnail
            label.setVerticalTextPosition(JLabel.BOTTOM);
            label.setHorizontalTextPosition(JLabel.CENTER);
            return label;
        }
    }

    public File getSelectedTemplate()
    {
        // The list's choice wins. With no list, or nothing selected, the file passed to the
        // constructor comes back, which may be null.
        if (fTemplates != null && fTemplates.getSelectedValue() != null)
            return ((CalTemplateFile) fTemplates.getSelectedValue()).getFile();
        return fTemplate;
    }

    public TemplateColor getTemplateBgColor()
    {
        return (TemplateColor) fColor.getSelectedItem();
    }
}
