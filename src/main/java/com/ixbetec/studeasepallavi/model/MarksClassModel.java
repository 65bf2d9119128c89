/*
 * Holds one class entry as id, name and curriculum id strings, set by the constructor or the
 * setters. It is Serializable, so it can pass through Java serialization.
 */
package com.ixbetec.studeasepallavi.model;

import java.io.Serializable;

public class MarksClassModel implements Serializable {

    public String ClassId;
    public String ClassName;
    public String CurriculumId;

    public MarksClassModel(String classId, String className, String curriculumId) {
        this.ClassId = classId;
        this.ClassName = className;
        this.CurriculumId = curriculumId;
    }

    public String getClassId() {
        return ClassId;
    }

    public String getClassName() {
        return ClassName;
    }

    public String getCurriculumId() {
        return CurriculumId;
    }

    public void setClassId(String classId) {
        this.ClassId = classId;
    }

    public void setClassName(String className) {
        this.ClassName = className;
    }

    public void setCurriculumId(String curriculumId) {
        this.CurriculumId = curriculumId;
    }


    /**
     * Returns only ClassName inside the label myClassNAme, so anything that shows the object
     * through toString shows the name but neither id.
     */
    @Override
    public String toString() {
        return "myClassNAme{" +
                "ClassName='" + ClassName + '\'' +
                '}';
    }
}
