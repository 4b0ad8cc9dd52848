/*
 * Plugs web galleries into the product framework. Each gallery is stored as name.xml in the user's
 * web folder, with a name.png thumbnail in its galleries subfolder, and is listed in webtoc.xml.
 * The base class receives the type code, the TOC file, a default thumbnail and the thumbnail
 * folder. This class adds creation through a wizard, GalleryPanel windows built by reflection,
 * deletion of a gallery's files, a one-time thumbnail shrink, and rebuilding the TOC from the
 * files on disk.
 */
package com.bridevik.plugins.webgalleries;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.Messages;
import com.bridevik.browser.PlainWebPanel;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.plugins.BaseProductApplicationUI;
import com.bridevik.plugins.BaseProductPlugIn;
import com.bridevik.plugins.BaseProductProjectItem;
import com.bridevik.plugins.Toc;
import com.bridevik.plugins.uTocItem;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryCategory;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryFile;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryInformation;
import com.bridevik.plugins.webgalleries.guplod.WaterMark;
import com.bridevik.plugins.webgalleries.guplod.WebUploadInfo;
import com.bridevik.plugins.webgalleries.ui.GalleryPanel;
import com.bridevik.spi.ProjectItem;
import com.bridevik.swing.JFolderChooser.FileMappingService;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.BaseImportProject;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.TextHelper;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

public class GalleriesPlugIn extends BaseProductPlugIn
{
	/**
	 * Type code passed to the base class and to each Toc this class creates.
	 */
	public static final int webType = 1;
	
	public GalleriesPlugIn()
  {
		super( webType, new File( getGaleriesBase(), "webtoc.xml" ), new RotatedFile( BridevikUtils.getResourceDir(), "defaultGallery.png" ), getGalleryTNBase() );
  }
  
  @Override
  public void init()
  {
  	// Translators for the gallery model classes are registered with MySettings, and the favourites
  	// file mapper with FileMappingService, before the base init runs.
  	MySettings.addTranslator( Gallery.TRANSLATOR );
  	MySettings.addTranslator( GalleryCategory.TRANSLATOR );
  	MySettings.addTranslator( GalleryFile.TRANSLATOR );
  	MySettings.addTranslator( GalleryInformation.TRANSLATOR );
  	MySettings.addTranslator( WaterMark.TRANSLATOR );
  	
  	FileMappingService.getInstance().registerMapper( new GalleryFavouritsFileMapper( this ) );
  	
  	super.init();
  	
  }
	
	@Override
	public List<ProjectItem> getProjectsList()
	{
		// One-time migration: the marker file tnsizefixed records that stored thumbnails were
		// shrunk. If the marker is missing and the thumbnail folder exists, each PNG wider than
		// 200 pixels is scaled through Imaging.scaleImage with 200 and rewritten in place, and
		// then the marker is created. An exception is only logged; if it comes before the marker
		// is created, the pass runs again next time.
		File file = new File( getTnBase(), "tnsizefixed" ); 
		if( !file.exists() && getTnBase().exists() )
		{
			try
			{
				File tnBase = getTnBase();
				File tns[] = tnBase.listFiles();
				if( tns != null && tns.length > 0 )
				{
					for( int i = 0; i < tns.length; i++ )
					{
						if( tns[i].getName().endsWith( ".png" ) )
						{
							Dimension size = Imaging.getImageSize( tns[i] );
							if( size.width > 200 )
							{
								BufferedImage bi = Imaging.getBufferedImage( tns[i] );
								bi = Imaging.scaleImage( bi, 200 );
								FileOutputStream stream = new FileOutputStream( tns[i] );
								stream.write( Imaging.writeImageToPNGByteArray( bi ) );
								stream.flush();
								stream.close();
							}
						}
					}
				}
				
				if( !tnBase.exists() )
				{
					tnBase.mkdirs();
				}
				
				file.createNewFile();
			}
			catch( Exception e )
			{
				Debug.debug( e );
			}
		}
		
		return super.getProjectsList();
	}


	@Override
	public boolean hasSupportedProjects()
	{
		return PrivateLabelManager.supportsWebGalleirs();
	}


	@Override
	public BaseProductApplicationUI getApplicationUI( ProjectItem item )
	{
		// The project item's name is the gallery name used for the lookup.
		Gallery gallery = Gallery.getGalery( ( (BaseProductProjectItem)item ).getName() );
		return createGalleryPanel( gallery );
	}


	@Override
	public ApplicationDescriptor getDescriptor()
	{
		return new GalleryApplicationDescriptor();
	}



	@Override
	public ProjectItem retrieveProjectItem( ProjectItem item )
	{
		return null;
	}
	
