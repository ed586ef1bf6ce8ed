/*
 * Turns survey server replies into data: a survey list saved to the database, questions with their
 * answer choices, and a submit result. saveSurveys writes SurveyRecord rows and may first wipe
 * that table when the server's key changes, keeping the last key in the "flags" preferences.
 * parseTitles and parseResult only build objects and return them. Each method prints and swallows
 * parse errors, so callers get whatever was built before the failure.
 */
package com.eldero.android.product.components.interaction.onlineSurvey.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;

public class SurveyParser {
	private Context context;
	private DbManager db;

	public SurveyParser(Context context, DbManager db) {
		this.context = context;
		this.db = db;
	}

	/**
	 * typeFlag must be 1 for a changed key to clear the table; any other value still saves the
	 * list over the existing rows.
	 */
	public void saveSurveys(String response, int typeFlag) {
		try {
			JSONObject obj = new JSONObject(response);
			if (!obj.isNull("key")) {
				SharedPreferences preferences = context.getSharedPreferences("flags", Context.MODE_PRIVATE);
				// With no stored key the default "0" is compared, so on a first run any other
				// server key, such as "5", clears the table and stores "5".
				String localKey = preferences.getString("researchkey", "0");
				String recentKey = obj.getString("key");
				// 如果本地缓存的key和最新的key不相同，则清除本地所有问卷数据
				if (!localKey.equals(recentKey)) {
					if (typeFlag == 1) {
						// commit() writes the new key synchronously before the rows are deleted,
						// so the next call compares against it.
						preferences.edit().putString("researchkey", recentKey).commit();
						db.delete(SurveyRecord.class);
					}
				}
			}

			if (!obj.isNull("info")) {
				JSONArray jsonArray = obj.getJSONArray("info");
				ArrayList<SurveyRecord> list = new ArrayList<SurveyRecord>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					SurveyRecord record = new SurveyRecord();
					if (!jsonObject.isNull("surveyID")) {
						record.setSurveyId(jsonObject.getString("surveyID"));
					}
					if (!jsonObject.isNull("titleStr")) {
						record.setTitleStr(jsonObject.getString("titleStr"));
					}
					if (!jsonObject.isNull("startTime")) {
						record.setStartTime(jsonObject.getString("startTime"));
					}
					if (!jsonObject.isNull("endTime")) {
						record.setEndTime(jsonObject.getString("endTime"));
					}
					if (!jsonObject.isNull("surveyState")) {
						record.setSurveyState(jsonObject.getString("surveyState"));
					}
					if (!jsonObject.isNull("orderid")) {
						record.setOrderId(jsonObject.getString("orderid"));
					}
					if (!jsonObject.isNull("topid")) {
						record.setTopId(jsonObject.getString("topid"));
					}
					if (!jsonObject.isNull("time")) {
						record.setTime(jsonObject.getString("time"));
					}
					list.add(record);
				}
				// Saved in one call after the loop, so an exception in any entry saves none of
				// them; rows match on the surveyid column, so a repeated id updates its row.
				db.saveOrUpdate(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Missing keys keep the SurveyTitle defaults; a JSONException stops parsing and returns the
	 * titles completed before it, so a bad first entry yields an empty list.
	 */
	public ArrayList<SurveyTitle> parseTitles(String response) {
		ArrayList<SurveyTitle> list = new ArrayList<SurveyTitle>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				SurveyTitle title = new SurveyTitle();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (!jsonObject.isNull("titieId")) {
					title.setTitleId(jsonObject.getString("titieId"));
				}
				if (!jsonObject.isNull("titieName")) {
					title.setTitleName(jsonObject.getString("titieName"));
				}
				if (!jsonObject.isNull("total")) {
					// getInt throws for a value that is neither a number nor a numeric string, and
					// that ends the whole parse.
					title.setTotal(jsonObject.getInt("total"));
				}
				if (!jsonObject.isNull("type")) {
					title.setType(jsonObject.getString("type"));
				}
				if (!jsonObject.isNull("answerArray")) {
					JSONArray array = jsonObject.getJSONArray("answerArray");
					ArrayList<SurveyOption> options = new ArrayList<SurveyOption>();
					for (int j = 0; j < array.length(); j++) {
						JSONObject jsonObject2 = array.getJSONObject(j);
						SurveyOption option = new SurveyOption();
						if (!jsonObject2.isNull("answerId")) {
							option.setAnswerId(jsonObject2.getString("answerId"));
						}
						if (!jsonObject2.isNull("answerTitle")) {
							option.setAnswerTitle(jsonObject2.getString("answerTitle"));
						}
						if (!jsonObject2.isNull("answerNum")) {
							option.setAnswerNum(jsonObject2.getInt("answerNum"));
						}
						options.add(option);
					}
					title.setAnswerArray(options);
				}
				list.add(title);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Puts "result" and "message" only when present, so callers must allow either key to be
	 * absent; a reply that is not a JSON object gives an empty Bundle.
	 */
	public Bundle parseResult(String response) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (!jsonObject.isNull("result")) {
				bundle.putString("result", jsonObject.getString("result"));
			}
			if (!jsonObject.isNull("message")) {
				bundle.putString("message", jsonObject.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bundle;
	}
}
