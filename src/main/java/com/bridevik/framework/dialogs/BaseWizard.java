package com.bridevik.framework.dialogs;

import com.bridevik.Messages;
import com.dordefen.shared.swing.MyJDialog;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.bridevik.swing.ProgressReportPanel;
import javax.swing.border.EmptyBorder;

/**
 * This class consists of skelton for wizards 
 */
public class BaseWizard {

	public static final int kCanceled = 0;
	public static final int kCompleteedSuccsesfuly = 1;

	/** Name of the bottom card holding the buttons. */
	public static final String kButtonsCard = "buttons";
	/** Name of the bottom card holding the progress report a wizard may flip to while it works. */
	public static final String kProgressCard = "progress";

	/**
	 * The size of the screen area; the holder is fixed at it, and pack() uses it to size the
	 * dialog.
	 */
	protected Dimension wSize = new Dimension(540, 400);

	protected final MyJDialog dialog;
	private JComponent root;
	protected JPanel currentScreenInfoHolder;
	private JComponent currentScreenInfo = null;
	protected int status = kCanceled;
	/**
	 * Panels behind the current one, most recent on top; empty means Back is disabled.
	 */
	protected Stack opsStack = new Stack();
	JButton backButton;
	JButton nextButton;
	JButton cancelButton;
	JButton skipButton;
	private final JLabel headerLabel = new JLabel();
	private final JLabel stepLabel = new JLabel();

	/** Card panel at the bottom: the buttons card and the "progress" card. */
	protected JPanel bottomPanel;
	/** The message panel on the "progress" card. */
	protected ProgressReportPanel progressPanel = new ProgressReportPanel();
	/** The wizard's background text (product name), shown by the step line. */
	protected String _bgText = "";
	/** Whether the wizard was opened on its own, without a main window behind it. */
	protected final boolean standalone;

	protected WizardPanel curentWizardPanel = null;

	/** Creates new Wizard */
	public BaseWizard(Component parent, String title) {
		this(parent, title, false, true);
	}

	/**
	 * @param standalone the wizard is opened without a main window behind it
	 * @param modal show() blocks until the wizard closes
	 */
	public BaseWizard(Component parent, String title, boolean standalone, boolean modal) {
		this(MyJDialog.factoryMethod(parent), title, standalone, modal);
	}

