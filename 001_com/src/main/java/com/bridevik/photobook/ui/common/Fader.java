/*
 * Provides a toolbar for choosing a picture's fade from 0 to 100 percent, with less and more
 * buttons on either side of a gray swatch that shows the value. init must run first: it takes the
 * action to drive, creates the spinner model before the buttons and swatch that read it, and
 * follows the action's enabled property. Every model change reaches stateChanged. That method
 * stores the value under "fadeValue" and runs the action, but only while the toolbar is enabled
 * and a real picture has been set through updateState.
 */
package com.bridevik.photobook.ui.common;

import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.utils.imaging.ImageOps.FadeOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Fader extends JToolBar implements PropertyChangeListener, ChangeListener{
	private static final long serialVersionUID = 1L;
	private JButton plus;
	private JButton minus;
	private SpinnerNumberModel model;
	private GrayEditor editor;
	private AbstractAction action;
	private PictureImage picture;		

	public void init(AbstractAction action){
		this.action = action;
		action.addPropertyChangeListener(this);
		// Starts at 0, bounded from 0 to 100, step 1.
		SpinnerNumberModel m = new SpinnerNumberModel(0,0,100,1);
		// Must come before layoutComponents, because the swatch reads the model and registers on
		// it in its constructor.
		setModel(m, this);
		formatAppearance();
		layoutComponents();
		updateDisplay();
	}

	private void formatAppearance() {
		setRollover(true);
		setFloatable(false);
	}

	private void layoutComponents() {
		minus = makeButton(new String("goPrevious.png"), new String("goPrevious_dis.png"), new String("Less Fade"));
		minus.addActionListener(new ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent e){
				// getPreviousValue returns null below the minimum, so the value is held at 0
				// instead.
				Object value = model.getPreviousValue();
				if(value!=null)
					model.setValue(value);
				else
					model.setValue(model.getMinimum());
				updateDisplay();
			}
		}
		);
		add(minus);
		editor = new GrayEditor(this);
		add(editor);
		plus = makeButton(new String("goNext.png"), new String("goNext_dis.png"), new String("More Fade"));
		plus.addActionListener(new ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent e){
				Object value = model.getNextValue();
				if(value!=null)
					model.setValue(value);
				else
					model.setValue(model.getMaximum());
				updateDisplay();
			}
		}
		);
		add(plus);
	}
	public void addChangeListener(ChangeListener listener){
		model.addChangeListener(listener);
	}
	private void setModel(SpinnerNumberModel model, ChangeListener listener){
		this.model = model;
		model.addChangeListener(listener);
	}

	public SpinnerNumberModel getModel(){
		return model;
	}

	private void updateDisplay(){
		// Turns the more button off at 100 and the less button off at 0. updateDisplay turns a
		// button back on only while the toolbar itself is enabled.
		if(model.getMaximum().compareTo(model.getNumber().intValue()) == 0){
			disableForward();
		}else{
			enableForward();
		}

		if(model.getMinimum().compareTo(model.getNumber().intValue()) == 0){
			disableBackward();
		}else{
			enableBackward();
		}
	}

	public void updateState(PictureImage picture){
		this.picture = picture;
		// A missing or placeholder picture disables the toolbar, which also resets the value to 0.
		if((picture == null) || (picture != null && picture.isDefaultPlaceHolder())){
			setEnabled(false);
			return;
		}else{
			ImageColorOpsVector ops = picture.getColorOps();
			// Shows the picture's existing fade when it has a FadeOp and 0 otherwise. Because
			// picture is assigned first, this value change also reaches stateChanged.
			if((ops != null) && (ops.getImageOp("FadeOp") != null)){
				model.setValue(new Integer(((FadeOp)ops.getImageOp("FadeOp")).GetFade()));
			}else{
				model.setValue(0);
			}
			updateDisplay();
		}
	}

	private void enableForward(){
		if(isEnabled())
			plus.setEnabled(true);
	}

	private void enableBackward(){
		if(isEnabled())
			minus.setEnabled(true);
	}

	private void disableForward(){
		plus.setEnabled(false);		
	}

	private void disableBackward(){
		minus.setEnabled(false);
	}

	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		minus.setEnabled(enabled);
		plus.setEnabled(enabled);
		// Disabling resets the value to the minimum. The reset does not run the action, because
		// super.setEnabled has already made isEnabled false.
		if(enabled == false){
			model.setValue(model.getMinimum());
		}
	}

	/**
	 * Icons load from files in the application resource directory; the disabled icon is shown
	 * while the button is off.
	 */
	private JButton makeButton(String iconName, String disabledIconName, String tooltip) {
		JButton button = new JButton();

		button.setIcon(new ImageIcon(new File(PhotoBookApp.getResourceDir(), iconName).getAbsolutePath()));
		if(disabledIconName != null){
			File disFile = new File(PhotoBookApp.getResourceDir(), disabledIconName);
			button.setDisabledIcon(new ImageIcon(disFile.getAbsolutePath()));
		}
		button.setMargin(new Insets(1,1,1,1));
		button.setContentAreaFilled(false);
		button.setOpaque(false);
		button.setRolloverEnabled(true);
		button.setBorderPainted(true);
		button.setVerticalAlignment(SwingConstants.BOTTOM);
		button.setToolTipText(tooltip);
		return button;
	}
	public void propertyChange(PropertyChangeEvent evt){
		// Keeps the toolbar's enabled state in step with the action it drives.
		if(evt.getSource()==this.action && evt.getPropertyName().equalsIgnoreCase("enabled")) {
			setEnabled(action.isEnabled());
		}
	}
	public void stateChanged(ChangeEvent e){
		if(this.isEnabled() && this.picture != null && !this.picture.isDefaultPlaceHolder()){
			action.putValue("fadeValue", model.getNumber().intValue());
			action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, (String)action.getValue(Action.ACTION_COMMAND_KEY)));		
		}
	}
	public void cleanup() {

	}
	
	/**
	 * Shows the value in gray. The background level is 2.55 times the value, and the text is black
	 * above 50 and white at 50 or below. For example, 40 gives a background of (102, 102, 102)
	 * with white text.
	 */
	class GrayEditor extends JPanel implements ChangeListener{
		JLabel label = new JLabel("Fade ");
		JLabel display = new JLabel("");

		public GrayEditor(Fader spinner){
			super();
			setLayout(new GridLayout());
			setSize(new Dimension(72,14));
			setPreferredSize(new Dimension(72,14));
			setOpaque(true);
			setToolTipText("Image Fading");
			SpinnerNumberModel myModel = spinner.getModel();
			setBackground(getColor(myModel));
			// Registers after the toolbar's own listener, which setModel added first.
			spinner.addChangeListener(this);
			int value = myModel.getNumber().intValue();
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			label.setForeground(value > 50 ? Color.BLACK : Color.WHITE); 
			display.setHorizontalAlignment(SwingConstants.LEFT);
			display.setForeground(value > 50 ? Color.BLACK : Color.WHITE);
			display.setText(value + "%");
			// The panel's font is two points smaller than its default.
			setFont(getFont().deriveFont((float)(getFont().getSize() - 2))); 
			add(label);
			add(display);
		}
		public void stateChanged(ChangeEvent e){
			SpinnerNumberModel myModel = (SpinnerNumberModel)e.getSource();
			setBackground(getColor(myModel));
			int value = myModel.getNumber().intValue();
			label.setForeground(value > 50 ? Color.BLACK : Color.WHITE);
			display.setForeground(value > 50 ? Color.BLACK : Color.WHITE);
			display.setText(value + "%");
		}
		private Color getColor(SpinnerNumberModel model){
			float num = model.getNumber().floatValue();
			num = 2.55f * num;
			return new Color((int)num, (int)num, (int)num);
		}
	}

}
