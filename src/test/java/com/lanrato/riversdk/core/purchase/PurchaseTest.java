/*
 * Runs the Google Play purchase flow end to end under Robolectric. It combines PurchasePresenter
 * with GlobalPurchaseBusinessImpl, a BillingClient given a product and an optional Play purchase,
 * the StubServer with StoreRoutes, and ResupplyManager with OrderStore for orders whose delivery
 * failed. One RSA key pair generated for the class signs the purchases, and its public half is
 * configured as the Google Play key, so a correctly signed purchase verifies and a tampered one
 * does not. Each test reads the status passed to the game callback: -1 with no Play purchase, 0
 * for a bad signature or a cancelled resupply, and 1 after delivery.
 */
package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.riversdk.core.purchase.business.PurchaseBusinessFactory;
import com.lanrato.riversdk.core.purchase.model.PurchaseBundleKeys;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.presenter.PurchasePresenter;
import com.lanrato.riversdk.core.resupply.ResupplyManager;
import com.lanrato.riversdk.core.resupply2.OrderStore;
import com.lanrato.riversdk.core.support.PurchaseDialogHelper;
import com.lanrato.riversdk.global.constants.ServerEndpoints;
import com.lanrato.riversdk.global.googleplay.GlobalPurchaseBusinessImpl;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Map;

