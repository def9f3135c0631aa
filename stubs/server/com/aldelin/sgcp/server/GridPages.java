/*
 * Stand-in for the app's own HTTP server (the grid management back end): jqGrid-style paging.
 */
package com.aldelin.sgcp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the bean.GridPage JSON the app's lists read: {"rows":[..],"page":p,"total":pages,
 * "records":count}, from the request params page, rows (some adapters send "rwos"), sidx and
 * sord. A page past the end has empty rows, which is how the app's lists stop paging.
 */
public final class GridPages {
	public static final int DEFAULT_ROWS = 20;

	private GridPages() {
	}

	public static JsonObject of(List<JsonObject> all, Request request) {
		int page = Math.max(1, request.intParam("page", 1));
		int rows = request.intParam("rows", request.intParam("rwos", DEFAULT_ROWS));
		if (rows <= 0) {
			rows = DEFAULT_ROWS;
		}
		List<JsonObject> sorted = sort(all, request.param("sidx"), request.param("sord"));
		int records = sorted.size();
		int total = (records + rows - 1) / rows;
		JsonArray pageRows = new JsonArray();
		for (int i = (page - 1) * rows; i < Math.min(records, page * rows); i++) {
			pageRows.add(sorted.get(i).deepCopy());
		}
		JsonObject gridPage = new JsonObject();
		gridPage.add("rows", pageRows);
		gridPage.addProperty("page", page);
		gridPage.addProperty("total", total);
		gridPage.addProperty("records", records);
		return gridPage;
	}

	/**
	 * Orders by the top-level field sidx (numbers as numbers, else as text), descending when sord
	 * is "desc"; records without the field keep their order at the end.
	 */
	static List<JsonObject> sort(List<JsonObject> all, final String sidx, String sord) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(all);
		if (sidx == null || sidx.length() == 0) {
			return sorted;
		}
		final boolean desc = "desc".equalsIgnoreCase(sord);
		Collections.sort(sorted, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				JsonElement x = a.get(sidx);
				JsonElement y = b.get(sidx);
				boolean hasX = x != null && x.isJsonPrimitive();
				boolean hasY = y != null && y.isJsonPrimitive();
				if (!hasX || !hasY) {
					return hasX == hasY ? 0 : (hasX ? -1 : 1);
				}
				int order = compareValues(x.getAsString(), y.getAsString());
				return desc ? -order : order;
			}
		});
		return sorted;
	}

	private static int compareValues(String x, String y) {
		try {
			return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
		} catch (NumberFormatException e) {
			return x.compareTo(y);
		}
	}
}
