/*
 * Scans running apps for their memory use, lists them with a running total, and kills the ticked
 * ones. onCreate either jumps straight to PhoneBoostDoneActivity when recentlyBoosted reports a
 * clean within the last 30 seconds, or starts MemoryScanTask. That task's background scanProcesses
 * fills appList and totalSize and publishes running totals to the header. onPostExecute sorts the
 * list and shows either it or a used-RAM percentage. The clean button stamps the static
 * lastBoostTime, kills each ticked package once through killProcess, and hands the shown total to
 * the done screen; finish cancels the scan, so leaving through a button or the back key stops the
 * background work.
 */
package com.obnomex.smart.quickball.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obnomex.smart.quickball.R;
import com.obnomex.smart.quickball.service.EasyTouchService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import unnamed.AppMemoryItem;
import unnamed.PhoneBoostAdapter;
import unnamed.PreferenceHelper;
import unnamed.SizeFormatter;

public class PhoneBoostActivity extends Activity implements View.OnClickListener{

	ListView appListView;
	private Button stopButton;
	private Button cleanButton;
	private Button doneButton;
	private LinearLayout scanLayout;
	private LinearLayout deviceGoodLayout;
	private ImageView boostIcon;
	private PhoneBoostAdapter processAdapter;
	/**
	 * Wall-clock millis of the last clean. It is static, so it outlives this activity being
	 * finished and opened again in the same process. Zero means no clean yet, which
	 * recentlyBoosted treats as not boosted.
	 */
	public static long lastBoostTime = 0;

	/*
	 * The time that a finished boost lasts before you can boost again, if you
	 * can at all.
	 */
	private static final long TIME_BETWEEN_BOOSTS = 30 * 1000;
	/**
	 * Null when onCreate takes the recently-boosted branch; finish wraps its cancel call in a
	 * try/catch for that case.
	 */
	private MemoryScanTask scanTask;
	

	/**
	 * Runs scanProcesses off the UI thread, and its progress values are running byte totals. By
	 * the AsyncTask contract onPostExecute runs only if the task was not cancelled, so a cancelled
	 * scan never fills the list view.
	 */
	private class MemoryScanTask extends AsyncTask<Void,Long,Void>{

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A NameNotFoundException from getPackageInfo ends the whole scan here, and
				// onPostExecute still shows whatever items were gathered up to that point.
				scanProcesses(PhoneBoostActivity.this,this);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			return null;
		}
			
		
		protected void onProgressUpdate(Long... params){
			// Runs on the UI thread, so the header text can be touched here. Only the text is set:
			// totalSize belongs to the scan, which may have added to it since this value.
			totalSizeText.setText(SizeFormatter.formatSize(params[0]));
			
			super.onProgressUpdate(params);
		}
		
		protected void onPostExecute(Void arg){
			// Sorting happens on the UI thread after the background thread has stopped adding, so
			// the list is never sorted while the scan writes to it.
			sortProList();
			processAdapter.notifyDataSetChanged();
			
			scanLayout.setVisibility(View.GONE);
			
			if(appList.size()<1){// device is good
				// No item was listed, so the header switches from a byte total to the used-RAM
				// figure with a '%' unit.
				totalSizeText.setText(""+SizeFormatter.getCurrentUsedRam(PhoneBoostActivity.this));
				typeText.setText("%");
				descriptionText.setText(getString(R.string.used));
				scanLayout.setVisibility(View.GONE);
				deviceGoodLayout.setVisibility(View.VISIBLE);
				doneButton.setVisibility(View.VISIBLE);
			}else{
				// Rewrites the header from the final field value, so it matches the total even if
				// the last progress update has not been shown yet.
				setTotalSize(totalSize);
				appListView.setVisibility(View.VISIBLE);
				// Stop is hidden once a list is shown, leaving clean as the action.
				stopButton.setVisibility(View.GONE);
				deviceGoodLayout.setVisibility(View.GONE);
				
			}
			
			super.onPostExecute(arg);
		}
		
