/*
 * Parses an advertising server's JSON reply into a status code, a message and a list of ads. The
 * outer constructor takes the reply text, reads its top-level fields and hands the first element
 * of the "result" array to the inner Advertise constructor. Advertise reads each ad field in turn,
 * and the no-argument constructors plus setters let other code build an object from stored values.
 * Neither constructor lets a JSON error escape, so a bad reply yields an object with default
 * fields instead of an exception.
 */
package com.lorbenix.advertise;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseBean {

    protected int rs;

    protected String msg;

    /**
     * Null when the bean came from the no-argument constructor or when parsing failed before the
     * list was created.
     */
    public ArrayList<Advertise> getResult() {
        return result;
    }

    public int getRs() {
        return rs;
    }

    public String getMsg() {
        return msg;
    }

    public void setResult(ArrayList<Advertise> result) {
        this.result = result;
    }

    /**
     * 内容列表
     */
    private ArrayList<Advertise> result;

    public AdvertiseBean(){

    }

    /**
     * Only the first array element is kept, so the list holds at most one ad. Fields are read in
     * order; a missing key or an empty array throws before result is set, leaving result null and
     * rs and msg possibly still at their defaults.
     */
    public AdvertiseBean(String json){
        try {
                JSONObject jsonObject = new JSONObject(json);
                rs = jsonObject.getInt("");
                msg = jsonObject.getString("msg");
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                // Advertise is an inner, non-static class, so it is built against this bean;
                // element 0 is turned back into text and parsed again.
                Advertise advertise = new Advertise(jsonArray.get(0).toString());
                result = new ArrayList<>();
                result.add(advertise);

        }catch (JSONException e){

        }
    }

    /**
     * Its constructor swallows its own JSON errors, so an ad with some keys missing is still
     * created. Fields read before the failure are set; those after keep defaults such as null, 0
     * or 0L.
     */
    public class Advertise {
        private String name;
        private int index;
        private String description;
        private int publishId;
        private int advertiseid;
        private String rurl;
        private String ios4pic;
        private String ios5pic;
        private int redirecttype;
        private int viewtime;
        private long starttime;
        private long endtime;

        /**
         * Used when filling an ad from stored values through the setters; because the class is
         * inner, callers need an outer instance, as in new AdvertiseBean().new Advertise().
         */
        public Advertise() {

        }

        public Advertise(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                name = jsonObject.getString("name");
                index = jsonObject.getInt("index");
                description = jsonObject.getString("description");
                publishId = jsonObject.getInt("publishId");
                advertiseid = jsonObject.getInt("advertiseid");
                rurl = jsonObject.getString("rurl");
                ios4pic = jsonObject.getString("");
                ios5pic = jsonObject.getString("");
                redirecttype = jsonObject.getInt("redirecttype");
                viewtime = jsonObject.getInt("viewtime");
                // starttime and endtime are read as long values; the activity compares endtime
                // with System.currentTimeMillis().
                starttime = jsonObject.getLong("starttime");
                endtime = jsonObject.getLong("endtime");

            } catch (JSONException e) {

            }
        }

        public String getIos4pic() {
            return ios4pic;
        }

        public void setIos4pic(String ios4pic) {
            this.ios4pic = ios4pic;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }

        public String getDescription() {
            return description;
        }

        public int getPublishId() {
            return publishId;
        }

        public int getAdvertiseid() {
            return advertiseid;
        }

        public String getRurl() {
            return rurl;
        }

        public String getIos5pic() {
            return ios5pic;
        }

        public int getRedirecttype() {
            return redirecttype;
        }

        public int getViewtime() {
            return viewtime;
        }

        public long getStarttime() {
            return starttime;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setPublishId(int publishId) {
            this.publishId = publishId;
        }

        public void setAdvertiseid(int advertiseid) {
            this.advertiseid = advertiseid;
        }

        public void setRurl(String rurl) {
            this.rurl = rurl;
        }

        public void setIos5pic(String ios5pic) {
            this.ios5pic = ios5pic;
        }

        public void setRedirecttype(int redirecttype) {
            this.redirecttype = redirecttype;
        }

        public void setViewtime(int viewtime) {
            this.viewtime = viewtime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }
    }
}
