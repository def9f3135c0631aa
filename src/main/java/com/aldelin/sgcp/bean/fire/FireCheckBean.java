/*
 * Models one fire check as a tree of mutable data holders. The top-level record keeps its dates
 * and type as strings and its status as an int, and holds references to a place description, an
 * ordered list of trouble entries and a user. The place and the user each hold one more nested
 * organization holder. Every accessor just returns or assigns its field, so each level has to be
 * filled from outside and attached to its parent through that parent's setter.
 */
package com.aldelin.sgcp.bean.fire;

import java.io.Serializable;
import java.util.List;

/**
 * One fire check with its place, user and list of troubles. It implements Serializable, and every
 * field type also implements Serializable or is a String, List or
 * primitive.
 */
public class FireCheckBean implements Serializable {
    /**
     * Null until setBaseInfo runs. BaseInfoBean in turn holds an OrgBean, so reaching the org
     * needs two null checks.
     */
    private BaseInfoBean baseInfo;
    /**
     * The date fields here are plain strings with no parsing or ordering check; for example,
     * nothing in this class ensures deadLine falls after checkDate.
     */
    private String checkDate;
    private String createDate;
    private String createUser;
    private String deadLine;
    private String id;
    private String noticeDate;
    private String recheckDate;
    /**
     * Primitive int defaulting to 0, so an unset status cannot be told apart from a status of 0.
     * Each TroublesBean keeps its own separate status field.
     */
    private int status;
    /**
     * The list is stored and returned by reference: setTroubles keeps the caller's list object,
     * and getTroubles hands back that same object. Adding or removing entries through either side
     * therefore changes this bean. It stays null until set, and for serialization the list's own
     * class must be serializable too, as ArrayList is.
     */
    private List<TroublesBean> troubles;
    private String type;
    /**
     * Holds FireCheckBean.UserBean, which adds an organization reference over
     * CheckRecordItemBean.UserBean. The two are distinct types and cannot be swapped.
     */
    private UserBean user;

    public BaseInfoBean getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfoBean baseInfo) {
        this.baseInfo = baseInfo;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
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

    public String getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNoticeDate() {
        return noticeDate;
    }

    public void setNoticeDate(String noticeDate) {
        this.noticeDate = noticeDate;
    }

    public String getRecheckDate() {
        return recheckDate;
    }

    public void setRecheckDate(String recheckDate) {
        this.recheckDate = recheckDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<TroublesBean> getTroubles() {
        return troubles;
    }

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
     * No serialVersionUID is declared on this or any other class in this file, so the runtime
     * computes one from each class's shape. Adding, removing or retyping a field changes that
     * value, and data serialized before such a change then fails to deserialize with
     * InvalidClassException.
     */
    public static class BaseInfoBean implements Serializable {
        private String address;
        private String fireSafetyPerson;
        private String id;
        private String name;
        /**
         * OrgBean is a different type from UserBean.OrganizationBean; it also carries
         * orgInternalCode, and the two cannot be assigned to one another.
         */
        private OrgBean org;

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
         * Outside code names it FireCheckBean.BaseInfoBean.OrgBean. Being static, it needs no
         * enclosing BaseInfoBean instance.
         */
        public static class OrgBean implements Serializable {
            private boolean belongSub;
            private String id;
            private int maxCode;
            private String orgInternalCode;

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
     * One entry of the troubles list; its int fields default to 0 and its strings to null. Nothing
     * in this class sorts entries by displaySeq or rejects duplicate ids, so the list keeps
     * whatever order and entries it was given.
     */
    public static class TroublesBean implements Serializable {
        private String displayName;
        private int displaySeq;
        private String id;
        /**
         * internalId is an int while id is a String; they are independent fields, and neither is
         * derived from the other.
         */
        private int internalId;
        private String propertyDictId;
        private int status;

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

    /**
     * Carries the same flags and counters as CheckRecordItemBean.UserBean plus an organization
     * reference. Because it implements Serializable, a FireCheckBean holding it can be serialized,
     * which the other UserBean would not allow.
     */
    public static class UserBean implements Serializable {
        private boolean admin;
        private boolean changePassword;
        private boolean connectVpdn;
        private int credits1;
        private int credits2;
        private int failureTimes;
        private boolean hasNewMessage;
        private String id;
        private int ignoreIsAdminOrNot;
        private int ignoreIsShutDownOrNot;
        private boolean isGridMember;
        private boolean leader;
        private boolean lock;
        private boolean mobileusable;
        private int mobileusableExpend;
        private String name;
        /**
         * Null until setOrganization is called. OrganizationBean must stay Serializable, or
         * serializing a UserBean that holds one throws NotSerializableException.
         */
        private OrganizationBean organization;
        private boolean pcusable;
        private int pcusableExpand;
        private boolean shutDown;
        private String usernameINode;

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
         * The doubled prefix comes from the field being named isGridMember; under java.beans rules
         * the property is still called isGridMember.
         */
        public boolean isIsGridMember() {
            return isGridMember;
        }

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
         * Implements Serializable, like the classes that enclose it.
         */
        public static class OrganizationBean implements Serializable {
            private boolean belongSub;
            private String id;
            /**
             * Shares the belongSub, id and maxCode fields with OrgBean but has no orgInternalCode,
             * so converting between the two has to copy field by field.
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
        }
    }
}
