/*
 * Wraps a JxBrowser Chromium engine in a Swing panel and, for the URL constructors, creates the
 * engine lazily on the first paint. firstTimeInitilization checks for nobrowser marker files and
 * probes the start page's server. It then builds the engine with its listeners, picks either the
 * real URL or a local default page, and hands it to init, which adds the BrowserView and loads the
 * page. When anything fails, setNoBrowser shows a fallback image instead. Popups opened by a page
 * become new DefaultBrowser instances wrapped in ShoppingCartPanel windows.
 */
package com.bridevik.browser;

import com.dordefen.shared.http.ProxyManager;
import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ImageView;
import com.bridevik.utils.BridevikUtils;
import com.teamdev.jxbrowser.chromium.Certificate;
import com.teamdev.jxbrowser.chromium.CertificateErrorParams;
import com.teamdev.jxbrowser.chromium.Cookie;
import com.teamdev.jxbrowser.chromium.CookieStorage;
import com.teamdev.jxbrowser.chromium.DefaultLoadHandler;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.PopupContainer;
import com.teamdev.jxbrowser.chromium.PopupHandler;
import com.teamdev.jxbrowser.chromium.PopupParams;
import com.teamdev.jxbrowser.chromium.events.DisposeEvent;
import com.teamdev.jxbrowser.chromium.events.DisposeListener;
import com.teamdev.jxbrowser.chromium.events.NetError;
import com.teamdev.jxbrowser.chromium.events.RenderAdapter;
import com.teamdev.jxbrowser.chromium.events.RenderEvent;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DefaultBrowser extends Browser {
	/**
	 * Null until the first paint (unless passed to the one-argument constructor) and again after
	 * dispose; refresh, back and handlePrint use it without a null check, so they need a live
	 * engine.
	 */
	com.teamdev.jxbrowser.chromium.Browser browser = null;

	String initialURL = "";

	/**
	 * When true, the engine's cookies are wiped right after it is created.
	 */
	boolean deleteCookies = false;

	/**
	 * Wraps an engine created elsewhere, such as a popup's; init(null) builds the view but loads
	 * nothing, because navigateWebBrowser skips a null url.
	 */
	public DefaultBrowser(com.teamdev.jxbrowser.chromium.Browser browser) {
		this.browser = browser;
		init(null);
	}

	/**
	 * @param initialURL
	 *            url to load inititaly
	 */
	public DefaultBrowser(String initialURL) {
		this(initialURL, false);
	}

	/**
	 * @param initialURL
	 *            url to load inititaly
	 */
	public DefaultBrowser(String initialURL, boolean deleteCookies) {
		// Only stores the URL and the flag; the engine browser is built on the first paint.
		this.initialURL = initialURL;
		this.deleteCookies = deleteCookies;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bridevik.browser.Browser#dispose()
	 */
	@Override
	public void dispose() {
		if (browser != null) {
			browser.stop();
			browser.dispose();
			browser = null;
		}
		setHasBrowser(true);
		// hasBrowser is the whole program's: only this view stops making engine browsers
		setBrowserHadExceptions(true);
	}

	/**
	 * Returns false as soon as any one of four marker files exists: nobrowser or nobrowser.txt, in
	 * either the user app folder or the app root folder.
	 */
	private boolean useInternalBrowser() {
		File noBrowserFile1 = new File(BridevikUtils.getUserAppFolder(),
				"nobrowser");
		File noBrowserFile2 = new File(BridevikUtils.getAppRootFolder(),
				"nobrowser");
		File noBrowserFile3 = new File(BridevikUtils.getUserAppFolder(),
				"nobrowser.txt");
		File noBrowserFile4 = new File(BridevikUtils.getAppRootFolder(),
				"nobrowser.txt");
		return !noBrowserFile1.exists() && !noBrowserFile2.exists()
				&& !noBrowserFile3.exists() && !noBrowserFile4.exists();
	}

	private void firstTimeInitilization() {
		// Marker file present: the view is marked failed and shows the fallback image, so
		// paintComponent never tries again.
		if( !useInternalBrowser())
		{
			setBrowserHadExceptions(true);
			setNoBrowser();
			return;
		}
		try {
			
			boolean hasConnection;

			// File pages and the "default" pages need no network, so the connectivity probe is
			// skipped for them; other pages probe their own server. A probe that throws counts as
			// offline.
			try {
				if (initialURL != null
						&& (initialURL.toLowerCase().startsWith("file")
								|| initialURL.equalsIgnoreCase("default") || initialURL
								.equalsIgnoreCase("http://default"))) {
					hasConnection = true;
				} else
					hasConnection = checkConnection(initialURL);
			} catch (Throwable e) {
				hasConnection = false;
			}

			// The look and feel is switched off only while the engine is constructed; the finally
			// block re-enables it as well, so an exception from the constructor does not leave it
			// disabled.
			Porting.getPortingUI().disableLookAndFeel();
			browser = new com.teamdev.jxbrowser.chromium.Browser();
			Porting.getPortingUI().enableLookAndFeel();

			/*
			 * reload the current page when the render process is gone.
			 */
			browser.addRenderListener( new RenderAdapter() {
				@Override
				public void onRenderGone(RenderEvent event) {
					com.teamdev.jxbrowser.chromium.Browser browser = event
							.getBrowser();
					// Reloads the URL the dead renderer was showing, so the view recovers instead
					// of staying blank.
					browser.loadURL(browser.getURL());
				}

			});
			
			
			browser.setLoadHandler( new DefaultLoadHandler() {
				@Override
				public boolean onCertificateError(
						CertificateErrorParams params)
				{
					// The certificate details are only printed to standard output; they play no
					// part in the decision.
					Certificate certificate = params.getCertificate();
					System.out.println("certificate.getSubjectName() = " + certificate.getSubjectName());
					System.out.println("certificate.getIssuerName() = "+certificate.getIssuerName());
					System.out.println("certificate.hasExpired() = "+certificate.hasExpired());
					
					NetError errorCode = params.getCertificateError();
					System.out.println("errorCode = "+errorCode);
					// cancel loading of pages with an invalid certificate
					return true;
				}
			});
			
			// In-store systems, and callers that ask for it, begin the browser with every stored
			// cookie removed.
			if (PrivateLabelManager.inStoreSystem() || deleteCookies)
				deleteAllCookies();
			
			String useURL;
			if (hasConnection && !initialURL.equalsIgnoreCase("default")  && !initialURL.equalsIgnoreCase("http://default")  ) {
				useURL = initialURL;
			} else {
				File localFile = new File( new File( BridevikUtils.getDataFolder(),"pl"),"defaultpage.html");
				if (!localFile.exists())
					localFile = new File( new File( BridevikUtils.getAppDataFolder(),"pl"),"defaultpage.html");
				// The second location is used whether or not that file exists.
				useURL = "file:///"+localFile.getPath();
			}
			
			init(useURL);
			// hasBrowser records whether the page's server answered; even when it is false the
			// engine exists and shows the default page, and paintComponent does not re-run because
			// browser is no longer null.
			setHasBrowser(hasConnection);
		} 
		catch (Throwable ex) 
		{
			// Any failure while building the engine marks the view failed and swaps in the
			// fallback image; paintComponent then never retries.
			Debug.debug("Had Exception in DefaultBrowser.firstTimeInitilization");
			Debug.debug(ex);
			setBrowserHadExceptions(true);
			setNoBrowser();
			return;
		}
		finally
		{
			Porting.getPortingUI().enableLookAndFeel();
     	}
	}

	/**
	 * Replaces the panel's content with a static image from the data folder's pl directory:
	 * defaultpagenotfound.png, else nobrowserimage.png, else splash.jpg. If loading the image
	 * throws, the error is logged and the panel is added without it.
	 */
	private void setNoBrowser() {

		setHasBrowser(false);
		setLayout(new BorderLayout(0, 0));
		JPanel panel = JFactory.newJPanel();
		panel.setLayout(new BorderLayout(16, 16));

		try {
			File pl = new File(BridevikUtils.getDataFolder(),"pl");
			File spalsh;
			if( new File(pl, "defaultpagenotfound.png").exists() )
				spalsh = new File(pl, "defaultpagenotfound.png");
			else
				if( new File(pl, "nobrowserimage.png").exists() )
					spalsh =  new File(pl, "nobrowserimage.png");
				else
					spalsh = new File(pl,"splash.jpg");
				
			Dimension size = Imaging.getImageSize( spalsh );
			ImageView view = new ImageView( size, spalsh );
			view.setOpaque(true);
			
			panel.add(SwingTools.wrapAtNaturalSize(view), BorderLayout.CENTER);
			panel.setBackground(Porting.getPortingUI().getUISettings().getDarkColor());
		} catch (Exception e) {
			Debug.debug(e);
		}
		// removeAll drops any earlier BrowserView before the fallback panel goes in.
		removeAll();
		add(panel, BorderLayout.CENTER);
		invalidate();
		validate();
		revalidate();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {

		// The engine browser is created lazily on the first paint, and only while hasBrowser is
		// set and no earlier attempt failed. Every failure path sets one of those flags, so a
		// failed attempt is not repeated; dispose sets the second, so a disposed view stays empty.
		if (browser == null) {
			if (isHasBrowser() && !isBrowserHadExceptions())
			{
				firstTimeInitilization();
			}
		}

		super.paintComponent(g);
	}

	/**
	 * Returns true when the URL is null, a file: URL, or opens without error within 10-second
	 * connect and read timeouts. After a failure, an HTTP connection still counts as reachable if
	 * it reports any status other than 404, so a 500 answer counts as connected. When the status
	 * cannot be read, or the connection is not HTTP, the result is false.
	 */
	private boolean canConnect(String url) {
		boolean result = false;
		URLConnection httpcon = null;
		try {
			if (url != null && !new String(url).toLowerCase().startsWith("file:")) {
				httpcon = ProxyManager.getInstance().getConnection( this, url);
				httpcon.addRequestProperty("User-Agent", "Mozilla/4.76");
				httpcon.setConnectTimeout(10000);
				httpcon.setReadTimeout(10000);
				httpcon.getInputStream().close();
			}
			result = true;
		} catch (Exception e) {
			if (httpcon instanceof HttpURLConnection) {
				try {
					result = ((HttpURLConnection) httpcon).getResponseCode() != 404;
				} catch (Exception ec) {
					result = false;

					Debug.debug("No Conection to " + url);
					Debug.debug("Error: " + e.getMessage());
				}
			} else {
				result = false;

				Debug.debug("No Conection to " + url);
				Debug.debug("Error: " + e.getMessage());
			}
		}
		return result;
	}

	private boolean checkConnection() {
		return (canConnect("http://www.google.com") || canConnect("http://www.amazon.com"));
	}

	private boolean checkConnection(String url) {
		return (canConnect(url));
	}

	/**
	 * @param initialURL
	 *            url to load inititaly
	 */
	private void init(String initialURL) {
		LoggerProvider.getBrowserLogger().setLevel( Level.SEVERE );
		LoggerProvider.getIPCLogger().setLevel( Level.SEVERE );
		LoggerProvider.getChromiumProcessLogger().setLevel( Level.SEVERE );
		
		// create the layout
		setLayout(new BorderLayout(0, 0));

		/*
		 * set the pop handled policy to allow pop ups to be opened as popup
		 * frames.
		 */
		setPopupPolicy(browser, this);

		BrowserView browserView = new BrowserView( browser );
		add(browserView,BorderLayout.CENTER);

		Debug.brief_pause( 50 );
		navigateWebBrowser( browser, initialURL);

		invalidate();
		validate();
		revalidate();

		// The title is read right after the load call and kept in the inherited
		// m_strInitLoadedTitle field.
		m_strInitLoadedTitle = browser.getTitle();

		/* listen for the dispose action */
		browser.addDisposeListener(new DisposeListener() {
			public void onDisposed(DisposeEvent event) {
				// Tells property listeners, through "browserdisposed" changing from false to true,
				// that the engine has been disposed.
				firePropertyChange("browserdisposed", false, true);
			}
		});
	}

	/**
	 * Set up the popup handling
	 * 
	 * @param theBrowser
	 *            the browser to add the popup to
	 * @param parent
	 *            the local parent so we can setup modality
	 */
	private void setPopupPolicy(
			final com.teamdev.jxbrowser.chromium.Browser theBrowser,
			Browser parent) {
		// Each popup a page opens gets its own window, holding a ShoppingCartPanel over a new
		// DefaultBrowser that wraps the engine created for the popup.
		theBrowser.setPopupHandler( new PopupHandler() {
			public PopupContainer handlePopup(PopupParams params) {
				return new PopupContainer() {
					public void insertBrowser( 	
							com.teamdev.jxbrowser.chromium.Browser browser,
							Rectangle initialBounds) {

						Rectangle r = ApplicationHost.getInstance()
								.getFirstWindow().getBounds();
						r.grow(-16, -16);

						Browser b = new DefaultBrowser(browser);

						Porting.getPortingUI().disableLookAndFeel();
						ShoppingCartPanel panel = new ShoppingCartPanel(b);
						Porting.getPortingUI().enableLookAndFeel();

						// Walks up from this view to the first enclosing JDialog, or to the top
						// container if there is none. A popup opened from inside a dialog becomes
						// a modal JDialog; otherwise it becomes a standalone window from
						// ApplicationHost.
						Container p = parent;
						while (p.getParent() != null) {
							p = p.getParent();
							if (p instanceof JDialog)
								break;
						}
						final boolean makeJDialog = p instanceof JDialog;

						SwingRunnable runnable = new SwingRunnable() {
							@Override
							public void run() {
								// The window is created on the Swing thread and handed back
								// through setResult; safeInvokeAndWait blocks until run has
								// finished, so getResult below sees it.
								Window window = makeJDialog ? new JDialog((Dialog)null,"",true) :  ApplicationHost
										.getInstance().allocateStandAloneWindow();
								setResult(window);
							}
						};
						SwingTools.safeInvokeAndWait(runnable);

						final Window popupWindow = (Window) runnable
								.getResult();

						popupWindow.setMinimumSize(new Dimension(144, 144));

						GraphicsEnvironment fGraphicsEnvironment = GraphicsEnvironment
								.getLocalGraphicsEnvironment();

						Rectangle gcr = fGraphicsEnvironment
								.getMaximumWindowBounds();

						// Example: maximum window bounds of 1920x1040 give a preferred size of
						// 1776x968, and the fixed location (72, 36) then leaves 72 px on each side
						// and 36 px above and below.
						popupWindow.setPreferredSize( new Dimension(
								gcr.width - 144, gcr.height - 72));

						popupWindow.setLocationRelativeTo(p);
						// This replaces the position just set relative to p.
						popupWindow.setLocation(new Point(72, 36));

						panel.setLocalParent(popupWindow);
						
						// The JFrame cast in the other branch holds because openURL assigns
						// allocateStandAloneWindow's result straight to a JFrame.
						if( makeJDialog )
						{
							((JDialog)popupWindow).setDefaultCloseOperation(
									JDialog.DISPOSE_ON_CLOSE );
							((JDialog)popupWindow).getContentPane().add(panel,BorderLayout.CENTER);
						}
						else
						{
							((JFrame) popupWindow).setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE);
							((JFrame) popupWindow).getContentPane().add( panel, BorderLayout.CENTER);
						}

						popupWindow.addWindowListener( new WindowAdapter() {
							@Override
							public void windowClosing(WindowEvent e) {
							}
						});

						/* show the frame */
						SwingTools.safeInvokeLater( new Runnable()
						{
							@Override
							public void run() {
								// pack applies the preferred size set above.
								popupWindow.pack();
								popupWindow.setVisible( true );
							}
						} );

						/* listen for the dispose action */
						browser.addDisposeListener(new DisposeListener() {
							public void onDisposed(DisposeEvent event) {
								// When the popup's engine is disposed, for example by the cart
								// panel's close, this listener only hides the window.
								popupWindow.setVisible(false);
							}
						});

					}
				};
			}
		});

	}

	/**
	 * Loads url on this view's own browser field; a null url does nothing. If loading throws, the
	 * URL is opened through ShoppingCartPanel.openURL instead.
	 */
	private void navigateWebBrowser(
			com.teamdev.jxbrowser.chromium.Browser webBrowser, String url) {
		try {
			String useUrl = url;
			if( url != null ) {
				if (!url.startsWith("file:"))
				{
				
				}
				browser.loadURL(useUrl);

				repaint(1000);
			}
		} catch (Throwable t) {
			ShoppingCartPanel.openURL (url);
		}

	}

	@Override
	public void handlePrint()
	{
		try
		{
			// If printing throws, the current page is handed to the platform's openURL instead.
			browser.print();
		}
		catch(Exception e )
		{
			Debug.debug("error printing from browser: "+e.getMessage());
			Porting.getPorting().openURL( browser.getURL() );
		}
	}
	
	@Override
	public void refresh()
	{
		browser.reload();
	}

	@Override
	public void back()
	{
		browser.goBack();
	}
	
	@Override
	public void load(String url) {
		navigateWebBrowser(browser, url);
	}
	
	@Override
	public String getContent()
	{
		String strHTML = null;
		if(browser != null)
		{
			// Null before the engine exists and after dispose.
			strHTML = browser.getHTML();
		}
		return strHTML;
	}

	@Override
	public String getViewPageSource()
	{
 	    String strPageSrc = null;
 	    if (browser != null)
        {
    		// Returns the same HTML as getContent.
    		strPageSrc = browser.getHTML();
 	    }
	    return strPageSrc;		
	}
	
	/**
	 * Deletes the stored cookies one at a time; does nothing when there is no engine yet.
	 */
	public void deleteAllCookies() {
		if (browser != null)
		{
			CookieStorage cookieStorage = browser.getCookieStorage();
			List<Cookie> cookies = cookieStorage.getAllCookies();
			for (int i = 0; i < cookies.size(); i++) {
				cookieStorage.delete(cookies.get(i));
			}
		}
	}

	@Override
	public void deleteCookies()
	{
		if (browser != null)
		{
            CookieStorage cookieStorage = browser.getCookieStorage();
			List<Cookie> cookies = cookieStorage.getAllCookies();
			for (int i = 0; i < cookies.size(); i++) 
			{
				Cookie cookie = cookies.get( i);
				cookieStorage.delete(cookie);				
			}
		}		 	    
	}
}
