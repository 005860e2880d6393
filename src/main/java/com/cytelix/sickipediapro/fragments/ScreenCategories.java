/*
 * Shows a list of joke categories fetched from the server and lets the user drill down into them.
 * With no arguments it loads the top-level categories. Tapping one opens a new instance of this
 * fragment with that category's id, which loads the subcategories instead. Tapping a subcategory
 * opens ScreenToday with the subcategory's id. Both modes share one list, cats, which the request
 * callback fills before it tells the adapter to redraw.
 */
package com.cytelix.sickipediapro.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cytelix.sickipediapro.R;
import com.cytelix.sickipediapro.ScrollListView.CatList_Adapter;
import com.cytelix.sickipediapro.SickRestClient;
import com.cytelix.sickipediapro.classes.Category;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenCategories extends Fragment {
    /**
     * This same list object is handed to the adapter, so adding to it is what fills the rows.
     */
    private ArrayList<Category> cats;
    ListView lw;
    SickRestUsage sickRestUsage;
    ProgressBar loadingBar;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_categories, container, false);
    }
    private void catsHandler() {
        // Tells the list that cats has new items, and hides the spinner.
        ((CatList_Adapter) lw.getAdapter()).notifyDataSetChanged();
        loadingBar.setVisibility(ProgressBar.GONE);
    }
    /**
     * Runs when the request or its parsing fails. By then the fragment may be detached, so
     * getActivity is checked and any NullPointerException is swallowed.
     */
    private void catsNotLoaded() {
        try {
            loadingBar.setVisibility(ProgressBar.GONE);
            if (getActivity() != null) {
                Toast tst = Toast.makeText(getActivity().getApplicationContext(), "No internet connection!", Toast.LENGTH_SHORT);
                tst.show();
            }
        } catch (NullPointerException e) {

        }
    }
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        final Bundle bundle=getArguments();
        // No arguments means the top-level list; arguments carrying an "id" mean the subcategories
        // of that category.
        if(bundle==null) {
            // getting elements by id and putting values
            cats = new ArrayList<Category>();
            lw = (ListView) view.findViewById(R.id.categoriesList);
            lw.setAdapter(new CatList_Adapter(view.getContext(), cats));

            lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opening this fragment again with an id switches the new instance to
                    // subcategory mode.
                    Fragment fragment = new ScreenCategories();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", cats.get(position).id);
                    fragment.setArguments(bundle);
                    // replace swaps the screen in content_frame, and addToBackStack lets the back
                    // button return to the previous list.
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("tag").commit();
                }
            });
            loadingBar=(ProgressBar)view.findViewById(R.id.loadingBar);
            sickRestUsage=new SickRestUsage();
            // false picks the parser for the top-level reply, which has a "categories" array.
            sickRestUsage.getCats("categories",false);
        }
        else{
            cats = new ArrayList<Category>();
            lw = (ListView) view.findViewById(R.id.categoriesList);
            lw.setAdapter(new CatList_Adapter(view.getContext(), cats));

            lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Subcategories lead to the joke screen, which gets the chosen id in its
                    // arguments.
                    Fragment fragment = new ScreenToday();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", cats.get(position).id);
                    fragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("tag").commit();
                }
            });
            loadingBar=(ProgressBar)view.findViewById(R.id.loadingBar);
            sickRestUsage=new SickRestUsage();
            // An id of "12" requests "category/12", and true picks the parser for the nested
            // subcategory reply.
            sickRestUsage.getCats("category/" + bundle.getString("id"),true);
        }
    }
    class SickRestUsage {
        boolean isSubcats;
        /**
         * The callback branches on the isSubcats parameter it captures, not on the field.
         */
        public void getCats(String address,final boolean isSubcats) {
            this.isSubcats=isSubcats;
            SickRestClient.get(address, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if(!isSubcats) {
                        try {
                            // A top-level reply is read as {"categories": [{id, name, jokesToday,
                            // jokesTotal}, ...]}, and getString returns each value as text,
                            // numbers included.
                            JSONArray jsonCats = response.getJSONArray("categories");
                            for (int i = 0; i < jsonCats.length(); i++) {
                                Category category = new Category();
                                JSONObject catjson = jsonCats.getJSONObject(i);
                                category.todayJokes = catjson.getString("jokesToday");
                                category.CatName = catjson.getString("name");
                                category.totalJokes = catjson.getString("jokesTotal");
                                category.id = catjson.getString("id");
                                cats.add(category);
                            }
                            catsHandler();
                        } catch (JSONException e) {
                            catsNotLoaded();
                        }
                    }
                    else{
                        // A subcategory reply nests the array as {"category": {"subcats": [...]}},
                        // with the same four keys in each item.
                        try { JSONArray jsonCats = response.getJSONObject("category").getJSONArray("subcats");
                            for(int i = 0; i < jsonCats.length(); i++) {
                                Category category = new Category();
                                JSONObject catjson = jsonCats.getJSONObject(i);
                                category.todayJokes=catjson.getString("jokesToday");
                                category.CatName=catjson.getString("name");
                                category.totalJokes=catjson.getString("jokesTotal");
                                category.id=catjson.getString("id");
                                cats.add(category);
                            }
                            catsHandler();
                        } catch (JSONException e) {catsNotLoaded();}
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // A failed request shows the same toast as an unreadable reply.
                    catsNotLoaded();
                }

            });
        }
    }
}
