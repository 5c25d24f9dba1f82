/*
 * Lets a signed-in user change their password and closes the screen once the server reports
 * success. Each of the three fields has an eye icon that switches it between masked and plain
 * text. The change button checks the fields locally, then POSTs the current, new and confirm
 * values with the stored access token as request code 1. The reply goes from networkCallback to
 * parseJson, which passes it to JsonParserController with this activity as listener, and the
 * resulting ForgotPasswordResponse is handled in onParsingResult. The one progress dialog is shown
 * in callNetwork and dismissed in onParsingResult or networkErrorCallback, whichever ends the
 * request.
 */
package com.prirolix.customerapp.profile;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.google.android.material.textfield.TextInputLayout;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.network.INetworkGUI;
import com.prirolix.customerapp.network.NetworkController;
import com.prirolix.customerapp.parser.ForgotPasswordResponse;
import com.prirolix.customerapp.utils.BaseActivity;
import com.prirolix.customerapp.utils.Constants;
import com.prirolix.customerapp.utils.parser.IJsonParserGUI;
import com.prirolix.customerapp.utils.parser.JsonParserController;

import java.util.HashMap;

/**
 * Acts as its own click listener, parser listener and network listener, so every callback for this
 * screen lands in the methods below.
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener, IJsonParserGUI, INetworkGUI {
TextInputLayout confirmPassword,password,currentPassword;
/**
 * Each icon's tag holds the text "show" or "hide" and decides what the next click does. A tag must
 * already be set before the first click, since onClick calls getTag().toString().
 */
