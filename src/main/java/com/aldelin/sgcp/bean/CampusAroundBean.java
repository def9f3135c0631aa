/*
 * Holds the fields of one school record as a Serializable data holder with no logic. Every field
 * has a plain getter and setter that store or return the value unchanged, without checks. All
 * values are strings except the int manager count and the two nested Organization and PropertyDict
 * objects. Unset fields read as null, or as 0 for the count.
 */
package com.aldelin.sgcp.bean;

import java.io.Serializable;

/**
 * 周边学校
 */
public class CampusAroundBean implements Serializable {

    /**
     * Text fields are null until a setter or a deserializer fills them; this class never supplies
     * defaults.
     */
    private String chineseName;
    private String address;
    private String id;
    private String telephone;
    private String president;
    /**
     * Kept as a String, not a number, so callers must parse it themselves and handle null or
     * non-numeric text.
     */
    private String atSchoolHeadcount;
    private String leaderMobile;
    private String locationType;
    private String fullPinyin;
    private String orgInternalCode;
    private String eduAdminDepartmentCity;
    private String imgUrl;

    private String eduAdminDepartmentProvince;
    private String leaderPhone;
    private String eduAdminDepartmentDistrict;
    private String sourcesState;
    private String simplePinyin;
    /**
     * These flag-like fields are stored as strings; their accepted values are set by whoever fills
     * the bean, since no conversion happens here.
     */
    private String hasServiceTeamMember;
    private String securityCharger;
    private String securityChargerMobileNumber;
    private String isEmphasis;
    private String personLiable;
    private String securityChargerTelephone;
    private String importantLocationType;
    private String leader;
    private String hasRentalHouse;
    private String hasDangerPlace;
    private String hasDangerPeople;
    private String personLiableMobileNumber;
    private String mobileNumber;
    private String hasServiceTeamGuarder;
    private String personLiableTelephone;
    /**
     * The only primitive field; it reads 0 when never set, so an unset count cannot be told apart
     * from a real zero.
     */
    private int managerNum;


    /**
     * For a filled instance to serialize, these nested objects must also be Serializable, or Java
     * serialization throws NotSerializableException.
     */
    private Organization organization;
    private PropertyDict type;

    public String getId() {
        return id;
    }

    /**
     * Stores the argument as given, and null is accepted.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the raw string, which may be null or non-numeric.
     */
    public String getAtSchoolHeadcount() {
        return atSchoolHeadcount;
    }

