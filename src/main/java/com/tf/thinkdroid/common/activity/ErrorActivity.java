/*
 * Shows an error screen with no title bar. The screen uses the optional "title" and "message"
 * strings from the launching intent. The OK button and the Home action both finish the activity
 * without setting a result.
 */
package com.tf.thinkdroid.common.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.common.util.ActivityUtils;

/**
 * 에러 메시지를 보여주는 액티비티
 */
public class ErrorActivity extends LordedorActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // requestWindowFeature must be called before setContentView, or Android throws an
	    // exception.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.error_activity);
	    Intent intent = getIntent();
	    String title = intent.getStringExtra("title");
	    // A missing title falls back to the app name.
	    if(title == null) {
	    	String appName = getString(R.string.app_name);
	    	if(appName != null) {
	    		title = appName;
	    	}
	    }
	    setTitle(title);
	    String message = intent.getStringExtra("message");
	    // Without a message extra, the label keeps whatever text the layout gives it.
	    if(message != null) {
		    TextView tv = (TextView)findViewById(R.id.label_err_msg);
		    
		    // 오른쪽에서 왼쪽인지 체크한다.
		    if (ActivityUtils.isRtl(this)) {
		    	// 'Gravity'설정은 '오른쪽', '왼쪽' 등으로 '오른쪽에서 왼쪽'을 판단하지 않으므로 따로 설정.
		    	tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		    };
	    	tv.setText(message);
	    }
	    ((Button)findViewById(R.id.err_ok_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
	    });

        // HoneyComb 초과 버전이면 액션바를 설정한다.
        if (Build.VERSION_CODES.HONEYCOMB < Build.VERSION.SDK_INT)
        {
        	if (getActionBar() != null){
				getActionBar().setDisplayHomeAsUpEnabled(true); // HOME 버튼 사용가능
        	}
        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
		{
			// Finishing here sets no result code, unlike AboutActivity, which returns
			// android.R.id.home.
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
