/*
 * Holds one blog post as a row of the microblog table through xUtils annotations, and is
 * Serializable. BlogParser fills these objects from both feed formats and saves them as lists.
 * String fields default to empty, so a key missing from the response reads as an empty string,
 * while time stays null.
 */
package com.eldero.android.product.components.interaction.blog.weibo;

import java.io.Serializable;

import com.eldero.android.product.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 功能：定义微博业务实体
 */
@Table(name = "microblog")
public class WeiboEntity extends BaseEntity implements Serializable{
    /**
     * The parser never sets this column, so newly parsed entities carry 0 here.
     */
    @Column(name = "tid",isId = true)
    private int tid; // 数据库主键

    @Column(name = "weiboid")
    private String weiboId = ""; // 微博Id

    /**
     * Stored as the string "true" or "false", not a boolean. BlogParser sets "true" only for
     * statuses entries that contain retweeted_status.
     */
    @Column(name = "istransform")
    private String transform = ""; // 是否转发

    @Column(name = "weibofrom")
    private String from = ""; // 消息来源

    @Column(name = "weibopic")
    private String pic = ""; // 缩略图

    /**
     * For infolist entries this can hold several semicolon-separated URLs, so readers need to
     * split it rather than load it as one URL.
     */
    @Column(name = "weibobigpic")
    private String bigPic = ""; // 原图

    /**
     * Holds the resId passed to the parser. A page-0 refresh deletes rows by this column before
     * saving new ones.
     */
    @Column(name = "weiboresid")
    private String resId = "";

    @Column(name = "weibosubtext")
    private String subText = ""; // 正文

    /**
     * For a repost this holds the reposted post's text, while subText holds the outer post's text.
     * For infolist entries it holds the text field, and subText holds origtext.
     */
    @Column(name = "weibocontext")
    private String text = ""; // 转发内容

    /**
     * Boxed so it can stay null when the response has no time, so callers that unbox it must check
     * for null first.
     */
    @Column(name = "weibotime")
    private Long time; // 微博发布时间

    @Column(name = "username")
    private String userName = ""; // 微博发布者

    @Column(name = "headurl")
    private String headUrl = ""; // 用户头像

    public String getTransform() {
        return transform;
    }

    public void setTransform(String transform) {
        this.transform = transform;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getBigPic() {
        return bigPic;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Prints every column, including tid and resId, under the label BlogEntity.
        return "BlogEntity{" +
                "tid=" + tid +
                ", weiboid='" + weiboId + '\'' +
                ", istransform='" + transform + '\'' +
                ", weibofrom='" + from + '\'' +
                ", weibopic='" + pic + '\'' +
                ", weibobigpic='" + bigPic + '\'' +
                ", weiboresid='" + resId + '\'' +
                ", weibosubtext='" + subText + '\'' +
                ", weibotext='" + text + '\'' +
                ", weibotime=" + time +
                ", username='" + userName + '\'' +
                ", headurl='" + headUrl + '\'' +
                '}';
    }
}
