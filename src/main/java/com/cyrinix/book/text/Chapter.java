/*
 * Turns one chapter's text into paragraphs of word, space, control and line-break elements, then
 * lays them out into pages for a given PaintContext. The text is split once at construction, which
 * also marks the chapter ready. Pages appear only after fillPages, and clearPages empties them.
 * fillPages, addLine and addSimpleLine share the page, pageHeight and previousSize fields: page is
 * the page being filled, and a line that closes it sets it to null, which tells fillPages to start
 * a new page.
 */
package com.cyrinix.book.text;

import android.util.Log;

import com.cyrinix.book.LibraryApplication;
import com.cyrinix.book.SettingsManager;
import com.cyrinix.book.resource.BookResource;
import com.cyrinix.book.resource.ChapterResource;
import com.cyrinix.book.util.ImageUtil;
import com.cyrinix.book.util.PaintContext;

import java.util.ArrayList;

public class Chapter
{
	private ChapterResource	m_chapterResource;

	private boolean	m_ready = false;

	private ArrayList<PageText> m_pages = new ArrayList<PageText>();
	private ArrayList<Paragraph>	m_paragraphs = new ArrayList<Paragraph>();

    /**
     * Scratch state for one fillPages run: the page being filled (null once closed), the height it
     * has used, and the position inside the chapter where the next page starts.
     */
    PageText  page;
    int pageHeight;
    long  previousSize;

	public Chapter()
	{
	}
	public Chapter(int p_id)
	{
		m_chapterResource = BookResource.getInstance().getChapterResource(p_id);
		parseText();
	}
	public Chapter(ChapterResource chapterResource) {
		m_chapterResource = chapterResource;
		parseText();
	}

	public boolean	isReady()
	{
		return m_ready;
	}

	public int	getId()
	{
		return m_chapterResource.m_id;
	}

	public int	getParagraphCount()
	{
		return m_paragraphs.size();
	}

	private void parseText()
	{
		clearPages();
		splitParagraphs();
		m_ready = true;
	}

	/**
	 * Each newline ends a paragraph and is kept as that paragraph's last element, a LineBreak.
	 * Runs of non-CJK letters and digits form one Word. Any other character becomes its own
	 * element: a space is Space, a CJK letter or digit is a one-character Word, and everything
	 * else is Control. For example, "ab 中c" gives Word ab, Space, Word 中, Word c.
	 */
	private void	splitParagraphs()
	{
		Log.i(null, "split paragraphs begin");
		m_paragraphs.clear();
		String	chapterText = "";
		try {
			chapterText = BookResource.getInstance().getChapterText(m_chapterResource.m_id);
		}
		catch (Exception e){
			Log.e(e.getMessage(), e.getMessage(), e);
		}

		char[] text = chapterText.toCharArray();
		int		next_start = 0;

        Paragraph paragraph = new Paragraph();

		int	word_length = 0;
        for (int i = 0; i < text.length; i++) {
			char curr_char = text[i];

	        boolean	is_break = isLineBreak(curr_char);

			if (is_break) {
				if (word_length > 0) {
					paragraph.addElement(Element.Type.Word, text, next_start, word_length);
				}
				paragraph.addElement(Element.Type.LineBreak, text, i, 1);
				m_paragraphs.add(paragraph);
				paragraph = new Paragraph();
				next_start = i + 1;
				word_length = 0;
				continue;
			}

	        boolean	is_letter = Character.isLetterOrDigit(curr_char);

			if (is_letter && !isCJKCharacter(curr_char)) {
				word_length++;
			}
			else {
				// CJK characters become single-character words
				if (word_length > 0) {
					paragraph.addElement(Element.Type.Word, text, next_start, word_length);
				}
				Element.Type	type = isSpace(curr_char) 
					? Element.Type.Space
					: is_letter ? Element.Type.Word : Element.Type.Control;
				paragraph.addElement(type, text, i, 1);

				next_start = i + 1;
				word_length = 0;
			}
		}
		if (word_length > 0) {
			paragraph.addElement(Element.Type.Word, text, next_start, word_length);
		}
		// Text ending in a newline leaves an empty paragraph here, which is dropped; empty text
		// gives no paragraphs.
		if (paragraph.getElementCount() > 0) {
			m_paragraphs.add(paragraph);
		}
		Log.i(null, "split paragraphs end");
	}

	public void	clearPages() {
		m_pages.clear();
	}

