/*
 * Activity that only shows the toolbox layout on creation and holds no state of its own.
 */
package com.obbemex.phoneassistant.filemanagement;

import android.app.Activity;
import android.os.Bundle;

import com.obbemex.phoneassistant.R;

public class FileManagementActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toolbox);
	}

}
