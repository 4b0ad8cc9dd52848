/*
 * Builds a three-step wizard whose panels all write into one shared CalendarWizardInfo. Each step
 * creates its successor in next() and keeps it, so going back and then forward again keeps earlier
 * choices. Each step's aboutToClose copies its controls into the shared info, and the last step's
 * getClosingStatus chooses between opening and ordering. The dates step takes its values from the
 * separate calendar settings dialog, and choosePictures is shared with the cards wizard.
 */
package com.bridevik.calendar.dialogs;

import com.bridevik.Messages;
import com.bridevik.calendar.Wizard;
import com.bridevik.calendar.calendar.NewCalendarTemplateDialog;
import com.bridevik.calendar.calendar.TemplateColor;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.CalTemplateFile;
import com.bridevik.framework.dialogs.BaseWizard;
import com.bridevik.framework.dialogs.WizardPanel;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.framework.utils.PrivateLabelManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * The new calendar wizard: size and template, then year, months and holidays, then pictures.
 * Finishing gives status 11 (open the calendar) or 10 (open it and order).
 */
public class CalendarWizard extends BaseWizard
{
    /**
     * These statuses come only from the last step; earlier steps report kCanceled.
     */
    public static final int kOpen = 11;
    public static final int kOpenAndOrder = 10;

    final JFrame fFrame;
    /**
     * The single info object that every panel writes into, handed out by getWizardInfo.
     */
    final CalendarWizardInfo fInfo = new CalendarWizardInfo();

    public CalendarWizard(JFrame frame, Object unused, boolean exitOnClose)
    {
        super(frame, Messages.getString("CalendarWizard.TITLE"));
        fFrame = frame;
        // Only the first panel is built here; the later ones are created by next() when needed.
        start(new TemplatePanel());
    }

    public CalendarWizardInfo getWizardInfo()
    {
        return fInfo;
    }

    /** Base of the wizard's screens, and of the cards wizard's. */
    static abstract class Step extends WizardPanel
    {
        /**
         * Holds each step's content, with a fixed preferred size of 520 by 380 so every step asks
         * for the same space.
         */
        JPanel fPanel = new JPanel(new BorderLayout(8, 8));

        Step(String headerKey)
        {
            setHeader(Messages.getString(headerKey));
            fPanel.setPreferredSize(new Dimension(520, 380));
        }

        public JComponent getPanel()
        {
            return fPanel;
        }

        /**
         * Defaults for a step: it has a successor, closing from it reports kCanceled, and it never
         * closes the dialog itself. The last step of each wizard overrides hasNext and
         * getClosingStatus.
         */
        public boolean hasNext()
        {
            return true;
        }

        public void aboutToClose()
        {
        }

        public int getClosingStatus()
        {
            return kCanceled;
        }

        public boolean willDialogClose()
        {
            return false;
        }

        public void wizrdResized()
        {
        }
    }

    /** Size (product), template and background colour. */
    class TemplatePanel extends Step
    {
        JComboBox fProducts;
        JList fTemplates = new JList();
        JComboBox fColors = new JComboBox(TemplateColor.kColors);
        /**
         * Product IDs in list order. Index i of the size combo names the product fIDs.get(i), so
         * the names built below must stay in the same order.
         */
        List<Integer> fIDs = CalTemplate.getProductIDs();
        CalendarPanel fNext;

