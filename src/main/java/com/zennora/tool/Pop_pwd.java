/*
 * Popup that takes a hotspot password: the constructor inflates pop_pwd and wires pwd_ok, and that
 * tap copies the typed text into the owning activity's mima view and closes the popup.
 */
package com.zennora.tool;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennora.view.R;

/**
 * 热点密码设置弹窗，确定后把密码写到界面的mima上
 */
public class Pop_pwd extends PopupWindow implements OnClickListener{
	private Activity context;
	private EditText pwd;
	/**
	 * The activity's layout must contain a TextView with id mima; the popup keeps the activity to
	 * look it up on each confirm.
	 */
	public Pop_pwd(Activity context) {
		// focusable，输入框才能打字
		super(context.getLayoutInflater().inflate(R.layout.pop_pwd, null),
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		pwd = (EditText) getContentView().findViewById(R.id.pwd_edit);
		getContentView().findViewById(R.id.pwd_ok).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.pwd_ok:
			((TextView) context.findViewById(R.id.mima)).setText(pwd.getText().toString());
			dismiss();
			break;
		}
	}
}
