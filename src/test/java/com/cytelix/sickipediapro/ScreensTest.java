package com.cytelix.sickipediapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;

/** The Today, Hottest, Random and Categories screens, filled from the stand-in. */
public class ScreensTest extends AppTestCase {

    @Test
    public void todayTabsFillAndPageAtTheirEnd() {
        MainActivity activity = launch();
        waitFor(() -> count(activity, 0) >= 10 && count(activity, 1) >= 10);
        assertEquals("Score: 95", rowText(page(activity, 0), 0, R.id.scoreJoke));
        assertEquals("Work", rowText(page(activity, 1), 0, R.id.categoryJoke));
        scrollToNextPage(activity, 0, 13);
        scrollToNextPage(activity, 1, 13);
        ListView hottest = page(activity, 0);
        for (int row = 1; row < 13; row++) {
            assertTrue(score(hottest, row - 1) >= score(hottest, row));
        }
    }

    @Test
    public void hottestTabsFillFromWeekMonthAndAllTimeAndPage() {
        MainActivity activity = launch();
        open(activity, R.id.menu_hottest);
        waitFor(() -> count(activity, 0) >= 10 && count(activity, 1) >= 10);
        scrollToNextPage(activity, 0, 18);
        ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(2).performClick();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Robolectric draws no frames, so the pager's scroll is stepped here until the week page goes.
        waitFor(() -> {
            pager.computeScroll();
            return count(activity, 2) >= 10 && page(activity, 0) == null;
        });
        assertEquals("Score: 99", rowText(page(activity, 2), 0, R.id.scoreJoke));
        ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(1).performClick();
        scrollToNextPage(activity, 1, 20);
        assertTrue(page(activity, 1).getFirstVisiblePosition() > 0);
        assertEquals("Score: 90", rowText(page(activity, 0), 1, R.id.scoreJoke));
        assertEquals("Score: 93", rowText(page(activity, 1), 1, R.id.scoreJoke));
    }

    @Test
    public void randomShowsOneJokeWithItsCategoryAndScore() throws Exception {
        MainActivity activity = launch();
        View screen = randomJoke(activity);
        String shown = text(screen, R.id.jokeText);
        String[] joke = data().stream().filter(j -> j[8].replace("<br />", "").replace("&pound;", "£").equals(shown))
                .findFirst().get();
        assertEquals(joke[2], text(screen, R.id.categoryJoke));
        assertEquals("Score: " + joke[6], text(screen, R.id.scoreJoke));
    }

    @Test
    public void categoriesLeadToSubcategoriesAndTheirJokesAndBack() {
        MainActivity activity = launch();
        open(activity, R.id.menu_categories);
        waitFor(() -> categories(activity) != null && categories(activity).getChildCount() == 3);
        assertRow(activity, "Animals", "5 Jokes Today", "11 Jokes Total");
        categories(activity).performItemClick(categories(activity).getChildAt(0), 0, 0);
        waitFor(() -> categories(activity).getChildCount() == 2);
        assertRow(activity, "Cats", "3 Jokes Today", "6 Jokes Total");
        categories(activity).performItemClick(categories(activity).getChildAt(0), 0, 0);
        waitFor(() -> count(activity, 0) == 6 && count(activity, 1) == 6);
        assertEquals("Score: 99", rowText(page(activity, 0), 0, R.id.scoreJoke));
        assertEquals("Score: 95", rowText(page(activity, 1), 0, R.id.scoreJoke));
        activity.onBackPressed();
        waitFor(() -> categories(activity) != null && categories(activity).getChildCount() == 2);
        activity.onBackPressed();
        waitFor(() -> categories(activity).getChildCount() == 3);
        assertRow(activity, "Animals", "5 Jokes Today", "11 Jokes Total");
    }

    /** Scrolls a tab that holds its first page to the end, and waits for the next page in it. */
    private static void scrollToNextPage(MainActivity activity, int position, int rows) {
        assertEquals(10, count(activity, position));
        page(activity, position).setSelection(9);
        waitFor(() -> count(activity, position) == rows);
    }

    private static ListView categories(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.categoriesList);
    }

    private static void assertRow(MainActivity activity, String name, String today, String total) {
        ViewGroup row = (ViewGroup) categories(activity).getChildAt(0);
        assertEquals(name, text(row, R.id.CategoryName));
        assertEquals(today, text(row, R.id.jokesToday));
        assertEquals(total, text(row, R.id.jokesTotal));
    }

    private static int score(ListView list, int row) {
        return Integer.parseInt(rowText(list, row, R.id.scoreJoke).substring("Score: ".length()));
    }
}
