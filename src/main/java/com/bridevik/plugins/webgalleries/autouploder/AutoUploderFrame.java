package com.bridevik.plugins.webgalleries.autouploder;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The automatic gallery service's window: the log of what it does, and a switch that pauses it.
 * Without a window (headless or not opened) the log goes to the standard output.
 */
public class AutoUploderFrame {
	private static JTextArea log = null;
	private static JCheckBox pause = null;

	public static void open() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("Automatic Gallery Uploader");
				log = new JTextArea(30, 100);
				log.setEditable(false);
				pause = new JCheckBox("Pause");
				frame.getContentPane().add(new JScrollPane(log), BorderLayout.CENTER);
				frame.getContentPane().add(pause, BorderLayout.SOUTH);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}

	public static void report(final String message) {
		final String line = new SimpleDateFormat("HH:mm:ss").format(new Date()) + "  " + message;
		System.out.println(line);
		if (log != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					log.append(line + "\n");
					log.setCaretPosition(log.getDocument().getLength());
				}
			});
		}
	}

	public static boolean isPaused() {
		return pause != null && pause.isSelected();
	}
}
