/*
 * Shows the detail screen for one downloadable resource, whose parameters arrive in the "data"
 * bundle of the launching intent. initData copies them into fields, looks up the stored
 * DownloadEntity for file_id and picks a panel through changeView. Clicks on the main button
 * either queue the file by saving a new entity, start DownloadServer, or open the finished file in
 * an external app, depending on the button's tag. DownloadReceiver turns broadcasts into Messages
 * for the static handler, which updates the progress bar or switches panels only when the
 * message's file_id matches the one on screen. The views that changeView and the handler touch,
 * and file_id, are static, so onCreate must have run before either is used.
 */
package com.download.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.database.AppDBManager;
import com.download.DownloadInit;
import com.download.entity.DownloadEntity;
import com.download.service.DownloadServer;
import com.download.utils.DensityUtil;
import com.belvefen.bjce.phone.R;
import com.util.SharedPreferenceUtil;

import java.io.File;
import java.util.Date;

import org.xutils.DbManager;
import org.xutils.x;

public class ResourcesActivity extends Activity implements View.OnClickListener {

    private DownloadReceiver receiver;
    private DbManager dbManager;

    private ImageView iv_dr_close;
    private ImageView iv_kr_share;
    private ImageView iv_kr_title;
    private TextView te_dr_name;
    /**
     * Static so changeView can reach it. Its tag always mirrors its text, and onClick switches on
     * the tag to decide what a press does.
     */
    private static Button bt_dr_button;

    private static ProgressBar pb_dr_progress;
    private static TextView tv_dr_size;


    private Button bt_dr_faild;

    private RelativeLayout rl_dow_head;
    private TextView te_dow_title;
    private TextView te_dow_head;

    //各种数据
    private static String file_id;
    private String file_parentId;
    private String file_parent_name;
    private String file_parent_image;
    private String file_name;
    private String file_type;
    private String file_format;
    private String file_timelong;
    private String file_path;
    private String image_path;
    private String url;
    /**
     * Read with Bundle.getInt, so it is 0 when the key is missing from the launching bundle.
     */
    private int file_size;
    private String resourceDesc;
    private String resourceType;
    private String userId;


    /**
     * Only one of these is visible at a time. lin_view1 holds the main button, lin_view2 is the
     * failure panel and lin_view3 is the progress panel, as chosen by changeView.
     */
    private static LinearLayout lin_view1;
    private static LinearLayout lin_view2;
    private static LinearLayout lin_view3;

    /**
     * Message codes are 1 for progress, 200 for success and 404 for failure, matching what
     * DownloadReceiver assigns. Returning false lets the Handler's own handleMessage run as well.
     */
    static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    String file_id1 = msg.getData().getString("file_id");

                    // Both ids must be non-null before equals, because a progress bundle without
                    // "file_id" yields null.
                    if (file_id != null && file_id1 != null) {
                        if (file_id.equals(file_id1)) {
                            //处理UI
                            changeView(2);
                            // Switches to the progress panel on every update, then shows the pair
                            // of strings as given. For example, current "3" and total "10" read
                            // "3/10".
                            pb_dr_progress.setProgress(msg.getData().getInt("progress"));
                            tv_dr_size.setText(msg.getData().getString("current") + "/" + msg.getData().getString("total"));
                        }
                    }

