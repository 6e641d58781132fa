/*
 * Fills this LinearLayout with an inflated dialog layout, exposes setters for the tip, message and
 * two button labels, and forwards taps on both buttons to one registered listener. The constructor
 * inflates and wires every view first, so the setters and listener may be called afterwards in any
 * order; a tap before a listener is set does nothing.
 */
package com.dalrario.lanfutun.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrario.lanfutun.R;

/**
 * @Description: 绑定，解绑弹窗
 */
public class CommonDialogView extends LinearLayout {
    private Context mContext;
    private TextView messageTv;
    private TextView right, left;
    private TextView tipTv;
    private OnBtnClickListener mListener;

    public CommonDialogView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // Attaching to this view makes the inflated layout its children, so the findViewById calls
        // below search it.
        LayoutInflater.from(mContext).inflate(R.layout.layout_bind_uc_dialog, this, true);

        tipTv = findViewById(R.id.bind_dialog_tip_tv);
        messageTv = findViewById(R.id.bind_dialog_message_tv);
        // The confirm-id view becomes left and reports onLeftClick; the cancel-id view becomes
        // right and reports onRightClick.
        left = findViewById(R.id.confirm);
        right = findViewById(R.id.cancel);

        left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onLeftClick();
                }
            }
        });

        right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onRightClick();
                }
            }
        });
    }

    public void setMessage(String message) {
        if (messageTv != null) {
            messageTv.setText(message);
        }
    }

    public void setTipTv(String tipTv) {
        if (this.tipTv != null) {
            this.tipTv.setText(tipTv);
        }
    }

    public void setBtnText(String leftText, String rightText) {
        if (left != null) {
            left.setText(leftText);
        }
        if (right != null) {
            right.setText(rightText);
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops forwarding.
     */
    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mListener = listener;
    }

    public interface OnBtnClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
