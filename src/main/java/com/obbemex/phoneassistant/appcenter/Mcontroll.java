/*
 * Inflates one of three tile layouts into this LinearLayout and hands out the inflated views
 * through getters, with the constructor that is called choosing the layout. The Context and
 * Context-plus-AttributeSet constructors use app_custombt and bind the icon, label, status text
 * and container. The int overloads use app_custombt2 and bind no status text. The boolean
 * overloads use app_custombt3 and bind only the icon and the mlayout3 container.
 */
package com.obbemex.phoneassistant.appcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;

public class Mcontroll extends LinearLayout {

    private RelativeLayout layout1;
    private ImageView iv;
    private TextView tv, statusText;
    private int type = 0;

    public Mcontroll(Context context) {
        this(context, null);
    }

    /**
     * Passing an int only routes to the app_custombt2 constructor; the inflated layout does not
     * depend on the value of go.
     */
    public Mcontroll(Context context, int go) {
        this(context, null, go);


    }

    public Mcontroll(Context context, boolean bo) {
        // The primitive boolean is boxed to Boolean here, so this call resolves to the
        // app_custombt3 constructor rather than the int one.
        this(context, null, bo);

    }

    public Mcontroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.app_custombt, this, true);
        iv = ((ImageView) findViewById(R.id.iv));
        tv = ((TextView) findViewById(R.id.tv));
        statusText = ((TextView) findViewById(R.id.downbtn));
        layout1 = (RelativeLayout) findViewById(R.id.mlayout);

    }

    public Mcontroll(Context context, AttributeSet attrs, int go) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.app_custombt2, this, true);
        iv = ((ImageView) findViewById(R.id.iv));
        tv = ((TextView) findViewById(R.id.tv));

        layout1 = (RelativeLayout) findViewById(R.id.mlayout);

    }

    public Mcontroll(Context context, AttributeSet attrs, Boolean b) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.app_custombt3, this, true);
        iv = ((ImageView) findViewById(R.id.iv));

        layout1 = (RelativeLayout) findViewById(R.id.mlayout3);
    }

    public ImageView getImageview() {
        return iv;
    }

    public TextView getTextview() {
        return tv;
    }

    public RelativeLayout getlayout1() {
        return layout1;
    }

    /**
     * Stores a caller-chosen int tag, 0 until set, that getType returns unchanged.
     */
    public void setType(int totype) {
        this.type = totype;
    }

    public int getType() {
        return type;
    }

    public TextView getStatusText() {
        return statusText;
    }

    public void setStatusText(String result) {

        // Writes to the downbtn view, which only the app_custombt constructors look up.
        this.statusText.setText(result);
    }
}
