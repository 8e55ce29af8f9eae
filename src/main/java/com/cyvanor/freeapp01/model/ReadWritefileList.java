/*
 * Plain mutable bean. items holds text rather than a number, so callers format the count before
 * calling setItems. Fields that are never set read as null or 0.
 */
package com.cyvanor.freeapp01.model;

/**
 * One row of the task manager list: the app name, its item count as text and its icon resource id.
 */
public class ReadWritefileList {
	private String name;
	private String items;
	private int icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
