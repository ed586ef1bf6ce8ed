/*
 * Holds one user account as stored in the xUtils "userinfo" table and as passed between the
 * parser, the database and the request builders. userid is the primary key column. phoneCode and
 * password carry no @Column, so they travel in requests and Bundles but are never stored. Every
 * field starts as "" rather than null. The class is Serializable so the parser can put it into a
 * Bundle.
 */
package com.eldero.android.product.components.base.user.account;

import java.io.Serializable;

import com.eldero.android.product.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "userinfo")
public class UserInfo extends BaseEntity implements Serializable {

    //数据库主键id
    @Column(isId = true, name = "userid")
    private String userId = "";
    @Column(name = "username")
    private String userName = "";
    @Column(name = "headurl")
    private String headUrl = "";
    @Column(name = "phone")
    private String phone = "";
    @Column(name = "email")
    private String email = "";
    /**
     * Held as a string; getCurrentUser selects rows by this column using the login type values.
     */
    @Column(name = "type")
    private String type = "";

    /**
     * Not mapped to a column, so a user read back from the database always has "" here.
     */
    private String phoneCode = "";
    private String password = "";



    public String getUserId() {
        return userId;
    }

    public void setUserId(String loginId) {
        this.userId = loginId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String name) {
        this.userName = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
