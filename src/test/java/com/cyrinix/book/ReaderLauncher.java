package com.cyrinix.book;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyrinix.book.text.Chapter;
import com.cyrinix.book.text.PageText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Starts the app under Robolectric as Android does from the manifest's launcher intent, prints the
 * title and the lines of the page shown, and writes the screen to target/screen.png.
 * Run: mvn test -Dtest=ReaderLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderLauncher {
	@Test
	public void launch() throws Exception
	{
		Intent	intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cyrinix.book");
		Class<? extends Activity>	launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity	activity = Robolectric.buildActivity(launcher, intent).setup().get();

		System.out.println("Title: " + activity.getTitle());
		Field	chapter = ReaderActivity.class.getDeclaredField("m_chapter");
		Field	index = ReaderActivity.class.getDeclaredField("m_pageIndex");
		chapter.setAccessible(true);
		index.setAccessible(true);
		Chapter	shown = (Chapter) chapter.get(activity);
		PageText	page = shown.getPageText(index.getInt(activity));
		for (int i = 0; i < page.getLineCount(); i++) {
			System.out.println(shown.getLineText(page.getLine(i)).trim());
		}

		// The view sets the title while the window is first laid out, and that pass keeps the
		// label's old width: set it again so that the next pass measures it
		activity.setTitle(activity.getTitle());
		ShadowLooper.idleMainLooper();
		View	screen = activity.getWindow().getDecorView();
		Bitmap	bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/screen.png");
	}
}
