package com.cyroza.engine.ui.handler;

import com.cyroza.engine.ui.scan.ScanHandler;

/**
 * The screens' side of ScanHandler: the same messages and calls, under the name the result and
 * list screens use.
 */
public abstract class UiHandler extends ScanHandler {
}
