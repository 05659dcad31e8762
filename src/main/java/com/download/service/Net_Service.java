/*
 * Samples the device-wide count of received bytes every three seconds, turns the difference into a
 * bytes-per-second text and broadcasts it to the download screen's receiver. onStart begins a
 * self-reposting runnable on the handler. Each run posts a message whose arg1 carries the measured
 * speed, and handleMessage formats and sends it. onDestroy removes the pending runnable, which
 * ends the cycle.
 */
package com.download.service;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.download.activity.DownloadActivity;

public class Net_Service extends Service {
    /**
     * Divisor for getNetSpeed; it matches the 3000 ms repost delay, so the result is per second.
     */
    private final int count = 3;
    /**
     * Baseline for the first sample, read when the service object is built; each getNetSpeed call
     * moves it forward.
     */
    private long total_data = TrafficStats.getTotalRxBytes();
    private Handler mHandler;
    private boolean started;

    @Override
    public void onCreate() {
        super.onCreate();
        // 将速度格式化后广播给下载页面
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    String speed = "";
                    // Example: arg1 1,572,864 gives 1.5 and the substring keeps one decimal,
                    // "1.5MB/s"; 5,000 gives "4KB/s"; exactly 1,024 fails the strict check below
                    // and shows "1024B/s".
                    if (msg.arg1 / 1024 / 1024 > 0) {
                        speed = (double) msg.arg1 / 1024 / 1024 + "";
                        int i = speed.indexOf(".");
                        speed = speed.substring(0, i + 2) + "MB/s";
                    } else if (msg.arg1 > 1024) {
                        speed = msg.arg1 / 1024 + "KB/s";
                    } else {
                        speed = msg.arg1 + "B/s";
                    }

                    Intent intent = new Intent(Net_Service.this, DownloadActivity.DownloadReceiver.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("speed", speed);
                    intent.putExtra("speed", bundle);
                    intent.setAction("Speed");
                    sendBroadcast(intent);
                }
            }
        };

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 计算下载速度
     *
     * @return 每秒接收的字节数
     */
    private int getNetSpeed() {
        long temp = TrafficStats.getTotalRxBytes() - total_data;
        total_data = TrafficStats.getTotalRxBytes();
        return (int) temp / count;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A second start command returns here, so it does not begin a second sampling chain.
        if (started) {
            return;
        }
        started = true;
        mHandler.postDelayed(mRunnable, 0);

    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    /**
     * 每3秒统计一次速度
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposting before measuring keeps the chain running every 3 seconds until onDestroy
            // removes it.
            mHandler.postDelayed(mRunnable, 3000);
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.arg1 = getNetSpeed();//传递给handle

            mHandler.sendMessage(msg);
        }
    };
}
