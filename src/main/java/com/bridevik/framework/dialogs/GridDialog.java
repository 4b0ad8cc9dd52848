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
import javax.swing.SwingConstants;

/**
 * Modal dialog for grid spacing, visibility and snapping. Read the getters after it closes: they
 * return the constructor values unless OK was pressed.
 */
public class GridDialog extends MyBaseDialog {

	/**
	 * Default GridState value
	 */
	public static final boolean kGridOn = true;

	/**
	 * Default SnapToGrid value
	 */
	public static final boolean kSnapToGrid = true;

	/**
	 * Default grid value
	 */
	public static final int kDefaultGrid = 36;

	/**
	 * GridValue
	 */
	int fGridValue = kDefaultGrid;

	/**
	 * Grid State ( Show - Hide )
	 */
	boolean fGridState = false;

	/**
	 * SnapToGrid value
	 */
	boolean fSnapToGrid = false;

	/**
	 * CancelButton
	 */
	JButton cancelButton = JFactory.newJButton();

	/**
	 * OKButton
	 */
	JButton okButton = JFactory.newJButton();

	/**
	 * Spinner distanceSelector
	 */
	JSpinner distanceSelector = JFactory.newJSpinner();

	/**
	 * DisplayGridCheckBox
	 */
	JCheckBox displayGrid = JFactory.newJCheckBox(Messages
			.getString("GridDialog.DisplayGrid"));

	/**
	 * SnapToGridCheckBox
	 */
	JCheckBox snapGrid = JFactory.newJCheckBox(Messages
			.getString("GridDialog.SnapToGrid"));

	public GridDialog(JFrame frame) {
		// Starts with the grid hidden, snapping off and a spacing of kDefaultGrid (36).
		this(frame, false, false, kDefaultGrid);
	}

	public GridDialog(JFrame frame, boolean gridState, boolean snapToGrid,
			int gridVal) {
		super(frame);

		fGridValue = gridVal; // set grid value
		fGridState = gridState; // set grid state
		fSnapToGrid = snapToGrid; // set snap to grid

		// panel thet holds all panels
		JPanel jContentPane = JFactory.newJPanel();

		// set the BoxLayout in panel jContentPane
		jContentPane.setLayout(new BoxLayout(jContentPane, BoxLayout.PAGE_AXIS));

		// make panel opaque
		jContentPane.setOpaque(true);

		// set background color of panel
		jContentPane
				.setBackground(Porting.getPortingUI().getUISettings().getLightestBgColor());

		// add the panel to the content pane
		getContentPane().add(jContentPane);

		// create panel
		JPanel sub = JFactory.newJPanel();

		// sset GridLayout in panel sub
		sub.setLayout(new GridLayout(0, 1, 8, 8));

		// create panel
		JPanel distancePanel = JFactory.newJPanel();

		// set Flow layout in panel distancePanel
		distancePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));

		// add JLabel newJLabel(String text)
		distancePanel.add(JFactory.newJLabel(Messages
				.getString("GridDialog.Spacing")));

		// add JSpinner in panel distancePanel
		distancePanel.add(distanceSelector);

		// add JLabel newJLabel(String text) in panel distancePanel
		distancePanel.add(JFactory.newJLabel(Messages
				.getString("GridDialog.pixels")));

		// create newJLabel(String text, int horizontalAlignment)
		JLabel info = JFactory.newJLabel(Messages
				.getString("GridDialog.pixelMeasure"), SwingConstants.LEFT);

		// One column whose rows grow as components are added, so the add order is the
		// top-to-bottom order.
		sub.add(info);

		sub.add(distancePanel);
		sub.add(displayGrid);
		sub.add(snapGrid);

		// add in panel wraped by border
		jContentPane.add(SwingTools.wrapWithInset(SwingTools.wrapWithBorder(
				SwingTools.wrapWithInset(sub, 8), BorderFactory
						.createEtchedBorder()), 8));

		// add panel that holds buttons OK and Cancel
		JPanel buttonsPart = JFactory.newJPanel();
		jContentPane.add(buttonsPart);

		// create button Cancel
		JButton CancelButton = JFactory.newJButton(Messages
				.getString("Cancel"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		});

		// create button Ok
		JButton OkButton = JFactory.newJButton(Messages.getString("OK"),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doOk();
					}
				});

		// set order of OK and Cancel buttons depending on platform
		if (Porting.getPorting().getPlatform() == 1) {
			buttonsPart.add(CancelButton); // add Cancel Button
			buttonsPart.add(OkButton); // add OK Button
		} else {
			buttonsPart.add(OkButton); // add OK Button
			buttonsPart.add(CancelButton); // add Cancel Button

		}

		// set value of the SpinnerSelector
		Integer value = new Integer(fGridValue);
		// Spacing is limited to 4..144 in steps of 1. A gridVal outside this range makes the
		// SpinnerNumberModel constructor throw IllegalArgumentException.
		Integer min = new Integer(4);
		Integer max = new Integer(144);
		Integer step = new Integer(1);

		// set defoult values of the SpinnerSelector
		distanceSelector.setModel(new SpinnerNumberModel(value, min, max, step));

		// set state of display grid
		displayGrid.setSelected(fGridState);

		// set state of snap to grid check box
		snapGrid.setSelected(fSnapToGrid);

		// set dialog info
		setDialogInfo(Messages.getString("GridDialog.GridSetting"));

		// setDialogInfo has already packed the dialog and centered it on its parent. This pack
		// repeats that, and the centerOnScreen call below sets the final position.
		pack(); // pack dialog

		// set dialog in screen center
		SwingTools.centerOnScreen(this, 10);

	}

	public void doCancel() {
		super.doCancel();
	}

	/**
	 * The control values are copied into the fields before super.doOk() disposes the dialog.
	 * Cancel skips this, so the fields keep their constructor values.
	 */
	public boolean doOk() {
		// assign new value for the GridState
		fGridState = displayGrid.isSelected();

		// get value from the spinner model
		fGridValue = ((SpinnerNumberModel) distanceSelector
				.getModel()).getNumber().intValue();

		// assign new value for the SnapToGrid
		fSnapToGrid = snapGrid.isSelected();

		return super.doOk();
	}

	/**
	 * Return Grid State
	 * 
	 * @return boolean - Grid State
	 */
	public final boolean getGridState() {
		return fGridState;
	}

	/**
	 * Return SnapToGrid value
	 * 
	 * @return boolean - SnapToGrid value
	 */
	public final boolean getSnapToGrid() {
		return fSnapToGrid;
	}

	/**
	 * Return GridValue
	 * 
	 * @return int - GridValue
	 */
	public final int getGridValue() {
		return fGridValue;
	}
}
