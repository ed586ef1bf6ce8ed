/*
 * Shows locally stored reader resources as a grid shelf, letting the user walk folders and open,
 * download, update or delete PDF files. Each folder level is one entry in listStack, with its
 * parent id in idHistory and the clicked position in positionHistory, so goBack can pop a level,
 * reload it and scroll back. Lists come from ReaderRequester.loadLocal; the remote load started in
 * pushShelf posts TYPE_LIST to the fragment handler, which reloads the top level. Files needing a
 * download open ReaderDetailActivity with request code 33, while UiHandler, handed to the
 * application, gets progress (103), completion (104) and refresh (105) messages and redraws only
 * when their parent id matches currentId.
 */
package com.eldero.android.product.components.independent.reader.control.shelf2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.independent.reader.db.ReaderLocalStore;
import com.eldero.android.product.components.independent.reader.logic.ReaderIntentUtils;
import com.eldero.android.product.components.independent.reader.data.bean.ResourceItem;
import com.eldero.android.product.components.independent.reader.control.activity.ReaderDetailActivity;
import com.eldero.android.product.components.independent.reader.control.shelf.ShelfAdapter;
import com.eldero.android.product.components.independent.reader.request.ReaderRequester;

import java.io.File;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 阅读的book
 */
@ContentView(R.layout.reader_shelf)
public class ReaderShelfFragment extends BaseFragment {

    /**
     * Arrow shown when the user can step back a level or leave the activity; clicking it calls
     * goBack.
     */
    @ViewInject(R.id.top_back_arr)
    private RelativeLayout backArrowLayout;
    /**
     * Shown at the root inside SlideMenuActivity; clicking it opens the left menu.
     */
    @ViewInject(R.id.top_back)
    private RelativeLayout topBackLayout;

    // 侧滑菜单
    protected boolean inSlideMenu = true;

    /**
     * Opens the right menu when hosted by SlideMenuActivity; hidden outside it.
     */
    @ViewInject(R.id.btn_linear)
    private RelativeLayout buttonLayout;

    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    //书架
    @ViewInject(R.id.bookshelf)
    private GridView bookshelfGrid;
    /**
     * Loads levels from the local store and starts the remote list request whose answer arrives at
     * handler.
     */
    private ReaderRequester shelfManager;
    /**
     * Replaced with a new instance each time the grid shows a different list; UiHandler calls
     * updateProgress on whichever is current.
     */
    private ShelfAdapter shelfAdapter;

