/*
 * Lists the files attached to the current shipment of the hosting RequestDetailsActivity, one
 * inflated row per file. Tapping a file's image opens it in a WebView dialog. onActivityCreated
 * registers the fragment for document updates and draws the list once. The activity can call
 * onDocumentUpdate again later, and each call rebuilds the rows from the activity's current
 * shipment. A tapped file's address is built from Constants.BASE_IMAGE_URL and the file's full
 * URL.
 */
package com.prirolix.customerapp.home.requestdetails;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.home.RequestDetailsActivity;
import com.prirolix.customerapp.parser.Attachments;
import com.prirolix.customerapp.utils.Constants;

public class DocumentDetailsFragment extends Fragment implements RequestDetailsActivity.DocumentUpdate {

    //documents
    View rootView;
    LinearLayout documentsLayout;

    /**
     * Set from the activity in onActivityCreated.
     */
    String shipment_Id = "0";
    /**
     * Empty-state view, shown when the shipment has a null or empty file list.
     */
    LinearLayout noDocuments = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState){

        rootView= LayoutInflater.from(getActivity()).inflate(R.layout.documents_fragment, container, false);
        documentsLayout=rootView.findViewById(R.id.documents_layout);
        noDocuments=rootView.findViewById(R.id.no_documents);

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is cast to RequestDetailsActivity here and in every update, so this
        // fragment works only inside that activity.
        shipment_Id = ((RequestDetailsActivity) getActivity()).getShipment_Id();

        ((RequestDetailsActivity)getActivity()).setIDocumentUpdate(this);

        //for documents
        onDocumentUpdate();
    }

    @Override
    public void onDocumentUpdate() {
        if(((RequestDetailsActivity) getActivity()).getShipment()!=null){
            documentsLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated updates from appending duplicate rows.
            documentsLayout.removeAllViews();
            if(((RequestDetailsActivity) getActivity()).getShipment().getFiles() != null
                    && ((RequestDetailsActivity) getActivity()).getShipment().getFiles().size() >0){

                noDocuments.setVisibility(View.GONE);
            }else{
                noDocuments.setVisibility(View.VISIBLE);
            }
            if(((RequestDetailsActivity) getActivity()).getShipment().getFiles() != null){
                // Rows are numbered from 1, shown as "1 .", "2 ." and so on.
                int i=1;
                for(final Attachments file:((RequestDetailsActivity) getActivity()).getShipment().getFiles()){

                    View v=LayoutInflater.from(getActivity()).inflate(R.layout.item_invoices, null, false);
                    TextView fileName=v.findViewById(R.id.fileName);
                    TextView indexText=v.findViewById(R.id.index);
                    ImageView view=v.findViewById(R.id.showImage);
                    TextView createdAt=v.findViewById(R.id.createdAt);

                    indexText.setText(i+" .");
                    fileName.setText(file.getFileName());
                    createdAt.setText("Created At : "+file.getCreatedAt());

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // file is captured as final, so each row opens its own file's address.
                            String imageUrl = Constants.BASE_IMAGE_URL + file.getFullURL();
                            showWebViewAlert(imageUrl);
                        }
                    });
                    i++;
                    documentsLayout.addView(v);

                }
            }
        }else {
            // Without a shipment the whole list is hidden, and the empty-state view is left as it
            // was.
            documentsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds and shows a dialog whose WebView loads the given address. An address ending in .pdf,
     * matched case-sensitively, is passed to an online document viewer as its url parameter, and
     * any other address is loaded directly. The progress bar shows when a page starts loading and
     * hides when it finishes. The Ok button only dismisses the dialog.
     */
    private void showWebViewAlert(String url) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view=LayoutInflater.from(getActivity()).inflate(R.layout.webview_dialog, null, false);
        WebView webView=view.findViewById(R.id.pdfViewver);
        final ProgressBar progressBar=view.findViewById(R.id.progressBar);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if(url.endsWith(".pdf"))
            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);
        else
            webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setVerticalScrollBarEnabled(true);
        builder.setView(view);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog=builder.create();
        dialog.show();


    }
}
