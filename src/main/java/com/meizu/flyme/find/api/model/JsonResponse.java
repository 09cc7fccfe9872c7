/*
 * Parses a JSON string into an AccessToken with Gson and records the outcome in the inherited
 * success and statusCode fields.
 */
package com.meizu.flyme.find.api.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.meizu.flyme.find.api.ApiException;

public class JsonResponse extends BaseResult<AccessToken>{
    private AccessToken result;

    public JsonResponse(String json) throws ApiException{
        super(json);
        // Null input is not an error: success stays false, statusCode stays 0 and getResult
        // returns null.
        if (json==null) {
            success=false;
        } else {
            statusCode=500;
            Gson gson=new Gson();
            try {
                result=gson.fromJson(json, AccessToken.class);
                statusCode=200;
                success=true;
            } catch(JsonParseException e) {
                // Malformed JSON is reported as ApiException with error code -2 instead of a
                // partly built response.
                throw new ApiException(-2, e);
            }
        }
    }

    public AccessToken getResult(){
        return result;
    }
}
