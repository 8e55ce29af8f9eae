/*
 * Abstract base for support-library list fragments, with no members of its own.
 */
package com.cyroza.engine.ui;

import android.support.v4.app.ListFragment;

public abstract class BaseListFragment extends ListFragment {}
