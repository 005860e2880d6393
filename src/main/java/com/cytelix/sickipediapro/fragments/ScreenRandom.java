/*
 * Fetches one random joke from the "random" endpoint and shows its text, category and score on one
 * screen, with buttons to share it. onCreateView inflates the layout hidden and starts the request
 * through the inner SickRestUsage. Its success handler parses the JSON into a Joke and passes it
 * to jokesHandler, which reveals the layout, fills the text views and wires the three share
 * buttons to that joke. A parse error, a missing view and a network failure all end in the same
 * "No internet connection!" toast.
 */
package com.cytelix.sickipediapro.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cytelix.sickipediapro.R;
import com.cytelix.sickipediapro.SickRestClient;
import com.cytelix.sickipediapro.classes.Joke;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenRandom extends Fragment {

    /**
     * Kept so jokesHandler can reveal the layout once the joke arrives.
     */
    private View rootView;
    private ProgressBar loadingBar;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.joke_layout, container, false);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loadingBar);

        // Hidden until a joke is shown, so the empty labels and buttons never appear on their own.
        rootView.setVisibility(View.INVISIBLE);

        SickRestUsage restClient = new SickRestUsage();
        // The request is asynchronous, so the still-hidden view is returned at once and
        // jokesHandler runs later, on success.
        restClient.getJokes("random", getActivity());

        return rootView;
    }

    /**
     * Needs the fragment's view to exist. If the response lands after the view is gone, getView
     * returns null and the NullPointerException is turned into a JSONException, which the caller
     * routes to the failure toast. Each button listener captures this joke, so later clicks share
     * the joke that is shown.
     */
    private void jokesHandler(final Joke joke) throws JSONException {
        if(joke == null) throw new JSONException("Error..");

        try {
            rootView.setVisibility(View.VISIBLE);

            ((TextView) getView().findViewById(R.id.jokeText)).setText(joke.text);
            ((TextView) getView().findViewById(R.id.categoryJoke)).setText(joke.catName);
            ((TextView) getView().findViewById(R.id.scoreJoke)).setText("Score: " + joke.score);

            ImageButton shareButton = (ImageButton) getView().findViewById(R.id.shareButton);
            ImageButton facebookButton = (ImageButton) getView().findViewById(R.id.facebook_share_button);
            ImageButton twButton = (ImageButton) getView().findViewById(R.id.twitter_share_button);

            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Every click builds a new Facebook object and forces the login dialog, asking
                    // for publish rights before anything is posted.
                    final Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
                    String[] permissions = { "publish_actions" };
                    facebook.authorize(ScreenRandom.this.getActivity(), permissions, Facebook.FORCE_DIALOG_AUTH, new Facebook.DialogListener() {
                        @Override
                        public void onComplete(Bundle values) {

                            Bundle params = new Bundle();
                            // The hashtag goes on its own line after the joke text.
                            params.putString("message", joke.text + "\n#sickipedia");
                            params.putString("link", "https://play.google.com/store/apps/details?id=com.cytelix.sickipediapro");
                            params.putString("picture", "https://lh5.ggpht.com/qInGCYee5if45aL4gYIGypEOdGMZ39H67H9VpuzB9KMNKGKpcrVJ7loOVsltYVdKhdc=w300");

                            // The network request runs on a separate thread because it is blocking
                            // and must not run on the UI thread; once it ends, the UI thread says
                            // whether the post succeeded.
                            final Activity activity = ScreenRandom.this.getActivity();
                            Thread posting = new Thread() {
                                public void run() {
                                    String said = "Joke successfully posted on Facebook!";
                                    try {
                                        // Any exception from the request, not only a network one,
                                        // gives the error message.
                                        facebook.request("me/feed", params, "POST");
                                    } catch (Exception e) {
                                        said = "Error occurred...";
                                    }
                                    // Copied into a final local so the Runnable can read it,
                                    // because said is reassigned and cannot be captured.
                                    final String message = said;
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast tst = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG);
                                            tst.show();
                                        }
                                    });
                                }
                            };
                            posting.start();
                        }
                        @Override
                        public void onFacebookError(FacebookError error) {
                            // Authorization errors from the service and from the dialog show the
                            // same generic message.
                            Toast tst = Toast.makeText(ScreenRandom.this.getActivity().getApplicationContext(), "Error occurred...", Toast.LENGTH_LONG);
                            tst.show();
                        }
                        @Override
                        public void onError(DialogError e) {
                            Toast tst = Toast.makeText(ScreenRandom.this.getActivity().getApplicationContext(), "Error occurred...", Toast.LENGTH_LONG);
                            tst.show();
                        }
                        @Override
                        public void onCancel() {      // Post was cancelled
                            Toast tst = Toast.makeText(ScreenRandom.this.getActivity().getApplicationContext(), "Post was cancelled by you!", Toast.LENGTH_SHORT);
                            tst.show();
                        }
                    });

                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the plain joke text to any app that accepts text/plain, through the
                    // system chooser.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, joke.text);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share via.."));
                }
            });

            twButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uri.encode escapes the joke text so that spaces, "&" and "#" stay inside the
                    // text parameter. For example, "a & b" becomes "a%20%26%20b". The url
                    // parameter is appended unencoded.
                    String tweetUrl = "https://twitter.com/intent/tweet?text=" + Uri.encode(joke.text) + "&url=https://www.google.com";
                    Uri uri = Uri.parse(tweetUrl);

                    // Opens the tweet link in whatever app handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));

                }
            });
        }
        catch (NullPointerException e) {throw new JSONException("Error!");}
    }



    /**
     * Inner class so its handler can call jokesHandler and reach the fragment's activity.
     */
    class SickRestUsage {

        public void getJokes(String address, final Context con) {
            SickRestClient.get(address, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        Joke joke = new Joke();
                        try {
                            // Expects all fields under a "joke" object. A missing key throws
                            // JSONException and falls through to onFailure.
                            JSONObject jokejson = response.getJSONObject("joke");
                            joke.score = jokejson.getString("score");
                            // Line-break tags are stripped without inserting a newline, so the
                            // adjoining lines run together; "&pound;" becomes "£".
                            joke.text = jokejson.getString("text").replaceAll("<br />", "").replaceAll("&pound;", "£");
                            joke.jokeUrl = jokejson.getString("jokeUrl");
                            joke.author = jokejson.getString("author");
                            joke.catName = jokejson.getString("catName");
                            // Also throws JSONException when the joke is null or the view is gone,
                            // so those cases reach the same catch.
                            jokesHandler(joke);


                        } catch (JSONException e) {
                            // Reuses the failure callback only to show its toast, passing status 0
                            // with no headers or throwable.
                            onFailure(0, null, null, new JSONObject());
                        }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    try {
                        // getActivity returns null once the fragment is detached. The catch
                        // swallows the resulting exception, so a late response cannot crash the
                        // app.
                        Toast tst = Toast.makeText(ScreenRandom.this.getActivity().getApplicationContext(), "No internet connection!", Toast.LENGTH_SHORT);
                        tst.show();
                    }
                    catch (Exception e) {

                    }
                }
            });
        }
    }
}
