/*
 * Image browser built on JImageListPanel. It swaps the toolbar's text buttons for icons and adds
 * two buttons of its own: a toggle that hides or shows used images by driving the superclass's
 * hideUsed check box, and a clear button that asks for confirmation before emptying the list. Both
 * constructors run configure, which sets the look, single selection and automatic rotation, and
 * then the buttons.
 */
package com.bridevik.photobook.ui;

import com.bridevik.platform.ApplicationSupport;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.photobook.Environment;
import com.bridevik.swing.JImageListPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;

public class BrowseImagePanel extends JImageListPanel {

	/**
	 * One label instance is shared by every panel and handed to each superclass constructor.
	 */
	private static JLabel label = new JLabel();
	static{
		label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		label.setForeground(new Color(112, 128, 144));
		label.setFont(new Font("SansSerif", Font.PLAIN, 18));
		label.setText("Load images for your book here");
	}
	
	private MainWindow window;

	public BrowseImagePanel(MainWindow window, TransparencyLevel transparency) {
		// Starts from an empty Vector, with the asterisk image as the check mark; window is kept
		// as the parent for the clear dialog.
		super(new Vector(), new File(ApplicationSupport.getResourceFolder(), "asterisk.png").getAbsolutePath(), true,
				false, 1, false, label, true, transparency);
		this.window = window;
		this.configure();
	}
	
	public BrowseImagePanel(List fileList, String checkBoxMark, boolean enableBrowse) {
		// With this constructor window stays null, so the clear dialog has no parent window.
		super(fileList, checkBoxMark, enableBrowse, false, 1, false, label);
		
		this.configure();
	}
	
	public Vector getFiles(){
		// Returns the superclass's own file Vector, not a copy.
		return getList();
	}
	
	
	public void resetList() {
		clearFileList();
	}
	
	private void configure(){
		
		setBackgroundColor(Color.white);
		setToolbarOrientation(1);
		
		this.getToolBar().setRollover(true);
		this.setSelectionModel(ListSelectionModel.SINGLE_SELECTION);
		configureButtons();
		this.autoRotate = true;
		
	}
	
	private void configureButtons(){
		// The add buttons come from the superclass; they are restyled to icon-only and then set
		// back.
		JButton addImage = this.getAddImage();
		addImage.setMargin(  new Insets( 1, 2, 1, 2 ) );
		File f = new File(ApplicationSupport.getResourceFolder(), "image_add.png");

		ImageIcon icon = new ImageIcon(f.getAbsolutePath());
		addImage.setText("");
		addImage.setToolTipText("Add image");
		addImage.setIcon(icon);
		this.setAddImage(addImage);

		JButton addFolder = this.getAddFolder();
		addFolder.setMargin(  new Insets( 1, 2, 1, 2 ) );
		f = new File(ApplicationSupport.getResourceFolder(), "folder_image.png");
		icon = new ImageIcon(f.getAbsolutePath());
		addFolder.setText("");
		addFolder.setToolTipText("Add folder with images");
		addFolder.setIcon(icon);
		this.setAddFolder(addFolder);
		
		// A toggle that mirrors the superclass's hideUsed check box. Its action command flips
		// between hide and show, and its tooltip and icon switch along with it.
		final JToggleButton hideImages = new JToggleButton();
		hideImages.setMargin(  new Insets( 1, 2, 1, 2 ) );
		f = new File(ApplicationSupport.getResourceFolder(), "asterisk.png");
		final ImageIcon defaultIcon = new ImageIcon(f.getAbsolutePath());
		f = new File(ApplicationSupport.getResourceFolder(), "asterisk_orange.png");
		hideImages.setActionCommand("hide");
		final ImageIcon selectedIcon =  new ImageIcon(f.getAbsolutePath());
		hideImages.setToolTipText("Hide used images");
		hideImages.setIcon(defaultIcon);
		getToolBar().add(hideImages);
		hideImages.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				String command = ((JToggleButton)e.getSource()).getActionCommand();
				if (command.equals("hide")){
					// Sets the check box and then calls its first action listener by hand, because
					// setSelected fires no action event. This needs at least one listener on
					// hideUsed.
					hideUsed.setSelected(true);
					ActionListener[] listeners = hideUsed.getActionListeners();
					listeners[0].actionPerformed(e);
					hideImages.setActionCommand("show");
					hideImages.setToolTipText("Show used images");
					hideImages.setIcon(selectedIcon);
				}
				else if (command.equals("show")){
					hideUsed.setSelected(false);
					ActionListener[] listeners = hideUsed.getActionListeners();
					listeners[0].actionPerformed(e);
					hideImages.setActionCommand("hide");
					hideImages.setToolTipText("Hide used images");
					hideImages.setIcon(defaultIcon);
				}
				
			}
		});
		
		JButton removeImages = new JButton();
		removeImages.setMargin(  new Insets( 1, 2, 1, 2 ) );
		f = new File(ApplicationSupport.getResourceFolder(), "cross.png");
		icon = new ImageIcon(f.getAbsolutePath());
		removeImages.setText("");
		removeImages.setToolTipText("Clear image browser");
		removeImages.setIcon(icon);
		getToolBar().add(removeImages);
		removeImages.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){

				// Nothing happens when the browser is already empty.
				if (!getList().isEmpty()){
					Object[] options = {"Clear images", "Cancel"};
					int n = JOptionPane.showOptionDialog(window,
						"All the images in the browser will be cleared. \n" +
						"Please confirm or cancel.",
						"Confirm operation",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						Environment.getWarningIcon(),
						options,
						options[1]);
					// The options map to indices 0 and 1, so Cancel returns 1, which equals
					// NO_OPTION, and closing the dialog returns CLOSED_OPTION. Only Clear images
					// (0) reaches resetList.
					if (n == JOptionPane.NO_OPTION || n == JOptionPane.CLOSED_OPTION) {
						return;
					} else {
						resetList();
					}
				}
			}
			
		});
		
	}

}
