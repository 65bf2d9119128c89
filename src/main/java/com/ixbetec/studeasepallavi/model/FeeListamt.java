/*
 * Holds one fee line for a student, read from JSON by Gson through the @SerializedName keys or
 * built through the constructor. All thirteen values, amounts included, are strings, so any sum or
 * comparison must parse them first and cope with null or non-numeric text. The constructor fills
 * eleven fields; Monthid and StudentMonthRegId stay null unless their setters are called or Gson
 * fills them.
 */
package com.ixbetec.studeasepallavi.model;

import com.google.gson.annotations.SerializedName;

public class FeeListamt {
    /**
     * All eleven parameters are strings, and their order differs from the field order, so an
     * argument in the wrong position still compiles; match them by name, for example amttopay
     * fifth and amtPaid sixth.
     */
    public FeeListamt(String lastdate, String conamt, String feecolr, String feedetails, String amttopay, String amtPaid,
                      String studentRegId, String balancestatus, String fine, String balanceamt, String termid) {
        this.lastdate = lastdate;
        this.conamt = conamt;
        this.feecolr = feecolr;
        this.feedetails = feedetails;
        this.amttopay = amttopay;
        this.amtPaid = amtPaid;
        this.studentRegId = studentRegId;
        this.balancestatus = balancestatus;
        this.fine = fine;
        this.balanceamt = balanceamt;
        this.termid = termid;
    }

    @SerializedName("AmtPaid")
    public String amtPaid;

    @SerializedName("Fine")
    public String fine;


    @SerializedName("Lastdate")
    public String lastdate;

    /**
     * Capitalised like its JSON key and not covered by the constructor.
     */
    @SerializedName("Monthid")
    public String Monthid;

    /**
     * Amttopay and AmtPaid are separate keys; keep each annotation on its own field, as swapping
     * them would silently exchange the two amounts.
     */
    @SerializedName("Amttopay")
    public String amttopay;

    @SerializedName("Feecolr")
    public String feecolr;

    /**
     * Holds the value as received; nothing here derives it from Amttopay and AmtPaid.
     */
    @SerializedName("Balanceamt")
    public String balanceamt;

    @SerializedName("Termid")
    public String termid;



    /**
     * Also left out of the constructor, so instances built there have it null until
     * setStudentMonthRegId is called.
     */
    @SerializedName("StudentMonthRegId")
    public String StudentMonthRegId;


    @SerializedName("Feedetails")
    public String feedetails;

    @SerializedName("Conamt")
    public String conamt;

    /**
     * Free text; this class attaches no meaning to its values.
     */
    @SerializedName("Balancestatus")
    public String balancestatus;

    @SerializedName("StudentRegId")
    public String studentRegId;

    public void setAmtPaid(String amtPaid) {
        this.amtPaid = amtPaid;
    }

    public String getAmtPaid() {
        return amtPaid;
    }

    public void setFine(String fine) {
        this.fine = fine;
    }

    public String getFine() {
        return fine;
    }

    public void setLastdate(String lastdate) {
        this.lastdate = lastdate;
    }

    public String getLastdate() {
        return lastdate;
    }

    public void setMonthid(String Monthid) {
        this.Monthid = Monthid;
    }

    public String getMonthid() {
        return Monthid;
    }

    public void setAmttopay(String amttopay) {
        this.amttopay = amttopay;
    }

    public String getAmttopay() {
        return amttopay;
    }

    public void setFeecolr(String feecolr) {
        this.feecolr = feecolr;
    }

    public String getFeecolr() {
        return feecolr;
    }

    public void setBalanceamt(String balanceamt) {
        this.balanceamt = balanceamt;
    }

    public String getBalanceamt() {
        return balanceamt;
    }

    public void setTermid(String termid) {
        this.termid = termid;
    }

    public String getTermid() {
        return termid;
    }



    public void setStudentMonthRegId(String StudentMonthRegId) {
        this.StudentMonthRegId = StudentMonthRegId;
    }

    public String getStudentMonthRegId() {
        return StudentMonthRegId;
    }

    public void setFeedetails(String feedetails) {
        this.feedetails = feedetails;
    }

    public String getFeedetails() {
        return feedetails;
    }

    public void setConamt(String conamt) {
        this.conamt = conamt;
    }

    public String getConamt() {
        return conamt;
    }

    public void setBalancestatus(String balancestatus) {
        this.balancestatus = balancestatus;
    }

    public String getBalancestatus() {
        return balancestatus;
    }

    public void setStudentRegId(String studentRegId) {
        this.studentRegId = studentRegId;
    }

    public String getStudentRegId() {
        return studentRegId;
    }

    /**
     * Lists all thirteen fields, starting with StudentMonthRegId and Monthid, each value quoted;
     * null fields print as null.
     */
    @Override
    public String toString() {
        return
                "FeeListamtItem{" +
                        "StudentMonthRegId = '" + StudentMonthRegId + '\'' +
                        "Monthid = '" + Monthid + '\'' +
                        "lastdate = '" + lastdate + '\'' +
                        ",conamt = '" + conamt + '\'' +
                        ",feecolr = '" + feecolr + '\'' +
                        ",feedetails = '" + feedetails + '\'' +
                        ",amttopay = '" + amttopay + '\'' +
                        ",amtPaid = '" + amtPaid + '\'' +
                        ",studentRegId = '" + studentRegId + '\'' +
                        ",balancestatus = '" + balancestatus + '\'' +
                        ",fine = '" + fine + '\'' +
                        ",balanceamt = '" + balanceamt + '\'' +
                        ",termid = '" + termid + '\'' +
                        "}";
    }
}
