package com.obbemex.phoneassistant.activity;

/**
 * 运行下载的应用
 * 
 */
public interface RunDownApp {
	/**
	 * Receives the selected item position and its type position.
	 */
	void runApp(int selectPosition, int typePosition);
}
