/*
 * Form for filing a complaint. The user picks an issue and an appeal from two string-array
 * dialogs, then submits them with the stored phone and user id through RemoteApi. The two choices
 * are kept in selectedIssue and selectedAppeal, which start empty, and submitComplaint will not
 * send while either one is still empty. A submitting flag plus a disabled button keep a single
 * request in flight. Success closes the screen, while an error re-enables the form for another
 * try. A separate link opens ComplaintProgressActivity.
 */
package com.bribetec.ui.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.call.CallUtils;

import com.bribetec.R;
import com.bribetec.data.local.UserData;
import com.bribetec.data.remote.ComplaintSubmitCallback;
import com.bribetec.data.remote.RemoteApi;
import com.bribetec.data.remote.response.ComplaintSubmitResponse;
import com.bribetec.ui.BaseActivity;

/**
 * 问题反馈投诉界面
 */
public class CustomerComplaintActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvComplaintIssue, tvComplaintAppeal;
    private Button btnSubmit;
    /**
     * Stays empty until a row is chosen in the issue dialog. submitComplaint reads the empty value
     * as "not chosen yet".
     */
    private String selectedIssue = "";
    private String selectedAppeal = "";
    /**
     * Set just before the request goes out and cleared in both callbacks.
     */
    private boolean submitting = false;

    @Override
    public void getIntentData() {
    }

    @Override
    public void setContentView() {
        setContentView( R.layout.activity_customer_complaint );
    }

    @Override
    public void initViews() {
        TextView title = (TextView) findViewById( R.id.tv_toolbar_title );
        title.setText( R.string.string_customer_service_complaint );

        TextView skip = (TextView) findViewById( R.id.tv_toolbar_right_text );
        skip.setText( R.string.string_rate_description_skip );
        findViewById( R.id.btn_toolbar_back ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );

        TextView phoneView = (TextView) findViewById( R.id.tv_complaint_phone );
        String phone = UserData.getInstance().userPhone;
        // If no phone is stored, a fallback string is shown instead of a blank line.
        phoneView.setText( TextUtils.isEmpty( phone ) ? getString( R.string.string_forwording_setting ) : phone );

        tvComplaintIssue = (TextView) findViewById( R.id.tv_complaints_issue );
        tvComplaintAppeal = (TextView) findViewById( R.id.tv_complaints_appeal );
        btnSubmit = (Button) findViewById( R.id.btn_complaint_submit );

        findViewById( R.id.tv_complaints_issue ).setOnClickListener( this );
        findViewById( R.id.tv_complaints_appeal ).setOnClickListener( this );
        findViewById( R.id.tv_customer_complaint_query_progress ).setOnClickListener( this );
        btnSubmit.setOnClickListener( this );

    }

    @Override
    public void initEvent() {
    }

    /**
     * One listener serves four views and dispatches on the view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_complaints_issue:
                showPicker( R.array.complaint_issue, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // The array is read again at tap time and indexed with which, the row
                        // tapped in a dialog built from the same array, so the index and the text
                        // match. For example, tapping the third row gives which 2 and the array's
                        // third string.
                        selectedIssue = getResources().getStringArray( R.array.complaint_issue )[which];
                        tvComplaintIssue.setText( selectedIssue );
                    }
                } );
                break;
            case R.id.tv_complaints_appeal:
                showPicker( R.array.complaint_appeal, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        selectedAppeal = getResources().getStringArray( R.array.complaint_appeal )[which];
                        tvComplaintAppeal.setText( selectedAppeal );
                    }
                } );
                break;
            case R.id.tv_customer_complaint_query_progress:
                startActivity( new Intent( this, ComplaintProgressActivity.class ) );
                break;
            case R.id.btn_complaint_submit:
                submitComplaint();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a plain list dialog from a string-array resource. A setItems dialog closes itself
     * after a row is tapped.
     */
    private void showPicker(int arrayRes, android.content.DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder( this )
                .setItems( arrayRes, listener )
                .show();
    }

    /**
     * Runs three checks in order: a request already in flight, an issue chosen, an appeal chosen.
     * The first check that fails shows its toast, if it has one, and returns without sending.
     */
    private void submitComplaint() {
        if (submitting)
            return;
        if (TextUtils.isEmpty( selectedIssue )) {
            CallUtils.showToast( Gravity.CENTER, Toast.LENGTH_SHORT, this, getString( R.string.string_complaints_issue ) );
            return;
        }
        if (TextUtils.isEmpty( selectedAppeal )) {
            CallUtils.showToast( Gravity.CENTER, Toast.LENGTH_SHORT, this, getString( R.string.string_complaints_appeal ) );
            return;
        }
        String phone = UserData.getInstance().userPhone;
        String userId = UserData.getInstance().userId;
        // The flag and the disabled button are set before the call, so a second tap during the
        // request does nothing.
        submitting = true;
        btnSubmit.setEnabled( false );
        RemoteApi.submitComplaint( phone, userId, selectedIssue, selectedAppeal, new ComplaintSubmitCallback() {
            @Override
            public void onSuccess(ComplaintSubmitResponse response) {
                submitting = false;
                btnSubmit.setEnabled( true );
                CallUtils.showToast( Gravity.CENTER, Toast.LENGTH_SHORT, CustomerComplaintActivity.this,
                        getString( R.string.string_complaints_success ) );
                // Closing on success returns to the calling screen, and opening the form again
                // starts it blank.
                finish();
            }

            @Override
            public void onError(Exception e, String msg) {
                submitting = false;
                btnSubmit.setEnabled( true );
                CallUtils.showToast( Gravity.CENTER, Toast.LENGTH_SHORT, CustomerComplaintActivity.this,
                        TextUtils.isEmpty( msg ) ? getString( R.string.string_complaints_submit_failed ) : msg );
            }
        } );
    }
}