import stubserver.StoreRoutes;
import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private static KeyPair playKey;
    /**
     * Static counter that gives each Play purchase its own orderId and token and each PurchaseInfo
     * a cp order id; it keeps counting across the tests in the class.
     */
    private static int purchases;
    private Context context;
    private Activity activity;

    @BeforeClass
    public static void createPlayKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        playKey = generator.generateKeyPair();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // NO_WRAP keeps the Base64 key on one line with no line breaks.
        String publicKey = Base64.encodeToString(playKey.getPublic().getEncoded(), Base64.NO_WRAP);
        SdkInformation.getInstance().getUserBundle().putStringData(ServerEndpoints.SERVER_KEY, StubServer.start().baseUrl());
        SdkInformation.getInstance().getConfigDataMap().putData("GOOGLE_API_KEY", publicKey);
        SdkInformation.getInstance().getConfigDataMap().putData("PRODUCTID", "1001");
        StoreRoutes.register();
        PlatformInfo.setGooglePlayApiKey(publicKey);
        // Every business type gets GlobalPurchaseBusinessImpl, so the Google Play business runs
        // whatever type the flow asks for.
        PurchaseBusinessFactory.setCreator(new PurchaseBusinessFactory.BusinessCreator() {
            @Override
            public BasePurchaseBusiness createPurchaseBusiness(String businessType) {
                return new GlobalPurchaseBusinessImpl();
            }
        });
        ResupplyManager.getInstance().init(context);
        // Offers gem_60 at 0.99 USD, given as 990000 micros, to the billing client.
        BillingClient.setTestProducts(new SkuDetails("{\"productId\":\"gem_60\",\"type\":\"inapp\",\"price\":\"$0.99\","
                + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\",\"title\":\"60 Gems\"}"));
        // Each test starts with no Play purchase set, which is the case the first test checks.
        BillingClient.setTestPurchase(null);
    }

    @Test
    public void purchaseWithoutPlayPaymentEndsCancelledInGameCallback() {
        assertEquals((Integer) (-1), purchase().await().code);
    }

    @Test
    public void purchaseWithBadPlaySignatureIsNeitherDeliveredNorConsumed() throws Exception {
        Purchase forged = playPurchase(false);
        BillingClient.setTestPurchase(forged);

        assertEquals((Integer) 0, purchase().await().code);
        // The rejected purchase was not consumed, so Play still lists its token.
        assertTrue(owns(context, forged));
        // Consumes the forged token through a separate client, since the flow left it in place.
        playClient(context).consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(forged.getPurchaseToken()).build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    }
                });
    }

    @Test
    public void refusedDeliveryIsKeptAndResuppliedLater() throws Exception {
        StubServer.Route down = new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) {
                throw new IllegalStateException("store is down");
            }
        };
        // Every delivery call to the server now fails.
        StubServer.route("/google_play/callback", down);
        BillingClient.setTestPurchase(playPurchase(true));
        Result result = purchase();
        OrderStore store = new OrderStore(context);
        // Idles until a dialog has appeared and the order has been saved, giving up after 500
        // rounds.
        for (int i = 0; i < 500 && (ShadowDialog.getLatestDialog() == null || store.getAllStorePurchaseData().isEmpty()); i++) {
            idle();
        }
        // There is no game callback yet, because the flow is waiting on the failure dialog.
        assertNull(result.code);
        assertEquals(1, store.getAllStorePurchaseData().size());

        StoreRoutes.register();
        // Confirm on the failure dialog retries delivery of the stored order, which now succeeds
        // and reports 1.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getResourceId(context, "tv_confirm")).performClick();
        assertEquals((Integer) 1, result.await().code);
        // The delivered order is removed from the store, possibly after the callback, so the test
        // idles until it is gone.
        for (int i = 0; i < 500 && !store.getAllStorePurchaseData().isEmpty(); i++) {
            idle();
        }
        assertTrue(store.getAllStorePurchaseData().isEmpty());

        // resupplied while the store is still down: back leaves the failure prompt up and answers nothing
        StubServer.route("/google_play/callback", down);
        BillingClient.setTestPurchase(playPurchase(true));
        Result again = purchase();
        Dialog delivered = ShadowDialog.getLatestDialog();
        // Waits for a dialog newer than the one showing when purchase returned, which is the
        // delivery failure prompt.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == delivered; i++) {
            idle();
        }
        Dialog deliverFailed = ShadowDialog.getLatestDialog();
        // Confirm retries delivery through resupply, which fails again and brings up a further
        // prompt.
        deliverFailed.findViewById(ResourceUtils.getResourceId(context, "tv_confirm")).performClick();
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == deliverFailed; i++) {
            idle();
        }
        Dialog resupplyFailed = ShadowDialog.getLatestDialog();
        resupplyFailed.onBackPressed();
        idle();
        assertTrue(resupplyFailed.isShowing());
        assertNull(again.code);
        // Only cancel on that prompt answers the game callback, with status 0.
        resupplyFailed.findViewById(ResourceUtils.getResourceId(context, "tv_cancel")).performClick();
        assertEquals((Integer) 0, again.await().code);
    }

    /**
     * Starts a purchase of gem_60 for role-1 on server s1 through PurchasePresenter and returns at
     * once; the callback from PurchaseDialogHelper passes the final status on to the returned
     * Result.
     */
    private Result purchase() {
        // The cp order id takes the counter's current value, so after playPurchase it matches that
        // purchase's number.
        PurchaseInfo info = new PurchaseInfo("role-1", "Hero", "10", "s1", "gem_60", "cp-" + purchases, "");
        info.setPurchaseType(1);
        info.setPurchaseMode("1");
        info.setPlatform(PlatformInfo.Platform.GOOGLEPLAY);
        info.setLoginAccount("player-1");
        info.setUserId("10001");
        Bundle params = new Bundle();
        params.putSerializable(PurchaseBundleKeys.PURCHASEINFO, info);
        params.putSerializable(PurchaseBundleKeys.PURCHASE_PLATFORM, PlatformInfo.Platform.GOOGLEPLAY);
        Result result = new Result();
        new PurchasePresenter().startPurchase(activity, params, PurchaseDialogHelper.createCallback(activity, info, -1, result));
        return result;
    }

    /** a Play purchase of gem_60, signed with the app's Play key or not */
    private Purchase playPurchase(boolean signed) throws Exception {
        String json = new JSONObject().put("orderId", "GPA.3390-" + (++purchases)).put("productId", "gem_60")
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseToken", "token-" + purchases).toString();
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(playKey.getPrivate());
        // The unsigned variant signs the JSON plus a trailing space, giving a valid RSA signature
        // that does not match the JSON the Purchase carries.
        signature.update((signed ? json : json + " ").getBytes("UTF-8"));
        return new Purchase(json, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
    }

    /** whether Play still holds the purchase for this account (a delivered one is consumed) */
    public static boolean owns(Context context, Purchase purchase) {
        // Queries in-app purchases on a new client and matches by purchase token.
        for (Purchase owned : playClient(context).queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
            if (owned.getPurchaseToken().equals(purchase.getPurchaseToken())) {
                return true;
            }
        }
        return false;
    }

    private static BillingClient playClient(Context context) {
        // startConnection is called with listeners that do nothing, and the client is returned
        // without waiting for setup to finish.
        BillingClient client = BillingClient.newBuilder(context).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        return client;
    }

    private static void idle() {
        // Runs pending main looper tasks, then sleeps 10 ms so background threads can make
        // progress.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt is turned into an AssertionError, so the test fails instead of
            // continuing.
            throw new AssertionError(e);
        }
    }

    private static class Result extends SDKCallback {
        /**
         * Stays null until onResult is called, which is how the tests tell an answered callback
         * from an open one.
         */
        volatile Integer code;
        volatile Map<String, String> params;

        @Override
        public void onResult(int status, Map<String, String> result) {
            params = result;
            code = status;
        }

        Result await() {
            // Gives up after 1000 idle rounds and returns anyway, so a missing callback shows up
            // as a null code in the caller's assertion.
            for (int i = 0; i < 1000 && code == null; i++) {
                idle();
            }
            return this;
        }
    }
}
