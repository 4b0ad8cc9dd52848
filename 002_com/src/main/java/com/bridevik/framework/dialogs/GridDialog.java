/*
 * Builds a modal-style settings form for a drawing grid (spacing in pixels, show grid, snap to
 * grid) and hands the chosen values back through getters. The constructor seeds the fields from
 * its arguments, lays out the widgets and copies the field values into them. doOk copies the
 * widgets back into the fields before delegating to the base dialog, while doCancel leaves the
 * fields as they were. A caller therefore reads getGridState, getSnapToGrid and getGridValue after
 * the dialog closes, and gets the constructor's values unless OK was pressed.
 */
package com.bridevik.framework.dialogs;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.porting.Porting;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class GridDialog extends MyBaseDialog 
{
    public static final boolean kGridOn = true;
    public static final boolean kSnapToGrid = true;
    
    /**
     * Pixel spacing used when the caller gives none; it must stay within the spinner's 4 to 144
     * range set in the constructor.
     */
    public static final int kDefaultGrid = 36;
    int fGridValue = kDefaultGrid;
    /**
     * Both flags start as the negation of their true-valued constants, so by default the grid is
     * hidden and snapping is off.
     */
    boolean fGridState = !kGridOn;
    boolean fSnapToGrid = !kSnapToGrid;
    
    JButton cancelButton = JFactory.newJButton();
    JButton okButton = JFactory.newJButton();
    JSpinner distanceSelector = JFactory.newJSpinner();
    JCheckBox displayGrid = JFactory.newJCheckBox(Messages.getString("GridDialog.DisplayGrid")); //$NON-NLS-1$
    JCheckBox snapGrid = JFactory.newJCheckBox(Messages.getString("GridDialog.SnapToGrid")); //$NON-NLS-1$
    
    public GridDialog(JFrame frame)
    {
        // Defaults give a hidden grid, no snapping and a spacing of 36.
        this(frame, !kGridOn, !kSnapToGrid, kDefaultGrid);
    }

    public GridDialog(JFrame frame, boolean show, boolean snap, int gridValue)
    {
        super(frame);
        // Fields are set before the widgets are built because the spinner model and check boxes
        // are seeded from them further down.
        fGridValue = gridValue;
        fGridState = show;
        fSnapToGrid = snap;
	    JPanel mainPanel = JFactory.newJPanel();
	    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
	    getContentPane().add(mainPanel);
	    JPanel topPanel = JFactory.newJPanel();
	    // Zero rows with one column stacks every added row vertically, one component per row.
	    topPanel.setLayout(new GridLayout(0, 1, 1, 1));
	    
        JPanel distancePanel = JFactory.newJPanel();
        distancePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
        distancePanel.add(JFactory.newJLabel(Messages.getString("GridDialog.Spacing"))); //$NON-NLS-1$
        distancePanel.add(distanceSelector);
        distancePanel.add(JFactory.newJLabel(Messages.getString("GridDialog.pixels"))); //$NON-NLS-1$
        JLabel info = JFactory.newJLabel(Messages.getString("GridDialog.pixelMeasure"), JLabel.LEFT); //$NON-NLS-1$
        topPanel.add(info);
        topPanel.add(distancePanel);
        topPanel.add(displayGrid);
        topPanel.add(snapGrid);
        
        // The settings rows get an etched border and a 5-pixel inset; the button row below stays
        // outside the border.
        mainPanel.add(SwingTools.wrapWithInset(SwingTools.wrapWithBorder(topPanel, BorderFactory.createEtchedBorder()), 5));
	    JPanel buttonsPart = JFactory.newJPanel();
	    mainPanel.add(buttonsPart);
	
	    JButton CancelButton = JFactory.newJButton(Messages.getString("Cancel"), new ActionListener()
	    {
	        public void actionPerformed(ActionEvent e)
	        {
	            doCancel();
	        }
	    });                                          
	    
	    JButton OkButton = JFactory.newJButton(Messages.getString("OK"), new ActionListener() //$NON-NLS-1$
	    {
	        public void actionPerformed(ActionEvent e)
	        {
	            doOk();
	        }
	    });                                          
	    
	    // When getPlatform() returns 1, Cancel sits left of OK; on any other value the order is
	    // reversed.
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
	    Integer value = new Integer(fGridValue);
	    Integer min = new Integer(4);
	    Integer max = new Integer(144);
	    Integer step = new Integer(1);
	    // SpinnerNumberModel rejects a starting value outside min..max with
	    // IllegalArgumentException, so gridValue must be between 4 and 144; for example 36 passes,
	    // 200 fails here.
	    distanceSelector.setModel(new SpinnerNumberModel(value, min, max, step));
	    displayGrid.setSelected(fGridState);
	    snapGrid.setSelected(fSnapToGrid);
        
	    setDialogInfo(Messages.getString("GridDialog.GridSetting")); //$NON-NLS-1$
	    // pack runs after all widgets and the dialog info are in place, so the computed size
	    // covers the full content.
	    pack();
	    
        SwingTools.centerOnScreen(this, 10);
    }
    //--------------------------------------------------------------------------

    //--------------------------------------------------------------------------
    @Override
    public void doCancel()
    {
        super.doCancel();
    }
    //--------------------------------------------------------------------------

    //--------------------------------------------------------------------------
    @Override
    public boolean doOk()
    {
        fGridState = displayGrid.isSelected();
        // The cast holds because the constructor always installs a SpinnerNumberModel;
        // getNumber().intValue() yields the spinner value as an int, such as 36.
        fGridValue = ((SpinnerNumberModel) distanceSelector.getModel()).getNumber().intValue();
        fSnapToGrid = snapGrid.isSelected();
        // Fields are filled before the base class finishes the OK handling, so the getters already
        // report the new choices afterward.
        return super.doOk();
    }
    //--------------------------------------------------------------------------

    //--------------------------------------------------------------------------
    public final boolean getGridState() 
    {
        // Returns the value given to the constructor until OK is pressed.
        return fGridState;
    }
    //--------------------------------------------------------------------------

    //--------------------------------------------------------------------------
    public final boolean getSnapToGrid() 
    {
        return fSnapToGrid;
    }
    //--------------------------------------------------------------------------

    //--------------------------------------------------------------------------
    public final int getGridValue()
    {
        // Always within 4..144 after OK, because the spinner model clamps entries to that range.
        return fGridValue;
    }
    //--------------------------------------------------------------------------


}
