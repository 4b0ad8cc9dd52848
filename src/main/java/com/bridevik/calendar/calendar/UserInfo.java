/*
 * Keeps a list of dated events, finds those on a given day for printing, and lets the user add and
 * remove them through Swing dialogs. AskForEvent builds one event from a month, day and year
 * picker. ManageEvents either adds one event straight to the list, or edits a copy of the list in
 * a dialog and swaps it in on OK. Events are sorted by month and day only. TRANSLATOR stores each
 * event as one pipe-separated string under "events" and parses them back.
 */
package com.bridevik.calendar.calendar;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The user's own events (birthdays, appointments) printed in the day cells.
 */
public class UserInfo
{
    /** One event; a yearly event shows on its day in every year. Month is 0-11. */
    public static class Event
    {
        /**
         * When yearly is set, year is kept but ignored for matching.
         */
        public int year, month, day;
        public String text;
        public boolean yearly;

        public Event(int year, int month, int day, String text, boolean yearly)
        {
            this.year = year;
            this.month = month;
            this.day = day;
            this.text = text;
            this.yearly = yearly;
        }

        public String toString()
        {
            // Shows a one-based month and adds the year only for one-time events. For example
            // month 11, day 25, yearly, text "Party" gives "12/25  Party".
            return (month + 1) + "/" + day + (yearly ? "" : "/" + year) + "  " + text;
        }
    }

    /**
     * GetUserEvents returns this vector itself, so callers see and share later changes to it.
     */
    Vector<Event> fEvents = new Vector<Event>();

    public Vector<Event> GetUserEvents()
    {
        return fEvents;
    }

    public void ReplaceUserEvents(Vector events)
    {
        // Builds a new vector, so later changes to the argument don't reach this list; null gives
        // an empty list, and a non-Event element throws ClassCastException.
        fEvents = new Vector<Event>();
        if (events != null)
            for (Object o : events)
                fEvents.add((Event) o);
    }

    /** Texts of the events on a date (month 0-11). */
    public List<String> GetEvents(int year, int month, int day)
    {
        // Matches month and day exactly and the year only for one-time events; texts come in list
        // order, and the list is empty when nothing matches.
        List<String> result = new ArrayList<String>();
        for (Event e : fEvents)
            if (e.month == month && e.day == day && (e.yearly || e.year == year))
                result.add(e.text);
        return result;
    }

