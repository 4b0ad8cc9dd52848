/*
 * Shows a modal, resizable report: an optional message above a read-only table built from a list
 * of rows, with OK and Cancel buttons. Each list element is one row given as an Object[], and its
 * entries fill the columns in order. The cell renderer shows images as they are and everything
 * else as text areas. With a null or empty list, the table keeps its default model, and only the
 * message and buttons carry content.
 */
package com.bridevik.framework.dialogs;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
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

public class ReportDialog extends MyBaseDialog
{
    List                fItems;
    String[]            fColumnNames;

    public ReportDialog(Frame parent)
    {
        super(parent);
    }


    /**
     * items holds Object[] rows. coloms names the columns and, when items is not empty, must have
     * at least three entries, because the widths of columns 0 to 2 are set. msg is shown only when
     * msgCondition is true.
     */
    public ReportDialog(Frame parent,List items,String[] coloms,String msg,boolean msgCondition,String title)
    {
        this(parent);

        fItems          = items;
        fColumnNames    = coloms;

        JScrollPane ScrollPane =JFactory.newJScrollPane();
        JTable jTable1=JFactory.newJTable();
        JTextArea TextMessage=JFactory.newStaticJTextArea();

        JPanel buttonsPart=JFactory.newJPanel();
        JButton CancelButton =  JFactory.newJButton("Cancel",new ActionListener(){
            public void actionPerformed(ActionEvent e){
                doCancel();}
        });
        JButton OkButton = JFactory.newJButton("OK",new ActionListener(){
            public void actionPerformed(ActionEvent e){
                doOk();}
        });
        // Platform 1 puts Cancel first; other platforms put OK first.
        if (Porting.getPorting().getPlatform() == 1)
        {
            buttonsPart.add(CancelButton);
            buttonsPart.add(OkButton);
        }
        else
        {
            buttonsPart.add(OkButton);
            buttonsPart.add(CancelButton);
        }


        ScrollPane.getViewport().add(jTable1);
        ScrollPane.setOpaque(false);


        Container container   = getContentPane();
        container.setLayout(new BorderLayout(5,5));

        buttonsPart.setOpaque(false);
        buttonsPart.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
        container.add(BorderLayout.SOUTH,buttonsPart);

        JPanel top_panel = JFactory.newJPanel();
        top_panel.setOpaque(false);
        // A single column of rows: the message area above the scroll pane.
        top_panel.setLayout(new GridLayout2(0,1,5,5));
        container.add(BorderLayout.CENTER,top_panel);
        TextMessage.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        top_panel.add(TextMessage);
        ScrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10,10,10,10),BorderFactory.createEtchedBorder()));
        top_panel.add(ScrollPane);

        if (items != null && items.size()>0)
        {
            AbstractTableModel tableModel = new AbstractTableModel() {
                public String getColumnName(int col)        {return fColumnNames[col];}
                public int getRowCount()	                {return fItems.size();}
                public int getColumnCount()	                {return fColumnNames.length;}
                // A row shorter than the column count fills the missing cells with an empty
                // string; e.g. a row of two entries in a three-column table shows "" in column 2.
                // A list element that is not an Object[] throws ClassCastException here.
                public Object getValueAt(int row, int col)	{
                    Object[] items = (Object[])fItems.get(row);
                    Object   result;
                    if (col < items.length)
                        result = items[col];
                    else
                        result = new String("");
                    return result;
                }
                public boolean isCellEditable(int row, int col)	{return false;}
            };

            TableCellRenderer myTableCellRenderer = new TableCellRenderer() {
                public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus, int row, int column)
                {
                    Component result;
                    // An ImageView value is returned as the component itself. Other values become
                    // a new text area, with null shown as empty text.
                    if (value instanceof ImageView)
                        result= (ImageView)value;
                    else if (value instanceof String)
                        result= JFactory.newJTextArea((String)value);
                    else
                        result= JFactory.newJTextArea(value == null ? "" : value.toString());
                    return result;
                }
            };
            jTable1.setModel(tableModel);

            // Each row is 72 pixels tall, and the three fixed widths are 72, 48 and 380 pixels
            // (372 plus 8).
            jTable1.setRowHeight(72);
            jTable1.setRowMargin(4);
            for(int i=0;i<fColumnNames.length;i++)
                jTable1.getColumnModel().getColumn(i).setCellRenderer(myTableCellRenderer);

            jTable1.getColumnModel().getColumn(0).setPreferredWidth(72);
            jTable1.getColumnModel().getColumn(1).setPreferredWidth(48);
            jTable1.getColumnModel().getColumn(2).setPreferredWidth(372+8);
            jTable1.getColumnModel().setColumnMargin(4);

        }

        // setDialogInfo makes the dialog modal and resizable; the later centerOnScreen call sets
        // its final position.
        if (msgCondition) TextMessage.setText(msg);
        setDialogInfo(title, true, true);
        pack();
        SwingTools.centerOnScreen(this,10);
    }
}