	/**
	 * Appends pages after any already laid out. Each page's start offset is previousChaptersSize
	 * plus the offset inside this chapter.
	 */
	public void fillPages(PaintContext context) {
		if (m_chapterResource == null || m_paragraphs == null) {
			return;
		}

		int paragraphCount = m_paragraphs.size();
		long	previousChaptersSize = BookResource.getInstance().getPreviousChaptersSize(m_chapterResource.m_id);

		int paragraph = 0;
		int element = 0;
		int pageIndex = 0;
		previousSize = 0;
		pageIndex = m_pages.size();
		// Continue after the last line of the last page already filled
		if (pageIndex > 0) {
			PageText prevPage = m_pages.get(pageIndex - 1);
			if (prevPage != null) {
				TextLine lastLine = prevPage.getLine(prevPage.getLineCount() - 1);
				paragraph = lastLine.getParagraph();
				element = lastLine.getEndElement();
				// An end element past the paragraph's last element means the previous page
				// finished that paragraph, so layout resumes at the first element of the next one.
				if (element >= m_paragraphs.get(paragraph).getElementCount()) {
					paragraph++;
					element = 0;
				}
				if (paragraph < paragraphCount) {
					Element	e = m_paragraphs.get(paragraph).getElement(element);
					previousSize = e.getOffset();
				}
			}
		}
		while (paragraph < paragraphCount) {
			this.page = new PageText(pageIndex, previousSize + previousChaptersSize);
			pageHeight = 0;
			// Stops once addLine or addSimpleLine sets page to null; paragraph and element then
			// point at where the next page starts.
			while (paragraph < paragraphCount && this.page != null) {
				Paragraph para = m_paragraphs.get(paragraph);
				int count = para.getElementCount();
				TextLine line = null;

				int lineWidth = 0;

				while (element < count) {
					Element e = para.getElement(element);

					if (line == null) {
						line = new TextLine(paragraph, element);
						lineWidth = 0;
					}

					int ew = e.measureWidth(context);

					// A line break closes the line with the break element included, whatever width
					// has been used so far.
					if (e.getType() == Element.Type.LineBreak) {
						line.setEndElement(element + 1);
						addLine(line, context); line = null;
						element++;
						if (this.page == null) {
							break;
						}
						continue;
					}

					int newLineWidth = lineWidth + ew;

					// Width overflow is ignored while ImageUtil.checkStartsWithImage accepts the
					// text from the line's first element up to this one, so such a line is not
					// split for width.
					if (newLineWidth > context.getLineWidth() 
					&& !isLineImage(line.getBeginElement(), element, getParagraph(line.getParagraph()))) {
						// A single element wider than the line gets a line of its own, and ew
						// becomes 0 so the next line starts empty. Otherwise the line ends before
						// this element and a new line starts with it at width ew.
						if (lineWidth == 0) {
							ew = 0;
							line.setEndElement(element + 1);
							addLine(line, context); line = null;
							if (this.page == null) {
								// The element is counted here because the break below skips the
								// increment at the end of the loop.
								element++;
							}
						}
						else {
							line.setEndElement(element);

							addLine(line, context);

							// If the page just closed, the break below drops this new line;
							// element is not advanced, so the next page starts with it.
							line = new TextLine(paragraph, element);
						}
						if (this.page == null) {
							break;
						}
						lineWidth = ew;
					}
					else {
						lineWidth = newLineWidth;
					}

					element++;
				}

				// A page closed inside the paragraph resumes there; one closed on its last element
				// goes on to the next paragraph below.
				if (this.page == null && element < count) {
					break;
				}

				if (line != null) {
					line.setEndElement(count);
					addLine(line, context);
					if (this.page == null) {
						paragraph++;
						element = 0;
						break;
					}
				}

				element = 0;
				paragraph++;
			}

			// A page that was closed has already been stored, so only a page still open at the end
			// of the text is added here.
			if (this.page != null) {
				m_pages.add(this.page);
			}
			pageIndex = m_pages.size();
		}
	}

