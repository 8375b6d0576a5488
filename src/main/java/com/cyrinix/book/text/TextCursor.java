package com.cyrinix.book.text;

/**
 * A position in a chapter: a paragraph and an element of it.
 */
public class TextCursor {
	public final int	m_paragraph;
	public final int	m_element;

	public TextCursor(int p_paragraph, int p_element)
	{
		m_paragraph = p_paragraph;
		m_element = p_element;
	}
}
