/*
 * Renders each open project as a new centred HTML label per call, with the bold project name above
 * its product's type name. Colours and border come from the porting UI settings. A fixed default
 * cell size is handed out only as copies, so callers cannot change the shared value.
 */
package com.bridevik.mpc.ui.common;

import com.bridevik.porting.Porting;
import com.bridevik.spi.ProjectItem;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * A cell of the open projects popup: the project's name with its product beneath.
 */
public class OpenProjectsListCellRenderer implements ListCellRenderer
{
	private static final Dimension kDefaultSize = new Dimension(100, 40);

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// The value must be a ProjectItem; any other value throws ClassCastException.
		ProjectItem item = (ProjectItem) value;
		// A project with no provider gets an empty second line instead of failing.
		String product = item.getProjectProvider() == null ? "" : item.getProjectProvider().getProjectTypeName();
		JLabel label = new JLabel("<html><center><b>" + item.getName() + "</b><br>" + product + "</center></html>", SwingConstants.CENTER);
		label.setForeground(Porting.getPortingUI().getUISettings().getDarkColor());
		// Only a selected cell is opaque, so the mouse-over colour set below shows only behind the
		// selection and other cells show the list's background.
		label.setOpaque(isSelected);
		label.setBackground(Porting.getPortingUI().getProjectPanelSettings().getMOColor());
		label.setBorder(BorderFactory.createLineBorder(Porting.getPortingUI().getUISettings().getMediumGrayColor()));
		return label;
	}

	/**
	 * @return a new Dimension, which callers may change
	 */
	public Dimension getDefaultSize()
	{
		return new Dimension(kDefaultSize);
	}
}
