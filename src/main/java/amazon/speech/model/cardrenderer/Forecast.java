/*
 * Weather forecast card data: an image reference, high, low and current temperatures as strings,
 * and three string lists for weather stats, descriptive text and area alerts. fromJsonObject reads
 * the nested image object and hands it to ImageReference.fromJsonObject, then reads the scalar
 * strings and the lists through JSONUtils. The constructor stores the list references it is given,
 * and the getters return those same references. A caller that changes a list therefore changes
 * this Forecast and its hash.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model representing a Forecast card
 */
public class Forecast {

    /**
     * Temperatures are kept as strings exactly as read, with no numeric parsing and no unit.
     */
    private final ImageReference 	mImageReference;
    private final String 			mHighTemperature;
    private final String 			mLowTemperature;
    private final String 			mCurrentTemperature;
    /**
     * Each of the three lists may be null and is shared with whoever passed it in.
     */
    private final List<String> 		mWeatherStatList;
    private final List<String> 		mDescriptiveText;
    private final List<String> 		mAreaAlertList;
    
    //----------------------------------------------------------------------------------------------
    //  Constructor
    //----------------------------------------------------------------------------------------------

    public Forecast(final ImageReference imageReference, final String highTemperature,
            final String lowTemperature, final String currentTemperature,
            final List<String> weatherStatList, final List<String> descriptiveText,
            final List<String> areaAlertList) {
        mImageReference = imageReference;
        mHighTemperature = highTemperature;
        mLowTemperature = lowTemperature;
        mCurrentTemperature = currentTemperature;
        mWeatherStatList = weatherStatList;
        mDescriptiveText = descriptiveText;
        mAreaAlertList = areaAlertList;
    }
    
    //----------------------------------------------------------------------------------------------
    //  Public
    //----------------------------------------------------------------------------------------------

    public ImageReference 	getImageReference() 	{ return mImageReference; }
    public String 			getHighTemperature() 	{ return mHighTemperature; }
    public String 			getLowTemperature() 	{ return mLowTemperature; }
    public String 			getCurrentTemperature() { return mCurrentTemperature; }
    public List<String> 	getWeatherStatList() 	{ return mWeatherStatList; }
    public List<String> 	getDescriptiveText() 	{ return mDescriptiveText; }
    public List<String> 	getAreaAlertList() 		{ return mAreaAlertList; }
    
    //----------------------------------------------------------------------------------------------
    //  Json handling
    //----------------------------------------------------------------------------------------------

    public static Forecast fromJsonObject(final JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        // When getJSONObject yields null, ImageReference.fromJsonObject returns null, so the
        // forecast is built without an image.
        ImageReference imageReference = ImageReference.fromJsonObject(
        		JSONUtils.getJSONObject(jsonObject, ForecastKeys.IMAGE_REFERENCE_KEY));
        String highTemperature = JSONUtils.getString(jsonObject, ForecastKeys.HIGH_TEMPERATURE_KEY);
        String lowTemperature = JSONUtils.getString(jsonObject, ForecastKeys.LOW_TEMPERATURE_KEY);
        String currentTemperature = JSONUtils.getString(
        		jsonObject, ForecastKeys.CURRENT_TEMPERATURE_KEY);
        // Each list is kept as JSONUtils.getStringList returns it and may be null; nothing checks
        // that a list is non-empty.
        List<String> weatherStatList = JSONUtils.getStringList(
        		jsonObject, ForecastKeys.WEATHER_STAT_LIST_KEY);
        List<String> descriptiveText = JSONUtils.getStringList(
        		jsonObject, ForecastKeys.DESCRIPTIVE_TEXT_KEY);
        List<String> areaAlertList = JSONUtils.getStringList(
        		jsonObject, ForecastKeys.AREA_ALERT_LIST_KEY);

        // Arguments follow the constructor's parameter order, so swapping high and low here would
        // silently swap them in the model.
        return new Forecast(imageReference, highTemperature, lowTemperature,
        		currentTemperature, weatherStatList, descriptiveText, areaAlertList);
    }
    
    private static class ForecastKeys {
        private static final String 	IMAGE_REFERENCE_KEY 	= "imageReference";
        private static final String 	HIGH_TEMPERATURE_KEY 	= "highTemperature";
        private static final String 	LOW_TEMPERATURE_KEY 	= "lowTemperature";
        private static final String 	CURRENT_TEMPERATURE_KEY = "currentTemperature";
        private static final String 	WEATHER_STAT_LIST_KEY 	= "weatherStatList";
        private static final String 	DESCRIPTIVE_TEXT_KEY 	= "descriptiveText";	    
        private static final String 	AREA_ALERT_LIST_KEY 	= "areaAlertList";
    }

    //----------------------------------------------------------------------------------------------
    //  Object methods
    //----------------------------------------------------------------------------------------------
    
    @Override
    public int hashCode() {
        int result = 0;
        
        // Seven fields combine in declaration order. Each non-null field after the image reference
        // multiplies by 33 and then adds its hash, and null fields are skipped. List hashes follow
        // List.hashCode, so they depend on element order. Example: image null, high hash 3, low
        // hash 2 and the rest null give 3*33+2 = 101.
        if (getImageReference() != null) { result += getImageReference().hashCode(); }
        // combine field hashes with multiplier 33
        if (getHighTemperature() != null) { result *= 33; result += getHighTemperature().hashCode(); }
        if (getLowTemperature() != null) { result *= 33; result += getLowTemperature().hashCode(); }
        if (getCurrentTemperature() != null) { result *= 33; result += getCurrentTemperature().hashCode(); }
        if (getWeatherStatList() != null) { result *= 33; result += getWeatherStatList().hashCode(); }
        if (getDescriptiveText() != null) { result *= 33; result += getDescriptiveText().hashCode(); }
        if (getAreaAlertList() != null) { result *= 33; result += getAreaAlertList().hashCode(); }
        
        return result;
    }
    
    @Override
    public boolean equals(final Object otherObject) {
        if (!(otherObject instanceof Forecast)) {
            return false;
        }
        Forecast other = (Forecast) otherObject;
        
        // Compares the same seven fields that hashCode uses; the (Object) casts pass the lists to
        // nullCheckEquals as plain objects.
        return (EqualsHelper.nullCheckEquals(other.getImageReference(), getImageReference())) &&
        	   (EqualsHelper.nullCheckEquals(other.getHighTemperature(), getHighTemperature())) && 
               (EqualsHelper.nullCheckEquals(other.getLowTemperature(), getLowTemperature())) &&
               (EqualsHelper.nullCheckEquals(other.getCurrentTemperature(), getCurrentTemperature())) &&
               (EqualsHelper.nullCheckEquals((Object) other.getWeatherStatList(), (Object) getWeatherStatList())) && 
               (EqualsHelper.nullCheckEquals((Object) other.getDescriptiveText(), (Object) getDescriptiveText())) &&
               (EqualsHelper.nullCheckEquals((Object) other.getAreaAlertList(), (Object) getAreaAlertList()));
    }
}
