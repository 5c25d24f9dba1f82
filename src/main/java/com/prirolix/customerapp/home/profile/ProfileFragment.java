/*
 * Shows the signed-in user's profile from values cached in the "waybill" preferences, and lets the
 * user log out, edit details, change the password, manage addresses and pick a new profile
 * picture. Three request ids drive the network side: 1 logs out, 2 uploads a picked picture
 * together with the cached details, and 3 fetches the user details again after an upload succeeds.
 * Replies go networkCallback → parseJson, which picks the reply class by id, → onParsingResult,
 * which acts on each id. Screens started with result code 2 and the id-3 reply both end in
 * updateUI, which reads the cache again; result code 1 returns the path of a picked image.
 */
package com.prirolix.customerapp.home.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.SplashActivity;
import com.prirolix.customerapp.gallery.AttachmentFolderViewActivity;
import com.prirolix.customerapp.network.INetworkGUI;
import com.prirolix.customerapp.network.NetworkController;
import com.prirolix.customerapp.parser.Address;
import com.prirolix.customerapp.parser.Response;
import com.prirolix.customerapp.parser.UserDetailsResponse;
import com.prirolix.customerapp.profile.AddressListActivity;
import com.prirolix.customerapp.profile.EditProfileActivity;
import com.prirolix.customerapp.profile.ResetPasswordActivity;
import com.prirolix.customerapp.utils.Constants;
import com.prirolix.customerapp.utils.ImageCompressor;
import com.prirolix.customerapp.utils.parser.IJsonParserGUI;
import com.prirolix.customerapp.utils.parser.JsonParserController;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class ProfileFragment extends Fragment implements View.OnClickListener, IJsonParserGUI, INetworkGUI {

    TextView logout, profileEdit, changePassword, addressEdit;
    TextView title, firstName, lastName, email, phone, identityType, identityNo, currentAddress;
    ProgressBar progressBar;

    CircleImageView profileImage = null;
    ImageView editImage = null;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_my_profile, container, false);

        progressBar = view.findViewById(R.id.loadingProgress);
        logout = view.findViewById(R.id.logout);

        title = view.findViewById(R.id.title);
        firstName = view.findViewById(R.id.firstname);
        lastName = view.findViewById(R.id.lastname);
        email = view.findViewById(R.id.email);
        phone = view.findViewById(R.id.phone);
        identityType = view.findViewById(R.id.identityType);
        identityNo = view.findViewById(R.id.identityno);
        currentAddress = view.findViewById(R.id.current_address);
        changePassword = view.findViewById(R.id.change_password);
        addressEdit = view.findViewById(R.id.addressedit);
        profileEdit = view.findViewById(R.id.edit);
        profileImage = view.findViewById(R.id.userProfileImage);
        editImage = view.findViewById(R.id.edit_image);

        logout.setOnClickListener(this);
        changePassword.setOnClickListener(this);
        profileEdit.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        editImage.setOnClickListener(this);
        addressEdit.setOnClickListener(this);
        return view;
    }

    /**
     * updateUI reaches preferences through getActivity(), so it runs once the activity exists; the
     * views it fills were bound earlier in onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateUI();
    }

    /**
     * Rebuilds the screen from the cached keys alone; absent keys show as empty text, and it makes
     * no network call.
     */
    private void updateUI() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("waybill", Context.MODE_PRIVATE);

        title.setText(sharedPreferences.getString("user_title", ""));
        firstName.setText(sharedPreferences.getString("user_firstname", ""));
        lastName.setText(sharedPreferences.getString("user_lastname", ""));
        email.setText(sharedPreferences.getString("user_email", ""));
        phone.setText(sharedPreferences.getString("user_phone", ""));
        identityType.setText(sharedPreferences.getString("user_identity_type", ""));
        identityNo.setText(sharedPreferences.getString("user_identity_no", ""));

        String profilePic = sharedPreferences.getString("user_avatar", "");

        // skipMemoryCache makes each updateUI load the avatar again instead of reusing a bitmap
        // held in Glide's memory cache.
        if (profilePic != null && !profilePic.equalsIgnoreCase("")) {
            Glide.with(getActivity()).asBitmap().load(profilePic).skipMemoryCache(true).into(profileImage);
        }

        // The "address" key holds a JSON array of Address; for example, with two entries where
        // only the second has isDefault 1, the second is shown as name, street, city and state on
        // separate lines, then "country - code", then phone. If several are marked default, the
        // last one wins, because each match overwrites the text; if none is, the text is left
        // unchanged.
        if (!sharedPreferences.getString("address", "").equalsIgnoreCase("")) {
            Type addressList = new TypeToken<ArrayList<Address>>() {
            }.getType();
            ArrayList<Address> addresses = new Gson().fromJson(sharedPreferences.getString("address", ""), addressList);

            for (Address address : addresses) {
                if (address.getIsDefault() == 1) {
                    currentAddress.setText(address.getName() + "\n" + address.getStreetName() + "\n" + address.getCity() + "\n" +
                            address.getState() + "\n" + address.getCountry() + " - " + address.getCode() + "\n" + address.getPhone());
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Logout asks first; only ok sends request 1, and local data is cleared only after the
        // server replies with success in onParsingResult.
        if (v.getId() == R.id.logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setMessage(getResources().getString(R.string.logout_msg));
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("waybill", Context.MODE_PRIVATE);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("accessToken", sharedPreferences.getString("access_token", ""));
                    callNetwork(params, false, 1, true);
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else if (v.getId() == R.id.edit) {
            Intent intent = new Intent(getActivity(), EditProfileActivity.class);
            // Code 2 is shared with the address list screen; onActivityResult reloads from the
            // cache on RESULT_OK for either one.
            startActivityForResult(intent, 2);
        } else if (v.getId() == R.id.change_password) {
            Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
            // Started without a result code, so returning from the password screen does not
            // refresh anything.
            startActivity(intent);
        } else if (v.getId() == R.id.userProfileImage) {
            // If the permission is missing, the system prompt is shown and this click ends;
            // onRequestPermissionsResult replays the click once permission is granted.
            if (verifyStoragePermissions(getActivity(), Constants.PERMISSIONS_LIST)) {
                Intent intent = new Intent(getActivity(), AttachmentFolderViewActivity.class);
                startActivityForResult(intent, 1);
            }
        } else if (v.getId() == R.id.edit_image) {
            if (verifyStoragePermissions(getActivity(), Constants.PERMISSIONS_LIST)) {
                Intent intent = new Intent(getActivity(), AttachmentFolderViewActivity.class);
                startActivityForResult(intent, 1);
            }
        } else if (v.getId() == R.id.addressedit) {
            Intent intent = new Intent(getActivity(), AddressListActivity.class);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Only the first permission in the array is checked, but the request asks for all of them;
     * returns true only when that first one is already granted.
     */
    public boolean verifyStoragePermissions(Activity activity, String[] permissions) {

        int permission = ActivityCompat.checkSelfPermission(activity,
                permissions[0]);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissions, Constants.REQUEST_PERMISSION);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The click is always replayed on profileImage, even when the prompt came from editImage;
        // both open the same picker with code 1.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            profileImage.performClick();
    }


    /**
     * Clears every cached value, including the access token. commit writes synchronously, so the
     * splash screen starts from the cleared state, in a new task that replaces the signed-in
     * screens.
     */
    private void doMobileLogout() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("waybill", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
        Intent logoutintent = new Intent(getActivity(), SplashActivity.class);
        logoutintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(logoutintent);
    }


    @Override
    public <T> void onParsingResult(T object, int id) {
        // The bar is hidden for every id before any branch, including a failed id 3 that shows
        // nothing else.
        if (progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);

        // Ids 1 and 2 share the Response reply class and the same failure dialog, which shows the
        // server's message when there is one and otherwise the generic API error.
        if (id == 1 || id == 2) {
            Response response = (Response) object;
            if (response != null && response.getStatus().equalsIgnoreCase("success")) {
                if (id == 1)
                    doMobileLogout();
                else {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("waybill", Context.MODE_PRIVATE);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("accessToken", sharedPreferences.getString("access_token", ""));
                    // After a successful upload, request 3 fetches the user details so the cache
                    // is refreshed from the server before the screen is drawn again.
                    callNetwork(params, false, 3, true);
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                if (response != null && response.getMessage() != null)
                    builder.setMessage(response.getMessage());
                else
                    builder.setMessage(getResources().getString(R.string.apierror));

                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        } else if (id == 3) {
            UserDetailsResponse response = (UserDetailsResponse) object;
            if (response != null && response.getStatus().equalsIgnoreCase("success")) {
                // The commit finishes before updateUI reads the same keys back.
                Constants.saveUserDetails(getActivity(), response.getData().getUser());
                updateUI();
            }
        }
    }

    @Override
    public void parseJson(String s, int id) {
        // The id selects the class the reply is parsed into. An empty body is not parsed; it gets a
        // null result, as an unreadable body does.
        if (id == 1 || id == 2) {
            if (!s.equals(""))
                JsonParserController.invokeParsing(this, id).parseJson(s, Response.class);
            else
                onParsingResult(null, id);
        } else if (id == 3) {
            if (!s.equals(""))
                JsonParserController.invokeParsing(this, id).parseJson(s, UserDetailsResponse.class);
            else
                onParsingResult(null, id);
        }
    }

    @Override
    public void networkCallback(String response, int id, int statusCode) {
        // Every raw reply body is written to the debug log under the tag "test".
        Log.d("test", "response---------->" + response);
        parseJson(response, id);
    }

    @Override
    public void networkErrorCallback(String error, int code) {
        if (progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);

        // A 403 on any of the three requests brings up the session-out dialog, whose only button
        // logs out through Constants.
        if (code == HttpURLConnection.HTTP_FORBIDDEN) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setMessage(getResources().getString(R.string.session_out));
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Constants.doMobileLogout(getActivity());
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setMessage(getResources().getString(R.string.apierror));
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    public void callNetwork(HashMap<String, String> hashMap, boolean b, int id, boolean progress) {
        if (progress && progressBar.getVisibility() == View.GONE)
            progressBar.setVisibility(View.VISIBLE);
        // All three requests are GET; for id 2 the picture path and profile fields travel as
        // request parameters.
        if (id == 1)
            NetworkController.invokeNetwork(this, id).request(Constants.BASE_URL + Constants.LOGOUT_URL, Request.Method.GET, "logout", hashMap);
        else if (id == 2)
            NetworkController.invokeNetwork(this, id).request(Constants.BASE_URL + Constants.PROFILE_UPDATE, Request.Method.GET, "updateProfileImage", hashMap);
        else if (id == 3)
            NetworkController.invokeNetwork(this, id).request(Constants.BASE_URL + Constants.USER_DETAILS_URL, Request.Method.GET, "userdetails", hashMap);
    }

    /**
     * Builds the folder Pictures/<app name with spaces replaced by underscores>/ProfilePictures in
     * public external storage, creating each level if it is missing; an app name of "A B" gives
     * Pictures/A_B/ProfilePictures.
     */
    public File getAlbumStorageDir() {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name).replace(" ", "_"));
        if (!file.exists()) {
            boolean mkdir = file.mkdir();
            if (!mkdir) {
                Log.e("SignaturePad", "Directory not created");
            }
        }
        file = new File(file.getAbsolutePath(), "ProfilePictures");
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 comes from the image picker, which returns the chosen file path in the
        // "selectedImage" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            data.getData();
            if (data != null && data.getExtras() != null && data.getExtras().getString("selectedImage") != null) {
                String selectedMedia = "" + data.getExtras().getString("selectedImage");

                if (selectedMedia != null && !selectedMedia.equalsIgnoreCase("")) {
                    File file = new File(selectedMedia);
                    // The current time in milliseconds in the name makes each pick write a new
                    // file rather than overwrite an earlier one.
                    File dest = new File(getAlbumStorageDir().getAbsolutePath(), "Profile_" + System.currentTimeMillis() + ".jpg");

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Are you sure to upload this picture");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // imagePath stays empty when the source file is missing, when
                            // compression returns false or when it throws; in all three cases no
                            // upload is sent.
                            String imagePath = "";
                            if (file != null && file.exists()) {
                                try {
                                    if (ImageCompressor.compressImage(file.getAbsolutePath(), dest)) {
                                        imagePath = dest.getAbsolutePath();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "Try after sometimes", Toast.LENGTH_SHORT).show();
                                }
                            } else
                                Toast.makeText(getActivity(), "Try after sometimes", Toast.LENGTH_SHORT).show();

                            if (!imagePath.equalsIgnoreCase("")) {
                                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("waybill", Context.MODE_PRIVATE);
                                HashMap<String, String> params = new HashMap<>();
                                // The cached profile fields are sent along with the picture, so
                                // the request carries the full profile, not the image alone.
                                params.put("title", sharedPreferences.getString("user_title", ""));
                                params.put("firstname", sharedPreferences.getString("user_firstname", ""));
                                params.put("lastname", sharedPreferences.getString("user_lastname", ""));
                                params.put("email", sharedPreferences.getString("user_email", ""));
                                params.put("phone", sharedPreferences.getString("user_phone", ""));
                                params.put("identity_type", sharedPreferences.getString("user_identity_type", ""));
                                params.put("identity_no", sharedPreferences.getString("user_identity_no", ""));
                                // The value is the local path of the compressed copy in the
                                // ProfilePictures folder, not the path the user picked.
                                params.put("picture", imagePath);
                                params.put("accessToken", sharedPreferences.getString("access_token", ""));
                                callNetwork(params, false, 2, true);
                            }
                        }
                    });
                    // Cancel only closes the dialog; no compressed copy exists yet, since
                    // compression runs only after Ok.
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            updateUI();
        }
    }

}
