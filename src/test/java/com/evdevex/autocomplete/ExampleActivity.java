package com.evdevex.autocomplete;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * An example host app: the control in a LinearLayout with an items source whose entries name
 * images. Only Robolectric hosts it here (ExampleActivityTest).
 */
public class ExampleActivity extends Activity {
	/**
	 * Package-private so that ExampleActivityTest can reach the control after setup.
	 */
	SfAutoComplete autoComplete;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		autoComplete = new SfAutoComplete(this);
		ArrayList<SfAutoCompleteItem> items = new ArrayList<SfAutoCompleteItem>();
		// Each image name must match a drawable, which its row shows beside the text.
		items.add(new SfAutoCompleteItem("Apple", "sfclosebutton"));
		items.add(new SfAutoCompleteItem("Apricot", "styleinfo"));
		items.add(new SfAutoCompleteItem("Banana", "sfclosebutton"));
		items.add(new SfAutoCompleteItem("Blueberry", "styleinfo"));
		autoComplete.setItemsSource(items);
		layout.addView(autoComplete);
		setContentView(layout);
	}
}
