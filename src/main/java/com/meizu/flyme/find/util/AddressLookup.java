package com.meizu.flyme.find.util;

import android.content.Context;
import android.util.Log;

import com.meizu.flyme.find.log.LogHelper;
import com.meizu.flyme.find.db.LocationDao;
import com.meizu.flyme.find.info.LocationAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reverse-geocodes coordinates through one of two services, with an optional cache keyed by
 * coordinates, service and UI language.
 */
public class AddressLookup {
    /**
     * Created lazily by whichever of the two cache methods runs first, then kept for the life of
     * the process.
     */
    private static LocationDao addressCache;
    /**
     * JingWeiDu is 2π and HuDu is π/180. R is a radius in meters. All four are used only by
     * isWithinRange.
     */
    private static double pi = 3.14159265359;
    private static double JingWeiDu = 6.28318530712;
    private static double HuDu = 0.01745329252;
    private static double R = 6370693.5;
    
    /**
     * look up address
     * @param context the context
     * @param isUseCache whether the cached address is read and written
     * @param serviceMethod 0 for baidu, otherwise google
     * @param latitude the latitude addressed
     * @param longitude the longitude addressed
     */
    public static LocationAddress lookupAddress(Context context, boolean isUseCache, int serviceMethod, double latitude, double longitude){
    	// The cache is read first. The network is used only on a miss or when caching is off.
    	LocationAddress addressInfo = null ;
    	if(isUseCache){
    		addressInfo = queryCachedAddress(context, latitude, longitude, serviceMethod) ;
    	}
    	if(null == addressInfo){
    		if(serviceMethod == 0){
    			addressInfo = fetchBaiduAddress(context,latitude,longitude) ;
        	}else{
        		// google address
        		addressInfo = fetchGoogleAddress(context,latitude,longitude) ;
        	}
    		// Only successful lookups are stored, so a failed lookup is retried on the next call.
    		if(isUseCache){
    			if(null != addressInfo){
    				cacheAddress(context,latitude,longitude,serviceMethod,addressInfo);
    			}
    		}
    	}
    	
    	return addressInfo ;
    }
    
    /**
     * query cached address
     * @param context the context
     * @param latitude the latitude addressed
     * @param longitude the longitude addressed
     * @param serviceMethod the service method  BAIDU or GOOGLE
     */
    public static LocationAddress queryCachedAddress(Context context, double latitude, double longitude,int serviceMethod){
    	
    	// The UI language is part of the key. After a locale change, earlier entries miss and are
    	// fetched again.
    	String language = context.getResources().getConfiguration().locale.getLanguage();
    	if(null == addressCache){
    		addressCache = new LocationDao(context);
    	}
    	return addressCache.findLocation(latitude, longitude, serviceMethod, language);
    }
    
    /**
     * cache address
     * @param context the context
     * @param latitude the latitude addressed
     * @param longitude the longitude addressed
     * @param serviceMethod the service method  BAIDU or GOOGLE
     */
    public static boolean cacheAddress(Context context, double latitude, double longitude , int serviceMethod , LocationAddress addressInfo){
    	String language = context.getResources().getConfiguration().locale.getLanguage();
    	if(null == addressCache){
    		addressCache = new LocationDao(context);
    	}
    	return addressCache.saveLocation(latitude, longitude, serviceMethod, language, addressInfo);
    }
    

    /**
     * get location info from baidu lbs
     * @param mLatitude the latitude wanted
     * @param mLongitude the longitude wanted
     * @return the address, or null on failure
     */
    private static LocationAddress fetchBaiduAddress(Context context,double mLatitude, double mLongitude){
    	// A null response, or one without addressComponent, is treated as a failure and reported
    	// below.
    	JSONObject jsonObject = FindPhoneApi.getGeocodeAddress(context, mLatitude, mLongitude);
    	if(null!=jsonObject && jsonObject.has("addressComponent")){
    	    LocationAddress addressInfo = new LocationAddress() ;
    	    try {
				JSONObject addressComponent = jsonObject.getJSONObject("addressComponent") ;
				// Fields absent from the response keep whatever LocationAddress holds by default.
				if(addressComponent.has("province")){
					addressInfo.province = addressComponent.getString("province") ;
				}
				if(addressComponent.has("city")){
					addressInfo.city = addressComponent.getString("city") ;
				}
				if(addressComponent.has("district")){
					addressInfo.district = addressComponent.getString("district") ;
				}
				if(addressComponent.has("street")){
					addressInfo.street = addressComponent.getString("street") ;
				}
				if(addressComponent.has("street_number")){
					addressInfo.streetNumber = addressComponent.getString("street_number") ;
				}
				if(jsonObject.has("formatted_address")){
					addressInfo.location = jsonObject.getString("formatted_address") ;
				}else{
					LogHelper.logWarning("Baidu location has not KEY_FORMATTED_ADDRESS, so formatted by finder.");
					// Built with no separators between the parts.
					addressInfo.location = addressInfo.province + addressInfo.city + addressInfo.district + addressInfo.street + addressInfo.streetNumber;
				}
				return addressInfo ;
			} catch (JSONException e) {
				// A parse error falls through to the failure report and returns null.
				e.printStackTrace();
			}
    	}
    	StatsTracker.trackValueWithContext(context, "request_error",  "get_baidu_address");
    	Log.e("MobEvent", "event = " + "request_error" + ", value = " + "get_baidu_address");
    	return null ;
    }
    
