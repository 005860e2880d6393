package com.cytelix.sickipediapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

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
