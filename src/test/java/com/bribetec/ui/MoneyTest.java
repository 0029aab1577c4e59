/*
 * Checks the balance and recharge screens and how payment answers come back, against accounts
 * created on the inherited server. Amounts passed to addAccount are in hundredths: 1234 shows as
 * ¥12.34, and 500 is stored as balanceMicro 500 × 10,000 = 5,000,000. payDialogForFirstProduct
 * opens the pay dialog for the first product. Each test presses its pay button and follows the
 * Alipay, WeChat or Airwallex path, asserting the toast shown, the orders recorded and the stored
 * balance. Alipay outcomes are steered through PayTask's test status hook, and WeChat outcomes by
 * handing PayResp objects to WXPayEntryActivity.
 */
package com.bribetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.bribetec.AppTest;
import com.bribetec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import sinutone.StandInServer;

public class MoneyTest extends AppTest {

    @Test
    public void balanceIsFetchedInTheAccountsCurrencyAndLinksToRecharge() {
        signedIn(server.addAccount("8613800138501", "pw", "CNY", 1234));
        AccountBalanceActivity balance = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        TextView value = balance.findViewById(R.id.temp_value_balance);
        // 1234 hundredths in the account's CNY currency must render as ¥12.34.
        waitFor("the balance", () -> "¥12.34".equals(value.getText().toString()));
        click(balance, R.id.tv_recharge);
        assertEquals(RechargeActivity.class.getName(), nextStarted(balance).getComponent().getClassName());
    }

    /**
     * Waits for the product grid to load, clicks its first cell and returns the pay dialog that
     * click must have opened.
     */
    private static Dialog payDialogForFirstProduct(RechargeActivity recharge) {
        GridView grid = recharge.findViewById(R.id.charge_list_gv);
        waitFor("the products", () -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void alipayRechargeCreatesAnOrderAndAnUnpaidAnswerLeavesTheBalance() {
        StandInServer.Account account = server.addAccount("8613800138502", "pw", "CNY", 500);
        signedIn(account);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        Dialog dialog = payDialogForFirstProduct(recharge);
        GridView grid = recharge.findViewById(R.id.charge_list_gv);
        // The third product's cell must carry a drawn badge image.
        assertTrue(((android.widget.ImageView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.merchandise_tehui_image)).getDrawable() != null);
        // For a CNY account the Airwallex option is hidden and Alipay starts checked.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_airwallex).getVisibility());
        assertTrue(((CheckBox) dialog.findViewById(R.id.cb_select_pay_zfb)).isChecked());
        dialog.findViewById(R.id.btn_sure_pay).performClick();
        String failed = recharge.getString(2131821366);
        // The expected toast text is looked up by raw resource id and compared with the latest
        // toast.
        waitFor("the unpaid answer", () -> failed.equals(latestToast()));
        assertEquals(1, account.orders.size());
        // One order is recorded, but the balance stays at 500 hundredths (500 × 10,000 micro
        // units) and the screen stays open.
        assertEquals(500 * 10_000L, account.balanceMicro);
        assertTrue(!recharge.isFinishing());
    }

    @Test
    public void dollarAccountPaysThroughTheAirwallexPage() {
        StandInServer.Account account = server.addAccount("8613800138503", "pw", "USD", 500);
        signedIn(account);
        // The currency is set both on the server account and in UserData, so the screen also sees
        // USD.
        com.bribetec.data.local.UserData.getInstance().setCurrency("USD");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        Dialog dialog = payDialogForFirstProduct(recharge);
        // The Alipay checkbox's whole row is hidden. Paying opens a browser page under the local
        // test server's pay path instead of calling a payment SDK.
        assertEquals(View.GONE, ((View) dialog.findViewById(R.id.cb_select_pay_zfb).getParent()).getVisibility());
        dialog.findViewById(R.id.btn_sure_pay).performClick();
        Intent page = nextStarted(recharge);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("http://127.0.0.1:18080/pay/"));
    }

    @Test
    public void weChatRechargeOrdersThenACancelledPaymentComesBackThroughTheEntryScreen() {
        StandInServer.Account account = server.addAccount("8613800138504", "pw", "CNY", 500);
        signedIn(account);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        Dialog dialog = payDialogForFirstProduct(recharge);
        ((CheckBox) dialog.findViewById(R.id.cb_select_pay_wechat)).setChecked(true);
        // Checking WeChat unchecks Alipay, so only one method stays selected.
        assertTrue(!((CheckBox) dialog.findViewById(R.id.cb_select_pay_zfb)).isChecked());
        dialog.findViewById(R.id.btn_sure_pay).performClick();
        waitFor("the order", () -> account.orders.size() == 1);

        // WXPayEntryActivity is built on its own and handed a cancelled response. It must finish
        // itself, and the recharge screen shows the cancel text with the balance unchanged.
        com.bribetec.wxapi.WXPayEntryActivity entry = Robolectric.buildActivity(com.bribetec.wxapi.WXPayEntryActivity.class).setup().get();
        com.tencent.mm.opensdk.modelpay.PayResp cancelled = new com.tencent.mm.opensdk.modelpay.PayResp();
        cancelled.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        assertTrue(entry.isFinishing());
        String text = recharge.getString(2131821370);
        waitFor("the cancel text", () -> text.equals(latestToast()));
        assertEquals(500 * 10_000L, account.balanceMicro);
        assertTrue(!recharge.isFinishing());
    }

    @Test
    public void paidAnswersCloseTheScreenAndPendingOnesKeepIt() {
        StandInServer.Account account = server.addAccount("8613800138505", "pw", "CNY", 500);
        signedIn(account);
        RechargeActivity alipay = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The Alipay status stays in effect for every payment until changed. The finally block
        // sets it to 6001 so a failing assertion cannot leave 9000 set for later tests.
        com.alipay.sdk.app.PayTask.setResultStatusForTest("8000");
        try {
            payDialogForFirstProduct(alipay).findViewById(R.id.btn_sure_pay).performClick();
            String pending = alipay.getString(2131821368);
            waitFor("the pending answer", () -> pending.equals(latestToast()));
            // With the first status the screen stays open; with 9000, the next payment must close
            // it.
            assertTrue(!alipay.isFinishing());
            com.alipay.sdk.app.PayTask.setResultStatusForTest("9000");
            payDialogForFirstProduct(alipay).findViewById(R.id.btn_sure_pay).performClick();
            waitFor("the paid answer", alipay::isFinishing);
        } finally {
            com.alipay.sdk.app.PayTask.setResultStatusForTest("6001");
        }

        RechargeActivity wechat = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Each code gets a fresh entry activity, and the recharge screen shows a text chosen per
        // code. Only after the last code, 0, is the screen asserted to have finished.
        for (int code : new int[]{-1, 0}) {
            com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
            resp.errCode = code;
            Robolectric.buildActivity(com.bribetec.wxapi.WXPayEntryActivity.class).setup().get().onResp(resp);
            String text = wechat.getString(code == 0 ? 2131821372 : 2131821371);
            waitFor("the WeChat answer " + code, () -> text.equals(latestToast()));
        }
        assertTrue(wechat.isFinishing());
    }
}
