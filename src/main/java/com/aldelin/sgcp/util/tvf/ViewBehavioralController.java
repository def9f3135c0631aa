/*
 * Binds views in a container to attribute entries parsed from a config string: it sets each view's
 * visibility, fills it with data from sources a subclass supplies, and later reads the views back
 * as request parameters and validates them. applyConfig reads the attributes once and caches them
 * in mAttrs, builds the data sources, then runs executeBehavior for each attribute's view.
 * executeBehavior either hands the view to the IViewBehavioralControl registered for the
 * attribute's type, or records the view under its request key and sets its text. getRequestParams
 * collects text from the recorded views, merges extra parameters and drops queued removals, and
 * validateRequestParams checks the values against the attributes recorded during execution.
 * Methods that take a view id look it up in mAttrs, so applyConfig must have run before they are
 * called.
 */
package com.aldelin.sgcp.util.tvf;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.tvf.behavior.BehaviorCheckBox;
import com.aldelin.sgcp.util.tvf.behavior.BehaviorOptional;
import com.aldelin.sgcp.util.tvf.core.ControllerCore;
import com.aldelin.sgcp.widget.InputView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 视图行为控制统一管理
 */
public abstract class ViewBehavioralController {

    private final String VISIBLE = "visible";
    private final String INVISIBLE = "invisible";
    private final String GONE = "gone";

    /**
     * Prefix added to an attribute key to form the map key for the convenience lookup in getData.
     */
    public static final String OC = "oc";

    //编程式儿控制行为，当在xml 文件里 想要控制 其他UI，添加自定义的行为放在实现类里面
    private HashMap<String, IViewBehavioralControl> mController;

    /**
     * Last map built by getRequestParams(); the same instance is cleared and refilled on each
     * rebuild.
     */
    private HashMap<String, String> mFinalParams;
    /**
     * One-shot flag: buildDataSource clears it after refetching both sources.
     */
    private boolean mApplyConfigWithReloadDataSource;
    /**
     * One-shot flag: cleared at the end of each applyConfig, so it affects only the next pass.
     */
    private boolean mApplyConfigWithoutLoadDataSource;
    /**
     * Data keyed by view id; negative ids hold the convenience values (see getData).
     */
    private SparseArray<Object> mCDataSrc;
    private HashMap<String, Object> mDataSrc;
    //UI 对应关系排序
    private LinkedHashMap<Integer, ControllerCore.ViewAttribute> mAttrs;
    /**
     * Request key to view, filled only for views handled without a type-specific behavior;
     * getRequestParams reads its text from these views.
     */
    private HashMap<String, View> mRequestData = new HashMap<String, View>();
    /**
     * Manually added parameters; they are merged after the view values, so they override a view
     * value with the same key.
     */
    private HashMap<String, String> mExtraParamsMap = new HashMap<String, String>();
    /**
     * Keys stripped from the final parameters; the list is created on the first
     * removeRequestParameter that needs it.
     */
    private ArrayList<String> mPendingRemoveParams;
    private ArrayList<String> mIgnoreRequired = new ArrayList<String>();
    /**
     * Request key to attribute for every view found during execution; a later attribute with the
     * same key replaces the earlier one.
     */
    private HashMap<String, ControllerCore.ViewAttribute> mValidateMap = new HashMap<String, ControllerCore.ViewAttribute>();

    /**
     * Handed to ControllerCore.setPrefix on every applyConfig; stays null when the no-argument
     * constructor is used.
     */
    private String mTempPrefix;
    private BehaviorOptional.OnOptionClickListener mOnOptionClick = null;

    private OnViewFoundListener mOnViewFound = null;
    private BehaviorCheckBox.OnCheckStatusChanged mOnCheckedChangedListener = null;

    public interface OnViewFoundListener {
        /**
         * Called for each found view before its data is looked up and its behavior runs.
         */
        public void onFound(View view, ControllerCore.ViewAttribute behavior);
    }

    public ViewBehavioralController() {
        // Registry of behavior handlers keyed by attribute type, used by executeBehavior.
        mController = ControllerCore.getAllClasseInstanceInPkg();
    }

    public ViewBehavioralController(String prefix) {
        mTempPrefix = prefix;
        mController = ControllerCore.getAllClasseInstanceInPkg();
    }

