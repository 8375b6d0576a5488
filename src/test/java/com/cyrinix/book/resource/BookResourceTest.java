/*
 * Checks BookResource against the test book's assets. It covers the chapter tree, reading order
 * both ways, image-line preparation, the sums of chapter sizes, and reading an encrypted book.
 * Every test uses the same singleton.
 */
package com.cyrinix.book.resource;

import static org.junit.Assert.assertEquals;

import com.cyrinix.book.LibraryApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookResourceTest {
	private final BookResource	book = BookResource.getInstance();

	private static List<Integer>	ids(List<ChapterResource> chapters)
	{
		List<Integer>	result = new ArrayList<Integer>();
		for (ChapterResource chapter : chapters) {
			result.add(chapter.m_id);
		}
		return result;
	}

	@Test
	public void nestsChaptersUnderTheirParents()
	{
		// The book lists only top-level chapters; 2 and 3 hang under 1, and 5 hangs one level deep
		// under 4.
		assertEquals(List.of(1, 4), ids(book));
		assertEquals(List.of(2, 3), ids(book.getChapterResource(1)));
		assertEquals(List.of(5), ids(book.getChapterResource(4)));
		assertEquals(1, book.getChapterResource(5).m_nestingLevel);
	}

	@Test
	public void walksTheBookInReadingOrderBothWays()
	{
		List<Integer>	forward = new ArrayList<Integer>();
		// From the cover, each step asks for the next chapter with text until null comes back;
		// chapter 1 does not appear in the walk.
		for (ChapterResource c = book.getNextContentChapterResource(BookResource.COVER_CHAPTER_ID); c != null;
				c = book.getNextContentChapterResource(c.m_id)) {
			forward.add(c.m_id);
		}
		assertEquals(List.of(2, 3, 4, 5), forward);

		List<Integer>	backward = new ArrayList<Integer>();
		for (ChapterResource c = book.getPrevContentChapterResource(5); c != null;
				c = book.getPrevContentChapterResource(c.m_id)) {
			backward.add(c.m_id);
		}
		// Walking backwards ends at the cover and goes no further.
		assertEquals(List.of(4, 3, 2, BookResource.COVER_CHAPTER_ID), backward);
	}

	@Test
	public void putsImageTagsOnLinesOfTheirOwn()
	{
		// The image tag ends up on a line of its own between the two sentences; an unknown id
		// gives empty text.
		assertEquals("On the point stands the lighthouse, white and patient. Its lamp is the keeper's only clock:\n"
				+ "<img src=\"lamp.png\">\n"
				+ "Every evening he climbs ninety steps to light it, and every morning he climbs them again to put it out.",
				book.getChapterText(3));
		assertEquals("", book.getChapterText(99));
	}

	@Test
	public void sumsTheSizesBeforeEachChapter()
	{
		long	sum = 0;
		for (ChapterResource c = book.getNextContentChapterResource(BookResource.COVER_CHAPTER_ID); c != null;
				c = book.getNextContentChapterResource(c.m_id)) {
			// Each chapter's preceding size equals the summed text lengths of the content chapters
			// before it, and the final sum is the book size.
			assertEquals(sum, book.getPreviousChaptersSize(c.m_id));
			sum += book.getChapterText(c.m_id).length();
		}
		assertEquals(sum, book.getBookSize());
	}

	@Test
	public void readsAnEncryptedBookAsEmptyText()
	{
		// With the encrypted flag set in the shared preferences, chapter 2 reads as empty text.
		LibraryApplication.getInstance().getSharedPreferences("settings", 0).edit().putBoolean("book_encrypted", true).commit();
		assertEquals("", book.getChapterText(2));
	}
}
