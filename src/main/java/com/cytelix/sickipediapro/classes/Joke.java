/*
 * Holds the fields of one joke; the hot-jokes screen fills score, text, jokeUrl, author and
 * catName from the server.
 */
package com.cytelix.sickipediapro.classes;

public class Joke {

    public String added;
    public String author;
    public int catId;
    public String catName;
    public int id;
    public String jokeUrl;
    public boolean originalAuthor;
    public String score;
    public int subcatId;
    public String subcatName;
    public String text;
    public int timestamp;
}
