package com.cyrinix.book.text;

/**
 * The elements from the begin element up to, but not including, the end element of a paragraph.
 */
public class TextLine {
	private int	m_paragraph;
	private int	m_beginElement;
	private int	m_endElement;

	public TextLine(int p_paragraph, int p_beginElement)
	{
		m_paragraph = p_paragraph;
		m_beginElement = p_beginElement;
		m_endElement = p_beginElement;
	}

	public int	getParagraph()
	{
		return m_paragraph;
	}

	public int	getBeginElement()
	{
		return m_beginElement;
	}

	public int	getEndElement()
	{
		return m_endElement;
	}

	public void	setEndElement(int p_endElement)
	{
		m_endElement = p_endElement;
	}
}
