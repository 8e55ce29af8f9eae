/*
 * Caches a white-list row's name, description, button and icon views so getView avoids repeated
 * lookups.
 */
package com.cyroza.engine.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.engine.ui.widget.ResolveButton;

class WhiteListViewHolder
{

	final WhiteListAdapter adapter;

	TextView name;

	TextView content;

	ResolveButton button;

	ImageView icon;

	WhiteListViewHolder(WhiteListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
