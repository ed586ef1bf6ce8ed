/*
 * Sends the comment-list and comment-submit requests as xUtils POSTs, and hands each response
 * string to a new CommentParser, which shows toasts and reports back through the Handler given to
 * the constructor. loadComments puts its arguments in the URL. submitComment puts everything in
 * the form body, together with site, client, device and version fields and a time-based token.
 * sendRequest tags each call with LIST_TYPE or SUBMIT_TYPE so the callback knows which parser
 * method to run, and the parser then reuses those same numbers as Message.what.
 */
package com.eldero.android.product.components.interaction.comment.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.config.ApiUrls;
import com.eldero.android.product.config.AppConfig;

/**
 * 评论接口
 * 
 */
public class CommentApi {
	
	/**
	 * Used for toasts and handed to each CommentParser this class creates.
	 */
	private Context context;
	private Handler handler;
	
	/**
	 * These values are both the request tags checked in sendRequest and the Message.what codes
	 * that CommentParser sends, so a caller's Handler must compare against them.
	 */
	public static int LIST_TYPE = 111;
	public static int SUBMIT_TYPE = 222;
	
	
	/**
	 * 构造函数
	 * @param context
	 * @param handler
	 */
	public CommentApi(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * 拼接地址栏参数。执行请求。
	 */
	public void loadComments(String artId,String artcate,String pagecount,String pageindex,int type){
		// Every list argument goes into the URL built by ApiUrls; the request carries no body
		// parameters.
		String url = ApiUrls.getInstance().getCommentListUrl(artId,artcate,pagecount,pageindex,type);
		RequestParams params = new RequestParams(url);
		sendRequest(params,LIST_TYPE);
	}
	
	/**
	 * 提交评论，另附带站点id、客户端类型、设备唯一号和应用版本号
	 * @param titleid      评论文章ID
	 * @param resourceid   评论文章分类id
	 * @param context      评论内容
	 * @param address      用户所在地区位置
	 * @param lgname       用户名   (可空)
	 * @param ctype        资源类别 （文章 c01） 
	 */
	public void submitComment(String titleid,String resourceid,String context,String address,String lgname,String ctype){
		
		String url = ApiUrls.getInstance().getCommentSubmitUrl();
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("siteid", AppConfig.SITE_ID);
		params.addBodyParameter("clienttype", AppConfig.CLIENT_TYPE);
		params.addBodyParameter("uuid", AppConfig.UUID);
		params.addBodyParameter("version", AppConfig.VERSION);
		params.addBodyParameter("titleid", titleid);
		params.addBodyParameter("resourceid", resourceid);
		// Here context is the String parameter holding the comment text, which hides the Context
		// field inside this method.
		params.addBodyParameter("context", context);
		params.addBodyParameter("address", address);
		params.addBodyParameter("lgname", lgname);
		params.addBodyParameter("ctype", ctype);
		// One Date feeds both uniquecode and tokenuuid, so the two carry the same millisecond
		// value. The token is the MD5 of that value, a fixed string and AppConfig.UUID,
		// concatenated.
		Date d = new Date();
		params.addBodyParameter("uniquecode", d.getTime()+"");
		params.addBodyParameter("tokenuuid", MD5.md5(d.getTime()+"318qwe"+AppConfig.UUID));
		
		
		sendRequest(params,SUBMIT_TYPE);
	}
	
	
	/**
	 * 发送请求
	 * @param params
	 */
	public void sendRequest(RequestParams params,final int type){

		x.http().post(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				// A fresh parser is built for each response, using the Context given to the
				// constructor.
				CommentParser paser = new CommentParser(context);
				// A type other than these two is ignored and no message is sent.
				if(type == SUBMIT_TYPE){
					paser.parseSubmitResult(result,handler);
				}else if(type == LIST_TYPE){
					paser.parseCommentList(result,handler);
				}
			}
			
			@Override
			public void onFinished() {
			}
			
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Only submit failures get a toast; list failures are reported through the message
				// alone.
				if(type == SUBMIT_TYPE){
					ToastHelper.getInstance().showToast("评论失败！", context);
				}
				// Every network error reaches the handler as MSG_REQUEST_FAILED, for list loads as well as
				// submits, so callers can leave their loading state.
				Message msg = new Message();
				msg.what = AppConfig.MSG_REQUEST_FAILED;
				handler.sendMessage(msg);
			}
			
			// Neither finishing nor cancellation sends anything, so a cancelled request never
			// reaches the handler.
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}
		});
		
	}
	
}