    public void applyConfig(Activity activity, String config) {
        applyConfig(activity.getWindow(), config);
    }

    public void applyConfig(Window window, String config) {
        applyConfig(window.getDecorView(), config);
    }

    public void applyConfig(View container, String config) {
        // The prefix is passed to ControllerCore through a static call before the config is read
        // and any behavior runs.
        ControllerCore.setPrefix(mTempPrefix);
        // The config is parsed only on the first call; later calls reuse mAttrs even when a
        // different config string is passed.
        mAttrs = mAttrs == null ? ControllerCore.read(config) : mAttrs;
        buildDataSource();
        for (Map.Entry<Integer, ControllerCore.ViewAttribute> attr : mAttrs.entrySet()) {
            ControllerCore.ViewAttribute behavior = attr.getValue();
            // findViewById may return null; visibility then skips the view and executeBehavior
            // reports it with a tip.
            View view = container.findViewById(behavior.viewId);
            setViewVisableStatus(behavior.visible, view);
            executeBehavior(view, behavior);
        }
        mApplyConfigWithoutLoadDataSource = false;
    }

    /**
     * Strings other than the three constants leave the view's visibility unchanged.
     */
    private void setViewVisableStatus(String visable, View view) {
        if (view == null) return;
        if (visable.equals(VISIBLE)) {
            view.setVisibility(View.VISIBLE);
        } else if (visable.equals(INVISIBLE)) {
            view.setVisibility(View.INVISIBLE);
        } else if (visable.equals(GONE)) {
            view.setVisibility(View.GONE);
        }
    }

    private void buildDataSource() {
        // Each source is fetched the first time, or again whenever the reload flag is set; with
        // default overrides both stay null and are fetched on every call.
        if (mApplyConfigWithReloadDataSource || mDataSrc == null) {
            mDataSrc = getDataSource();
        }
        if (mApplyConfigWithReloadDataSource || mCDataSrc == null) {
            mCDataSrc = getConvenientDataSource();
        }
        mApplyConfigWithReloadDataSource = false;
    }

    public void executeBehavior(View view, ControllerCore.ViewAttribute behavior) {
        // getDataSource may return null, so an empty map is put in place to give later
        // setData(String) calls a target.
        if (mDataSrc == null) {
            mDataSrc = new HashMap<String, Object>();
        }
        if (view != null) {
            if (mOnViewFound != null) {
                mOnViewFound.onFound(view, behavior);
            }
            // The attribute is recorded for validation for every found view, whether or not a
            // typed behavior handles it.
            prepareValidateData(behavior);
            Object data;
            // With the no-data flag set, views receive null, so the default text filling leaves
            // their current text alone.
            if (mApplyConfigWithoutLoadDataSource) {
                data = null;
            } else {
                data = getData(behavior, false);
            }
            // A non-empty type routes the view to the handler registered under that type; only
            // untyped views are collected for request parameters here.
            if (mController != null && Utils.validateString(behavior.type)) {
                mController.get(behavior.type).dispatchBehavior(behavior, view, data, this);
            } else {
                if (Utils.validateString(behavior.requestKey)) {
                    mRequestData.put(behavior.requestKey, view);
                }
                fillViewData(view, behavior, data);
            }
        } else {
            Utils.showTip("View with key " + behavior.key + " is not found", false);
        }
    }

    private void prepareValidateData(ControllerCore.ViewAttribute behavior) {
        mValidateMap.put(behavior.requestKey, behavior);
    }

    private void fillViewData(View view, ControllerCore.ViewAttribute behavior, Object data) {
        try {
            // A custom method run through ControllerCore takes precedence; the default text
            // filling runs only when it reports false and the data is non-null.
            boolean invokeCustomMethod = ControllerCore.invokeCustomMethod(behavior, view, data);
            if (!invokeCustomMethod && data != null) {
                if (view instanceof TextView) {
                    ((TextView) view).setText(data.toString());
                } else if (view instanceof InputView) {
                    ((InputView) view).setText(data.toString());
                } else {
                    // Other view classes are filled through a public setText(String) found by
                    // reflection; if none exists, the exception is logged and the view is left as
                    // is.
                    Method deMehod = view.getClass().getMethod("setText", String.class);
                    deMehod.invoke(view, data.toString());
                }
            }
        } catch (Exception e) {
            Debug.Log(e);
        }
    }

