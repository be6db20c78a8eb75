/*
 * Shows a grid of every launchable app and, when one is tapped, either launches it or hands it to
 * the service, then closes. A background task asks the package manager for launcher activities and
 * publishes each entry to the main thread. There it is appended to the shared list that both the
 * adapter and the click handler read. The "lauch_app" extra picks which of the two tap behaviours
 * applies, and the caller's "pos" extra is passed through to the service.
 */
package com.obnomex.smart.quickball.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obnomex.smart.quickball.R;
import com.obnomex.smart.quickball.service.EasyTouchService;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppEntry;
import unnamed.AppItemAdapter;
import unnamed.AppLauncher;

public class AllAppActivity extends Activity {

    private GridView iconGrid;
    /**
     * Shared by the adapter and the click handler, and only changed on the main thread in
     * onProgressUpdate. Because of that, a tapped position always indexes an entry the grid has
     * already shown.
     */
    private ArrayList<AppEntry> apps = new ArrayList<AppEntry>();
    private AppItemAdapter adapter;
    /**
     * Read once in onCreate from the "lauch_app" extra. True means a tap launches the app; false
     * means the entry is sent to the service.
     */
    private boolean launchAppMode = false;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_app_layout);
        this.launchAppMode = this.getIntent().getBooleanExtra("lauch_app", false);

        iconGrid = (GridView) findViewById(R.id.app_app_gv_icon);

        // The adapter gets the same list object as apps, so adding to apps and calling
        // notifyDataSetChanged is enough to refresh the grid.
        adapter = new AppItemAdapter(this, R.layout.custom_action_layout, apps);
        iconGrid.setAdapter(adapter);

        // Loading starts only after the adapter is attached, so the first published entry already
        // has a grid to appear in.
        new AppLoadTask().execute();

        iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(launchAppMode){
                    new AppLauncher(AllAppActivity.this).launch(apps.get(position).getPackageName());
                }else{
                    Intent intent = new Intent(AllAppActivity.this, EasyTouchService.class);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("add_app_key", apps.get(position));
                    intent.putExtras(bundle);
                    // Forwards the caller's "pos" extra unchanged, defaulting to 0 when it is
                    // absent.
                    intent.putExtra("pos", AllAppActivity.this.getIntent().getIntExtra("pos", 0));

                    intent.setAction("com.truiton.foregroundservice.action.startforeground");
                    startService(intent);
                }
                // Runs in both modes, so every tap closes the picker.
                finish();

            }
        });

    }

    class AppLoadTask extends AsyncTask<Void, AppEntry, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            PackageManager pmPM = AllAppActivity.this.getApplicationContext().getPackageManager();

            List<ResolveInfo> lstApp = new ArrayList<ResolveInfo>();
            // ACTION_MAIN plus CATEGORY_LAUNCHER yields one ResolveInfo per launcher activity. A
            // package with two launcher activities therefore appears twice.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            lstApp = AllAppActivity.this.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);

            for (ResolveInfo resolveInfo : lstApp) {

                AppEntry appEntry = new AppEntry();
                appEntry.setLabel(resolveInfo.loadLabel(pmPM).toString());
                appEntry.setIcon(resolveInfo.loadIcon(pmPM));
                appEntry.setPackageName(resolveInfo.activityInfo.packageName);
                // Each entry goes to the main thread, which adds it to the list the grid reads;
                // one refresh per app keeps the grid filling in gradually rather than appearing
                // all at once at the end.
                publishProgress(appEntry);

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(AppEntry... values) {
            super.onProgressUpdate(values);
            // Only values[0] is read because doInBackground publishes exactly one entry per call.
            apps.add(values[0]);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
