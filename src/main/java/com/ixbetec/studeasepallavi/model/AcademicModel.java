/*
 * Holds one academic year as an id and a display name, both strings, with plain getters and
 * setters. It is Serializable, so it can go through Java serialization, for example into an
 * Android Bundle.
 */
package com.ixbetec.studeasepallavi.model;

import java.io.Serializable;

public class AcademicModel implements Serializable {
    public String academicYearId;
    public String academicYearName;

    public AcademicModel(String academicYearId, String academicYearName) {
        this.academicYearId = academicYearId;
        this.academicYearName = academicYearName;
    }

    public String getAcademicYearId() {
        return academicYearId;
    }

    public String getAcademicYearName() {
        return academicYearName;
    }

    public void setAcademicYearId(String academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setAcademicYearName(String academicYearName) {
        this.academicYearName = academicYearName;
    }
}
