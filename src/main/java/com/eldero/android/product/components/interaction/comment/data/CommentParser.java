/*
 * Turns the comment server's JSON replies into toasts and one Handler message each.
 * parseSubmitResult reports an accepted comment as what SUBMIT_TYPE, with a Boolean obj telling
 * whether it was auto-approved, and a rejected one as MSG_REQUEST_FAILED. parseCommentList sends
 * what LIST_TYPE with an ArrayList of Comment. Both catch every exception and only print it, so
 * malformed JSON or a missing required key sends no message at all.
 */
package com.eldero.android.product.components.interaction.comment.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.config.AppConfig;

/**
 * 评论解析类
 * 
 */
public class CommentParser{
	
	private Context context;
	
	public CommentParser(Context context) {
		this.context = context;
	}

	/**
	 * 评论结果返回
	 * @param result
	 * @param hand
	 */
	public void parseSubmitResult(String result,Handler hand){
		try {
			Message msg = new Message();
			JSONObject object=new JSONObject(result);
			
			boolean isAudit = false;
			// true成功  false失败
			if ("true".equals(object.get("result"))) {
				// true 审核通过   false 待审核
				if ("true".equals(object.get("autoaudit"))) {
					ToastHelper.getInstance().showToast("评论成功", context);
					isAudit = true;
				} else if("false".equals(object.get("autoaudit"))) {
					ToastHelper.getInstance().showToast("评论成功，待审核", context);
					isAudit = false;
				}
				msg.obj = isAudit;
				msg.what = CommentApi.SUBMIT_TYPE;
			} else {
				// isNull is true both for a missing key and for JSON null, so either one leaves
				// message empty and the generic failure text is shown.
				String message = "";
				if(!object.isNull("message")){
					message = object.getString("message");
				}
				if(message == null || "".equals(message)){
					ToastHelper.getInstance().showToast("评论失败", context);
				}else{
					ToastHelper.getInstance().showToast(message, context);
				}
				// A rejected submit uses the same code as a network error in CommentApi, so the
				// handler cannot tell the two apart.
				msg.what = AppConfig.MSG_REQUEST_FAILED;
			}
			hand.sendMessage(msg);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 评论结果列表返回
	 * @param result
	 * @param hand
	 */
	public void parseCommentList(String result,Handler hand){
		
		try {
			ArrayList<Comment> data = new ArrayList<Comment>();
			JSONObject object=new JSONObject(result);
			
			Message msg = new Message();
			
			// The server's message is only toasted; parsing continues and a list is still sent.
			if(!object.isNull("modecode") && !object.isNull("message")){
				ToastHelper.getInstance().showToast(object.getString("message"), context);
			}
			
			// Without infolist, an empty list is sent with LIST_TYPE.
			if(!object.isNull("infolist")){
				JSONArray array = object.getJSONArray("infolist");
				
				for(int i=0;i<array.length();i++){
					
					Comment item = new Comment();
					JSONObject obj = array.getJSONObject(i);
					
					// Each field is set only when it is present and non-null; the others keep
					// Comment's defaults.
					if(!obj.isNull("commentid")){
						item.setCommentId(obj.getString("commentid"));
					}
					if(!obj.isNull("clienttype")){
						item.setClientType(obj.getString("clienttype"));
					}
					if(!obj.isNull("context")){
						item.setContent(obj.getString("context"));
					}
					if(!obj.isNull("infotime")){
						item.setCreateTime(obj.getString("infotime"));
					}
					if(!obj.isNull("address")){
						item.setAddress(obj.getString("address"));
					}
					if(!obj.isNull("nameimage")){
						item.setHeadUrl(obj.getString("nameimage"));
					}
					if(!obj.isNull("name")){
						item.setUserName(obj.getString("name"));
					}
					if(!obj.isNull("goodnum")){
						// A goodnum of "12" gives 12 and "" gives 0. A non-numeric value throws
						// NumberFormatException into the outer catch, which drops the whole list
						// and sends no message.
						String good = obj.getString("goodnum");
						if(good != null && !"".equals(good)){
							item.setPraiseCount(Integer.parseInt(good));
						}else{
							item.setPraiseCount(0);
						}
					}
					if(!obj.isNull("isgood")){
						item.setPraised(obj.getString("isgood"));
					}
					data.add(item);
				}
			}
			msg.what = CommentApi.LIST_TYPE;
			msg.obj = data;
			hand.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
