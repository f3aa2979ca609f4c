/*
 * Completes a registration from a UserInfo passed in the launching intent under "registerInfo".
 * Clicking the finish view sends a signed GET with tag 301, carrying the phone, the SMS code, the
 * nickname and an MD5 of the password. requestComplete parses the JSON reply: success shows an
 * alert offering the login screen, and a failure shows the server's errorinfo. A failed request or
 * unparsable reply shows the register-fail message through handler.
 */
package com.privara.news;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrolor.observe.entity.UserInfo;
import com.dorrolor.observe.util.BaseActivity;
import com.dorrolor.observe.util.HttpClientUtils;
import com.dorrolor.observe.util.MessageDialogUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class Register_B_Activity extends BaseActivity{
    private static final String TAG = "Register_B_Activity--:";
	private RelativeLayout callback;
	private View register_finished;
	/**
	 * 提示框工具类
	 */
	private MessageDialogUtil messageDialog;
	private UserInfo registerInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register__b_);	
		initData();
		setupView();
		addListener();
	}
   
	void initData(){
		 messageDialog = new MessageDialogUtil(this);
		 // This assumes the launching intent carries extras holding a serialized UserInfo under
		 // "registerInfo". Every later request reads its fields from this object.
		 registerInfo = (UserInfo)getIntent().getExtras().getSerializable("registerInfo");
		 Log.e(TAG,registerInfo.getNickname()+"");
	};
	@Override
	public void setupView() {
		callback = (RelativeLayout)findViewById(R.id.btn_callback);
		register_finished = findViewById(R.id.register_finished);
		
	}

	@Override
	public void addListener() {
		callback.setOnClickListener(this);
		register_finished.setOnClickListener(this);
	    
	}

	@Override
	public void onClick(View v) {
     switch (v.getId()) {
	case R.id.register_finished:
		doUserRegisterFinished();
		break;
	case R.id.btn_callback:
		finish();
		break;
	default:
		break;
	}
		
	}
	  /**
     * 用户注册
     */
	   
	   public void doUserRegisterFinished(){
		   try{
	    		String tel_num =registerInfo.getTelephone();
	    		String code = registerInfo.getCode();
	    		String pwd = registerInfo.getPassword();
			    Long times = System.currentTimeMillis();
			    String register_url = getResources().getString(R.string.register);	
		        RequestParams params = new RequestParams();	
		        params.put("mobile", tel_num);	
		        // Only the MD5 of the password is sent.
		        params.put("password", HttpClientUtils.md5(pwd));	
			    params.put("stype", "1");	
			    params.put("times", times);	
			    params.put("code", code);	
			    params.put("nickname", registerInfo.getNickname());	
			    // The signature is the MD5 of "phone$code$millis$key", with the key read from a
			    // string resource. It covers the phone, code and timestamp but not the nickname or
			    // password.
			    params.put("sign", HttpClientUtils.md5(tel_num+"$"+code+"$"+times+"$"+getResources().getString(R.string.key)));	
			    Log.i(TAG, "parma:mobile="+tel_num);	
			    HttpClientUtils client=new HttpClientUtils();	
			    // Tag 301 sends the reply to requestComplete. An exception while building the
			    // request shows the data-parse-error message (code 100).
			    client.get(Register_B_Activity.this,301,register_url,params, Register_B_Activity.this);  
		   }catch(Exception e){
			   Log.e(TAG,"doUserRegisterFinished_Error:"+e.toString());
		       sendMessageHandler(100);
		   }	      
	}


	   // 接口函数	
	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		// 注册接口	
		if(((Integer)tag).intValue() == 301){
		    if(complete){	
		      String result_Str =(String)result;	
		      if(result_Str!=null){	
		        try{	
		           JSONObject obj =new JSONObject(result_Str);	
		           Log.i(TAG, result_Str);	
		           // A false "breturn" shows the server's errorinfo in the dialog helper. An
		           // unparsable body maps to 116 and a failed request to 112, and both show the
		           // register-fail message. A null body shows nothing.
		           if(obj.optBoolean("breturn")){	
		             sendMessageHandler(117);
		             showAlert();
		           }else{	
		        	   messageDialog.showWrongMessage(obj.optString("errorinfo")+"");
		           }	
		        }catch(Exception e){	
		        	sendMessageHandler(116);
		        }	
		      }	
		    }else{	
		      sendMessageHandler(112);
		    }	
		}
	}


	@Override
	   public void sendMessageHandler(int messageCode){
		   Message msg=new Message();
	       msg.what=messageCode;
	       handler.sendMessage(msg);
	   }
	   
	   
	   /**
	     * 根据消息码显示提示
	     */
	@SuppressLint("HandlerLeak") 
	private Handler handler=new Handler(){
	       public void handleMessage(android.os.Message msg) {
	           // Codes 112 and 116 share one branch and show the same register-fail text. Other
	           // codes show nothing.
	           switch(msg.what){
	           //数据解析错误
	           case 100:
	        	 messageDialog.showWrongMessage(getResources().getString(R.string.DATA_PARSE_ERROR));
	        	 break;
	           case 112:
	           case 116:
	        	   messageDialog.showWrongMessage(getResources().getString(R.string.REGISTER_FAIL));
	        	   break;
	           }
	       }
	   };
	   
	   private void showAlert() {

			new AlertDialog.Builder(Register_B_Activity.this)
					.setTitle("注册成功,去登陆?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							//登录界面
							Intent intent = new Intent(Register_B_Activity.this, LoginActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
	   @Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, which also replaces the instance created in initData.
		messageDialog = new MessageDialogUtil(this);
	}

}
