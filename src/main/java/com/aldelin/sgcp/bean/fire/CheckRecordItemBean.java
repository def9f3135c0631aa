/*
 * Holds one record item as a plain mutable data holder. Each private field is read and written
 * through a getter and setter that only return or assign it, with no checks, copying or derived
 * values. Two nested static types supply its object-valued fields: one carries just an id string,
 * and the other carries a user's flags, counters and name. None of these classes implements
 * Serializable, so unlike the FireCheckBean types they cannot go through Java object
 * serialization.
 */
package com.aldelin.sgcp.bean.fire;

public class CheckRecordItemBean {
    /**
     * Refers to a separate CheckRecordBean holding only an id. It stays null until setCheckRecord
     * runs, so callers must null-check it before reading that id.
     */
    private CheckRecordBean checkRecord;
    /**
     * Dates are kept as raw strings that nothing here parses or validates, so their format is
     * whatever the setter was given.
     */
    private String createDate;
    private String createUser;
    private String id;
    /**
     * A primitive int, so it reads 0 both when never set and when set to 0; code reading this
     * field cannot tell those two cases apart.
     */
    private int operateType;
    /**
     * This is the nested UserBean of this class, a different type from FireCheckBean.UserBean even
     * though both share the simple name and package. The two cannot be assigned to each other, and
     * this one has no organization field.
     */
    private UserBean user;
    private String content;

    public CheckRecordBean getCheckRecord() {
        return checkRecord;
    }

    public void setCheckRecord(CheckRecordBean checkRecord) {
        this.checkRecord = checkRecord;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Being static, it can be built without an enclosing CheckRecordItemBean instance; its single
     * id string starts out null.
     */
    public static class CheckRecordBean {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Matches FireCheckBean.UserBean field for field except for organization, and does not
     * implement Serializable. Its boolean fields default to false and its int fields to 0 until a
     * setter runs.
     */
    public static class UserBean {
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
         * Because the field itself is named isGridMember, the accessors carry a doubled prefix.
         * JavaBeans introspection reads them as a boolean property named isGridMember.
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
    }
}
