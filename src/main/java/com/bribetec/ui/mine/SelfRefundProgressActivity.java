/*
 * Lists the user's refund requests, fetching them on every resume and showing either the list or
 * an empty-state text. A loading flag lets only one fetch run at a time, and both callbacks clear
 * it.
 */
package com.bribetec.ui.mine;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribetec.R;
import com.bribetec.data.remote.RemoteApi;
import com.bribetec.data.remote.RefundListCallback;
import com.bribetec.data.remote.response.RefundListResponse;
import com.bribetec.ui.BaseActivity;
import com.bribetec.ui.common.adapter.RefundProgressAdapter;

import app.call.CallUtils;

import java.util.List;

public class SelfRefundProgressActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView emptyView;
    private RefundProgressAdapter adapter;
    /**
     * True while a fetch is pending; set in loadList and cleared in both callbacks.
     */
    private boolean loading = false;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_self_refund_progress);
    }

    @Override
    public void getIntentData() {
    }

    @Override
    public void initViews() {
        TextView tvTitle = findViewById(R.id.tv_base_title);
        tvTitle.setText(R.string.string_book_refund_progress_title);
        TextView tvRight = findViewById(R.id.tv_right_btn);
        tvRight.setText(R.string.string_done);
        findViewById(R.id.tv_left_btn).setOnClickListener(new View.OnClickListener() {
        @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.rv_refund_list);
        emptyView = findViewById(R.id.tv_refund_empty);
        adapter = new RefundProgressAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onResume() {
        super.onResume();
        loadList();
    }

    private void loadList() {
        // A resume that arrives while a fetch is pending relies on that fetch instead of starting
        // another.
        if (loading) {
            return;
        }
        loading = true;
        RemoteApi.fetchRefundList(new RefundListCallback() {
        @Override
            public void onSuccess(RefundListResponse response) {
                loading = false;
                List<RefundListResponse.RefundItem> items = response.safeRefunds();
                // The adapter gets the items even when the list is empty, so an earlier list is
                // replaced.
                adapter.setItems(items);
                // Exactly one of the empty text and the list is visible after each successful
                // load.
                if (items.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        @Override
            public void onError(Exception e, String message) {
                loading = false;
                // 0 is the value of Toast.LENGTH_SHORT. A fixed message is used when none is
                // given, and the displayed list stays as it was.
                CallUtils.showToast(Gravity.CENTER, 0, SelfRefundProgressActivity.this,
                        TextUtils.isEmpty(message) ? getString(R.string.string_book_refund_load_failed) : message);
            }
        });
    }

}
