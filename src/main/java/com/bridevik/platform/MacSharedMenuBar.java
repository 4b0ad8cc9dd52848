/*
 * Builds a 30-pixel-high bar with a right-aligned row holding a price label and then one button
 * per supplied action. updatePriceInfo changes that label later, and addProjectCloseButton docks a
 * close button at the east edge.
 */
package com.bridevik.platform;

import com.bridevik.laf.attribs.ButtonAttributes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXPanel;

@SuppressWarnings("serial")
public class MacSharedMenuBar extends JXPanel {
	
	private JButton projectCloseButton = null;
	/**
	 * Starts as blanks so the label takes up width before any price arrives.
	 */
	JLabel priceInfo = new JLabel("                 ");
	
	public MacSharedMenuBar(List<Action> actions) {
		setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(this.getPreferredSize().width, 30));
		JXPanel p = new JXPanel();
		p.setLayout(new FlowLayout(FlowLayout.RIGHT));
		p.add(priceInfo);
		if (actions != null && !actions.isEmpty()) {
			for (Action action : actions) {
				JButton button = new JButton(action);
        ButtonAttributes ba = (ButtonAttributes)action.getValue(ButtonAttributes.class.toString());
        if (ba != null) {
        	ba.prepareButton(button);
        }
    		p.add(button);
			}
		}
		
		// A fixed 172-pixel gap after the buttons keeps them away from the right edge.
		p.add(Box.createHorizontalStrut(172));
		add(p, BorderLayout.CENTER);
	}
	
	public void updatePriceInfo(String price) {
		// The text is wrapped in html tags, so any markup inside the price string is rendered.
		priceInfo.setText("<html>" + price + "</html>");
	}

	public void addProjectCloseButton(Action project) {
		projectCloseButton = new JButton(project);
		add(projectCloseButton, BorderLayout.EAST);
	}

}
