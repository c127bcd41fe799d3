/*
 * Sets where typed text must match an entry, and whether case counts.
 */
package com.evdevex.autocomplete;

public enum SuggestionMode {
	StartsWith, StartsWithCaseSensitive, Contains, ContainsWithCaseSensitive,
	EndsWith, EndsWithCaseSensitive, Equals, EqualsWithCaseSensitive
}