    /**
     * The convenience flag switches both keys: for viewId 5 and key "name", true looks up -5 in
     * the sparse array and then "ocname" in the map, false looks up 5 and then "name". The map is
     * consulted only when the sparse array yields null.
     */
    public final Object getData(ControllerCore.ViewAttribute behavior, boolean convenience) {
        if (mCDataSrc != null) {
            Object object = mCDataSrc.get(convenience ? -behavior.viewId : behavior.viewId);
            if (object == null && mDataSrc != null) {
                return mDataSrc.get(convenience ? OC + behavior.key : behavior.key);
            }
            return object;
        } else if (mDataSrc != null) {
            return mDataSrc.get(convenience ? OC + behavior.key : behavior.key);
        } else return null;
    }

    public Map<String, String> getRequestParams(boolean update) {
        // With update false an existing cached map is returned as is; otherwise it is rebuilt.
        if (update || mFinalParams == null) {
            return getRequestParams();
        }
        return mFinalParams;
    }

    public Map<String, String> getRequestParams() {
        // The cached map is reused, so a map returned earlier changes when the parameters are
        // rebuilt.
        if (mFinalParams == null) mFinalParams = new HashMap<String, String>();
        else mFinalParams.clear();
        for (Map.Entry<String, View> entry : mRequestData.entrySet()) {
            View v = entry.getValue();
            String value = null;
            if (v instanceof TextView) {
                value = ((TextView) entry.getValue()).getText().toString();
            } else if (v instanceof InputView) {
                value = ((InputView) entry.getValue()).getText().toString();
            } else {
                try {
                    // Views that are neither TextView nor InputView must expose a public
                    // getText(); its result is turned into a string.
                    Method method = v.getClass().getMethod("getText");
                    value = method.invoke(v).toString();
                } catch (NoSuchMethodException e) {
                    Utils.showTip("Can not find the method named getText in the view:" + v.getClass().getName(), true);
                    Debug.Log(e);
                    // On a reflection failure this view is left out of the result, while the
                    // remaining views and extra parameters are still added.
                    continue;
                } catch (Exception e) {
                    Debug.Log(e);
                    continue;
                }
            }
            // All spaces are removed from each value, e.g. "138 0000" becomes "1380000".
            mFinalParams.put(entry.getKey(), value.replace(" ", ""));
        }
        mFinalParams.putAll(mExtraParamsMap);
        // Removals run last, so a queued key is dropped even if it came from a view or an extra
        // parameter.
        if (mPendingRemoveParams != null) {
            for (String key : mPendingRemoveParams) {
                mFinalParams.remove(key);
            }
        }
        return mFinalParams;
    }

