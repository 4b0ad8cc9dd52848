package com.bridevik.photobook.ui;

import com.bridevik.platform.ApplicationSupport;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * Responsible for the status displaying. The status bar controls itself by
 * displaying positioning and image resolution information. The status bar is interactive 
 * since it let the user to alter the information type, i.e., measuring units, presented.
 *
 */
public class StatusBar extends JToolBar implements ActionListener {
    /**
     * The tracking-related areas (mouse and component) are switched together by startTracking and
     * stopTracking. The image and message areas are not affected.
     */
    private MouseArea    mouseArea;
    private ComponentArea componentArea;
    private MessageArea  messageArea;
    private ImageArea	 imageArea;

    /**
     * Divisor that converts pixels into the selected unit. It starts at 72.0 to match the "in"
     * entry that UnitsSelector preselects, because that preselection fires no event here.
     */
    private double       translation = 72.0;
    /**
     * Unit key to pixels-per-unit map. It stays null until init builds the UnitsSelector, which
     * fills it.
     */
    private HashMap      translations;
    
    /**
     * While false, mouse and element updates are dropped and the areas keep their last text.
     * mouseExited still clears the image area.
     */
    private boolean trackingEnabled = true;

    private MainWindow window;

    public StatusBar(MainWindow window) {
    	this.window = window;
    }

    /**
     * Initializes the component areas and add them to the bar
     */
    public void init() {
    	// init must run before any display or mouse method, since every area field is null until
    	// then.
    	setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    	// The size must be set before any area is constructed. Each area sizes itself from this
    	// bar's current width and height, which would otherwise be zero.
    	setSize(window.getSizeCalculator().getComponentSize("StatusBar"));
    	setMinimumSize(window.getSizeCalculator().getMinComponentSize("StatusBar"));
    	setMaximumSize(window.getSizeCalculator().getMaxComponentSize("StatusBar"));
    	setPreferredSize(window.getSizeCalculator().getComponentSize("StatusBar"));
    	setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    	setFloatable(false);
    	setRollover(true);
    	
        Dimension sepDim = new Dimension(4, getSize().height);

        messageArea = new MessageArea(this);
        this.add(messageArea);

        this.addSeparator(sepDim);
        
        imageArea = new ImageArea(this);
        this.add(imageArea);
        
        this.addSeparator(sepDim);
        
        componentArea = new ComponentArea(this);
        this.add(componentArea);

        this.addSeparator(sepDim);

        mouseArea = new MouseArea(this);
        this.add(mouseArea);

        // Building the selector also fills translations and registers this bar as its action
        // listener.
        UnitsSelector units = new UnitsSelector(this);
        this.add(units);

        this.addSeparator(sepDim);
        
        TrackerSwitch tswitch = new TrackerSwitch(this);
        this.add(tswitch);
        
        // Only when the platform reports 1, a fixed 16-pixel-wide blank label is appended after
        // the tracker switch.
        if (Porting.getPorting().getPlatform() == 1) {
            int width = 16;
            Insets insets = getInsets();
            // Inner height of the bar, i.e. its height minus the top and bottom border insets.
            int height = this.getHeight() - (insets.bottom+insets.top);
            Dimension d = new Dimension(width, height);
            JLabel filler = JFactory.newJLabel(" ");
						filler.setFont(new Font(filler.getName(), Font.PLAIN, kLabeltextSize));
						filler.setSize(d);
						filler.setPreferredSize(d);
						filler.setMinimumSize(d);
						filler.setMaximumSize(d);
            this.add(filler);
        }        
    }
    
    /**
     * Displays the image information, i.e., resolution
     * @param image The image to gather resolution information to be displayed.
     * If null the information in the status bar is cleared.
     */
    public void displayImageInfo(PictureImage image) {
    	imageArea.displayImageInfo(image);
    }

    /**
     * Displays the status information for any movable and resizable element.
     * @param p The current position of the element. If null the status bar is
     * cleared. 
     * @param element The item to render the information. If null the status 
     * bar is cleared.
     */
    public void displayElementInfo(Point p, JComponent element) {
    	if (trackingEnabled)
    		componentArea.displayElementInfo(p, element);
    }
    
