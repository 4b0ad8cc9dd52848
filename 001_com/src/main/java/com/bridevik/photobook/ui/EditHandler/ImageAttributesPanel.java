/*
 * Builds a floating toolbar of image controls for colour filter, fade level, rotation, zoom in and
 * out, and fit to frame. User actions on these controls become property change events named
 * filter, rotate and zoom, which a listener then applies to the image. update loads an image's
 * current filter and fade into the controls, and the background flag decides whether rotation and
 * zoom are enabled. The fade spinner uses a label editor whose grey shade and percentage text
 * follow its value.
 */
package com.bridevik.photobook.ui.EditHandler;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.menus.ImageFilterPanel;
import com.bridevik.framework.menus.RotatePanel;
import com.bridevik.imaging.Imaging;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.ui.BookToolBar;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.utils.imaging.ImageOps.FadeOp;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ImageAttributesPanel extends SafeJPanel{

	private JSpinner fadeSpinner;
	private ImageFilterPanel imageColorFilter;	
	private RotatePanel rotatePanel;
	private JButton zoomInButton;	
	private JButton zoomOutButton;
	private JButton fitFrameButton;
	
	private JPanel cursorPanel;
	
	/**
	 * When true, updateEnabledState disables the rotate and zoom controls; filter and fade are not
	 * affected by it.
	 */
	private boolean isBackground;
	
	public ImageAttributesPanel(){
		this(false);
	}
	
	public ImageAttributesPanel(boolean isBackground){
		this.isBackground = isBackground;
		makeControls();
	}
	
	/**
	 * Only stores the flag; enabled states change on the next update call, which runs
	 * updateEnabledState.
	 */
	public void setIsBackground(boolean isBackground){
		this.isBackground = isBackground; 
	}
	
	/**
	 * Updates the panel w.r.t. an image
	 */
	public void update(PictureImage img, boolean isBackground){
		// The flag is stored even when img is null, before the early return.
		this.isBackground = isBackground;
		if (img == null){
			return;
		}
		// Filter and fade are looked up by op name in the image's op list; with no list or no
		// matching op, the filter falls back to code 1 and fade to 0.
		ImageColorOpsVector colorOps = img.getColorOps();
		if (colorOps != null){
			if ( colorOps.getImageOp("FilterOp") != null)
				setColorFiltersButtons(((FilterOp)colorOps.getImageOp("FilterOp")).GetColorType());
			else
				setColorFiltersButtons(1);
		}else
			setColorFiltersButtons(1);

		if (colorOps != null){
			// Setting a different value on the spinner model notifies the spinner's change
			// listener, which in turn fires a filter event from this panel.
			if ( colorOps.getImageOp("FadeOp") != null)
				fadeSpinner.getModel().setValue(
					new Integer(((FadeOp)colorOps.getImageOp("FadeOp")).GetFade()));
			else
				fadeSpinner.getModel().setValue(new Integer(0));
		}
		else
			fadeSpinner.getModel().setValue(new Integer(0));
		// Runs last, so rotate and zoom follow the background flag even after enable() has just
		// switched them off.
		updateEnabledState();
		
	}
	
	private void makeControls(){
		
		setLayout(new FlowLayout(FlowLayout.LEFT,3,1));				
		JPanel temp;

		//Image Filter Panel
		temp = new SafeJPanel();
		
		temp.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		// The filter panel must exist before its group is wrapped and added; rotate and zoom are
		// appended to this same group later, after the fade group has been added to the panel.
		makeImageFilterPanel();
		temp.add(SwingTools.wrapAtNaturalSize(imageColorFilter));
		add(SwingTools.wrapAtNaturalSize(temp));
		
		JPanel t2 = JFactory.newJPanel();
		t2.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));		
		//Fade panel
		makeFadeSpinner();
		t2.add(fadeSpinner);
		add(SwingTools.wrapAtNaturalSize(t2));
		
		//Rotate Panel
		makeRotatePanel();
		// rotatePanel joins temp, the group holding the filter panel, not the fade group t2.
		temp.add(SwingTools.wrapAtNaturalSize(rotatePanel));	

		//Zoom Panel
		makeZoomButtons();
		temp.add(SwingTools.wrapAtNaturalSize(zoomInButton));		
		temp.add(SwingTools.wrapAtNaturalSize(zoomOutButton));
		
		makeFitFrameButton();
		add(SwingTools.wrapAtNaturalSize(fitFrameButton));
		// Needs rotatePanel and both zoom buttons already built, so it comes after every make
		// call.
		updateEnabledState();
		
	}
	
	private void  makeCursorPanel(){

	}
		
	private void makeImageFilterPanel(){
		// Loads three preview images from the resource directory; a failure to load them is only
		// logged.
		try{
			imageColorFilter = new ImageFilterPanel(
					Imaging.getBufferedImage(new File(PhotoBookApp.getResourceDir(),"color.jpg")),
					Imaging.getBufferedImage(new File(PhotoBookApp.getResourceDir(),"blackandwhite.jpg")),
					Imaging.getBufferedImage(new File(PhotoBookApp.getResourceDir(),"sepia.jpg")),
					new Dimension(24,16));	
		}
		catch(Exception e){
		    Debug.debug(e);
		}
				
		imageColorFilter.addPropertyChangeListener("ColorFilter", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e){
				// The filter code travels as the old value and the fade as the new value; the edit
				// handler's listener reads them back in that order.
				firePropertyChange("filter", imageColorFilter.getFilter(), 
									((SpinnerNumberModel)fadeSpinner.getModel()).getNumber().intValue());
			}
		});		


	}

	private void makeFadeSpinner(){
		//fade level
		fadeSpinner = JFactory.newJSpinner(new SpinnerNumberModel(0, 0, 100, 4)); //default value, min, max, step
		fadeSpinner.setToolTipText("Set image fading");	
		// fadeSpinner is assigned on the line above because the GrayEditor constructor repaints
		// it.
		fadeSpinner.setEditor(new GrayEditor(fadeSpinner));
		fadeSpinner.setToolTipText("Image Fading");
		fadeSpinner.setPreferredSize(new Dimension(40, 22));
		fadeSpinner.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				// Sends the same filter and fade pair as the filter panel does, so a change on
				// either control reapplies both settings.
				firePropertyChange("filter", imageColorFilter.getFilter(), 
									((SpinnerNumberModel)fadeSpinner.getModel()).getNumber().intValue());
			}	    	
		});
	
	}
	
	private void makeRotatePanel(){
		// A failure to load the three button images is only logged.
		try{
			rotatePanel = new RotatePanel(
				Imaging.getBufferedImage(new File(PhotoBookApp.getResourceDir(), "rotate_counter_clockwise.png")),
				Imaging.getBufferedImage(new File(PhotoBookApp.getResourceDir(),"rotate_reset.png")),
				Imaging.getBufferedImage(new File(PhotoBookApp.getResourceDir(),"rotate_clockwise.png")),
				new Dimension(20, 20));
		}
		catch(Exception e){
		    Debug.debug(e);
		}
		rotatePanel.addPropertyChangeListener("RotatePanel", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e){
				// Passes on the rotate panel's new integer value, with -1 as the old value.
				firePropertyChange("rotate", -1, ((Integer)e.getNewValue()).intValue());
			}
		});
	}
		
	private void makeZoomButtons(){
		//zoom buttons
		try{
			Image i = Imaging.getBufferedImage(new File(PhotoBookApp.getResourceDir(),"zoom_in.png"));
			zoomInButton = JFactory.newJButton(new ImageIcon(i), new ImageIcon(i), "Zoom in", new Dimension(20,20),
						null);
			zoomInButton.addActionListener(new ActionListener(){
			    public void actionPerformed(ActionEvent e){
					// Ctrl held zooms in single steps
					int zoom = ((e.getModifiers() & ActionEvent.CTRL_MASK) == 0) ?
											5 : 1;
					// The old value 0 never equals a step of 5 or 1, so the int form of
					// firePropertyChange always sends this event.
					firePropertyChange("zoom", 0, zoom);			    	
			    }	    
			});
			zoomInButton.setBorderPainted(false);
	
			i = Imaging.getBufferedImage(new File(PhotoBookApp.getResourceDir(),"zoom_out.png"));
			zoomOutButton = JFactory.newJButton(new ImageIcon(i), new ImageIcon(i), "Zoom out", new Dimension(20,20),
		 				null);
			zoomOutButton.addActionListener(new ActionListener(){
			    public void actionPerformed(ActionEvent e){
					int zoom = ((e.getModifiers() & ActionEvent.CTRL_MASK) == 0) ?
											5 : 1;
					// Same step rule as zoom in, but negated: a Ctrl-click sends -1 and a plain
					// click sends -5.
					firePropertyChange("zoom", 0, -zoom);			    	
			    }	    
			});		
			zoomOutButton.setBorderPainted(false);
		}catch(Exception e){
			Debug.debug(e);
		}

	}

	private void makeFitFrameButton(){
		// The button is built from the shared picture fit-frame command, so it acts through that
		// command and not through this panel's events.
		fitFrameButton = BookToolBar.createButton(CommandContext.getInstance().getPictureFitFrameCommand(), null,null);
		
	}
	
	private void setColorFiltersButtons(int filter){
		imageColorFilter.setFilter(filter);
	}

	/**
	 * Turns on only filter and fade; rotate and zoom stay off until updateEnabledState runs.
	 */
	@Override
	public void enable(){
    	fadeSpinner.setEnabled(true);
    	imageColorFilter.setEnabled(true);
    	rotatePanel.setEnabled(false);
        zoomInButton.setEnabled(false);	
        zoomOutButton.setEnabled(false);
	}
	
	/**
	 * Turns off every control except the fit-frame button.
	 */
	@Override
	public void disable(){
		fadeSpinner.setEnabled(false);
    	imageColorFilter.setEnabled(false);
    	rotatePanel.setEnabled(false);
        zoomInButton.setEnabled(false);	
        zoomOutButton.setEnabled(false);
	}

	private void updateEnabledState(){
		if(isBackground){
	    	rotatePanel.setEnabled(false);
	        zoomInButton.setEnabled(false);	
	        zoomOutButton.setEnabled(false);			
		}
		else{
	    	rotatePanel.setEnabled(true);
	        zoomInButton.setEnabled(true);	
	        zoomOutButton.setEnabled(true);					
		}
		
	}
	
	
	/** An editor to display solid gray box
	 */
	class GrayEditor extends JLabel implements ChangeListener {
	
	    /**
	     * Reads the spinner's value when created and listens for later changes, so the label shows
	     * the value as text over a grey that matches it.
	     */
	    public GrayEditor(JSpinner spinner) {
	        setOpaque(true);
			SpinnerNumberModel myModel = (SpinnerNumberModel)
		    	(SpinnerNumberModel)spinner.getModel();
			setBackground(getColor(myModel));
			spinner.addChangeListener(this);
			int value = myModel.getNumber().intValue();
			// Text turns black above 50, where the grey becomes light: 51 gives background 130
			// with black text, while 50 gives 127 with white text.
			setForeground( (value > 50) ? Color.BLACK : Color.WHITE);
			setText("" + value + "%");
			setFont(new Font("SansSerif", Font.PLAIN, 9));
			fadeSpinner.repaint();
	    }
	
	    public void stateChanged(ChangeEvent e) {
			JSpinner mySpinner = (JSpinner) (JSpinner) e.getSource();
			SpinnerNumberModel myModel = (SpinnerNumberModel)
	    	(SpinnerNumberModel)mySpinner.getModel();
			setBackground(getColor(myModel));
			int value = myModel.getNumber().intValue();
			setForeground( (value > 50) ? Color.BLACK : Color.WHITE);
			setText("" + value + "%");
			fadeSpinner.repaint();
	    }
	    
	    private Color getColor(SpinnerNumberModel model){
	    	// Maps 0 to 100 onto grey 0 to 255: 50 gives 127.5, truncated to 127, and 100 gives
	    	// 255.
	    	float num = model.getNumber().floatValue()*2.55f;
	    	return new Color((int)num, (int)num, (int)num);
	    }
	}	
	
}
