/*
 * Keeps the current caption colour in one field that both buttons share: the main button's icon
 * paints it and a click sends it again, while the popup button opens a colour chooser, stores the
 * choice, repaints the main icon and sends it. Listeners hear both buttons through the one
 * PropertyChangeSupport, and getControls gives both buttons to whatever lays them out.
 */
package com.bridevik.photobook.ui.common;

import com.bridevik.Messages;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;

/**
 * Caption colour control: the main button applies the colour it shows, the popup button picks a
 * new colour and applies it. Both fire "ColorChange" with the colour.
 */
public class FontColorControl {
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private MainWindow window;
	private Color color = Color.black;
	private AbstractButton mainButton;
	private AbstractButton popupButton;
	private Vector<JComponent> controls = new Vector<JComponent>();

	public FontColorControl(MainWindow window) {
		this.window = window;
		mainButton = new JButton(new Icon() {
			public void paintIcon(Component c, Graphics g, int x, int y) {
				// A disabled button shows light grey instead of the colour.
				g.setColor(c.isEnabled() ? color : Color.lightGray);
				g.fillRect(x, y, getIconWidth(), getIconHeight());
				g.setColor(Color.darkGray);
				// The outline is drawn one pixel short, so it stays inside the 16 by 16 square,
				// covering pixels 0 to 15.
				g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
			}

			public int getIconWidth() {
				return 16;
			}

			public int getIconHeight() {
				return 16;
			}
		});
		mainButton.setToolTipText(Messages.getString("CAPTION_COLOR"));
		mainButton.setMargin(new Insets(2, 2, 2, 2));
		mainButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With a null old value the event is always delivered, even when the colour has
				// not changed since the last click.
				changeSupport.firePropertyChange("ColorChange", null, color);
			}
		});
		popupButton = new JButton("\u25BE");
		popupButton.setToolTipText(Messages.getString("CAPTION_COLOR"));
		popupButton.setMargin(new Insets(2, 1, 2, 1));
		popupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color chosen = JColorChooser.showDialog(FontColorControl.this.window, Messages.getString("CAPTION_COLOR"), color);
				// The chooser returns null when cancelled; then the colour stays and nothing
				// fires.
				if (chosen != null) {
					color = chosen;
					mainButton.repaint();
					changeSupport.firePropertyChange("ColorChange", null, color);
				}
			}
		});
		// The main button comes first, then the popup button.
		controls.add(mainButton);
		controls.add(popupButton);
	}

	public AbstractButton getMainButton() {
		return mainButton;
	}

	public AbstractButton getPopupButton() {
		return popupButton;
	}

	public Vector<JComponent> getControls() {
		return controls;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}
}