    /**
     * Displays the status information for any movable and resizable element.
     * @param r The bounds of any movable element, i.e., drag and drop. If null 
     * the status bar is cleared
     * @param objectType The type of item that is displayed. If <code>StatusBar.ELEMENT_TYPE_UNDEFINED</code> 
     * then the status bar is cleared.
     */
    public void displayDragInfo(Rectangle r, int objectType) {
    	if (trackingEnabled)
    		componentArea.displayDragInfo(r, objectType);
    }
    
    /**
     * The message area can display caption/message information or a progress 
     * bar. Use this method to activate the progress bar, which replaces the
     * caption/message.
     */
    public void displayProgressBar() {
    	messageArea.displayProgressBar();
    }

    /**
     * Hide the progress bar back to the message/caption area.
     */
    public void hideProgressBar() {
    	messageArea.hideProgressBar();
    }
    
    /**
     * Retrieves the progress bar so it can be updated.
     * @return The progress bar component.
     */
    public JProgressBar getProgressBar() {
    	return messageArea.getProgressBar();
    }
    
    /**
     * Signals that the mouse has entered the drawing area.
     * @param p The current mouse position
     */
    public void mouseEntered(Point p) {
    	if (trackingEnabled)
    		mouseArea.mouseEntered(p);
    }
    
    /**
     * Signals that the mouse has exited the drawing area either at the desktop, 
     * book view or page panel. 
     */
    public void mouseExited() {
    	if (trackingEnabled) {
    		mouseArea.mouseExited(); /* Clear mouse area */
    		componentArea.clearDisplay(); /* Clear item information */
    	}
    	// Image information is cleared whether or not tracking is enabled.
    	imageArea.clearDisplay(); /* Clear item information */
    }
    
    /**
     * Signals that the mouse is moving of the drawing area.
     * @param p The current mouse position
     */
    public void mouseMoved(Point p) {
    	if (trackingEnabled)
    		mouseArea.mouseMoved(p);
    }
    
    /**
     * Signals that the mouse has dragged of the drawing area.
     * @param p The current mouse position
     */
    public void mouseDragged(Point p) {
    	if (trackingEnabled)
    		mouseArea.mouseDragged(p);
    }
 
    /**
     * Converts a pixel value into the currently selected unit of measure
     * @param value Any positive number (or 0)
     * @return The number converted to the selected unit
     */
    private double convertValue(double value) {
    	// Divides by the current pixels-per-unit value, e.g. 144 px in inches is 144 / 72 = 2.
    	// Every map value is non-zero, so this never divides by zero.
    	return (value/translation);
    }
    
    public void startTracking() {
    	// The shared UIContext flag is kept in step with the local one.
    	window.getUIContext().setTrackingEnabled(true);
    	trackingEnabled = true;
    	mouseArea.setEnabled(true);
    	componentArea.setEnabled(true);
    }
    
    public void stopTracking() {
    	window.getUIContext().setTrackingEnabled(false);
    	trackingEnabled = false;
    	mouseArea.setEnabled(false);
    	componentArea.setEnabled(false);
    }
    
   
    /**
     * Updates the unit of measure from the units selector.
     */
    public void actionPerformed(ActionEvent e) {
    	// The event source must be the units combo box, and its selection must be a key of
    	// translations.
    	String key = (String)((JComboBox)e.getSource()).getSelectedItem();
    	translation = ((Double)translations.get(key)).doubleValue();
    }
    
    /**
     * Area to display messages. Once the progress bar gets visible the messages 
     * are discarded.
     * 
     *
     */
    class MessageArea extends SafeJPanel {
    	private boolean textInDisplay;
    	private JProgressBar progress;
    	private JLabel textDisplay;
    	
    	MessageArea(StatusBar parent) {
    		// Takes 30% of the bar width, e.g. 1000 px gives 300 px.
    		int width = new Double(parent.getWidth()*0.3).intValue();
    		Insets insets = parent.getInsets();
        int height = parent.getHeight() - (insets.bottom+insets.top);  // Provides room for border
    		setSize(new Dimension(width, height));
    		setPreferredSize(new Dimension(width, height));
    		setLayout(new BorderLayout());
    		
    		// setProgressBar copies this panel's size, so it must run after setSize above.
    		setTextDisplay();
    		setProgressBar();
    		
    		this.add(textDisplay);
    		this.textInDisplay = true;
    	}
    	
