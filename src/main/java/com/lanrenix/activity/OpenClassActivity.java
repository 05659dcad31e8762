/*
 * Shows a course screen with a video player above two tabbed pages. init builds a fixed list of
 * twelve episodes and a description text, then hands both to PageAdapter to make the list and
 * details pages. The PlayerView is tied to the lifecycle: it pauses in onPause and is stopped and
 * released in onDestroy. initPlay starts an entry from position 0. The back key first returns a
 * landscape screen to portrait, and only in portrait stops playback and closes the activity.
 */
package com.lanrenix.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.belvefen.bjce.phone.R;
import com.lanrenix.adapter.PageAdapter;
import com.lanrenix.entity.OpenClassEntity;
import com.prisarex.widget.PagerSlidingTabStrip;

import belvefen.vlc.playerlibrary.PlayListener;
import belvefen.vlc.playerlibrary.PlayerView;

import java.util.ArrayList;
import java.util.List;

public class OpenClassActivity extends FragmentActivity {
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabpage;
    private LinearLayout rl_div;
    private RelativeLayout playvideo_title;
    private TextView tvcoureName;
    /**
     * Public so that other classes can post messages to this screen.
     */
    public Handler handler_meg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages' fragments are not restored: they take their data in their constructors, and
        // PageAdapter builds them again with it.
        super.onCreate(null);
        setContentView(R.layout.activity_open_class2);
        init();
        handler_meg = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int what = msg.what;
                // Message 100 has no action. Every message returns false, so none is reported as
                // handled.
                switch (what) {
                    case 100:

                        break;
                }
                return false;
            }
        });
    }


    /**
     * Set in init. onPause and onConfigurationChanged use it without a null check, so the layout
     * must contain this view.
     */
    private PlayerView vlcplay;

    @Override
    protected void onDestroy() {

        if (vlcplay != null) {
            // Playback is stopped before the player releases its resources.
            vlcplay.stop();
            vlcplay.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The orientation is checked first, so in landscape back only rotates the screen.
        // Returning true consumes the key, and the activity stays open.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && event.getKeyCode() == KeyEvent.KEYCODE_BACK)//判断当前是否横屏
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Playback stops before finish, so no audio continues while the activity closes.
            if (vlcplay != null)
                vlcplay.stop();
            finish();
            return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        vlcplay.pause();
    }

    //获取变量
    public void init() {
        // This has to run after setContentView, because every lookup here reads from that layout.
        vlcplay = findViewById(R.id.vlcplay);
        viewPager = (ViewPager) findViewById(R.id.viewPagers);
        tabpage = (PagerSlidingTabStrip) findViewById(R.id.tabpage);
        rl_div = (LinearLayout) findViewById(R.id.rl_div);
        playvideo_title = (RelativeLayout) findViewById(R.id.playvideo_title);
        tvcoureName = (TextView) findViewById(R.id.tvcoureName);
        // Every entry shares the same URL and differs only in id and name; the fourth id is "dd4".
        // ListAdapter uses these ids to look up each entry's download record and to tag its
        // progress bar.
        List<OpenClassEntity> listdata = new ArrayList<OpenClassEntity>();
        listdata.add(new OpenClassEntity("d1", "第一集"
                , "http://flv2.bn.netease.com/videolib3/1604/28/fVobI0704/SD/fVobI0704-mobile.mp4"
        ));
        listdata.add(new OpenClassEntity("d2", "第二集"
                , "http://flv2.bn.netease.com/videolib3/1604/28/fVobI0704/SD/fVobI0704-mobile.mp4"
        ));
        listdata.add(new OpenClassEntity("d3", "第三集"
                , "http://flv2.bn.netease.com/videolib3/1604/28/fVobI0704/SD/fVobI0704-mobile.mp4"
        ));
        listdata.add(new OpenClassEntity("dd4", "第四集"
                , "http://flv2.bn.netease.com/videolib3/1604/28/fVobI0704/SD/fVobI0704-mobile.mp4"
        ));
        listdata.add(new OpenClassEntity("d5", "第五集"
                , "http://flv2.bn.netease.com/videolib3/1604/28/fVobI0704/SD/fVobI0704-mobile.mp4"
        ));
        listdata.add(new OpenClassEntity("d6", "第六集"
                , "http://flv2.bn.netease.com/videolib3/1604/28/fVobI0704/SD/fVobI0704-mobile.mp4"
        ));listdata.add(new OpenClassEntity("d7", "第七集"
                , "http://flv2.bn.netease.com/videolib3/1604/28/fVobI0704/SD/fVobI0704-mobile.mp4"
        ));
        listdata.add(new OpenClassEntity("d8", "第八集"
                , "http://flv2.bn.netease.com/videolib3/1604/28/fVobI0704/SD/fVobI0704-mobile.mp4"
        ));
        listdata.add(new OpenClassEntity("d9", "第九集"
                , "http://flv2.bn.netease.com/videolib3/1604/28/fVobI0704/SD/fVobI0704-mobile.mp4"
        ));
        listdata.add(new OpenClassEntity("d10", "第十集"
                , "http://flv2.bn.netease.com/videolib3/1604/28/fVobI0704/SD/fVobI0704-mobile.mp4"
        ));
        listdata.add(new OpenClassEntity("d11", "第十一集"
                , "http://flv2.bn.netease.com/videolib3/1604/28/fVobI0704/SD/fVobI0704-mobile.mp4"
        ));
        listdata.add(new OpenClassEntity("d12", "第十二集"
                , "http://flv2.bn.netease.com/videolib3/1604/28/fVobI0704/SD/fVobI0704-mobile.mp4"
        ));
        //课程详情数据
        String text = "本书汇集了作者自改革开放以来苦心研读马克思《资本论》伟大著作后发表的50余篇论文，内容主要阐述了马克思主义经济学的基础理论，社会主义市场经济坚持以生产资料社会主义公有制为主体、多种经济成分并存的经济体制，反对私有化的主张。本书汇集了作者自改革开放以来苦心研读马克思《资本论》伟大著作后发表的50余篇论文，内容主要阐述了马克思主义经济学的基础理论。\n" +
                "社会主义市场经济坚持以生产资料社会主义公有制为主体\n、多种经济成分并存的经济体制，反对私有化的主张。";
        tvcoureName.setText("学习党的十九大精神");
        // The activity is passed twice, once as a Context and once typed, so that the list page
        // can reach its methods.
        viewPager.setAdapter(new PageAdapter(this
                , this
                , listdata, text, getSupportFragmentManager()));
        // This looks up the same view as init did above. The strip has to be bound after the pager
        // has its adapter, so that it can read the two page titles.
        tabpage = (PagerSlidingTabStrip) findViewById(R.id.tabpage);
        tabpage.setViewPager(viewPager);
        // Every callback is empty. onSavePlayHistory drops the position it is given, and
        // onClickCenterPlayerBut returns false every time.
        vlcplay.setPlayerListener(new PlayListener() {

            @Override
            public void onInfo(int extra) {

            }

            @Override
            public void onShowOverlay() {

            }

            @Override
            public void onHideOverlay() {

            }

            @Override
            public void onPlayerPlaying() {

            }

            @Override
            public void onPlayerPaused() {

            }

            @Override
            public void onPlayerStoped() {

            }

            @Override
            public void onPlayerCompleted() {

            }

            @Override
            public boolean onClickCenterPlayerBut(int player_float) {
                return false;
            }

            @Override
            public void onPlayerError() {

            }


            @Override
            public void onSavePlayHistory(int position, int duration, String url) {

            }

        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The two views are handed to the player so it can change them together with its own
        // layout when the orientation changes.
        vlcplay.onConfigurationChanged(newConfig, new View[]{rl_div, playvideo_title});
    }

    /**
     * 初始化播放器
     *
     * @param entity       播放的视频信息
     */
    public void initPlay(boolean iscompletion, OpenClassEntity entity) {
        // Plays the entry's URL with its name and id. The start position is always 0, whatever
        // iscompletion says.
        vlcplay.initPlayer(entity.getUrl(), this, entity.getName(), entity.getId(), true, 0);
    }
}
