/*
 * An AbstractTimer preset to a time interval of 1000 when it is constructed.
 */
package com.obbemex.dlna.player;

import android.content.Context;

public class SingleSecondTimer extends AbstractTimer {

	public SingleSecondTimer(Context context) {
		super(context);
        setTimeInterval(1000);
    }
}
