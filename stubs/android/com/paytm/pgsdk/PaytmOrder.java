// Stand-in for the Paytm payment SDK's order, which no registry here serves.
// It only holds what TransactionManager's stand-in reports back.
package com.paytm.pgsdk;

public class PaytmOrder {

    final String orderId;
    final String amount;

    public PaytmOrder(String orderId, String mid, String txnToken, String amount, String callbackUrl) {
        this.orderId = orderId;
        this.amount = amount;
    }
}
