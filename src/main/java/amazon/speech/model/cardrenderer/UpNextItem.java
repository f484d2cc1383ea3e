/*
 * Holds one upcoming media item, made of an item name, an artist name and a list of display time
 * entries. fromJsonObject builds an instance from JSON. writeToParcel flattens it into an Android
 * Parcel, and CREATOR rebuilds it through the private Parcel constructor; the two sides must write
 * and read the same fields in the same order. equals and hashCode both cover the same three
 * fields.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Fields of an upcoming media item.</p>
 */
public class UpNextItem implements Parcelable {
    private final String mItemName;
    private final String mArtistName;
    /**
     * May be null when built through the public constructor or restored from a Parcel that held a
     * null list; the JSON path always supplies a list, possibly empty.
     */
    private final ArrayList<DisplayTimeInfo> mDisplayTimeInfoList;

    /**
     * <p>Constructs an UpNextItem.</p>
     *
     * @param itemName           - The item name.
     * @param artistName         - The artist name.
     * @param displayTimeInfoList    - The display time info list.
     */
    public UpNextItem(final String itemName, final String artistName,
                      final ArrayList<DisplayTimeInfo> displayTimeInfoList) {
        mItemName = itemName;
        mArtistName = artistName;
        mDisplayTimeInfoList = displayTimeInfoList;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later field.
     */
    private UpNextItem(Parcel source) {
        mItemName = source.readString();
        mArtistName = source.readString();
        mDisplayTimeInfoList = source.createTypedArrayList(DisplayTimeInfo.CREATOR);
    }

    /**
     * <p>Retrieves the item name.</p>
     *
     * @return The item name.
     */
    public String getItemName() { return mItemName; }

    /**
     * <p>Retrieves the artist name.</p>
     *
     * @return The artist name.
     */
    public String getArtistName() { return mArtistName; }

    /**
     * <p>Retrieves the display time info list.</p>
     *
     * @return The display time info list.
     */
    public ArrayList<DisplayTimeInfo> getDisplayTimeInfoList() { return mDisplayTimeInfoList; }

    /**
     * <p>Constructs an UpNextItem using a JSONObject.</p>
     *
     * @param jsonObject - The JSONObject that contains all of the fields.
     * @return The new UpNextItem, or null if jsonObject is null.
     * @throws JSONException When there is a malformed field in
     *                       the JSONObject.
     */
    public static UpNextItem fromJsonObject(final JSONObject jsonObject) throws JSONException {
        if (null == jsonObject) {
            return null;
        }
        final String itemName = JSONUtils.getString(jsonObject, "itemName");
        final String artistName = JSONUtils.getString(jsonObject, "artistName");

        // A missing displayTimeInfoList key is treated as an empty array, so the result holds an
        // empty list rather than null.
        final JSONArray displayTimeInfoJSONArray = JSONUtils.getJSONArray(jsonObject, "displayTimeInfoList");
        JSONArray delegateArray = displayTimeInfoJSONArray == null ? new JSONArray() : displayTimeInfoJSONArray;
        ArrayList<DisplayTimeInfo> displayTimeInfoList = new ArrayList<>(delegateArray.length());

        if (null != delegateArray) {
            for (int index = 0; index < delegateArray.length(); index++) {
                // getJSONObject throws JSONException if an element is not an object; entries that
                // DisplayTimeInfo.fromJsonObject turns into null are dropped, so the list can be
                // shorter than the array.
                final DisplayTimeInfo displayTimeInfo =
                        DisplayTimeInfo.fromJsonObject(delegateArray.getJSONObject(index));
                if (null != displayTimeInfo) {
                    displayTimeInfoList.add(displayTimeInfo);
                }
            }
        }
        return new UpNextItem(itemName, artistName, displayTimeInfoList);
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        // 0 means the flattened form holds no file descriptors.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel destination, int flags) {
        destination.writeString(mItemName);
        destination.writeString(mArtistName);
        // writeTypedList accepts a null list, which the Parcel constructor then reads back as
        // null.
        destination.writeTypedList(mDisplayTimeInfoList);
    }

    public static final Parcelable.Creator<UpNextItem> CREATOR =
            new Parcelable.Creator<UpNextItem>() {
                @Override
                public UpNextItem createFromParcel(Parcel source) {
                    return new UpNextItem(source);
                }

                @Override
                public UpNextItem[] newArray(int size) {
                    return new UpNextItem[size];
                }
            };

    @Override
    public int hashCode() {
        // Fields combine as result * 33 + field hash, and null fields add nothing; for example, a
        // null itemName, artistName "a" (hash 97) and an empty list (hash 1) give 97 * 33 + 1 =
        // 3202.
        int result = 0;
        if (getItemName() != null) {
            result += getItemName().hashCode();
        }
        if (getArtistName() != null) {
            result = result * 33 + getArtistName().hashCode();
        }
        if (getDisplayTimeInfoList() != null) {
            result = result * 33 + getDisplayTimeInfoList().hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof UpNextItem)) {
            return false;
        }
        final UpNextItem otherUpNextItem = (UpNextItem)other;

        return (EqualsHelper.nullCheckEquals(otherUpNextItem.getItemName(), getItemName())
                    && EqualsHelper.nullCheckEquals(otherUpNextItem.getArtistName(), getArtistName())
                    && EqualsHelper.nullCheckEquals((Object) otherUpNextItem.getDisplayTimeInfoList(),
                            (Object) getDisplayTimeInfoList()));
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        // Embeds the list's own toString, so each DisplayTimeInfo is printed through its toString.
        return getClass().getSimpleName() + "[itemName = "
                + getItemName() + ", artistName = " + getArtistName() + ", displayTimeInfoList = "
                + getDisplayTimeInfoList() + "]";
    }
}
