/*
 * Starts ExampleActivity under Robolectric, types a prefix into the control's field, and checks
 * three things. The drop-down must open, list the matching entries in source order, and draw each
 * row's image from that entry's image name.
 */
package com.evdevex.autocomplete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {
	@Test
	public void typingPrefixOffersMatchingItemsWithTheirImages() {
		SfAutoComplete autoComplete = Robolectric.setupActivity(ExampleActivity.class).autoComplete;
		assertEquals("Enter Text", autoComplete.getAutoEditText().getHint());
		// Appending to the Editable is enough to start filtering. The lower-case 'ap' keeps Apple
		// and Apricot and drops both B entries, so matching here ignores case.
		autoComplete.getAutoEditText().getText().append("ap");
		ListView list = autoComplete.getAutoListView();
		ListAdapter offered = list.getAdapter();
		System.out.println("Typed 'ap'; the drop-down offers " + offered.getCount() + ": "
				+ offered.getItem(0) + ", " + offered.getItem(1));
		assertTrue(autoComplete.getAutoPopUpWindow().isShowing());
		assertEquals(2, offered.getCount());
		assertEquals("Apple", offered.getItem(0));
		assertEquals("Apricot", offered.getItem(1));
		// The image is the row's first child. Position 1 is Apricot, whose image name is
		// styleinfo.
		ImageView image = (ImageView) ((ViewGroup) offered.getView(1, null, list)).getChildAt(0);
		assertEquals(R.drawable.styleinfo, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
