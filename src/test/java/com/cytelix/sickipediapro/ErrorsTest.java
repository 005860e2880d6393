package com.cytelix.sickipediapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import jokeapi.JokeApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** An API that does not answer, or answers what the parsers can't read, gives the error toast. */
public class ErrorsTest extends AppTestCase {

    @Test
    public void noAnswerGivesTheToastOnEveryScreen() {
        api.stop();
        assertEveryScreenFails();
    }

    @Test
    public void unreadableAnswerGivesTheToastOnEveryScreen() throws Exception {
        answerAll("{\"answer\":\"none that the app reads\"}");
        assertEveryScreenFails();
    }

    @Test
    public void aFailedPageLetsTheTabFetchAgain() throws Exception {
        String jokes = new String(new URL("http://localhost:" + JokeApiServer.PORT + "/hot/today").openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        answerAll(jokes);
        MainActivity activity = launch();
        waitFor(() -> count(activity, 0) == 10);
        answerAll("{}");
        int toasts = ShadowToast.shownToastCount();
        page(activity, 0).setSelection(9);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        answerAll(jokes);
        page(activity, 0).setSelection(9);
        waitFor(() -> count(activity, 0) == 20);
    }

    private void assertEveryScreenFails() {
        MainActivity activity = null;
        for (int screen : new int[] {0, R.id.menu_hottest, R.id.menu_random, R.id.menu_categories}) {
            int toasts = ShadowToast.shownToastCount();
            if (screen == 0) activity = launch();
            else open(activity, screen);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast());
            assertNotEquals(View.VISIBLE, activity.findViewById(R.id.loadingBar).getVisibility());
        }
    }
}
