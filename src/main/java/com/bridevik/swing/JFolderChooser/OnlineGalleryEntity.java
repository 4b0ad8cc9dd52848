/*
 * Holds each online gallery's login and album state and drives its sign-in through a browser page.
 * Each entity registers itself by name when constructed, so getFactory and resetLogin reuse one
 * entity per gallery name. A gallery subclass is created only when the name matches one of the
 * three gallery constants. Sign-in runs on the Swing thread and shows a modal dialog with a
 * ShoppingCartPanel, then waits for it to close. It may show a second page, and finally hands the
 * first page's HTML to the subclass's CompleteAuthentication.
 */
package com.bridevik.swing.JFolderChooser;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.browser.ShoppingCartPanel;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public abstract class OnlineGalleryEntity
{
  String m_strName ;
  public static final String Picasa_2 = new String( Messages.getString("OnlineGalleries.Picasa") ) ;
  public static final String Flicker  = new String( Messages.getString("OnlineGalleries.Flicker")  ) ;
  public static final String Facebook = new String( Messages.getString("OnlineGalleries.Facebook") ) ;

  protected static String galleries = new String( Messages.getString("OnlineGalleries.OnlineGalleries") ) ;

  /**
   * Insertion-ordered map from gallery name to entity, filled by the constructor; a second entity
   * with the same name replaces the first.
   */
  private static LinkedHashMap<String, OnlineGalleryEntity> m_mapGalleryTypes = 
      new LinkedHashMap<String, OnlineGalleryEntity>() ;
  
  protected OnlineGalleryEntity(String name)
  {
    m_strName = name ;
    m_mapGalleryTypes.put(name, this) ;
  }

  /**
   * Three outcomes: with no entity yet, one is created through getFactory; if the last sign-in
   * failed, the flag is cleared and sign-in restarts; otherwise the folder's tree is expanded.
   */
  public static void resetLogin(OnlineShellFolder myShellFolder) 
  {
  	OnlineGalleryEntity obj = m_mapGalleryTypes.get(myShellFolder.m_name) ;
    if (obj == null)
    {
      obj = getFactory(myShellFolder) ;
    } else if (obj.m_isAuthorizFailed){
    	obj.m_isAuthorizFailed = false ;
    	obj.startAuth() ;
    } else {
    	myShellFolder.expandTree() ;
    }
  }
  
  public static OnlineGalleryEntity getFactoryByName(String name)
  {
    return m_mapGalleryTypes.get(name) ;
  }
  
  public static OnlineGalleryEntity getFactory(MyShellFolder myShellFolder)
  {
  	OnlineGalleryEntity obj = m_mapGalleryTypes.get(myShellFolder.m_name) ;
    if (obj == null)
    {
      // Names are compared exactly against the localized constants, so a folder whose name matches
      // none of the three gets null.
      if (myShellFolder.m_name.compareTo(Picasa_2) == 0)
      {
        obj = new Picasa(myShellFolder) ;
      } else if (myShellFolder.m_name.compareTo(Flicker) == 0){
        obj = new Flicker(myShellFolder) ;
      } else if (myShellFolder.m_name.compareTo(Facebook) == 0){
        obj = new Facebook(myShellFolder) ;
      }
    }
    return obj ;
  }
  
  abstract String getImgPath(Object album, String reserved) ;
  abstract boolean getThumbnailFile(File file, Object album) ;
  abstract boolean getImgFile(File file, Object album) ;
  abstract void CompleteAuthentication(MyShellFolder parentShellFolder, String url) ;
  abstract void startAuth() ;
  abstract void getImagesForAlbum(OnlineShellAlbum album) ;
  String getName() { return m_strName ; }

  public List<Object> getListOfAlbums( )
  {
        return nestedAlbums ;
  }
  protected ArrayList<Object> nestedAlbums = new ArrayList<Object>() ;

  /**
   * Starts true, so the first resetLogin on a registered entity triggers startAuth.
   */
  protected boolean m_isAuthorizFailed = true ;

  public JDialog dlg = null ;
  public ShoppingCartPanel m_panel = null ;

  int n_numOfTrials = 5 ;
  
  /**
   * The body runs through safeInvokeAndWait, so the caller blocks until the dialogs close and
   * CompleteAuthentication returns. Exceptions inside are passed to Debug.debug and not rethrown,
   * and the runnable only stores null as its result.
   */
  protected JFrame startUIAuthentication(final String finalUrl, final MyShellFolder parentShellFolder, final String nextURL)
  {
    final Container parentWin = JFolderList.getParentWin() ;
    SwingRunnable runnable = new SwingRunnable() 
      {
        void UseDialog(MyShellFolder parentShellFolder)
        { 
          String title = new String( Messages.getString("OnlineGalleries.Auth1") ) ;
          title += " " ;
          title += m_strName ; 
          title += " " ;
          title += new String( Messages.getString("OnlineGalleries.Auth2") ) ;
          // The dialog is modal, so setVisible returns only after the
          // user closes it.
          if (parentWin instanceof Dialog)
          {
            // The owner is chosen by the parent's most specific window type; with no window parent
            // a null frame owner is passed and the dialog stays modal.
            dlg = new JDialog((Dialog)parentWin, title, true);
          } else if (parentWin instanceof Frame) {
            dlg = new JDialog((Frame)parentWin, title, true);
          } else if (parentWin instanceof Window) {
            dlg = new JDialog((Window)parentWin, title, Dialog.DEFAULT_MODALITY_TYPE);
          } else {
          	dlg = new JDialog((Frame)null, true);
          }
          if (dlg != null) {
            dlg.setMinimumSize( new Dimension( 2*72, 2*72 ));
          GraphicsEnvironment fGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
          Rectangle gcr = fGraphicsEnvironment.getMaximumWindowBounds();
          // Sized from the usable screen area less margins: bounds of 1920 by 1040 give 1776 by
          // 968. The fixed location set next overrides the relative placement.
          dlg.setPreferredSize(new Dimension(gcr.width-2*72, gcr.height - 72 ));
          dlg.setLocationRelativeTo(parentWin); 
          dlg.setLocation(new Point(72, 36));
          
          dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE) ;
          m_panel = BridevikUtils.getUISettings().getShoppingCartPanel(
          	finalUrl, 
          	Porting.getPorting().getGalleryBrowserType()
          	) ;
          // Logout display is enabled only when the gallery name equals the Facebook constant,
          // ignoring case.
          boolean display = m_strName.compareToIgnoreCase(Facebook) == 0  ;
          m_panel.setLogoutDisplay(display);
          m_panel.setLogoutVisible(true) ;
          m_panel.setParent(dlg) ;
          dlg.getContentPane().add( m_panel );
          dlg.invalidate() ;
          dlg.pack() ;
          dlg.setVisible(true) ;
          // This first page's HTML, not the second page's, is what CompleteAuthentication later
          // receives as its url argument.
          String endURL = m_panel.getHTML() ;
          m_panel.removeCloseListener() ;
          // Cleared so later error dialogs from showExceptionMsg no longer use this panel as their
          // parent.
          m_panel = null ;
          // The optional second page reuses the same dialog and blocks again.
          if (nextURL != null)
          {
          	dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE) ;
          	ShoppingCartPanel panelNext = BridevikUtils.getUISettings().getShoppingCartPanel(nextURL);
          	panelNext.setParent(dlg) ;
          	dlg.getContentPane().add( panelNext );
            dlg.invalidate() ;
            dlg.pack() ;
            dlg.setVisible(true) ;
            panelNext.removeCloseListener() ;
          }
            
          CompleteAuthentication(parentShellFolder, endURL) ;
          }
        }

        @Override
        public void run()
        {
          try {
            UseDialog(parentShellFolder) ;
            setResult(null) ;
          } catch (Exception e) {
            Debug.debug(e) ;
          }
        }
      } ;
      SwingTools.safeInvokeAndWait(runnable);
      return (JFrame)runnable.getResult();
  }

  /**
   * Logs the title, reason and exception message to standard output, then shows a warning dialog
   * parented on m_panel.
   */
  protected void showExceptionMsg(Exception e, String titleID, String reasonID)
  {
    String title = new String( Messages.getString(titleID) ) ;
    String err   = new String( Messages.getString(reasonID) ) ;
    System.out.println(e.getStackTrace());
    System.out.println(title + " - " + err) ;
    System.out.println(e.getMessage());
    SwingTools.showMessageDialog(m_panel, err, title, JOptionPane.WARNING_MESSAGE);
  }
}
