/*
 * Merges the book types of several private labels into one master file, then reports how each
 * label's types differ from that master. makeMasterFile reads the first file in each subfolder of
 * workingDir, keeps the first BookType seen for each product id, and saves them sorted by id to
 * the master file. findDifferences then reads the master back and compares every label type with
 * the master type that has the same product id, printing each differing field with the label's
 * value. Both steps share bookTypesDAO, whose current file is switched with setFile, so process
 * must run makeMasterFile first. Its last setFile leaves the DAO on the master file that
 * findDifferences reads.
 */
package com.bridevik.photobook.tools;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.framework.FrameworkConstants;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.domain.FirstPageType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.domain.PictureHolder;
import com.bridevik.photobook.domain.PictureHolderEllipse;
import com.bridevik.photobook.domain.PictureHolderRectangle;
import com.bridevik.photobook.domain.PictureHolderRoundRectangle;
import com.bridevik.photobook.domain.ProductAttribute;
import com.bridevik.photobook.domain.Spine;
import com.bridevik.photobook.domain.TemplateLink;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class PLBookTypesProcessor {

	/**
	 * All steps share this DAO; every read and the save go to whichever file setFile last gave it.
	 */
	BookTypesDAO bookTypesDAO = new BookTypesDAO();
	/**
	 * This default folder holds one subfolder per private label; main replaces both defaults only
	 * when two arguments are given.
	 */
	File workingDir = new File("c:\\bookTypes");
	File master = new File("c:\\bookTypesMaster\\bookTypes.xml");
	
	/**
	 * Holds the product ids seen so far in ascending order, and it decides which BookType enters
	 * masterSet.
	 */
	Set masterIDs = new TreeSet();	
	Vector<BookType> masterSet = new Vector<BookType>();
	
	public static void main(String[] args) {
		MySettings.addTranslator(BookProjectDAO.TRANSLATOR);
		MySettings.addTranslator(BookProjectSummary.TRANSLATOR);
		MySettings.addTranslator(Book.TRANSLATOR);
		MySettings.addTranslator(BookTypesDAO.TRANSLATOR);
		MySettings.addTranslator(BookProduct.TRANSLATOR);
		MySettings.addTranslator(ProductAttribute.TRANSLATOR);
		MySettings.addTranslator(Spine.TRANSLATOR);
		MySettings.addTranslator(TemplateLink.TRANSLATOR);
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
		// the book types read their default gutter from the installed private label's settings
		PrivateLabelManager.ReadPrivateLableInfo();
		// and their cover names from the messages (English: a tool has no user's language)
		FrameworkConstants.initlizeLanguages("en");
		
		PLBookTypesProcessor processor = new PLBookTypesProcessor();
		// The folders may be given: the private labels' book types folder, then the master file.
		if (args.length > 1) {
			processor.workingDir = new File(args[0]);
			processor.master = new File(args[1]);
		}
		processor.process();
	}

	/**
	 * This is a void method, not a constructor, and it is not called here.
	 */
	public void PLBookTypesProcessor()	{
	}
	
	public void process()	{
		makeMasterFile();
		findDifferences();
	}
	
	private void makeMasterFile()	{
		File[] labels = workingDir.listFiles();
		for (int i=0; i<labels.length; i++)	{
			System.out.print("Processing: " + (i+1) + ". " + labels[i].getName() + "\n");
			// Only the first entry that File.listFiles returns for each label folder is read, and
			// listFiles promises no order.
			File file = labels[i].listFiles()[0];
			bookTypesDAO.setFile(file);
			Vector plTypes = bookTypesDAO.retrieveTypes(false);
			Iterator iter = plTypes.iterator();
			while(iter.hasNext())	{
				BookType type = (BookType)iter.next();
				// Set.add returns false for an id already seen, so the first label listed wins.
				// For example, if two labels both have product 12, only the first one's BookType
				// goes into the master.
				boolean added = masterIDs.add(type.getBookProduct().product_id);
				if (added)	{
					masterSet.add(type);
				}
			}
		}
		// Rebuilds masterSet in ascending product id order; for example, ids seen as 30, 5 and 12
		// are saved as 5, 12, 30.
		Vector<BookType> sortedTypes = new Vector(masterSet.size());		
		Iterator iter = masterIDs.iterator();
		while(iter.hasNext())	{
			int i = ((Integer)iter.next()).intValue();
			sortedTypes.add(bookTypesDAO.getByProductID(masterSet, i));						
		}
		// This must come before save, and it stays set afterwards, which findDifferences relies on
		// when it calls retrieveTypes first.
		bookTypesDAO.setFile(master);
		bookTypesDAO.save(sortedTypes);
		System.out.println("Master set processed.");
	}
	
	private void findDifferences()	{
		// Reads the master file because setFile(master) from makeMasterFile is still in force;
		// this list stays in memory while setFile moves on to each label file.
		Vector masterTypes = bookTypesDAO.retrieveTypes(false);
		File[] labels = workingDir.listFiles();
		for (int i=0; i<labels.length; i++)	{
			System.out.print("Processing: " + (i+1) + ". " + labels[i].getName() + "\n");
			File file = labels[i].listFiles()[0];
			bookTypesDAO.setFile(file);
			Vector plTypes = bookTypesDAO.retrieveTypes(false);
			Iterator iter = plTypes.iterator();
			while(iter.hasNext())	{
				BookType plType = (BookType)iter.next();				
				BookType masterType = bookTypesDAO.getByProductID(masterTypes, 
					plType.getBookProduct().product_id);
				// A label type with no master entry for its product id is skipped.
				if (masterType!=null)	{
					Map diff = findDifferences(masterType, plType);
					printDifferences(diff);
				}
			}
		}
	}
	
	/**
	 * Collects only the fields that differ, keyed by field name and holding the label's value, not
	 * the master's; equal types give an empty map. coverType is compared by calling equals on the
	 * master's value, so it must not be null there, while description uses Objects.equals and
	 * allows null on either side.
	 */
	private Map findDifferences (BookType master, BookType pl)	{
		Map result = new HashMap();
		if (master.getNumOfPages()!=pl.getNumOfPages())	{
			result.put("numOfPages", pl.getNumOfPages());									
		}
		if (master.getMaxPages()!=pl.getMaxPages())	{
			result.put("maxPages", pl.getMaxPages());												
		} 
		if (master.getMinPages()!=pl.getMinPages())	{
			result.put("minPages", pl.getMinPages());
		}
		if (master.getMaxPicsPerPage()!=pl.getMaxPicsPerPage())	{
			result.put("maxPicsPerPage", pl.getMaxPicsPerPage());
		}
		if (master.getPageIncrement()!=pl.getPageIncrement())	{
			result.put("pageIncrement", pl.getPageIncrement());													
		}
		if (!master.getCoverType().equals(pl.getCoverType()))	{
			result.put("coverType", pl.getCoverType());				
		}
		if (master.getSizeCorrection()!=pl.getSizeCorrection())	{
			result.put("sizeCorrection", pl.getSizeCorrection());				
		}
		if (master.getGutterOffset()!=pl.getGutterOffset())	{
			result.put("gutterOffset", pl.getGutterOffset());				
		}
		if (master.includeCoverWithBookBlock()!=pl.includeCoverWithBookBlock())	{
			result.put("includeCoverWithBookBlock", pl.includeCoverWithBookBlock());				
		}
		if (master.getSpineWidth()!=pl.getSpineWidth())	{
			result.put("spineWidth", pl.getSpineWidth());				
		}
		if (!Objects.equals(master.getDescription(), pl.getDescription()))	{
			result.put("description", pl.getDescription());								
		}
		
		return result;
	}
	
	/**
	 * Prints one key : value line per difference. HashMap gives no key order, so the fields may
	 * print in any order, and the preceding Processing line is what tells which label they belong
	 * to.
	 */
	private void printDifferences(Map diff)	{
		if (!diff.isEmpty())	{
			Iterator i = diff.keySet().iterator();
			while(i.hasNext())	{
				String key = (String)i.next();
				System.out.print(key + " : ");
				System.out.println(diff.get(key));
			}
		}
	}
}
