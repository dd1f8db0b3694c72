/*
 * Shows a four-option choice screen after a sound, network or remote-control check, picked by the
 * flag extra, and turns the chosen options into a score. Clicks on the option buttons are queued
 * to one of two handlers, which toggle the btn flags, the check-mark images and itemScore. The
 * determine button then either stores and forwards a running total (detail mode) or maps the score
 * to 0, 2 or 4 for ResultActivity (status mode). The again button reopens the matching detection
 * screen. Focus changes move and resize the choice_course highlight, using indexCours, indexAgain
 * and isAgain to remember which view focus last left.
 */
package com.obbemex.test.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbemex.dlna.MyApplication;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;

public class ChoiceActivity extends BaseActivity implements OnClickListener ,OnFocusChangeListener{

	private TextView tv_title1 ;
	private TextView tv_title2 ;
	private Button choice_btn1;
	private Button choice_btn2;
	private Button choice_btn3;
	private Button choice_btn4;
	private Button choice_determine; //确定
	private Button choice_again; //重新检测
	private ImageView choice_course;
	/**
	 * Slot that focus last left: 1 to 4 for the option buttons, 5 for determine, 6 for again. Each
	 * losing view writes it, and the view gaining focus next reads it.
	 */
	int indexCours = 0;
	/**
	 * Last option button that focus left (1 to 4), so that Up from again can go back to that
	 * column.
	 */
	int indexAgain = 0;
	/**
	 * Set when again gains focus and cleared when an option button next takes focus; that button
	 * then moves the highlight from the again position.
	 */
	boolean isAgain =false;

	private boolean type = false ;    //值为 真  详情检测   ;值为  假  状态检测。
	private int flag = 0;   //标记 0 ：声音检测； 1：网络检测；  2：  遥控器检测。
	/**
	 * Overwritten in onCreate with 8 for sound and 4 otherwise, the highest itemScore each mode
	 * can reach.
	 */
	private int resultTotal = 8 ; //正常次数总和
	private int cursorWidth ;   //高亮宽度
	private int cursorHeight ;  //高亮高度
	private int transverse ;    //横向距离

	private Intent intent = null ;
	/**
	 * True means option 1 is not chosen. The handlers flip these flags, and determine refuses to
	 * go on while all four are true.
	 */
	private boolean btn1 = true ;
	private boolean btn2 = true ;
	private boolean btn3 = true ;
	private boolean btn4 = true ;
	
