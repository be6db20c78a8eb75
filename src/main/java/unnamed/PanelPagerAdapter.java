/*
 * Supplies a two-page pager of PanelFragment pages, each page built fresh with its index passed as
 * the "page" argument, which selects the main list (0) or the setting list (1).
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

public class PanelPagerAdapter extends FragmentStatePagerAdapter {

    public PanelPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int i) {
        // A new fragment is built on every call, so its list is read again from the application
        // when it is created.
        PanelFragment fragment = new PanelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", i);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // always recreate pages
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Two pages, matching the page indexes 0 and 1 that PanelFragment handles.
        return 2;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        Log.d("TEST", "remove");
        ((ViewPager) container).removeView((View) object);
    }
}
