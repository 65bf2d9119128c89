/*
 * Maps one JSON user record, as read by Gson, onto string fields: login and user-type details, the
 * student's class, section and curriculum, parent contact details, and transport route, stop and
 * timings. Each @SerializedName gives the exact JSON key, so a Java field can be renamed freely,
 * but the annotation value must keep matching the key or that field stays null. Gson sets the
 * fields directly by reflection, not through the setters, which serve code that builds or edits a
 * record by hand.
 */
package com.ixbetec.studeasepallavi.model;

import com.google.gson.annotations.SerializedName;

public class Data{

	@SerializedName("CurriculumId")
	public String curriculumId;

	@SerializedName("ClassId")
	public String classId;

	@SerializedName("Campus")
	public String campus;

	@SerializedName("Section")
	public String section;

	@SerializedName("VehicleNo")
	public String vehicleNo;

	/**
	 * StudentId and the other ids are text, not numbers, so compare them with equals rather than
	 * numerically.
	 */
	@SerializedName("StudentId")
	public String studentId;

	@SerializedName("UserType")
	public String userType;

	@SerializedName("Email")
	public String email;

	/**
	 * Password and PasswordText are separate JSON keys, each stored in its own field with no link
	 * between them.
	 */
	@SerializedName("Password")
	public String password;

	@SerializedName("Slab")
	public String slab;

	@SerializedName("Curriculum")
	public String curriculum;

	@SerializedName("UserName")
	public String userName;

	@SerializedName("Stop")
	public String stop;

	@SerializedName("FatherName")
	public String fatherName;

	/**
	 * Pickup and drop times are strings; any comparison or formatting is left to callers.
	 */
	@SerializedName("PickupTime")
	public String pickupTime;

	@SerializedName("Name")
	public String name;

	@SerializedName("MobileNo")
	public String mobileNo;

	@SerializedName("StudentName")
	public String studentName;

	@SerializedName("DropTime")
	public String dropTime;

	/**
	 * The field name begins with a lower-case s to follow field naming, while the accessors keep
	 * SMSStatus as in the JSON key.
	 */
	@SerializedName("SMSStatus")
	public String sMSStatus;

	@SerializedName("Route")
	public String route;

	@SerializedName("FatherEmailId")
	public String fatherEmailId;

	@SerializedName("SectionId")
	public String sectionId;

	@SerializedName("UserTypeId")
	public String userTypeId;

	/**
	 * Kept as the raw text received; no date parsing happens here.
	 */
	@SerializedName("ModifiedDate")
	public String modifiedDate;

	@SerializedName("PasswordText")
	public String passwordText;

	@SerializedName("FatherPhNo")
	public String fatherPhNo;

	/**
	 * The JSON key Class cannot be a Java field name because class is a reserved word, hence the
	 * extra s; the accessors follow the field as setClasss and getClasss.
	 */
	@SerializedName("Class")
	public String classs;

	public void setCurriculumId(String curriculumId){
		this.curriculumId = curriculumId;
	}

	public String getCurriculumId(){
		return curriculumId;
	}

	public void setClassId(String classId){
		this.classId = classId;
	}

	public String getClassId(){
		return classId;
	}

	public void setCampus(String campus){
		this.campus = campus;
	}

	public String getCampus(){
		return campus;
	}

	public void setSection(String section){
		this.section = section;
	}

	public String getSection(){
		return section;
	}

	public void setVehicleNo(String vehicleNo){
		this.vehicleNo = vehicleNo;
	}

	public String getVehicleNo(){
		return vehicleNo;
	}

	public void setStudentId(String studentId){
		this.studentId = studentId;
	}

	public String getStudentId(){
		return studentId;
	}

	public void setUserType(String userType){
		this.userType = userType;
	}

	public String getUserType(){
		return userType;
	}

	public void setEmail(String email){
		this.email = email;
	}

	public String getEmail(){
		return email;
	}

	public void setPassword(String password){
		this.password = password;
	}

	public String getPassword(){
		return password;
	}

	public void setSlab(String slab){
		this.slab = slab;
	}

	public String getSlab(){
		return slab;
	}

	public void setCurriculum(String curriculum){
		this.curriculum = curriculum;
	}

	public String getCurriculum(){
		return curriculum;
	}

	public void setUserName(String userName){
		this.userName = userName;
	}

	public String getUserName(){
		return userName;
	}

	public void setStop(String stop){
		this.stop = stop;
	}

	public String getStop(){
		return stop;
	}

	public void setFatherName(String fatherName){
		this.fatherName = fatherName;
	}

	public String getFatherName(){
		return fatherName;
	}

	public void setPickupTime(String pickupTime){
		this.pickupTime = pickupTime;
	}

	public String getPickupTime(){
		return pickupTime;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setMobileNo(String mobileNo){
		this.mobileNo = mobileNo;
	}

	public String getMobileNo(){
		return mobileNo;
	}

	public void setStudentName(String studentName){
		this.studentName = studentName;
	}

	public String getStudentName(){
		return studentName;
	}

	public void setDropTime(String dropTime){
		this.dropTime = dropTime;
	}

	public String getDropTime(){
		return dropTime;
	}

	public void setSMSStatus(String sMSStatus){
		this.sMSStatus = sMSStatus;
	}

	public String getSMSStatus(){
		return sMSStatus;
	}

	public void setRoute(String route){
		this.route = route;
	}

	public String getRoute(){
		return route;
	}

	public void setFatherEmailId(String fatherEmailId){
		this.fatherEmailId = fatherEmailId;
	}

	public String getFatherEmailId(){
		return fatherEmailId;
	}

	public void setSectionId(String sectionId){
		this.sectionId = sectionId;
	}

	public String getSectionId(){
		return sectionId;
	}

	public void setUserTypeId(String userTypeId){
		this.userTypeId = userTypeId;
	}

	public String getUserTypeId(){
		return userTypeId;
	}

	public void setModifiedDate(String modifiedDate){
		this.modifiedDate = modifiedDate;
	}

	public String getModifiedDate(){
		return modifiedDate;
	}

	public void setPasswordText(String passwordText){
		this.passwordText = passwordText;
	}

	public String getPasswordText(){
		return passwordText;
	}

	public void setFatherPhNo(String fatherPhNo){
		this.fatherPhNo = fatherPhNo;
	}

	public String getFatherPhNo(){
		return fatherPhNo;
	}

	public void setClasss(String classs){
		this.classs = classs;
	}

	public String getClasss(){
		return classs;
	}

	/**
	 * Reports only classId and class under the label DataItem, so log output leaves out the rest
	 * of the record; a missing value prints as null.
	 */
	@Override
 	public String toString(){
		return 
			"DataItem{" + 
			"classId = '" + classId + '\'' + 
			",class = '" + classs + '\'' + 
			"}";
		}
}
