/*
 * Holds an up-next item's name, artist and list of DisplayTimeInfo entries, built either from a
 * JSON object or from an Android Parcel. writeToParcel and the private Parcel constructor must
 * write and read the same three fields in the same order: name, artist, then the typed list.
 * Equality, hashing and toString use all three fields.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representation of upNextItem within a TransportLayout.
 */
public class UpNextItem implements Parcelable {
    /**
     * Lets Android rebuild items from a Parcel through the private constructor. newArray only
     * allocates the array, leaving every slot null.
     */
    public static final Parcelable.Creator<UpNextItem> CREATOR = new Parcelable.Creator<UpNextItem>() {
        public UpNextItem createFromParcel(Parcel in) {
            return new UpNextItem(in);
        }

        public UpNextItem[] newArray(int size) {
            return new UpNextItem[size];
        }
    };

    private final String mItemName;
    private final String mArtistName;
    private final ArrayList<DisplayTimeInfo> mDisplayTimeInfoList;

    public UpNextItem(
            String itemName,
            String artistName,
            ArrayList<DisplayTimeInfo> displayTimeInfoList) {
        mItemName = itemName;
        mArtistName = artistName;
        mDisplayTimeInfoList = displayTimeInfoList;
    }

    /**
     * Reads back in the exact order writeToParcel wrote; changing either order without the other
     * shifts every field. Each list entry is rebuilt with DisplayTimeInfo.CREATOR.
     */
    private UpNextItem(Parcel in){
        mItemName = in.readString();
        mArtistName = in.readString();
        mDisplayTimeInfoList = in.createTypedArrayList(DisplayTimeInfo.CREATOR);
    }

    public String getItemName(){
        return mItemName;
    }

    public String getArtistName(){
        return mArtistName;
    }

    public ArrayList<DisplayTimeInfo> getDisplayTimeInfoList(){
        return mDisplayTimeInfoList;
    }

    private static final String ITEM_NAME = "itemName";
    private static final String ARTIST_NAME = "artistName";
    private static final String DISPLAY_TIME_INFO_LIST = "displayTimeInfoList";

    /**
     * Returns null for a null object. Otherwise the item's time list is never null, and it is
     * empty when the key is absent.
     */
    public static UpNextItem fromJsonObject(JSONObject object) throws JSONException {
        if (object == null){
            return null;
        } else {
            String itemName = JSONUtils.getString(object, ITEM_NAME);
            String artistName = JSONUtils.getString(object, ARTIST_NAME);
            JSONArray displayTimeInfoJsonList = JSONUtils.getJSONArray(object, DISPLAY_TIME_INFO_LIST);
            // Substituting an empty array guarantees a non-null list for the item.
            if (displayTimeInfoJsonList == null) {
                displayTimeInfoJsonList = new JSONArray();
            }
            ArrayList<DisplayTimeInfo> displayTimeInfoList = new ArrayList<DisplayTimeInfo>(displayTimeInfoJsonList.length());
            if(displayTimeInfoJsonList != null){
                for(int x = 0; x < displayTimeInfoJsonList.length(); x++){
                    DisplayTimeInfo timeInfo = DisplayTimeInfo.fromJsonObject(displayTimeInfoJsonList.getJSONObject(x));
                    // Entries for which DisplayTimeInfo.fromJsonObject returns null are dropped,
                    // so the list can be shorter than the JSON array. An element that is not a
                    // JSON object makes getJSONObject throw JSONException.
                    if(timeInfo != null) {
                        displayTimeInfoList.add(timeInfo);
                    }
                }
            }
            return new UpNextItem(itemName, artistName, displayTimeInfoList);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList accepts a null list and records it so that createTypedArrayList reads it back
     * as null, keeping a null list null across a parcel round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mItemName);
        dest.writeString(mArtistName);
        dest.writeTypedList(mDisplayTimeInfoList);
    }

    @Override
    public int hashCode() {
        // Uses the same scheme as the other card models: null fields add nothing, and each later
        // non-null field multiplies the running value by 33 first. ArrayList.hashCode depends on
        // element order.
        int returnValue = 0;
        if(getItemName() != null) {
            returnValue += getItemName().hashCode();
        }
        if(getArtistName() != null){
            returnValue = 33 * returnValue + getArtistName().hashCode();
        }
        if(getDisplayTimeInfoList() != null){
            returnValue = 33 * returnValue + getDisplayTimeInfoList().hashCode();
        }
        return returnValue;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof UpNextItem)) {
            return false;
        }
        UpNextItem that = (UpNextItem) other;
        boolean equals;
        equals = EqualsHelper.nullCheckEquals(that.getItemName(), getItemName());
        equals = equals  && EqualsHelper.nullCheckEquals(that.getArtistName(), getArtistName());
        // The list is compared as a whole, so the same entries in a different order make the items
        // unequal.
        equals = equals  && EqualsHelper.nullCheckEquals((Object) that.getDisplayTimeInfoList(), (Object) getDisplayTimeInfoList());
        return equals;
    }

    @Override
    public String toString(){
        // getClass gives the runtime class name, so a subclass prints its own name. Example:
        // UpNextItem[itemName = Song, artistName = null, displayTimeInfoList = []]; null fields
        // print as null.
        String className = this.getClass().getSimpleName();
        String structure = "[itemName = %s, artistName = %s, displayTimeInfoList = %s]";
        return className + String.format(structure,
                getItemName(),
                getArtistName(),
                getDisplayTimeInfoList());
    }
}
