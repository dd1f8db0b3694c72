package com.obbemex.phoneassistant.activity;

/**
 * 运行下载的应用
 * 
 */
public interface RunDownApp {
	/**
	 * Receives the downloading app's id and its progress in percent, or -1 when the download failed.
	 */
	void runApp(int appId, int progress);
}
