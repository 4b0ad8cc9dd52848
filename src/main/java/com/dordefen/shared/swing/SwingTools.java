/*
 * Runs Swing work from any thread and hands its answer back. The dialog and construction methods
 * wrap their work in a SwingRunnable that stores a result; invokeAndGet runs it through
 * safeInvokeAndWait and then reads the result. safeInvokeLater queues work without waiting and
 * logs runtime exceptions. The remaining helpers center windows and wrap components in panels with
 * layouts and borders.
 */
package com.dordefen.shared.swing;

import com.dordefen.shared.util.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.Constructor;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Swing helpers that may be called from any thread: the dialogs and the constructors run on the
 * Swing thread, the caller waits for their answer.
 */
public class SwingTools {

	public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;
	public static final int INFORMATION_MESSAGE = JOptionPane.INFORMATION_MESSAGE;
	public static final int QUESTION_MESSAGE = JOptionPane.QUESTION_MESSAGE;
	public static final int OK_CANCEL_OPTION = JOptionPane.OK_CANCEL_OPTION;
	public static final int YES_NO_OPTION = JOptionPane.YES_NO_OPTION;
	public static final int YES_NO_CANCEL_OPTION = JOptionPane.YES_NO_CANCEL_OPTION;

	private SwingTools() {
	}

	/**
	 * Runs r on the Swing thread and waits for it; on the Swing thread it runs at once.
	 * A SwingRunnable counts as invoked afterwards, also when it threw.
	 */
	public static void safeInvokeAndWait(final Runnable r) {
		// The finally marks a SwingRunnable as invoked even when run threw, so didInvoke tells
		// whether the work was attempted.
		Runnable call = new Runnable() {
			public void run() {
				try {
					r.run();
				} finally {
					if (r instanceof SwingRunnable)
						((SwingRunnable) r).setInvoked(true);
				}
			}
		};
		// invokeAndWait throws an Error when called on the event dispatch thread, so the work runs
		// directly here; in that case an exception from r reaches the caller, whereas off the
		// Swing thread it is only logged.
		if (SwingUtilities.isEventDispatchThread()) {
			call.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(call);
		} catch (InterruptedException e) {
			Debug.debug(e);
			// Restores the interrupt flag for the caller; the work may not have finished, so a
			// SwingRunnable's result can still be null.
			Thread.currentThread().interrupt();
		} catch (java.lang.reflect.InvocationTargetException e) {
			// The exception thrown by r arrives wrapped; its cause is logged and the caller
			// continues with whatever result was set.
			Debug.debug(e.getCause());
		}
	}

