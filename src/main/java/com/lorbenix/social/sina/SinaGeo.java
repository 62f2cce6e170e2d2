/*
 * Parses a geolocation JSON object into string fields, from raw text or a JSONObject. Text is
 * parsed and then passed to the object form, which reads each key with optString.
 */
package com.lorbenix.social.sina;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * geo 数据解析
 */
public class SinaGeo {
	 public String longitude;
	 public String latitude;
	 public String city;
	 public String province;
	 public String city_name;
	 public String province_name;
	 public String address;
	 public String pinyin;
	 public String more;
	 
	 public static SinaGeo parse(String jsonStr){
		 SinaGeo geo = null;
			// Null or empty text returns null without trying to parse.
			if (TextUtils.isEmpty(jsonStr)) {
				return geo;
			}
			
			try {
				JSONObject json = new JSONObject(jsonStr);
				geo = parse(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return geo;
	 }
	 
	 public static SinaGeo parse(JSONObject json){
		 SinaGeo geo = null;
		 // A null object returns null; otherwise absent keys become empty strings and never fail
		 // the parse.
		 if (json != null) {
			 geo = new SinaGeo();
			 geo.longitude = json.optString("longitude");
			 geo.latitude = json.optString("latitude");
			 geo.city = json.optString("city");
			 geo.province = json.optString("province");
			 geo.city_name = json.optString("city_name");
			 geo.province_name = json.optString("province_name");
			 geo.address = json.optString("address");
			 geo.pinyin = json.optString("pinyin");
			 geo.more = json.optString("more");
		}
		 return geo;
	 }
}
