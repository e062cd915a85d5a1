/*
 * Sells and restores a single in-app product whose id comes from a string resource, and mirrors
 * ownership into shared app state. init must run first: it reads the product id and the
 * Base64-decoded key, builds the billing helper and starts its setup, optionally querying
 * inventory once setup succeeds. startPurchase and startRestore then reuse that helper. They
 * report each outcome to a caller-supplied Handler as a Bundle with "action" and "message". Every
 * scenario whose lock state changes is posted with "action" and "index" to
 * SharedClass.updateDB_timeHandler, and SharedClass.pro is the shared flag the callbacks read and
 * flip.
 */
package com.ixnevex.bravolang.flashcards;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixnevex.bravolang.flashcards.util.Base64;
import com.ixnevex.bravolang.flashcards.util.Base64DecoderException;
import com.ixnevex.bravolang.flashcards.util.IabHelper;
import com.ixnevex.bravolang.flashcards.util.IabResult;
import com.ixnevex.bravolang.flashcards.util.Inventory;
import com.ixnevex.bravolang.flashcards.util.Purchase;

public class BillingController{
	
	private IabHelper biller;
	private String package_name;
	private String pro_id;
	/**
	 * Stays false until a setup callback reports success, so getSupportBilling returns false while
	 * setup is still pending.
	 */
	private boolean support_billing;
	
	/**
	 * Holds the Handler from the most recent startPurchase or startRestore call. The callbacks
	 * read this field when they fire, so a later call redirects the results of an earlier
	 * outstanding flow.
	 */
	private Handler purchaseresult_timeHandler;
	
	private String public_key;
	
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    IabHelper.QueryInventoryFinishedListener mRestoreListener;
	
	private Activity activity;
	
