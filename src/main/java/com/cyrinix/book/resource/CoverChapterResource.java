/*
 * The cover as a chapter, with a fixed id, title and text asset.
 */
package com.cyrinix.book.resource;

/**
 * The book's cover page.
 */
public class CoverChapterResource extends ChapterResource {
	public CoverChapterResource()
	{
		m_id = BookResource.COVER_CHAPTER_ID;
		m_title = "Cover";
		m_content = "cover.txt";
	}
}
