/*
 * Activity whose only override, onChildTitleChanged, passes the child's title straight to the
 * superclass.
 */
package com.obbemex.phoneassistant.filemanagement;

import android.app.Activity;

public class FileActivity extends Activity{
	
	@Override
	protected void onChildTitleChanged(Activity childActivity,
			CharSequence title) {
		super.onChildTitleChanged(childActivity, title);
	}

}
