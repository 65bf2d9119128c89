/*
 * Gson target for one transport request entry; Response maps its "transportRequestStatus" array to
 * a list of these. Each capitalised key maps to a lowercase public field with a plain getter and
 * setter. Both date values are kept as strings, so their format is whatever the reply holds, and
 * nothing here parses or compares them.
 */
package com.ixbetec.studeasepallavi.model;

import com.google.gson.annotations.SerializedName;

public class TransportRequestStatus {

    @SerializedName("RequestDate")
    public String requestDate;
    @SerializedName("RequestType")
    public String requestType;
    @SerializedName("RequestStatus")
    public String requestStatus;
    @SerializedName("TransportFromDate")
    public String transportFromDate;
    /**
     * A missing "Comments" key leaves this field null.
     */
    @SerializedName("Comments")
    public String comments;

    public String getRequestDate() {
        return requestDate;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public String getTransportFromDate() {
        return transportFromDate;
    }

    public String getComments() {
        return comments;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public void setTransportFromDate(String transportFromDate) {
        this.transportFromDate = transportFromDate;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
