package com.bridevik.photobook.editor;

import com.bridevik.Messages;
import com.bridevik.framework.menus.FontSizeComboBox;
import com.bridevik.framework.menus.JFontComboBox;
import com.bridevik.framework.menus.TextAttributesPanel;
import com.bridevik.photobook.command.CaptionFormatCommand;
import com.bridevik.photobook.command.event.TextFormatEvent;
import com.bridevik.photobook.ui.common.FontColorControl;
import com.bridevik.photobook.ui.common.FontStyleControl;
import com.bridevik.photobook.ui.common.TextAlignmentControl;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.porting.Porting;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The controller for the format of text items.
 * @see PropertyChangeListener
 */


public class TextFormatController  implements PropertyChangeListener {

	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Panel that holds the text controls.
	 */
	private TextAttributesPanel commandPanel;
	
	/**
	 * Control to change the font name.
	 */
	private JFontComboBox fontNameCombo = null;
	
	/**
	 * Control to change the font size.
	 */
	private FontSizeComboBox fontSizeCombo = null;
	
	/**
	 * Control to change the font style.
	 */
	private FontStyleControl fontStyle = null;
	
	/**
	 * Control to change the text justification.
	 */
	private TextAlignmentControl textAlignment = null;
	
	/**
	 * Text color selector.
	 */
	private FontColorControl fontColor = null;

	/**
	 * Current vector of selected captions.
	 */
	private Vector<CaptionText> captions = null;
	
	private PictureEditor editor = null;
	

    private Vector<JComponent> controls;
	
	/**
	 * The constructor.
	 * @param editor the associated PictureEditor
	 */
	public TextFormatController(PictureEditor editor) {
		super();
		this.editor = editor;
		init();
	}
	
	
	/**
	 * Basic initialization.
	 */
	public void init() {
		makeControls();
	}
	
    /**
     * Update the state of the controls based on the state of the associated editor.
     */
    public synchronized void updateState() {
        // Controls are enabled only while the editor has active items and its command context
        // allows activity; every other path clears the selection.
        if(editor.hasActiveItems() && editor.window.getCommandContext().isActivityEnabled()) {
            if(editor.hasText() && editor.hasHomogeneousItems()) {
                captions = editor.getCaptions();
                this.setEnabled(true);
                // The first caption sets the state of all controls. elementAt(0) throws if
                // getCaptions returns an empty vector.
                updateControls(captions.elementAt(0));
            } else {
                // With captions null, propertyChange ignores all events, so a disabled control
                // cannot issue a format command.
                captions = null;
                this.setEnabled(false); 
            }
        } else {
            captions = null;
        	this.setEnabled(false);
        }
    }
    
    /**
     * Update the controls based on the attributes of the supplied caption.
     * @param caption the reference caption
     */
    private void updateControls(CaptionText caption) {
    	// The panel covers font, justification and color, but the style and alignment controls are
    	// separate and must be set on their own.
    	commandPanel.setup(caption.getData().getFont(), caption.getData().getJust(), caption.getData().getColor());
    	fontStyle.setFontStyle(caption.getData().getFont().getStyle());
    	textAlignment.setJustification(caption.getData().getJust());
    }

    /**
     * Create the text item controls
     */
	private void makeControls() {
        commandPanel = new TextAttributesPanel(editor.window.GetFrame());
	    // The panel forwards only font name and size changes. Style, alignment and color changes
	    // reach this listener through the controls created below.
	    commandPanel.addPropertyChangeListener("FontChange",this);
	    commandPanel.addPropertyChangeListener("SizeChange",this);
	    // Order here is name, size, style controls, alignment controls, color main button, color
	    // popup button. setEnabled switches every entry.
	    controls = new Vector<JComponent>();

	    
	    fontNameCombo = commandPanel.getFontMenu();
	    
	    // Size, preferred size and maximum size are all fixed at 148x22, so layouts that honour
	    // the maximum cannot stretch the combo.
	    fontNameCombo.setSize(new java.awt.Dimension(148,22));
	    fontNameCombo.setPreferredSize(new  java.awt.Dimension(148,22));
	    fontNameCombo.setMaximumSize(new  java.awt.Dimension(148,22));
	    fontNameCombo.setToolTipText(Messages.getString("FONT"));
	    controls.add(fontNameCombo);
	    
	    fontSizeCombo = commandPanel.getFontSizeMenu();
	    // Same fixed-size rule as the font name combo, at 48x22.
	    fontSizeCombo.setSize(new java.awt.Dimension(48,22));
	    fontSizeCombo.setPreferredSize(new  java.awt.Dimension(48,22));
	    fontSizeCombo.setMaximumSize(new  java.awt.Dimension(48,22));
	    fontSizeCombo.setToolTipText(Messages.getString("FONT_SIZE"));
	    controls.add(fontSizeCombo);
	    
	    fontStyle = new FontStyleControl();
	    fontStyle.addPropertyChangeListener(this);
	    controls.addAll(fontStyle.getControls());
	    
	    textAlignment = new TextAlignmentControl();
	    textAlignment.addPropertyChangeListener(this);
	    controls.addAll(textAlignment.getControls());
	    
	    fontColor = new FontColorControl(editor.window);
	    fontColor.addPropertyChangeListener(this);
	    controls.add(fontColor.getMainButton());
		// Both color buttons get toolbar rollover behaviour, the main one here and the popup one
		// below.
		Porting.getPorting().setToolbarButtonsRollOver(fontColor.getMainButton());

	    controls.add(fontColor.getPopupButton());
		Porting.getPorting().setToolbarButtonsRollOver(fontColor.getPopupButton());
	}
	
