/*
 * Drives ReaderActivity under Robolectric by tapping its page view, and checks the title, which
 * names the chapter shown.
 */
package com.cyrinix.book;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {
	@Test
	public void tapsFromTheCoverIntoTheBookAndBack()
	{
		ReaderActivity	activity = Robolectric.setupActivity(ReaderActivity.class);
		View	view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Cover", activity.getTitle());

		// A tap at the right edge turns past the cover's only page into the first chapter with
		// text.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() - 1, 10, 0));
		assertEquals("The Harbour", activity.getTitle());
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 10, 0));
		assertEquals("Cover", activity.getTitle());
		// On the cover's first page, a left tap finds no earlier chapter, so the cover stays.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 10, 0));
		assertEquals("Cover", activity.getTitle());
	}
}
