package com.evdevex.autocomplete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {
	@Test
	public void typingPrefixOffersMatchingItems() {
		SfAutoComplete autoComplete = Robolectric.setupActivity(ExampleActivity.class).autoComplete;
		autoComplete.getAutoEditText().getText().append("ap");
		ListAdapter offered = autoComplete.getAutoListView().getAdapter();
		System.out.println("Typed 'ap'; the drop-down offers " + offered.getCount() + ": "
				+ offered.getItem(0) + ", " + offered.getItem(1));
		assertTrue(autoComplete.getAutoPopUpWindow().isShowing());
		assertEquals(2, offered.getCount());
		assertEquals("Apple", offered.getItem(0));
		assertEquals("Apricot", offered.getItem(1));
	}
}
