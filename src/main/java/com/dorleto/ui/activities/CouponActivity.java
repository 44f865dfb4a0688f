/*
 * Screen for redeeming a coupon code typed into a text field. The field's text watcher enables the
 * redeem button only while the field is non-empty. The generated CouponActivity_ViewBinding routes
 * button clicks to useCoupon and goShare. A successful redeem sends a keep-alive request and shows
 * a success toast.
 */
package com.dorleto.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorleto.R;
import com.dorleto.sync.SyncClient;
import com.dorleto.sync.callback.ResponseCallback;
import com.dorleto.sync.response.dorleto.KeepAliveResponse;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.utils.DensityUtils;
import com.dorleto.views.ActivityStyler;

public class CouponActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.redeem_et)
    EditText redeemEt;
    @BindView(R.id.redeem_button)
    Button redeemButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon);
        ActivityStyler.setupToolbar(this);

        ButterKnife.bind(this);

        // The watcher is added before setText("") so that this call runs afterTextChanged and the
        // button starts out disabled at half opacity.
        redeemEt.addTextChangedListener(this);

        redeemEt.setText("");
        DensityUtils.showKeyboard(this, redeemEt);
    }

    /**
     * This carries no ids; the click is wired to the redeem button by CouponActivity_ViewBinding.
     */
    @OnClick
    void useCoupon() {
        // Empty or missing input sends nothing. Non-empty text is passed to redeemCoupon as the
        // code.
        if (redeemEt.getText() != null && !TextUtils.isEmpty(redeemEt.getText().toString())) {
            SyncClient.getInstance().redeemCoupon(new ResponseCallback<>(couponResponse -> {
                // The keep-alive response has no handler, because its callback is given a null
                // action.
                SyncClient.getInstance().keepAlive(new ResponseCallback<KeepAliveResponse>(null));
                Toast.makeText(this, getString(R.string.pro_coupon_success), Toast.LENGTH_LONG).show();
            }, this), redeemEt.getText().toString());
        }
    }

    @OnClick
    void goShare() {
        startActivity(new Intent(this, InviteActivity.class));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Enabled state and opacity use the same emptiness test, so a disabled button is always
        // shown at 0.5 alpha.
        redeemButton.setEnabled(!TextUtils.isEmpty(s.toString()));
        redeemButton.setAlpha(TextUtils.isEmpty(s.toString()) ? 0.5f : 1f);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
