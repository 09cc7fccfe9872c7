/*
 * Serializable record with an int fid, thumnailUrl and imgUrl strings, and a long createTime.
 */
package com.meizu.flyme.find;

import java.io.Serializable;

public class ImageInfo implements Serializable{
    private static final long serialVersionUID = 8498552389343735968L;
    public int fid;
    public String thumnailUrl;
    public String imgUrl;
    public long createTime;

}