	private BaseWizard(MyJDialog dialog, String title, boolean standalone, boolean modal) {
		this.dialog = dialog;
		this.standalone = standalone;
		// When modal, show() blocks until the dialog is hidden; start() has to be called before
		// show().
		dialog.setModal(modal);
		dialog.setTitle(title);
		root = JFactory.newJPanel();
		root.setBorder(new EmptyBorder(10, 10, 10, 10));
		root.setLayout(new BorderLayout());

		// add to container
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add("Center", root);

		// add the first panel
		currentScreenInfoHolder = JFactory.newJPanel();
		currentScreenInfoHolder.setLayout(new FlowLayout(FlowLayout.LEFT));
		currentScreenInfoHolder.setBorder(new EmptyBorder(5, 5, 5, 5));
		// Size is set three ways so pack() and BorderLayout both keep the holder at wSize.
		currentScreenInfoHolder.setSize(wSize);
		currentScreenInfoHolder.setPreferredSize(wSize);
		currentScreenInfoHolder.setMinimumSize(wSize);
		root.add("Center", currentScreenInfoHolder);
		JPanel north = JFactory.newJPanel();
		north.setLayout(new BorderLayout());
		north.add("Center", headerLabel);
		north.add("East", stepLabel);
		root.add("North", north);

		// add button
		JPanel panel = JFactory.newJPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		bottomPanel = JFactory.newJPanel();
		bottomPanel.setLayout(new CardLayout());
		bottomPanel.add(panel, kButtonsCard);
		bottomPanel.add(progressPanel, kProgressCard);
		root.add("South", bottomPanel);

		// add the buttons
		backButton = JFactory.newJButton(Messages.getString("BaseWizard.Back"), new ActionListener() {
		    
            public void actionPerformed(ActionEvent e) {
                backButtonAction();
            }
        });
		panel.add(backButton);

		skipButton = JFactory.newJButton(Messages.getString("BaseWizard.Skip"), new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
                skipButtonAction();
            }
        });
		skipButton.setVisible(false);
		panel.add(skipButton);

		nextButton = JFactory.newJButton(Messages.getString("BaseWizard.Next"), new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
                nextButtonAction();
            }
        });
		panel.add(nextButton);

		cancelButton = JFactory.newJButton(Messages.getString("BaseWizard.Cancel"), new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
                cancelButtonAction();
            }
        });
		panel.add(cancelButton);
		dialog.getRootPane().setDefaultButton(nextButton);

		//ensure that currentWizardPanel.wizrdResized()
		//will be called if the dialog is resized
		dialog.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
					try {
						// This can fire before start(); the null panel error is caught and only
						// logged.
						if (curentWizardPanel != null) {
							curentWizardPanel.wizrdResized();
						}
					} catch (Throwable t) {
						Debug.debug(t);
					}
				}
			});

		// Packed before any panel is added, so the dialog size comes from the holder, not the
		// first panel.
		dialog.pack();
		dialog.centerOnParent();
	}

	/** Shows the dialog; a modal wizard returns once it closes. */
	public void show() {
		dialog.show();
	}

	public final Component getParent() {
		return dialog.getParent();
	}

	protected final JPanel getCurrentScreenInfoHolder() {
		return currentScreenInfoHolder;
	}

	public final void start(WizardPanel wizardPanel) {
		if (currentScreenInfo != null) {
			currentScreenInfoHolder.remove(currentScreenInfo);
		}
		this.curentWizardPanel = wizardPanel;
		currentScreenInfo = wizardPanel.getPanel();
		currentScreenInfoHolder.add(currentScreenInfo);
		// Layout is refreshed after every swap so the new panel appears without a resize.
		currentScreenInfoHolder.invalidate();
		currentScreenInfoHolder.validate();
		currentScreenInfoHolder.revalidate();
		currentScreenInfoHolder.repaint();
		updateButtons();
	}

	/** Puts panel on the screen in place of the current one (which is not kept for Back). */
	private void showPanel(WizardPanel panel) {
		currentScreenInfoHolder.remove(currentScreenInfo);
		curentWizardPanel = panel;
		currentScreenInfo = panel.getPanel();
		currentScreenInfoHolder.add(currentScreenInfo);
		currentScreenInfoHolder.invalidate();
		currentScreenInfoHolder.validate();
		currentScreenInfoHolder.revalidate();
		currentScreenInfoHolder.repaint();
		updateButtons();
	}

	protected void backButtonAction() {
		if(!opsStack.empty()) {
			// The panel being left is told to close and that the user goes back, and is then
			// dropped, not pushed. The popped panel's getPanel() is called again.
			curentWizardPanel.aboutToClose();
			curentWizardPanel.aboutTogoBack();
			WizardPanel back = (WizardPanel) opsStack.pop();
			showPanel(back);
		}
	}

	protected void nextButtonAction() {
		// willDialogClose() is checked first; true finishes the wizard even if more screens exist.
		boolean closeRequested = curentWizardPanel.willDialogClose();
		if(curentWizardPanel.hasNext() && !closeRequested) {
			// The next panel is fetched before aboutToClose() runs on the current one.
			WizardPanel panel = curentWizardPanel.next();
			curentWizardPanel.aboutToClose();
			opsStack.push(curentWizardPanel);
			showPanel(panel);
		} else {
			curentWizardPanel.aboutToClose();
			// The last panel's closing status becomes what getStatus() returns.
			close(curentWizardPanel.getClosingStatus());
		}
	}

	/**
	 * The skip button: the panel's skipToEnd() gives the panel to jump to; null means the wizard
	 * is finished with that panel's closing status.
	 */
	protected void skipButtonAction() {
		WizardPanel panel = curentWizardPanel.skipToEnd();
		curentWizardPanel.aboutToClose();
		if (panel == null) {
			close(curentWizardPanel.getClosingStatus());
		} else {
			opsStack.push(curentWizardPanel);
			showPanel(panel);
		}
	}

	protected void cancelButtonAction() {
		// Cancel hides without touching status, so getStatus() keeps its last value, kCanceled
		// unless close() ran.
		dialog.setVisible(false);
	}

	public JButton getNextButton() {
		return nextButton;
	}

	public JButton getBackButton() {
		return backButton;
	}

	public JButton getSkipButton() {
		return skipButton;
	}

	/** Shows or hides the third (skip) button. */
	public void setShowSkipButton(boolean show) {
		skipButton.setVisible(show);
		skipButton.getParent().revalidate();
	}

	/** The text a wizard shows behind its steps; none here. */
	protected String getBGText() {
		return "";
	}

	/** How many steps the wizard has; not counted here (0 or less: no step line). */
	protected int getNumberOfSteps() {
		return 0;
	}

	public int getStatus() {
		return status;
	}

	protected void close(int stat) {
		status = stat;
		dialog.setVisible(false);
	}

	/** Updates the buttons and the header line (the current panel's header). */
	protected void updateButtons() {
		updateButtons(curentWizardPanel == null ? null : curentWizardPanel.getHeader());
	}

	/** Updates the buttons, the header line and the step line "n / N". */
	protected void updateButtons(String header) {
		backButton.setEnabled(!opsStack.empty());
		headerLabel.setText(header);
		int steps = getNumberOfSteps();
		int index = curentWizardPanel == null ? -1 : curentWizardPanel.getIndex();
		String bg = _bgText == null || _bgText.length() == 0 ? getBGText() : _bgText;
		if (steps > 0 && index > 0) {
			stepLabel.setText((bg == null || bg.length() == 0 ? "" : bg + "  ") + index + " / " + steps);
		} else {
			stepLabel.setText(bg == null ? "" : bg);
		}
		// The label depends only on hasNext(); willDialogClose() can still finish on a "Next"
		// press.
		if(curentWizardPanel!=null && !curentWizardPanel.hasNext()) {
			nextButton.setText(Messages.getString("BaseWizard.Finish"));
		} else {
			nextButton.setText(Messages.getString("BaseWizard.Next"));
		}
	}
}
