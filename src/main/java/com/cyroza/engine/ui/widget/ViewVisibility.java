/*
 * Two-value visibility flag, either Visible or Invisible.
 */
package com.cyroza.engine.ui.widget;

public enum ViewVisibility {
	Visible,
	Invisible
}
