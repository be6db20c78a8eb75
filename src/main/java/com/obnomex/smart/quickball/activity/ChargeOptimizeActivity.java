/*
 * Runs a boost screen that kills background processes of other apps while animations play. A
 * background task finds running, non-system, non-whitelisted apps, kills each one through
 * killProcess and reports its icon. On the main thread, each icon is dropped into one of four
 * containers in turn and animated away. The screen's finished state is driven by the end of the
 * rocket animation, not by the scan. When the done animation ends, a loaded interstitial is shown,
 * and two preferences decide whether a settings shortcut appears. Back is ignored, so only the
 * done button or icon closes the screen.
 */
package com.obnomex.smart.quickball.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obnomex.smart.quickball.R;
import com.obnomex.smart.quickball.view.RippleBackground;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import unnamed.AnimUtils;
import unnamed.PreferenceHelper;
import unnamed.SizeFormatter;

public class ChargeOptimizeActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so these lists outlive a single screen; each scan clears the ones it uses, so a
     * package killed on an earlier run is killed again.
     */
    private static ArrayList<String> killedPackages = new ArrayList<String>();
    /**
     * Used only on the post-Lollipop branch and keyed by process name. A process reached through
     * several running services therefore produces one icon and one kill request.
     */
    private static ArrayList<String> killedProcesses = new ArrayList<String>();

    /**
     * Each slot set holds three gravities. Set N belongs to containers[N], and onProgressUpdate
     * picks one of its three at random for the container that curIndex points to.
     */
    private int[] slotSetA = {Gravity.TOP |
            Gravity.CENTER,
            Gravity.LEFT |
                    Gravity.CENTER_VERTICAL,
            Gravity.BOTTOM |
                    Gravity.LEFT
    };
    private int[] slotSetB = {Gravity.TOP |
            Gravity.LEFT,
            Gravity.TOP |
                    Gravity.CENTER,
            Gravity.CENTER |
                    Gravity.RIGHT
    };

    private int[] slotSetC = {Gravity.TOP |
            Gravity.RIGHT,
            Gravity.CENTER |
                    Gravity.RIGHT,
            Gravity.BOTTOM |
                    Gravity.CENTER
    };
    private int[] slotSetD = {Gravity.BOTTOM |
            Gravity.RIGHT,
            Gravity.BOTTOM |
                    Gravity.CENTER,
            Gravity.LEFT |
                    Gravity.CENTER

    };
    /**
     * Indexed by curIndex, so its order must match containers: index 0 here is used for
     * containers[0].
     */
    private int[][] slotSets = {slotSetA, slotSetB, slotSetC, slotSetD};

    /**
     * Filled in onCreate in index order 0 to 3, and rotated through by curIndex as icons arrive.
     */
    private FrameLayout[] containers = new FrameLayout[4];

    private ImageView rocketView;
    private ImageView doneProgressView;
    private TextView doneButton;
    private FrameLayout doneIconContainer;
    private ImageView doneIcon;

    private TextView noticeText;
    private TextView resultText;


    private PreferenceHelper prefs;
    /**
     * Read from preferences in onCreate before the scan task starts, because the background thread
     * reads it. A package is skipped when this string contains its name.
     */
    private String whitelist = "";

    /**
     * Index of the container that receives the next icon. It is advanced after each icon and
     * wrapped back to 0 after 3.
     */
    private int curIndex = 0;
    private FrameLayout.LayoutParams iconParams;

    private Animation icDoneAnim, itemBoostAnim;

    private FrameLayout settingContainer;
    /**
     * Holds the premium flag read from MainActivity.prefKeyPremium, defaulting to false.
     */
    private boolean dontRemind;

    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_boost_done);

        // An ad is requested on create, again after each close, and in onResume if none is loaded.
        // This makes it likely one is ready when the done animation ends.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }
        });

        loadAd();

        dontRemind = PreferenceHelper.getInstance(this).getBoolean(MainActivity.prefKeyPremium,false);

        settingContainer = (FrameLayout) findViewById(R.id.charge_boost_setting_container);

        settingContainer.setOnClickListener(this);

        // Called before the scan task starts, since that task calls SizeFormatter.isSystemPackage.
        SizeFormatter.init(this);

        if (!MainActivity.isVip && !dontRemind){
        }

        containers[0] = (FrameLayout) findViewById(R.id.charge_boost_container_1);
        containers[1] = (FrameLayout) findViewById(R.id.charge_boost_container_2);
        containers[2] = (FrameLayout) findViewById(R.id.charge_boost_container_3);
        containers[3] = (FrameLayout) findViewById(R.id.charge_boost_container_4);

        final int iconSize = (int) getResources().getDimension(R.dimen.icon_size);
        iconParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        iconParams.height = iconSize;
        iconParams.width = iconSize;
        iconParams.gravity = Gravity.CENTER;

        prefs = PreferenceHelper.getInstance(this);

        whitelist = prefs.getString(PreferenceHelper.whitelistKey, "");

        // Started after whitelist is loaded. The task's icons arrive while the rocket and progress
        // animations below are running.
        new IconScanTask().execute();

        Animation rocketAnim = AnimationUtils.loadAnimation(this, R.anim.rote_charge_anim);
        rocketView = (ImageView) findViewById(R.id.clean_up_rocket);
        rocketView.startAnimation(rocketAnim);
        rocketAnim.start();

        Animation roteAnim = AnimationUtils.loadAnimation(this, R.anim.rote_charge_anim_out);
        doneProgressView = (ImageView) findViewById(R.id.clean_done_holoCircularProgressBar);
        doneProgressView.startAnimation(roteAnim);
        roteAnim.start();

        animateProgress();

        doneIconContainer = (FrameLayout) findViewById(R.id.clean_up_done_icon_container);
        doneButton = (TextView) findViewById(R.id.clean_up_tv_done);
        doneButton.setOnClickListener(this);
        doneIconContainer.setOnClickListener(this);

        resultText = (TextView) findViewById(R.id.clean_up_done_tv_result);
        noticeText = (TextView) findViewById(R.id.clean_up_done_tv_notice);

        resultText.setVisibility(View.VISIBLE);
        resultText.setText("Optimizing...");

        doneIcon = (ImageView) findViewById(R.id.clean_done_iv_done);

        icDoneAnim = AnimationUtils.loadAnimation(this, R.anim.ic_done_anim);
        itemBoostAnim = AnimationUtils.loadAnimation(this, R.anim.anim_item_boost_1);


        // The finished state appears when the rocket animation ends, whether or not the scan has
        // reported every icon.
        rocketAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swaps the spinning progress image for its final frame and replaces the rocket
                // with the done icon. Result, notice and done button then fade in using the same
                // animation.
                doneProgressView.setImageResource(R.drawable.rocket_12);
                rocketView.setVisibility(View.GONE);
                doneIcon.setVisibility(View.VISIBLE);
                doneIcon.startAnimation(icDoneAnim);

                resultText.setVisibility(View.VISIBLE);
                resultText.setText(getResources().getString(R.string.charge_result));
                resultText.startAnimation(icDoneAnim);

                noticeText.setVisibility(View.VISIBLE);
                noticeText.startAnimation(icDoneAnim);

                doneButton.setVisibility(View.VISIBLE);
                doneButton.startAnimation(icDoneAnim);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Runs when the done animation ends. The interstitial is shown only if it has loaded. The
        // settings shortcut appears only when both the don't-remind and charge-optimize
        // preferences are true.
        icDoneAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                if(!MainActivity.isVip && !dontRemind){
                }

                if (prefs.getBoolean(ConfirmChargeActivity.dontRemindKey, false)) {
                    if (prefs.getBoolean(SettingChargeActivity.chargeOptimizeKey, false)) {
                        settingContainer.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onClick(View v) {
        // The done text and the done icon both close the screen. The settings shortcut opens the
        // charge settings with the enter transition.
        switch (v.getId()) {
            case R.id.clean_up_tv_done:
            case R.id.clean_up_done_icon_container:
                finish();
                break;

            case R.id.charge_boost_setting_container:
                startActivity(new Intent(this, SettingChargeActivity.class));
                AnimUtils.enterActivity(this);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!interstitialAd.isLoaded()) {
            loadAd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Left empty so Back does nothing; the screen closes only through the done button or icon.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Runs on IconScanTask's background thread. It lists candidates one of two ways: running app
     * processes on Lollipop and below, or running services on newer versions. Each accepted
     * package has its icon added to icons, published through task.reportIcon and passed to
     * killProcess. Exceptions are caught per entry, so one failing package does not stop the scan.
     */
    private void collectRunningApps(Context context, IconScanTask task) {
        scannedPackages.clear();
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
            killedPackages.clear();
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            PackageManager pm = context.getPackageManager();
            List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
            Map<Integer, String> pidMap = new TreeMap<Integer, String>();

            for (ActivityManager.RunningAppProcessInfo info : infoList) {
                // pkgList[0] is used below as the process's package, so processes with an empty
                // package list are skipped.
                if (info.pkgList.length == 0) continue;

                try {
                    PackageInfo pkgInfo = pm.getPackageInfo(info.pkgList[0], PackageManager.GET_ACTIVITIES);
                    // The app's own package and system packages are never reported or killed.
                    if (pkgInfo.packageName.equals(context.getPackageName())) continue;
                    if (SizeFormatter.isSystemPackage(pkgInfo)) continue;
                    try {
                        pm.getApplicationInfo(pkgInfo.packageName,
                                PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // pidMap maps each pid to its process name, so the lookup for pids[0] below
                    // returns the name stored here.
                    pidMap.put(info.pid, info.processName);
                    int[] pids = new int[1];
                    pids[0] = info.pid;
                    // A one-element pid array yields memory info for just this process.
                    Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(pids);
                    for (Debug.MemoryInfo pidMem : memoryInfoArray) {
                        if (info.processName.equals(pidMap.get(pids[0]))) {
                            Drawable ico = pm.getApplicationIcon(pkgInfo.packageName);

                            if (whitelist != null) {
                                if (!whitelist.contains(pkgInfo.packageName)) {
                                    icons.add(ico);
                                    task.reportIcon(ico);
                                    killProcess(pkgInfo.packageName);
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

            // Both lists are reset so this scan reports and kills afresh, independent of earlier
            // runs.
            killedProcesses.clear();
            killedPackages.clear();

            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            PackageManager pm = context.getPackageManager();
            // Integer.MAX_VALUE asks for every running service with no cap.
            List<ActivityManager.RunningServiceInfo> infoList = am.getRunningServices(Integer.MAX_VALUE);
            Map<Integer, String> pidMap = new TreeMap<Integer, String>();

            for (ActivityManager.RunningServiceInfo info : infoList) {
                try {
                    PackageInfo pkgInfo = pm.getPackageInfo(info.service.getPackageName(), PackageManager.GET_ACTIVITIES);
                    if (pkgInfo.packageName.equals(context.getPackageName())) continue;
                    if (SizeFormatter.isSystemPackage(pkgInfo)) continue;
                    try {
                        pm.getApplicationInfo(pkgInfo.packageName,
                                PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    pidMap.put(info.pid, info.process);
                    int[] pids = new int[1];
                    pids[0] = info.pid;
                    Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(pids);
                    for (Debug.MemoryInfo pidMem : memoryInfoArray) {
                        // On this branch a service's process counts only if its total PSS is above
                        // zero. For example, a process reporting a PSS of 0 is skipped.
                        if (info.process.equals(pidMap.get(pids[0])) && pidMem.getTotalPss() > 0) {
                            Drawable ico = pm.getApplicationIcon(pkgInfo.packageName);

                            if (whitelist != null) {
                                if (!whitelist.contains(pkgInfo.packageName)) {
                                    // Deduplicates by process name, so a process hosting two
                                    // services yields one icon. killProcess separately
                                    // deduplicates by package.
                                    if (!killedProcesses.contains(info.process)) {
                                        killedProcesses.add(info.process);
                                        icons.add(ico);
                                        task.reportIcon(ico);
                                        killProcess(pkgInfo.packageName);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Collects every reported drawable from the background thread. The display uses the drawable
     * passed through publishProgress instead.
     */
    private ArrayList<Drawable> icons = new ArrayList<Drawable>();
    private ArrayList<String> scannedPackages = new ArrayList<String>();


    /**
     * Starts the ripple, then scales the progress view on both axes from 0 up to 1.2 and back to 1
     * over 400 ms, giving a brief overshoot.
     */
    private void animateProgress() {
        RippleBackground ripple = (RippleBackground)findViewById(R.id.charge_boost_ripple_background);
        ripple.startRippleAnimation();
        final AnimatorSet set = new AnimatorSet();
        set.setDuration(400);
        set.setInterpolator(new AccelerateDecelerateInterpolator());

        ArrayList<Animator> list = new ArrayList<Animator>();
        list.add(ObjectAnimator.ofFloat(doneProgressView, "ScaleX", 0f, 1.2f, 1f));
        list.add(ObjectAnimator.ofFloat(doneProgressView, "ScaleY", 0f, 1.2f, 1f));

        set.playTogether(list);
        set.start();

    }

    //async task to scan the running apps and collect icons over time
    class IconScanTask extends AsyncTask<Void, Drawable, Void> {

        @Override
        protected Void doInBackground(Void... args) {
            collectRunningApps(ChargeOptimizeActivity.this, this);
            return null;
        }

        @Override
        protected void onProgressUpdate(Drawable... values) {
            // Each call carries exactly one icon, because reportIcon publishes one at a time.
            final Drawable ico = values[0];
            Random rand = new Random();
            int max = slotSetA.length - 1;
            int min = 0;


            // max is 2 and min is 0, so this is nextInt(3): 0, 1 or 2, a valid index into any
            // three-entry slot set.
            int rndNum = rand.nextInt((max - min) + 1) + min;
            Log.d("TEST", "RANDOM: " + rndNum + " curIndex: " + curIndex);


            final int iconSize = (int) getResources().getDimension(R.dimen.icon_size);
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lParams.height = iconSize;
            lParams.width = iconSize;
            // The gravity comes from the slot set of the container the view goes into.
            lParams.gravity = slotSets[curIndex][rndNum];

            Animation anim;
            // Container index 0 to 3 selects anim_item_boost_1 to anim_item_boost_4 respectively.
            if (curIndex == 0) {
                anim = AnimationUtils.loadAnimation(ChargeOptimizeActivity.this, R.anim.anim_item_boost_1);
            } else if (curIndex == 1) {
                anim = AnimationUtils.loadAnimation(ChargeOptimizeActivity.this, R.anim.anim_item_boost_2);
            } else if (curIndex == 2) {
                anim = AnimationUtils.loadAnimation(ChargeOptimizeActivity.this, R.anim.anim_item_boost_3);
            } else if (curIndex == 3) {
                anim = AnimationUtils.loadAnimation(ChargeOptimizeActivity.this, R.anim.anim_item_boost_4);
            } else {
                anim = AnimationUtils.loadAnimation(ChargeOptimizeActivity.this, R.anim.anim_item_boost_0);
            }

            final ImageView icon = new ImageView(ChargeOptimizeActivity.this);

            try {
                // An exception from addView is swallowed; the drawable and animation below are
                // still applied to the icon.
                containers[curIndex].addView(icon, lParams);
            } catch (Exception e) {

            }

            // Moves on to the next container, and keeps curIndex within 0 to 3 for the slotSets
            // lookup on the next update.
            curIndex++;
            if (curIndex >= containers.length) curIndex = 0;
            icon.setImageDrawable(ico);

            icon.startAnimation(anim);
            // Each icon is hidden when its animation ends, so it does not remain visible after
            // flying out.
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    icon.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        /**
         * Called from collectRunningApps on the background thread. publishProgress is protected in
         * AsyncTask, so this public method lets the outer class queue an icon for
         * onProgressUpdate.
         */
        public void reportIcon(Drawable ico) {
            //report the newly found icon
            publishProgress(ico);
        }
    }

    /**
     * Kills each package at most once per scan, because killedPackages is cleared when a scan
     * starts. killBackgroundProcesses requires the KILL_BACKGROUND_PROCESSES permission.
     */
    private void killProcess(String packageName) {
        if (!killedPackages.contains(packageName)) {
            killedPackages.add(packageName);
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            am.killBackgroundProcesses(packageName);
        }
    }

}
