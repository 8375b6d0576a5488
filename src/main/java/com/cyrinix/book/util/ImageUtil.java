package com.cyrinix.book.util;

/**
 * An image line is a tag <img src="FILE"> that names an image in the assets.
 */
public class ImageUtil {
	private static final String	IMAGE_TAG = "<img";

	/**
	 * Also true where only the first part of the tag is passed, as "<" is while a line is laid out.
	 */
	public static boolean	checkStartsWithImage(String p_text)
	{
		return p_text.startsWith(IMAGE_TAG) || (!p_text.isEmpty() && IMAGE_TAG.startsWith(p_text));
	}

	/**
	 * Puts each tag on a line of its own.
	 */
	public static String	prepareChapterImageLines(String p_text)
	{
		return p_text.replaceAll("\r?\n?(" + IMAGE_TAG + "[^>]*>)\r?\n?", "\n$1\n");
	}

	/**
	 * The asset file that the image line names.
	 */
	public static String	getImageFile(String p_text)
	{
		int	begin = p_text.indexOf("src=\"") + 5;
		return p_text.substring(begin, p_text.indexOf('"', begin));
	}
}
