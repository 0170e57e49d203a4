/*
 * Records microphone audio to files and plays files back through one shared instance obtained from
 * getInstance. A recording goes through prepareRecording, then beginRecording, then stopRecording.
 * Each prepare first stops any running recording and playback. Playback replaces any current
 * player and reports a missing file or a failed prepare through the OnSetPress callback.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * <p>类描述：录音与播放</p>
 */
public class MyMediaPlayer {

    public static final int MEDIA_STATE_START = 0;
    public static final int MEDIA_STATE_STOP = 1;
    public static final int MEDIA_STATE_COMPLETE = 2;

    public static final int RECORDER_STATE_BEGING = 0;
    public static final int RECORDER_STATE_FINISH = 1;

    public static final String EXTRA_MEDIA_STATE = "media_state";
    public static final String EXTRA_RECORDER_STATE = "recorder_state";

    /**
     * Static, so one player exists per process, and stopPlaying releases it before startPlaying
     * makes a new one.
     */
    static MediaPlayer mPlayer;
    private Context context;
    private MediaRecorder recorder;
    private File recordFile;
    private String recordDir;
    /**
     * Incremented only by the recordDir overload of getInstance, and only when that call creates
     * the instance.
     */
    public static int count = 0;
    private File lastRecordFile;
    private static MyMediaPlayer play;

    private double smoothedAmplitude = 0;
    public static final double EMA_FILTER = 0.6;


    private MyMediaPlayer() {

    }

    /**
     * Each call overwrites recordDir, so the next prepareRecording uses the directory from the
     * latest call; only the first Context is kept.
     */
    public static synchronized MyMediaPlayer getInstance(Context context, String recordDir) {
        if (play == null) {
            count++;
            play = new MyMediaPlayer(context);
        }
        play.recordDir = recordDir;
        return play;
    }

    public File getLastRecordFile() {
        return lastRecordFile;
    }

    /**
     * Leaves recordDir untouched, so an instance created here has a null recordDir until the other
     * overload runs.
     */
    public static synchronized MyMediaPlayer getInstance(Context context) {
        if (play == null) {
            play = new MyMediaPlayer(context);
        }
        return play;
    }


    private MyMediaPlayer(Context mcontext) {
        context = mcontext;
    }

    public synchronized void startPlaying(final OnSetPress pe, final File mfile) {
        stopPlaying();
        mPlayer = new MediaPlayer();
        try {
            // A null or missing file reports onFailure and shows a toast, leaving the new,
            // unprepared player in mPlayer until the next stopPlaying.
            if (mfile == null) {
                pe.onFailure();
                Toast.makeText(context, "当前音频文件为空，请先录音后在播放", Toast.LENGTH_SHORT).show();
            } else {
                if (!mfile.exists()) {
                    pe.onFailure();
                    Toast.makeText(context, "当前音频文件不存在！", Toast.LENGTH_SHORT).show();
                } else {
                    mPlayer.setDataSource(mfile.getAbsolutePath());
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    float audioCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // prepare() runs synchronously, and an IOException from it is reported through
                    // onFailure in the catch.
                    mPlayer.prepare();
                    mPlayer.setOnPreparedListener(new PlayerPreparedListener(this, audioCurrentVolume, maxVolume, pe));
                    mPlayer.setOnCompletionListener(new PlayerCompletionListener(this, pe));
                }
            }
        } catch (IOException e) {
            pe.onFailure();
            Log.e("startPlaying", "prepare() failed");
        }
    }

    public boolean prepareRecording(MediaRecorder.OnInfoListener listener) {
        return prepareRecording(null, listener);
    }

    public boolean prepareRecording(String fileName, MediaRecorder.OnInfoListener listener) {
        boolean isSucess = false;
        try {
            stopRecording();
            stopPlaying();
            if (fileName == null) {
                fileName = System.currentTimeMillis() + "";
            }
            recordFile = Utils.getRecorderFile(recordDir, fileName);
            // A null file from getRecorderFile leaves isSucess false and creates no recorder.
            if (recordFile != null) {
                lastRecordFile = recordFile;
                recorder = new MediaRecorder();
                recorder.setOutputFile(recordFile.getAbsolutePath());
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                Log.e("Morgan", "输出文件路径:" + recordFile.getAbsolutePath());

                // Caps each recording at 11500 ms; reaching the cap is reported through the
                // supplied OnInfoListener.
                recorder.setMaxDuration(11500);
                recorder.setOnInfoListener(listener);
                recorder.prepare();
                isSucess = true;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // A failed setup resets, releases and clears the recorder, so later stop and amplitude
            // calls find no recorder.
            recorder.reset();
            recorder.release();
            recorder = null;
        } catch (IOException e) {
            e.printStackTrace();
            recorder.reset();
            recorder.release();
            recorder = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
        return isSucess;
    }

    public int getMaxAmplitude() {
        int amp = 0;
        try {
            // Any exception, including from a missing recorder, is caught, leaving 0 as the
            // result.
            amp = recorder.getMaxAmplitude();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return amp;
    }

    boolean recording;

    public boolean isPlaying() {
        return (mPlayer != null && mPlayer.isPlaying());
    }

    public void beginRecording() {
        try {
            // Needs a successful prepareRecording first; if start fails, the recorder is released
            // and cleared.
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        }
        Log.e("record", "start record:" + System.currentTimeMillis());
    }

    public void stopPlaying() {
        if (mPlayer != null) {
            try {
                // stop() can throw IllegalStateException on a player that never started, and
                // catching it lets release still run.
                mPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                // stop() throws when no valid audio was captured, for example right after start,
                // and the unusable file is then deleted before the release.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
                recordFile.delete();
            }
            String name = recordFile.getName();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * A callback that does nothing, for callers that need no playback events.
     */
    public static final OnSetPress nullPress = new OnSetPress() {

        @Override
        public void onStart() {

        }

        @Override
        public void onMediaState(int state) {

        }

        @Override
        public void onFailure() {

        }

    };

    public interface OnSetPress {

        public void onStart();

        public void onMediaState(int state);

        public void onFailure();

    }

}
