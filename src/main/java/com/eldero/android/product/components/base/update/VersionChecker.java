/*
 * A singleton that asks the update endpoint whether a newer app version exists, then shows a toast
 * or one of two update dialogs whose confirm button starts ApkDownloadTask. checkVersion sends the
 * request through xUtils. Its callback closes the caller's progress dialog, reads the JSON and
 * branches on "modecode"/"message" or on "hasnew" values 0, 1 and 2. Toasts appear only when the
 * caller passes "about" as from, so other callers check silently. Dialogs are built on
 * BaseActivity.currentActivity, while the download uses the activity passed to checkVersion.
 */
package com.eldero.android.product.components.base.update;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.materialdialogs.DialogTheme;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.config.ApiUrls;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 升级检查实用类。
 */
public class VersionChecker {
    private static int activeDialogCount = 0;
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way in.
     */
    private static VersionChecker instance = new VersionChecker();

    private VersionChecker() {
    }

    public static VersionChecker getInstance() {
        return instance;
    }

    /**
     * 检查是否有新版本发布。
     */
    public void checkVersion(final String from, final Activity activity, final MaterialDialog dialog) {
        // dialog may be null; it is dismissed on success and on error, but not on cancel.
        String api = ApiUrls.getInstance().getUpdateUrl();
        Log.i("fpp123", "检查版本更新" + api);
        RequestParams params = new RequestParams(api);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable throwableError, boolean arg1) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if ("about".equals(from)) {
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String successJson) {
                Log.i("fpp123", " 检查版本更新successJson" + successJson);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Only fields present in the response are stored, so get returns null for missing
                // ones such as prompt or downloadurl.
                HashMap<String, String> updateInfo = new HashMap<String, String>();
                try {
                    JSONObject json = new JSONObject(successJson);
                    JSONObject updatemsg = null;
                    // A response carrying both modecode and message is treated as a server notice
                    // and takes precedence over hasnew.
                    if (!json.isNull("modecode") && !json.isNull("message")) {
                        if ("about".equals(from)) {
                            ToastHelper.getInstance().showToast(json.getString("message"), activity);
                        }
                    } else if (!json.isNull("hasnew")) {
                        String hasnew = json.getString("hasnew");
                        // hasnew "0" only produces a toast for the about caller, and values other
                        // than 0, 1 or 2 do nothing.
                        if ("0".equals(hasnew)) {
                            if ("about".equals(from)) {
                                ToastHelper.getInstance().showToast(activity.getString(R.string.check_version_mostnew_app), activity);
                            }
                        } else if ("1".equals(hasnew)) {
                            // Cases 1 and 2 fill the map in the same way and differ only in which
                            // dialog they open.
                            if (!json.isNull("updatemsg")) {
                                updatemsg = json.getJSONObject("updatemsg");
                                if (!updatemsg.isNull("newversion")) {
                                    updateInfo.put("newversion", updatemsg.getString("newversion"));
                                }
                                if (!updatemsg.isNull("prompt")) {
                                    updateInfo.put("prompt", updatemsg.getString("prompt"));
                                }
                            }
                            if (!json.isNull("downloadurl")) {
                                updateInfo.put("downloadurl", json.getString("downloadurl"));
                            }
                            if (!json.isNull("html")) {
                                updateInfo.put("html", json.getString("html"));
                            }
                            showUpdateDialog(activity, updateInfo);
                        } else if ("2".equals(hasnew)) {
                            if (!json.isNull("updatemsg")) {
                                updatemsg = json.getJSONObject("updatemsg");
                                if (!updatemsg.isNull("newversion")) {
                                    updateInfo.put("newversion", updatemsg.getString("newversion"));
                                }
                                if (!updatemsg.isNull("prompt")) {
                                    updateInfo.put("prompt", updatemsg.getString("prompt"));
                                }
                            }
                            if (!json.isNull("downloadurl")) {
                                updateInfo.put("downloadurl", json.getString("downloadurl"));
                            }
                            if (!json.isNull("html")) {
                                updateInfo.put("html", json.getString("html"));
                            }
                            showOptionalUpdateDialog(activity, updateInfo);
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON is printed and the check ends without any message to the
                    // user.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 升级提示对话框（hasnew为1时使用）。
     */
    private void showUpdateDialog(final Context context, final HashMap<String, String> updateInfo) {
        // autoDismiss(false) keeps the dialog open on button presses until the callbacks dismiss
        // it themselves.
        new MaterialDialog.MaterialDialogBuilder(BaseActivity.currentActivity)
                .theme(DialogTheme.LIGHT)
                .autoDismiss(false)
                .title(R.string.check_version_prompt_update)
                .content(updateInfo.get("prompt"))
                .positiveText(R.string.sure)
                .negativeText(R.string.cancle).negativeColor(Color.parseColor("#444344"))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        // If the response had no downloadurl this passes null; new URL then throws
                        // inside the task, which reports "downfail".
                        downloADAndInstall(context, updateInfo.get("downloadurl"));
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 升级提示对话框（hasnew为2时使用）。
     */
    private void showOptionalUpdateDialog(final Context context, final HashMap<String, String> updateInfo) {
        // cancelable(false) stops the dialog from being closed by the back key or an outside
        // touch, so the user must pick a button.
        new MaterialDialog.MaterialDialogBuilder(BaseActivity.currentActivity)
                .theme(DialogTheme.LIGHT)
                .cancelable(false)
                .title(R.string.check_version_prompt_update)
                .content(updateInfo.get("prompt"))
                .positiveText(R.string.sure)
                .negativeText(R.string.cancle)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        downloADAndInstall(context, updateInfo.get("downloadurl"));
                    }
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 下载APK并进行升级安装。
     */
    private void downloADAndInstall(Context activity, String downloadUrl) {
        // AsyncTask.execute must be called on the main thread, which holds here because the dialog
        // button callbacks run there.
        new ApkDownloadTask(activity, downloadUrl).execute();
    }

}