                    break;
                case 200:
                    // Success and failure switch the view only when the broadcast's file_id equals
                    // the one this screen shows.
                    if (file_id != null && file_id.equals(msg.getData().getString("file_id"))) {
                        changeView(4);
                    }
                    break;
                case 404:
                    if (file_id != null && file_id.equals(msg.getData().getString("file_id"))) {
                        changeView(3);
                    }
                    break;
            }
            return false;
        }
    });

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request is rejected.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // A VM policy built with no detections replaces the default one. That turns off the file
        // URI exposure check Android applies from N onward, which matters when a File is handed to
        // another app as a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        //设置Android状态栏的字体颜色，状态栏为亮色的时候字体和图标是黑色，状态栏为暗色的时候字体和图标为白色
        setAndroidNativeLightStatusBar(ResourcesActivity.this, false);        // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        getWindow().setStatusBarColor(Color.parseColor("#191919"));
        setContentView(R.layout.klx_activity_resources);

        rl_dow_head = (RelativeLayout) findViewById(R.id.rl_dow_head);
        iv_dr_close = findViewById(R.id.iv_dr_close);
        iv_dr_close.setOnClickListener(this);
        iv_kr_share = findViewById(R.id.iv_kr_share);
        iv_kr_share.setOnClickListener(this);
        te_dow_title = (TextView) findViewById(R.id.te_dow_title);
        te_dow_head = (TextView) findViewById(R.id.te_dow_head);
        // Both values may be null. With no statusBarColor the header keeps its layout colours.
        String statusBarColor = SharedPreferenceUtil.getInstance(this).getString("statusBarColor", null);
        String download_Theme_Color = SharedPreferenceUtil.getInstance(this).getString("download_Theme_Color", null);
        if (statusBarColor != null) {
            //处理状态栏

            te_dow_head.setBackgroundColor(Color.parseColor(statusBarColor));
            // A black status bar gets a white header with dark icons and title. Any other colour
            // gets the theme colour as header background with white icons and title.
            if ("#000000".equals(statusBarColor)) {
                rl_dow_head.setBackgroundColor(Color.parseColor("#FFFFFF"));
                iv_dr_close.setImageResource(R.drawable.klx_download_close);
                iv_kr_share.setImageResource(R.drawable.klx_share);
                te_dow_title.setTextColor(Color.parseColor("#000000"));
            } else {
                rl_dow_head.setBackgroundColor(Color.parseColor(download_Theme_Color));
                iv_dr_close.setImageResource(R.drawable.klx_download_close_white);
                iv_kr_share.setImageResource(R.drawable.klx_share_white);
                te_dow_title.setTextColor(Color.parseColor("#FFFFFF"));
            }


        }
        iv_kr_title = findViewById(R.id.iv_kr_title);
        te_dr_name = findViewById(R.id.te_dr_name);
        bt_dr_button = findViewById(R.id.bt_dr_button);
        bt_dr_button.setOnClickListener(this);


        pb_dr_progress = findViewById(R.id.pb_dr_progress);
        // With a theme colour, the progress drawable is rebuilt in code: a gray rounded background
        // under a ClipDrawable of the theme colour. ProgressBar sets the clip level in proportion
        // to progress over max, so at 40% the left 40% of the bar is filled.
        if (download_Theme_Color != null) {
            //创建形状
            int dp2px = DensityUtil.dip2px(ResourcesActivity.this, 10);
            // Eight values because RoundRectShape takes an x and y radius for each of the four
            // corners, here all 10 dp converted to pixels.
            float[] outerR = {dp2px, dp2px, dp2px, dp2px, dp2px, dp2px, dp2px, dp2px};
            RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);

            ShapeDrawable dra2 = new ShapeDrawable();
            dra2.setShape(roundRectShape);
            dra2.getPaint().setStyle(Paint.Style.FILL);
            dra2.getPaint().setColor(Color.parseColor(download_Theme_Color));

            ClipDrawable pro = new ClipDrawable(dra2, Gravity.LEFT, ClipDrawable.HORIZONTAL);

            RoundRectShape roundRectShape1 = new RoundRectShape(outerR, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable();
            shapeDrawable.setShape(roundRectShape1);
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            shapeDrawable.getPaint().setColor(ContextCompat.getColor(this, R.color.gray_a7a7a7));
            Drawable[] layer = {shapeDrawable, pro};
            LayerDrawable layerDrawable = new LayerDrawable(layer);
            // These ids are how ProgressBar finds which layer is the track and which one to clip.
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.progress);
            pb_dr_progress.setProgressDrawable(layerDrawable);
            bt_dr_button.setBackgroundColor(Color.parseColor(download_Theme_Color));
        } else {
            pb_dr_progress.setProgressDrawable(getResources().getDrawable(R.drawable.klx_dow_progressbar));
            bt_dr_button.setBackgroundColor(Color.parseColor("#00BBFD"));
        }

        tv_dr_size = findViewById(R.id.tv_dr_size);

        findViewById(R.id.iv_dr_stop).setOnClickListener(this);
        findViewById(R.id.bt_dr_faild).setOnClickListener(this);

        lin_view1 = (LinearLayout) findViewById(R.id.lin_view1);
        lin_view2 = (LinearLayout) findViewById(R.id.lin_view2);
        lin_view3 = (LinearLayout) findViewById(R.id.lin_view3);

        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's life.
        receiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        registerReceiver(receiver, filter);


        // Runs last because it writes into the views found above and calls changeView, which needs
        // the panels.
        initData();
    }

    /**
     * setSystemUiVisibility replaces the whole flag set, so this overrides the flags set in
     * onCreate; both branches keep LAYOUT_FULLSCREEN. true adds the light status bar flag for dark
     * icons, false adds LAYOUT_STABLE instead.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean b) {
        View decor = activity.getWindow().getDecorView();
        if (b) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }


    /**
     * Reads the platform's internal status_bar_height resource id by reflection and converts it to
     * pixels. Any failure along the way is printed and -1 is returned.
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Every value below comes from the "data" bundle, so the caller must put that bundle
            // on the intent.
            Bundle data = intent.getBundleExtra("data");
            file_id = data.getString("file_id");
            file_parentId = data.getString("file_parentId");
            file_parent_name = data.getString("file_parent_name");
            file_parent_image = data.getString("file_parent_image");
            file_name = data.getString("file_name");
            file_type = data.getString("file_type");
            file_size = data.getInt("file_size");
            file_timelong = data.getString("file_timelong");
            file_path = data.getString("file_path");
            file_format = data.getString("file_format");
            image_path = data.getString("image_path");
            url = data.getString("url");
            resourceType = data.getString("resourceType");
            resourceDesc = data.getString("resourceDesc");
            userId = data.getString("userId");
            try {
                // map_type maps a format to an icon resource. When the format has no entry,
                // unboxing the null result throws, and the catch falls back to a solid blue
                // background.
                iv_kr_title.setImageResource(DownloadInit.map_type.get(file_format));
            } catch (Exception e) {
                iv_kr_title.setBackgroundColor(Color.parseColor("#00BBFD"));
            }

            te_dr_name.setText(file_name);
        }

        dbManager = x.getDb(AppDBManager.getInstance().getDaoConfig());
        // State mapping: no entry shows the download button, 0 and 2 show the waiting label, 1
        // shows the progress panel and 3 shows the open button. Any other state leaves the panels
        // as the layout defined them.
        DownloadEntity entity = DownloadEntity.query_byfile_id(dbManager, file_id);
        if (entity == null) {
            changeView(0);
        } else {
            switch (entity.getFile_state()) {
                case 0:
                case 2:
                    changeView(1);
                    break;
                case 1:
                    changeView(2);
                    break;
                case 3:
                    changeView(4);
                    break;
            }
        }


    }


    /**
     * Hides all three panels first so exactly one is visible for types 0 to 4. Types 2 and 3 leave
     * the button's text and tag unchanged.
     */
    public static void changeView(int type) {
        lin_view1.setVisibility(View.GONE);
        lin_view2.setVisibility(View.GONE);
        lin_view3.setVisibility(View.GONE);
        switch (type) {
            case 0:
                lin_view1.setVisibility(View.VISIBLE);
                bt_dr_button.setText("立即下载");
                bt_dr_button.setTag("立即下载");
                break;
            case 1:
                lin_view1.setVisibility(View.VISIBLE);
                bt_dr_button.setText("等待下载");
                bt_dr_button.setTag("等待下载");
                break;
            case 2:
                lin_view3.setVisibility(View.VISIBLE);
                break;
            case 3:
                lin_view2.setVisibility(View.VISIBLE);
                break;
            case 4:
                lin_view1.setVisibility(View.VISIBLE);
                bt_dr_button.setText("使用外部软件查看");
                bt_dr_button.setTag("使用外部软件查看");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dr_close:
                finish();
                break;
            case R.id.iv_kr_share:
                String image_path = this.image_path;
                showShare("", image_path, url, file_name);

                break;
            case R.id.bt_dr_button:
                String bt_dr_button_tag = (String) bt_dr_button.getTag();
                switch (bt_dr_button_tag) {

                    case "立即下载":
                        // Builds a queued entry with state 0 and progress 0 from the fields
                        // initData read. The view moves to the waiting label only when saveFile
                        // reports success.
                        DownloadEntity entity = new DownloadEntity();
                        entity.setFile_parentId(file_parentId);
                        entity.setFile_id(file_id);
                        entity.setFile_name(file_name);
                        entity.setFile_parent_image(file_parent_image);
                        entity.setFile_parent_name(file_parent_name);
                        entity.setFile_path(file_path);
                        entity.setFile_progress(0);
                        entity.setFile_size(file_size);
                        entity.setFile_state(0);
                        // Same value as System.currentTimeMillis(), stored as the time the entry
                        // was queued.
                        entity.setFile_time(new Date(System.currentTimeMillis()).getTime());
                        entity.setFile_timelong(file_timelong);
                        entity.setFile_type(file_type);
                        entity.setFile_format(file_format);
                        entity.setResourceDesc(resourceDesc);
                        entity.setResourceType(resourceType);
                        entity.setUserId(userId);
                        if (DownloadEntity.saveFile(dbManager, entity)) {
                            changeView(1);
                        }


                        break;
                    case "等待下载":
                        // The entity is already saved, so this only starts DownloadServer.
                        Intent intent = new Intent(this, DownloadServer.class);
                        startService(intent);
                        Toast.makeText(this, "等待下载中，请稍后", Toast.LENGTH_SHORT).show();
                        break;
                    case "使用外部软件查看":
                        String path = "";
                        // The path depends on file_type. A type not listed leaves path empty, so
                        // the exists check fails and the error toast is shown.
                        switch (file_type) {
                            case "Mp4":
                                path = DownloadInit.MP4_PATH + "/" + file_id;
                                break;
                            case "Resources_NO":
                                // Fetched over FTP as DownloadUtil's default type, into MP4_PATH.
                                path = DownloadInit.MP4_PATH + "/" + file_id;
                                break;
                            case "Resources":
                                // Only this type adds the format as an extension. For example,
                                // file_id "a1" with format "pdf" gives
                                // N_SHOW_OFFICIAL_FILES/a1.pdf, while Mp4 files use the bare id.
                                path = DownloadInit.N_SHOW_OFFICIAL_FILES + "/" + file_id + "." + file_format;
                                break;
                        }
                        File file = new File(path);

                        if (file.exists()) {
                            // The MIME type is derived from file_format, not from the file's
                            // content.
                            String mimetype = DownloadInit.getInstance().getMIMEType(file_format);
                            DownloadInit.getInstance().openFile(this, file, mimetype);
                        } else {
                            Toast.makeText(this, "文件地址异常", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                break;
            case R.id.iv_dr_stop:
                // Removes the stored entry by id and type, then shows the download button again,
                // as if the file had never been queued.
                DownloadEntity.delete_byfile_id(dbManager, file_id, file_type);
                changeView(0);
                break;
            case R.id.bt_dr_faild:
                // Retrying after a failure only resets the view. The database row is left
                // untouched until the download button saves a new entity.
                changeView(0);
                break;
        }
    }

    // 分享功能
    private void showShare(String filePath, String url_img, String url, String name) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Static, so it holds no reference to an activity and reaches the screen only through the
     * static handler. Each action's bundle is read from an extra with the same name as the action.
     */
    public static class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions other than the three handled here are ignored.
            switch (intent.getAction()) {
                case "success":
                    Message msg = new Message();
                    msg.what = 200;
                    msg.setData(intent.getBundleExtra("success"));
                    handler.sendMessage(msg);
                    break;
                case "progress":

                    Bundle progress = intent.getBundleExtra("progress");

                    Message msg2 = new Message();
                    msg2.what = 1;
                    msg2.setData(intent.getBundleExtra("progress"));
                    handler.sendMessage(msg2);

                    break;
                case "failed":
                    Message msg1 = new Message();
                    msg1.what = 404;
                    msg1.setData(intent.getBundleExtra("failed"));
                    handler.sendMessage(msg1);
                    break;
            }
        }
    }
}
