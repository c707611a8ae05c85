/*
 * Fills a RecyclerView with one row per Invoice, showing amount, customer name, date, invoice
 * number, payment mode and status. The constructor keeps the caller's list itself, so row count
 * and contents follow that list and clear() empties it for the caller too. Each bind writes the
 * invoice into a holder and wires the download view to hand the row position and clicked view to
 * the shared ViewListener, which decides what happens next.
 */
package com.rallatra.partner.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.Invoice;
import com.rallatra.partner.detail.listener.Interface.ViewListener;

import java.util.List;

public class DoctorAccountAdapter extends RecyclerView.Adapter<DoctorAccountAdapter.ViewHolder> {


    private List<Invoice> mDataset;
    private final ViewListener viewListener;
    private final Context context;
    /**
     * Prefix written before every total; its trailing newline puts the amount on the line below
     * it.
     */
    private static final  String accountText = "\u20B9\n";

    public DoctorAccountAdapter(Context context, List<Invoice> list, ViewListener viewListener) {
        mDataset = list;
        this.viewListener = viewListener;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false because RecyclerView attaches rows itself; passing the parent
        // still lets the row's layout params resolve against it.
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.detail_doctor_account_recycleview_item, viewGroup, false);
        return new ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.render(mDataset.get(position));
        // Read once while binding and captured by the listener below, so a tap reports the
        // position from this holder's most recent bind.
        final int customerOrderPosition = holder.getAdapterPosition();
        holder.myDownloadInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewListener.onClick(customerOrderPosition, v);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public ViewListener getViewListener() {
        return viewListener;
    }

    /**
     * Empties the shared list in place with no notify call, so the RecyclerView keeps its old rows
     * until the caller signals a change.
     */
    public void clear() {
        mDataset.clear();
    }

    public List<Invoice> getDataset() {
        return mDataset;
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

        public ViewHolder(View view) {
            super(view);
            // Each cast assumes the matching view in the row layout is a TextView; any other type
            // there throws ClassCastException when the holder is built.
            myMoneyText = (TextView) view.findViewById(R.id.myTotalCost);
            myUserName = (TextView) view.findViewById(R.id.textViewName);
            myDate = (TextView) view.findViewById(R.id.textViewDate);
            myTime = (TextView) view.findViewById(R.id.textViewTime);
            myInvoiceNumber = (TextView) view.findViewById(R.id.textViewInvoiceNo);
            myPaymentMode = (TextView)view.findViewById(R.id.textViewPaidMethod);
            myPaymentStatus = (TextView)view.findViewById(R.id.textViewPayement);
            myDownloadInvoice = (TextView)view.findViewById(R.id.textViewDownloadInvoice);

        }

        public void render(Invoice customerOrder) {
            // Concatenation turns totalCost into text after the prefix, so a total of 450 shows
            // the prefix, a line break, then 450.
            myMoneyText.setText(accountText + customerOrder.totalCost);
            myUserName.setText(customerOrder.userName);
            myDate.setText(customerOrder.transactionDate);
            myInvoiceNumber.setText(customerOrder.invoiceNumber);
            myPaymentMode.setText(customerOrder.paymentMode);
            myPaymentStatus.setText(customerOrder.orderStatus);
        }

    }
}
