/*
 * Raises the shared stopnet flag; the download loop sees it before its next read and reports a
 * result from the bytes already received.
 */
package com.obbemex.phoneassistant.network;

import android.view.View;

import com.obbemex.phoneassistant.utils.Constants;

/**
 * 测速中点按钮：停止下载，按已测得的数据给出结果
 */
class StartTestClickListener implements View.OnClickListener {
	private WebSiteActivity activity;

	StartTestClickListener(WebSiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Constants.stopnet = true;
	}
}
