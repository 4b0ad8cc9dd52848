/*
 * Shows web cart pages in a stand-alone browser window whose buttons come from the private label's
 * cart settings. openURL either hands the URL to an external browser or builds, on the Swing
 * thread, a frame holding a DefaultBrowser and a WebButtonsPanel, then returns that frame.
 * openCart records an analytics event and appends query parameters before calling openURL.
 */
package com.bridevik.browser;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.analytics.GoogleAnalytics;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationHost;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ShoppingCartPanel extends StandAloneBrowser {

	public ShoppingCartPanel(Browser browser) {
		super(browser);

	}

	public ShoppingCartPanel(String url) {
		super(url);
	}
	
	@Override
	protected Map getButtonsDefintions() {
		return PrivateLabelManager.getWebCartSettings();
	}

	@Override
	public void handleClose() {

		// Disposes the browser, then hides and disposes the localParent window; a localParent that
		// is neither JFrame nor JDialog is only hidden.
		browser.dispose();

		localParent.setVisible(false);

		if (localParent instanceof JFrame) {
			((JFrame) localParent).dispose();
		} else if (localParent instanceof JDialog) {
			((JDialog) localParent).dispose();
		}

	}

	public static javax.swing.JFrame openURL(final String finalUrl) {

		Debug.debug("openURL: " + finalUrl);

		if (PrivateLabelManager.useExternalBrowser())
			return openInExtrenalBrowser(finalUrl);

		SwingRunnable runnable = new SwingRunnable() {
			@Override
			public void run() {
				final JFrame frame = ApplicationHost.getInstance()
						.allocateStandAloneWindow();
				frame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE);
				final DefaultBrowser db = new DefaultBrowser(finalUrl);
				frame.setLayout(new BorderLayout(0, 0));
				// The NewsPanel only serves as the owner passed to WebButtonsPanel. Its browser is
				// db itself, so close disposes db twice; the second call finds the engine already
				// null and only resets the flags.
				NewsPanel dummy = new NewsPanel(db) {
					@Override
					public void handleClose() {
						browser.dispose();
						db.dispose();
						frame.dispose();
					}

					@Override
					protected void handlePrint() {
						db.handlePrint();
					}
				};

				frame.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						JFrame frame = (JFrame) e.getSource(); // get
																// frame
						db.dispose(); // dispose it
					}
				});

				WebButtonsPanel buttons = new WebButtonsPanel(dummy, db,
						PrivateLabelManager.getWebCartSettings());
				frame.getContentPane().add(db, BorderLayout.CENTER);
				frame.getContentPane().add(buttons, BorderLayout.WEST);

				frame.pack();
				frame.setVisible(true);

				setResult(frame);
			}

		};

		SwingTools.safeInvokeAndWait(runnable);
		// Blocks until the Swing thread has built and shown the frame.
		return (JFrame) runnable.getResult();
	}

		public static void openCart(String url) {
			GoogleAnalytics.GATrack("Cart Opened");

			String cartlUrl = url;

			// Example: "/cart" becomes "/cart?ig1=ig&job_channel_id=<id>&lang=<code>&version=<n>",
			// while a URL that already holds job_channel_id (in any case) keeps its own. The ig1
			// placeholder lets every later parameter start with &.
			if (cartlUrl.indexOf( '?') < 0)
				cartlUrl = cartlUrl + "?ig1=ig";

			if (cartlUrl.toLowerCase().indexOf( "job_channel_id") < 0)
				cartlUrl = cartlUrl + "&job_channel_id=" + PrivateLabelManager.getJobChannelID();

			cartlUrl = cartlUrl + "&lang=" + ApplicationEnvironment.getLanguageCode();

			cartlUrl = cartlUrl + "&version=" + ApplicationEnvironment.getIntVersion();

			openURL(cartlUrl);
		}
}
