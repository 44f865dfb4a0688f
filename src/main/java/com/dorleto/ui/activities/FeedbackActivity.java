/*
 * Collects a feedback ticket made of a title, a description and an optional email, and shows
 * device and app details read-only. The log and a screenshot can be attached, and the screenshot
 * arrives as image bytes in the intent. When online, onCreate starts early uploads of the
 * screenshot and the recent log, and their callbacks fill logAttachments and
 * screenshotAttachments. On submit, an Rx chain gets a keep-alive JWT and trades it for a ticket
 * token kept in feedbackToken. It then uploads whichever attachment list is still null and sends
 * the ticket with the attachments whose switches are checked. The shared fields let early uploads
 * and the submit chain cooperate, so a file is not uploaded again once its list exists.
 */
package com.dorleto.ui.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorleto.R;
import com.dorleto.setting.AppSettings;
import com.dorleto.sync.ResponseMapper;
import com.dorleto.sync.SyncClient;
import com.dorleto.sync.TicketClient;
import com.dorleto.sync.api.TicketService;
import com.dorleto.sync.callback.ResponseCallback;
import com.dorleto.sync.response.dorleto.KeepAliveResponse;
import com.dorleto.sync.response.youzhu.Attachment;
import com.dorleto.sync.response.youzhu.GetTokenResponse;
import com.dorleto.sync.response.youzhu.SubmitTicketResponse;
import com.dorleto.sync.response.youzhu.UploadAttachResponse;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.utils.DensityUtils;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.ImageFiles;
import com.dorleto.utils.info.AppInfo;
import com.dorleto.utils.text.ResourceFormatter;
import com.dorleto.utils.ActivityHelper;
import com.dorleto.utils.dialog.DialogUtils;
import com.dorleto.views.ActivityStyler;
import com.errorreport.handler.ErrorHandler;
import com.rey.material.widget.Switch;

import rx.functions.Func1;
import rx.Observable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户反馈
 */
public class FeedbackActivity extends BaseActivity {

    private EditText titleEdit;
    private EditText descriptionEdit;
    private EditText emailEdit;
    private Button previewButton;
    private ImageView screenshotView;
    private Switch screenshotSwitch;
    private Switch recentLogSwitch;
    private MaterialDialog progressDialog;
    /**
     * Decoded from the intent extra; stays null when there is no extra or decoding fails, which
     * keeps the screenshot upload step out of the submit chain.
     */
    private Bitmap screenshot;
    /**
     * Attachments returned for the log upload, set either by uploadRecentLog or by the submit
     * chain; null means not uploaded yet, so submit adds an upload step.
     */
    private ArrayList<Attachment> logAttachments;
    /**
     * Same rule as logAttachments, for the screenshot: null makes submit upload it, non-null lets
     * submit reuse it.
     */
    private ArrayList<Attachment> screenshotAttachments;
    /**
     * Written by the token step of the submit chain and read by the final step when it calls
     * buildSubmitRequest, so it is only valid after that step has run.
     */
    private String feedbackToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ActivityHelper.init(this);
        ActivityStyler.setupToolbar(this);
        titleEdit = findViewById(R.id.et_title);
        emailEdit = findViewById(R.id.email_et);
        previewButton = findViewById(R.id.btn_preview);
        descriptionEdit = findViewById(R.id.et_description);
        TextView deviceNameText = findViewById(R.id.tv_deviceName);
        screenshotView = findViewById(R.id.iv_screenshot);
        TextView appVersionText = findViewById(R.id.tv_app_version);
        LinearLayout emailLayout = findViewById(R.id.email_layout);
        recentLogSwitch = findViewById(R.id.recent_log_switch);
        screenshotSwitch = findViewById(R.id.screenshop_switch);
        TextView appBuildText = findViewById(R.id.tv_app_build_version);
        TextView androidVersionText = findViewById(R.id.tv_androidVersion);
        RelativeLayout screenShotLayout = findViewById(R.id.screen_shot_layout);

        deviceNameText.setText(DensityUtils.getDeviceName());
        androidVersionText.setText(DensityUtils.getAndroidVersion());
        appVersionText.setText(GlobalContext.getAppVersion());
        appBuildText.setText(GlobalContext.getAppBuildVersion());

        progressDialog = DialogUtils.createProgressDialog(this);
        // Cancelable, so the user can dismiss the spinner; the request chain keeps running, and
        // its success handler dismisses it and finishes.
        progressDialog.setCancelable(true);

