package com.bridevik.photobook.ui.common;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A shade drawn over a guarded component while it must not be used (the book browser during
 * layout editing). The shade swallows the mouse and shows one control, e.g. a "return" button.
 */
public class Blinds extends JPanel {
	private static final long serialVersionUID = 1L;

	private JComponent guarded = null;
	private JComponent control = null;
	private JLayeredPane layer = null;

	public Blinds() {
		setOpaque(false);
		setLayout(new GridBagLayout());
		addMouseListener(new MouseAdapter() {
		});
	}

	public void setGuarded(JComponent guarded) {
		this.guarded = guarded;
	}

	public void setControl(JComponent control) {
		if (this.control != null) {
			remove(this.control);
		}
		this.control = control;
		add(control);
	}

	public void activate() {
		layer = guarded.getRootPane() != null ? guarded.getRootPane().getLayeredPane() : null;
		if (layer != null) {
			Rectangle r = SwingUtilities.convertRectangle(guarded.getParent(), guarded.getBounds(), layer);
			setBounds(r);
			layer.add(this, JLayeredPane.PALETTE_LAYER);
			validate();
			layer.repaint(r);
		}
	}

	public void deactivate() {
		if (layer != null) {
			layer.remove(this);
			layer.repaint(getBounds());
			layer = null;
		}
	}

	protected void paintComponent(Graphics g) {
		g.setColor(new Color(128, 128, 128, 160));
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g);
	}
}
