package com.cytelix.sickipediapro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.cytelix.sickipediapro.fragments.ScreenCategories;
import com.cytelix.sickipediapro.fragments.ScreenHottest;
import com.cytelix.sickipediapro.fragments.ScreenRandom;
import com.cytelix.sickipediapro.fragments.ScreenToday;

/**
 * Hosts the screens in content_frame: Today first, then whichever one the options menu picks.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) show(new ScreenToday());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_today: show(new ScreenToday()); return true;
            case R.id.menu_hottest: show(new ScreenHottest()); return true;
            case R.id.menu_random: show(new ScreenRandom()); return true;
            case R.id.menu_categories: show(new ScreenCategories()); return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    private void show(Fragment screen) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commit();
    }
}
