package com.bridevik;

import com.bridevik.platform.ApplicationHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

/**
 * Opens dialogs on the Swing thread and finds components in them. As the base of a test: the
 * program's host started with a user folder of the test's own; WithFrame adds a frame that owns
 * the dialogs and a robot that clicks as the user does.
 */
public class SwingTestSupport {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startProgram() throws Exception {
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		// the program reads its private label and messages as it starts
		ApplicationHost.getInstance();
	}

	public static class WithFrame extends SwingTestSupport {
		protected JFrame frame;
		protected Robot robot;

		@Before
		public void openFrame() throws Exception {
			robot = new Robot();
			robot.setAutoDelay(20);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					frame = new JFrame("program");
					frame.setBounds(0, 0, 400, 300);
					frame.setVisible(true);
				}
			});
			robot.waitForIdle();
		}

		@After
		public void closeFrame() throws Exception {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					frame.dispose();
				}
			});
		}

		protected void click(Component c, int x, int y, int count) {
			Point p = c.getLocationOnScreen();
			robot.mouseMove(p.x + x, p.y + y);
			for (int i = 0; i < count; i++) {
				robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
				robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			}
			robot.waitForIdle();
		}

		protected void click(Component c) {
			click(c, c.getWidth() / 2, c.getHeight() / 2, 1);
		}
	}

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
