/*
 * Runs a modal dialog that edits the position and size of a target component in a user-chosen
 * measurement unit and applies the result as a PositionAndSizeCommand. The four values are kept in
 * pixels and shown divided by the units controller's translation; typed entries are parsed back,
 * multiplied and rounded to whole pixels. setTarget seeds the values from the target's bounds. A
 * unit radio button first commits the current entries in the old unit and only then asks the
 * controller to switch. OK validates all four fields, runs the command and unregisters the dialog
 * from the units controller, which it joined during construction.
 */
package com.bridevik.photobook.ui.dialog;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.framework.dialogs.MyBaseDialog;
import com.bridevik.Messages;
import com.bridevik.photobook.command.PositionAndSizeCommand;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.MeasurementUnitsController;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;

/**
 * The dialog is its own listener for the four unit radio buttons only; OK and Cancel get separate
 * anonymous listeners.
 */
public class PositionAndSizeDialog extends MyBaseDialog
                                implements ActionListener, MeasurementUnitsController.UnitSelectable {
    public static final int CANCEL = 0;
    public static final int PROCEED = 1;
    private int action = CANCEL;
    private static final String CANCEL_MESSAGE = Messages.getString("CANCEL");
    private static final String PROCEED_MESSAGE = Messages.getString("OK");
    private JPanel buttonPanel = null;
    private JPanel centerPanel = null;
    //units
    private ButtonGroup unitsSelector = new ButtonGroup();
    private AbstractButton inchButton = null;
    private AbstractButton cmButton = null;
    private AbstractButton mmButton = null;
    private AbstractButton pxButton = null;
    //buttons
    private JButton cancel = null;
    private JButton ok = null;
    //text fields
    private JTextField xField, yField;
    private JTextField wField, hField;
    /**
     * initValues treats the target's bounds as SELECTION_SIZE pixels larger than the edited item
     * in each dimension, half of it on each side.
     */
    private static final int SELECTION_SIZE = 6;
    /**
     * The four values are always in pixels, whatever unit the fields show.
     */
    private double x_value = 0;
    private double y_value = 0;
    private double width_value = 0;
    private double height_value = 0;
    /**
     * Locale.ROOT keeps the decimal separator a dot, which Double.parseDouble reads back; "#.##"
     * gives at most two fraction digits and no grouping, so 1234.5 shows as "1234.5" and 2.567 as
     * "2.57".
     */
    private MessageFormat format = new MessageFormat("{0,number,#.##}", Locale.ROOT);
    private Component target = null;
    private MainWindow window = null;
    private EditorPage page = null;

    /**
     * window and page are assigned before init because building the units panel already queries
     * window's units controller.
     */
    public PositionAndSizeDialog(Frame parent, MainWindow window, EditorPage page) {
        super(parent);
        this.window = window;
        this.page = page;
        //perform the required initialisation
        init();
    }

    /**
     * With a null target nothing changes and the fields keep their text. Example: a target at
     * (100, 50) sized 206 x 106 yields x 103, y 53, width 200 and height 100.
     */
    private void initValues() {
        if (target!=null) {
            Point location = target.getLocation();
            location.translate(SELECTION_SIZE/2, SELECTION_SIZE/2);
            setX_value(location.getX());
            setY_value(location.getY());
            setWidthValue(target.getWidth() - SELECTION_SIZE);
            setHeightValue(target.getHeight() - SELECTION_SIZE);
            updateFields();
        }
    }

    /**
     * Each pixel value is divided by the current translation and formatted; with a translation of
     * 10, 26 px shows as "2.6".
     */
    private void updateFields() {
        // MessageFormat.format takes an argument array, so one slot is reused for each of the four
        // values.
        Double[] o = new Double[1];
        o[0] = convertValue(x_value);
        xField.setText(format.format(o));
        o[0] = convertValue(y_value);
        yField.setText(format.format(o));
        o[0] = convertValue(width_value);
        wField.setText(format.format(o));
        o[0] = convertValue(height_value);
        hField.setText(format.format(o));
    }

    /**
     * Returns false and leaves the stored values unchanged if any field is invalid; validateFields
     * has then already shown one error per bad field. Stored values become the rounded whole
     * pixels.
     */
    private boolean updateValues() {
        boolean result = false;
        Rectangle r = validateFields();
        if (r!=null) {
            setX_value(r.getX());
            setY_value(r.getY());
            setWidthValue(r.getWidth());
            setHeightValue(r.getHeight());
            result = true;
        }
        return result;
    }

    /**
     * Order matters: makeCenter creates the text fields before the units panel calls setUnits,
     * which writes into them. Registration with the units controller here is matched by
     * removeControl in doOK and closeActionPerformed.
     */
    private void init() {
        getContentPane().add(makeInstructions(),BorderLayout.NORTH);
        centerPanel = makeCenter();
        getContentPane().add(centerPanel,BorderLayout.CENTER);
        buttonPanel = makeButtons();
        getContentPane().add(buttonPanel,BorderLayout.SOUTH);
        boolean modal = true;
        boolean resizable = false;
        setDialogInfo(Messages.getString("POSITION_AND_SIZE"),modal,resizable);
        // The wrapped instructions know their height only once laid out at the dialog's width.
        pack();
        //hook in units controller
        window.getUIContext().getUnitsController().addControl(this);
    }

    /**
     * The two instruction strings are joined with nothing between them and shown in a read-only
     * text area wrapped at word boundaries.
     */
    private JPanel makeInstructions() {
        JPanel result = JFactory.newJPanel();
        result.setLayout(new BorderLayout());
        result.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        JTextArea message = JFactory.newStaticJTextArea();
        message.setColumns(20);
        message.setWrapStyleWord(true);
        message.setLineWrap(true);
        StringBuffer sb = new StringBuffer();
        sb.append(Messages.getString("POSITION_AND_SIZE_INSTR1"));
        sb.append(Messages.getString("POSITION_AND_SIZE_INSTR2"));
        message.setText(sb.toString());
        result.add(message,BorderLayout.CENTER);
        return result;
    }

    /**
     * The matte border built here is not applied to any panel. Position and size are stacked in a
     * one-column grid above the units panel.
     */
    private JPanel makeCenter() {
        JPanel result = JFactory.newJPanel();
        result.setLayout(new BorderLayout());
        CompoundBorder cb = new CompoundBorder(BorderFactory.createMatteBorder(1,0,1,0,Color.LIGHT_GRAY), BorderFactory.createEmptyBorder(10,10,10,0));
        JPanel top = JFactory.newJPanel();
        top.setLayout(new GridLayout(0,1,2,2));
        top.add(makePositionPanel());
        top.add(makeSizePanel());
        JPanel bottom = JFactory.newJPanel();
        bottom.add(makeUnitsPanel());
        result.add(top,BorderLayout.CENTER);
        result.add(bottom,BorderLayout.SOUTH);
        return result;
    }

    /**
     * Preferred size is also set as minimum and maximum so BoxLayout cannot stretch or squeeze the
     * four-column fields.
     */
    private JPanel makePositionPanel() {
        JPanel result = JFactory.newJPanel();
        result.setBorder(BorderFactory.createTitledBorder(Messages.getString("POSITION")));
        result.setLayout(new BoxLayout(result,BoxLayout.X_AXIS));
        //x position field
        JLabel xpos = new JLabel(Messages.getString("X"));
        xField = new JTextField(4);
        xField.setMinimumSize(xField.getPreferredSize());
        xField.setMaximumSize(xField.getPreferredSize());
        // This initial "0.0" is replaced when setUnits later calls updateFields.
        xField.setText(String.valueOf(x_value));
        JLabel ypos = new JLabel(Messages.getString("Y"));
        yField = new JTextField(4);
        yField.setMinimumSize(yField.getPreferredSize());
        yField.setMaximumSize(yField.getPreferredSize());
        yField.setText(String.valueOf(y_value));
        result.add(xpos);
        result.add(Box.createRigidArea(new Dimension(5,0)));
        result.add(xField);
        result.add(Box.createRigidArea(new Dimension(10,0)));
        result.add(ypos);
        result.add(Box.createRigidArea(new Dimension(5,0)));
        result.add(yField);
        return result;
    }

    private JPanel makeSizePanel() {
        JPanel result = JFactory.newJPanel();
        result.setBorder(BorderFactory.createTitledBorder(Messages.getString("SIZE")));
        result.setLayout(new BoxLayout(result,BoxLayout.X_AXIS));
        JLabel wLabel = new JLabel(Messages.getString("WIDTH"));
        wField = new JTextField(4);
        wField.setMinimumSize(wField.getPreferredSize());
        wField.setMaximumSize(wField.getPreferredSize());
        wField.setText(String.valueOf(width_value));
        JLabel hLabel = new JLabel(Messages.getString("HEIGHT"));
        hField = new JTextField(4);
        hField.setMinimumSize(hField.getPreferredSize());
        hField.setMaximumSize(hField.getPreferredSize());
        hField.setText(String.valueOf(height_value));
        result.add(wLabel);
        result.add(Box.createRigidArea(new Dimension(5,0)));
        result.add(wField);
        result.add(Box.createRigidArea(new Dimension(10,0)));
        result.add(hLabel);
        result.add(Box.createRigidArea(new Dimension(5,0)));
        result.add(hField);
        result.setBackground(Color.BLUE);
        return result;
    }

    /**
     * After the buttons are grouped, setUnits at the end selects the controller's current unit and
     * fills the text fields, so it must run after the position and size panels exist.
     */
    private JPanel makeUnitsPanel() {
        JPanel result = JFactory.newJPanel();
        result.setBorder(BorderFactory.createTitledBorder("Units"));
        result.setLayout(new FlowLayout(FlowLayout.LEFT));
        result.setBackground(Color.GREEN);

        inchButton = new JRadioButton(Messages.getString("ABBR_INCH"));
        inchButton.setBorderPainted(false);
        inchButton.setFocusPainted(false);
        // The action command equals the localized label, and setUnits matches unit keys against
        // it, ignoring case.
        inchButton.setActionCommand(inchButton.getText());
        inchButton.addActionListener(this);

        cmButton = new JRadioButton(Messages.getString("ABBR_CM"));
        cmButton.setBorderPainted(false);
        cmButton.setFocusPainted(false);
        cmButton.setActionCommand(cmButton.getText());
        cmButton.addActionListener(this);

        mmButton = new JRadioButton(Messages.getString("ABBR_MM"));
        mmButton.setBorderPainted(false);
        mmButton.setFocusPainted(false);
        mmButton.setActionCommand(mmButton.getText());
        mmButton.addActionListener(this);

        pxButton = new JRadioButton(Messages.getString("ABBR_PIXEL"));
        pxButton.setBorderPainted(false);
        pxButton.setFocusPainted(false);
        pxButton.setActionCommand(pxButton.getText());
        pxButton.addActionListener(this);

        // Grouping makes the four buttons mutually exclusive, so selecting one deselects the
        // others.
        unitsSelector.add(inchButton);
        unitsSelector.add(cmButton);
        unitsSelector.add(mmButton);
        unitsSelector.add(pxButton);

        result.add(inchButton);
        result.add(cmButton);
        result.add(mmButton);
        result.add(pxButton);

        //update selections from controller
        setUnits(window.getUIContext().getUnitsController().getUnits());
        return result;
    }

    /**
     * Setting OK as the root pane's default button lets Enter trigger doOK.
     */
    private JPanel makeButtons() {
        JPanel result = JFactory.newJPanel();
        result.setBorder(BorderFactory.createEmptyBorder(10,0,10,0));
        cancel = JFactory.newJButton(
                                                CANCEL_MESSAGE,
                                                new ActionListener(){
                                                    public void actionPerformed(ActionEvent e) {
                                                        doCancel();
                                                    }
                                                });
        ok =JFactory.newJButton(
                                                PROCEED_MESSAGE,
                                                new ActionListener() {
                                                    public void actionPerformed(ActionEvent e) {
                                                        doOK();
                                                    }
                                                });
        // button order depends on the platform
        if (Porting.getPorting().getPlatform() == 1) {
            result.add(cancel);
            result.add(ok);
        } else {
            result.add(ok);
            result.add(cancel);
        }
        getRootPane().setDefaultButton(ok);
        return result;
    }

    /**
     * A failed validation returns false without closing, so the user can correct the fields; the
     * dialog is unregistered from the units controller only on success, before the base class
     * closes it.
     */
    public boolean doOK(){
        boolean OK = execute();
        if (OK) {
            //removeControl unit change listener
            window.getUIContext().getUnitsController().removeControl(this);
            return super.doOk();
        } else {
            return false;
        }
    }

    /**
     * Nothing is applied unless all four fields pass validation; the rectangle holds pixels, and
     * the target is passed through as set by setTarget.
     */
    private boolean execute() {
        boolean result = false;
        Rectangle r = validateFields();
        if (r!=null) {
            // The command gets whole pixels; fractions were rounded in convertToPixels.
            PositionAndSizeCommand command = new PositionAndSizeCommand(Messages.getString("POSITION_AND_SIZE"), window);
            command.setTarget(target);
            command.setX(r.x);
            command.setY(r.y);
            command.setWidth(r.width);
            command.setHeight(r.height);
            result = true;
            command.doIt();
        }
        return result;
    }

    /**
     * The value fills placeholder {0} and the field name fills {1} of the INVALID_FIELD_VALUE
     * pattern.
     */
    private void informOnInvalidValue(String field, String value) {
        Object[] args = new String[2];
        args[0] = value;
        args[1] = field;

        JOptionPane.showMessageDialog(window,
                MessageFormat.format(Messages.getString("INVALID_FIELD_VALUE"),args),
                Messages.getString("INVALID_VALUE"),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Every field is checked even after a failure, so each invalid field gets its own error dialog
     * in order x, y, width, height; proceed records whether all passed. Position may be zero, size
     * must be strictly positive, and negatives are always rejected. Returns null if any field
     * failed.
     */
    private Rectangle validateFields() {
        Rectangle result = null;
        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;
        boolean valid = false;
        boolean proceed = true;

        valid = validate(xField.getText(),true);
        proceed = proceed && valid;
        if (valid) {
            x = convertToPixels(Double.parseDouble(xField.getText()));
        } else {
            informOnInvalidValue(Messages.getString("X"),xField.getText());
        }
        valid = validate(yField.getText(),true);
        proceed = proceed && valid;
        if (valid) {
            y = convertToPixels(Double.parseDouble(yField.getText()));
        } else {
            informOnInvalidValue(Messages.getString("Y"),yField.getText());
        }
        valid = validate(wField.getText(),false);
        proceed = proceed && valid;
        if (valid) {
            width = convertToPixels(Double.parseDouble(wField.getText()));
        } else {
            informOnInvalidValue(Messages.getString("WIDTH"),wField.getText());
        }
        valid = validate(hField.getText(),false);
        proceed = proceed && valid;
        if (valid) {
            height = convertToPixels(Double.parseDouble(hField.getText()));
        } else {
            informOnInvalidValue(Messages.getString("HEIGHT"),hField.getText());
        }
        if (proceed) {
            result = new Rectangle();
            result.x = x;
            result.y = y;
            result.width = width;
            result.height = height;
        }
        return result;
    }
    /**
     * Because && binds tighter than ||, the test reads (zeroAllowed && d == 0) || d > 0.
     * Unparseable text is rejected through the caught exception, and "NaN" fails both comparisons.
     */
    private boolean validate(String value, boolean zeroAllowed) {
        boolean result = false;
        try {
            double d = Double.parseDouble(value);
            if (zeroAllowed && d == 0 || d > 0) {
                result = true;
            }
        } catch (NumberFormatException nfe) {
        }
        return result;
    }

    /**
     * Closing by any route that reaches here also unregisters from the units controller, matching
     * the registration in init.
     */
    @Override
    protected void closeActionPerformed(int status) {
        //removeControl unit change listener
        window.getUIContext().getUnitsController().removeControl(this);
        super.closeActionPerformed(status);
    }

    /**
     * Current entries are parsed with the old translation before the unit changes; reversing the
     * steps would read them as if typed in the new unit. If any entry is invalid the fields stay
     * as typed and the unit still changes.
     */
    public void actionPerformed(ActionEvent e) {
        //update values from screen
        if (updateValues()) {
            updateFields();
        }
        //reset units
        String key = e.getActionCommand();
        // The key is the clicked button's localized label, set as its action command.
        window.getUIContext().getUnitsController().setUnits(key);
    }

    /**
     * The translation is pixels per display unit, so the division turns pixels into the shown
     * unit.
     */
    private double convertValue(double value) {
        return value / window.getUIContext().getUnitsController().getTranslation();
    }

    /**
     * Multiplying by the same translation reverses convertValue, apart from rounding.
     */
    private int convertToPixels(double value) {
        // Rounds to the nearest pixel. With a translation of 10, an entry of 2.57 becomes 26 px.
        return (int) Math.round(value * window.getUIContext().getUnitsController().getTranslation());
    }

    public double getHeightValue() {
        return height_value;
    }

    public void setHeightValue(double height) {
        this.height_value = height;
    }

    public double getWidthValue() {
        return width_value;
    }

    public void setWidthValue(double width) {
        this.width_value = width;
    }

    public double getX_value() {
        return x_value;
    }

    public void setX_value(double x_pos) {
        this.x_value = x_pos;
    }

    public double getY_value() {
        return y_value;
    }

    public void setY_value(double y_pos) {
        this.y_value = y_pos;
    }

    public Component getTarget() {
        return target;
    }

    /**
     * Setting a target immediately reloads all four values and the fields from its bounds.
     */
    public void setTarget(Component target) {
        this.target = target;
        initValues();
    }

    /**
     * Marks the button whose label equals unitKey, ignoring case, then redisplays the stored pixel
     * values in the controller's current translation.
     */
    public void setUnits(String unitKey) {
        inchButton.setSelected(inchButton.getActionCommand().equalsIgnoreCase(unitKey));
        cmButton.setSelected(cmButton.getActionCommand().equalsIgnoreCase(unitKey));
        mmButton.setSelected(mmButton.getActionCommand().equalsIgnoreCase(unitKey));
        pxButton.setSelected(pxButton.getActionCommand().equalsIgnoreCase(unitKey));
        updateFields();
    }
}
