/*
 * Callback for the store list request. On success it parses the JSON into apks, marks data as
 * loaded and builds the pages; text that does not parse goes down the failure path.
 */
package com.obbemex.phoneassistant.activity;

import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.obbemex.phoneassistant.appcenter.Apk;
import com.obbemex.phoneassistant.utils.GsonUtil;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 商店列表：解析为 apks 并分页显示；失败时提示，清掉 httpClient 以便回到页面时重新获取
 */
class AppStoreLoadCallback extends AjaxCallBack<String> {
	private AppStoreActivity activity;

	AppStoreLoadCallback(AppStoreActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String t) {
		List<Apk> list = (List<Apk>) GsonUtil.json2List(t, new TypeToken<List<Apk>>() {
		}.getType());
		// A null parse result is handled as a failed request, with the raw text as its message.
		if (list == null) {
			onFailure(null, 0, t);
			return;
		}
		// apks is set before buildPages because buildPages reads it.
		activity.apks = list;
		activity.dataLoaded = true;
		activity.loader.buildPages();
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		activity.httpClient = null;
		Toast.makeText(activity, "获取应用列表失败，请检查网络", Toast.LENGTH_SHORT).show();
	}
}
