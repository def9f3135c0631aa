/*
 * A tree of mutable data holders describes one check: the top class keeps scalar values plus
 * references to a place, a user and a list of troubles, and each of those is a static nested class
 * that can hold further nested classes, five levels below the top at the deepest. No method reads
 * another field or calls another method; each getter returns its own field and each setter
 * replaces it, so call order never matters and the last set wins. Several nested class names
 * repeat in different scopes, and each use resolves to the innermost class of that name, so
 * same-named classes are distinct types. None of the classes declares serialVersionUID, so Java
 * serialization derives one from each class's members, and adding, removing or retyping a field
 * changes it and stops earlier serialized forms from reading back.
 */
package com.aldelin.sgcp.bean.fire;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one fire check record together with its place, its creating user and its list of troubles.
 * Every field is a plain value with no checks, so whatever the caller sets, including null, is
 * returned unchanged. It and every nested bean class implement Serializable.
 */
public class FireCheckDetailBean implements Serializable {

	/**
	 * Null until setBaseInfo is called, so a chained read such as getBaseInfo().getOrg() throws
	 * NullPointerException on an unfilled bean; the same holds for user and troubles, and callers
	 * walking the tree need to check each level.
	 */
	private BaseInfoBean baseInfo;
	/**
	 * Dates here and in the nested classes are kept as text exactly as set; nothing parses or
	 * checks a format, so any ordering or date arithmetic is left to the caller.
	 */
	private String checkDate;
	private String createDate;
	private String createUser;
	private String id;
	private String noticeOrg;
	/**
	 * A primitive int, so it reads 0 both when never set and when set to 0, and this class gives
	 * no way to tell those cases apart.
	 */
	private int status;
	private String type;
	private UserBean user;
	/**
	 * Holds the caller's list object itself rather than a copy, so the list and this bean share
	 * every later change.
	 */
	private List<TroublesBean> troubles;

	public BaseInfoBean getBaseInfo() {
		return baseInfo;
	}

	/**
	 * Replaces the reference only; the previous BaseInfoBean is left as it was, and the new one
	 * stays shared with the caller, so later edits through the caller's reference show here.
	 */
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public UserBean getUser() {
		return user;
	}

	/**
	 * Stores the caller's UserBean by reference, so its organization and the whole chain of parent
	 * organizations behind it come along without any copying.
	 */
	public void setUser(UserBean user) {
		this.user = user;
	}

	/**
	 * Returns the stored list reference, so adding to or clearing the result changes this bean;
	 * the result is null, not an empty list, until setTroubles is called.
	 */
	public List<TroublesBean> getTroubles() {
		return troubles;
	}

	/**
	 * Accepts the argument as is, including null or a list that cannot be modified, and a later
	 * change to the caller's list is seen through getTroubles.
	 */
	public void setTroubles(List<TroublesBean> troubles) {
		this.troubles = troubles;
	}

	/**
	 * Static, so it can be built with new FireCheckDetailBean.BaseInfoBean() without an outer
	 * instance; it reaches its organization through OrgBean, a much smaller type than the
	 * OrganizationBean used under UserBean.
	 */
	public static class BaseInfoBean implements Serializable {

		/**
		 * Typed as this class's own OrgBean, so an OrganizationBean taken from the user cannot be
		 * stored here; the four values both types share have to be copied one at a time.
		 */
		private OrgBean org;
		private String address;
		private String fireSafetyPerson;
		private String id;
		private String name;

		public OrgBean getOrg() {
			return org;
		}

		public void setOrg(OrgBean org) {
			this.org = org;
		}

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

		/**
		 * Has the same names belongSub, id, maxCode and orgInternalCode as OrganizationBean and
		 * ParentOrgBean, yet is unrelated to them by type.
		 */
		public static class OrgBean implements Serializable {

			/**
			 * Defaults to false when never set; the getter uses the is prefix, so JavaBeans
			 * introspection reports the property as belongSub.
			 */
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
	 * One entry of the troubles list; entries keep whatever order the list has, and displaySeq is
	 * only stored, since nothing in this class sorts by it.
	 */
	public static class TroublesBean implements Serializable {

