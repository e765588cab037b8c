/*
 * Holder for one geocoding outcome. LocationGeocoder sets either the device addresses or the
 * parsed web answer, so a reader checks which field is non-null before using it.
 */
package app.model;

import android.location.Address;

import java.util.List;

/**
 * What LocationGeocoder found: the device Geocoder's addresses, or the web geocoding tags when the
 * Geocoder failed.
 */
public class AddressResult {
    /**
     * Null until setAddresses is called, so null here means the device lookup gave nothing.
     */
    private List<Address> addresses;
    /**
     * Null until setTagList is called; it holds the Gson-parsed web answer.
     */
    private TagList tagList;

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public TagList getTagList() {
        return tagList;
    }

    public void setTagList(TagList tagList) {
        this.tagList = tagList;
    }
}
