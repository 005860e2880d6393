package com.cytelix.sickipediapro;

import static org.junit.Assert.assertEquals;

import com.cytelix.sickipediapro.fragments.ScreenCategories;
import com.cytelix.sickipediapro.fragments.ScreenHottest;
import com.cytelix.sickipediapro.fragments.ScreenRandom;
import com.cytelix.sickipediapro.fragments.ScreenToday;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void startShowsTodaysJokesInTheHottestTab() throws Exception {
        MainActivity activity = launch();
        waitFor(() -> count(activity, 0) > 0);
        assertEquals(ScreenToday.class, screen(activity));
        assertEquals(data().get(0)[8], rowText(page(activity, 0), 0, R.id.jokeText));
    }

    @Test
    public void menuSwitchesScreens() {
        MainActivity activity = launch();
        int[] items = {R.id.menu_hottest, R.id.menu_random, R.id.menu_categories, R.id.menu_today};
        Class<?>[] screens = {ScreenHottest.class, ScreenRandom.class, ScreenCategories.class, ScreenToday.class};
        for (int i = 0; i < items.length; i++) {
            open(activity, items[i]);
            assertEquals(screens[i], screen(activity));
        }
    }

    private static Class<?> screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass();
    }
}