    @Override
    /**
     * The change handler.
     */
    public void propertyChange(PropertyChangeEvent event) {
        String property = event.getPropertyName();
        // Events arriving with no selected captions are dropped.
        if(captions != null && !captions.isEmpty()) {
            TextFormatEvent tfe = new TextFormatEvent(captions);
            // Property names match case-insensitively. Each branch reads the new value back from
            // its own control, except color, which uses the event's new value.
            if(property.equalsIgnoreCase("FontChange")) {
                // Only the font name is applied here. Size goes through its own branch, even
                // though both come from the panel font.
                TextFormatEvent.FontEvent evt = tfe.new FontEvent(captions,commandPanel.getTextFont().getName());
                // Each change creates a new command, labelled with a localized string, that runs
                // at once against the current captions.
                CaptionFormatCommand command = new CaptionFormatCommand(Messages.getString("CAPTION_FONT"), editor.window);
                command.actionPerformed(evt);
            } else if(property.equalsIgnoreCase("SizeChange")) {
                TextFormatEvent.SizeEvent evt = tfe.new SizeEvent(captions,commandPanel.getTextFont().getSize());
                CaptionFormatCommand command = new CaptionFormatCommand(Messages.getString("CAPTION_SIZE"), editor.window);
                command.actionPerformed(evt);
            } else if(property.equalsIgnoreCase("StyleChange")) {
                int style = fontStyle.getFontStyle();
                String action = Messages.getString("FONT_STYLE");
                // Only single styles get a specific label (PLAIN 0, BOLD 1, ITALIC 2). A combined
                // value such as BOLD|ITALIC = 3 keeps the generic FONT_STYLE label.
                switch (style) {
                case Font.PLAIN:
                    action = Messages.getString("FONT_PLAIN");
                    break;
                case Font.BOLD:
                    action = Messages.getString("FONT_BOLD");
                    break;
                case Font.ITALIC:
                    action = Messages.getString("FONT_ITALIC");
                    break;
                }
                TextFormatEvent.StyleEvent evt = tfe.new StyleEvent(captions,style);
                // The chosen style label is formatted into the CAPTION_FONT_STYLE pattern to give
                // the command its name.
                CaptionFormatCommand command = new CaptionFormatCommand(MessageFormat.format(Messages.getString("CAPTION_FONT_STYLE"), action), editor.window);
                command.actionPerformed(evt);
            } else if(property.equalsIgnoreCase("AlignmentChange")) {
                TextFormatEvent.AlignmentEvent evt = tfe.new AlignmentEvent(captions,textAlignment.getJustification());
                CaptionFormatCommand command = new CaptionFormatCommand(Messages.getString("CAPTION_ALIGNMENT"), editor.window);
                command.actionPerformed(evt);
            } else if(property.equalsIgnoreCase("ColorChange")) {
                // A new value that is not a Color throws ClassCastException. A null value passes
                // through as null.
                TextFormatEvent.ColorEvent evt = tfe.new ColorEvent(captions,(Color)event.getNewValue());
                CaptionFormatCommand command = new CaptionFormatCommand(Messages.getString("CAPTION_COLOR"), editor.window);
                command.actionPerformed(evt);
            }
        }
    }

    /**
     * Set the enabled state of all the controls.
     * @param enabled the new enabled state
     */
    public void setEnabled(boolean enabled) {
        // Guards against calls before makeControls has built the list.
        if (controls != null){
            for (JComponent c:controls) {
                c.setEnabled(enabled);
            }
        }
    }

    /**
     * Set the current set of selected captions.
     * @param captions the caption vector to action
     */
    public void setCaptions(Vector<CaptionText> captions) {
        // Replaces the selection directly. The next updateState call overwrites it.
        this.captions = captions;
    }
    
    /**
     * Returns all the text formatting controls.
     * @return a vector of the controls
     */
    public Vector<JComponent> getControls() {
        // Returns the internal vector itself, so callers share the live list.
        return controls;
    }

    /**
     * Get the font name control.
     * @return the control
     */
    public JComponent getFontControl() {
        return fontNameCombo;
    }

    /**
     * Get the font size control.
     * @return the control
     */
    public JComponent getFontSizeControl() {
        return fontSizeCombo;
    }

    /**
     * Vector of style controls.
     * @return the font style controls
     */
    public Vector<JComponent> getFontStyleControls() {
        return fontStyle.getControls();
    }
    
    /**
     * Vector of text alignment controls.
     * @return the text alignment controls
     */
    public Vector<JComponent> getTextAlignmentControls() {
        return textAlignment.getControls();
    }

    /**
     * Vector of font color controls
     * @return the controls
     */
    public Vector<JComponent> getFontColorControls() {
        return fontColor.getControls();
    }
}
