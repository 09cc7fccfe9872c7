/*
 * Plain record of one device operation entry, holding timing, a URL, an operation id, status, text
 * and a type.
 */
package com.meizu.flyme.find.info;

public class DeviceRecord {

    public long id;

    public long createTime;

    public long time;

    public String url;

    public String opId;
    public int status=-1;

    public String title;

    public String content;

    public int flag;

    public int type;

    @Override
    public boolean equals(Object other) {
        boolean equals = false;
        if(other!=null&&(other instanceof DeviceRecord)){
            DeviceRecord otherRecord = (DeviceRecord)other;
            equals = this.id==otherRecord.id;
        }
        return equals;
    }
}
