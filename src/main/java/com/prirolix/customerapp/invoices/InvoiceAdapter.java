/*
 * Shows a list of invoices with number, dates, period, paid or due status and amount with
 * currency. Tapping a row opens InvoiceDetailsActivity with that invoice's id under the
 * "invoiceid" extra. The context given to the constructor inflates rows, supplies the status
 * colours and starts the details screen.
 */
package com.prirolix.customerapp.invoices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.parser.Invoices;

import java.util.ArrayList;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.viewholder> {

    private ArrayList<Invoices> invoiceLists;
    Context context = null;

    public InvoiceAdapter(ArrayList<Invoices> invoiceLists, Context context)
    {
        this.invoiceLists = invoiceLists;
        this.context = context;
    }

    @NonNull
    @Override
    public InvoiceAdapter.viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the stored context, not the parent's, to inflate the row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_invoices, parent, false);
        return new InvoiceAdapter.viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceAdapter.viewholder holder, int position) {

        holder.invoiceNo.setText(invoiceLists.get(position).getInvoiceNo());
        holder.dueDate.setText(invoiceLists.get(position).getDueDate());
        holder.invoicePeriod.setText(invoiceLists.get(position).getPeriod());
        holder.invoiceDate.setText(invoiceLists.get(position).getCreatedAt());

        // A status above zero shows Paid in green; zero or below shows Due in orange, e.g. 1 gives
        // Paid and 0 gives Due.
        if (invoiceLists.get(position).getStatus() > 0) {
            holder.status.setText("Paid");
            holder.status.setTextColor(context.getResources().getColor(R.color.green));
        }
        else {
            holder.status.setText("Due");
            holder.status.setTextColor(context.getResources().getColor(R.color.orange));
        }

        // Amount and currency are joined with one space, e.g. 250 and USD show as 250 USD.
        holder.amount.setText(invoiceLists.get(position).getAmount()+" "+invoiceLists.get(position).getCurrency());

        // The listener is replaced on every bind so a recycled row opens the invoice it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, InvoiceDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The id is read when the row is tapped, using the position captured at bind time.
                bundle.putInt("invoiceid", invoiceLists.get(position).getInvoiceId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return invoiceLists.size();
    }

    public class viewholder extends RecyclerView.ViewHolder
    {
        TextView invoiceNo, amount, invoiceDate, dueDate, status, invoicePeriod;

        public viewholder(@NonNull View itemView) {
            super(itemView);

            invoiceNo = itemView.findViewById(R.id.invoice_no);
            amount = itemView.findViewById(R.id.amount);
            invoiceDate = itemView.findViewById(R.id.invoice_date);
            dueDate = itemView.findViewById(R.id.due_date);
            status = itemView.findViewById(R.id.status);
            invoicePeriod = itemView.findViewById(R.id.invoice_period);
        }
    }
}