ImageView showText,confirmShowText,currentShowText;
    /**
     * Built once in onCreate and reused for every request. callNetwork changes its message before
     * sending.
     */
    ProgressDialog progressDialog=null;
    TextView  changeButton;
    Toolbar toolbar;
    ActionBar actionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_reset_password);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The up arrow this enables is handled in onOptionsItemSelected, which finishes the
        // activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");

        progressDialog=new ProgressDialog(ResetPasswordActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.progressLoading));
        // Not cancelable, so the user cannot dismiss it while a request is in flight; only the
        // result or error callback closes it.
        progressDialog.setCancelable(false);
        confirmShowText=findViewById(R.id.confirmshowtext);
        confirmPassword=findViewById(R.id.confirmpassword);
        password=findViewById(R.id.password);
        showText=findViewById(R.id.showtext);
        currentShowText=findViewById(R.id.current_showtext);
        currentPassword=findViewById(R.id.current_password);
        changeButton=findViewById(R.id.change);
        // All four views send clicks to onClick, which picks the branch by view id.
        confirmShowText.setOnClickListener(this);
        showText.setOnClickListener(this);
        currentShowText.setOnClickListener(this);
        changeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.confirmshowtext){

            // An empty confirm field ignores the click, so the icon and input type stay as they
            // were.
            if(!confirmPassword.getEditText().getText().toString().equalsIgnoreCase("")){
                // A tag of "show" (any case) means the text is masked now. The click unmasks it
                // and sets the tag to "hide". Any other tag takes the else branch and masks the
                // text.
                if(confirmShowText.getTag().toString().equalsIgnoreCase("show")){
                    confirmShowText.setTag("hide");
                    confirmShowText.setImageDrawable(getResources().getDrawable(R.drawable.eye));
                    confirmPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Puts the cursor back at the end of the text, since changing the input type
                    // can move it.
                    confirmPassword.getEditText().setSelection(confirmPassword.getEditText().getText().length());

                }else{
                    confirmShowText.setTag("show");
                    confirmShowText.setImageDrawable(getResources().getDrawable(R.drawable.blind));
                    confirmPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmPassword.getEditText().setSelection(confirmPassword.getEditText().getText().length());
                }
            }



        }
        else if(v.getId()==R.id.current_showtext){

            // Same toggle as the confirm field, and it also does nothing while the
            // current-password field is empty.
            if(!currentPassword.getEditText().getText().toString().equalsIgnoreCase("")){
                if(currentShowText.getTag().toString().equalsIgnoreCase("show")){
                    currentShowText.setTag("hide");
                    currentShowText.setImageDrawable(getResources().getDrawable(R.drawable.eye));
                    currentPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    currentPassword.getEditText().setSelection(currentPassword.getEditText().getText().length());

                }else{
                    currentShowText.setTag("show");
                    currentShowText.setImageDrawable(getResources().getDrawable(R.drawable.blind));
                    currentPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    currentPassword.getEditText().setSelection(currentPassword.getEditText().getText().length());
                }
            }



        }
        else if(v.getId()==R.id.showtext){
            // Unlike the other two toggles, this one has no empty-field check, so it switches even
            // when the new-password field is blank.
            if(showText.getTag().toString().equalsIgnoreCase("show")){
                showText.setTag("hide");
                showText.setImageDrawable(getResources().getDrawable(R.drawable.eye));
                password.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                password.getEditText().setSelection(password.getEditText().getText().length());


            }else{
                showText.setTag("show");
                showText.setImageDrawable(getResources().getDrawable(R.drawable.blind));
                password.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                password.getEditText().setSelection(password.getEditText().getText().length());
            }

        }else if (v.getId() == R.id.change ){
            // Nothing is sent unless validate passes. On failure the error is already shown on the
            // field concerned.
            if (validate()){
                // The token is read from the "waybill" file that Constants writes and
                // doMobileLogout clears. If the key is missing, an empty string is sent.
                SharedPreferences mPrefs = getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
                HashMap<String, String> map = new HashMap<>();
                map.put("accessToken",mPrefs.getString("access_token",""));
                map.put("current_password",currentPassword.getEditText().getText().toString());
                map.put("new_password",password.getEditText().getText().toString());
                map.put("confirm_password",confirmPassword.getEditText().getText().toString());
                // geturl is false, request code 1 routes the reply through parseJson and
                // onParsingResult, and true shows the progress dialog.
                callNetwork(map,false,1,true);
            }
        }
    }
    /**
     * Checks the fields in order and stops at the first failure, so only one error shows per
     * attempt. For example, if current is filled, new is "abc" and confirm is "abd", the mismatch
     * branch puts its error on the confirm field. The empty checks compare with "", so a field
     * holding only spaces passes. The match check is case-sensitive.
     */
    private boolean validate(){
        if (currentPassword.getEditText().getText().toString().equalsIgnoreCase(""))
            currentPassword.getEditText().setError("Enter current password");
        else if (password.getEditText().getText().toString().equalsIgnoreCase(""))
            password.getEditText().setError("Enter password");
        else if (confirmPassword.getEditText().getText().toString().equalsIgnoreCase(""))
            confirmPassword.getEditText().setError("Enter password");
        else if (!password.getEditText().getText().toString().equals(confirmPassword.getEditText().getText().toString()))
            confirmPassword.getEditText().setError("Password Missmatch");
        else
            return true;

        // Reached only after one of the error branches has set an error.
        return false;
    }

    /**
     * Dismisses the dialog for any request code, but only code 1 shows a result dialog. A null
     * response takes the failure branch and shows the apierror string.
     */
    @Override
    public <T> void onParsingResult(T output, final int requestCode) {
        // Dismissed here and in networkErrorCallback, since either one ends the request.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        if (requestCode == 1){
            ForgotPasswordResponse response = (ForgotPasswordResponse) output;
            // Success requires a non-null status equal to "success", ignoring case; anything else
            // is treated as failure.
            if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("success")){
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ResetPasswordActivity.this);
                // Not cancelable, so the screen closes only through the OK button.
                alertDialog.setCancelable(false);
                alertDialog.setMessage(response.getMessage());
                alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Closing after success returns the user to the screen that opened this
                        // one.
                        finish();
                    }
                });
                alertDialog.create().show();
            } else{
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ResetPasswordActivity.this);
                alertDialog.setCancelable(false);
                // A response can exist with no message, so this falls back to the generic apierror
                // text.
                if (response != null && response.getMessage() != null)
                    alertDialog.setMessage(response.getMessage());
                else
                    alertDialog.setMessage(getResources().getString(R.string.apierror));
                alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // On failure the screen stays open with the fields filled in, so the user can
                // correct them and retry.
                alertDialog.create().show();
            }
        }
    }

    @Override
    public void parseJson(String response, int requestCode) {
        // Only request code 1 is parsed into ForgotPasswordResponse. An empty body parses to null,
        // as an unreadable one does.
        if(requestCode== 1 )
            JsonParserController.invokeParsing(this,requestCode).parseJson(response, ForgotPasswordResponse.class);

    }

    /**
     * The status argument is not checked. Every body goes to parsing, so the parsed status field
     * alone decides success.
     */
    @Override
    public void networkCallback(String result, int requestCode, int status) {
        parseJson(result,requestCode);
    }

    /**
     * Ends the request without parsing. It closes the dialog and passes the status code to
     * showNetworkError, and the screen stays open.
     */
    @Override
    public void networkErrorCallback(String error, int statusCode) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        showNetworkError(statusCode);

    }


    /**
     * geturl is not read here. The dialog is shown only when show is true and it is not already
     * showing, so repeated calls do not stack dialogs.
     */
    @Override
    public void callNetwork(HashMap<String, String> maps, boolean geturl, int requestCode, boolean show) {

        if (show && !progressDialog.isShowing())
            progressDialog.show();
        if (requestCode == 1){
            // Replaces the loading message after the dialog is shown, so the dialog reads
            // "validating" while the request is pending.
            progressDialog.setMessage(getResources().getString(R.string.validating));
            // The full address is BASE_URL plus RESET_PASSWORD_URL. "passwordreset" and the field
            // map are passed with it.
            NetworkController.invokeNetwork(this,requestCode).request(Constants.BASE_URL+Constants.RESET_PASSWORD_URL , Request.Method.POST,"passwordreset",maps);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes the screen. The method returns true for every item, so no menu item
        // reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

}