    // 当前目录资源的实体集合
    private ArrayList<ResourceItem> currentShelf = new ArrayList<ResourceItem>();
    // 子目录资源的实体集合
    private ArrayList<ResourceItem> childShelf = new ArrayList<ResourceItem>();
    // 要删除的资源
    private ResourceItem deleteEntity = new ResourceItem();
    // 选中的资源
    private ResourceItem selectedEntity = new ResourceItem();
    //用pid追踪页面当前空间
    private ArrayList<String> idHistory = new ArrayList<String>();
    /**
     * Shared by the update and delete dialogs; each show call replaces it, and the button
     * listeners dismiss the one created last.
     */
    private AlertDialog dialog;
    private Handler handler;
    /**
     * One list per folder level, root first; the last entry is what the grid shows, and click
     * handlers index into it by grid position, so it must stay in step with the adapter.
     */
    public ArrayList<ArrayList<ResourceItem>> listStack;
    // 当前父目录Id
    private String currentParentId = "0";
    // 进入当前文件夹的id
    private String currentId = "";
    // 传进进来的当前父目录id
    private String parentId;
    /**
     * Parent id from the last progress (103) message; completion and refresh messages reuse it to
     * decide whether the shown folder must reload.
     */
    private String messageParentId = "";
    // 正在下载的资源ID
    public static String downloadingResourceId = "";
    /**
     * Path of the last clicked file, read by the update dialog's cancel button to open the
     * existing copy.
     */
    private String filePath = "";
    // 记录某个文件下载的进度
    private int progressNum = 0;
    // 下载是否已完成
    public static boolean isDownloadComplete = false;
    //  按了返回键
    public static boolean isBackNavigating = false;
    private UiHandler uiHandler = null;
    private MyApplication app = null;
    // 记录父层 滑动到的位置
    private ArrayList<Integer> positionHistory = new ArrayList<Integer>();
    /**
     * Grid position to restore; set from the clicked folder position on entry and from
     * positionHistory on goBack.
     */
    private int scrollPosition = 0;
    /**
     * Position sent to the detail screen from the update dialog.
     */
    private int clickedPosition = 0;
    // 记录层级深度
    private int depth = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host decides the toolbar layout and what back does at the root: menus inside
        // SlideMenuActivity, finishing the activity otherwise.
        if (getActivity() instanceof SlideMenuActivity) {
            inSlideMenu = true;
        } else {
            inSlideMenu = false;
        }
        // initView must run first: it creates listStack, app and uiHandler, which pushShelf and
        // the click handlers use.
        initView();
        initData();
    }

    private void initView() {
        backArrowLayout.setVisibility(View.GONE);
        topBackLayout.setVisibility(View.VISIBLE);
        if (inSlideMenu) {
            topBackLayout.setVisibility(View.VISIBLE);
            backArrowLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            backArrowLayout.setVisibility(View.VISIBLE);
            topBackLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }
        titleText.setText("阅读");
        // Created here so it exists before initData pushes the root level.
        listStack = new ArrayList<ArrayList<ResourceItem>>();
        app = (MyApplication) getActivity().getApplication();
        uiHandler = new UiHandler();
    }

    private void initData() {
        // 更新主界面的handler
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == ReaderRequester.TYPE_LIST) {
                    refreshShelf();
                }
            }
        };
        // Seeds the id history with the root id "0", matching the first entry pushShelf puts in
        // listStack.
        idHistory.add(currentParentId);
        shelfManager = new ReaderRequester(getActivity(), handler);  //实例化
        // Shows local data at once, then asks for the remote list; the list shown here is replaced
        // when TYPE_LIST comes back.
        pushShelf();
        setListeners();
    }

    /**
     * 加载最外层的书架
     */
    private void pushShelf() {
        // Local data goes on screen and onto the stack first, so refreshShelf later has a top
        // entry to replace.
        loadShelf();
        listStack.add(currentShelf);
        shelfManager.loadList(currentParentId);
    }

    private void refreshShelf() {
        // 根据id获取数据
        loadShelf();
        // Replaces rather than appends, so the stack depth is unchanged; it reloads
        // currentParentId as it is when the message arrives.
        listStack.remove(listStack.size() - 1);
        listStack.add(currentShelf);
    }

    private void loadShelf() {
        // Reassigns currentShelf, so listStack still holds the old list until the caller swaps the
        // new one in.
        currentShelf = shelfManager.loadLocal(currentParentId);//加载已下载的资源
        Log.i("sa", "shelfLists.size()==========" + currentShelf.size());
        shelfAdapter = new ShelfAdapter(getActivity(), currentShelf);
        bookshelfGrid.setAdapter(shelfAdapter);
    }

    public void showUpdateDialog(int position) {
        // Saved so the confirm button can send it to the detail screen together with
        // selectedEntity.
        this.clickedPosition = position;
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // The custom layout is set after show(), so it replaces the content AlertDialog installs
        // when it is shown.
        dialog.show();
        window.setContentView(R.layout.reader_dialog);
        window.setGravity(Gravity.CENTER);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard interact with this dialog's
        // window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager m = getActivity().getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕分辨率
        WindowManager.LayoutParams p = window.getAttributes();
        // Dialog width is 80% of the screen width, e.g. a 1080-pixel-wide screen gives (int)(1080
        // * 0.8) = 864 pixels.
        p.width = (int) (d.widthPixels * 0.8);
        window.setAttributes(p);
        TextView dlaog_context = (TextView) window.findViewById(R.id.dialog_context);
        TextView dlaog_sure = (TextView) window.findViewById(R.id.dialog_sure);
        TextView dlaog_cancle = (TextView) window.findViewById(R.id.dialog_cancle);
        // Taken from selectedEntity when the dialog opens; the item click handler set it just
        // before calling here.
        final String resname = selectedEntity.getResourceName();
        final String resourceId = selectedEntity.getResourceId();
        dlaog_context.setText("是否更新“" + resname + "”本地数据？");
        dlaog_sure.setText("更新");
        dlaog_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {//更新操作
                // Local copies are named by resource id, e.g. id 12 maps to READER_BOOK_PATH +
                // "book_source12.pdf".
                File file = new File(AppConfig.READER_BOOK_PATH + "book_source" + resourceId + ".pdf");
                if (file.exists()) {
                    file.delete();
                }
                dialog.dismiss();
                shelfAdapter.notifyDataSetChanged();
                // State "0" plus a local change time equal to the server change time means the
                // click handler's change-time check no longer differs for this item.
                selectedEntity.setDownloadState("0");
                // 修改当前父目录的内容
                selectedEntity.setLocalChangeTime(selectedEntity.getChangeTime());
                ReaderLocalStore resourceManager = new ReaderLocalStore(getActivity());
                // Persists the state so the next loadLocal of this folder sees the file as not
                // downloaded.
                resourceManager.updateResource(selectedEntity);
                //重置进度条
                app.setReaderHandler(uiHandler);
                // The application holds uiHandler before the detail screen starts, so download
                // progress reaches this fragment.
                Intent intent = new Intent();
                intent.putExtra("shelfentity", selectedEntity);
                intent.putExtra("position", clickedPosition);
                intent.setClass(getActivity(), ReaderDetailActivity.class);
                // Request code 33 is matched in onActivityResult, which expects result 44 with the
                // folder id and position.
                startActivityForResult(intent, 33);
            }
        });
        dlaog_cancle.setOnClickListener(new View.OnClickListener() {
            // Cancel keeps the old copy: filePath was set by the click handler to this item's PDF
            // path.
            public void onClick(View arg0) {
                dialog.dismiss();
                // 跳到打开阅读器
                File file = new File(filePath);
                try {
                    // Any exception, such as no app able to handle the intent, ends in a toast
                    // instead of a crash.
                    Intent intent = ReaderIntentUtils.getOpenFileIntent(file);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastHelper.getInstance().showToast("您的手机未安装相关软件，无法预览!", getActivity());
                }

            }
        });
    }

    /**
     * Asks to remove the local PDF of deleteEntity, set by the long-click handler; unlike the
     * update dialog it opens no other screen.
     */
    public void showDeleteDialog() {
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.reader_dialog);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager m = getActivity().getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (d.widthPixels * 0.8);
        window.setAttributes(p);
        TextView dlaog_context = (TextView) window.findViewById(R.id.dialog_context);
        TextView dlaog_sure = (TextView) window.findViewById(R.id.dialog_sure);
        TextView dlaog_cancle = (TextView) window.findViewById(R.id.dialog_cancle);
        final String resname = deleteEntity.getResourceName();
        final String resourceId = deleteEntity.getResourceId();
        dlaog_context.setText("是否删除“" + resname + "”本地数据？");
        dlaog_sure.setText("删除");
        dlaog_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {//删除操作
                File file = new File(AppConfig.READER_BOOK_PATH + "book_source" + resourceId + ".pdf");
                if (file.exists()) {
                    file.delete();
                }
                dialog.dismiss();
                shelfAdapter.notifyDataSetChanged();
                // State "0" stored through ReaderLocalStore sends later clicks on this item to the
                // detail screen for a fresh download.
                deleteEntity.setDownloadState("0");
                // 修改当前父目录的内容
                ReaderLocalStore shelfManager = new ReaderLocalStore(getActivity());
                // This local ReaderLocalStore shadows the shelfManager field only inside this
                // listener.
                shelfManager.updateResource(deleteEntity);
            }
        });
        dlaog_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 点击事件
     */
    public void setListeners() {

        bookshelfGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<ResourceItem> nextlist = new ArrayList<ResourceItem>();
                // Looks the item up in the top stack level, which must be the list behind the
                // current adapter for positions to line up.
                ResourceItem entity = listStack.get(listStack.size() - 1).get(position);
                selectedEntity = entity;
                // Children are read before the double-click check; a non-empty result treats the
                // item as a folder with content, whatever its type.
                nextlist = shelfManager.loadLocal(entity.getResourceId());
                // Proceeds only when ClickUtils.isFastDoubleClick returns false.
                if (!ClickUtils.isFastDoubleClick()) {
                    String resoueceTyep = entity.getType();
                    if (nextlist.size() > 0) {
                        // Inside a folder the back arrow replaces the menu button.
                        backArrowLayout.setVisibility(View.VISIBLE);
                        topBackLayout.setVisibility(View.GONE);
                        currentId = entity.getResourceId();//将父目录传过去
                        scrollPosition = position;//文件夹的位置
                        // At the root the history is reset, so index 0 holds the root position of
                        // the folder entered now.
                        if (depth == 1) {
                            positionHistory.clear();
                        }
                        // Example: clicking a folder at position 5 from the root gives
                        // positionHistory [5] and depth 2; goBack later reads index depth - 1 = 0
                        // and scrolls the root back to 5.
                        positionHistory.add(scrollPosition);
                        depth++;
                        currentParentId = entity.getResourceId();//当前父目录id
                        idHistory.add(currentParentId);//向过程中存入当前
                        // The folder title comes from the first child's parent name, which exists
                        // because nextlist is non-empty here.
                        titleText.setText(nextlist.get(0).getParName());//当前文件夹的名称
                        shelfAdapter = new ShelfAdapter(getActivity(), nextlist);
                        bookshelfGrid.setAdapter(shelfAdapter);
                        // Pushed after the adapter switch, keeping the stack top equal to the
                        // shown list.
                        listStack.add(nextlist);
                    } else {//nextlist.size() = 0
                        // Type "0" with no children is an empty folder; types other than "0" and
                        // "1" do nothing.
                        if ("0".equals(resoueceTyep)) {//文件夹情况
                            ToastHelper.getInstance().showToast("当前分类无书籍！", getActivity());
                        } else if ("1".equals(resoueceTyep)) {//表示是文件
                            String url = AppConfig.READER_BOOK_PATH + "book_source" + entity.getResourceId() + ".pdf";
                            // Kept for the update dialog's cancel button.
                            filePath = url;
                            File file = new File(url);
                            // State "1" means downloaded; if the file is also on disk it is either
                            // opened or offered for update.
                            if ("1".equals(entity.getDownloadState())) {
                                if (file != null && file.exists()) {
                                    // Differing change times mean the server copy changed since
                                    // the local one was saved; matching ones open the file
                                    // directly.
                                    if (!entity.getLocalChangeTime().equals(entity.getChangeTime())) {
                                        //点击更新本地文件
                                        showUpdateDialog(position);
                                    } else {
                                        // 跳到打开阅读器
                                        try {
                                            Intent intent = ReaderIntentUtils.getOpenFileIntent(file);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            ToastHelper.getInstance().showToast("您的手机未安装相关软件，无法预览!", getActivity());
                                        }
                                    }
                                } else {// 详情界面
                                    // State "1" but no file on disk: the item goes back to the
                                    // detail screen to download again.
                                    currentId = entity.getResourceId();
                                    //重置app中的uiHandler，一个大篇幅的进度条
                                    app.setReaderHandler(uiHandler);
                                    Intent intent = new Intent();
                                    intent.putExtra("shelfentity", entity);
                                    intent.putExtra("position", position);
                                    intent.setClass(getActivity(), ReaderDetailActivity.class);
                                    startActivityForResult(intent, 33);
                                }
                            } else if ("2".equals(entity.getDownloadState())) {
                                // State "2": only a toast if this is the resource in progress,
                                // otherwise the detail screen.
                                if (downloadingResourceId.equals(entity.getResourceId())) {
                                    ToastHelper.getInstance().showToast("正在下载!", getActivity());
                                } else {
                                    // 详情界面
                                    currentId = entity.getResourceId();
                                    //重置app中的uiHandler，一个大篇幅的进度条
                                    app.setReaderHandler(uiHandler);
                                    Intent intent = new Intent();
                                    intent.putExtra("shelfentity", entity);
                                    intent.putExtra("position", position);
                                    intent.setClass(getActivity(), ReaderDetailActivity.class);
                                    startActivityForResult(intent, 33);
                                }
                            } else {
                                // 详情界面
                                currentId = entity.getResourceId();
                                //重置app中的uiHandler，一个大篇幅的进度条
                                app.setReaderHandler(uiHandler);
                                // Any other state, such as "0", opens the detail screen to
                                // download.
                                Intent intent = new Intent();
                                intent.putExtra("shelfentity", entity);
                                intent.putExtra("position", position);
                                intent.setClass(getActivity(), ReaderDetailActivity.class);
                                startActivityForResult(intent, 33);
                            }
                        }
                    }
                }
            }
        });

        bookshelfGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {// 长按
                // A long press on any item records it, but the dialog opens only for a downloaded
                // file (type "1", state "1").
                deleteEntity = listStack.get(listStack.size() - 1).get(position);
                String url = AppConfig.READER_BOOK_PATH + "book_source" + deleteEntity.getResourceId() + ".pdf";
                File file = new File(url);
                if ("1".equals(deleteEntity.getType()) && "1".equals(deleteEntity.getDownloadState())) {// 1表示文件，已下载
                    // 删除文件弹框
                    showDeleteDialog();
                }
                // Returning true consumes the long press, so the item click listener does not also
                // run.
                return true;
            }
        });
        backArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        topBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing outside SlideMenuActivity, where this layout is hidden.
                if (inSlideMenu) {
                    ((SlideMenuActivity) getActivity()).showLeftMenu();
                }
            }
        });
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof SlideMenuActivity) {
                    ((SlideMenuActivity) getActivity()).showRightMenu();
                }
            }
        });
    }

    public void goBack() {
        // Static flag set on every back press and reset to false when the detail screen returns a
        // result.
        isBackNavigating = true;
        // With more than one level, one is popped; at the root, the left menu opens or the host
        // finishes.
        if (listStack.size() > 1) {
            ArrayList<ResourceItem> nextlist = new ArrayList<ResourceItem>();
            // Pops both histories together so idHistory's top is the parent id of the level now on
            // top.
            listStack.remove(listStack.size() - 1);
            idHistory.remove(idHistory.size() - 1);
            currentParentId = idHistory.get(idHistory.size() - 1);
            depth--;
            // positionHistory is not popped; it is read at depth - 1, e.g. depth 3 with history
            // [2, 7] returns to depth 2 and scrolls to 7.
            scrollPosition = positionHistory.get(depth - 1);
            // The parent level is reloaded from the store and swapped in for the stored list, so
            // changes made while deeper show up.
            nextlist = shelfManager.loadLocal(currentParentId);
            listStack.remove(listStack.size() - 1);
            listStack.add(nextlist);
            // Reads item 0, so the reloaded level must not be empty; currentId becomes the parent
            // id of its items, which UiHandler compares with message parent ids.
            currentId = nextlist.get(0).getParId();
            // An empty parent name falls back to the default title "阅读".
            if (TextUtils.isEmpty(nextlist.get(0).getParName())) {
                titleText.setText("阅读");
            } else {
                titleText.setText(nextlist.get(0).getParName());
            }
            shelfAdapter = new ShelfAdapter(getActivity(), nextlist);
            bookshelfGrid.setAdapter(shelfAdapter);
            bookshelfGrid.setSelection(scrollPosition);
            // Back at the root the toolbar returns to the same state initView sets.
            if (listStack.size() == 1) {//返回到第一层
                if (inSlideMenu) {
                    Log.i("fpp123", "isShowMenu=true2");
                    topBackLayout.setVisibility(View.VISIBLE);
                    backArrowLayout.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.VISIBLE);
                } else {
                    Log.i("fpp123", "isShowMenu=false2");
                    backArrowLayout.setVisibility(View.VISIBLE);
                    topBackLayout.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Already at the root: inside the slide menu the left menu opens, elsewhere the host
            // activity finishes.
            if (inSlideMenu) {
                Log.i("fpp123", "isShowMenu=true");
                topBackLayout.setVisibility(View.VISIBLE);
                backArrowLayout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
                ((SlideMenuActivity) getActivity()).showLeftMenu();
            } else {
                Log.i("fpp123", "isShowMenu=false");
                backArrowLayout.setVisibility(View.VISIBLE);
                topBackLayout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's result 44 with data is handled; other results leave the grid
        // untouched.
        if (requestCode == 33 && resultCode == 44 && data != null) {
            isBackNavigating = false;
            // The returned parid names the folder to redisplay; it becomes currentId so UiHandler
            // messages for that folder update this grid.
            parentId = data.getStringExtra("parid");  //当前父目录
            int pos = data.getIntExtra("position", 0);//gridview的位置
            currentId = parentId;
            childShelf = shelfManager.loadLocal(parentId);
            // Replaces the top level instead of pushing, so depth and histories stay unchanged;
            // childShelf.get(0) below needs the reloaded folder to hold at least one item.
            listStack.remove(listStack.size() - 1);
            listStack.add(childShelf);
            if (TextUtils.isEmpty(childShelf.get(0).getParName())) {
                titleText.setText("阅读");
            } else {
                titleText.setText(childShelf.get(0).getParName());
            }
            shelfAdapter = new ShelfAdapter(getActivity(), childShelf);
            bookshelfGrid.setAdapter(shelfAdapter);
            //这一步关键，让其自由滑动到该item
            bookshelfGrid.setSelection(pos);
        }
    }

    /**
     * Handed to the application with setReaderHandler before the detail screen starts; messages
     * run on the looper of the thread that created it, here the main thread via initView.
     */
    public final class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 103 carries progress under bundle keys progressnum, resourceId and parId; the
            // progress is drawn only while the grid shows that parent folder.
            if (msg.what == 103) {
                isDownloadComplete = false;
                progressNum = msg.getData().getInt("progressnum");
                downloadingResourceId = msg.getData().getString("resourceId");
                messageParentId = msg.getData().getString("parId");
                Log.i("sa", "1111111111111" + currentId + "*****" + messageParentId);
                // messageParentId stays set after this message, and 104 and 105 rely on it.
                if (messageParentId.equals(currentId)) {// 如果点击的是当前目录
                    Log.i("sa", "00000000000");
                    shelfAdapter.updateProgress(bookshelfGrid, progressNum, downloadingResourceId);
                }
            } else if (msg.what == 104) {// 解析保存完成后
                int pos = msg.arg1;
                isDownloadComplete = true;
                if (messageParentId.equals(currentId)) {
                    childShelf = shelfManager.loadLocal(messageParentId);
                    listStack.remove(listStack.size() - 1);
                    listStack.add(childShelf);
                    shelfAdapter = new ShelfAdapter(getActivity(), childShelf);
                    bookshelfGrid.setAdapter(shelfAdapter);
                    bookshelfGrid.setSelection(pos);
                }
                // Cleared whether or not the grid reloaded, so the finished resource no longer
                // triggers the downloading toast.
                downloadingResourceId = "";
            } else if (msg.what == 105) {// 下载期间刷新解析通知
                isDownloadComplete = false;
                int pos = msg.arg1;
                if (messageParentId.equals(currentId)) {
                    childShelf = shelfManager.loadLocal(messageParentId);
                    listStack.remove(listStack.size() - 1);
                    listStack.add(childShelf);
                    shelfAdapter = new ShelfAdapter(getActivity(), childShelf);
                    bookshelfGrid.setAdapter(shelfAdapter);
                    bookshelfGrid.setSelection(pos);
                }
            }
        }
    }

}
