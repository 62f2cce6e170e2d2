package com.lorbenix.social.sina;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博用户信息 (users/show.json)
 */
public class SinaUser {
	public String id;
	public String idstr;
	public String screen_name;
	public String name;
	public String province;
	public String city;
	public String location;
	public String description;
	public String profile_image_url;
	public String avatar_large;
	public String avatar_hd;
	/** m, f or n */
	public String gender;
	public SinaGeo geo;

	/**
	 * Null for empty text, text that is not a JSON object, or an object without "id" (the error
	 * replies of the API).
	 */
	public static SinaUser parse(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		try {
			return parse(new JSONObject(jsonStr));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static SinaUser parse(JSONObject json) throws JSONException {
		SinaUser user = new SinaUser();
		user.id = json.getString("id");
		user.idstr = json.optString("idstr", user.id);
		user.screen_name = json.optString("screen_name");
		user.name = json.optString("name");
		user.province = json.optString("province");
		user.city = json.optString("city");
		user.location = json.optString("location");
		user.description = json.optString("description");
		user.profile_image_url = json.optString("profile_image_url");
		user.avatar_large = json.optString("avatar_large");
		user.avatar_hd = json.optString("avatar_hd");
		user.gender = json.optString("gender");
		user.geo = SinaGeo.parse(json.optJSONObject("geo"));
		return user;
	}
}
