/*
 * Holds the full record of one issue as mutable properties: identity and text, the organizations
 * it passes through, its source, handling and evaluation results, location and GIS search data,
 * and lists of related places, persons, points and deal logs. Accessors store and return values as
 * given, with no checks or copies, so a list passed in is the same list handed out. A few fields
 * start with defaults (false flags, a zero people count and a zero urgent value), while the rest
 * start null or 0. Apart from the accessors there is only toString, which joins this class's own
 * fields into one descriptive string.
 */
package com.aldelin.sgcp.bean.issue;

import com.aldelin.sgcp.bean.BaseDomain;
import com.aldelin.sgcp.bean.Organization;
import com.aldelin.sgcp.bean.PropertyDict;

import java.util.Date;
import java.util.List;

/**
 * 新事项
 *
 */
public class IssueNew extends BaseDomain {
    /**
     * Compile-time string constants: code that references them gets the literal inlined, so
     * changing a value means recompiling that code too.
     */
    public static final String INVOLVE_PERSONS = "r_persons";
    public static final String INVOLVE_PLACES = "r_places";
    /**
     * urgency is a primitive int that defaults to 0. It is separate from the Long urgent field
     * declared further down, and nothing here keeps the two in step.
     */
    private int urgency;
    private String relatedUnit;
    /**
     * handleOrg is a plain string, unlike occurOrg and the other Organization fields, so it holds
     * no link to an organization object.
     */
    private String handleOrg;
    private String handleOwner;
    /**
     * A boxed Boolean has three states: null until set, then true or false.
     */
    private Boolean handleSuccessed;
    private String handleOwnerMobile;
    private String handleOwnerPhone;
    private PropertyDict resolvingWay;
    private String handleSituation;
    private Date evaluateDate;
    private String evaluateOpinion;

    public int getUrgency() {
        return urgency;
    }

    public void setUrgency(int urgency) {
        this.urgency = urgency;
    }

    public String getRelatedUnit() {
        return relatedUnit;
    }

    public void setRelatedUnit(String relatedUnit) {
        this.relatedUnit = relatedUnit;
    }

    public String getHandleOrg() {
        return handleOrg;
    }

    public void setHandleOrg(String handleOrg) {
        this.handleOrg = handleOrg;
    }

    public String getHandleOwner() {
        return handleOwner;
    }

    public void setHandleOwner(String handleOwner) {
        this.handleOwner = handleOwner;
    }

    public Boolean getHandleSuccessed() {
        return handleSuccessed;
    }

    public void setHandleSuccessed(Boolean handleSuccessed) {
        this.handleSuccessed = handleSuccessed;
    }

    public String getHandleOwnerMobile() {
        return handleOwnerMobile;
    }

    public void setHandleOwnerMobile(String handleOwnerMobile) {
        this.handleOwnerMobile = handleOwnerMobile;
    }

    public String getHandleOwnerPhone() {
        return handleOwnerPhone;
    }

    public void setHandleOwnerPhone(String handleOwnerPhone) {
        this.handleOwnerPhone = handleOwnerPhone;
    }

    public PropertyDict getResolvingWay() {
        return resolvingWay;
    }

    public void setResolvingWay(PropertyDict resolvingWay) {
        this.resolvingWay = resolvingWay;
    }

    public String getHandleSituation() {
        return handleSituation;
    }

    public void setHandleSituation(String handleSituation) {
        this.handleSituation = handleSituation;
    }

    public Date getEvaluateDate() {
        return evaluateDate;
    }

    public void setEvaluateDate(Date evaluateDate) {
        this.evaluateDate = evaluateDate;
    }

    public String getEvaluateOpinion() {
        return evaluateOpinion;
    }

    public void setEvaluateOpinion(String evaluateOpinion) {
        this.evaluateOpinion = evaluateOpinion;
    }

    private Date handleTime;
    /**
     * Initialised to false, so a fresh object reads false rather than null, but setMediate(null)
     * can still make it null.
     */
    private Boolean mediate = false;

    public Date getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(Date handleTime) {
        this.handleTime = handleTime;
    }

    public Boolean getMediate() {
        return mediate;
    }

    public void setMediate(Boolean mediate) {
        this.mediate = mediate;
    }

