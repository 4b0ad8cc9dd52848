package com.bridevik.framework.dialogs;

import com.dordefen.shared.swing.MyJDialog;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;

import java.awt.BorderLayout;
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
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * This class consists of skelton for wizards 
 */
public class BaseWizard {

	public static final int kCanceled = 0;
	public static final int kCompleteedSuccsesfuly = 1;
	/**
	 * The screen holder is fixed at this size, and pack() below uses it to size the dialog.
	 */
	private static final Dimension wSize = new Dimension(540, 400);

	private final MyJDialog dialog;
	private JComponent root;
	private JComponent currentScreenInfoHolder;
	private JComponent currentScreenInfo = null;
	protected int status = kCanceled;
	/**
	 * Panels behind the current one, most recent on top; empty means Back is disabled.
	 */
	protected Stack opsStack = new Stack();
	JButton backButton;
	JButton nextButton;
	JButton cancelButton;

	protected WizardPanel curentWizardPanel = null;

	/** Creates new Wizard */
	public BaseWizard(Component parent, String title) {
		this(MyJDialog.factoryMethod(parent), title);
	}

	private BaseWizard(MyJDialog dialog, String title) {
		this.dialog = dialog;
		// Modal, so show() blocks until the dialog is hidden; start() has to be called before
		// show().
		dialog.setModal(true);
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
		// Size is set three ways so pack() and BorderLayout both keep the holder at 540 x 400.
		currentScreenInfoHolder.setSize(wSize);
		currentScreenInfoHolder.setPreferredSize(wSize);
		currentScreenInfoHolder.setMinimumSize(wSize);
		root.add("Center", currentScreenInfoHolder);

		// add button
		JPanel panel = JFactory.newJPanel();
		root.add("South", panel);
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));

		// add the buttons
		backButton = JFactory.newJButton("Back", new ActionListener() {
		    
            public void actionPerformed(ActionEvent e) {
                backButtonAction();
            }
        });
		panel.add(backButton);

		nextButton = JFactory.newJButton("Next", new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
                nextButtonAction();
            }
        });
		panel.add(nextButton);

		cancelButton = JFactory.newJButton("Cancel", new ActionListener() {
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
						curentWizardPanel.wizrdResized();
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

	public final void show() {
		dialog.show();
	}

	public final Component getParent() {
		return dialog.getParent();
	}

	protected final JComponent getCurrentScreenInfoHolder() {
		return currentScreenInfoHolder;
	}

	public final void start(WizardPanel wizardPanel) {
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

	protected void backButtonAction() {
		if(!opsStack.empty()) {
			// The panel being left is told to close and is then dropped, not pushed. The popped
			// panel's getPanel() is called again.
			curentWizardPanel.aboutToClose();
			curentWizardPanel = (WizardPanel) opsStack.pop();
			currentScreenInfoHolder.remove(currentScreenInfo);
			currentScreenInfo = curentWizardPanel.getPanel();
			currentScreenInfoHolder.add(currentScreenInfo);
			currentScreenInfoHolder.invalidate();
			currentScreenInfoHolder.validate();
			currentScreenInfoHolder.revalidate();
			currentScreenInfoHolder.repaint();
			updateButtons();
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
			curentWizardPanel = panel;
			currentScreenInfoHolder.remove(currentScreenInfo);
			currentScreenInfo = panel.getPanel();
			currentScreenInfoHolder.add(currentScreenInfo);
			currentScreenInfoHolder.invalidate();
			currentScreenInfoHolder.validate();
			currentScreenInfoHolder.revalidate();
			currentScreenInfoHolder.repaint();
			updateButtons();
		} else {
			curentWizardPanel.aboutToClose();
			// The last panel's closing status becomes what getStatus() returns.
			close(curentWizardPanel.getClosingStatus());
		}
	}

	protected void cancelButtonAction() {
		// Cancel hides without touching status, so getStatus() keeps its last value, kCanceled
		// unless close() ran.
		dialog.setVisible(false);
	}

	public int getStatus() {
		return status;
	}

	protected void close(int stat) {
		status = stat;
		dialog.setVisible(false);
	}

	private void updateButtons() {
		backButton.setEnabled(!opsStack.empty());
		// The label depends only on hasNext(); willDialogClose() can still finish on a "Next"
		// press.
		if(curentWizardPanel!=null && !curentWizardPanel.hasNext()) {
			nextButton.setText("Finish");
		} else {
			nextButton.setText("Next");
		}
	}
}
