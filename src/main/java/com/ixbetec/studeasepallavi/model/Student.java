/*
 * Gson target for one student record. Each @SerializedName ties a capitalised JSON key, such as
 * "AdmissionNo" or "FatherPhNo", to a lowercase public field, and every field also has a plain
 * getter and setter. All values, including the roll number and phone numbers, are kept as strings
 * and are not parsed or checked here. A key missing from the JSON leaves its field null.
 */
package com.ixbetec.studeasepallavi.model;

import com.google.gson.annotations.SerializedName;

public class Student {

    /**
     * The key is "StudentId" with a capital I, not the "Studentid" spelling that Response maps, so
     * each type fills only from its own spelling.
     */
    @SerializedName("StudentId")
    public String studentId;

    @SerializedName("StudentName")
    public String studentName;
    @SerializedName("AdmissionNo")
    public String admissionNo;
    /**
     * Named classs because class is reserved in Java; the annotation supplies the "Class" key.
     */
    @SerializedName("Class")
    public String classs;
    @SerializedName("RollNo")
    public String rollNo;
    @SerializedName("StudentEmailId")
    public String studentEmailId;
    @SerializedName("MotherName")
    public String motherName;
    @SerializedName("MotherPhNo")
    public String motherPhNo;
    @SerializedName("MotherEmailId")
    public String motherEmailId;
    @SerializedName("FatherName")
    public String fatherName;
    @SerializedName("FatherPhNo")
    public String fatherPhNo;
    @SerializedName("FatherEmailId")
    public String fatherEmailId;
    /**
     * Each of the two language fields has two getter and setter pairs that differ only in the case
     * of the letter after get or set, and both pairs touch the same field.
     */
    @SerializedName("IIndlanguage")
    public String iIndlanguage;
    @SerializedName("IIIrdlanguage")
    public String iIIrdlanguage;
    @SerializedName("Section")
    public String section;
    @SerializedName("Route")
    public String route;
    @SerializedName("FeeDefaulters")
    public String feeDefaulters;
    /**
     * GuardianPhNo is a key separate from the mother and father numbers, so it stays null when the
     * reply omits it even if those are present.
     */
    @SerializedName("GuardianPhNo")
    public String guardianPhNo;
    /**
     * The address is held as one string; no parts of it are split out here.
     */
    @SerializedName("Address")
    public String address;

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getAdmissionNo() {
        return admissionNo;
    }

    public String getClasss() {
        return classs;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getStudentEmailId() {
        return studentEmailId;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getMotherPhNo() {
        return motherPhNo;
    }

    public String getMotherEmailId() {
        return motherEmailId;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getFatherPhNo() {
        return fatherPhNo;
    }

    public String getFatherEmailId() {
        return fatherEmailId;
    }

    public String getIIndlanguage() {
        return iIndlanguage;
    }

    public String getIIIrdlanguage() {
        return iIIrdlanguage;
    }

    public String getSection() {
        return section;
    }

    public String getRoute() {
        return route;
    }

    public String getFeeDefaulters() {
        return feeDefaulters;
    }

    public String getGuardianPhNo() {
        return guardianPhNo;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Duplicates getIIndlanguage with a lowercase i after get; both read iIndlanguage, and
     * getiIIrdlanguage mirrors getIIIrdlanguage in the same way.
     */
    public String getiIndlanguage() {
        return iIndlanguage;
    }

    public String getiIIrdlanguage() {
        return iIIrdlanguage;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setAdmissionNo(String admissionNo) {
        this.admissionNo = admissionNo;
    }

    public void setClasss(String classs) {
        this.classs = classs;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public void setStudentEmailId(String studentEmailId) {
        this.studentEmailId = studentEmailId;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public void setMotherPhNo(String motherPhNo) {
        this.motherPhNo = motherPhNo;
    }

    public void setMotherEmailId(String motherEmailId) {
        this.motherEmailId = motherEmailId;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public void setFatherPhNo(String fatherPhNo) {
        this.fatherPhNo = fatherPhNo;
    }

    public void setFatherEmailId(String fatherEmailId) {
        this.fatherEmailId = fatherEmailId;
    }

    public void setIIndlanguage(String iIndlanguage) {
        this.iIndlanguage = iIndlanguage;
    }

    public void setIIIrdlanguage(String iIIrdlanguage) {
        this.iIIrdlanguage = iIIrdlanguage;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setFeeDefaulters(String feeDefaulters) {
        this.feeDefaulters = feeDefaulters;
    }

    public void setGuardianPhNo(String guardianPhNo) {
        this.guardianPhNo = guardianPhNo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Writes the same field as setIIndlanguage, so whichever setter runs last decides the stored
     * value.
     */
    public void setiIndlanguage(String iIndlanguage) {
        this.iIndlanguage = iIndlanguage;
    }

    public void setiIIrdlanguage(String iIIrdlanguage) {
        this.iIIrdlanguage = iIIrdlanguage;
    }
}
