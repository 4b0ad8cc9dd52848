/*
 * Shows a modal, resizable report: an optional message above a read-only table, with OK and Cancel
 * buttons that close it through the base dialog status. Each list item is one table row given as
 * an Object array, matched by position to the column names. The table model and renderer read
 * fItems and fColumnNames each time they are asked, not copies made at build time. When the list
 * is null or empty, no model is set here and the message alone carries the report.
 */
package com.bridevik.framework.dialogs;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ImageView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class ReportDialog extends MyBaseDialog {
    /**
     * List of items
     */
    List fItems;

    /**
     * Array of titles
     */
    String[] fColumnNames;

    /**
     * Builds no content; the full constructor calls this first and then lays out the message,
     * table and buttons.
     */
    public ReportDialog(Frame parent) {
        super(parent);
    }

    public ReportDialog(
            Frame parent,
            java.util.List items,
            String[] coloms,
            String msg,
            boolean msgCondition,
            String title) {
        this(parent);

        fItems = items;
        fColumnNames = coloms;

        JScrollPane ScrollPane = JFactory.newJScrollPane();
        JTable jTable1 = JFactory.newJTable();

        JTextArea TextMessage = JFactory.newStaticJTextArea();

        // OK cancel buttons part
        JPanel buttonsPart = JFactory.newJPanel();

        JButton CancelButton =
            JFactory.newJButton(Messages.getString("Cancel"),
                new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doCancel();
                }
            });

        JButton OkButton =
            JFactory.newJButton(Messages.getString("OK"),
                new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doOk();
                }
            });

        if (Porting.getPorting().getPlatform() == 1) {
            buttonsPart.add(CancelButton);
            buttonsPart.add(OkButton);
        }
        else {
            buttonsPart.add(OkButton);
            buttonsPart.add(CancelButton);
        }

        // Adding to the viewport makes the table the scrolled view.
        ScrollPane.getViewport().add(jTable1);
        ScrollPane.setOpaque(false);

        Container container = getContentPane();

        container.setLayout(new BorderLayout(5, 5));
        buttonsPart.setOpaque(false);
        buttonsPart.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        // The string constraints are BorderLayout position names: the buttons go along the bottom,
        // and the message and table go in the centre.
        container.add("South", buttonsPart);

        // top_panel
        JPanel top_panel = JFactory.newJPanel();

        top_panel.setOpaque(false);
        top_panel.setLayout(new GridLayout2(0, 1, 5, 5));
        container.add("Center", top_panel);

        // Message text area TextMessage
        TextMessage.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        top_panel.add(TextMessage);

        ScrollPane.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(10, 10, 10, 10),
                BorderFactory.createEtchedBorder()));
        top_panel.add(ScrollPane);

        // A null or empty list skips the model, the renderer and the column widths entirely.
        if (items != null && items.size() > 0) {
            // table model over the report rows
            AbstractTableModel tableModel = new AbstractTableModel() {
                public String getColumnName(int col) {
                    return fColumnNames[col];
                }

                public int getRowCount() {
                    return fItems.size();
                }

                public int getColumnCount() {
                    return fColumnNames.length;
                }

                public Object getValueAt(int row, int col) {
                    Object result;
                    // Each item must be an Object array. A row shorter than the column list shows
                    // empty strings in its missing cells, e.g. a two-element row under three names
                    // leaves column 2 blank.
                    Object[] items = (Object[]) fItems.get(row);
                    if (col < items.length) {
                        result = items[col];
                    }
                    else {
                        result = new String("");
                    }
                    return result;
                }

                // No cell is editable, so the report is view-only.
                public boolean isCellEditable(int row, int col) {
                    return false;
                }
            };

            // One renderer is shared by every column; each call returns a new component rather
            // than reusing one.
            TableCellRenderer myTableCellRenderer = new TableCellRenderer() {
                public Component getTableCellRendererComponent(
                        JTable table,
                        Object value,
                        boolean isSelected,
                        boolean hasFocus,
                        int row,
                        int column) {
                    Component result;

                    // An ImageView is used directly as the cell component. A null cell value shows
                    // as an empty cell.
                    if (value instanceof ImageView) {
                        result = (ImageView) value;
                    }
                    else if (value instanceof String) {
                        result = JFactory.newJTextArea((String) value);
                    }
                    else {
                        // Any other value shows its toString text.
                        result = JFactory.newJTextArea(value == null ? "" : value.toString());
                    }
                    return result;
                }
            };

            jTable1.setModel(tableModel);
            // Every row gets the same fixed height of 72 pixels, whatever its cells contain.
            jTable1.setRowHeight(72);
            jTable1.setRowMargin(4);
            for (int i = 0; i < fColumnNames.length; i++) {
                jTable1.getColumnModel().getColumn(i).setCellRenderer(
                    myTableCellRenderer);
            }
            // These three lines need at least three column names whenever rows are shown; the 72,
            // 48 and 380 widths are only preferred sizes that the table can still adjust.
            jTable1.getColumnModel().getColumn(0).setPreferredWidth(72);
            jTable1.getColumnModel().getColumn(1).setPreferredWidth(48);
            jTable1.getColumnModel().getColumn(2).setPreferredWidth(380);
            jTable1.getColumnModel().setColumnMargin(4);
        }

        // When msgCondition is false, the message area stays blank but still takes its place in
        // the layout.
        if (msgCondition) {
            TextMessage.setText(msg);
        }

        // Modal and resizable; setDialogInfo packs and centres the dialog on the parent, then it
        // is packed again and moved to the screen centre.
        setDialogInfo(title, true, true);
        pack();

        // set dialog in screen center
        SwingTools.centerOnScreen(this, 10);

    }
}
