/*
 * Builds every dialog through the private show helper, which attaches the owning activity when
 * there is one, shows the dialog and remembers it weakly as the last one shown. onActivityResumed
 * uses that memory to close a dialog left behind on a finishing screen. Callers get the dialog
 * back and receive results through the small callback interfaces, which are called from the
 * material-dialogs button or input callbacks once the user acts.
 */
package com.dorleto.utils.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputType;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorleto.R;
import com.dorleto.ui.activities.SubmitPomoActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * The app's stock dialogs, built with material-dialogs. Each show method shows the dialog at once
 * and returns it.
 */
public class DialogUtils {

    /** Text typed into an input dialog; onCancel when it is dismissed with the negative button. */
    public interface InputCallback {
        void onInput(String input);

        default void onCancel() {
        }
    }

    /** Confirmation that carries the reason typed in (may be empty). */
    public interface OnConfirmListener {
        void onConfirm(String reason);
    }

    /** Confirmation without arguments. */
    public interface Callback {
        void call();
    }

    /** discarded is false when the user chose to keep the pomo as an interrupted one. */
    public interface DiscardListener {
        void onDiscard(boolean discarded);
    }

    /** The new duration in milliseconds. */
    public interface OnDurationOffsetListener {
        void onDurationOffsetChanged(long diff);
    }


    /**
     * Held weakly so that a remembered dialog doesn't keep its activity alive; only the latest
     * dialog is tracked, and each show replaces it.
     */
    private static WeakReference<MaterialDialog> lastDialog = new WeakReference<>(null);

    private DialogUtils() {
    }

    /**
     * The owner is set only when the builder's context is an Activity; dialogs built with another
     * Context, such as the pro notices that take a Context, have no owner, and onActivityResumed
     * never dismisses them.
     */
    private static MaterialDialog show(MaterialDialog.Builder builder) {
        MaterialDialog dialog = builder.build();
        if (builder.getContext() instanceof Activity) {
            dialog.setOwnerActivity((Activity) builder.getContext());
        }
        dialog.show();
        lastDialog = new WeakReference<>(dialog);
        return dialog;
    }

    /** Dismisses the last dialog shown here when the screen that owns it is finishing. */
    public static void onActivityResumed(Activity activity) {
        MaterialDialog dialog = lastDialog.get();
        if (dialog == null) return;
        Activity owner = dialog.getOwnerActivity();
        // A dialog is closed only when it belongs to a different activity that is finishing; the
        // dialog of the resumed screen stays. Clearing the reference keeps the same dialog from
        // being dismissed twice.
        if (owner != null && owner != activity && owner.isFinishing()) {
            dialog.dismiss();
            lastDialog.clear();
        }
    }

    /** An indeterminate progress dialog, built but not shown. */
    public static MaterialDialog createProgressDialog(Activity activity) {
        // Built without show, so it is not tracked as the last dialog; the caller shows and
        // dismisses it, and back or an outside touch can't cancel it.
        return new MaterialDialog.Builder(activity)
                .content(R.string.utils_please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
    }

    public static MaterialDialog showMessage(Activity activity, String message) {
        return show(new MaterialDialog.Builder(activity)
                .content(message)
                .positiveText(android.R.string.ok));
    }

    /**
     * adjustViewBounds keeps the bitmap's aspect ratio when the view is resized; true on
     * customView wraps the image in a scroll view.
     */
    public static MaterialDialog showImageDialog(Activity activity, Bitmap bitmap) {
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        return show(new MaterialDialog.Builder(activity)
                .customView(imageView, true)
                .positiveText(android.R.string.ok));
    }

    public static MaterialDialog showAuthErrorDialog(Activity activity,
                                                     DialogInterface.OnDismissListener onDismiss) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(R.string.utils_auth_error_title)
                .content(R.string.utils_auth_error)
                .positiveText(android.R.string.ok);
        // Without a listener the dialog simply closes.
        if (onDismiss != null) builder.dismissListener(onDismiss);
        return show(builder);
    }

    public static MaterialDialog showInputDialog(Activity activity, String prefill,
                                                 InputCallback callback) {
        return showInput(activity, R.string.utils_edit, prefill, InputType.TYPE_CLASS_TEXT, callback);
    }

    public static MaterialDialog showForgotPasswordDialog(Activity activity, String email,
                                                          InputCallback callback) {
        return showInput(activity, R.string.utils_forgot_password, email,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, callback);
    }

    /**
     * The false argument to input disallows empty text, so OK stays disabled until something is
     * typed. The callback gets the text only on OK, and onCancel runs only on the negative button,
     * not on back or an outside touch.
     */
    private static MaterialDialog showInput(Activity activity, int title, String prefill,
                                            int inputType, InputCallback callback) {
        return show(new MaterialDialog.Builder(activity)
                .title(title)
                .inputType(inputType)
                .input(null, prefill, false, (dialog, input) -> callback.onInput(input.toString()))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onNegative((dialog, which) -> callback.onCancel()));
    }

    /** Asks for an optional reason before giving up the running pomo. */
    public static MaterialDialog showGiveUpDialog(Activity activity, OnConfirmListener listener) {
        // Empty input is allowed here, so confirming with nothing typed passes an empty string to
        // the listener.
        return show(new MaterialDialog.Builder(activity)
                .title(R.string.utils_give_up_title)
                .input(activity.getString(R.string.utils_give_up_reason_hint), null, true,
                        (dialog, input) -> listener.onConfirm(input.toString()))
                .positiveText(R.string.utils_give_up)
                .negativeText(android.R.string.cancel));
    }

