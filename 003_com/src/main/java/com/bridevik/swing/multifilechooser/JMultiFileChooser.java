/*
 * Shows a dialog that wraps a multi-file selection pane with an OK button, an optional second OK
 * button and a Cancel button, and can check the number of files chosen against a minimum and
 * maximum. Each constructor stores the limits, builds the pane from the UI settings and then lays
 * out the background, the pane and the buttons, sized to the screen. The static factoryMethod
 * overloads build a chooser and preselect files. The selectFiles overloads also show the dialog
 * and read its status afterwards. Status 1 yields the files, and the two-label variant also
 * accepts status 2.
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
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;
import com.bridevik.swing.JFolderChooser.ShowProgressBar;
import com.bridevik.swing.JFolderChooser.onlinesources.OnlineGalleryEntity;
import com.bridevik.swing.JFolderChooser.onlinesources.OnlineShellAlbum;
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

public class JMultiFileChooser extends MyBaseDialog
{
	MyFileFilter[] filter = {ImageTypes.GetDefaultImageFileFilter()};
	final JMultiFilePane pane;

	/**
	 * A value of -1 turns the count check off; doOk checks the count only when both minImages and
	 * maxImages are zero or more.
	 */
	int minImages = -1;
	int maxImages = -1;

	String _title = "";

	protected JMultiFileChooser(Frame parent, File dir,
			int imageTarget, int min, int max)
	{
		this(parent, dir, imageTarget, min, max, true);
	}

	protected JMultiFileChooser(Frame parent, File dir,
			int imageTarget, int min, int max, boolean bShowToolPane)
	{
		this(parent, dir, imageTarget, min, max, bShowToolPane, "");
	}

	protected JMultiFileChooser(Frame parent, File dir,
			int imageTarget, int min, int max, boolean bShowToolPane, String title)
	{
		super(parent);		
		// The title must be assigned before makeFilePane runs, because makeFilePane passes _title
		// to the pane.
		this._title = title;
		this.minImages = min;
		this.maxImages = max;
		pane = makeFilePane(dir, imageTarget, bShowToolPane);
		ShowProgressBar.setParent(parent);
		// A null second label tells makeButtons to create no second OK button.
		layoutComponents(pane, makeButtons(Messages.getString("OK"), null, Messages.getString("Cancel")));
	}

	protected JMultiFileChooser(Frame parent, File dir,
			String firstOK, String secondOK, int min, int max)
	{
		this(parent, dir, firstOK, secondOK, min, max, "");
	}

	protected JMultiFileChooser(Frame parent, File dir,
			String firstOK, String secondOK, int min, int max, String title)
	{
		super(parent);
		this._title = title;
		this.minImages = min;
		this.maxImages = max;
		// This goes through the two-argument makeFilePane, so the image target is -1 and the tool
		// pane is always shown for the two-label form.
		pane = makeFilePane(dir, -1);
		ShowProgressBar.setParent(parent);
		layoutComponents(pane, makeButtons(firstOK, secondOK, Messages.getString("Cancel")));
	}

	private void layoutComponents(JMultiFilePane pane, JPanel buttons)
	{
		// Inside the store system, gallery entries are reset before the new pane is shown.
		if (PrivateLabelManager.inStoreSystem())
		{
			OnlineGalleryEntity.resetGalleryEntries();
		}

		JPanel gb = new GradientBackground(1,"desktopFilechooser.jpg");
		TransparentBackground bgP = new TransparentBackground();
		gb.add( bgP );
		getContentPane().add(gb);

		JPanel mainPanel = JFactory.newJPanel();
		mainPanel.setOpaque(false);
		mainPanel.setLayout(new BorderLayout(5, 5));
		bgP.add(mainPanel);
		mainPanel.add(buttons, BorderLayout.SOUTH);
		mainPanel.add(pane, BorderLayout.CENTER);

		// On every resize the pane gets its own current size to lay itself out again, and then the
		// dialog is revalidated.
		this.addComponentListener( new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				pane.parentResized(pane.getSize());
				JMultiFileChooser.this.validate();
			}
		});

		// pack() computes the layout first; the size set just after it replaces the packed size.
		pack();
		validate();
		GraphicsEnvironment fGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle gcr = fGraphicsEnvironment.getMaximumWindowBounds();

		int margin = 72;
		// The dialog fills the usable screen area less 72 pixels on each side; for example,
		// 1920x1040 bounds give 1776x896.
		setSize(gcr.width - (2 * margin), gcr.height - (2 * margin));
		setPreferredSize(new Dimension(gcr.width - (2 * margin), gcr.height - (2 * margin)));
		// The 900x400 floor holds even when the screen-based size is smaller.
		setMinimumSize(new Dimension(900, 400));
		SwingTools.centerOnScreen(this,72);
	}

	private JMultiFilePane makeFilePane(File dir, int imageTarget)
	{
		return makeFilePane(dir, imageTarget, true);
	}

	private JMultiFilePane makeFilePane(File dir, int imageTarget, boolean bShowToolPane)
	{
		// A null directory falls back to MyJFileChooser's default directory; the pane is made
		// non-opaque so the gradient background shows through.
		JMultiFilePane result = BridevikUtils.getUISettings().getJMultiFilePane(
				(dir == null)? MyJFileChooser.getDefautDirectory():dir, false,
						bShowToolPane, 0, imageTarget, _title);
		result.setOpaque(false);
		return result;
	}

	private JPanel makeButtons(String firstOK, String secondOK, String cancel)
	{
		Porting.getPortingUI().getUISettings();

		JPanel buttons = JFactory.newJPanel();
		buttons.setOpaque(true);
		buttons.setBackground( BridevikUtils.getUISettings().getPanelBGColor() );
		JButton cancelButton = JFactory.newJButton(cancel, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doCancel();
			}
		});

		JButton okButton = JFactory.newJButton(firstOK, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doOk();
			}
		});

		JButton ok2Button = null;
		// An empty label counts the same as null, so no second button is added.
		if (secondOK != null && secondOK.length() != 0)
		{
			ok2Button = JFactory.newJButton(secondOK, new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doOk2();
				}
			});
		}

		// On platform 1 Cancel comes first and the OK buttons follow; on all other platforms the
		// OK buttons come first and Cancel is last.
		if (Porting.getPorting().getPlatform() == 1)
		{
			buttons.add(cancelButton);
			buttons.add(okButton);
			if (ok2Button != null)
				buttons.add(ok2Button);
		}
		else
		{
			buttons.add(okButton);
			if (ok2Button != null)
				buttons.add(ok2Button);
			buttons.add(cancelButton);
		}

		return buttons;
	}

	protected void closeActionPerformed(int n)
	{
		// The pane is told it is about to close before the base dialog handles the close.
		pane.aboutToClose();
		super.closeActionPerformed(n);
	}

	/**
	 * Creates a chooser with no image count limits.
	 *
	 * @param title  the title for the dialog
	 * @param dir  the initial directory
	 */
	public static JMultiFileChooser factoryMethod(Frame frame, String title,
			File dir)
	{
		// Passing -1 for imageTarget, min and max turns the count check off.
		return factoryMethod(frame, title, dir, -1,
				-1, -1);
	}

	public static JMultiFileChooser factoryMethod(Frame frame, String title,
			File dir, int imageTarget, int min, int max, File[] selectedFiles)
	{
		return factoryMethod(frame, title, dir, imageTarget,
				min, max, selectedFiles, true);
	}

	public static JMultiFileChooser factoryMethod(Frame frame, String title,
			File dir, int imageTarget, int min, int max, File[] selectedFiles, boolean bShowToolPane)
	{
		JMultiFileChooser chooser = new JMultiFileChooser(frame, dir, imageTarget, min, max, bShowToolPane, title);
		// The preselection is set before setDialogInfo; a null array clears the selection.
		chooser.setSelectedFileList(selectedFiles);
		chooser.setDialogInfo(title, true, true);
		return chooser;
	}

	public static JMultiFileChooser factoryMethod(Frame frame, String title,
			String firstOK, String secondOK, File dir, int min, int max, File[] selectedFiles)
	{
		JMultiFileChooser chooser = new JMultiFileChooser(frame, dir,
				firstOK, secondOK, min, max, title);
		chooser.setSelectedFileList(selectedFiles);
		chooser.setDialogInfo(title, true, true);
		return chooser;
	}

	public static JMultiFileChooser factoryMethod(Frame parent,
			String title, File dir,
			int imageTarget, int min, int max)
	{
		// A null selectedFiles array means no file starts out selected.
		return factoryMethod(parent, title, dir, imageTarget, min, max, null);
	}

	/**
	 * Method for selecting files typically used for a modal showing
	 *
	 * @param title  the title for the dialog
	 * @param dir  the initial directory
	 *
	 * @return  null if the selection was cancelled or nothing was selected,
	 * otherwise the selected files
	 */
	public static File[] selectFiles(Frame parent, String title, File dir)
	{
		return selectFiles(parent, title, dir, -1, -1, -1);
	}

	public static File[] selectFiles(Frame parent, String title,
			File dir, int imageTarget, int min, int max)
	{
		return selectFiles(parent, title, dir, imageTarget,
				min, max, null);
	}

	public static File[] selectFiles(Frame parent, String title,
			File dir, int imageTarget, int min, int max, File[] selectedFiles)
	{
		// A null title is replaced by the localized "SelectFile" string, both for the dialog and
		// for the pane.
		JMultiFileChooser chooser = factoryMethod(parent,
				(title == null) ? Messages.getString("SelectFile") : title, dir,
						imageTarget, min, max, selectedFiles);

		// The status and file list are read as soon as setVisible returns.
		chooser.setVisible(true);
		// Only status 1 returns files, and even then the result is null when nothing is selected,
		// because getFileList returns null for an empty selection.
		File[] result = (chooser.getStatus() == 1)
				? chooser.getFileList()
						: null;

				return result;
	}

	/**
	 * FilesAndStatus is a non-static inner class, so it has to be created through a chooser
	 * instance, as chooser.new does below.
	 */
	public class FilesAndStatus
	{
		public File[] files = null;
		public int status = -1;

		public FilesAndStatus(File[] files, int status)
		{
			this.files = files;
			this.status = status;
		}
	}
	public static FilesAndStatus selectFiles(Frame parent, String title,
			File dir, String firstOk, String secondOK, int min,
			int max, File[] selectedFiles)
	{
		JMultiFileChooser chooser = factoryMethod(parent,
				(title == null) ? Messages.getString("SelectFile") : title, firstOk,
						secondOK, dir, min, max, selectedFiles);
		chooser.setVisible(true);
		// Status 1 or 2 returns the file list; any other status gives null files, but the raw
		// status is still reported to the caller.
		File[] files = (chooser.getStatus() == 1 ||
				chooser.getStatus() == 2)
				? chooser.getFileList()
						: null;
				return chooser.new FilesAndStatus(files, chooser.getStatus());
	}

	public boolean doOk()
	{
		// The dialog closes straight away when the limits are off or the count is in range. For
		// example, with min 3 and max 5, selecting 2 files opens the warning dialog, while
		// selecting 4 goes on to chkImgeListFullRes and then super.doOk().
		if (!(    minImages >= 0
			   && maxImages >= 0
			   && (   pane.getSelectedFiles().size() < minImages
			       || pane.getSelectedFiles().size() > maxImages
			      )
			  )
		   )
		{
			// The current selection is passed to OnlineShellAlbum.chkImgeListFullRes together with
			// this dialog before the base OK handling runs.
			List<File> files = (List<File>) pane.getSelectedFiles();
			OnlineShellAlbum.chkImgeListFullRes(this,files);
		}
		else
		{
			// Warn folks they are selecting too many / too few files
			Object[] params = new Object[]{new Integer(pane.getSelectedFiles().size()), new Integer(minImages), new Integer(maxImages)};
			// The wrapped message lines are broken at 80 characters.
			int lineWidth = 80;
			StringBuffer msg = new StringBuffer();
			msg.append(Messages.getString("JMultiFileChooser.YouSelected", params));
			msg.append(newline).append(newline);
			// When min equals max, the message names one exact count instead of a range.
			msg.append( (minImages == maxImages)
					? Messages.getWrappedString("JMultiFileChooser.ProjectAllowsNumber", params, lineWidth)
							: Messages.getWrappedString("JMultiFileChooser.ProjectAllowsMinMax", params, lineWidth));
			msg.append(" ").append(Messages.getWrappedString("JMultiFileChooser.SelectMore1", lineWidth));
			msg.append(newline).append(Messages.getWrappedString("JMultiFileChooser.SelectMore2", lineWidth));
			msg.append(newline).append(Messages.getWrappedString("JMultiFileChooser.SelectMore3"));
			msg.append(newline).append(newline);
            
            String[] options = new String[] {Messages.getString("Back"), Messages.getString("Continue")};
            
			// The options are Back (index 0) and Continue (index 1), with Continue as the default.
			// Only a result of 1 accepts the out-of-range selection.
			if (SwingTools.showOptionDialog(
						JMultiFileChooser.this,
						msg.toString(),
						Messages.getString("JMultiFileChooser.ImageCount"),
						-1,
						1,
						null,
						options,
						options[1]
						) ==  1
					)
			{
				return super.doOk();
			}	
			// Choosing Back, or closing the prompt, returns false without calling super.doOk, so
			// the chooser stays as it was.
			return false;
		}
		return super.doOk();
	}

	/**
	 * Sets any files that should be selected by default.
	 *
	 * @param files  the list of files that should show up as selected
	 * or null if no files should appear as selected
	 */
	public void setSelectedFileList(File[] files)
	{
		// The list has 100 spare slots beyond the incoming length. Null entries in the array are
		// skipped, and a null or empty array results in an empty selection.
		ArrayList<File> v = new ArrayList<File>(100 + ((files == null) ? 0 : files.length));
		if (files != null && files.length > 0)
		{
			for (int i = 0; i < files.length; ++i)
			{
				if (files[i] != null)
				{
					v.add(files[i]);
				}
			}
		}
		pane.setSelectedFiles(v);
	}

	/**
	 * Method for getting the selected files
	 *
	 * @return  the selected files (will return null if no file was selected)
	 */
	public File[] getFileList()
	{
		List<File> files = (List<File>) pane.getSelectedFiles();
		File[] result = null;
		// An empty selection gives null, not a zero-length array, and callers of selectFiles rely
		// on this.
		if (  files.size() > 0)
		{
			result = new File[files.size()];
			for (int i=0; i < result.length; i++)
			{
				// The files are copied in the order the pane's list holds them.
				result[i] = files.get(i);
			}
		}

		return result;
	}

	public JMultiFilePane getPane()
	{
		return pane;
	}
}