    	private void setTextDisplay() {
    		textDisplay = new JLabel();
    		textDisplay.setFont(new Font(textDisplay.getName(), Font.PLAIN, kLabeltextSize));
    	}
    	
    	private void setProgressBar() {
    		progress = new JProgressBar();
    		progress.setSize(getSize());
    	  progress.setPreferredSize(getSize());
    	}
    
    	public JProgressBar getProgressBar() {
        return progress;
      }
    	
    	public void displayProgressBar() {
    		// The label is removed whenever it shows; re-adding the progress bar just moves it to
    		// CENTER.
    		if(textInDisplay) {
    			this.remove(textDisplay);
    			textInDisplay = false;
    		}
    		this.add(progress, BorderLayout.CENTER);
    	}
    	
    	public void hideProgressBar() {
    		// Range and value are reset to 0 so the next display starts from an empty bar.
    		this.remove(progress);
    		progress.setMinimum(0);
    		progress.setMaximum(0);
    		progress.setValue(0);
    		this.add(textDisplay, BorderLayout.WEST);
    		textInDisplay = true;
    		this.repaint();
    	}
    }
    
    /**
     * Area to display information related to the cursor on the drawing area. Only 
     * information of horizontal and vertical axes are displayed.
     * 
     *
     */
    class MouseArea extends SafeJPanel {
    	private JLabel display;
    	private ImageIcon icon = new ImageIcon((new File(ApplicationSupport.getResourceFolder(), "mouse.png")).getAbsolutePath());
    	/**
    	 * Shows at most two decimals: 1.234 becomes "1.23" and 2.5 becomes "2.5". The args array
    	 * is reused on every call.
    	 */
    	private MessageFormat format = new MessageFormat("x: {0,number,#.##}, y: {1,number,#.##}");
    	private Double[] args = new Double[2];
    	
    	
    	MouseArea(StatusBar parent) {
    		int width = 78;
    		Insets insets = parent.getInsets();
        int height = parent.getHeight() - (insets.bottom+insets.top);  // Provides room for border
    		setSize(new Dimension(width, height));
    		setPreferredSize(new Dimension(width, height));
    		setLayout(new BorderLayout());
    		
    		setTextDisplay();
    	}
    	
    	private void setTextDisplay() {
    		display = new JLabel("",  null, JLabel.LEFT);
    		display.setFont(new Font(display.getName(), Font.PLAIN, kLabeltextSize));
    		display.setToolTipText("Cursor position on page");
    		this.add(display, BorderLayout.CENTER);
    	}
    	
    	
    	/**
    	 * Notification that the mouse has entered the book view area
    	 *   
    	 * @param p The current cursor position
    	 */
    	public void mouseEntered(Point p) {
    		// Entering is displayed exactly like a move to the entry point.
    		mouseMoved(p);
    	}
    	
    	/**
    	 * Notification that the mouse has exited the book view area
    	 */
    	
    	public void mouseExited() {
    		display.setIcon(null);
    		display.setText("");
    	}
    	
    	/**
    	 * Notification that the mouse has moved inside the book view area
    	 * 
    	 * @param p The current cursor position
    	 */
    	public void mouseMoved(Point p) {
    		display.setIcon(icon);
    		// p must not be null; unlike ComponentArea, there is no clearing branch here.
    		args[0] = new Double(convertValue(p.getX()));
    		args[1] = new Double(convertValue(p.getY()));
    		display.setText(format.format(args));
    	}
    	
    	/**
    	 * Notification that the mouse has dragged inside the book view area
    	 * 
    	 * @param p The current cursor position
    	 */
    	public void mouseDragged(Point p) {
    		display.setIcon(icon);
    		args[0] = new Double(convertValue(p.getX()));
    		args[1] = new Double(convertValue(p.getY()));
    		display.setText(format.format(args));
    	}
    	
    	/**
    	 * Only the label is enabled or disabled; the panel's own enabled state is left unchanged.
    	 */
    	@Override
    	public void setEnabled(boolean enabled) {
    		display.setEnabled(enabled);
    	}
    }
    
