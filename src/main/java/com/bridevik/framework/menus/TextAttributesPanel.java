/*
 * Groups font name, size, style, justification and color controls into one panel laid out on a
 * single row or stacked. Each control's change is re-fired as a property change on this panel
 * under a name such as "SizeChange", which a listener can map with getChnageType and then answer
 * by reading getTextFont, getTextJust and getTextColor. fDoNotNotifyChanges stays true during
 * construction, setup and enable, so values pushed in by code raise no such events. A
 * "PopupClenaup" property change on the parent component closes the color chooser's popup.
 */
package com.bridevik.framework.menus;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class TextAttributesPanel extends JPanel {
    
    /**
     * Any layout value other than kStackedLineLayout gives the single-row FlowLayout.
     */
    public static final int kSingleLineLayout   =  1;
    public static final int kStackedLineLayout  =  2;

    
    public static final String kTextColorIcon   = new java.io.File(com.bridevik.utils.BridevikUtils.getResourceDir(), "text_color.png").getPath(); 
    public static final String kTextStyleBoldIcon   = new java.io.File(com.bridevik.utils.BridevikUtils.getResourceDir(), "text_bold.png").getPath(); 
    public static final String kTextStyleItalicIcon = new java.io.File(com.bridevik.utils.BridevikUtils.getResourceDir(), "text_italic.png").getPath(); 
    public static final String kTextAlignLeftIcon   = new java.io.File(com.bridevik.utils.BridevikUtils.getResourceDir(), "align_left.png").getPath(); 
    public static final String kTextAlignRightIcon  = new java.io.File(com.bridevik.utils.BridevikUtils.getResourceDir(), "align_right.png").getPath(); 
    public static final String kTextAlignCenterIcon = new java.io.File(com.bridevik.utils.BridevikUtils.getResourceDir(), "align_center.png").getPath(); 
    
    /**
     * Icon size used when small buttons are requested; otherwise null is passed to the button
     * panels.
     */
    public static final Dimension kSamllButtonSize = new Dimension(16, 16);
    
    JFontComboBox        fFontMenu;
    FontSizeComboBox     fSizeMenu; 
    TextStylePanel       fStylePanel;
    TextJustPanel        fJustPanel;
    JColorChooserPopUp   fColorChooser;
    /**
     * True until the constructor finishes, so no change events leave the panel while controls are
     * built and wired.
     */
    boolean              fDoNotNotifyChanges = true;
    
    /**
     * Codes returned by getChnageType; kNoChnageOnly means the event name matched none of the five
     * changes.
     */
    public static final int kNoChnageOnly       = 0;
    public static final int kFontChnageOnly     = 1;
    public static final int kSizeChnageOnly     = 2;
    public static final int kStyleChnageOnly    = 3;
    public static final int kJustChnageOnly     = 4;
    public static final int kColorChnageOnly    = 5;
	
	
	
	/**
	 * Single row, small buttons, justification shown.
	 */
	public TextAttributesPanel(java.awt.Component parent) {
		this(kSingleLineLayout, true, parent, true);		
	}
	
	public TextAttributesPanel(int layoutStyle, boolean smallButtons, java.awt.Component parent) {
		this(layoutStyle, smallButtons, parent, true);
	}
	
    public TextAttributesPanel(int layoutStyle, boolean smallButtons, java.awt.Component parent, boolean showJustPanel) {
        super();
        Dimension scaledSize =  smallButtons ? kSamllButtonSize : null;
        
        fFontMenu = new JFontComboBox();
        fSizeMenu = new FontSizeComboBox();
        fStylePanel = new TextStylePanel(scaledSize);
        fJustPanel = new TextJustPanel( scaledSize);
        Image image = getToolkit().getImage(kTextColorIcon);
        // The color chooser gets the text color icon, the same scaledSize and the parent
        // component.
        fColorChooser = new JColorChooserPopUp(image, scaledSize, parent, false);
        
        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
        panel1.add(fFontMenu);
        panel1.add(fSizeMenu);
        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
        panel2.add(fStylePanel);
		// Without showJustPanel the justification panel is still created, and setup, enable and
		// getTextJust still use it, but it is neither shown nor listened to.
		if (showJustPanel)
			panel2.add(fJustPanel);
        panel2.add(fColorChooser);
        
        // Stacked layout puts the two rows one above the other.
        if (layoutStyle == kStackedLineLayout) {
            setLayout(new BoxLayout( this, BoxLayout.PAGE_AXIS));
        } else {
            setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
        }
        
        add(panel1);
        add(panel2);
       
        // Font and size changes arrive as action events from the combo boxes; style, justification
        // and color arrive as property changes from their panels.
        fFontMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fontMenuItemStateChanged(e);
            }
        });
        
        fSizeMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sizeMenuItemStateChanged(e);
            }
        });
        
        // Each sub-panel listener passes on only its own named property, ignoring other property
        // changes that sub-panel fires.
        fStylePanel.addPropertyChangeListener( new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                stylePanelPropertyChanged(e);
            }
        });
        
				if (showJustPanel) {
				
					fJustPanel.addPropertyChangeListener( new PropertyChangeListener() {
						public void propertyChange(PropertyChangeEvent e) {
							justPanelPropertyChanged(e);
						}
					});
				}
        
        fColorChooser.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                colorChooserPropertyChanged(e);
            }
        });
        
        // With a null parent, popups close only through a direct cleanAnyPopUps call.
        if (parent != null) {
            parent.addPropertyChangeListener( new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    parentPropertyChanged(e);
                }
            });
        }
        // From here on, user changes in any control are forwarded.
        fDoNotNotifyChanges = false;

    }
    
    /**
     * theFont must not be null, since its style is read directly; its name and size go to the two
     * combo boxes through their own setters.
     */
    public void setup( Font   theFont, int just, Color color) {
        fDoNotNotifyChanges = true;
        fFontMenu.setSelectedFontName(theFont);
        fSizeMenu.setSelectedSize(theFont);
        fStylePanel.setStyle(theFont.getStyle());
        fJustPanel.setJust(just);
        fColorChooser.setSelectedColor(color);
        fDoNotNotifyChanges = false;
    }
    
    /**
     * Enabling is muted too, so any events the controls fire while changing state are not
     * forwarded.
     */
    public void enable(boolean font, boolean size, boolean style,  boolean just, boolean color) {
        fDoNotNotifyChanges = true;
        fFontMenu.setEnabled(font);
        fSizeMenu.setEnabled(size);
        fStylePanel.setEnabled(style);
        fJustPanel.setEnabled(just);
        fColorChooser.setEnabled(color);
        fDoNotNotifyChanges = false;
    }
    
    /**
     * Component.setEnabled reaches enable() or disable(), so calling setEnabled on this panel also
     * toggles all five controls through these methods.
     */
    public void enable(){
        enable(true, true, true,  true, true);
    }
    
    public void disable(){
        enable(false, false, false,  false, false);
    }
    
    public void cleanAnyPopUps() {
        fColorChooser.cleanPopUp();
    }
    
    //=============== Item selection handlers ===============
    
    public void fontMenuItemStateChanged(ActionEvent e) {
        selectionChanged("FontChange");
    }
    
    public void sizeMenuItemStateChanged(ActionEvent e) {
        selectionChanged("SizeChange");
    }
    
    public void stylePanelPropertyChanged(PropertyChangeEvent e) {
        if (e.getPropertyName().equalsIgnoreCase("TextStyle")) {
            selectionChanged("StyleChange");
        }
    }
    
    public void justPanelPropertyChanged(PropertyChangeEvent e) {
        if (e.getPropertyName().equalsIgnoreCase("TextJust")) {
            selectionChanged("JustChange");
        }
    }
    
    public void colorChooserPropertyChanged(PropertyChangeEvent e) {
        if (e.getPropertyName().equalsIgnoreCase("ColorChange")) {
            selectionChanged("ColorChange");
        }
    }
    
    public void parentPropertyChanged(PropertyChangeEvent e){
        if (e.getPropertyName().equalsIgnoreCase("PopupClenaup")) {
            cleanAnyPopUps();
        }
    }
    
    /**
     * Old 0 and new 1 always differ, so each unmuted call fires; the property name alone carries
     * which control changed.
     */
    private void selectionChanged(String change) {
        if (!fDoNotNotifyChanges){
            firePropertyChange(change, 0, 1);     
        }
    }
    
    /**
     * Built fresh on each call from the three controls' current state; e.g. a selected name with
     * bold style and size 12 yields a new Font of that name, Font.BOLD and 12.
     */
    public Font getTextFont() {
        return new Font( fFontMenu.getSelectedFontName(), fStylePanel.getStyle(), fSizeMenu.getSelectedFontSize());
    }
    
    public int getTextJust(){
        return fJustPanel.getJust();
    }
    
    public Color getTextColor(){
        return fColorChooser.getSelectedColor();
    }
    
    /**
     * Listeners on this panel also get Swing's own property changes, so unmatched names fall
     * through to kNoChnageOnly. Names are compared ignoring case.
     */
    public final static int getChnageType(PropertyChangeEvent e) {
        String change = e.getPropertyName();
        if (change.equalsIgnoreCase("FontChange")) {
            return kFontChnageOnly;
        } else if  (change.equalsIgnoreCase("SizeChange")) {
            return kSizeChnageOnly;
        } else if  (change.equalsIgnoreCase("StyleChange")) {
            return kStyleChnageOnly;
        } else if  (change.equalsIgnoreCase("JustChange")) {
            return kJustChnageOnly;
        } else if  (change.equalsIgnoreCase("ColorChange")) {
            return kColorChnageOnly;
        } else return kNoChnageOnly;
    }

    /** The font name combo box (callers may move it into their own tool bar). */
    public JFontComboBox getFontMenu() {
        return fFontMenu;
    }

    /** The font size combo box (callers may move it into their own tool bar). */
    public FontSizeComboBox getFontSizeMenu() {
        return fSizeMenu;
    }

    /** Makes the panel as small as it can be: narrow combo boxes and no gaps. */
    public void minimizeSizeUsed() {
        // Widths are capped, not forced: a font box preferring 150 pixels becomes 110, while one
        // preferring 90 stays 90. Heights are kept, and the maximum size matches, so a BoxLayout
        // in stacked mode cannot stretch them.
        Dimension d = fFontMenu.getPreferredSize();
        fFontMenu.setPreferredSize(new Dimension(Math.min(d.width, 110), d.height));
        fFontMenu.setMaximumSize(fFontMenu.getPreferredSize());
        d = fSizeMenu.getPreferredSize();
        fSizeMenu.setPreferredSize(new Dimension(Math.min(d.width, 48), d.height));
        fSizeMenu.setMaximumSize(fSizeMenu.getPreferredSize());
        // Only direct children are checked, i.e. the two row panels; this panel's own FlowLayout
        // gap in single-row mode is left as is.
        for (int i = 0; i < getComponentCount(); i++) {
            if (getComponent(i) instanceof JPanel && ((JPanel) getComponent(i)).getLayout() instanceof FlowLayout) {
                ((FlowLayout) ((JPanel) getComponent(i)).getLayout()).setHgap(0);
            }
        }
        // Sizes and gaps have changed, so the panel must be laid out again.
        revalidate();
    }
}
