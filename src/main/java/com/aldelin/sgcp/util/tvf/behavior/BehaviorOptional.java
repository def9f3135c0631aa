/*
 * Turns a view marked type "optional" into a single-choice field. It shows the current value's
 * text, submits that value's id as a request parameter, and opens a choice dialog when the view is
 * clicked. Choices come either from a list of NameValuePair or PropertyDictSimple objects, or from
 * a dictionary name looked up through Utils.getDicts. When that dictionary is empty locally, it is
 * fetched over HTTP and stored through DatabaseOperate, and the view or dialog is updated later in
 * the callback. dispatchBehavior must run first, because it sets mFactory and mContext, which
 * every other method reads.
 */
package com.aldelin.sgcp.util.tvf.behavior;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.PropertyDict;
import com.aldelin.sgcp.bean.PropertyDictSimple;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.annotation.Type;
import com.aldelin.sgcp.util.database.DatabaseOperate;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.tvf.IViewBehavioralControl;
import com.aldelin.sgcp.util.tvf.ViewBehavioralController;
import com.aldelin.sgcp.util.tvf.core.ControllerCore;
import com.aldelin.sgcp.util.tvf.core.ControllerCore.ViewAttribute;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.dialog.BaseDialog.Builder.OnDialogItemClickListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>Optional control view</b><br/>
 * <b>属性说明：</b><br/>
 * <table>
 * <tbody>
 * <tr>
 * <td>type</td>
 * <td>类型</td>
 * <td>例: type=&quot;optional&quot;</td>
 * </tr>
 * <tr>
 * <td>requestKey</td>
 * <td>选中项的ID（或值）以该key作为请求参数提交</td>
 * <td></td>
 * </tr>
 * <tr>
 * <td>key</td>
 * <td>用于标识控件的key，选择时回传给选项点击监听器</td>
 * <td></td>
 * </tr>
 * <tr>
 * <td>content</td>
 * <td>字典名称，或由Name-value组成的List，或 {@link PropertyDictSimple} 组成的List</td>
 * <td></td>
 * </tr>
 * <tr>
 * <td>addClearSelection</td>
 * <td>是否添加 清除选择 选项</td>
 * <td></td>
 * </tr>
 * </tbody>
 * </table>
 */
@Type(type = "optional")
public class BehaviorOptional implements IViewBehavioralControl {

  // Name marking a pair whose value is also used as its request value
  final String TAG_JUST_DESCRIPTION = "-100";

  // Context object
  Context mContext;

  /**
   * Controller from the latest dispatchBehavior call. It supplies the choice set and current value
   * through getData, collects request parameters, and holds the option listener.
   */
  ViewBehavioralController mFactory;

  /**
   * Set by buildOptionalDialog from the type of the first list element and read again in the
   * item-click callback, so it reflects the most recent dialog this instance built.
   */
  boolean isProperty = false;

  /**
   * Derives the shown text from getData(config, true), writes it into the view after
   * invokeCustomMethod has run, then installs the click handler.
   */
  @Override
  public void dispatchBehavior(final ViewAttribute config, final View view, Object obj,
                               ViewBehavioralController controller) {
    mFactory = controller;
    mContext = view.getContext();

    // With no choice set, getData(config, false) is null, so the view is disabled; it still
    // receives its text and click listener below.
    if (mFactory.getData(config, false) == null) {
      view.setEnabled(false);
    }

    // Stays null when there is no current value, in which case setText receives null.
    String optional_content = null;
    Object data = mFactory.getData(config, true);

    // If the object is not empty then obtain the optional content
    if (data != null) {
      optional_content = getOptionalContent(data, config, view, obj);
    }
    ControllerCore.invokeCustomMethod(config, view, obj);
    // Show the selected content
    if (view instanceof InputView) {
      ((InputView) view).setText(optional_content);
    } else if (view instanceof TextView) {
      ((TextView) view).setText(optional_content);
    } else {
      // Views that are neither InputView nor TextView must expose a public setText(CharSequence)
      // found by reflection. A failure is only logged, and the view keeps its old text.
      try {
        Method m =
          view.getClass().getMethod("setText", new Class[] {
            CharSequence.class
          });
        m.invoke(view, optional_content);
      } catch (Exception e) {
        Debug.Log(e);
      }
    }
    // Show the optional dialog when the view is clicked
    setOnOptionalClickListener(view, config);
  }

