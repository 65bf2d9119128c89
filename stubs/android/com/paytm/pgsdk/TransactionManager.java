// Stand-in for the Paytm payment SDK's transaction manager, which no registry here serves.
// No payment is made: every transaction is reported cancelled.
package com.paytm.pgsdk;

import android.app.Activity;
import android.os.Bundle;

public class TransactionManager {

    private final PaytmOrder order;
    private final PaytmPaymentTransactionCallback callback;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    public void setShowPaymentUrl(String url) {
    }

    public void startTransaction(Activity activity, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("order", order.orderId);
        bundle.putString("amount", order.amount);
        callback.onTransactionCancel("Transaction cancelled", bundle);
    }
}
