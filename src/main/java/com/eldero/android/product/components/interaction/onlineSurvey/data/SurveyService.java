/*
 * Runs the survey network calls and hands their parsed results to the caller's Handler.
 * loadQuestions, loadStatistics and submitAnswers build RequestParams and go through sendRequest.
 * Its callback picks a SurveyParser method by request type and sends one Message whose what is
 * that type and whose obj holds a question page as HTML, a list of SurveyTitle, or a result
 * Bundle. A failed request sends AppConfig.MSG_REQUEST_FAILED instead. The database opened in the
 * constructor serves both the saved survey list and the surveyed marks.
 */
package com.eldero.android.product.components.interaction.onlineSurvey.data;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.config.ApiUrls;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SurveyService {
	/**
	 * Distinct values that select how sendRequest parses the reply; each is sent back as
	 * Message.what so the handler can tell replies apart.
	 */
	public static int TYPE_KEY_SYNC = 0x000000;

	public static int TYPE_QUESTIONS = 0x00006F;

	public static int TYPE_STATISTICS = 0x0000DE;

	public static int TYPE_SUBMIT = 0x00014D;

	private Activity activity;
	private Handler handler;
	private DbManager.DaoConfig daoConfig;
	private DbManager db;

	/**
	 * Passed to SurveyParser.saveSurveys; it is set to 1 only when a key sync reply arrives.
	 */
	private int syncFlag;

	public SurveyService(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		// Opens jmportal.db at version 3 with transactions allowed; the survey and surveyed tables
		// both live in it.
		daoConfig = new DbManager.DaoConfig().setAllowTransaction(true)
				.setDbName("jmportal.db")
				.setDbVersion(3);
		db = x.getDb(daoConfig);
	}

	/**
	 * Saves the id into the surveyed table; surveyid is its id column, so marking the same survey
	 * twice leaves one row. Database errors are printed and ignored.
	 */
	public void markSurveyed(String surveyId) {
		try {
			SurveyedRecord surveyedRecord = new SurveyedRecord();
			surveyedRecord.setSurveyId(surveyId);
			db.saveOrUpdate(surveyedRecord);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void loadQuestions(String surveyId) {
		sendRequest(new RequestParams(ApiUrls.getInstance().getQuestionsUrl(surveyId)), TYPE_QUESTIONS);
	}

	/**
	 * Statistics reuse parseTitles, so the handler gets the SurveyTitle list with its totals and
	 * answer counts rather than HTML.
	 */
	public void loadStatistics(String surveyId) {
		sendRequest(new RequestParams(ApiUrls.getInstance().getStatisticsUrl(surveyId)), TYPE_STATISTICS);
	}

	/**
	 * 提交答案：answers 为 "题目id:答案id[,答案id];…"，回复以 TYPE_SUBMIT 发给 handler
	 */
	public void submitAnswers(String surveyId, String answers) {
		RequestParams params = new RequestParams(ApiUrls.getInstance().getSurveySubmitUrl());
		// Device and site fields come from AppConfig; surveyid and answers are posted as given,
		// without checks.
		params.addBodyParameter("siteid", AppConfig.SITE_ID);
		params.addBodyParameter("clienttype", AppConfig.CLIENT_TYPE);
		params.addBodyParameter("uuid", AppConfig.UUID);
		params.addBodyParameter("version", AppConfig.VERSION);
		params.addBodyParameter("surveyid", surveyId);
		params.addBodyParameter("answers", answers);
		sendRequest(params, TYPE_SUBMIT);
	}

	/**
	 * type selects how the reply is parsed; a type matching no branch still
	 * sends an empty message with what 0, which equals TYPE_KEY_SYNC.
	 */
	public void sendRequest(RequestParams params, final int type) {
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// A new parser is made for each reply, bound to this service's database and using
				// the activity as the preferences context.
				SurveyParser parser = new SurveyParser(activity, db);
				Message message = new Message();
				if (type == TYPE_KEY_SYNC) {
					// A key sync clears the old records when the server's key differs, and stores
					// the new key.
					syncFlag = 1;
					parser.saveSurveys(result, syncFlag);
					message.what = TYPE_KEY_SYNC;
				} else if (type == TYPE_QUESTIONS) {
					ArrayList<SurveyTitle> titles = parser
							.parseTitles(result);
					String html = buildQuestionHtml(titles);
					message.what = TYPE_QUESTIONS;
					message.obj = html;
				} else if (type == TYPE_STATISTICS) {
					ArrayList<SurveyTitle> list = parser.parseTitles(result);
					message.what = TYPE_STATISTICS;
					message.obj = list;
				} else if (type == TYPE_SUBMIT) {
					Bundle bundle = parser.parseResult(result);
					message.what = TYPE_SUBMIT;
					message.obj = bundle;
				}
				handler.sendMessage(message);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// isOnCallback is true when the failure came from inside onSuccess; the toast is
				// then skipped, but MSG_REQUEST_FAILED is still sent.
				if (!isOnCallback) {
					ToastHelper.getInstance().showToast(activity.getString(R.string.data_error), activity);
				}
				Message message = new Message();
				message.what = AppConfig.MSG_REQUEST_FAILED;
				handler.sendMessage(message);
			}

			// Cancellation and finish do nothing, so the handler gets no message for a cancelled
			// request.
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * Builds one HTML page that loads the getcheckvalue.js asset script; each question becomes a
	 * table with its name, a kind label, its total count and one input per option. Type "1" uses
	 * radio inputs named "radio" plus the title id, allowing one choice per question; type "2"
	 * uses checkboxes named "chk" plus the id. For title id "7" with options "a" and "b", type "1"
	 * gives two radios named radio7 with values a and b. Type "3" and any other type add nothing.
	 */
	private String buildQuestionHtml(ArrayList<SurveyTitle> titles) {
		String htmlHead = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\" /><style type=\"text/css\">"
				+ ".bk {BORDER-bottom: rgb(221,221,221) 1px groove;}"
				+ "body {background-color: #EEE;color:#333333;font-size:16px;}"
				+ ".btfont{font-size:18px;font-weight:bold;}"
				+ "</style>"
				+ "<script src=\"file:///android_asset/getcheckvalue.js\" type=\"text/javascript\"></script>" + "</head><body bgcolor=\"#eeeeee\">";

		String htmlFoot = "</body></html>";
		String htmlTitle = "";
		String type = "";
		for (int i = 0; i < titles.size(); i++) {
			SurveyTitle title = titles.get(i);
			type = title.getType();
			if ("1".equals(type)) {
				// A hidden checkbox named titleid gives each question on the page a marker holding
				// its id, with its type in value2.
				htmlTitle += "<table align=\"center\" width=\"99%\" "
						+ "border=\"0\" cellpadding=\"7\" cellspacing=\"0\" "
						+ "border=\"0\">"
						+ "<tr><td colspan=\"2\" align=\"left\" bgcolor=\"#FFFFFF\">"
						+ "<font class=\"btfont\">" + encode(title.getTitleName())
						+ "</font>"
						+ "<input style=\"display:none;\" type=\"checkbox\" name=\"titleid\" id=\"titleid\" value=\""
						+ encode(title.getTitleId())
						+ "\" value2 = \"1\"/>"
						+ "</td></tr>"
						+ "<tr><td width=\"50%\" align=\"left\" bgcolor=\"#FFFFFF\" class=\"bk\">单选</td><td align=\"right\" bgcolor=\"#FFFFFF\" class=\"bk\">"
						+ title.getTotal()
						+ "人已投</td></tr>"
						+ "<tr>"
						+ "<td colspan=\"2\" align=\"center\" bgcolor=\"#FFFFFF\">"
						+ "<table width=\"98%\" border=\"0\" cellpadding=\"7\" cellspacing=\"0\">";
				// An empty answer list still emits the header rows and an empty inner table.
				ArrayList<SurveyOption> options = title.getAnswerArray();
				for (SurveyOption option : options) {
					htmlTitle += "<tr><td align=\"left\" class=\"bk\">"
							+ encode(option.getAnswerTitle())
							+ "</td>"
							+ "<td align=\"center\" valign=\"middle\" class=\"bk\">"
							+ "<input type=\"radio\" name=\"radio"
							+ encode(title.getTitleId()) + "\" id=\"radio"
							+ encode(title.getTitleId()) + "\" value=\""
							+ encode(option.getAnswerId()) + "\" />" + "</td></tr>";
				}
				htmlTitle += "</table>" + "</td></tr>" + "</table><br>";
			} else if ("2".equals(type)) {
				htmlTitle += "<table align=\"center\" width=\"99%\" "
						+ "border=\"0\" cellpadding=\"7\" cellspacing=\"0\""
						+ "><tr>"
						+ "<td colspan=\"2\" align=\"left\" bgcolor=\"#FFFFFF\"><font class=\"btfont\">"
						+ encode(title.getTitleName())
						+ "</font>"
						+ "<input style=\"display:none;\" type=\"checkbox\" name=\"titleid\" id=\"titleid\" value=\""
						+ encode(title.getTitleId())
						+ "\" value2 = \"2\"/>"
						+ "</td></tr>"
						+ "<tr><td width=\"50%\" align=\"left\" bgcolor=\"#FFFFFF\" class=\"bk\">多选</td><td align=\"right\" bgcolor=\"#FFFFFF\" class=\"bk\">"
						+ title.getTotal()
						+ "人已投</td></tr>"
						+ "<tr><td colspan=\"2\" align=\"center\" bgcolor=\"#FFFFFF\">"
						+ "<table width=\"98%\" border=\"0\" cellpadding=\"7\" cellspacing=\"0\">";
				ArrayList<SurveyOption> options = title.getAnswerArray();
				for (SurveyOption option : options) {
					htmlTitle += "<tr><td align=\"left\" class=\"bk\">"
							+ encode(option.getAnswerTitle())
							+ "</td>"
							+ "<td align=\"center\" valign=\"middle\" class=\"bk\">"
							+ "<input type=\"checkbox\" name=\"chk"
							+ encode(title.getTitleId()) + "\" id=\"chk"
							+ encode(title.getTitleId()) + "\" value=\""
							+ encode(option.getAnswerId()) + "\" />"
							+ "</td></tr>";
				}
				htmlTitle += "</table>" + "</td></tr>" + "</table><br>";
			} else if ("3".equals(type)) {
			}
		}
		return htmlHead + htmlTitle + htmlFoot;
	}

	/**
	 * Escapes <, >, & and quotes in server text before it goes into markup or attribute values;
	 * null is returned as is.
	 */
	private static String encode(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}
}
