package com.bridevik.photobook.helper;

import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.TemplateLink;
import com.bridevik.photobook.util.SizeCalculator;

import java.util.Iterator;
import java.util.Vector;

public class BookHelper
{
	public static Book makeNewBook(BookType bookType, int numOfPages)
	{
		Book book=new Book();
		book.setProduct((BookProduct)bookType);
		Vector <Page>pages=new Vector<Page>();
		//n pages, numbered 1..n
		for (int i=1; i<=numOfPages; ++i)
		{			
			Page page=new Page();
			page.setType(Page.REGULAR);
			page.setNumber(i);
			pages.add(page);
		}
		book.setPages(pages);
		//front cover
		book.setFrontCover(makeCover(bookType,Page.FRONT_COVER));
		//back cover
		book.setBackCover(makeCover(bookType,Page.BACK_COVER));
		
		//punchout
		if (bookType.getCoverType().getType()==CoverType.COVER_TYPE_PUNCHOUT)
		{
			book.getPage(1).setLayoutLocked(true);
			LayoutHelper.makePunchOutPage(book.getPage(1),bookType);
		}
		else
		//set 1st page to fixed
		if (bookType.getFirstPageType().getType()==1)
			//for punchout, first page ignored, since punchout page determines 1st page
		{
			//not cover so only do first page
			LayoutHelper.makeFixedPage(book.getPage(1),bookType);
		}
			
		//spine
		Page spine=makeSpine(book);
		book.setSpine(spine);

		//process templates
		processTemplates(bookType,book);
		return book;
	}
	
	public static Book makeNewBook(BookType bookType)
	{
		return makeNewBook(bookType,bookType.getNumOfPages());
	}
	
	public static Page makeCover(BookType bookType, int frontOrBack)
	{
		Page result=new Page();
		result.setType(frontOrBack);
		
		if (bookType.getCoverType().getType()==CoverType.COVER_TYPE_FIXED)
		{
			LayoutHelper.makeFixedCover(result);
			//lock layout  
			result.setLayoutLocked(true);
			//and keep background
			result.setBackgroundRemovable(false);
		}
		else if (bookType.getCoverType().getType()==CoverType.COVER_TYPE_PUNCHOUT)
		{
			if (frontOrBack==Page.FRONT_COVER)
				LayoutHelper.makePunchOutPage(result,bookType);
			else
				LayoutHelper.makeFixedCover(result);
			result.setLayoutLocked(true);
			result.setBackgroundRemovable(false);
		}
		//makeTemplateCover sets page to exact template (front or back), 
		//	otherwise makes standard page
		LayoutHelper.makeTemplateCover(result,bookType);
		result.setSpread(true);			
		return result;
	}
	
	@SuppressWarnings("unchecked")
	private static Page makeSpine(Book book)
	{
		Page spine	=new Page();
		spine.setNumber(1005);
		spine.setWidth(book.getProduct().getSpineWidth(book.getPages().size()));
		spine.setHeight(SizeCalculator.translateToScreen(book.getProduct().getHeight()));
		
		int coverType = book.getType().getCoverType().getType();
		if (coverType==CoverType.COVER_TYPE_FIXED || coverType==CoverType.COVER_TYPE_PUNCHOUT)
			//fix cover or punchout cover--lock spine layout
		{
			LayoutHelper.makeFixedCover(spine);
			spine.setLayoutLocked(true);
			spine.setBackgroundRemovable(false);
		}
		
		return spine;
	}
	
	private static void processTemplates(BookType bookType, Book book)
	{
		if (bookType.getTemplateLinks()==null 
				|| bookType.getTemplateLinks().size() == 0)
			return;       //no templates to process

		Iterator <TemplateLink> i = bookType.getTemplateLinks().iterator();
		while (i.hasNext())
		{
			TemplateLink linker=i.next();
			processTemplate(book,linker);
		}	
	}
	
	private static void processTemplate(Book book, TemplateLink link)
	{
		Page template = PageTemplateHelper.loadTemplate(
        		link.getTemplateRef()); //load template
		if (template==null)
			return;	//template not found, template not set, can happen
		
		Vector <Page> targets = selectTargets(book, link.getTarget());
		for (Page page : targets)
		{
			LayoutHelper.processTemplate(page, template);
		}
		
	}
	
	@SuppressWarnings("unchecked")
	private static Vector<Page> selectTargets(Book book, Vector<Integer> targets)
	{
		Vector<Page> result = new Vector<Page>();
		Iterator <Integer> i=targets.iterator();
		while(i.hasNext())
		{
			int target = i.next().intValue();
			switch (target)
			{
			//negative targets for all inside pages, either even, odd or all
			case -3:
				result.addAll(book.getRegularPages());
				break;
			case -1:
				for (Page page: book.getRegularPages())
				{
					if (page.getNumber() % 2 != 0)
						result.add(page);
				}
				break;
			case -2:
				for (Page page: book.getRegularPages())
				{
					if (page.getNumber() % 2 == 0)
						result.add(page);
				}
				break;
			default:
				//positive target means a page in the book
				result.add(book.getPage(target));
			}
		}
		return result;
		
	}
}
