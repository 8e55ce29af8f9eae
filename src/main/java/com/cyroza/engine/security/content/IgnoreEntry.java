/*
 * An immutable value: all four fields are set once in the constructor and only read afterwards.
 */
package com.cyroza.engine.security.content;

/**
 * One ignore-list entry. target is a package name (kind 1) or a file path (kind 0); type is the
 * risk level the item had when it was ignored.
 */
public class IgnoreEntry {
	private String target;
	private int kind;
	private String virusName;
	private int type;

	/**
	 * No checks: target and virusName may be null, and kind is stored as given, even outside 0 and
	 * 1.
	 */
	public IgnoreEntry(String target, int kind, String virusName, int type) {
		this.target = target;
		this.kind = kind;
		this.virusName = virusName;
		this.type = type;
	}

	public String getTarget() {
		return target;
	}

	public int getKind() {
		return kind;
	}

	public String getVirusName() {
		return virusName;
	}

	public int getType() {
		return type;
	}
}
