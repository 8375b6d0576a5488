/*
 * Stand-in for the book's RC4 layer: it holds no working decoder and refuses every stream, so an
 * encrypted book reads as empty text through BookResource's own catch.
 */
package com.cyrinix.book.security;

import java.io.IOException;
import java.io.InputStream;

public class MatterDecoder {
	public static String	decodeStream(InputStream p_in, String p_key) throws IOException
	{
		throw new IOException("MatterDecoder is a stand-in and decodes nothing");
	}
}