    private String serialNumber;
    private String subject;
    private Organization occurOrg;
    /**
     * Each internal code string sits beside its Organization and is set on its own. setOccurOrg
     * does not fill occurOrgInternalCode, and the same holds for createOrg and lastOrg.
     */
    private String occurOrgInternalCode;
    private Organization createOrg;
    private String createOrgInternalCode;
    private Organization lastOrg;
    private String lastOrgInternalCode;
    private String lastUsername;
    /**
     * currentOrg and currentOrgDisplayName are independent: setting one leaves the other
     * unchanged, so callers must keep the display name matching the organization.
     */
    private Organization currentOrg;
    private String currentOrgDisplayName;
    private PropertyDict issueKind;
    /**
     * A primitive, so it can never be null. The two setter overloads below both write it.
     */
    private boolean important = false;

    /**
     * This overload takes a primitive. A literal true or false picks it, while an argument of type
     * Boolean picks the Boolean overload further down.
     */
    public void setImportant(boolean important) {
        this.important = important;
    }

    private String sourcePerson;
    private PropertyDict sourceKind;
    private String sourceMobile;
    /**
     * Unlike evaluateDate and handleTime, occurDate and endDate are kept as plain strings. No
     * parsing or format check happens here, so any text is accepted and returned unchanged.
     */
    private String occurDate;
    /**
     * Boxed but initialised to 0, so an untouched object reports 0 people. relateAmount has no
     * default and stays null.
     */
    private Integer relatePeopleCount = 0;
    private Double relateAmount;
    private String occurLocation;
    private String mainCharacters;
    private String issueContent;
    private IssueStep currentStep;
    private String remark;
    /**
     * displayStyle and status are boxed Integers that stay null until set. Unboxing an unset
     * status into an int throws NullPointerException.
     */
    private Integer displayStyle;
    private Integer status;
    /**
     * A boxed Long initialised to 0L, so it starts at zero rather than null.
     */
    private Long urgent = 0l;
    private List<IssueType> issueTypes;
    private String endDate;
    /**
     * A primitive flag with two setters: setEmergency takes a boolean, and setIsEmergency takes a
     * Boolean and unboxes it. getIsEmergency reads it back.
     */
    private boolean isEmergency = false;

    public void setEmergency(boolean isEmergency) {
        this.isEmergency = isEmergency;
    }

    /**
     * Defaults to false and is read through isHistoric, unlike important and isEmergency, which
     * use get-prefixed getters.
     */
    private boolean historic = false;
    /**
     * Boxed, so a missing coordinate stays null. Nothing here checks ranges or that lon and lat
     * are set together.
     */
    private Double lon;
    private Double lat;
    /**
     * All four lists start null and are stored by reference: a caller that changes a list it
     * passed in or got back also changes this object's contents.
     */
    private List<IssueRelateObject> involvedPlaces;
    private List<IssueRelateObject> involvedPersons;
    private List<RegradedPoints> regradedPointsList;
    private List<IssueLogNew> issueDealLogs;
    private String gisSearchType;
    /**
     * GIS search data: gisSearchType is null until set, while giscountNum and gisSearchState are
     * ints that read 0 when unset.
     */
    private int giscountNum;
    private int gisSearchState;
    private GisInfo gisInfo;
    private String keyPersonType;
    private String domainname;

    public String getDomainname() {
        return domainname;
    }

    public void setDomainname(String domainname) {
        this.domainname = domainname;
    }

    public String getKeyPersonType() {
        return keyPersonType;
    }

    public void setKeyPersonType(String keyPersonType) {
        this.keyPersonType = keyPersonType;
    }

    public GisInfo getGisInfo() {
        return gisInfo;
    }

    public void setGisInfo(GisInfo gisInfo) {
        this.gisInfo = gisInfo;
    }

    public int getGisSearchState() {
        return gisSearchState;
    }

