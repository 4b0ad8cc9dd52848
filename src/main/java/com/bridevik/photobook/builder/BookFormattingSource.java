package com.bridevik.photobook.builder;

/**
 * What a book can be built and formatted from: a theme or a book template. The wizards list
 * sources by thumbnail and text.
 */
public interface BookFormattingSource {
}
