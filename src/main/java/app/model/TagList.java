/*
 * Gson root for the web geocoding answer, mapping its results array to a list of Tag objects.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The web geocoding answer, read by Gson: its "results".
 */
public class TagList {
    @SerializedName("results")
    private List<Tag> tags;

    public List<Tag> getTags() {
        return tags;
    }
}
