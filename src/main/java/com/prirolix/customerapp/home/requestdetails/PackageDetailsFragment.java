/*
 * Shows the products of the hosting RequestDetailsActivity's shipment as inflated rows. Each row
 * holds a name, weight, quantity and value, with the shipment currency after the value. The rows
 * are built once, in onActivityCreated. An add-product button, hidden when the view is created,
 * starts AddProductActivity for the shipment when clicked. validateProduct checks a form of
 * product fields for empty entries.
 */
package com.prirolix.customerapp.home.requestdetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.home.RequestDetailsActivity;
import com.prirolix.customerapp.parser.Products;
import com.prirolix.customerapp.pickuprequest.AddProductActivity;

import java.util.ArrayList;

public class PackageDetailsFragment extends Fragment  implements View.OnClickListener {

    View rootView;

    //Products details
    LinearLayout productLayout;
    TextView addProduct;

    Boolean isEditShipmentAllowed = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        rootView= LayoutInflater.from(getActivity()).inflate(R.layout.package_details_fragment, container, false);
        productLayout = rootView.findViewById(R.id.productlayout);

        addProduct = rootView.findViewById(R.id.add_product);
        addProduct.setOnClickListener(this);
        addProduct.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a shipment no rows are built, and the layout keeps its inflated contents.
        if(((RequestDetailsActivity) getActivity()).getShipment()!=null){
            createProduct(((RequestDetailsActivity) getActivity()).getShipment().getProducts(), ((RequestDetailsActivity) getActivity()).getShipment().getCurrency());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add-product view has this fragment as its listener; any other id falls through
        // to default.
        switch (v.getId()){
            case R.id.add_product:

                Bundle bundle = new Bundle();
                // shipmentId is put only when a shipment is loaded, so AddProductActivity may
                // receive an empty bundle.
                if(((RequestDetailsActivity) getActivity()).getShipment()!=null){
                    bundle.putInt("shipmentId",((RequestDetailsActivity) getActivity()).getShipment().getId());
                }

                Intent intent = new Intent(getActivity(), AddProductActivity.class);
                intent.putExtras(bundle);
                // Started from the fragment with request code 1, so the result comes back to this
                // fragment rather than only to the activity.
                startActivityForResult(intent, 1);
                break;

            default:
                break;
        }
    }

    /**
     * Creating Product layout
     * @param products products to list
     * @param currency currency shown after each value
     */
    private void createProduct(final ArrayList<Products> products, String currency){
      // A null list leaves any existing rows in place. A non-null list, even an empty one, clears
      // them first.
      if(products!=null){
          productLayout.removeAllViews();
          for(final Products product:products){
              View v=LayoutInflater.from(getActivity()).inflate(R.layout.item_product_details, null, false);

              TextView description=v.findViewById(R.id.description);
              TextView weight=v.findViewById(R.id.weight);
              TextView quantity=v.findViewById(R.id.quantity);
              TextView value=v.findViewById(R.id.value);

              description.setText(product.getName());
              // A product of weight 2 with scale kg reads "Weight : 2 kg". A price of 10 with
              // currency USD reads "Value : 10 USD".
              weight.setText("Weight : "+product.getWeight()+" "+product.getScale());
              quantity.setText("Qty : "+product.getQuantity());
              value.setText("Value : "+product.getPrice()+" "+currency);

              productLayout.addView(v);

          }

      }
    }

    /**
     * Checks the product fields and marks the first empty one with an error
     * @param view layout holding the product fields
     * @return true if no field is empty
     */
    private  boolean validateProduct(View view){
        // Fields are checked in the order name, quantity, weight, value, total, and only the first
        // empty one is marked before returning false. Whitespace counts as filled, since the text
        // is compared with the empty string.
        if(((TextInputLayout)view.findViewById(R.id.description)).getEditText().getText().toString().equalsIgnoreCase("")){
            ((TextInputLayout)view.findViewById(R.id.description)).getEditText().setError("Enter name");
            return false;
        }
        if(((TextInputLayout)view.findViewById(R.id.quantity)).getEditText().getText().toString().equalsIgnoreCase("")){
            ((TextInputLayout)view.findViewById(R.id.quantity)).getEditText().setError("Enter qunadity");
            return false;
        }
        if(((TextInputLayout)view.findViewById(R.id.weight)).getEditText().getText().toString().equalsIgnoreCase("")){
            ((TextInputLayout)view.findViewById(R.id.weight)).setError("Enter weight");
            return false;
        }
        if(((TextInputLayout)view.findViewById(R.id.value)).getEditText().getText().toString().equalsIgnoreCase("")){
            ((TextInputLayout)view.findViewById(R.id.value)).getEditText().setError("Enter price");
            return false;
        }
        if(((TextInputLayout)view.findViewById(R.id.total)).getEditText().getText().toString().equalsIgnoreCase("")){
            ((TextInputLayout)view.findViewById(R.id.total)).getEditText().setError("Enter total");
            return false;
        }
        return true;
    }

}
