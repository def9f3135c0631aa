/*
 * Shows the modules tagged collecation_moudle in the newmoudles raw resource as a list, loading
 * them through the inherited prepareData when the view is created.
 */
package com.aldelin.sgcp.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.NewMoudleListAdapter;
import com.aldelin.sgcp.bean.Moudle;

import java.util.List;

public class NewMoudleCollectionFragment extends NewMoudleBaseFragment {
  private View newMoudleView = null;
  private ListView newMoudle_listView = null;
  private NewMoudleListAdapter moudle_adapter = null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    newMoudleView = inflater.inflate(R.layout.newmoudle_main_layout, container, false);
    initView();
    return newMoudleView;
  }

  private void initView() {
    newMoudle_listView = (ListView) newMoudleView.findViewById(R.id.newmoudle_listView);
    // The adapter also receives this fragment; the module list is read fresh on every view
    // creation.
    moudle_adapter = new NewMoudleListAdapter(getActivity(), moudleInfo(),this);
    newMoudle_listView.setAdapter(moudle_adapter);
  }

  private List<Moudle> moudleInfo() {
    return prepareData(R.raw.newmoudles, "collecation_moudle");
  }
}
