/*
 * Divides a page, less its margin, into equal cells laid out row by row, each shrunk by the gaps.
 * In template mode, makeGrid with a BookType fills layoutCells, and populateGrid then turns the
 * cells into PictureHolder and Caption pairs linked by ID, with each caption in a strip along the
 * cell bottom. In editing mode, the other makeGrid returns a new grid whose PageCells each hold a
 * PictureCaptionPair; layoutGrid moves components into the cells, and the remaining methods find,
 * remove and collect pairs. Inner cells belong to the grid that created them, so they read that
 * grid's page, book type and gaps.
 */
package com.bridevik.photobook.helper;

import com.dordefen.shared.util.MyGeometry2;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.PictureHolder;
import com.bridevik.photobook.editor.book.ProofBookEditorPage;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.util.SizeCalculator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class PageLayoutGrid
{
	private static final boolean DEBUG=false;
	
	private ArrayList <LayoutCell> layoutCells=null; //used during layout
	private PageCellList pageCells=null;			//used after layout, during page editing
	private ProofBookEditorPage page=null;
	/**
	 * Gaps are taken off each side of a cell, so with the default 18, neighbouring cells end up 36
	 * apart.
	 */
	private int hGap=18;
	private int vGap=18;
	private int pageMargin=36;		//gap for page margins, points
	
	private transient Vector <PictureHolder> holders=null; 
	private transient Vector <Caption> captions=null; 
	/**
	 * grid and bookType are set by the BookType makeGrid, which must run before populateGrid and
	 * LayoutCell.makeCaption read them.
	 */
	private transient Dimension grid=null;
	private transient BookType bookType=null;

	public PageLayoutGrid()
	{}
	
	//receives raw layout grid, in screen points
	public void makeGrid(BookType bookType, Dimension grid)
	{
		this.bookType=bookType;
		this.grid=grid;
		//split page in equal rectangles, account for margins
		layoutCells=new ArrayList <LayoutCell> (grid.width*grid.height);
		// One LayoutCell per grid position, so a 3 by 2 grid gives six.
		for (int i=0; i<grid.width*grid.height; ++i)
			layoutCells.add(new LayoutCell());
		// The bounds start at 0,0; with a 36 margin they become (36,36,W-72,H-72).
		Rectangle pageBounds=new Rectangle(
				SizeCalculator.translateToScreen(bookType.getCorrectedWidth()),
				SizeCalculator.translateToScreen(bookType.getCorrectedHeight()));
				
		//adjust page margins
		pageBounds.grow(-pageMargin, -pageMargin);
		
		layoutCells(layoutCells, pageBounds, grid);
	}

	//receives actual book pages										
	public PageLayoutGrid makeGrid(List <PictureCaptionPair> contents, 
							ProofBookEditorPage page, Dimension grid)
	{
		// page and grid are stored on this grid, not on the result. The PageCellList and PageCells
		// created here have this grid as their enclosing instance, so getContents later stamps
		// this page on the pairs. With empty contents, the result's pageCells stays null.
		this.page=page;
		this.grid=grid;
		PageLayoutGrid result=new PageLayoutGrid();
		//split page in equal rectangles, account for margins
		if (!contents.isEmpty())
		{
			result.pageCells=new PageCellList(contents.size());
			for (PictureCaptionPair content : contents)
			{
				PageCell cell=new PageCell(content);
				result.pageCells.add(cell);
			}
			//get dimensions for the page
			BookType bt=page.getWindow().getBook().getType();
			Rectangle pageBounds=new Rectangle(
				SizeCalculator.translateToScreen(bt.getCorrectedWidth()),
					SizeCalculator.translateToScreen(bt.getCorrectedHeight()));
					
			//adjust page margins
			pageBounds.grow(-pageMargin, -pageMargin);
			
			// There is one cell per content item, so more items than grid positions continue into
			// rows below.
			layoutCells(result.pageCells, pageBounds, grid);
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	private void layoutCells(ArrayList <? extends Rectangle> cells, 
			Rectangle pageBounds, Dimension grid)
	{
		//split bounds into equal cells, row by row
		int cellWidth=pageBounds.width/grid.width;
		// Integer division drops remainders. For example, a 2 by 2 grid on (36,36,500,700) makes
		// 250 by 350 cells at (36,36), (286,36), (36,386) and (286,386). After grow(-18,-18), the
		// first cell is (54,54,214,314).
		int cellHeight=pageBounds.height/grid.height;
		int x=pageBounds.x;
		int y=pageBounds.y;
		int i=1;
	
		for (Rectangle cell : cells)
		{
			cell.setBounds(x,y,cellWidth,cellHeight);
			if (i==grid.width)
			{ //col ceiling reached, set i to column 1, y to next row cellHeight
				// Setting i to 0 here, followed by the i++ below, restarts the column count at 1
				// for the next row.
				i=0; 
				x=pageBounds.x; //go back to left margin
				y+=cellHeight; //move down
			}
			else
				x+=cellWidth; //move right

			//shrink bounds by hGap and vGap
			cell.grow(-hGap, -vGap);
			i++;
		}
	}
	
	//converts raw layout cells into real holders and Captions
	//grid holds captions as close as possible to photos
	//one holder and caption per orientation, up to the number of cells
	public void populateGrid(List <Integer> orientations)
	{
		// Cells are used only up to the number of orientations, and extra orientations are
		// ignored. The caption comes first in each cell because makeHolder links IDs only when a
		// caption already exists.
		holders=new Vector<PictureHolder>(grid.width*grid.height);
		captions=new Vector<Caption>(grid.width*grid.height);

		int i=1;
		Iterator <Integer> k=orientations.iterator();
		for (LayoutCell cell : layoutCells)
		{
			if (i>orientations.size())
				break;
			captions.add(cell.makeCaption());
			holders.add(cell.makeHolder(k.next().intValue()));
			i++;
		}
	}
	
	public void layoutGrid(List <PictureCaptionPair> contents)
	{
		layoutGrid(0,contents);
	}
	
	public void layoutGrid(int fromCell, List <PictureCaptionPair> contents)
	{
		Iterator <PictureCaptionPair> i = contents.iterator();	
		PictureCaptionPair content=null;
		
		// Cells from fromCell on are matched to contents in order. A null item leaves its cell
		// alone, and an equalsTo match is not moved. Cells past the end of contents are cleared
		// without moving anything.
		for (PageCell cell: pageCells.subList(fromCell,pageCells.size()))
		{			
			if (i.hasNext())
			{
				content=i.next();				
				if (content!=null && !content.equalsTo(cell.getContent()))
					cell.setContent(content);
			}
			else
				cell.setContent(null);
		}
			
	}
	
	/**
	 * The result holds only the partners of the given components. A component found in no cell
	 * adds null, and a null component throws from getCell.
	 */
	public Set<Component> adjustSelectedComponents(ArrayList<Component> components)
	{
		//each component is picture or caption
		//need to select corresponding caption or picture
		Set<Component> result = new HashSet<Component>();
		
		for (Component c: components)
		{
			result.add(pageCells.getSibling(c));
		}
		return result;
	}
	
	/**
	 * Returns -1 when every cell holds content.
	 */
	public int getFirstFreeCell()
	{
		return pageCells.getFirstFreeCell();
	}
	
	public List <PictureCaptionPair> getContents()
	{
		return pageCells.getContents();
	}
	public List <PictureCaptionPair> getContents(int fromCell)
	{
		return pageCells.getContents(fromCell);
	}
		
	public void removeComponent(Component component)
	{
		pageCells.removeComponent(component);
	}
	
	public int getHGap()
	{
		return hGap;
	}
	public void setHGap(int gap)
	{
		hGap=gap;
	}
	
	public int getVGap()
	{
		return vGap;
	}
	public void setVGap(int gap)
	{
		vGap=gap;
	}
	
	public int getPageMargin()
	{
		return pageMargin;
	}
	
	public void setPageMargin(int pageMargin)
	{
		this.pageMargin=pageMargin;
	}
	
	public Vector<PictureHolder> getHolders()
	{
		return holders;
	}
	
	public void setHolders(Vector<PictureHolder> holders)
	{
		this.holders=holders;
	}
	
	public Vector <Caption> getCaptions()
	{
		return captions;
	}
	
	public void setCaptions(Vector<Caption> captions)
	{
		this.captions=captions;
	}
	
	public int getCellCount()
	{
		return pageCells.size();
	}
	
	public ProofBookEditorPage getPage()
	{
		return page;
	}
	
	//list of cells that knows about its sibling
	class PageCellList extends ArrayList<PageCell>
	{
		PageCellList()
		{
			super();
		}
		
		PageCellList(int capacity)
		{
			super(capacity);
		}
		
		//finds corresponding cell, returns other item, if any
		Component getSibling(Component component)
		{
			Component result = null;
			PageCell cell=getCell(component);
			if (cell!=null)
			{
				if (component instanceof PictureImage)
					result=cell.getContent().caption;
				else
					result=cell.getContent().picture;
			}
			
			return result;
		}
		
		/**
		 * The lookup is by identity. After both the picture and the caption are gone, the content
		 * is dropped so that the cell counts as free; other component types throw.
		 */
		void removeComponent(Component component)
		{
			PageCell cell=getCell(component);
			if (component instanceof PictureImage)
				cell.removePicture();
			else if (component instanceof CaptionText)
				cell.removeCaption();
			else
				throw new RuntimeException("PageCellList works only with " +
						"PictureImage and CaptionText");
			if (cell.isFree())
				cell.removeContent();
		}
		
		PageCell getCell(Component component)
		{
			PageCell result=null;
			if (component==null)
				throw new RuntimeException("PageCellList works only with " +
						"PictureImage and CaptionText");
			if (component instanceof PictureImage ||
					component instanceof CaptionText)
			{
				Iterator <PageCell> i = iterator();
				PageCell cell;
				while (i.hasNext())
				{
					cell=i.next();
					if (cell.getContent()!=null &&
							(cell.getContent().picture == component
								|| cell.getContent().caption == component))
					{	
						result=cell;
						break;
					}
				}
			}
			return result;
	
		}
		int getFirstFreeCell()
		{
			int result=-1;
			Iterator <PageCell> i = iterator();
			while (i.hasNext())
			{
				PageCell cell=i.next();
				if (cell.isFree())
				{
					// indexOf uses Rectangle.equals, which compares bounds, so it returns the
					// first cell with the same bounds as this one.
					result=indexOf(cell);
					break;
				}
			}
			return result;
		}
		
		/**
		 * Only non-free cells are returned, each stamped with the enclosing grid's page.
		 */
		List <PictureCaptionPair> getContents()
		{
			List <PictureCaptionPair> result = new ArrayList<PictureCaptionPair>();
			Iterator <PageCell> i = iterator();
			while (i.hasNext())
			{
				PageCell cell=i.next();
				if (!cell.isFree())
				{
					result.add(cell.getContent());
					//cross-reference
					cell.getContent().setPageRef(getPage());
				}
			}
			return result;
		}
		
		/**
		 * fromCell must lie between 0 and size, as subList requires.
		 */
		public List <PictureCaptionPair> getContents(int fromCell)
		{
			List <PictureCaptionPair> result = new ArrayList<PictureCaptionPair>();
			Iterator <PageCell> i = 
				subList(fromCell,size()).iterator();
			while (i.hasNext())
			{
				PageCell cell=i.next();
				if (!cell.isFree())
				{
					result.add(cell.getContent());
					//cross-reference to parent page									
					cell.getContent().setPageRef(getPage());
				}
			}
			return result;
		}
	}

	/**
	 * A template-layout cell that remembers the Caption and PictureHolder it made.
	 */
	class LayoutCell extends Rectangle
	{
		MyGeometry2 geometry= new MyGeometry2();
		private transient Caption caption=null; 
		private transient PictureHolder holder=null; 
		
		public Caption makeCaption()
		{
			Caption result=new Caption();
			// The caption spans the cell width and the bottom 10% of its height, and its font is
			// half that height before scaleFont. For example, a cell 314 high gives a caption 31
			// high at y+283 with a 15.5 font.
			Dimension d=getCaptionDimensions();
			result.setWidth(d.width);
			result.setHeight(d.height);
			Point p=getCaptionPosition(result);
			result.setX(p.x);
			result.setY(p.y);
			//adjusts font size based on available caption (cell) height
			result.setFont(
					LayoutHelper.scaleFont(result.getFont().deriveFont(result.getHeight()*0.5F),bookType));
			result.setJust(2);
		
			caption=result;
			return result;
		}
		
		public PictureHolder makeHolder(int orientation)
		{
			PictureHolder result=LayoutHelper.makeDefaultHolder(orientation);
			
			//associate holder with Caption
			if (caption!=null)
			{
				// Both IDs are set before cross-linking, so each object stores the other's fresh
				// ID.
				caption.setID();
				result.setID();
				caption.setPictureID(result.getID());
				result.setCaptionID(caption.getID());
			}
			
			Rectangle holderBounds=
				getHolderBounds((int)(result.getWidth()),(int)(result.getHeight()));
	
			result.setX(holderBounds.x);
			result.setY(holderBounds.y);
			result.setWidth(holderBounds.width);
			result.setHeight(holderBounds.height);

			holder=result;
			return result;
		}

		//geometry.scaleToFit (as opposed to scaleToHeight) ensures that
		//holder both fits in cell and retains orientation
		protected Rectangle getHolderBounds(int w, int h)
		{
			// The target is the cell minus the caption strip, so a 214 by 314 cell offers 214 by
			// 283.
			Rectangle target=new Rectangle(x,y,width, 
						height-getCaptionDimensions().height);
			return geometry.scaleToFit(new Dimension(w, h),target);
		}
	
		//caption height is 10% of cell height
		protected Dimension getCaptionDimensions()
		{
			Dimension result=new Dimension();
			result.width=width;
			result.height=new java.lang.Float(height*0.1).intValue();
			return result;
			
		}
	
		private Point getCaptionPosition(Caption caption)
		{
			return new Point(x,y+height-getCaptionDimensions().height);
		}

	}
	
	/**
	 * A laid-out cell holding one PictureCaptionPair during editing.
	 */
	class PageCell extends LayoutCell
	{
		private PictureCaptionPair content=null;
		
		PageCell()
		{
			super();
		}
		
		PageCell(PictureCaptionPair content)
		{
			super();
			this.content=content;
		}
		
		public PictureCaptionPair getContent()
		{
			return content;
		}
		public void removeContent()
		{
			content=null;
		}

		public void removePicture()
		{
			content.picture=null;
		}
		
		public void removeCaption()
		{
			content.caption=null;
		}
		
		/**
		 * Only the location of each component's parent changes. The caption parent goes to the
		 * bottom strip, and the picture parent goes to the holder bounds fitted to the picture's
		 * current size.
		 */
		public void setContent(PictureCaptionPair newContent)
		{
			if (newContent!=null)
			{
				//move Caption
				if (newContent.caption!=null)
					newContent.caption.getParent().setLocation(
						getCaptionPosition(newContent.caption));
				//move picture holder
				PictureImage picture=newContent.picture;
				if (picture!=null)
				{
					Rectangle newHolderBounds=
						getHolderBounds(picture.getWidth(),picture.getHeight());
					picture.getParent().setLocation(
							newHolderBounds.getLocation());
				}
			}
			content=newContent;
		}
		
		private Point getCaptionPosition(CaptionText caption)
		{
			return new Point(x,y+height-getCaptionDimensions().height);
		}

		boolean isFree()
		{
			return (content==null || content.isEmpty());
		}
	}

	//PictureCaptionPair may have null picture or caption, but not both
	public class PictureCaptionPair
	{
		public PictureImage picture=null;
	 	public CaptionText caption=null;
	 	//used temporary for cached contents
	 	ProofBookEditorPage page=null;

 		public PictureCaptionPair(PictureImage picture, CaptionText caption)
 		{
 			this.picture=picture;
 			this.caption=caption;
 		}
 		
 		public ProofBookEditorPage getPageRef()
 		{
 			return page;
 		}
 		public void setPageRef(ProofBookEditorPage page)
 		{
 			this.page=page;
 		}
 		public boolean isEmpty()
 		{
 			return (picture==null && caption==null);
 		}	
 		
 		/**
 		 * True only when both pairs have a picture and a caption, with equal image paths and equal
 		 * texts. A pair missing either is never equal, so layoutGrid always reassigns it.
 		 */
 		public boolean equalsTo(PictureCaptionPair other)
 		{
 			boolean result=false;
 			if (other==null)
 				return result;
 			if (picture!=null && other.picture!=null &&
 					this.picture.getImagePath().equals(
 							other.picture.getImagePath()))
 			{
 				if (caption!=null&&other.caption!=null &&
 						this.caption.getData().getText().equals(
 								other.caption.getData().getText()))
 				{
	 				result=true;
 				}
 			}
 			return result;
 		}
 		
 		/**
 		 * The copy shares the same picture, caption and page objects.
 		 */
 		public PictureCaptionPair copy()
 		{
 			PictureCaptionPair result=new PictureCaptionPair(picture,caption);
 			result.page=this.page;
 			return result;
 		}
 	}		

}
