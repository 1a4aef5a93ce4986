/*
 * Login screen that prefills saved credentials, checks the typed account and password, and sends
 * them through ActionUtil.checkLogin. On success it saves the user and account, keeps the password
 * only when the keep-password switch is on, and replaces itself with HomeActivity; on failure it
 * shows an error toast and allows another attempt.
 */
package com.garretor.merchants.center.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.UserModel;
import com.garretor.merchants.center.store.UserStore;
import com.garretor.merchants.center.userdefineview.SlideSwitchView;
import com.garretor.merchants.center.util.ActionUtil;
import com.garretor.merchants.center.util.StringUtil;

public class LoginActivity extends BaseActivity {
    private EditText account,password;
    private TextView btn,ruzhu;
    /**
     * Blocks repeat taps while a request is in flight; it is cleared only on failure because
     * success finishes the activity.
     */
    private boolean isLogining=false;
    private UserStore store;
    private ActionUtil actionUtil;
    private SlideSwitchView switch_keeppassword;

    @Override
    public void ininlayout() {
        account= findViewById(R.id.account);
        password= findViewById(R.id.password);
        btn= findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLogin();
            }
        });
        store=new UserStore(getApplicationContext());
        actionUtil=ActionUtil.getInstance();
        switch_keeppassword= findViewById(R.id.switch_keeppassword);

        // These are the values storeUserModel saved after the last successful login.
        String savedAccount=store.getString("account",null);
        String savedPassword=store.getString("password",null);
        if(!StringUtil.isEmpty(savedAccount))
            account.setText(savedAccount);
        if(!StringUtil.isEmpty(savedAccount))
            password.setText(savedPassword);
        ruzhu= findViewById(R.id.ruzhu);
        ruzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 *跳转到入住流程界面
                 */
                Intent intent=new Intent(LoginActivity.this,GetInActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_login;
    }

    private void checkLogin(){
        if(isLogining)
            return;
        // Both fields are trimmed first, so input of only spaces counts as empty and gets a toast
        // without calling the server.
        String strAc=account.getText().toString().trim();
        String strPs=password.getText().toString().trim();
        if(StringUtil.isEmpty(strAc)){
            Toast("账号不能为空！");
            return;
        }
        if(StringUtil.isEmpty(strPs)){
            Toast("密码不能为空！");
            return;
        }
        // The dialog and flag are set before the request, so a second tap during the wait returns
        // at the top of this method.
        showProgressDialog("正在登录...",true);
        isLogining=true;
        actionUtil.checkLogin(strAc,strPs,null);
        actionUtil.setUserModle(new InterFaces.interUserModle() {
            @Override
            public void sccess(UserModel modle) {
                storeUserModel(modle);
                hideProgressDialog();
                //跳转 中置 界面
                Intent intent=new Intent(LoginActivity.this,HomeActivity.class);
                startActivity(intent);
                LoginActivity.this.finish();
            }

            @Override
            public void faild() {
                hideProgressDialog();
                Toast("账号或密码错误,请重新输入！");
                isLogining=false;
            }
        });
    }

    private void storeUserModel(UserModel model) {
        if(switch_keeppassword.isChecked()) {
            // With the switch off an empty password is stored over any earlier one, so the next
            // prefill shows no password.
            store.putString("password", password.getText().toString().trim());
        }else{
            store.putString("password","");
        }
        store.putString("account", account.getText().toString().trim());
        store.putString("ticket", model.ticket);
        // Requests that read SJApp.ticket, such as the launcher's version request, then use the
        // new session.
        SJApp.ticket = model.ticket;
        store.putString("mer_id", model.mer_id);
        store.putString("name", model.name);
        store.putString("phone", model.phone);
        store.putString("email", model.email);
        store.putString("txt_info", model.txt_info);
        store.commit();
    }
}
