/*
 * A dialog whose two payment buttons both route to onClick, which closes it and reports the choice
 * to the listener.
 */
package com.solleza.greenindfair.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.solleza.greenindfair.R;

/**
 * Asks how to pay: WeChat (0) or Alipay (1), and hands the choice to the listener.
 */
public class PayDialog extends Dialog implements View.OnClickListener {
    private OnPayClickListener listener;

    public PayDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    /** The amount charged is the one picked in the top-up grid, so these are not shown. */
    public PayDialog setData(int payMoney, int balance) {
        // Ignores both arguments and returns this so that calls can be chained.
        return this;
    }

    public PayDialog setListener(OnPayClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dialog);
        findViewById(R.id.pay_wx).setOnClickListener(this);
        findViewById(R.id.pay_alipay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // listener is used without a null check, so setListener must be called before the first
        // tap. Any view other than pay_wx maps to 1.
        dismiss();
        listener.onPayClick(v.getId() == R.id.pay_wx ? 0 : 1);
    }

    public interface OnPayClickListener {
        void onPayClick(int pay_type);
    }
}
