package com.cytelix.sickipediapro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** How the screens read the API's answers. */
public class RulesTest extends AppTestCase {
    private static final String JOKE =
            "{\"score\":7,\"text\":\"Line one.<br />It cost &pound;5.\",\"jokeUrl\":\"/joke/1\",\"author\":\"a\",\"catName\":\"Cats\"}";

    @Test
    public void lineBreaksAreStrippedAndPoundsReplacedOnEveryScreen() throws Exception {
        answerAll("{\"jokes\":[" + JOKE + "],\"joke\":" + JOKE + "}");
        MainActivity activity = launch();
        for (int screen : new int[] {R.id.menu_today, R.id.menu_hottest}) {
            open(activity, screen);
            waitFor(() -> count(activity, 0) > 0 && count(activity, 1) > 0);
            assertEquals("Line one.It cost £5.", rowText(page(activity, 0), 0, R.id.jokeText));
            assertEquals("Line one.It cost £5.", rowText(page(activity, 1), 0, R.id.jokeText));
        }
        assertEquals("Line one.It cost £5.", text(randomJoke(activity), R.id.jokeText));
    }

    @Test
    public void aBadFieldDiscardsTheWholePage() throws Exception {
        answerAll("{\"jokes\":[" + JOKE + ",{\"score\":1}]}");
        MainActivity activity = launch();
        waitFor(() -> "No internet connection!".equals(ShadowToast.getTextOfLatestToast()));
        idle(300);
        assertEquals(0, count(activity, 0));
        assertEquals(0, count(activity, 1));
    }
}
