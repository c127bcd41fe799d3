/*
 * A compound input widget that pairs an EditText with a PopupWindow whose ListView shows
 * suggestions, filtered as the user types from a full list of strings. Each text change goes
 * through onTextChanged, which picks a filter by suggestionMode. Each filter rebuilds the shared
 * tempString list and autoCompleteSource from mAdapter (with m1Adapter as a parallel image-name
 * list) and sets IsDropDownShowable, which then decides whether the popup is shown or dismissed.
 * Suggestions come from setItemsSource, or from setDataSource with setDisplayMemberPath, which
 * read JSONArray objects or public fields of Iterable items. A list click or a tap routed through
 * onTouch reaches performCompletion, which writes the text, resolves selectedValue and
 * selectedIndex against dataSource and notifies the SelectionChangedListener.
 */
package com.evdevex.autocomplete;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SfAutoComplete extends LinearLayout implements
		TextWatcher, View.OnTouchListener {
	private ListView autoListView;
	private PopupWindow autoPopUpWindow;
	private EditText autoEditText;
	private String displayMemberPath;
	String selectedValuePath;
	/**
	 * The adapter the list currently shows. Every filter replaces it with only the matches, while
	 * mAdapter keeps the full set that the filters scan.
	 */
	private ListAdapter autoCompleteSource;
	/**
	 * Image names kept index for index with autoCompleteSource; the filters rebuild it together
	 * with the text list.
	 */
	private ListAdapter autoCompleteImageSource;
	/**
	 * Starts at 400; the first onLayout multiplies it by the screen density and then uses the
	 * result as the popup height in pixels.
	 */
	private int maximumDropDownHeight = 400;
	/**
	 * Milliseconds that onTextChanged sleeps on the calling thread before showing the popup; the
	 * default is 100.
	 */
	private int PopUpDelay;
	/**
	 * The unfiltered list that every filter scans. setAutoCompleteSource sets it only while it is
	 * null, SetItemSource replaces it, and setmAdapter sets it directly.
	 */
	private ListAdapter mAdapter;
	/**
	 * Unfiltered image names, read at the same index as mAdapter while filtering.
	 */
	private ListAdapter m1Adapter;
	private SuggestionMode suggestionMode;
	private SuggestionBoxPlacement suggestionBoxPlacement;
	private AutoCompleteMode autoCompleteMode;
	private int minimumPrefixCharacters;
	/**
	 * Must be a JSONArray or an Iterable: every reader tests for JSONArray by exact class and
	 * casts anything else to Iterable.
	 */
	private Object dataSource;
	ArrayList<SfAutoCompleteItem> itemsSource;
	/**
	 * Set by selectedListData from the item whose display text matches the field. If no item
	 * matches, the previous value stays.
	 */
	String selectedValue;
	/**
	 * Counts items in data-source order. With duplicates, the last match wins because the loop
	 * does not stop at the first.
	 */
	int selectedIndex;
	/**
	 * Written by setText only; getText reads the edit text itself.
	 */
	private CharSequence text;
	private int inputType;
	private int textSize = 14;
	private Typeface textTypeFace;
	private String watermark;
	private int textColor = Color.BLACK;
	/**
	 * Becomes true after the first onLayout, so the one-time sizing and density scaling run once.
	 */
	private boolean isLayoutChanged = false;
	/**
	 * Set by the filter methods and by the Append mode and minimum-length checks; onTextChanged
	 * reads it last to show or dismiss the popup.
	 */
	private boolean IsDropDownShowable;
	private AutoCompleteAdapter adapter;
	private float density;
	/**
	 * Set once a drag scrolls the list and cleared on each ACTION_DOWN, so the ACTION_UP that ends
	 * a scroll does not complete a row.
	 */
	private boolean isListScrolled = false;
	/**
	 * Clear icon, shown as the right compound drawable while the field has text.
	 */
	private Drawable XButton;
	/**
	 * This class stores these two drop-down values and passes itself to CustomAdapter when it
	 * shows the list.
	 */
	private int dropDownTextSize = 8;
	private int dropDownTextColor = Color.BLACK;

	/**
	 * Backing lists for the adapters that setItemsSource creates; each call clears and refills
	 * them.
	 */
	List<String> tempDataString = new ArrayList<String>();
	List<String> tempImageString = new ArrayList<String>();

	ArrayAdapter<String> tempAutoCompleteSource;
	ArrayAdapter<String> tempAutoImageSource;

	/**
	 * Code-only construction; a null attribute set leaves every default to the Initialize methods.
	 */
	public SfAutoComplete(Context context) {
		this(context, null);
	}

	/**
	 * The order matters: the popup takes the list as its content view, and the API defaults go
	 * through setters that touch the edit text, list and popup.
	 */
	public SfAutoComplete(Context context, final AttributeSet attrs) {
		super(context, attrs);
		InitializeEditText(context, attrs);
		InitializeListView(context, attrs);
		InitializePopUpWindow(context, attrs);
		InitializeApiSettings();
	}

	/**
	 * Held for callers; nothing else in this class reads this adapter.
	 */
	public AutoCompleteAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(AutoCompleteAdapter adapter) {
		this.adapter = adapter;
	}

	public ArrayList<SfAutoCompleteItem> getItemsSource() {
		return itemsSource;
	}

	/**
	 * Splits each item into a text name and an image name at the same index and installs both as
	 * sources. itemsSource must not be null; an empty list gives empty adapters. A later call
	 * leaves mAdapter alone. If mAdapter is still the adapter from an earlier call, it wraps this
	 * same tempDataString list, refilled here, so filtering sees the new items.
	 */
	public void setItemsSource(ArrayList<SfAutoCompleteItem> itemsSource) {
		this.itemsSource = itemsSource;
		if (tempDataString != null)
			tempDataString.clear();
		if (tempImageString != null)
			tempImageString.clear();
		if (itemsSource.size() > 0) {
			for (int i = 0; i < itemsSource.size(); i++) {
				tempDataString.add(itemsSource.get(i).getTextName());
				tempImageString.add(itemsSource.get(i).getImageName());
			}
		}
		tempAutoCompleteSource = new ArrayAdapter<String>(getContext(),
				R.layout.customizedview, tempDataString);
		tempAutoImageSource = new ArrayAdapter<String>(getContext(),
				R.layout.customizedview1, tempImageString);
		setAutoCompleteSource(tempAutoCompleteSource);
		setImageSource(tempAutoImageSource);
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		autoEditText.setTextSize(textSize);
	}

	public Typeface getTextTypeFace() {
		return textTypeFace;
	}

	public void setTextTypeFace(Typeface textTypeFace) {
		this.textTypeFace = textTypeFace;
		autoEditText.setTypeface(textTypeFace);
	}

	/**
	 * Sources are still null here, so mAdapter and m1Adapter start null and the first
	 * setAutoCompleteSource or setImageSource call fills them. The data source is cleared before
	 * the display path so that neither setter calls SetItemSource.
	 */
	private void InitializeApiSettings() {
		setSuggestionMode(SuggestionMode.StartsWith);
		setSuggestionBoxPlacement(SuggestionBoxPlacement.Bottom);
		setAutoCompleteMode(AutoCompleteMode.Suggest);
		setMinimumPrefixCharacters(1);
		IsDropDownShowable = false;
		setmAdapter(getAutoCompleteSource());
		setm1Adapter(getImageSource());
		setPopUpDelay(100);
		setDataSource(null);
		setDisplayMemberPath(null);

	}

	/**
	 * Builds the text field and wires this widget in as its text watcher and touch listener. Done
	 * and loss of focus both resolve the selection and notify. Next, Go and Previous only close
	 * the popup. A click lets the popup share the keyboard.
	 */
	private void InitializeEditText(Context context, AttributeSet attrs) {
		autoEditText = new EditText(getContext(), attrs);
		autoEditText.setPadding(10, 0, 0, 0);
		// The height is 60 dp turned into pixels; at density 2 that is 120 pixels.
		autoEditText
				.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics())));
		autoEditText.setBackgroundColor(Color.WHITE);
		autoEditText.setHint("Enter Text");
		autoEditText.setSingleLine(true);
		autoEditText.setGravity(Gravity.CENTER_VERTICAL);
		autoEditText.setFocusable(true);
		autoEditText.setTextSize(getTextSize());

		this.autoEditText.addTextChangedListener(this);
		autoEditText.setOnTouchListener(this);
		autoEditText.setTextColor(getTextColor());
		autoEditText.setBackgroundResource(R.drawable.styleinfo);
		autoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only Done resolves the selection; the other actions just close the popup and
				// request a new layout.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (autoPopUpWindow != null) {
						autoPopUpWindow.dismiss();
					}
					autoEditText.dispatchWindowFocusChanged(false);

					if (dataSource != null)
						selectedListData(dataSource);
					SelectionChanged(SfAutoComplete.this, String.valueOf(autoEditText.getText()));
				} else if (actionId == EditorInfo.IME_ACTION_NEXT) {
					if (autoPopUpWindow != null) {
						autoPopUpWindow.dismiss();
					}
					autoEditText.dispatchWindowFocusChanged(false);
					autoEditText.requestLayout();

				} else if (actionId == EditorInfo.IME_ACTION_GO) {
					if (autoPopUpWindow != null) {
						autoPopUpWindow.dismiss();
					}
					autoEditText.dispatchWindowFocusChanged(false);
					autoEditText.requestLayout();

				} else if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
					if (autoPopUpWindow != null) {
						autoPopUpWindow.dismiss();
					}
					autoEditText.dispatchWindowFocusChanged(false);
					autoEditText.requestLayout();

				}
				// Returning false leaves the action unconsumed, so the normal IME handling, such
				// as moving focus, still runs.
				return false;
			}
		});
		autoEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View view, boolean b) {
				// Acts only on losing focus. It checks the edit text's current state rather than
				// the listener's argument.
				if (!autoEditText.isFocused()) {
					if (autoPopUpWindow != null) {
						autoPopUpWindow.dismiss();
					}
					if (dataSource != null) {
						selectedListData(dataSource);
					}
					SelectionChanged(SfAutoComplete.this, String.valueOf(autoEditText.getText()));
				}
			}
		});
		// The auto-complete flag is added only for the text input class, so a number field keeps
		// its type unchanged; setRawInputType changes the type without replacing the key listener.
		int inputType = autoEditText.getInputType();
		if((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT)
		{
			inputType |= InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;
		    autoEditText.setRawInputType(inputType);
		}
		autoEditText.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				autoPopUpWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				autoPopUpWindow.update();
			}

		});
		// setCompoundDrawables draws with the bounds set here, so without them the clear icon
		// would have no size.
		XButton = getResources().getDrawable(R.drawable.sfclosebutton);
		XButton.setBounds(0, 0, XButton.getIntrinsicWidth(),
				XButton.getIntrinsicHeight());
		addView(autoEditText);
	}

	public int getDropDownTextSize() {
		return dropDownTextSize;
	}

	public void setDropDownTextSize(int dropDownTextSize) {
		this.dropDownTextSize = dropDownTextSize;
	}

	public int getDropDownTextColor() {
		return dropDownTextColor;
	}

	public void setDropDownTextColor(int dropDownTextColor) {
		this.dropDownTextColor = dropDownTextColor;
	}

	public EditText getAutoEditText() {
		return autoEditText;
	}

	public ListView getAutoListView() {
		return autoListView;
	}

	public PopupWindow getAutoPopUpWindow() {
		return autoPopUpWindow;
	}

	/**
	 * The y positions of the last ACTION_DOWN and ACTION_UP in onTouch; equal values count as a
	 * tap.
	 */
	float downY = 0, upY = 0;
	private Rect rBounds;

	protected void onLayout(final boolean changed, final int l, final int t,
			final int r, final int b) {
		super.onLayout(changed, l, t, r, b);

		// Runs once on the first layout only: the size, already in pixels, is fixed in the
		// parent's own layout params, and the maximum drop-down height is scaled by density; with
		// density 2, a value of 200 becomes 400 pixels.
		if (!isLayoutChanged) {
			isLayoutChanged = true;
			android.view.ViewGroup.LayoutParams params = getLayoutParams();
			params.width = getWidth();
			params.height = getHeight();
			this.setLayoutParams(params);
			setMaximumDropDownHeight((int) (getMaximumDropDownHeight() * getResources()
					.getDisplayMetrics().density));
			autoPopUpWindow.update();
		}
		// Whenever the field and the widget differ in size, the field is set to the widget's exact
		// pixel size.
		if (autoEditText.getHeight() != getHeight()
				|| autoEditText.getWidth() != getWidth()) {
			autoEditText.setLayoutParams(new LinearLayout.LayoutParams(
					getWidth(), getHeight()));
		}

	}

	/**
	 * Creates the suggestion list. Row clicks go to DropDownItemClickListener, and a scroll
	 * listener feeds isListScrolled.
	 */
	private void InitializeListView(Context context, AttributeSet attrs) {
		autoListView = new ListView(getContext(), attrs);
		autoListView.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		autoListView.setAdapter(autoCompleteSource);
		autoListView.setBackgroundColor(Color.WHITE);
		autoListView.setOnItemClickListener(new DropDownItemClickListener());
		// isScrolled is true only while the scroll state is not idle. onScroll also fires on plain
		// layout passes, and this gate keeps those from marking a user scroll.
		autoListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView v, int scrollState) {
				if (scrollState != SCROLL_STATE_IDLE) {
					isScrolled = true;

				} else {
					isScrolled = false;

				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (isScrolled) {
					isListScrolled = true;
				}

			}
		});
	}

	/**
	 * The popup starts 400 pixels high until onLayout applies the scaled maximum. Its touch
	 * interceptor sends popup touches to onTouch, where a tap on a row completes it.
	 */
	private void InitializePopUpWindow(Context context, AttributeSet attrs) {
		autoPopUpWindow = new PopupWindow(getContext(), attrs);
		autoPopUpWindow.setContentView(autoListView);
		autoPopUpWindow.setHeight(400);
		autoPopUpWindow
				.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		autoPopUpWindow.setTouchInterceptor(SfAutoComplete.this);
		autoPopUpWindow.setOutsideTouchable(true);

	}

	public int getInputType() {
		return inputType;
	}

	public void setInputType(int inputType) {
		this.inputType = inputType;
		autoEditText.setInputType(inputType);
	}

	/**
	 * Colors only the edit text, not the surrounding layout.
	 */
	public void setBackgroundColor(int co) {
		autoEditText.setBackgroundColor(co);
	}

	public AutoCompleteMode getAutoCompleteMode() {
		return autoCompleteMode;
	}

	public void setAutoCompleteMode(AutoCompleteMode autoCompleteMode) {
		this.autoCompleteMode = autoCompleteMode;
	}

	public CharSequence getText() {
		return autoEditText.getText();
	}

	/**
	 * text must not be null. Setting it runs onTextChanged just like typing, so suggestions and
	 * the clear icon update. The cursor then goes to the end.
	 */
	public void setText(CharSequence text) {
		this.text = text;
		autoEditText.setText(text.toString());
		autoEditText.setSelection(text.toString().length());

	}

	public String getWatermark() {
		return watermark;
	}

	public void setWatermark(String watermark) {
		this.watermark = watermark;
		autoEditText.setHint(this.watermark);
	}

	public ListAdapter getAutoCompleteSource() {
		return autoCompleteSource;
	}

	/**
	 * Makes this adapter the one the list shows. Only the first adapter given becomes mAdapter,
	 * the list that typing filters; use setmAdapter to change it later.
	 */
	public <T extends ListAdapter> void setAutoCompleteSource(T mAdapter) {
		autoCompleteSource = mAdapter;
		autoListView.setAdapter(mAdapter);

		if (this.mAdapter == null) {
			this.mAdapter = autoCompleteSource;

		}

	}
	public void setSelectedValuePath(String selectedValuePath) {
		this.selectedValuePath = selectedValuePath;
	}

	public String getSelectedValuePath() {
		return selectedValuePath;
	}
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	ListAdapter getImageSource() {
		return autoCompleteImageSource;
	}

	<T extends ListAdapter> void setImageSource(T mAdapter) {
		// Works the same way for image names, which fill m1Adapter only while it is null.
		autoCompleteImageSource = mAdapter;
		if (m1Adapter == null) {
			this.m1Adapter = autoCompleteImageSource;
		}
	}

	public int getMaximumDropDownHeight() {
		return maximumDropDownHeight;
	}

	/**
	 * Takes pixels and resizes the popup at once. The first onLayout scales the value by density,
	 * so a value set before the first layout is scaled and one set later is not.
	 */
	public void setMaximumDropDownHeight(int DropDownHeight) {
		this.maximumDropDownHeight = DropDownHeight;
		autoPopUpWindow.setHeight(maximumDropDownHeight);
		autoPopUpWindow.update();
	}

	public ListAdapter getm1Adapter() {
		return m1Adapter;
	}

	public <T extends ListAdapter> void setm1Adapter(ListAdapter m1Adapter) {
		this.m1Adapter = m1Adapter;
	}

	public ListAdapter getmAdapter() {
		return mAdapter;
	}

	/**
	 * Replaces the list that filters scan without changing the list that is currently shown.
	 */
	public <T extends ListAdapter> void setmAdapter(ListAdapter mAdapter) {
		this.mAdapter = mAdapter;
	}

	public Object getDataSource() {
		return dataSource;
	}

	/**
	 * Builds suggestions only once a display path exists; setDisplayMemberPath does the reverse
	 * check, so the two setters work in either order.
	 */
	public void setDataSource(Object datasource) {
		this.dataSource = datasource;

		if (getDisplayMemberPath() != null)
			SetItemSource(datasource);
	}

	/**
	 * Distinct display values read from dataSource, in first-seen order.
	 */
	List<String> dataSourceString = new ArrayList<String>();
	int newDataSourceSize=0;

	/**
	 * Reads each item's display value and drops repeats: items Rome, Paris, Rome give the rows
	 * Rome, Paris. A JSON element that is not an object throws JSONException and is skipped.
	 * m1Adapter is not changed.
	 */
	private void SetItemSource(Object dataItems) {

		if (dataSourceString != null)
			dataSourceString.clear();
		if (dataItems.getClass() == JSONArray.class) {
			JSONArray jsonArray = (JSONArray) dataItems;
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject object;
				try {
					object = jsonArray.getJSONObject(index);
					String itemValue = getMemberValue(object,
							getDisplayMemberPath()).toString();
					if (!dataSourceString.contains(itemValue)) {
						dataSourceString.add(itemValue);
					}
				} catch (JSONException e) {
				}
			}
		} else {
			Iterator ite = ((Iterable) dataItems).iterator();
			while (ite.hasNext()) {
				Object obj = ite.next();
				String itemValue = getMemberValue(obj,
						getDisplayMemberPath()).toString();
				if (!dataSourceString.contains(itemValue)) {
					dataSourceString.add(itemValue);
				}
			}
		}

		// Assigned directly, unlike setAutoCompleteSource, so the data-source values become the
		// filter base even when mAdapter was already set.
		mAdapter = new ArrayAdapter<String>(getContext(),
				R.layout.customizedview, dataSourceString);
		autoCompleteSource = mAdapter;
		autoListView.setAdapter(mAdapter);

	}

	/**
	 * Holds data-source items lined up with the shown rows; getObjectSource rebuilds it on each
	 * call.
	 */
	ArrayList newDataSource = new ArrayList();

	/**
	 * Runs only when both a display path and a selected-value path are set. The field text is
	 * compared with each item's display value, ignoring case. With the text "paris" and items
	 * Rome, Paris, the result is selectedIndex 1 and selectedValue read from Paris through the
	 * value path.
	 */
	private void selectedListData(Object dataItems) {

		if (getDisplayMemberPath() != null && getSelectedValuePath()!=null) {

			if (dataItems.getClass() == JSONArray.class) {
				JSONArray jsonArray = (JSONArray) dataItems;
				int count = 0;
				for (int index = 0; index < jsonArray.length(); index++) {
					JSONObject object;
					try {
						object = jsonArray.getJSONObject(index);
						String itemValue = getMemberValue(object,
								getDisplayMemberPath()).toString();
						String autoTextValue = String.valueOf(autoEditText
								.getText());
						if (itemValue
							.equalsIgnoreCase(autoTextValue)) {
							setSelectedValue(getMemberValue(object, getSelectedValuePath())
									.toString());
							setSelectedIndex(count);
						}
						// In the JSON branch the count advances only after the element was read as
						// an object, so skipped elements do not take an index.
						count++;
					} catch (JSONException e) {
					}
				}
			} else {
				Iterator ite = ((Iterable) dataItems).iterator();
				int count = 0;
				while (ite.hasNext()) {
					Object obj = ite.next();
					String itemValue = getMemberValue(obj,
							getDisplayMemberPath()).toString();
					String autoTextValue = String
							.valueOf(autoEditText.getText());
					if (itemValue
						.equalsIgnoreCase(autoTextValue)) {
						setSelectedValue(getMemberValue(obj, getSelectedValuePath())
								.toString());
						setSelectedIndex(count);
					}
					count++;
				}
			}
		}
	}

	/**
	 * Rebuilds newDataSource and stores its size in newDataSourceSize; it holds, for each shown
	 * entry in order, the first item whose display value equals it, so row i is item i.
	 */
	private ArrayList getObjectSource() {

		if (newDataSource != null)
			newDataSource.clear();
		if (dataSource.getClass() == JSONArray.class) {
			JSONArray jsonArray = (JSONArray) dataSource;
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject object;
				try {
					object = jsonArray.getJSONObject(index);
					String itemValue = getMemberValue(object,
							getDisplayMemberPath()).toString();
					// i is the next row to fill, and an item is taken only if it equals that row's
					// text. With the row Paris and data Rome, Paris, Rome is passed over, Paris is
					// added and the size is 1.
					int i = newDataSource.size();
					if (i < autoCompleteSource.getCount()
							&& itemValue.equals(autoCompleteSource.getItem(i).toString())) {
						newDataSource.add(object);
					}
				} catch (JSONException e) {
				}
			}
		} else {
			Iterator ite = ((Iterable) dataSource).iterator();
			while (ite.hasNext()) {
				Object obj = ite.next();
				String itemValue = getMemberValue(obj, getDisplayMemberPath())
						.toString();
				int i = newDataSource.size();
				if (i < autoCompleteSource.getCount()
						&& itemValue.equals(autoCompleteSource.getItem(i).toString())) {
					newDataSource.add(obj);
				}
			}
		}
		newDataSourceSize=newDataSource.size();
		return newDataSource;
	}

	/**
	 * JSONObject values come from getString and a missing key gives an empty string. Other
	 * objects are read only through public fields, including inherited ones, via getFields; with a
	 * null path or no such field the result is null, and callers calling toString on it will throw.
	 */
	Object getMemberValue(Object item, String path) {
		Object o = null;
		// The class must be exactly JSONObject; subclasses go through the field lookup.
		if (item.getClass() == JSONObject.class) {
			try {
				o = ((JSONObject) item).getString(path);
			} catch (JSONException e) {
				o = "";
			}
		} else {
			if (path != null) {
				Field[] f = item.getClass().getFields();
				for (Field field : f) {
					field.setAccessible(true);
					if (field.getName().equals(path)) {
						try {
							o = field.get(item);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return o;
	}

	public int getPopUpDelay() {
		return PopUpDelay;
	}

	public void setPopUpDelay(int PopUpDelay) {
		this.PopUpDelay = PopUpDelay;
	}

	public String getDisplayMemberPath() {
		return displayMemberPath;
	}

	/**
	 * Rebuilds the suggestions at once when a data source is already set.
	 */
	public void setDisplayMemberPath(String displayMemberPath) {
		this.displayMemberPath = displayMemberPath;
		if (dataSource != null)
			SetItemSource(dataSource);
	}

	public SuggestionMode getSuggestionMode() {
		return suggestionMode;
	}

	/**
	 * Takes effect on the next text change; the list already shown is not filtered again.
	 */
	public void setSuggestionMode(SuggestionMode suggestionMode) {
		this.suggestionMode = suggestionMode;
	}

	public SuggestionBoxPlacement getSuggestionBoxPlacement() {
		return suggestionBoxPlacement;
	}

	public void setSuggestionBoxPlacement(
			SuggestionBoxPlacement suggestionBoxPlacement) {
		this.suggestionBoxPlacement = suggestionBoxPlacement;
	}

	public int getMinimumPrefixCharacters() {
		return minimumPrefixCharacters;
	}

	/**
	 * Below this length onTextChanged skips filtering and hides the popup; with 2, "a" hides it
	 * and "ab" filters.
	 */
	public void setMinimumPrefixCharacters(int PrefixCharacters) {
		this.minimumPrefixCharacters = PrefixCharacters;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int TextColor) {
		this.textColor = TextColor;
		autoEditText.setTextColor(textColor);
	}

	protected SelectionChangedListener selectionChangedListener;
	public void setSelectionChangedListener(SelectionChangedListener val) {
		this.selectionChangedListener = val;
	}
	/**
	 * Receives the widget and the field text, not selectedValue or selectedIndex.
	 */
	public interface SelectionChangedListener {
		void ItemChanged(Object sender, String value);
	}
	/**
	 * Reached from IME Done, loss of focus, row completion and the clear button.
	 */
	private void SelectionChanged(Object sender, String value) {
		if (selectionChangedListener != null) {
			selectionChangedListener.ItemChanged(sender, value);
		}
	}
	protected TextChangedListener textChangedListener;
	public void setTextChangedListener(TextChangedListener val) {
		this.textChangedListener = val;
	}
	/**
	 * Called from afterTextChanged on every edit, including setText and inline completion.
	 */
	public interface TextChangedListener {
		void TextChanged(Object sender, String value);
	}
	private void TextChanged(Object sender, String value) {
		if (textChangedListener != null) {
			textChangedListener.TextChanged(sender, value);
		}
	}
	/**
	 * Looks up a drawable by name in the app's own package; getIdentifier returns 0 when no such
	 * drawable exists.
	 */
	public int getImageResId(String imageName) {
		int resID = getResources().getIdentifier(imageName, "drawable",
				getContext().getPackageName());
		return resID;
	}

	public float getDensity() {
		density = getResources().getDisplayMetrics().density;
		return density;
	}
	/**
	 * Handles clicks on list rows; popup taps can also reach performCompletion through onTouch.
	 */
	private class DropDownItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(final AdapterView parent, final View v, final int position, final long id) {

			try {
				performCompletion(position, id);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			autoPopUpWindow.dismiss();
		 
		}
	}

	/**
	 * Writes the chosen row into the field, resolves the selected value, notifies the listener,
	 * then releases the keyboard. Writing the text runs onTextChanged, which can show the popup
	 * again; both callers dismiss the popup after this returns.
	 */
	private void performCompletion(int position, long id) throws NoSuchFieldException {
		Object selectedItem;
		String selected;
		
		// A negative position, as from a tap off every row, only reads the list's selected item
		// and leaves the text unchanged.
		if (position < 0) {
			selectedItem = autoListView.getSelectedItem();
		} else {
			if (dataSource != null && getDisplayMemberPath() != null) {
				// id indexes the list from getObjectSource, holding the data-source item behind
				// each shown row.
				selected = getMemberValue(getObjectSource().get((int) id),
						getDisplayMemberPath()).toString();
				autoEditText.setText(selected);
			} else {
				// ArrayAdapter ids equal row positions, so id indexes the filtered
				// autoCompleteSource directly.
				selectedItem = autoCompleteSource.getItem((int) id);
				autoEditText.setText(String.valueOf(selectedItem));
			}
		}
		// In the inline StartsWith modes, completion removes the highlight on the appended tail so
		// the whole value stays.
		if (getAutoCompleteMode() != AutoCompleteMode.Suggest) {
			if (getSuggestionMode() == SuggestionMode.StartsWith
					|| getSuggestionMode() == SuggestionMode.StartsWithCaseSensitive) {
				Selection.removeSelection(autoEditText.getText());
			}
		}

		if (dataSource != null)
			selectedListData(dataSource);
		SelectionChanged(this, String.valueOf(autoEditText.getText()));
		// The popup stops taking the keyboard, and the soft keyboard is hidden from the field's
		// window.
		autoPopUpWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		autoPopUpWindow.update();
		autoEditText.setSelection(autoEditText.length());
		clearFocus();
		autoEditText.requestLayout();
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(autoEditText.getWindowToken(), 0);
	}

	/**
	 * Filter results shared by every filter method; the shown CustomAdapter and the rebuilt
	 * autoCompleteSource both wrap this list.
	 */
	List<String> tempString = new ArrayList<String>();
	/**
	 * Image names kept in step with tempString, possibly shorter when the image list is short.
	 */
	List<String> tempImage = new ArrayList<String>();
	boolean isScrolled = false;
	/**
	 * Length the user typed before inline completion; afterTextChanged highlights from here to the
	 * end.
	 */
	int lastLength;
	/**
	 * Last text written by inline completion; onTextChanged uses it to recognise the change its
	 * own setText causes.
	 */
	CharSequence suggestedText = "";
	/**
	 * True after an edit that only removed characters, so the next pass does not complete over the
	 * deletion.
	 */
	boolean backKey = false;

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Updates the clear icon, runs the filter for suggestionMode on the mAdapter list and, in the
	 * StartsWith modes outside Suggest, writes the first match into the field. The flag left by
	 * the filter then shows or dismisses the popup.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Read before any setText below, because that call nests a new onTextChanged that changes
		// suggestedText.
		String lastSuggestion = (String) suggestedText;
		if (autoEditText.length() > 0) {
			autoEditText.setCompoundDrawables(null, null, XButton, null);
		} else {
			autoEditText.setCompoundDrawables(null, null, null, null);
		}
		// Text shorter than the minimum hides the popup; with the default 1, an empty field hides
		// it.
		if (autoEditText.length() >= getMinimumPrefixCharacters()) {
			if (mAdapter != null) {
				if (suggestionMode == SuggestionMode.Contains) {
					ContainsList(autoEditText.getText().toString(), mAdapter,
							m1Adapter);
				} else if (suggestionMode == SuggestionMode.ContainsWithCaseSensitive) {
					ContainswithCaseSensitiveList(autoEditText.getText()
							.toString(), mAdapter, m1Adapter);
				} else if (suggestionMode == SuggestionMode.StartsWith) {
					// Text equal to the last suggestion means this call came from the setText
					// below, so the list is not filtered again and the nesting stops. If a single
					// character at the end rebuilt the suggestion, lastLength moves to the full
					// length.
					if (lastSuggestion.contentEquals(s)) {
						if (start == autoEditText.length() - 1) {
							backKey = false;
							lastLength = autoEditText.length();
						}
					} else {
						// Typing "Pa" with the items Paris and Rome sets lastLength to 2 and
						// writes "Paris"; afterTextChanged then selects 2 to 5, so "ris" is
						// replaced by the next keystroke.
						lastLength = autoEditText.length();
						StartsWithList(autoEditText.getText().toString(),
								mAdapter, m1Adapter);
						// A count of 0 means characters were only removed; nothing is appended and
						// backKey lets the deletion stand.
						if (count != 0) {
							if (autoCompleteSource.getCount() > 0) {
								// Suggest mode only lists matches; the other modes also write the
								// first match inline.
								if (getAutoCompleteMode() != AutoCompleteMode.Suggest) {
									suggestedText = autoCompleteSource.getItem(0).toString();
									autoEditText.setText(suggestedText,
											TextView.BufferType.EDITABLE);
								}
							}
						} else {
							backKey = true;
						}
					}
					// Append mode completes inline only, so the popup stays closed.
					if (getAutoCompleteMode() == AutoCompleteMode.Append) {
						IsDropDownShowable = false;

					}

				} else if (suggestionMode == SuggestionMode.StartsWithCaseSensitive) {

					// The same flow as StartsWith, with matches that respect case.
					if (lastSuggestion.contentEquals(s)) {
						if (start == autoEditText.length() - 1) {
							backKey = false;
							lastLength = autoEditText.length();
						}
					} else {
						lastLength = autoEditText.length();
						StartsWithCaseSensitiveList(autoEditText.getText()
								.toString(), mAdapter, m1Adapter);
						if (count != 0) {
							if (autoCompleteSource.getCount() > 0) {
								if (getAutoCompleteMode() != AutoCompleteMode.Suggest) {
									suggestedText = autoCompleteSource.getItem(0).toString();
									autoEditText.setText(suggestedText,TextView.BufferType.EDITABLE);
								}
							}
						} else {
							backKey = true;
						}
					}
					if (getAutoCompleteMode() == AutoCompleteMode.Append) {
						IsDropDownShowable = false;
					}
				} else if (suggestionMode == SuggestionMode.EndsWith) {
					EndsWithList(autoEditText.getText().toString(), mAdapter,m1Adapter);
				} else if (suggestionMode == SuggestionMode.EndsWithCaseSensitive) {
					EndsWithCaseSensitiveList(autoEditText.getText().toString(), mAdapter, m1Adapter);
				} else if (suggestionMode == SuggestionMode.Equals) {
					EqualsList(autoEditText.getText().toString(), mAdapter,m1Adapter);
				} else if (suggestionMode == SuggestionMode.EqualsWithCaseSensitive) {
					EqualswithCaseSensitive(autoEditText.getText().toString(),mAdapter,m1Adapter);
				}
			}
		} else {
			IsDropDownShowable = false;
		}

		// Depends only on the flag the last filter left; no matches or Append mode dismiss the
		// popup.
		if (autoPopUpWindow != null) {
			if (IsDropDownShowable == true) {
				try {
					// Blocks the calling thread for the delay, 100 ms by default, before showing.
					Thread.sleep(getPopUpDelay());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				autoPopUpWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				autoPopUpWindow.update();
				// Rows come from tempString, the same strings as autoCompleteSource, so a row id
				// maps into it and into getObjectSource.
				CustomAdapter customAdapter = new CustomAdapter(getContext(),tempString,SfAutoComplete.this);
				autoListView.setAdapter(customAdapter);
				autoPopUpWindow.setWidth(autoEditText.getWidth());
				// Bottom opens under the field. Otherwise the popup moves up by its own height,
				// the field height and 1; with a popup of 400, a field of 120 and getY of 0, the
				// offset is -521.
				if (getSuggestionBoxPlacement() == SuggestionBoxPlacement.Bottom)
					autoPopUpWindow.showAsDropDown(autoEditText,
							autoEditText.getLeft(), (int) autoEditText.getY());
				else {
					autoPopUpWindow.showAsDropDown(autoEditText,
							autoEditText.getLeft(), (int) autoEditText.getY()
									- autoPopUpWindow.getHeight() - autoEditText
									.getHeight() - 1);
				}

			} else {
				autoPopUpWindow.dismiss();
			}
		}

	}

	/**
	 * Notifies the text listener first. In the inline StartsWith modes, it then either highlights
	 * the appended tail or, when nothing was appended and no deletion just happened, hides the
	 * clear icon and the popup.
	 */
	public void afterTextChanged(Editable s) {
		TextChanged(this, s.toString());
		if (getAutoCompleteMode() != AutoCompleteMode.Suggest) {
			if (getSuggestionMode() == SuggestionMode.StartsWith
					|| getSuggestionMode() == SuggestionMode.StartsWithCaseSensitive) {
				// Text longer than the typed prefix means a suggestion was appended; "Paris" after
				// typing "Pa" selects 2 to 5.
				if (lastLength <= autoEditText.length() - 1) {
					Selection.setSelection(autoEditText.getText(), lastLength,
							autoEditText.length());
				} else if (!backKey) {
					backKey = false;
					autoEditText.setCompoundDrawables(null, null, null, null);
					autoPopUpWindow.dismiss();
				}

			}
		}
	}

	/**
	 * Shows the current autoCompleteSource as it is and marks the popup showable; neither argument
	 * is read.
	 */
	private void NoneList(String s, ListAdapter listItem) {
		autoListView.setAdapter(autoCompleteSource);
		IsDropDownShowable = true;

	}

	/**
	 * Keeps items that contain s with the same case: "ar" keeps Paris but not Arles. Unlike most
	 * filters it has no empty-text check, so with a minimum prefix of 0 an empty field matches
	 * every item.
	 */
	private void ContainswithCaseSensitiveList(String s, ListAdapter listItem,
			ListAdapter listImage) {

		if (tempString != null)
			tempString.clear();
		if (tempImage != null)
			tempImage.clear();

		// Every filter scans the full list by index i, so a match's image name comes from the same
		// index of listImage.
		for (int i = 0; i < listItem.getCount(); i++) {
			String ls = listItem.getItem(i).toString();

			if (ls.contains(s)) {
				tempString.add(ls);
				// The image is added only while listImage has an entry at i, so tempImage can be
				// shorter than tempString.
				if (listImage != null) {
					if (i < listImage.getCount()) {
						tempImage.add(listImage.getItem(i).toString());
					}
				}
				IsDropDownShowable = true;
				// The adapters are rebuilt on each match; the last build, wrapping every match, is
				// the one that remains.
				autoCompleteSource = new ArrayAdapter<String>(getContext(),
						R.layout.customizedview, tempString);
				autoCompleteImageSource = new ArrayAdapter<String>(getContext(),
						R.layout.customizedview1, tempImage);
				autoListView.setAdapter(autoCompleteSource);
			}
		}
		// No match leaves the flag false, so onTextChanged dismisses the popup.
		if (tempString != null) {
			if (tempString.isEmpty()) {
				IsDropDownShowable = false;
			}
		}
	}

	/**
	 * The same pattern, with case ignored: "ar" keeps both Paris and Arles. An empty s matches
	 * every item here too.
	 */
	private void ContainsList(String s, ListAdapter listItem,
			ListAdapter listImage) {
		if (tempString != null)
			tempString.clear();
		if (tempImage != null)
			tempImage.clear();
		for (int i = 0; i < listItem.getCount(); i++) {
			String ls = listItem.getItem(i).toString();
			String lowerText = s.toLowerCase();
			if (ls.toLowerCase().contains(lowerText)) {
				tempString.add(ls);
				if (listImage != null) {
					if (i < listImage.getCount()) {
						tempImage.add(listImage.getItem(i).toString());
					}
				}
				IsDropDownShowable = true;
				autoCompleteSource = new ArrayAdapter<String>(getContext(),
						R.layout.customizedview, tempString);
				autoCompleteImageSource = new ArrayAdapter<String>(getContext(),
						R.layout.customizedview1, tempImage);
				autoListView.setAdapter(autoCompleteSource);
			}
		}
		if (tempString != null) {
			if (tempString.isEmpty()) {
				IsDropDownShowable = false;
			}
		}
	}

	/**
	 * Keeps items that start with s with the same case: "Pa" keeps Paris but not paella. An empty
	 * s matches nothing.
	 */
	private void StartsWithCaseSensitiveList(String s, ListAdapter listItem,
			ListAdapter listImage) {
		if (tempString != null)
			tempString.clear();
		if (tempImage != null)
			tempImage.clear();
		for (int i = 0; i < listItem.getCount(); i++) {
			String ls = listItem.getItem(i).toString();
			if (ls.startsWith(s) && s.length() > 0) {
				tempString.add(ls);
				if (listImage != null) {
					if (i < listImage.getCount()) {
						tempImage.add(listImage.getItem(i).toString());
					}
				}
				IsDropDownShowable = true;
				autoCompleteSource = new ArrayAdapter<String>(getContext(),
						R.layout.customizedview, tempString);
				autoCompleteImageSource = new ArrayAdapter<String>(getContext(),
						R.layout.customizedview1, tempImage);
				autoListView.setAdapter(autoCompleteSource);
			}
		}
		if (tempString != null) {
			if (tempString.isEmpty()) {
				IsDropDownShowable = false;
			}

		}
	}

	/**
	 * Prefix match ignoring case: "pa" keeps Paris and PARMA. The first result feeds inline
	 * completion in onTextChanged.
	 */
	private void StartsWithList(String s, ListAdapter listItem,
			ListAdapter listImage) {

		if (tempString != null)
			tempString.clear();
		if (tempImage != null)
			tempImage.clear();
		for (int i = 0; i < listItem.getCount(); i++) {
			String ls = listItem.getItem(i).toString();
			String lowerText = s.toLowerCase();
			if (ls.toLowerCase().startsWith(lowerText) && s.length() > 0) {
				tempString.add(ls);
				if (listImage != null) {
					if (i < listImage.getCount()) {
						tempImage.add(listImage.getItem(i).toString());
					}
				}
				IsDropDownShowable = true;
				autoCompleteSource = new ArrayAdapter<String>(getContext(),
						R.layout.customizedview, tempString);
				autoCompleteImageSource = new ArrayAdapter<String>(getContext(),
						R.layout.customizedview1, tempImage);
				autoListView.setAdapter(autoCompleteSource);
			}
		}

		if (tempString != null) {
			if (tempString.isEmpty()) {
				IsDropDownShowable = false;
			}
		}
	}

	/**
	 * Suffix match ignoring case: "IS" keeps Paris and Tunis. An empty s matches nothing.
	 */
	private void EndsWithList(String s, ListAdapter listItem,
			ListAdapter listImage) {
		if (tempString != null)
			tempString.clear();
		if (tempImage != null)
			tempImage.clear();
		for (int i = 0; i < listItem.getCount(); i++) {
			String ls = listItem.getItem(i).toString();
			String lowerText = s.toLowerCase();
			if (ls.toLowerCase().endsWith(lowerText) && s.length() > 0) {
				tempString.add(ls);
				if (listImage != null) {
					if (i < listImage.getCount()) {
						tempImage.add(listImage.getItem(i).toString());
					}
				}
				IsDropDownShowable = true;
				autoCompleteSource = new ArrayAdapter<String>(getContext(),
						R.layout.customizedview, tempString);
				autoCompleteImageSource = new ArrayAdapter<String>(getContext(),
						R.layout.customizedview1, tempImage);
				autoListView.setAdapter(autoCompleteSource);

			}
		}
		if (tempString != null) {
			if (tempString.isEmpty()) {
				IsDropDownShowable = false;
			}
		}
	}

	/**
	 * Suffix match with the same case: "is" keeps Paris but not PARIS.
	 */
	private void EndsWithCaseSensitiveList(String s, ListAdapter listItem,
			ListAdapter listImage) {
		if (tempString != null)
			tempString.clear();
		if (tempImage != null)
			tempImage.clear();
		for (int i = 0; i < listItem.getCount(); i++) {
			String ls = listItem.getItem(i).toString();
			if (ls.endsWith(s) && s.length() > 0) {
				tempString.add(ls);
				if (listImage != null) {
					if (i < listImage.getCount()) {
						tempImage.add(listImage.getItem(i).toString());
					}
				}
				IsDropDownShowable = true;
				autoCompleteSource = new ArrayAdapter<String>(getContext(),
						R.layout.customizedview, tempString);
				autoCompleteImageSource = new ArrayAdapter<String>(getContext(),
						R.layout.customizedview1, tempImage);
				autoListView.setAdapter(autoCompleteSource);
			}

		}

		if (tempString != null) {
			if (tempString.isEmpty()) {
				IsDropDownShowable = false;
			}
		}
	}

	/**
	 * Whole-text match ignoring case, so the results are one item or repeats of it; "paris" keeps
	 * Paris and PARIS.
	 */
	private void EqualsList(String s, ListAdapter listItem, ListAdapter listImage) {
		if (tempString != null)
			tempString.clear();
		if (tempImage != null)
			tempImage.clear();
		for (int i = 0; i < listItem.getCount(); i++) {
			String ls = listItem.getItem(i).toString();
			if (ls.equalsIgnoreCase(s) && s.length() > 0) {
				tempString.add(ls);
				if (listImage != null) {
					if (i < listImage.getCount()) {
						tempImage.add(listImage.getItem(i).toString());
					}
				}
				IsDropDownShowable = true;
				autoCompleteSource = new ArrayAdapter<String>(getContext(),
						R.layout.customizedview, tempString);
				autoCompleteImageSource = new ArrayAdapter<String>(getContext(),
						R.layout.customizedview1, tempImage);
				autoListView.setAdapter(autoCompleteSource);
			}
		}

		if (tempString != null) {
			if (tempString.isEmpty()) {
				IsDropDownShowable = false;
			}
		}

	}

	/**
	 * Whole-text match with the same case; "Paris" keeps only items spelled exactly that way.
	 */
	private void EqualswithCaseSensitive(String s, ListAdapter listItem,
			ListAdapter listImage) {
		if (tempString != null)
			tempString.clear();
		if (tempImage != null)
			tempImage.clear();
		for (int i = 0; i < listItem.getCount(); i++) {
			String ls = listItem.getItem(i).toString();
			if (ls.equals(s) && s.length() > 0) {
				tempString.add(ls);
				if (listImage != null) {
					if (i < listImage.getCount()) {
						tempImage.add(listImage.getItem(i).toString());
					}
				}
				IsDropDownShowable = true;
				autoCompleteSource = new ArrayAdapter<String>(getContext(),
						R.layout.customizedview, tempString);
				autoCompleteImageSource = new ArrayAdapter<String>(getContext(),
						R.layout.customizedview1, tempImage);
				autoListView.setAdapter(autoCompleteSource);
			}
		}

		if (tempString != null) {
			if (tempString.isEmpty()) {
				IsDropDownShowable = false;
			}
		}

	}

	/**
	 * Serves both the edit text and the popup, which routes its touches here. On the edit text, a
	 * release at the right edge clears the field; in the popup, a tap that is not a scroll
	 * completes the row under it.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// Each press records its y, resets the scroll flag and keeps the popup from taking the
		// keyboard.
		case MotionEvent.ACTION_DOWN: {
			downY = event.getY();
			isListScrolled = false;
			autoPopUpWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			autoPopUpWindow.update();
			break;
		}
		case MotionEvent.ACTION_UP: {
			upY = event.getY();
			rBounds = new Rect(0, 0, 48, 48);

			// The clear area is a fixed 48 pixels wide at the widget's right edge, up to the right
			// padding; on a 600-pixel-wide widget with no padding, x must be 552 to 600.
			final int x = (int) event.getX();
			final int y = (int) event.getY();

			// A release over the clear button area empties the text
			if (v == autoEditText && x >= (getWidth() - rBounds.width()) && x <= getWidth()-getPaddingRight()
					&& y >= getPaddingTop() && y <= getHeight() - getPaddingBottom()) {
				// Clearing runs onTextChanged, then resolves the selection against the empty text
				// and notifies the listener.
				autoEditText.setText("");
				if (dataSource != null)
					selectedListData(dataSource);
				SelectionChanged(this, String.valueOf(autoEditText.getText()));
				// The same event object goes on to later handlers, such as the edit text's own
				// onTouchEvent if this listener returns false, so they see a cancel instead of a
				// release.
				event.setAction(MotionEvent.ACTION_CANCEL);
				break;
			} else {
				if (isListScrolled == false) {
					if (v != autoEditText && autoPopUpWindow.isShowing()) {
						// Equal down and up y values mean a tap rather than a drag; only a tap on
						// a visible, unscrolled list completes an item, not one on the field.
						if (upY == downY) {
							isListScrolled = false;
							// A point off every row gives INVALID_POSITION; the id is then
							// INVALID_ROW_ID and performCompletion takes its negative-position
							// path.
							final int position = autoListView.pointToPosition(
									(int) event.getX(), (int) event.getY());
							final long lId = (int) autoListView
									.getItemIdAtPosition(position);
							try {
								performCompletion(position, lId);
								autoPopUpWindow.dismiss();
							} catch (NoSuchFieldException e) {
								e.printStackTrace();
							}
						}
					}

				}
			}
			break;
		}
		}
		// The event counts as consumed only when this layout's own onTouchEvent consumes it.
		return super.onTouchEvent(event);
	}
}