    /**
     * Area to display information about movable and resizable elements in the 
     * drawing area. Only information of horizontal and vertical axes and its
     * width and height are displayed.
     * 
     *
     */
    class ComponentArea extends SafeJPanel {
    	private JLabel display;
    	private ImageIcon frameIcon = new ImageIcon((new File(ApplicationSupport.getResourceFolder(), "frame.png")).getAbsolutePath());
    	private ImageIcon pictureIcon = new ImageIcon((new File(ApplicationSupport.getResourceFolder(), "picture.png")).getAbsolutePath());
    	private ImageIcon captionIcon = new ImageIcon((new File(ApplicationSupport.getResourceFolder(), "caption.png")).getAbsolutePath());
    	
    	private ImageIcon icon = null;
    	private String text = "";
    	private MessageFormat format = new MessageFormat("x: {0,number,#.##}, y: {1,number,#.##}, w: {2,number,#.##}, h: {3,number,#.##}");
    	private Double[] args = new Double[4];
    	
    	ComponentArea(StatusBar parent) {
    		// Takes 10% of the bar width, e.g. 1000 px gives 100 px.
    		int width = new Double(parent.getWidth()*0.1).intValue();
    		Insets insets = parent.getInsets();
        int height = parent.getHeight() - (insets.bottom+insets.top);  // Provides room for border
    		setSize(new Dimension(width, height));
    		setPreferredSize(new Dimension(width, height));
    		setLayout(new BorderLayout());
    		
    		display = new JLabel(text,  icon, JLabel.LEFT);
    		display.setFont(new Font(display.getName(), Font.PLAIN, kLabeltextSize));
    		display.setVerticalAlignment(SwingConstants.CENTER);
    		this.add(display, BorderLayout.CENTER);
    	}
  
    	/**
    	 * Shows up the item's position and size and icon type. The icon type
    	 * is used to signal the type of item, i.e., picture or caption.
    	 *   
    	 * @param p   The current cursor position
    	 * @param element The element to render:
    	 * <ul>
    	 * <li> <code>PictureImage</code></li>
    	 * <li> <code>CaptionText</code></li>
    	 * </ul>
    	 * May be null (the status bar is cleared).
    	 */
    	public void displayElementInfo(Point p, JComponent element) {
    		// For an element that is neither PictureImage nor CaptionText, the text is updated but
    		// the icon from the previous call stays.
    		if (p != null && element != null) {
    			args[0] = new Double(convertValue(p.getX()));
    			args[1] = new Double(convertValue(p.getY()));
    			args[2] = new Double(convertValue(element.getWidth()));
    			args[3] = new Double(convertValue(element.getHeight()));
    			text = format.format(args);
    			if (element instanceof PictureImage) {
    				// An empty placeholder picture is marked with the frame icon rather than the
    				// picture icon.
    				if (((PictureImage)element).isDefaultPlaceHolder())
    					icon = frameIcon;
    				else
    					icon = pictureIcon;
    			}
    			else if (element instanceof CaptionText)
    				icon = captionIcon;
    			displayStatus();
    		}
    		else
    			clearDisplay();
    	}

    	
    	/**
    	 * Shows up the item's position and size and icon type. The icon type
    	 * is used to signal the type of item, i.e., picture or caption.
    	 * 
    	 * @param r The bounds of any movable element, i.e., drag and drop.
    	 * May be null (the status bar is cleared).
    	 * 
    	 * @param objType The type of element to render. Acceptable values are:
    	 * <ul>
    	 * <li> <code>StatusBar.ELEMENT_TYPE_PICTURE</code></li>
    	 * <li> <code>StatusBar.ELEMENT_TYPE_CAPTION</code></li>
    	 * </ul>
    	 */
    	public void displayDragInfo(Rectangle r, int objType) {
    		// A dragged picture always shows the frame icon. Any type other than picture or
    		// caption keeps the previous icon.
    		if (r != null && objType != ELEMENT_TYPE_UNDEFINED) {
    			args[0] = new Double(convertValue(r.getX()));
    			args[1] = new Double(convertValue(r.getY()));
    			args[2] = new Double(convertValue(r.getWidth()));
    			args[3] = new Double(convertValue(r.getHeight()));
    			text = format.format(args);
    			if (objType == ELEMENT_TYPE_PICTURE)
    				icon = frameIcon;
    			else if (objType == ELEMENT_TYPE_CAPTION)
    				icon = captionIcon;
    			displayStatus();
    		}
    		else
    			clearDisplay();
    	}
    	
