package com.bridevik.photobook.content;

/**
 * Something (a book product) that names the content policy its books use.
 */
public interface ContentPolicyAssociation {

	/**
	 * The policy name, i.e. the file name without ".xml"; null or empty for the default policy.
	 */
	public String getContentPolicyRef();
}
