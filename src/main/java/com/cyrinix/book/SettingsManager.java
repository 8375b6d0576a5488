/*
 * A lazily created singleton that reads settings from the application's private "settings"
 * preferences. Each call fetches the preferences again, so a value written elsewhere shows at the
 * next read. Absent keys give false and page 0.
 */
package com.cyrinix.book;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the settings from the running application's SharedPreferences at each call.
 */
public class SettingsManager {
	private static final String	PREFERENCES = "settings";

	private static SettingsManager	m_instance;
	public static synchronized SettingsManager	getInstance()
	{
		if (m_instance == null) {
			m_instance = new SettingsManager();
		}
		return m_instance;
	}

	private SharedPreferences	getPreferences()
	{
		return LibraryApplication.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public boolean	isBookEncrypted()
	{
		return getPreferences().getBoolean("book_encrypted", false);
	}

	public int	getPageIndex()
	{
		return getPreferences().getInt("page_index", 0);
	}
}
