/*
 * Holds a handling record as plain data: the record's own dates, ids, status and type, plus nested
 * details in BaseInfoBean (address, name, fire safety person and its OrgBean), a list of
 * TroublesBean entries, and a UserBean with its OrganizationBean. Every class here is a mutable
 * bean with no logic. Each getter returns the stored reference and each setter replaces it, so
 * lists and nested beans are shared with whoever passed them in. The outer class and each nested
 * class implement Serializable, so the whole graph can go through Java serialization as long as
 * the List stored in troubles is serializable too. A new bean has null references, zero ints and
 * false booleans until its setters are called.
 */
package com.aldelin.sgcp.bean.fire;

import java.io.Serializable;
import java.util.List;

public class FireHandleBean implements Serializable {
  /**
   * Null until set, and no constructor fills nested beans, so code reading getBaseInfo().getOrg()
   * must check each level for null.
   */
  private BaseInfoBean baseInfo;
  /**
   * This and the other date fields (createDate, noticeDate, recheckDate) are raw strings; nothing
   * here parses them or checks their format.
   */
  private String checkDate;
  private String createDate;
  private String createUser;
  private String id;
  private String noticeDate;
  private String recheckDate;
  /**
   * Primitive int, so an unset status reads as 0 and cannot be told apart from an explicit 0.
   */
  private int status;
  /**
   * Holds only the step's id string, not a step object.
   */
  private String stepId;
  /**
   * May be null or empty; setTroubles keeps the caller's list itself, so later changes to that
   * list show through getTroubles.
   */
  private List<TroublesBean> troubles;
  private String type;
  /**
   * The UserBean carries its own OrganizationBean, which is a different type from
   * BaseInfoBean.OrgBean even though both have belongSub, id and maxCode.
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

  public String getStepId() {
    return stepId;
  }

  public void setStepId(String stepId) {
    this.stepId = stepId;
  }

  /**
   * Returns the stored list directly, not a copy, so a caller that adds or removes entries changes
   * this bean's contents.
   */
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
   * Static nested class, so it can be built on its own without a FireHandleBean instance.
   */
  public static class BaseInfoBean implements Serializable {
    private String address;
    private String fireSafetyPerson;
    private String id;
    private String name;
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
     * Unlike UserBean.OrganizationBean it also carries orgInternalCode; the two are separate
     * types, and a value of one cannot be assigned to a field of the other.
     */
    public static class OrgBean implements Serializable {
      private boolean belongSub;
      private String id;
      /**
       * An int, so a missing value reads as 0.
       */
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
   * Like the other nested beans here this one implements Serializable, so a FireHandleBean whose
   * troubles list holds entries can be serialized.
   */
  public static class TroublesBean implements Serializable {
    /**
     * Each entry has both a String id and an int internalId; they are independent fields and
     * nothing here keeps them in step.
     */
    private String displayName;
    /**
     * Kept as data only; the troubles list is not sorted by it here, so any display ordering must
     * be done by whoever reads the list.
     */
    private int displaySeq;
    private String id;
    private int internalId;
    private String propertyDictId;
    /**
     * Separate from the outer FireHandleBean status; each entry holds its own value.
     */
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
   * A flat snapshot of a user's flags and counters; all booleans start false and all ints start at
   * 0, so an unset flag looks the same as an explicit false.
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
    /**
     * Stored as an int rather than a boolean, unlike admin, and this class gives no meaning to any
     * particular value.
     */
    private int ignoreIsAdminOrNot;
    private int ignoreIsShutDownOrNot;
    /**
     * The field name already starts with is, so the accessors are isIsGridMember and
     * setIsGridMember, and bean tools deriving the property from the getter see it as
     * isGridMember.
     */
    private boolean isGridMember;
    private boolean leader;
    private boolean lock;
    private boolean mobileusable;
    private int mobileusableExpend;
    private String name;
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
     * Static nested inside UserBean, so it is referenced as
     * FireHandleBean.UserBean.OrganizationBean and needs no enclosing instance.
     */
    public static class OrganizationBean implements Serializable {
      private boolean belongSub;
      private String id;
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
