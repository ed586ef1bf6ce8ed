/*
 * Holds one menu channel as a row of the xUtils "channels" table and as a Serializable object.
 * ChannelParser fills it from the server JSON and saves it, and ChannelLoader reads the rows back
 * for its handler. The database column names come from the @Column annotations, not the Java field
 * names, so renaming a field leaves the schema alone, but changing a name string changes which
 * column is read and written. Each String field starts as an empty string rather than null, so an
 * unfilled Channel still prints and stores empty text.
 */
package com.eldero.android.product.components.base.indexFrame.data;

import java.io.Serializable;

import com.eldero.android.product.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * @Title: Channel.java
 * @Description: 菜单实体类
 */
@Table(name = "channels")
public class Channel extends BaseEntity implements Serializable {
    /**
     * id is the table key, so ChannelParser's saveOrUpdate matches stored rows by this value.
     */
    @Column(name = "id", isId = true)
    private String id = "";
    @Column(name = "name")
    private String name = "";
    @Column(name = "type")
    private String type = "";
    @Column(name = "channeltype")
    private int channelType = 2;
    @Column(name = "coltype")
    private String colType = "";
    @Column(name = "commontype")
    private String commonType = "";
    @Column(name = "hudongType")
    private String hudongType = "";
    @Column(name = "hudongUrl")
    private String hudongUrl = "";
    @Column(name = "firstPic")
    private String firstPic = "";
    @Column(name = "islogin")
    private String isLogin = "";
    @Column(name = "bannerid")
    private String bannerId = "";
    @Column(name = "orderid")
    private int orderId;
    @Column(name = "ordertype")
    private int orderType;
    @Column(name = "havenew")
    private String haveNew = "";
    @Column(name = "weibotype")
    private String weiboType = "";
    @Column(name = "issearch")
    private int isSearch;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getColType() {
        return colType;
    }

    public void setColType(String colType) {
        this.colType = colType;
    }

    public String getCommonType() {
        return commonType;
    }

    public void setCommonType(String commonType) {
        this.commonType = commonType;
    }

    public String getHudongType() {
        return hudongType;
    }

    public void setHudongType(String hudongType) {
        this.hudongType = hudongType;
    }

    public String getHudongUrl() {
        return hudongUrl;
    }

    public void setHudongUrl(String hudongUrl) {
        this.hudongUrl = hudongUrl;
    }

    public String getFirstPic() {
        return firstPic;
    }

    public void setFirstPic(String firstPic) {
        this.firstPic = firstPic;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setHaveNew(String haveNew) {
        this.haveNew = haveNew;
    }

    public String getWeiboType() {
        return weiboType;
    }

    public void setWeiboType(String weiboType) {
        this.weiboType = weiboType;
    }

    public int getIsSearch() {
        return isSearch;
    }

    public void setIsSearch(int isSearch) {
        this.isSearch = isSearch;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    @Override
    public String toString() {
        // Lists all sixteen fields under their column names, with String values in single quotes
        // and ints bare; for example, id "7" and orderid 3 print as id='7' and orderid=3. The
        // prefix is "IndexFrameEntity", not the class name, which matters when searching logs.
        return "IndexFrameEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", channeltype=" + channelType +
                ", coltype='" + colType + '\'' +
                ", commontype='" + commonType + '\'' +
                ", hudongType='" + hudongType + '\'' +
                ", hudongUrl='" + hudongUrl + '\'' +
                ", firstPic='" + firstPic + '\'' +
                ", islogin='" + isLogin + '\'' +
                ", bannerid='" + bannerId + '\'' +
                ", orderid=" + orderId +
                ", ordertype=" + orderType +
                ", havenew='" + haveNew + '\'' +
                ", weibotype='" + weiboType + '\'' +
                ", issearch=" + isSearch +
                '}';
    }
}
