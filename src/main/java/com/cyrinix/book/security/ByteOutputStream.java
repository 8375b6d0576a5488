/*
 * A byte stream whose getBytes returns a copy of the written bytes.
 */
package com.cyrinix.book.security;

import java.io.ByteArrayOutputStream;

public class ByteOutputStream extends ByteArrayOutputStream {
	public byte[]	getBytes()
	{
		return toByteArray();
	}
}
