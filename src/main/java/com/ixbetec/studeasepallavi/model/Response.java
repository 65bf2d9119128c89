/*
 * Gson target for a server reply whose JSON keys are capitalised, such as "StudentName" or
 * "FeeListamt". Each @SerializedName ties one key to a lowercase Java field, and a key absent from
 * the reply leaves its field null, so callers should expect any field to be null. It holds scalar
 * status and identity strings alongside lists typed as FeeListamt, TransportRequestStatus,
 * ITFormRequestStatus, Data and Student, plus a list of plain strings. Every field is public and
 * also has accessors, except feePaymentListData, which is reached only through the field.
 */
package com.ixbetec.studeasepallavi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Response {

    @SerializedName("Academicyearid")
    public String academicyearid;
    @SerializedName("AmountPaidStatus")
    public String amountPaidStatus;
    @SerializedName("AmountPaybleStatus")
    public String amountPaybleStatus;
    @SerializedName("BalanceToPayStatus")
    public String balanceToPayStatus;
    @SerializedName("Campus")
    public String campus;
    /**
     * CampusId and Campusid are distinct keys to Gson, which matches names case-sensitively, so
     * each fills its own field and getCampusId and getCampusid read different values.
     */
    @SerializedName("CampusId")
    public String campusId;
    @SerializedName("Campusid")
    public String campusid;
    @SerializedName("Classid")
    public String classid;
    /**
     * The field is spelled classs because class is a reserved word in Java; the annotation maps it
     * to the "Class" key.
     */
    @SerializedName("Class")
    public String classs;
    @SerializedName("ConcessionStatus")
    public String concessionStatus;
    @SerializedName("Curriculumid")
    public String curriculumid;
    @SerializedName("RefundAmount")
    public String refundAmount;
    @SerializedName("Section")
    public String section;
    @SerializedName("Sectionid")
    public String sectionid;
    @SerializedName("StudentStatus")
    public String studentStatus;
    @SerializedName("Sid")
    public String sid;
    @SerializedName("UserType")
    public String userType;
    public String Subjecttypeid;
    public String Subjecttypename;

    @SerializedName("StudentName")
    public String studentName;
    @SerializedName("Studentid")
    public String studentid;

    /**
     * Initialised to null, like the other list fields below, so the getter returns null rather
     * than an empty list when the reply omits the key.
     */
    @SerializedName("FeeListamt")
    public List<FeeListamt> feeListamt = null;

    @SerializedName("transportRequestStatus")
    public List<TransportRequestStatus> transportRequestStatus = null;

    @SerializedName("ITFormRequestStatus")
    public List<ITFormRequestStatus> iTFormRequestStatus = null;

    /**
     * Elements are kept as plain strings with no further structure, and within this class only
     * toString reads the list.
     */
    @SerializedName("FeePaymentListData")
    public List<String> feePaymentListData = null;

    /**
     * The data accessors sit above the field they use; Java allows this, and Gson still fills the
     * field through its annotation.
     */
    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Unlike the other keys here, "data" and "students" are lowercase, so the reply must use those
     * exact spellings to fill these lists.
     */
    @SerializedName("data")
    public List<Data> data;

    public void setStudents(List<Student> students) {
        this.students = students;
    }

    public List<Student> getStudents() {
        return students;
    }

    /**
     * Declared without an initialiser, so like data it starts as Java's default null until Gson or
     * setStudents fills it.
     */
    @SerializedName("students")
    public List<Student> students;

    public String getAcademicyearid() {
        return academicyearid;
    }

    public String getAmountPaidStatus() {
        return amountPaidStatus;
    }

    public String getAmountPaybleStatus() {
        return amountPaybleStatus;
    }

    public String getBalanceToPayStatus() {
        return balanceToPayStatus;
    }

    public String getCampus() {
        return campus;
    }

    public String getCampusId() {
        return campusId;
    }

    public String getCampusid() {
        return campusid;
    }

    public String getClassid() {
        return classid;
    }

    public String getClasss() {
        return classs;
    }

    public String getConcessionStatus() {
        return concessionStatus;
    }

    public String getCurriculumid() {
        return curriculumid;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public String getSection() {
        return section;
    }

    public String getSectionid() {
        return sectionid;
    }

    public String getStudentStatus() {
        return studentStatus;
    }

    public String getUserType() {
        return userType;
    }

    public String getSubjecttypeid() {
        return Subjecttypeid;
    }

    public String getSubjecttypename() {
        return Subjecttypename;
    }

    public String getSid() {
        return sid;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentid() {
        return studentid;
    }



    public List<FeeListamt> getFeeListamt() {
        return feeListamt;
    }

    public List<TransportRequestStatus> getTransportRequestStatus() {
        return transportRequestStatus;
    }

    /**
     * This getter and getiTFormRequestStatus below return the same field, so either spelling
     * works, and the same holds for the two setters further down.
     */
    public List<ITFormRequestStatus> getITFormRequestStatus() {
        return iTFormRequestStatus;
    }

    public List<ITFormRequestStatus> getiTFormRequestStatus() {
        return iTFormRequestStatus;
    }

    public void setAcademicyearid(String academicyearid) {
        this.academicyearid = academicyearid;
    }

    public void setAmountPaidStatus(String amountPaidStatus) {
        this.amountPaidStatus = amountPaidStatus;
    }

    public void setAmountPaybleStatus(String amountPaybleStatus) {
        this.amountPaybleStatus = amountPaybleStatus;
    }

    public void setBalanceToPayStatus(String balanceToPayStatus) {
        this.balanceToPayStatus = balanceToPayStatus;
    }

    public void setCampus(String campus) {
        this.campus = campus;
    }

    public void setCampusId(String campusId) {
        this.campusId = campusId;
    }

    public void setCampusid(String campusid) {
        this.campusid = campusid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public void setClasss(String classs) {
        this.classs = classs;
    }

    public void setConcessionStatus(String concessionStatus) {
        this.concessionStatus = concessionStatus;
    }

    public void setCurriculumid(String curriculumid) {
        this.curriculumid = curriculumid;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setSectionid(String sectionid) {
        this.sectionid = sectionid;
    }

    public void setStudentStatus(String studentStatus) {
        this.studentStatus = studentStatus;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Assigns the capitalised field without this, which works only because the parameter's
     * lowercase first letter keeps it from shadowing the field.
     */
    public void setSubjecttypeid(String subjecttypeid) {
        Subjecttypeid = subjecttypeid;
    }

    public void setSubjecttypename(String subjecttypename) {
        Subjecttypename = subjecttypename;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }



    public void setFeeListamt(List<FeeListamt> feeListamt) {
        this.feeListamt = feeListamt;
    }

    public void setTransportRequestStatus(List<TransportRequestStatus> transportRequestStatus) {
        this.transportRequestStatus = transportRequestStatus;
    }

    /**
     * Writes the same field as setiTFormRequestStatus, so whichever of the two runs last decides
     * the stored list.
     */
    public void setITFormRequestStatus(List<ITFormRequestStatus> iTFormRequestStatus) {
        this.iTFormRequestStatus = iTFormRequestStatus;
    }

    public void setiTFormRequestStatus(List<ITFormRequestStatus> iTFormRequestStatus) {
        this.iTFormRequestStatus = iTFormRequestStatus;
    }
    /**
     * Prints only a subset of fields: the campus, class, curriculum and section values, userType,
     * studentName and the transport, IT form, data and students lists are left out, and feeListamt
     * appears through its list's own toString.
     */
    @Override
    public String toString() {
        return "Response{" +
                "amountPaidStatus = '" + amountPaidStatus + '\'' +
                ",balanceToPayStatus = '" + balanceToPayStatus + '\'' +
                ",amountPaybleStatus = '" + amountPaybleStatus + '\'' +
                ",academicyearid = '" + academicyearid + '\'' +
                ",feeListamt = '" + feeListamt + '\'' +
                ",concessionStatus = '" + concessionStatus + '\'' +
                ",refundAmount = '" + refundAmount + '\'' +
                ",studentStatus = '" + studentStatus + '\'' +
                ",sid = '" + sid + '\'' +
                ",Subjecttypeid = '" + Subjecttypeid + '\'' +
                ",Subjecttypename = '" + Subjecttypename + '\'' +
                ",studentid = '" + studentid + '\'' +
                ",feePaymentListData = '" + feePaymentListData + '\'' +
                "}";
    }
}
