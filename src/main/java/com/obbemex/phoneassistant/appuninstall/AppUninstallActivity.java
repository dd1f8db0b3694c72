/*
 * Lists the user-installed apps as icon tiles in a ViewPager, eight per page, and lets the user
 * open or uninstall one through a dialog. fullGrid reads packages through queryFilterAppInfo and
 * getAppInfo into mlistAppInfo. addPageData then builds one Mana_GridView of AllAppMcontroll tiles
 * per page and stores each tile in vdatas under its 1-based list position, and onClick maps a
 * clicked tile back to its LocalApk through that key. The dialog buttons set reloadOnResume before
 * leaving, so onResume restarts the screen with a freshly read list.
 */
package com.obbemex.phoneassistant.appuninstall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;
import com.obbemex.phoneassistant.utils.ScaleAnimEffect;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 应用卸载界面
 */
public class AppUninstallActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener ,View.OnFocusChangeListener
{
	public static final String TAG = "AppUninstallActivity";
	/**
	 * Apps in display-name order; entry i belongs to the tile stored under key i+1 in vdatas.
	 */
	private List<LocalApk> mlistAppInfo;
	private PackageManager pm;
	private Mana_GridView mgridview;
	/**
	 * Maps a 1-based position, as a string, to its tile; onClick matches the clicked view against
	 * these by identity.
	 */
	private HashMap<String, View> vdatas;
	/**
	 * When true, onStart and onStop rebuild the list.
	 */
	private boolean isRefresh=false;
	private Button left,right;
	private TextView sum;
	Dialog notOpenDialog;


	/**
	 * First tile of each page, keyed by page number starting at 1; rebuilt on every addPageData.
	 */
	private SparseArray<View> focusview;


	private ProgressBar loadingPb;

	private GuidePageAdapter adapter;

	private List<View> fviews;

	/**
	 * nowpage is the page index last reported by onPageSelected; pagenum is the page count worked
	 * out in addPageData.
	 */
	private int nowpage,pagenum;

	private FixedSpeedScroller mScroller;

	private ViewPager pager;

	private LayoutInflater inflater;

