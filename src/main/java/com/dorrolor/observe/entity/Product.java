package com.dorrolor.observe.entity;

import java.io.Serializable;

/**
 * One choice in a single-choice list. MyCompAdapter keeps at most one product selected.
 */
public class Product implements Serializable {

	private String name;
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
