/*
 * Merges two page-layout files from the ContentManager layouts directory into
 * merged/layouts_merged.xml under that directory. main registers the storage translators and loads
 * ContentManager before constructing the merger, because the constructor already asks
 * ContentManager for the layouts directory. merge reuses one PageLayoutDAO throughout: it points
 * the DAO at each input in turn to read its SYSTEM_LAYOUTS, then repoints it at the output,
 * creates that file and saves every layout, first file first.
 */
package com.bridevik.photobook.tools;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.photobook.content.ContentDef;
import com.bridevik.photobook.content.ContentManager;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.domain.FirstPageType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.domain.PictureHolder;
import com.bridevik.photobook.domain.PictureHolderEllipse;
import com.bridevik.photobook.domain.PictureHolderRectangle;
import com.bridevik.photobook.domain.PictureHolderRoundRectangle;
import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.io.File;
import java.util.Vector;

public class MergeLayouts {
	
	private final String outputFileName = "layouts_merged.xml";
	private File outputFile = null;

	PageLayoutDAO layoutsDAO = null;

	public static void main(String[] args) {

		// Translators for the domain and DAO types are registered with MySettings here, before any
		// DAO is created or any file is read.
		MySettings.addTranslator(BookProjectDAO.TRANSLATOR);
		MySettings.addTranslator(BookProjectSummary.TRANSLATOR);
		MySettings.addTranslator(Book.TRANSLATOR);
		MySettings.addTranslator(BookTypesDAO.TRANSLATOR);
		MySettings.addTranslator(Page.TRANSLATOR);
		MySettings.addTranslator(CoverType.TRANSLATOR);
		MySettings.addTranslator(FirstPageType.TRANSLATOR);
		MySettings.addTranslator(PagePicture.TRANSLATOR);
		MySettings.addTranslator(PageBackground.TRANSLATOR);
		MySettings.addTranslator(PageLayoutDAO.TRANSLATOR);
		MySettings.addTranslator(PictureBorderDAO.TRANSLATOR);
		MySettings.addTranslator(PictureHolder.TRANSLATOR);
		MySettings.addTranslator(PictureHolderRoundRectangle.TRANSLATOR);
		MySettings.addTranslator(PictureHolderRectangle.TRANSLATOR);
		MySettings.addTranslator(PictureHolderEllipse.TRANSLATOR);
		MySettings.addTranslator(Caption.TRANSLATOR);
		MySettings.addTranslator(BookTemplateDAO.TRANSLATOR);
		MySettings.addTranslator(BookTemplateSummary.TRANSLATOR);
		MySettings.addTranslator(ImageColorOpsVector.TRANSLATOR);
		MySettings.addTranslator(BookThemeDAO.TRANSLATOR);
		MySettings.addTranslator(ContentDef.TRANSLATOR);
		
		//Let's load contentManager
		ContentManager contentManager = ContentManager.getInstance();
		contentManager.setDefaultPolicy();
		
		// With fewer than two arguments the tool prints a hint and exits with status 0; arguments
		// after the second are ignored.
		if (args.length < 2) {
			System.out.println("Please specify two files to merge.");
			System.exit(0);
		}
		
		MergeLayouts merger = new MergeLayouts();
		merger.merge(args[0], args[1]);

	}

	public MergeLayouts() {

		layoutsDAO = new PageLayoutDAO();
		
    	// mkdir creates only the final merged directory, so the layouts directory itself must
    	// already exist for the output folder to be made.
    	File outputDir = new File(ContentManager.getInstance().getLayoutsDir() + File.separator + "merged");
    	if (!outputDir.exists()) {
    		outputDir.mkdir();
		}
    	outputFile = new File(outputDir.toString() + File.separator + outputFileName);

	}
	
	public void merge(String file1, String file2) {
		int count = 1, total;
		
		// Both the system file and the user file are set to the first input before reading, and
		// the same is done for the second input below; each name is joined to the layouts
		// directory.
		layoutsDAO.setSystemFile(new File(ContentManager.getInstance().getLayoutsDir() + File.separator + file1));
    	layoutsDAO.setUserFile(new File(ContentManager.getInstance().getLayoutsDir() + File.separator + file1));
    	
    	Vector<PageLayout> layouts1 = layoutsDAO.retrieveLayouts("SYSTEM_LAYOUTS");
    	
    	layoutsDAO.setSystemFile(new File(ContentManager.getInstance().getLayoutsDir() + File.separator + file2));
    	layoutsDAO.setUserFile(new File(ContentManager.getInstance().getLayoutsDir() + File.separator + file2));
    	
    	Vector<PageLayout> layouts2 = layoutsDAO.retrieveLayouts("SYSTEM_LAYOUTS");
    	
    	
    	// The DAO is repointed at the output only after both input lists are read, and
    	// createLayoutsFile runs before the first save.
    	layoutsDAO.setSystemFile(outputFile);
    	layoutsDAO.setActiveFile(outputFile);
    	layoutsDAO.createLayoutsFile();
    	
    	
    	//--- Process all layouts from file 1
    	total = layouts1.size();
    	System.out.println("--- Processing layouts from file " + ContentManager.getInstance().getLayoutsDir() + File.separator + file1);
		for (PageLayout l : layouts1) {
			// Every layout from either file has its name cleared and its type forced to 1 before
			// being saved to the output, with false as the second argument to save.
			l.setName(null);
			l.setType(1);
			layoutsDAO.save(l, false);
			count++;
		}
		// count starts at 1, so the number processed is one less
		System.out.println("--- Finished processing " + (count - 1) + " layouts from file " + file1);
		
		// Dropping the reference lets the first list be garbage-collected before the second file's
		// layouts are saved; System.gc is only a request to the JVM.
		layouts1 = null;
		System.gc(); 

    	
    	//--- Process all layouts from file 2
		count = 1;
    	total = layouts2.size();
    	System.out.println("--- Processing layouts from file " + ContentManager.getInstance().getLayoutsDir() + File.separator + file2);
		for (PageLayout l : layouts2) {
			l.setName(null);
			l.setType(1);
			layoutsDAO.save(l, false);
			count++;
		}
		// count was reset to 1 above, so count - 1 is again the number saved from this file, for
		// example 0 for a file with no layouts.
		System.out.println("--- Finished processing " + (count - 1) + " layouts from file " + file2);

    	System.out.println("--- Finished merging layouts.");
    	System.out.println("--- Merged layouts saved in " + outputFile.toString());
		
	}

}
