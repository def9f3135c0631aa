/*
 * Reads named view configurations from the raw XML resource view_config and turns each element
 * child of a config into a ViewAttribute, keyed by the R.id value that its key attribute resolves
 * to. A config's "parent" chain is walked first, so inherited entries come before the config's own
 * entries. invokeCustomMethod later applies an attribute's method entries to a View by reflection,
 * converting the string parameter values with the type tables built in the static block, and uses
 * setText when a method is marked default. Static state is shared between calls: mParamPrefix,
 * which setPrefix sets before a read and read clears, mFirst, and the cached R inner class
 * mResIDClass.
 */
package com.aldelin.sgcp.util.tvf.core;

import android.view.View;

import com.aldelin.sgcp.GlobalApplication;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.XmlParser;
import com.aldelin.sgcp.util.annotation.Type;
import com.aldelin.sgcp.util.tvf.IViewBehavioralControl;
import com.aldelin.sgcp.util.tvf.behavior.BehaviorCheckBox;
import com.aldelin.sgcp.util.tvf.behavior.BehaviorMultiOptional;
import com.aldelin.sgcp.util.tvf.behavior.BehaviorOptional;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ControllerCore {
	/**
	 * This parser is built when the class loads, but getConfigNodes opens the resource again on
	 * every call and replaces it.
	 */
	private static XmlParser mConfiguration = new XmlParser(GlobalApplication
			.getInstance().getResources()
			.openRawResource(R.raw.view_config));

	public final static String DEFAULT_METHOD = "setText";
	public final static String TAG_USE_DEFAULT = "default";
	/**
	 * Stays true until the first config node of a read has been reached, so only the requested
	 * config's key-prefix is used and its parents' prefixes are ignored.
	 */
	private static boolean mFirst = true;
	/**
	 * Config type names mapped to primitive classes for the first getMethod lookup; "Resource"
	 * maps to int because getResId yields an int id.
	 */
	private static HashMap<String, Class<?>> mObjectReference = new HashMap<String, Class<?>>();
	/**
	 * Boxed counterparts used for the retry lookup and to find each type's valueOf(String)
	 * converter.
	 */
	private static HashMap<String, Class<?>> mObjectReferenceWrap = new HashMap<String, Class<?>>();
	private static ArrayList<Class<?>> mBehaviorClass = new ArrayList<Class<?>>();
	private static String mParamPrefix;
	private static Class<?> mResIDClass;

	static {

		mObjectReference.put("String", String.class);
		mObjectReference.put("Integer", int.class);
		mObjectReference.put("Float", float.class);
		mObjectReference.put("Boolean", boolean.class);
		mObjectReference.put("CharSequence", CharSequence.class);
		mObjectReference.put("Long", long.class);
		mObjectReference.put("Double", double.class);
		mObjectReference.put("Resource", int.class);

		mObjectReferenceWrap.put("String", String.class);
		mObjectReferenceWrap.put("Integer", Integer.class);
		mObjectReferenceWrap.put("Float", Float.class);
		mObjectReferenceWrap.put("Boolean", Boolean.class);
		mObjectReferenceWrap.put("CharSequence", CharSequence.class);
		mObjectReferenceWrap.put("Long", Long.class);
		mObjectReferenceWrap.put("Double", Double.class);
		mObjectReferenceWrap.put("Resource", int.class);

		mBehaviorClass.add(BehaviorCheckBox.class);
		mBehaviorClass.add(BehaviorMultiOptional.class);
		mBehaviorClass.add(BehaviorOptional.class);

	}

	/**
	 * Must be called before read to override the config's key-prefix, because read clears the
	 * prefix when it finishes.
	 */
	public static void setPrefix(String prefix) {
		mParamPrefix = prefix;
	}

	/**
	 * Returns the view id to attribute map in config order, with parent entries first; the map is
	 * empty when configName is blank or not found.
	 */
	public static LinkedHashMap<Integer, ViewAttribute> read(
			String configName) {
		mFirst = true;
		LinkedHashMap<Integer, ViewAttribute> mapping = new LinkedHashMap<Integer, ViewAttribute>();

		List<NodeList> nodeListContainer = new ArrayList<NodeList>();

		getConfigNodes(configName, nodeListContainer);

		for (NodeList nodeList : nodeListContainer) {
			for (int i = 0, count = nodeList.getLength(); i < count; i++) {

				// Whitespace text and comment nodes between entries are skipped.
				if (nodeList.item(i).getNodeType() == Element.ELEMENT_NODE) {
					ViewAttribute attr = new ViewAttribute();
					Element Myelement = (Element) nodeList.item(i);
					String key = Myelement.getAttribute("key");
					String requestKey = Myelement
							.getAttribute("request-key");
					String defaultValue = Myelement
							.getAttribute("request-default");
					String type = Myelement
							.getAttribute("type");
					boolean required = "true"
							.equals(Myelement
									.getAttribute("required"));
					boolean optionalCallback = "true"
							.equals(Myelement
									.getAttribute("optional-callback"));
					boolean noPrefix = "true"
							.equals(Myelement
									.getAttribute("no-prefix"));
					boolean isAddClearSelection = "true"
							.equals(Myelement
									.getAttribute("clear-selection"));
					String requiredRemind = Myelement
							.getAttribute("required-remind");
					String validateMethoid = Myelement
							.getAttribute("validate-method");
					String visible = Myelement
							.getAttribute("visible");
					int maxLength = Utils.convertToInt(Myelement
							.getAttribute("maxLength"), 10000);
					int minLength = Utils.convertToInt(Myelement
							.getAttribute("minLength"), 0);

					// Only method children are used; a second method element with the same name
					// replaces the first, since attr.method is a HashMap keyed by name.
					NodeList methodList = Myelement.getChildNodes();

					for (int j = 0; j < methodList.getLength(); j++) {
						Node node = methodList.item(j);
						if (node.getNodeType() == Node.ELEMENT_NODE
								&& "method".equals(node
										.getNodeName())) {
							// A LinkedHashMap keeps the parameters in document order, which
							// becomes the argument order at invocation; k counts every child node,
							// including whitespace, so keys look like "1:String", "3:Integer".
							HashMap<String, String> paramMap = new LinkedHashMap<String, String>();
							Element methodElement = (Element) node;
							String methodName = methodElement
									.getAttribute("name");
							if (methodElement.hasChildNodes()) {
								NodeList paramList = methodElement
										.getChildNodes();
								for (int k = 0; k < paramList.getLength(); k++) {
									Node paramNode = paramList.item(k);
									if (paramNode.getNodeType() == Node.ELEMENT_NODE) {
										Element paramElement = (Element) paramNode;
										// Parameters are keyed by position and type name, so two
										// parameters of the same type are both kept.
										paramMap
												.put(
														k + ":" + paramElement
																.getAttribute("type"),
														paramElement
																.getAttribute("value"));
									}

								}

							}
							attr.method.put(methodName, paramMap);
						}
					}

					attr.key = key;
					// A key with no matching R.id field resolves to -1, so all such entries share
					// one map slot and the last one read is kept.
					attr.viewId = findIdByName(key);
					// Example: prefix "user_" and request-key "name" give "user_name"; a blank
					// request-key or no-prefix="true" leaves the key as written.
					if (!noPrefix && requestKey.trim().length() != 0) {
						requestKey = mParamPrefix + requestKey;
					}

					attr.requestKey = requestKey;
					// DOM returns an empty string for an absent attribute, so a blank default is
					// stored as null.
					if (defaultValue.trim().length() == 0) {
						defaultValue = null;
					}
					attr.requestDefault = defaultValue;
					attr.type = type;
					attr.required = required;
					attr.requiredRemind = requiredRemind;
					attr.validateMethoid = validateMethoid;
					attr.optionalCallback = optionalCallback;
					attr.addClearSelection = isAddClearSelection;
					attr.visible = visible;
					attr.maxLength = maxLength;
					attr.minLength = minLength;
					// A repeated view id, for example a child overriding a parent entry, replaces
					// the value but keeps the position where the id first appeared in the
					// LinkedHashMap.
					mapping.put(attr.viewId, attr);
				}

			}
		}

		// The prefix serves this read only, so the next config reads its own key-prefix.
		mParamPrefix = null;
		return mapping;
	}

	/**
	 * The recursion ends at a name that fails Utils.validateString; an absent parent attribute
	 * reads as an empty string.
	 */
	private static void getConfigNodes(String configName, List<NodeList> nodes) {
		if (!Utils.validateString(configName)) {
			return;
		}
		mConfiguration = new XmlParser(GlobalApplication
				.getInstance().getResources()
				.openRawResource(R.raw.view_config));
		NodeList nodeList = mConfiguration.getRootElement()
				.getElementsByTagName(configName);
		// A config name may occur only once in the file; an unknown name adds no nodes.
		if (nodeList.getLength() > 1) {
			throw new RuntimeException(
					"The config name must be unique----->:" + configName);
		} else if (nodeList.getLength() == 0) {
			return;
		}
		Node configNode = nodeList.item(0);
		if (configNode.getNodeType() != Node.ELEMENT_NODE) {
			return;
		}

		// An explicit setPrefix value takes precedence; otherwise the requested config's
		// key-prefix is used.
		if (mFirst) {
			mParamPrefix = mParamPrefix == null ? ((Element) configNode)
					.getAttribute("key-prefix") : mParamPrefix;
			mFirst = false;
		}

		// parent configs are collected first so their nodes come before this one's
		String parent = ((Element) configNode).getAttribute("parent");
		// Parents are collected before this config's children are added, so the ancestor nodes are
		// processed first.
		getConfigNodes(parent, nodes);
		if (configNode.hasChildNodes()) {
			nodes.add(configNode.getChildNodes());
		}
	}

	/**
	 * Builds a map from the first value of each behavior class's Type annotation to a new instance
	 * made through its public no-arg constructor; any exception makes the whole result null.
	 */
	public static HashMap<String, IViewBehavioralControl> getAllClasseInstanceInPkg() {
		HashMap<String, IViewBehavioralControl> mLogicInstanceCache = new HashMap<String, IViewBehavioralControl>(
				mBehaviorClass.size());
		try {

			for (Class<?> cls : mBehaviorClass) {
				Type type = cls.getAnnotation(Type.class);
				if (type.type() != null && type.type().length != 0) {
					String key = type.type()[0];
					Object instance = cls.getConstructor().newInstance();
					if (instance instanceof IViewBehavioralControl) {
						mLogicInstanceCache.put(key,
								(IViewBehavioralControl) instance);
					}
				} else {
					Debug.Log("*********The Type annonation can not be found in Class "
							+ cls.getName() + "*********");
				}
			}
			return mLogicInstanceCache;
		} catch (Exception e) {
			Debug.Log(e);
			return null;
		}
	}

	/**
	 * int is handled on its own because capitalising "int" gives "Int", not "Integer"; for
	 * example, "boolean" becomes java.lang.Boolean.
	 */
	Class<?> getWrapperClass(Class<?> baseType) throws ClassNotFoundException {
		if (baseType.equals(int.class))
			return Integer.class;
		else {
			String tempStr = baseType.getName();
			// Capitalises the first letter of the primitive name, e.g. "long" becomes "Long", then
			// loads that name from java.lang.
			String finalClassPath = "java.lang." + tempStr.substring(0, 1).toUpperCase()
					+ tempStr.substring(1, tempStr.length());
			return Class.forName(finalClassPath);
		}
	}

	/**
	 * Holds one configured view entry; equality compares only key.
	 */
	public static class ViewAttribute {
		public int viewId;
		public String key = null;
		public String requestKey = null;
		public String requestDefault = null;
		public String type = null;
		public boolean required = false;
		public boolean optionalCallback = false;
		public String requiredRemind = "";
		public String validateMethoid = "";
		public boolean addClearSelection = false;
		public String visible = "visible";
		public int maxLength;
		public int minLength;

		/**
		 * Maps a method name to its ordered parameters, each keyed "index:type" with the
		 * configured value string.
		 */
		public HashMap<String, HashMap<String, String>> method = new HashMap<String, HashMap<String, String>>();

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}

			if (!(o instanceof ViewAttribute)) {
				return false;
			}

			ViewAttribute attr = (ViewAttribute) o;

			return attr.key.equals(key);
		}

	}

	/**
	 * Returns false only when there are no methods; otherwise it returns true even if calls
	 * failed, because each method's exception is logged and the loop continues.
	 */
	public static boolean invokeCustomMethod(ViewAttribute attribute, View view,
			Object requestValue) {
		if (attribute.method == null || attribute.method.size() == 0) {
			return false;
		}

		for (Map.Entry<String, HashMap<String, String>> entry : attribute.method
				.entrySet()) {
			String methodName = entry.getKey();
			HashMap<String, String> paramMap = entry.getValue();

			Class[] paramClassArray = new Class[paramMap.size()];
			Class[] paramClassArrayWrap = new Class[paramMap.size()];
			// Map iteration order, which follows the config order, sets parameter order.
			Object[] paramValues = new Object[paramClassArrayWrap.length];
			try {

				// "default" as method name or parameter falls back to setText
				boolean fail = false;
				// A method named "default", or any parameter whose type or value is "default",
				// switches to setText with requestValue.
				if (methodName.equals(TAG_USE_DEFAULT)) {
					fail = true;
				} else {
					int i = 0;
					for (Map.Entry<String, String> paramEntry : paramMap
							.entrySet()) {
						// Removes the "index:" part, for example "3:Integer" becomes "Integer".
						String paramType = paramEntry.getKey().substring(
								paramEntry.getKey().indexOf(':') + 1);
						if (paramType.equals(TAG_USE_DEFAULT)
								|| paramEntry.getValue().equals(TAG_USE_DEFAULT)) {
							fail = true;
							break;
						}
						String paramValue = paramEntry.getValue();
						Object tempObject = paramValue;
						Class retVal = mObjectReferenceWrap.get(paramType);
						if (retVal != String.class
								&& retVal != CharSequence.class) {
							// A value such as "R.string.title" is resolved to its int id; a
							// malformed value throws and is caught by the outer catch, so this
							// method is skipped.
							if ("Resource".equals(paramType)) {
								tempObject = getResId(paramValue);
							} else {
								try {
									// Calls the wrapper's valueOf(String), for example
									// Integer.valueOf("5"); if conversion fails, null is passed as
									// the argument.
									Method method = retVal.getMethod("valueOf",
											String.class);
									tempObject = method.invoke(null,
											new Object[] { tempObject });
								} catch (Exception e) {
									tempObject = null;
									Debug.Log(e);
								}
							}
						}
						paramClassArrayWrap[i] = retVal;
						paramClassArray[i] = mObjectReference.get(paramType);
						paramValues[i] = tempObject;

						i++;
					}
				}
				if (fail) {
					// A null requestValue is passed as "" so setText receives a CharSequence.
					view.getClass().getMethod(DEFAULT_METHOD,
							CharSequence.class).invoke(
							view,
							new Object[] { requestValue == null ? ""
									: requestValue });
				} else {

					Method method;
					// The primitive signature is tried first, for example setTextSize(float), and
					// the boxed signature only when that lookup fails.
					try {
						method = view.getClass().getMethod(methodName,
								paramClassArray);
					} catch (NoSuchMethodException e) {
						method = view.getClass().getMethod(methodName,
								paramClassArrayWrap);
					}
					method.invoke(view, paramValues);
				}
			} catch (Exception e) {
				Debug.Log(e);
			}
		}
		return true;
	}

	private static int findIdByName(String name) {
		return findIdByResName("id", name);
	}

	/**
	 * Finds the inner class of <pkg_name>.R with the simple name resName and caches it in
	 * mResIDClass, reusing it while the same name is asked for, then reads the static field name;
	 * any failure returns -1.
	 */
	private static int findIdByResName(String resName, String name) {
		int id = -1;
		try {
			if (mResIDClass == null || !mResIDClass.getSimpleName().equals(resName)) {
				mResIDClass = null;
				Class<?> pkgR = Class.forName(Utils.getString(R.string.pkg_name) + ".R");
				for (Class<?> cls : pkgR.getClasses()) {
					if (cls.getSimpleName().equals(resName)) {
						mResIDClass = cls;
						break;
					}
				}

			}
			if (mResIDClass == null) {
				throw new IllegalArgumentException("Can not find the id with the given name " + name);
			}

			id = mResIDClass.getField(name).getInt(null);
		} catch (Exception e) {
			Debug.Log(e);
			return -1;
		}
		return id;
	}

	/**
	 * Example: "R.string.title" becomes "R-string-title" and splits into three parts, giving
	 * findIdByResName("string", "title"); any other part count throws.
	 */
	private static int getResId(String temp) {
		String[] tempArray = temp.replace(".", "-").split("-");
		if (tempArray.length != 3) {
			throw new IllegalArgumentException(
					"The value with the type \"Resource\" must like \"R.xx.xx\"");
		}
		return findIdByResName(tempArray[1], tempArray[2]);
	}

}
