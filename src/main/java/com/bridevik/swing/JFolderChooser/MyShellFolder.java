/*
 * Models the nodes of a folder-chooser tree, covering local shell folders and online gallery
 * albums and folders, which all share one static registry. The static getMyShellFolder overloads
 * are the entry points. Each first searches the registry by path or name and builds a new node
 * only when nothing matches, so repeated requests for the same key get the same node. Subclasses
 * supply the tree behaviour through the abstract members. This class resolves display names and
 * new-folder creation from the shell-folder state.
 */
package com.bridevik.swing.JFolderChooser;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

import sun.awt.shell.ShellFolder;

public abstract class MyShellFolder implements Serializable
{
	private static final long serialVersionUID = 5719088031371374535L;
  /**
   * Registry searched by getFromList; album nodes add themselves here in their constructor.
   */
  public static ArrayList<MyShellFolder> m_arrayMyShellFolder = new ArrayList<MyShellFolder>();
  public static FileView m_fileView = new SystemFileView() ;
  
  /**
   * The Windows folder separator.
   */
  public static String m_strFolderSep = new String("\\") ;

    
	/**
	 * When non-null on a shell node, getFromList matches on this folder's path before trying
	 * m_file or m_name.
	 */
	protected ShellFolder m_shellFolder = null ;
  protected boolean   m_bIsShellFolder = false ;
  String m_name = null ;
  File   m_fakeFile = null ;
  protected File   m_file = null ;
  MyShellFolder m_parent = null ;
  OnlineGalleryEntity m_onlineGalleryEntity = null ;
  /**
   * One loader shared by every album node; album code stops or retargets this instance before
   * starting another.
   */
  protected static LoadImgThread m_loadImgThread = null ;
  public Object m_albumWebGallery = null ;
  public ArrayList<Object> m_webImages = null ;
  public Object getOwnAlbum() { return m_albumWebGallery ; }
  public static MyShellFolder getMyShellFolder(File file)
  {
  	// Looks up by the full path string; a RealShellFolder is built for the file only when no
  	// registered node matches.
  	String path = file.getPath() ;
  	MyShellFolder ret = getFromList(path) ;
  	if (ret == null)
  	{
      ret = new RealShellFolder(file) ;
  	}
  	return ret ;
  }
  public static MyShellFolder getMyShellFolder(
  	String fileName, MyShellFolder parent, Object album, 
  	String pathAlbum, final Icon icon) 
  {
  	// Reuses an album whose name equals pathAlbum and whose album object is the very same
  	// reference, so equal names from different galleries stay separate nodes.
  	MyShellFolder ret = OnlineShellAlbum.getFromList(pathAlbum, album)  ;
  	if (ret == null)
  	{
	  	// With an icon, an anonymous subclass returns it from getIcon; without one, the album
	  	// falls back to getDemiIcon.
	  	ret = icon == null ? 
	  	      new OnlineShellAlbum(fileName, parent, album, pathAlbum) :
	  	      new OnlineShellAlbum(fileName, parent, album, pathAlbum)
	  	      {
	  	      	@Override
	  	      	Icon getIcon(javax.swing.filechooser.FileView fv) { return icon ; }
	  	      } ;
      // Only newly built albums get an empty image list here; getStorageFile treats an empty list
      // as the cue to fetch the album's images.
      ret.m_webImages = new ArrayList<Object>() ;
  	}
    return ret ;
  }
  
  public Icon getDemiIcon() { 
     return UIManager.getIcon("FileView.directoryIcon");
  }


  public static MyShellFolder getMyShellFolder(
  	String fileName, 
    MyShellFolder parent, 
    final JFolderList folderList, 
    final Icon icon,
    int demiParam
    ) 
  {
	  MyShellFolder ret = getFromList(fileName) ;
	  if (ret == null)
	  {
	  	ret = icon == null ? 
	  	      new OnlineShellFolder(fileName, parent, folderList) :
	  	      new OnlineShellFolder(fileName, parent, folderList)
	  	      {
	  	      	@Override
	  	      	public Icon getIcon(javax.swing.filechooser.FileView fv) { return icon ; }
	  	      } 
	        ;
	  }
	  return ret ;
  }
  public static MyShellFolder getMyShellFolder(
  	String fileName, 
    MyShellFolder parent, 
    final JFolderList folderList) 
  {
	  MyShellFolder ret = getFromList(fileName) ;
	  if (ret == null)
	  {
	  	// Delegates with no icon, so the folder keeps its own class's getIcon.
	  	ret = getMyShellFolder(
	  		fileName, parent, folderList, null, 0
	  		) ;
	  }
	  return ret ;
  }
  
