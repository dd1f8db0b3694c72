// Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateListener.
// Status as in Umeng's UpdateStatus: 0 an update, 1 none, 2 not on Wi-Fi (only-Wi-Fi set), 3 no answer.
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
