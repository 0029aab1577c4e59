/*
 * Shows the fee-rate list in a pull-to-refresh list with two modes that share one adapter. In
 * paged browsing, each page is appended to rateList; in prefix search, each result replaces
 * searchList. getFeerates builds the query from the user identity plus either the prefix or the
 * page size and page index, and its callback decides which list receives the rows. onRefresh and
 * onLoadMore move the page index before calling it, and pageFailed moves it back when a paged
 * request fails, so page names the last page that loaded.
 */
package com.bribetec.ui.mine;

import refresh.LoadingFooter;
import refresh.RefreshHeader;
import refresh.LoadingListener;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bribetec.R;
import com.bribetec.data.local.UserData;
import com.bribetec.data.remote.OkHttpClientManager;
import com.bribetec.data.remote.ResultCode;
import com.bribetec.data.remote.ApiClient;
import com.bribetec.data.remote.response2.FeeRates;
import com.bribetec.data.remote.response2.RatesResponse;
import com.bribetec.ui.BaseActivity;
import com.bribetec.ui.common.adapter.RateDescriptionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class RateDescriptionActivity extends BaseActivity implements LoadingListener {

    /**
     * Holds every paged result since the last refresh; an empty search shows it again without a
     * request.
     */
    private List<FeeRates> rateList=new ArrayList<>();
    /**
     * Holds only the latest prefix search result.
     */
    private List<FeeRates> searchList=new ArrayList<>();
    private RateDescriptionAdapter adapter;
    /**
     * Page size, sent as "pagenum" on paged requests.
     */
    private int pageNum=20;
    /**
     * 1-based index of the page last requested; starts at 1 and is reset to 1 by onRefresh.
     */
    private int page=1;
    private XRecyclerView xrvRateList;
    private EditText etRateDescriptionSearch;
    private Button btnRateDescriptionSearch;

    @Override
    public void getIntentData() {

    }

    @Override
    public void initViews() {
        {
            TextView tvTitle = findViewById(R.id.tv_base_title);
            tvTitle.setText(getResources().getString(R.string.string_fee_rate));
            TextView tvRight = findViewById(R.id.tv_right_btn);
            tvRight.setText(getResources().getString(R.string.string_done));
            RelativeLayout rlLeft = findViewById(R.id.tv_left_btn);
            rlLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        etRateDescriptionSearch = findViewById(R.id.et_rate_description_search);
        btnRateDescriptionSearch = findViewById(R.id.btn_rate_description_search);
        xrvRateList = findViewById(R.id.xrv_rate_list);

        adapter=new RateDescriptionAdapter(mContext);
        LinearLayoutManager horizontalManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        horizontalManager.setOrientation(RecyclerView.VERTICAL);
        xrvRateList.setLayoutManager(horizontalManager);
        xrvRateList.setAdapter(adapter);
        xrvRateList.setPullRefreshEnabled(true);
        xrvRateList.setLoadingMoreEnabled(true);
        xrvRateList.setLoadingListener(this);
        // The first load is a paged request for page 1.
        getFeerates("");
    }

    @Override
    public void initEvent() {
        btnRateDescriptionSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so a box of only spaces counts as empty and brings back the paged list.
                String s=etRateDescriptionSearch.getText().toString().trim();
                search(s);
            }
        });
    }

    public void search(String s) {
        if(s!=null&&!s.isEmpty()){
            getFeerates(s);
        }else{
            // An empty search restores the accumulated pages instead of querying, so the list
            // returns to where browsing left off.
            adapter.setList(rateList);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_rate_description);
    }

    private void getFeerates(String prefix){// prefix 查询条件
        showTipsDialog(getResources().getString(R.string.string_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("clientnum", UserData.getInstance().userId);
        map.put("phonenum", UserData.getInstance().userPhone);
        // Prefix and paging are exclusive: a search request carries no page, and a paged one
        // carries no prefix.
        if (prefix != null && !prefix.isEmpty()) {
            map.put("prefix", prefix);
        } else {
            map.put("pagenum", pageNum + "");
            map.put("page", page + "");
        }
        ApiClient.getWithParams(528, new OkHttpClientManager.ResultCallback<RatesResponse>() {
            @Override
            public void onError(Call request, Exception e) {
                // Both callbacks clear the indicators first, so the list is not left in a
                // refreshing or loading state whatever the outcome.
                hideRefreshLoad();
                hideTipsDialog();
                pageFailed(prefix);
                displayToast(e.toString());
            }

            @Override
            public void onResponse(RatesResponse response) {
                hideRefreshLoad();
                hideTipsDialog();
                if (response == null) {
                    pageFailed(prefix);
                    return;
                }

                // Only the result "000000" takes the success path; any other code is shown as a
                // message and, for paged loads, rolls the page back.
                if ("000000".equals(response.getResult())) {
                    if (prefix != null && !prefix.isEmpty()) {
                        searchList.clear();
                        searchList.addAll(response.getFeerates());
                        adapter.setList(searchList);
                    } else {
                        // Appends rather than replaces because each paged response holds one page;
                        // onRefresh clears the list before asking for page 1 again.
                        rateList.addAll(response.getFeerates());
                        adapter.setList(rateList);
                    }
                } else {
                    pageFailed(prefix);
                    displayToast(ResultCode.messageForCode(response.getResult()));
                }
            }
        }, map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs in case a request is still pending when the screen closes.
        hideRefreshLoad();
        hideTipsDialog();
    }

    @Override
    public void onRefresh() {
        // Resets the page and drops loaded rows before reloading; otherwise page 1 would be
        // appended after the old rows.
        page=1;
        rateList.clear();
        getFeerates("");
    }

    @Override
    public void onLoadMore() {
        // The current search text picks the mode. When it is non-empty, a prefix query is sent and
        // page is neither included nor advanced.
        String prefix = etRateDescriptionSearch.getText().toString().trim();
        if (prefix.isEmpty()) {
            // For example, with pages 1 and 2 loaded, page becomes 3 and the request asks for
            // page=3 with pagenum=20.
            page++;
        }
        getFeerates(prefix);
    }

    /** A paged load that fails leaves the page index at the last page loaded. */
    private void pageFailed(String prefix) {
        // Search requests never moved page, so only paged loads undo it. A failed request for page
        // 3 leaves page at 2, and the next load-more asks for 3 again. The page > 1 check keeps it
        // at least 1.
        if ((prefix == null || prefix.isEmpty()) && page > 1) {
            page--;
        }
    }

    /**
     * Called after every response and error and from onDestroy; setNoMore(false) keeps load-more
     * available for the next scroll.
     */
    private void hideRefreshLoad() {
        LoadingFooter footer = xrvRateList.T0;
        if (footer != null) {
            footer.b();
        }
        xrvRateList.setNoMore(false);
        xrvRateList.K0 = false;
        RefreshHeader header = xrvRateList.X0;
        if (header instanceof RefreshHeader) {
            header.setState(1);
        }
    }

}
