/*
 * Drives ApiClient against the StandInServer. It covers the token refresh before a request, a
 * missing token, signing with AppConfig.httpKey, and how enqueue routes HTTP errors, HTML, empty
 * bodies and plain text. Every request gets its own Outcome, which the OkHttp callback thread
 * fills and await() reads. AppConfig is a shared singleton, so any field a test changes is put
 * back in a finally block before later tests run.
 */
package com.bribetec.data.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bribetec.AppTest;
import com.bribetec.core.util.PushUtils;
import com.bribetec.core.util.SecureStorage;
import com.bribetec.data.local.UserData;
import com.bribetec.data.remote.response.BaseResponse;
import com.bribetec.data.remote.response2.UserInfoResponse;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import app.call.CallUtils;
import okhttp3.Call;
import okhttp3.Request;
import sinutone.StandInServer;

public class ApiClientTest extends AppTest {

    /** What one request delivered to its callback. */
    static class Outcome<T> extends OkHttpClientManager.ResultCallback<T> {
        /**
         * Holds either the exception or the response. A null response is stored as the string
         * "null", so the field is non-null once either callback has run. volatile makes the
         * callback thread's write visible to the waiting test thread.
         */
        volatile Object value;

        @Override
        public void onError(Call call, Exception e) {
            value = e;
        }

        @Override
        public void onResponse(T response) {
            value = response == null ? "null" : response;
        }
    }

    /**
     * Any non-null value ends the wait. Callers cast the result to the type they expect.
     */
    private static Object await(Outcome<?> outcome) {
        waitFor("the answer", () -> outcome.value != null);
        return outcome.value;
    }

    /**
     * Reads the UserData singleton at call time, so it sends whichever user signedIn stored last.
     */
    private static Map<String, String> me() {
        Map<String, String> params = new HashMap<>();
        params.put("clientnum", UserData.getInstance().userId);
        params.put("phonenum", UserData.getInstance().userPhone);
        return params;
    }

    @Test
    public void aTokenNearItsExpiryIsRefreshedBeforeTheRequestAndAMissingOneIsRefused() {
        StandInServer.Account account = server.addAccount("8613800139201", "pw", "CNY", 100);
        signedIn(account);
        String old = server.tokenFor(account.phone);
        // Expiry is in epoch seconds, set ten minutes ahead. This makes the token count as
        // expiring soon, so the next request triggers a refresh first.
        PushUtils.saveAuthToken(old, System.currentTimeMillis() / 1000 + 600);
        // The empty braces create an anonymous subclass. That records UserInfoResponse as the
        // generic superclass's type argument, where the callback can read the type to parse into.
        Outcome<UserInfoResponse> balance = new Outcome<>() { };
        ApiClient.getWithParams(514, balance, me());
        // The refresh stores the token, then its expiry: it is done when both are new.
        waitFor("the refreshed token", () -> !old.equals(SecureStorage.getEncryptedString("auth_token", ""))
                && !PushUtils.isTokenExpiringSoon());
        // The request sent after the refresh gets 000000, and the new expiry is no longer near.
        assertEquals("000000", ((UserInfoResponse) await(balance)).getResult());
        assertFalse(PushUtils.isTokenExpiringSoon());

        // A refresh that cannot be sent keeps the stored token.
        String stored = SecureStorage.getEncryptedString("auth_token", "");
        // The current token is marked near expiry again, so refreshTokenSafely has reason to
        // refresh it.
        PushUtils.saveAuthToken(stored, System.currentTimeMillis() / 1000 + 600);
        com.bribetec.data.local.AppConfig config = com.bribetec.data.local.AppConfig.getInstance();
        String address = config.asvAddress;
        // With an empty asvAddress the refresh cannot be sent. The assertion after the finally
        // block expects the token left as it was.
        config.asvAddress = "";
        try {
            ApiClient.getInstance().refreshTokenSafely();
        } finally {
            config.asvAddress = address;
        }
        assertEquals(stored, SecureStorage.getEncryptedString("auth_token", ""));

        // The request still goes out with an empty token, and the server answers 000003.
        SecureStorage.putEncryptedString("auth_token", "");
        Outcome<BaseResponse> refused = new Outcome<>() { };
        ApiClient.getWithParams(514, refused, me());
        assertEquals("000003", ((BaseResponse) await(refused)).getResult());
    }

    @Test
    public void signedRequestsPassAndAWrongKeyIsRefused() {
        Map<String, String> params = new HashMap<>();
        params.put("phonenum", "8613800139202");
        params.put("country_code", "86");
        Outcome<BaseResponse> sent = new Outcome<>() { };
        // Sent with the real httpKey, so the server accepts the signature.
        ApiClient.getWithParams(512, sent, params);
        assertEquals("000000", ((BaseResponse) await(sent)).getResult());

        String key = com.bribetec.data.local.AppConfig.getInstance().httpKey;
        // A different key gives a signature the server answers with 000002. The forged request
        // uses a copy of params, and the key is restored even if the assertion fails.
        com.bribetec.data.local.AppConfig.getInstance().httpKey = "not-the-key";
        try {
            Outcome<BaseResponse> forged = new Outcome<>() { };
            ApiClient.getWithParams(512, forged, new HashMap<>(params));
            assertEquals("000002", ((BaseResponse) await(forged)).getResult());
        } finally {
            com.bribetec.data.local.AppConfig.getInstance().httpKey = key;
        }
    }

    @Test
    public void httpErrorsEmptyAndUnparsableBodiesAndRawTextTakeTheirOwnPaths() throws Exception {
        String base = CallUtils.buildApiUrl(568);
        String business = base.substring(0, base.lastIndexOf('/') + 1);

        okhttp3.ConnectionPool pool = ApiClient.getInstance().httpClient.connectionPool();
        // Evicting idle connections first leaves only this request's connections in the pool
        // counts below.
        pool.evictAll();
        Outcome<BaseResponse> missing = new Outcome<>() { };
        ApiClient.getInstance().enqueue(missing, new Request.Builder().url(business + "no-such-api").build());
        assertEquals("HTTP 404", ((Exception) await(missing)).getMessage());
        // The 404's connection returns to the pool as idle only once its response is closed. The
        // wait needs every pooled connection to be idle.
        waitFor("the error's connection released", () -> pool.idleConnectionCount() == pool.connectionCount());

        Outcome<BaseResponse> html = new Outcome<>() { };
        ApiClient.getInstance().enqueue(html, new Request.Builder().url(business + "privacy.html").build());
        // HTML parsed into BaseResponse reaches onError as a Gson JsonParseException.
        assertTrue(await(html) instanceof com.google.gson.JsonParseException);

        // A throwaway server on port 0, so the system picks a free port. Its only handler answers
        // 200 with length -1, which HttpServer sends with no body.
        com.sun.net.httpserver.HttpServer empty = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            Outcome<BaseResponse> nothing = new Outcome<>() { };
            ApiClient.getInstance().enqueue(nothing, new Request.Builder().url("http://127.0.0.1:" + empty.getAddress().getPort() + "/").build());
            // The empty body reaches onResponse as null, which Outcome stores as "null".
            assertEquals("null", await(nothing));
        } finally {
            empty.stop(0);
        }

        // The same HTML page with String as the callback type is delivered as raw text instead of
        // failing to parse.
        Outcome<String> raw = new Outcome<>() { };
        ApiClient.getInstance().enqueue(raw, new Request.Builder().url(business + "privacy.html").build());
        assertTrue(((String) await(raw)).contains("<html>"));
    }
}