		private String displayName;
		/**
		 * Each int in this class defaults to 0, so a trouble built without setters has displaySeq,
		 * internalId and status all at 0.
		 */
		private int displaySeq;
		private String id;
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
	 * The user attached to the check; the outer class's createUser string is a separate value and
	 * no code keeps it in step with this bean's id or name.
	 */
	public static class UserBean implements Serializable {

		/**
		 * Each boolean in this class starts false and each int starts at 0, so an unfilled user
		 * reads as admin false, lock false, shutDown false, with failureTimes, credits1 and
		 * credits2 at 0.
		 */
		private boolean admin;
		private boolean changePassword;
		private boolean connectVpdn;
		private int credits1;
		private int credits2;
		/**
		 * Only stored; nothing here counts up or resets it, so an increment done by the caller as
		 * get then set is not atomic when several threads share the bean.
		 */
		private int failureTimes;
		private boolean hasNewMessage;
		private String id;
		/**
		 * Kept as an int rather than a boolean, so any int is accepted here and in
		 * ignoreIsShutDownOrNot; the class sets no range for either.
		 */
		private int ignoreIsAdminOrNot;
		private int ignoreIsShutDownOrNot;
		/**
		 * The field name already begins with is, so the accessors are isIsGridMember and
		 * setIsGridMember, and JavaBeans introspection names the property isGridMember; renaming
		 * the field or either accessor changes that property name.
		 */
		private boolean isGridMember;
		private boolean leader;
		private boolean lock;
		private boolean mobileusable;
		/**
		 * Spelled with Expend, while the matching PC value is pcusableExpand; accessor names
		 * follow each spelling, so tools matching by name treat them as two unrelated properties.
		 */
		private int mobileusableExpend;
		private String name;
		/**
		 * Points to the largest organization type, which can in turn lead through parentOrg to a
		 * chain of ancestor organizations.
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
		 * Besides its scalar values it holds orgLevel, orgType and parentOrg, each typed by a
		 * class declared inside this one, so those names resolve to OrganizationBean.OrgLevelBean,
		 * OrganizationBean.OrgTypeBean and OrganizationBean.ParentOrgBean.
		 */
		public static class OrganizationBean implements Serializable {

			private boolean belongSub;
			private String createDate;
			private String createUser;
			private String departmentNo;
			private String fullOrgName;
			private String fullPinyin;
			private boolean hasJudgeAuthorize;
			private String id;
			/**
			 * Kept as a String, unlike the boolean isTownCommunity, so it holds whatever text the
			 * caller sets; ParentOrgBean keeps it as a String as well.
			 */
			private String isLeapfrogReporting;
			private String isProvincialAndCounty;
			/**
			 * Same is prefix as isGridMember: the accessors isIsTownCommunity and
			 * setIsTownCommunity give the JavaBeans property name isTownCommunity.
			 */
			private boolean isTownCommunity;
			private int maxCode;
			private String orgInternalCode;
			private OrgLevelBean orgLevel;
			private String orgName;
			private OrgTypeBean orgType;
			/**
			 * Start of the ancestor chain: a ParentOrgBean can hold another ParentOrgBean, so
			 * depth is not fixed, and a null parentOrg marks where a chain ends.
			 */
			private ParentOrgBean parentOrg;
			private int seq;
			private String simplePinyin;
			/**
			 * subCount and subCountFun are independent ints; no code here derives either one from
			 * the other or from any other field.
			 */
			private int subCount;
			private int subCountFun;
			private String updateDate;
			private String updateUser;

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
			 * Has the same ten fields as OrgTypeBean below, but the two are separate classes with
			 * separate nested PropertyDomainBean classes, so a level object cannot be passed where
			 * a type object is expected.
			 */
			public static class OrgLevelBean implements Serializable {

