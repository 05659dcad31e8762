/*
 * Audio-book player screen. It reads JSON from the "data" intent extra, or looks the value up in
 * download records when it is short. It fills the title, contributor, episode count and cover, and
 * builds one PrisaRexEntity per child audio for the ViewPager pages. Playback goes through the
 * Player_Mp3 singleton. Message 100 marks the player as playing and starts message 200, which
 * refreshes the time labels and SeekBar and reposts itself each second. The play button's tag is
 * "BF" while playing and "ZT" while paused. Pausing, dragging the bar and onDestroy cancel pending
 * 200 messages.
 */
package com.prisarex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.database.AppDBManager;
import com.download.entity.DownloadEntity;
import com.belvefen.bjce.phone.R;
import com.prisarex.adapter.PageAdapter;
import com.prisarex.entity.PrisaRexEntity;
import com.prisarex.widget.PagerSlidingTabStrip;
import com.prisarex.widget.Player_Mp3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 听书播放器
 */
public class PrisaRex extends FragmentActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView tvreadName;
    private TextView tvteacher;
    private TextView tvNumber;
    private ImageView ivbook;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    private TextView tvNames;
    private ImageView iv_close;
    private ImageView ivstbutton;
    private SeekBar sb_bar;
    private TextView tv_prss;
    private TextView tv_tot;
    /**
     * Message 100 starts the progress loop and 200 is one tick of it; assigned after init, so it
     * is null while init runs.
     */
    public Handler handler_meg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages' fragments are not restored: they take their data in their constructors, and
        // PageAdapter builds them again with it.
        super.onCreate(null);
        setContentView(R.layout.activity_open_class);
        init();

        handler_meg = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        ivstbutton.setImageResource(R.drawable.zant);
                        ivstbutton.setTag("BF");
                        // Runs the first tick at once instead of waiting a second.
                        handler_meg.sendEmptyMessage(200);
                        break;
                    case 200:
                        // Removing pending ticks before reposting keeps at most one queued, even
                        // when onClick or onStopTrackingTouch has also posted 200.
                        handler_meg.removeMessages(200);
                        tv_prss.setText(formatTime(Player_Mp3.getInstance().getProgress()));
                        tv_tot.setText(formatTime(Player_Mp3.getInstance().getMax()));
                        sb_bar.setMax(Player_Mp3.getInstance().getMax());
                        sb_bar.setProgress(Player_Mp3.getInstance().getProgress());
                        handler_meg.sendEmptyMessageDelayed(200, 1000);
                        break;
                }
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending tick so it no longer reads the player or writes views after the
        // screen is gone.
        handler_meg.removeMessages(200);
        Player_Mp3.getInstance().stopIt();
    }

    public void init() {
        String data = getIntent().getStringExtra("data");
        // A value under 20 characters is treated as a parent id and replaced by the first matching
        // record's resourceType. With no match it stays as it is, fails to parse, and the screen
        // closes. A missing extra throws NullPointerException here.
        if (data.length() < 20) {
            List<DownloadEntity> downloadEntities = DownloadEntity.querybyfiel_parentId(x.getDb(AppDBManager.getInstance().getDaoConfig()), data);
            if (!downloadEntities.isEmpty() && downloadEntities.get(0) != null) {
                data = downloadEntities.get(0).getResourceType();
            }
        }

        // Any JSONException closes the screen, as the views after it would stay unbound and their
        // listeners unset.
        try {
            JSONObject intent_data = new JSONObject(data);
            // The fields sit two levels down, under data.data; userId is read one level up, under
            // data.
            JSONObject intent_data_data = intent_data.getJSONObject("data").getJSONObject("data");
            tvreadName = (TextView) findViewById(R.id.tvreadName);
            tvreadName.setText(intent_data_data.getString("title"));
            tvteacher = (TextView) findViewById(R.id.tvteacher);
            //贡献人
            JSONArray JSONArray_contributeList = intent_data_data.getJSONArray("contributeList");
            if (JSONArray_contributeList != null && JSONArray_contributeList.length() > 0) {
                // Only the first contributor's entityName is shown; an empty list leaves the text
                // unchanged.
                tvteacher.setText(JSONArray_contributeList.getJSONObject(0).getString("entityName"));
            }
            tvNumber = (TextView) findViewById(R.id.tvNumber);
            tvNumber.setText(intent_data_data.getString("childAudioCount") + "集");
            ivbook = (ImageView) findViewById(R.id.ivbook);
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setCrop(true)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setLoadingDrawableId(com.daldeno.playerlibrary.R.drawable.loading)
                    .setFailureDrawableId(com.daldeno.playerlibrary.R.drawable.loading)
                    .setUseMemCache(true)
                    .build();
            x.image().bind(ivbook, intent_data_data.getString("imgUrl"), imageOptions);
            String description = intent_data_data.getString("description");
            JSONArray childAudioList = intent_data_data.getJSONArray("childAudioList");
            List<PrisaRexEntity> entityList = new ArrayList<PrisaRexEntity>();
            //item datas
            if (childAudioList != null && childAudioList.length() > 0) {
                for (int i = 0; i < childAudioList.length(); i++) {
                    JSONObject item_audi = childAudioList.getJSONObject(i);
                    if (item_audi != null) {
                        // Each id is the audio's resourceId joined to the userId, e.g. "a1" and
                        // "u9" give "a1_u9". The album fields and the raw JSON string are copied
                        // into every entity.
                        entityList.add(new PrisaRexEntity(
                                item_audi.getString("resourceId") + "_" + intent_data.getJSONObject("data").getString("userId"),
                                item_audi.getString("title"),
                                item_audi.getString("location"),
                                intent_data_data.getString("resourceId"),
                                intent_data_data.getString("title"),
                                intent_data_data.getString("imgUrl"),
                                intent_data_data.getString("description"),
                                data
                        ));
                    }
                }
            }
            viewPager = (ViewPager) findViewById(R.id.viewPagers);
            ivstbutton = (ImageView) findViewById(R.id.ivstbutton);
            ivstbutton.setOnClickListener(this);
            sb_bar = (SeekBar) findViewById(R.id.sb_bar);
            sb_bar.setOnSeekBarChangeListener(this);
            tv_prss = (TextView) findViewById(R.id.tv_prss);
            tv_tot = (TextView) findViewById(R.id.tv_tot);
            tvNames = (TextView) findViewById(R.id.tvNames);
            viewPager.setAdapter(new PageAdapter(this, this, entityList, description, getSupportFragmentManager(), intent_data.getJSONObject("data").getString("userId")));
            tabs = (PagerSlidingTabStrip) findViewById(R.id.tabpage);
            tabs.setViewPager(viewPager);

            iv_close = (ImageView) findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // Closes the screen on any missing or mistyped field, even if some views were already
            // filled.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivstbutton:
                // A "BF" tag means playing, so this pauses and stops the ticks. Otherwise
                // playIt(null, false) is called only when the player reports not playing.
                if ("BF".equals((String) v.getTag())) {
                    ((ImageView) v).setImageResource(R.drawable.bof);
                    v.setTag("ZT");
                    Player_Mp3.getInstance().pauseIt();
                    handler_meg.removeMessages(200);
                } else {
                    try {
                        if (!Player_Mp3.getInstance().getPlayState()) {
                            Player_Mp3.getInstance().playIt(null, false) ;
                            handler_meg.sendEmptyMessageDelayed(200, 1000);
                            ((ImageView) v).setImageResource(R.drawable.zant);
                            // The tag and icon change only if playIt threw no IOException.
                            v.setTag("BF");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * The "now playing" label is updated only when play is true; an IOException from the player is
     * printed and otherwise ignored.
     */
    public void initPlay(String path, boolean play, String name) {
        if (play) {
            tvNames.setText("正在播放：" + name);
        }
        try {
            Player_Mp3.getInstance().playIt(path, play);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns milliseconds into mm:ss with minutes not capped at 59: 125000 gives "02:05" and
     * 3725000 gives "62:05". Each part is zero-padded only when it has one digit.
     */
    public String formatTime(long time) {
        String min = (time / 1000) / 60 + "";
        String sec = (time / 1000) % 60 + "";
        if (min.length() < 2) {
            min = 0 + min;
        }
        if (sec.length() < 2) {
            sec = 0 + sec;
        }
        return min + ":" + sec;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for both user drags and the ticks' setProgress, so the elapsed label follows
        // either.
        tv_prss.setText(formatTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses and stops the ticks so the one-second update does not move the thumb under the
        // user's finger.
        Player_Mp3.getInstance().pauseIt();
        handler_meg.removeMessages(200);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the dropped position, resumes through playIt(null, false), restarts the ticks
        // and sets the button to its playing state.
        Player_Mp3.getInstance().seekToPro(seekBar.getProgress());
        try {
            Player_Mp3.getInstance().playIt(null, false);
            handler_meg.sendEmptyMessageDelayed(200, 1000);
            ivstbutton.setImageResource(R.drawable.zant);
            ivstbutton.setTag("BF");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
