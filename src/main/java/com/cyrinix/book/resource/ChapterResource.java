package com.cyrinix.book.resource;

import java.util.ArrayList;
import java.util.Comparator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One <chapter> of chapters.xml; the list holds its child chapters.
 */
public class ChapterResource extends ArrayList<ChapterResource> {
	public static final Comparator<ChapterResource>	comparator = Comparator.comparingInt(c -> c.m_id);

	public int	m_id;
	// A negative or absent parent puts the chapter at top level
	public int	m_parent = -1;
	public String	m_title;
	// The asset file of the chapter's text; a heading-only chapter has none
	public String	m_content;
	// The length in characters of the chapter's text
	public long	m_size;
	public int	m_nestingLevel;

	ChapterResource()
	{
	}

	public ChapterResource(Node p_node)
	{
		Element	element = (Element) p_node;
		m_id = Integer.parseInt(element.getAttribute("id"));
		if (element.hasAttribute("parent")) {
			m_parent = Integer.parseInt(element.getAttribute("parent"));
		}
		m_title = element.getAttribute("title");
		m_content = element.getAttribute("content");
		if (element.hasAttribute("size")) {
			m_size = Long.parseLong(element.getAttribute("size"));
		}
	}

	public boolean	isContent()
	{
		return !m_content.isEmpty();
	}
}
