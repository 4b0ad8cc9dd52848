package com.bridevik.content;

/**
 * Content that may refer to files that are only on the content server.
 */
public interface SupportsRemoteContent
{
}
