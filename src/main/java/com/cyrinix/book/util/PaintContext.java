package com.cyrinix.book.util;

import android.graphics.Paint;

/**
 * The Paint that measures and draws the text, and the size of the view that shows it.
 */
public class PaintContext {
	private Paint	m_paint;
	private int	m_width;
	private int	m_height;

	public PaintContext(Paint p_paint, int p_width, int p_height)
	{
		m_paint = p_paint;
		m_width = p_width;
		m_height = p_height;
	}

	public Paint	getPaint()
	{
		return m_paint;
	}

	public int	getLineWidth()
	{
		return m_width;
	}

	/**
	 * The height in which a line may begin: a page's last line starts inside it and ends by the
	 * bottom of the view, so it shows in full.
	 */
	public int	getTextRectHeight()
	{
		return m_height - getLineHeight();
	}

	public int	getLineHeight()
	{
		return (int) Math.ceil(m_paint.getFontSpacing());
	}
}
