/*
 * Shows one directory contact and lets the user star it. initData opens the local xUtils database
 * and asks ContactsRequester for the detail of the category id taken from the intent; the answer
 * comes back through uiHandler to handleMessage. showContact then fills the labelled fields, hides
 * the empty ones and makes the phone rows dial their numbers. The star button adds or removes the
 * contact's row in that database. The star methods read both db and contact, so they only work
 * once the detail has arrived.
 */
package com.eldero.android.product.components.independent.numList.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.PinyinConverter;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.independent.numList.model.ContactInfo;
import com.eldero.android.product.components.independent.numList.service.ContactsRequester;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 联系人详情：电话（点击拨打）、邮箱、地址、网址、简介；可加星标（存入本地数据库，星标号码页读取）
 */
@ContentView(R.layout.contacts_detail_activity)
public class ContactsDetailActivity extends BaseActivity {
    @ViewInject(R.id.top_back_rl)
    private RelativeLayout backLayout;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView arrowBackImage;
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    @ViewInject(R.id.contacts_detail_content)
    private ScrollView contentView;
    @ViewInject(R.id.contacts_detail_name)
    private TextView nameText;
    @ViewInject(R.id.contacts_detail_fixedphone)
    private TextView fixedPhoneText;
    @ViewInject(R.id.contacts_detail_mobilephone)
    private TextView mobilePhoneText;
    @ViewInject(R.id.contacts_detail_email)
    private TextView emailText;
    @ViewInject(R.id.contacts_detail_location)
    private TextView locationText;
    @ViewInject(R.id.contacts_detail_url)
    private TextView urlText;
    @ViewInject(R.id.contacts_detail_detail)
    private TextView detailText;
    @ViewInject(R.id.contacts_detail_star)
    private Button starButton;
    @ViewInject(R.id.classify_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.list_nodata_layout)
    private LinearLayout emptyLayout;

    /**
     * Category id from the "cateid" extra, passed unchanged to the detail request; it is null when
     * the extra is missing.
     */
    private String cateId;
    private String title;
    /**
     * Set only when a detail message carries a non-null object; showContact and every star method
     * read it from then on.
     */
    private ContactInfo contact;
    // 与星标号码页相同的数据库
    private DbManager db;

    @Override
    public void initIntentData() {
        // initView puts title in the header, so these extras must be read before it runs.
        cateId = getIntent().getStringExtra("cateid");
        title = getIntent().getStringExtra("title");
    }

    @Override
    public void initView() {
        arrowBackImage.setVisibility(View.VISIBLE);
        titleText.setText(title);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStar();
            }
        });
    }

    @Override
    public void initData() {
        // Opened before the request goes out, so db is already set when the response reaches
        // updateStarButton.
        db = x.getDb(new DbManager.DaoConfig().setDbName("jmportal.db").setDbVersion(3));
        // The requester posts its result to uiHandler, which hands it to handleMessage below.
        new ContactsRequester(this, uiHandler).requestContactsDetail(cateId);
    }

    /**
     * Other message codes are ignored and leave the progress bar spinning. For example, 888 with a
     * contact shows the detail, 888 with null shows the empty layout, and 404 also shows the empty
     * layout.
     */
    @Override
    public void handleMessage(Message msg) {
        // 888 详情（obj 为 null 表示没有这个联系人）；404 网络错误
        if (msg.what == 888 && msg.obj != null) {
            contact = (ContactInfo) msg.obj;
            showContact();
        } else if (msg.what == 888 || msg.what == 404) {
            progressBar.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showContact() {
        progressBar.setVisibility(View.GONE);
        // The content only becomes visible here, so an error or an empty answer never shows a
        // half-filled page.
        contentView.setVisibility(View.VISIBLE);
        nameText.setText(contact.getClassName());
        showPhone(fixedPhoneText, "固定电话：", contact.getFixedPhone());
        showPhone(mobilePhoneText, "手机号码：", contact.getMobilePhone());
        showText(emailText, "电子邮箱：", contact.getEmail());
        showText(locationText, "地址：", contact.getLocation());
        showText(urlText, "网址：", contact.getUrl());
        // The empty label makes the description appear on its own, with no prefix.
        showText(detailText, "", contact.getDetail());
        updateStarButton();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike and hides the view; otherwise the label is
     * prefixed, so "地址：" with "市民中心" shows "地址：市民中心".
     */
    private void showText(TextView view, String label, String value) {
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(label + value);
        }
    }

    /**
     * The listener is attached even when the number is empty. The hidden view then gets no taps.
     * phone is final so that each row dials its own number.
     */
    private void showPhone(TextView view, String label, final String phone) {
        showText(view, label, phone);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(phone);
            }
        });
    }

    /**
     * 有拨打电话的权限时直接拨出，否则打开拨号盘
     */
    private void call(String phone) {
        // The permission is checked again on every tap, so a grant or denial made after the page
        // loaded applies to the next tap.
        boolean canCall = checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        // ACTION_CALL places the call at once; ACTION_DIAL only opens the dialer with the number
        // filled in.
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * A contact counts as starred when a row with its class id exists; a database error counts as
     * not starred.
     */
    private boolean isStarred() {
        try {
            return db.findById(ContactInfo.class, contact.getClassId()) != null;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void updateStarButton() {
        // The label is read from the database each time, not from a cached flag.
        starButton.setText(isStarred() ? "取消星标" : "加星标");
    }

    /**
     * 加星标：按 id 保存联系人和名称的拼音（星标号码页按拼音排序）；已加星标时删除
     */
    private void toggleStar() {
        try {
            if (isStarred()) {
                // Removes rows whose id column equals the contact's class id.
                db.delete(ContactInfo.class, WhereBuilder.b("id", "=", contact.getClassId()));
                ToastHelper.getInstance().showToast("取消星标成功", this);
            } else {
                // The pinyin is set on the shown contact object itself before saving, so the
                // stored row carries it.
                contact.setPinyin(PinyinConverter.getInstance().toPinyin(contact.getClassName()));
                // saveOrUpdate replaces a row with the same key, so starring twice leaves one row.
                db.saveOrUpdate(contact);
                ToastHelper.getInstance().showToast("加星标成功", this);
            }
        } catch (DbException e) {
            // On failure no toast appears, but the button is still refreshed below.
            e.printStackTrace();
        }
        // Runs after both success and failure, so the label follows what the database actually
        // holds.
        updateStarButton();
    }
}
