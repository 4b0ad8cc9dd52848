/*
 * Builds the book editor's toolbar and matching button and menu-action lists, all wired to
 * commands from the main window's command context. init lays the bar out left-aligned with 8-pixel
 * gaps and adds new, open, save, an optional print button, optional send-to-print and share
 * buttons, the fast-track wizard button and an optional price-information button.
 * PrivateLabelManager flags and the presence of a pricing URL decide which optional entries
 * appear. getToolbarButtons and getMenuBarActions repeat the last four entries as standalone
 * buttons or Actions, with fast track only on request.
 */
package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJToolBar;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * Class to handles the toolbars.
 */
public class BookToolBar extends SafeJToolBar {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Read on every call for its command context; it must be non-null before init or either list
	 * getter runs.
	 */
	private MainWindow window = null;
	
	public BookToolBar(MainWindow window) {
		this.window = window;
	}

	/**
	 * Initialize the display.
	 */
	public void init() {			
		
		// Transparent so the parent's background shows through, with no border and rollover
		// highlighting on the buttons.
		setOpaque(false);
	  
		this.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));
		this.setBorder(null);
		this.setRollover(true);
		addButtons();
	}
	
	
	/**
	 * Get the toolbar buttons.
	 * 
	 * @param includeFastTrack True if FastTrack button should be included.
	 * @return List of the buttons.
	 */
	public List<JButton> getToolbarButtons(boolean includeFastTrack) {
		
		// A new list and new buttons on each call, separate from the buttons init adds to this
		// toolbar.
		List<JButton> buttons = new ArrayList<JButton>();
		JButton button = null;			
		PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
		
		// Send-to-print appears when the private label allows ordering either offline or online;
		// its label and the partner name in its tooltip come from PrivateLabelManager.
		if (PrivateLabelManager.hasOfflineOrdering() || PrivateLabelManager.hasOnlineOrdering())
		{
			button = createTextButton(window.getCommandContext().getBookSendToPrintCommand(), PrivateLabelManager.getSendToText());
			// Tooltips must be set after createTextButton, because its setAction call replaces the
			// tooltip with the action's short description.
			button.setToolTipText(MessageFormat.format(Messages.getString("BOOK_PRINT_WITH_TOOLTIP"), PrivateLabelManager.getPartnerName()));
			button.setMargin(new Insets(4, 6, 4, 6));
			button.setForeground(us.getDarkColor());
			buttons.add(button);
		}
		
		if (PrivateLabelManager.canShare())
		{
			button = createTextButton(window.getCommandContext().getBookShareCommand(), Messages.getString("COMMAND_NAME_BOOK_EXPORT_SHARE"));
			button.setToolTipText(MessageFormat.format(Messages.getString("BOOK_SHARE_TOOLTIP"), PrivateLabelManager.getPartnerName()));
			button.setMargin(new Insets(4, 6, 4, 6));
			button.setForeground(us.getDarkColor());
			buttons.add(button);
		}
		

		// Unlike addButtons, which always adds fast track, this list includes it only when the
		// flag is true.
		if (includeFastTrack)
		{
			button = createTextButton(window.getCommandContext().getEasyWizardCommand(), Messages.getString("FAST_TRACK"));
			button.setToolTipText(Messages.getString("COMMAND_NAME_INVOKE_EASY_WIZARD"));
			button.setMargin(new Insets(4, 6, 4, 6));
			button.setIcon(new ImageIcon(new File(ApplicationSupport.getResourceFolder(), "wand_small.png").getAbsolutePath()));
			// Pads the text with two trailing spaces, the same as the toolbar's own fast-track
			// button.
			button.setText(button.getText() + "  ");
			button.setForeground(us.getDarkColor());
			buttons.add(button);
		}
		
		// check if there is a price information URL
		final String pricingURL = PrivateLabelManager.getPricingInformationURL();
		// A null URL means no price-information entry; the final local lets the anonymous action
		// capture it and open it through Porting when clicked.
		if (pricingURL != null)
		{
			button = createTextButton(new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					Porting.getPorting().openURL(pricingURL);
				}}, Messages.getString("PRICE_INFO")); 
			button.setIcon(new ImageIcon(new File(ApplicationSupport.getResourceFolder(), "help.png").getAbsolutePath()));
			button.setToolTipText(Messages.getString("PRICE_INFO"));
			button.setMargin(new Insets(4, 6, 4, 6));
			button.setForeground(us.getDarkColor());
			buttons.add(button);
		}
		
		return buttons;
	}
	
	
	/**
	 * Get the menu bar actions.
	 * 
	 * @param includeFastTrack True if FastTrack button should be included.
	 * @return List of the actions.
	 */
	public List<Action> getMenuBarActions(boolean includeFastTrack) {
		
		// Returns Actions instead of buttons for callers that build menu items; entries and their
		// order mirror getToolbarButtons.
		List<Action> actions = new ArrayList<Action>();
		Action action = null;			
		
		if (PrivateLabelManager.hasOfflineOrdering() || PrivateLabelManager.hasOnlineOrdering())
		{
			action = window.getCommandContext().getBookSendToPrintCommand();
			// putValue sets the name and tooltip on the action object the command context returns,
			// so any component bound to that same object picks them up through the action's
			// property change events.
			action.putValue(AbstractAction.NAME, PrivateLabelManager.getSendToText());
			action.putValue(AbstractAction.SHORT_DESCRIPTION, 
					MessageFormat.format(Messages.getString("BOOK_PRINT_WITH_TOOLTIP"), PrivateLabelManager.getPartnerName()));
			actions.add(action);
		}
		
		if (PrivateLabelManager.canShare())
		{
			action = window.getCommandContext().getBookShareCommand();
			action.putValue(AbstractAction.NAME, Messages.getString("COMMAND_NAME_BOOK_EXPORT_SHARE"));
			action.putValue(AbstractAction.SHORT_DESCRIPTION, 
					MessageFormat.format(Messages.getString("BOOK_SHARE_TOOLTIP"), PrivateLabelManager.getPartnerName()));
			actions.add(action);
		}
		

		if (includeFastTrack)
		{
			action = window.getCommandContext().getEasyWizardCommand();
			action.putValue(AbstractAction.NAME, Messages.getString("FAST_TRACK"));
			action.putValue(AbstractAction.SHORT_DESCRIPTION, Messages.getString("COMMAND_NAME_INVOKE_EASY_WIZARD"));
			action.putValue(AbstractAction.SMALL_ICON, new ImageIcon(new File(ApplicationSupport.getResourceFolder(), "wand_small.png").getAbsolutePath()));
			actions.add(action);
		}
		
		// check if there is a price information URL
		final String pricingURL = PrivateLabelManager.getPricingInformationURL();
		if (pricingURL != null)
		{
			// A new Action on each call; it opens the captured pricing URL through Porting.
			action = new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					Porting.getPorting().openURL(pricingURL);
				}};
			action.putValue(AbstractAction.NAME, Messages.getString("PRICE_INFO"));
			action.putValue(AbstractAction.SHORT_DESCRIPTION, Messages.getString("PRICE_INFO"));
			action.putValue(AbstractAction.SMALL_ICON, 
					new ImageIcon(new File(ApplicationSupport.getResourceFolder(), "help.png").getAbsolutePath()));
			actions.add(action);
		}
		
		return actions;
	}
	
	
	/**
	 * Adds buttons straight to this toolbar; unlike getToolbarButtons it also adds new, open, save
	 * and print, and it adds fast track unconditionally.
	 */
	private void addButtons() {
		
		// add buttons to toolbar
		JButton button = null;
		
		PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
		
		// A null icon name keeps the icon the action supplies; save and print get separate
		// disabled-state images from the resource folder.
		button = createButton(window.getCommandContext().getBookNewCommand(), null, null);
		add(button);
				
		button = createButton(window.getCommandContext().getBookOpenCommand(), null, null);
		add(button);
				
		button = createButton(window.getCommandContext().getBookSaveCommand(), null, "save_dis.png");
		add(button);
		
		// Print is shown only when the private label permits printing.
		if (PrivateLabelManager.canPrint())
		{
			button = createButton(window.getCommandContext().getBookPrintCommand(), null, "printer_dis.png");
			add(button);
		}
		
		if (PrivateLabelManager.hasOfflineOrdering() || PrivateLabelManager.hasOnlineOrdering())
		{
			button = createTextButton(window.getCommandContext().getBookSendToPrintCommand(), PrivateLabelManager.getSendToText());
			button.setToolTipText(MessageFormat.format(Messages.getString("BOOK_PRINT_WITH_TOOLTIP"), PrivateLabelManager.getPartnerName()));
			button.setMargin(new Insets(4, 6, 4, 6));
			button.setForeground(us.getDarkColor());
			add(button);
		}
		
		if (PrivateLabelManager.canShare())
		{
			button = createTextButton(window.getCommandContext().getBookShareCommand(), Messages.getString("COMMAND_NAME_BOOK_EXPORT_SHARE"));
			button.setToolTipText(MessageFormat.format(Messages.getString("BOOK_SHARE_TOOLTIP"), PrivateLabelManager.getPartnerName()));
			button.setMargin(new Insets(4, 6, 4, 6));
			button.setForeground(us.getDarkColor());
			add(button);
		}
				
		button = createTextButton(window.getCommandContext().getEasyWizardCommand(), Messages.getString("FAST_TRACK"));
		button.setToolTipText(Messages.getString("COMMAND_NAME_INVOKE_EASY_WIZARD"));
		button.setMargin(new Insets(4, 6, 4, 6));
		button.setIcon(new ImageIcon(new File(ApplicationSupport.getResourceFolder(), "wand_small.png").getAbsolutePath()));
		button.setText(button.getText() + "  ");
		button.setForeground(us.getDarkColor());
		add(button);
		
		// check if there is a price information URL
		final String pricingURL = PrivateLabelManager.getPricingInformationURL();
		if (pricingURL != null)
		{
			button = createTextButton(new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					Porting.getPorting().openURL(pricingURL);
				}}, Messages.getString("PRICE_INFO")); 
			button.setIcon(new ImageIcon(new File(ApplicationSupport.getResourceFolder(), "help.png").getAbsolutePath()));
			button.setToolTipText(Messages.getString("PRICE_INFO"));
			button.setMargin(new Insets(4, 6, 4, 6));
			button.setForeground(us.getDarkColor());
			add(button);
		}
	}
	
	/**
	 * Makes a text button bound to an action, with background, toolbar border and Menu.font
	 * applied through Porting and UIManager; when UIManager has no Menu.font the button keeps its
	 * default font.
	 */
	public static JButton createTextButton(Action action, String text) {
		
		JButton button = JFactory.newJButton();
		button.setToolTipText(button.getText());
		button.setAction(action);
		// setAction has just copied the action's name into the text, so the given text must come
		// afterwards to replace it.
		button.setText(text);
		Porting.getPorting().setButtonBackground(button, Porting.getPortingUI().getUISettings().getLightestBgColor());
		Porting.getPorting().setToolbarButtonsBorder(button);
		Font f = UIManager.getFont("Menu.font");
		if (f != null)
		{
			button.setFont(f);
		}
		return button;
	}
	
	/**
	 * Makes an icon-only toolbar button: the action's name, copied into the text by setAction,
	 * becomes the tooltip and the text is cleared. iconName replaces the action's icon and
	 * disabledIconName supplies the greyed image, both files in the resource folder; null leaves
	 * that icon as the action set it.
	 */
	public static JButton createButton(Action action, String iconName, String disabledIconName) {
		
		JButton button = new JButton();		
		button.setAction(action);
		if (iconName != null) {
			File itsFile = new File(ApplicationSupport.getResourceFolder(), iconName);
			button.setIcon(new ImageIcon(itsFile.getAbsolutePath()));
		}
		if (disabledIconName != null) {
			File disFile = new File(ApplicationSupport.getResourceFolder(), disabledIconName);
			button.setDisabledIcon(new ImageIcon(disFile.getAbsolutePath()));
		}
		// Must follow setAction, since before it the button has no text to move into the tooltip.
		button.setToolTipText(button.getText());
		button.setText("");		
		// No filled content area and transparent, with a one-pixel margin and no focus ring;
		// rollover styling is delegated to Porting.
		button.setContentAreaFilled(false);
		button.setOpaque(false);
		
		button.setMargin(new Insets(1, 1, 1, 1));
		button.setFocusPainted(false);
		
		Porting.getPorting().setToolbarButtonsRollOver(button);
		
		
		return button;
	}
}
