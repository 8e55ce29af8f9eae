package com.cyroza.engine.security.content;

/**
 * The listener type the dialogs and panels implement; ContentManager reports to it as to any
 * ContentListener.
 */
public interface ContentLoadListener extends ContentListener {
}
