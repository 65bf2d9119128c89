/*
 * Carries the data for one online fee payment: the student, term and academic year, the total and
 * fine, a list of strings under FeePaymentListData, and a group of payment values such as order
 * id, amount, currency, token and several URLs. The first eight fields are bound to JSON keys by
 * @SerializedName. The twelve fields from CustomerId onward have no annotation, so Gson binds them
 * by their exact Java names. Every value is a string or a list of strings, with no checks or
 * conversion here.
 */
package com.ixbetec.studeasepallavi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeePaymentData {

    @SerializedName("SdkPaymentUrl")
    public String sdkPaymentUrl;

    /**
     * Each element is kept as a plain string and not interpreted here; the list is null when the
     * key is absent.
     */
    @SerializedName("FeePaymentListData")
    public List<String> feePaymentListData;

    @SerializedName("Termid")
    public String termid;

    @SerializedName("Studentid")
    public String studentid;

    @SerializedName("FineDisplay")
    public String fineDisplay;

    @SerializedName("Academicyearid")
    public String academicyearid;

    /**
     * TotalPaymentAmount and Amount are separate fields filled from different keys; nothing here
     * keeps them equal.
     */
    @SerializedName("TotalPaymentAmount")
    public String totalPaymentAmount;


    /**
     * PayFine and FineDisplay are kept as text, with no meaning attached here.
     */
    @SerializedName("PayFine")
    public String payFine;

    public String CustomerId;

    public String Mid;

    /**
     * RSAUrl, RedirectUrl and Accesscode have no getters or setters and are read and written
     * directly as public fields.
     */
    public String RSAUrl;

    public String RedirectUrl;

    public String MarchantKey;

    public String VarifyUrl;

    public String CancelUrl;

    public String Token;

    public String Accesscode;

    public String OrderId;

    public String Currency;

    public String Amount;


    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String CustomerId) {
        this.CustomerId = CustomerId;
    }


    public String getMid() {
        return Mid;
    }

    public void setMid(String Mid) {
        this.Mid = Mid;
    }


    public String getMarchantKey() {
        return MarchantKey;
    }

    public void setMarchantKey(String MarchantKey) {
        this.MarchantKey = MarchantKey;
    }


    public String getVarifyUrl() {
        return VarifyUrl;
    }

    public void setVarifyUrl(String VarifyUrl) {
        this.VarifyUrl = VarifyUrl;
    }


    public String getCancelUrl() {
        return CancelUrl;
    }

    public void setCancelUrl(String CancelUrl) {
        this.CancelUrl = CancelUrl;
    }


    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }


    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }


    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String Currency) {
        this.Currency = Currency;
    }


    public String getAmount() {
        return Amount;
    }

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }


    public void setSdkPaymentUrl(String sdkPaymentUrl) {
        this.sdkPaymentUrl = sdkPaymentUrl;
    }

    public String getSdkPaymentUrl() {
        return sdkPaymentUrl;
    }


    public void setFeePaymentListData(List<String> feePaymentListData) {
        this.feePaymentListData = feePaymentListData;
    }

    public List<String> getFeePaymentListData() {
        return feePaymentListData;
    }

    public void setTermid(String termid) {
        this.termid = termid;
    }

    public String getTermid() {
        return termid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getStudentid() {
        return studentid;
    }

    public void setFineDisplay(String fineDisplay) {
        this.fineDisplay = fineDisplay;
    }

    public String getFineDisplay() {
        return fineDisplay;
    }

    public void setAcademicyearid(String academicyearid) {
        this.academicyearid = academicyearid;
    }

    public String getAcademicyearid() {
        return academicyearid;
    }

    public void setTotalPaymentAmount(String totalPaymentAmount) {
        this.totalPaymentAmount = totalPaymentAmount;
    }

    public String getTotalPaymentAmount() {
        return totalPaymentAmount;
    }

    public void setPayFine(String payFine) {
        this.payFine = payFine;
    }

    public String getPayFine() {
        return payFine;
    }

    /**
     * Prints most fields, with some labels whose case differs from the field, such as amount for
     * Amount, and leaves out RSAUrl, RedirectUrl and Accesscode; null values print as null.
     */
    @Override
    public String toString() {
        return
                "FeePaymentListData{" +
                        "payFine = '" + payFine + '\'' +
                        ",academicyearid = '" + academicyearid + '\'' +
                        ",sdkPaymentUrl = '" + sdkPaymentUrl + '\'' +
                        ",feePaymentListData = '" + feePaymentListData + '\'' +
                        ",termid = '" + termid + '\'' +
                        ",fineDisplay = '" + fineDisplay + '\'' +
                        ",totalPaymentAmount = '" + totalPaymentAmount + '\'' +
                        ",CustomerId = '" + CustomerId + '\'' +
                        ",Mid = '" + Mid + '\'' +
                        ",cancelUrl = '" + CancelUrl + '\'' +
                        ",MarchantKey = '" + MarchantKey + '\'' +
                        ",OrderId = '" + OrderId + '\'' +

                        ",amount = '" + Amount + '\'' +


                        ",Token = '" + Token + '\'' +
                        ",VarifyUrl = '" + VarifyUrl + '\'' +

                        ",currency = '" + Currency + '\'' +
                        ",studentid = '" + studentid + '\'' +
                        "}";
    }
}
