/*
 * Shows a book one page at a time in a full-screen custom view. The view's first size change
 * builds the paint context from the view size and opens the cover chapter, so m_context, m_chapter
 * and m_pageIndex are set only from then on. Taps move the page index. At a chapter's first or
 * last page, BookResource's content-chapter order picks the neighbouring chapter. onDraw draws the
 * current page's lines, as text or as asset images scaled to the view width.
 */
package com.cyrinix.book;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.cyrinix.book.resource.BookResource;
import com.cyrinix.book.resource.ChapterResource;
import com.cyrinix.book.text.Chapter;
import com.cyrinix.book.text.PageText;
import com.cyrinix.book.util.ImageUtil;
import com.cyrinix.book.util.PaintContext;

import java.io.InputStream;

/**
 * Shows one page at a time: a tap on the right half turns to the next page, on the left half back.
 */
public class ReaderActivity extends Activity {
	private PaintContext	m_context;
	private Chapter	m_chapter;
	private int	m_pageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(new PageView());
	}

	/**
	 * Lays the chapter out against the current paint context before choosing the index; p_lastPage
	 * opens it at its last page, as paging backwards needs.
	 */
	private void	openChapter(Chapter p_chapter, boolean p_lastPage)
	{
		m_chapter = p_chapter;
		m_chapter.fillPages(m_context);
		m_pageIndex = p_lastPage ? m_chapter.getPageCount() - 1 : 0;
		setTitle(m_chapter.getTitle());
	}

	private void	nextPage()
	{
		if (!m_chapter.isLastPage(m_pageIndex)) {
			m_pageIndex++;
			return;
		}
		// From the last page the reader moves to the next chapter with text; when there is none,
		// the index stays and the tap changes nothing.
		ChapterResource	next = BookResource.getInstance().getNextContentChapterResource(m_chapter.getId());
		if (next != null) {
			openChapter(new Chapter(next), false);
		}
	}

	private void	prevPage()
	{
		if (!m_chapter.isFirstPage(m_pageIndex)) {
			m_pageIndex--;
			return;
		}
		ChapterResource	prev = BookResource.getInstance().getPrevContentChapterResource(m_chapter.getId());
		if (prev != null) {
			openChapter(new Chapter(prev), true);
		}
	}

	private class PageView extends View {
		PageView()
		{
			super(ReaderActivity.this);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			Paint	paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// 18 is in density-independent pixels: on a density-2 screen the text is 36 pixels
			// high.
			paint.setTextSize(18 * getResources().getDisplayMetrics().density);
			m_context = new PaintContext(paint, w, h);
			// Each size change lays the book out again from the cover, so the current position is
			// lost.
			openChapter(new Chapter(BookResource.COVER_CHAPTER_ID), false);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// Only the finger lifting turns a page; returning true for every event keeps the
			// gesture's later events coming to this view.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (event.getX() > getWidth() / 2) {
					nextPage();
				}
				else {
					prevPage();
				}
				invalidate();
			}
			return true;
		}

		/**
		 * Lines go down the page as Chapter.fillPages measured them.
		 */
		@Override
		protected void onDraw(Canvas canvas)
		{
			PageText	page = m_chapter.getPageText(m_pageIndex);
			Paint	paint = m_context.getPaint();
			int	y = 0;
			for (int i = 0; page != null && i < page.getLineCount(); i++) {
				String	text = m_chapter.getLineText(page.getLine(i));
				if (ImageUtil.checkStartsWithImage(text)) {
					int	height = LibraryApplication.getInstance().getAssetsImageHeight(text, getWidth());
					try (InputStream is = getContext().getAssets().open(ImageUtil.getImageFile(text))) {
						canvas.drawBitmap(BitmapFactory.decodeStream(is), null, new Rect(0, y, getWidth(), y + height), null);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					// An image takes its scaled height plus a 30-pixel gap, capped at the text
					// rectangle so that a following line still starts where it can be shown in
					// full.
					y = Math.min(y + height + 30, m_context.getTextRectHeight());
				}
				else {
					// drawText places the baseline, and ascent is negative, so subtracting it puts
					// the top of the line at y.
					canvas.drawText(text.trim(), 0, y - paint.ascent(), paint);
					y += m_context.getLineHeight();
				}
			}
		}
	}
}
