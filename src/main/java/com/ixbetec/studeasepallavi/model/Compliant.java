/*
 * Holds one complaint record as seven string fields with plain getters and setters and no
 * validation. Nothing here parses the dates or interprets the status, so callers must handle null
 * for any field never set.
 */
package com.ixbetec.studeasepallavi.model;

public class Compliant {

    public String description;

    public String remarks;

    /**
     * Kept as the text received; no date format is enforced here, and the same holds for
     * closedDate.
     */
    public String compliantOn;

    public String departmentName;

    public String compliantStatus;

    public String closedDate;

    public String subject;

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setCompliantOn(String compliantOn) {
        this.compliantOn = compliantOn;
    }

    public String getCompliantOn() {
        return compliantOn;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setCompliantStatus(String compliantStatus) {
        this.compliantStatus = compliantStatus;
    }

    public String getCompliantStatus() {
        return compliantStatus;
    }

    public void setClosedDate(String closedDate) {
        this.closedDate = closedDate;
    }

    public String getClosedDate() {
        return closedDate;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Prints all seven fields in declared order, each value in single quotes, under the label
     * DataItem; a null field prints as null.
     */
    @Override
    public String toString() {
        return
                "DataItem{" +
                        "description = '" + description + '\'' +
                        ",remarks = '" + remarks + '\'' +
                        ",compliantOn = '" + compliantOn + '\'' +
                        ",departmentName = '" + departmentName + '\'' +
                        ",compliantStatus = '" + compliantStatus + '\'' +
                        ",closedDate = '" + closedDate + '\'' +
                        ",subject = '" + subject + '\'' +
                        "}";
    }
}
