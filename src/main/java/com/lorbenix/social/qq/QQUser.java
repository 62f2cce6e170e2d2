/*
 * Holds user profile fields and builds an instance from JSON text or from an already parsed
 * JSONObject. Both parse methods read the same fourteen keys with the strict getters, so malformed
 * text or any missing key yields null instead of a partly filled object.
 */
package com.lorbenix.social.qq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存qq认证用户信息类
 */
public class QQUser {
	public String is_yellow_year_vip;
	/**
	 * Read with getInt, so a value that cannot be taken as an int fails the whole parse.
	 */
	public int ret;
	public String figureurl_qq_1;
	public String figureurl_qq_2;
	public String nickname;
	public String yellow_vip_level;
	public String msg;
	public String figureurl_1;
	public String vip;
	public String level;
	public String figureurl_2;
	public String is_yellow_vip;
	public String openid;
	public String gender;
	public String figureurl;
	public String unioid;
	/**
	 * Builds the JSONObject itself, so a syntax error throws the same JSONException as a missing
	 * key and also ends in a null result.
	 */
	public static QQUser parse(String jsonData) {
		QQUser result = null;
		try {
			JSONObject json = new JSONObject(jsonData);
			result = new QQUser();
			result.is_yellow_year_vip = json.getString("is_yellow_year_vip");
			result.ret = json.getInt("ret");
			result.figureurl_qq_1 = json.getString("figureurl_qq_1");
			result.figureurl_qq_2 = json.getString("figureurl_qq_2");
			result.nickname = json.getString("nickname");
			result.yellow_vip_level = json.getString("yellow_vip_level");
			result.msg = json.getString("msg");
			result.figureurl_1 = json.getString("figureurl_1");
			result.vip = json.getString("vip");
			result.level = json.getString("level");
			result.figureurl_2 = json.getString("figureurl_2");
			result.is_yellow_vip = json.getString("is_yellow_vip");
			result.gender = json.getString("gender");
			result.figureurl = json.getString("figureurl");
		} catch (JSONException e) {
			// Drops the partly filled object so callers never see some fields set and others left
			// null.
			result = null;
		}
		return result;
	}
	
	/**
	 * Same mapping without text parsing; only JSONException is caught, so a null json throws
	 * NullPointerException to the caller.
	 */
	public static QQUser parse(JSONObject json) {
		QQUser result = null;
		try {
			result = new QQUser();
			result.is_yellow_year_vip = json.getString("is_yellow_year_vip");
			result.ret = json.getInt("ret");
			result.figureurl_qq_1 = json.getString("figureurl_qq_1");
			result.figureurl_qq_2 = json.getString("figureurl_qq_2");
			result.nickname = json.getString("nickname");
			result.yellow_vip_level = json.getString("yellow_vip_level");
			result.msg = json.getString("msg");
			result.figureurl_1 = json.getString("figureurl_1");
			result.vip = json.getString("vip");
			result.level = json.getString("level");
			result.figureurl_2 = json.getString("figureurl_2");
			result.is_yellow_vip = json.getString("is_yellow_vip");
			result.gender = json.getString("gender");
			result.figureurl = json.getString("figureurl");
		} catch (JSONException e) {
			result = null;
		}
		return result;
	}

}