    	/**
    	 * Displays the component information
    	 */
    	private void displayStatus() {
    		display.setIcon(icon);
    		display.setText(text);
    		this.repaint();
    	}
    	
    	public void clearDisplay() {
    		icon = null;
    		text = "";
    		displayStatus();
    	}
    	
    	@Override
    	public void setEnabled(boolean enabled) {
    		display.setEnabled(enabled);
    	}
    }
    
    /**
     * Fixed 140 px width, with minimum and maximum pinned, so the box layout never stretches or
     * shrinks it.
     */
    class ImageArea extends SafeJPanel {
    	private JLabel display;
    	private ImageIcon okIcon = new ImageIcon((new File(ApplicationSupport.getResourceFolder(), "tick.png")).getAbsolutePath()); 
    	private ImageIcon warningIcon = new ImageIcon((new File(ApplicationSupport.getResourceFolder(), "error.png")).getAbsolutePath());
    	private ImageIcon errorIcon = new ImageIcon((new File(ApplicationSupport.getResourceFolder(), "exclamation.png")).getAbsolutePath());
    	
    	private ImageIcon icon = null;
    	private String text = "";
    	
    	ImageArea(StatusBar parent) {
    		int width = 140;
    		Insets insets = parent.getInsets();
      	int height = parent.getHeight() - (insets.bottom+insets.top);  // Provides room for border
    		
    		setSize(new Dimension(width, height));
    		setPreferredSize(new Dimension(width, height));
    		setMinimumSize(new Dimension(width, height));
    		setMaximumSize(new Dimension(width, height));
    		setLayout(new BorderLayout());
  
    		display = new JLabel(text,  icon, JLabel.LEFT);
    		display.setFont(new Font(display.getName(), Font.PLAIN, kLabeltextSize));
    		this.add(display, BorderLayout.CENTER);
    	}
    	
    	public void displayImageInfo(PictureImage image) {
    		if (image != null) {
    			// At 72 DPI or less the errorIcon field is used, from 73 to 119 the warningIcon
    			// field, and from 120 up okIcon, e.g. 100 DPI gets warningIcon. The fields load
    			// exclamation.png and error.png respectively.
    			int dpi = image.getDPI();
    			if (dpi <= 72)
    				icon = errorIcon;
    			else if (dpi > 72 && dpi < 120)
    				icon = warningIcon;
    			else
    				icon = okIcon;
    			text = "Resolution: " + dpi + " DPI";
    			displayStatus();			
    		}
    		else
    			clearDisplay();
    	}
    	
    	/**
    	 * Displays the component information
    	 */
    	private void displayStatus() {
    		display.setIcon(icon);
    		display.setText(text);
    		this.repaint();
    	}
    	
    	public void clearDisplay() {
    		icon = null;
    		text = "";
    		displayStatus();
    	}
    }
    
    /**
     * A selector for the units of measurements. Supported units of measurement are:
     * <ul>
     *   <li><b>px:</b> Pixels</li>
     *   <li><b>in:</b> Inches</li>
     *   <li><b>cm:</b> Centimeters</li>
     *   <li><b>mm:</b> millimeters</li>
     * </ul>
     *
     *
     */
    
    class UnitsSelector extends SafeJPanel {
    	private JComboBox selector;
    	
    	public UnitsSelector(StatusBar parent) {
    		// Width is 46 px when the platform reports 2, otherwise 60 px.
    		int width = (Porting.getPorting().getPlatform() == 2)?46:60;
    		Insets insets = parent.getInsets();
        int height = parent.getHeight() - (insets.bottom+insets.top);  // Provides room for border
    		Dimension d = new Dimension(width, height);
    		setSize(d);
    		setPreferredSize(d);
    		setMinimumSize(d);
    		setMaximumSize(d);
    		setLayout(new BorderLayout());
    	
    		setTranslations();
    		setSelector(parent);
    	}
    	
