/*
 * Represents one online gallery album as a leaf node in the folder tree, backed by a local
 * directory that stores its images. The constructor registers the node, trims the storage path and
 * makes it unique among other albums, and links the node under an online folder parent. Opening
 * the album through getStorageFile fetches the image list when needed and starts the shared
 * loader. The full-resolution helpers retarget that same loader to download images for chosen
 * albums or files. The gallery entity is found by walking up the parent chain and is cached on
 * each node visited.
 */
package com.bridevik.swing.JFolderChooser;

import java.awt.Component;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ProgressMonitor;
import javax.swing.filechooser.FileView;

import org.jdesktop.swingworker.SwingWorker;

public class OnlineShellAlbum extends MyShellFolder {
private static final long serialVersionUID = 1L;
	/**
	 * Local storage path, trimmed and suffixed to be unique; it is also the prefix used to map
	 * local files back to this album.
	 */
	private String m_pathAlbum = null ;
	private File m_fileStorageLocation = null ;
  public OnlineShellAlbum(String fileName, MyShellFolder parent, Object album, String pathAlbum) {
  	m_file = new File(fileName) ;
  	m_name = fileName ;
   	m_parent = parent ;
    // Registered before the uniqueness loop, but isUniquePath ignores nodes with the same album
    // object, so the album never collides with itself.
    m_arrayMyShellFolder.add(this) ;
    m_albumWebGallery = album ;
    m_pathAlbum = pathAlbum ;
    trimSpecialCharachtersFromEnd() ;
   	m_bIsShellFolder = true ;
   	if (parent instanceof OnlineShellFolder || parent instanceof FacebookFriendFolder)
   	{
  		((OnlineShellFolder)parent).addChild(this) ;
   	}
   	// find a unique path
   	int i = 1 ;
   	String path = m_pathAlbum ;
    // Suffixes restart from the base each time: if Trip is taken the next try is Trip1, then
    // Trip2, never Trip12.
    while (!isUniquePath(path))
    {
    	path = 
    	  m_pathAlbum + 
    		Integer.toString(i) ;
      i++ ;
    }
    m_pathAlbum = path ;
    this.m_fileStorageLocation = new File(m_pathAlbum) ;
  }
  /**
   * Strips trailing characters in the ranges space to slash, colon to at sign, and open bracket to
   * caret, always keeping at least one character. For example Summer!! becomes Summer and a
   * trailing backslash is removed, while a trailing underscore or digit stays.
   */
  private void trimSpecialCharachtersFromEnd() {
  	while (m_pathAlbum.length() > 1)
  	{
  		int len = m_pathAlbum.length() ;
  		char ch = m_pathAlbum.charAt(len-1) ;
  		if (   (ch >= ' ' && ch <= '/') 
  				|| (ch >= ':' && ch <= '@') 
  				|| (ch >= '[' && ch <= '^')
  				)
  		{
  			m_pathAlbum = m_pathAlbum.substring(0, m_pathAlbum.length()-1) ;
  		} else {
  		  break ;
  		}
  	}
  }
  @Override
	public String getAlbumStoragePath() {
  	return m_pathAlbum ;
  }
  
