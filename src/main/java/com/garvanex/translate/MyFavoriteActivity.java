/*
 * Shows saved favourites in two tabs, one FavListFragment per page: page 0 lists favourites of
 * type 0 and page 1 those of type 1, labelled Tibetan and Chinese. The toolbar's right item flips
 * edit mode on every fragment the adapter has recorded. In edit mode, rows toggle a check mark,
 * and a bottom panel offers select-all and deletion of checked rows through DBManager. Outside
 * edit mode, tapping a row returns its content, translation and direction as the activity result
 * and finishes. The selected tab survives recreation through the instance state bundle.
 */
package com.garvanex.translate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvanex.translate.bean.TransFavorate;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteActivity extends AppCompatActivity {
    /**
     * Bundle key for the selected tab index, saved in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    public static String POSITION = "POSITION";

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private TabLayout tabLayout;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * Toolbar item that toggles edit mode; its label reads cancel while editing and edit
     * otherwise.
     */
    private BilingualTextView mEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), this);

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        tabLayout = findViewById(R.id.tab_layout);
        // setupWithViewPager builds one tab per page from getPageTitle, and the loop then swaps
        // each tab's content for a bilingual view.
        tabLayout.setupWithViewPager(mViewPager);
        for(int i = 0; i < tabLayout.getTabCount(); i++)
        {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab != null)
                tab.setCustomView(mSectionsPagerAdapter.getTabView(i));
        }

        mEdit = findViewById(R.id.rightitem);
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each fragment is toggled on its own, and edit ends true if any was switched on.
                // With both pages out of edit mode, both switch on and the label becomes cancel;
                // with both in edit mode, both switch off and it becomes edit. If no fragment has
                // been recorded yet, nothing changes and the label is set to edit.
                boolean edit = false;
                // Holds the fragments that this adapter created or the fragment manager restored.
                List<FavListFragment> list = mSectionsPagerAdapter.Fragments;
                for(int i = 0; i< list.size(); i++)
                {
                    FavListFragment fragment = list.get(i);
                    // setEditMode reads the fragment's view and its Favs list, so each recorded
                    // fragment must already have been created and resumed.
                    if(fragment.isEditMode())
                    {
                        fragment.setEditMode(false);
                    }
                    else{
                        edit = true;
                        fragment.setEditMode(true);
                    }
                }
                mEdit.setText(edit?R.string.cancel: R.string.edit);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(POSITION, tabLayout.getSelectedTabPosition());
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate has attached the adapter, so setCurrentItem
        // has pages to select.
        mViewPager.setCurrentItem(savedInstanceState.getInt(POSITION));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        //如ActionBar中的Home按钮
        if(id == android.R.id.home) {
            // The up arrow closes the activity without setting a result, so the caller receives a
            // cancelled result.
            finish();
            result = true;
        }

        if(!result) {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * A fragment is appended when the pager first instantiates it, whether getItem created it
         * or the fragment manager restored it.
         */
        public List<FavListFragment> Fragments = new ArrayList<>();
        private Context context;

        public SectionsPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        /**
         * instantiateItem calls this only when the fragment manager has no fragment for the page
         * yet. The new fragment is recorded here, so the contains check in instantiateItem then
         * finds it.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            FavListFragment fragment = FavListFragment.newInstance(position);
            Fragments.add(fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the manager hands back its own fragments without calling getItem.
            Object fragment = super.instantiateItem(container, position);
            // On first display getItem has already added the fragment, so contains is true and
            // nothing is added. After recreation getItem is skipped, and the restored fragment is
            // added here instead.
            if (!Fragments.contains(fragment))
                Fragments.add((FavListFragment) fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        /**
         * Builds the custom tab content: the tab name in both languages at 16sp, centred in the
         * tab.
         */
        public View getTabView(int position){
            BilingualTextView view = new BilingualTextView(context);
            view.setText(position == 0 ? R.string.tibetan : R.string.zh);
            view.setTextSize(16.0f);
            LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lytp.gravity = Gravity.CENTER;
            view.setLayoutParams(lytp);
            return view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getText(R.string.tibetan);
                case 1:
                    return getResources().getText(R.string.zh);
            }
            // Positions other than 0 and 1 get no title; with getCount returning 2, the pager only
            // uses those two.
            return null;
        }

    }

    /**
     * One page of favourites for the section number in its arguments, which is also the favourite
     * type queried. Checked state lives on the TransFavorate objects in Favs, so reloading the
     * list replaces it.
     */
    public static class FavListFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        private BilingualTextView Delete;
        private BilingualTextView SelectAll;
        /**
         * When true, rows show check boxes and taps toggle them instead of returning a result.
         */
        private boolean editMode;
        /**
         * Loaded in onResume and after deletes; it is null until the first onResume, which is why
         * the adapter is attached only after the list is filled.
         */
        private List<TransFavorate> Favs;
        private ListView FavList;

        private BaseAdapter Adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return Favs.size();
            }

            @Override
            public Object getItem(int position) {
                return Favs.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Row views are recycled: a new row is inflated and its children cached in a
                // ViewHolder tag, while a recycled row reuses the cached holder.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.fav_list_item, null);
                    holder = new ViewHolder();
                    holder.title = convertView.findViewById(R.id.title);
                    holder.checkbox = convertView.findViewById(R.id.checkbox);
                    convertView.setTag(holder);
                }
                else {
                    holder = (ViewHolder) convertView.getTag();
                }

                TransFavorate fav = Favs.get(position);
                holder.title.setText(fav.getContent());
                // Every bind resets visibility and image level, because a recycled row may still
                // show another item's state; level 1 marks checked and 0 unchecked.
                holder.checkbox.setVisibility(editMode?View.VISIBLE:View.GONE);
                holder.checkbox.setImageLevel(fav.isChecked()?1:0);
                return convertView;
            }


        };

        public FavListFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static FavListFragment newInstance(int sectionNumber) {
            FavListFragment fragment = new FavListFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_fav, container, false);

            FavList = rootView.findViewById(R.id.list);
            SelectAll = rootView.findViewById(R.id.selectall);
            SelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between all and none: with 3 items of which 2 are checked,
                    // isSelectAll is false, so all 3 get checked; with all 3 checked, they are all
                    // cleared. On an empty list isSelectAll is true, so nothing changes.
                    SelectAll(!isSelectAll());
                    Delete.setEnabled(anySelected());
                    // Grey marks disabled and black enabled; this pairing is repeated wherever the
                    // delete button's state changes.
                    Delete.setTextColor(Delete.isEnabled()?Color.BLACK:Color.GRAY);
                    Adapter.notifyDataSetChanged();
                }
            });

            Delete = rootView.findViewById(R.id.delete);
            Delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteSelected();
                    // The rows are reloaded from the database because deleteSelected removes them
                    // only there, not from Favs.
                    Favs = DBManager.getInstance(getContext()).queryFavList(getArguments().getInt(ARG_SECTION_NUMBER));
                    Delete.setEnabled(false);
                    Delete.setTextColor(Color.GRAY);
                    Adapter.notifyDataSetChanged();
                }
            });

            FavList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TransFavorate fav = Favs.get(position);
                    if(isEditMode())
                    {
                        fav.setChecked(!fav.isChecked());
                        Delete.setEnabled(anySelected());
                        Delete.setTextColor(Delete.isEnabled()?Color.BLACK:Color.GRAY);
                        Adapter.notifyDataSetChanged();
                    }
                    else{
                        Bundle conData = new Bundle();
                        conData.putString("content", fav.getContent());
                        conData.putString("trans", fav.getTrans());
                        // The type equals this page's section number, so favourites on the first
                        // tab (type 0) return toZh true and those on the second return false.
                        conData.putBoolean("toZh", fav.getType()==0);
                        Intent intent = new Intent();
                        intent.putExtras(conData);
                        // Goes to whichever activity started this one for a result; finishing
                        // right away delivers it.
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }
            });


            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Reloaded on every resume so that rows added elsewhere appear; setting the adapter
            // only now keeps getCount from reading Favs before it is loaded.
            Favs = DBManager.getInstance(getContext()).queryFavList(getArguments().getInt(ARG_SECTION_NUMBER));
            FavList.setAdapter(Adapter);
        }

        /**
         * True when no item is unchecked, which includes an empty list; the loop stops at the
         * first unchecked item.
         */
        private boolean isSelectAll(){
            boolean result = true;
            for(int i = 0; i<Favs.size(); i++)
            {
                if(!Favs.get(i).isChecked()){
                    result = false;
                    break;
                }
            }
            return result;
        }

        /**
         * False on an empty list; the loop stops at the first checked item.
         */
        private boolean anySelected(){
            boolean result = false;
            for(int i = 0; i<Favs.size(); i++)
            {
                if(Favs.get(i).isChecked()){
                    result = true;
                    break;
                }
            }
            return result;
        }
        /**
         * Runs one database delete per checked item and leaves Favs unchanged, so callers must
         * reload the list.
         */
        private void deleteSelected(){
            for(int i = 0; i<Favs.size(); i++)
            {
                if(Favs.get(i).isChecked()){
                    DBManager.getInstance(getContext()).deleteFavorateObject(Favs.get(i));
                }
            }
        }
        private void SelectAll(boolean selected){
            for(int i = 0; i<Favs.size(); i++)
            {
                Favs.get(i).setChecked(selected);
            }
        }

        public boolean isEditMode() {
            return editMode;
        }

        /**
         * Needs the fragment's view and a loaded Favs, so it is only valid after onCreateView and
         * onResume.
         */
        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            getView().findViewById(R.id.bottompanel).setVisibility(editMode?View.VISIBLE: View.GONE);
            // Leaving edit mode clears every check, so the next edit session starts with nothing
            // selected and delete disabled.
            if(!editMode)
            {
                for(int i = 0; i<Favs.size(); i++)
                {
                    Favs.get(i).setChecked(false);
                }
            }
            Delete.setEnabled(anySelected());
            Delete.setTextColor(Delete.isEnabled()?Color.BLACK:Color.GRAY);
            Adapter.notifyDataSetChanged();
        }

        final class ViewHolder {
            public TextView title;
            public ImageView checkbox;
        }
    }
}
