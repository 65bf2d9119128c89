/*
 * Holds the status of one request as six strings bound by @SerializedName: request and issue
 * dates, status, comments, fee name and fee amount. Gson fills the fields by their keys, and the
 * getters and setters only copy values. Dates and the amount therefore stay unparsed text, and any
 * field missing from the JSON is null.
 */
package com.ixbetec.studeasepallavi.model;

import com.google.gson.annotations.SerializedName;

public class ITFormRequestStatus {

    @SerializedName("RequestStatus")
    public String requestStatus;

    @SerializedName("IssueDate")
    public String issueDate;

    @SerializedName("Comments")
    public String comments;

    @SerializedName("FeeName")
    public String feeName;

    /**
     * The amount is text; parse it before any arithmetic, allowing for null.
     */
    @SerializedName("FeeAmount")
    public String feeAmount;

    @SerializedName("RequestDate")
    public String requestDate;


    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getRequestStatus() {
        return requestStatus;
    }


    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getIssueDate() {
        return issueDate;
    }


    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getComments() {
        return comments;
    }


    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public String getFeeName() {
        return feeName;
    }

    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }

    public String getFeeAmount() {
        return feeAmount;
    }


    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public String getRequestDate() {
        return requestDate;
    }
}
