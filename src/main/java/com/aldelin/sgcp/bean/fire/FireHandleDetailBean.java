/*
 * Holds the detail record of one fire-safety handling case as a tree of plain mutable objects: the
 * case's own dates, status and type, the inspected place with its organisation, the user with that
 * user's organisation and parent chain, the rechecking user, and a list of trouble items. No
 * member computes, checks or converts anything; every getter returns the field exactly as the
 * matching setter last stored it, and unset fields stay at null, 0 or false. Several nested
 * classes share simple names such as OrgTypeBean, OrgLevelBean and PropertyDomainBean but are
 * separate types chosen by scope, so objects of one cannot be assigned where another is expected.
 */
package com.aldelin.sgcp.bean.fire;

import java.io.Serializable;
import java.util.List;

/**
 * Only the compiler's no-argument constructor exists, so an instance starts with every reference
 * null, status at 0, and is filled field by field through setters. Neither this class nor its
 * nested types override equals or hashCode, so two instances holding the same id still compare
 * unequal and count as different keys in a HashSet or HashMap.
 */
public class FireHandleDetailBean {

    /**
     * Kept as a String, so any text is accepted; nothing here checks that it is present or unique
     * before it is used.
     */
    private String id;
    /**
     * Refers to the nested BaseInfoBean below, whose org field is the small BaseInfoBean.OrgBean
     * and not the larger organisation type used under UserBean.
     */
    private BaseInfoBean baseInfo;
    /**
     * Stored as raw text with no parsing, so any format the setter receives comes back unchanged,
     * and comparing two deadlines as Strings orders them by characters, not by time.
     */
    private String deadLine;
    private String noticeOrg;
    /**
     * Like the other date fields in this class, a String that is never parsed or validated; a null
     * here means it was never set.
     */
    private String checkDate;
    /**
     * Read and written through two pairs of accessors, getRecheckDate/setRecheckDate and
     * getReCheckDate/setReCheckDate, which all touch this one field, so a value written through
     * either spelling is visible through both.
     */
    private String recheckDate;
    private String createDate;
    private String noticeDate;
    private String createUser;
    private String type;
    /**
     * Of type RecheckUserBean, which carries only a name; the field with the same name inside
     * UserBean is a plain String, so the two cannot be copied into each other directly.
     */
    private RecheckUserBean reCheckUser;
    /**
     * A primitive int, so it reads 0 both when never set and when explicitly set to 0; code cannot
     * tell those two cases apart from this field alone.
     */
    private int status;
    private UserBean user;
    /**
     * Null until setTroubles is called; callers that loop over it must check for null, since no
     * empty list is ever created here.
     */
    private List<TroublesBean> troubles;

    /**
     * Same field as getReCheckDate further down; either getter returns the identical reference.
     */
    public String getRecheckDate() {
        return recheckDate;
    }

    /**
     * Overwrites the same field as setReCheckDate, so whichever of the two runs last wins.
     */
    public void setRecheckDate(String recheckDate) {
        this.recheckDate = recheckDate;
    }

    public RecheckUserBean getReCheckUser() {
        return reCheckUser;
    }

    public void setReCheckUser(RecheckUserBean reCheckUser) {
        this.reCheckUser = reCheckUser;
    }

