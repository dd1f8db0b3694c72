package com.obbemex.phoneassistant.activity;

/**
 * Starts the three scan icon animations once the icons are attached.
 */
class AnimationStartTask implements Runnable {
	private ClearMemoryActivity activity;

	AnimationStartTask(ClearMemoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.cacheAnim.start();
		activity.trashAnim.start();
		activity.memoryAnim.start();
	}
}
