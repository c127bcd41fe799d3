package com.evdevex.autocomplete;

/**
 * Suggest shows the drop-down only; Append writes the first match into the field with no
 * drop-down; SuggestAppend does both.
 */
public enum AutoCompleteMode {
	/**
	 * Append leaves the written tail selected, so the next key replaces it.
	 */
	Suggest, Append, SuggestAppend
}
