/*
 * Shows two tabbed, endlessly scrolling joke lists, "Hottest" and "Newest": either today's jokes
 * or, when an "id" argument is given, those of one subcategory. onViewCreated builds
 * SamplePagerAdapter and hands the ViewPager to the sliding tab strip. The adapter's constructor
 * requests the first page of both lists at once. Each response is parsed into Joke objects and
 * routed by its request address to one list, after which the adapter is notified and the scroll
 * position is restored. Scrolling a list to its end requests that tab's next page.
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

public class ScreenToday extends Fragment {
    /**
     * Left showing until the first Hottest page or a failure arrives.
     */
    private ProgressBar loadingBar;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.screen_one, container, false);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loadingBar);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        Bundle bundle = getArguments();
        // A null id selects the "today" feeds instead of a subcategory.
        if(bundle == null) mViewPager.setAdapter(new SamplePagerAdapter(null));
        else mViewPager.setAdapter(new SamplePagerAdapter(bundle.getString("id")));

        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    /**
     * Owns both joke lists and their ListViews. Each tab counts its own pages; the loadingMore
     * flag is shared by both tabs.
     */
    class SamplePagerAdapter extends PagerAdapter {

        /**
         * Appended to as pages arrive. Each list is handed to its tab's list adapter in
         * instantiateItem.
         */
        private ArrayList<Joke> jokes_Hottest = new ArrayList<Joke>();
        private ArrayList<Joke> jokes_Newest = new ArrayList<Joke>();
        private final String[] tabNameArray = {"Hottest", "Newest"};
        private final String id;
        private Boolean loadingMore = false;
        /**
         * Last page requested per tab: index 0 is Hottest and 1 is Newest. Both start at 1 because
         * the constructor fetches page 1.
         */
        private int[] page = {1, 1};
        SickRestUsage sickRestClient;

        /**
         * Set in instantiateItem and replaced each time the page is rebuilt.
         */
        ListView jokes_Hottest_lw;
        ListView jokes_Newest_lw;

        public SamplePagerAdapter(String id) {
            this.id = id;
            sickRestClient = new SickRestUsage();
            if (id == null) {
                sickRestClient.getJokes("hot/today");
                sickRestClient.getJokes("new/today");
            }
            else {
                // For id "7" this gives "subcategory/view/7?page=1" for Hottest and
                // "subcategory/view/7?page=1&sort=new" for Newest.
                sickRestClient.getJokes("subcategory/view/" + id + "?page=1");
                sickRestClient.getJokes("subcategory/view/" + id + "?page=1&sort=new");
            }

        }

        /**
         * Routes a result to a tab by its request address: the Newest URLs start with "new/" or
         * ask for "sort=new", whatever the subcategory id holds.
         */
        private void jokesHandler(ArrayList<Joke> jokes, String address) {
            // For example, "new/today/2" and "subcategory/view/7?sort=new&page=2" go to Newest,
            // while "hot/today/2" and "subcategory/view/7?page=2" go to Hottest.
            if(address.startsWith("new/") || address.indexOf("sort=new") != -1) {
                jokes_Newest.addAll(jokes);
                // The first visible row and its pixel offset are saved before
                // notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, the pager
                // rebuilds its pages, and setSelectionFromTop then puts the new list back where
                // the user was.
                int index = jokes_Newest_lw.getFirstVisiblePosition();
                View v = jokes_Newest_lw.getChildAt(0);
                int top = (v == null) ? 0 : v.getTop();
                notifyDataSetChanged();
                jokes_Newest_lw.setSelectionFromTop(index, top);
            } else {
                jokes_Hottest.addAll(jokes);
                int index = jokes_Hottest_lw.getFirstVisiblePosition();
                View v = jokes_Hottest_lw.getChildAt(0);
                int top = (v == null) ? 0 : v.getTop();
                notifyDataSetChanged();
                // Only the Hottest branch hides the progress bar. A Newest result leaves it as it
                // is.
                loadingBar.setVisibility(View.GONE);
                jokes_Hottest_lw.setSelectionFromTop(index, top);
            }
            loadingMore = false;
        }

        private void jokesNotLoaded() {
            // A failed page clears the flag too, so the next scroll to an end can fetch again.
            loadingMore = false;
            try {
                loadingBar.setVisibility(View.GONE);
                if(ScreenToday.this.getActivity() != null) {
                    Toast tst = Toast.makeText(ScreenToday.this.getActivity().getApplicationContext(), "No internet connection!", Toast.LENGTH_SHORT);
                    tst.show();
                }
            } catch (NullPointerException n) {}
        }

        @Override
        public int getCount() {
            // Always two pages, one per tab title.
            return tabNameArray.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return o == view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabNameArray[position];
        }


        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            // Inflated fresh on every call, including each rebuild after notifyDataSetChanged.
            View view = getActivity().getLayoutInflater().inflate(R.layout.pager_item, container, false);

            String typeOfdata;

            // These base addresses end where the page number goes, and the scroll listener appends
            // page[position]. For example, "hot/today/" becomes "hot/today/2".
            if(id == null)
                typeOfdata = (position == 0) ? "hot/today/" : "new/today/";
            else typeOfdata = (position == 0) ? "subcategory/view/" + id + "?page=" : "subcategory/view/" + id + "?sort=new&page=";

            // Remembers this tab's ListView so jokesHandler can save and restore its scroll
            // position.
            if( position == 0) jokes_Hottest_lw = (ListView)view.findViewById(R.id.listView);
            else jokes_Newest_lw = (ListView)view.findViewById(R.id.listView);

            ((ListView)view.findViewById(R.id.listView)).setAdapter(new JokeList_Adapter(view.getContext(), (position == 0) ? jokes_Hottest : jokes_Newest));

            final String s = typeOfdata;
            ((ListView)view.findViewById(R.id.listView)).setOnScrollListener(new AbsListView.OnScrollListener(){

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Example: with firstVisibleItem 10 and 8 rows visible, lastInScreen is 18. If
                    // totalItemCount is also 18, the next page is requested.
                    int lastInScreen = firstVisibleItem + visibleItemCount;

                    // Fires when the last row of a filled list is on screen. loadingMore blocks
                    // repeat requests while one is pending.
                    if((totalItemCount > 0) && (lastInScreen == totalItemCount) && (!loadingMore)){
                        loadingMore = true;
                        // Incremented before the request, so the counter advances even if that
                        // page later fails.
                        page[position]++;

                        boolean is_loaded = false;

                        while (!is_loaded) {
                            try {
                                sickRestClient.getJokes(s + page[position]);
                                is_loaded = true;
                            } catch (NullPointerException e) {
                                Toast.makeText(container.getContext(), "Internet connection error!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }

            });


            // The page must be added to the container here; destroyItem removes the same view.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);

        }

        @Override
        public int getItemPosition(Object object) {
            // Makes every notifyDataSetChanged destroy and re-create both pages.
            return POSITION_NONE;
        }


        /**
         * Nested in the adapter so its callbacks can call jokesHandler and jokesNotLoaded
         * directly. The captured address lets each response be routed to its tab.
         */
        class SickRestUsage {
            public void getJokes(String address) {
                SickRestClient.get(address, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        ArrayList<Joke> jokes = new ArrayList<Joke>();
                        try {
                            // A missing key or a malformed item drops the whole page: nothing is
                            // added and jokesNotLoaded runs.
                            JSONArray jsonJokes = response.getJSONArray("jokes");
                            for (int i = 0; i < jsonJokes.length(); i++) {
                                Joke joke = new Joke();
                                JSONObject jokejson = jsonJokes.getJSONObject(i);
                                joke.score = jokejson.getString("score");
                                // As on the random screen, "<br />" is removed without a newline
                                // and "&pound;" becomes "£".
                                joke.text = jokejson.getString("text").replaceAll("<br />", "").replaceAll("&pound;", "£");
                                joke.jokeUrl = jokejson.getString("jokeUrl");
                                joke.author = jokejson.getString("author");
                                joke.catName = jokejson.getString("catName");
                                jokes.add(joke);
                            }
                            jokesHandler(jokes, address);
                        } catch (JSONException e) {
                            jokesNotLoaded();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // Network and HTTP failures get the same handling as a parse error.
                        jokesNotLoaded();
                    }
                });
            }
        }

    }
}
