/*
 * Holds one section entry as section id, section name and curriculum id strings, set by the
 * constructor or the setters. It is Serializable, so it can pass through Java serialization.
 */
package com.ixbetec.studeasepallavi.model;

import java.io.Serializable;

public class MarksSectionModel implements Serializable {

    public String SectionId;
    public String Section;
    public String CurriculumId;

    /**
     * Parameter order is id, name, curriculum id; all three are strings, so a swapped argument
     * still compiles.
     */
    public MarksSectionModel(String sectionId, String section, String curriculumId) {

        this.SectionId = sectionId;
        this.Section = section;
        this.CurriculumId = curriculumId;
    }

    public String getCurriculumId() {
        return CurriculumId;
    }

    public String getSection() {
        return Section;
    }

    public String getSectionId() {
        return SectionId;
    }

    public void setCurriculumId(String curriculumId) {
        this.CurriculumId = curriculumId;
    }

    public void setSection(String section) {
        this.Section = section;
    }

    public void setSectionId(String sectionId) {
        this.SectionId = sectionId;
    }


}
