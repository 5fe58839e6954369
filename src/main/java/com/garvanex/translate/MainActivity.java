/*
 * Hosts two pages in a ViewPager, a TransFragment at 0 and a MeFragment at 1, under tabs whose
 * views are BilingualTextViews. Pages are looked up through the fragment manager's tag and not
 * kept in fields. The same lookup serves page selection, window focus forwarding and the result
 * that MyFavoriteActivity returns. A favorite chosen there switches the pager to page 0 and passes
 * that page its direction, text and translation.
 */
package com.garvanex.translate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.garvanex.translate.bean.IOnFocusListenable;
import com.garvanex.translate.bean.MyFragmentInterface;

/**
 * The start: the Translate and Me pages in a ViewPager with bilingual tabs.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code with which MeFragment opens MyFavoriteActivity.
     */
    public static final int REQUEST_FAVORITE = 1;

    /**
     * Order matches getItem: index 0 is the Translate page and index 1 the Me page, and the array
     * length is the page count.
     */
    private static final int[] TITLES = {R.string.translate, R.string.me};

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 yields a MeFragment, so a third page needs a branch
                // here as well as an entry in TITLES.
                return position == 0 ? new TransFragment() : new MeFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Called on each selection, so a page kept alive by the pager is told when it is
                // shown again.
                page(position).onResumeFragment();
            }
        });

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(mViewPager);
        // setupWithViewPager must run first: it creates one tab per adapter page, and getTabAt(i)
        // gives no tab for an index beyond those.
        for (int i = 0; i < TITLES.length; i++) {
            BilingualTextView view = new BilingualTextView(this);
            view.setText(TITLES[i]);
            tabLayout.getTabAt(i).setCustomView(view);
        }
    }

    /**
     * The page's fragment, found under the tag that FragmentPagerAdapter gives it, so that pages
     * restored after a recreation are found too.
     */
    private MyFragmentInterface page(int position) {
        return (MyFragmentInterface) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fragments get no window focus callbacks of their own, so each attached one that
        // implements IOnFocusListenable is told here.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IOnFocusListenable) {
                ((IOnFocusListenable) fragment).onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * A favorite picked on MyFavoriteActivity is shown on the Translate page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return, such as the favorites screen's back arrow, fails the result-code
        // check and leaves the Translate page as it was.
        if (requestCode == REQUEST_FAVORITE && resultCode == Activity.RESULT_OK && data != null) {
            mViewPager.setCurrentItem(0);
            // The extras toZh, content and trans form the contract with MyFavoriteActivity; a
            // missing toZh is read as true.
            page(0).showFavorate(data.getBooleanExtra("toZh", true),
                    data.getStringExtra("content"), data.getStringExtra("trans"));
        }
    }
}
