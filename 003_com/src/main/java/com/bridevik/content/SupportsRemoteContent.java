package com.bridevik.content;

import java.util.Set;

/**
 * Content that may refer to files that are only on the content server.
 */
public interface SupportsRemoteContent
{
	public boolean isLocalContentAvailable();

	/**
	 * @return the paths of the files that still have to be downloaded
	 */
	public Set<String> listRemoteContent();
}
