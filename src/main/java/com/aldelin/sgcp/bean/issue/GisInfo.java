package com.aldelin.sgcp.bean.issue;

import java.io.Serializable;

/**
 * 事件的地图定位信息。The app reads none of its fields.
 */
public class GisInfo implements Serializable {
  private static final long serialVersionUID = 1L;
}
