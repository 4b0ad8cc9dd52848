/*
 * Checks the program's look and feel: the type of the installed one, the UI delegates it gives
 * standard Swing controls, and that UISettings colours follow the private label. The colour case
 * writes a uicolors.xml beside a copy of the installed pl.xml, reads that copy, checks the
 * settings and the panel of a freshly built TextEditDialog, and in a finally reads the installed
 * pl.xml again so the built-in colours return.
 */
package com.bridevik.laf;

import static com.bridevik.platform.SwingDriver.onEDT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevik.SwingTestSupport;
import com.bridevik.framework.dialogs.TextEditDialog;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * The program's look and feel: installed as the program starts, its controls drawn by its own
 * delegates, and its colours those of UISettings (the private label's uicolors.xml).
 */
public class LookAndFeelTest extends SwingTestSupport {
	@Test
	public void theProgramsLookAndFeelIsInstalledAtStartAndDrawsItsControls() throws Exception {
		// The installed look and feel must be both types at once.
		assertTrue(UIManager.getLookAndFeel() instanceof MainLookAndFeel);
		assertTrue(UIManager.getLookAndFeel() instanceof BrideVikLookAndFeel);
		onEDT(new Callable<Void>() {
			public Void call() {
				// Delegates are created on the event thread; each control must get the program's
				// own UI class.
				assertTrue(new JButton("OK").getUI() instanceof MainButtonUI);
				assertTrue(new JToggleButton("Grid").getUI() instanceof MainToggleButtonUI);
				assertTrue(new JSlider().getUI() instanceof MainSliderUI);
				assertTrue(new JComboBox().getUI() instanceof MainComboBoxUI);
				assertTrue(new JPanel().getUI() instanceof MainPanelUI);
				return null;
			}
		});
		// the settings the program asks for are those of the installed look and feel
		assertTrue(BridevikUtils.getUISettings() == ((BrideVikLookAndFeel) UIManager.getLookAndFeel()).getUISettings());
	}

	@Test
	public void theColoursComeFromThePrivateLabelsUIColours() throws Exception {
		File pl = tmp.newFolder("pl");
		// app.root names the installation, install when unset; its Data/pl/pl.xml is the label the
		// program started with.
		File installed = new File(new File(new File(System.getProperty("app.root", "install"), "Data"), "pl"), "pl.xml");
		File prefs = new File(pl, "pl.xml");
		// The copy sits in the same folder as the uicolors.xml written next, which is how this
		// case hands its colours to the label it reads.
		Files.copy(installed.toPath(), prefs.toPath());
		OutputStream out = new FileOutputStream(new File(pl, "uicolors.xml"));
		// Each colour is red, green, blue, alpha; alpha 255 makes them equal to the opaque Color
		// values asserted below.
		out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<settings>\n  <Map key=\"UICOLORS\">\n"
			+ "    <Color key=\"PanelBGColor\" value=\"10,120,200,255\"/>\n"
			+ "    <Color key=\"HighlightColor\" value=\"200,30,90,255\"/>\n  </Map>\n</settings>\n").getBytes("UTF-8"));
		out.close();
		UISettings settings = BridevikUtils.getUISettings();
		// Kept so the end of the case can check that the restore brought it back.
		Color builtIn = settings.getPanelBGColor();
		try {
			assertTrue(PrivateLabelManager.readPrivateLabelInfo(prefs));
			// settings is the object fetched before the read, so the read changes it in place.
			assertEquals(new Color(10, 120, 200), settings.getPanelBGColor());
			assertEquals(new Color(200, 30, 90), settings.getHighlightColor());
			// a panel of the program painted in that colour
			final TextEditDialog dialog = onEDT(new Callable<TextEditDialog>() {
				public TextEditDialog call() {
					return new TextEditDialog(null);
				}
			});
			Color shown = onEDT(new Callable<Color>() {
				public Color call() {
					// The first content component is the panel whose background is read; the
					// dialog is disposed first and the Color value stays usable.
					Component main = dialog.getContentPane().getComponent(0);
					dialog.dispose();
					return main.getBackground();
				}
			});
			assertEquals(new Color(10, 120, 200), shown);
		} finally {
			// Runs even when a check fails, so later cases see the installed label's colours.
			PrivateLabelManager.readPrivateLabelInfo(installed);
		}
		assertEquals(builtIn, settings.getPanelBGColor());
	}
}
