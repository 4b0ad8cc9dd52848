/*
 * Shows a file-picking dialog built around a JMultiFilePane obtained from the UI settings. Below
 * the pane sit OK and Cancel buttons, plus an optional second OK button. The static factoryMethod
 * overloads build the dialog, preselect files and set its title. The selectFiles overloads call
 * setVisible(true), then read getStatus() and return the pane's selection only for an OK status.
 * doOk checks the selection count against minImages and maxImages and asks for confirmation when
 * the count is out of range. The pane field is shared by the layout, the count check, the close
 * hook and the file-list accessors.
 */
package com.bridevik.swing.multifilechooser;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.MyBaseDialog;
import com.bridevik.framework.main.GradientBackground;
import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.porting.Porting;
import com.bridevik.swing.JFolderChooser.OnlineShellAlbum;
import com.bridevik.swing.JFolderChooser.ShowProgressBar;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class JMultiFileChooser extends MyBaseDialog {

	final JMultiFilePane pane;
	/**
	 * A value of -1 means no limit; doOk skips the count check when either bound is negative.
	 */
	int minImages=-1, maxImages=-1;
	String _title = "";
	MyFileFilter[] filter = new MyFileFilter[] {ImageTypes.GetDefaultImageFileFilter()};

	protected JMultiFileChooser(Frame parent, final File dir, int imageTarget, int min, int max) {
		this(parent,  dir,  imageTarget,  min, max, true);
	}
	 protected JMultiFileChooser(Frame parent, final File dir, int imageTarget, int min, int max, boolean bShowToolPane) {
		 this(parent, dir, imageTarget, min, max, bShowToolPane, "");
	 }
	 /**
	  * _title is set before makeFilePane runs, because makeFilePane passes _title to the pane
	  * factory; swapping these steps would give the pane an empty title.
	  */
	 protected JMultiFileChooser(Frame parent, final File dir, int imageTarget, int min, int max, boolean bShowToolPane, String title) {
		 super(parent);

		 _title = title;
		 minImages=min;
		 maxImages=max;
		 pane = makeFilePane(dir, imageTarget, bShowToolPane);

		 ShowProgressBar.setParent(parent);
		 // Passing null as the second label means makeButtons creates no second OK button.
		 layoutComponents(pane, makeButtons(Messages.getString("OK"), null, Messages.getString("Cancel")));
	 }

	 protected JMultiFileChooser(Frame parent, final File dir, String firstOK, String secondOK, int min, int max) {
		 this(parent, dir, firstOK, secondOK, min, max, "");
	 }
	 protected JMultiFileChooser(Frame parent, final File dir, String firstOK, String secondOK, int min, int max, String title) {
		 super(parent);

		 _title = title;
		 minImages=min;
		 maxImages=max;
		 // Passes -1 as the image target; the two-argument makeFilePane always asks for the tool
		 // pane.
		 pane = makeFilePane(dir,-1);
		 ShowProgressBar.setParent(parent);
		 layoutComponents(pane, makeButtons(firstOK, secondOK, Messages.getString("Cancel")));
	 }


	/**
	 * Nests the components as gradient background, then transparent panel, then a BorderLayout
	 * panel with the pane in the center and the buttons to the south.
	 */
	private void layoutComponents(final JMultiFilePane pane, JPanel buttons) {
		JPanel gb = new GradientBackground(1,"desktopFilechooser.jpg");
		TransparentBackground bgP = new TransparentBackground();
		gb.add(bgP);
		getContentPane().add(gb);
		final JPanel mainPanel = JFactory.newJPanel();
		mainPanel.setOpaque(false);
		mainPanel.setLayout(new BorderLayout(5,5));
		bgP.add(mainPanel);

		mainPanel.add(buttons, BorderLayout.SOUTH);
		mainPanel.add(pane, BorderLayout.CENTER);

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// On every dialog resize, the pane receives its own current size, then the dialog
				// revalidates.
				pane.parentResized(pane.getSize());
				validate();
			}
		});

		pack();
		validate();
		// Size the dialog to the usable screen area minus a margin
        GraphicsEnvironment fGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle gcr = fGraphicsEnvironment.getMaximumWindowBounds();
		// The size packed above is replaced by the maximum window bounds less 144 pixels on each
		// axis; for example, bounds of 1920x1040 give a 1776x896 dialog.
		setSize(gcr.width - 144, gcr.height - 2*72);
        setPreferredSize(new Dimension(gcr.width - 144, gcr.height - 2*72));
        SwingTools.centerOnScreen(this, 72);

	}


	private JMultiFilePane makeFilePane(File dir, int imageTarget) {
		return makeFilePane(dir, imageTarget, true);
	}

	private JMultiFilePane makeFilePane(File dir, int imageTarget, boolean bShowToolPane) {
		// A null dir falls back to MyJFileChooser.getDefautDirectory(); false and 0 are passed
		// unchanged on every call.
		JMultiFilePane result = BridevikUtils.getUISettings().getJMultiFilePane(
				(dir==null) ? MyJFileChooser.getDefautDirectory() : dir,
				false,
				bShowToolPane,  //bShowToolPane
				0,
				imageTarget,
				_title
				);

		result.setOpaque(false);
		return result;
	}

	private JPanel makeButtons(String firstOK, String secondOK, String cancel) {
        Porting.getPortingUI().getUISettings();

        JPanel buttons = JFactory.newJPanel();
        buttons.setOpaque(true);
        buttons.setBackground(BridevikUtils.getUISettings().getPanelBGColor());

        JButton cancelButton = JFactory.newJButton(cancel, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
        });
        JButton okButton = JFactory.newJButton(firstOK, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doOk();
			}
        });
		JButton ok2Button = null;
		// The second OK button is created only when its label is non-null and non-empty.
		if (secondOK!=null && secondOK.length()!=0)
		{
			ok2Button = JFactory.newJButton(secondOK, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doOk2();
				}
			});
		}

        // Platform 1 puts Cancel first and the OK buttons after it; every other platform puts the
        // OK buttons first and Cancel last.
        if (Porting.getPorting().getPlatform()==1)
        {
	        buttons.add(cancelButton);
	        buttons.add(okButton);
			if (ok2Button!=null)
	        	buttons.add(ok2Button);
	    }
        else
        {
	        buttons.add(okButton);
			if (ok2Button!=null)
	        	buttons.add(ok2Button);
	        buttons.add(cancelButton);
        }
		return buttons;
	}




	@Override
	protected void closeActionPerformed(int status) {
		// The pane is told before the base dialog runs its own close handling.
		pane.aboutToClose();
		super.closeActionPerformed(status);
	}

	public static JMultiFileChooser factoryMethod(Frame parent, String title, File dir)
    {
		// The -1 values mean no image target and no count limits.
		return factoryMethod(parent, title, dir, -1,-1,-1);
    }
	public static JMultiFileChooser factoryMethod(Frame parent, String title, File dir, int imageTarget, int min, int max, File[] selectedFiles)
    {
		return factoryMethod(parent, title, dir, imageTarget, min, max, selectedFiles,true);
    }

	public static JMultiFileChooser factoryMethod(Frame parent, String title, File dir, int imageTarget, int min, int max, File[] selectedFiles, boolean bShowToolPane)
    {
		JMultiFileChooser chooser = new JMultiFileChooser(parent, dir, imageTarget,min, max, bShowToolPane, title);
		// The preselection is applied after construction, because the pane only exists once the
		// constructor has run.
		chooser.setSelectedFileList(selectedFiles);
		chooser.setDialogInfo(title, true, true);
        return chooser;
    }

	public static JMultiFileChooser factoryMethod(Frame parent, String title, String firstOK, String secondOK, File dir,  int min, int max, File[] selectedFiles)
    {
		JMultiFileChooser chooser = new JMultiFileChooser(parent, dir, firstOK, secondOK,min, max, title);
		chooser.setSelectedFileList(selectedFiles);
		chooser.setDialogInfo(title, true, true);
        return chooser;
    }

	public static JMultiFileChooser factoryMethod(Frame parent, String title, File dir, int imageTarget, int min, int max)
    {
		return factoryMethod(parent, title, dir, imageTarget, min, max, null);
    }

	public static File[] selectFiles(Frame parent, String msg, File dir)
    {
		return selectFiles(parent, msg,  dir, -1,-1,-1);
    }

	public static File[] selectFiles(Frame parent, String msg, File dir, int imageTarget, int min, int max)
    {
		return selectFiles(parent, msg,  dir, imageTarget,min, max, null);
    }
	public static File[] selectFiles(Frame parent, String msg, File dir, int imageTarget, int min, int max, File[] selectedFiles)
    {
		// A null message is replaced by the localized "SelectFile" text.
		JMultiFileChooser chooser = factoryMethod(parent, msg==null ? Messages.getString("SelectFile") : msg, dir, imageTarget,min, max, selectedFiles);
    	chooser.setVisible(true);
    	// Only kOkay returns files; getFileList also gives null for an empty selection, so null
    	// can mean cancel or nothing chosen.
    	return chooser.getStatus() == kOkay ?  chooser.getFileList() : null;
    }

	public static FilesAndStatus selectFiles(Frame parent, String title, File dir, String firstOK, String secondOK, int min, int max, File[] selectedFiles)
    {
		JMultiFileChooser chooser = factoryMethod(parent, title==null ? Messages.getString("SelectFile") : title, firstOK, secondOK,  dir, min,max, selectedFiles);
    	chooser.setVisible(true);
    	// Either OK button (kOkay or kOkay2) returns the selection; the status is passed back so
    	// callers can tell which button was pressed.
    	File[] files = chooser.getStatus() == kOkay || chooser.getStatus() == kOkay2 ?  chooser.getFileList() : null;
    	// FilesAndStatus is an inner, non-static class, so it has to be created through a chooser
    	// instance.
    	return chooser.new FilesAndStatus(files, chooser.getStatus());
    }

	/**
	 * Pairs the chosen files, which are null unless an OK button was used, with the dialog status
	 * that was read.
	 */
	public class FilesAndStatus {
		 public File[] files = null;
		 public int status = -1;
		public FilesAndStatus(File[] files, int status) {
			this.files = files;
			this.status = status;
		}
	}

	@Override
	public boolean doOk() {
		// Either bound below zero accepts any count. Otherwise the count must fall within min..max
		// inclusive; for example, with min 2 and max 5, a selection of 6 files takes the warning
		// branch.
		if (minImages<0 || maxImages<0 || (pane.getSelectedFiles().size()>=minImages && pane.getSelectedFiles().size()<=maxImages))
		{
			List<File> files = pane.getSelectedFiles();


			OnlineShellAlbum.chkImgeListFullRes(this, files);

		}
		else
		{
			// The placeholders are filled in this order: selected count, minimum, maximum.
			Object[] params = new Object[] {
					new Integer(pane.getSelectedFiles().size()),
					new Integer(minImages),
					new Integer(maxImages)};
			int lineWidth = 80;
				// The text switches to the single-number wording when min equals max, and to the
				// range wording otherwise; most parts are wrapped at 80 characters.
				String msg = Messages.getString("JMultiFileChooser.YouSelected", params)+ newline +
						 newline +

						(minImages==maxImages ?
							Messages.getWrappedString("JMultiFileChooser.ProjectAllowsNumber", params, lineWidth) :
							Messages.getWrappedString("JMultiFileChooser.ProjectAllowsMinMax", params, lineWidth))  + " " +

							Messages.getWrappedString("JMultiFileChooser.SelectMore1", 	lineWidth) + newline +
						newline +
						Messages.getWrappedString("JMultiFileChooser.SelectMore2", lineWidth) + newline +
						newline +
						Messages.getWrappedString("JMultiFileChooser.SelectMore3") + newline +
						newline;
			// Only a return value of 1 from the confirm dialog accepts the out-of-range selection;
			// any other answer returns false without reaching super.doOk().
			if (SwingTools.showConfirmDialog(this,
					msg,
					Messages.getString("JMultiFileChooser.ImageCount"),
					0)==1)
			{
				return super.doOk();
			}
			else
				return false;
		}
		return super.doOk();
	}


	 public void setSelectedFileList(File[] files)
     {
		 // Null array entries are dropped, and a null or empty array sets an empty list on the
		 // pane. The capacity is the array length plus 100.
		 ArrayList<File> l = new ArrayList<File>((files==null ? 0 : files.length)+100);
		 if (files != null && files.length>0)
		 {
			 for (int i=0;i<files.length;i++)
			 {
				 if (files[i]!=null)
				 {
					 l.add(files[i]);
				 }
			 }
		 }
		 pane.setSelectedFiles(l);
     }


	 /**
	  * Returns null rather than an empty array when nothing is selected, so callers must check for
	  * null.
	  */
	 public File[] getFileList()
     {
		 List<File> files = pane.getSelectedFiles();
		 File[] result = null;
		 if (files.size()>0)
		 {
			 result = new File[files.size()];
			 for (int i=0;i<result.length;i++)
			 {
				 result[i] = files.get(i);
			 }
		 }
		 return result;
     }

	public JMultiFilePane getPane() {
		return pane;
	}
}
