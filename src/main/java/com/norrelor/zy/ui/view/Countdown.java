/*
 * Shows a countdown in three two-digit text fields (min, sec, hsec) and steps it down once per
 * second through a handler message loop. setTime stores the values, writes them zero-padded and
 * queues the next tick. The handler lowers hsec, borrows from sec and then min when a field wraps
 * to 59, and calls setTime again, so each tick schedules the one after it. The two "nothave" flags
 * mark leading fields that are already zero, so borrowing stops there. At all zeros it posts
 * "timeend" on the default EventBus instead of rescheduling, and detaching from the window drops
 * the pending tick.
 */
package com.norrelor.zy.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelor.zy.R;

import de.greenrobot.event.EventBus;

public class Countdown extends LinearLayout{

    private TextView tv_min;
    private TextView tv_sec;
    private TextView tv_hsec;
    private int min;
    private int sec;
    private int hsec;
    private boolean nothavemin;
    private boolean nothavesec;
    private boolean isover;
    /**
     * Built with the view, so ticks arrive on the thread that constructed it.
     */
    Myhandler myhd=new Myhandler();
    public Countdown(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.countdown, this);
        initUI();
    }

    /**
     * The inflated layout must supply these three ids, and setTime writes to them, so setTime only
     * works after onFinishInflate.
     */
    public void initUI() {
        tv_min=(TextView) findViewById(R.id.tv_min);
        tv_sec=(TextView)findViewById(R.id.tv_sec);
        tv_hsec=(TextView)findViewById(R.id.tv_hsec);
    }

    public void  setTime(int min,int sec,int hsec){
        this.min=min;
            this.sec=sec;
            this.hsec=hsec;
        // The flags follow the time given, so a new time after an earlier countdown starts clean.
        nothavemin = min == 0;
        nothavesec = min == 0 && sec == 0;
        isover = false;

            if(min<10){
            tv_min.setText("0"+min);
            }else{
            tv_min.setText(""+min);}
            if(sec<10){
            tv_sec.setText("0"+sec);}else{
                tv_sec.setText(""+sec);
            }
            if(hsec<10){
            tv_hsec.setText("0"+hsec);
            }else{
            tv_hsec.setText(""+hsec);
        }
        // Each call replaces the queued tick, and the handler calls setTime after every tick to
        // keep the chain going.
        myhd.removeMessages(0);
        if(!isover){
            myhd.sendEmptyMessageDelayed(0,1000);
        }


    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        myhd.removeMessages(0);
    }

    class Myhandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // Example: setTime(1,0,0) wraps hsec to 59, borrows sec to 59 and then min to
                    // 0, and redisplays 00:59:59.
                    if (hsec==0&&!nothavesec){
                        hsec=59;
                    }else if(hsec==0&&nothavesec) {
                        isover=true;
                        }else {
                        hsec--;
                    }
                    if (hsec==59){
                        if(sec==0&&!nothavemin){
                            sec=59;
                        }else if(sec==0&&nothavemin){
                            nothavesec=true;

                        }else{
                            sec--;
                        }

                    }
                    if (hsec==59&&sec==59){
                        if(min!=0){
                            min--;
                        }else {
                            nothavemin=true;
                        }
                    }
                    // setTime(0,0,2) takes two ticks: 2 becomes 1, then 0 ends the chain here
                    // without another setTime.
                    if (min==0&&sec==0&&hsec==0){
                        isover=true;
                        EventBus.getDefault().post("timeend");
                    }else {
                        setTime(min,sec,hsec);
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    }

}