  /**
   * 职责：根据各种数据类型得到应显示的字符窜，并提交对应的请求参数
   *
   * @param data
   *          Various data
   * @param config
   *          configuration attribute
   * @param view
   *          View instance
   * @param obj
   *          Entity data
   * @return 应显示的字符窜
   */
  private String getOptionalContent(Object data, final ViewAttribute config,
                                    final View view, final Object obj) {
    String content = "";
    String id = null;
    // A PropertyDictSimple carries both id and display name; when the name fails
    // Utils.validateString, it is looked up by id in the choice set instead.
    if (data instanceof PropertyDictSimple) {
      content = ((PropertyDictSimple) data).getDisplayName();
      // Concatenating with "" gives the text "null" when getId() returns null, so id is never null
      // on this branch.
      id = ((PropertyDictSimple) data).getId() + "";
      if (!Utils.validateString(content)) {
        content = getPropertyNameIfExist(config, ((PropertyDictSimple) data).getId(), view, obj);
      }
    } else if (data instanceof NameValuePair) {
      // For a NameValuePair the name is the id. A name equal to TAG_JUST_DESCRIPTION means the
      // value itself is submitted, e.g. ("-100", "Other") submits "Other".
      String name = ((NameValuePair) data).getName();
      if (name.equals(TAG_JUST_DESCRIPTION)) {
        name = ((NameValuePair) data).getValue();
      }
      id = name;
      // When the value is empty, the display text is taken from the choice list by matching the
      // pair's original name, not the substituted id.
      if (Utils.validateString(((NameValuePair) data).getValue())) {
        content = ((NameValuePair) data).getValue();
      } else {
        // Looking for name corresponding with the ID parameters
        content = getNameWithID(config, ((NameValuePair) data).getName());
      }
    } else if (data instanceof String) {
      // A plain string is both shown and submitted.
      content = data.toString();
      id = content;
    }

    // A parameter is added only when requestKey is valid and an id was found, so any other data
    // type shows "" and submits nothing.
    if (Utils.validateString(config.requestKey) && id != null) {
      mFactory.addRequestParameter(config.requestKey, id);
    }
    return content;
  }

  /**
   * 本地字典名称(Name)检索（String or list）<br/>
   *
   * @param config
   *          配置属性
   * @param id
   *          ID值
   * @return 返回ID对应字典项的name属性
   */
  private String getPropertyNameIfExist(final ViewAttribute config, final String id,
                                        final View view, final Object obj) {
    Debug.Log("looking for the property name");
    // The choice set decides the lookup: a String is treated as a dictionary name, a List is
    // scanned directly.
    Object data = mFactory.getData(config, false);
    if (data instanceof String) {
      final String content = data.toString();
      // 当字典中没有数据时，从网络获取并更新数据库
      List<PropertyDict> dictLists = Utils.getDicts(content);
      List<BasicNameValuePair> networkDictLists = new ArrayList<BasicNameValuePair>();
      // An empty local dictionary triggers a network fetch with the dictionary name as
      // domainNames. The method then returns "" at once, and the real name is written into the
      // view later by onReceive.
      if (dictLists.size() <= 0) {
        networkDictLists.add(new BasicNameValuePair("domainNames", content));
        HttpSender httpSender =
          new HttpSender(mContext, HttpFactory.getInstance().getHttpClient(), mContext
            .getString(R.string.action_dicts), networkDictLists, null, false, true,
            new HttpCallback() {

              @Override
              public void onReceive(String result, int... taskId) {
                try {
                  List<Object> dicts = new ArrayList<Object>();
                  List<PropertyDict> propertyDicts =
                    new Gson().fromJson(result, new TypeToken<List<PropertyDict>>() {
                    }.getType());
                  dicts.addAll(propertyDicts);
                  if (dicts.size() > 0) {
                    new DatabaseOperate(mContext).addDictionary(propertyDicts, content);
                    if (propertyDicts.size() > 0) {
                      for (PropertyDictSimple item : propertyDicts) {
                        String itemId = item.getId();
                        // Matches by reference or by equals, so a null id matches an item whose id
                        // is also null.
                        if (itemId == id || (id != null && id.equals(itemId))) {
                          final String name = item.getDisplayName();
                          ControllerCore.invokeCustomMethod(config, view, obj);
                          // Show the selected content
                          if (view instanceof InputView) {
                            ((InputView) view).setText(name);
                          } else if (view instanceof TextView) {
                            ((TextView) view).setText(name);
                          } else {
                            try {
                              Method m =
                                view.getClass().getMethod("setText", new Class[] {
                                  CharSequence.class
                                });
                              m.invoke(view, name);
                            } catch (Exception e) {
                              Debug.Log(e);
                            }
                          }
                          setOnOptionalClickListener(view, config);
                        }
                      }
                    }
                  }
                } catch (Exception e) {
                  Toast.makeText(mContext, mContext.getString(R.string.dict_convert_error),
                    Toast.LENGTH_SHORT).show();
                }
              }

              @Override
              public void onFail(String content, int... taskId) {
              }
            }, 0);
        // Runs the request with a progress indicator; onFail is empty, so a failed fetch leaves
        // the view showing "".
        HttpFactory.getDialogInstance(mContext).execRequestShowProgress(httpSender);
        return "";
      } else {
        if (dictLists.size() > 0 && dictLists.get(0) instanceof PropertyDictSimple) {
          for (PropertyDictSimple item : dictLists) {
            // The first matching item's display name wins. When nothing matches, control falls
            // past the List check below, which does not apply to a String, and returns "".
            if (item.getId() == id || item.getId().equals(id)) {
              return item.getDisplayName();
            }
          }
        }
      }
    }
    // A List is searched only when its first element is PropertyDictSimple, so a NameValuePair
    // list yields "" here.
    if (data != null && data instanceof List) {
      List<Object> dicts = (List<Object>) data;
      if (dicts.size() > 0 && dicts.get(0) instanceof PropertyDictSimple) {
        for (PropertyDictSimple item : (List<PropertyDictSimple>) (List<?>) dicts) {
          if (item.getId() == id || (id != null && id.equals(item.getId()))) {
            return item.getDisplayName();
          }
        }
      }
    }
    return "";
  }

