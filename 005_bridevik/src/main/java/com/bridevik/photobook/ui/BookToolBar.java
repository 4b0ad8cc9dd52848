package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJToolBar;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.Messages;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.porting.Porting;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * Toolbar for the main window.<br>
 * Contains the buttons for New, Open, Save, Print, Send to print, Share and
 * the easy wizard, depending on the private label settings.<br>
 * Each button is associated with an Action.
 */
public class BookToolBar extends SafeJToolBar {
	private static final long serialVersionUID = 1L;

	/**
	 * Sets up the toolbar and adds its buttons.
	 */
	public void init() {
		// Transparent so the main window's background shows behind the buttons.
		setOpaque(false);

		// Buttons are left-aligned with 8 pixels between them and no vertical gap.
		setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));
		setBorder(null);
		setRollover(true);
		addButtons();
	}

	/**
	 * Builds the buttons and add them to the ToolBar.
	 */
	private void addButtons() {
		JButton button = null;

		button = createButton(CommandContext.getInstance().getBookNewCommand(), null, null);
		add(button);

		button = createButton(CommandContext.getInstance().getBookOpenCommand(), null, null);
		add(button);

		// A null enabled image keeps the icon the Action supplies; only the disabled look is
		// replaced here.
		button = createButton(CommandContext.getInstance().getBookSaveCommand(), null, "save_dis.png");
		add(button);

		if (PrivateLabelManager.canPrint()) {
			button = createButton(CommandContext.getInstance().getBookPrintCommand(), null, "printer_dis.png");
			add(button);
		}

		// One Send to print button covers both offline and online ordering.
		if (PrivateLabelManager.hasOfflineOrdering() || PrivateLabelManager.hasOnlineOrdering()) {
			button = createTextButton(CommandContext.getInstance().getBookSendToPrintCommand(), PrivateLabelManager.getSendToText());
			// The partner name fills the first placeholder of the tooltip text.
			button.setToolTipText(MessageFormat.format(Messages.getString("BOOK_PRINT_WITH_TOOLTIP"), PrivateLabelManager.getPartnerName()));
			button.setMargin(new Insets(4, 6, 4, 6));
			button.setForeground(new Color(39, 64, 139));
			add(button);
		}

		if (PrivateLabelManager.canShare()) {
			button = createTextButton(CommandContext.getInstance().getBookShareCommand(), Messages.getString("COMMAND_NAME_BOOK_EXPORT_SHARE"));
			button.setToolTipText(MessageFormat.format(Messages.getString("BOOK_SHARE_TOOLTIP"), PrivateLabelManager.getPartnerName()));
			button.setMargin(new Insets(4, 6, 4, 6));
			button.setForeground(new Color(39, 64, 139));
			add(button);
		}

		// The easy wizard button is added whatever the private label settings are.
		button = createTextButton(CommandContext.getInstance().getEasyWizardCommand(), Messages.getString("FAST_TRACK"));
		button.setToolTipText(Messages.getString("COMMAND_NAME_INVOKE_EASY_WIZARD"));
		button.setMargin(new Insets(4, 6, 4, 6));

		button.setIcon(new ImageIcon(new File(PhotoBookApp.getResourceDir(), "wand_small.png").getAbsolutePath()));
		// The two trailing spaces widen the button after the wand icon.
		button.setText(button.getText() + "  ");
		button.setForeground(new Color(39, 64, 139));

		add(button);
	}

	/**
	 * Creates a Toolbar button with a text label from an Action instance.
	 *
	 * @param action
	 *            Action instance to build the button.
	 * @param name
	 *            button label
	 * @return JButton created.
	 */
	public static JButton createTextButton(Action action, String name) {
		JButton button = JFactory.newJButton();
		button.setToolTipText(button.getText());
		button.setAction(action);
		// setAction copies the Action's name into the text, so the label must be set after it to
		// take effect.
		button.setText(name);

		Porting.getPorting().setButtonBackground(button, new Color(240, 240, 240));

		Porting.getPorting().setToolbarButtonsBorder(button);

		Font f = UIManager.getFont("Menu.font");

		// Without a menu font in the look and feel, the button keeps its default font.
		if (f != null) {
			button.setFont(f);
		}

		return button;
	}

	/**
	 * Creates a Toolbar button from an Action instance.
	 *
	 * @param action
	 *            Action instance to build the button.
	 * @return JButton created.
	 */
	public static JButton createButton(Action action, String enableImage, String disabledImage) {
		JButton button = new JButton();

		button.setAction(action);
		if (enableImage != null) {
			File itsFile = new File(PhotoBookApp.getResourceDir(), enableImage);
			button.setIcon(new ImageIcon(itsFile.getAbsolutePath()));
		}
		if (disabledImage != null) {
			File disFile = new File(PhotoBookApp.getResourceDir(), disabledImage);
			button.setDisabledIcon(new ImageIcon(disFile.getAbsolutePath()));
		}
		// The tooltip is taken from the Action's name before the text is cleared, so the icon-only
		// button still shows that name on hover.
		button.setToolTipText(button.getText());
		button.setText("");
		button.setContentAreaFilled(false);
		button.setOpaque(false);
		button.setMargin(new Insets(1, 1, 1, 1));
		button.setFocusPainted(false);

		Porting.getPorting().setToolbarButtonsRollOver(button);
		return button;
	}
}
