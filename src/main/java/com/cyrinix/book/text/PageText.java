package com.cyrinix.book.text;

import java.util.ArrayList;

/**
 * The lines of one page; p_offset is where the page starts in the book's text.
 */
public class PageText {
	private int	m_index;
	private long	m_offset;
	private ArrayList<TextLine>	m_lines = new ArrayList<TextLine>();

	public PageText(int p_index, long p_offset)
	{
		m_index = p_index;
		m_offset = p_offset;
	}

	public void	addLine(TextLine p_line)
	{
		m_lines.add(p_line);
	}

	public TextLine	getLine(int p_index)
	{
		return m_lines.get(p_index);
	}

	public int	getLineCount()
	{
		return m_lines.size();
	}

	public TextCursor	getBeginCursor()
	{
		TextLine	first = m_lines.get(0);
		return new TextCursor(first.getParagraph(), first.getBeginElement());
	}
}
