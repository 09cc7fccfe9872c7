/*
 * Abstract base holding a result's raw JSON text, its success flag and its status code.
 */
package com.meizu.flyme.find.api.model;

public abstract class BaseResult<T> {

    protected boolean success;
    protected String json;
    protected int statusCode;

    public BaseResult(String jsonData){
        this.json=jsonData;
    }
}
