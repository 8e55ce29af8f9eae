/*
 * Holds the ScanResultView stored in a row's tag, so a recycled row can reuse it.
 */
package com.cyroza.engine.ui;

import com.cyroza.engine.ui.widget.ScanResultView;

class ResultViewHolder {

	ScanResultView view;
	final ResultListAdapter adapter;

	ResultViewHolder(ResultListAdapter adapter) {
		this.adapter = adapter;
	}



}
