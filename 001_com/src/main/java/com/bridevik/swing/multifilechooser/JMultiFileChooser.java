/*
 * Shows a dialog for picking several image files, with a JMultiFilePane in the centre and OK and
 * Cancel buttons along the bottom. The constructor lays out the parts, passes each dialog resize
 * on to the pane, and sizes the dialog to the usable screen area less 144 pixels each way.
 * selectFiles builds the chooser through factoryMethod and shows it. Once setVisible returns, it
 * reads getStarus and, when that is 1, copies the pane's selected files into an array.
 */
package com.bridevik.swing.multifilechooser;

import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.framework.dialogs.MyBaseDialog;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JPanel;

public class JMultiFileChooser extends MyBaseDialog
{

	/**
	 * Shared by the resize listener and getFileList, so it is assigned once in the constructor
	 * before either can run.
	 */
	final JMultiFilePane pane;
	private JMultiFileChooser(Frame parent, File dir, int imageTarget,
			LocalImageCache cache, ImageMetadataCache metadataCache)
	{
		super(parent);
		JPanel mainPanel = JFactory.newJPanel();
		mainPanel.setLayout(new BorderLayout(5, 5));
		getContentPane().add(mainPanel);
		JPanel buttonsPart = JFactory.newJPanel();
		mainPanel.add(buttonsPart, BorderLayout.SOUTH);

		javax.swing.JButton CancelButton = //
		JFactory.newJButton("Cancel", //
			new java.awt.event.ActionListener(){
				public void actionPerformed( java.awt.event.ActionEvent e )
				{
					doCancel();
				}
			});

		javax.swing.JButton OkButton = //
		JFactory.newJButton("OK", //
			new java.awt.event.ActionListener(){
				public void actionPerformed( java.awt.event.ActionEvent e )
				{
					doOk();
				}
			});
		// Button order depends on the platform
		if (Porting.getPorting().getPlatform() == 1) {
			// Platform value 1 gets Cancel left of OK, and every other value gets OK first.
			buttonsPart.add(CancelButton);
			buttonsPart.add(OkButton);

		} else {
			buttonsPart.add(OkButton);
			buttonsPart.add(CancelButton);
		}

		pane = new JMultiFilePane(dir, false, 0, imageTarget, cache, metadataCache);
		mainPanel.add(pane, BorderLayout.CENTER);
		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e)
			{
				// Passes the pane its own current size, then revalidates so the BorderLayout
				// applies whatever the pane changed.
				pane.parentResized(pane.getSize());
				validate();
			}
		});
		// pack runs first, and the explicit size below then replaces the packed size.
		pack();
		validate();
		GraphicsEnvironment fGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle gcr = fGraphicsEnvironment.getMaximumWindowBounds();
		// The size comes from the maximum window bounds, so taskbars are left out: bounds of
		// 1920x1040 give a dialog of 1776x896.
		this.setSize(gcr.width - 144, gcr.height - 144);
		setPreferredSize(new Dimension(gcr.width - 144, gcr.height - 144));
		SwingTools.centerOnScreen(this, 72);
	}
	public static JMultiFileChooser factoryMethod(Frame parent, String title,
			File dir)
	{
		// This short form has no image target (-1) and no caches, which are passed on to the pane
		// as null.
		return factoryMethod(parent, title, dir, -1, null, null);
	}

	public static JMultiFileChooser factoryMethod(Frame parent, String title,
			File dir, int imageTarget,
			LocalImageCache cache, ImageMetadataCache metadataCache)
	{
		JMultiFileChooser chooser = new JMultiFileChooser(parent, dir, imageTarget, cache, metadataCache);
		chooser.setDialogInfo(title, true, true);
		return chooser;
	}

	public static File[] selectFiles(Frame parent, String msg, File dir) {
		return selectFiles(parent, msg, dir, -1, null, null);
	}

	public static File[] selectFiles(Frame parent, String msg, File dir, int imageTarget,
			LocalImageCache cache, ImageMetadataCache metadataCache) {
		JMultiFileChooser chooser = JMultiFileChooser.factoryMethod(parent,
			msg == null ? "Select File" : msg, dir, imageTarget, cache, metadataCache);
		chooser.setVisible(true);
		// The result is null when the status is anything but 1, and also when OK was pressed with
		// nothing checked, because getFileList returns null for an empty selection.
		File[] result = chooser.getStarus() == 1 ? chooser.getFileList() : null;
		return result;
	}

	public File[] getFileList() {
		// This is the pane's selection Vector, whose elements are cast to File one by one.
		Vector files = this.pane.getSelectedFiles();
		File[] result = null;
		if (files.size() > 0) {
			result = new File[files.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = (File) files.get(i);
			}
		}
		// Null rather than an empty array when nothing is selected.
		return result;
	}
}
