package com.aldelin.sgcp.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据：rows 为当前页的记录，page 为页码，total 为总页数，records 为总记录数。
 * rows starts as an empty ArrayList, so a new page can be filled with getRows().add(..).
 */
public class GridPage<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<T> rows = new ArrayList<T>();
	private int page;
	private int total;
	private int records;

	public GridPage() {
	}

	/**
	 * Wraps a list that came back without paging data as page 1 of 1.
	 */
	public GridPage(List<T> rows) {
		this.rows = rows;
		this.page = 1;
		this.total = 1;
		this.records = rows == null ? 0 : rows.size();
	}

	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getRecords() {
		return records;
	}

	public void setRecords(int records) {
		this.records = records;
	}
}