	 @Override
	 public ProjectItem newProjectItem()
	 {
		 // Shown only when the TOC is empty and no upload account ID exists. Options are indexed
		 // as in the array: 0 continues to the wizard, while 1 and 2 open web pages. Closing the
		 // dialog gives -1, which also returns null.
		 if ( getToc().getTOCCount() == 0 && !WebUploadInfo.hasAccountID() )
		 {
			 String message = TextHelper.wrapLine( com.bridevik.Messages.getString("GALLERY_LEARN_MORE_TEXT_1"), 50 );
			 String[] options = { com.bridevik.Messages.getString("GALLERY_LEARN_MORE_IGNORE"), com.bridevik.Messages.getString("GALLERY_LEARN_MORE_INFO"), com.bridevik.Messages.getString("GALLERY_LEARN_MORE_START") };
			 
			 int result = JOptionPane.showOptionDialog( ApplicationHost.getInstance().getFirstWindow(), message, "", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[2] );
			 
			 // any choice other than "ignore" leaves without creating a gallery
			 if ( result != 0 )
			 {
				 if ( result == 2 )
					 PlainWebPanel.openWebPage( "https://accounts.example/misc/newaccount.asp" );
				 else if ( result == 1 )
					 PlainWebPanel.openWebPage( "http://www.galleryhelp.example/web-galleries/what-is-it.shtml" );
				
				return null; 
			 }
		 }	
		 
		 BaseProductProjectItem result = null;
		 
		 // The wizard blocks in show(); only status 1 creates a gallery, and a blank or missing
		 // name returns null as well.
		 NewGaleryWizard wizard = new NewGaleryWizard( ApplicationHost.getInstance().getFirstWindow() );
		 wizard.show();
		 int status = wizard.getStatus();
		 if ( status == 1 )
		 {
			 String name = wizard.getGaleryName();
			 File folder = wizard.getGaleryFolder();

			 if ( name != null && name.trim().length() > 0 )
			 {
				 Gallery galery = new Gallery( name, folder );
				 galery.save( false );

				 Date date;
				 // The TOC date comes from the gallery's date string in the default date format,
				 // or is the current time if that string cannot be parsed.
				 try
				 {
					 date = DateFormat.getDateInstance().parse( galery.getDate() );
				 }
				 catch ( Exception e )
				 {
					 date = new Date();
				 }
				 
				 // the saved gallery's own thumbnail (redrawn when the cover changes), else its cover picture
				 File tn = getGaleryTNFile( galery.getName() );
				 uTocItem item = getToc().addTocItem( galery.getName(), date, tn.exists() ? new RotatedFile( tn.getPath(), 0 ) : galery.getCoverImageFile(), "" );

				 BaseProductApplicationUI panel = createGalleryPanel( galery );
				 
				 // The new item becomes the last project item, gets its own application window
				 // with the panel's menus, and is marked for saving.
				 result = new BaseProductProjectItem( item, panel, getTnBase(), getToc() );
				 setLastProjectItem( result );
				 
				 ApplicationHost.getInstance().allocateApplicationWindow( getDescriptor().getID(), panel, panel.getMenuBar(), panel.getToolsMenus(), panel.getMenuBarActions() );
				 ( (GalleryPanel)panel ).markForSave( true );
			 }
		 }
		 return result;
	 }
	  
	 /**
	  * Builds the panel through SwingTools.newInstance using the constructor that takes a single
	  * Gallery.
	  */
	 private GalleryPanel createGalleryPanel( Gallery gallery )
	 {
		 Class[] paramTypes = { Gallery.class };
		 Object[] args = { gallery };
		 return (GalleryPanel)SwingTools.newInstance( GalleryPanel.class, paramTypes, args );
	 }
	
	 @Override
	 public boolean closeProjectItem( ProjectItem item )
	 {
		 return super.closeProjectItem( item );
	 }
	 
	 @Override
	 protected void cleanUpProject( ProjectItem item )
	 {
		 // the deleted gallery's file and thumbnail go too, so a rebuilt list does not bring it back
		 getGalleryFile( item.getName() ).delete();
		 getGaleryTNFile( item.getName() ).delete();
	 }
	 
	 protected void cleanTempProjects()
	 {
	 }
	  
	 /**
	  * The file name from ImageUtils.getFileName serves as the gallery name for the thumbnail
	  * lookup.
	  */
	 public static File getGaleryTNFile( File galeryFile )
	 {
		 return getGaleryTNFile( ImageUtils.getFileName( galeryFile ) );
	 }
	 
	 /**
	  * Example: the name Summer gives galleries/Summer.png under the web folder.
	  */
	 public static File getGaleryTNFile( String name )
	 {
		 return new File( getGalleryTNBase(), name + ".png" );
	 }

	 public static File getGalleryTNBase()
	 {
		 return new File( getGaleriesBase(), "galleries" );
	 }
	 
	 /**
	  * Alongside Summer.xml, the name Summer gives the folder Summer_tn in the web folder.
	  */
	 public static File getGalleryInfoFolder( String name )
	 {
		 return new File( getGaleriesBase(), name + "_tn" );
	 }
	 
