package com.rallatra.partner.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Payment;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.List;

/**
 * Payment rows with invoice details, a Pay Now button and a download-invoice link, both reported
 * through one ViewListener.
 */
public class PatientAccountAdapter extends RecyclerView.Adapter<PatientAccountAdapter.ViewHolder> {

    private List<Payment> mDataset;
    /**
     * Rupee sign followed by a newline, so the amount sits on its own line: totalCost 250 shows as
     * "₹" then "250".
     */
    private static final String accountText = "₹\n";
    private final ViewListener viewListener;//This is used for button onClick

    // Provide a suitable constructor (depends on the kind of dataset)
    public PatientAccountAdapter(List<Payment> myDataset, ViewListener viewListener) {
        this.mDataset = myDataset;
        this.viewListener = viewListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PatientAccountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.detail_patient_account_recycleview_item, parent, false);
        PatientAccountAdapter.ViewHolder vh = new PatientAccountAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final Payment payment = mDataset.get(position);
        holder.render(payment);
        // Both buttons report this position as read at bind time.
        final int adapterPos = holder.getAdapterPosition();
        // Pay Now and download invoice share the listener; the clicked View tells them apart.
        holder.btnPayNow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                viewListener.onClick(adapterPos,v);
            }
        });

        holder.myDownloadInvoice.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                viewListener.onClick(adapterPos,v);
            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public ViewListener getViewListener() {
        return viewListener;
    }
    /**
     * Clear the items of the list
     */

    public void clear(){
            // Clears the caller's list too; call notifyDataSetChanged afterwards.
            mDataset.clear();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView myMoneyText;
        public final TextView myUserName;
        public final TextView myDate;
        public final TextView myTime;
        public final TextView myInvoiceNumber;
        public final TextView myPaymentMode;
        public final TextView myPaymentStatus;
        public final TextView myDownloadInvoice;
        public final Button btnPayNow;


        public ViewHolder(View view) {
            super(view);
            myMoneyText=view.findViewById(R.id.myTotalCost);//Total rupees
            myUserName = view.findViewById(R.id.textViewName);//Patient name
            myDate    = view.findViewById(R.id.textViewDate);//payment date
            myTime    = view.findViewById(R.id.textViewTime);//time of payment
            myInvoiceNumber=view.findViewById(R.id.textViewInvoiceNo);//invoice number

            myPaymentMode=view.findViewById(R.id.textViewPaidMethod);//Payment mode
            myPaymentStatus=view.findViewById(R.id.textViewPayement);//Payment status
            myDownloadInvoice=view.findViewById(R.id.textViewDownloadInvoice);//Download invoice
            btnPayNow=view.findViewById(R.id.btnPayNow);//Pay Now button

        }

        public void render(Payment payments) {
            // String concatenation: a null totalCost is shown as the text "null" under the rupee
            // sign.
            myMoneyText.setText(accountText  + payments.totalCost);
            myUserName.setText(payments.userName);
            myDate.setText(payments.transactionDate);
            myInvoiceNumber.setText(payments.invoiceNumber);
            myPaymentMode.setText(payments.paymentMode);
            myPaymentStatus.setText(payments.orderStatus);
            // Case-sensitive match; only an exact "success" disables Pay Now, and a null status
            // leaves it enabled.
            if ("success".equals(payments.orderStatus)) {
                // Both branches set the state so a recycled row never keeps the previous payment's
                // button state.
                btnPayNow.setEnabled(false);
            } else {
                btnPayNow.setEnabled(true);
            }

        }
     }

    public List<Payment> getDataset(){
        return mDataset;
    }

}
