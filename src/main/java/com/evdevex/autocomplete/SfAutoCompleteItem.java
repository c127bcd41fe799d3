/*
 * Holds an entry's display text together with an image name, both fixed at construction.
 */
package com.evdevex.autocomplete;

public class SfAutoCompleteItem {
	private String textName;
	private String imageName;

	public SfAutoCompleteItem(String textName, String imageName) {
		this.textName = textName;
		this.imageName = imageName;
	}

	public String getTextName() {
		return textName;
	}

	public String getImageName() {
		return imageName;
	}
}
