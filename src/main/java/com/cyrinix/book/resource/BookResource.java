/*
 * Loads the chapter tree from the chapters.xml asset into one lazily created instance and answers
 * lookups over it. Parsed chapters are sorted, then moved under their parents, so this list keeps
 * only top-level chapters and each ChapterResource holds its own children. Every walk below goes
 * depth first, a chapter before its children, which is the reading order. The cover sits outside
 * the tree and is reached through COVER_CHAPTER_ID.
 */
package com.cyrinix.book.resource;

import android.util.Log;

import com.cyrinix.book.LibraryApplication;
import com.cyrinix.book.SettingsManager;
import com.cyrinix.book.security.ByteOutputStream;
import com.cyrinix.book.security.MatterDecoder;
import com.cyrinix.book.util.ImageUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BookResource extends ArrayList<ChapterResource> {
	public static final int COVER_CHAPTER_ID = -1;

	private final String FILE_BOOK = "chapters.xml";	
	private final String NODE_CHAPTER	= "chapter";

	private final String RC4_KEY = "RC4_KEY_PLACEHOLDER";
	
	private CoverChapterResource	m_cover;

	private static BookResource	m_instance;
	public static BookResource	getInstance()
	{
		if (m_instance == null) {
			synchronized(BookResource.class) {
				if (m_instance == null) {
					m_instance = new BookResource();
				}
			}
		}
		return m_instance;
	}

	private BookResource()
	{
		m_cover = new CoverChapterResource();
		loadBook(); 
		Log.d("asd", "ads");
	}

	static InputStream openFile(String	filename)
	{
		InputStream	is = null;
		try {
			is = LibraryApplication.getInstance().getApplicationContext().getAssets().open(filename);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * Reads to the end of the stream in 200-byte chunks and decodes the bytes as UTF-8. On a read
	 * failure the empty string still goes through ImageUtil.prepareChapterImageLines.
	 */
	private String loadFile(InputStream	p_in)
	{
		String	file_content = "";
		try {
			ByteOutputStream baos = new ByteOutputStream();
			byte[] buffer = new byte[200];
			for (;;) {
				int	amt = p_in.read(buffer);
				if (amt <= 0) {
					break;
				}
				baos.write(buffer, 0, amt);
			}
			file_content = new String(baos.getBytes(), "UTF-8");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ImageUtil.prepareChapterImageLines(file_content);
	}

	private void loadBook()
	{
		clear();

		DocumentBuilderFactory	factory = DocumentBuilderFactory.newInstance();
		try (InputStream	is = openFile(FILE_BOOK)) {
			DocumentBuilder	builder = factory.newDocumentBuilder();
			Document	document = builder.parse(is);
			Element root = document.getDocumentElement();
			NodeList nodes = root.getChildNodes();

			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				String	node_name = node.getNodeName();
				// Only root children named chapter, in any letter case, become chapters; text and
				// other nodes are skipped.
				if (node_name.equalsIgnoreCase(NODE_CHAPTER)) {
					add(new ChapterResource(node));
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		Collections.sort(this, ChapterResource.comparator);

		// Move every chapter that has a known parent under that parent
		for (int i = 0; i < size(); i++) {
			ChapterResource	cr = get(i);

			// A chapter whose parent id matches nothing stays at top level. The lookup also
			// searches nested lists, so a parent already moved under its own parent is still
			// found.
			if (cr.m_parent >= 0) {
				ChapterResource	parent = getChapterResource(cr.m_parent);
				if (parent != null) {
					remove(i);
					parent.add(cr);
					cr.m_nestingLevel = parent.m_nestingLevel + 1;
					// After the removal the next chapter has shifted into slot i; without this
					// step it would be skipped.
					i--;
				}
			}
		}
	}

	/**
	 * Returns null for an unknown id; with duplicate ids the first one in reading order wins.
	 */
	public ChapterResource	getChapterResource(int p_id)
	{
		if (p_id == COVER_CHAPTER_ID) {
			return m_cover;
		}
		return getChapterResource(this, p_id);
	}
	private ChapterResource	getChapterResource(ArrayList<ChapterResource> p_chapters, int p_id)
	{
		for (Iterator<ChapterResource> i = p_chapters.iterator(); i.hasNext();) {
			ChapterResource chapter_resource = i.next();
			if (chapter_resource.m_id == p_id) {
				return chapter_resource;
			}
			ChapterResource	result = getChapterResource(chapter_resource, p_id);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the first content chapter in reading order, or null when there is none.
	 */
	private ChapterResource	getFirstContentChapterResource(ArrayList<ChapterResource> p_chapters)
	{
		ChapterResource	result = null;
		for (int i = 0; i < p_chapters.size(); i++) {
			result = p_chapters.get(i);
			if (result.isContent()) {
				break;
			}
			result = getFirstContentChapterResource(result);
			if (result != null) {
				break;
			}
		}
		return result;
	}
	/**
	 * The one-element array is a flag shared by the recursion: once the walk passes p_id, the slot
	 * becomes -1 and the next content chapter it meets is returned. If no content chapter precedes
	 * p_id, or p_id is not found, the cover is returned.
	 */
	public ChapterResource	getPrevContentChapterResource(int p_id)
	{
		ChapterResource	result = null;
		if (p_id >= 0) {
			int[]	params = new int[1];
			params[0] = p_id;

			result = getPrevContentChapterResource(this, params);
			if (result == null) {
				result = m_cover;
			}	
		}
		return result;
	}
	/**
	 * Walks each level from last to first, checking a chapter's children before the chapter: the
	 * reverse of the reading order.
	 */
	private ChapterResource	getPrevContentChapterResource(ArrayList<ChapterResource> p_chapters, int[] p_params)
	{
		ChapterResource	result = null;

		// With top-level A holding A1 and A2, then B, the visit order is B, A2, A1, A; for A1 the
		// flag is set at A1 and A is returned if it is content.
		for (int i = p_chapters.size() - 1; i >= 0; i--) {

			result = getPrevContentChapterResource(p_chapters.get(i), p_params);
			if (result != null) {
				break;
			}

			result = p_chapters.get(i);

			if (result.isContent()) {
				if (p_params[0] < 0) {
					return result;
				}
				if (result.m_id == p_params[0]) {
					p_params[0] = -1;
				}
			}
			result = null;
		}
		return result;
	}
	/**
	 * A negative id, such as the cover's, gives the first content chapter. Otherwise null means
	 * p_id is the last content chapter or is not found.
	 */
	public ChapterResource	getNextContentChapterResource(int p_id)
	{
		if (p_id >= 0) {
			int[]	params = new int[1];
			params[0] = p_id;

			return getNextContentChapterResource(this, params); 
		}
		return getFirstContentChapterResource(this);
	}
	private ChapterResource	getNextContentChapterResource(ArrayList<ChapterResource> p_chapters, int[] p_params)
	{
		ChapterResource	result = null;

		for (int i = 0; i < p_chapters.size(); i++) {

			result = p_chapters.get(i);

			if (result.isContent()) {
				if (p_params[0] < 0) {
					return result;
				}
				if (result.m_id == p_params[0]) {
					p_params[0] = -1;
				}
			}

			result = getNextContentChapterResource(result, p_params); 
			if (result != null) {
				break;
			}
		}
		return result;
	}
	
	public String getChapterText(int p_id) {
		return loadChapter(p_id);
	}
	/**
	 * COVER_CHAPTER_ID gives the cover. Returns "" when the chapter is unknown or reading fails.
	 * Only the unencrypted path goes through loadFile's image-line preparation.
	 */
	private String loadChapter(int p_id)
	{
		Log.i(null, "load chapter begin, getPageIndex:" + Integer.toString(p_id));
		String	file_content = "";
		ChapterResource	cr = getChapterResource(p_id);
		if (cr != null) {
			String	filename = cr.m_content;

			try (InputStream	is = openFile(filename)) {
				if (SettingsManager.getInstance().isBookEncrypted()) {
					file_content = MatterDecoder.decodeStream(is, RC4_KEY);
				}
				else {
					file_content = loadFile(is);
				}
				// Runs after both paths, so the paragraph splitter sees only newline line endings.
				file_content = file_content.replaceAll("\r", "");

				file_content = file_content.trim();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		return file_content;
	}
	
	/**
	 * Unless a listed chapter has id -1, the walk finds no match and returns the sum of every
	 * chapter's m_size.
	 */
	public long	getBookSize() {
		long	result = getPreviousChaptersSize(this, COVER_CHAPTER_ID);
		return result < 0 ? -(result + 1) : result;
	}
	public long	getPreviousChaptersSize(int p_id) {
		if (p_id >= 0) {
			long	result = getPreviousChaptersSize(this, p_id);
			return result < 0 ? -(result + 1) : result;
		}
		return 0;
	}
	// A negative result -(size + 1) means the chapter was found after "size" bytes
	private long	getPreviousChaptersSize(ArrayList<ChapterResource> p_chapters, int p_id) {
		long	result = 0;
		for (int i = 0; i < p_chapters.size(); i++) {
			ChapterResource	chapter = p_chapters.get(i);
			if (chapter.m_id == p_id) {
				return -(result + 1);
			}
			// A parent's own size counts before its children, matching reading order. With
			// top-level A (100) holding A1 (40), then B (70): for A1 the inner call returns -1 and
			// this level returns -1 - 100 = -101, decoded as 100; for B, A and A1 add up to 140,
			// and B's match returns -141, decoded as 140.
			long	size_with_chapter = result + chapter.m_size;
			long	sub_result = getPreviousChaptersSize(chapter, p_id);
			if (sub_result < 0) {
				return sub_result - size_with_chapter;
			}
			result = size_with_chapter + sub_result;
		}
		return result;
	}
}