    public void setAtSchoolHeadcount(String atSchoolHeadcount) {
        this.atSchoolHeadcount = atSchoolHeadcount;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getEduAdminDepartmentCity() {
        return eduAdminDepartmentCity;
    }

    public void setEduAdminDepartmentCity(String eduAdminDepartmentCity) {
        this.eduAdminDepartmentCity = eduAdminDepartmentCity;
    }

    public String getEduAdminDepartmentDistrict() {
        return eduAdminDepartmentDistrict;
    }

    public void setEduAdminDepartmentDistrict(String eduAdminDepartmentDistrict) {
        this.eduAdminDepartmentDistrict = eduAdminDepartmentDistrict;
    }

    public String getEduAdminDepartmentProvince() {
        return eduAdminDepartmentProvince;
    }

    public void setEduAdminDepartmentProvince(String eduAdminDepartmentProvince) {
        this.eduAdminDepartmentProvince = eduAdminDepartmentProvince;
    }

    public String getFullPinyin() {
        return fullPinyin;
    }

    public void setFullPinyin(String fullPinyin) {
        this.fullPinyin = fullPinyin;
    }

    /**
     * Returns the stored string as is; no mapping to a boolean takes place.
     */
    public String getHasDangerPeople() {
        return hasDangerPeople;
    }

    public void setHasDangerPeople(String hasDangerPeople) {
        this.hasDangerPeople = hasDangerPeople;
    }

    public String getHasDangerPlace() {
        return hasDangerPlace;
    }

    public void setHasDangerPlace(String hasDangerPlace) {
        this.hasDangerPlace = hasDangerPlace;
    }

    public String getHasRentalHouse() {
        return hasRentalHouse;
    }

    public void setHasRentalHouse(String hasRentalHouse) {
        this.hasRentalHouse = hasRentalHouse;
    }

    public String getHasServiceTeamGuarder() {
        return hasServiceTeamGuarder;
    }

    public void setHasServiceTeamGuarder(String hasServiceTeamGuarder) {
        this.hasServiceTeamGuarder = hasServiceTeamGuarder;
    }

    public String getHasServiceTeamMember() {
        return hasServiceTeamMember;
    }

    public void setHasServiceTeamMember(String hasServiceTeamMember) {
        this.hasServiceTeamMember = hasServiceTeamMember;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * The URL text is kept exactly as given, with no format check.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImportantLocationType() {
        return importantLocationType;
    }

    public void setImportantLocationType(String importantLocationType) {
        this.importantLocationType = importantLocationType;
    }

    public String getIsEmphasis() {
        return isEmphasis;
    }

    public void setIsEmphasis(String isEmphasis) {
        this.isEmphasis = isEmphasis;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getLeaderMobile() {
        return leaderMobile;
    }

    public void setLeaderMobile(String leaderMobile) {
        this.leaderMobile = leaderMobile;
    }

    public String getLeaderPhone() {
        return leaderPhone;
    }

    public void setLeaderPhone(String leaderPhone) {
        this.leaderPhone = leaderPhone;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    /**
     * Returns 0 both for a count never set and for an explicit zero.
     */
    public int getManagerNum() {
        return managerNum;
    }

    public void setManagerNum(int managerNum) {
        this.managerNum = managerNum;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getOrgInternalCode() {
        return orgInternalCode;
    }

    public void setOrgInternalCode(String orgInternalCode) {
        this.orgInternalCode = orgInternalCode;
    }

    public Organization getOrganization() {
        return organization;
    }

    /**
     * Keeps the same object reference, so later changes to that Organization show through this
     * bean as well.
     */
    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public String getPersonLiable() {
        return personLiable;
    }

    public void setPersonLiable(String personLiable) {
        this.personLiable = personLiable;
    }

    public String getPersonLiableMobileNumber() {
        return personLiableMobileNumber;
    }

    public void setPersonLiableMobileNumber(String personLiableMobileNumber) {
        this.personLiableMobileNumber = personLiableMobileNumber;
    }

    public String getPersonLiableTelephone() {
        return personLiableTelephone;
    }

    public void setPersonLiableTelephone(String personLiableTelephone) {
        this.personLiableTelephone = personLiableTelephone;
    }

    public String getPresident() {
        return president;
    }

    public void setPresident(String president) {
        this.president = president;
    }

    public String getSecurityCharger() {
        return securityCharger;
    }

    public void setSecurityCharger(String securityCharger) {
        this.securityCharger = securityCharger;
    }

    public String getSecurityChargerMobileNumber() {
        return securityChargerMobileNumber;
    }

    public void setSecurityChargerMobileNumber(String securityChargerMobileNumber) {
        this.securityChargerMobileNumber = securityChargerMobileNumber;
    }

    public String getSecurityChargerTelephone() {
        return securityChargerTelephone;
    }

    public void setSecurityChargerTelephone(String securityChargerTelephone) {
        this.securityChargerTelephone = securityChargerTelephone;
    }

    public String getSimplePinyin() {
        return simplePinyin;
    }

    public void setSimplePinyin(String simplePinyin) {
        this.simplePinyin = simplePinyin;
    }

    public String getSourcesState() {
        return sourcesState;
    }

    public void setSourcesState(String sourcesState) {
        this.sourcesState = sourcesState;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * Returns the shared PropertyDict reference, not a copy, so changes made through it affect
     * this bean.
     */
    public PropertyDict getType() {
        return type;
    }

    /**
     * Stores the reference as given, and null clears the type.
     */
    public void setType(PropertyDict type) {
        this.type = type;
    }
}