    /**
     * get address from google lbs 
     * @param mLatitude latitude wanted
     * @param mLongitude longitude wanted
     * @return the address, or null on failure
     */
    private static LocationAddress fetchGoogleAddress(Context context,double mLatitude, double mLongitude){
    	
    	JSONArray array = FindPhoneApi.getGeocodeComponents(context, mLatitude, mLongitude);
    	if(null != array){
    		LocationAddress addressInfo = new LocationAddress() ;
    		try {
    			// An empty array skips the field mapping, but a non-null LocationAddress is still
    			// returned with only location built.
    			if(array.length() > 0){
	   				JSONObject element = array.getJSONObject(0);
	   				JSONArray addressComponent = element.getJSONArray("types");
	   				String component = addressComponent.getString(0);
	   				// Components are read by position, from most to least specific. When the first
	   				// is a street number, indices 0 to 4 map street number up to province;
	   				// otherwise indices 0 to 3 map street up to province. Fewer components than
	   				// needed throws JSONException, which yields null.
	   				boolean isContainStreetNumber = component.equals("street_number");
	   				if(isContainStreetNumber){
	   					addressInfo.province = array.getJSONObject(4).getString("long_name");
	   					addressInfo.city = array.getJSONObject(3).getString("long_name");
	   					addressInfo.district = array.getJSONObject(2).getString("long_name");
	   					addressInfo.street = array.getJSONObject(1).getString("long_name");
	   					addressInfo.streetNumber = array.getJSONObject(0).getString("long_name");
	   				}else{
	   					addressInfo.province = array.getJSONObject(3).getString("long_name");
	   					addressInfo.city = array.getJSONObject(2).getString("long_name");
	   					addressInfo.district = array.getJSONObject(1).getString("long_name");
	   					addressInfo.street = array.getJSONObject(0).getString("long_name");
	   					addressInfo.streetNumber = "";
	   				}
    			}
    			addressInfo.location = addressInfo.province + addressInfo.city + addressInfo.district + addressInfo.street + addressInfo.streetNumber;
    			return addressInfo ;
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    	}
    	StatsTracker.trackValueWithContext(context, "request_error",  "get_google_address");
    	Log.e("MobEvent", "event = " + "request_error" + ", value = " + "get_google_address");
        return null;
    }
    
    /**
     * according the coordinates of two points calculate the distance
     * @return true if the two points are at most 50 meters apart
     */
    public static boolean isWithinRange(double lOut, double lOut2, double latitudeA, double latitudeB) {
        // Flat-earth approximation. The first and third arguments act as longitudes: their
        // difference is wrapped and then scaled by the cosine of the second argument. The second
        // and fourth act as latitudes. Both differences are turned into meters with R.
        double hengduA = HuDu * lOut;
        double hengduB = HuDu * lOut2;
        double latitudeHuduA = HuDu * latitudeA;
        double latitudeHuduB = HuDu * latitudeB;

        double Hd = hengduA - latitudeHuduA;
        double Tudu = 0.0;
        // Wraps across the ±180° line, e.g. 179° and -179° give a 358° difference that becomes 2°.
        // The sign may flip, which does not matter once squared.
        if (Hd > pi) {
            Tudu = JingWeiDu - Hd;
        } else if (Hd < -pi) {
            Tudu = JingWeiDu + Hd;
        } else {
            Tudu = Hd;
        }

        double lengthjing = (R * Math.cos(hengduB)) * Tudu;
        double lengthwei = (hengduB - latitudeHuduB) * R;
        double DeviceA2DeviceB = Math.sqrt(lengthjing * lengthjing + lengthwei * lengthwei);
        // 50 meters is about 7.85e-6 radians, or roughly 0.00045 degrees of latitude.
        return (DeviceA2DeviceB <= 50.0);
    }
     
}
