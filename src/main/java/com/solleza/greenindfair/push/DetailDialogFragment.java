/*
 * Shows a modal detail dialog built from its own layout, filling three text fields from the
 * fragment's argument strings under the keys "time", "heartCount" and "totalMemberCount". The
 * arguments must be set before the dialog is created. The cancel button is the only way out, and
 * it closes the hosting activity as well.
 */
package com.solleza.greenindfair.push;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solleza.greenindfair.R;

public class DetailDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDetailDialog = new Dialog(getActivity(), R.style.dialog);
        mDetailDialog.setContentView(R.layout.dialog_publish_detail);
        // Marks the fragment non-cancelable, so the back key and outside touches leave the dialog
        // open and only the cancel button closes it.
        setCancelable(false);
        TextView mBtnCancel = mDetailDialog.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailDialog.dismiss();
                // Finishing the activity after dismissing means leaving this dialog also ends the
                // screen behind it.
                getActivity().finish();
            }
        });
        TextView tvTime = mDetailDialog.findViewById(R.id.tv_time);
        TextView tvAdmires = mDetailDialog.findViewById(R.id.tv_admires);
        TextView tvMembers = mDetailDialog.findViewById(R.id.tv_members);
        tvTime.setText(getArguments().getString("time"));
        tvAdmires.setText(getArguments().getString("heartCount"));
        tvMembers.setText(getArguments().getString("totalMemberCount"));
        return mDetailDialog;
    }
}
