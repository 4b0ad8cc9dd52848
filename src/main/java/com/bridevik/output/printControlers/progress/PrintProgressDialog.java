/*
 * Shows one shared, non-modal progress dialog for a print job: a row of step labels, and below it
 * a content area holding either the progress bar with its cancel button or a question panel.
 * Worker threads reach it through static start and end helpers and through instance methods that
 * push changes onto the Swing thread and wait for them. nextStep with options blocks the caller
 * until a button is pressed and returns the chosen index. Cancellation is only a flag, set by the
 * cancel button or by closing the window, which callers read from setProgress or isCanceled.
 */
package com.bridevik.output.printControlers.progress;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJDialog;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.laf.BrideVikLookAndFeel;
import com.bridevik.laf.UISettings;
import com.bridevik.platformui.BaseUI;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class PrintProgressDialog extends SafeJDialog 
{
	private static Dimension kDiaogSize = new Dimension(550,500);

	/**
	 * The single open dialog, or null; cleared when the window closes or endProgressDilaog runs,
	 * so the next start builds a new one.
	 */
	static PrintProgressDialog instance = null;
	
	JPanel container;
	
	JLabel title;
	JLabel msg;
	/**
	 * Never reset once set; only a new dialog starts with false.
	 */
	boolean cancelRequested = false;
	JProgressBar progressBar;
	JPanel progressPanel;
	JLabel[] steps;
	/**
	 * Index of the highlighted step label; -1 highlights none, and each nextStep call with
	 * doesprogress moves it on by one.
	 */
	int step = -1;
	
	public PrintProgressDialog(Frame parent) 
	{
		super(parent);
		init();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			// Closing the window counts as a cancel, so a job still polling isCanceled on this
			// instance sees true.
			public void windowClosed(WindowEvent e) {instance = null; cancelRequested = true; }
		});
	}
	
	private void init()
	{
		JPanel main = JFactory.newJPanel();
		main.setOpaque(true);
		main.setBackground(BridevikUtils.getUISettings().getPanelBGColor());
		getContentPane().setBackground(BridevikUtils.getUISettings().getPanelBGColor());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(main);
		main.setLayout(new BorderLayout(5,5));
		JPanel stepPanel = JFactory.newJPanel();
		stepPanel.setLayout(new FlowLayout(FlowLayout.LEADING,16,4));
		main.add(stepPanel, BaseUI.getInstance().getDialogProgressInfoLocation());
		// Four labels separated by ' > ' markers; step indexes into this order, and a step past 3
		// highlights none.
		String[] text = new String[]{
			Messages.getString("PrintProgressDialog.PREPARE"),	 //$NON-NLS-1$
			Messages.getString("PrintProgressDialog.PREVIEW"),	 //$NON-NLS-1$
			Messages.getString("PrintProgressDialog.SEND"),	 //$NON-NLS-1$
			Messages.getString("PrintProgressDialog.ORDER") //$NON-NLS-1$
		};
		steps = new JLabel[text.length];
		step = -1;
		for (int i=0; i<steps.length; i++)
		{
			if (i  > 0)
			{
				JLabel l = new JLabel(" > ");  //$NON-NLS-1$
				l.setForeground(BridevikUtils.getUISettings().getPanelFGColor());
				stepPanel.add(SwingTools.wrapAtNaturalSize(l));
			}
			steps[i] = new JLabel(text[i]);
			stepPanel.add(SwingTools.wrapAtNaturalSize(steps[i]));
		}
		container = JFactory.newJPanel();
		container.setOpaque(false);
		container.setLayout(new BorderLayout(5,5));
		main.add(container, BorderLayout.CENTER);
		
		
		setProgressPanel();
		
		container.setPreferredSize(kDiaogSize);
	}
	
	protected void close()
	{
		setVisible(false);
		dispose();
	}
	
	/**
	 * Builds the dialog through SwingTools.newInstance only when none exists; otherwise it returns
	 * the open one and ignores parent.
	 */
	public static PrintProgressDialog startProgressDilaog(Frame parent)
	{
		if (instance == null)
		{
			Class[] paramTypes = { java.awt.Frame.class };
			Object[] args = { parent};
			instance = (PrintProgressDialog)SwingTools.newInstance(PrintProgressDialog.class, paramTypes, args);
		}
		return instance;
	}
	
	public static void endProgressDilaog()
	{
		if (instance != null)
		{
			instance.close();
			instance = null;
		}
	}
	
	public static PrintProgressDialog getProgressDialog()
	{
		return instance;
	}
	
	public static boolean printingInProgress()
	{
		return instance != null;
	}
	
	public void startProgress(final String title, final String msg, final int min, final int max)
	{
		// the jobs call in from their own threads; the dialog changes on the Swing thread
		SwingTools.safeInvokeAndWait(new Runnable() {
			public void run() {
				progressBar.setMinimum(min);
				progressBar.setMaximum(max);
				PrintProgressDialog.this.title.setText(title);
				PrintProgressDialog.this.msg.setText(msg);
				// Swaps the progress panel back in and advances the step, so each startProgress
				// moves the highlight by one.
				nextStep(progressPanel, true);
				setVisible(true);
			}
		});
	}
	
	public void setProgressInfo(final int min, final int max)
	{
		SwingTools.safeInvokeAndWait(new Runnable() {
			public void run() {
				progressBar.setMinimum(min);
				progressBar.setMaximum(max);
			}
		});
	}
	
	volatile boolean tempDone = false;
	/**
	 * Blocks the calling thread, polling every 500 ms, until comp fires 'dialogstatechanged'. It
	 * must not run on the Swing thread, since the button press that ends the wait is delivered
	 * there.
	 */
	public void wait(Component comp)
	{
		tempDone = false;
		comp.addPropertyChangeListener("dialogstatechanged", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equalsIgnoreCase("dialogstatechanged"))
					tempDone = true;
			}
		});
		while (!tempDone)
		{
			Debug.brief_pause(500);
		}
		tempDone = false;
	}
	
	/**
	 * Builds the panel on the Swing thread, shows it in place of the progress panel, then blocks
	 * until a choice is made; with options {Yes, No}, pressing Yes returns 0, and Enter alone
	 * returns initialOption.
	 */
	public int nextStep(final Object[] objects, final int initialOption, final String[] options, boolean doesprogress)
	{
		SwingRunnable runnable = new SwingRunnable () {
			@Override
			public void run() {
				JDilaogPanel panel = new JDilaogPanel(objects, initialOption, options);
	    	    setResult(panel);
				setInvoked(true);
			}};
			// invocation must be in UI thread
			SwingTools.safeInvokeAndWait(runnable);
			JDilaogPanel comp = (JDilaogPanel)runnable.getResult();
		nextStep(comp, doesprogress);
		wait(comp);
		return comp.getStaus();
	}
	
	public int nextStep(String msg, int initialOption, String[] options, boolean doesprogress)
	{
		Object[] objects = {msg};
		return nextStep(objects, initialOption, options, doesprogress);
	}

	
	public void nextStep(final Component c, final boolean doesprogress)
	{
		// Re-runs itself on the Swing thread and waits, so callers on any thread can use it.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingTools.safeInvokeAndWait(new Runnable() {
				public void run() {
					nextStep(c, doesprogress);
				}
			});
			return;
		}
		if (doesprogress)
			step++;
		container.removeAll();
		container.add(c, BorderLayout.CENTER);

		// Assumes the installed look and feel is BrideVikLookAndFeel; any other throws
		// ClassCastException.
		UISettings ui = ((BrideVikLookAndFeel)UIManager.getLookAndFeel()).getUISettings();
		for (int i=0; i<steps.length; i++)
		{
			// Only the label at index step is bold and in the current-step color, and every other
			// label is reset to plain, which clears an earlier highlight.
			steps[i].setForeground(i==step ? 
				ui.getCurrentStepProgressColor() : 
				ui.getPanelFGColor());
			Font font = steps[i].getFont();
			steps[i].setFont(new Font(font.getName(), i==step ? Font.BOLD : Font.PLAIN, font.getSize()));
		}
		
		SwingTools.safeInvokeLater(new Runnable(){
			public void run()
			{
				update();
			}
		});
		
		
	}

	/**
	 * A negative nv leaves the bar unchanged and a null msg leaves the text, so setProgress(-1,
	 * null) only polls for cancel; it returns true once a cancel has been requested.
	 */
	public boolean setProgress(final int nv, final String msg)
	{
		SwingTools.safeInvokeAndWait(new Runnable() {
			public void run() {
				if (nv > -1)
					progressBar.setValue(nv);
				if (msg != null)
					PrintProgressDialog.this.msg.setText(msg);
			}
		});
		update();
		return isCanceled();
	}
	public boolean isCanceled()
	{
		return cancelRequested;
	}
	
	private void update()
	{
		SwingTools.safeInvokeLater(new Runnable(){
			public void run()
			{
				repaint();
			}});
	}
	
	/**
	 * Creates the title, msg and progressBar fields that startProgress and setProgress use, so it
	 * must run before them; init calls it once.
	 */
	private void setProgressPanel()
	{
		progressPanel = new JPanel();
		progressPanel.setOpaque(false);
		progressPanel.setLayout(new BorderLayout(5,5));
		title = new JLabel(""); //$NON-NLS-1$
		progressPanel.add(title, BorderLayout.NORTH);
		
		JButton CancelButton = JFactory.newJButton(Messages.getString("Cancel"),new ActionListener() //$NON-NLS-1$
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelRequested=true;
			}
		});
		progressPanel.add(SwingTools.wrapWithInset(SwingTools.wrapAtNaturalSize(CancelButton),16), BorderLayout.SOUTH);
		
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BorderLayout(5,5));
		JComponent ppanel = SwingTools.wrapAtNaturalSize(panel);
		ppanel.setBackground(BridevikUtils.getUISettings().getPanelBGColor());
		progressPanel.add(ppanel, BorderLayout.CENTER);
	      progressBar=new JProgressBar(0,100);
	      progressBar.setValue(1);
	      progressBar.setPreferredSize(new Dimension(kDiaogSize.width - 100, 24));
	      panel.add(SwingTools.wrapAtNaturalSize(progressBar), BorderLayout.CENTER);
	      msg = new JLabel(""); //$NON-NLS-1$
	      msg.setOpaque(false);
	      msg.setForeground(BridevikUtils.getUISettings().getPanelFGColor());
	      panel.add(msg, BorderLayout.SOUTH);

	}

	/**
	 * Each show packs and centers the dialog and makes it non-modal, so showing it does not block
	 * the caller.
	 */
	public void setVisible(boolean b) {
        if (b) {
            pack();
            validate();
            SwingTools.centerOnScreen(this,10);
            setTitle(Messages.getString("UploadPrinting.UploadDialog")); //$NON-NLS-1$
            setResizable(false);
            setModal(false);
        }
        super.setVisible(b);
    }
}
