/*
 * Shows the user's invitation code and shares an invite link built from it. On each resume it
 * relabels, recolours and shows or hides the two locale-dependent share buttons, then, if logged
 * in, asks SyncClient for the code. A failed request closes the screen. The shared field
 * inviteCode is empty until that reply arrives, and every share path and the clipboard copy read
 * it. isChineseLocale decides, both when labelling the buttons and when handling a click, whether
 * those buttons go to WeChat/Weibo or Facebook/Twitter.
 */
package com.dorleto.ui.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.language.util.LanguageUtils;
import com.dorleto.R;
import com.dorleto.setting.AppSettings;
import com.dorleto.sync.SyncClient;
import com.dorleto.sync.callback.ResponseCallback;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.utils.AnalyticsHelper;
import com.dorleto.utils.DensityUtils;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.pay.LoginPrompt;
import com.dorleto.views.ActivityStyler;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.List;
import java.util.Locale;

public class InviteActivity extends BaseActivity {
  @BindView(R.id.share_btn_first)
  TextView shareBtnFirst;

  @BindView(R.id.share_btn_second)
  TextView shareBtnSecond;

  @BindView(R.id.share_btn_system)
  TextView shareBtnSystem;

  @BindView(R.id.code_tv)
  TextView tvCode;

  private String inviteCode;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_invite);
    ActivityStyler.setupToolbar(this);
    // Binding has to follow setContentView because the generated binder looks the views up in the
    // inflated layout and throws if a required id is missing.
    ButterKnife.bind(this);
  }


  @Override
  protected void onResume() {
    super.onResume();
    // Runs before the login check, on every resume, so labels and visibility follow a language
    // change or an app being installed or removed while the screen was away, even for a logged-out
    // user.
    refreshShareButtons();
    // When logged out no request is made, so inviteCode stays as it was (null on first entry) and
    // every share button does nothing.
    if (!AppSettings.isLoggedIn()) {
      LoginPrompt.show(this);
      return;
    }

    // Takes a success handler, an error handler and this activity; any error simply closes the
    // screen.
    ResponseCallback<com.dorleto.sync.response.dorleto.InvitationResponse> request =
        new ResponseCallback<>(response -> {
          // Stored in the field so the share handlers and the tooltip callback, which run later,
          // see the latest code.
          inviteCode = response.getCode();
          if (inviteCode == null) {
            finish();
          }
          tvCode.setText(inviteCode);
        }, error -> finish(), this);

    // Issued on every resume, so coming back from a share app fetches the code again and
    // overwrites the field.
    SyncClient.getInstance().getInvitation(request);
  }

  @OnClick(R.id.code_tv)
  void showCopyTip() {
    // Layout arithmetic: the tooltip sits above the code view after a 200 ms delay and is at most
    // two thirds of the screen wide. Because the multiplication comes first, a 1001 px screen
    // gives 2002 / 3 = 667 rather than 2 * 333 = 666.
    Tooltip.make(this,
        new Tooltip.Builder(101).anchor(tvCode, Tooltip.Gravity.TOP)
            .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME, -1L)
            .text(getString(R.string.pro_pay_subscribe_request_failed_dialog_copy))
            .showDelay(200L)
            .withArrow(true)
            .maxWidth(2 * GlobalContext.getScreenWidth() / 3)
            .withOverlay(true)
            .withStyleId(R.style.ToolTipLayoutRedStyle)
            .floatingAnimation(false)
            .withCallback(new Tooltip.Callback() {
              @Override
              public void onTooltipClose(Tooltip.TooltipView view, boolean fromUser, boolean containsTouch) {
                // With TOUCH_ANYWHERE_NO_CONSUME any touch closes the tooltip. Only a touch that
                // lands on the tooltip itself copies the code, and the copy uses whatever
                // inviteCode holds at that moment.
                if (containsTouch) {
                  ClipboardManager clipboardManager =
                      (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                  ClipData clipData =
                      ClipData.newPlainText("Dorleto Invite Code", inviteCode);
                  clipboardManager.setPrimaryClip(clipData);
                }
              }

              @Override
              public void onTooltipFailed(Tooltip.TooltipView view) {

              }

              @Override
              public void onTooltipShown(Tooltip.TooltipView view) {

              }

              @Override
              public void onTooltipHidden(Tooltip.TooltipView view) {

              }
            })
            .build()).show();
  }

  /**
   * Choice must match the labels set in refreshShareButtons: WeChat or Facebook. Like the other
   * share buttons, it shares nothing until the code has arrived, as a link without it is no invite.
   */
  @OnClick(R.id.share_btn_first)
  void onClickShareFirst() {
    if (inviteCode == null) {
      return;
    }
    // Same test that refreshShareButtons used for the label, evaluated again at click time.
    if (isChineseLocale()) {
      shareWeChat();
    } else {
      shareFacebook();
    }
  }

  @OnClick(R.id.share_btn_second)
  void onClickShareSecond() {
    if (inviteCode == null) {
      return;
    }
    if (isChineseLocale()) {
      shareWeibo();
    } else {
      shareTwitter();
    }
  }

  @OnClick(R.id.share_btn_system)
  void shareSystem() {
    if (inviteCode == null) {
      return;
    }
    // No package is set, so the platform lets the user pick any app that accepts the send.
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    sendIntent.setType("text/*");

    sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareText());
    // The same text goes into the subject too, so apps that read only a subject still get the
    // link.
    sendIntent.putExtra(Intent.EXTRA_SUBJECT, buildShareText());
    startActivity(sendIntent);
    // Logged only after startActivity returns without throwing.
    AnalyticsHelper.logInviteShare("system");
  }

  /**
   * Unlike the other targets, only the bare link is sent here, not the share text.
   */
  private void shareFacebook() {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_TEXT, buildInviteUrl());// 愿分享的文字内容

    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
    boolean exists = false;
    for (ResolveInfo info : resInfo) {
      // Picks the first resolved activity whose lower-cased package starts with the Facebook app
      // package and pins the intent to it.
      if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
        intent.setPackage(info.activityInfo.packageName);
        exists = true;
        break;
      }
    }

    // Facebook app not installed: fall back to the web sharer
    if (!exists) {
      String sharerPre = "https://www.facebook.com/sharer/sharer.php?u=";
      String sharerURL = sharerPre + buildInviteUrl();
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerURL));
    }
    startActivity(intent);
    AnalyticsHelper.logInviteShare("facebook");
  }

  private void shareTwitter() {
    // Always goes through the web intent, whether or not the app is installed. The share text and
    // the link are concatenated into the query string exactly as they are.
    String tweetText =
        "https://twitter.com/intent/tweet?text=" + getString(
            R.string.pro_redeem_email_share_content) + "&url=" + buildInviteUrl();
    Uri uri = Uri.parse(tweetText);
    startActivity(new Intent(Intent.ACTION_VIEW, uri));
    AnalyticsHelper.logInviteShare("twitter");
  }


  private void shareWeChat() {
    Intent sendIntent = new Intent();
    // Targets one explicit activity inside WeChat. The query in findShareTarget then returns that
    // activity only if it exists and accepts this send.
    sendIntent.setComponent(
        new ComponentName("com.tencent.mm",
            "com.tencent.mm.ui.tools.ShareImgUI"));
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    sendIntent.setType("text/*");
    sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareText());

    ResolveInfo targetInfo = findShareTarget(sendIntent, "com.tencent.mm");

    if (targetInfo != null) {
      startActivity(sendIntent);

      AnalyticsHelper.logInviteShare("wechat");
    } else {
      Toast.makeText(this, "无法使用微信分享，请尝试其他分享方式",
          Toast.LENGTH_LONG).show();
    }


  }


  private void shareWeibo() {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");

    // The query runs before any package is set, so every ACTION_SEND text/plain handler is listed.
    // The first Weibo activity found is then targeted by class name, and the text is added only
    // after a match.
    ResolveInfo targetInfo = findShareTarget(shareIntent, "com.sina.weibo");

    if (targetInfo != null) {
      shareIntent.setClassName("com.sina.weibo",
          targetInfo.activityInfo.name);
      shareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText());
      startActivity(shareIntent);

      AnalyticsHelper.logInviteShare("weibo");
    } else {
      Toast.makeText(this, "无法使用微博分享，请尝试其他分享方式",
          Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Returns the first resolved activity whose owning package equals the name exactly, or null when
   * none matches or nothing resolves. MATCH_DEFAULT_ONLY limits the search to activities that
   * accept CATEGORY_DEFAULT.
   */
  private ResolveInfo findShareTarget(Intent shareIntent, String packageName) {
    List<ResolveInfo> resInfoList =
        getPackageManager()
            .queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
    for (ResolveInfo resolveInfo : resInfoList) {
      if (packageName.equals(resolveInfo.activityInfo.applicationInfo.packageName)) {
        return resolveInfo;
      }
    }
    return null;
  }

  private String buildShareText() {
    return getString(R.string.pro_redeem_email_share_content) + " " + buildInviteUrl();
  }

  private String buildInviteUrl() {
    // A null code would turn into the literal text "null" here, which is why every caller checks
    // inviteCode first.
    return "https://dorleto.com/r/" + inviteCode;
  }

  private boolean isChineseLocale() {
    // True when the app follows the system language and the default locale equals
    // Locale.SIMPLIFIED_CHINESE, or when the chosen language index is 2.
    return (LanguageUtils.followsSystemLanguage(this) && Locale.getDefault().equals(
        Locale.SIMPLIFIED_CHINESE)) || LanguageUtils.getLanguageIndex(this) == 2;
  }

  private void refreshShareButtons() {
    shareBtnFirst.setText(isChineseLocale() ? "微信分享" : "Share with facebook");
    shareBtnFirst.setBackgroundColor(Color.parseColor(isChineseLocale() ? "#60B532" : "#3C539A"));
    shareBtnSecond.setText(isChineseLocale() ? "微博分享" : "Share with twitter");
    shareBtnSecond.setBackgroundColor(Color.parseColor(isChineseLocale() ? "#E7122B" : "#009EF6"));

    // Each platform button appears only when isAppInstalled reports its package. The system share
    // button is never hidden here.
    if (isChineseLocale()) {
      shareBtnFirst.setVisibility(
          DensityUtils.isAppInstalled("com.tencent.mm")
              ? View.VISIBLE : View.GONE);
      shareBtnSecond.setVisibility(
          DensityUtils.isAppInstalled("com.sina.weibo")
              ? View.VISIBLE : View.GONE);
    } else {
      shareBtnFirst.setVisibility(
          DensityUtils.isAppInstalled("com.facebook.katana")
              ? View.VISIBLE : View.GONE);
      shareBtnSecond.setVisibility(
          DensityUtils.isAppInstalled("com.twitter.android")
              ? View.VISIBLE : View.GONE);
    }

  }
}
