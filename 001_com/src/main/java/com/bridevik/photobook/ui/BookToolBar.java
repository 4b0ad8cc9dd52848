/*
 * Toolbar of book commands fetched from the CommandContext singleton: new, open, save, print when
 * the label allows it, and a text button that sends the book to the print partner, followed by a
 * separator. init must be called after construction to set the layout and add the buttons.
 * createButton turns each action into an icon-only button whose tooltip is the action's text, and
 * is public so other toolbars can build the same kind of button.
 */
package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.porting.Porting;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;

public class BookToolBar extends JToolBar {
    private static final long serialVersionUID = 1L;

    public BookToolBar() {

    }

    public void init() {
    	// Replaces the toolbar's default layout with left-aligned flow, 8 pixels between buttons
    	// and no vertical gap.
    	setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));
        setMargin(new Insets(1, 1, 1, 1));
		setRollover(true);
		addButtons();
    }
   
    
    private void addButtons() {
    	JButton button = null;
    	
        // With a null icon name the button keeps whatever icon the action supplies.
        button = createButton(CommandContext.getInstance().getBookNewCommand(), null, null);
        add(button);
        
        button = createButton(CommandContext.getInstance().getBookOpenCommand(), null, null);
        add(button);
        
        button = createButton(CommandContext.getInstance().getBookSaveCommand(), null,  "save_dis.png");
        add(button);
        
        // The print button is left out entirely when the private label does not allow printing.
        if (PrivateLabelManager.canPrint()) {
            button = createButton(CommandContext.getInstance().getBookPrintCommand(), null, "printer_dis.png");
            add(button);        	
        }
        button = createTextButton(CommandContext.getInstance().getBookSendToPrintCommand(), PrivateLabelManager.getSendToText());
        // The tooltip is set after creation because createTextButton's own tooltip is taken before
        // the action is attached.
        button.setToolTipText("Send this book to print with " + PrivateLabelManager.getPartnerName());
        button.setMargin(new Insets(4, 6, 4, 6));
        button.setForeground(new Color(39, 64, 139));
        add(button);
       
        addSeparator(new Dimension(24, 16));        
    }
    
	private JButton createTextButton(Action action, String buttonText) {
		JButton button = JFactory.newJButton();
		button.setToolTipText(button.getText());
		button.setAction(action);
		
        // Set after setAction, since setAction replaces the text with the action's name.
        button.setText(buttonText);
        Porting.getPorting().setButtonBackground(button, new Color(240,240,240));
        Porting.getPorting().setToolbarButtonsBorder(button);
        
        // Uses the look and feel's menu font when one is defined, else the default button font.
        Font f = UIManager.getFont("Menu.font");
        if (f != null) {
        	button.setFont(f);
        }
        
		return button;
	}
    
    public static JButton createButton(Action action, String iconName, String disabledIconName) {
        class ButtonMouseListener extends MouseAdapter {
            public void mouseEntered(MouseEvent e) {
                JButton button = (JButton) e.getSource();
                if (button.isEnabled()) {
                    button.setContentAreaFilled(true);
                    button.setOpaque(true);
                    button.setBorderPainted(true);
                    button.setBackground(new Color(201, 214, 249));
                }
            }

            public void mouseExited(MouseEvent e) {
                JButton button = (JButton) e.getSource();
                if (button.isEnabled()) {
                    button.setContentAreaFilled(false);
                    button.setOpaque(false);
                    button.setBorderPainted(false);
                }
            }
        }
        JButton button = new JButton();
        button.setAction(action);
        if (iconName != null) {
        		File itsFile =new File(PhotoBookApp.getResourceDir(), iconName);
        		button.setIcon(new ImageIcon(itsFile.getAbsolutePath()));
        }
        if (disabledIconName != null) {
        	File disFile = new File(PhotoBookApp.getResourceDir(), disabledIconName);
        	button.setDisabledIcon(new ImageIcon(disFile.getAbsolutePath()));
        }
        // setAction has put the action's name in the text; it is copied to the tooltip before the
        // text is cleared, so this order must be kept for the tooltip to show the name.
        button.setToolTipText(button.getText());
        button.setText("");
        button.setContentAreaFilled(false);
        button.setOpaque(false);
        button.setMargin(new Insets(1, 1, 1, 1));
        button.setFocusPainted(false);
        button.setRolloverEnabled(true);
        button.setBorderPainted(true);

        return button;
    }
}
