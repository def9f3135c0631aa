/*
 * Hosts ServiceRecordFragment in content_frame, adding it only on a fresh start.
 */
package com.aldelin.sgcp.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.ServiceRecordFragment;
import com.aldelin.sgcp.android.framework.GridActivity;

/**
 * 服务记录：在 content_frame 中显示 ServiceRecordFragment（列表、新增、修改、查看都在其中切换）
 */
public class ServiceRecordActivity extends GridActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 重建时由 FragmentManager 恢复已有的 fragment
		if (null != savedInstanceState) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Without the early return above, each re-creation would replace the restored fragment,
		// and its state, with a new one.
		transaction.replace(R.id.content_frame, new ServiceRecordFragment());
		transaction.commit();
	}
}
