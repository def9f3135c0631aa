/*
 * Loads trend statistics for the current organization and shows them in a HouseStaticFragment.
 * onCreate reads the module name and type extras, then starts an AsyncTask that posts the org id
 * and type to the server and parses the JSON list into two parallel arrays. On success, message 1
 * goes to the handler, which builds the fragment on the main thread with the arrays and flags as
 * arguments. Dismissing the progress dialog cancels the task.
 */
package com.aldelin.sgcp.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.HouseStaticFragment;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.StatisticsBaseInfoAddCountVo;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 按房屋属性区分的统计数
 */
public class HouseStaticActivity extends GridActivity {
	
	private GetLineStaticDataTask mGetDataTask;
	private boolean isLeader = false;
	private String[] trendMonth;    // 人口走势月份
	private int[] trendNum;  // 人口走势人数
	private HouseStaticFragment mFragment;  
	private String currentOrgId;  
	private String moudleName;//区分是人口月度还是特殊人群月度      
	private String moudleType;//区分是统计数还是走势
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		isLeader = CommonVariable.currentUser.isLeader();
		Bundle bundle = intent.getExtras();
		// The extras must contain these exact keys: moduleName for the name and moudleType for the
		// type. If the intent has no extras, the bundle is null and this line throws.
		moudleName = bundle.getString("moduleName");
		moudleType = bundle.getString("moudleType");
		currentOrgId = CommonVariable.CURRENTORGLIST.getCurrentOrg()
				.getId();
		mGetDataTask = new GetLineStaticDataTask(HouseStaticActivity.this);
		mGetDataTask.execute((Void) null);
		if(moudleName.equals("householdStaff")||moudleName.equals("floatingPopulation")){
		} else {
		
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public class GetLineStaticDataTask extends AsyncTask<Void, Void, Boolean> {
		private Dialog mDialog;
		private String result;
		public GetLineStaticDataTask(Context mContext) {
			// The progress dialog appears as soon as the task is constructed, so construction has
			// to happen on the main thread.
			mDialog = Utils.showProgressDialog(mContext);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The dismiss in onPostExecute also triggers this listener, but cancelling a
					// task that has already finished has no effect.
					GetLineStaticDataTask.this.cancel(true);
				}
			});
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			list.add(new BasicNameValuePair("orgId", currentOrgId));            
			list.add(new BasicNameValuePair("type", moudleName));
			list.add(new BasicNameValuePair("yearMonth", ""));
			HttpSender sender = new HttpSender( HouseStaticActivity.this,
					HttpFactory.getInstance().getHttpClient(),
					getString(R.string.action_get_line_static_data), list,
					null, false,  false,
					null, new int[]{0});
			// Blocking request on the background thread; yearMonth is sent empty.
			result = sender.access();
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
			List<StatisticsBaseInfoAddCountVo> trendList = new ArrayList<StatisticsBaseInfoAddCountVo>();
			try {
				final Type listType = new TypeToken<List<StatisticsBaseInfoAddCountVo>>() {}.getType();
				// A null or malformed result makes fromJson or size() throw, and the catch turns
				// that into a false result.
				trendList = gson.fromJson(result, listType);
				int trendLength = trendList.size();
				trendNum = new int[trendLength];
				trendMonth = new String[trendLength];
				for (int i = 0; i < trendLength; i++) {
					trendMonth[i] = trendList.get(i).getStatisticsType();
					// The count is converted through its string form: 42 becomes "42" and parses
					// to 42, while a null count becomes "null" and throws, which also makes the
					// result false.
					trendNum[i] = Integer.parseInt(trendList.get(i).getThisMonthCount()+ "");
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// Parsing alone is not enough; the task fails too if the sender recorded an error.
			return !sender.isErrorCaught();
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			mGetDataTask = null;
			mDialog.dismiss();
			// Failure shows a toast and no fragment is built.
			if (success == null || !success) {
				Toast.makeText(HouseStaticActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// The thread only posts message 1, so the fragment itself is still built on the
			// handler's main thread.
			new Thread(new Runnable() {
		        @Override
				public void run() {
		            Message message = new Message();
		            message.what = 1;
		            handler.sendMessage(message);
		        }
		    }).start();
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mGetDataTask = null;
			mDialog.dismiss();
		}
	}
	
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the activity,
	 * which is the main thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				mFragment = new HouseStaticFragment();
				Bundle bundle = new Bundle();
				FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, mFragment);
				bundle.putBoolean("isLeader", isLeader);//是否领导
				bundle.putSerializable("trendNum", trendNum);//人口走势人数；
				bundle.putSerializable("trendMonth", trendMonth);//人口走势月份；
				bundle.putString("moduleName", moudleName);//区分特殊人口或人口统计是人口还是特殊人群；
				bundle.putString("moudleType", moudleType);//区分统计页还是走势页
				mFragment.setArguments(bundle);
				// commitAllowingStateLoss lets the commit succeed even after the activity state is
				// saved, at the cost of the change possibly not being restored.
				fragmentTransaction.commitAllowingStateLoss();
				getSupportActionBar().setHomeButtonEnabled(true);
			}
			super.handleMessage(msg);
		}
		
	};
}
