/*
 * Applies a BookTheme to the editor pages that the BuildableBook marks as needing formatting. Each
 * such page gets a randomly chosen theme border on its pictures. When the theme has backgrounds,
 * each page also gets the theme caption colour and the next background from a repeating cycle, and
 * spread pages share one background. formatCovers separately rebuilds custom front and back covers
 * from theme templates, keeping their caption texts and editable pictures. Page 0 stands for the
 * front cover and 1000 for the back cover.
 */
package com.bridevik.photobook.helper;

import com.bridevik.Messages;
import com.bridevik.photobook.builder.BuildableBook;
import com.bridevik.photobook.dao.PageBackgroundDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.ThemeBackground;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.swing.ProgressReporter;
import com.bridevik.swing.dlborders.PictureBorder;

import java.awt.Color;
import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class BookFormattingHelper
{
	public static void formatBook(List<? extends EditorPage> bookPages,
	        BuildableBook buildable, BookTheme theme, ProgressReporter reporter)
	{
		Vector <ThemeBackground>backgrounds=theme.getBackgrounds();
		Vector <PictureBorder>borders=theme.getBorders();
		PageBackgroundDAO dao=new PageBackgroundDAO();
		Iterator<? extends EditorPage> pages=bookPages.iterator();
		buildable.setNumberOfPages(bookPages.size());
		
		// Without backgrounds, captions keep their colour and any removable background is taken
		// off the page.
		if (backgrounds==null || backgrounds.isEmpty())
		{
			//no backgrounds in theme, formatting borders only
			while (pages.hasNext())
			{
				EditorPage page=pages.next();
				if (buildable.pageNeedsFormatting(page.getPage().getNumber()))
				{
					updateDisplay(reporter,page.getPage().getNumber(),bookPages.size());
					formatBorders(page,borders);					
					if (page.isBackgroundRemovable())
						page.removePictureBackground();				
				}
			}	//while
		}
		else //there are backgrounds in theme
		{
			// Backgrounds go out in turn and only to formatted pages, so with backgrounds A, B, C
			// and five formatted pages without spreads, the pages get A, B, C, A, B.
			BackgroundsIterator bkgIterator=new BackgroundsIterator(backgrounds);
			while (pages.hasNext())
			{
				EditorPage page=pages.next();
				if (buildable.pageNeedsFormatting(page.getPage().getNumber()))
				{
					updateDisplay(reporter,page.getPage().getNumber(),bookPages.size());
					formatBorders(page,borders);		
					formatCaptions(page,theme);
					ThemeBackground bkg=bkgIterator.next();
					// The skipped order-0 entry is still consumed, so the cycle goes on from the
					// entry after it.
					if (bkg.getOrder()==0 && !page.getPage().isCover())
					{	
						//do not allow order 0 (inside covers bkg) inside
						//do not want cover backgrounds to intrude into book
						bkg=bkgIterator.next();
					}
					PageBackground background=makePageBackground(bkg,dao);
	
					// For a spread, the next page is pulled from the same iterator here, so the
					// outer loop never visits it. It gets borders and captions, and then either
					// shares this page's PageBackground object or, if it cannot be a spread
					// member, takes the next background in the cycle.
					if (bkg.isSpread() &&
							buildable.pageCanStartSpread(page.getPage().getNumber()))
					{
						page.setSpread(true);
						if (pages.hasNext()) 
						{
							EditorPage spreadMember=(EditorPage)pages.next();
							updateDisplay(reporter,spreadMember.getPage().getNumber(),bookPages.size());
							formatBorders(spreadMember,borders);	
							formatCaptions(spreadMember,theme);
							if (buildable.pageCanBeSpread(spreadMember.getPage().getNumber()))
							{						
								spreadMember.setSpread(true);
								spreadMember.setPictureBackground(background);
							}
							else
							{
								bkg=bkgIterator.next();
								PageBackground b=makePageBackground(bkg,dao);			
								spreadMember.setPictureBackground(b); 
							}
						}   
					}
	
					//assign background to page, if any
					page.setPictureBackground(background);
				}
			}
			
			// The last entry of bookPages is given the theme's first background, outside the
			// cycle.
			if (buildable.pageNeedsFormatting(1000))
			{//format back cover
				bookPages.get(bookPages.size()-1).setPictureBackground(
						makePageBackground(backgrounds.firstElement(),dao));
			}
		}
	}
	
	/**
	 * One border is drawn per page, so all border-allowed pictures on a page match. With no theme
	 * borders, each allowed picture gets a null border.
	 */
	private static void formatBorders(EditorPage page, List borders)
	{
		Random rand=new Random();
		PictureBorder border=null;
		if (borders!=null && !borders.isEmpty())
			border=(PictureBorder)borders.get(rand.nextInt(borders.size()));
		Vector<PictureImage> pictures=page.getPictures(); 
		for (PictureImage picture : pictures)
		{
			if (picture.isBorderAllowed())
				picture.setBorder(border);
		}
	}	
	
	/**
	 * A null theme caption colour leaves every caption unchanged.
	 */
	private static void formatCaptions(EditorPage page, BookTheme theme)
	{
		Color captionColor=theme.getCaptionColor();
		if(captionColor != null)
		{
			for(CaptionText caption : page.getCaptions())
			{
				caption.getData().setColor(captionColor);
			}
		}
	}
	
	/**
	 * Only COVER_TYPE_CUSTOM books are changed. For each cover with a template reference, the
	 * reference is stored on the cover type. If the template loads, it is renumbered to the
	 * cover's page number and then gets the cover's current caption texts.
	 */
	public static void formatCovers(Book book, BookTheme theme, ProgressReporter reporter, MainWindow window)
	{
		BookType bookType = book.getType();
		if(bookType.getCoverType().getType() != CoverType.COVER_TYPE_CUSTOM)
			return;
		
		EditorPage frontCover = window.getUIContext().getBookEditor().getPage(0);
		if(theme.getFrontCoverTemplateRef(bookType) != null)
		{
			BookFormattingHelper.updateDisplay(reporter, 0, book.getPages().size());
			bookType.getCoverType().setFrontCoverTemplateRef(
					theme.getFrontCoverTemplateRef(bookType));
			Page template=theme.getFrontCoverTemplate(bookType);
			//if there is a template, load it into the cover
			if (template!=null)
			{
				template.setNumber(0);
				LayoutHelper.fixTemplateCaptionTexts(template);
				copyCaptions(frontCover, template);
				// Picture files are collected before clear(false) and handed to loadPage together
				// with the template.
				Vector<File> pics = frontCover.getEditablePictureFiles();
				frontCover.clear(false);
				frontCover.loadPage(template, pics);
			}
		}
		
		EditorPage backCover = window.getUIContext().getBookEditor().getPage(1000);
		if(theme.getBackCoverTemplateRef(bookType) != null)
		{
			BookFormattingHelper.updateDisplay(reporter, 1000, book.getPages().size());
			bookType.getCoverType().setBackCoverTemplateRef(
					theme.getBackCoverTemplateRef(bookType));
			Page template=theme.getBackCoverTemplate(bookType);
			//if there is a template, load it into the cover
			if (template!=null)
			{
				template.setNumber(1000);
				LayoutHelper.fixTemplateCaptionTexts(template);
				copyCaptions(backCover, template);
				Vector<File> pics = backCover.getEditablePictureFiles();
				backCover.clear(false);
				backCover.loadPage(template, pics);
			}
		}
	}
	
	/**
	 * Texts are copied by position: the nth page caption goes to the nth template caption. Extra
	 * page captions are dropped, and extra template captions keep their own text.
	 */
	private static void copyCaptions(EditorPage page, Page template)
	{
		Iterator<CaptionText> source = page.getCaptions().iterator();
		Iterator<Caption> target = template.getCaptions().iterator();
		
		while (source.hasNext())
		{
			CaptionText caption = source.next();
			if(target.hasNext())
				target.next().setText(caption.getData().getText());
		}
	}
	
	/**
	 * A new PageBackground is built on each call, but the overlay is the ThemeBackground's own
	 * object, changed in place. Every background made from that theme entry therefore refers to
	 * the same overlay.
	 */
	private static PageBackground makePageBackground(ThemeBackground background,
			PageBackgroundDAO dao)
	{
		PageBackground result = new PageBackground();
		File bkgFile	 = background.getFile();
		result.setImage(dao.getBackground(bkgFile));
		
		PageBackground overlay = background.getOverlay();
		if(overlay != null)
		{
			overlay.setIsOverlay(true);
			overlay.setImage(dao.getBackground(overlay.getImage()));
			result.setOverlay(overlay);
		}
		
		return result;
	}
	
	/**
	 * Pages 0 and 1000 get the cover messages. Other numbers up to totalPages use FORMATTING_PAGE
	 * with the page number and totalPages-2, so page 5 of 22 gives 5 and 20. Larger numbers send
	 * an empty message.
	 */
	private static void updateDisplay(ProgressReporter reporter, int pageNum, int totalPages)
	{
		if (reporter != null)
		{
			MessageFormat mf=new MessageFormat(Messages.getString("FORMATTING_PAGE"));
			Object [] args= {0,totalPages-2};
			String str="";
			switch(pageNum) {
			case 0: str=Messages.getString("FORMATTING_FRONT");
				break;
			case 1000: str=Messages.getString("FORMATTING_BACK");
				break;
			default:  
				if (pageNum <= totalPages)
					{args[0]=pageNum;
					 str=mf.format(args);
					}
			}
			reporter.setMessage(str);
		}
	}
	
	/**
	 * Cycles endlessly by restarting the iterator once it runs out. next needs a non-empty list,
	 * and formatBook builds this only when backgrounds exist.
	 */
	private static class BackgroundsIterator
	{
		Vector<ThemeBackground> backgrounds=null;
		Iterator<ThemeBackground> iterator=null;
		
		BackgroundsIterator(Vector<ThemeBackground> backgrounds)
		{
			this.backgrounds=backgrounds;
			iterator=backgrounds.iterator();
		}
		
		public ThemeBackground next()
		{
			if (!iterator.hasNext())
				iterator=backgrounds.iterator();
			return iterator.next();
		}
		
	}
}
