/*
 * Lists photo entries fetched for a bound device in a grid and lets the user pick one to send.
 * onCreate reads the BoundDeviceInfo extra, registers a connectivity receiver and calls
 * loadPhotos. When a network is available, loadPhotos runs a LoadPhotosTask; otherwise it shows a
 * prompt that opens system settings. The task fetches and parses the list off the UI thread, and
 * onPostExecute chooses between the retry, empty and grid states on the shared LoadDataView.
 * Tapping a photo opens SendImageActivity for a result, and an OK result from it is passed back to
 * this activity's caller before the list closes.
 */
package com.meizu.flyme.find.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.info.ChannelKeyInfo;
import com.meizu.flyme.find.util.SessionManager;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.FeedbackParser;
import com.meizu.flyme.find.util.StatsTracker;
import com.meizu.flyme.find.util.NetworkUtil;
import com.meizu.widget.LoadDataView;
import com.meizu.widget.adapter.ImageAdapter;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <远程拍照发送列表>
 * 
 */
public class RemoteImageListActivity extends BaseActivity {

	private Context appContext;
	private GridView gridView;
    private ActionBar actionBar;
    private LoadDataView loadDataView;
	private ImageAdapter adapter;
	/**
	 * Replaced wholesale by each task result, so after a failed load it holds null rather than the
	 * previous list.
	 */
	private List<ChannelKeyInfo> photoList=new ArrayList<ChannelKeyInfo>();
	private boolean autoLoad=true;
    private BoundDeviceInfo boundDeviceInfo;
    /**
     * Tracks the single current load so that cancelLoadTask can stop it before a new load starts
     * or when the activity is destroyed.
     */
    private LoadPhotosTask loadTask=null;

