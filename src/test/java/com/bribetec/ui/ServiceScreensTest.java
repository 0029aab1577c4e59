/*
 * Robolectric tests of the help and account-service screens: FAQ and contact, complaints, self
 * refund and the rate tables. Each test signs in a new server account, builds a screen and works
 * its views and dialogs. Where one screen leads to another, the test takes the started intent with
 * nextStarted and opens it, so the next screen reads back what the first one wrote to the server.
 * Dialogs are reached through ShadowDialog.getLatestDialog, so each one is read right after the
 * click that shows it.
 */
package com.bribetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribetec.AppTest;
import com.bribetec.R;
import com.bribetec.ui.mine.ComplaintProgressActivity;
import com.bribetec.ui.mine.CustomerComplaintActivity;
import com.bribetec.ui.mine.CustomerServiceActivity;
import com.bribetec.ui.mine.RateDescripActivity;
import com.bribetec.ui.mine.RateDescriptionActivity;
import com.bribetec.ui.mine.SelfRefundActivity;
import com.bribetec.ui.mine.SelfRefundProgressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import sinutone.StandInServer;

public class ServiceScreensTest extends AppTest {

    @Test
    public void customerServiceExpandsAnswersCopiesTheEmailAndDialsWithoutWeChat() {
        signedIn(server.addAccount("8613800139001", "pw", "CNY", 100));
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        RecyclerView faq = service.findViewById(R.id.rv_customer_service_faq);
        // The FAQ rows are waited for until the list has more than one child. The loop then takes
        // the first child that has a question view and skips children without one.
        waitFor("the questions", () -> faq.getChildCount() > 1);
        View question = null;
        for (int i = 0; question == null && i < faq.getChildCount(); i++) {
            question = faq.getChildAt(i).findViewById(R.id.tv_faq_question);
        }
        // The answer sits in the same row as the question and starts GONE. After the click, the
        // wait accepts the answer shown either in that row view or in the first answer view the
        // list now holds.
        View row = (View) question.getParent();
        View answer = row.findViewById(R.id.tv_faq_answer);
        assertEquals(View.GONE, answer.getVisibility());
        question.performClick();
        waitFor("the answer shown", () -> row.findViewById(R.id.tv_faq_answer).getVisibility() == View.VISIBLE
                || faq.findViewById(R.id.tv_faq_answer).getVisibility() == View.VISIBLE);

        // Copying must put the support email on the clipboard, and the only check made is that the
        // first clip item contains "@".
        click(service, R.id.btn_customer_service_email_copy);
        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("@"));

