/*
 * Gives the program tests the access to Swing that a user has. find walks a component tree depth
 * first. later and press queue work on the event thread, and onEDT runs a call there and hands
 * back its result or its failure. waitFor checks a condition on the event thread every 100 ms for
 * up to 600 rounds. waitForDialog, press and continueWithoutALicence build on waitFor to wait for
 * dialogs to show or close. The test thread only waits, and all reading and clicking of components
 * happens on the event thread.
 */
package com.bridevik.platform;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * For the program tests: finds components, waits for them and presses buttons as a user does,
 * on the event thread.
 */
public class SwingDriver
{
	/**
	 * Results come in tree order, a parent before its children, and the root itself is not
	 * checked.
	 */
	public static <T> List<T> find(Container root, Class<T> type)
	{
		List<T> result = new ArrayList<T>();
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c))
				result.add(type.cast(c));
			if (c instanceof Container)
				result.addAll(find((Container) c, type));
		}
		return result;
	}

	public static String text(Container root)
	{
		StringBuffer result = new StringBuffer();
		for (JLabel label : find(root, JLabel.class))
			result.append(label.getText()).append('\n');
		return result.toString();
	}

	/**
	 * Takes a Runnable or a javax.swing.Action; an Action gets an event whose source is the first
	 * showing window.
	 */
	public static void later(final Object action)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (action instanceof Runnable)
					((Runnable) action).run();
				else
					((javax.swing.Action) action).actionPerformed(new ActionEvent(source(), ActionEvent.ACTION_PERFORMED, ""));
			}
		});
	}

	public static <T> T onEDT(Callable<T> call) throws Exception
	{
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeAndWait(task);
		// get rethrows a failure of the call inside an ExecutionException, so an assertion that
		// fails in the call also fails the test.
		return task.get();
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// 600 rounds of 100 ms, about 60 s plus the time the checks take.
		for (int i = 0; i < 600; i++)
		{
			if (onEDT(condition).booleanValue())
				return;
			Thread.sleep(100);
		}
		throw new AssertionError("waited 60 s in vain");
	}

	/** The showing dialog that has a button with the text. */
	public static JDialog waitForDialog(final String button) throws Exception
	{
		final JDialog[] found = new JDialog[1];
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				for (Window window : Window.getWindows())
				{
					if (window instanceof JDialog && window.isShowing())
					{
						for (AbstractButton b : find((JDialog) window, AbstractButton.class))
						{
							if (button.equals(b.getText()))
								found[0] = (JDialog) window;
						}
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Goes on without a licence key and confirms the notice that follows, which must hold the text. */
	public static void continueWithoutALicence(String notice) throws Exception
	{
		press(waitForDialog("Continue With Free Version"), "Continue With Free Version");
		JDialog dialog = waitForDialog("OK");
		if (!text(dialog).contains(notice))
			throw new AssertionError(text(dialog));
		press(dialog, "OK");
	}

	public static void press(final JDialog dialog, final String button) throws Exception
	{
		// Queued with invokeLater so the test thread does not wait on the click itself; only the
		// first button with the text is clicked, and then the dialog must stop showing within the
		// wait.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				for (AbstractButton b : find(dialog, AbstractButton.class))
				{
					if (button.equals(b.getText()))
					{
						b.doClick();
						return;
					}
				}
			}
		});
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !dialog.isShowing();
			}
		});
	}

	/** Clicks the dialog's button and leaves the dialog open. */
	public static void click(final JDialog dialog, final String button) throws Exception
	{
		onEDT(new Callable<Object>()
		{
			public Object call()
			{
				for (AbstractButton b : find(dialog, AbstractButton.class))
				{
					// Unlike press, this clicks every button that has the text and returns once
					// the clicks are done, without waiting for the dialog to close.
					if (button.equals(b.getText()))
						b.doClick();
				}
				return null;
			}
		});
	}

	/** The source of an action a user starts: the first showing window. */
	private static Object source()
	{
		for (Window window : Window.getWindows())
		{
			if (window.isShowing())
				return window;
		}
		// With no window showing, a plain object becomes the source.
		return new Object();
	}
}
