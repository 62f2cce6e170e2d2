/*
 * Holds a WeChat user profile and builds it from JSON given either as text or as an already parsed
 * object. Both parse methods read the same ten fields and return null instead of a partly filled
 * user if any field is missing or of the wrong type.
 */
package com.lorbenix.social.wxapi;

import org.json.JSONException;
import org.json.JSONObject;

public class WXUser {
	public String openid;
	public String nickname;
	public int sex;
	public String language;
	public String city;
	public String province;
	public String country;
	public String headimgurl;
	public String privilege;
	public String unionid;

	/**
	 * Invalid JSON text also yields null, because the JSONObject constructor throws JSONException
	 * into the same catch.
	 */
	public static WXUser parse(String json) {
		WXUser user;
		try {
			JSONObject userInfoRespObj = new JSONObject(json);
			user = new WXUser();
			user.openid = userInfoRespObj.getString("openid");
			user.nickname = userInfoRespObj.getString("nickname");
			user.sex = userInfoRespObj.getInt("sex");
			user.language = userInfoRespObj.getString("language");
			user.city = userInfoRespObj.getString("city");
			user.province = userInfoRespObj.getString("province");
			user.country = userInfoRespObj.getString("country");
			user.headimgurl = userInfoRespObj.getString("headimgurl");
			user.privilege = userInfoRespObj.getString("privilege");
			// unionid is required like the rest, so a reply without it makes the whole parse
			// return null.
			user.unionid = userInfoRespObj.getString("unionid");
		} catch (JSONException e) {
			user = null;
		}
		return user;
	}

	public static WXUser parse(JSONObject json) {
		WXUser user;
		try {
			user = new WXUser();
			user.openid = json.getString("openid");
			user.nickname = json.getString("nickname");
			user.sex = json.getInt("sex");
			user.language = json.getString("language");
			user.city = json.getString("city");
			user.province = json.getString("province");
			user.country = json.getString("country");
			user.headimgurl = json.getString("headimgurl");
			user.privilege = json.getString("privilege");
			user.unionid = json.getString("unionid");
		} catch (JSONException e) {
			user = null;
		}
		return user;
	}
}
