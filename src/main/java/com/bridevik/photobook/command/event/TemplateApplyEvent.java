package com.bridevik.photobook.command.event;

import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.ui.common.BookTemplateHandler;

import java.awt.event.ActionEvent;

/**
 * Carries a book template to apply and the handler that applies it.
 */
public class TemplateApplyEvent extends ActionEvent {
	private static final long serialVersionUID = 1L;

	private BookTemplateSummary template;

	public TemplateApplyEvent(BookTemplateHandler source, BookTemplateSummary template) {
		super(source, 0, "TemplateApply");
		this.template = template;
	}

	public BookTemplateSummary getTemplate() {
		return template;
	}
}
