/*
 * Samples the received and sent traffic counters once a second on a Timer thread and turns each
 * change into KB per second for an observer. startShowNetSpeed records a baseline, then schedules
 * a wrapper task that calls the task field, which calls showNetSpeedRx. That method divides the KB
 * change by the elapsed time and then moves the baseline forward, so each tick measures only its
 * own interval. stopShowNetSpeed cancels the timer, and callbacks arrive on the timer's background
 * thread, not the main thread.
 */
package com.i61.base.util.network;

import android.content.Context;
import android.net.TrafficStats;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络流量监测
 */
public class NetworkSpeedUtil {

    private Context context;
    private INetSpeedObserver observer;
    private Timer timer;

    /**
     * Previous sample, in KB for the counters and milliseconds for the time; rewritten on every
     * valid tick.
     */
    private long lastTotalRxBytes = 0;
    private long lastTotalTxBytes = 0;
    private long lastTimeStamp = 0;


    public NetworkSpeedUtil(Context context){
        this.context = context;
    }

    public void setObserver(INetSpeedObserver observer){
        this.observer = observer;
    }

    public void startShowNetSpeed(){
        // The baseline is taken before scheduling, so the first tick after one second reports a
        // real interval rather than the whole counter total.
        lastTotalRxBytes = getTotalRxBytes();
        lastTotalTxBytes = getTotalTxBytes();
        lastTimeStamp = System.currentTimeMillis();
        timer = new Timer();
        // A TimerTask can be scheduled only once, so each start schedules a fresh one that runs
        // task.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, 1000, 1000);
    }

    public void stopShowNetSpeed(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Run on each tick by the TimerTask that startShowNetSpeed schedules.
     */
    protected TimerTask task = new TimerTask(){
        @Override
        public void run() {
            showNetSpeedRx();
        }
    };

    /** 获取下行流量
     * @return 单位KB*/
    private long getTotalRxBytes() {
        // Gives 0 if the per-uid counter is unsupported, otherwise the device-wide total in whole
        // KB, so 1500 bytes becomes 1.
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }

    /** 获取上行流量
     * @return 单位KB*/
    private long getTotalTxBytes() {
        return TrafficStats.getUidTxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalTxBytes() / 1024);//转为KB
    }

    /**
     * 监测流量信息并回调
     */
    private void showNetSpeedRx() {
        long nowTotalRxByte = getTotalRxBytes();
        long nowTotalTxByte = getTotalTxBytes();
        long nowTimeStamp = System.currentTimeMillis();

        // A zero or backwards clock step would divide by zero or give a negative rate, so the tick
        // is skipped and the baseline is kept.
        if((nowTimeStamp-lastTimeStamp) <= 0){
            return;
        }

        // The whole quotient plus the remainder fraction equals delta*1000/elapsed as a double;
        // for example, 3 KB over 2000 ms gives 3000/2000 = 1, then 1000/2000 = 0.5, so 1.5 KB/s.
        double rxNetSpeed = ((nowTotalRxByte - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp)) + (double)((nowTotalRxByte - lastTotalRxBytes) * 1000 % (nowTimeStamp - lastTimeStamp)) / (nowTimeStamp - lastTimeStamp);
        double txNetSpeed = ((nowTotalTxByte - lastTotalTxBytes) * 1000 / (nowTimeStamp - lastTimeStamp)) + (double)((nowTotalTxByte - lastTotalTxBytes) * 1000 % (nowTimeStamp - lastTimeStamp)) / (nowTimeStamp - lastTimeStamp);
        double totalSpeed = rxNetSpeed + txNetSpeed;

        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxByte;
        lastTotalTxBytes = nowTotalTxByte;

        if(observer != null) {
            observer.onReceiveSpeedInfo(rxNetSpeed, txNetSpeed, totalSpeed);
        }
    }

    public interface INetSpeedObserver{
        /**
         *
         * @param rxKbSpeed 下载速度 单位kb/s
         * @param txKbSpeed 上传速度 单位kb/s
         * @param totalSpeed 总速度 单位kb/s
         */
        void onReceiveSpeedInfo(double rxKbSpeed, double txKbSpeed, double totalSpeed);
    }
}
