// Stand-in for the Paytm payment SDK's transaction manager, which no registry here serves.
// No payment is made: a transaction is reported cancelled, unless a test has called answerPaidForTest(true).
package com.paytm.pgsdk;

import android.app.Activity;
import android.os.Bundle;

public class TransactionManager {

    private static boolean answerPaid;

    private final PaytmOrder order;
    private final PaytmPaymentTransactionCallback callback;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    // For tests only: nothing in the app, and no start or setting, calls this.
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public void setShowPaymentUrl(String url) {
    }

    public void startTransaction(Activity activity, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("order", order.orderId);
        bundle.putString("amount", order.amount);
        if (answerPaid) {
            callback.onTransactionResponse(bundle);
        } else {
            callback.onTransactionCancel("Transaction cancelled", bundle);
        }
    }
}