        // The preview button follows the log switch; its starting visibility comes from the
        // layout.
        recentLogSwitch.setOnCheckedChangeListener((view, checked) ->
                previewButton.setVisibility(checked ? View.VISIBLE : View.GONE));
        previewButton.setOnClickListener(v -> DialogUtils.showMessage(FeedbackActivity.this,
                AppInfo.isLogEmpty() ?
                        getString(R.string.android_feedback_no_recent_log) :
                        AppInfo.readLog()));

        // The email row is hidden when logged in, but buildSubmitRequest still sends the field's
        // text.
        emailLayout.setVisibility(AppSettings.isLoggedIn() ? View.GONE : View.VISIBLE);

        // With no extra, the screenshot section is hidden and its switch turned off, so
        // collectAttachments never adds a screenshot.
        byte[] bytes = getIntent().getByteArrayExtra("screenshot_extra");
        if (bytes != null) {
            screenshot = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (screenshot != null) {
                // The early upload runs only when online; offline, screenshotAttachments stays
                // null and the submit chain uploads it instead.
                if (GlobalContext.isOnline()) {
                    uploadScreenshot(screenshot);
                }
                screenshotView.setImageBitmap(screenshot);
                screenshotView.setOnClickListener(v -> DialogUtils.showImageDialog(FeedbackActivity.this,
                        screenshot));
            }
        } else {
            if (screenShotLayout != null) {
                screenShotLayout.setVisibility(View.GONE);
            }
            screenshotSwitch.setChecked(false);
        }
        screenshotSwitch.setOnCheckedChangeListener((b, on) ->
                screenshotView.setVisibility(on ? View.VISIBLE : View.GONE));
        // The early log upload needs both a connection and log content; otherwise submit makes the
        // same check again.
        if (GlobalContext.isOnline() && !AppInfo.isLogEmpty()) {
            uploadRecentLog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen focuses the title with the keyboard
        // shown.
        DensityUtils.showKeyboard(this, titleEdit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.submit) {
            return submitFeedback();
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.feedback_activity_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar home item both go through this dialog; the activity finishes only
        // when the user confirms the discard.
        DialogUtils.showDiscardDialog(this, () -> FeedbackActivity.this.finish());
    }

    /**
     * Checks title, then description, then connectivity, stopping at the first failure with a
     * toast, and then subscribes the request chain. It returns false on every path; the outcome
     * arrives later through the subscriber.
     */
    private boolean submitFeedback() {

        if (isEmpty(titleEdit)) {
            titleEdit.setError(ResourceFormatter.getString(R.string.android_feedback_content_of_title));
            Toast.makeText(FeedbackActivity.this,
                    ResourceFormatter.getString(R.string.android_feedback_content_of_title),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        if (isEmpty(descriptionEdit)) {
            descriptionEdit.setError(ResourceFormatter.getString(R.string
                    .android_feedback_content_of_description));
            Toast.makeText(FeedbackActivity.this,
                    ResourceFormatter.getString(R.string.android_feedback_content_of_description),
                    Toast.LENGTH_LONG).show();
            return false;
        }

        if (!GlobalContext.isOnline()) {
            Toast.makeText(FeedbackActivity.this, R.string.core_messages_request_offline, Toast
                    .LENGTH_LONG).show();
            return false;
        }
        progressDialog.show();

        // Both multipart parts are built before the chain even when their upload steps are
        // skipped; each goes in form field attachments[] under its file's name.
        File logFile = AppInfo.getLogFile();
        RequestBody logFileBody = RequestBody.create(MediaType.parse("multipart/form-data"), logFile);
        MultipartBody.Part logPart = MultipartBody.Part.createFormData("attachments[]", logFile.getName(), logFileBody);

        // The screenshot is written to a fixed file name and read back as a File so it can become
        // a request body.
        ImageFiles.saveBitmap(screenshot, "shake_temp_pic.png", false);
        File screenshotFile = ImageFiles.getFile("shake_temp_pic.png", false);
        RequestBody screenshotFileBody = RequestBody.create(MediaType.parse("multipart/form-data"), screenshotFile);
        MultipartBody.Part screenshotPart = MultipartBody.Part.createFormData("attachments[]", screenshotFile.getName(),
                screenshotFileBody);

        final TicketService ticketService = TicketClient.getInstance().getTicketService();

        // Each step maps its result to null, and the next flatMap ignores its argument and reads
        // the fields set by earlier steps, so token, uploads and submit must run in this order.
        Observable submitRequest = SyncClient.getInstance().getService()
                .keepAlive().map(new ResponseMapper())
                .flatMap((Func1<KeepAliveResponse, Observable<GetTokenResponse>>)
                        response -> ticketService.requestToken(response.getJwt()))
                .map((Func1<GetTokenResponse, Object>) response -> {
                    // Side effect that the final buildSubmitRequest call depends on.
                    this.feedbackToken = response.getToken();
                    return null;
                });
        // attachments already uploaded in onCreate are not sent again, and a missing log or
        // screenshot is not sent at all
        if (logAttachments == null && !AppInfo.isLogEmpty()) {
            // The list is made only once the upload has answered, so collectAttachments can read
            // it. A later submit sees it as non-null and does not add this upload again; after a
            // chain that failed before it, the list is still null and the upload is added again.
            submitRequest = submitRequest
                    .flatMap((Func1<String, Observable>) s -> ticketService.uploadAttachment(logPart))
                    .map((Func1<UploadAttachResponse, Object>) response -> {
                        logAttachments = new ArrayList<>();
                        if (response.getAttachments() != null) {
                            logAttachments.addAll(Arrays.asList(response.getAttachments()));
                        }
                        return null;
                    });
        }
        if (screenshotAttachments == null && screenshot != null) {
            submitRequest = submitRequest
                    .flatMap((Func1<String, Observable>) s -> ticketService.uploadAttachment(screenshotPart))
                    .map((Func1<UploadAttachResponse, Object>) response -> {
                        screenshotAttachments = new ArrayList<>();
                        if (response.getAttachments() != null) {
                            screenshotAttachments.addAll(Arrays.asList(response.getAttachments()));
                        }
                        return null;
                    });
        }
        // The final step runs after every upload step, so collectAttachments sees the lists they
        // filled. The chain runs on the io scheduler, and the result comes back on the main thread
        // for the toast, the dismissal and finish. Errors go to ErrorHandler.handle.
        submitRequest
                .flatMap((Func1<String, Observable>) s -> buildSubmitRequest
                        (collectAttachments(), feedbackToken))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<>(
                        response -> {
                            Toast.makeText(FeedbackActivity.this, R.string
                                    .android_feedback_feedback_submitted, Toast.LENGTH_LONG)
                                    .show();
                            progressDialog.dismiss();
                            FeedbackActivity.this.finish();
                        }, ErrorHandler::handle));
        return false;
    }

    /**
     * Adds the screenshot list and then the log list, each only if its switch is on and the list
     * exists. Example: screenshot switch off and a log list of two gives an array of those two;
     * nothing eligible gives an empty array.
     */
    private Attachment[] collectAttachments() {
        ArrayList<Attachment> collectAttachments = new ArrayList<>();
        if (screenshotSwitch.isChecked() && screenshotAttachments != null) {
            collectAttachments.addAll(screenshotAttachments);
        }
        if (recentLogSwitch.isChecked() && logAttachments != null) {
            collectAttachments.addAll(logAttachments);
        }
        return collectAttachments.toArray(new Attachment[collectAttachments.size()]);
    }

    private void uploadRecentLog() {
        // Asynchronous; once the callback sets logAttachments, the submit chain skips its own log
        // upload.
        TicketClient.getInstance().uploadFile(new ResponseCallback<UploadAttachResponse>(response -> {
            // A response without attachments leaves the list null, so submit uploads the log.
            if (response.getAttachments() != null) {
                logAttachments = new ArrayList<>(Arrays.asList(response.getAttachments()));
            }
        }), AppInfo.getLogFile());

    }

    private void uploadScreenshot(Bitmap bitmap) {
        // The bitmap is handed straight to uploadBitmap; once the callback sets
        // screenshotAttachments, the submit chain skips the screenshot upload.
        TicketClient.getInstance().uploadBitmap(new ResponseCallback<UploadAttachResponse>(response -> {
            final Attachment[] attachments = response.getAttachments();
            // A response without attachments leaves the list null, so submit uploads the screenshot.
            if (attachments != null) {
                screenshotAttachments = new ArrayList<>(Arrays.asList(attachments));
            }
        }), bitmap);
    }

    /**
     * Sends the ticket as private with the fixed tags Android and ShakeShake, device info, the IDs
     * taken from the attachments and the chain's token. Title, description and email are read at
     * the moment the final step runs.
     */
    private Observable<SubmitTicketResponse> buildSubmitRequest(Attachment[] attachments, String
            feedbackToken) {
        final List<String> attachmentIds = TicketClient.getAttachmentIds(attachments);
        return TicketClient.getInstance().getTicketService()
                .submitTicket(titleEdit.getText().toString(), "private",
                        descriptionEdit.getText().toString(), emailEdit.getText().toString(),
                        DensityUtils.getDeviceInfo(), new String[]{"Android", "ShakeShake"},
                        attachmentIds, feedbackToken);
    }

    /**
     * Whitespace-only input counts as empty: "   " trims to length 0.
     */
    private boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() == 0;
    }
}
