/*
 * The ordered elements of one paragraph. addElement wraps each array range in a new Element, and
 * indexes count from 0 in the order the elements were added.
 */
package com.cyrinix.book.text;

import java.util.ArrayList;

public class Paragraph {
	private ArrayList<Element>	m_elements = new ArrayList<Element>();

	public void	addElement(Element.Type p_type, char[] p_text, int p_offset, int p_length)
	{
		m_elements.add(new Element(p_type, p_text, p_offset, p_length));
	}

	public int	getElementCount()
	{
		return m_elements.size();
	}

	public Element	getElement(int p_index)
	{
		return m_elements.get(p_index);
	}
}