    public static void start(Activity activity,BoundDeviceInfo deviceInfo) {
        Intent intent = new Intent();
        intent.setClass(activity, RemoteImageListActivity.class);
        intent.putExtra("boundDeviceInfo", deviceInfo);
        // The caller gets a result only when onActivityResult forwards the OK result coming from
        // SendImageActivity.
        activity.startActivityForResult(intent, 10000);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ab);
        applyTopPadding((ViewGroup)findViewById(R.id.dm));
        initActionBar();
		this.appContext = RemoteImageListActivity.this.getApplicationContext();
		this.gridView = (GridView) findViewById(R.id.eo);
		this.loadDataView = (LoadDataView) findViewById(R.id.dz);
		adapter=new ImageAdapter(getApplicationContext(),photoList);
        boundDeviceInfo = (BoundDeviceInfo) getIntent().getParcelableExtra("boundDeviceInfo");
        // The receiver stays registered until onDestroy, so connectivity changes can trigger
        // reloads for the whole life of the screen.
        registerNetworkReceiver();
		if (autoLoad) {
            loadPhotos();
		}
	}

    private void initActionBar() {
        this.actionBar=f();
        this.actionBar.c(false);
        this.actionBar.b(false);
        this.actionBar.a(getString(R.string.bt));
        this.actionBar.a(true, new ActionBar.b_2() {
            @Override
            public void a(int itemIndex, ActionBar.a_2 item) {
                switch (itemIndex) {
                    case 0:
                        item.a(10000);
                        item.a(getString(R.string.bo));
                        break;
                    case 1:
                        item.a(false);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 10000 finishes the screen, and every id returns true, so any other menu id is
        // consumed without action.
        switch (item.getItemId()) {
            case 10000:
            {
                finish();
                break;
            }
        }
        return true;
    }

    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While SessionManager reports that a login is required, every touch is consumed here and
		// never reaches the views.
		boolean requireLogin= SessionManager.handleSessionTimeout(appContext);
		if(requireLogin){
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with trackEventEnd in onStop under the same key, so each visible period is
		// tracked as one timed event.
		StatsTracker.getInstance(appContext).trackEvent(
				"page_remote_image_list");
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 10000 is forwarded, with its data passed through
        // unchanged, and this list then closes as well.
        if(resultCode== Activity.RESULT_OK&&requestCode==10000){
            setResult(Activity.RESULT_OK,data);
            finish();
        }
    }

	protected void onStop() {
		super.onStop();
		StatsTracker.getInstance(appContext).trackEventEnd(
				"page_remote_image_list");
	}

	protected void onDestroy() {
		super.onDestroy();
        // The receiver is removed before the task is cancelled, so a late connectivity broadcast
        // cannot start a fresh load after destruction.
        unregisterNetworkReceiver();
        cancelLoadTask();
		this.loadDataView.hideLoading();
		this.loadDataView.hideEmptyView();
	}

    private void cancelLoadTask() {
        if(loadTask!=null){
            // cancel(true) also makes AsyncTask skip onPostExecute, so a cancelled load never
            // touches the views.
            loadTask.cancel(true);
            loadTask=null;
        }
    }

	class LoadPhotosTask extends AsyncTask<Void, Void, List<ChannelKeyInfo>>{

		@Override
		protected List<ChannelKeyInfo> doInBackground(Void... params) {
			// A null result means failure: no response, a code other than 200, or an exception. An
			// empty list means success with no photos, and showPhotos handles the two cases
			// differently.
			List<ChannelKeyInfo> photoInfoList=null;
			if(!isCancelled()){
				JSONObject jsObject= FindPhoneApi.getCameraOauthDefault(appContext,DeviceBaseInfo.fromBoundDevice(boundDeviceInfo));
				if(jsObject!=null){
					try {
						int returnCode=jsObject.getInt("returnCode");
						if(returnCode== 200){
							// org.json's getJSONArray throws when "returnValue" is missing or is
							// not an array, so that case reaches the catch and the result stays
							// null.
							JSONArray jsArray=jsObject.getJSONArray("returnValue");
							List<ChannelKeyInfo> parsedList= new ArrayList<ChannelKeyInfo>();
							if(jsArray!=null&&jsArray.length()>0){
								int length=jsArray.length();
								for(int i=0;i<length;i++){
									JSONObject photoJson=jsArray.getJSONObject(i);
									ChannelKeyInfo photoInfo= FeedbackParser.parsePhotoInfo(photoJson);
									parsedList.add(photoInfo);
								}
							}
							photoInfoList=parsedList;
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
			return photoInfoList;
		}

		@Override
		protected void onPostExecute(List<ChannelKeyInfo> photoList) {
			showPhotos(photoList);
		}

		protected void showPhotos(List<ChannelKeyInfo> photoList){
			RemoteImageListActivity.this.photoList=photoList;
			loadDataView.hideLoading();
			// For example, returnCode 200 with an empty returnValue array shows the empty view,
			// while any other code shows the retry view.
			if(photoList==null){
				showRetryView();
			}else if(photoList.isEmpty()){
				loadDataView.showEmptyView(R.string.kh,0,null);
			}else{
				adapter.setData(RemoteImageListActivity.this.photoList);
				adapter.notifyDataSetChanged();
				// The adapter and click listener are set again on every successful load, so a
				// reload replaces the grid contents.
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ChannelKeyInfo loaction = (ChannelKeyInfo) parent.getItemAtPosition(position);
						// The chosen entry goes to SendImageActivity, started for a result that
						// onActivityResult may forward.
						SendImageActivity.start(RemoteImageListActivity.this,loaction);
					}
				});
			}
		}
	}

    private void loadPhotos(){
        if(NetworkUtil.isNetworkAvailable(appContext)){
            // Cancelling first means that only the newest task can update the views when reloads
            // come in quick succession.
            cancelLoadTask();
            loadTask=new LoadPhotosTask();
            loadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            loadDataView.showLoading();
        }else{
            loadDataView.showEmptyView(R.string.j1,R.drawable.ms,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        }
    }

	/**
	 * The retry click goes back through loadPhotos, so connectivity is checked again before
	 * another request is made.
	 */
	private void showRetryView(){
		loadDataView.hideEmptyView();
		loadDataView.hideLoading();
		loadDataView.showEmptyView(R.string.kc, R.drawable.mu,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDataView.hideEmptyView();
                loadPhotos();
			}
		});
	}
	
    private void registerNetworkReceiver(){
        IntentFilter filter=new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }
    
    private void unregisterNetworkReceiver(){
        // The field is set to null after unregistering, so a second call does nothing instead of
        // unregistering twice.
        if(networkReceiver!=null){
            unregisterReceiver(networkReceiver);
            networkReceiver=null;
        }
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(connectivityManager!=null){
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isAvailable()) {
                        Log.d("RemoteImageListActivity", "the network type =" + networkInfo.getType());
                        loadDataView.showLoading();
                        loadDataView.hideEmptyView();
                        loadPhotos();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
