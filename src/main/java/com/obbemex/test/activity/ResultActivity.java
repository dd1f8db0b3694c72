/*
 * Shows the outcome of one check, driven by two int extras: "result" picks the picture and "flag"
 * picks which check's title and tip are shown. onCreate reads both extras and then setUI looks up
 * the views, sets the picture and posts flag to the main-thread handler, which fills in the text.
 * buildTipText colors the tip label. Clicking the picture or calling resultoimg closes the screen.
 */
package com.obbemex.test.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;

/**
 * 结果界面
 */
public class ResultActivity extends Activity
{
  
	private TextView resultText;
	private ImageView result_img;
	private TextView result_title;
	/**
	 * Picture selector: 2 gives the good picture, 4 keeps the layout's picture, and any other
	 * value, including the default 0 when the extra is missing, gives the general picture.
	 */
	private int result = 0;
	/**
	 * Text selector: 0 is sound, 1 is network, 2 is remote and 3 is image; any other value leaves
	 * the layout's title and text unchanged.
	 */
	private int flag = 0;
	
	private String img = "长时间看电视时适当休息一下会保护眼睛哦";
	private String sound = "把电视声音控制在合理的范围内会带来更好的体验";
	private String network = "当网络信号不稳定时调整下路由器位置或许会稳定哦";
	private String key = "使用遥控时轻按键盘会增加遥控的使用寿命哦";
	
	private String imgTitle = "图像检测结果";
	private String soundTitle = "声音检测结果";
	private String networkTitle = "网络检测结果";
	private String keyTitle = "遥控检测结果";
	
  @Override
  protected void onCreate(Bundle savedInstanceState) 
  {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_result);
	  // When the extra is absent, getIntExtra falls back to the field's current value, which is 0.
	  result = getIntent().getIntExtra("result", result);
	  flag = getIntent().getIntExtra("flag", flag);
	  setUI();
  }

	

	/**
	 * Closes the activity without setting a result, just like the picture's click listener.
	 */
	public void resultoimg(View v)
	{
		
		 finish();
	}
	/**
	 * 结果界面界面设置
	 */
	private void setUI() {
		
		result_title = (TextView) findViewById(R.id.result_title);
		resultText = (TextView) findViewById(R.id.resulto);
		result_img = (ImageView) findViewById(R.id.result_img);
		result_img.requestFocus();
		
		// result 4 keeps the layout's default image
		if(result!=4)
		{
			if(result==2)
			{
				result_img.setBackgroundResource(R.drawable.result_good);
			}else
			{
				result_img.setBackgroundResource(R.drawable.result_general);
			}
		}
		result_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				 finish();
			}
		});
		result_img.requestFocus();
		// The text is set on a later pass of the main loop, after onCreate returns; the views are
		// already looked up by then.
		handler.sendEmptyMessage(flag);
	}
	
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
		
			switch (msg.what) {
			case 0:
				result_title.setText(soundTitle);
				resultText.setText(buildTipText(sound));
				break;
			case 1:
				result_title.setText(networkTitle);
				resultText.setText(buildTipText(network));
				break;
			case 2:
				result_title.setText(keyTitle);
				resultText.setText(buildTipText(key));
				break;
			case 3:
				result_title.setText(imgTitle);
				resultText.setText(buildTipText(img));
				break;
			}
		
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * 给"小贴士："前缀改变颜色
	 * 
	 * @param content
	 * @return
	 */

	private SpannableStringBuilder buildTipText(String content) {

		String tipText = "小贴士：" + content;
		// The label "小贴士：" is four characters long, so the span from 0 to 4 colors exactly the
		// label and not the tip after it.
		int prefixLength = 4;
		SpannableStringBuilder sb = new SpannableStringBuilder(tipText);

		ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(255, 183,
				6));
		// With inclusive bounds, text inserted at either edge of the label would also take the
		// color; the builder is not edited after this.
		sb.setSpan(fcs, 0, prefixLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return sb;

	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{

		// Every key, D-pad center included, gets the default Activity handling.
		if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER){
	            return super.onKeyDown(keyCode, event);
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
  
}
