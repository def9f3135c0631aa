/*
 * Builds two static tables once, when the class loads: keyTablesMaps for walking categories and
 * their subtypes in display order, and DISPLAY_NAMES for turning any key into its Chinese name.
 * Every entry goes in through addType, so the two tables stay in step. The result holds nine
 * category keys with 26 subtype keys in all.
 */
package com.aldelin.sgcp.bean;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 基础信息分类表：服务对象的大类键、各大类下的子类型键，以及每个键的中文名称。
 * The keys are the values the service-object search sends to the server as type and subType.
 */
public class BaseInfoTables {

	/**
	 * 大类键 -> (子类型键 -> 子类型名称)，按显示顺序排列。
	 */
	public static final Map<String, Map<String, String>> keyTablesMaps = new LinkedHashMap<String, Map<String, String>>();

	/**
	 * 所有大类键和子类型键的中文名称。
	 */
	private static final Map<String, String> DISPLAY_NAMES = new HashMap<String, String>();

	static {
		// Each category gets its own LinkedHashMap, so the order of the puts here is the order its
		// subtypes are listed.
		Map<String, String> importantPersonnel = new LinkedHashMap<String, String>();
		importantPersonnel.put("rectificativePerson", "社区矫正人员");
		importantPersonnel.put("positiveInfo", "刑满释放人员");
		importantPersonnel.put("mentalPatient", "严重精神障碍患者");
		importantPersonnel.put("druggy", "吸毒人员");
		importantPersonnel.put("superiorVisit", "重点上访人员");
		importantPersonnel.put("dangerousGoodsPractitioner", "危险品从业人员");
		importantPersonnel.put("otherAttentionPersonnel", "其他关注人员");
		addType("IMPORTANTPERSONNEL", "重点人员", importantPersonnel);

		Map<String, String> civil = new LinkedHashMap<String, String>();
		civil.put("elderlyPeople", "老年人");
		civil.put("handicapped", "残疾人");
		civil.put("optimalObject", "优抚对象");
		civil.put("aidNeedPopulation", "需救助人员");
		addType("CIVIL", "民政对象", civil);

		Map<String, String> birth = new LinkedHashMap<String, String>();
		birth.put("nurturesWomen", "育龄妇女");
		addType("BIRTH", "计生对象", birth);

		Map<String, String> unemploy = new LinkedHashMap<String, String>();
		unemploy.put("unemployedPeople", "失业人员");
		addType("UNEMPLOY", "劳动就业", unemploy);

		Map<String, String> idleYouth = new LinkedHashMap<String, String>();
		idleYouth.put("idleYouth", "重点青少年");
		// Here the category key and its only subtype key are the same string, so DISPLAY_NAMES
		// ends up with one entry for both; actualCompany below works the same way.
		addType("idleYouth", "重点青少年", idleYouth);

		Map<String, String> actualCompany = new LinkedHashMap<String, String>();
		actualCompany.put("actualCompany", "实有单位");
		addType("actualCompany", "实有单位", actualCompany);

		Map<String, String> doubleNew = new LinkedHashMap<String, String>();
		doubleNew.put("newSocietyOrganizations", "社会组织");
		doubleNew.put("newEconomicOrganizations", "新经济组织");
		addType("doubleNew", "两新组织", doubleNew);

		Map<String, String> importantPlace = new LinkedHashMap<String, String>();
		importantPlace.put("safetyProductionKey", "安全生产重点");
		importantPlace.put("fireSafetyKey", "消防安全重点");
		importantPlace.put("securityKey", "治安重点");
		importantPlace.put("school", "学校");
		importantPlace.put("hospital", "医院");
		importantPlace.put("internetBar", "网吧");
		importantPlace.put("publicPlace", "公共场所");
		addType("IMPORTANTPLACE", "重点场所", importantPlace);

		Map<String, String> actualHouse = new LinkedHashMap<String, String>();
		actualHouse.put("actualHouse", "实有房屋");
		actualHouse.put("rentalHouse", "出租房");
		addType("ACTUALHOUSE", "实有房屋", actualHouse);
	}

	/**
	 * Subtype names are stored first and the category name last, so when a key is both, as with
	 * idleYouth, the category name is the one kept. Keys are case-sensitive: ACTUALHOUSE and
	 * actualHouse are separate entries.
	 */
	private static void addType(String typeKey, String typeName, Map<String, String> subTypes) {
		keyTablesMaps.put(typeKey, subTypes);
		DISPLAY_NAMES.putAll(subTypes);
		DISPLAY_NAMES.put(typeKey, typeName);
	}

	/**
	 * 大类键或子类型键的中文名称；未知的键原样返回。
	 */
	public static String getTypeDisplayNames(String key) {
		// Example: CIVIL gives 民政对象, handicapped gives 残疾人, and an unknown key comes back
		// unchanged; a null key finds no entry and so returns null.
		String name = DISPLAY_NAMES.get(key);
		return name == null ? key : name;
	}
}
