/*
 * Sign-in screen that opens straight into ListActivity when MySharedPreferenceClass already holds
 * a user id, and otherwise shows the form. A tap validates both fields, then login() posts email,
 * password and a device id through BasicRequest.login. A reply with a body saves the user's id,
 * role, name, picture and address, then opens the list. An empty body or a failure goes to
 * ParentActivity's message dialog. Every path hides the shared progress dialog, which login()
 * checks to drop repeat taps.
 */
package com.rallatra.partner;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.Login;
import com.rallatra.partner.api.request.BasicRequest;
import com.rallatra.partner.master.ListActivity;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.Util;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The sign-in form. A stored user id skips it; a signed-in user's details are kept in
 * MySharedPreferenceClass for the other screens.
 */
public class LoginActivity extends ParentActivity {

    EditText editTextEmail;
    EditText editTextPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return comes before setContentView, so no layout is inflated for a screen that
        // closes at once.
        if (!MySharedPreferenceClass.getMyUserId(this).isEmpty()) {
            openList();
            return;
        }
        setContentView(R.layout.activity_login);
        editTextEmail = (EditText) findViewById(R.id.login_email);
        editTextPassword = (EditText) findViewById(R.id.login_password);
        Button buttonLogin = (Button) findViewById(R.id.login_button);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && short-circuits, so the password is only checked once the email check
                // passes.
                if (Util.checkTextViewValidation(editTextEmail, "Please Enter Email")
                        && Util.checkTextViewValidation(editTextPassword, "Please Enter Password")) {
                    // Only the email is trimmed; leading or trailing spaces in the password are
                    // sent as typed.
                    login(editTextEmail.getText().toString().trim(), editTextPassword.getText().toString());
                }
            }
        });
    }

    private void login(String email, String password) {
        // A tap while a request is still in flight returns here without sending a second one.
        if (isProgressBarRunning()) {
            return;
        }
        showProgressDialog();
        // The same device id that ListActivity sends when signing out.
        String deviceID = Build.SERIAL
                + Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Map<String, String> param = new HashMap<>();
        param.put("email", email);
        param.put("password", password);
        param.put("device_id", deviceID);
        param.put("device_type", "android");
        BasicBuilder.getClient().create(BasicRequest.class).login(param).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                hideProgressDialog();
                Login login = response.body();
                if (login != null) {
                    // Id and role are stored as text; the role is what MyHealthNotesPatient
                    // compares with "3" through getMyUserType.
                    MySharedPreferenceClass.setMyUserId(LoginActivity.this, String.valueOf(login.id));
                    MySharedPreferenceClass.setMyUserType(LoginActivity.this, String.valueOf(login.roleId));
                    MySharedPreferenceClass.setMyFirstNamePref(LoginActivity.this, login.firstName);
                    MySharedPreferenceClass.setMyImage(LoginActivity.this, login.profilePic);
                    MySharedPreferenceClass.setMyAddress(LoginActivity.this, login.address);
                    openList();
                } else {
                    // A null body means the reply failed; showMessageDialog then parses its error
                    // body.
                    showMessageDialog(response, null, null);
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                hideProgressDialog();
                showMessageDialog(null, t, null);
            }
        });
    }

    /**
     * finish() removes this screen, so Back from the list does not return to the form.
     */
    private void openList() {
        startActivity(new Intent(this, ListActivity.class));
        finish();
    }
}