        TemplatePanel()
        {
            super("CalendarWizard.CHOOSE_TEMPLATE");
            String[] names = new String[fIDs.size()];
            for (int i = 0; i < names.length; i++)
                names[i] = CalTemplate.getProductName(fIDs.get(i).intValue());
            fProducts = new JComboBox(names);
            // Changing the size reloads the template list for that product.
            fProducts.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    listTemplates();
                }
            });
            fTemplates.setCellRenderer(new NewCalendarTemplateDialog.TemplateRenderer());
            fTemplates.setLayoutOrientation(JList.HORIZONTAL_WRAP);
            // A visible row count of -1 with horizontal wrap lets the thumbnails flow across as
            // many rows as the width allows.
            fTemplates.setVisibleRowCount(-1);
            JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
            top.add(new JLabel(Messages.getString("CalendarWizard.SIZE")));
            top.add(fProducts);
            top.add(new JLabel(Messages.getString("NewCalendarTemplateDialog.COLOR")));
            top.add(fColors);
            JPanel center = new JPanel(new BorderLayout(4, 4));
            center.add(top, BorderLayout.NORTH);
            center.add(new JScrollPane(fTemplates), BorderLayout.CENTER);
            fPanel.add(center, BorderLayout.CENTER);
            // Fills the list for the size that starts out selected.
            listTemplates();
        }

        void listTemplates()
        {
            int i = fProducts.getSelectedIndex();
            // With no size selected, the list is emptied; in either case the first template is
            // then preselected.
            fTemplates.setListData(i >= 0 ? CalTemplate.getTemplates(fIDs.get(i).intValue()).toArray() : new Object[0]);
            fTemplates.setSelectedIndex(0);
        }

        public WizardPanel next()
        {
            // Built once and kept, so the dates already chosen survive going back.
            if (fNext == null)
                fNext = new CalendarPanel();
            return fNext;
        }

        public void aboutToClose()
        {
            int i = fProducts.getSelectedIndex();
            // An empty selection stores product 0 and a null template file name. The background
            // colour is whatever the colour box shows.
            fInfo.fProductID = i >= 0 ? fIDs.get(i).intValue() : 0;
            CalTemplateFile file = (CalTemplateFile) fTemplates.getSelectedValue();
            fInfo.fTemplateFileName = file != null ? file.getFile().getAbsolutePath() : null;
            fInfo.fTemplateBgColor = (TemplateColor) fColors.getSelectedItem();
        }
    }

    /** Year, first month, first weekday and holidays, set in the calendar dialog. */
    class CalendarPanel extends Step
    {
        JLabel fSummary = new JLabel();
        PhotosPanel fNext;

        CalendarPanel()
        {
            super("CalendarWizard.CHOOSE_DATES");
            // The step starts from a calendar settings dialog that is never shown, so the summary
            // shows its defaults at once.
            take(new Wizard(fFrame, true));
            JButton change = new JButton(Messages.getString("CalendarWizard.CHANGE_DATES"));
            change.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Wizard wizard = new Wizard(fFrame, true);
                    wizard.setVisible(true);
                    // Only a dialog closed with status 1 replaces the settings; any other close
                    // keeps the previous ones.
                    if (wizard.GetStatus() == 1)
                        take(wizard);
                }
            });
            JPanel center = new JPanel(new BorderLayout(8, 8));
            fSummary.setVerticalAlignment(JLabel.TOP);
            center.add(fSummary, BorderLayout.CENTER);
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttons.add(change);
            center.add(buttons, BorderLayout.SOUTH);
            fPanel.add(center, BorderLayout.CENTER);
        }

        /** Takes the settings of a calendar dialog; one never shown gives the defaults. */
        void take(Wizard wizard)
        {
            if (wizard.GetStatus() != 1)
                wizard.OkButtonActionPerformed(null);
            fInfo.fYear = wizard.GetYear();
            fInfo.fStartingMonth = wizard.GetStartingMonth();
            fInfo.fWeekStartsOn = wizard.GetStatingDay();
            fInfo.fHolidayDays = wizard.GetDefaultHolidayDays();
            fInfo.fVisibaleLocals = new Vector(wizard.GetVisibaleLocales());
            // DateFormatSymbols indexes months from 0 for January and weekdays from 1 for Sunday.
            // This matches fStartingMonth and the 1-for-Sunday week start, so month 0 with week
            // start 2 shows January and Monday.
            String[] months = new java.text.DateFormatSymbols().getMonths();
            String[] days = new java.text.DateFormatSymbols().getWeekdays();
            StringBuffer holidays = new StringBuffer();
            // Joins the holiday display names with ", ", adding the separator only before the
            // second and later names. With no locales, the summary shows "-".
            for (Object o : fInfo.fVisibaleLocals)
                holidays.append(holidays.length() > 0 ? ", " : "").append(Wizard.savedNameToDispalyName((String) o));
            fSummary.setText("<html>" + Messages.getString("CalendarWizard.SUMMARY", months[fInfo.fStartingMonth] + " " + fInfo.fYear,
                days[fInfo.fWeekStartsOn], holidays.length() > 0 ? holidays.toString() : "-") + "</html>");
        }

        public WizardPanel next()
        {
            // Kept once created, so the picture list survives going back.
            if (fNext == null)
                fNext = new PhotosPanel();
            return fNext;
        }
    }

    /** The pictures for the photo frames, mini months, and what to do at the end. */
    class PhotosPanel extends Step
    {
        DefaultListModel fFiles = new DefaultListModel();
        JCheckBox fMiniMonths = new JCheckBox(Messages.getString("CalendarWizard.MINI_MONTHS"), true);
        JRadioButton fOpen = new JRadioButton(Messages.getString("CalendarWizard.OPEN"), true);
        JRadioButton fOrder = new JRadioButton(PrivateLabelManager.getSendToPrintText());

        PhotosPanel()
        {
            super("CalendarWizard.CHOOSE_PHOTOS");
            final JList list = new JList(fFiles);
            JButton add = new JButton(Messages.getString("CalendarWizard.ADD_PHOTOS"));
            add.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // A cancelled chooser returns an empty list, so nothing is added.
                    for (File f : choosePictures(fPanel))
                        fFiles.addElement(f);
                }
            });
            JButton remove = new JButton(Messages.getString("UserInfo.REMOVE"));
            remove.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // For each selected value, removeElement drops the first equal entry.
                    for (Object o : list.getSelectedValues())
                        fFiles.removeElement(o);
                }
            });
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttons.add(add);
            buttons.add(remove);
            JPanel bottom = new JPanel(new GridLayout(0, 1));
            bottom.add(fMiniMonths);
            ButtonGroup group = new ButtonGroup();
            group.add(fOpen);
            group.add(fOrder);
            bottom.add(fOpen);
            // The order choice appears only when some ordering is available. Otherwise fOpen stays
            // selected and finishing gives kOpen.
            if (PrivateLabelManager.hasOnlineOrdering() || PrivateLabelManager.hasOfflineOrdering())
                bottom.add(fOrder);
            JPanel center = new JPanel(new BorderLayout(4, 4));
            center.add(buttons, BorderLayout.NORTH);
            center.add(new JScrollPane(list), BorderLayout.CENTER);
            center.add(bottom, BorderLayout.SOUTH);
            center.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
            fPanel.add(center, BorderLayout.CENTER);
        }

        public boolean hasNext()
        {
            return false;
        }

        public WizardPanel next()
        {
            return null;
        }

        public void aboutToClose()
        {
            List<File> files = new ArrayList<File>();
            // Copies the model into a new list in the order shown, so the info does not hold on to
            // the Swing model.
            for (int i = 0; i < fFiles.size(); i++)
                files.add((File) fFiles.get(i));
            fInfo.fImageFiles = files;
            fInfo.fShowMiniMonth = fMiniMonths.isSelected();
        }

        public int getClosingStatus()
        {
            // kOpenAndOrder only when the order button was chosen, kOpen in every other case.
            return fOrder.isSelected() ? kOpenAndOrder : kOpen;
        }
    }

    /** Lets the user pick pictures. */
    public static List<File> choosePictures(Component parent)
    {
        List<File> result = new ArrayList<File>();
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileFilter(ImageTypes.GetDefaultImageFileFilter());
        // Returns the chosen files in the chooser's order, or an empty list when the dialog is not
        // approved.
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
            for (File f : chooser.getSelectedFiles())
                result.add(f);
        return result;
    }
}
