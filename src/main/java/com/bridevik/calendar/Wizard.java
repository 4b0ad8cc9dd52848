/*
 * A modal Swing dialog that collects the settings for a yearly calendar: year, starting month,
 * first day of the week, the weekdays treated as default holidays, and which holiday sets to show.
 * The constructor builds the layout, fills the combos and holiday checkboxes from an existing
 * DrawingPane calendar or from a temporary CalendarMgr for a new one, and only then sets
 * fInitCompleted so that the item listeners start reacting. When OK is pressed, the chosen values
 * are copied into fields that the getters return after the dialog closes. Static helpers convert
 * between country codes, localized holiday-set names and the English names that are saved.
 */
package com.bridevik.calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.calendar.calendar.BaseDialog;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.laf.BrideVikLookAndFeel;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class Wizard extends BaseDialog {

    /**
     * Three parallel tables: the same index in codes, names and englishNames refers to one holiday
     * set. Every lookup below relies on that alignment, so an entry must be added at the same
     * position in all three arrays.
     */
    private static String[] codes = {
            "AR", //$NON-NLS-1$
            "AU", //$NON-NLS-1$
            "AT", "BR", "CA", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            "CN", //$NON-NLS-1$
            "CZ", "DK", "EC", "FI", "FR", "DE", "IE", "IL", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
            "IT", "JP", "MX", "NL", "NZ", "NO", "PH", "PL", "RU", "SG", "ZA", "ES", "SE", "CH", "GB", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$
            "US", //$NON-NLS-1$
            "VE", "D1", "D2", "D3", "D4", "MS", "UA", "TR", "TH", "MY", "KO", "LT", "PA", "GR", "HU", "IS", "ID", "PE", "IN", "HK", "SG", "CL", "SV", "BO", "HR", }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$ //$NON-NLS-20$ //$NON-NLS-21$ //$NON-NLS-22$ //$NON-NLS-23$ //$NON-NLS-24$ //$NON-NLS-25$

    /**
     * Holiday-set names in the current UI language, as shown on the checkboxes.
     */
    private static String[] names = {
            Messages.getString("Wizard.ARGENTINA"), Messages.getString("Wizard.AUSTRALIA"), Messages.getString("Wizard.AUSTRIA"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Messages.getString("Wizard.BARZIL"), Messages.getString("Wizard.CANADA"), Messages.getString("Wizard.CHINA"), Messages.getString("Wizard.CZECH"), Messages.getString("Wizard.DENMARK"), Messages.getString("Wizard.ECUADOR"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            Messages.getString("Wizard.FINLAND"), //$NON-NLS-1$
            Messages.getString("Wizard.FRANCE"), Messages.getString("Wizard.GERMANY"), Messages.getString("Wizard.IRELAND"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Messages.getString("Wizard.ISRAEL"), Messages.getString("Wizard.ITALY"), Messages.getString("Wizard.JAPAN"), Messages.getString("Wizard.MEXICO"), Messages.getString("Wizard.NETHERLAND"), Messages.getString("Wizard.NEW_ZEALND"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            Messages.getString("Wizard.NORWAY"), Messages.getString("Wizard.PHILLIPINES"), Messages.getString("Wizard.POLAND"), Messages.getString("Wizard.RUSSIA"), Messages.getString("Wizard.SINGAPOORE"), Messages.getString("Wizard.SOUTH_AFRICA"), Messages.getString("Wizard.SPAIN"), Messages.getString("Wizard.SWEEDEN"), Messages.getString("Wizard.SWITZERLAND"), Messages.getString("Wizard.UK"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
            Messages.getString("Wizard.USA"), //$NON-NLS-1$
            Messages.getString("Wizard.VENEZUELA"), Messages.getString("Wizard.JEWISH"), Messages.getString("Wizard.CHRISTIAN"), Messages.getString("Wizard.HINDU"), Messages.getString("Wizard.ISLAMIC"), Messages.getString("Wizard.MALAYSIA"), Messages.getString("Wizard.UKRAINE"), Messages.getString("Wizard.TURKEY"), Messages.getString("Wizard.THAILAND"), Messages.getString("Wizard.MALAY"), Messages.getString("Wizard.KOREA"), Messages.getString("Wizard.LITHUANIA"), Messages.getString("Wizard.PANAMA"), Messages.getString("Wizard.GREECE"), Messages.getString("Wizard.HUNGARY"), Messages.getString("Wizard.ICELAND"), Messages.getString("Wizard.INDONESIA"), Messages.getString("Wizard.PERU"), Messages.getString("Wizard.INDIA"), Messages.getString("Wizard.HONG_KONG"), Messages.getString("Wizard.SINGAPORE"), Messages.getString("Wizard.CHILE"), Messages.getString("Wizard.EL_SALVADOR"), Messages.getString("Wizard.BOLIVIA"), Messages.getString("Wizard.CROATIA")}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$ //$NON-NLS-20$ //$NON-NLS-21$ //$NON-NLS-22$

    /**
     * English form of each name in names. This is the form handed to the calendar and saved, so
     * the stored value does not depend on the UI language.
     */
    private static String[] englishNames = {
            Messages.getEnglishString("Wizard.ARGENTINA"), Messages.getEnglishString("Wizard.AUSTRALIA"), Messages.getEnglishString("Wizard.AUSTRIA"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Messages.getEnglishString("Wizard.BARZIL"), Messages.getEnglishString("Wizard.CANADA"), Messages.getEnglishString("Wizard.CHINA"), Messages.getEnglishString("Wizard.CZECH"), Messages.getEnglishString("Wizard.DENMARK"), Messages.getEnglishString("Wizard.ECUADOR"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            Messages.getEnglishString("Wizard.FINLAND"), //$NON-NLS-1$
            Messages.getEnglishString("Wizard.FRANCE"), Messages.getEnglishString("Wizard.GERMANY"), Messages.getEnglishString("Wizard.IRELAND"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Messages.getEnglishString("Wizard.ISRAEL"), Messages.getEnglishString("Wizard.ITALY"), Messages.getEnglishString("Wizard.JAPAN"), Messages.getEnglishString("Wizard.MEXICO"), Messages.getEnglishString("Wizard.NETHERLAND"), Messages.getEnglishString("Wizard.NEW_ZEALND"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            Messages.getEnglishString("Wizard.NORWAY"), Messages.getEnglishString("Wizard.PHILLIPINES"), Messages.getEnglishString("Wizard.POLAND"), Messages.getEnglishString("Wizard.RUSSIA"), Messages.getEnglishString("Wizard.SINGAPOORE"), Messages.getEnglishString("Wizard.SOUTH_AFRICA"), Messages.getEnglishString("Wizard.SPAIN"), Messages.getEnglishString("Wizard.SWEEDEN"), Messages.getEnglishString("Wizard.SWITZERLAND"), Messages.getEnglishString("Wizard.UK"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
            Messages.getEnglishString("Wizard.USA"), //$NON-NLS-1$
            Messages.getEnglishString("Wizard.VENEZUELA"), Messages.getEnglishString("Wizard.JEWISH"), Messages.getEnglishString("Wizard.CHRISTIAN"), Messages.getEnglishString("Wizard.HINDU"), Messages.getEnglishString("Wizard.ISLAMIC"), Messages.getEnglishString("Wizard.MALAYSIA"), Messages.getEnglishString("Wizard.UKRAINE"), Messages.getEnglishString("Wizard.TURKEY"), Messages.getEnglishString("Wizard.THAILAND"), Messages.getEnglishString("Wizard.MALAY"), Messages.getEnglishString("Wizard.KOREA"), Messages.getEnglishString("Wizard.LITHUANIA"), Messages.getEnglishString("Wizard.PANAMA"), Messages.getEnglishString("Wizard.GREECE"), Messages.getEnglishString("Wizard.HUNGARY"), Messages.getEnglishString("Wizard.ICELAND"), Messages.getEnglishString("Wizard.INDONESIA"), Messages.getEnglishString("Wizard.PERU"), Messages.getEnglishString("Wizard.INDIA"), Messages.getEnglishString("Wizard.HONG_KONG"), Messages.getEnglishString("Wizard.SINGAPORE"), Messages.getEnglishString("Wizard.CHILE"), Messages.getEnglishString("Wizard.EL_SALVADOR"), Messages.getEnglishString("Wizard.BOLIVIA"), Messages.getEnglishString("Wizard.CROATIA")}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$ //$NON-NLS-20$ //$NON-NLS-21$ //$NON-NLS-22$

    /**
     * Weekday checkboxes from CheckBox1 for Sunday through CheckBox7 for Saturday. Each one maps
     * to one bit of the default-holiday mask.
     */
    JCheckBox CheckBox1 = JFactory.newJCheckBox();
    JCheckBox CheckBox2 = JFactory.newJCheckBox();
    JCheckBox CheckBox3 = JFactory.newJCheckBox();
    JCheckBox CheckBox4 = JFactory.newJCheckBox();
    JCheckBox CheckBox5 = JFactory.newJCheckBox();
    JCheckBox CheckBox6 = JFactory.newJCheckBox();
    JCheckBox CheckBox7 = JFactory.newJCheckBox();

    /**
     * The seven-column panel that holds the per-holiday-set checkboxes. It is kept so
     * UpdateLocalList can remove old boxes and add new ones.
     */
    final JPanel local_holiday_panel;
    JComboBox month_choice = JFactory.newJComboBox();
    JComboBox year_choice = JFactory.newJComboBox();
    JComboBox first_day_of_week_choice = JFactory.newJComboBox();

    DefaultListModel fListModel = new DefaultListModel();

    DrawingPane fMonthView;
    /**
     * One slot per entry of the last list passed to UpdateLocalList, in sorted order. A slot stays
     * null when that set is filtered out by the supported-holidays map.
     */
    JCheckBox[] fLocalCheckBox = null;
    public static final int kStartYear = 2006;
    public static final int kEndYear = 2050;
    /**
     * Year file names indexed by year minus kStartYear, so index 4 holds getYearFileName(2010).
     * The array has room for kEndYear too.
     */
    String[] fYearList = new String[kEndYear - kStartYear + 1];
    int fchoice1Status = 0;
    int fchoice2Status = 0;
    /**
     * fStaringMonth, fWeekStartsOn, fDefaultHolidayDays and fVisibaleLocales are only written in
     * OkButtonActionPerformed. Before OK is pressed their getters return the initial values.
     */
    int fStaringMonth = 0;
    Vector fVisibaleLocales = new Vector(5, 5);
    int fDefaultHolidayDays = 0;
    int fWeekStartsOn = 0;
    /**
     * Stays false while the constructor selects items programmatically. This stops the listeners
     * from rebuilding the holiday list before fLocalCheckBox exists.
     */
    boolean fInitCompleted = false;

    /**
     * Delegates with a null view, so newCalendar must be true; otherwise reading the calendar year
     * throws, and the constructor catches that and shows it as a message.
     */
    public Wizard(JFrame frame, boolean newCalendar) {
        this(frame, (DrawingPane) null, newCalendar);
    }

    public Wizard(JFrame frame, DrawingPane monthView) {
        this(frame, monthView, false);
    }

    /**
     * Construction order matters: the widgets and listeners are set up first, then the combos are
     * filled and selected, and only at the end does fInitCompleted become true. A failure while
     * filling is reported in a message dialog, but the dialog is still finished, packed and
     * centred.
     */
    public Wizard(JFrame frame, DrawingPane monthView, boolean newCalendar) {
        super(frame);

        // The arrays are static, so every new dialog trims the same arrays again. Trimming an
        // already-trimmed string changes nothing.
        trimStrings(codes);
        trimStrings(englishNames);
        trimStrings(names);

        CheckBox5.setText(Messages.getString("Wizard.THURSDAY")); //$NON-NLS-1$
        CheckBox6.setText(Messages.getString("Wizard.FRIDAY")); //$NON-NLS-1$
        CheckBox7.setText(Messages.getString("Wizard.SATURDAY")); //$NON-NLS-1$
        CheckBox4.setText(Messages.getString("Wizard.WEDNESDAY")); //$NON-NLS-1$
        CheckBox1.setText(Messages.getString("Wizard.SUNDAY")); //$NON-NLS-1$
        CheckBox2.setText(Messages.getString("Wizard.MONDAY")); //$NON-NLS-1$
        CheckBox3.setText(Messages.getString("Wizard.TUESDAY")); //$NON-NLS-1$

        BridevikUtils.getUISettings().fixComboBox(year_choice, null, BridevikUtils.getUISettings().getTextListCellRenderer());
        year_choice.setToolTipText(Messages.getString("Wizard.SEELCT_YEAR")); //$NON-NLS-1$
        BridevikUtils.getUISettings().fixComboBox(month_choice, null, BridevikUtils.getUISettings().getTextListCellRenderer());
        month_choice.setToolTipText(Messages.getString("Wizard.SELECT_YEAR")); //$NON-NLS-1$

        BridevikUtils.getUISettings().fixComboBox(first_day_of_week_choice, null, BridevikUtils.getUISettings().getTextListCellRenderer());
        first_day_of_week_choice.setToolTipText(Messages.getString("Wizard.START_DAY")); //$NON-NLS-1$

        setTitle("Calendar.Wizard"); //$NON-NLS-1$

        // bgP gives the panel background colour; the inner panels set to non-opaque let that
        // colour show through.
        JPanel root = JFactory.newJPanel();
        JPanel bgP = JFactory.newJPanel();
        bgP.setOpaque(true);
        bgP.setBackground(((BrideVikLookAndFeel) UIManager.getLookAndFeel()).getUISettings().getPanelBGColor());

        Container container = getContentPane();
        container.setLayout(new BorderLayout(5, 5));

        root.setLayout(new BorderLayout(5, 5));
        root.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        container.add("Center", bgP); //$NON-NLS-1$
        bgP.add("Center", root); //$NON-NLS-1$

        // Bottom Buttons Panel
        JPanel panel = JFactory.newJPanel();
        panel.setOpaque(false);
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        root.add("South", panel); //$NON-NLS-1$

        JButton OkButton = JFactory.newJButton(Messages.getString("CAL_OKAY")); //$NON-NLS-1$
        JButton CancelButton = JFactory.newJButton(Messages.getString("CAL_CANCEL")); //$NON-NLS-1$

        // For platform id 1 Cancel is placed before OK; on every other platform OK comes first.
        if (Porting.getPorting().getPlatform() == 1) {
            panel.add(CancelButton);
            panel.add(OkButton);
        } else {
            panel.add(OkButton);
            panel.add(CancelButton);
        }

        OkButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                OkButtonActionPerformed(e);
            }
        });

        CancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                CancelButtonActionPerformed(e);
            }
        });

        // A single column: top_panel (month, year and week start beside the weekday boxes) above
        // bottom_panel (holiday sets).
        JPanel main_panel = JFactory.newJPanel();
        main_panel.setOpaque(false);
        main_panel.setLayout(new GridLayout2(0, 1, 5, 5));
        root.add("Center", main_panel); //$NON-NLS-1$

        JPanel top_panel = JFactory.newJPanel();
        top_panel.setOpaque(false);
        top_panel.setLayout(new GridLayout2(0, 2, 5, 5));
        main_panel.add(top_panel);

        JPanel corner_panel = JFactory.newJPanel();
        corner_panel.setOpaque(false);
        corner_panel.setLayout(new GridLayout2(0, 1, 5, 5));
        top_panel.add(corner_panel);

        JPanel starting_month_panel = JFactory.newJPanel();
        starting_month_panel.setLayout(new GridLayout2(0, 1, 5, 5));
        corner_panel.add(starting_month_panel);

        JLabel jLabel4 = JFactory.newJLabel(Messages.getString("Wizard.FIRST_MONTH")); //$NON-NLS-1$
        jLabel4.setForeground(((BrideVikLookAndFeel) UIManager.getLookAndFeel()).getUISettings().getPanelFGColor());

        starting_month_panel.add(jLabel4);

        JPanel panel1 = JFactory.newJPanel();
        panel1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        panel1.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        starting_month_panel.add(panel1);
        // Inserted at index 0 so the month combo sits to the left of the year combo.
        panel1.add(month_choice, 0);
        panel1.add(year_choice);

        JPanel panel2 = JFactory.newJPanel();
        panel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        panel2.setLayout(new GridLayout2(0, 2, 5, 5));

        corner_panel.add(panel2);

        JLabel jLabel2 = JFactory.newJLabel(Messages.getString("Wizard.WEEK_START")); //$NON-NLS-1$
        jLabel2.setForeground(((BrideVikLookAndFeel) UIManager.getLookAndFeel()).getUISettings().getPanelFGColor());

        panel2.add(jLabel2);

        panel2.add(SwingTools.wrapInFlowLayout(first_day_of_week_choice, FlowLayout.LEFT));

        JPanel days_of_week_panel = JFactory.newJPanel();
        days_of_week_panel.setLayout(new GridLayout2(0, 1, 5, 5));
        top_panel.add(days_of_week_panel);

        JLabel jLabel1 = JFactory.newJLabel(Messages.getString("Wizard.DEFAULT_HOLIDAYS")); //$NON-NLS-1$
        jLabel1.setForeground(((BrideVikLookAndFeel) UIManager.getLookAndFeel()).getUISettings().getPanelFGColor());

        days_of_week_panel.add(jLabel1);
        JPanel panel3 = JFactory.newJPanel();
        panel3.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        panel3.setLayout(new GridLayout2(0, 2, 3, 3));
        days_of_week_panel.add(panel3);

        // Monday through Saturday are added first and Sunday last, filling the two-column grid row
        // by row.
        panel3.add(CheckBox2);
        panel3.add(CheckBox3);
        panel3.add(CheckBox4);
        panel3.add(CheckBox5);
        panel3.add(CheckBox6);
        panel3.add(CheckBox7);
        panel3.add(CheckBox1);

        JPanel bottom_panel = JFactory.newJPanel();
        bottom_panel.setOpaque(false);
        bottom_panel.setLayout(new GridLayout2(0, 1, 5, 5));
        main_panel.add(bottom_panel);

        JLabel jLabel3 = JFactory.newJLabel(Messages.getString("Wizard.SHOW_HOLIDAYS")); //$NON-NLS-1$
        jLabel3.setForeground(((BrideVikLookAndFeel) UIManager.getLookAndFeel()).getUISettings().getPanelFGColor());
        jLabel3.setToolTipText(Messages.getString("Wizard.EVENTS_TOOLTIP")); //$NON-NLS-1$

        bottom_panel.add(jLabel3);

        JPanel panel4 = JFactory.newJPanel();
        panel4.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        panel4.setOpaque(false);
        // Seven columns, so holiday-set checkboxes wrap after every seventh one.
        panel4.setLayout(new GridLayout2(0, 7, 5, 5));
        bottom_panel.add(panel4);

        local_holiday_panel = panel4;

        // Registered before the combos are filled, so the selections made below fire these
        // listeners; the fInitCompleted guard in each handler makes those early events do nothing.
        year_choice.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                choice2ItemStateChanged(e);
            }
        });
        month_choice.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                MonthChoiceItemStateChanged(e);
            }
        });

        fMonthView = monthView;
        try {
            int current = 0;

            // A new calendar starts with next year preselected
            int thisYear = newCalendar ? new Date().getYear() + 1900 + 1 : monthView.GetCalendar().IntCalendarYear();

            // The loop stops before kEndYear, so the combo lists 2006 through 2049 (44 items). If
            // thisYear falls outside that range, current stays 0 and 2006 is selected.
            for (int i = kStartYear; i < kEndYear; i++) {
                if (thisYear == i)
                    current = i - kStartYear;

                year_choice.addItem(Utils.Num2String(i));
                fYearList[i - kStartYear] = getYearFileName(i);
            }
            // A fixed prototype sizes the combo once instead of measuring every item.
            year_choice.setPrototypeDisplayValue("  2777"); //$NON-NLS-1$
            year_choice.setSelectedIndex(current);

            BuildMontjMenu(month_choice, newCalendar ? 0 : monthView.GetCalendar().GetStatingMonth());

            first_day_of_week_choice.addItem(Messages.getString("Wizard.SUNDAY")); //$NON-NLS-1$
            first_day_of_week_choice.addItem(Messages.getString("Wizard.MONDAY")); //$NON-NLS-1$
            first_day_of_week_choice.setPrototypeDisplayValue("  " + Messages.getString("Wizard.SUNDAY")); //$NON-NLS-1$ //$NON-NLS-2$
            // Index 0 is Sunday and index 1 is Monday. The calendar stores the day as index + 1,
            // so a stored value of 2 (Monday) selects index 1.
            first_day_of_week_choice.setSelectedIndex(newCalendar ? 0 : monthView.GetCalendar().GetStatingDay() - 1);

            if (!newCalendar) {
                UpdateLocalList(fMonthView.GetCalendar().GetLoacalList(), fMonthView.GetCalendar().GetShowLoacals());
                UpdateDefaultHolidayDays(fMonthView.GetCalendar().GetHolidayDefaultDays());
            } else {
                // A new calendar has no saved state, so a temporary CalendarMgr for the selected
                // year's file supplies the available holiday sets and default weekdays. If the
                // default locale's country is in codes, that set is pre-checked.
                CalendarMgr tempCalendar = new CalendarMgr(GetYear(), GetYearFile(0), new Vector(5, 5), fMonthView);
                String country = Wizard.getDefaultCountryName();

                if (country != null) {
                    Vector defaultLocals = new Vector();
                    defaultLocals.add(country);
                    tempCalendar.SetShowLoacals(defaultLocals);
                }

                UpdateLocalList(tempCalendar.GetLoacalList(), tempCalendar.GetShowLoacals());
                UpdateDefaultHolidayDays(tempCalendar.GetHolidayDefaultDays());
            }
        } catch (Exception e) {
            Debug.debug(e);
            SwingTools.showMessageDialog(null, e.getMessage());
        }

        // Set even after a failure, so later user changes are handled normally.
        fInitCompleted = true;

        SetDialogInfo(Messages.getString("Wizard.TITLE"), true); //$NON-NLS-1$
        Debug.debug("Wizard - finish try - fInitCompleted = " + (fInitCompleted ? "true" : "false")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        pack();
        SwingTools.centerOnScreen(this, 10);
    }

    /**
     * Trims each element in place. Because the arrays are shared statics, the change is visible to
     * every instance and to the static lookups.
     */
    private void trimStrings(String[] strings) {
        for (int i = 0; i < strings.length; i++) {
            strings[i] = strings[i].trim();
        }
    }

    /**
     * Returns the localized display name for the default locale's country,
     * or null if that country is not listed in codes.
     */
    public static String getDefaultCountryName() {
        return Wizard.countryCodeToName(Locale.getDefault().getCountry());
    }

    /**
     * Case-insensitive search of names; returns the English name at the same index. A name not
     * found, such as a custom set, comes back unchanged, so round trips keep it.
     */
    public static String displayNameToSavedName(String displayName) {
        for (int i = 0; i < Wizard.names.length; i++) {
            if (Wizard.names[i].equalsIgnoreCase(displayName)) {
                return Wizard.englishNames[i];
            }
        }

        return displayName;
    }

    /**
     * Inverse of displayNameToSavedName: it maps an English name to the localized one and passes
     * unknown names through unchanged.
     */
    public static String savedNameToDispalyName(String savedName) {
        for (int i = 0; i < Wizard.englishNames.length; i++) {
            if (Wizard.englishNames[i].equalsIgnoreCase(savedName)) {
                return Wizard.names[i];
            }
        }

        return savedName;
    }

    /**
     * Returns the name at the first index whose code matches, ignoring case, or null when no code
     * matches. This is why getDefaultCountryName can be null.
     */
    private static String countryCodeToName(String code) {
        for (int i = 0; i < Wizard.codes.length; i++) {
            if (code.equalsIgnoreCase(Wizard.codes[i])) {
                return Wizard.names[i];
            }
        }

        return null;
    }

    /**
     * Same result as getYearFileName; both names exist for callers.
     */
    public static String GetYearFileName(int year) {
        return getYearFileName(year);
    }

    /**
     * Rebuilds the holiday-set checkboxes from locals (saved names) and checks those present in
     * visibaleLocales. The caller's vector is copied before sorting, so its order is left alone.
     * Sorting uses the saved English names, so the checkbox order does not follow the localized
     * labels.
     */
    public void UpdateLocalList(Vector locals, Vector visibaleLocales) {
        if (fLocalCheckBox != null) {
            for (int i = 0; i < fLocalCheckBox.length; i++) {
                if (fLocalCheckBox[i] != null) {
                    local_holiday_panel.remove(fLocalCheckBox[i]);
                }
            }
        }

        locals = new Vector(locals);
        Collections.sort(locals);

        // The array gets one slot per local even if some are filtered out. Every later loop
        // therefore has to skip null slots.
        int localsCount = locals.size();
        fLocalCheckBox = new JCheckBox[localsCount];

        for (int i = 0; i < localsCount; i++) {
            fLocalCheckBox[i] = null;
        }

        Map supportedHolidays = PrivateLabelManager.getSupportedHolidays();

        for (int i = 0; i < localsCount; i++) {
            // A null map means no filtering at all. Otherwise a set is shown only if its saved
            // name is one of the map's values.
            if (supportedHolidays == null || supportedHolidays.containsValue(locals.elementAt(i))) {
                String holidaySetName = Wizard.savedNameToDispalyName((String) locals.elementAt(i));
                // The visible list may hold either form: the display name (as
                // getDefaultCountryName gives) or the saved English name. Both are checked.
                boolean selected = visibaleLocales.contains(holidaySetName) || visibaleLocales.contains((String) locals.elementAt(i));
                fLocalCheckBox[i] = JFactory.newJCheckBox(holidaySetName);
                fLocalCheckBox[i].setSelected(selected);
                local_holiday_panel.add(fLocalCheckBox[i]);
            }
        }

        // Re-lays out the panel after checkboxes were removed and added, so the new ones become
        // visible without waiting for another layout pass.
        local_holiday_panel.invalidate();
        local_holiday_panel.validate();
        local_holiday_panel.revalidate();
    }

    // One bit per weekday, Sunday in the lowest bit
    public void UpdateDefaultHolidayDays(int days) {
        // Example: a mask of 65 (1 + 64) checks Sunday and Saturday and clears the other five
        // boxes.
        CheckBox1.setSelected((days & 1) != 0);
        CheckBox2.setSelected((days & 2) != 0);
        CheckBox3.setSelected((days & 4) != 0);
        CheckBox4.setSelected((days & 8) != 0);
        CheckBox5.setSelected((days & 0x10) != 0);
        CheckBox6.setSelected((days & 0x20) != 0);
        CheckBox7.setSelected((days & 0x40) != 0);
    }

    /**
     * Selects the first year item whose text matches theYear, ignoring case; if none matches, the
     * selection is left unchanged. After construction this selection fires
     * choice2ItemStateChanged, which rebuilds the holiday list.
     */
    public void SetWizard(String theYear, File theFile) {
        for (int i = 0; i < year_choice.getItemCount(); i++) {
            if (theYear.equalsIgnoreCase((String) year_choice.getItemAt(i))) {
                year_choice.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Returns the saved English names of the checked holiday sets, skipping filtered-out null
     * slots. fLocalCheckBox must already have been built by UpdateLocalList.
     */
    private Vector getVisibaleLocalesList() {
        Vector locals = new Vector(5, 5);

        for (int i = 0; i < fLocalCheckBox.length; i++) {
            if (fLocalCheckBox[i] != null && fLocalCheckBox[i].isSelected())
                locals.add(Wizard.displayNameToSavedName(fLocalCheckBox[i].getText()));
        }

        return locals;
    }

    /**
     * Copies every choice into fields before the base class closes the dialog, so the getters
     * still give these values after the widgets are gone.
     */
    @Override
    public void OkButtonActionPerformed(ActionEvent e) {
        fVisibaleLocales = getVisibaleLocalesList();
        fchoice2Status = year_choice.getSelectedIndex();
        fStaringMonth = month_choice.getSelectedIndex();
        fWeekStartsOn = first_day_of_week_choice.getSelectedIndex() + 1;

        // Builds the weekday mask that UpdateDefaultHolidayDays decodes: Sunday is 1, Monday 2,
        // and so on up to Saturday 64. Only Friday and Saturday checked gives 32 + 64 = 96.
        fDefaultHolidayDays = (CheckBox1.isSelected() ? 1 : 0) + (CheckBox2.isSelected() ? 2 : 0) + (CheckBox3.isSelected() ? 4 : 0) + (CheckBox4.isSelected() ? 8 : 0) + (CheckBox5.isSelected() ? 16 : 0) + (CheckBox6.isSelected() ? 32 : 0) + (CheckBox7.isSelected() ? 64 : 0);

        super.OkButtonActionPerformed(e);
    }

    @Override
    public void CancelButtonActionPerformed(ActionEvent e) {
        super.CancelButtonActionPerformed(e);
    }

    /**
     * Reads the live combo, not a value captured on OK. It parses the selected text, such as
     * "2030", back to an int.
     */
    public int GetYear() {
        return new Integer((String) year_choice.getSelectedItem()).intValue();
    }

    public int GetStartingMonth() {
        return fStaringMonth;
    }

    /**
     * The offset selects a later year relative to the selection: with 2010 selected (index 4),
     * GetYearFile(1) is fYearList[5], "Y2011.txt".
     */
    public String GetYearFile(int i) {
        return fYearList[year_choice.getSelectedIndex() + i];
    }

    public File GetDataFolder() {

        return Environment.getAppDataFolder();
    }

    public Vector GetVisibaleLocales() {
        return fVisibaleLocales;
    }

    public int GetDefaultHolidayDays() {
        return fDefaultHolidayDays;
    }

    public int GetStatingDay() {
        return fWeekStartsOn;
    }

    /**
     * ItemEvent fires for both deselection and selection, so only SELECTED is handled and the
     * rebuild runs once per change. Nothing runs until construction has finished.
     */
    public void choice2ItemStateChanged(ItemEvent e) {
        if (fInitCompleted && (e.getStateChange() == ItemEvent.SELECTED)) {
            // The last listed year may only start at month 0, the same rule
            // MonthChoiceItemStateChanged enforces when the month changes.
            if (year_choice.getSelectedIndex() + 1 == year_choice.getItemCount())
                month_choice.setSelectedIndex(0);

            CalendarMgr tempCalendar = new CalendarMgr(GetYear(), GetYearFile(0), new Vector(5, 5), fMonthView);

            // The sets checked right now are passed as saved names, which UpdateLocalList matches
            // through its second contains check. A set that is still offered for the new year
            // therefore stays checked.
            UpdateLocalList(tempCalendar.GetLoacalList(), getVisibaleLocalesList());

            // The number of holiday checkboxes may have changed, so the dialog is re-laid out and
            // packed to its new preferred size.
            setResizable(true);
            invalidate();
            validate();
            pack();
            repaint();
        }
    }

    /**
     * Sets the inherited status to 4 before hiding and disposing, so a caller reading fStatus
     * after the dialog closes sees that value.
     */
    public void OpenButtonMouseReleased(MouseEvent e) {
        fStatus = 4;
        setVisible(false);
        dispose();
        Utils.brief_pause();
    }

    // The last year in the list can only start in the first month
    public void MonthChoiceItemStateChanged(ItemEvent e) {
        // Resetting the index to 0 fires this handler again, but with index 0 the condition is
        // false, so the reset happens only once.
        if (fInitCompleted && (month_choice.getSelectedIndex() != 0) && year_choice.getSelectedIndex() + 1 == year_choice.getItemCount())
            month_choice.setSelectedIndex(0);
    }

    /**
     * Example: 2010 gives "Y2010.txt".
     */
    public static String getYearFileName(int y) {
        return "Y" + y + ".txt"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Static, so no dialog is needed. It builds a CalendarMgr without a view for that year's file
     * and reports whether that file lists at least one holiday set.
     */
    public static boolean hasPredefinedHolidays(int year) {
        CalendarMgr tempCalendar = new CalendarMgr(year, GetYearFileName(year), new Vector(5, 5), null);
        Vector localList = tempCalendar.GetLoacalList();

        return localList.size() > 0;
    }

}
