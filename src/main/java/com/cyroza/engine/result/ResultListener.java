package com.cyroza.engine.result;

import java.util.List;

/**
 * @ClassName: ResultListener
 * @Description: 返回本地扫描结果listener
 * 
 */
public interface ResultListener {
	/**
	 * Called on the UI thread with the type 1 entries first and the type 2 entries second.
	 */
	void onResult(List black, List risky);
}