	private boolean isLineImage(int firstElement, int secondElement, Paragraph paragraph) {
		StringBuffer stringBuffer = new StringBuffer();

		for (int i = firstElement; i < secondElement; i++) {
			try {
				Element element = paragraph.getElement(i);
				if (element != null) {
					stringBuffer.append(element.getText());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ImageUtil.checkStartsWithImage(stringBuffer.toString());
	}

	/**
	 * An image line takes the asset height scaled to the line width, plus a 30-pixel gap. When the
	 * image does not fit on a page that already holds lines, that page is closed and a new page
	 * starts with the image, so page is never null after this branch.
	 */
	private void addLine(TextLine line, PaintContext context) {
		String text = getLineText(line);
		if (ImageUtil.checkStartsWithImage(text)) {
			int height = LibraryApplication.getInstance().getAssetsImageHeight(text, context.getLineWidth());
			if (page.getLineCount() > 0 && pageHeight + height > context.getTextRectHeight()) {
				m_pages.add(page);
				long previousChaptersSize = BookResource.getInstance().getPreviousChaptersSize(m_chapterResource.m_id);
				Element	e = m_paragraphs.get(line.getParagraph()).getElement(line.getBeginElement());
				previousSize = e.getOffset();
				page = new PageText(m_pages.size(), previousChaptersSize + previousSize);

				page.addLine(line);
				pageHeight = height + 30;
			} else {
				page.addLine(line);
				// The image height is cut to the space left, so the page is filled exactly rather
				// than exceeded: with text rect height 1000, pageHeight 0 and an image 1200 tall,
				// height becomes 1000 and pageHeight becomes 1000.
				if (pageHeight + height + 30 > context.getTextRectHeight()) {
					height = context.getTextRectHeight() - pageHeight;
				} else {
					height += 30;
				}
				pageHeight += height;
			}
		} else {
			addSimpleLine(line, context);
		}
	}

	public String getLineText(TextLine line) {
		StringBuffer stringBuffer = new StringBuffer();
		int paragraphPosition = line.getParagraph();
		Paragraph paragraph = getParagraph(paragraphPosition);
		int begin = line.getBeginElement();
		int end = line.getEndElement();
		for (int i = begin; i < end; i++) {
			try {
				Element element = paragraph.getElement(i);
				if (element != null) {
					stringBuffer.append(element.getText());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * The line always stays on the current page. The page closes when the height used before this
	 * line plus one line height exceeds the text rect: with rect 100 and line height 30, lines go
	 * in at used heights 0, 30, 60 and 90, and the fourth line closes the page.
	 */
	private void addSimpleLine(TextLine line, PaintContext context) {
		page.addLine(line);
		if (pageHeight + context.getLineHeight() > context.getTextRectHeight()) {
			m_pages.add(page);
			page = null;
			Element	e = m_paragraphs.get(line.getParagraph()).getElement(line.getEndElement()-1);
			// The next page starts just after the last element of the line that closed this page.
			previousSize = e.getOffset() + e.getLength();
		}
		else {
			pageHeight += context.getLineHeight();
		}
	}

	public TextCursor	getCurrentCursor()
	{
		if (m_pages == null || m_pages.isEmpty()) {
			return null;
		}
		int index = SettingsManager.getInstance().getPageIndex();

		if(index < m_pages.size() && index >=0) {
			return m_pages.get(index).getBeginCursor();
		} else {
			return null;
		}
	}

	/**
	 * A negative index counts as last only in the cover chapter, and an index past the pages
	 * counts as last. Otherwise the page is last when its final line reaches the end of the final
	 * paragraph; the page must hold at least one line.
	 */
	public boolean	isLastPage(int index)
	{
		if (index < 0) {
			return m_chapterResource.m_id == BookResource.COVER_CHAPTER_ID;
		}
		if (index >= m_pages.size()) {
			return true;
		}
		PageText page = m_pages.get(index);
		TextLine last_line = page.getLine(page.getLineCount() - 1); 
		if (last_line.getParagraph() < m_paragraphs.size() - 1) {
			return false;
		}
		Paragraph end_paragraph = m_paragraphs.get(last_line.getParagraph());
		return last_line.getEndElement() >= end_paragraph.getElementCount();
	}

	public boolean isFirstPage(int index)
	{
		return index <= 0;
	}

	public int	getPageCount()
	{
		return m_pages.size();
	}

	public PageText getPageText(int index)
	{
		if (index < 0 || index >= m_pages.size()) {
			return null;
		}
		return m_pages.get(index);
	}

	public Paragraph	getParagraph(int index)
	{
		return m_paragraphs.get(index);
	}

	public String	getTitle()
	{
		return m_chapterResource.m_title;
	}

	/**
	 * Also matches general punctuation and halfwidth/fullwidth forms. splitParagraphs consults
	 * this only for letters and digits, so only the letters and digits in those blocks are
	 * affected.
	 */
	private boolean isCJKCharacter(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.HANGUL_SYLLABLES
                || block == Character.UnicodeBlock.HANGUL_JAMO
                || block == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO
                || block == Character.UnicodeBlock.HIRAGANA
                || block == Character.UnicodeBlock.KATAKANA
                || block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS) {
            return true;
        }
        return false;
    }

    private boolean	isLineBreak(char c) {
        if (c == '\n') {
            return true;
        }
        return false;
    }

    /**
     * Only the ASCII space; tabs and other whitespace become Control elements.
     */
    private boolean	isSpace(char c) {
        if (c == ' ') {
            return true;
        }
        return false;
    }
}
