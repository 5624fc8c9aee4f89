/*
 * Lets the user pick one of nine songs and opens the player screen at once when both of the song's
 * videos are already in the mellavel folder of external storage; otherwise it downloads the
 * missing ones first. A click fills the shared fields url1, url2, buttonClicked, file1 and file2.
 * isFileExistInExternalStorage must run before checkForDownload, because it sets the target paths,
 * the existence flags and the progress share. Up to two DownloadVideoTask instances write into one
 * progress dialog, and dismissing that dialog cancels both. When a download ends, the player opens
 * only if both files now exist; otherwise an error dialog appears.
 */
package de.mellavel.app.gui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import androidx.core.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.mellavel.app.R;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.DialogListener;
import de.mellavel.app.utils.InternetUtils;
import de.mellavel.app.utils.MellavelDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Screen of nine song buttons; each song has two videos (karaoke and sung) cached under the
 * mellavel folder of external storage and downloaded when missing before playback.
 */
public class KinderliederFragment extends BaseFragment implements View.OnClickListener,
        DialogInterface.OnDismissListener, DialogListener {

    /**
     * Bare file names of the selected song's two videos, karaoke first and sung second; set on
     * each song click.
     */
    String fileName1;
    String fileName2;

    /**
     * Filled by checkExternalStorageState on each song click, before the storage and network
     * decision in handleButtonClicked.
     */
    boolean mExternalStorageAvailable = false;
    boolean mExternalStorageWriteable = false;

    String PATH;
    /**
     * Download addresses of the selected song, karaoke and sung, read from string resources;
     * checkForDownload reads them later, possibly only after the mobile-data dialog has been
     * answered.
     */
    String url1;
    String url2;

    /**
     * Whether each target file already exists; reset and set by isFileExistInExternalStorage, and
     * used by checkForDownload to start downloads only for missing files.
     */
    boolean isFirstFieExist = false;
    boolean isSecondFileExist = false;

    /**
     * Running download tasks, or null; onDismiss cancels and clears them, and onPostExecute looks
     * at them to decide whether to finish up.
     */
    DownloadVideoTask downloadVideoTask1;
    DownloadVideoTask downloadVideoTask2;

    /**
     * The download progress dialog currently shown; showDownloadDialog replaces it each time.
     */
    Dialog dialog;

    /**
     * Bar inside the download dialog that both tasks add to. progressDisplayFactor is each task's
     * share of it: 50 when both videos are downloaded, so each task fills half, and 100 when only
     * one is.
     */
    ProgressBar progressBar;
    int progressDisplayFactor = 100;

    /**
     * Full target paths under the storage root, built by isFileExistInExternalStorage and passed
     * to the tasks as the file to write.
     */
    String file1;
    String file2;

    /**
     * Song number 1 to 9 handed to the player screen, which builds the video file names from it.
     */
    private int buttonClicked;
    private String songName = "";

    public KinderliederFragment() {

    }

    public static KinderliederFragment newInstance() {
        KinderliederFragment kinderliederFragment = new KinderliederFragment();
        return kinderliederFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackingScreenName = "Kinderlieder";
        View view = inflater.inflate(R.layout.layout_kinderlieder, container, false);
        // Cleared each time the view is built, so no label from an earlier song remains.
        songName = "";
        // All nine song buttons share this fragment's onClick, which tells them apart by view id.
        Button kinderliederButton1 = (Button) view.findViewById(R.id.kinderlieder_btn1);
        kinderliederButton1.setOnClickListener(this);

        Button kinderliederButton2 = (Button) view.findViewById(R.id.kinderlieder_btn2);
        kinderliederButton2.setOnClickListener(this);

        Button kinderliederButton3 = (Button) view.findViewById(R.id.kinderlieder_btn3);
        kinderliederButton3.setOnClickListener(this);

        Button kinderliederButton4 = (Button) view.findViewById(R.id.kinderlieder_btn4);
        kinderliederButton4.setOnClickListener(this);

        Button kinderliederButton5 = (Button) view.findViewById(R.id.kinderlieder_btn5);
        kinderliederButton5.setOnClickListener(this);

        Button kinderliederButton6 = (Button) view.findViewById(R.id.kinderlieder_btn6);
        kinderliederButton6.setOnClickListener(this);

        Button kinderliederButton7 = (Button) view.findViewById(R.id.kinderlieder_btn7);
        kinderliederButton7.setOnClickListener(this);

        Button kinderliederButton8 = (Button) view.findViewById(R.id.kinderlieder_btn8);
        kinderliederButton8.setOnClickListener(this);

        Button kinderliederButton9 = (Button) view.findViewById(R.id.kinderlieder_btn9);
        kinderliederButton9.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click, including the download dialog's cancel text, passes this permission check
        // first; when the permission is denied, only the permission message is shown.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            permissionMessage = "Bitte erteilen Sie der App die Berechtigung zum Zugriff auf Ihren Speicher (Storage), um Lieder und Videos abzuspielen.";
            showMessageMissingPermission(permissionMessage);
        } else {
            // Each song case sets buttonClicked and both URLs before handleButtonClicked, because
            // that method may open the player at once or start downloads that read these fields.
            switch (v.getId()) {
                case R.id.kinderlieder_btn1:
                    buttonClicked = 1;
                    url1 = getString(R.string.kinder_button1_video_karoke_path);
                    url2 = getString(R.string.kinder_button1_video_gesang_path);
                    handleButtonClicked("kinder_button1_video_karoke.mp4", "kinder_button1_video_gesang.mp4");
                    songName = getString(R.string.kinderlieder_btn1_txt);
                    break;
                case R.id.kinderlieder_btn2:
                    buttonClicked = 2;
                    url1 = getString(R.string.kinder_button2_video_karoke_path);
                    url2 = getString(R.string.kinder_button2_video_gesang_path);
                    handleButtonClicked("kinder_button2_video_karoke.mp4", "kinder_button2_video_gesang.mp4");
                    songName = getString(R.string.kinderlieder_btn2_txt);
                    break;
                case R.id.kinderlieder_btn3:
                    buttonClicked = 3;
                    url1 = getString(R.string.kinder_button3_video_karoke_path);
                    url2 = getString(R.string.kinder_button3_video_gesang_path);
                    handleButtonClicked("kinder_button3_video_karoke.mp4", "kinder_button3_video_gesang.mp4");
                    songName = getString(R.string.kinderlieder_btn3_txt);
                    break;
                case R.id.kinderlieder_btn4:
                    buttonClicked = 4;
                    url1 = getString(R.string.kinder_button4_video_karoke_path);
                    url2 = getString(R.string.kinder_button4_video_gesang_path);
                    handleButtonClicked("kinder_button4_video_karoke.mp4", "kinder_button4_video_gesang.mp4");
                    songName = getString(R.string.kinderlieder_btn4_txt);
                    break;
                case R.id.kinderlieder_btn5:
                    buttonClicked = 5;
                    url1 = getString(R.string.kinder_button5_video_karoke_path);
                    url2 = getString(R.string.kinder_button5_video_gesang_path);
                    handleButtonClicked("kinder_button5_video_karoke.mp4", "kinder_button5_video_gesang.mp4");
                    songName = getString(R.string.kinderlieder_btn5_txt);
                    break;
                case R.id.kinderlieder_btn6:
                    buttonClicked = 6;
                    url1 = getString(R.string.kinder_button6_video_karoke_path);
                    url2 = getString(R.string.kinder_button6_video_gesang_path);
                    handleButtonClicked("kinder_button6_video_karoke.mp4", "kinder_button6_video_gesang.mp4");
                    songName = getString(R.string.kinderlieder_btn6_txt);
                    break;
                case R.id.kinderlieder_btn7:
                    buttonClicked = 7;
                    url1 = getString(R.string.kinder_button7_video_karoke_path);
                    url2 = getString(R.string.kinder_button7_video_gesang_path);
                    handleButtonClicked("kinder_button7_video_karoke.mp4", "kinder_button7_video_gesang.mp4");
                    songName = getString(R.string.kinderlieder_btn7_txt);
                    break;
                case R.id.kinderlieder_btn8:
                    buttonClicked = 8;
                    url1 = getString(R.string.kinder_button8_video_karoke_path);
                    url2 = getString(R.string.kinder_button8_video_gesang_path);
                    handleButtonClicked("kinder_button8_video_karoke.mp4", "kinder_button8_video_gesang.mp4");
                    songName = getString(R.string.kinderlieder_btn8_txt);
                    break;
                case R.id.kinderlieder_btn9:
                    buttonClicked = 9;
                    url1 = getString(R.string.kinder_button9_video_karoke_path);
                    url2 = getString(R.string.kinder_button9_video_gesang_path);
                    handleButtonClicked("kinder_button9_video_karoke.mp4", "kinder_button9_video_gesang.mp4");
                    songName = getString(R.string.kinderlieder_btn9_txt);
                    break;
                // The cancel text of the download dialog; dismissing the dialog triggers
                // onDismiss, which cancels the running downloads.
                case R.id.cancel_text:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Chooses between a notice, playback and download. When storage is unavailable and there is no
     * connection, only the no-internet notice appears. If both files are present, the player opens
     * without any network use. Otherwise a connection is required: on mobile data the nag dialog
     * may ask first, and its answer arrives in onYes, onNope or onNever. On other networks the
     * download starts at once.
     */
    private void handleButtonClicked(String fileName1, String fileName2) {

        Log.d("file 1 = ", fileName1);
        Log.d("file 2 = ", fileName2);
        this.fileName1 = fileName1;
        this.fileName2 = fileName2;
        checkExternalStorageState();
        // True only when storage is unavailable and there is no connection, so the inner network
        // test in this branch always holds.
        if ((mExternalStorageAvailable || InternetUtils.isNetworkConnected(getActivity())) == false) {
            if (InternetUtils.isNetworkConnected(getActivity()) == false) {
                InternetUtils.noInternetAvailable(getActivity());
                AppUtils.log("Internet", "no internet");
            }
            AppUtils.log("external storage", "external storage not available");
        } else if (isFileExistInExternalStorage(fileName1, fileName2) == true) {
            AppUtils.log("file exist", "file exist");
            launchKinderVideoViewFragment();
        } else {
            if (InternetUtils.isNetworkConnected(getActivity()) == false) {
                InternetUtils.noInternetAvailable(getActivity());
                AppUtils.log("Internet", "no internet");
                return;
            }else if (InternetUtils.isMobileNetwork(getActivity())) {
                // While the nag is shown the download waits for the dialog's answer; without the
                // nag it starts right away.
                if(InternetUtils.shouldDisplayInternetNag(getActivity())){
                    displayInternetNag(getActivity());
                }else{
                    checkForDownload();
                }
                AppUtils.log("Internet", "mobile net");
            } else {
                AppUtils.log("downloading", "downloading");
                checkForDownload();
            }
        }
    }

    /**
     * Opens the progress dialog before starting any task, because the tasks write into its
     * progressBar. It then starts one task per missing file, so a file already present gets no
     * task.
     */
    private void checkForDownload() {
        showDownloadDialog();
        if (!isFirstFieExist) {
            downloadVideo1(url1);
            AppUtils.log("Download video", "downloadVideo1 method executing");
        }
        if (!isSecondFileExist) {
            downloadVideo2(url2);
            AppUtils.log("Download video", "downloadVideo2 method executing");
        }
    }

    /**
     * Each call creates a new task because an AsyncTask instance runs only once; the two arguments
     * become url[0] and url[1] in doInBackground.
     */
    private void downloadVideo1(String link) {
        downloadVideoTask1 = new DownloadVideoTask();
        downloadVideoTask1.execute(link, file1);

    }

    private void downloadVideo2(String link) {
        downloadVideoTask2 = new DownloadVideoTask();
        downloadVideoTask2.execute(link, file2);
    }

    /**
     * Shows the mobile-data dialog; this fragment receives the answer through the DialogListener
     * methods below.
     */
    public void displayInternetNag(Context context) {
        final MellavelDialog dialog = new MellavelDialog(context, R.layout.internet_type_dialog);
        dialog.setDialogListener(this);
        dialog.show();
    }
    /**
     * Accepting starts the download of the missing files.
     */
    @Override
    public void onYes() {
        checkForDownload();
    }

    /**
     * Declining starts no download and leaves the screen unchanged.
     */
    @Override
    public void onNope() {

    }

    /**
     * Calls AppUtils.disableInternetSettings with the activity, then downloads just as onYes does.
     */
    @Override
    public void onNever() {
        AppUtils.disableInternetSettings(getActivity());
        checkForDownload();
    }

    /**
     * Builds a fresh, titleless, full-width dialog each time and keeps it in the dialog field.
     * Tapping outside does not close it; its cancel text routes to onClick, which dismisses it.
     */
    private void showDownloadDialog() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.custom_dialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setTitle(null);

        TextView cancelText = (TextView) dialog.findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(this);

        // Stored in the field so the tasks' onProgressUpdate can add to this dialog's bar.
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        // Every dismissal, including the one in onPostExecute, runs onDismiss and so cancels the
        // tasks.
        dialog.setOnDismissListener(this);
        dialog.show(); // Show the created Dialog
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        if (downloadVideoTask1 != null) {
            boolean isCancel = downloadVideoTask1.cancel(true);
            downloadVideoTask1 = null;
            AppUtils.log("dismiss", "cancel asynctask1" + isCancel);
        }
        if (downloadVideoTask2 != null) {
            boolean isCancel = downloadVideoTask2.cancel(true);
            downloadVideoTask2 = null;
            AppUtils.log("dismiss", "cancel asynctask2" + isCancel);
        }
    }

    /**
     * Mounted means readable and writable, mounted read-only means readable only, and any other
     * state means neither.
     */
    private void checkExternalStorageState() {
        // Get the external storage state
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageWriteable = true;
            mExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            mExternalStorageWriteable = false;
            mExternalStorageAvailable = false;
        }

    }

    /**
     * Makes sure the mellavel folder exists, builds both full paths into file1 and file2, and
     * returns true only when both files exist. The flags are reset first so a previous song's
     * results never carry over. The progress share is 50 when both files are missing, since two
     * tasks then split the bar, and 100 otherwise.
     */
    private boolean isFileExistInExternalStorage(String fileName1, String fileName2) {
        String baseDir = Environment.getExternalStorageDirectory()
                .toString();
        AppUtils.log("base dir", baseDir);

        String path = baseDir + "/mellavel";
        File Dir = new File(path);
        Dir.mkdirs();
        isFirstFieExist = false;
        isSecondFileExist = false;
        file1 = baseDir + "/mellavel/" + fileName1;
        File filename = new File(file1);
        if (filename.exists()) {
            isFirstFieExist = true;
            AppUtils.log("file exist", "first file exist");
        }
        file2 = baseDir + "/mellavel/" + fileName2;
        File file2Name = new File(file2);
        if (file2Name.exists()) {
            isSecondFileExist = true;
            AppUtils.log("file exist", "Second file exist");
        }

        if (isFirstFieExist == false && isSecondFileExist == false) {
            progressDisplayFactor = 50;
            AppUtils.log("progress display factor", "50");
        } else {
            progressDisplayFactor = 100;
            AppUtils.log("progress display factor", "100");
        }

        if (isFirstFieExist && isSecondFileExist) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Downloads one URL into memory and writes it to the given path only after the whole body has
     * arrived, so a target file appears only when its download finished. A run that is cancelled
     * or fails before the write leaves no file and returns false.
     */
    public class DownloadVideoTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * status starts at DOWNLOADING and becomes COMPLETE once the read loop has ended.
         */
        public static final int DOWNLOADING = 0;
        public static final int COMPLETE = 1;

        private static final int MAX_BUFFER_SIZE = 1024;

        /**
         * stream, out and conn belong to this task; fileSize and downloaded are doubles so the
         * progress division below is not integer division.
         */
        private InputStream stream = null;
        private ByteArrayOutputStream out = null;
        private double fileSize = 0;
        private double downloaded = 0;
        private int status = DOWNLOADING;
        /**
         * Last value this task published, so onProgressUpdate can add only the increase to the
         * shared bar.
         */
        int lastProgress = 0;

        private HttpURLConnection conn = null;

        public DownloadVideoTask() {
            conn = null;
            fileSize = 0;
            downloaded = 0;
            status = DOWNLOADING;
        }

        @Override
        protected Boolean doInBackground(String... url) {
            try {

                String fileName = url[1];
                AppUtils.log("filename", fileName);
                conn = (HttpURLConnection) new URL(url[0]).openConnection();

                AppUtils.log("Test", "Starting loading video by URL: " + url[0]);

                fileSize = conn.getContentLength();

                // The response length sizes the buffer; it is -1 when the server sends no length,
                // and then the buffer grows as the body arrives.
                out = new ByteArrayOutputStream(fileSize > 0 ? (int) fileSize : MAX_BUFFER_SIZE);
                conn.connect();
                stream = conn.getInputStream();

                while (status == DOWNLOADING) {
                    // Checked once per chunk, so a cancel from onDismiss stops the download within
                    // one read.
                    if (isCancelled())
                        return false;
                    byte buffer[];
                    // Reads at most 1024 bytes per step and never more than the bytes left, e.g.
                    // with 2500 bytes total the last read asks for 452; without a length, 1024.
                    if (fileSize < 0 || fileSize - downloaded > MAX_BUFFER_SIZE) {
                        buffer = new byte[MAX_BUFFER_SIZE];
                    } else {
                        buffer = new byte[(int) (fileSize - downloaded)];
                    }

                    // read returns -1 at the end of the stream, otherwise the number of bytes
                    // placed in buffer.
                    int read = stream.read(buffer);

                    if (read == -1) {
                        // At the end of the stream this task reports its full share, e.g. 50 on a
                        // shared bar; this also covers responses without a length.
                        publishProgress(progressDisplayFactor);
                        break;
                    }
                    out.write(buffer, 0, read);
                    downloaded += read;

                    // Progress in this task's share, e.g. with factor 50, 3 MB of 6 MB gives 25;
                    // without a length only the end of stream reports it.
                    if (fileSize > 0) {
                        publishProgress((int) ((downloaded / fileSize) * progressDisplayFactor));
                    }

                }

                if (status == DOWNLOADING) {
                    status = COMPLETE;
                }

                // The whole body is written from memory in one step; out, stream and conn are
                // cleared here on the success path.
                File requiredVideoFileName = new File(fileName);
                FileOutputStream fos = new FileOutputStream(requiredVideoFileName);
                fos.write(out.toByteArray());
                out.flush();
                out = null;
                fos.flush();
                fos.close();
                stream.close();
                stream = null;
                conn.disconnect();
                conn = null;

                return true;

            } catch (Exception e) {
                System.out.println("Exception: " + e);
                return false;
            } finally {
                // A cancelled or failed download still holds its connection and its stream.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            int currentProgress = progress[0] - lastProgress;
            progressBar.setProgress(progressBar.getProgress() + currentProgress);
            lastProgress = progress[0];
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Boolean isSuccessfull) {
            AppUtils.log("post execute running", "post execute running" + isSuccessfull);
            if (downloadVideoTask1 == null || downloadVideoTask1.getStatus() != Status.RUNNING || downloadVideoTask2 == null
                    || downloadVideoTask2.getStatus() != Status.RUNNING) {
                dialog.dismiss();
                // Both videos must be there: with two downloads, the one that ended first may have
                // failed.
                if (isSuccessfull && new File(file1).exists() && new File(file2).exists()) {
                    launchKinderVideoViewFragment();

                } else {
                    // getString needs the fragment to be attached, so after leaving the screen no
                    // error dialog is shown.
                    if(isAdded()){
                        showErrorDialog(getString(R.string.download_error_title), getString(R.string.download_error_msg));
                    }
                }
            }

        }
    }

    /**
     * Shows an alert that back or outside taps do not close; only its OK button dismisses it.
     */
    private void showErrorDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        // positive button clicked
        builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        builder.setCancelable(false);
        AlertDialog myAlertDialog = builder.create();
        myAlertDialog.show();
    }

    /**
     * Casts the host activity to BaseActivityInTab and passes the song number to the player
     * screen.
     */
    private void launchKinderVideoViewFragment() {
        BaseActivityInTab parent = (BaseActivityInTab) getActivity();
        parent.navigateTo(KinderliederVideoView.newInstance(buttonClicked), true, null);
    }

}
