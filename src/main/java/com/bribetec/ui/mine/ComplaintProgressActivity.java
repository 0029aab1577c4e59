/*
 * Lists the user's complaints and their progress. The setContentView and initViews overrides build
 * the toolbar and a RecyclerView backed by ComplaintProgressAdapter. Each onResume then asks
 * RemoteApi for the complaint list, keyed by the stored phone and user id. Both the success and
 * the error callback clear the loading flag and pass a list, or null, to showList, which switches
 * between the rows and the empty-state text.
 */
package com.bribetec.ui.mine;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.call.CallUtils;

import com.bribetec.R;
import com.bribetec.data.local.UserData;
import com.bribetec.data.remote.ComplaintsListCallback;
import com.bribetec.data.remote.RemoteApi;
import com.bribetec.data.remote.response.ComplaintsListResponse;
import com.bribetec.ui.BaseActivity;
import com.bribetec.ui.common.adapter.ComplaintProgressAdapter;

import java.util.List;

/**
 * 投诉查询界面
 */
public class ComplaintProgressActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private ComplaintProgressAdapter adapter;
    /**
     * True while a fetch is outstanding. It keeps a second resume from starting an overlapping
     * request, and both callbacks clear it.
     */
    private boolean loading = false;

    @Override
    public void getIntentData() {
    }

    @Override
    public void setContentView() {
        setContentView( R.layout.activity_complaint_progress );
    }

    @Override
    public void initViews() {
        TextView title = (TextView) findViewById( R.id.tv_toolbar_title );
        title.setText( R.string.string_customer_complaints_progress );

        TextView skip = (TextView) findViewById( R.id.tv_toolbar_right_text );
        skip.setText( R.string.string_rate_description_skip );
        findViewById( R.id.btn_toolbar_back ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );

        recyclerView = (RecyclerView) findViewById( R.id.rv_complaint_list );
        emptyView = (TextView) findViewById( R.id.tv_complaint_empty );
        adapter = new ComplaintProgressAdapter();
        recyclerView.setLayoutManager( new LinearLayoutManager( this ) );
        recyclerView.setAdapter( adapter );
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from another screen shows the current data.
        loadComplaints();
    }

    /**
     * Returns at once if a request is already running. For example, two resumes before the first
     * reply send only one request.
     */
    private void loadComplaints() {
        if (loading)
            return;
        loading = true;
        RemoteApi.fetchComplaintsList(
                UserData.getInstance().userPhone,
                UserData.getInstance().userId,
                new ComplaintsListCallback() {
                    @Override
                    public void onSuccess(ComplaintsListResponse response) {
                        loading = false;
                        // The list goes to showList, which treats a null list and an empty list
                        // the same way.
                        showList( response.safeComplaints() );
                    }

                    @Override
                    public void onError(Exception e, String msg) {
                        loading = false;
                        // The toast shows the server message when there is one, otherwise a
                        // generic failure string. showList(null) then switches the screen to the
                        // empty view.
                        CallUtils.showToast( Gravity.CENTER, 0, ComplaintProgressActivity.this,
                                TextUtils.isEmpty( msg ) ? getString( R.string.string_call_failed ) : msg );
                        showList( null );
                    }
                } );
    }


    /**
     * A null or empty list shows the empty text and hides the RecyclerView. The adapter receives
     * the list exactly as given, including null.
     */
    private void showList(List<ComplaintsListResponse.ComplaintItem> list) {
        adapter.setItems( list );
        boolean empty = list == null || list.isEmpty();
        emptyView.setVisibility( empty ? View.VISIBLE : View.GONE );
        recyclerView.setVisibility( empty ? View.GONE : View.VISIBLE );
    }
}