  public static MyShellFolder getMyShellFolder(String fileName, MyShellFolder parent, 
  	Object album, String pathAlbum) 
  {
    return getMyShellFolder(fileName, parent, album, pathAlbum, null) ;
  }

  public static MyShellFolder getMyShellFolder(
  	String fileName, 
    MyShellFolder parent, 
    final JFolderList folderList, 
    final Icon icon,
    String friendID, 
    Facebook facebook
    ) 
  {
	  MyShellFolder ret = getFromList(fileName) ;
	  if (ret == null)
	  {
	  	// Unlike the other overloads, the icon override is always applied, so a null icon is
	  	// returned as is.
	  	ret = 
	  		new FacebookFriendFolder(fileName, parent, folderList, friendID, facebook)
	  		{
	  			@Override
	  			public Icon getIcon(javax.swing.filechooser.FileView fv) { return icon ; }
	  		}
	  	;
	  }
	  return ret ;
  }

  public abstract ArrayList<MyShellFolder> convert(FileFilter filter);
  
	public abstract boolean isLeaf(FileView fv); 
  abstract Icon getIcon(FileView fv) ;
  abstract String getName(FileView fv) ;

  public abstract File getStorageFile() ;
  public abstract File getFile() ;
  public abstract String getAlbumStoragePath() ;

  protected MyShellFolder() { } 
  
  protected abstract File getShellFolder() ;
  
  public MyShellFolder getParentFile() {  return m_parent ; }
  
  /**
   * Linear scan with exact, case-sensitive string equality, where the first match wins. Non-shell
   * nodes match on m_name; shell nodes match on the shell folder path, else the file path, else
   * m_name.
   */
  protected static MyShellFolder getFromList(String path) 
  {
  	MyShellFolder tmp = null ;
    String existedPath ;
    MyShellFolder ret = null ;
  	for (int i=0; i<m_arrayMyShellFolder.size(); i++) 
    {
  		tmp = m_arrayMyShellFolder.get(i) ;
      existedPath = tmp.m_name ;
      if (tmp.m_bIsShellFolder) 
      {
        if (tmp.m_shellFolder != null)
        {
        	existedPath = tmp.m_shellFolder.getPath() ;
        } else {
        	if (tmp.m_file != null)
          {
        	  existedPath = tmp.m_file.getPath() ;
          }
        }
      }
      if (existedPath.compareTo(path) == 0) 
      {
        ret = tmp ;
        break;
      }
    }
    return ret ;
  }
  
  public abstract boolean renameTo(String newValue) ;
  
  public abstract ArrayList<MyShellFolder> getChildren() ;
  
  public abstract boolean accept(FileFilter acceptFilter, boolean acceptFilterOnly) ;
  
  public MyShellFolder createNewFolder(FileSystemView fsv) throws IOException 
  {
  	MyShellFolder myNewFolder = null ;
  	
  	File file = getFile() ;
  	if (m_bIsShellFolder)
    {
  		// The file system view creates the directory inside this folder's file, and the result is
  		// then wrapped as a ShellFolder and looked up in the registry. ShellFolder.getShellFolder
  		// can throw FileNotFoundException, which reaches the caller as IOException.
  		File newFile = fsv.createNewFolder(file) ;
  		
   		myNewFolder = MyShellFolder.getMyShellFolder( ShellFolder.getShellFolder(newFile) ) ;
    } else {
     	// For non-shell nodes no directory is created; the node for this folder's own file is
     	// returned.
     	myNewFolder = MyShellFolder.getMyShellFolder( file ) ;
    }
  	return myNewFolder ;
  }
  
  public abstract boolean isPartOfList(ArrayList<MyShellFolder> listMyShellFolder) ;
 
  /**
   * Shell nodes show the name of their shell file when getShellFolder returns one, otherwise
   * m_name. For example, an album whose getShellFolder returns null shows its m_name.
   */
  public String getDisplayedName() {
    String ret = m_name ;
    if (m_bIsShellFolder)
    {
    	File file = getShellFolder() ;
    	if (file != null)
      { 
        ret = file.getName() ;
      }
    }
    return ret ;
  }
}
