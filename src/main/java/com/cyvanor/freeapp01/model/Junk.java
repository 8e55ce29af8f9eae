/*
 * Plain mutable bean with no checks: name stays null and image stays 0 until the setters run.
 */
package com.cyvanor.freeapp01.model;

/**
 * One row of the clean list: a name and the drawable resource id shown beside it.
 */
public class Junk {
	private String name;
	private int image;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}
}
