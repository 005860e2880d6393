package com.cytelix.sickipediapro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The share, Twitter and Facebook buttons of a list row and of the random screen. */
public class SharingTest extends AppTestCase {

    @Test
    public void shareOpensAChooserForTheJokesText() {
        MainActivity activity = launch();
        for (View joke : new View[] {firstRow(activity), randomJoke(activity)}) {
            joke.findViewById(R.id.shareButton).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertEquals(text(joke, R.id.jokeText), send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void tweetViewsTheTweetIntentWithTheJokesText() {
        MainActivity activity = launch();
        for (View joke : new View[] {firstRow(activity), randomJoke(activity)}) {
            joke.findViewById(R.id.twitter_share_button).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            Uri uri = view.getData();
            assertEquals("https://twitter.com/intent/tweet", uri.getScheme() + "://" + uri.getHost() + uri.getPath());
            assertEquals(text(joke, R.id.jokeText), uri.getQueryParameter("text"));
        }
    }

    @Test
    public void facebookPostsTheJokeAndSaysSo() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            MainActivity activity = launch();
            for (View joke : new View[] {firstRow(activity), randomJoke(activity)}) {
                int toasts = ShadowToast.shownToastCount();
                joke.findViewById(R.id.facebook_share_button).performClick();
                String post = "POST me/feed message=" + text(joke, R.id.jokeText) + "\n#sickipedia";
                waitFor(() -> printed.toString().contains(post) && ShadowToast.shownToastCount() > toasts);
                assertEquals("Joke successfully posted on Facebook!", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            System.setOut(console);
        }
    }

    private static View firstRow(MainActivity activity) {
        waitFor(() -> page(activity, 0) != null && page(activity, 0).getChildCount() > 0);
        return page(activity, 0).getChildAt(0);
    }
}
