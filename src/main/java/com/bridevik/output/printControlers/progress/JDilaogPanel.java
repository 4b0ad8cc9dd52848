/*
 * Builds the body of a dialog step: a message, a component or a vertical stack of both, above a
 * centered row with one button per option. A button press, or Enter typed while the panel has
 * focus, stores the option index in status and fires 'dialogstatechanged', which
 * PrintProgressDialog.wait listens for before reading getStaus.
 */
package com.bridevik.output.printControlers.progress;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class JDilaogPanel extends JPanel
{
	/**
	 * Index of the chosen option; it starts at the initial option, so Enter picks that one before
	 * any button is pressed.
	 */
	int status = 0;
	
	public JDilaogPanel(int initialValue, String[] options)
	{
		status = initialValue;
		setLayout(new BorderLayout(5, 5));
		setOpaque(false);
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setOpaque(false);
		add(buttonsPanel, BorderLayout.SOUTH);
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
		JButton button;
		for (int i=0; i<options.length; i++)
		{
		    // Each listener captures its own index, so the third button reports 2.
		    int val = i;
			button = JFactory.newJButton(
				options[i],
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)	{ buttonPressed(val); }
				}
			);
		    buttonsPanel.add(SwingTools.wrapAtNaturalSize(button));
		}
		
		addKeyListener(new KeyAdapter() {
            @Override
             public void keyTyped(KeyEvent e) {
                 if (e.getKeyChar() == '\n')
                 {
                	 // Re-sends the current status, so Enter confirms the initial option or the
                	 // last button pressed.
                	 buttonPressed(status);
                 }
             }
         });
	}
	
	public JDilaogPanel(String msg, int option, String[] options)
	{
		this(option, options);
		JTextArea message = JFactory.newJTextArea(msg);
		message.setEditable(false);
		message.setOpaque(false);
		add(SwingTools.wrapWithInset(message, 32), BorderLayout.CENTER);
	}
	
	public JDilaogPanel(Component c, int option, String[] options)
	{
		this(option, options);
		add(c, BorderLayout.CENTER);
	}

	/**
	 * Strings become read-only text areas, JComponents are added inset, and anything else adds
	 * only a spacer; each entry is followed by a 16-pixel gap, and the stack ends with a 144-pixel
	 * strut.
	 */
	public JDilaogPanel(Object[] objects, int option, String[] options)
	{
		this(option, options);
		JPanel panel = JFactory.newJPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		JTextArea message;
		for (int i=0; i<objects.length; i++)
		{
			if (objects[i] instanceof JComponent)
			{
				panel.add(SwingTools.wrapWithInset((JComponent )objects[i], 16));
			}
			else if (objects[i] instanceof String)
			{
				message = JFactory.newJTextArea((String)objects[i]);
				message.setEditable(false);
				message.setOpaque(false);
				message.setForeground(BridevikUtils.getUISettings().getPanelFGColor());
				panel.add(SwingTools.wrapWithInset(message, 16), BorderLayout.CENTER);
			}
			panel.add(Box.createVerticalStrut(16));
		}
		panel.add(Box.createVerticalStrut(2*72));
		add(SwingTools.wrapWithInset(panel, 16), BorderLayout.CENTER);
	}
	
	public int getStaus()
	{
		return status;
	}
	private void buttonPressed(int value)
	{
		status = value;
		// An old value of -1 lets the event fire for any index of 0 or more, since a property
		// change with equal old and new values is not sent.
		firePropertyChange("dialogstatechanged", -1, value);
	}
	
	
	
}