		/**
		 * publishProgress is protected in AsyncTask, and this wrapper lets scanProcesses in the
		 * outer class report totals through it.
		 */
		public void publishTotal(long total){
			publishProgress(total);
		}
		
	}
	
	TextView loadingText;
	private TextView totalSizeText;
	private TextView usedRamText;
	private TextView typeText;
	private TextView descriptionText;
	private String className = PhoneBoostActivity.class.getName();
	public static Typeface condensedFont;
	public static Typeface mediumFont;
	public static Typeface regularFont;
	private PreferenceHelper prefs;
	/**
	 * The list is created in onCreate, and the adapter is bound to that same instance, so the scan
	 * fills the adapter's list directly.
	 */
	private ArrayList<AppMemoryItem> appList;
	/**
	 * Package names already killed in the current clean pass; killProcess checks it so a package
	 * listed several times is killed only once.
	 */
	private ArrayList<String> killedProcesses = new ArrayList<String>();
	private boolean fromService;
	/**
	 * Sum in bytes of ticked items only; it is written by the scan thread and read on the UI
	 * thread.
	 */
	private long totalSize = 0;
	/**
	 * Process names the service-based scan has already listed, so that each process is added once.
	 */
	private ArrayList<String> scannedProcesses = new ArrayList<String>();
	private AdView adView;
	/**
	 * Raw string from preferences; the scan tests package names against it with String.contains.
	 */
	private String whitelist = "";
	
	/**
	 * This method and the two lifecycle methods below pass pause, resume and destroy on to the
	 * banner ad, so it follows the screen's lifecycle.
	 */
	@Override
	public void onPause() {
	
		if(adView != null){
			adView.pause();
		}
		
		super.onPause();
	}
	
	@Override
	public void onResume() {

		super.onResume();
		
		if(adView != null){
			adView.resume();
		}
	
	}
	
	@Override
	public void onDestroy() {

		if(adView != null){
			adView.destroy();
		}
		super.onDestroy();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_boost);
		
		adView = (AdView) findViewById(R.id.adsViewb);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// The fonts go into static fields, and applyTypefaces reads them, so they must be loaded
		// before it is called.
		condensedFont = Typeface.createFromAsset(getAssets(),
				"fonts/RobotoCondensed-Regular.ttf");
		mediumFont = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Medium.ttf");
		regularFont = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");

		
		applyTypefaces();
		
		// Whether the floating service opened this screen; the value is only forwarded to the done
		// screen.
		fromService = getIntent().getBooleanExtra(EasyTouchService.floatingTag, false);
		
		prefs = PreferenceHelper.getInstance(this);
		// Read once here, so a whitelist change made while the scan runs is not seen by this scan.
		whitelist = prefs.getString(PreferenceHelper.whitelistKey, "");
		
		ImageView deviceGoodIcon = (ImageView) findViewById(R.id.phone_boost_device_in_good_icon);
		deviceGoodIcon.setColorFilter(getResources().getColor(R.color.phoneboost_top_color_blue),PorterDuff.Mode.MULTIPLY);
		
		deviceGoodLayout = (LinearLayout)findViewById(R.id.ll_device_in_good);
		scanLayout = (LinearLayout)findViewById(R.id.ll_device_in_scan);
		totalSizeText = (TextView)findViewById(R.id.phone_boost_total_size);
		usedRamText = (TextView)findViewById(R.id.phone_boost_used_ram);
		typeText = (TextView)findViewById(R.id.phone_boost_type);
		descriptionText = (TextView)findViewById(R.id.phone_boost_des);
		
		boostIcon = (ImageView) findViewById(R.id.activity_phone_boost_bt_up);
		boostIcon.setOnClickListener(this);
		
		stopButton = (Button)findViewById(R.id.activity_main_button_stop);
		stopButton.setOnClickListener(this);
		cleanButton = (Button)findViewById(R.id.activity_main_button_clean);
		cleanButton.setOnClickListener(this);
		doneButton = (Button)findViewById(R.id.activity_main_button_done);
		doneButton.setOnClickListener(this);
		

	
		appList  = new ArrayList<AppMemoryItem>();
		totalSizeText.setText(SizeFormatter.formatSize(totalSize));
		processAdapter = new PhoneBoostAdapter(this,appList);

		// appList was just created empty, so this shows the scan layout.
		if(appList.size()<1){
			scanLayout.setVisibility(View.VISIBLE);
		}else{
			scanLayout.setVisibility(View.GONE);
		}
		
		loadingText = (TextView)findViewById(R.id.loading_phone_boost);
		
		usedRamText.setText(SizeFormatter.getUsedRamText(this));
		
		appListView = (ListView)findViewById(R.id.phoneboost_listview);
		appListView.setAdapter(processAdapter);

		
		// Within 30 seconds of a clean no scan runs: the done screen opens with no_boost set and
		// this activity finishes at once.
		if(recentlyBoosted()){
			totalSizeText.setText(""+SizeFormatter.getCurrentUsedRam(this));
			typeText.setText("%");
			descriptionText.setText(getString(R.string.used));
			scanLayout.setVisibility(View.GONE);
			deviceGoodLayout.setVisibility(View.VISIBLE);
			doneButton.setVisibility(View.VISIBLE);
			
			Intent i = new Intent(this,PhoneBoostDoneActivity.class);
			i.putExtra("no_boost", true);
			startActivity(i);
			finish();
		}else{
			scanLayout.setVisibility(View.VISIBLE);
			deviceGoodLayout.setVisibility(View.GONE);
			scanTask = new MemoryScanTask();
			scanTask.execute();
		}
		
		
	}
	
	/**
	 * Fills appList and totalSize on the background thread. Up to API 21 (LOLLIPOP) it walks
	 * running app processes; on later versions it walks running services instead. In both branches
	 * it skips this app and any package for which SizeFormatter.isSystemPackage returns true. It
	 * then reads each remaining candidate's PSS by pid and converts kilobytes to bytes.
	 */
	@SuppressLint("NewApi")
	private  void scanProcesses(Context context,MemoryScanTask task) throws PackageManager.NameNotFoundException {
		
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP){
			
			ActivityManager m = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			PackageManager pm = context.getPackageManager();
			Map<Integer,String> pidMap = new TreeMap<Integer,String>();

			

			// Each process is looked up only by its first package name.
			for(ActivityManager.RunningAppProcessInfo runningAppProcess:m.getRunningAppProcesses()){
				
				// On cancel, this screen's three lists are emptied.
				if(task.isCancelled()){
					appList.clear();
					killedProcesses.clear();
					scannedProcesses.clear();
					return;
				}
				
				if(runningAppProcess.pkgList.length==0){
					//Nếu ko có package name cho processs đó thì ignore
					continue;
				}
				// getPackageInfo throws for an unknown package; that exception leaves this method
				// and ends the scan.
				PackageInfo packageInfo = pm.getPackageInfo(runningAppProcess.pkgList[0],PackageManager.GET_ACTIVITIES);   
	
				//IGNORE ITSELF AND SYSTEM PACKAGE
				if(packageInfo.packageName.equals(context.getPackageName())){
					continue;
				}
				
				if(SizeFormatter.isSystemPackage(packageInfo)){
					continue;
				}
				// This runs on the background thread, so the label is posted to the UI thread
				// rather than set directly.
				showLoadingText(pm.getApplicationLabel(packageInfo.applicationInfo));

				ApplicationInfo app=null;
				try {
					app =pm.getApplicationInfo(packageInfo.packageName, PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				
				// The pid is mapped to this process name, and that name is read back just below
				// before an item is added.
				pidMap.put(runningAppProcess.pid, runningAppProcess.processName);
				int [] pids = new int[]{runningAppProcess.pid};
				

	            // Memory is asked for one pid at a time, so the returned array holds a single
	            // entry for that pid.
	            Debug.MemoryInfo[] memoryInfoArray = m.getProcessMemoryInfo(pids);
	            for(Debug.MemoryInfo pidMemoryInfo: memoryInfoArray){
	            	
	            	try{
	            		 
	 	                String pName = runningAppProcess.processName;
	 	                
	 	                //Nếu tên process được lấy bằng hàm runningPackages ko khớp với pid
	 	                //ko add vao list!
	 	                
		                if(pName.equals(pidMap.get(pids[0]))){
		                	// getTotalPss is in kilobytes, and times 1024 gives bytes; for
		                	// example, 2048 kB becomes 2,097,152. Every item starts ticked.
		                	AppMemoryItem item = new AppMemoryItem(pm.getApplicationLabel(app).toString(),
		                			pm.getApplicationIcon(packageInfo.packageName), 
		                			pidMemoryInfo.getTotalPss()*1024,
		                			true,packageInfo.packageName);
		                	
		                	//check with whitelist
		                	if(whitelist != null && whitelist.contains(packageInfo.packageName)){
		                		// contains is a substring test, so a package is unticked whenever
		                		// its name appears anywhere in the stored whitelist string.
		                		item.setChecked(false);
		                	}
		                	
		                	// This branch has no duplicate check, so one package may be listed
		                	// once for each process it runs in.
		                	appList.add(item);
		                	// An unticked (whitelisted) item is listed but adds 0. For example, a
		                	// ticked 50 MB item and a whitelisted 20 MB item give a total of 50
		                	// MB.
		                	totalSize = totalSize + (item.isChecked() ? item.getSize() : 0);
		                
	
			                task.publishTotal(totalSize);
		                }
	                
	            		}catch(PackageManager.NameNotFoundException e){
	            			continue;
	            		}
	        
	            }
				
			}
			return;
		}
		
		
		// Cleared first so that each scan starts with no names.
		scannedProcesses.clear();
		//Android 5.1 and higher: scan running services
	

		ActivityManager m = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = context.getPackageManager();
		Map<Integer,String> pidMap = new TreeMap<Integer,String>();

		

		// Integer.MAX_VALUE asks for all running services. A process that hosts several services
		// appears several times, which scannedProcesses handles below.
		for(ActivityManager.RunningServiceInfo runningAppProcess:m.getRunningServices(Integer.MAX_VALUE)){
			
			if(task.isCancelled()){
				appList.clear();
				killedProcesses.clear();
				scannedProcesses.clear();
				// This uses break rather than return, but nothing follows the loop, so the effect
				// is the same.
				break;
			}
			
			// As in the older branch, an unknown package makes getPackageInfo throw, and that ends
			// the scan.
			PackageInfo packageInfo = pm.getPackageInfo(runningAppProcess.service.getPackageName(),PackageManager.GET_ACTIVITIES);   

			//IGNORE ITSELF AND SYSTEM PACKAGE
			if(packageInfo.packageName.equals(context.getPackageName())){
				continue;
			}
			
			if(SizeFormatter.isSystemPackage(packageInfo)){
				continue;
			}
			showLoadingText(pm.getApplicationLabel(packageInfo.applicationInfo));

			ApplicationInfo app=null;
			try {
				app =pm.getApplicationInfo(packageInfo.packageName, PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			pidMap.put(runningAppProcess.pid, runningAppProcess.process);
			int [] pids = new int[]{runningAppProcess.pid};
			

            Debug.MemoryInfo[] memoryInfoArray = m.getProcessMemoryInfo(pids);
            
            for(Debug.MemoryInfo pidMemoryInfo: memoryInfoArray){
            	
            	// Unlike the older branch, this try catches every exception, so a failure for one
            	// service skips only that service.
            	try{
            		 
 	                String pName = runningAppProcess.process;
 	                
 	                //Nếu tên process được lấy bằng hàm runningPackages ko khớp với pid
 	                //ko add vao list!
 	                
	                if(pName.equals(pidMap.get(pids[0]))){
	                	
	                	// A service whose process reports no PSS is dropped.
	                	if(pidMemoryInfo.getTotalPss()<=0){
	                		continue;
	                	}
	                	
	                	AppMemoryItem item = new AppMemoryItem(pm.getApplicationLabel(app).toString(),
	                			pm.getApplicationIcon(packageInfo.packageName), 
	                			pidMemoryInfo.getTotalPss()*1024,
	                			true,packageInfo.packageName);
	                	
	                	//check with whitelist
	                	if(whitelist != null && whitelist.contains(packageInfo.packageName)){
	                		item.setChecked(false);
	                	}
	                	// The first service seen for a process adds that process's PSS, if its row
	                	// is ticked. Later services in the same process add nothing, which keeps
	                	// the total from counting it twice.
	                	if(!scannedProcesses.contains(runningAppProcess.process)){
	                		scannedProcesses.add(runningAppProcess.process);
	                		appList.add(item);
	                		
	                		totalSize = totalSize + (item.isChecked() ? item.getSize() : 0);
	                		task.publishTotal(totalSize);
	                	}
		                
	                }
                
            		}catch(Exception e){
            			continue;
            		}
        
            }
			
		}

	
	}

	/**
	 * Names the app being scanned in the loading text, on the UI thread.
	 */
	private void showLoadingText(CharSequence text) {
		// Each call builds a fresh updater, so every posted update keeps its own text even after
		// the scan has moved on.
		PhoneBoostTextUpdater updater = new PhoneBoostTextUpdater();
		updater.activity = this;
		updater.text = text;
		runOnUiThread(updater);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The up icon, stop and done share one action by falling through to finish, which also
		// cancels the scan.
		case R.id.activity_phone_boost_bt_up:
			
		case R.id.activity_main_button_stop:
			
		case R.id.activity_main_button_done:
			
			finish();
			break;

		case R.id.activity_main_button_clean:
			// Cleared so that killProcess starts each clean pass with no names.
			killedProcesses.clear();
			
			// Stamped before any kill, so recentlyBoosted blocks a new boost for 30 seconds from
			// this moment.
			lastBoostTime = System.currentTimeMillis();
			
			// Only ticked items are passed to killProcess.
			for(AppMemoryItem item:appList){
				if(!item.isChecked()){
					continue;
				}
				if(item.isChecked()){
					killProcess(item.getPackageName());
				}
			}
			
			intent = new Intent(PhoneBoostActivity.this, PhoneBoostDoneActivity.class);
			// The header text as shown is passed as size, not the raw byte count.
			intent.putExtra("size", totalSizeText.getText());
			intent.putExtra(EasyTouchService.floatingTag,fromService);
			
			startActivity(intent);
			
			finish();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Sets header text, so it must be called on the UI thread; onPostExecute calls it there.
	 */
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
		this.totalSizeText.setText(SizeFormatter.formatSize(this.totalSize));
	}
	
public long getTotalSize() {
		return this.totalSize ;
	}

	@Override
	public void onBackPressed() {
		// finish runs first so the scan is cancelled; super.onBackPressed then finishes the
		// activity too.
		finish();
		
		super.onBackPressed();
	}
	
	/**
	 * killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and ends only the
	 * package's background processes. A name already in killedProcesses returns at once.
	 */
	public void killProcess(String packageName){
		if(killedProcesses.contains(packageName)){
			return;
		}else{
			killedProcesses.add(packageName);
		}
		ActivityManager activityService = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityService.killBackgroundProcesses(packageName);
		Log.e("KILL", packageName);
	}
	
	/**
	 * True only when a clean was stamped and the current time is 0 to 30,000 ms after it. With
	 * last at 100,000: now 120,000 gives 20,000 (true); now 140,000 gives 40,000 (false); a clock
	 * set back to 90,000 gives -10,000 (false).
	 */
	public static boolean recentlyBoosted() {
		long currentTime = System.currentTimeMillis();
		Log.d("TEST", "Cur: " + currentTime + " Last: " + lastBoostTime);
        return ((lastBoostTime != 0) && (currentTime - lastBoostTime) <= TIME_BETWEEN_BOOSTS)
        		&& (currentTime - lastBoostTime) >= 0; 
    }
	
	@Override
	public void finish() {

		// scanTask is null when onCreate went straight to the done screen, and the catch absorbs
		// that case. cancel(true) also interrupts the background thread, and scanProcesses checks
		// isCancelled on each entry.
		try{
			scanTask.cancel(true);
		}catch(Exception ex){
			
		}
		
		super.finish();
	}
	
	private void sortProList(){

        Collections.sort(appList, new Comparator<AppMemoryItem>() {
            @Override
            public int compare(AppMemoryItem lhs, AppMemoryItem rhs) {
                return compareByName(lhs, rhs);
            }

            public int compareByName(AppMemoryItem lhs, AppMemoryItem rhs) {
                // String.compareTo is case-sensitive, so "Zebra" sorts before "apple" because
                // uppercase letters have lower codes.
                return lhs.getName().compareTo(rhs.getName());
            }
        });

    }
	


	/**
	 * Reads the static fonts, so it must run after onCreate creates them; the ids cover the header
	 * texts and the stop, clean and done buttons.
	 */
	public void applyTypefaces() {
		((TextView) findViewById(R.id.activity_phone_boost_tv_title)).setTypeface(PhoneBoostActivity.mediumFont);
		((TextView) findViewById(R.id.phone_boost_total_size)).setTypeface(PhoneBoostActivity.condensedFont);
		((TextView) findViewById(R.id.phone_boost_type)).setTypeface(PhoneBoostActivity.regularFont);
		((TextView) findViewById(R.id.phone_boost_des)).setTypeface(PhoneBoostActivity.regularFont);
		((TextView) findViewById(R.id.phone_boost_device_in_good)).setTypeface(PhoneBoostActivity.regularFont);
		((TextView) findViewById(R.id.loading_phone_boost)).setTypeface(PhoneBoostActivity.regularFont);
		((TextView) findViewById(R.id.phone_boost_used_ram)).setTypeface(PhoneBoostActivity.regularFont);
		((Button) findViewById(R.id.activity_main_button_clean)).setTypeface(PhoneBoostActivity.mediumFont);
		((Button) findViewById(R.id.activity_main_button_stop)).setTypeface(PhoneBoostActivity.mediumFont);
		((Button) findViewById(R.id.activity_main_button_done)).setTypeface(PhoneBoostActivity.mediumFont);

	}
}
