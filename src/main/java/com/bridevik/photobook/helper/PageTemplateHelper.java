package com.bridevik.photobook.helper;

import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.domain.Page;

/**
 * Loads the page templates (covers, fixed pages) kept in the layouts templates folder.
 */
public class PageTemplateHelper {

	/**
	 * The template page of that name, its images resolved in the layouts elements folder; null
	 * when the reference is null or the file is missing.
	 */
	public static Page loadTemplate(String templateRef) {
		return templateRef != null ? BookTypesDAO.loadCoverTemplate(templateRef) : null;
	}
}
