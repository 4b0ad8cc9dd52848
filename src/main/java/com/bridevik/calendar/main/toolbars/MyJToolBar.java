/*
 * Abstract base for the context toolbars that appear for different kinds of selection. Its
 * constructor applies the application's toolbar UI settings, fixes a horizontal, non-floatable
 * layout and then calls the subclass's init, which builds controls with the protected factory
 * methods here. Each factory wires its control to a matching handler on the shared WindowFrame, so
 * user edits flow from toolbar to frame. The reverse flow, from the selected object back into the
 * controls, is each subclass's updateTools.
 */
package com.bridevik.calendar.main.toolbars;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.ui.CalCornerSlider;
import com.bridevik.calendar.ui.CalFadeSlider;
import com.bridevik.framework.menus.ImageFilterPanel;
import com.bridevik.framework.menus.JColorChooserPopUp;
import com.bridevik.framework.menus.JLineWidthComboBox;
import com.bridevik.framework.menus.MyAction;
import com.bridevik.framework.menus.MySlider;
import com.bridevik.framework.menus.ObjectsAlignmentPopup;
import com.bridevik.framework.menus.OrderPanel;
import com.bridevik.framework.menus.RotatePanel;
import com.bridevik.framework.menus.TextAttributesPanel;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.utils.BridevikUtils;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public abstract class MyJToolBar extends JToolBar {
	// ================================
	// =============Data===============
	// ================================
	WindowFrame windowFrame;
	// the frame controls of the text and multiple selection toolbars (addFrameControls)
	JLineWidthComboBox fFrameWidth;
	JColorChooserPopUp fFrameColor;
	JColorChooserPopUp fFillColor;

	// ================================
	// ============Ctor=and=init===============
	// ================================
	public MyJToolBar(WindowFrame windowFrame) {
		super();
		this.windowFrame = windowFrame;
		BridevikUtils.getUISettings().fixAppToolbar(this);
		this.setOrientation(SwingConstants.HORIZONTAL);
		setFloatable(false);
		// Because init is called from this constructor, it runs before any subclass constructor
		// body or field initializer; subclasses must not rely on their own initialized fields
		// inside init, and fields filled there must have no initializer.
		init();

	}

	/**
	 * Subclasses create and add their controls here; it is invoked from the constructor once
	 * windowFrame is set.
	 */
	protected abstract void init();

	// ================================
	// ==========update=Methode========
	// ================================
	/**
	 * Will be called when selection is changed to updated the tools panel by
	 * off the selected item.
	 */
	public abstract void updateTools(TemplateObject to, int cornerVal);

	// ================================
	// ========toolbar components======
	// ================================

	protected JLineWidthComboBox newLineWidthComboBox() {
		// Starts at width 0, and the prototype value 1 makes the combo box size itself from that
		// value instead of measuring every entry.
		JLineWidthComboBox frameComboBox = new JLineWidthComboBox(0);
		frameComboBox.setToolTipText(Messages.getString("MultiItemCommand.FRAME_WIDTH")); //$NON-NLS-1$
		frameComboBox.setPrototypeDisplayValue(1);
		frameComboBox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				windowFrame.frameWidthActionPerformed(e);
				
			}
		});
		return frameComboBox;
	}

	
	protected JColorChooserPopUp newFrameChooser() {
		// Toolkit.getImage loads lazily, so a missing resource file shows up only as an absent
		// icon rather than an exception here.
		Image frameImage=this.getToolkit().getImage(BridevikUtils.getResourceFile("frame_Color.png").getAbsolutePath());
		JColorChooserPopUp frameChooser = new JColorChooserPopUp(frameImage, true, windowFrame.GetFrame(),true);
		frameChooser.setToolTipText(Messages.getString("MultiItemCommand.FRAME_COLOR")); //$NON-NLS-1$
		frameChooser.addPropertyChangeListener(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				// Only the "ColorChange" property, matched ignoring case, is forwarded; the other
				// property changes a Swing component fires, such as tooltip or enabled changes,
				// are dropped.
				if(e.getPropertyName().equalsIgnoreCase("ColorChange"))
					windowFrame.frameColorPropertyChanged(e);
				
			}
		});
		return frameChooser;
	}

	protected JColorChooserPopUp newFillChooser() {
		Image fillImage=this.getToolkit().getImage(BridevikUtils.getResourceFile("frame_fill.png").getPath());
		JColorChooserPopUp fillChooser = new JColorChooserPopUp(fillImage, true,windowFrame.GetFrame(),true);
		fillChooser.setToolTipText(Messages.getString("MultiItemCommand.FRAME_FILL")); //$NON-NLS-1$
		// Unlike the other factories, this one adds its chooser to the toolbar itself, wrapped at
		// natural size, before returning it.
		add(SwingTools.wrapAtNaturalSize(fillChooser));
		fillChooser.addPropertyChangeListener(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				if(e.getPropertyName().equalsIgnoreCase("ColorChange"))
					windowFrame.fillColorPropertyChanged(e);
				
			}
		});
		return fillChooser;
	}

	/** Adds the frame width, frame colour and fill colour controls. */
	protected void addFrameControls() {
		fFrameWidth = newLineWidthComboBox();
		add(SwingTools.wrapAtNaturalSize(fFrameWidth));
		fFrameColor = newFrameChooser();
		add(SwingTools.wrapAtNaturalSize(fFrameColor));
		// No add follows because newFillChooser has already placed the fill chooser on the
		// toolbar.
		fFillColor = newFillChooser();
	}

	/**
	 * Return the Corner Component
	 */
	protected CalCornerSlider newCornersSlider() {
		CalCornerSlider calCornerSlider = new CalCornerSlider(windowFrame);
		calCornerSlider.init(null);
		return calCornerSlider;
	}

	/**
	 * Return the Fading Slider
	 */
	protected CalFadeSlider newFadeSlider() {
		CalFadeSlider calFadeSlider = new CalFadeSlider(windowFrame);
		calFadeSlider.init(null);
		return calFadeSlider;
	}

	
	protected JComponent wrapSlider(MySlider slider, ImageIcon icon,
			String toolTip) {
		// Hands true and a right-aligned label carrying the icon and tooltip to the slider's own
		// wrap, and returns the combined component it builds.
		return slider.wrap(true, JFactory.newJLabel(icon, SwingConstants.RIGHT,
				toolTip));
	}
	
	protected TextAttributesPanel newTextAttributesPanel() {
		TextAttributesPanel textAttributesPanel = new TextAttributesPanel(1,true,this);
		textAttributesPanel.minimizeSizeUsed();
		textAttributesPanel.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				// 0 means no change
				if (TextAttributesPanel.getChnageType(evt) != 0)
					windowFrame.textPanelPropertyChanged(evt);
				
			}
		});
		return textAttributesPanel;
	}
	protected AbstractButton newZoomOut()
	{
		// The action name is followed by four icon files; the toggle factories below pass null for
		// the last two.
		Action action = MyAction.createAction("zoomOut",BridevikUtils.getResourceFile("zoomOut.png"),BridevikUtils.getResourceFile("zoomOut_dis.png"),
				BridevikUtils.getResourceFile("zoomOutH.png"),BridevikUtils.getResourceFile("zoomOutP.png"),
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// Zoom out and zoom in send the same step size to ImageZoomChanged, -16
						// here and +16 for zoom in.
						windowFrame.ImageZoomChanged(-16);
					}
					
				});
		AbstractButton button = PortingUI.makeToolbarButton(action);
		button.setToolTipText(Messages.getString("COMMAND_NAME_ZOOM_OUT"));
		return button;
	}
	protected AbstractButton newZoomIn()
	{
		Action action = MyAction.createAction("zoomIn",BridevikUtils.getResourceFile("zoomIn.png"),BridevikUtils.getResourceFile("zoomIn_dis.png"),
				BridevikUtils.getResourceFile("zoomInH.png"),BridevikUtils.getResourceFile("zoomInP.png"),
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						windowFrame.ImageZoomChanged(16);
					}
					
				});
		AbstractButton button = PortingUI.makeToolbarButton(action);
		button.setToolTipText(Messages.getString("COMMAND_NAME_ZOOM_IN"));
		return button;
	}
	protected AbstractButton newResizeToFit()
	{
		Action action = MyAction.createAction("fitframe",BridevikUtils.getResourceFile("fitFrame.png"),BridevikUtils.getResourceFile("fitFrame_dis.png"),
				BridevikUtils.getResourceFile("fitFrameH.png"),BridevikUtils.getResourceFile("fitFrameP.png"),
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						windowFrame.ResizeToFitFrameActionPerformed();
					}
					
				});
		AbstractButton button = Porting.getPortingUI().makeToolbarButton(action);
		button.setToolTipText(Messages.getString("COMMAND_NAME_PICTURE_FIT_FRAME"));
		return button;
	}
	protected AbstractButton newResizeToFill()
	{
		Action action = MyAction.createAction("resizeToFill",BridevikUtils.getResourceFile("enlarge.png"),BridevikUtils.getResourceFile("enlarge.png"),
				BridevikUtils.getResourceFile("enlargeH.png"),BridevikUtils.getResourceFile("enlargeP.png"),
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// Unlike the other buttons, this one acts on the current page's selected
						// object directly rather than through a frame handler, passing null as the
						// event.
						windowFrame.getDrawingPane().GetCurrentPage().GetSelectedDrawabaleObject().ResizeItemActionPerformed(null);
					}
					
				});
		AbstractButton button = Porting.getPortingUI().makeToolbarButton(action);
		button.setToolTipText(Messages.getString("WindowFrame.RESIZE_TO_FILL_TEXT"));
		return button;
	}

	protected JToggleButton newImageEnhancmentButton() {
		Action action = MyAction.createAction("imageEnhancement",BridevikUtils.getResourceFile("pfc.png"),BridevikUtils.getResourceFile("pfc_dis.png"),
																			null,null,
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// The enhancement toggle does not pass its selected state; it reuses the
						// frame's menu handler with a null event.
						windowFrame.jMenuPersonalImageEnhancmentActionPerformed(null);
					}
				});
		JToggleButton button = Porting.getPortingUI().makeToolbarToggleButton(action);
		button.setToolTipText(Messages.getString("COMMAND_NAME_IMAGE_ENHANCE")); //$NON-NLS-1$
		return button;
	}
	protected RotatePanel newRotatePanel()
	{
		RotatePanel panel=new RotatePanel();
		 panel.addPropertyChangeListener ( new PropertyChangeListener()
		{
		
		 public void propertyChange(PropertyChangeEvent evt) {
		// Only "RotatePanel" events whose new value is an Integer are forwarded, unboxed to int;
		// any other name or value type is ignored.
		if(evt.getPropertyName().equalsIgnoreCase("RotatePanel"))
			if(evt.getNewValue()!=null && evt.getNewValue() instanceof Integer)
				windowFrame.RotateButtonActionPerformed(((Integer)evt.getNewValue()).intValue());
			}
		 } );
		return panel;
	}
	protected OrderPanel newOrderPanel()
	{
		OrderPanel panel=new OrderPanel();
		 panel.addPropertyChangeListener ( new PropertyChangeListener()
		{
		
		 public void propertyChange(PropertyChangeEvent evt) {
		// Same pattern as the rotate panel, keyed on the "moveorder" property.
		if(evt.getPropertyName().equalsIgnoreCase("moveorder"))
			if(evt.getNewValue()!=null && evt.getNewValue() instanceof Integer)
				windowFrame.OrderChangeButtonActionPerformed(((Integer)evt.getNewValue()).intValue());
			}
		 } );
		return panel;
	}

	protected JToggleButton newFlipImageButton() {
		Action action = MyAction.createAction("flipimage",BridevikUtils.getResourceFile("flip.png"),BridevikUtils.getResourceFile("flipRemove.jpg"),
				null,null,new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// Passes the toggle's selection as it stands after the click; the
						// drop-shadow and red-eye toggles below do the same.
						windowFrame.flipImageActionperformed(((JToggleButton)ae.getSource()).isSelected());
					}
				});
		// The listener's cast of the event source to JToggleButton relies on the action being
		// bound to this toggle button.
		JToggleButton button = Porting.getPortingUI().makeToolbarToggleButton(action);
		button.setToolTipText(Messages.getString("FlipCommand.IMAGE_FLIP")); //$NON-NLS-1$
		return button;
	}
	protected JToggleButton newDropShadowButton() {
		Action action = MyAction.createAction("dropshadow",BridevikUtils.getResourceFile("drop_shadow.png"),BridevikUtils.getResourceFile("drop_shadow_dis.png"),
				null,null,new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						windowFrame.dropShadownActionPerformed(((JToggleButton)ae.getSource()).isSelected());
					}
				});
		JToggleButton button = Porting.getPortingUI().makeToolbarToggleButton(action);
		button.setToolTipText(Messages.getString("COMMAND_NAME_DROP_SHADOW")); //$NON-NLS-1$
		return button;
	}

	public ImageFilterPanel newImageFilterPanel() {
		ImageFilterPanel imageFilter = new ImageFilterPanel();
		imageFilter.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				// Only "ColorFilter" events are forwarded, with the new value unboxed to an int
				// for the frame's filter handler.
				if (evt.getPropertyName().equalsIgnoreCase("ColorFilter"))
					windowFrame.filterButtonActionPerformed(((Integer) evt.getNewValue()).intValue());
			}
		});
		return imageFilter;
	}
	protected JToggleButton newRedEyeButton() {
		// The normal and disabled icons are the same file here; the tooltip starts at the
		// reduction text, and JImagesToolBar.updateTools switches it to the remove text while
		// red-eye is on.
		Action action = MyAction.createAction("redEyeReductionRemove",BridevikUtils.getResourceFile("RedEye.png"),
				BridevikUtils.getResourceFile("RedEye.png"),BridevikUtils.getResourceFile("RedEyeH.png"),
				BridevikUtils.getResourceFile("RedEyeRemove.png"),new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						windowFrame.redeyeRemovalButtonActionPerformed(((JToggleButton)ae.getSource()).isSelected());
					}
				});
		JToggleButton button = Porting.getPortingUI().makeToolbarToggleButton(action);
		button.setToolTipText(Messages.getString("COMMAND_NAME_IMAGE_RED_EYE_REDUCTION"));
		return button;
	}
	
	public ObjectsAlignmentPopup newObjectsAlignmentPopup() {
		ObjectsAlignmentPopup alignemt=new ObjectsAlignmentPopup(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String command=ae.getActionCommand();
			// Maps each alignment command, ignoring case, to the frame's justification code: left
			// 2, right 1, horizontal centre 6, top 4, bottom 5, vertical centre 3; any other
			// command does nothing.
			if (command.equalsIgnoreCase("alignleft"))
				windowFrame.JustifyMultipleSelectionButtonActionPerformed(2);
			else if (command.equalsIgnoreCase("alignright"))
				windowFrame.JustifyMultipleSelectionButtonActionPerformed(1);
			else if (command.equalsIgnoreCase("alignhorcenter"))
				windowFrame.JustifyMultipleSelectionButtonActionPerformed(6);
			else if (command.equalsIgnoreCase("aligntop"))
				windowFrame.JustifyMultipleSelectionButtonActionPerformed(4);
			else if (command.equalsIgnoreCase("alignbottom"))
				windowFrame.JustifyMultipleSelectionButtonActionPerformed(5);
			else if (command.equalsIgnoreCase("alignvercenter"))
				windowFrame.JustifyMultipleSelectionButtonActionPerformed(3);
				
			}
		});
		return alignemt;
	}
	
}
