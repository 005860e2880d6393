/*
 * Holds a category's counts, name and id, all kept as strings.
 */
package com.cytelix.sickipediapro.classes;

public class Category {
    public String todayJokes;
    public String CatName;
    public String totalJokes;
    public String id;
}
