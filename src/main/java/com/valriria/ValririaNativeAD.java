package com.valriria;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valriria.util.DataParser_NativeAD;
import com.valriria.util.ParamsControl;
import com.valriria.util.Util;
import com.valriria.util.enums.ActionType;
import com.valriria.util.enums.ValririaParams;
import com.valriria.util.enums.LogMsg;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONObject;

/**
 * Loads one native ad from the auth endpoint, keeps the parsed result in dataParser, and sends
 * impression and click reports when the hosting view is tapped.
 */
public class ValririaNativeAD {    
    DataParser_NativeAD.NativeAD dataParser;
    String authUrl = System.getProperty("valriria.auth.url", "https://www.adnetwork.example/portal/sdk_api_v3/auth");
    private String appId = "";
	private String slotId = "";
	String adId = "";
	private String adType = "";
	private String pageInfo = "";
	
	boolean loaded = false;
	Context context;
	
	private ValririaNativeADListener listener;
	MyHandler handler = new MyHandler();
	boolean impressionSent = false;
	
	
	
	/**
	 * Handler() binds to the looper of the thread that builds this object, so requestAd and the
	 * listener callbacks run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (msg.what == ActionType.RUN_START.getValue()) {
				requestAd();
				
			}else if(msg.what == ActionType.RUN_SETDATA.getValue()){
				int responseCode = msg.getData().getInt(ValririaParams.responseCode.toString());
				String responseStr = msg.getData().getString(ValririaParams.responseStr.toString());
				
				// Any status other than 200 fails the load, whatever the body holds.
				if(responseCode != 200){					
					notifyFailed(LogMsg.ERROR_SERVICE.getMessage());					
				}
				
				else if (responseStr != null && responseStr.isEmpty()) {
					SharedPreferences info = context.getSharedPreferences("NativeLBS_Infos", Context.MODE_PRIVATE);
					info.edit().clear().apply();
					
					notifyFailed(LogMsg.ERROR_JSON_EMPTY.getMessage());
				}
				
				else if(responseStr != null && !responseStr.isEmpty()){
					dataParser = new DataParser_NativeAD(context, responseStr).getNativeAd();
					loaded = true;
					notifyReceived("Success");					
				}
			}
		}
	}
	
	public ValririaNativeAD(Context context, String appId, String slotId){
		this.context = context;
		this.appId = appId;
		this.slotId = slotId;		
	}
	
	public void setListener(ValririaNativeADListener listener) {        
        this.listener = listener;       
    }
	
	public void setPageInfo(String info){
		this.pageInfo = info;
	}
	
	public void setADType(String info){
		this.adType = info;
	}
	
	/**
	 * Empty appId or slotId, or no connection, fails at once on the calling thread without any
	 * request.
	 */
	public void loadAD(){
		if(appId.isEmpty() || slotId.isEmpty())
			notifyFailed(LogMsg.ERROR_ID_NULL.getMessage());
		
		else{
			if (Util.isConnected(context)) 
				 new Thread(new Runnable() {
					
					// The advertising id lookup blocks, so it runs off the main thread; RUN_START
					// then hands control back to the handler thread.
					@Override
					public void run() {
						adId = getAdvertisingId();
						handler.sendEmptyMessage(ActionType.RUN_START.getValue());
					}
				}).start();
			else notifyFailed(LogMsg.ERROR_CONNECTION.getMessage());
		}		
	}
	
	
	
	public boolean isReady(){
		return loaded;
	}
	
	/**
	 * Never returns null: an empty JSONObject until an ad has been parsed.
	 */
	public JSONObject getData(){
		if(dataParser != null)
			return dataParser.ad;
		
		return new JSONObject();
	}
	
	
	final void requestAd() {
    	ParamsControl paramsControl = new ParamsControl(context);
		String requestParams = paramsControl.getAdParams(appId, slotId, adId, adType, pageInfo);
		
		// Appends "&" + LBS_ID key + "=" + stored id, or nothing when no id is stored.
		requestParams += getLbsSuffix();
		final String params = requestParams;
		
    	new Thread(new Runnable() {

			@Override
			public void run() {			
				Bundle bundle = new Bundle();
				// response[0] is the status code as text and response[1] the body; both go back to
				// the handler thread through RUN_SETDATA.
				String[] response = Util.sendRequest(authUrl, params);
				
				bundle.putInt(ValririaParams.responseCode.toString(), Integer.parseInt(response[0]));
				bundle.putString(ValririaParams.responseStr.toString(), response[1]);
				dispatchMessage(ActionType.RUN_SETDATA, bundle);
			}
		}).start();		
	}
    
