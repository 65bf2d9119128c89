/*
 * Holds web-service paths and full request addresses. ENDPOINT goes through at() once, and the
 * fee-payment and marks-entry addresses are joined to it when the class is initialized. The
 * studease.server setting therefore has to be in place before Constants is first used.
 */
package com.ixbetec.studeasepallavi;

public class Constants {

    /**
     * A relative path only; callers have to put a server address in front of it themselves.
     */
    public static final String URL_PROGRASSCARD_REPORT = "webservices/WSProgressCard.asmx/GetProgressCard";
    public static String ENDPOINT = at("http://203.0.113.10:124/");
    public static String URL_FEE_PAYMENT_GetAcademicYears = ENDPOINT + "webservices/WSOnlineFeePaymentPL.asmx/WSGetAcademicYears?";
    public static String URL_FEE_PAYMENT_AcademicYearFeeDetails = ENDPOINT + "webservices/WSOnlineFeePaymentPL.asmx/AcademicYearFeeDetails?";
    public static String URL_FEE_PAYMENT_GetPaymentAmount = ENDPOINT + "webservices/WSOnlineFeePaymentPL.asmx/GetPaymentAmount?";
    public static String URL_FEE_PAYMENT_PayProceed = ENDPOINT + "webservices/WSOnlineFeePaymentPL.asmx/PayProceed";
    /**
     * Not built from ENDPOINT, so the studease.server setting does not change it.
     */
    public static String URL_FEE_PAYMENT_GENERATE_TOKEN = "https://uat-etendering.axisbank.co.in/easypay2.0/frontend/api/generatetoken";
    public static String URL_MARKS_ENTRY_ClassesForEnterMarks = ENDPOINT + "webservices/WSMarksEntry.asmx/ClassesForEnterMarks?";
    public static String URL_MARKS_ENTRY_SectionForEnterMarks = ENDPOINT + "webservices/WSMarksEntry.asmx/SectionForEnterMarks?";

    // The setting studease.server (as http://127.0.0.1:8080) takes the place of an address's scheme, host and port; unset, the address stays.
    public static String at(String url) {
        String server = System.getProperty("studease.server");
        // Trailing slashes are stripped from the setting because the rest of the address keeps its
        // own leading slash, which would otherwise be doubled.
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server.replaceAll("/+$", ""));
    }
}