        // Tapping the WeChat icon is expected to start ACTION_DIAL.
        click(service, R.id.iv_customer_service_wechat);
        assertEquals(Intent.ACTION_DIAL, nextStarted(service).getAction());
    }

    @Test
    public void complaintNeedsIssueAndAppealIsSubmittedAndListed() {
        StandInServer.Account account = server.addAccount("8613800139002", "pw", "CNY", 100);
        signedIn(account);
        CustomerComplaintActivity complaint = Robolectric.buildActivity(CustomerComplaintActivity.class).setup().get();
        // The issue picker shows string_complaints_issue as its hint, and submitting while it is
        // empty shows that same text as a toast.
        assertEquals(complaint.getString(R.string.string_complaints_issue), ((TextView) complaint.findViewById(R.id.tv_complaints_issue)).getHint().toString());
        click(complaint, R.id.btn_complaint_submit);
        assertEquals(complaint.getString(R.string.string_complaints_issue), latestToast());
        // The issue and appeal pickers each open an AlertDialog list. Position 0 is chosen with
        // performItemClick, using a view the adapter builds for that position.
        for (int picker : new int[]{R.id.tv_complaints_issue, R.id.tv_complaints_appeal}) {
            click(complaint, picker);
            ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        }
        click(complaint, R.id.btn_complaint_submit);
        waitFor("the complaint sent", complaint::isFinishing);
        // The server keeps complaints per account, and the first one's issue must equal the first
        // entry of the complaint_issue array.
        assertEquals(complaint.getResources().getStringArray(R.array.complaint_issue)[0], account.complaints.get(0).get("issue"));

        // The progress screen fills its list from the server, so it needs an adapter holding
        // exactly this one complaint.
        ComplaintProgressActivity progress = Robolectric.buildActivity(ComplaintProgressActivity.class).setup().get();
        RecyclerView list = progress.findViewById(R.id.rv_complaint_list);
        waitFor("the complaint listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void refundIsCappedByTheBalanceThenRequestedAndListed() {
        // The balance is given in hundredths and stored in micro units. 500 becomes 500 × 10,000 =
        // 5,000,000 micro, and the amount dialog prefills it as "5.00".
        StandInServer.Account account = server.addAccount("8613800139003", "pw", "CNY", 500);
        signedIn(account);
        SelfRefundActivity refund = Robolectric.buildActivity(SelfRefundActivity.class).setup().get();
        // Apply is waited on until enabled, which marks the refund preview as loaded.
        waitFor("the preview", () -> refund.findViewById(R.id.btn_self_refund_apply).isEnabled());
        click(refund, R.id.btn_self_refund_apply);
        Dialog amount = ShadowDialog.getLatestDialog();
        EditText input = amount.findViewById(R.id.et_number_input);
        assertEquals("5.00", input.getText().toString());
        // 6 exceeds the 5.00 balance, so confirm shows the exceed toast and the balance stays at
        // 5,000,000 micro.
        input.setText("6");
        amount.findViewById(R.id.tv_number_input_confirm).performClick();
        assertEquals(refund.getString(R.string.string_book_refund_money_exceed), latestToast());
        assertEquals(500 * 10_000L, account.balanceMicro);

        click(refund, R.id.btn_self_refund_apply);
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.et_number_input)).setText("2");
        // A valid 2 opens the refund progress screen and leaves 500 − 200 = 300 hundredths, which
        // is 3,000,000 micro.
        again.findViewById(R.id.tv_number_input_confirm).performClick();
        Intent toProgress = nextStarted(refund);
        assertEquals(SelfRefundProgressActivity.class.getName(), toProgress.getComponent().getClassName());
        assertEquals(300 * 10_000L, account.balanceMicro);
        // The progress screen's list must show the one refund just requested.
        SelfRefundProgressActivity progress = open(toProgress);
        RecyclerView list = progress.findViewById(R.id.rv_refund_list);
        waitFor("the refund listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void ratesArePagedAndSearchedByPrefix() {
        signedIn(server.addAccount("8613800139004", "pw", "CNY", 100));
        RateDescripActivity menu = Robolectric.buildActivity(RateDescripActivity.class).setup().get();
        // The international-rates entry must be visible, and it leads to the rate list screen.
        assertShows(menu.findViewById(R.id.ll_international_rates));
        click(menu, R.id.ll_international_rates);
        RateDescriptionActivity rates = open(nextStarted(menu));
        RecyclerView list = rates.findViewById(R.id.xrv_rate_list);
        // The first page holds 20 rows, and searching for the prefix "8" narrows the list to 5
        // matches.
        waitFor("the first page", () -> rateCount(list) == 20);
        type(rates, R.id.et_rate_description_search, "8");
        click(rates, R.id.btn_rate_description_search);
        waitFor("the prefix matches", () -> rateCount(list) == 5);
        // Loading more while searching leaves the pages where they were.
        list.scrollToPosition(4);
        // Scrolling to the fifth and last match and then reporting the idle scroll state triggers
        // the list's load-more path while the search is active.
        waitFor("the matches laid out", () -> ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() == 4);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor("the search sent again", () -> !((com.jcodecraeer.xrecyclerview.XRecyclerView) list).K0);
        // An empty search brings back the 20-row first page, checked at once without a wait.
        type(rates, R.id.et_rate_description_search, "");
        click(rates, R.id.btn_rate_description_search);
        assertEquals(20, rateCount(list));
        list.scrollToPosition(0);

        // Rows start collapsed with the rate code hidden, and clicking the first row shows its
        // detail layout.
        waitFor("the rows laid out", () -> list.findViewHolderForAdapterPosition(0) != null);
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRateDetailRateCode).isShown());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the row's detail", () -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llRateDetail).getVisibility() == View.VISIBLE);

        // Scrolling to row 19, the last of the first page, and going idle loads the next page,
        // which adds 2 rows for a total of 22.
        list.scrollToPosition(19);
        waitFor("the end of the page", () -> ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() == 19);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor("the next page", () -> rateCount(list) == 22);
    }

    /**
     * Item count of the list's adapter. The adapter must already be set, or the call throws
     * NullPointerException.
     */
    private static int rateCount(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }
}
