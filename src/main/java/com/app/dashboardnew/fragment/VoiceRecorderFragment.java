package com.app.dashboardnew.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.autocallrecorder.AppApplication;
import com.app.autocallrecorder.R;
import com.app.dashboardnew.activity.AudioSavedActivity;

import app.callrecorder.common.utils.FileUtils;
import app.recorder.cloud.storage.LocalFolderProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The voice recorder tool: record / stop from the microphone into the " Audio Recorder" folder as
 * "audio-record-<yyyyMMddHHmmss>.m4a". A finished recording is announced with the
 * "Saved_AUdio_Recording" broadcast and shown in AudioSavedActivity.
 */
public class VoiceRecorderFragment extends Fragment {
    private static final int REQUEST_RECORD_AUDIO = 201;

    public MediaRecorder recorder;
    public FileOutputStream outputStream;
    public File outputFile;
    public long startTime;
    public Button recordButton;
    public TextView timerText;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable timerUpdater = new Runnable() {
        @Override
        public void run() {
            if (recorder != null && timerText != null) {
                timerText.setText(AppApplication.formatDuration(getContext(), SystemClock.elapsedRealtime() - startTime));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voice_recorder, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recordButton = view.findViewById(R.id.btn_record);
        timerText = view.findViewById(R.id.tv_record_timer);
        timerText.setText(AppApplication.formatDuration(getContext(), 0));
        recordButton.setOnClickListener(v -> {
            if (recorder == null) {
                requestStart();
            } else {
                stopRecording(true);
            }
        });
    }

    public void requestStart() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            return;
        }
        startRecording();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        }
    }

    public void startRecording() {
        File folder = new LocalFolderProvider(requireContext()).getFolder();
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        outputFile = new File(folder, FileUtils.AUDIO_MARKER + time + ".m4a");
        try {
            outputStream = new FileOutputStream(outputFile);
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputStream.getFD());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            outputFile.delete();
            Toast.makeText(getContext(), R.string.recording_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        recordButton.setText(R.string.stop_recording);
        handler.post(timerUpdater);
    }

    /**
     * Ends the recording and keeps the file; with openSaved the saved screen opens.
     */
    public void stopRecording(boolean openSaved) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        releaseRecorder();
        handler.removeCallbacks(timerUpdater);
        if (recordButton != null) {
            recordButton.setText(R.string.start_recording);
        }
        if (timerText != null) {
            timerText.setText(AppApplication.formatDuration(getContext(), 0));
        }
        Intent refresh = new Intent("Saved_AUdio_Recording");
        refresh.putExtra("Saved_AUdio_Recording", true);
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(refresh);
        if (openSaved) {
            startActivity(new Intent(getContext(), AudioSavedActivity.class).putExtra("key_file_path", outputFile.getAbsolutePath()));
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
            outputStream = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Leaving the tool while recording keeps what was recorded so far.
        stopRecording(false);
        super.onDestroyView();
    }
}