  @Override
  public File getStorageFile() {
  	// load the images if necessary
  	if (m_albumWebGallery != null && m_webImages != null && m_webImages.size() == 0)
  	{
	  	m_onlineGalleryEntity = getOnlineGalleryEntity( this ) ;
    	if (m_onlineGalleryEntity != null)
    	{
          m_onlineGalleryEntity.getImagesForAlbum(this) ;
    	}
  	}
  	// Runs on every call, so each open restarts the shared loader for this album.
  	loadImgFromOnlineGalleries() ;
    return  m_fileStorageLocation ; 
  }
  /**
   * Recursive climb in which only OnlineShellFolder nodes ask the factory and other nodes inherit
   * from their parent. Every node on the path caches the result, and null comes back when no
   * ancestor resolves one.
   */
  private OnlineGalleryEntity getOnlineGalleryEntity(MyShellFolder myShellFolder)
  {
    if (myShellFolder.m_onlineGalleryEntity == null)
    {
    	if (myShellFolder instanceof OnlineShellFolder )
    	{
        myShellFolder.m_onlineGalleryEntity = OnlineGalleryEntity.getFactory(myShellFolder) ;
    	}
      if (myShellFolder.m_onlineGalleryEntity == null && myShellFolder.m_parent != null)
      {
      	myShellFolder.m_onlineGalleryEntity = getOnlineGalleryEntity(myShellFolder.m_parent) ;
      }
    }
    return myShellFolder.m_onlineGalleryEntity ;
  }  
  private void loadImgFromOnlineGalleries() {
  	if (m_albumWebGallery != null)
  	{
	  	m_onlineGalleryEntity = getOnlineGalleryEntity( this ) ;
  	  if (m_onlineGalleryEntity != null)
      {
        // The previous loader, possibly working for another album, is stopped before a new one is
        // created for this album.
        if (m_loadImgThread != null)
        {
        	m_loadImgThread.stopWork() ;
        }
        m_loadImgThread = new LoadImgThread(this) ;
  	    m_loadImgThread.execute() ;
      }
    }
  }
  /**
   * Makes sure the storage directory exists, then halts any running load and points the shared
   * loader at this album to fetch the full-resolution folder. Failures are only printed.
   */
  public void ChkImgesFullRes() {
  	if (m_albumWebGallery != null)
  	{
  		OnlineShellAlbum shellAlbum = this ;
  		if ( !m_fileStorageLocation.exists())
  		{
  			m_fileStorageLocation.mkdirs() ;
  		}
	  	try {
  	    m_onlineGalleryEntity = getOnlineGalleryEntity( shellAlbum ) ;
  	    if (m_onlineGalleryEntity != null)
        {
          if (m_loadImgThread == null)
          {
          	m_loadImgThread = new LoadImgThread(shellAlbum) ;
          }
          m_loadImgThread.m_stopped = true ;
          m_loadImgThread.cancel(true) ;
          m_loadImgThread.setImgThread(shellAlbum) ;
          m_loadImgThread.loadFullResFolderFromAlbum() ;
        }
	  	} catch (Exception e) {
	  		System.out.println(e.getMessage()) ;
	  	}
    }
  }
  /**
   * Quick pre-check with a plain prefix test, looser than the match in doInBackground: a file
   * under Trip10 passes for an album stored at Trip1.
   */
  private static boolean anyOnlineFile(List<File> files)
  {
  	boolean ret = false ;
  	
    for (int i=0; i<files.size(); i++) 
    {   
      File file = files.get(i) ;
  		String strFilePath = file.getAbsolutePath() ;
  		// find on line file
      for (int j=0; j<m_arrayMyShellFolder.size(); j++) 
      {
    		MyShellFolder shellFolder = m_arrayMyShellFolder.get(j) ;
    	  if ( !(shellFolder instanceof OnlineShellAlbum) ) { continue ; }
      	OnlineShellAlbum onlineShellAlbum = (OnlineShellAlbum)shellFolder ;
    	  String strOnlinePath = onlineShellAlbum.m_pathAlbum ;
    	  int idx = strFilePath.indexOf(strOnlinePath) ;
    	  if ( idx == 0 ) 
    	  {
    	  	ret = true ;
    	  	break ;
    	  }
      }
    }
    return ret ;
  }
  /**
   * Returns at once for an empty list or when no file lies under an album path. Otherwise a
   * progress monitor from 0 to the file count pops up almost immediately while a SwingWorker
   * handles the files in the background.
   */
  public static void chkImgeListFullRes(Component parent, final List<File> files) {

  	int fsize = files.size() ;
  	if (fsize <= 0 || !anyOnlineFile(files)) { return ; }
  	
  	final ProgressMonitor pm = 
  		new ProgressMonitor(
  			parent, "Download Full Resolution Images", "", 
  			0, fsize
  		) ;
    pm.setMillisToPopup(1) ;
    pm.setMillisToDecideToPopup(1) ;
  	
    class Task extends SwingWorker<Void, ProgressUnit> {
      /*
       * Main task. Executed in background thread.
       */
    	
      @Override
      public Void doInBackground() 
      {
        try 
        {
        	for (int i=0; i<files.size(); i++) 
          {   
            File file = files.get(i) ;
        		String strFilePath = file.getAbsolutePath() ;
        		// Progress is published before the file is handled, using its 0-based index, so
        		// the bar reaches the count minus one before done closes the monitor.
        		publish(new ProgressUnit(i, file.getName()));
        		Thread.sleep(50);
        		// Cancellation is checked once per file, after the short pause.
        		if (isCancelled()) { return null ; } 
        		
        		// find on line file
            for (int j=0; j<m_arrayMyShellFolder.size(); j++) 
            {
          		MyShellFolder shellFolder = m_arrayMyShellFolder.get(j) ;
          	  if ( !(shellFolder instanceof OnlineShellAlbum) ) { continue ; }
            	OnlineShellAlbum onlineShellAlbum = (OnlineShellAlbum)shellFolder ;
          	  String strOnlinePath = onlineShellAlbum.m_pathAlbum ;
          	  int idx = strFilePath.indexOf(strOnlinePath) ;
          	  // Matches only when the album path is the whole file path or is followed by a
          	  // separator. For example, album C:\Pics\Trip matches C:\Pics\Trip\a.jpg but not
          	  // C:\Pics\Trip2\a.jpg.
          	  if ( idx == 0 && (strFilePath.length() == strOnlinePath.length()
          	      || strFilePath.charAt(strOnlinePath.length()) == File.separatorChar) ) 
          	  {
          	  	// The shared loader is stopped and retargeted to this album, or created if none
          	  	// exists, then asked for the single file. Every matching album is handled, not
          	  	// just the first.
          	  	if (m_loadImgThread != null)
          	  	{
          	  		m_loadImgThread.m_stopped = true ;
          	  		m_loadImgThread.setImgThread(onlineShellAlbum) ;
          	    } else {
          	      m_loadImgThread = new LoadImgThread(onlineShellAlbum) ;
          	    }            
          	    m_loadImgThread.loadOneImgFromAlbum( strFilePath ) ;
          	  }
            }
          }
        }
        catch (InterruptedException ignore) {}
				return null;
      }

      /*
       * Updates the display using data passed to us from
       * publish. Executed in event dispatching thread.
       */
      @Override
      protected void process(List<ProgressUnit> fileList) 
      {
      	Iterator<ProgressUnit> it = fileList.iterator() ;
      	while (it.hasNext())
      	{
      		ProgressUnit pUnit = it.next() ;
          pm.setProgress(pUnit.idx);
          pm.setNote(pUnit.fname);
      	}
      }


      @Override
      public void done() {
        pm.close() ;
      }
		}
    Task task = new Task();
  	task.execute();
  }