	/**
	 * Only stores the activity; the helper, product id and key exist only after init runs.
	 */
	public BillingController(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * Replaces the activity before initialising, so resources and the new helper are bound to the
	 * activity passed here.
	 */
	public void init(boolean query, Activity activity){
		this.activity = activity;
		this.init(query);
	}
	
	public void init(boolean query){
		package_name = activity.getPackageName();
		pro_id = activity.getResources().getString(R.string.pro_name);
		public_key = activity.getResources().getString(R.string.public_key);
		
		try{
			public_key = new String(
					Base64.decode(public_key));
		} catch (Base64DecoderException e) {
			// If decoding fails, the stack trace is printed and the still-encoded resource string
			// stays in public_key.
			e.printStackTrace();
		}
		
		// This inventory callback is used only by init(true). It reconciles ownership silently and
		// sends nothing to any caller Handler.
		mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		    public void onQueryInventoryFinished(IabResult result,
		    		Inventory inventory) {
		        SharedClass.appendLog("Query inventory finished.");
		        if (result.isFailure()) {
		            SharedClass.appendLog("Failed to query inventory: " + result);
		            return;
		        }
		        else if (inventory.hasPurchase(pro_id) && ! SharedClass.pro) {
		        	SharedClass.appendLog("Query inventory got.");
		        	
		        	if(SharedClass.scenario_list!=null){
		        		for (int i = 0; i < SharedClass.scenario_list.size(); ++i) {
							Scenario target = SharedClass.scenario_list.get(i);
							if(!target.getUnlock()){
								Bundle data = new Bundle();
								Message msg = new Message();
								target.setUnlock(true);
								data.putString("action", "paid");
								data.putInt("index", i);
								msg.setData(data);
								if(SharedClass.updateDB_timeHandler!=null)SharedClass.updateDB_timeHandler.sendMessage(msg);
							}
						}
		        		SharedClass.pro = true;
		        	}
		        }
		        else if (! inventory.hasPurchase(pro_id) && SharedClass.pro) {
		        	SharedClass.appendLog("Query inventory none.");
		        	
		        	if(SharedClass.scenario_list!=null){
		        		for (int i = 0; i < SharedClass.scenario_list.size(); ++i) {
							Scenario target = SharedClass.scenario_list.get(i);
							if((target.getType().equals("upgrade")||target.getType().equals("mission")) && target.getUnlock()){
								Bundle data = new Bundle();
								Message msg = new Message();
								target.setUnlock(false);
								data.putInt("index", i);
								data.putString("action", "refunded");
								msg.setData(data);
								if(SharedClass.updateDB_timeHandler!=null)SharedClass.updateDB_timeHandler.sendMessage(msg);
							}
						}
		        		SharedClass.pro = false;
		        	}
		        }
		    }
		};
		
		// A new helper is built on every init call; the previous one is disposed only through
		// clear.
		biller = new IabHelper(activity, public_key);
		biller.enableDebugLogging(false);
		
		// Both branches start setup, but only the query branch chains an inventory query, and it
		// does so inside the success callback because the query needs a finished setup.
		if(query){
			biller.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			    public void onIabSetupFinished(IabResult result) 
			    {
			    	if (!result.isSuccess()) {
			    		support_billing = false;
				    	} 
			    	else {
			    		support_billing = true;
		    	
			    		SharedClass.appendLog("init query Setup successful. Querying inventory.");
			    		try{
			    			biller.queryInventoryAsync(mGotInventoryListener);
			            }catch (IllegalStateException e){}
				    }
			    }
			});
		}
		else{
			biller.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			    public void onIabSetupFinished(IabResult result) 
			    {
			    	if (!result.isSuccess()) {
			    		support_billing = false;
			    	}
			    	else {
			    		SharedClass.appendLog("init Setup successful. Querying inventory.");
			    		support_billing = true;
			    	}
			    }
			});
		}
	}
	
	/**
	 * Needs biller from init. The listener is rebuilt on each call. The launch passes
	 * SharedClass.PURCHASE_RESULT as the request code, and the helper's activity-result handling
	 * is what invokes the listener.
	 */
	public void startPurchase(final Handler handler){
		purchaseresult_timeHandler = handler;
		mPurchaseFinishedListener 
		= new IabHelper.OnIabPurchaseFinishedListener() {
		    public void onIabPurchaseFinished(
		                        IabResult result,
		                        Purchase purchase) 
		    {
		        if (result.isFailure()) {
		            SharedClass.appendLog("Error purchasing: " + result);
		            try{
	        			Message msg = new Message();
	        			Bundle data = new Bundle();
	        			// Appending "" turns a null helper message into the text "null" instead of
	        			// a null extra.
	        			data.putString("message", result.getMessage()+"");
		        		data.putString("action", "error");
		    			msg.setData(data);
		    			if(purchaseresult_timeHandler!=null)purchaseresult_timeHandler.sendMessage(msg);
		        	}catch(Exception e){}
		            return;
		        }
		        else if (purchase.getSku().equals(pro_id)) {
		        	SharedClass.appendLog("purchase state "+purchase.getPurchaseState());
		        	
		        	String result_msg = "";
		        	Message msg = new Message();
					Bundle data = new Bundle();
					
		        	// Purchase states other than the three handled cases match no branch and send
		        	// nothing to the caller.
		        	switch(purchase.getPurchaseState())
		        	{
		        		case 0:
		        			//purchased
		        			if(SharedClass.scenario_list!=null){
		    	        		for (int i = 0; i < SharedClass.scenario_list.size(); ++i) {
		    						Scenario target = SharedClass.scenario_list.get(i);
		    						if(!target.getUnlock()){
		    							Bundle data2 = new Bundle();
		    							Message msg2 = new Message();
		    							target.setUnlock(true);
		    							// Unlike init's reconciliation, the purchase path also
		    							// clears each scenario's pending mark.
		    							target.setPending(false);
		    							data2.putString("action", "paid");
		    							data2.putInt("index", i);
		    							msg2.setData(data2);
		    							if(SharedClass.updateDB_timeHandler!=null)SharedClass.updateDB_timeHandler.sendMessage(msg2);
		    						}
		    					}
		    	        		
		    	        		SharedClass.pro = true;
		    					
		    					if(activity!=null)result_msg += activity.getResources().getString(R.string.purchase_result_success);
		    	        		else result_msg += "Purchase is successful! Thank you!";
			    	        	data.putString("action", "paid");
					    		data.putString("message", result_msg);
						        msg.setData(data);
						        if(purchaseresult_timeHandler!=null)purchaseresult_timeHandler.sendMessage(msg);
		        			}
		        			break;
		        		// Cancellation only clears the pro flag; no scenario is relocked and no
		        		// database message is posted.
		        		case 1:
		        			//cancelled
		        			SharedClass.pro = false;
		        			
		        			if(activity!=null)result_msg += activity.getResources().getString(R.string.purchase_result_cancel);
		        			else result_msg += "Purchase cancelled!";
		        			data.putString("action", "cancel");
		        			data.putString("message", result_msg);
				        	msg.setData(data);
				        	if(purchaseresult_timeHandler!=null)purchaseresult_timeHandler.sendMessage(msg);
		        			break;
		        		case 2:
		        			//refunded
		        			if(SharedClass.scenario_list!=null){
		    	        		for (int i = 0; i < SharedClass.scenario_list.size(); ++i) {
		    						Scenario target = SharedClass.scenario_list.get(i);
		    						
		    						if((target.getType().equals("upgrade")||target.getType().equals("mission")) && target.getUnlock()){
		    							Bundle data2 = new Bundle();
		    							Message msg2 = new Message();
		    							target.setUnlock(false);
		    							target.setPending(false);
		    							data2.putString("action", "refunded");
		    							data2.putInt("index", i);
		    							msg2.setData(data2);
		    							if(SharedClass.updateDB_timeHandler!=null)SharedClass.updateDB_timeHandler.sendMessage(msg2);
		    						}
		    					}
		    	        		
		    	        		SharedClass.pro = false;
		    					
		    					if(activity!=null)result_msg += activity.getResources().getString(R.string.purchase_result_refund);
			        			else result_msg += "Purchase refunded!";
			        			data.putString("action", "refunded");
			        			data.putString("message", result_msg);
					        	msg.setData(data);
					        	if(purchaseresult_timeHandler!=null)purchaseresult_timeHandler.sendMessage(msg);
		    				}
		        			break;
		        	}
		        	
		        }
		    }
		};
		
		try{
			SharedClass.appendLog("straart purchase ");
			biller.launchPurchaseFlow(activity, pro_id, SharedClass.PURCHASE_RESULT, 
					mPurchaseFinishedListener);
		} catch (IllegalStateException e) {}
	}
	
	/**
	 * Like startPurchase, this needs a completed setup. Unlike init's query, the result is always
	 * reported to the caller's Handler, except in the case noted below.
	 */
	public void startRestore(final Handler handler){
		purchaseresult_timeHandler = handler;
		mRestoreListener = new IabHelper.QueryInventoryFinishedListener() {
		    public void onQueryInventoryFinished(IabResult result,
		    		 Inventory inventory) {
		        SharedClass.appendLog("Query inventory finished.");
		        if (result.isFailure()) {
		            SharedClass.appendLog("Failed to query inventory: " + result);
		            Message msg = new Message();
        			Bundle data = new Bundle();
        			data.putString("message", result.getMessage()+"");
	        		data.putString("action", "error");
	        		msg.setData(data);
	    			if(purchaseresult_timeHandler!=null)purchaseresult_timeHandler.sendMessage(msg);
		            return;
		        }
		        else if (inventory.hasPurchase(pro_id) && ! SharedClass.pro) {
		        	SharedClass.appendLog("Query inventory got.");
		        	
		        	if(SharedClass.scenario_list!=null){
		        		for (int i = 0; i < SharedClass.scenario_list.size(); ++i) {
							Scenario target = SharedClass.scenario_list.get(i);
							if(!target.getUnlock()){
								Bundle data = new Bundle();
								Message msg = new Message();
								target.setUnlock(true);
								target.setPending(false);
								data.putInt("index", i);
								data.putString("action", "paid");
								msg.setData(data);
								if(SharedClass.updateDB_timeHandler!=null)SharedClass.updateDB_timeHandler.sendMessage(msg);
							}
						}
		        		SharedClass.pro = true;
		        		
		        		String result_msg = "";
    					
    					if(activity!=null)result_msg += activity.getResources().getString(R.string.purchase_result_success_restore);
	        			else result_msg += "Purchase is restored";
    					
    					Message msg = new Message();
    					Bundle data = new Bundle();
    					data.putString("action", "paid");
	        			data.putString("message", result_msg);
			        	msg.setData(data);
			        	if(purchaseresult_timeHandler!=null)purchaseresult_timeHandler.sendMessage(msg);
		        	}
		        }
		        else if (! inventory.hasPurchase(pro_id)) {
		        	
			        String result_msg = "";
					
					result_msg += activity.getResources().getString(R.string.purchase_result_fail_restore);
					
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("action", "error");
        			data.putString("message", result_msg);
		        	msg.setData(data);
		        	if(purchaseresult_timeHandler!=null)purchaseresult_timeHandler.sendMessage(msg);
		        }
		    }
		};
		
		try{
			biller.queryInventoryAsync(mRestoreListener);
        } catch (IllegalStateException e) {}
	}
	
	public IabHelper getBiller(){
		return biller;
	}
	public boolean getSupportBilling(){
		return support_billing;
	}
	
	/**
	 * Returns false before init has created the helper; after that it returns the helper's own
	 * setup state.
	 */
	public boolean getStartFlag(){
		if(biller!=null){
			return biller.isSetup();
		}
		return false;
	}
	
	/**
	 * Disposes the helper but keeps the reference, so a later getStartFlag relies on the disposed
	 * helper's isSetup.
	 */
	public void clear(){
		if(biller!=null)biller.dispose();
	}
}