    /**
     * Returns false at the first failing entry; HashMap iteration order is not defined, so which
     * invalid field is reported first is not fixed.
     */
    public boolean validateRequestParams(Map<String, String> params) {
        for (Map.Entry<String, ControllerCore.ViewAttribute> behaviorEntry : mValidateMap.entrySet()) {
            String key = behaviorEntry.getKey();
            // Ignored keys skip every check, including length and validation method.
            if (mIgnoreRequired.contains(key)) continue;

            ControllerCore.ViewAttribute behavior = behaviorEntry.getValue();
            String value = params.get(key);
            boolean required = behavior.required;
            String requireRemind = behavior.requiredRemind;
            String validateMethoid = behavior.validateMethoid;
            // A required field must be non-empty, then pass the length bounds and, if named, the
            // validation method.
            if (required) {
                if (Utils.validateString(value)) {
                    if (!isLengthLegal(value, behavior)) {
                        return false;
                    }
                    if (Utils.validateString(validateMethoid) && execValidateMethod(validateMethoid, value) == false) {
                        if (!"".equals(requireRemind)) {
                            Utils.showTip(requireRemind, false);
                        }
                        focusView(key);
                        return false;
                    }
                } else {
                    // An empty required value puts the remind text as the error on an EditText or
                    // on an InputView's inner edit text; other views get a tip instead.
                    View view = mRequestData.get(key);
                    if (view instanceof EditText) {
                        ((EditText) view).setError(requireRemind);
                    } else if (view instanceof InputView) {
                        ((InputView) view).getEditText().setError(requireRemind);
                    } else {
                        Utils.showTip(requireRemind, false);
                    }
                    focusView(key);
                    return false;
                }
            } else {
                // An optional field is checked only when it has a value and a validation method is
                // named; without a method its length is not checked either.
                if (Utils.validateString(value) && Utils.validateString(validateMethoid)) {
                    if (!isLengthLegal(value, behavior)) {
                        return false;
                    }
                    if (execValidateMethod(validateMethoid, value) == false) {
                        if (!"".equals(requireRemind)) {
                            Utils.showTip(requireRemind, false);
                        }
                        focusView(key);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Both bounds are inclusive: with minLength 2 and maxLength 4, "abc" passes and "abcde" fails.
     */
    private boolean isLengthLegal(String value, ControllerCore.ViewAttribute behavior) {
        boolean flag = false;
        if (value.length() > behavior.maxLength) {
            Utils.showTip("The text's length is illegal", false);
        } else if (value.length() < behavior.minLength) {
            Utils.showTip("The text's length is illegal", false);
        } else {
            flag = true;
        }

        if (!flag) {
            focusView(behavior.requestKey);
        }
        return flag;
    }

    private boolean execValidateMethod(String mehtodName, String value) {
        try {
            // The method is looked up in Utils with a single String parameter and invoked with a
            // null receiver, so it has to be static and return a Boolean.
            Method method = Utils.class.getDeclaredMethod(mehtodName, String.class);
            return (Boolean) method.invoke(null, value);
        } catch (Exception e) {
            Utils.showTip("Can not found the method to validate the data, the method name is " + mehtodName, false);
            Debug.Log(e);
            // If the method is missing or invocation fails, a tip is shown and the value counts as
            // valid.
            return true;
        }
    }

    /**
     * Only EditText and InputView receive focus; other views, or keys with no recorded view, are
     * ignored.
     */
    private void focusView(String key) {
        View view = mRequestData.get(key);
        if (view != null) {
            if (view instanceof EditText) {
                ((EditText) view).requestFocus();
            } else if (view instanceof InputView) {
                ((InputView) view).getEditText().requestFocus();
            }
        }
    }

    /**
     * if this method is called, then the {@link #getDataSource()} method will be invoked anyway
     * on the next applyConfig
     */
    public ViewBehavioralController applyConfigWithReloadDataSource() {
        mApplyConfigWithReloadDataSource = true;
        return this;
    }

    /**
     * One-shot: the next applyConfig fills views with null data, after which the flag is cleared.
     */
    public ViewBehavioralController applyConfigWithoutDataSource() {
        mApplyConfigWithoutLoadDataSource = true;
        return this;
    }

    public void addRequestParameter(String key, String value) {
        mExtraParamsMap.put(key, value);
    }

    /**
     * The view id is mapped to its request key through mAttrs; ids without an attribute or without
     * a request key are ignored.
     */
    public void addRequestParameter(int id, String value) {
        ControllerCore.ViewAttribute attribute = mAttrs.get(id);
        if (attribute != null && Utils.validateString(attribute.requestKey)) {
            mExtraParamsMap.put(attribute.requestKey, value);
        }
    }

    public void resetPendingRemoveQueue() {
        if (mPendingRemoveParams != null) {
            mPendingRemoveParams.clear();
        }
    }

    /**
     * ArrayList.remove drops only the first occurrence, so a key queued twice needs two calls.
     */
    public void removeFromPendingRemoveQueue(int id) {
        if (mPendingRemoveParams != null) {
            ControllerCore.ViewAttribute attribute = mAttrs.get(id);
            if (attribute != null && attribute.requestKey != null) {
                mPendingRemoveParams.remove(attribute.requestKey);
            }
        }
    }

    public void removeFromPendingRemoveQueue(String key) {
        if (mPendingRemoveParams != null) {
            mPendingRemoveParams.remove(key);
        }
    }

    public void removeRequestParameter(int id) {
        ControllerCore.ViewAttribute attribute = mAttrs.get(id);
        if (attribute != null && Utils.validateString(attribute.requestKey)) {
            removeRequestParameter(attribute.requestKey);
        }
    }

    /**
     * A key that was an extra parameter is just removed from the extras; otherwise it is queued so
     * getRequestParams strips the value read from the view. Repeated calls can queue the same key
     * more than once.
     */
    public void removeRequestParameter(String key) {
        if (mExtraParamsMap.remove(key) == null) {
            if (mPendingRemoveParams == null) {
                mPendingRemoveParams = new ArrayList<String>();
            }
            mPendingRemoveParams.add(key);
        }
    }

    public String getRequestKey(int id) {
        ControllerCore.ViewAttribute attribute = mAttrs.get(id);
        return attribute == null ? null : attribute.requestKey;
    }
    
    /**
     * Parses the given config freshly; the result is neither stored in mAttrs nor affected by it.
     */
    public String getRequestKey(String config, int id) {
        LinkedHashMap<Integer, ControllerCore.ViewAttribute> read = ControllerCore.read(config);
        if (read != null) {
            ControllerCore.ViewAttribute att = read.get(id);
            if (att != null) {
                return att.requestKey;
            }
        }
        return  null;
    }

    /**
     * Requires mDataSrc to exist, which holds after executeBehavior has run or when getDataSource
     * returns a map.
     */
    public void setData(String key, Object data) {
        mDataSrc.put(key, data);
    }

    public void removeData(String key, Object data) {
        mDataSrc.remove(key);
    }

    /**
     * When a sparse source exists the value is stored under the positive id, the non-convenience
     * slot; otherwise it is stored in the map under the attribute key. A reload of the data
     * sources replaces both sources and discards values set here.
     */
    public void setData(int id, Object data) {
        if (mCDataSrc != null) {
            mCDataSrc.put(id, data);
        } else {
            ControllerCore.ViewAttribute attribute = mAttrs.get(id);
            if (attribute != null && Utils.validateString(attribute.key)) {
                mDataSrc.put(attribute.key, data);
            }
        }
    }

    public void removeData(int id, Object data) {
        if (mCDataSrc != null) {
            mCDataSrc.remove(id);
        } else {
            ControllerCore.ViewAttribute attribute = mAttrs.get(id);
            if (attribute != null && Utils.validateString(attribute.key)) {
                mDataSrc.remove(attribute.key);
            }
        }
    }

    /**
     * The list is kept free of duplicates, so one restoreRequired call undoes any number of ignore
     * calls.
     */
    public void ignoreRequired(String key) {
        if (!mIgnoreRequired.contains(key))
            mIgnoreRequired.add(key);
    }

    public boolean restoreRequired(String key) {
        // Returns whether the key was being ignored.
        return mIgnoreRequired.remove(key);
    }

    public void ignoreRequired(int id) {
        ControllerCore.ViewAttribute attribute = mAttrs.get(id);
        if (attribute != null && Utils.validateString(attribute.requestKey)) {
            ignoreRequired(attribute.requestKey);
        }
    }

    public boolean restoreRequired(int id) {
        ControllerCore.ViewAttribute attribute = mAttrs.get(id);
        if (attribute != null && Utils.validateString(attribute.requestKey)) {
            return restoreRequired(attribute.requestKey);
        }
        return false;
    }

    /**
     * <b>note</b> if this method is called from time to time, there may be different
     * data source for this method, be careful
     *
     * @return the data keyed by the attribute key; entries keyed by {@link #OC} + key
     * are used for the convenience lookup
     */
    protected HashMap<String, Object> getDataSource() {
        // Default supplies no data; subclasses override to fill views in applyConfig.
        return null;
    }

    /**
     * @return the data keyed by view id; negative view ids are used for the convenience lookup
     */
    protected SparseArray<Object> getConvenientDataSource() {
        return null;
    }

    public SparseArray<Object> getRealConvenientDataSource() {
        // Calls the override again instead of returning the cached source used for filling.
        return getConvenientDataSource();
    }

    public void setOnOptionClickListener(BehaviorOptional.OnOptionClickListener dl) {
        mOnOptionClick = dl;
    }

    public BehaviorOptional.OnOptionClickListener getOnOptionClickListener() {
        return mOnOptionClick;
    }

    public void setOnViewFoundListener(OnViewFoundListener l) {
        mOnViewFound = l;
    }

    public void setOnCheckBoxStateListener(BehaviorCheckBox.OnCheckStatusChanged l) {
        mOnCheckedChangedListener = l;
    }

    public BehaviorCheckBox.OnCheckStatusChanged getOnCheckStatusChangedListener() {
        return mOnCheckedChangedListener;
    }
}