				private String createDate;
				private String createUser;
				private String displayName;
				private int displaySeq;
				private String fullPinyin;
				private String id;
				private int internalId;
				/**
				 * Resolves to OrgLevelBean.PropertyDomainBean, the innermost class of that name in
				 * scope, not the one nested in OrgTypeBean.
				 */
				private PropertyDomainBean propertyDomain;
				private String simplePinyin;
				/**
				 * An int rather than a boolean, so values other than 0 and 1 are stored as given.
				 */
				private int visible;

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
				 * Same shape as the PropertyDomainBean classes under OrgTypeBean and
				 * ParentOrgBean.OrgLevelBean, yet a distinct type, so moving a value between them
				 * means copying id and systemSensitive.
				 */
				public static class PropertyDomainBean implements Serializable {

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
			 * Matches OrgLevelBean above field for field; because the classes are separate, a
			 * change to one shape has to be repeated here for the two to stay alike.
			 */
			public static class OrgTypeBean implements Serializable {

				private String createDate;
				private String createUser;
				private String displayName;
				private int displaySeq;
				private String fullPinyin;
				private String id;
				private int internalId;
				/**
				 * Resolves to OrgTypeBean.PropertyDomainBean, declared just below in this class.
				 */
				private PropertyDomainBean propertyDomain;
				private String simplePinyin;
				private int visible;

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

				public static class PropertyDomainBean implements Serializable {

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
			 * Mirrors OrganizationBean without fullOrgName, hasJudgeAuthorize, isTownCommunity,
			 * updateDate and updateUser, and it declares its own level and type classes, so an
			 * OrganizationBean's values have to be copied field by field to fill one.
			 */
			public static class ParentOrgBean implements Serializable {

				private boolean belongSub;
				private String createDate;
				private String createUser;
				private String departmentNo;
				private String fullPinyin;
				private String id;
				private String isLeapfrogReporting;
				private String isProvincialAndCounty;
				private int maxCode;
				private String orgInternalCode;
				/**
				 * Inside ParentOrgBean this name means ParentOrgBean.OrgLevelBean, which shadows
				 * OrganizationBean.OrgLevelBean, so an organization's level object cannot be set
				 * on its parent without copying.
				 */
				private OrgLevelBean orgLevel;
				private String orgName;
				/**
				 * Resolves to ParentOrgBean.OrgTypeBean, which keeps only displaySeq, id and
				 * internalId, so displayName and the other fields of OrganizationBean.OrgTypeBean
				 * have no place on a parent.
				 */
				private OrgTypeBean orgType;
				/**
				 * Having its own type lets the chain of ancestors continue to any depth; a loop of
				 * the form p = p.getParentOrg() walks it until p is null.
				 */
				private ParentOrgBean parentOrg;
				private int seq;
				private String simplePinyin;
				private int subCount;
				private int subCountFun;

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
				 * Returns the next ancestor or null; if A's parent is B and B has none,
				 * A.getParentOrg() gives B and B.getParentOrg() gives null, so a walk starting at
				 * A visits two nodes.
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

				/**
				 * A third level class with the same ten fields as OrganizationBean.OrgLevelBean,
				 * again a separate type that nests its own PropertyDomainBean.
				 */
				public static class OrgLevelBean implements Serializable {

					private String createDate;
					private String createUser;
					private String displayName;
					private int displaySeq;
					private String fullPinyin;
					private String id;
					private int internalId;
					/**
					 * Resolves to ParentOrgBean.OrgLevelBean.PropertyDomainBean, the class
					 * declared just below.
					 */
					private PropertyDomainBean propertyDomain;
					private String simplePinyin;
					private int visible;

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

					public static class PropertyDomainBean implements Serializable {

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
				 * Only three fields and no PropertyDomainBean, unlike
				 * OrganizationBean.OrgTypeBean; when unset, both ints read 0 and id reads null.
				 */
				public static class OrgTypeBean implements Serializable {

					private int displaySeq;
					private String id;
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
			}
		}
	}
}