    private String getLbsSuffix(){
    	SharedPreferences info = context.getSharedPreferences("NativeLBS_Infos", Context.MODE_PRIVATE);
		String LBSID = info.getString(ValririaParams.lastLBS_ID.key(), "");
		String lbsSuffix ="";
		
		if(!LBSID.isEmpty())
			lbsSuffix = "&" + ValririaParams.LBS_ID.key() + "=" + LBSID;
		
		return lbsSuffix;
	}
	
    
    @SuppressWarnings("deprecation")
	final String getAdvertisingId() {        
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            
        } catch (ClassCastException e) {
            Util.logException(e);
            Util.logError(LogMsg.ClassCastException.getMessage());
        } catch (Exception e) {
            Util.logException(e);
        }
        
        return "";
    }	
    
    final void dispatchMessage(ActionType actionType,
			Bundle bundle) {
		Message msg = new Message();
		if (bundle != null) {
			msg.setData(bundle);
		}
		msg.what = actionType.getValue();
		handler.sendMessage(msg);
	}
    
    
    /**
     * Order matters: the impression is reported at most once before the click, then the click
     * action runs.
     */
    void onAdClicked() {
    	reportImpression();
    	reportClick();    		
	    performClickAction();
	}
    
    private void performClickAction() {
		if (dataParser != null) {
			// 0 and 3 open the browser, 1 opens the browser or the in-app web activity, 2 places a
			// call, 4 shares the url as text; other values do nothing.
			int type = dataParser.shareType.index();
			String url = dataParser.shareContent;

			switch (type) {
			case 1:
				if (dataParser.openInBrowser) {
					Util.openBrowser(context, url);
				}else{
					openWebActivity(url);					
				}
				break;
			case 2:
				try {
					// ACTION_CALL needs the CALL_PHONE permission; a SecurityException is only
					// logged.
					Intent i = new Intent("android.intent.action.CALL", Uri.parse("tel:" + url));
					try {
						// NEW_TASK is required because context may not be an Activity.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
					} catch (Exception e) {
						Util.logException(e);
					}
				} catch (Exception e) {
					Util.logException(e);
				}
				break;
			case 0:
			case 3:
				Util.openBrowser(context, url);
				break;
			case 4:
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				// The share intent targets LINE's chat picker explicitly.
				shareIntent.setClassName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity");
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(shareIntent);
				break;
			}
		}
	}
    
    
    private void reportImpression(){
    	if(impressionSent || dataParser.returnUrl.isEmpty())
    		return;
    	
    	// Set before the request starts, so a second click while it is in flight sends no
    	// duplicate.
    	impressionSent = true;
    	final String requestParams = new ParamsControl(context).getImpressionParams(dataParser.appId, dataParser.pid, adId, dataParser.appKey);
    	
    	new Thread(new Runnable() {			

			@Override
			public void run() {
				String[] response = Util.sendRequest(dataParser.returnUrl, requestParams);
				
				// a failed report is retried on the next click
				if(response[0].equals("200"))
		    		impressionSent = true;
				else
		    		impressionSent = false;
			}
		}).start();   	
    }
    
    
    private void reportClick(){
    	// Unlike the impression, a click is reported on every tap.
    	if(dataParser.shareReturnUrl.isEmpty())
    		return;
    	
    	final String requestParams = new ParamsControl(context).getClickParams(dataParser.appId, dataParser.pid, adId, dataParser.shareType.toString(), dataParser.appKey, "");
    	
    	new Thread(new Runnable() {		

			@Override
			public void run() {
				
				Util.sendRequest(dataParser.shareReturnUrl, requestParams);
			}
		}).start();     	
    }

    
    final void notifyReceived(String message) {
		if (listener != null) {
			listener.onReceived(message);
		}
	}
    
    final void notifyFailed(String message) {
		if (listener != null) {
			listener.onFailReceived(message);
		}
	}
    
    /**
     * Any orientation other than portrait counts as landscape.
     */
    private boolean isLandscape() {
        return context.getResources()
                .getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
    }
    
    private void openWebActivity(String url) {
        Intent intent = new Intent(context.getApplicationContext(), ValririaActivity.class);
        Bundle bundle = new Bundle();
        
        // Positional array: adId, landscape flag, package name, then the action value; keep this
        // order.
        Object[] arrayobjs = {
        		adId,
                isLandscape(),                
                context.getPackageName(),
                ActionType.act_web.getValue(), 
        };
        

        intent.putExtra("datas", arrayobjs);
        intent.putExtra("url", url);
        bundle.putSerializable("videoInfo", null); 
        intent.putExtras(bundle);
        
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   // 設立一個新的Activity 一定要增加此句
            context.startActivity(intent);
        } catch (Exception e) {
            Util.logException(e);
        }
    }
}
