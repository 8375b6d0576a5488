package com.cyrinix.book;

import android.app.Application;
import android.graphics.BitmapFactory;

import com.cyrinix.book.util.ImageUtil;

import java.io.InputStream;

public class LibraryApplication extends Application {
	private static LibraryApplication	m_instance;
	public static LibraryApplication	getInstance()
	{
		return m_instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		m_instance = this;
	}

	/**
	 * The height of the asset image that the image line names, scaled to p_width. Only the
	 * image's bounds are read.
	 */
	public int	getAssetsImageHeight(String p_text, int p_width)
	{
		BitmapFactory.Options	options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream is = getAssets().open(ImageUtil.getImageFile(p_text))) {
			BitmapFactory.decodeStream(is, null, options);
		}
		catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return options.outHeight * p_width / options.outWidth;
	}
}
