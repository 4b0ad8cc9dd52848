/*
 * Builds both styles of SharedMenuBar on the event thread and drives them as a user would. Every
 * action the helpers make adds its name to done when it runs, so each test checks which items or
 * buttons ran and in what order. menus gives a fresh File and Edit menu on each call, item and
 * action build the entries, button finds a control by its text, and key makes a key press for
 * handleKeyEvent. JUnit makes a new instance for each test, so done starts empty in each one.
 */
package com.bridevik.platform;

import static com.bridevik.platform.SwingDriver.onEDT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bridevik.Messages;
import com.bridevik.SwingTestSupport;
import com.bridevik.platform.menubar.DLStyleSharedMenuBar;
import com.bridevik.platform.menubar.KodakStyleSharedMenuBar;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

import org.junit.Test;

/**
 * The menu bar a product's editor gets in the two UI styles of the private label: the menus, the
 * price, the project's close (home) button, and in the Kodak style the tools popup, the
 * preferences button and the menus' short cuts.
 */
public class SharedMenuBarTest extends SwingTestSupport
{
	/**
	 * The names of the actions that ran, in the order they ran.
	 */
	private final List<String> done = new ArrayList<String>();

	@Test
	public void theBridevikStyleShowsTheProductsMenusItsPriceAndTheCloseButtonAtTheEnd() throws Exception
	{
		onEDT(() -> {
			SharedMenuBar bar = new DLStyleSharedMenuBar();
			// This bar gets the menus and an Order action as its last argument, where the other
			// tests pass null.
			bar.init(false, menus(), null, Arrays.asList((Action) action("Order")));
			bar.updatePriceInfo("$12.99");
			bar.addProjectCloseButton(action("Close"));

			assertEquals("File", bar.getMenu(0).getText());
			assertEquals("Edit", bar.getMenu(1).getText());
			// The bar shows the price wrapped in html in its first label.
			assertEquals("<html>$12.99</html>", SwingDriver.find(bar, JLabel.class).get(0).getText());
			// The close button must be the last component of the bar, after the menus and the
			// price.
			assertSame(bar.getProjectCloseButton(), bar.getComponent(bar.getComponentCount() - 1));
			// performClose runs the close action as a click would, which adds Close to done.
			bar.performClose();
			assertEquals(Arrays.asList("Close"), done);
			return null;
		});
	}

	@Test
	public void theKodakStyleOffersTheMenusUnderToolsAndAnswersTheirShortCuts() throws Exception
	{
		onEDT(() -> {
			SharedMenuBar bar = new KodakStyleSharedMenuBar();
			JMenuItem importItem = item("Import", null);
			bar.init(true, menus(), Arrays.asList((MenuElement) importItem), null);
			bar.addProjectCloseButton(action("Close"));

			// The button labelled by MENU_PREFS must run the Preferences action, which sits only
			// in the Edit menu here.
			button(bar, Messages.getString("MENU_PREFS")).doClick();
			bar.getProjectCloseButton().doClick();
			assertEquals(Arrays.asList("Preferences", "Close"), done);
			assertEquals(Messages.getString("BUTTON_HOME"), bar.getProjectCloseButton().getText());
			assertNotNull(button(bar, Messages.getString("TOOLS_MENU")));
			assertNotNull(button(bar, Messages.getString("PRICESANDOFFERS")));
			assertNotNull(button(bar, Messages.getString("MENU_HELP")));

			// Cleared so that the short cut checks see only what the key presses run.
			done.clear();
			// Ctrl+O matches the Open item's accelerator and runs it; Ctrl+Q matches no item, so
			// handleKeyEvent answers false and nothing runs.
			assertTrue(bar.handleKeyEvent(key(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK)));
			assertFalse(bar.handleKeyEvent(key(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK)));
			assertEquals(Arrays.asList("Open"), done);
			return null;
		});
	}

	@Test
	public void theKodakStyleRunsNoDisabledItemFromItsShortCut() throws Exception
	{
		onEDT(() -> {
			SharedMenuBar bar = new KodakStyleSharedMenuBar();
			List<MenuElement> menus = menus();
			bar.init(true, menus, Arrays.asList((MenuElement) item("Import", null)), null);
			// nothing to undo
			((JMenu) menus.get(1)).getItem(0).setEnabled(false);

			// Ctrl+Z matches the disabled Undo item, so the key is not handled and done stays
			// empty.
			assertFalse(bar.handleKeyEvent(key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK)));
			assertTrue(done.isEmpty());
			return null;
		});
	}

	/** File (Open ⌃O, Exit) and Edit (Undo ⌃Z, Preferences), as a product gives them. */
	private List<MenuElement> menus()
	{
		// A new list and new menus on each call, since a Swing component can sit in only one
		// parent at a time.
		JMenu file = new JMenu("File");
		file.add(item("Open", KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK)));
		file.add(item("Exit", null));
		JMenu edit = new JMenu("Edit");
		edit.add(item("Undo", KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK)));
		edit.add(item("Preferences", null));
		return new ArrayList<MenuElement>(Arrays.asList((MenuElement) file, edit));
	}

	private JMenuItem item(String name, KeyStroke key)
	{
		JMenuItem item = new JMenuItem(action(name));
		// A null key leaves the item without an accelerator, so no key press can run it.
		item.setAccelerator(key);
		return item;
	}

	private AbstractAction action(final String name)
	{
		// Each run records the name in done; the event itself is not read.
		return new AbstractAction(name)
		{
			public void actionPerformed(ActionEvent e)
			{
				done.add(name);
			}
		};
	}

	private static AbstractButton button(SharedMenuBar bar, String text)
	{
		for (AbstractButton button : SwingDriver.find(bar, AbstractButton.class))
		{
			if (text.equals(button.getText()))
				return button;
		}
		// Fails the test when no button of the bar, at any depth, has exactly this text.
		throw new AssertionError("no button " + text);
	}

	private static KeyEvent key(int code, int modifiers)
	{
		// A Ctrl press on a throwaway label at time 0 with no key character; the tests use only
		// its code and modifiers.
		return new KeyEvent(new JLabel(), KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED);
	}
}
