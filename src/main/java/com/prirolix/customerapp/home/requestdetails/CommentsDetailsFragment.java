/*
 * Lists a shipment's comments, taken from the hosting RequestDetailsActivity, in a chat list
 * ordered by creation time. onActivityCreated registers the fragment for comment updates, copies
 * and sorts the comments, and creates the ChatAdapter. Each later onCommentsUpdate call re-sorts
 * the activity's current comments and hands them to that adapter. getDate supplies the sort key by
 * parsing each comment's creation time. The current user's id is read once in onCreate and tells
 * the adapter which messages are the user's own.
 */
package com.prirolix.customerapp.home.requestdetails;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.home.RequestDetailsActivity;
import com.prirolix.customerapp.parser.Comments;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CommentsDetailsFragment extends Fragment implements RequestDetailsActivity.CommentsUpdate{

    //comments details
    View rootView;
    TextView informationText;

    /**
     * Taken from the app's private shared preferences, or 0 when no value is stored.
     */
    int userId;

    //Recycler view
    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    ChatAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        userId= getActivity().getSharedPreferences("waybill", Context.MODE_PRIVATE).getInt("user_id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView= LayoutInflater.from(getActivity()).inflate(R.layout.comments_fragment, container, false);
        informationText = rootView.findViewById(R.id.informationText);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView = rootView.findViewById(R.id.chat_list);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //update
        ((RequestDetailsActivity)getActivity()).setICommentsUpdate(this);

        // With no shipment the adapter stays null, and onCommentsUpdate skips all work while it is
        // null.
        if(((RequestDetailsActivity)getActivity()).getShipment()!=null){
            if(((RequestDetailsActivity)getActivity()).getShipment().getComments().size()>0){
                // The activity's list is copied before sorting, so its own order is left
                // unchanged.
                List<Comments> comments = new ArrayList<Comments>();
                comments.addAll(((RequestDetailsActivity)getActivity()).getShipment().getComments());

                // Sorts ascending by parsed creation time, earliest first, which the adapter's
                // date headers rely on.
                Collections.sort(comments, new Comparator<Comments>() {
                    @Override
                    public int compare(Comments lhs, Comments rhs) {
                        return getDate(lhs.getCreatedAt()).compareTo(getDate(rhs.getCreatedAt()));
                    }
                });
                // The sorted comments fill the adapter that onCommentsUpdate refills.
                adapter=new ChatAdapter(comments, userId);
                mRecyclerView.setAdapter(adapter);
                informationText.setVisibility(View.GONE);

            }else {
                // Shown only when the shipment exists but has no comments. A null shipment leaves
                // the text as the layout sets it. The empty adapter takes the first comments.
                informationText.setVisibility(View.VISIBLE);
                adapter=new ChatAdapter(new ArrayList<Comments>(), userId);
                mRecyclerView.setAdapter(adapter);
            }
        }


    }

    @Override
    public void onCommentsUpdate() {
       // Null until onActivityCreated has seen a shipment.
       if(adapter!=null) {
           List<Comments> comments = new ArrayList<Comments>();
           comments.addAll(((RequestDetailsActivity) getActivity()).getShipment().getComments());

           Collections.sort(comments, new Comparator<Comments>() {
               @Override
               public int compare(Comments lhs, Comments rhs) {
                   return getDate(lhs.getCreatedAt()).compareTo(getDate(rhs.getCreatedAt()));
               }
           });
           adapter.addItems(comments, userId);
           // Only hides the empty-state text; an update with no comments leaves its visibility as
           // it was.
           if(comments.size()>0)
               informationText.setVisibility(View.GONE);
       }
    }

    /**
     * Parses text in the pattern yyyy-MM-dd HH:mm:ss using the default locale and time zone. Any
     * parse failure is swallowed and gives null. A new formatter is made on every call.
     */
    public Date getDate(String dateTime){
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            return simpleDateFormat.parse(dateTime);
        }catch (Exception e){

        }
        return null;
    }
}
