/*
 * Starts the speed-test activity's shared loading animation whenever this runnable is executed.
 */
package com.obbemex.phoneassistant.network;

/**
 * 开始测速页的加载动画
 */
class LoadingAnimationTask implements Runnable {
	private WebSiteActivity activity;

	LoadingAnimationTask(WebSiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadingAnimation.start();
	}
}
