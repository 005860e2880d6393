/*
 * Shows three tabs of hottest jokes (this week, this month and all time), each an endless list
 * that loads another page when scrolled to its end. The pager adapter starts one request per tab
 * when it is built. Each reply is routed by its address to the matching joke list, and that list
 * is appended to before the pager is told to redraw. Each tab keeps its own page number, while a
 * single loadingMore flag stops a second fetch from any tab until the current one finishes or
 * fails.
 */
package com.cytelix.sickipediapro.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cytelix.sickipediapro.R;
import com.cytelix.sickipediapro.ScrollListView.JokeList_Adapter;
import com.cytelix.sickipediapro.SickRestClient;
import com.cytelix.sickipediapro.classes.Joke;
import com.cytelix.sickipediapro.view.SlidingTabLayout;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenHottest extends Fragment {
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private ProgressBar loadingBar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.screen_one, container, false);
        // Kept so that the first week page or any failure can hide the spinner.
        loadingBar=(ProgressBar)rootView.findViewById(R.id.loadingBar);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Building the adapter starts all three first-page requests at once.
        mViewPager.setAdapter(new SamplePagerAdapter());

        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager);
    }



    class SamplePagerAdapter extends PagerAdapter {

        /**
         * There are three names, so getCount returns 3 and positions run from 0 to 2; each
         * position also picks a joke list, a ListView field and an address prefix in
         * instantiateItem.
         */
        private final String[] tabNameArray = {
                "Hottest this Week",
                "Hottest this Month",
                "Hottest All Time"
        };

        /**
         * One flag is shared by all three tabs, and each tab counts its own pages, so scrolling a
         * tab to its end moves that tab's page number forward.
         */
        private Boolean loadingMore=false;
        /**
         * Starts at 1 because the first pages are fetched in the constructor, so the first scroll
         * to the end of a tab asks for page 2.
         */
        private int[] page={1, 1, 1};
        /**
         * These lists are passed to the row adapters as they are, so addAll in jokesHandler shows
         * up in the rows.
         */
        private ArrayList<Joke> jokes_week=new ArrayList<>();
        private ArrayList<Joke> jokes_month=new ArrayList<>();
        private ArrayList<Joke> jokes_alltime=new ArrayList<>();
        SickRestUsage sickRestClient=new SickRestUsage();
        public SamplePagerAdapter() {
            sickRestClient.getJokes("hot/this-week");
            // The month tab's first address has a different form from the others; its later pages
            // use "hot?page=" plus a number, which jokesHandler matches by the same prefix.
            sickRestClient.getJokes("hot?page=1");
            sickRestClient.getJokes("hot/all-time");
        }
        @Override
        public int getCount() {
            return tabNameArray.length;
        }
        /**
         * Set in instantiateItem, and they stay null until that tab's page is first built.
         */
        ListView jokes_week_lw;
        ListView jokes_month_lw;
        ListView jokes_alltime_lw;
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // is enough.
            return o == view;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return tabNameArray[position];
        }
        /**
         * Picks the target list by substring: "hot/this-week/2" contains "hot/this-week", and
         * "hot?page=2" contains "hot?page=". Before redrawing, it saves the first visible row and
         * that row's top offset, such as row 8 at -40 px, then calls setSelectionFromTop(8, -40)
         * so the list keeps its place.
         */
        private void jokesHandler(ArrayList<Joke> jokes, String address) {
            View v;
            if (address.indexOf("hot/this-week") != -1) {
                jokes_week.addAll(jokes);
                int index = jokes_week_lw.getFirstVisiblePosition();
                v = jokes_week_lw.getChildAt(0);
                int i = (v == null) ? 0 : v.getTop();
                notifyDataSetChanged();
                jokes_week_lw.setSelectionFromTop(index, i);
                // Only a week reply hides the spinner.
                loadingBar.setVisibility(ProgressBar.GONE);
            }
            if (address.indexOf("hot?page=") != -1) {
                jokes_month.addAll(jokes);
                int index = jokes_month_lw.getFirstVisiblePosition();
                v = jokes_month_lw.getChildAt(0);
                int i = (v == null) ? 0 : v.getTop();
                notifyDataSetChanged();
                jokes_month_lw.setSelectionFromTop(index, i);
            }

            if (address.indexOf("hot/all-time") != -1) {
                jokes_alltime.addAll(jokes);
                // The all-time page is built only once the month tab is shown, so its first page
                // can arrive before its list exists.
                int index = (jokes_alltime_lw == null) ? 0 : jokes_alltime_lw.getFirstVisiblePosition();
                v = (jokes_alltime_lw == null) ? null : jokes_alltime_lw.getChildAt(0);
                int i = (v == null) ? 0 : v.getTop();
                notifyDataSetChanged();
                if (jokes_alltime_lw != null) jokes_alltime_lw.setSelectionFromTop(index, i);
            }
            // Cleared after any reply, so the next scroll to an end can fetch again.
            loadingMore = false;
        }
        private void jokesNotLoaded() {
            // A failed page clears the flag too, so the next scroll to an end can fetch again.
            loadingMore = false;
            try {
                loadingBar.setVisibility(ProgressBar.GONE);
                if(getActivity()!=null) {
                    Toast tst = Toast.makeText(getActivity().getApplicationContext(), "No internet connection!", Toast.LENGTH_SHORT);
                    tst.show();
                }
            }catch(NullPointerException e){
            }
        }
        /**
         * Builds the page for one tab: inflates it, stores its ListView in that tab's field, binds
         * it to that tab's joke list and adds a scroll listener that fetches the next page at the
         * end of the list.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.pager_item, container, false);
            String loadingAddress;
            // Later page addresses are the prefix plus the page number, so page 3 is
            // "hot/this-week/3", "hot?page=3" or "hot/all-time/3".
            if(position==0){loadingAddress="hot/this-week/";}
            else{if(position==1){loadingAddress="hot?page=";}else{loadingAddress="hot/all-time/";}}
            // Copied into a final local so that the scroll listener can capture it.
            final String s=loadingAddress;
            // Each position sets only its own list field.
            switch(position) {
                case 0:
                    jokes_week_lw = (ListView) view.findViewById(R.id.listView);
                    break;
                case 1:
                    jokes_month_lw = (ListView) view.findViewById(R.id.listView);
                    break;
                case 2:
                    jokes_alltime_lw = (ListView) view.findViewById(R.id.listView);
            }
            ((ListView) view.findViewById(R.id.listView)).setAdapter(new JokeList_Adapter(view.getContext(), position==0 ? jokes_week: (position==1 ? jokes_month : jokes_alltime)));

            ((ListView) view.findViewById(R.id.listView)).setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Equal to totalItemCount when the last row is on screen. An empty list has
                    // no end to reach yet, so nothing is fetched before its first page.
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    // With rows 10 to 14 visible out of 15, 10 + 5 = 15, so a fetch starts; the
                    // flag blocks repeated calls while onScroll keeps firing.
                    if((totalItemCount > 0) && (lastInScreen == totalItemCount) && !(loadingMore)){
                        loadingMore = true;
                        // The page number rises before the request, so this tab's first fetch on
                        // scroll asks for page 2.
                        page[position]++;
                        boolean is_loaded=false;
                        // The loop ends after the first call that does not throw; each call that
                        // throws shows the toast.
                        while(!is_loaded) {
                            try {
                                sickRestClient.getJokes(s + page[position]);
                                is_loaded=true;
                            }catch(NullPointerException e){
                                Toast.makeText(container.getContext(), "Internet connection error!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });
            // The pager expects instantiateItem to add the view to the container itself.
            container.addView(view);
            return view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and rebuild each page. That is
            // why jokesHandler restores the scroll position and why instantiateItem reassigns the
            // ListView fields.
            return POSITION_NONE;
        }
        class SickRestUsage {
            /**
             * Sends one GET for address; on success it parses the "jokes" array and passes the
             * page and the same address to jokesHandler, which uses the address to choose the
             * list.
             */
            public void getJokes(final String address) {
                SickRestClient.get(address, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        ArrayList<Joke> jokes=new ArrayList<>();
                        try { JSONArray jsonJokes = response.getJSONArray("jokes");
                            for(int i = 0; i < jsonJokes.length(); i++) {
                                Joke joke = new Joke();
                                JSONObject jokejson = jsonJokes.getJSONObject(i);
                                // Only score, text, jokeUrl, author and catName are filled; the
                                // other Joke fields keep their defaults.
                                joke.score=jokejson.getString("score");
                                // Strips "<br />" and turns "&pound;" into "£". Other HTML
                                // entities stay as they are.
                                joke.text=(jokejson.getString("text").replaceAll("<br />", "")).replaceAll("&pound;", "£");
                                joke.jokeUrl=jokejson.getString("jokeUrl");
                                joke.author=jokejson.getString("author");
                                joke.catName=jokejson.getString("catName");
                                jokes.add(joke);
                            }
                            jokesHandler(jokes,address);
                        } catch (JSONException e) {jokesNotLoaded();}
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        jokesNotLoaded();
                    }

                });
            }
        }
    }}
