/*
 * Describes one contact and maps it to the xUtils table contactscollection, with each field bound
 * to a named column. classId is the primary key through isId, so rows are identified by contact
 * id. The pinyin column orders and groups the starred list, while the phone, location and id
 * fields feed the list adapters and the detail page extras.
 */
package com.eldero.android.product.components.independent.numList.model;

import com.eldero.android.product.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 通讯录联系人；加星标的联系人存入本地数据库（jmportal.db），按拼音排序显示
 */
@Table(name = "contactscollection")
public class ContactInfo extends BaseEntity {
    // 联系人id
    @Column(name = "id", isId = true)
    private String classId;
    // 名称
    @Column(name = "classname")
    private String className;
    // 名称的拼音，星标列表按它排序和分组
    @Column(name = "pinyin")
    private String pinyin;
    /**
     * ContactsAdapter.getPhone shows this number first when it is not empty.
     */
    @Column(name = "fixedphone")
    private String fixedPhone;
    /**
     * Shown only when the fixed number is null or empty.
     */
    @Column(name = "mobilephone")
    private String mobilePhone;
    /**
     * Shown only by ContactsAdapter in search results, and only when not empty.
     */
    @Column(name = "location")
    private String location;
    @Column(name = "classpic")
    private String classPic;
    @Column(name = "url")
    private String url;
    @Column(name = "email")
    private String email;
    @Column(name = "detail")
    private String detail;

    /**
     * Kept public and empty so instances can be created without arguments, as xUtils row mapping
     * does.
     */
    public ContactInfo() {
    }

    /**
     * ContactsListActivity passes this id to the detail page as "cateid".
     */
    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * ContactsCollectionAdapter takes the group letter from this value through
     * QuickAlphabeticBar.getAlpha, so changing it moves the contact to another group.
     */
    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFixedPhone() {
        return fixedPhone;
    }

    public void setFixedPhone(String fixedPhone) {
        this.fixedPhone = fixedPhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Only a setter exists for the picture address in this class.
     */
    public void setClassPic(String classPic) {
        this.classPic = classPic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
