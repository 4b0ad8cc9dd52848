/*
 * Book editor that creates a ProofBookEditorPage for each page with a proof-book grid and a plain
 * EditorPage for every other page, then works on the proof pages in page order. fillProofPages
 * hands a list of picture files out to the proof pages' editable frames, one page at a time.
 * reflowProofPages gathers the picture–caption pairs from a start point onwards and deals them
 * back into the free cells in order. Opening and closing a book also toggle the proof-book grid
 * dialog command.
 */
package com.bridevik.photobook.editor.book;

import com.bridevik.Messages;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.helper.PageLayoutGrid;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.swing.ProgressReporter;

import java.awt.Rectangle;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ProofBookEditor extends BookEditor {

	/**
	 * When true, reflowProofPages prints to standard output the image file names it collects and
	 * allocates at each step.
	 */
	private static final boolean DEBUG = true;
	
	public ProofBookEditor() {
		super();
	}
	
	public ProofBookEditor(MainWindow window) {
		super(window);
	}
	
	/**
	 * Example: the start page has 6 cells, its first free cell is 2, and 10 pairs are collected.
	 * Its 4 free cells take the first 4 pairs and the next proof page, with 6 cells, takes the
	 * other 6. The loop then stops because contents is empty.
	 */
	public void reflowProofPages(EditorPage fromPage) {
		// collect the contents after the start page's first free cell and of all following proof pages,
		// then redistribute them over those cells
		List<PageLayoutGrid.PictureCaptionPair> contents = new ArrayList<PageLayoutGrid.PictureCaptionPair>();
		
		ProofBookEditorPage startPage = null;
		
		// A page that is not a proof page falls back to the first proof page, which requires at
		// least one proof page to exist.
		if(fromPage instanceof ProofBookEditorPage) {
			startPage = (ProofBookEditorPage)fromPage;
		} else {
			startPage = getFirstProofBookPage();
		}
		
		if(DEBUG) {
			System.out.println("Selecting content on page: " + startPage.getPage().getNumber());
		}
		List<PageLayoutGrid.PictureCaptionPair> startPageContents = startPage.getContents(startPage.getFirstFreeCell() + 1);
		if(DEBUG) {
			for(PageLayoutGrid.PictureCaptionPair content : startPageContents) {
				System.out.println(content.picture.getImagePath().getName());
			}			
		}
		contents.addAll(startPageContents);
				
		List<ProofBookEditorPage> allProofPages = getProofPages();
		// Only the proof pages after the start page are gathered whole; the start page contributes
		// just what lies after its first free cell.
		List<ProofBookEditorPage> pages = allProofPages.subList(allProofPages.indexOf(startPage) + 1, allProofPages.size());
		for(ProofBookEditorPage page : pages) {
			List<PageLayoutGrid.PictureCaptionPair> pageContents = page.getContents();
			if(DEBUG) {
				System.out.println("Selecting content on page: " + page.getPage().getNumber());
				for(PageLayoutGrid.PictureCaptionPair content : pageContents) {
					System.out.println(content.picture.getImagePath().getName());
				}
			}
			contents.addAll(pageContents);
		}

		if(DEBUG) {
			System.out.println("--------- All content to allocate:");
			for(PageLayoutGrid.PictureCaptionPair content : contents) {
				System.out.println(content.picture.getImagePath().getName());
			}
		}

		
		// Counts the cells from the first free cell to the end of the start page's grid. The clamp
		// below keeps subList from running past the collected contents.
		int cellCount = startPage.getCellCount(startPage.getFirstFreeCell());
		if(DEBUG) {
			System.out.println("--------- First page cell count to allocate: " + cellCount);
		}

		
		if(cellCount > contents.size()) {
			cellCount = contents.size();
		}
		List<PageLayoutGrid.PictureCaptionPair> toAllocate = contents.subList(0, cellCount);
		if(DEBUG) {
			System.out.println("--------- First page first free cell: " + startPage.getFirstFreeCell());
			System.out.println("--------- First page content to allocate:");
		}
		startPage.setContents(startPage.getFirstFreeCell(), toAllocate);
		if(DEBUG) {
			for(PageLayoutGrid.PictureCaptionPair content : toAllocate) {
				System.out.println(content.picture.getImagePath().getName());
			}
		}
		// Clearing the subList view removes the allocated pairs from contents, so the next page's
		// subList(0, n) starts at the following pair.
		toAllocate.clear();
		
		for(ProofBookEditorPage page : pages) {
			if(contents.size() == 0) {
				break;
			}
			cellCount = page.getCellCount();
			if(cellCount > contents.size()) {
				cellCount = contents.size();
			}
			toAllocate = contents.subList(0, cellCount);
			page.setContents(toAllocate);
			toAllocate.clear();
		}
		
	}
	
	/**
	 * The pictures are copied so the caller's list stays unchanged. Example: 10 files over pages
	 * with 4, 0, 4 and 4 editable frames fill 4, skip the second page, fill 4, then fill 2, and
	 * the loop ends.
	 */
	public void fillProofPages(List<File> pics, ProgressReporter reporter) {
		MessageFormat mf = new MessageFormat(Messages.getString("AUTOFILL_LOADING_PAGES"));
		Object[] args = new Object[1];
		
		ArrayList<File> allPictures = new ArrayList<File>(pics);
		List<File> pictures;
		for(ProofBookEditorPage page : getProofPages()) {
			if(allPictures.size() == 0) {
				break;
			}
			
			int count = page.getEditablePictures().size();
			if(count == 0) {
				continue;
			}

			if(count > allPictures.size()) {
				count = allPictures.size();
			}
			
			if(reporter != null) {
				args[0] = page.getPage().getNumber();
				reporter.setMessage(mf.format(args));
			}

			// Files used by the page leave allPictures both through autoFillPictures and through
			// the clear of this view, so the next page starts at the next unused file. The page's
			// grid is then rebuilt from the filled frames.
			pictures = allPictures.subList(0, count);
			page.autoFillPictures(pictures);
			pictures.clear();
			page.updateLayoutGrid();
		}
	}

	/**
	 * The page type follows hasProofBookGrid. Both kinds are created with an empty Rectangle and a
	 * bleedExtra of 0.
	 */
	protected EditorPage makeEditorPage(Page page) {
		EditorPage panel = null;
		if(page.hasProofBookGrid()) {
			panel = new ProofBookEditorPage(window.getWindow(), new Rectangle(), true, true, 0, this.window);
		} else {
			panel = new EditorPage(window.getWindow(), new Rectangle(), true, true, 0, this.window);
		}
		return panel;
	}

	public List<ProofBookEditorPage> getProofPages() {
		List<ProofBookEditorPage> result = new ArrayList<ProofBookEditorPage>();
		for(EditorPage page : getRegularPages()) {
			if(page instanceof ProofBookEditorPage) {
				result.add((ProofBookEditorPage) page);
			}
			
		}
		return result;
	}

	/**
	 * fromPage must be a proof page; otherwise indexOf returns -1 and subList throws. The result
	 * is a view of a freshly built list, not of the editor's pages.
	 */
	public List<ProofBookEditorPage> getProofPages(EditorPage fromPage) {
		List<ProofBookEditorPage> pages = getProofPages();
		return pages.subList(pages.indexOf(fromPage), pages.size());
	}
	
	/**
	 * Throws IndexOutOfBoundsException when the book has no proof pages.
	 */
	public ProofBookEditorPage getFirstProofBookPage() {
		int firstProofBookPage = 0;
		return getProofPages().get(firstProofBookPage);
	}
	
	public List<EditorPage> getNonProofPages() {
		return getNonProofPages(false);
	}
	
	/**
	 * With includeCovers, the vector from getPagesAsVector is filtered instead of the regular
	 * pages.
	 */
	public List<EditorPage> getNonProofPages(boolean includeCovers) {
		List<EditorPage> result = new ArrayList<EditorPage>();
		Vector<EditorPage> pages = (includeCovers) ? getPagesAsVector() : getRegularPages();
		for(EditorPage page : pages) {
			if(!(page instanceof ProofBookEditorPage)) {
				result.add(page);
			}
		}
		return result;
	}
	
	public Vector<File> getProofPictures() {
		Vector<File> result = new Vector<File>();
		for(EditorPage page : getProofPages()) {
			result.addAll(page.getPagePictureFiles(false));
		}
		return result;
	}
	
	public Vector<File> getNonProofPictures() {
		Vector<File> result = new Vector<File>();
		for(EditorPage page : getNonProofPages(true)) {
			result.addAll(page.getPagePictureFiles(true));
		}
		return result;
	}
	
	public void updatePageCommands() {
		super.updatePageCommands();
	}

	/**
	 * The grid dialog command is enabled after the base open handling and disabled after the base
	 * close handling.
	 */
	protected void updateCommandsOnOpen() {
		super.updateCommandsOnOpen();
		window.getCommandContext().getShowProofBookGridDialog().setEnabled(true);
	}
	
	protected void updateCommandsOnClose() {
		super.updateCommandsOnClose();
		window.getCommandContext().getShowProofBookGridDialog().setEnabled(false);
	}
}
