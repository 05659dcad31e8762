/*
 * Runs a timed exam for one course. onCreate reads the user ids from preferences and the exam
 * arrangement, course id and course name from the intent extras. LodExamination then shows a
 * loading dialog and deletes every cached ItemOption, Questions and Examination row. A REFRESH
 * message reads the current examination's paper id and answer time, builds the question views,
 * reveals the submit button and starts MyCount. The paper goes to DialogKaoShi either when the
 * button is tapped or when the countdown ends. onDestroy cancels the timer.
 */
package com.belvefen.bjce.phone.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvefen.bjce.phone.R;
import com.belvefen.bjce.phone.po.Examination;
import com.belvefen.bjce.phone.po.ItemOption;
import com.belvefen.bjce.phone.po.Questions;
import com.belvefen.bjce.phone.util.ToolsUtil;
import com.belvefen.bjce.phone.widget.DialogKaoShi;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class KaoshiActivity extends KaoshiParentActivity implements View.OnClickListener {
    private static final int REFRESH = 1;
    private static final int ERROR = 2;
    private RelativeLayout rl_return;
    private RelativeLayout rv_logo_name;
    private LinearLayout ll_kaoshi_ksj;
    private LinearLayout ll_kaoshi;
    private TextView tv_login_name;
    private TextView tv_kaoshi_title;
    private TextView tv_kaoshi_time;
    private Button iv_kaoshi_tijiao;
    // 当前用户id
    private String userId;
    private String loginId;
    private MyCount mc;
    private String examArrangeId;//当前考试行政组织安排ID
    private String courseID;//课程ID
    private String courseName;//课程名称
    private ProgressDialog pd;
    private String paperId;
    private String kaoshitime;
    /**
     * This is the text the ERROR case shows in its toast before closing the screen.
     */
    private String state = "";
    private Questions questions;
    private ItemOption itemOption;
    /**
     * REFRESH depends on examination already holding the paper to show. Its answer time must be a
     * numeric string of seconds, or Long.parseLong throws.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH:
                    //组装考试paper
                    String mcourseTile = examination.getMcourseTile();
                    paperId = examination.getPaperId();
                    kaoshitime = examination.getAnswerTime();
                    tv_kaoshi_title.setText(mcourseTile);
                    examinationsList = new ArrayList<Examination>();
                    // The freshly built list is replaced by the rows stored for this paper id.
                    examinationsList = db.queryForAll(Examination.class, "paperId", paperId);

                    if (pd != null) {
                        pd.dismiss();
                    }
                    // The loading panel is hidden and the submit button shown only here. The
                    // button's handler can therefore rely on mc having been started.
                    ll_kaoshi.setVisibility(View.GONE);
                    iv_kaoshi_tijiao.setVisibility(View.VISIBLE);
                    structView(ll_kaoshi_ksj, paperId);
                    // Answer time is in seconds: "3600" becomes 3,600,000 ms, counted down in
                    // one-second ticks.
                    long time = Long.parseLong(kaoshitime) * 1000;
                    mc = new MyCount(time, 1000);
                    mc.start();
                    // The start time is taken after the timer starts and is later passed to
                    // DialogKaoShi along with the end time.
                    examBeginTime = ToolsUtil.getSystemDateTime();
                    break;
                case ERROR:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Toast.makeText(KaoshiActivity.this, state, Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        }
    };

    private SharedPreferences sp;
    private String passScore;//通过分数
    private String examBeginTime;//答卷开始时间
    private String examEndTime;//答卷结束时间
    private String paperHisCode;//试卷历史编码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_kaoshi);
        UiInit();
        userId = sp.getString("userId", "");
        loginId = sp.getString("loginId", "");
        // A loginId that is empty after trimming shows "未登录" instead of the greeting.
        if (loginId.trim().length() == 0) {
            tv_login_name.setText("未登录");
        } else {
            tv_login_name.setText("欢迎您，" + loginId + " 学员");
        }
        tv_kaoshi_time.setText("考试时间");
        iv_kaoshi_tijiao.setText(" 交卷 ");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // These lines expect the launching intent to carry extras. A missing key yields null for
        // that field.
        examArrangeId = bundle.getString("examArrangeId");
        courseID = bundle.getString("courseID");
        courseName = bundle.getString("courseName");
        LodExamination();
    }

    /**
     * The submit button starts hidden (GONE), so it cannot be tapped before the paper has loaded.
     */
    private void UiInit() {
        rl_return = (RelativeLayout) findViewById(R.id.rl_return);
        rv_logo_name = (RelativeLayout) findViewById(R.id.rv_logo_name);
        tv_login_name = (TextView) findViewById(R.id.tv_username);
        tv_kaoshi_title = (TextView) findViewById(R.id.tv_kaoshi_title);
        iv_kaoshi_tijiao = (Button) findViewById(R.id.iv_kaoshi_tijiao);
        tv_kaoshi_time = (TextView) findViewById(R.id.tv_kaoshi_time);
        ll_kaoshi_ksj = (LinearLayout) findViewById(R.id.ll_kaoshi_ksj);
        ll_kaoshi = (LinearLayout) findViewById(R.id.ll_kaoshi);
        rl_return.setOnClickListener(this);
        rv_logo_name.setOnClickListener(this);
        iv_kaoshi_tijiao.setOnClickListener(this);
        pd = new ProgressDialog(this);
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        iv_kaoshi_tijiao.setVisibility(View.GONE);
    }

    private void LodExamination() {
        // This replaces the dialog created in UiInit. The handler dismisses it on REFRESH or
        // ERROR.
        pd = ProgressDialog.show(this, "获取网络数据", "正在加载试题数据,请稍等...", true, true);
        pd.setCanceledOnTouchOutside(false);
        int i;

        new ArrayList<ItemOption>();
        //清空ItemOption数据
        List<ItemOption> iList = db.queryForAll(ItemOption.class);
        // All three tables are emptied in turn: options, then questions, then examinations.
        for (i = 0; i < iList.size(); i++) {
            itemOption = new ItemOption();
            itemOption = iList.get(i);
            db.remove(itemOption);
        }

        new ArrayList<Questions>();
        //清空Questions数据
        List<Questions> qList = db.queryForAll(Questions.class);
        for (i = 0; i < qList.size(); i++) {
            questions = new Questions();
            questions = qList.get(i);
            db.remove(questions);
        }

        new ArrayList<Examination>();
        //清空Examination数据
        List<Examination> eList = db.queryForAll(Examination.class);
        for (i = 0; i < eList.size(); i++) {
            // After this loop examination refers to the last removed row, or keeps its earlier
            // value if the table was empty.
            examination = new Examination();
            examination = eList.get(i);
            db.remove(examination);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onFinish from submitting after the screen is gone.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rv_logo_name:
                // 返回首页
                Intent indexIntent = new Intent();
                // The home logo opens TabPageActivity and closes this screen, while rl_return only
                // closes it.
                indexIntent.setClass(this, TabPageActivity.class);
                startActivity(indexIntent);
                finish();
                break;
            case R.id.rl_return:
                finish();
                break;
            case R.id.iv_kaoshi_tijiao:
                //交卷
                mc.cancel();
                // The same dialog is restyled as a horizontal bar and handed to DialogKaoShi to
                // report the upload.
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setMessage("正在提交成绩...");
                pd.setCanceledOnTouchOutside(false);//点击屏幕外不会消失
                examEndTime = ToolsUtil.getSystemDateTime();
                passScore = examination.getPassScore();
                paperHisCode = examination.getExamPaperHisCode();
                questionsList = new ArrayList<Questions>();
                // The submission takes every stored question for the paper shown on screen.
                questionsList = db.queryForAll(Questions.class, "paperId", paperId);
                DialogKaoShi ksDialog = new DialogKaoShi(this, questionsList, examArrangeId, userId, courseID,
                        passScore, examBeginTime, examEndTime, paperHisCode, pd, courseName);
                ksDialog.createDialog();
                ksDialog.dismiss();
                break;
        }
    }

    /**
     * Counts down the exam time, showing the remaining time on each tick and submitting
     * automatically at zero.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // 考试时间用完，交卷
            tv_kaoshi_time.setText("考试时间到");
            //自动交卷
            examEndTime = ToolsUtil.getSystemDateTime();
            passScore = examination.getPassScore();
            paperHisCode = examination.getExamPaperHisCode();
            questionsList = new ArrayList<Questions>();
            // At least one Questions row must exist for the paper before the full list is sent;
            // otherwise only a toast appears and nothing is submitted.
            questions = (Questions) db.query(Questions.class, "paperId", examination.getPaperId());
            if (questions != null) {
                questionsList = db.queryForAll(Questions.class, "paperId", questions.getPaperId());
                DialogKaoShi ksDialog = new DialogKaoShi(KaoshiActivity.this, questionsList, examArrangeId, userId, courseID,
                        passScore, examBeginTime, examEndTime, paperHisCode, pd, courseName);
                ksDialog.createDialog();
            } else {
                Toast.makeText(KaoshiActivity.this, "您没有答题", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //剩余考试时间
            int time = Integer.parseInt(millisUntilFinished + "");
            // Integer division truncates to whole seconds: 90,500 ms remaining becomes 90 before
            // formatting.
            String timeStr = ToolsUtil.getTime(time / 1000).toString();
            tv_kaoshi_time.setText(timeStr + "分");
        }
    }
}