    public void setGisSearchState(int gisSearchState) {
        this.gisSearchState = gisSearchState;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Organization getOccurOrg() {
        return occurOrg;
    }

    public void setOccurOrg(Organization occurOrg) {
        this.occurOrg = occurOrg;
    }

    public String getOccurOrgInternalCode() {
        return occurOrgInternalCode;
    }

    public void setOccurOrgInternalCode(String occurOrgInternalCode) {
        this.occurOrgInternalCode = occurOrgInternalCode;
    }

    public Organization getCreateOrg() {
        return createOrg;
    }

    public void setCreateOrg(Organization createOrg) {
        this.createOrg = createOrg;
    }

    public String getCreateOrgInternalCode() {
        return createOrgInternalCode;
    }

    public void setCreateOrgInternalCode(String createOrgInternalCode) {
        this.createOrgInternalCode = createOrgInternalCode;
    }

    public Organization getLastOrg() {
        return lastOrg;
    }

    public void setLastOrg(Organization lastOrg) {
        this.lastOrg = lastOrg;
    }

    public String getLastOrgInternalCode() {
        return lastOrgInternalCode;
    }

    public void setLastOrgInternalCode(String lastOrgInternalCode) {
        this.lastOrgInternalCode = lastOrgInternalCode;
    }

    public String getLastUsername() {
        return lastUsername;
    }

    public void setLastUsername(String lastUsername) {
        this.lastUsername = lastUsername;
    }

    public String getCurrentOrgDisplayName() {
        return currentOrgDisplayName;
    }

    public void setCurrentOrgDisplayName(String currentOrgDisplayName) {
        this.currentOrgDisplayName = currentOrgDisplayName;
    }

    public PropertyDict getIssueKind() {
        return issueKind;
    }

    public void setIssueKind(PropertyDict issueKind) {
        this.issueKind = issueKind;
    }

    public boolean getImportant() {
        return important;
    }

    /**
     * The Boolean is unboxed into the primitive field, so passing null throws NullPointerException
     * instead of storing null.
     */
    public void setImportant(Boolean important) {
        this.important = important;
    }

    public String getSourcePerson() {
        return sourcePerson;
    }

    public void setSourcePerson(String sourcePerson) {
        this.sourcePerson = sourcePerson;
    }

    public PropertyDict getSourceKind() {
        return sourceKind;
    }

    public void setSourceKind(PropertyDict sourceKind) {
        this.sourceKind = sourceKind;
    }

    public String getSourceMobile() {
        return sourceMobile;
    }

    public void setSourceMobile(String sourceMobile) {
        this.sourceMobile = sourceMobile;
    }

    public String getOccurDate() {
        return occurDate;
    }

    public void setOccurDate(String occurDate) {
        this.occurDate = occurDate;
    }

    public Integer getRelatePeopleCount() {
        return relatePeopleCount;
    }

    public void setRelatePeopleCount(Integer relatePeopleCount) {
        this.relatePeopleCount = relatePeopleCount;
    }

    public Double getRelateAmount() {
        return relateAmount;
    }

    public void setRelateAmount(Double relateAmount) {
        this.relateAmount = relateAmount;
    }

    public String getOccurLocation() {
        return occurLocation;
    }

    public void setOccurLocation(String occurLocation) {
        this.occurLocation = occurLocation;
    }

    public String getMainCharacters() {
        return mainCharacters;
    }

    public void setMainCharacters(String mainCharacters) {
        this.mainCharacters = mainCharacters;
    }

    public String getIssueContent() {
        return issueContent;
    }

    public void setIssueContent(String issueContent) {
        this.issueContent = issueContent;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getDisplayStyle() {
        return displayStyle;
    }

    public void setDisplayStyle(Integer displayStyle) {
        this.displayStyle = displayStyle;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getUrgent() {
        return urgent;
    }

    public void setUrgent(Long urgent) {
        this.urgent = urgent;
    }

    public List<IssueType> getIssueTypes() {
        return issueTypes;
    }

    public void setIssueTypes(List<IssueType> issueTypes) {
        this.issueTypes = issueTypes;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean getIsEmergency() {
        return isEmergency;
    }

    /**
     * Unboxes into the primitive flag, so a null argument throws NullPointerException, as in the
     * Boolean setImportant overload.
     */
    public void setIsEmergency(Boolean isEmergency) {
        this.isEmergency = isEmergency;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public IssueStep getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(IssueStep currentStep) {
        this.currentStep = currentStep;
    }

    public Organization getCurrentOrg() {
        return currentOrg;
    }

    public void setCurrentOrg(Organization currentOrg) {
        this.currentOrg = currentOrg;
    }

    public String getGisSearchType() {
        return gisSearchType;
    }

    public void setGisSearchType(String gisSearchType) {
        this.gisSearchType = gisSearchType;
    }

    public int getGiscountNum() {
        return giscountNum;
    }

    public void setGiscountNum(int giscountNum) {
        this.giscountNum = giscountNum;
    }

    public List<IssueRelateObject> getInvolvedPlaces() {
        return involvedPlaces;
    }

    public void setInvolvedPlaces(List<IssueRelateObject> involvedPlaces) {
        this.involvedPlaces = involvedPlaces;
    }

    public List<IssueRelateObject> getInvolvedPersons() {
        return involvedPersons;
    }

    public void setInvolvedPersons(List<IssueRelateObject> involvedPersons) {
        this.involvedPersons = involvedPersons;
    }

    public boolean isHistoric() {
        return historic;
    }

    public void setHistoric(boolean historic) {
        this.historic = historic;
    }

    public List<RegradedPoints> getRegradedPointsList() {
        return regradedPointsList;
    }

    public void setRegradedPointsList(List<RegradedPoints> regradedPointsList) {
        this.regradedPointsList = regradedPointsList;
    }

    public List<IssueLogNew> getIssueDealLogs() {
        return issueDealLogs;
    }

    public void setIssueDealLogs(List<IssueLogNew> issueDealLogs) {
        this.issueDealLogs = issueDealLogs;
    }

    /**
     * Joins the fields in a fixed order, which is not their declaration order. String
     * concatenation turns null into the text null, so a null string field shows as 'null' in
     * quotes and a null object as bare null. For example, serialNumber null and subject A give
     * IssueNew{serialNumber='null', subject='A', and so on.
     */
    @Override
    public String toString() {
        // Organizations, nested objects and lists print through their own toString, so
        // issueDealLogs and the other lists can make the result long. Contact fields such as
        // sourceMobile and handleOwnerMobile are included, so anything logging this string records
        // them. Inherited BaseDomain fields and the static constants do not appear, since
        // super.toString() is not called.
        return "IssueNew{" +
                "serialNumber='" + serialNumber + '\'' +
                ", subject='" + subject + '\'' +
                ", occurOrg=" + occurOrg +
                ", occurOrgInternalCode='" + occurOrgInternalCode + '\'' +
                ", createOrg=" + createOrg +
                ", createOrgInternalCode='" + createOrgInternalCode + '\'' +
                ", lastOrg=" + lastOrg +
                ", lastOrgInternalCode='" + lastOrgInternalCode + '\'' +
                ", lastUsername='" + lastUsername + '\'' +
                ", currentOrg=" + currentOrg +
                ", currentOrgDisplayName='" + currentOrgDisplayName + '\'' +
                ", issueKind=" + issueKind +
                ", important=" + important +
                ", sourcePerson='" + sourcePerson + '\'' +
                ", sourceKind=" + sourceKind +
                ", sourceMobile='" + sourceMobile + '\'' +
                ", occurDate='" + occurDate + '\'' +
                ", relatePeopleCount=" + relatePeopleCount +
                ", relateAmount=" + relateAmount +
                ", occurLocation='" + occurLocation + '\'' +
                ", mainCharacters='" + mainCharacters + '\'' +
                ", issueContent='" + issueContent + '\'' +
                ", remark='" + remark + '\'' +
                ", displayStyle=" + displayStyle +
                ", status=" + status +
                ", urgent=" + urgent +
                ", issueTypes=" + issueTypes +
                ", endDate='" + endDate + '\'' +
                ", isEmergency=" + isEmergency +
                ", historic=" + historic +
                ", currentStep=" + currentStep +
                ", lon=" + lon +
                ", lat=" + lat +
                ", involvedPlaces=" + involvedPlaces +
                ", involvedPersons=" + involvedPersons +
                ", regradedPointsList=" + regradedPointsList +
                ", issueDealLogs=" + issueDealLogs +
                ", gisSearchType='" + gisSearchType + '\'' +
                ", giscountNum=" + giscountNum +
                ", gisSearchState=" + gisSearchState +
                ", gisInfo=" + gisInfo +
                ", keyPersonType='" + keyPersonType + '\'' +
                ", domainname='" + domainname + '\'' +
                ", handleTime=" + handleTime +
                ", mediate=" + mediate +
                ", resolvingWay=" + resolvingWay +
                ", relatedUnit='" + relatedUnit + '\'' +
                ", handleOrg='" + handleOrg + '\'' +
                ", handleOwner='" + handleOwner + '\'' +
                ", handleSuccessed=" + handleSuccessed +
                ", handleOwnerMobile='" + handleOwnerMobile + '\'' +
                ", handleOwnerPhone='" + handleOwnerPhone + '\'' +
                ", handleSituation='" + handleSituation + '\'' +
                ", evaluateDate=" + evaluateDate +
                ", evaluateOpinion='" + evaluateOpinion + '\'' +
                '}';
    }
}
