/*
 * Holds a student's section, identifiers and name together with an isChecked flag. The constructor
 * sets all five values, and each one also has a setter. Implementing Serializable lets instances
 * go through Java serialization, which their String and boolean fields support.
 */
package com.ixbetec.studeasepallavi.model;

import java.io.Serializable;

public class StudentModel implements Serializable {

    public String SectionId;
    public String Studentid;
    public String Sid;
    public String StudentName;
    public boolean isChecked;

    public StudentModel(String sectionId, String studentid, String sid, String studentName,boolean isChecked) {
        SectionId = sectionId;
        Studentid = studentid;
        Sid = sid;
        StudentName = studentName;
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Changes only the selection flag; the identifying fields keep their constructor values unless
     * their own setters are called.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getSectionId() {
        return SectionId;
    }

    public String getSid() {
        return Sid;
    }

    public String getStudentName() {
        return StudentName;
    }

    public String getStudentid() {
        return Studentid;
    }

    public void setSectionId(String sectionId) {
        SectionId = sectionId;
    }

    public void setSid(String sid) {
        Sid = sid;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public void setStudentid(String studentid) {
        Studentid = studentid;
    }
}