	/**
	 * Queues r on the Swing thread; an exception it throws is logged.
	 */
	public static void safeInvokeLater(final Runnable r) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					r.run();
				} catch (RuntimeException e) {
					// Only runtime exceptions are caught here; an Error still propagates after the
					// finally has marked the runnable as invoked.
					Debug.debug(e);
				} finally {
					if (r instanceof SwingRunnable)
						((SwingRunnable) r).setInvoked(true);
				}
			}
		});
	}

	private static Object invokeAndGet(SwingRunnable r) {
		safeInvokeAndWait(r);
		return r.getResult();
	}

	private static int invokeAndGetInt(SwingRunnable r) {
		Object o = invokeAndGet(r);
		// When there is no Integer result, as when the dialog call threw or the wait was
		// interrupted, this reports CLOSED_OPTION, the value JOptionPane gives for a dialog closed
		// without a choice.
		return o instanceof Integer ? ((Integer) o).intValue() : JOptionPane.CLOSED_OPTION;
	}

	// ------------------------------------------------------------------ dialogs

	public static void showMessageDialog(Component parent, Object message) {
		// The title is the look and feel's default message-dialog title from UIManager.
		showMessageDialog(parent, message, uiString("OptionPane.messageDialogTitle"),
				INFORMATION_MESSAGE, null);
	}

	public static void showMessageDialog(Component parent, Object message, String title, int messageType) {
		showMessageDialog(parent, message, title, messageType, null);
	}

	public static void showMessageDialog(final Component parent, final Object message, final String title,
			final int messageType, final Icon icon) {
		safeInvokeAndWait(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(parent, message, title, messageType, icon);
			}
		});
	}

	public static int showConfirmDialog(Component parent, Object message) {
		return showConfirmDialog(parent, message, uiString("OptionPane.titleText"),
				YES_NO_CANCEL_OPTION, QUESTION_MESSAGE);
	}

	public static int showConfirmDialog(Component parent, Object message, String title, int optionType) {
		return showConfirmDialog(parent, message, title, optionType, QUESTION_MESSAGE);
	}

	public static int showConfirmDialog(final Component parent, final Object message, final String title,
			final int optionType, final int messageType) {
		return invokeAndGetInt(new SwingRunnable() {
			public void run() {
				setResult(new Integer(JOptionPane.showConfirmDialog(parent, message, title, optionType,
						messageType)));
			}
		});
	}

	public static String showInputDialog(final Component parent, final Object message) {
		return (String) invokeAndGet(new SwingRunnable() {
			public void run() {
				// JOptionPane returns null when the user cancels, and that null is passed on
				// unchanged.
				setResult(JOptionPane.showInputDialog(parent, message));
			}
		});
	}

	/** JOptionPane's input dialog with its own title, the entry starting as initialSelectionValue. */
	public static String showInputDialog(final Component parent, final Object message, final Object initialSelectionValue) {
		return (String) invokeAndGet(new SwingRunnable() {
			public void run() {
				setResult(JOptionPane.showInputDialog(parent, message, initialSelectionValue));
			}
		});
	}

	public static Object showInputDialog(final Component parent, final Object message, final String title,
			final int messageType, final Icon icon, final Object[] selectionValues,
			final Object initialSelectionValue) {
		return invokeAndGet(new SwingRunnable() {
			public void run() {
				setResult(JOptionPane.showInputDialog(parent, message, title, messageType, icon,
						selectionValues, initialSelectionValue));
			}
		});
	}

	public static int showOptionDialog(final Component parent, final Object message, final String title,
			final int optionType, final int messageType, final Icon icon, final Object[] options,
			final Object initialValue) {
		return invokeAndGetInt(new SwingRunnable() {
			public void run() {
				// Gives the index of the chosen option, or CLOSED_OPTION when the dialog is
				// closed.
				setResult(new Integer(JOptionPane.showOptionDialog(parent, message, title, optionType,
						messageType, icon, options, initialValue)));
			}
		});
	}

	private static String uiString(String key) {
		return javax.swing.UIManager.getString(key);
	}

	/**
	 * Pops the monitor's dialog up at once instead of after its decide/popup delays.
	 */
	public static void showProgressMonitorNow(final ProgressMonitor monitor) {
		safeInvokeAndWait(new Runnable() {
			public void run() {
				monitor.setMillisToDecideToPopup(0);
				monitor.setMillisToPopup(0);
				// ProgressMonitor decides only on a changed progress value.
				monitor.setProgress(monitor.getMinimum() + 1);
				monitor.setProgress(monitor.getMinimum());
			}
		});
	}

	// ------------------------------------------------------------------ construction

	public static Object newInstance(Class c) {
		return newInstance(c, new Class[0], new Object[0]);
	}

	/**
	 * Constructs c with the constructor of the given parameter types on the Swing thread; a
	 * failure is thrown as an IllegalStateException.
	 */
	public static Object newInstance(Class c, Class[] paramTypes, final Object[] args) {
		// A one-element array lets the anonymous runnable report a failure back to this method.
		final Exception[] failure = new Exception[1];
		Object result = null;
		try {
			// getConstructor finds only public constructors; when none matches it throws
			// NoSuchMethodException, which is caught below.
			final Constructor ctor = c.getConstructor(paramTypes);
			result = invokeAndGet(new SwingRunnable() {
				public void run() {
					try {
						setResult(ctor.newInstance(args));
					} catch (Exception e) {
						// Caught inside run so that a constructor failure is rethrown by this
						// method rather than only logged by safeInvokeAndWait; an exception from
						// the constructor itself arrives wrapped in InvocationTargetException.
						failure[0] = e;
					}
				}
			});
		} catch (NoSuchMethodException e) {
			failure[0] = e;
		}
		// Failures from both the lookup and the construction end here, with the original exception
		// as the cause.
		if (failure[0] != null)
			throw new IllegalStateException("cannot create " + c.getName(), failure[0]);
		return result;
	}

	// ------------------------------------------------------------------ layout

	/**
	 * Centers the window on the screen, keeping it inset pixels inside the screen's edges.
	 */
	public static void centerOnScreen(Window window, int inset) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle r = window.getBounds();
		// The size is capped at the screen less the inset on both sides. With a 1920 by 1080
		// screen, inset 20 and a 2000 by 600 window, the width becomes 1880 and the window goes to
		// x 20, y 240.
		r.width = Math.min(r.width, screen.width - 2 * inset);
		r.height = Math.min(r.height, screen.height - 2 * inset);
		r.x = Math.max(inset, (screen.width - r.width) / 2);
		r.y = Math.max(inset, (screen.height - r.height) / 2);
		window.setBounds(r);
	}

	private static JPanel wrapper(LayoutManager layout, Object constraint, JComponent c) {
		JPanel p = new JPanel(layout);
		// Transparent so the wrapper shows its parent's background around c.
		p.setOpaque(false);
		p.add(c, constraint);
		return p;
	}

	/**
	 * Keeps c at its preferred size inside layouts that would stretch it.
	 */
	public static JComponent wrapAtNaturalSize(JComponent c) {
		// FlowLayout gives its child its preferred size, and zero gaps add no space around it.
		return wrapper(new FlowLayout(FlowLayout.CENTER, 0, 0), null, c);
	}

	public static JComponent wrapInFlowLayout(JComponent c, int alignment) {
		return wrapper(new FlowLayout(alignment), null, c);
	}

	public static JComponent wrapWithBorder(JComponent c, Border border) {
		JPanel p = wrapper(new BorderLayout(), BorderLayout.CENTER, c);
		p.setBorder(border);
		return p;
	}

	public static JComponent wrapWithInset(JComponent c, int inset) {
		return wrapWithBorder(c, BorderFactory.createEmptyBorder(inset, inset, inset, inset));
	}

	/**
	 * Inset, etched line, inset: a framed box around c.
	 */
	public static JComponent wrapWithTripleBorder(JComponent c, int inset) {
		Border empty = BorderFactory.createEmptyBorder(inset, inset, inset, inset);
		// createCompoundBorder takes the outside border first, so the etched line has inset pixels
		// of empty space on both its outer and its inner side.
		return wrapWithBorder(c, BorderFactory.createCompoundBorder(empty,
				BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), empty)));
	}

	/**
	 * Puts the header text above c and the border around both.
	 */
	public static JComponent wrapWithBorderAndHeader(JPanel c, Border border, String header) {
		JPanel p = wrapper(new BorderLayout(), BorderLayout.CENTER, c);
		JLabel label = new JLabel(header);
		label.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		p.add(label, BorderLayout.NORTH);
		// The border is set on the wrapper, so it encloses both the header label and c.
		p.setBorder(border);
		return p;
	}
}
