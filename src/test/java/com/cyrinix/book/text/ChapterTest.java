/*
 * Tests how Chapter splits text into paragraphs and elements, and how it lays out pages. The tests
 * run under Robolectric's native graphics, so Paint measures real glyphs. Layouts use very narrow
 * lines to force wrapping. assertContinuous checks that the pages cover the whole text with no gap
 * or overlap. Other tests check how many lines fit on a page, the answers for the first and last
 * page, and the cursor placed at the page index kept in settings.
 */
package com.cyrinix.book.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import com.cyrinix.book.LibraryApplication;
import com.cyrinix.book.resource.BookResource;
import com.cyrinix.book.util.PaintContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChapterTest {
	private final Paint	paint = new Paint();
	/**
	 * Line height depends only on the paint, so a context of zero size is enough to get it.
	 */
	private final int	lineHeight = new PaintContext(paint, 0, 0).getLineHeight();

	/**
	 * Lays the chapter out in 20-pixel lines: most words are wider than a line.
	 */
	private Chapter	layout(int id, int height)
	{
		Chapter	chapter = new Chapter(id);
		chapter.fillPages(new PaintContext(paint, 20, height));
		return chapter;
	}

	/**
	 * Each line of each page starts right after the line before, and the last one ends the text.
	 */
	private void	assertContinuous(Chapter chapter)
	{
		// Tracks the position where the next line must begin; once a paragraph's elements are used
		// up, that position moves to element 0 of the next paragraph.
		int	paragraph = 0;
		int	element = 0;
		for (int p = 0; p < chapter.getPageCount(); p++) {
			PageText	page = chapter.getPageText(p);
			assertTrue(page.getLineCount() > 0);
			for (int i = 0; i < page.getLineCount(); i++) {
				TextLine	line = page.getLine(i);
				if (element == chapter.getParagraph(paragraph).getElementCount()) {
					paragraph++;
					element = 0;
				}
				assertEquals(paragraph, line.getParagraph());
				assertEquals(element, line.getBeginElement());
				// Each line holds at least one element, so the layout always moves forward.
				assertTrue(line.getEndElement() > element);
				element = line.getEndElement();
			}
		}
		// The walk must end on the last element of the last paragraph, so no text is left off the
		// pages.
		assertEquals(chapter.getParagraphCount() - 1, paragraph);
		assertEquals(chapter.getParagraph(paragraph).getElementCount(), element);
	}

	@Test
	public void splitsParagraphsIntoElements()
	{
		Chapter	chapter = new Chapter(5);
		assertEquals(3, chapter.getParagraphCount());
		Paragraph	first = chapter.getParagraph(0);
		assertEquals(Element.Type.Word, first.getElement(0).getType());
		assertEquals("Dear", first.getElement(0).getText());
		assertEquals(Element.Type.Space, first.getElement(1).getType());
		// Element 3 of the first paragraph is a control element, and the paragraph ends with its
		// line break.
		assertEquals(Element.Type.Control, first.getElement(3).getType());
		assertEquals(Element.Type.LineBreak, first.getElement(first.getElementCount() - 1).getType());

		Paragraph	cjk = chapter.getParagraph(1);
		// In the CJK paragraph, a single character such as the first is an element of its own.
		assertEquals(8, cjk.getElementCount());
		assertEquals("海", cjk.getElement(0).getText());
		assertEquals(Element.Type.Word, cjk.getElement(5).getType());
		assertEquals(Element.Type.Control, cjk.getElement(6).getType());
		// Offsets count through the whole chapter text, not within a paragraph: the CJK
		// paragraph's last element lies 8 characters after the first paragraph's line break.
		assertEquals(first.getElement(first.getElementCount() - 1).getOffset() + 8, cjk.getElement(7).getOffset());

		Paragraph	last = chapter.getParagraph(2);
		// The last paragraph ends with a control element, not a line break.
		assertEquals(Element.Type.Control, last.getElement(last.getElementCount() - 1).getType());
	}

	@Test
	public void laysOutPagesByWidthAndHeight()
	{
		// The text rectangle takes one line, and the next line closes the page
		Chapter	chapter = layout(2, 2 * lineHeight);
		assertContinuous(chapter);
		for (int p = 0; p < chapter.getPageCount(); p++) {
			PageText	page = chapter.getPageText(p);
			// At a height of two lines, every page except the last holds exactly two lines.
			assertTrue(page.getLineCount() == 2 || p == chapter.getPageCount() - 1);
			for (int i = 0; i < page.getLineCount(); i++) {
				TextLine	line = page.getLine(i);
				// A line is either one element, such as a word wider than 20 pixels, or its
				// trimmed text fits within the 20-pixel width.
				assertTrue(line.getEndElement() - line.getBeginElement() == 1
						|| paint.measureText(chapter.getLineText(line).trim()) <= 20);
			}
		}
		int	pages = chapter.getPageCount();
		// Laying out again with the same context gives the same page count, so fillPages does not
		// add to the earlier pages.
		chapter.fillPages(new PaintContext(paint, 20, 2 * lineHeight));
		assertEquals(pages, chapter.getPageCount());

		// The 80x80 image scaled to the 20-pixel line fills a page and starts one of its own,
		// unwrapped; the next line closes that page
		chapter = layout(3, lineHeight + 20);
		assertContinuous(chapter);
		int	image = 0;
		// Finds the first page whose first line begins paragraph 1, the image paragraph.
		while (chapter.getPageText(image).getLine(0).getParagraph() != 1) {
			image++;
		}
		// The image page holds the image line and one line after it.
		assertEquals(2, chapter.getPageText(image).getLineCount());
		// The image line takes every element of paragraph 1, because an image is not wrapped.
		assertEquals(chapter.getParagraph(1).getElementCount(), chapter.getPageText(image).getLine(0).getEndElement());

		// An image taller than the page, at the top of a page, stays on that page
		chapter = new Chapter(3);
		// At width 100 the 80x80 image scales to 80 * 100 / 80 = 100 pixels high, more than this
		// three-line page.
		chapter.fillPages(new PaintContext(paint, 100, 3 * lineHeight));
		assertContinuous(chapter);
	}

	@Test
	public void answersFirstAndLastPage()
	{
		Chapter	chapter = layout(2, 2 * lineHeight);
		int	last = chapter.getPageCount() - 1;
		assertTrue(chapter.isFirstPage(0));
		assertFalse(chapter.isFirstPage(1));
		assertTrue(chapter.isLastPage(last));
		assertFalse(chapter.isLastPage(last - 1));
		// An index past the end counts as the last page, -1 does not.
		assertTrue(chapter.isLastPage(last + 1));
		assertFalse(chapter.isLastPage(-1));
		// A cover chapter that was never laid out answers true even for -1.
		assertTrue(new Chapter(BookResource.COVER_CHAPTER_ID).isLastPage(-1));
	}

	@Test
	public void placesTheCursorAtTheSettingsPage()
	{
		Chapter	chapter = new Chapter(2);
		// Before fillPages there are no pages, so there is no cursor.
		assertNull(chapter.getCurrentCursor());
		chapter = layout(2, 2 * lineHeight);
		// The cursor follows the page index stored in settings, which is read at each call: page 3
		// gives the start of that page's first line.
		LibraryApplication.getInstance().getSharedPreferences("settings", 0).edit().putInt("page_index", 3).commit();
		TextLine	line = chapter.getPageText(3).getLine(0);
		TextCursor	cursor = chapter.getCurrentCursor();
		assertEquals(line.getParagraph(), cursor.m_paragraph);
		assertEquals(line.getBeginElement(), cursor.m_element);
		// An index equal to the page count, one past the last page, gives no cursor.
		LibraryApplication.getInstance().getSharedPreferences("settings", 0).edit().putInt("page_index", chapter.getPageCount()).commit();
		assertNull(chapter.getCurrentCursor());
	}
}