    /**
     * Asks for one event, starting at the given date; null when cancelled or empty.
     */
    public static Event AskForEvent(Component parent, int year, int month, int day)
    {
        JComboBox months = new JComboBox(new java.text.DateFormatSymbols(CalendarMgr.getLocale()).getMonths());
        // getMonths returns 13 names, the last one empty for twelve-month calendars; dropping
        // index 12 leaves twelve, so the combo index equals the 0-11 month.
        months.removeItemAt(12);
        months.setSelectedIndex(month);
        // Days accept 1-31 and years 1900-2100; the starting values must lie in these ranges.
        JSpinner days = new JSpinner(new SpinnerNumberModel(day, 1, 31, 1));
        JSpinner years = new JSpinner(new SpinnerNumberModel(year, 1900, 2100, 1));
        // The "#" pattern shows the year without a grouping separator.
        years.setEditor(new JSpinner.NumberEditor(years, "#"));
        JTextField text = new JTextField(24);
        JCheckBox yearly = new JCheckBox(Messages.getString("UserInfo.EVERY_YEAR"));
        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 3));
        panel.add(new JLabel(Messages.getString("UserInfo.DATE")));
        JPanel date = new JPanel();
        date.add(months);
        date.add(days);
        date.add(years);
        panel.add(date);
        panel.add(new JLabel(Messages.getString("UserInfo.EVENT")));
        panel.add(text);
        panel.add(new JLabel(""));
        panel.add(yearly);
        int option = JOptionPane.showConfirmDialog(parent, panel, Messages.getString("CalFrame.INSERT_EVENT"), JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE);
        // Cancel, close, or text that is blank after trimming gives null.
        if (option != JOptionPane.OK_OPTION || text.getText().trim().length() == 0)
            return null;
        return new Event(((Integer) years.getValue()).intValue(), months.getSelectedIndex(), ((Integer) days.getValue()).intValue(),
            text.getText().trim(), yearly.isSelected());
    }

    /**
     * Lists the events and lets the user add and remove them. With insert set, a new event is
     * asked for at once. Returns true when the list changed.
     */
    public boolean ManageEvents(Component parent, int year, int month, int day, boolean insert)
    {
        // The dialog edits this copy; fEvents changes only on OK.
        final Vector<Event> events = new Vector<Event>(fEvents);
        boolean changed = false;
        // Insert mode adds to fEvents at once and re-sorts it, without showing the list.
        if (insert)
        {
            // Insert Event: just the new event, no list
            Event e = AskForEvent(parent, year, month, day);
            if (e == null)
                return false;
            fEvents.add(e);
            sort(fEvents);
            return true;
        }
        final DefaultListModel model = new DefaultListModel();
        // The copy is sorted for display; events added in the dialog are appended at the end of
        // the list.
        sort(events);
        for (Event e : events)
            model.addElement(e);
        final JList list = new JList(model);
        final Component owner = parent;
        final int y = year, m = month, d = day;
        JButton add = new JButton(Messages.getString("UserInfo.ADD"));
        add.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
                Event e = AskForEvent(owner, y, m, d);
                if (e != null)
                {
                    events.add(e);
                    model.addElement(e);
                }
            }
        });
        JButton remove = new JButton(Messages.getString("UserInfo.REMOVE"));
        remove.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent ae)
            {
                // Event does not override equals, so remove finds the same selected instance in
                // both the copy and the model.
                for (Object o : list.getSelectedValues())
                {
                    events.remove(o);
                    model.removeElement(o);
                }
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(add);
        buttons.add(remove);
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new java.awt.Dimension(320, 200));
        panel.add(scroll, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        int option = JOptionPane.showConfirmDialog(parent, panel, Messages.getString("CalFrame.MANAGE_EVENTS"), JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE);
        if (option != JOptionPane.OK_OPTION)
            return false;
        // Vector.equals compares elements in order, and with Event's identity equality it is true
        // only when both vectors hold the same instances in the same order.
        changed = changed || !events.equals(fEvents);
        // On OK the copy replaces fEvents, so a vector obtained earlier from GetUserEvents no
        // longer reflects the list.
        fEvents = events;
        return changed;
    }

    private static void sort(Vector<Event> events)
    {
        Collections.sort(events, new Comparator<Event>()
        {
            public int compare(Event a, Event b)
            {
                // Orders by month, then day; a key of month*32+day can't collide because day is at
                // most 31. For example month 0 day 31 gives 31, before month 1 day 5 at 37. Year
                // is ignored, and Collections.sort is stable, so events on the same day keep their
                // order.
                return (a.month * 32 + a.day) - (b.month * 32 + b.day);
            }
        });
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
    {
        public String getSignature()
        {
            return "UserInfo";
        }

        public boolean canEncode(Object object)
        {
            return object instanceof UserInfo;
        }

        public Map encode(Object object)
        {
            MyMap map = new MyMap();
            Vector<String> v = new Vector<String>();
            for (Event e : ((UserInfo) object).fEvents)
                v.add(e.year + "|" + e.month + "|" + e.day + "|" + e.yearly + "|" + e.text);
            map.put("events", v);
            return map;
        }

        public Object decode(MyMap map)
        {
            UserInfo info = new UserInfo();
            Vector v = map.getVector("events");
            if (v != null)
                for (Object o : v)
                {
                    // A limit of 5 keeps any pipe in the text inside f[4]. A malformed entry
                    // throws NumberFormatException or ArrayIndexOutOfBoundsException and aborts
                    // decoding.
                    String[] f = ((String) o).split("\\|", 5);
                    // Boolean.valueOf yields true only for "true", ignoring case; any other text
                    // gives a one-time event.
                    info.fEvents.add(new Event(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[4],
                        Boolean.valueOf(f[3]).booleanValue()));
                }
            return info;
        }
    };
}