	 public static File getGalleryFile( String name )
	 {
		 return new File( getGaleriesBase(), name + ".xml" );
	 }
	 
	 /**
	  * Every path in this class hangs off the user app folder named web.
	  */
	 public static File getGaleriesBase()
	 {
		 return BridevikUtils.getUserAppFolder( "web" );
	 }
	 
	 protected BaseExportProject getExporter( ProjectItem item )
	 {
		 return new ExportGallery( item, ApplicationHost.getInstance().getApplication().getUI() );
	 }
	 
	 @Override
	 protected BaseImportProject getImporter()
	 {
		 return new ImportGallery( ApplicationHost.getInstance().getApplication().getUI() );
	 }

	@Override
	public void removeProjectItemListener( ProjectItem item )
	{
	}
	
	/**
	 * Manual repair tool. It builds webtoc.xml in a chosen folder, with one entry per file in that
	 * folder's galleries subfolder. Each thumbnail is pointed at the same name under
	 * prefix/galleries, so the TOC can reference a location other than the one the files are read
	 * from. Cancelling either prompt does nothing, and every entry is dated now.
	 */
	public static void fixWebToc()
	{
		File f = MyJFileChooser.selectFolder(  null, "", "Select Folder" );
		if( f != null )
		{
			String prefix = JOptionPane.showInputDialog(  null, "prefix path" );
			if( prefix != null )
			{
				Toc toc = new Toc( GalleriesPlugIn.webType );
				toc.setTocFile( new File( f, "webtoc.xml" ) );
				File galeries = new File( f, "galleries" );
				
				if( galeries.exists() )
				{
					List<uTocItem> tocItems = new ArrayList<uTocItem>();
					File tns[] = galeries.listFiles();
					for( int i = 0; i < tns.length; i++ )
					{
						RotatedFile tnFile = new RotatedFile( new File( prefix, "galleries" ), tns[ i ].getName() );
						uTocItem item = new uTocItem( ImageUtils.getFileName( tns[i].getName() ), new Date(), tnFile, "" );
						tocItems.add( item );
					}
					toc.setTocItems( tocItems );
				}
				
				try
				{
					// A failed save is only logged.
					toc.save();
				}
				catch( Exception e )
				{
					Debug.debug( e );
				}
			}
		}
	}

	@Override
	public void initProducts()
	{
		
	}

	@Override
	public void rebuildToc()
	{
		// Rebuilds webtoc.xml from the gallery files in the web folder, after
		// MyFileSystem.saveBackupFile backs up the existing TOC under oldbases.
		Debug.debug( "Recreating galleries TOC" );

		try
		{
			File base = getGaleriesBase();
			MyFileSystem.saveBackupFile( base, "oldbases", new File( base, "webtoc.xml" ) );
			
			Toc newToc = new Toc( GalleriesPlugIn.webType );
			newToc.setTocFile( new File( base, "webtoc.xml" ) );
			
			// The thumbnail folder is created if missing; thumbnails are only referenced by name
			// here, not generated.
			File tns = new File( base, "galleries" );
			if( !tns.exists() )
				tns.mkdir();
			
			List<uTocItem> tocItems = new ArrayList<uTocItem>();
			
			File galleries[] = base.listFiles();
			for( int i = 0; i < galleries.length; i++ )
			{
				// A gallery file is any regular .xml file that is not a bak_ backup, webtoc.xml or
				// webpref.xml. The .xml match is case-sensitive, but the two excluded names match
				// ignoring case.
				if( galleries[i].getName().endsWith( ".xml" ) 
						&& galleries[i].isFile() && !galleries[i].getName().startsWith( "bak_" )
						&& !galleries[i].getName().equalsIgnoreCase( "webtoc.xml" ) 
						&& !galleries[i].getName().equalsIgnoreCase( "webpref.xml" ) )
				{
					// Drops the four characters of .xml, so Summer.xml gives Summer and the
					// thumbnail galleries/Summer.png. Each rebuilt entry is dated now, because the
					// gallery files' own dates are not read.
					String name = galleries[i].getName().substring( 0, galleries[i].getName().length() - 4 );
					RotatedFile tnFile = new RotatedFile( new File( base, "galleries" ), name + ".png" );
					String path = new File( base, "galleries" ).getPath();
					uTocItem item = new uTocItem( ImageUtils.getFileName( galleries[i].getName() ), new Date(), new RotatedFile( new File( path ), tnFile.getName() ), "" );
					tocItems.add( item );
				}
			}
			
			newToc.setTocItems( tocItems );
			newToc.save();
		}
		catch( Exception e )
		{
			// Any failure, including one in the backup, is logged, and the method returns without
			// throwing.
			Debug.debug( "Failed to retrive toc file for galleries: " + e.getMessage() );
			Debug.debug( e );
		}
	}
}
