/*
 * Menu bar that puts the given menus on the left, then glue, then a price label and one button per
 * action on the right. addProjectCloseButton appends a close button after all of these.
 */
package com.bridevik.platform.menubar;

import com.bridevik.laf.attribs.ButtonAttributes;
import com.bridevik.platform.SharedMenuBar;

import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.MenuElement;

public class DLStyleSharedMenuBar extends SharedMenuBar {

	JLabel priceInfo = new JLabel("                 ");
	
	@Override
	public void updatePriceInfo(String price) {
		priceInfo.setText("<html>" + price + "</html>");
	}
	
	@Override
	protected void init(boolean addHelp, List<MenuElement> menus, List<MenuElement> toolMenus, List<Action> actions) {
		super.init(addHelp, menus, toolMenus, actions);
		if (menus != null) {
			for(MenuElement me : menus) {
				// Each element must be a JMenu, or the cast fails.
				add((JMenu) me);
			}
		}
		// The glue pushes the price label and the buttons to the right end.
		this.add(Box.createGlue());
		add(priceInfo);
		if (actions != null && !actions.isEmpty()) {
			for (Action action : actions) {
				JButton button = new JButton(action);
        // A button picks up optional styling stored on its action under the ButtonAttributes class
        // string.
        ButtonAttributes ba = (ButtonAttributes)action.getValue(ButtonAttributes.class.toString());
        if (ba != null) {
        	ba.prepareButton(button);
        }
        add(button);
			}
		}
	}

	@Override
	public void addProjectCloseButton(Action home) {
		projectCloseButton = new JButton(home);
		add(projectCloseButton);
	}

}
