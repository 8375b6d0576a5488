/*
 * One typed run of a chapter's characters. It keeps an offset and length into the character array
 * it shares with the other elements.
 */
package com.cyrinix.book.text;

import com.cyrinix.book.util.PaintContext;

/**
 * One piece of a paragraph, at its place in the chapter's text.
 */
public class Element {
	public enum Type { Word, Space, Control, LineBreak }

	private Type	m_type;
	private char[]	m_text;
	private int	m_offset;
	private int	m_length;

	public Element(Type p_type, char[] p_text, int p_offset, int p_length)
	{
		m_type = p_type;
		m_text = p_text;
		m_offset = p_offset;
		m_length = p_length;
	}

	public Type	getType()
	{
		return m_type;
	}

	public int	getOffset()
	{
		return m_offset;
	}

	public int	getLength()
	{
		return m_length;
	}

	public String	getText()
	{
		// Builds a new String from the shared array at each call.
		return new String(m_text, m_offset, m_length);
	}

	public int	measureWidth(PaintContext p_context)
	{
		// Rounds the Paint's fractional width up to whole pixels.
		return (int) Math.ceil(p_context.getPaint().measureText(m_text, m_offset, m_length));
	}
}
