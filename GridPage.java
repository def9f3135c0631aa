package com.aldelin.sgcp.bean;
import java.util.*;
public class GridPage<T> implements java.io.Serializable {
	private List<T> rows = new ArrayList<T>(); private int page, total, records;
	public GridPage() {} public GridPage(List<T> rows) { this.rows = rows; }
	public List<T> getRows() { return rows; } public void setRows(List<T> r) { rows = r; }
	public int getPage() { return page; } public void setPage(int p) { page = p; }
	public int getTotal() { return total; } public void setTotal(int t) { total = t; }
	public int getRecords() { return records; } public void setRecords(int r) { records = r; }
}
