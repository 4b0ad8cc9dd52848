/*
 * Lays out a browser with a scrolling column of web buttons on its left and, when a header is
 * given, the header wrapped in a loading-progress layer on top. The browser is either passed in or
 * obtained from the platform for the given URL or the default URL. A listener turns the browser's
 * "Loading" property changes into the progress layer's busy state. The other methods forward
 * printing, navigation, page source and cookie removal to the browser, and most of them do nothing
 * once closeBrowser has cleared it.
 */
package com.bridevik.browser;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;
import com.bridevik.swing.progress.LoadingProgress;
import com.bridevik.ui.BaseButtonsPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

/**
 * First panel display page when the application is started. It consists two parts: list panel on left hand side, which
 * displays defines set of links, and HTML display panel on right side, which displays content of selected link.
 */
public class NewsPanel extends JPanel {
	public static final int kRightOnScreen = 1;

	public static final int kCenterOnScreen = 2;

	Browser browser = null;

	/**
	 * Set only when a header panel is given; when it is null, loading events change nothing.
	 */
	LoadingProgress progressLayer = null;

	WebButtonsPanel buttons;

	/**
	 * Constructor.
	 */
	public NewsPanel( Browser aBrowser ) {
		this( null, null, aBrowser );
	}

	/**
	 * Constructor.
	 */
	public NewsPanel( String url, JComponent headerPanel ) {
		this( url, headerPanel, null );
	}

	/**
	 * Constructor.
	 */
	private NewsPanel( String url, JComponent headerPanel, Browser aBrowser ) {
		setLayout( new BorderLayout( 0, 0 ) );
		init( url, headerPanel, aBrowser );
	}

	@Override
	public void setVisible( boolean aFlag ) {
		// The browser is shown or hidden together with the panel.
		if (browser != null)
			browser.setVisible(aFlag);
		super.setVisible( aFlag );
	}

	public void closeBrowser() {
		// The busy indicator is cleared before the layer is dropped, so it does not stay on.
		if (progressLayer != null)
			progressLayer.setBusy( false);
		progressLayer = null;
		if( browser != null ) {
			browser.dispose();
		}
		browser = null;
	}

	protected Map getButtonsDefintions() {
		return PrivateLabelManager.getWebSettings();
	}

	public void setLogoutVisible(boolean vis) {
		buttons.setLogoutVisible(vis);
	}
	
	public void setLogoutDisplay(boolean dis) {
		buttons.setLogoutDisplay( dis);
	}
	
	
 
	/**
	 * Handle (go back to) close the whole window.
	 */
	public void handleClose() {

	}

	/**
	 * Assumes the browser has not been cleared by closeBrowser.
	 */
	protected void handlePrint()
	{
		browser.handlePrint();
	}
	
	/**
	 * Init panels.
	 */
	protected void init(String url, JComponent headerPanel, Browser aBrowser) {
		JComponent subject = null;
		if( headerPanel != null ) {
			subject = buildSubjectPanel( headerPanel );
		}

		browser = aBrowser;
		// When no browser was passed in, buildMainListPanel fetches one from the platform and also
		// stores it in browser; the listener wiring below needs browser to be non-null.
		JComponent main = browser;

		if( main == null ) {
			main = buildMainListPanel( url );
		}

		// Must run after browser is set, because WebButtonsPanel receives it here.
		buttons = (WebButtonsPanel) buildButtonsPanel();

		/*
		 * wire up so we can present a progress bar whenever we start a long operation on the web browser
		 */
		browser.addPropertyChangeListener( new PropertyChangeListener() {
			@Override
			public void propertyChange( PropertyChangeEvent evt ) {
				// The property name is compared ignoring case, and the new value must be a
				// Boolean.
				if( evt.getPropertyName().equalsIgnoreCase( "Loading" ) && progressLayer != null ) {
					progressLayer.setBusy( (Boolean) evt.getNewValue() );
				}
			}
		} );
		// add the possible parts
		if( subject != null ) {
			add( subject, BorderLayout.NORTH );
		}
		JScrollPane scrollButtons = new JScrollPane( buttons ) {
			private boolean bExtended = false;

			@Override
			public void paint( Graphics g ) {
				// Only on the first paint, the pane is widened by the vertical scrollbar's width
				// when the bar is showing, so the buttons keep their full width beside it.
				// Example: 200 px of buttons and a 15 px bar give 215 px.
				if( !bExtended ) {
					int scrollBarWidth = this.getVerticalScrollBar()
					.getWidth();
					if( scrollBarWidth > 0 ) {
						setPreferredSize( new Dimension( this
								.getPreferredSize().width
								+ scrollBarWidth, this
								.getPreferredSize().height ) );
					}
					bExtended = true;
				}
				super.paint( g );
			}
		};

		scrollButtons.setOpaque( false );
		scrollButtons.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );

		scrollButtons
		.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
		scrollButtons
		.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
		// The initial width is exactly the buttons' preferred width.
		scrollButtons.setPreferredSize( new Dimension( buttons
				.getPreferredSize().width, scrollButtons
				.getPreferredSize().height ) );

		add( scrollButtons, BorderLayout.WEST );

		add( main, BorderLayout.CENTER );

		invalidate();
		validate();
		revalidate();
		repaint();

	}

	/**
	 * Builds the header panel wrapped in a loading progress layer.
	 * 
	 * @return subject panel
	 */
	protected JComponent buildSubjectPanel( JComponent headerPanel ) {
		progressLayer = LoadingProgress.factoryMethod( headerPanel );
		return progressLayer.getProgressLayer();
	}

	protected BaseButtonsPanel buildButtonsPanel() {
		return new WebButtonsPanel( this, browser,
				getButtonsDefintions() );
	}

	JScrollPane scrollingList = null;

	/**
	 * Tells whether the default browser of this platform is the old Mac browser.
	 */
	public static boolean isOldMacBrowserType()
	{
		// Any browser type other than Mac_10_4_Browser yields false.
		boolean ret = false;
		Browser br = Porting.getPorting().getBrowser( WebButtonsPanel.getDefaulrURL() );
		if( br instanceof Mac_10_4_Browser )
			ret = true;
		else
			if( br instanceof DefaultBrowser )
				ret = false;
		return ret;
	}
	
	protected JComponent buildMainListPanel( String url ) {
		// A null url falls back to WebButtonsPanel.getDefaulrURL().
		browser = Porting.getPorting().getBrowser( (url != null ) ? url : WebButtonsPanel.getDefaulrURL() );  
		return browser;
	}

	public String getHTML() {
		String strHTML = null;
		if( browser != null ) {
			strHTML = browser.getContent();
		}
		return strHTML;
	}

	public String getViewPageSource() {
		String strPageSrc = null;
		if( browser != null ) {
			strPageSrc = browser.getViewPageSource();
		}
		return strPageSrc;
	}
	
    public String getInitPageTitle()
    {
    	return browser.getInitPageTitle();
    }
    
	public void navigaetTo(String url) {
		if( browser != null ) {
			browser.load( url );
		}
	}

	public void deleteCookies()
	{
		if (browser != null)
		{
			browser.deleteCookies();
		}
	}
	
}
