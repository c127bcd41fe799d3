/*
 * Drives the control inside a plain Activity under Robolectric, covering matching rules,
 * completion modes, data sources, selection events, touch handling, appearance settings and layout
 * sizing. Setup places the control above a second EditText so focus can move away, and records
 * each selection event value in order. Helpers fill the items source, type key by key as a
 * keyboard would, read the drop-down entries only while it is showing, and click a row by
 * position.
 */
package com.evdevex.autocomplete;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SfAutoCompleteTest {
	/**
	 * A plain object with public fields, used as a data source whose members are reached through
	 * the name and code paths.
	 */
	public static class Fruit {
		public String name;
		public String code;

		Fruit(String name, String code) {
			this.name = name;
			this.code = code;
		}
	}

	private SfAutoComplete auto;
	private EditText field;
	private EditText other;
	private final List<String> selections = new ArrayList<String>();

	@Before
	public void host() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		auto = new SfAutoComplete(activity);
		other = new EditText(activity);
		layout.addView(auto);
		layout.addView(other);
		activity.setContentView(layout);
		// Drains queued main-thread work so the hosted views are laid out before tests use sizes
		// or touch positions.
		shadowOf(Looper.getMainLooper()).idle();
		field = auto.getAutoEditText();
		auto.setSelectionChangedListener(new SfAutoComplete.SelectionChangedListener() {
			public void ItemChanged(Object sender, String value) {
				selections.add(value);
			}
		});
	}

	private void items(String... names) {
		ArrayList<SfAutoCompleteItem> items = new ArrayList<SfAutoCompleteItem>();
		for (String name : names)
			items.add(new SfAutoCompleteItem(name, "sfclosebutton"));
		auto.setItemsSource(items);
	}

	/** Types as a keyboard does: each key replaces the selection. */
	private void type(String keys) {
		// Replacing the selection instead of appending means a key overwrites any tail the control
		// has selected after completing, as Append mode does.
		for (char key : keys.toCharArray()) {
			Editable text = field.getText();
			text.replace(Selection.getSelectionStart(text), Selection.getSelectionEnd(text), "" + key);
		}
	}

	private List<Object> offered() {
		List<Object> offered = new ArrayList<Object>();
		ListAdapter adapter = auto.getAutoListView().getAdapter();
		// Gives an empty list whenever the popup is hidden, whatever the adapter still holds, so a
		// closed drop-down equals an empty expectation.
		for (int i = 0; auto.getAutoPopUpWindow().isShowing() && i < adapter.getCount(); i++)
			offered.add(adapter.getItem(i));
		return offered;
	}

	private void pick(int position) {
		ListView list = auto.getAutoListView();
		// Passes a null view, so the click reaches the list's item-click handling without a real
		// row.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
	}

	@Test
	public void suggestionModesMatchByPlaceAndCase() {
		items("Apple", "apricot", "Pineapple", "APPLE");
		// Each row holds the mode, the typed text, then the expected entries in source order. The
		// last row expects nothing, which the drop-down being hidden satisfies.
		Object[][] cases = {
				{ SuggestionMode.StartsWith, "Ap", "Apple", "apricot", "APPLE" },
				{ SuggestionMode.StartsWithCaseSensitive, "Ap", "Apple" },
				{ SuggestionMode.Contains, "PP", "Apple", "Pineapple", "APPLE" },
				{ SuggestionMode.ContainsWithCaseSensitive, "PP", "APPLE" },
				{ SuggestionMode.EndsWith, "PLE", "Apple", "Pineapple", "APPLE" },
				{ SuggestionMode.EndsWithCaseSensitive, "PLE", "APPLE" },
				{ SuggestionMode.Equals, "apple", "Apple", "APPLE" },
				{ SuggestionMode.EqualsWithCaseSensitive, "Apple", "Apple" },
				{ SuggestionMode.Contains, "kiwi" } };
		for (Object[] c : cases) {
			// Clearing first stops typed text from joining the previous case's text.
			field.setText("");
			auto.setSuggestionMode((SuggestionMode) c[0]);
			type((String) c[1]);
			assertEquals(c[0] + " " + c[1], Arrays.asList(c).subList(2, c.length), offered());
		}
	}

	@Test
	public void autoCompleteModesAppendFirstMatchAndShowDropDown() {
		items("Apple", "Apricot");
		auto.setAutoCompleteMode(AutoCompleteMode.Append);
		type("ap");
		assertEquals("Apple", field.getText().toString());
		// Typing 'ap' fills in Apple and selects the added tail, offsets 2 to 5, so the next key
		// would replace it.
		assertEquals(2, field.getSelectionStart());
		assertEquals(5, field.getSelectionEnd());
		// Append alone opens no drop-down.
		assertFalse(auto.getAutoPopUpWindow().isShowing());
		field.getText().delete(2, 5); // deleting the selected tail writes no match back
		assertEquals("Ap", field.getText().toString());

		field.setText("");
		auto.setAutoCompleteMode(AutoCompleteMode.SuggestAppend);
		type("a");
		assertEquals("Apple", field.getText().toString());
		// SuggestAppend writes the first match into the field and also lists every match.
		assertEquals(Arrays.asList("Apple", "Apricot"), offered());

		field.setText("");
		auto.setAutoCompleteMode(AutoCompleteMode.Suggest);
		type("a");
		assertEquals("a", field.getText().toString());
		assertEquals(Arrays.asList("Apple", "Apricot"), offered());
	}

	@Test
	public void minimumPrefixHoldsDropDownBack() {
		items("Apple");
		// With three required, two typed characters keep the drop-down closed and the third opens
		// it.
		auto.setMinimumPrefixCharacters(3);
		type("ap");
		assertFalse(auto.getAutoPopUpWindow().isShowing());
		type("p");
		assertEquals(Arrays.asList("Apple"), offered());
	}

	@Test
	public void jsonDataSourceShowsDisplayValuesOnceAndResolvesSelectionOnDone() throws Exception {
		// The repeated Apple and the Cherry without a code check that display values are not
		// repeated and that a missing value member reads as empty.
		auto.setDataSource(new JSONArray("[{name:Apple,code:A1},{name:Apricot,code:A2},"
				+ "{name:Apple,code:A3},{name:Banana,code:B1},{name:Cherry}]"));
		auto.setDisplayMemberPath("name");
		auto.setSelectedValuePath("code");
		type("ap");
		// The second Apple is not listed again, so each display value is offered once, in
		// first-seen order.
		assertEquals(Arrays.asList("Apple", "Apricot"), offered());
		type("ricot");
		// Done looks up the typed text, Apricot, finds it at source index 1, and takes its code as
		// the selected value.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("A2", auto.getSelectedValue());
		assertEquals(1, auto.getSelectedIndex());
		// The listener is expected to receive the text in lower case, apricot, not as typed or as
		// stored.
		assertEquals(Arrays.asList("apricot"), selections);
		assertFalse(auto.getAutoPopUpWindow().isShowing());

		field.setText(""); // an empty field keeps the last selection
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("A2", auto.getSelectedValue());

		field.setText("cherry"); // an item without the value member gives an empty value
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("", auto.getSelectedValue());
	}

	@Test
	public void objectDataSourceResolvesSelectionOnPickAndFocusLoss() {
		// The paths are set before the data source here, the reverse of the JSON test, so both
		// orders must work.
		auto.setDisplayMemberPath("name");
		auto.setSelectedValuePath("code");
		auto.setDataSource(Arrays.asList(new Fruit("Cherry", "C1"), new Fruit("Banana", "B1"),
				new Fruit("Banana", "B3"), new Fruit("Blueberry", "B2")));
		type("b");
		assertEquals(Arrays.asList("Banana", "Blueberry"), offered());
		// Position 1 of the filtered list is Blueberry, which sits at index 3 in the source. The
		// selected index therefore counts in the full source, not in the drop-down.
		pick(1);
		assertEquals("Blueberry", field.getText().toString());
		assertEquals("B2", auto.getSelectedValue());
		assertEquals(3, auto.getSelectedIndex());

		// The field must hold focus first, so that moving focus to the other EditText starts the
		// lookup.
		field.requestFocus();
		field.setText("banana");
		other.requestFocus();
		assertEquals("B3", auto.getSelectedValue()); // the last match wins
		// Both Bananas, at indices 1 and 2, match the lower-case text. The later one supplies the
		// index.
		assertEquals(2, auto.getSelectedIndex());
	}

	@Test
	public void pickFromListClosesPopupRaisesSelectionAndHidesKeyboard() {
		items("Apple", "Apricot");
		InputMethodManager keyboard = (InputMethodManager) field.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown first so the test can show that picking hides it.
		keyboard.showSoftInput(field, 0);
		type("a");
		pick(1);
		assertEquals("Apricot", field.getText().toString());
		assertFalse(auto.getAutoPopUpWindow().isShowing());
		assertEquals("Apricot", selections.get(0));
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
	}

	@Test
	public void tapInPopupPicksTheRowUnderIt() {
		items("Apple", "Apricot");
		type("a");
		// Runs queued main-thread work so the popup is in place before any touch.
		shadowOf(Looper.getMainLooper()).idle();
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 5, 0));
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 5, 0));
		assertEquals("a", field.getText().toString()); // a tap on the field picks nothing
		// Touches go to the popup's root view. A point 5 pixels down is expected to land on the
		// first row, Apple.
		View popup = auto.getAutoListView().getRootView();
		int x = auto.getWidth() - 10; // on the row, not the field's clear button
		popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
		assertEquals("Apple", field.getText().toString());
		assertFalse(auto.getAutoPopUpWindow().isShowing());
	}

	@Test
	public void clearButtonShowsWithTextAndEmptiesFieldOnRelease() {
		((LinearLayout.LayoutParams) auto.getLayoutParams()).leftMargin = 100;
		auto.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		type("x");
		// Index 2 of the compound drawables is the right-hand one. Typed text must make the clear
		// button appear there.
		assertNotNull(field.getCompoundDrawables()[2]);
		int x = auto.getWidth() - 10;
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
		// Clearing happens on release, and the selection listener then reports an empty string
		// exactly once.
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
		assertEquals("", field.getText().toString());
		assertNull(field.getCompoundDrawables()[2]);
		assertEquals(Arrays.asList(""), selections);
	}

	@Test
	public void textChangedListenerHearsEveryEdit() {
		final List<String> texts = new ArrayList<String>();
		auto.setTextChangedListener(new SfAutoComplete.TextChangedListener() {
			public void TextChanged(Object sender, String value) {
				texts.add(value);
			}
		});
		type("ab");
		// The listener gets one call per key, carrying the full text so far, not just the added
		// character.
		assertEquals(Arrays.asList("a", "ab"), texts);
	}

	@Test
	public void nextClosesPopupWithoutSelection() {
		items("Apple");
		type("a");
		// Next closes the drop-down but, unlike Done, reports no selection.
		field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertFalse(auto.getAutoPopUpWindow().isShowing());
		assertTrue(selections.isEmpty());
	}

	@Test
	public void appearanceReachesFieldRowsAndPopup() {
		items("Apple");
		auto.setTextSize(20);
		auto.setTextColor(Color.BLUE);
		auto.setWatermark("Fruit");
		auto.setBackgroundColor(Color.YELLOW);
		auto.setDropDownTextSize(12);
		auto.setDropDownTextColor(Color.RED);
		// A 300 ms delay is expected to hold up the drop-down within the typing call, which the
		// elapsed-time check below measures.
		auto.setPopUpDelay(300);
		assertEquals(20f, field.getTextSize(), 0);
		assertEquals(Color.BLUE, field.getCurrentTextColor());
		assertEquals("Fruit", field.getHint());
		assertEquals(Color.YELLOW, ((ColorDrawable) field.getBackground()).getColor());

		long start = System.currentTimeMillis();
		type("a");
		assertTrue(System.currentTimeMillis() - start >= 300);
		ListView list = auto.getAutoListView();
		// Child 1 is the text, because every entry here has an image, which takes child 0.
		TextView row = (TextView) ((LinearLayout) list.getAdapter().getView(0, null, list)).getChildAt(1);
		assertEquals(12f, row.getTextSize(), 0);
		assertEquals(Color.RED, row.getCurrentTextColor());
		// The popup window's y offset under the default placement, kept for comparison with Top.
		int below = ((WindowManager.LayoutParams) list.getRootView().getLayoutParams()).y;

		field.setText("");
		auto.setSuggestionBoxPlacement(SuggestionBoxPlacement.Top);
		type("a");
		// Top placement must put the popup higher than the earlier placement, meaning a smaller y.
		assertTrue(((WindowManager.LayoutParams) list.getRootView().getLayoutParams()).y < below);
		auto.setInputType(InputType.TYPE_CLASS_NUMBER);
		assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void firstLayoutScalesDropDownHeightByDensityAndKeepsTheGivenSize() {
		// Under hdpi, with a density of 1.5, the default drop-down height is expected to be 600
		// pixels.
		assertEquals(600, auto.getAutoPopUpWindow().getHeight());
		Activity activity = Robolectric.setupActivity(Activity.class);
		RelativeLayout layout = new RelativeLayout(activity);
		SfAutoComplete placed = new SfAutoComplete(activity);
		// An explicit height of 90 pixels. Later layout passes are expected to keep it rather than
		// replace it.
		layout.addView(placed, new RelativeLayout.LayoutParams(300, 90));
		activity.setContentView(layout);
		shadowOf(Looper.getMainLooper()).idle();
		// A second layout pass checks that the given height survives more than the first layout.
		placed.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(90, placed.getHeight());
	}
}
