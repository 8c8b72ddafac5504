/*
 * Turns a raw response string into a Response and hands it to a listener, choosing the target type
 * from the request code in UrlAddress.Api. Blank input throws. Text that CommonUtils.isJsonFormat
 * rejects yields an empty Response. Everything else is decoded through GsonUtils, or, for
 * status-only replies, through org.json and ResponStatusParser. The listener is called directly
 * before parseJson returns, and the returned value is always null. getJSONType is a separate
 * static helper that classifies text by its first character.
 */
package com.calberia.huangshan.parser;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calberia.huangshan.entity.BaoliaoContentEntity;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.CommentList;
import com.calberia.huangshan.entity.Jmd;
import com.calberia.huangshan.entity.KeyValue;
import com.calberia.huangshan.entity.ListTellViewsEntity;
import com.calberia.huangshan.entity.ListViewsEntity;
import com.calberia.huangshan.entity.LoginEntity;
import com.calberia.huangshan.entity.MyCollectList;
import com.calberia.huangshan.entity.NewsListEntity;
import com.calberia.huangshan.entity.NewthingsListEntity;
import com.calberia.huangshan.entity.RegisterEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.entity.StatusResponse;
import com.calberia.huangshan.exception.BaseException;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.UrlAddress;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.GsonUtils;
import com.calberia.huangshan.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParser extends AbstractJsonParser {
	private static final String TAG = "CommonParser";

	public static enum JSON_TYPE {
		JSON_TYPE_OBJECT, JSON_TYPE_ARRAY, JSON_TYPE_ERROR;
	}

	/**
	 * This looks only at the first character and does not trim. "[1,2]" gives ARRAY and "{}" gives
	 * OBJECT, while " {}" with a leading space, or "abc", gives ERROR. Null and empty input return
	 * ERROR before substring, which would throw on an empty string.
	 */
	public static JSON_TYPE getJSONType(String jsonContent) {
		JSON_TYPE jsonType = JSON_TYPE.JSON_TYPE_ERROR;
		if (TextUtils.isEmpty(jsonContent)) {
			return jsonType;
		}
		// These three steps together just read the character at index 0.
		String firstStr = jsonContent.substring(0, 1);
		char[] chars = firstStr.toCharArray();
		char firstChar = chars[0];
		LogUtils.i(TAG, "getJSONType firstChar = " + firstChar);
		if (firstChar == '{') {
			jsonType = JSON_TYPE.JSON_TYPE_OBJECT;
		} else if (firstChar == '[') {
			jsonType = JSON_TYPE.JSON_TYPE_ARRAY;
		}
		return jsonType;
	}

	/**
	 * Checks run in this order. Blank content throws BaseException before any listener call.
	 * Content that fails the format check reaches the listener as an empty Response and the method
	 * returns at once. Otherwise the switch fills the Response. A code with no case, such as
	 * API_REPORT or API_GET_CODE, still reaches the listener, with no result, status or message
	 * set.
	 */
	public Object parseJson(Context context, RequestCompleteListener<BaseEntity> listener, String jsonContent, int whichRequest) throws JSONException, BaseException {
		// The Response is created first so the format-failure branch has an empty one to deliver.
		Response responseData = new Response();
		// The null test runs first so trim is never called on null, and all-whitespace content
		// counts as blank.
		if (jsonContent == null || TextUtils.isEmpty(jsonContent.trim())) {
			/** 内容为空或空格 */
			throw new BaseException("返回内容为空");
		}
		if (!CommonUtils.isJsonFormat(jsonContent)) {
			/** 返回不是Json正确的格式 */
			if (listener != null) {
				listener.onRequestCompleteListener(responseData, whichRequest);
			}
			return null;
		}
		switch (whichRequest) {
		// Normal and third-party login replies have the same shape, and both become a LoginEntity.
		case UrlAddress.Api.API_LOGIN:
		case UrlAddress.Api.API_THIRD_LOGIN:
			/** 登录 */
			LoginEntity loginEntity = GsonUtils.getInstance().fromJson(jsonContent, LoginEntity.class);
			responseData.setResult(loginEntity);
			break;
		case UrlAddress.Api.API_REGISTER:
			/** 注册 */
			RegisterEntity registerEntity = GsonUtils.getInstance().fromJson(jsonContent, RegisterEntity.class);
			responseData.setResult(registerEntity);
			break;
		case UrlAddress.Api.API_NEWS:
		case UrlAddress.Api.API_NEW_LIVE:
		case UrlAddress.Api.API_SPECIAL:
		case UrlAddress.Api.API_PHOTO:
		case UrlAddress.Api.API_MOVIE:
		case UrlAddress.Api.API_BROADCAST:
		case UrlAddress.Api.API_LIVE:
			/** 获取新闻文章内容,图片内容 */
			NewsListEntity newsEntity = GsonUtils.getInstance().fromJson(jsonContent, NewsListEntity.class);
			responseData.setResult(newsEntity);
			break;
		// Every channel code expects a top-level JSON array of Channel objects.
		case UrlAddress.Api.API_NEWS_CHANNEL:
		case UrlAddress.Api.API_BROADCAST_CHANNEL:
		case UrlAddress.Api.API_LIVE_CHANNEL:
		case UrlAddress.Api.API_SPECIAL_CHANNEL:
		case UrlAddress.Api.API_VOTE_CHANNEL:
		case UrlAddress.Api.API_PHOTO_CHANNEL:
		case UrlAddress.Api.API_SETTING_CHANNEL:
		case UrlAddress.Api.API_SANNONG_CHANNEL:
		case UrlAddress.Api.API_TRAVEL_CHANNEL:
		case UrlAddress.Api.API_EDUCATION_CHANNEL:
		case UrlAddress.Api.API_MOVIE_CHANNEL:
		case UrlAddress.Api.API_CULTRUE_CHANNEL:
		case UrlAddress.Api.API_CAR_CHANNEL:
		case UrlAddress.Api.API_CHANGPING_CHANNEL:
		case UrlAddress.Api.API_GUANGDIAN_CHANNEL:
		case UrlAddress.Api.API_HEALTH_CHANNEL:
		case UrlAddress.Api.API_LIFE_CHANNEL:
		case UrlAddress.Api.API_BIANMIN_CHANNEL:
		case UrlAddress.Api.API_PICTURE_CHANNEL:
			/** 获取频道列表 */
			Type channelListType = new TypeToken<ArrayList<Channel>>() {
			}.getType();
			ArrayList<Channel> channelList = GsonUtils.getInstance().fromJson(jsonContent, channelListType);
			responseData.setResult(channelList);
			break;
		// This reply is also a top-level array, decoded the same way into Jmd items.
		case UrlAddress.Api.API_JMD:
			Type jmdListType = new TypeToken<ArrayList<Jmd>>() {
			}.getType();
			ArrayList<Jmd> jmdList = GsonUtils.getInstance().fromJson(jsonContent, jmdListType);
			responseData.setResult(jmdList);
			break;
		case UrlAddress.Api.API_MY_COLLECT:
			//获取收藏列表
			MyCollectList myCollectList = GsonUtils.getInstance().fromJson(jsonContent, MyCollectList.class);
			responseData.setResult(myCollectList);
			break;
		case UrlAddress.Api.API_BAOLIAO_CONTENT:
			//爆料详情
			BaoliaoContentEntity bcEntity = GsonUtils.getInstance().fromJson(jsonContent, BaoliaoContentEntity.class);
			responseData.setResult(bcEntity);
			break;
		case UrlAddress.Api.API_REPORT_LIST:
			//爆料列表
			NewthingsListEntity newthingsListEntity = GsonUtils.getInstance().fromJson(jsonContent, NewthingsListEntity.class);
			responseData.setResult(newthingsListEntity);
			break;
		case UrlAddress.Api.API_FEEDBACK:
			//反馈
			StatusResponse statusResponse = GsonUtils.getInstance().fromJson(jsonContent, StatusResponse.class);
			responseData.setResult(statusResponse);
			break;
		case UrlAddress.Api.API_COMMENT_LIST:
			//评论列表
			CommentList commentList = GsonUtils.getInstance().fromJson(jsonContent, CommentList.class);
			responseData.setResult(commentList);
			break;
		case UrlAddress.Api.API_SCAN_NUMS:
			ListViewsEntity listViewsEntity = GsonUtils.getInstance().fromJson(jsonContent, ListViewsEntity.class);
			responseData.setResult(listViewsEntity);
			break;
		case UrlAddress.Api.API_TELL:
			ListTellViewsEntity listTellViewsEntity = GsonUtils.getInstance().fromJson(jsonContent, ListTellViewsEntity.class);
			responseData.setResult(listTellViewsEntity);
			break;
		// These replies carry only a status and a message. JSONObject throws JSONException when
		// the content is not an object. setCommonAttribute returns a new Response, which replaces
		// responseData.
		case UrlAddress.Api.API_COLLECT:
		case UrlAddress.Api.API_COMMENT:
		case UrlAddress.Api.API_DELETE_COLLECT:
		case UrlAddress.Api.API_DELETE_REPORT:
		case UrlAddress.Api.API_COMMENT_DEL:
		case UrlAddress.Api.API_FIND_PASS:
			JSONObject json = new JSONObject(jsonContent);
			responseData = ResponStatusParser.setCommonAttribute(responseData, json);
			break;
		}

		// Every handled or unhandled code reaches this point, so the listener is called once per
		// parse that gets past the format check.
		if (listener != null) {
			listener.onRequestCompleteListener(responseData, whichRequest);
		}
		return super.parseJson(listener, jsonContent, whichRequest);
	}

	/********************************* 以下为具体业务接口解析方法 *********************************/

	private Response parseScanNums(Response response, JSONObject jsonObject) throws JSONException {
		// This turns a "number" object such as {"number":{"101":7,"102":0}} into KeyValue entries
		// ("101","7") and ("102","0") and sets them as the result. optJSONObject yields null when
		// the value is not an object, and JSONObject.NULL.equals treats null as equal, so the
		// response comes back unchanged.
		LogUtils.i(TAG, "jsonObject->" + jsonObject);
		if (!jsonObject.has("number")) {
			return response;
		}
		JSONObject numJson = jsonObject.optJSONObject("number");
		if (JSONObject.NULL.equals(numJson)) {
			return response;
		}
		List<KeyValue> keyValues = new ArrayList<KeyValue>();
		Iterator<String> iterator = numJson.keys();
		while (iterator.hasNext()) {
			KeyValue keyValue = new KeyValue();
			String key = iterator.next();
			// A value that is not an integer makes getInt throw JSONException, which stops the
			// loop and leaves the result unset.
			int value = numJson.getInt(key);
			keyValue.setKey(key);
			// Concatenating with an empty string stores the integer as its decimal text.
			keyValue.setValue(value + "");
			keyValues.add(keyValue);
			LogUtils.i(TAG, "key,value->" + key + "," + value);
		}
		response.setResult(keyValues);
		return response;
	}

}
