/*
 * Holds one joke's fields as public values, with the score kept as text and the id, category ids
 * and timestamp kept as ints.
 */
package com.cytelix.sickipediapro;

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
