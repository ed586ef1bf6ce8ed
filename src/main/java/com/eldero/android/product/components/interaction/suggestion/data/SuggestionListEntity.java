/*
 * Describes one row of the "suggestion" table through xUtils annotations, also reused as the
 * in-memory item for opinion lists. saveSuggestionList fills the annotated fields from list JSON
 * and saves them. parseOpinionList fills titleName, opinionTime and personName plus orderId, topId
 * and time, and returns the objects without saving.
 */
package com.eldero.android.product.components.interaction.suggestion.data;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 意见征集列表实体
 */
@Table(name = "suggestion")
public class SuggestionListEntity implements Serializable {
    /**
     * Primary key of the table, so saveOrUpdate replaces a stored row with the same
     * solicitationId. It starts as null, unlike the other fields, when the JSON gives no id.
     */
    @Column(name = "solicitationid", isId = true)
    private String solicitationId = null;
    @Column(name = "titlestr")
    private String titleStr = "";
    @Column(name = "starttime")
    private String startTime = "";
    @Column(name = "endtime")
    private String endTime = "";

    @Column(name = "state")
    private String state = "";
    @Column(name = "orderid")
    private String orderId = "";
    @Column(name = "topid")
    private String topId = "";
    @Column(name = "time")
    private String time = "";


    private String titleName = "";
    private String opinionTime = "";
    private String personName = "";

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getOpinionTime() {
        return opinionTime;
    }

    public void setOpinionTime(String opinionTime) {
        this.opinionTime = opinionTime;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getSolicitationId() {
        return solicitationId;
    }

    public void setSolicitationId(String solicitationId) {
        this.solicitationId = solicitationId;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Lists every field, stored or not, under the JSON-style names solicitationID, orderid and
     * topid rather than the Java field names.
     */
    @Override
    public String toString() {
        return "SuggestionListEntity{" +
                "solicitationID='" + solicitationId + '\'' +
                ", titleStr='" + titleStr + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", state='" + state + '\'' +
                ", orderid='" + orderId + '\'' +
                ", topid='" + topId + '\'' +
                ", time='" + time + '\'' +
                ", titleName='" + titleName + '\'' +
                ", opinionTime='" + opinionTime + '\'' +
                ", personName='" + personName + '\'' +
                '}';
    }
}
