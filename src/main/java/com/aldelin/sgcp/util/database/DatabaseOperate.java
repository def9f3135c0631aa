/*
 * Stores and reads organizations, dictionary entries and issue drafts through the Database helper,
 * converting between table rows and the app's bean objects. The constructor opens one writable
 * connection that every method shares. Most public methods close it before they return, so after
 * one of them the instance can't be queried again and a new DatabaseOperate is needed. The
 * duplicate checks judgerRepeat and judgerRepeatDict leave the connection open, which lets the add
 * methods call them many times before closing. Organization rows are read by column position,
 * following the order in Database.onCreate.
 */
package com.aldelin.sgcp.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldelin.sgcp.bean.Organization;
import com.aldelin.sgcp.bean.OrganizationList;
import com.aldelin.sgcp.bean.PropertyDict;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.Debug;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DatabaseOperate {
    /**
     * Connection opened in the constructor and shared by every method; once Close runs, queries on
     * it fail.
     */
    private SQLiteDatabase mSQLiteDB;
    private Database mDatabase;

    public DatabaseOperate(Context context) {
        // Name and version come from CommonConstant; getWritableDatabase runs Database.onCreate
        // when the file doesn't exist yet.
        mDatabase = new Database(context, CommonConstant.ALDELIN_DATABASE_NAME, null, CommonConstant.ALDELIN_DATABASE_VERSION);
        mSQLiteDB = mDatabase.getWritableDatabase();
    }

    /**
     * Closes the connection, then the helper; most methods below call this themselves as their
     * last step.
     */
    public void Close() {
        mSQLiteDB.close();
        mDatabase.close();
    }

    /**
     * 添加商品组织机构数据
     *
     * @param orgList 组织机构列表
     * @param parent  商品组织机构
     */
    public synchronized void addCommodityData(List<Organization> orgList, Organization parent) {
        // An organization is inserted only when judgerRepeat finds no row with the same orgId
        // under the same parent, so repeating a call with the same list adds nothing new.
        for (Organization temp : orgList) {
            String id = judgerRepeat(temp, parent);
            if (id == null || "".equals(id)) {
                ContentValues cv = new ContentValues();
                cv.put("orgName", temp.getOrgName());
                cv.put("orgId", temp.getId());
                cv.put("orgInternalCode", temp.getOrgInternalCode());
                cv.put("initial", temp.getInitial());
                cv.put("orgLevel", temp.getOrgLevel().getInternalId());
                cv.put("orgType", temp.getOrgType().getInternalId());
                // With no parent, orgParentId gets an empty string, and judgerRepeat returns empty
                // for a null parent, so such rows are inserted even when they already exist.
                if (parent != null) cv.put("orgParentId", parent.getId());
                else cv.put("orgParentId", "");
                mSQLiteDB.insert(CommonConstant.ORG_DATA_TABLE_NAME, "_id", cv);
            }
        }

        // The loop has to finish before closing, because judgerRepeat queries this same
        // connection.
        this.Close();
    }

    /**
     * 添加商品组织机构数据
     *
     * @param orgList 组织机构
     */
    public synchronized void addCommodityData(Organization orgList) {
        // This placeholder parent carries only the parent id, which lets judgerRepeat check the
        // pair; for id 12 and parentId 7 the query becomes orgId = 12 AND orgParentId = 7.
        Organization parent = new Organization();
        parent.setId("" + orgList.getParentId());
        String id = judgerRepeat(orgList, parent);
        if (id == null || "".equals(id)) {
            ContentValues cv = new ContentValues();
            cv.put("orgName", orgList.getOrgName());
            cv.put("orgId", orgList.getId());
            cv.put("orgInternalCode", orgList.getOrgInternalCode());
            cv.put("initial", orgList.getInitial());
            cv.put("orgLevel", orgList.getOrgLevel().getInternalId());
            cv.put("orgType", orgList.getOrgType().getInternalId());
            cv.put("orgParentId", orgList.getParentId());
            mSQLiteDB.insert(CommonConstant.ORG_DATA_TABLE_NAME, "_id", cv);
        }
        this.Close();
    }

    /**
     * 添加字典数据
     *
     * @param dictList       字典列表
     * @param dictionaryName 字典名
     */
    public synchronized void addDictionary(List<PropertyDict> dictList, String dictionaryName) {
        // Rows already stored under this dictionary name are deleted first, so the list replaces
        // them rather than being appended; an empty list just clears the dictionary.
        if (this.judgerRepeatDict(dictionaryName)) {
            mSQLiteDB.delete(CommonConstant.DICTIONARY_DATA_TABLE_NAME, " dictionaryName = ? ", new String[]{dictionaryName});
        }
        for (PropertyDict temp : dictList) {
            ContentValues cv = new ContentValues();
            cv.put("displayName", temp.getDisplayName());
            cv.put("id", temp.getId());
            cv.put("displaySeq", temp.getDisplaySeq());
            cv.put("dictionaryName", dictionaryName);
            cv.put("internalId", temp.getInternalId());
            cv.put("typeId", temp.getTypeId());
            mSQLiteDB.insert(CommonConstant.DICTIONARY_DATA_TABLE_NAME, "_id", cv);
        }

        this.Close();
    }

    /**
     * Builds PropertyDict objects for one dictionary name and closes the connection; a name with
     * no rows gives an empty list.
     */
    public synchronized List<PropertyDict> getDictionary(String dictionaryName) {
        List<PropertyDict> dictList = new ArrayList<PropertyDict>();
        Cursor cs = mSQLiteDB.query(CommonConstant.DICTIONARY_DATA_TABLE_NAME, null,
                " dictionaryName = ? ", new String[]{dictionaryName}, null, null, null);
        while (cs.moveToNext()) {
            PropertyDict dict = new PropertyDict();
            dict.setDisplayName(cs.getString(1));
            dict.setId(cs.getString(2));
            dict.setDisplaySeq(cs.getInt(3));
            dict.setInternalId(cs.getInt(cs.getColumnIndex("internalId")));
            dict.setTypeId(cs.getString(cs.getColumnIndex("typeId")));
            dictList.add(dict);
        }
        cs.close();
        Close();
        return dictList;
    }

    /**
     * Returns true at the first row found with this name, and leaves the connection open so
     * addDictionary can keep using it.
     */
    public synchronized boolean judgerRepeatDict(String dictionaryName) {
        Cursor s = mSQLiteDB.query(CommonConstant.DICTIONARY_DATA_TABLE_NAME,
                null, " dictionaryName = ? ", new String[]{dictionaryName},
                null, null, null);
        while (s.moveToNext()) {
            s.close();
            return true;
        }
        s.close();
        return false;
    }

    public synchronized String judgerRepeat(Organization childOrg, Organization parentOrg) {
        // A null parent yields an empty string, which both add methods treat as "not yet stored".
        if (parentOrg == null) return "";
        // With a child the clause becomes "orgId = ? AND orgParentId = ?"; without one it matches
        // any row under the parent. The leading space in the next part keeps AND apart from
        // orgParentId.
        String selection = childOrg == null ? "" : "orgId = ? AND";
        selection += " orgParentId = ?";
        Cursor s = mSQLiteDB.query(CommonConstant.ORG_DATA_TABLE_NAME,
                null, selection,
                childOrg == null ? new String[]{
                        "" + parentOrg.getId()
                } : new String[]{
                        "" + childOrg.getId(),
                        "" + parentOrg.getId()
                },
                null, null, null);
        while (s.moveToNext()) {
            // Column 0 is the autoincrement _id, so a non-empty result is the key of the stored
            // row.
            String id = s.getString(0);
            s.close();
            return id;
        }
        s.close();
        return "";
    }

    /**
     * 获组织机构父节点
     *
     * @param org 组织机构
     */
    public Organization getParentOrgId(Organization org) {
        // A null organization gives null without querying.
        if (org == null) return null;
        Cursor s = mSQLiteDB.query(CommonConstant.ORG_DATA_TABLE_NAME,
                null, "orgId = ?",
                new String[]{
                        "" + org.getId()
                },
                null, null, null);
        while (s.moveToNext()) {
            // Column 3 is orgParentId. Only the first matching row is used, and the parent is then
            // loaded through getOrgById.
            String orgParentId = s.getString(3);
            s.close();
            return getOrgById(orgParentId);
        }
        s.close();
        return null;
    }

    /**
     * 根据组织机构Id获取组织机构
     *
     * @param id 组织机构Id
     */
    public Organization getOrgById(String id) {
        // Only the first row with this orgId is mapped, and column 3 (orgParentId) is not copied.
        Cursor cs = mSQLiteDB.query(CommonConstant.ORG_DATA_TABLE_NAME, null,
                "orgId = ?", new String[]{
                        "" + id
                }, null, null, null);
        // When no row matches, this empty Organization is returned instead of null and the
        // connection stays open; the connection is closed only on a match.
        Organization temp = new Organization();
        while (cs.moveToNext()) {
            temp.setOrgName(cs.getString(1));
            temp.setId(cs.getString(2));
            temp.setOrgInternalCode(cs.getString(4));
            temp.setInitial(cs.getString(5));
            temp.setOrgLevel(new PropertyDict().setInternalId(cs.getInt(6)));
            temp.setOrgType(new PropertyDict().setInternalId(cs.getInt(7)));
            cs.close();
            this.Close();
            return temp;

        }
        cs.close();
        return temp;
    }

    /**
     * 根据父组织机构获取组织机构并获取自身机构
     *
     * @param parentOrgId 父组织Id
     */
    public OrganizationList getOrgsByParentId(String parentOrgId) {
        OrganizationList orgList = new OrganizationList();
        // A null or empty id returns an empty OrganizationList without querying and without
        // closing the connection.
        if (parentOrgId == null || "".equals(parentOrgId)) return orgList;
        List<Organization> childs = new ArrayList<Organization>();
        Cursor cs = mSQLiteDB.query(CommonConstant.ORG_DATA_TABLE_NAME, null,
                "orgParentId = ?", new String[]{parentOrgId}, null, null, null);
        while (cs.moveToNext()) {
            Organization temp = new Organization();
            temp.setOrgName(cs.getString(1));
            temp.setId(cs.getString(2));
            temp.setOrgInternalCode(cs.getString(4));
            temp.setInitial(cs.getString(5));
            temp.setOrgLevel(new PropertyDict().setInternalId(cs.getInt(6)));
            int orgType = cs.getInt(7);
            temp.setOrgType(new PropertyDict().setInternalId(orgType));
            // Only rows with orgType 0 become children; rows of any other type are skipped.
            if (orgType == 0) childs.add(temp);
        }
        cs.close();
        // The second query loads the parent itself, which becomes the current org only if its
        // orgType is also 0; otherwise currentOrg is left unset.
        Cursor cs2 = mSQLiteDB.query(CommonConstant.ORG_DATA_TABLE_NAME,
                null, "orgId = ?", new String[]{"" + parentOrgId},
                null, null, null);
        while (cs2.moveToNext()) {
            Organization temp = new Organization();
            temp.setOrgName(cs2.getString(1));
            temp.setId(cs2.getString(2));
            temp.setOrgInternalCode(cs2.getString(4));
            temp.setInitial(cs2.getString(5));
            temp.setOrgLevel(new PropertyDict().setInternalId(cs2.getInt(6)));
            int orgType = cs2.getInt(7);
            temp.setOrgType(new PropertyDict().setInternalId(orgType));
            if (orgType == 0) orgList.setCurrentOrg(temp);
        }
        cs2.close();
        this.Close();
        orgList.setChildOrgList(childs);
        // Children are ordered by initial with an English-locale Collator, so initials b, A, c
        // sort as A, b, c.
        Collections.sort(childs, new Comparator<Organization>() {
            @Override
            public int compare(Organization o1, Organization o2) {
                String p1 = o1.getInitial();
                String p2 = o2.getInitial();
                return Collator.getInstance(Locale.ENGLISH).compare(p1, p2);
            }
        });
        return orgList;
    }

    /**
     * 添加事件草稿数据
     *
     * @param json_data json串
     */
    public synchronized long addIssueDraft(String json_data) {
        // Returns the new row's _id, or -1 if the insert fails; unlike the other writers, it
        // leaves the connection open.
        ContentValues cv = new ContentValues();
        cv.put("json_data", json_data);
        return mSQLiteDB.insert(CommonConstant.ISSUE_DRAFT_TABLE_NAME, "_id", cv);
    }

    public HashMap<Integer, String> getIssue() {
        // Reads every draft row and maps its _id to its JSON text; an empty table gives an empty
        // map.
        Cursor cs = mSQLiteDB.query(CommonConstant.ISSUE_DRAFT_TABLE_NAME, null, null, null, null, null, null);
        HashMap<Integer, String> issuemap = new HashMap<Integer, String>();
        while (cs.moveToNext()) {
            issuemap.put(cs.getInt(cs.getColumnIndex("_id")), cs.getString(cs.getColumnIndex("json_data")));
            Debug.Log("事件草稿数据库查询:id=" + cs.getInt(cs.getColumnIndex("_id")) + "   value:" + cs.getString(cs.getColumnIndex("json_data")));
        }
        cs.close();
        this.Close();
        return issuemap;
    }

    public synchronized int updateIssueDraft(String _id, String json_data) {
        ContentValues cv = new ContentValues();
        cv.put("json_data", json_data);
        // Returns the number of rows updated, which is 0 when no draft has this _id.
        int res = mSQLiteDB.update(CommonConstant.ISSUE_DRAFT_TABLE_NAME, cv, "_id=?", new String[]{_id});
        this.Close();
        return res;
    }

    public synchronized int deleteIssueDraft(String _id) {
        // Returns the number of rows deleted, which is 0 for an unknown _id.
        int delete = mSQLiteDB.delete(CommonConstant.ISSUE_DRAFT_TABLE_NAME, "_id=?", new String[]{_id});
        this.Close();
        return delete;
    }
}
