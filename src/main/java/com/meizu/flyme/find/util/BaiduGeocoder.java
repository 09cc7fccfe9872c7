/*
 * Reverse-geocodes a latitude/longitude through the Baidu geocoder web API and returns the
 * response's "result" object. geocodeWithRetry calls requestBaiduGeocode. That method builds an
 * ordered parameter map, signs it through buildQueryString, buildSignature and md5Hex, and sends a
 * GET request carrying the same parameters plus the signature. Every failure is reported as null,
 * and a null result is what triggers a retry.
 */
package com.meizu.flyme.find.util;

import android.content.Context;

import com.meizu.flyme.util.KeyUtils;
import com.meizu.flyme.find.http.HttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduGeocoder {
    /**
     * Makes up to three attempts and stops at the first non-null result; three failures give null.
     */
    public static JSONObject geocodeWithRetry(Context context, double latitude, double longitude) {
        int retry = 3;
        JSONObject jsonObject = null;
        while(jsonObject == null && retry > 0 ) {
            retry--;
            jsonObject = requestBaiduGeocode(context, latitude, longitude);
        }
        return jsonObject;
    }

    private static JSONObject requestBaiduGeocode(Context context, double latitude, double longitude){
        JSONObject jsonObject = null;
        
        // LinkedHashMap keeps insertion order, so the signed query string lists location, output
        // and ak in the same order as the request URL below.
        Map<String,String> paramMap = new LinkedHashMap<String,String>();
        paramMap.put("location", latitude+","+longitude);
        paramMap.put("output", "json");
        paramMap.put("ak", KeyUtils.getSecondaryKey());
        String sn = null;
        try {
            sn = buildSignature(paramMap);  
        } catch (Exception e1) {
            return jsonObject;
        }
        
        // %s on a Double prints Double.toString, the same text the map got from
        // latitude+","+longitude, so the values sent match the values signed.
        String requestUrl = ServerUrls.resolve(String.format("https://api.map.baidu.com/geocoder/v2/?location=%s,%s&output=json&ak=%s&sn=%s",
                Double.valueOf(latitude), Double.valueOf(longitude), KeyUtils.getSecondaryKey(), sn));

        okhttp3.Response response;
        try {
            response = HttpClient.get(requestUrl);
            // Only HTTP 200 is parsed; a body without a "result" object throws JSONException and
            // leaves null.
            if(null != response && response.code() == 200){
                JSONObject json = new JSONObject(response.body().string());
                jsonObject = json.getJSONObject("result");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static String buildSignature(Map<String,String> paramMap) throws UnsupportedEncodingException, NoSuchAlgorithmException{
        String paramString = buildQueryString(paramMap);
        // The signed text is the request path, then the query string, then the primary key with no
        // separator; the whole text is URL-encoded as UTF-8 before hashing.
        String baiduUrl = new String("/geocoder/v2/?" + paramString + KeyUtils.getPrimaryKey());
        String s = URLEncoder.encode(baiduUrl, "UTF-8" );
        String sn = md5Hex(s);
        return sn;
    }

    private static String md5Hex( String s ) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(s.getBytes());
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                int val = bytes[i] & 0xff;
                // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps two with any
                // leading zero, e.g. byte 0x0a gives "10a" and then "0a".
                hexValue.append(Integer.toHexString(0x100 | val).substring(1, 3));
            }
            return hexValue.toString();
        } catch( NoSuchAlgorithmException e ) {
            // silently catch
        }
        // Reached only when MD5 is unavailable.
        return null;
    }

    private static String buildQueryString(Map<?, ?> params) throws UnsupportedEncodingException{
        StringBuffer queryString = new StringBuffer();
        Iterator<?> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<?,?> entry = (Entry<?,?>) iter.next();
            queryString.append(entry.getKey() + "=");
            String item = entry.getValue().toString();
            // A comma-separated value is encoded part by part with literal commas between, e.g.
            // location "39.9,116.4" stays "39.9,116.4" instead of having its comma
            // percent-encoded.
            String[] items = item.split(",");
            if (items.length > 1){
                for (int i = 0,len = items.length; i < len; i++){
                    queryString.append(URLEncoder.encode(items[i], "UTF-8")+",");
                }
                queryString.deleteCharAt(queryString.length() - 1);
                queryString.append("&");
            } else{
                queryString.append(URLEncoder.encode((String) entry.getValue(), "UTF-8")
                        + "&");
            }
        }
        // Drops the trailing "&"; an empty map gives an empty string.
        if (queryString.length() > 0) {
            queryString.deleteCharAt(queryString.length() - 1);
        } 
        return queryString.toString();
    }

}
