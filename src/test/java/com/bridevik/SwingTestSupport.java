package com.bridevik;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Opens dialogs on the Swing thread and finds components in them. */
public class SwingTestSupport {
	/** Opens a (modal) dialog on the Swing thread; its answer comes when it closes. */
	public static <T> FutureTask<T> open(Callable<T> opener) {
		FutureTask<T> task = new FutureTask<T>(opener);
		SwingUtilities.invokeLater(task);
		return task;
	}

	/** The first showing component of the type inside the container (a button with the text, if one is given). */
	public static <C extends Component> C find(Container in, Class<C> type, String text) {
		for (Component c : in.getComponents()) {
			if (type.isInstance(c) && c.isShowing()
				&& (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))))
				return type.cast(c);
			if (c instanceof Container) {
				C found = find((Container) c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
