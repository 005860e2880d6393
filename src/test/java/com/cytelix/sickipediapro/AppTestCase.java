package com.cytelix.sickipediapro;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import jokeapi.JokeApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Runs MainActivity under Robolectric against the joke API stand-in, which each test starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected JokeApiServer api;
    protected HttpServer fakeApi;
    private volatile String answer;
    private ActivityController<MainActivity> controller;

    @Before
    public void startApi() throws IOException {
        api = new JokeApiServer(JokeApiServer.PORT, Paths.get(JokeApiServer.DATA));
        api.start();
    }

    @After
    public void stopAll() {
        if (controller != null) controller.pause().stop().destroy();
        api.stop();
        if (fakeApi != null) fakeApi.stop(0);
        idle(300);
    }

    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Picks a screen from the options menu, as a user would. */
    protected static void open(MainActivity activity, int menuItem) {
        shadowOf(activity).getOptionsMenu().performIdentifierAction(menuItem, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /** Opens the random screen and waits until its joke shows; returns the screen. */
    protected static View randomJoke(MainActivity activity) {
        open(activity, R.id.menu_random);
        View screen = activity.findViewById(R.id.content_frame);
        waitFor(() -> screen.findViewById(R.id.jokeText) != null && !text(screen, R.id.jokeText).isEmpty());
        assertTrue(screen.findViewById(R.id.jokeText).isShown());
        return screen;
    }

    /** Has every request answered with body, by a server put in place of the stand-in. */
    protected void answerAll(String body) throws IOException {
        answer = body;
        if (fakeApi != null) return;
        api.stop();
        fakeApi = HttpServer.create(new InetSocketAddress("localhost", JokeApiServer.PORT), 0);
        fakeApi.createContext("/", exchange -> {
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        fakeApi.start();
    }

    /** Runs the main looper until done holds, as the app's responses arrive. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle(20);
        }
    }

    protected static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The list on the given page of the screen's ViewPager, which lays page n out at n widths. */
    protected static ListView page(MainActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        for (int i = 0; pager != null && pager.getWidth() > 0 && i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == position * pager.getWidth()) return (ListView) child;
        }
        return null;
    }

    protected static int count(MainActivity activity, int position) {
        ListView list = page(activity, position);
        return list == null ? -1 : list.getCount();
    }

    /** The text that the list's adapter shows in a view of the given row. */
    protected static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The fields of each joke in the stand-in's data file, in file order. */
    protected static List<String[]> data() throws IOException {
        return Files.readAllLines(Paths.get(JokeApiServer.DATA)).stream()
                .filter(line -> !line.startsWith("#")).map(line -> line.split("\t")).collect(Collectors.toList());
    }
}
