/*
 * A non-modal dialog with a button, a preview and a log. Each chosen file is decoded by
 * Imaging.getBufferedImage, shown as the preview icon, and reported with its pixel size and load
 * time, or with the error it raised. Reports go both to the dialog's text area and to Debug.
 */
package com.dordefen.shared.util;

import com.bridevik.imaging.Imaging;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * A developer's dialog: loads the chosen images through Imaging, shows the last one and logs the
 * size and time of each load.
 */
public class TestImageLoad extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JLabel preview = new JLabel("", SwingConstants.CENTER);
	private final JTextArea log = new JTextArea(8, 50);

	public TestImageLoad(JFrame owner) {
		super(owner, "Test image load", false);
		JButton choose = new JButton("Choose images...");
		choose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				fc.setMultiSelectionEnabled(true);
				// Loading runs on the event thread inside the button's handler, so the dialog does
				// not repaint until every chosen file is done.
				if (fc.showOpenDialog(TestImageLoad.this) == JFileChooser.APPROVE_OPTION) load(fc.getSelectedFiles());
			}
		});
		preview.setPreferredSize(new Dimension(400, 300));
		log.setEditable(false);
		getContentPane().add(choose, BorderLayout.NORTH);
		getContentPane().add(preview, BorderLayout.CENTER);
		getContentPane().add(new JScrollPane(log), BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	private void load(File[] files) {
		for (File file : files) {
			long start = System.currentTimeMillis();
			try {
				BufferedImage image = Imaging.getBufferedImage(file, new Dimension(400, 300));
				// Taken before setIcon, so the time covers only the Imaging call.
				long elapsed = System.currentTimeMillis() - start;
				preview.setIcon(new ImageIcon(image));
				report(file.getName() + ": " + image.getWidth() + "x" + image.getHeight() + " in " + new MyDateFormat().getDuration(elapsed));
			} catch (Throwable t) {
				report(file.getName() + ": " + t);
				Debug.debug(t);
			}
		}
	}

	private void report(String line) {
		log.append(line + "\n");
		Debug.debug("TestImageLoad: " + line);
	}
}
