/*
 * Base for list adapters that fetch data page by page. loadNextPage starts an AsyncTask that shows
 * a loading footer, increments the page counter and calls the subclass's getNextPage off the UI
 * thread. It then appends the returned rows to mDataSource and notifies the list. A page with
 * empty rows ends paging; if that happens on the first page, a no-data footer is added instead.
 * resetAdapterAndRefresh clears the rows, counter and end flag, cancels a running load and starts
 * again from page 1.
 */
package com.aldelin.sgcp.android.adapter;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadingBaseAdapter<T> extends BaseAdapter {

    /**
     * Subclasses read it in getCount and getView; the task appends to it in onPostExecute on the
     * UI thread.
     */
    protected List<T> mDataSource;
    protected ListView mListView;
    private View mFootView;
    private View mBottomView;
    private int mCurrentPage;
    private boolean isNoMoreData;
    private LoadNextPage mLoadPageTask;

    public LoadingBaseAdapter(ListView listView) {
        mDataSource = new ArrayList<T>();
        mCurrentPage = 0;
        isNoMoreData = false;
        // Created up front so isExecuting and cancelTask can be called before any load; this
        // instance is never executed.
        mLoadPageTask = new LoadNextPage();
        mListView = listView;
        if (listView instanceof PullToRefreshListView.InternalListView) {
            mFootView = ((PullToRefreshListView.InternalListView) listView).getFooterView();
        }
    }

    public abstract GridPage<T> getNextPage(int pageIndex);

    public boolean loadNextPage() {
        // Returns false once the end is reached or while a load runs, so repeated calls never
        // start overlapping requests. Each load needs a new task because an AsyncTask instance
        // runs only once.
        if (isNoMoreData || mLoadPageTask == null || mLoadPageTask.isExecuting()) {
            return false;
        } else {
            mLoadPageTask = new LoadNextPage();
            mLoadPageTask.execute();
        }
        return true;
    }

    public boolean cancelTask() {
        // Marks any result as discarded before cancel(true), whose return value is passed back.
        mLoadPageTask.cancelTask();
        return mLoadPageTask.cancel(true);
    }

    /**
     * This method will clear the list cache and start fetching data in first
     * page.
     *
     */
    public void resetAdapterAndRefresh() {
        // clear adapter.
        mCurrentPage = 0;
        clearDataCache();

        // cancel task if loading now.
        if (mLoadPageTask.isExecuting()) {
            // Removed here because a task cancelled through AsyncTask.cancel gets onCancelled
            // instead of onPostExecute, which would otherwise remove the footer.
            mListView.removeFooterView(mFootView);
            cancelTask();
        }

        // remove bottom view.
        if (isNoMoreData) {
            // Drops the no-data footer, if one was added, so a refresh that finds rows does not
            // still show it.
            mListView.removeFooterView(mBottomView);
        }
        isNoMoreData = false;

        // load first page data.
        loadNextPage();
    }

    public void clearDataCache() {
        mDataSource.clear();
        notifyDataSetChanged();
    }

    public View getBottomView() {
        return mBottomView;
    }

    private class LoadNextPage extends AsyncTask<Void, Integer, GridPage<T>> {
        /**
         * executing is set in onPreExecute and cleared in onPostExecute. returnResult false makes
         * doInBackground hand back null.
         */
        private boolean executing = false;
        private boolean returnResult = true;

        public boolean isExecuting() {
            return executing;
        }

        public void cancelTask() {
            if (executing) {
                returnResult = false;
                executing = false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Adds the loading footer only when the list has no footer yet.
            if (mListView.getFooterViewsCount() == 0) {
                mFootView = LayoutInflater.from(mListView.getContext()).inflate(
                        R.layout.expandablelistview_footer, null);
                mListView.addFooterView(mFootView,null,false);
            }
            // Scrolls so that the loading footer comes into view.
            mListView.setSelection(mListView.getLastVisiblePosition()+mListView.getFooterViewsCount());
            executing = true;
            // Incremented before the background call, so the first request asks for page 1.
            mCurrentPage++;
        }

        @Override
        protected GridPage<T> doInBackground(Void... voids) {
            GridPage<T> page = getNextPage(mCurrentPage);
            if (returnResult) {
                return page;

            } else {
                return null;// if the task is canceled, return null.
            }

        }

        @Override
        protected void onPostExecute(GridPage<T> page) {
            executing = false;
            if (returnResult) {
                mListView.removeFooterView(mFootView);
            }
            if (page != null) {
                // Only an empty rows list ends paging, not a null one. On page 1 a no-data footer
                // is added, and the early return skips the notify.
                if (page.getRows() != null && page.getRows().size() == 0) {
                    isNoMoreData = true;

                    // add no data view at the bottom of list
                    if (mCurrentPage == 1) {
                        mBottomView = LayoutInflater.from(mListView.getContext()).inflate(
                                R.layout.common_list_no_data_tip_layout, null);

                        mListView.addFooterView(mBottomView);

                        return;

                    }
                }
                // A null page changes no rows, but the page counter has still advanced, so the
                // next load asks for the following index.
                if (page.getRows() != null) {
                    mDataSource.addAll(page.getRows());
                }
                notifyDataSetChanged();
            }
        }
    }

}