    	/**
    	 * Values are pixels per unit and are used as divisors by convertValue. This writes the
    	 * enclosing bar's translations field.
    	 */
    	private void setTranslations() {
    		translations = new HashMap();
    		translations.put("px", new Double(1.0));
    		translations.put("in", new Double(72.0));
    		translations.put("cm", new Double(72.0 / 2.54));
    		translations.put("mm", new Double(72.0 / 25.4));
    	}
    	
    	private void setSelector(StatusBar parent) {
    		// HashMap key order is unspecified, so the order of the units in the list is not
    		// fixed.
    		selector = new JComboBox(translations.keySet().toArray());
    		// The combo width is sized for a two-character entry.
    		selector.setPrototypeDisplayValue("mm");
    		// Selected before the listener is added, so no event reaches the bar; translation's
    		// initial 72.0 must stay in step with this choice.
    		selector.setSelectedItem("in");
    		selector.setToolTipText("Cursor position units of measure");
    		selector.addActionListener(parent);
    		
    		this.add(selector, BorderLayout.CENTER);
    	}
    	    	
    	@Override
    	public void setEnabled(boolean enabled) {
    		selector.setEnabled(enabled);
    	}

    }
    
    /**
     * A single button toggles tracking. Its action command holds the action it will perform on the
     * next click.
     */
    class TrackerSwitch extends SafeJPanel implements ActionListener {
    	private StatusBar parent = null;
    	private JButton control;
    	private ImageIcon  startIcon = new ImageIcon((new File(ApplicationSupport.getResourceFolder(), "control_start.png")).getAbsolutePath());
    	private ImageIcon  stopIcon = new ImageIcon((new File(ApplicationSupport.getResourceFolder(), "control_stop.png")).getAbsolutePath());
    	private String startCommand = "Start";
    	private String stopCommand = "Stop";
    	private String startCommandPrompt = "Start tracking coordinates";
    	private String stopCommandPrompt = "Pause tracking coordinates";
    	
    	public TrackerSwitch(StatusBar parent) {
    		this.parent = parent;
    		int width = 20; 	
    		Insets insets = parent.getInsets();
        int height = parent.getHeight() - (insets.bottom+insets.top);  // Provides room for border
    		Dimension d = new Dimension(width, height);
    		setSize(d);
    		setPreferredSize(d);
    		setMinimumSize(d);
    		setMaximumSize(d);
    		setLayout(new BorderLayout());
    		
    		setSwitch();
    	}
    	
    	private void setSwitch() {
       // Starts in the "stop" state because tracking is enabled at startup.
       control = new JButton();
    	 control.setBorderPainted(false); 
    	 control.setIcon(stopIcon);
       control.setActionCommand(stopCommand);
       control.setToolTipText(stopCommandPrompt);
       control.addActionListener(this);
       this.add(control,BorderLayout.CENTER);
    	}
    	
    	/**
    	 * Toggles coordinate tracking according to the button's current command.
    	 */
    	public void actionPerformed(ActionEvent e) {
    		String command = ((JButton)e.getSource()).getActionCommand();
    		// Commands are matched ignoring case; any other command is ignored.
    		if (command.equalsIgnoreCase(stopCommand))
    			stopTracking();
    		else if(command.equalsIgnoreCase(startCommand))
    			startTracking();
    	}
    	
    	/**
    	 * The button switches to offer the opposite action before the bar is told to stop.
    	 */
    	private void stopTracking() {
    		control.setIcon(startIcon);
            control.setActionCommand(startCommand);
            control.setToolTipText(startCommandPrompt);
            parent.stopTracking();
    	}
     	
    	private void startTracking() {
    		control.setIcon(stopIcon);
    		control.setActionCommand(stopCommand);
    		control.setToolTipText(stopCommandPrompt);
    		parent.startTracking();
    	}
    }

    /**
     * Values accepted as objectType by displayDragInfo.
     */
    public static final int ELEMENT_TYPE_UNDEFINED   = -1;
    public static final int ELEMENT_TYPE_PICTURE     = 0;
    public static final int ELEMENT_TYPE_CAPTION     = 1;

    /**
     * Font size used by every label in the status bar.
     */
    public static final int kLabeltextSize      = 10;
}
