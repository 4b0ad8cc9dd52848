/*
 * Builds the picture editor's floating command palette and its two menu sets from one map of named
 * Swing actions, and positions the palette near the edited picture. assembleUI turns the actions
 * into toolbar buttons, a fade spinner, and popup and main menu items, with the preset fade
 * commands grouped as radio items. It must run before showUI, hideUI or updateState. showUI places
 * a palette-layer internal frame by the picture or its background page, and rebuilds the frame
 * after the user closes it. updateState pushes a picture's current fade level into the spinner and
 * into both radio groups, so the shown selection matches the image.
 */
package com.bridevik.photobook.editor;

import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.ui.common.Fader;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.util.UIContext;
import com.bridevik.utils.imaging.ImageOps.FadeOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class PictureEditorControllerUI implements PictureEditorConstants, PropertyChangeListener {
	boolean visible = false;
	PictureEditor editor;
	JInternalFrame commandFrame;
	JToolBar controls = new JToolBar();
	/**
	 * Maps each command key to the menu item built for it; both maps stay null until assembleUI
	 * runs.
	 */
	private HashMap popupMenus;
	private HashMap mainMenus;
	private Fader fadeSpinner;
	/**
	 * Holds the PresetFader of each menu set, so updateState can refresh both radio groups.
	 */
	private Vector faders = new Vector();

	public PictureEditorControllerUI(PictureEditor editor) {
		this.editor = editor;
	}

	/**
	 * Controls are built before the frame because the frame adds the toolbar and sizes itself from
	 * it. Each menu builder makes its own components, since a Swing component can sit in only one
	 * parent.
	 */
	public void assembleUI(HashMap commands) {
		controls.setFloatable(false);
		assembleControls(commands);
		assembleFrame();
		assembleMainMenu(commands);
		assemblePopupMenu(commands);
	}

	private void assembleControls(HashMap commands) {
		JButton button = null;
		button = makeButton((Action) commands.get("rotateCW"));
		controls.add(button);
		button = makeButton((Action) commands.get("rotateCancel"));
		controls.add(button);
		button = makeButton((Action) commands.get("rotateCCW"));
		controls.add(button);
		controls.addSeparator(new Dimension(2, 20));
		button = makeButton((Action) commands.get("zoomIn"));
		controls.add(button);
		button = makeButton((Action) commands.get("zoomOut"));
		controls.add(button);
		button = makeButton((Action) commands.get("fitFrame"));
		controls.add(button);
		controls.addSeparator(new Dimension(2, 20));

		// Adding the three filter buttons to one group makes their selection mutually exclusive.
		ButtonGroup filters = new ButtonGroup();
		button = makeButton((Action) commands.get("filterColor"));
		filters.add(button);
		controls.add(button);
		button = makeButton((Action) commands.get("filterBW"));
		filters.add(button);
		controls.add(button);
		button = makeButton((Action) commands.get("filterSepia"));
		filters.add(button);
		controls.add(button);

		controls.addSeparator(new Dimension(2, 20));
		makeFadeSpinner((AbstractAction) commands.get("filterFade"));
		controls.add(fadeSpinner);
	}

	private void assembleFrame() {
		commandFrame = new JInternalFrame();
		commandFrame.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		commandFrame.getContentPane().add(controls);
		commandFrame.setClosable(true);
		commandFrame.putClientProperty("JInternalFrame.isLightweight", Boolean.TRUE);
		commandFrame.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
		UIContext.getInstance().getLayeredPane().add(commandFrame, JLayeredPane.PALETTE_LAYER);
		// Closing the frame resets the visible flag; showUI builds a fresh frame once this one is
		// closed.
		commandFrame.addPropertyChangeListener(JInternalFrame.IS_CLOSED_PROPERTY, this);
		commandFrame.setSize(controls.getSize().width, controls.getSize().height+12);
		commandFrame.pack();
		commandFrame.validate();
	}

	private void assemblePopupMenu(HashMap commands) {
		popupMenus = new HashMap(commands.size());
		// PresetFader.init removes the preset fade keys from this copy and leaves the caller's map
		// untouched. The loop below then turns only the remaining commands into plain items, while
		// the presets become radio items.
		HashMap localCommands = new HashMap(commands);
		PresetFader fader = new PresetFader();
		fader.init(localCommands);
		faders.add(fader);
		HashMap buttons = fader.getButtons();
		Iterator buttonKeys = buttons.keySet().iterator();
		while (buttonKeys.hasNext()) {
			String key = (String) buttonKeys.next();
			popupMenus.put(key, (JRadioButtonMenuItem) buttons.get(key));
		}

		Iterator commandKeys = localCommands.keySet().iterator();
		while (commandKeys.hasNext()) {
			String key = (String) commandKeys.next();
			popupMenus.put(key, makeMenuItem((Action) localCommands.get(key)));
		}
	}
	
	/**
	 * Mirrors assemblePopupMenu with its own PresetFader and its own item instances, because those
	 * of the popup set already have a parent.
	 */
	private void assembleMainMenu(HashMap commands) {
		mainMenus = new HashMap(commands.size());
		HashMap localCommands = new HashMap(commands);
		PresetFader fader = new PresetFader();
		fader.init(localCommands);
		faders.add(fader);
		HashMap buttons = fader.getButtons();
		Iterator buttonKeys = buttons.keySet().iterator();
		while (buttonKeys.hasNext()) {
			String key = (String) buttonKeys.next();
			mainMenus.put(key, (JRadioButtonMenuItem) buttons.get(key));
		}

		Iterator commandKeys = localCommands.keySet().iterator();
		while (commandKeys.hasNext()) {
			String key = (String) commandKeys.next();
			mainMenus.put(key, makeMenuItem((Action) commands.get(key)));
		}
	}

	public HashMap getPopupMenus() {
		return popupMenus;
	}

	public HashMap getMainMenus() {
		return mainMenus;
	}

	private JButton makeButton(Action command) {
		return makeButton(command, true);
	}

	/**
	 * With iconOnly the action's text is cleared, so the toolbar shows only the icon. The action's
	 * "disabledIcon" value must be an ImageIcon or null, or the cast fails.
	 */
	private JButton makeButton(Action command, boolean iconOnly) {
		JButton button = new JButton(command);
		if (iconOnly) {
			button.setText(null);
		}
		final String DISABLED_ICON_KEY = "disabledIcon";
		button.setDisabledIcon((ImageIcon) command.getValue(DISABLED_ICON_KEY));
		button.setMargin(new Insets(2, 2, 2, 2));
		return button;
	}

	private JMenuItem makeMenuItem(Action command) {
		JMenuItem menu = new JMenuItem(command);
		final String DISABLED_ICON_KEY = "disabledIcon";
		menu.setDisabledIcon((ImageIcon) command.getValue(DISABLED_ICON_KEY));
		return menu;
	}

	private JRadioButtonMenuItem makeRadioMenuItem(Action command) {
		JRadioButtonMenuItem menu = new JRadioButtonMenuItem(command);
		final String DISABLED_ICON_KEY = "disabledIcon";
		menu.setDisabledIcon((ImageIcon) command.getValue(DISABLED_ICON_KEY));
		return menu;
	}

	private void makeFadeSpinner(AbstractAction command) {
		fadeSpinner = new Fader();
		fadeSpinner.init(command);
	}

	/**
	 * This is a generic collection of JRadioButtonMenuItems that are organized
	 * into a ButtonGroup and keep track of the menu items by ActionCommandKey
	 * value.
	 */
	class RadioButtonGroup extends ButtonGroup {
		HashMap buttons = new HashMap();

		void addMenuItem(Action command) {
			JRadioButtonMenuItem rbmi = makeRadioMenuItem(command);
			add(rbmi);
			// Items are keyed by their action command string, which is what setSelected(String)
			// and PresetFader look up.
			buttons.put(command.getValue(Action.ACTION_COMMAND_KEY), rbmi);
		}

		void setSelected(String actionCommand) {
			AbstractButton button = (AbstractButton) buttons.get(actionCommand);
			if (button != null)
				button.setSelected(true);
		}

		HashMap getButtons() {
			return buttons;
		}
	}

	class PresetFader extends RadioButtonGroup {
		HashMap commands = new HashMap();

		PresetFader() {
			super();
		}

		/**
		 * Creates a group of radio buttons for doing fades at preset levels.
		 */
		void init(HashMap localCommands) {
			// Every preset key is expected in the map. Each one becomes a radio item, is kept in
			// commands for setSelected(int), and is removed from the copy so it is not also made a
			// plain menu item.
			Action fade0 = (Action) localCommands.get("filterFade0");
			addMenuItem(fade0);
			commands.put("filterFade0", fade0);
			localCommands.remove("filterFade0");

			Action fade33 = (Action) localCommands.get("filterFade33");
			addMenuItem(fade33);
			commands.put("filterFade33", fade33);
			localCommands.remove("filterFade33");

			Action fade50 = (Action) localCommands.get("filterFade50");
			addMenuItem(fade50);
			commands.put("filterFade50", fade50);
			localCommands.remove("filterFade50");

			Action fade66 = (Action) localCommands.get("filterFade66");
			addMenuItem(fade66);
			commands.put("filterFade66", fade66);
			localCommands.remove("filterFade66");

			Action fade75 = (Action) localCommands.get("filterFade75");
			addMenuItem(fade75);
			commands.put("filterFade75", fade75);
			localCommands.remove("filterFade75");

			Action fadeOther = (Action) localCommands.get("filterFadeOther");
			addMenuItem(fadeOther);
			commands.put("filterFadeOther", fadeOther);
			localCommands.remove("filterFadeOther");
		}

		/**
		 * Checks to see if there's an Action with the given fadeValue. If not
		 * then the FadeOther command is set, if so then that command's
		 * ActionCommandKey is set.
		 */
		void setSelected(int selectedValue) {
			// Relies on the group's exclusive selection. A non-matching action selects the Other
			// item, and a match selects its own item, which deselects Other, and stops the loop.
			// For 50, whichever entries come before filterFade50 select Other, then filterFade50
			// takes the selection. For 40 nothing matches and Other stays selected.
			AbstractButton b = null;
			Iterator commandIterator = commands.values().iterator();
			while (commandIterator.hasNext()) {
				Action a = (Action) commandIterator.next();
				int fadeValue = ((Integer) a.getValue("fadeValue")).intValue();
				if (fadeValue != selectedValue) {
					b = (AbstractButton) buttons.get("filterFadeOther");
					b.setSelected(true);
				} else {
					b = (AbstractButton) buttons.get(a.getValue(Action.ACTION_COMMAND_KEY));
					if (b != null) {
						b.setSelected(true);
						break;
					}
				}
			}
		}

		public void updateState(PictureImage picture) {
			// A missing picture or a placeholder counts as fade 0. Otherwise the level comes from
			// the picture's FadeOp, or is 0 when there is none. A FadeOp returning 33 selects the
			// item whose fadeValue is 33.
			if (picture != null && (picture == null || !picture.isDefaultPlaceHolder())) {
				ImageColorOpsVector ops = picture.getColorOps();
				if (ops != null && ops.getImageOp("FadeOp") != null)
					this.setSelected(new Integer(((FadeOp) ops.getImageOp("FadeOp")).GetFade()).intValue());
				else
					this.setSelected(0);
			} else {
				this.setSelected(0);
			}
		}
	}

	/**
	 * Needs assembleUI first, since that is where fadeSpinner is created.
	 */
	public void updateState(PictureImage picture) {
		fadeSpinner.updateState(picture);
		Iterator faderIterator = faders.iterator();
		while (faderIterator.hasNext()) {
			((PresetFader)faderIterator.next()).updateState(picture);
		}
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getPropertyName();
		// Only clears the flag. The closed frame is replaced later when showUI sees isClosed and
		// calls assembleFrame again.
		if (property.equalsIgnoreCase(JInternalFrame.IS_CLOSED_PROPERTY)) {
			visible = false;
			return;
		}
	}

	public void showUI() {
		Point p;
		// With no picture being edited, the palette falls back to a fixed spot in the layered
		// pane.
		if (editor.getPicture() == null) {
			p = new Point(200, 200);
		} else {

			boolean isBackground = editor.getPicture().isBackgroundImage();
			// A background image is owned directly by its page panel. Any other picture uses the
			// drawing panel of the panel that is its parent.
			PageEditPanel container = isBackground ? (PageEditPanel) editor.getPicture().getOwner() : (PageEditPanel) ((PageEditPanel) editor.getPicture()
					.getParent()).getDrawingPanel();
			p = container.getLocation();
			if (!isBackground) {
				// Puts the palette 37 pixels above the top edge of the picture's bounding box, in
				// layered pane coordinates.
				p = getScreenBoundingBox(container).getLocation();
				p.translate(0, -37);
			} else {
				// For a background, the page's top-left corner is mapped into the layered pane and
				// inset by 4 pixels on each axis.
				p = new Point(0, 0);
				p = SwingUtilities.convertPoint(container, p, UIContext.getInstance().getLayeredPane());
				p.translate(4, 4);
			}
		}

		if (commandFrame == null || commandFrame.isClosed()) {
			// Rebuild the frame once it has been closed
			assembleFrame();
		}
		commandFrame.setLocation(p);
		commandFrame.setVisible(true);
		visible = true;
	}

	/**
	 * Needs a frame already built by assembleUI or showUI. Unlike showUI, it does not rebuild a
	 * closed frame.
	 */
	public void hideUI() {
		commandFrame.setVisible(false);
		visible = false;
	}

	/**
	 * Maps all four picture corners through the parent panel's localToGlobal, then from container
	 * into layered pane coordinates. Rectangle.add grows the zero-size rectangle started at the
	 * first corner until it encloses every mapped corner. Corners mapped to (10,20), (10,70),
	 * (110,20) and (110,70) give x 10, y 20, width 100, height 50.
	 */
	private Rectangle getScreenBoundingBox(PageEditPanel container) {
		PictureImage image = editor.getPicture();
		Dimension size = image.getSize();
		Point p = new Point((((BaseDrawingPanel) image.getParent()).localToGlobal(new Point(0, 0))));
		p = SwingUtilities.convertPoint(container, p, UIContext.getInstance().getLayeredPane());
		Rectangle r = new Rectangle(p);
		p = new Point(((BaseDrawingPanel) image.getParent()).localToGlobal(new Point(0, size.height)));
		p = SwingUtilities.convertPoint(container, p, UIContext.getInstance().getLayeredPane());
		r.add(p);
		p = new Point(((BaseDrawingPanel) image.getParent()).localToGlobal(new Point(size.width, 0)));
		p = SwingUtilities.convertPoint(container, p, UIContext.getInstance().getLayeredPane());
		r.add(p);
		p = new Point(((BaseDrawingPanel) image.getParent()).localToGlobal(new Point(size.width, size.height)));
		p = SwingUtilities.convertPoint(container, p, UIContext.getInstance().getLayeredPane());
		r.add(p);
		return r;
	}
}
