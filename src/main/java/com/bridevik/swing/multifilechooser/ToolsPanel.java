/*
 * Sets up a right-aligned "By Date" / "By Name" combo box, and registers this panel as the box's
 * property change listener.
 */
package com.bridevik.swing.multifilechooser;

import com.dordefen.shared.swing.safe.JFactory;

import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ToolsPanel extends JPanel implements PropertyChangeListener
{

	public ToolsPanel()
	{
		setLayout(new FlowLayout(FlowLayout.RIGHT));

		String []	list = {"By Date", "By Name"};
		JComboBox sort = JFactory.newJComboBox(list);

		add(sort);
		sort.addPropertyChangeListener(this);

	}


	public void propertyChange(PropertyChangeEvent evt) {

	}

}