    public BaseInfoBean getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfoBean baseInfo) {
        this.baseInfo = baseInfo;
    }

    public String getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    public String getCheckDate() {
        return checkDate;
    }

    /**
     * Second spelling of the recheckDate getter; it reads the field shared with getRecheckDate, so
     * renaming or removing either pair changes which name an outside caller can use but not the
     * stored value.
     */
    public String getReCheckDate() {
        return recheckDate;
    }

    /**
     * Writes the same field as setRecheckDate; calling both with different values leaves only the
     * later one.
     */
    public void setReCheckDate(String recheckDate) {
        this.recheckDate = recheckDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getNoticeDate() {
        return noticeDate;
    }

    public void setNoticeDate(String noticeDate) {
        this.noticeDate = noticeDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNoticeOrg() {
        return noticeOrg;
    }

    public void setNoticeOrg(String noticeOrg) {
        this.noticeOrg = noticeOrg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list reference itself, not a copy, so adding, removing or reordering
     * through the returned list changes what this bean holds and what every other holder of that
     * list sees.
     */
    public List<TroublesBean> getTroubles() {
        return troubles;
    }

    /**
     * Keeps the caller's list object as is; later changes the caller makes to that list show up
     * here too, and passing null clears the troubles back to the unset state.
     */
    public void setTroubles(List<TroublesBean> troubles) {
        this.troubles = troubles;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Static, so it can be created without an enclosing FireHandleDetailBean instance, and holds
     * the place the case is about: its id, name, address, organisation and the fireSafetyPerson
     * text.
     */
    public static class BaseInfoBean {

        private String id;
        private String name;
        private String address;
        /**
         * Resolves to BaseInfoBean.OrgBean, the four-field organisation below, which is a
         * different type from UserBean.OrganizationBean even though both describe an organisation.
         */
        private OrgBean org;
        /**
         * A plain String, not a user object, so it carries whatever text was set with no link to
         * the UserBean type.
         */
        private String fireSafetyPerson;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getFireSafetyPerson() {
            return fireSafetyPerson;
        }

        public void setFireSafetyPerson(String fireSafetyPerson) {
            this.fireSafetyPerson = fireSafetyPerson;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public OrgBean getOrg() {
            return org;
        }

        public void setOrg(OrgBean org) {
            this.org = org;
        }

        /**
         * Carries only belongSub, id, orgInternalCode and maxCode; when a fuller organisation is
         * needed, the fields must be copied one at a time from or to OrganizationBean, since the
         * types are unrelated.
         */
        public static class OrgBean {

            /**
             * A primitive boolean, so it reads false both when unset and when set to false.
             */
            private boolean belongSub;
            private String id;
            private String orgInternalCode;
            /**
             * Primitive int defaulting to 0 when never set, so a zero here does not prove a value
             * was supplied.
             */
            private int maxCode;

            public boolean isBelongSub() {
                return belongSub;
            }

            public void setBelongSub(boolean belongSub) {
                this.belongSub = belongSub;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getMaxCode() {
                return maxCode;
            }

            public void setMaxCode(int maxCode) {
                this.maxCode = maxCode;
            }

            public String getOrgInternalCode() {
                return orgInternalCode;
            }

            public void setOrgInternalCode(String orgInternalCode) {
                this.orgInternalCode = orgInternalCode;
            }
        }
    }


    /**
     * Holds only the rechecking user's name; no id or organisation is kept for that user.
     */
    public static class RecheckUserBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Static nested type for the user attached to the case; it mixes flags, counters and an
     * organisation subtree, all stored without checks or derived values, so changing one field
     * never updates another.
     */
    public static class UserBean {

        /**
         * A String, unlike the outer class's reCheckUser field, which is a RecheckUserBean; the
         * outer getReCheckUser and this getReCheckUser return different types.
         */
        private String reCheckUser;
        private String name;
        /**
         * Refers to the full OrganizationBean below, which can chain upward through parentOrg to a
         * ParentOrgBean and then further ParentOrgBeans.
         */
        private OrganizationBean organization;
        private boolean mobileusable;
        private boolean lock;
        private String usernameINode;
        private boolean pcusable;
        private String id;
        private boolean shutDown;
        /**
         * Kept with the spelling mobileusableExpend, while the PC counterpart below is
         * pcusableExpand; accessor names follow each field's own spelling, so both must be used
         * exactly as written.
         */
        private int mobileusableExpend;
        private boolean hasNewMessage;
        /**
         * credits1 and credits2 are independent ints starting at 0; nothing here sums them or
         * keeps them in step.
         */
        private int credits1;
        private int credits2;
        /**
         * Read and written by two accessor pairs, isGridMember/setGridMember and
         * isIsGridMember/setIsGridMember, all bound to this one field.
         */
        private boolean isGridMember;
        /**
         * An int rather than a boolean, unlike the shutDown flag it sits beside; it starts at 0
         * and holds whatever number is set.
         */
        private int ignoreIsShutDownOrNot;
        /**
         * Primitive int starting at 0; no method here increments it, so any count comes only from
         * setFailureTimes.
         */
        private int failureTimes;
        private boolean leader;
        private boolean changePassword;
        /**
         * An int like ignoreIsShutDownOrNot, not a boolean like admin; the two are stored
         * separately and never compared here.
         */
        private int ignoreIsAdminOrNot;
        private int pcusableExpand;
        private boolean connectVpdn;
        private boolean admin;

        /**
         * Returns the same field as isIsGridMember; the two getters cannot disagree.
         */
        public boolean isGridMember() {
            return isGridMember;
        }

        /**
         * Writes the same field as setIsGridMember, so the later of the two calls decides the
         * value.
         */
        public void setGridMember(boolean gridMember) {
            isGridMember = gridMember;
        }

        public String getReCheckUser() {
            return reCheckUser;
        }

        public void setReCheckUser(String reCheckUser) {
            this.reCheckUser = reCheckUser;
        }

        public boolean isAdmin() {
            return admin;
        }

        public void setAdmin(boolean admin) {
            this.admin = admin;
        }

        public boolean isChangePassword() {
            return changePassword;
        }

        public void setChangePassword(boolean changePassword) {
            this.changePassword = changePassword;
        }

        public boolean isConnectVpdn() {
            return connectVpdn;
        }

        public void setConnectVpdn(boolean connectVpdn) {
            this.connectVpdn = connectVpdn;
        }

        public int getCredits1() {
            return credits1;
        }

        public void setCredits1(int credits1) {
            this.credits1 = credits1;
        }

        public int getCredits2() {
            return credits2;
        }

        public void setCredits2(int credits2) {
            this.credits2 = credits2;
        }

        public int getFailureTimes() {
            return failureTimes;
        }

        public void setFailureTimes(int failureTimes) {
            this.failureTimes = failureTimes;
        }

        public boolean isHasNewMessage() {
            return hasNewMessage;
        }

        public void setHasNewMessage(boolean hasNewMessage) {
            this.hasNewMessage = hasNewMessage;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIgnoreIsAdminOrNot() {
            return ignoreIsAdminOrNot;
        }

        public void setIgnoreIsAdminOrNot(int ignoreIsAdminOrNot) {
            this.ignoreIsAdminOrNot = ignoreIsAdminOrNot;
        }

        public int getIgnoreIsShutDownOrNot() {
            return ignoreIsShutDownOrNot;
        }

        public void setIgnoreIsShutDownOrNot(int ignoreIsShutDownOrNot) {
            this.ignoreIsShutDownOrNot = ignoreIsShutDownOrNot;
        }

        /**
         * Second getter over isGridMember; kept alongside isGridMember() so either accessor name
         * finds the value.
         */
        public boolean isIsGridMember() {
            return isGridMember;
        }

        /**
         * Second setter over isGridMember, equivalent to setGridMember.
         */
        public void setIsGridMember(boolean isGridMember) {
            this.isGridMember = isGridMember;
        }

        public boolean isLeader() {
            return leader;
        }

        public void setLeader(boolean leader) {
            this.leader = leader;
        }

        public boolean isLock() {
            return lock;
        }

        public void setLock(boolean lock) {
            this.lock = lock;
        }

        public boolean isMobileusable() {
            return mobileusable;
        }

        public void setMobileusable(boolean mobileusable) {
            this.mobileusable = mobileusable;
        }

        public int getMobileusableExpend() {
            return mobileusableExpend;
        }

        public void setMobileusableExpend(int mobileusableExpend) {
            this.mobileusableExpend = mobileusableExpend;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public OrganizationBean getOrganization() {
            return organization;
        }

        /**
         * Stores the given reference as is; a later change to that OrganizationBean through
         * another reference shows up through this user as well.
         */
        public void setOrganization(OrganizationBean organization) {
            this.organization = organization;
        }

        public boolean isPcusable() {
            return pcusable;
        }

        public void setPcusable(boolean pcusable) {
            this.pcusable = pcusable;
        }

        public int getPcusableExpand() {
            return pcusableExpand;
        }

        public void setPcusableExpand(int pcusableExpand) {
            this.pcusableExpand = pcusableExpand;
        }

        public boolean isShutDown() {
            return shutDown;
        }

        public void setShutDown(boolean shutDown) {
            this.shutDown = shutDown;
        }

        public String getUsernameINode() {
            return usernameINode;
        }

        public void setUsernameINode(String usernameINode) {
            this.usernameINode = usernameINode;
        }

        /**
         * The user's full organisation record with audit fields, naming fields, counters and links
         * to its type, level and parent; its orgType, orgLevel and parentOrg refer to the classes
         * nested inside it, not to the same-named classes elsewhere in this file.
         */
        public static class OrganizationBean {

            private String createUser;
            private String updateUser;
            /**
             * Primitive boolean defaulting to false, so an organisation built without setting it
             * reads as having no such authorisation.
             */
            private boolean hasJudgeAuthorize;
            private String orgInternalCode;
            private int seq;
            private String simplePinyin;
            private String fullPinyin;
            private String orgName;
            private String createDate;
            private String id;
            private int maxCode;
            private boolean belongSub;
            private String updateDate;
            /**
             * Resolves to OrganizationBean.OrgTypeBean, the ten-field type below, and not to
             * ParentOrgBean.OrgTypeBean, which has only three fields.
             */
            private OrgTypeBean orgType;
            /**
             * Resolves to OrganizationBean.OrgLevelBean; ParentOrgBean has its own OrgLevelBean
             * with the same fields, but the two are distinct types.
             */
            private OrgLevelBean orgLevel;
            /**
             * Held as a String although its name reads like a flag, and returned unchanged;
             * isProvincialAndCounty is also a String, whereas isTownCommunity is a boolean.
             */
            private String isLeapfrogReporting;
            /**
             * subCountFun and subCount are separate ints, both 0 until set; neither is derived
             * from the other or from a list of children.
             */
            private int subCountFun;
            private int subCount;
            /**
             * Points to ParentOrgBean, which lacks updateUser, updateDate, hasJudgeAuthorize,
             * fullOrgName and isTownCommunity, so those values are not available for any level
             * above this organisation.
             */
            private ParentOrgBean parentOrg;
            private String fullOrgName;
            private String departmentNo;
            /**
             * A primitive boolean whose accessors are isIsTownCommunity and setIsTownCommunity,
             * following the field name as it stands.
             */
            private boolean isTownCommunity;
            private String isProvincialAndCounty;

            public boolean isBelongSub() {
                return belongSub;
            }

            public void setBelongSub(boolean belongSub) {
                this.belongSub = belongSub;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getCreateUser() {
                return createUser;
            }

            public void setCreateUser(String createUser) {
                this.createUser = createUser;
            }

            public String getDepartmentNo() {
                return departmentNo;
            }

            public void setDepartmentNo(String departmentNo) {
                this.departmentNo = departmentNo;
            }

            public String getFullOrgName() {
                return fullOrgName;
            }

            public void setFullOrgName(String fullOrgName) {
                this.fullOrgName = fullOrgName;
            }

            public String getFullPinyin() {
                return fullPinyin;
            }

            public void setFullPinyin(String fullPinyin) {
                this.fullPinyin = fullPinyin;
            }

            public boolean isHasJudgeAuthorize() {
                return hasJudgeAuthorize;
            }

            public void setHasJudgeAuthorize(boolean hasJudgeAuthorize) {
                this.hasJudgeAuthorize = hasJudgeAuthorize;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getIsLeapfrogReporting() {
                return isLeapfrogReporting;
            }

            public void setIsLeapfrogReporting(String isLeapfrogReporting) {
                this.isLeapfrogReporting = isLeapfrogReporting;
            }

            public String getIsProvincialAndCounty() {
                return isProvincialAndCounty;
            }

            public void setIsProvincialAndCounty(String isProvincialAndCounty) {
                this.isProvincialAndCounty = isProvincialAndCounty;
            }

            /**
             * Named with a doubled "is" because the field itself begins with "is"; it returns the
             * isTownCommunity field.
             */
            public boolean isIsTownCommunity() {
                return isTownCommunity;
            }

            public void setIsTownCommunity(boolean isTownCommunity) {
                this.isTownCommunity = isTownCommunity;
            }

            public int getMaxCode() {
                return maxCode;
            }

            public void setMaxCode(int maxCode) {
                this.maxCode = maxCode;
            }

            public String getOrgInternalCode() {
                return orgInternalCode;
            }

            public void setOrgInternalCode(String orgInternalCode) {
                this.orgInternalCode = orgInternalCode;
            }

            public OrgLevelBean getOrgLevel() {
                return orgLevel;
            }

            public void setOrgLevel(OrgLevelBean orgLevel) {
                this.orgLevel = orgLevel;
            }

            public String getOrgName() {
                return orgName;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }

            public OrgTypeBean getOrgType() {
                return orgType;
            }

            public void setOrgType(OrgTypeBean orgType) {
                this.orgType = orgType;
            }

            /**
             * Returns the first link of the parent chain, or null when no parent was set; each
             * further level comes from that ParentOrgBean's own getParentOrg.
             */
            public ParentOrgBean getParentOrg() {
                return parentOrg;
            }

            public void setParentOrg(ParentOrgBean parentOrg) {
                this.parentOrg = parentOrg;
            }

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public String getSimplePinyin() {
                return simplePinyin;
            }

            public void setSimplePinyin(String simplePinyin) {
                this.simplePinyin = simplePinyin;
            }

            public int getSubCount() {
                return subCount;
            }

            public void setSubCount(int subCount) {
                this.subCount = subCount;
            }

            public int getSubCountFun() {
                return subCountFun;
            }

            public void setSubCountFun(int subCountFun) {
                this.subCountFun = subCountFun;
            }

            public String getUpdateDate() {
                return updateDate;
            }

            public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
            }

            public String getUpdateUser() {
                return updateUser;
            }

            public void setUpdateUser(String updateUser) {
                this.updateUser = updateUser;
            }

            /**
             * Describes the organisation's type with display name, ordering, visibility, an
             * internal number, audit data and pinyin strings; its propertyDomain field uses the
             * PropertyDomainBean nested directly inside it.
             */
            public static class OrgTypeBean {

                private String id;
                private String displayName;
                /**
                 * An int, not a boolean, so any number may be stored; it is 0 until set.
                 */
                private int visible;
                /**
                 * Plain int used as stored; nothing here sorts by it or keeps it unique among
                 * siblings.
                 */
                private int displaySeq;
                /**
                 * Resolves to OrgTypeBean.PropertyDomainBean; the two other PropertyDomainBean
                 * classes in this file have the same fields but are separate types.
                 */
                private PropertyDomainBean propertyDomain;
                private int internalId;
                private String createDate;
                private String createUser;
                private String simplePinyin;
                private String fullPinyin;

                public String getCreateDate() {
                    return createDate;
                }

                public void setCreateDate(String createDate) {
                    this.createDate = createDate;
                }

                public String getCreateUser() {
                    return createUser;
                }

                public void setCreateUser(String createUser) {
                    this.createUser = createUser;
                }

                public String getDisplayName() {
                    return displayName;
                }

                public void setDisplayName(String displayName) {
                    this.displayName = displayName;
                }

                public int getDisplaySeq() {
                    return displaySeq;
                }

                public void setDisplaySeq(int displaySeq) {
                    this.displaySeq = displaySeq;
                }

                public String getFullPinyin() {
                    return fullPinyin;
                }

                public void setFullPinyin(String fullPinyin) {
                    this.fullPinyin = fullPinyin;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public int getInternalId() {
                    return internalId;
                }

                public void setInternalId(int internalId) {
                    this.internalId = internalId;
                }

                public PropertyDomainBean getPropertyDomain() {
                    return propertyDomain;
                }

                public void setPropertyDomain(PropertyDomainBean propertyDomain) {
                    this.propertyDomain = propertyDomain;
                }

                public String getSimplePinyin() {
                    return simplePinyin;
                }

                public void setSimplePinyin(String simplePinyin) {
                    this.simplePinyin = simplePinyin;
                }

                public int getVisible() {
                    return visible;
                }

                public void setVisible(int visible) {
                    this.visible = visible;
                }

                /**
                 * Holds only an id and the systemSensitive flag, which defaults to false when
                 * never set.
                 */
                public static class PropertyDomainBean {

                    private String id;
                    private boolean systemSensitive;

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public boolean isSystemSensitive() {
                        return systemSensitive;
                    }

                    public void setSystemSensitive(boolean systemSensitive) {
                        this.systemSensitive = systemSensitive;
                    }
                }
            }

            /**
             * Same ten fields as OrgTypeBean above but a separate class, so a type object cannot
             * stand in for a level object or the reverse without copying each field.
             */
            public static class OrgLevelBean {

                private String id;
                private String displayName;
                private int visible;
                private int displaySeq;
                /**
                 * Resolves to OrgLevelBean.PropertyDomainBean, the class nested just below, not
                 * the one inside OrgTypeBean.
                 */
                private PropertyDomainBean propertyDomain;
                private int internalId;
                private String createDate;
                private String createUser;
                private String simplePinyin;
                private String fullPinyin;

                public String getCreateDate() {
                    return createDate;
                }

                public void setCreateDate(String createDate) {
                    this.createDate = createDate;
                }

                public String getCreateUser() {
                    return createUser;
                }

                public void setCreateUser(String createUser) {
                    this.createUser = createUser;
                }

                public String getDisplayName() {
                    return displayName;
                }

                public void setDisplayName(String displayName) {
                    this.displayName = displayName;
                }

                public int getDisplaySeq() {
                    return displaySeq;
                }

                public void setDisplaySeq(int displaySeq) {
                    this.displaySeq = displaySeq;
                }

                public String getFullPinyin() {
                    return fullPinyin;
                }

                public void setFullPinyin(String fullPinyin) {
                    this.fullPinyin = fullPinyin;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public int getInternalId() {
                    return internalId;
                }

                public void setInternalId(int internalId) {
                    this.internalId = internalId;
                }

                public PropertyDomainBean getPropertyDomain() {
                    return propertyDomain;
                }

                public void setPropertyDomain(PropertyDomainBean propertyDomain) {
                    this.propertyDomain = propertyDomain;
                }

                public String getSimplePinyin() {
                    return simplePinyin;
                }

                public void setSimplePinyin(String simplePinyin) {
                    this.simplePinyin = simplePinyin;
                }

                public int getVisible() {
                    return visible;
                }

                public void setVisible(int visible) {
                    this.visible = visible;
                }

                /**
                 * Identical in shape to the PropertyDomainBean inside OrgTypeBean, yet a distinct
                 * class scoped to OrgLevelBean.
                 */
                public static class PropertyDomainBean {

                    private String id;
                    private boolean systemSensitive;

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public boolean isSystemSensitive() {
                        return systemSensitive;
                    }

                    public void setSystemSensitive(boolean systemSensitive) {
                        this.systemSensitive = systemSensitive;
                    }
                }
            }

            /**
             * A slimmer organisation record used for every level above the user's organisation;
             * its own parentOrg links to the next level up, and its orgType and orgLevel use the
             * classes nested inside it.
             */
            public static class ParentOrgBean {

                private String createUser;
                private String orgInternalCode;
                private int seq;
                private String simplePinyin;
                private String fullPinyin;
                private String orgName;
                private String createDate;
                private String id;
                private int maxCode;
                private boolean belongSub;
                /**
                 * Inside ParentOrgBean the simple name OrgTypeBean means
                 * ParentOrgBean.OrgTypeBean, the three-field Serializable class below, because the
                 * innermost declaration wins over OrganizationBean.OrgTypeBean.
                 */
                private OrgTypeBean orgType;
                /**
                 * Resolves to ParentOrgBean.OrgLevelBean, which mirrors
                 * OrganizationBean.OrgLevelBean field for field but is not the same type.
                 */
                private OrgLevelBean orgLevel;
                private String isLeapfrogReporting;
                private int subCountFun;
                private int subCount;
                // Parent organisations nest recursively through this same type
                private ParentOrgBean parentOrg;
                private String departmentNo;
                private String isProvincialAndCounty;

                public boolean isBelongSub() {
                    return belongSub;
                }

                public void setBelongSub(boolean belongSub) {
                    this.belongSub = belongSub;
                }

                public String getCreateDate() {
                    return createDate;
                }

                public void setCreateDate(String createDate) {
                    this.createDate = createDate;
                }

                public String getCreateUser() {
                    return createUser;
                }

                public void setCreateUser(String createUser) {
                    this.createUser = createUser;
                }

                public String getDepartmentNo() {
                    return departmentNo;
                }

                public void setDepartmentNo(String departmentNo) {
                    this.departmentNo = departmentNo;
                }

                public String getFullPinyin() {
                    return fullPinyin;
                }

                public void setFullPinyin(String fullPinyin) {
                    this.fullPinyin = fullPinyin;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getIsLeapfrogReporting() {
                    return isLeapfrogReporting;
                }

                public void setIsLeapfrogReporting(String isLeapfrogReporting) {
                    this.isLeapfrogReporting = isLeapfrogReporting;
                }

                public String getIsProvincialAndCounty() {
                    return isProvincialAndCounty;
                }

                public void setIsProvincialAndCounty(String isProvincialAndCounty) {
                    this.isProvincialAndCounty = isProvincialAndCounty;
                }

                public int getMaxCode() {
                    return maxCode;
                }

                public void setMaxCode(int maxCode) {
                    this.maxCode = maxCode;
                }

                public String getOrgInternalCode() {
                    return orgInternalCode;
                }

                public void setOrgInternalCode(String orgInternalCode) {
                    this.orgInternalCode = orgInternalCode;
                }

                public OrgLevelBean getOrgLevel() {
                    return orgLevel;
                }

                public void setOrgLevel(OrgLevelBean orgLevel) {
                    this.orgLevel = orgLevel;
                }

                public String getOrgName() {
                    return orgName;
                }

                public void setOrgName(String orgName) {
                    this.orgName = orgName;
                }

                public OrgTypeBean getOrgType() {
                    return orgType;
                }

                public void setOrgType(OrgTypeBean orgType) {
                    this.orgType = orgType;
                }

                /**
                 * Returns null at the top of the chain; code that walks upward must stop on null,
                 * for example user organisation, then parent A, then A's parent B, then null after
                 * B ends a two-level walk.
                 */
                public ParentOrgBean getParentOrg() {
                    return parentOrg;
                }

                /**
                 * Accepts any instance, including this object or an ancestor, and nothing here
                 * rejects that; a loop that follows getParentOrg until null would then never end.
                 */
                public void setParentOrg(ParentOrgBean parentOrg) {
                    this.parentOrg = parentOrg;
                }

                public int getSeq() {
                    return seq;
                }

                public void setSeq(int seq) {
                    this.seq = seq;
                }

                public String getSimplePinyin() {
                    return simplePinyin;
                }

                public void setSimplePinyin(String simplePinyin) {
                    this.simplePinyin = simplePinyin;
                }

                public int getSubCount() {
                    return subCount;
                }

                public void setSubCount(int subCount) {
                    this.subCount = subCount;
                }

                public int getSubCountFun() {
                    return subCountFun;
                }

                public void setSubCountFun(int subCountFun) {
                    this.subCountFun = subCountFun;
                }

                /**
                 * Holds only id, displaySeq and internalId; it is one of just two types in this
                 * file that implement Serializable, and every field it has is a String or int, so
                 * Java serialization can write it on its own.
                 */
                public static class OrgTypeBean implements Serializable {

                    private String id;
                    private int displaySeq;
                    private int internalId;

                    public int getDisplaySeq() {
                        return displaySeq;
                    }

                    public void setDisplaySeq(int displaySeq) {
                        this.displaySeq = displaySeq;
                    }

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public int getInternalId() {
                        return internalId;
                    }

                    public void setInternalId(int internalId) {
                        this.internalId = internalId;
                    }
                }

                /**
                 * Same fields as the other OrgLevelBean but declared inside ParentOrgBean; its
                 * propertyDomain resolves to the PropertyDomainBean nested just below.
                 */
                public static class OrgLevelBean {

                    private String id;
                    private String displayName;
                    private int visible;
                    private int displaySeq;
                    private PropertyDomainBean propertyDomain;
                    private int internalId;
                    private String createDate;
                    private String createUser;
                    private String simplePinyin;
                    private String fullPinyin;

                    public String getCreateDate() {
                        return createDate;
                    }

                    public void setCreateDate(String createDate) {
                        this.createDate = createDate;
                    }

                    public String getCreateUser() {
                        return createUser;
                    }

                    public void setCreateUser(String createUser) {
                        this.createUser = createUser;
                    }

                    public String getDisplayName() {
                        return displayName;
                    }

                    public void setDisplayName(String displayName) {
                        this.displayName = displayName;
                    }

                    public int getDisplaySeq() {
                        return displaySeq;
                    }

                    public void setDisplaySeq(int displaySeq) {
                        this.displaySeq = displaySeq;
                    }

                    public String getFullPinyin() {
                        return fullPinyin;
                    }

                    public void setFullPinyin(String fullPinyin) {
                        this.fullPinyin = fullPinyin;
                    }

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public int getInternalId() {
                        return internalId;
                    }

                    public void setInternalId(int internalId) {
                        this.internalId = internalId;
                    }

                    public PropertyDomainBean getPropertyDomain() {
                        return propertyDomain;
                    }

                    public void setPropertyDomain(PropertyDomainBean propertyDomain) {
                        this.propertyDomain = propertyDomain;
                    }

                    public String getSimplePinyin() {
                        return simplePinyin;
                    }

                    public void setSimplePinyin(String simplePinyin) {
                        this.simplePinyin = simplePinyin;
                    }

                    public int getVisible() {
                        return visible;
                    }

                    public void setVisible(int visible) {
                        this.visible = visible;
                    }

                    /**
                     * Third copy of the id plus systemSensitive shape, scoped to
                     * ParentOrgBean.OrgLevelBean and not interchangeable with the other two.
                     */
                    public static class PropertyDomainBean {

                        private String id;
                        private boolean systemSensitive;

                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public boolean isSystemSensitive() {
                            return systemSensitive;
                        }

                        public void setSystemSensitive(boolean systemSensitive) {
                            this.systemSensitive = systemSensitive;
                        }
                    }
                }
            }
        }
    }

    /**
     * One trouble entry of the case, with id, internalId, dictionary id, display name, status,
     * ordering and a selected flag; it is Serializable with only String, int and boolean fields,
     * so a single entry can go through Java serialization, while the enclosing
     * FireHandleDetailBean does not implement Serializable and cannot be written whole that way.
     */
    public static class TroublesBean implements Serializable{

        private String id;
        private int internalId;
        /**
         * Held as a String with no lookup; whatever id was set is returned unchanged.
         */
        private String propertyDictId;
        private String displayName;
        /**
         * An int of its own, separate from the case-level status in the outer class; setting one
         * never changes the other.
         */
        private int status;
        /**
         * Plain int stored as given; the troubles list keeps whatever order it was set in and is
         * never sorted by this value here.
         */
        private int displaySeq;
        /**
         * Primitive boolean that starts false; it is the only field of a trouble entry that reads
         * like per-use state rather than descriptive data.
         */
        private boolean selected;

        public boolean isSelected() {
            return selected;
        }

        /**
         * Changes only this entry; since getTroubles hands out the live list, a change made
         * through it is seen by every holder of that list.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public int getDisplaySeq() {
            return displaySeq;
        }

        public void setDisplaySeq(int displaySeq) {
            this.displaySeq = displaySeq;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getInternalId() {
            return internalId;
        }

        public void setInternalId(int internalId) {
            this.internalId = internalId;
        }

        public String getPropertyDictId() {
            return propertyDictId;
        }

        public void setPropertyDictId(String propertyDictId) {
            this.propertyDictId = propertyDictId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
