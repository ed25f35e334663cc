/*
 * Payment chooser view with two options, ali and wx. Tapping an option updates both check marks
 * and the pay button's label, notifies the listener, and records the choice in platForm as
 * "alipay" or "wxpay"; the pay button only notifies the listener, which can read the choice
 * through getPlatForm. The view starts with the pay panel shown and the web view hidden, and both
 * views are exposed through getters.
 */
package org.strongswan.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.strongswan.android.R;
import org.strongswan.android.inf.PaymentListener;

public class PaymentLayout extends LinearLayout {
    /**
     * Stays "alipay" until the user taps an option.
     */
    private String platForm = "alipay";
    private AdvancedWebView advancedWebView;
    private TextView payMoney;
    private PaymentListener paymentListener;
    private LinearLayout payLayout;

    public PaymentLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.payment_layout, this, true);

        ImageView selectAli = findViewById(R.id.select_ali);
        ImageView selectWeixin = findViewById(R.id.select_wx);
        RelativeLayout aliLayout = findViewById(R.id.ali_layout);
        RelativeLayout wxLayout = findViewById(R.id.wx_layout);
        Button payButton = findViewById(R.id.pay);
        payMoney = findViewById(R.id.pay_money);
        advancedWebView = findViewById(R.id.advanceView);
        payLayout = findViewById(R.id.pay_layout);
        payLayout.setVisibility(VISIBLE);
        advancedWebView.setVisibility(GONE);
        aliLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAli.setImageDrawable(getResources().getDrawable(R.mipmap.success_green));
                selectWeixin.setImageDrawable(getResources().getDrawable(R.mipmap.success_gray));
                payButton.setText(getResources().getText(R.string.pay_ali));
                // The listener is notified before platForm is updated, so inside payAliListener
                // getPlatForm still returns the previous choice.
                if (paymentListener!=null){
                    paymentListener.payAliListener();
                }
                setPlatForm("alipay");
            }
        });

        wxLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAli.setImageDrawable(getResources().getDrawable(R.mipmap.success_gray));
                selectWeixin.setImageDrawable(getResources().getDrawable(R.mipmap.success_green));
                payButton.setText(getResources().getText(R.string.pay_wx));
                // Same order as the ali option: during payWxListener, getPlatForm has not yet
                // changed to "wxpay".
                if (paymentListener!=null){
                    paymentListener.payWxListener();
                }
                setPlatForm("wxpay");
            }
        });

        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay callback carries no data; the receiver reads the chosen platform through
                // getPlatForm.
                if (paymentListener!=null){
                    paymentListener.payBtnListener();
                }
            }
        });

    }

    public AdvancedWebView getAdvancedWebView() {
        return advancedWebView;
    }

    public String getPlatForm() {
        return platForm;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }

    public void setPaymentListener(PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    public LinearLayout getPayLayout() {
        return payLayout;
    }

    /**
     * Prefixes "¥" to the amount exactly as given, with no number formatting, and does nothing if
     * the amount view was not found.
     */
    public void setMoney(String money) {
        if (payMoney!=null)
        payMoney.setText("¥"+ money);
    }
}