  /**
   * 基于ID(NameValuePair)检索（仅List&lt;NameValuePair&gt;类型支持）<br/>
   *
   * @param config
   *          配置属性
   * @param id
   *          ID值
   * @return 返回ID对应项的value属性
   */
  private String getNameWithID(ViewAttribute config, String id) {
    // A null id gives "" without reading the choice set.
    if (id == null) {
      return "";
    }

    Object data = mFactory.getData(config, false);
    if (data != null && data instanceof List) {
      List<Object> dicts = (List<Object>) data;
      // Only lists whose first element is a NameValuePair are searched; the first pair whose name
      // equals id supplies the value.
      if (dicts.size() > 0 && dicts.get(0) instanceof NameValuePair) {
        for (NameValuePair item : (List<NameValuePair>) (List<?>) dicts) {
          if (id.equals(item.getName())) {
            return item.getValue();
          }
        }
      }
    }
    return "";
  }

  /**
   * @Title: setOnOptionalClickListener
   * @Description: 为View创建对应的Optional对话框
   */
  private void setOnOptionalClickListener(View view, final ViewAttribute config) {

    view.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        showOptionalDialog(config, v);
      }
    });
  }

  /**
   * @Description: 使用dialog做弹出选择框
   */
  private void showOptionalDialog(final ViewAttribute config, final View v) {

    // 获取配置中提供的数据
    final Object data = mFactory.getData(config, false);

    // 判断数据是否为空
    if (data == null) {
      // Nothing to choose from, so no dialog is built.
      Toast.makeText(mContext, "Can not find data set for the optional dialog",
        Toast.LENGTH_SHORT).show();
      return;
    }

    List<Object> nameList = new ArrayList<Object>();
    // 判断数据类型是String，即本地字典类型
    if (data instanceof String) {
      final String content = data.toString();
      // 当字典中没有数据时，从网络获取并更新数据库
      List<PropertyDict> dictLists = Utils.getDicts(content);
      // Local dictionary entries become the dialog items directly.
      nameList.addAll(dictLists);
      List<BasicNameValuePair> networkDictLists = new ArrayList<BasicNameValuePair>();
      // An empty dictionary is fetched first. The dialog is then built inside onReceive, and only
      // when the response holds at least one item.
      if (dictLists.size() <= 0) {
        networkDictLists.add(new BasicNameValuePair("domainNames", content));
        HttpSender httpSender =
          new HttpSender(mContext, HttpFactory.getInstance().getHttpClient(), mContext
            .getString(R.string.action_dicts), networkDictLists, null, false, true,
            new HttpCallback() {

              @Override
              public void onReceive(String result, int... taskId) {
                try {
                  List<Object> dicts = new ArrayList<Object>();
                  List<PropertyDict> propertyDicts =
                    new Gson().fromJson(result, new TypeToken<List<PropertyDict>>() {
                    }.getType());
                  dicts.addAll(propertyDicts);
                  if (dicts.size() > 0) {
                    new DatabaseOperate(mContext).addDictionary(propertyDicts, content);
                    buildOptionalDialog(dicts, config, v, mContext
                      .getString(R.string.please_selecter));
                  }
                } catch (Exception e) {
                  Toast.makeText(mContext, mContext.getString(R.string.dict_convert_error),
                    Toast.LENGTH_SHORT).show();
                }
              }

              @Override
              public void onFail(String content, int... taskId) {
              }
            }, 0);
        HttpFactory.getDialogInstance(mContext).execRequestShowProgress(httpSender);
        // Returns so that no empty dialog is built while the fetch is pending.
        return;
      }
    } else {
      try {
        // A choice set that is not a List fails this cast, which lands in the catch and shows a
        // toast.
        nameList = (List<Object>) data;
      } catch (Exception e) {
        Toast.makeText(mContext, mContext.getString(R.string.dict_convert_error),
          Toast.LENGTH_SHORT).show();
        return;
      }
    }
    buildOptionalDialog(nameList, config, v, mContext.getString(R.string.please_selecter));
  }

  /**
   * @param nameList
   *          所采用的字典
   * @Title: buildOptionalDialog
   * @Description: 弹出一个窗口，将可选内容显示出来
   */
  private void buildOptionalDialog(final List<Object> nameList, final ViewAttribute config,
                                   final View v, String title) {

    // Copied into finals so the click callback can use them after this method returns.
    final String requestKey = config.requestKey;
    final String key = config.key;

    // The item type is taken from the first element only. Every other element must share it, since
    // formatList and formatProperties cast each one. An empty list leaves isProperty unchanged and
    // ends at the empty-names check.
    if (nameList.size() > 0
      && nameList.get(0) instanceof PropertyDictSimple) {
      isProperty = true;
    } else if (nameList.size() > 0
      && nameList.get(0) instanceof NameValuePair) {
      isProperty = false;
    } else if (nameList.size() > 0 && !(nameList.get(0) instanceof PropertyDictSimple)
      && !(nameList.get(0) instanceof NameValuePair)) {
      throw new IllegalArgumentException(
        "The optional dialog only support NameValuePair and PropertyDictSimple object");
    }

    String[] names;
    if (isProperty) {
      names = formatProperties(nameList);
    } else {
      names = formatList(nameList);
    }
    if (names.length == 0)
      return;

    new BaseDialog.Builder(mContext).setTitle(title).addCloseIcon()
      .setItems(names, config.addClearSelection, new OnDialogItemClickListener() {
        @Override
        public boolean onDialogItemClick(AdapterView<?> adptView, View selView,
                                         int index, boolean isClearSelection) {
          String show;
          String displayName;

          String requestValue;
          // show is the item's id, either the NameValuePair name or the PropertyDictSimple id.
          // requestValue equals show unless it is TAG_JUST_DESCRIPTION, in which case the display
          // name is submitted.
          if (!isClearSelection) {
            Object nv = nameList.get(index);
            boolean flag = isProperty;
            if (!flag) {
              show = ((NameValuePair) nv).getName();
            } else {
              show = ((PropertyDictSimple) nv).getId() + "";
            }

            if (!flag) {
              displayName = ((NameValuePair) nv).getValue();
            } else {
              displayName = ((PropertyDictSimple) nv).getDisplayName();
            }

            requestValue = show;
            if (requestValue.equals(TAG_JUST_DESCRIPTION)) {
              requestValue = displayName;
            }
          } else {
            // Clearing empties the shown text and submits an empty string; the listener receives a
            // null name.
            show = null;
            displayName = "";
            requestValue = "";
          }

          // Show the selected content
          if (v instanceof TextView) {
            ((TextView) v).setText(displayName);
          } else {
            // Unlike dispatchBehavior, this fallback looks up setText(String) declared on the
            // view's own class and makes it accessible so a private method works. InputView has no
            // branch of its own here, and a failure throws instead of logging.
            try {
              final Method m =
                v.getClass().getDeclaredMethod("setText", String.class);
              m.setAccessible(true); // 抑制Java对方法进行检查,主要是针对私有方法而言
              m.invoke(v, displayName);
            } catch (Exception e) {
              throw new RuntimeException(
                "The custom view must implement the setText(String text) method");
            }
          }

          // requestKey is not validated here, unlike in getOptionalContent.
          mFactory.addRequestParameter(requestKey, requestValue);
          if (mFactory.getOnOptionClickListener() != null) {
            // The listener receives the view's key, the clicked index, the id (null when cleared)
            // and the display text.
            mFactory.getOnOptionClickListener().onOptionClick(key, index, show, displayName);
          }
          return false;
        }
      }).show();
  }

  /**
   * @Description: 列表格式化，生成String[]
   */
  private String[] formatList(List<Object> items) {
    // Labels are the pair values in list order, so a dialog index maps straight back to nameList.
    String[] names = new String[items.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = ((NameValuePair) items.get(i)).getValue();
    }
    return names;
  }

  /**
   * @Title: formatProperties
   * @Description: 对数据字典泛型进行转型并提取名称
   */
  public String[] formatProperties(List<Object> items) {
    // Labels are the display names in list order; each element must be a PropertyDictSimple or the
    // cast throws.
    String[] names = new String[items.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = ((PropertyDictSimple) items.get(i)).getDisplayName();
    }
    return names;
  }

  /**
   * Obtained from the controller through getOnOptionClickListener and called after every selection
   * or clear made in the dialog.
   */
  public interface OnOptionClickListener {
    /**
     * Called when an item is selected or the selection is cleared; name is null
     * when the selection is cleared.
     */
    void onOptionClick(String key, int index, String name, String value);
  }

}
