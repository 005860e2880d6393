package com.cytelix.sickipediapro;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app: the joke API stand-in, then MainActivity under Robolectric, its host here, and
 * prints what the Today screen shows. Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        MainActivity activity = launch();
        waitFor(() -> count(activity, 0) > 0 && count(activity, 1) > 0);
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.sliding_tabs);
        System.out.println(activity.getTitle() + ", Today");
        for (int tab = 0; tab < tabs.getChildCount(); tab++) {
            System.out.println("\n[" + ((TextView) tabs.getChildAt(tab)).getText() + "]");
            ListView list = page(activity, tab);
            for (int row = 0; row < list.getCount(); row++) {
                System.out.println(rowText(list, row, R.id.jokeText) + "\n    " + rowText(list, row, R.id.scoreJoke)
                        + ", " + rowText(list, row, R.id.categoryJoke));
            }
        }
    }
}