	/**
	 * Preferences file "fractionWJ", opened in onCreate; only detail-mode sound writes to it.
	 */
	private SharedPreferences fractionSF ;
	private Editor editor ;
	/**
	 * Base added to result and itemScore in detail mode before the total is stored or passed on.
	 */
	private int fraction = 17 ;
	private int result = 0;  //记录 状态检测的成绩 （网络检测成绩，遥控器检测成绩）
	private int itemScore = 0;  //记录 当前选择的成绩
	private ImageView flg1 ;
	private ImageView flg2 ;
	private ImageView flg3 ;
	private ImageView flg4 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_choice);
		type = getIntent().getBooleanExtra("type", false);
		result = getIntent().getIntExtra("result", result);
		flag = getIntent().getIntExtra("flag", flag);				
		
		fractionSF = getSharedPreferences("fractionWJ", Context.MODE_PRIVATE);
		editor = fractionSF.edit(); 
		
		//设置 正常总和成绩
		if(flag == 0){
			itemScore = 2;
			resultTotal = 8 ;
		}else{
			itemScore = 4; 
			resultTotal = 4;
		}
		
		// Views must be looked up before the listener and focus setup below touches them.
		initView();
		myOnClickListener();
		myOnFocusChangeListener();
		defaultFocus();
	}

	
	
	//设置布局及默认焦点
	private void defaultFocus() {
		// Only the network check keeps the first title visible; a flag outside 0 to 2 leaves the
		// layout's own title and images.
		if(flag == 0){
			resultLayout(false, R.string.sound_title, R.drawable.choice_sound1, R.drawable.choice_sound2, R.drawable.choice_sound3, R.drawable.choice_sound4);
		}else if(flag == 1){
			resultLayout(true, R.string.intent_title, R.drawable.timequck, R.drawable.timelong, R.drawable.timegood, R.drawable.timebad);
		}else if(flag == 2){
			resultLayout(false, R.string.key_title, R.drawable.key_yes, R.drawable.key_no, R.drawable.key_spirit, R.drawable.key_later);
		}
		// Focusing btn1 fires onFocusChange while indexCours is still 0, so no highlight move runs
		// there, only the resize.
		choice_btn1.setFocusable(true);
		choice_btn1.requestFocus();
		cursorSize(true);
	}
	
	
	/**
	 * Sets the second title from a string resource and the four button backgrounds. When visible
	 * is false the first title is hidden with INVISIBLE, which keeps its space; true leaves it as
	 * the layout has it.
	 */
	private void resultLayout(boolean visible ,int text ,int dId1 ,int dId2 ,int dId3 ,int dId4 ){
		if(!visible){
			tv_title1.setVisibility(View.INVISIBLE);
		}
		tv_title2.setText(getResources().getString(text));
		choice_btn1.setBackgroundResource(dId1);
		choice_btn2.setBackgroundResource(dId2);
		choice_btn3.setBackgroundResource(dId3);
		choice_btn4.setBackgroundResource(dId4);
	}
	
	//监听
	private void myOnFocusChangeListener() {
		choice_btn1.setOnFocusChangeListener(this);
		choice_btn2.setOnFocusChangeListener(this);
		choice_btn3.setOnFocusChangeListener(this);
		choice_btn4.setOnFocusChangeListener(this);
		choice_determine.setOnFocusChangeListener(this);
		choice_again.setOnFocusChangeListener(this);
	}
	
		
	//监听
	private void myOnClickListener() {
		choice_btn1.setOnClickListener(this);
		choice_btn2.setOnClickListener(this);
		choice_btn3.setOnClickListener(this);
		choice_btn4.setOnClickListener(this);
		choice_determine.setOnClickListener(this);
		choice_again.setOnClickListener(this);
	}

	
	private void initView() {
		tv_title1 = (TextView) findViewById(R.id.tv_title1);
		tv_title2 = (TextView) findViewById(R.id.tv_title2);
		flg1 = (ImageView) findViewById(R.id.flg1);
		flg2 = (ImageView) findViewById(R.id.flg2);
		flg3 = (ImageView) findViewById(R.id.flg3);
		flg4 = (ImageView) findViewById(R.id.flg4);
		choice_course = (ImageView) findViewById(R.id.choice_course);
		choice_btn1 = (Button) findViewById(R.id.choice_btn1);
		choice_btn2 = (Button) findViewById(R.id.choice_btn2);
		choice_btn3 = (Button) findViewById(R.id.choice_btn3);
		choice_btn4 = (Button) findViewById(R.id.choice_btn4);
		choice_determine = (Button) findViewById(R.id.choice_determine);
		choice_again = (Button) findViewById(R.id.choice_again);
		// Clears any earlier "sy" mark from the shared test list on entry; in sound mode, choosing
		// option 4 adds it back and unchoosing removes it.
		MyApplication.testlist.remove("sy");
	}
	
	//加减成绩序列(声音)     1 2 3 4 分别对应btn1 btn2 btn3 btn4
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(btn1){
					itemScore= itemScore+2 ;
					btn1 = false ;
					flg1.setVisibility(View.VISIBLE);
				}else{
					itemScore= itemScore-2 ;
					btn1 = true ;
					flg1.setVisibility(View.GONE);
				}
				break;
			case 2:
				if(btn2){
					itemScore= itemScore+2 ;
					btn2 = false ;
					flg2.setVisibility(View.VISIBLE);
				}else{
					itemScore= itemScore-2 ;
					btn2 = true ;
					flg2.setVisibility(View.GONE);
				}
				break;	
			case 3:
				if(btn3){
					itemScore= itemScore+2 ;
					btn3 = false ;
					flg3.setVisibility(View.VISIBLE);
				}else{
					itemScore= itemScore-2 ;
					btn3 = true ;
					flg3.setVisibility(View.GONE);
				}
				break;	
			case 4:
				if(btn4){
					MyApplication.testlist.add("sy");
					itemScore= itemScore-2 ;
					btn4 = false ;
					flg4.setVisibility(View.VISIBLE);
				}else{
					if (MyApplication.testlist.contains("sy")) {
						MyApplication.testlist.remove("sy");
					}
					itemScore= itemScore+2 ;
					btn4 = true ;
					flg4.setVisibility(View.GONE);
				}
				break;	
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	//加减成绩序列(网络、遥控器)
	private Handler handlerTO = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(btn2){
					if(btn1){
						btn1 = false ;
						flg1.setVisibility(View.VISIBLE);
					}else{
						btn1 = true ;
						flg1.setVisibility(View.GONE);
					}					
				}else{
					// Switching from option 2 to option 1 gives back the 2 points that option 2
					// took.
					itemScore= itemScore+2 ;
					btn2 = true ;
					flg2.setVisibility(View.GONE);
					btn1 = false ;
					flg1.setVisibility(View.VISIBLE);				
				}				
				break;
			case 2:
				if(btn1){
					if(btn2){
						itemScore= itemScore-2 ;
						btn2 = false ;
						flg2.setVisibility(View.VISIBLE);
					}else{
						itemScore= itemScore+2 ;
						btn2 = true ;
						flg2.setVisibility(View.GONE);
					}					
				}else{
					btn1 = true ;
					flg1.setVisibility(View.GONE);
					itemScore= itemScore-2 ;
					btn2 = false ;
					flg2.setVisibility(View.VISIBLE);				
				}				
				
				break;	
			case 3:
				if(btn4){
					if(btn3){
						btn3 = false ;
						flg3.setVisibility(View.VISIBLE);
					}else{
						btn3 = true ;
						flg3.setVisibility(View.GONE);
					}					
				}else{
					itemScore= itemScore+2 ;
					btn4 = true ;
					flg4.setVisibility(View.GONE);
					btn3 = false ;
					flg3.setVisibility(View.VISIBLE);				
				}				
				break;	
			case 4:
				if(btn3){
					if(btn4){
						itemScore= itemScore-2 ;
						btn4 = false ;
						flg4.setVisibility(View.VISIBLE);
					}else{
						itemScore= itemScore+2 ;
						btn4 = true ;
						flg4.setVisibility(View.GONE);
					}					
				}else{
					btn3 = true ;
					flg3.setVisibility(View.GONE);
					itemScore= itemScore-2 ;
					btn4 = false ;
					flg4.setVisibility(View.VISIBLE);				
				}				
				break;	
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	//传回 成绩 及 type
	private Handler intentHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				editor.putBoolean("fractionTAG", true);
				editor.putInt("fraction", fraction+result+itemScore);
				// commit writes synchronously, so the stored total is in place before the next
				// screen starts.
				editor.commit();
				intent = new Intent(mContext,ImmediateResultActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("fraction", fraction+result+itemScore);
				startActivity(intent);	
				finish();
				break;
			case 1:
				intent = new Intent(mContext,RemoteDetectionActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("result", result+itemScore);
				startActivity(intent);	
				finish();
				break;
			case 2:
				finish();
				break;				
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	//重新检测   到各个检测界面
	private Handler resultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				intent = new Intent(mContext,SoundDetectionActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("result", result);
				startActivity(intent);	
				finish();
				break;
			case 1:
				intent = new Intent(mContext,NetworkDetectionActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("result", result);
				startActivity(intent);	
				finish();
				break;
			case 2:
				intent = new Intent(mContext,RemoteDetectionActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("result", result);
				startActivity(intent);	
				finish();
				break;				
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choice_btn1:
			if (flag == 0){
				handler.sendEmptyMessage(1);
			}else{
				handlerTO.sendEmptyMessage(1);
			}
			break;
		case R.id.choice_btn2:
			if (flag == 0){
				handler.sendEmptyMessage(2);
			}else{
				handlerTO.sendEmptyMessage(2);
			}
			break;
		case R.id.choice_btn3:
			if (flag == 0){
				handler.sendEmptyMessage(3);
			}else{
				handlerTO.sendEmptyMessage(3);
			}
			break;
		case R.id.choice_btn4:
			if (flag == 0){
				handler.sendEmptyMessage(4);
			}else{
				handlerTO.sendEmptyMessage(4);
			}
			break;
		case R.id.choice_determine:
			if(btn1&&btn2&&btn3&&btn4){
				 Toast.makeText(this, "请至少选择一项", Toast.LENGTH_SHORT).show();
				return;
			}
			// Detail mode carries a running total through the chain of checks; status mode reports
			// this one check on its own.
			if(type){
				intentHandler.sendEmptyMessage(flag);
			}else{
				intent = new Intent(this,ResultActivity.class);
				intent.putExtra("flag", flag);
				// Status mode maps the score to 0, 2 or 4: none, part or all of resultTotal. For
				// example, sound with 1 and 4 chosen gives 2 of 8, so 2.
				if(itemScore == 0){
					intent.putExtra("result", 0);
				}else if(itemScore<resultTotal){
					intent.putExtra("result", 2);
				}else{
					intent.putExtra("result", 4);
				}
				startActivity(intent);	
				finish();
			}
			break;
		case R.id.choice_again:
			resultHandler.sendEmptyMessage(flag);
			break;
		default:
			break;
		}
	}
	
	
	// 相关布局位置设置    ，要跟布局同时存在。
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The highlight's current width is the step between option columns. Button n sits at (n -
		// 1) * transverse, as the offsets below show.
		transverse = choice_course.getWidth();
		
		// Pixel offsets for the bottom row and between the rows, read from dimension resources on
		// every call.
		int Distance1 = getDimensionPx(R.dimen.test_ChoiceActivity_Distance1);
		int Distance2 = getDimensionPx(R.dimen.test_ChoiceActivity_Distance2);
		int Distance3 = getDimensionPx(R.dimen.test_ChoiceActivity_Distance3);
		int Distance4 = getDimensionPx(R.dimen.test_ChoiceActivity_Distance4);
		int Distance5 = getDimensionPx(R.dimen.test_ChoiceActivity_Distance5);
		int Distance6 = getDimensionPx(R.dimen.test_ChoiceActivity_Distance6);
		
		// The old view reports losing focus before the new view reports gaining it. Each losing
		// view records itself in indexCours, and the gaining view picks its move from that value.
		switch (v.getId()) {
		
		case R.id.choice_btn1:
			choice_btn1.setNextFocusDownId(R.id.choice_determine);
			if(hasFocus){	
				cursorSize(true);
				if(!isAgain){
					// The values passed to displacement give the slot being left and then the slot
					// being entered. For example, coming from btn2 (indexCours 2), the horizontal
					// pair is transverse and then 0.
					if(indexCours == 2){
						displacement(choice_course, transverse,0,0,0);
					} 			
					if(indexCours == 5){
						displacement(choice_course, Distance1,0,Distance2,0);
					}
				}else{
					isAgain = false;
					// Coming up from again, the highlight starts at the again button's offsets,
					// whatever indexCours holds.
					displacement(choice_course, Distance1+transverse,0,Distance2,0);
				}
			}else{
				indexCours = 1;
				indexAgain = 1;
			}
			break;
			
		case R.id.choice_btn2:
			choice_btn2.setNextFocusDownId(R.id.choice_determine);
			if(hasFocus){
				cursorSize(true);
				if(!isAgain){
					if(indexCours == 1){
						displacement(choice_course, 0,transverse,0,0);
					} 
					if(indexCours == 3){
						displacement(choice_course, transverse*2,transverse,0,0);
					}
					if(indexCours == 5){
						displacement(choice_course, Distance1,Distance3+transverse,Distance2,0);
					}
				}else{
					isAgain = false;
					displacement(choice_course, Distance1+transverse,transverse+46,Distance2,0);
				}
			}else{
				indexCours = 2;
				indexAgain = 2;
			}
			break;
			
		case R.id.choice_btn3:
			choice_btn3.setNextFocusDownId(R.id.choice_determine);
			if(hasFocus){
				cursorSize(true);
				if(!isAgain){
					if(indexCours == 2){
						displacement(choice_course, transverse,transverse*2,0,0);
					} 
					if(indexCours == 4){
						displacement(choice_course, transverse*3,transverse*2,0,0);
					}
					if(indexCours == 5){
						displacement(choice_course, Distance1,Distance4+transverse*2,Distance2,0);
					}
				}else{
					isAgain = false;
					displacement(choice_course, Distance1+transverse,Distance5+transverse*2,Distance2,0);
				}
			}else{
				indexCours = 3;
				indexAgain = 3;
			}
			break;
			
		case R.id.choice_btn4:
			choice_btn4.setNextFocusDownId(R.id.choice_determine);
			if(hasFocus){
				cursorSize(true);
				if(!isAgain){
					if(indexCours == 3){
						displacement(choice_course, transverse*2,transverse*3,0,0);
					} 
					if(indexCours == 5){
						displacement(choice_course, Distance1,Distance6+transverse*3,Distance2,0);
					}
				}else{
					isAgain = false;
					displacement(choice_course, Distance1+transverse,Distance6+transverse*3,Distance2,0);
				}
			}else{
				indexCours = 4;
				indexAgain = 4;
			}
			break;
			
		case R.id.choice_determine:
			if(hasFocus){
				// Determine and again use the smaller highlight.
				cursorSize(false);
				if(indexCours == 1){
					displacement(choice_course,0,Distance1,0,Distance2);
					// Up from determine returns to the column that focus came from.
					choice_determine.setNextFocusUpId(R.id.choice_btn1);
				}
				if(indexCours == 2){
					displacement(choice_course, transverse,Distance1,0,Distance2);
					choice_determine.setNextFocusUpId(R.id.choice_btn2);
				}
				if(indexCours == 3){
					displacement(choice_course,transverse*2,Distance1,0,Distance2);
					choice_determine.setNextFocusUpId(R.id.choice_btn3);
				}
				if(indexCours == 4){
					displacement(choice_course, transverse*3,Distance1,0,Distance2);
					choice_determine.setNextFocusUpId(R.id.choice_btn4);
				}
				// indexCours 6 means focus came from the again button.
				if(indexCours == 6){
					displacement(choice_course, Distance1+transverse,Distance1,Distance2,Distance2);
				}
			}else{
				indexCours = 5;
			}
			break;
			
		case R.id.choice_again:
			if(hasFocus){
				// The next option button to gain focus will start its move from the again offsets.
				isAgain = true;
				cursorSize(false);
				// The highlight moves to the again slot from the same place every time, without
				// looking at indexCours.
				displacement(choice_course, Distance1,Distance1+transverse,Distance2,Distance2);
				if(indexAgain ==1){
					choice_again.setNextFocusUpId(R.id.choice_btn1);
				}
				if(indexAgain ==2){
					choice_again.setNextFocusUpId(R.id.choice_btn2);
				}
				if(indexAgain ==3){
					choice_again.setNextFocusUpId(R.id.choice_btn3);
				}
				if(indexAgain ==4){
					choice_again.setNextFocusUpId(R.id.choice_btn4);
				}
			}else{
				indexCours = 6;
			}
			break;

		default:
			break;
		}
	}


	// 高亮等 尺寸设置
	private void cursorSize	(boolean isBig) {
		// The big highlight goes on the option buttons and the smaller one on determine and again.
		// Background and LayoutParams are changed together so the frame matches the view it sits
		// on.
		if(isBig){
			cursorWidth=getDimensionPx(R.dimen.test_ChoiceActivity_big_select_width);
			cursorHeight=getDimensionPx(R.dimen.test_ChoiceActivity_big_select_height);
			choice_course.setBackgroundResource(R.drawable.choice_select);
		}else{
			cursorWidth=getDimensionPx(R.dimen.test_hd_result_btn_width);
			cursorHeight = getDimensionPx(R.dimen.test_hd_result_btn_height);
			choice_course.setBackgroundResource(R.drawable.choice_bel_select);
		}
		ViewGroup.LayoutParams para = choice_course.getLayoutParams();
		para.height=cursorHeight;
		para.width=cursorWidth;
		choice_course.setLayoutParams(para);
	}

	
	
	/**
	 * 返回键
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = false;
		// In detail mode, Back opens banckDialog and is consumed; status mode keeps the default
		// Back handling.
		if(keyCode == KeyEvent.KEYCODE_BACK&&type)
		{
			banckDialog(null);
			bReturn = true;
		}else{
			bReturn = super.onKeyDown(keyCode, event);
		}	
		return bReturn;
	}

}