    public static MaterialDialog showDiscardDialog(Activity activity, Callback callback) {
        return showConfirmation(activity, R.string.utils_discard_changes, R.string.utils_discard,
                callback);
    }

    public static MaterialDialog showEmptyTrashDialog(Activity activity, Callback callback) {
        return showConfirmation(activity, R.string.utils_empty_trash_confirm,
                R.string.utils_empty_trash, callback);
    }

    /**
     * The callback runs only on the positive button; cancel only closes the dialog.
     */
    private static MaterialDialog showConfirmation(Activity activity, int content, int action,
                                                   Callback callback) {
        return show(new MaterialDialog.Builder(activity)
                .content(content)
                .positiveText(action)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> callback.call()));
    }

    /**
     * Asks to discard the pomo being submitted; a check box keeps it as an interrupted pomo.
     * onDismiss runs however the dialog closes.
     */
    public static MaterialDialog showDiscardConfirm(Activity activity, DiscardListener listener,
                                                    DialogInterface.OnDismissListener onDismiss) {
        // onDismiss runs on every close, whether after discard, cancel or back.
        return show(new MaterialDialog.Builder(activity)
                .content(R.string.utils_discard_pomo)
                .checkBoxPromptRes(R.string.utils_keep_as_interrupted, false, null)
                .positiveText(R.string.utils_discard)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> listener.onDiscard(!dialog.isPromptCheckBoxChecked()))
                .dismissListener(onDismiss));
    }

    /** Edit and delete options for a list item. */
    public static MaterialDialog showItemOptions(Activity activity, Callback onEdit,
                                                 Callback onDelete) {
        return show(new MaterialDialog.Builder(activity)
                .items(activity.getString(R.string.utils_edit), activity.getString(R.string.utils_delete))
                .itemsCallback((dialog, itemView, position, text) -> {
                    // The items are listed edit then delete, so position 0 is edit and any other
                    // position is delete.
                    if (position == 0) onEdit.call();
                    else onDelete.call();
                }));
    }

    /** A minute picker starting at durationMillis; the listener gets the chosen minutes in ms. */
    public static MaterialDialog showDurationPicker(Activity activity, long durationMillis,
                                                    OnDurationOffsetListener listener) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(1);
        picker.setMaxValue(180);
        // The starting value is clamped to the picker's 1 to 180 range: 0 ms shows 1, 200 minutes
        // shows 180, and 25.5 minutes truncates to 25.
        picker.setValue((int) Math.max(1, Math.min(180, TimeUnit.MILLISECONDS.toMinutes(durationMillis))));
        return show(new MaterialDialog.Builder(activity)
                .title(R.string.utils_duration_minutes)
                .customView(picker, false)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) ->
                        listener.onDurationOffsetChanged(TimeUnit.MINUTES.toMillis(picker.getValue()))));
    }

    public static void showDurationHint(Activity activity) {
        // A toast rather than a dialog, so it isn't tracked.
        Toast.makeText(activity, R.string.utils_duration_hint, Toast.LENGTH_LONG).show();
    }

    /** Offers to add a finished pomo by hand, on the submit screen. */
    public static MaterialDialog showAddPomoDialog(Activity activity) {
        return show(new MaterialDialog.Builder(activity)
                .content(R.string.utils_add_pomo_manually)
                .positiveText(R.string.utils_add)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> activity.startActivity(new Intent()
                        .setClass(activity, SubmitPomoActivity.class)
                        .putExtra("is_add_pomo_manually", true))));
    }

    /** Tells that a feature needs pro; onUpgrade runs on the upgrade button. */
    public static MaterialDialog showProDialog(Context context,
                                               MaterialDialog.SingleButtonCallback onUpgrade) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(R.string.utils_pro_title)
                .content(R.string.utils_pro_feature)
                .positiveText(R.string.utils_upgrade)
                .negativeText(R.string.utils_later);
        // Without onUpgrade, both buttons only close the dialog.
        if (onUpgrade != null) builder.onPositive(onUpgrade);
        return show(builder);
    }

    /** Tells that a feature needs pro, with no action. */
    public static MaterialDialog showProDialog(Context context, boolean cancelable) {
        // With cancelable false, back and outside touches can't close it; only OK does.
        return show(new MaterialDialog.Builder(context)
                .title(R.string.utils_pro_title)
                .content(R.string.utils_pro_feature)
                .positiveText(android.R.string.ok)
                .cancelable(cancelable));
    }

    /** The pro notice whose button runs onConfirm (e.g. turning the pro-only option off). */
    public static MaterialDialog showConfirm(Activity activity,
                                             DialogInterface.OnClickListener onConfirm) {
        return show(new MaterialDialog.Builder(activity)
                .title(R.string.utils_pro_title)
                .content(R.string.utils_pro_feature_off)
                .positiveText(R.string.utils_turn_off)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> onConfirm.onClick(dialog, DialogInterface.BUTTON_POSITIVE)));
    }

    /**
     * Shows the same notice as showProDialog(Context, boolean), with no action.
     */
    public static MaterialDialog showConfirm(Activity activity, boolean cancelable) {
        return showProDialog(activity, cancelable);
    }
}
