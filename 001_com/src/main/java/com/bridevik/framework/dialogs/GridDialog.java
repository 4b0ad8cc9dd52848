/*
 * Shows a modal dialog for grid settings: a spacing spinner and two check boxes for showing the
 * grid and snapping objects to it. The constructor copies the given values into fields and then
 * into the controls, and doOk copies the controls back into those fields. So after OK the getters
 * report the user's choice, and after Cancel they still report the constructor's values.
 */
package com.bridevik.framework.dialogs;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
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
import javax.swing.SwingConstants;

public class GridDialog extends MyBaseDialog
{
    public static final boolean kGridOn     = true;
    public static final boolean kSnapToGrid = true;
    /**
     * Default spacing of 36, which is also the spinner's starting value when the one-argument
     * constructor is used.
     */
    public static final int     kDefaultGrid = 360/10;

    /**
     * These three fields hold the dialog's result; after construction only doOk changes them.
     */
    int         fGridValue      = kDefaultGrid;
    boolean     fGridState      = false;
    boolean     fSnapToGrid     = false;

    JButton         cancelButton    = JFactory.newJButton();
    JButton         okButton        = JFactory.newJButton();
    JSpinner        distanceSelector = JFactory.newJSpinner();
    JCheckBox       displayGrid     = JFactory.newJCheckBox("Display grid on screen");
    JCheckBox       snapGrid        = JFactory.newJCheckBox("Snap objects to grid");

    public GridDialog(JFrame frame)
    {
        this(frame,false,false,kDefaultGrid);
    }

    public GridDialog(JFrame frame,boolean show,boolean snap,int gridValue)
    {
        super(frame);

        fGridValue = gridValue;
        fGridState = show;
        fSnapToGrid = snap;

        // Container
        JPanel mainPanel = JFactory.newJPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        getContentPane().add(mainPanel);

        JPanel topPanel = JFactory.newJPanel();
        topPanel.setLayout(new GridLayout(0, 1, 1, 1));

        JPanel distancePanel = JFactory.newJPanel();
        distancePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
        distancePanel.add(JFactory.newJLabel("Spacing: "));
        distancePanel.add(distanceSelector);
        distancePanel.add(JFactory.newJLabel("Pixels"));

        JLabel info = JFactory.newJLabel("(72 Pixels = 1 Inch = 2.54 cm)", SwingConstants.LEFT);
        topPanel.add(info);

        topPanel.add(distancePanel);
        topPanel.add(displayGrid);
        topPanel.add(snapGrid);
        mainPanel.add(SwingTools.wrapWithInset(SwingTools.wrapWithBorder(topPanel, BorderFactory.createEtchedBorder()), 5));

        // The buttons part
        JPanel buttonsPart = JFactory.newJPanel();
        mainPanel.add(buttonsPart);

        JButton CancelButton =  JFactory.newJButton("Cancel",new ActionListener(){
            public void actionPerformed(ActionEvent e){
                doCancel();}
        });
        JButton OkButton = JFactory.newJButton("OK",new ActionListener(){
            public void actionPerformed(ActionEvent e){
                doOk();}
        });
        // Platform 1 puts Cancel to the left of OK; every other platform gets OK first.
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

        Integer value   = new Integer(fGridValue);
        Integer min     = new Integer(4);
        Integer max     = new Integer(144);
        Integer step    = new Integer(1);
        // The spinner allows 4 to 144 in steps of 1. SpinnerNumberModel throws
        // IllegalArgumentException when gridValue is outside that range, so callers must pass a
        // value inside it.
        distanceSelector.setModel(new SpinnerNumberModel(value, min, max, step));
        displayGrid.setSelected(fGridState);
        snapGrid.setSelected(fSnapToGrid);

        // setDialogInfo makes the dialog modal, packs it and centers it on its parent; the
        // centerOnScreen call after it sets the final position.
        setDialogInfo("Grid Settings");
        pack();
        SwingTools.centerOnScreen(this, 10);
    }

	public void doCancel()
	{
		super.doCancel();
	}

	/**
	 * Reads the controls before the base doOk hides and disposes the dialog, so the getters see
	 * the accepted values. The spinner value is read from its model as an int, e.g. 36.
	 */
	public boolean doOk()
	{
	    fGridState = displayGrid.isSelected();
        fGridValue = ((SpinnerNumberModel)distanceSelector.getModel()).getNumber().intValue();
	    fSnapToGrid = snapGrid.isSelected();
		return super.doOk();
	}

	/**
	 * Read these after the dialog has closed; until OK is pressed they return the constructor's
	 * values.
	 */
	final public boolean getGridState()
	{return fGridState;}

	final public boolean getSnapToGrid()
	{return fSnapToGrid;}

	final public int getGridValue()
	{return fGridValue;}

}
