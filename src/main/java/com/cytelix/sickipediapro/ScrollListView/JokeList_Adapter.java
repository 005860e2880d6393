/*
 * Turns a list of Joke objects into rows that show the joke text, its score and its category name,
 * plus three buttons that share that joke's text. The plain share button hands the text to any app
 * through a chooser. The Facebook button logs in and then posts the text to the user's feed on a
 * background thread. The Twitter button opens a tweet page for the link. Each button reads the
 * joke at the row's position from the caller's list when it is tapped.
 */
package com.cytelix.sickipediapro.ScrollListView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cytelix.sickipediapro.R;
import com.cytelix.sickipediapro.classes.Joke;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.ArrayList;

public class JokeList_Adapter extends ArrayAdapter<Joke> {

    private final Context context;
    private final ArrayList<Joke> itemsArrayList;

    public JokeList_Adapter(Context context, ArrayList<Joke> itemsArrayList) {

        // The layout id given here does not decide the rows, since getView inflates joke_layout
        // itself.
        super(context, R.layout.joke_layout, itemsArrayList);

        this.context = context;
        this.itemsArrayList = itemsArrayList;
    }
    @Override
    public int getCount() {
        return itemsArrayList.size();
    }
    /**
     * Inflates a new row on each call and wires its three buttons to the joke at this position;
     * position is final so the click listeners can capture it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 1. Create inflater
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 2. Get rowView from inflater
        View rowView = inflater.inflate(R.layout.joke_layout, parent, false);

        // 3. Get text views and share buttons from the rowView
        TextView jokeText = (TextView) rowView.findViewById(R.id.jokeText);
        TextView jokerating = (TextView) rowView.findViewById(R.id.scoreJoke);
        TextView categoryJoke = (TextView) rowView.findViewById(R.id.categoryJoke);
        ImageButton shareButton = (ImageButton) rowView.findViewById(R.id.shareButton);
        ImageButton fbButton = (ImageButton) rowView.findViewById(R.id.facebook_share_button);
        ImageButton twButton = (ImageButton) rowView.findViewById(R.id.twitter_share_button);





        jokeText.setText(itemsArrayList.get(position).text);
        // The score is a string from the server, so a score of "42" shows as "Score: 42".
        jokerating.setText("Score: " + itemsArrayList.get(position).score);
        categoryJoke.setText(itemsArrayList.get(position).catName);
        // ACTION_SEND with type text/plain lets any app that accepts plain text receive the joke,
        // and the chooser asks which app to use.
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, itemsArrayList.get(position).text);
                sendIntent.setType("text/plain");
                context.startActivity(Intent.createChooser(sendIntent, "Share via.."));
            }
        });
        fbButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
                String[] permissions={"publish_actions"};
                // context is cast to Activity, so this adapter must be built with an Activity
                // context or the tap throws ClassCastException. The login asks for publish_actions
                // in a forced dialog, and the listener below handles each of the four outcomes.
                facebook.authorize((Activity) context, permissions, Facebook.FORCE_DIALOG_AUTH, new Facebook.DialogListener() {

                    @Override
                    public void onComplete(Bundle values) {
                        // Function to handle complete event
                        final Bundle params = new Bundle();
                        // The posted message is the joke text followed by a new line and the
                        // hashtag, so "Joke" becomes "Joke\n#sickipedia".
                        params.putString("message",itemsArrayList.get(position).text+"\n#sickipedia");
                        // The network request runs on its own thread because the library call
                        // blocks, and blocking calls are not allowed on the main thread. Once it
                        // ends, the main thread says whether the post succeeded.
                        Thread posting = new Thread(){
                            public void run() {
                                String said = "Joke successfully posted on Facebook!";
                                try {
                                    facebook.request("me/feed", params, "POST");
                                }
                                catch(Exception e){said = "Error occurred...";}
                                // said is reassigned in the catch, so it is copied into a final
                                // local that the Runnable can capture.
                                final String message = said;
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast tst = Toast.makeText(context, message, Toast.LENGTH_LONG);
                                        tst.show();
                                    }
                                });
                            };
                        };
                        posting.start();
                    }

                    // A Facebook error and a dialog error both show the same long toast.
                    @Override
                    public void onFacebookError(FacebookError error) {
                        Toast tst = Toast.makeText(context,"Error occurred...", Toast.LENGTH_LONG);
                        tst.show();
                    }

                    @Override
                    public void onError(DialogError e) {
                        Toast tst = Toast.makeText(context,"Error occurred...", Toast.LENGTH_LONG);
                        tst.show();
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled login only shows a short toast, and nothing is posted.
                        Toast tst = Toast.makeText(context,"Post was cancelled by you!", Toast.LENGTH_SHORT);
                        tst.show();
                    }

                });
            }
        });
        twButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uri.encode escapes the joke so it fits inside the query: "a & b" becomes
                // "a%20%26%20b". Without it, an "&" in the joke would end the text parameter
                // early.
                String tweetUrl= "https://twitter.com/intent/tweet?text="+Uri.encode(itemsArrayList.get(position).text)+"&url=https://www.google.com";
                Uri uri = Uri.parse(tweetUrl);
                // ACTION_VIEW opens the tweet page in whichever app handles such links.
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        // 5. return rowView
        return rowView;
    }
}
