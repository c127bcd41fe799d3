/*
 * Chooses whether the drop-down opens below or above the field.
 */
package com.evdevex.autocomplete;

public enum SuggestionBoxPlacement {
	Bottom, Top
}
