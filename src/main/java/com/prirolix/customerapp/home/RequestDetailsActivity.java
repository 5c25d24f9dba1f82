/*
 * Shows one shipment's details: it fetches the shipment by id or tracking number, fills a header
 * and additional-info rows, builds a tabbed pager, and lets the user post comments and upload
 * documents. Every request goes through callNetwork with a request code from 1 to 5, and its reply
 * travels through networkCallback to parseJson and then to onParsingResult. Code 1 redraws the
 * screen, while a successful code 2 to 5 starts a fresh code 1 fetch. isShipmentUpdate decides
 * whether that redraw rebuilds the tabs or only notifies the registered CommentsUpdate and
 * DocumentUpdate listeners. The "waybill" preferences supply the access token and business type
 * used by these calls.
 */
package com.prirolix.customerapp.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.attachfiles.FileSelectionActivity;
import com.prirolix.customerapp.network.INetworkGUI;
import com.prirolix.customerapp.network.NetworkController;
import com.prirolix.customerapp.parser.AdditionalInfo;
import com.prirolix.customerapp.parser.Response;
import com.prirolix.customerapp.parser.ShipmentLinks;
import com.prirolix.customerapp.parser.Shipments;
import com.prirolix.customerapp.utils.Constants;
import com.prirolix.customerapp.utils.parser.IJsonParserGUI;
import com.prirolix.customerapp.utils.parser.JsonParserController;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestDetailsActivity extends AppCompatActivity implements View.OnClickListener, IJsonParserGUI, INetworkGUI {
    Toolbar toolbar;
    ProgressDialog progressDialog = null;
    /**
     * Default id used in the request URLs when the launching intent carries no "shipment_id"
     * extra.
     */
    String shipment_Id = "0";
    TextView shipmentId, status;
    Shipments shipments;
    ActionBar actionBar;
    /**
     * Picks which detail URL callNetwork builds for request code 1: the tracking-number lookup or
     * the plain id lookup.
     */
    boolean isTrackingNo = false;
    Boolean isEditShipmentAllowed = true;
    /**
     * A value of "2" makes the second tab "Purchase Information" whatever the shipment's statuses
     * are.
     */
    String businessType = "1";
    TabLayout tabLayout = null;
    ViewPager viewPager = null;
    ArrayList<String> detailsPageList = null;
    /**
     * Latest loaded shipment, replaced on each successful code 1 response and read by the tab
     * fragments through getShipment.
     */
    private Shipments shipment = null;
    LinearLayout additionalInfoLayout = null;
    RequestDetailPagerAdapter detailsPagerAdapter = null;
    RelativeLayout messageBottomLayout = null;
    EditText commentsInput = null;
    /**
     * False means the next successful load rebuilds the pager and tabs. True means the load keeps
     * them and only notifies the update listeners.
     */
    boolean isShipmentUpdate = false;
    TextView sendMessage = null;
    DocumentUpdate IDocumentUpdate = null;
    RelativeLayout documentFooter = null;
    TextView addDocument = null;
    AppBarLayout appBarLayout = null;
    TextView pageTitle = null;
    ArrayList<ShipmentLinks> shipmentLinks = null;

    /**
     * Set once onPrepareOptionsMenu has added the shipment links, so later reloads do not add them
     * to the menu again.
     */
    boolean isMenuAdded = false;
    /**
     * When true, setupViewpager opens the pager at index 5, the "Messages" tab.
     */
    boolean isMoveToComments = false;

    public Shipments getShipment() {
        return shipment;
    }

    public void setShipment(Shipments shipment) {
        this.shipment = shipment;
    }

    /**
     * Called after every successful load that reaches updateShipmentDetails, so a page can redraw
     * from getShipment.
     */
    public interface CommentsUpdate {
        void onCommentsUpdate();
    }
    CommentsUpdate ICommentsUpdate;

    public void setICommentsUpdate(CommentsUpdate ICommentsUpdate) {
        this.ICommentsUpdate = ICommentsUpdate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_details);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        appBarLayout = findViewById(R.id.app_bar);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.progressLoading));
        progressDialog.setCancelable(false);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // Extras are read independently, and any missing one leaves its field at its default.
            if (getIntent().getExtras().getString("shipment_id") != null) {
                shipment_Id = getIntent().getExtras().getString("shipment_id");
            }
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            // getBoolean returns false for a missing key, so only a true value changes the field.
            if (getIntent().getExtras().getBoolean("move_to_comments")) {
                isMoveToComments = getIntent().getExtras().getBoolean("move_to_comments");
            }
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            // The tracking flag arrives as a string and is matched case-insensitively, so both
            // "true" and "TRUE" switch to the tracking-number URL.
            if (getIntent().getExtras().getString("isTrackingNo") != null) {
                if (getIntent().getExtras().getString("isTrackingNo").equalsIgnoreCase("true")) {
                    isTrackingNo = true;
                }
            }
        }
        pageTitle = findViewById(R.id.shipment_id);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.pager);
        shipmentId = findViewById(R.id.tracking_no);
        status = findViewById(R.id.status);
        additionalInfoLayout = findViewById(R.id.additionalInfoLayout);
        messageBottomLayout = findViewById(R.id.bottom_layout);
        commentsInput = findViewById(R.id.message_input);
        sendMessage = findViewById(R.id.send);
        documentFooter = findViewById(R.id.document_footer);
        addDocument = findViewById(R.id.addDocument);

        SharedPreferences shipmentDetails = getSharedPreferences("waybill", Context.MODE_PRIVATE);
        // Business type falls back to "1" when it was never stored.
        businessType = shipmentDetails.getString("business_type", "1");

        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", shipmentDetails.getString("access_token", ""));
        // The first fetch uses request code 1 with the progress dialog shown, and its response
        // builds the tabs.
        callNetwork(params, false, 1, true);

        // Guarantees the first response builds the pager instead of only notifying listeners.
        isShipmentUpdate = false;

        sendMessage.setOnClickListener(this);
        addDocument.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. At -301 the title turns black, and at -300 or above it stays white.
                if (i < -300) {
                    pageTitle.setTextColor(getResources().getColor(R.color.black));
                    if (toolbar.getMenu() != null) {
                        toolbar.getMenu().size();
                    }
                } else {
                    pageTitle.setTextColor(getResources().getColor(R.color.white));
                    if (toolbar.getMenu() != null) {
                        toolbar.getMenu().size();
                    }
                }
            }
        });
    }

    public String getShipment_Id() {
        return shipment_Id;
    }

    public interface DocumentUpdate {
        void onDocumentUpdate();

    }

    public void setIDocumentUpdate(DocumentUpdate IDocumentUpdate) {
        this.IDocumentUpdate = IDocumentUpdate;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.send) {
            // Only an exactly empty field is rejected, so whitespace-only text is still sent.
            if (!commentsInput.getText().toString().equalsIgnoreCase("")) {
                SharedPreferences userinfo = getSharedPreferences("waybill", Context.MODE_PRIVATE);
                HashMap<String, String> params = new HashMap<>();
                params.put("accessToken", userinfo.getString("access_token", ""));
                params.put("comment", "" + commentsInput.getText().toString());
                // Code 5 posts to the addcomment URL. The field is cleared at once, and on success
                // onParsingResult refetches the shipment so the Messages tab can update through
                // its listener.
                callNetwork(params, false, 5, true);
                commentsInput.setText("");
            } else {
                commentsInput.setError("Enter comment");
            }
        }
        if (view.getId() == R.id.addDocument) {
            addDocument();
        }
    }

    /**
     * Opens the file picker only when the permission check passes. Otherwise
     * onRequestPermissionsResult calls this again once every requested permission is granted.
     * Request code 2 matches the branch in onActivityResult that reads the chosen path.
     */
    public void addDocument() {
        if (verifyStoragePermissions(this, Constants.PERMISSIONS_LIST)) {
            Intent intent = new Intent(this, FileSelectionActivity.class);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Returns false whenever it has to ask, so callers must wait for onRequestPermissionsResult
     * before going on.
     */
    public boolean verifyStoragePermissions(Activity activity, String[] perms) {
        // Only the first permission is checked; all of them are requested together
        int result = ActivityCompat.checkSelfPermission(activity, perms[0]);
        // Any state but granted triggers a request. Its answer arrives under REQUEST_PERMISSION.
        if (result != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, perms, Constants.REQUEST_PERMISSION);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Denied permission names are joined with commas and split back below to form the array
        // that is asked for again.
        String notPermittedNames = "";
        int permissionsNotDoneCount = 0;
        switch (requestCode) {
            case Constants.REQUEST_PERMISSION:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permissionsNotDoneCount++;
                        notPermittedNames = notPermittedNames + permissions[i] + ",";
                    }
                }
                Log.d("test", "not permitted length " + permissionsNotDoneCount);
                break;
            default:
                // Results for any other request code are ignored, with no dialog and no retry.
                return;
        }
        // Example: if two permissions are denied, the string "a,b," splits into ["a","b"] because
        // String.split drops trailing empty strings, and both names are copied.
        String[] notPermitted = notPermittedNames.split(",");
        final String[] permissionsNotDone = new String[permissionsNotDoneCount];
        for (int i = 0; i < permissionsNotDoneCount; i++) {
            permissionsNotDone[i] = notPermitted[i];
        }
        // With any denial, Ok re-requests only the denied permissions and Cancel does nothing.
        // With none denied, the picker is opened.
        if (permissionsNotDoneCount != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error !!");
            builder.setCancelable(false);
            builder.setMessage("Please allow permission to attach invoices ");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    verifyStoragePermissions(RequestDetailsActivity.this, permissionsNotDone);
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            addDocument();
        }
    }

    /**
     * A null shipment is ignored and the screen is left as it was.
     */
    private void updateShipmentDetails(Shipments shipment) {
        if (shipment != null) {
            this.shipment = shipment;
            if (shipment.getTrackingNo() != null) {
                shipmentId.setText(shipment.getTrackingNo());
            } else {
                // A shipment with no tracking number yet shows "Unassigned" in the header.
                shipmentId.setText("Unassigned");
            }
            status.setText(shipment.getStatus());
            // The adapter is replaced only on first load or after a refresh. Updates keep the
            // current tabs and selected page.
            if (!isShipmentUpdate) {
                detailsPageList = new ArrayList<>();
                detailsPageList.add("Timeline");
                // && binds tighter than ||, so this reads as (more than one status) or (business
                // type "2"). Example: one status with type "1" gives "Sender Details".
                if (shipment.getShipmentStatuses() != null && shipment.getShipmentStatuses().size() > 1 || businessType.equalsIgnoreCase("2")) {
                    detailsPageList.add("Purchase Information");
                } else {
                    detailsPageList.add("Sender Details");
                }


                // The list always has six titles, so "Documents" is index 4 and "Messages" is
                // index 5, which setupViewpager relies on.
                detailsPageList.add("Receiver Details");


                detailsPageList.add("Package Details");
                detailsPageList.add("Documents");
                detailsPageList.add("Messages");


                detailsPagerAdapter = new RequestDetailPagerAdapter(getSupportFragmentManager(), detailsPageList);
                viewPager.setAdapter(detailsPagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                setupViewpager();
            }

            // Listeners are notified on every successful load, including the first one and reloads
            // after a comment or upload.
            if (ICommentsUpdate != null) {
                ICommentsUpdate.onCommentsUpdate();
            }
            if (IDocumentUpdate != null) {
                IDocumentUpdate.onDocumentUpdate();
            }

            // Header rows and the link list are rebuilt from the current shipment on every load.
            createAdditionalInfo(shipment.getAdditionalInfos());
            shipmentLinks = new ArrayList<>();
            // The links are rebuilt on every load, but onPrepareOptionsMenu adds them to the menu
            // only once, so the menu is prepared again only until they are in.
            shipmentLinks.addAll(this.shipment.getShipmentLinks());
            if (!isMenuAdded) {
                invalidateOptionsMenu();
            }

        }
    }

    /**
     * Both footers start hidden because the first page is "Timeline". The listener then shows the
     * comment input only on "Messages" and the add-document footer only on "Documents".
     */
    private void setupViewpager() {
        messageBottomLayout.setVisibility(View.GONE);
        documentFooter.setVisibility(View.GONE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (detailsPagerAdapter != null) {
                    // Titles come from detailsPageList through the adapter, so these strings must
                    // match the ones added in updateShipmentDetails.
                    if (detailsPagerAdapter.getPageTitle(i) == "Messages") {
                        messageBottomLayout.setVisibility(View.VISIBLE);
                        documentFooter.setVisibility(View.GONE);

                    } else if (detailsPagerAdapter.getPageTitle(i) == "Documents") {
                        documentFooter.setVisibility(View.VISIBLE);
                        messageBottomLayout.setVisibility(View.GONE);
                    } else {
                        documentFooter.setVisibility(View.GONE);
                        messageBottomLayout.setVisibility(View.GONE);
                    }
                } else {
                    messageBottomLayout.setVisibility(View.GONE);
                    documentFooter.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The listener is registered before this jump, so switching to "Messages" also shows the
        // comment input.
        if (isMoveToComments) {
            viewPager.setCurrentItem(5);
        }
    }

    /**
     * Clears earlier rows first so that a reload does not duplicate them. Each entry becomes one
     * row showing "title:" and its value.
     */
    private void createAdditionalInfo(ArrayList<AdditionalInfo> additionalInfos) {
        additionalInfoLayout.removeAllViews();
        for (AdditionalInfo additionalInfo : additionalInfos) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_request_detail_additionalinfo, null, false);
            TextView title = itemView.findViewById(R.id.title);
            TextView value = itemView.findViewById(R.id.value);
            title.setText(additionalInfo.getTitle() + ":");
            value.setText(additionalInfo.getValue());
            additionalInfoLayout.addView(itemView);
        }
    }

    @Override
    public <T> void onParsingResult(T result, int requestcode) {
        // The dialog is closed before any branch, so an error dialog never opens on top of it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (requestcode == 1) {
            Response response = (Response) result;
            // The status must equal "success" in any case. Otherwise the server's message, or the
            // generic API error text, is shown, and Ok closes this screen.
            if (response != null && response.getStatus().equalsIgnoreCase("success")) {
                shipments = response.getData().getShipments();
                updateShipmentDetails(response.getData().getShipments());
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                if (response != null && response.getMessage() != null) {
                    builder.setMessage(response.getMessage());
                } else {
                    builder.setMessage(getResources().getString(R.string.apierror));
                }
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RequestDetailsActivity.this.finish();
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            }
        } else if (requestcode == 2 || requestcode == 3 || requestcode == 4 || requestcode == 5) {
            // Set before the refetch so the resulting reload keeps the existing tabs and only
            // notifies the listeners.
            isShipmentUpdate = true;
            Response response = (Response) result;
            if (response != null && response.getStatus().equalsIgnoreCase("success")) {
                SharedPreferences userinfo = getSharedPreferences("waybill", Context.MODE_PRIVATE);
                HashMap<String, String> params = new HashMap<>();
                params.put("accessToken", userinfo.getString("access_token", ""));
                // After a product delete or update, a document upload, or a comment, the whole
                // shipment is fetched again to show the change.
                callNetwork(params, false, 1, true);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                if (response != null && response.getMessage() != null) {
                    builder.setMessage(response.getMessage());
                } else {
                    builder.setMessage(getResources().getString(R.string.apierror));
                }
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A failed change also closes this screen, just as a failed load does.
                        RequestDetailsActivity.this.finish();
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }

    @Override
    public void parseJson(String response, int requestcode) {
        if (requestcode == 1) {
            // An empty body is not parsed; it gets a null result, as an unreadable body does.
            if (!response.equals("")) {
                JsonParserController.invokeParsing(this, requestcode).parseJson(response, Response.class);
            } else {
                onParsingResult(null, requestcode);
            }
        } else if (requestcode == 2 || requestcode == 3 || requestcode == 4 || requestcode == 5) {
            if (!response.equals("")) {
                JsonParserController.invokeParsing(this, requestcode).parseJson(response, Response.class);
            } else {
                onParsingResult(null, requestcode);
            }
        }
    }

    @Override
    public void networkCallback(String response, int requestCode, int statusCode) {
        // The HTTP status code is not used here. Success or failure is judged only from the parsed
        // body.
        parseJson(response, requestCode);
    }

    @Override
    public void networkErrorCallback(String error, int statusCode) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.apierror));
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void callNetwork(HashMap<String, String> params, boolean isHeader, int requestType, boolean isLoader) {
        // The progress dialog is shown only when asked for and not already showing. Its text is
        // then set per request type.
        if (isLoader) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        String id = "0";
        // A "productId" entry is moved out of the parameters into the URL path. Example: "42"
        // gives /product/42/delete, and "42" is no longer sent as a parameter. Without the entry,
        // the path uses "0".
        if (params.containsKey("productId")) {
            id = params.get("productId");
            params.remove("productId");
        }
        if (requestType == 1) {
            progressDialog.setMessage(getResources().getString(R.string.fetching_Shipment_detail));
            // Both URLs end with shipment_Id, which holds either a tracking number or an id,
            // depending on the launch extra.
            String url = isTrackingNo ? Constants.BASE_URL + Constants.GET_SHIPMENT_DETAIL_TRACKING_NO + shipment_Id : Constants.BASE_URL + Constants.GET_SHIPMENT_DETAIL + shipment_Id;
            NetworkController.invokeNetwork(this, requestType).request(url, Request.Method.GET, "requestdetails", params);
        } else if (requestType == 2) {
            progressDialog.setMessage("please wait...");
            String url = Constants.BASE_URL + "/product/" + id + "/delete";
            NetworkController.invokeNetwork(this, requestType).request(url, Request.Method.GET, "deleteproduct", params);
        } else if (requestType == 3) {
            progressDialog.setMessage("please wait...");
            String url = Constants.BASE_URL + "/product/" + id + "/update";
            NetworkController.invokeNetwork(this, requestType).request(url, Request.Method.POST, "updateproduct", params);
        } else if (requestType == 4) {
            progressDialog.setMessage("please wait...");
            // Uploads post the chosen file path under "picture" to this shipment's upload URL.
            String url = Constants.BASE_URL + "/shipment/" + shipment_Id + "/upload";
            NetworkController.invokeNetwork(this, requestType).request(url, Request.Method.POST, "uploadReceipts", params);
        } else if (requestType == 5) {
            progressDialog.setMessage("please wait...");
            String url = Constants.BASE_URL + "/shipment/" + shipment_Id + "/addcomment";
            NetworkController.invokeNetwork(this, requestType).request(url, Request.Method.POST, "addcomment", params);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. Refresh clears isShipmentUpdate so the reply rebuilds the tabs
        // from scratch.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_refresh) {
            isShipmentUpdate = false;
            SharedPreferences userinfo = getSharedPreferences("waybill", Context.MODE_PRIVATE);
            HashMap<String, String> params = new HashMap<>();
            params.put("accessToken", userinfo.getString("access_token", ""));
            callNetwork(params, false, 1, true);
        }
        // Every item is reported as handled, including the link items that fall through from their
        // own click listener.
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply to request code 1 reloads the shipment.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            SharedPreferences userinfo = getSharedPreferences("waybill", Context.MODE_PRIVATE);
            HashMap<String, String> params = new HashMap<>();
            params.put("accessToken", userinfo.getString("access_token", ""));
            callNetwork(params, false, 1, true);
        } else if (requestCode == 2) {
            if (data != null) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().getString("SelectedPath") != null) {
                            // Prefixing with "" turns the extra into a plain String for the dialog
                            // callback.
                            final String filePath = "" + data.getExtras().getString("SelectedPath");
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("Are you sure to upload this document");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // An empty path is skipped. Otherwise the file is uploaded
                                    // with code 4, which on success refetches the shipment.
                                    if (!filePath.equalsIgnoreCase("")) {
                                        SharedPreferences userinfo = getSharedPreferences("waybill", Context.MODE_PRIVATE);
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("picture", filePath);
                                        params.put("accessToken", userinfo.getString("access_token", ""));
                                        callNetwork(params, false, 4, true);
                                    }
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the base menu from the resource is inflated here. Links are added later in
        // onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.shipment_detail_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            // Runs only after a load has produced at least one link. The edit item is removed, and
            // each link becomes a titled item that opens its URL in whatever app handles it. If
            // none does, a toast is shown.
            if (shipmentLinks != null && shipmentLinks.size() > 0 && !isMenuAdded) {
                isMenuAdded = true;
                menu.removeItem(R.id.action_edit);
                for (final ShipmentLinks links : shipmentLinks) {
                    MenuItem menuItem = menu.add(links.getName());
                    menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            try {
                                Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(links.getLink()));
                                startActivity(mIntent);
                            } catch (Exception e) {
                                Toast.makeText(RequestDetailsActivity.this, R.string.browser_not_found, Toast.LENGTH_SHORT).show();
                            }
                            // Returning false passes the click on to onOptionsItemSelected, where
                            // these added items match neither home nor refresh.
                            return false;
                        }
                    });
                }
            }
        }
        return true;
    }
}