	private boolean reloadOnResume;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_uninstall);
		inflater = LayoutInflater.from(this);
		reloadOnResume=false;
		// initUI must run first: fullGrid uses the pager, counter, arrow buttons and progress bar
		// that it looks up.
		initUI();
		initData();

	}
	@Override
	protected void onStart()
	{
		// onCreate has already filled mlistAppInfo, so on a normal start the list is rebuilt here
		// only when isRefresh is set.
		if (mlistAppInfo == null || isRefresh)
		{
			initData();
		}
		super.onStart();
	}
	
	@Override
	public void onResume() {
		// reloadOnResume is set once the user picks launch or uninstall in the dialog; on return the screen
		// finishes and starts a fresh copy, so the list is reread from the package manager.
		if(reloadOnResume){
			this.finish();
			Intent intent=new Intent(mContext,AppUninstallActivity.class);
			startActivity(intent);
		}
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onStop()
	{
		if (mlistAppInfo == null || isRefresh)
		{
			initData();
		}
		super.onStop();
	}

	
	
	@Override
	protected void onDestroy()
	{
		// mlistAppInfo and fviews are both created during onCreate, so they are non-null by the
		// time this runs.
		mlistAppInfo.clear();
		fviews.clear();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	private void initUI()
	{
		// Created before any data is loaded because fullGrid and addPageData add to them.
		fviews=new ArrayList<View>();
		vdatas=new HashMap<String, View>();
		sum=(TextView)findViewById(R.id.all_num);
		pager=(ViewPager)findViewById(R.id.ScrollLayoutTest);
		loadingPb=(ProgressBar)findViewById(R.id.gda_loading_pb);
		left=(Button)findViewById(R.id.left);
		right=(Button)findViewById(R.id.right);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		pager.setVisibility(View.VISIBLE);
		loadingPb.setVisibility(View.VISIBLE);
		// Runs after the pager lookup because the reflection swaps the scroller on this pager
		// instance.
		initViewPagerScroll();
	}

	private void initData()
	{
		fullGrid();
	}

	public void fullGrid() {
		// Drops the pages of any earlier build before the list is reread.
		pager.removeAllViews();
		mlistAppInfo = queryFilterAppInfo();
		// An empty list opens the no-apps dialog, whose button closes this screen; the counter
		// below still shows 0.
		if(mlistAppInfo.size()==0){
			NoAPkDialog();
		}
		sum.setText("共"+mlistAppInfo.size()+"个");
		// Both branches hide the arrow buttons, so they start hidden whatever the count.
		if(mlistAppInfo.size()<=9){
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
		}else{
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
		}
		if(mlistAppInfo.size()==0){
			loadingPb.setVisibility(View.GONE);
		}else{
			loadingPb.setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);
			addPageData();
		}
	}

	/**
	 * Splits mlistAppInfo into pages of eight tiles, each page a Mana_GridView passed to a fresh
	 * adapter, and adds a page-change listener when there is more than one page.
	 */
	private void addPageData() {
		nowpage=0;
		focusview=null;
		focusview=new SparseArray<View>();
		adapter=new GuidePageAdapter(fviews);
		pager.setAdapter(adapter);
		int datasize=mlistAppInfo.size();
		pagenum=0;
		int lastnum=0;
		if(datasize>0){
			
			// For example, 20 apps gives 20%8 = 4, so pagenum = 2+1 = 3 and lastnum = 20-16 = 4,
			// while 16 apps gives 2 full pages with lastnum 8.
			if(datasize<=8){
				pagenum=1;
				// lastnum is 0 when there are exactly 8 apps, but the single-page path below loops
				// over datasize and never reads it.
				lastnum=datasize%8;
			}else{
				if(datasize%8==0){
					pagenum=datasize/8;
					lastnum=8;
				}else{
					// datasize/8 is already integer division, so floor leaves it unchanged.
					pagenum=(int)Math.floor(datasize/8)+1;
					lastnum=datasize-(pagenum-1)*8;
				}
			}
			// A single page holds every tile in one grid and returns early, so no page-change
			// listener is added.
			if(pagenum==1){
				
				int startnum=0;
				mgridview = new Mana_GridView(mContext);
				for (int f = 0; f < datasize; f++) {
					startnum++;
					// The id is the literal prefix followed by the position, so position 3 gives
					// 1011233.
					int id= Integer.valueOf("101123"+startnum);
					AllAppMcontroll button= new AllAppMcontroll(mContext,2);
					button.setId(id);
					// Tiles start non-focusable; Mana_GridView's first layout pass makes them
					// focusable.
					button.setFocusable(false);
					button.setFocusableInTouchMode(false);
					button.setOnFocusChangeListener(this);
					button.setOnClickListener(this);
					mgridview.addView(button);
					vdatas.put(startnum+"", button);
					// startnum-1 equals f here, so the icon and the label come from the same
					// entry.
					button.getImageview().setImageDrawable(mlistAppInfo.get(startnum-1).appIcon);
					button.getTextview().setText(mlistAppInfo.get(f).appLabel);
					
					if(f==0){
						focusview.put(f+1, button);
					}
				}
			
				adapter.addData(mgridview);
				adapter.notifyDataSetChanged();
				
				
				return;
			}
			for (int n = 0; n < pagenum; n++) {
				// startnum is incremented before use, so page n holds positions n*8+1 to n*8+k;
				// for page 2 of 20 apps that is positions 17 to 20, list indices 16 to 19.
				int startnum=n*8;
				mgridview = new Mana_GridView(this);
				int k=8;
				// Only the last page can be short and take lastnum tiles.
				if(n==pagenum-1){
					k=lastnum;
				}
				for (int i = 0; i < k; i++) {
					
					startnum++;
					int id= Integer.valueOf("101123"+startnum);
					AllAppMcontroll button= new AllAppMcontroll(this,2);
					button.setId(id);
					button.setFocusable(false);
					button.setFocusableInTouchMode(false);
					
					button.setOnFocusChangeListener(this);
					button.setOnClickListener(this);
					mgridview.addView(button);
					vdatas.put(startnum+"", button);
					
					button.getImageview().setImageDrawable(mlistAppInfo.get(startnum-1).appIcon);
					button.getTextview().setText(mlistAppInfo.get(startnum-1).appLabel);
					
					if(i==0){
						focusview.put(n+1, button);
					}
				}
				
				adapter.addData(mgridview);
			}
			// One notify after the loop publishes all pages at once.
			adapter.notifyDataSetChanged();
			pager.setCurrentItem(0);
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					nowpage=position;
					// On the first page with at most eight apps both arrows are hidden; otherwise
					// setVisibility decides.
					if(position==0&&!(mlistAppInfo.size()>8)){
						left.setVisibility(View.GONE);
						right.setVisibility(View.GONE);
					}else{
						setVisibility();
					}
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}   
			});
		}
	}
	/**
	 * Replaces the ViewPager's private mScroller field with a FixedSpeedScroller on an
	 * accelerating curve; if the field cannot be found or set, the stack trace is printed and the
	 * default scroller stays.
	 */
	private void initViewPagerScroll() {
		try {
			Field mField;

			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);

			mScroller = new FixedSpeedScroller(this,
					new AccelerateInterpolator());
			mField.set(pager, mScroller);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets both arrow backgrounds, then branches on the current page; each branch leaves both
	 * arrows hidden.
	 */
	private void setVisibility() {
		left.setBackgroundResource(R.drawable.search_bb);
		right.setBackgroundResource(R.drawable.search_bb);
		if(pager.getCurrentItem()+1 == pagenum){
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
		}else if (pager.getCurrentItem()==0&& pagenum >=3){
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
		}else{
			if(pager.getCurrentItem()+2==pagenum){
				if(pagenum>=3){
					left.setVisibility(View.GONE);
				}else{
					left.setVisibility(View.GONE);
				}
				right.setVisibility(View.GONE);
			}else{
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
			}
		}
	}

	private List<LocalApk> queryFilterAppInfo()
	{
		// Stored in the field because getAppInfo uses pm for labels and icons, so it must be set
		// before that is called.
		pm = this.getPackageManager();
		// 查询所有已经安装的应用程序
		List<ApplicationInfo> listAppcations = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		// Sorting by display label before filtering keeps the returned list in label order.
		Collections.sort(listAppcations,
				new ApplicationInfo.DisplayNameComparator(pm));// 排序
		List<LocalApk> appInfos = new ArrayList<LocalApk>(); // 保存应用程序信息

		for (ApplicationInfo app : listAppcations)
		{
			// A package whose PackageInfo cannot be read leaves versionName null and is dropped by the check
			// below.
			String versionName=null;
			try{
				versionName=pm.getPackageInfo(app.packageName, 0).versionName;
			}catch(Exception e){
				
			}
			// Keeps an app only when its versionName could be read, its FLAG_SYSTEM bit is clear
			// and its package is not in this list, which includes this app's own package.
			if (versionName != null 
					&& (app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
					&& !app.packageName.equals("tv.tv9ikan.app")
					&& !app.packageName.equals("tv.tv9ikan.app")
					&& !app.packageName.equals("com.obbeMex")
					&&!app.packageName.equals("com.obbemex.phoneassistant")
					&&!app.packageName.equals("com.javasky")
					&&!app.packageName.equals("com.uvchip.mediacenter")
					&&!app.packageName.equals("com.rooney.sysmanager2")
					&&!app.packageName.equals("com.gamehome.djhappylord")
					&&!app.packageName.equals("com.nubee.japanlife")
					&&!app.packageName.equals("com.subatomicstudios")
					&&!app.packageName.equals("com.kandian.vodapp4tv")
					&&!app.packageName.equals("com.carrot.carrotfantasy")
					&&!app.packageName.equals("com.tencent.qqlivehd")
					&&!app.packageName.equals("com.ezone.Diversion")
					&&!app.packageName.equals("com.bf.sgs.hdexp")
					&&!app.packageName.equals("com.zeptolab.gamevil.ctr.paid")
					&&!app.packageName.equals("com.blyts.greedyspiders")
					&&!app.packageName.equals("com.halfbrick.fruitninjapib")
					&&!app.packageName.equals("com.popcap.pvzq")
					&&!app.packageName.equals("com.dolphin.browser.xf")
					&&!app.packageName.equals("com.gq.ani")
				)
			{
				// 如果该应用程序不是系统应用程序，则添加至appInfos集合 不添加系统软件
				appInfos.add(getAppInfo(app));
			}
		}
		return appInfos;
	}

	/**
	 * Builds one LocalApk for a package; it relies on pm having been set by queryFilterAppInfo.
	 */
	private LocalApk getAppInfo(ApplicationInfo app)
	{
		LocalApk appInfo = new LocalApk();
		// loadLabel returns a CharSequence, which may be styled; its text is kept.
		appInfo.appLabel = app.loadLabel(pm).toString();
		appInfo.appIcon = app.loadIcon(pm);
		appInfo.pkgName = app.packageName;
		try {
			// On NameNotFoundException versionName stays null and the other fields are still
			// filled.
			appInfo.versionName=pm.getPackageInfo(app.packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Size is the byte length of the APK at publicSourceDir; File.length gives 0 if the file
		// is missing or unreadable.
		appInfo.appSize = new File(app.publicSourceDir).length();
		return appInfo;
	}

	private void uninstallApplication(String name){
		// ACTION_DELETE with a package: URI hands the removal to the system uninstaller, which
		// asks the user to confirm. The result is not read here; the refresh comes from reloadOnResume in
		// onResume.
		Intent intent = new Intent(Intent.ACTION_DELETE);
		Uri data = Uri.fromParts("package", name, null);
		intent.setData(data);
		startActivity(intent);
	}

	/**
	 * Opens a dimmed full-screen dialog for one app: the cancel button starts the uninstall and
	 * the submit button launches the app. Both set reloadOnResume first, so coming back rebuilds
	 * the screen.
	 */
	private void UnistallDialog(final String name,String titleText,Drawable icon){
		notOpenDialog = new Dialog(this,R.style.FullScreenDialog);
		LinearLayout ll=(LinearLayout)inflater.inflate(R.layout.all_apk_item, null);

		TextView title=(TextView)ll.findViewById(R.id.apkname);
		ImageView dico=(ImageView)ll.findViewById(R.id.deleico);
		dico.setImageDrawable(icon);
		title.setText(""+titleText);
		Button submit=(Button)ll.findViewById(R.id.submit);
		Button cancle=(Button)ll.findViewById(R.id.cancel);
		WindowManager.LayoutParams lp = notOpenDialog.getWindow().getAttributes();
		// With FLAG_DIM_BEHIND added below, the screen behind the dialog is dimmed by 0.55.
		lp.dimAmount = 0.55f;
		notOpenDialog.getWindow().setAttributes(lp);
		notOpenDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadOnResume=true;
				notOpenDialog.dismiss();
				uninstallApplication(name);
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// openApp throws if the package is gone or has no launcher activity; that is
				// caught, and the dialog is still dismissed with reloadOnResume already set.
				try {
					reloadOnResume=true;
					openApp(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				notOpenDialog.dismiss();
			}
		});

		notOpenDialog.setContentView(ll);
		notOpenDialog.show();
		// The uninstall button gets focus when the dialog opens.
		cancle.requestFocus();
	}

	/**
	 * Looks up the package's launcher activities and starts the first. getPackageInfo throws
	 * NameNotFoundException for an absent package, and with no launcher activity next() on the
	 * empty list throws; the caller catches both.
	 */
	private void openApp(String packageName) throws Exception
	{
		PackageInfo pi = getPackageManager().getPackageInfo(packageName, 0);
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);
		PackageManager pManager = getPackageManager();
		List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);
		ResolveInfo ri = apps.iterator().next();
		if (ri != null)
		{
			String packageName1 = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			ComponentName cn = new ComponentName(packageName1, className);

			intent.setComponent(cn);
			startActivity(intent);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Finishing here still passes the key on to super.
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View view, int arg2,
			long arg3) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onClick(View v) {
			// Key i+1 belongs to list index i, so the tile under "12" opens the dialog for entry
			// 11; the arrow buttons also come here but match no tile and do nothing.
			for(int i=0;i<mlistAppInfo.size();i++){
				if(v==vdatas.get((i+1)+"")){
					LocalApk curApk=mlistAppInfo.get(i);
					UnistallDialog(curApk.pkgName,curApk.appLabel,curApk.appIcon);
				}
			}
	}



	/**
	 * Shown when no apps are listed; it cannot be cancelled, so its only button dismisses it and
	 * finishes the activity.
	 */
	private void NoAPkDialog(){
		final Dialog noUpdateDialog = new Dialog(this,R.style.FullScreenDialog);

		LinearLayout ll=(LinearLayout)inflater.inflate(R.layout.noapp, null);

		Button submit=(Button)ll.findViewById(R.id.submitapp);

		WindowManager.LayoutParams lp = noUpdateDialog.getWindow().getAttributes();
		lp.dimAmount = 0.55f;
		noUpdateDialog.getWindow().setAttributes(lp);
		noUpdateDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noUpdateDialog.dismiss();
				finish();
			}
		});
		noUpdateDialog.setCancelable(false);
		noUpdateDialog.setContentView(ll);
		noUpdateDialog.show();
	}

	/**
	 * One effect object is shared by every tile, so its attributes are set again before each
	 * createAnimation.
	 */
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();


	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		showTileFocus(view);
	}

	/**
	 * The cast holds because only tiles register this focus listener. On gaining focus the
	 * background changes to appbg_checkto when the animation starts; on losing focus it changes
	 * back to appbg at once.
	 */
	private void showTileFocus(View view) {

		final AllAppMcontroll mcontroll=(AllAppMcontroll)view;
		final RelativeLayout layout=mcontroll.getlayout1();
		if(view.isFocused()) {
			animEffect.setAttributs(1.0f, 1.0f, 1.0f, 1.0f, 50);
			Animation anim = animEffect.createAnimation();
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					layout.setBackgroundResource(R.drawable.appbg_checkto);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			view.startAnimation(anim);
		} else {
			layout.setBackgroundResource(R.drawable.appbg);
			animEffect.setAttributs(1.0f, 1.0f, 1.0f, 1.0f,50);
			view.startAnimation(animEffect.createAnimation());
		}
	}
}
