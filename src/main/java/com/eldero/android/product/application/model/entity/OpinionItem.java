/*
 * A serializable feedback record, filled by OpinionRequest.parseList and shown by OpinionAdapter.
 * String fields start as "" and time starts as 0, so readers can compare with "" without null
 * checks unless a setter is given null. parseList keeps these defaults when a JSON field is
 * missing.
 */
package com.eldero.android.product.application.model.entity;

import com.eldero.android.product.BaseEntity;

import java.io.Serializable;

/**
 * 一条意见反馈：内容、提交时间和回复
 */
public class OpinionItem extends BaseEntity implements Serializable {

    // 意见id，加载更多时作为 lastId 传回
    private String id = "";
    private String content = "";
    // 提交时间（毫秒）
    private long time;
    // 回复内容，未回复时为空
    private String replyContent = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}
