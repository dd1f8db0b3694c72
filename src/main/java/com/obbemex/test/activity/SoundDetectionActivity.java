/*
 * Runs a sound check in timed stages. First a prompt dialog appears. Clicking its title swaps it
 * for a countdown dialog and starts a one-second timer. The handler shows each count, and at zero
 * it closes the dialog and plays a bundled track while VisualizerView follows the player's audio
 * session. When the track ends, or soundimg is tapped during playback, the player is released and
 * this screen is replaced by ChoiceActivity, which receives type, result and flag. exitDialog
 * always holds whichever dialog is current, and isPlaying tells the exit paths whether the player
 * still needs stopping.
 */
package com.obbemex.test.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;
import com.obbemex.test.controller.VisualizerView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 声音检测
 */
public class SoundDetectionActivity extends BaseActivity {

    /**
     * Set in setUI to the most recently created instance; nothing here clears it.
     */
    public static SoundDetectionActivity instance;
    private LayoutInflater inflaterto;
    private TextView seoudtext;
    private ImageView soundimg;
    //标记当前是否正在播放
    private boolean isPlaying = false;
    private MediaPlayer myMediaPlayer;
    private VisualizerView viewAnim;
    private Dialog exitDialog;
    private Animation animation;

    private Timer timer = null;
    private TimerTask task = null;
    /**
     * Counts down from 3, one step per tick: the first tick posts 2 at one second, the next posts
     * 1 at two seconds, and the tick that posts 0 at three seconds starts playback.
     */
    private int time = 3;

    private boolean type = false;
    private int result = 0;
    private Intent intent = null;
    /**
     * Never assigned here, so ChoiceActivity always receives 0 for flag.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_detection);
        // Decides the back key: when false, back stops playback and finishes; when true, back is
        // swallowed.
        type = getIntent().getBooleanExtra("type", false);
        result = getIntent().getIntExtra("result", result);
        inflaterto = LayoutInflater.from(this);
        setUI();
        // This must come after setUI, because the dialog flow uses the animation that setUI loads.
        toToast(this, inflaterto);
    }

    /**
     * 弹出声音播放界面
     *
     * @param context
     * @param inflater
     */
    public void toToast(final Activity context, LayoutInflater inflater) {

        // The field is overwritten by timeToast, so the handler's later dismiss closes the
        // countdown dialog rather than this prompt.
        exitDialog = new Dialog(context, R.style.toast);
        RelativeLayout rl = (RelativeLayout) inflater.inflate(
                R.layout.toast_dlog, null);
        final TextView text_title, text_row;

        text_title = (TextView) rl.findViewById(R.id.text_title);
        text_row = (TextView) rl.findViewById(R.id.text_row);
        text_title.setText(R.string.toast_sd_title);
        text_row.setText(R.string.toast_sd_row);
        text_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                text_title.setTextColor(text_title.getResources().getColor(
                        R.color.white));
                exitDialog.dismiss();
                timeToast(context, inflaterto);
                // The timer starts only after the countdown dialog exists, so seoudtext is set
                // before the first tick reaches the handler.
                setTask();
            }
        });

        exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // Back is consumed so the prompt cannot be skipped; clicking the title is the only
                // way forward, and other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
        // Together with FLAG_DIM_BEHIND, this darkens the activity behind the dialog by 55
        // percent.
        lp.dimAmount = 0.55f;
        exitDialog.getWindow().setAttributes(lp);

        exitDialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        exitDialog.setContentView(rl);
        exitDialog.show();
        text_title.requestFocus();
    }

    public void timeToast(final Activity context, LayoutInflater inflater) {

        exitDialog = new Dialog(context, R.style.toast);
        RelativeLayout rl = (RelativeLayout) inflater.inflate(
                R.layout.sound_dlog, null);
        seoudtext = (TextView) rl.findViewById(R.id.seoudtext);
        seoudtext.startAnimation(animation);
        WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
        lp.dimAmount = 0.55f;
        exitDialog.getWindow().setAttributes(lp);

        exitDialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        exitDialog.setContentView(rl);
        exitDialog.show();
    }

    /**
     * Acts only during playback and runs the same cleanup as on completion; a tap during the
     * prompt or the countdown does nothing.
     */
    public void soundimg(View v) {

        if (isPlaying) {
            isPlaying = false;
            myMediaPlayer.stop();
            myMediaPlayer.release();
            viewAnim.stop();
            // Finishing before starting leaves ChoiceActivity in place of this screen rather than
            // on top of it.
            finish();
            startActivity(intent);
        }
    }

    /**
     * 初始化界面
     */
    private void setUI() {

        soundimg = (ImageView) findViewById(R.id.soundimg);
        instance = this;
        animation = AnimationUtils.loadAnimation(this, R.anim.count_down_exit);
        viewAnim = (VisualizerView) findViewById(R.id.viewAnim);
        myMediaPlayer = new MediaPlayer();
        // The extras are captured here at creation, with type and result taken from the launching
        // intent.
        intent = new Intent(this, ChoiceActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("result", result);
        intent.putExtra("flag", flag);
    }

    private void setTask() {

        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                // This runs on the Timer's own thread, so the count is passed through the handler
                // and the views are touched only on the main thread.
                time--;
                handler.sendEmptyMessage(time);
            }
        };

        // First run after one second, then once every second.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Nulls both references, so a second call does nothing.
     */
    private void cancelTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String shu = "";
            int what = msg.what;
            // A positive count shows the number and replays the animation; zero stops the timer,
            // closes the dialog and starts playback.
            if (what > 0) {
                shu = String.valueOf(what);
                seoudtext.setText(shu);
                seoudtext.startAnimation(animation);
            } else {
                cancelTask();
                exitDialog.dismiss();
                playMusic();

                animation.cancel();
            }

            super.handleMessage(msg);
        }
    };

    @SuppressLint("NewApi")
    private void playMusic() {
        soundimg.requestFocus();
        try {
            isPlaying = true;
            // Returns the player to its idle state, which setDataSource requires.
            myMediaPlayer.reset();
            // openFd works only for assets stored uncompressed; if it fails, the exception is
            // caught below and only printed.
            AssetFileDescriptor fileDescriptor = this.getApplicationContext()
                    .getAssets().openFd("music_jc.mp3");
            // The offset and length select the track's bytes inside the APK file that the
            // descriptor covers.
            myMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());

            myMediaPlayer.prepare();
            myMediaPlayer.start();
            // The session id ties the visualizer to this player's output.
            int audioSessionId = myMediaPlayer.getAudioSessionId();
            viewAnim.PlayStart(audioSessionId);
            // 播放完
            myMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            isPlaying = false;
                            myMediaPlayer.stop();
                            myMediaPlayer.release();
                            viewAnim.stop();
                            finish();
                            startActivity(intent);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // When type is false, back releases the player if it is playing, stops the visualizer
            // and finishes without opening ChoiceActivity. The key is consumed in both cases.
            if (type == false) {
                if (isPlaying) {
                    isPlaying = false;
                    myMediaPlayer.stop();
                    myMediaPlayer.release();
                }

                viewAnim.stop();
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

}
