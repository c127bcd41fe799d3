package com.evdevex.autocomplete;

import android.widget.BaseAdapter;

/**
 * The adapter type of the control's drop-down.
 */
public abstract class AutoCompleteAdapter extends BaseAdapter {
}
