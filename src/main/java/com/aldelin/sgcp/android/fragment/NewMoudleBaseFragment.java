/*
 * Reads module definitions from a raw XML resource into Moudle beans, keeping those the current
 * user has permission for. prepareData parses the file and selects elements by tag. analyeNodeList
 * then walks them depth first, turning each childless element into a module and descending into
 * anything else.
 */
package com.aldelin.sgcp.android.fragment;

import android.support.v4.app.Fragment;

import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.XmlParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewMoudleBaseFragment extends Fragment {
  /**
   * Never throws: any read or parse failure is printed and whatever was collected so far is
   * returned, possibly an empty list.
   */
  public List<Moudle> prepareData(int xmlid, String tag) {
    List<Moudle> moudle_list = new ArrayList<Moudle>();
    try {
      InputStream raw = getResources().openRawResource(xmlid);
      XmlParser parse = new XmlParser(raw);
      Element roots = parse.getRootElement();
      NodeList list = roots.getElementsByTagName(tag);
      analyeNodeList(list, moudle_list);
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    return moudle_list;
  }

  private void analyeNodeList(NodeList nodeList, List<Moudle> moudle_list) {
    try {
      for (int i = 0; i < nodeList.getLength(); i++) {
        Node node = nodeList.item(i);
        // Only elements with no child nodes become modules; an element holding children, even
        // whitespace text, is treated as a group and searched recursively.
        if ((node.getNodeType() == Node.ELEMENT_NODE) && (!node.hasChildNodes())) {
          Element elem = (Element) node;
          String permission = elem.getAttribute("permission");
          if ((permission == null) || (Utils.validePermission(getActivity(), permission))) {
            Moudle md = new Moudle();
            String name = elem.getAttribute("name");
            String className = elem.getAttribute("class");

            String icon = elem.getAttribute("icon");
            String path = elem.getAttribute("path");
            String subsetNum = "";
            String subsetName = "";
            String requestMoudleName = elem.getAttribute("request_moudlename");
            if(elem.hasAttribute("subsetnum")){
              subsetNum = elem.getAttribute("subsetnum");
            }
            if(elem.hasAttribute("subsetname")){
              subsetName = elem.getAttribute("subsetname");
            }

            String used = elem.getAttribute("used");
            String show = elem.getAttribute("show");
            Class<?> cls = null;
            // A class attribute of the literal text "null", or one failing Utils.validateString,
            // leaves the module without a target class.
            if ((!className.equals("null")) && (Utils.validateString(className))) {
              cls = Class.forName(className);
            }
            md.setIconRes(Utils.getDrawableId(icon));
            md.setName(name);
            md.setPath(path);
            md.setSubsetname(subsetName);
            md.setSubsetnum(subsetNum);
            md.setShow(show);
            md.setUsed(used);
            md.setmRequestMoudleName(requestMoudleName);
            if (cls != null) {
              md.setClass(cls);
            }
            // Only an explicit used="false" drops the module; any other value keeps it.
            if (!used.equals("false")) {
              moudle_list.add(md);
            }

          }
        } else {
          analyeNodeList(node.getChildNodes(), moudle_list);
        }
      }
    } catch (ClassNotFoundException e) {
      // An unloadable class name stops the loop at this nesting level. Modules added before it
      // remain, and a parent level continues with its next node.
      e.printStackTrace();
    }
  }
}
