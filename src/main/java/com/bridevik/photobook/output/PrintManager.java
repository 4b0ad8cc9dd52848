/*
 * Builds the job description that goes with a printed photobook, as an XML string and as a
 * key-value map, from the book, its editor, user preferences and private-label settings. A
 * subclass supplies printBook and may override getOutputFormat. The constructor stores only the
 * window, so init must run before getXML or getMetaData, because both dereference book and
 * bookContainer. The editor's book info XML is embedded only in the vendor-tag form of the XML.
 */
package com.bridevik.photobook.output;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.utils.BridevikUtils;

import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public abstract class PrintManager
{
	/**
	 * Becomes true once init has stored the window, book and editor; nothing in this class reads
	 * it.
	 */
	protected boolean init = false;
	protected MainWindow window = null;
	protected Book book = null;
	protected BookEditor bookContainer = null;
	/**
	 * Read once when the class loads, while getXML and getMetaData call getBleedValue on every
	 * call, so the two can differ if that setting changes after loading.
	 */
	public static final int kBleed = PrivateLabelManager.getBleedValue();

	public PrintManager(MainWindow window)
	{
		this.window = window;
	}

	public void init(MainWindow window, Book book, BookEditor bookContainer)
	{
		this.window = window;
		this.book = book;
		this.bookContainer = bookContainer;
		this.init = true;
	}

	public abstract void printBook();

	protected String getBookInfoData()
	{
		// Delegates to the editor; getXML appends the result unescaped inside vendorJobInfo, so it
		// must already be well-formed XML.
		return bookContainer.getBookInfoAsXML();
	}

	protected String getOutputFormat()
	{
		// Subclasses override this, and the value fills OutputType in both the XML and the map.
		return "unknown";
	}
	
	/**
	 * Builds the text by concatenation: an XML declaration, then, when vendor tags are on, an
	 * opening root with four namespace declarations, then a Preferences element, then
	 * vendorJobInfo and the root's closing tag. With vendor tags off, the result is the
	 * declaration followed by one Preferences element.
	 */
	public String getXML(PrintableBook printable)
	{
		boolean useKodakXmlTags = PrivateLabelManager.useKodakXMLTags();
		String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		if (useKodakXmlTags)
		{
			result += "<jobinfo:PDF_xmlFile " + 	
						"xmlns:jobinfo=\"http://namespace.kdfs.kodak.com/schema/v1/JobInfo\" " + 
						"xmlns:kodak=\"http://namespace.kdfs.kodak.com/schema/v1/KodakJobInfoExtension\" " + 
						"xmlns=\"http://namespace.kdfs.kodak.com/schema/v1/JobInfo\" " + 
						"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">";
		}
		UserPrefs prefs = ApplicationEnvironment.getUserPreferences();
		String referedID = prefs.getUserRefrenceID();
		// Trimming makes a whitespace-only list count as empty, so no TransparencyPages element is
		// written for it.
		String transparencyPages = bookContainer.getTransparencyPagesList().trim();
		
		String project = bookContainer.getWindow().getProject().getName();
		if (project == null)
		{
			// A null project name becomes "Untitled", and the name is then XML-escaped, so "A & B"
			// becomes "A &amp; B".
			project = "Untitled";
		}
		project = StringEscapeUtils.escapeXml(project);
		// Several values end with a space before their closing tag, so a product ID of 12 gives
		// "12 " in ProductID. RefID appears only for a non-empty reference ID, and OrderDate is
		// the current time in milliseconds since the epoch.
		result += "<Preferences use_content_not_value=\"true\">" +
				"<Price Type=\"String\">" + 0  + "</Price>" +
				"<PagesInJob Type=\"Integer\">" + printable.getActualPageCount() + "</PagesInJob>" +
				"<AppID Type=\"Integer\">" + 6 +  "</AppID>" +
				"<CouponID Type=\"String\">" + PrivateLabelManager.getPartnerID()  +  "</CouponID>" +
				"<ChannelID Type=\"Integer\">" + PrivateLabelManager.getJobChannelID().intValue() +  "</ChannelID>" +
				"<Project Type=\"String\">" + project +  "</Project>" +
				"<PrintType Type=\"String\">" + "Photobook" +  "</PrintType>" +
				"<AppVersion Type=\"String\">" + ApplicationEnvironment.getStrVersion()  + "</AppVersion>" +
				"<ProductName Type=\"String\">" + book.getProduct().getName() + " " + "</ProductName>" +
				"<PageType Type=\"String\">" + book.getProduct().getProductID() + " " + "</PageType>" +
				"<ProductID Type=\"String\">" + book.getProduct().getProductID() + " " + "</ProductID>" +
				"<PrintType Type=\"String\">" + "Book" + "</PrintType>" +
				"<OutputType Type=\"String\">" + getOutputFormat() + " " + "</OutputType>" +
				"<Bleed Type=\"Integer\">" + PrivateLabelManager.getBleedValue() + "</Bleed>" +
				"<OrderDate Type=\"Long\">" + System.currentTimeMillis() + "</OrderDate>" +
				((referedID != null && referedID.length() > 0) ? ("<RefID Type=\"String\">" + StringEscapeUtils.escapeXml(referedID) + " " +"</RefID>") : "") +
				((transparencyPages != null && transparencyPages.length() > 0) ? ("<TransparencyPages Type=\"String\">" + transparencyPages + " " +"</TransparencyPages>") : "") +
				"</Preferences>";

		if (useKodakXmlTags)
		{
			result += "<vendorJobInfo>";	
			result += "<kodak:ApplicationID>" + 6 + "</kodak:ApplicationID>" +
					  "<kodak:ApplicationVersion>" + ApplicationEnvironment.getIntVersion() + "</kodak:ApplicationVersion>" +
					  "<kodak:ChannelID>" + PrivateLabelManager.getJobChannelID().intValue() + "</kodak:ChannelID>" +
					  "<kodak:Language>" + ApplicationEnvironment.getLocale().toString() + "</kodak:Language>" +
					  "<kodak:PrintType>Photobook</kodak:PrintType>" +
					  "<kodak:ProductID>" + book.getProduct().getProductID() + "</kodak:ProductID>" +
					  "<kodak:ProductName>" + book.getProduct().getName() + "</kodak:ProductName>" +
					  "<kodak:Counters counterType=\"pagesInJob\">" + printable.getActualPageCount() + "</kodak:Counters>";

			// This must come before the two closing tags so the book info lands inside
			// vendorJobInfo.
			result += getBookInfoData();
			result += "</vendorJobInfo>";
			
			result += "</jobinfo:PDF_xmlFile>";
		}
		return result;
	}	

	
	/**
	 * Returns a Hashtable, which throws NullPointerException on a null value, so the channel ID is
	 * checked before it is added.
	 */
	protected Map getMetaData (PrintableBook printable)
	{
		Map metadata = new Hashtable();
		
		metadata.put( "AppID",new Integer( 6 ) );
		metadata.put( "AppVersion", new Integer(ApplicationEnvironment.getIntVersion()));
		metadata.put( "PagesInJob", new Integer(printable.getActualPageCount()));
		metadata.put( "CouponID", (PrivateLabelManager.getPartnerID()));
		
		metadata.put( "product_id", new Integer(book.getProduct().getProductID()));
		metadata.put( "Price", new Integer(0));
		metadata.put( "ProductName", (book.getProduct().getName()));
		metadata.put( "software_id", new Integer(6));
		metadata.put( "PageType", new Integer(book.getProduct().getProductID()));
		metadata.put( "PrintType", "book");
		metadata.put( "OutputType", getOutputFormat());
		metadata.put( "Bleed", PrivateLabelManager.getBleedValue());
		Number chanalID = PrivateLabelManager.getJobChannelID(); 
		if(chanalID != null){
			metadata.put( "job_channel_id", PrivateLabelManager.getJobChannelID());
		}

		// Add net metadata items.
		BridevikUtils.getNetMetadataMap(metadata);

		
		return metadata;
	}
}