  /**
   * A path counts as taken only when an album with a different album object already uses it;
   * albums sharing one album object may share a path.
   */
  boolean isUniquePath(String path) {
    boolean ret = true ;
    MyShellFolder tmp = null ;
    String existedPath ;
    for (int i=0; i<m_arrayMyShellFolder.size(); i++) 
    {
  		tmp = m_arrayMyShellFolder.get(i) ;
  		if (    tmp instanceof OnlineShellAlbum )
  		{
  			OnlineShellAlbum tmpOnlineShellAlbum = (OnlineShellAlbum)tmp ;
        existedPath = tmpOnlineShellAlbum.m_pathAlbum ;
        if (existedPath.compareTo(path) == 0) 
        {
          if ( m_albumWebGallery != tmpOnlineShellAlbum.m_albumWebGallery )
          {
          	ret = false ;
            break;
          } 
        }
      }
    }
    return ret ;
  }

	@Override
	protected File getShellFolder() {return null;}
	@Override
	public ArrayList<MyShellFolder> convert(FileFilter filter) {return null;}
	@Override
	public boolean isLeaf(FileView fv) { return true ; }
	@Override
	Icon getIcon(FileView fv)
	{
		return getDemiIcon() ;
	}
	@Override
	String getName(FileView fv) { return m_name ; }
	@Override
	public File getFile() { return m_file; }
	@Override
	public boolean renameTo(String newValue) {return false;}
	@Override
	public ArrayList<MyShellFolder> getChildren() { return null; }
	@Override
	public boolean accept(FileFilter acceptFilter, boolean acceptFilterOnly) 
	{
		return true ;
	}

  public boolean isPartOfList( ArrayList <MyShellFolder> listMyShellFolder)
  {
  	return false ;
  }
	
    /**
     * Matches on the display name rather than the storage path, plus reference equality of the
     * album object.
     */
    protected static MyShellFolder getFromList(String path, Object album) {
      MyShellFolder tmp = null ;
      String existedPath ;
      MyShellFolder ret = null ;
      for (int i=0; i<m_arrayMyShellFolder.size(); i++) 
      {
      	tmp = m_arrayMyShellFolder.get(i) ;
      	
      	if (    tmp instanceof OnlineShellAlbum )
      	{
      		OnlineShellAlbum tmpOnlineShellAlbum = (OnlineShellAlbum)tmp ;
            existedPath = tmpOnlineShellAlbum.m_name ;
            if (existedPath.compareTo(path) == 0) 
            {
              if (album == tmpOnlineShellAlbum.m_albumWebGallery)
              {
	              ret = tmp ;
                break;
              } 
            }
        }
      }
      return ret ;
    }
}
