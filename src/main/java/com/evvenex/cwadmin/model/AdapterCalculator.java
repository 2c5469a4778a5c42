/*
 * Shows calculator rows in a RecyclerView and passes the first four rows back to the hosting
 * context as JSON. The constructor takes the callback from the context itself, so the host must
 * implement AdapterCallback. Each bind fills one row's text views. It then rebuilds four
 * JSONObjects from list positions 0 to 3 and hands them to the callback. All rows share the fields
 * row and obj0 to obj3, which each bind overwrites.
 */
package com.evvenex.cwadmin.model;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvenex.cwadmin.R;
import com.evvenex.cwadmin.helper.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row holder gets four two-option spinners, and each bind reports the same four-row payload
 * no matter which row was bound.
 */
public class AdapterCalculator extends RecyclerView.Adapter<AdapterCalculator.VHItem> implements AdapterView.OnItemSelectedListener {
    private Context mContext;
    private int rowLayout;
    String flag;
    private List<ModelCalculatorChild> dataMembers;
    private ModelCalculatorChild row;
    private ArrayList<ModelCalculatorChild> arraylist;
    Dialog dialog = null;
    /**
     * The four objects come from list positions 0, 1, 2 and 3, in that order, each with the keys
     * SNo, TextFrom, TextTo, PerKg, SubAdd and Value.
     */
    public interface AdapterCallback {
        void onMethodCallback(JSONObject arr_list0, JSONObject arr_list1, JSONObject arr_list2, JSONObject arr_list3);
    }

    AdapterCallback mAdapterCallback;
    ConnectionDetector cd;
    String[] kg = {"K", "%"};
    String[] add = {"+", "-"};
    String kg_pehle = "";
    String percent_pehle = "";
    String add_pehle = "";
    String sub_pehle = "";
    ArrayList<String> pos_one = new ArrayList<>();
    ArrayList<String> pos_two = new ArrayList<>();
    ArrayList<String> pos_three = new ArrayList<>();
    ArrayList<String> pos_four = new ArrayList<>();
    String p1_sno = "",p1_from = "",p1_to = "",p1_per_kg = "",p1_add_sub = "",p1_value = "";
    String p2_sno = "",p2_from = "",p2_to = "",p2_per_kg = "",p2_add_sub = "",p2_value = "";
    String p3_sno = "",p3_from = "",p3_to = "",p3_per_kg = "",p3_add_sub = "",p3_value = "";
    String p4_sno = "",p4_from = "",p4_to = "",p4_per_kg = "",p4_add_sub = "",p4_value = "";
    JSONObject obj0,obj1,obj2,obj3;

    /**
     * mContext must implement AdapterCallback, or the cast throws ClassCastException and no
     * adapter is made.
     */
    public AdapterCalculator(Context mContext, int rowLayout, List<ModelCalculatorChild> dataMembers, String flag) {
        this.mContext = mContext;
        this.mAdapterCallback = ((AdapterCallback) mContext);
        this.rowLayout = rowLayout;
        this.flag = flag;
        this.dataMembers = dataMembers;
        // arraylist gets its own list holding the same row objects, so later adds or removes on
        // dataMembers do not change it.
        this.arraylist = new ArrayList<ModelCalculatorChild>();this.arraylist.addAll(this.dataMembers);
        this.cd = new ConnectionDetector(mContext);
    }

    /**
     * Finds the row's views once and gives each spinner a fresh adapter with fixed choices, so
     * spinner state is held per holder.
     */
    public class VHItem extends RecyclerView.ViewHolder {
        LinearLayout ll_main;
        TextView tv_serial_no,tv_txt_from,tv_txt_to,tv_kg,tv_addsub,tv_value,tv_position;
        Spinner sp_kg_pehle, sp_minusadd_pehle, sp_per_pehle,sp_addsub_pehle;

        public VHItem(View v) {
            super(v);
            ll_main = v.findViewById(R.id.ll_main);
            tv_serial_no = v.findViewById(R.id.tv_serial_no);
            tv_txt_from = v.findViewById(R.id.tv_txt_from);
            tv_txt_to = v.findViewById(R.id.tv_txt_to);
            tv_kg = v.findViewById(R.id.tv_kg);
            tv_addsub = v.findViewById(R.id.tv_addsub);
            tv_value = v.findViewById(R.id.tv_value);
            tv_position = v.findViewById(R.id.tv_position);

            // sp_addsub lists "+" first but sp_addsub1 lists "-" first, so the two start on
            // opposite signs because a Spinner shows position 0 until changed.
            sp_addsub_pehle = v.findViewById(R.id.sp_addsub);
            List<String> categori = new ArrayList<String>();categori.add("+");categori.add("-");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, categori);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_addsub_pehle.setAdapter(dataAdapter);

            sp_minusadd_pehle = v.findViewById(R.id.sp_addsub1);
            List<String> categori1 = new ArrayList<String>();categori1.add("-");categori1.add("+");
            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, categori1);
            dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_minusadd_pehle.setAdapter(dataAdapter1);

            // sp_kg starts on "K" and sp_kg1 starts on "%", because their lists are in reverse
            // order.
            sp_kg_pehle = v.findViewById(R.id.sp_kg);
            List<String> categori2 = new ArrayList<String>();categori2.add("K");categori2.add("%");
            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, categori2);
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_kg_pehle.setAdapter(dataAdapter2);

            sp_per_pehle = v.findViewById(R.id.sp_kg1);
            List<String> categori3 = new ArrayList<String>();categori3.add("%");categori3.add("K");
            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, categori3);
            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_per_pehle.setAdapter(dataAdapter3);
        }
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new VHItem(view);
    }

    /**
     * Returning the position gives every row its own view type, so the RecyclerView pool never
     * hands a holder from one row to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return dataMembers.size();
    }

    @Override
    public void onBindViewHolder(final VHItem holder, final int position) {
        // Marking the holder non-recyclable keeps its spinner choices and text from being reused
        // for another row.
        holder.setIsRecyclable(false);
        try {
            // row is a shared field, so it holds whichever row was bound most recently.
            row = dataMembers.get(position);
            // A null serial number is skipped like an empty one and the rest of the row is still bound.
            if (row.getS_no() != null && !row.getS_no().equals("") && !row.getS_no().isEmpty()) {
                holder.tv_serial_no.setText(row.getS_no());
            }
            // These checks treat the literal text "null" the same as empty and leave the layout's
            // default text in place. A truly null value throws NullPointerException on equals(),
            // and the outer catch then skips the rest of this bind, including the callback.
            if (!row.getText_from().equals("null") && !row.getText_from().isEmpty() && !row.getText_from().equals("")) {
                holder.tv_txt_from.setText(row.getText_from());
            }
            if (!row.getText_to().equals("null") && !row.getText_to().isEmpty() && !row.getText_to().equals("")) {
                holder.tv_txt_to.setText(row.getText_to());
            }
            if (!row.getPer_kg().equals("null") && !row.getPer_kg().isEmpty() && !row.getPer_kg().equals("")) {
                holder.tv_kg.setText(row.getPer_kg());
            }
            if (!row.getSub_add().equals("null") && !row.getSub_add().isEmpty() && !row.getSub_add().equals("")) {
                holder.tv_addsub.setText(row.getSub_add());
            }
            if (!row.getValue().equals("null") && !row.getValue().isEmpty() && !row.getValue().equals("")) {
                holder.tv_value.setText(row.getValue());
            }

            // The payload always comes from rows 0 to 3, whatever position is being bound. For
            // example, with three rows, obj0 to obj2 are built, then get(3) throws
            // IndexOutOfBoundsException, and the callback never runs.
            p1_sno = dataMembers.get(0).getS_no();
            p1_from = dataMembers.get(0).getText_from();
            p1_to = dataMembers.get(0).getText_to();
            p1_per_kg = dataMembers.get(0).getPer_kg();
            p1_add_sub = dataMembers.get(0).getSub_add();
            p1_value = dataMembers.get(0).getValue();
            // A new object is built on every bind, so the callback never gets a JSONObject that a
            // later bind will change.
            obj0 = new JSONObject();
            try {
                obj0.put("SNo", p1_sno);
                obj0.put("TextFrom", p1_from);
                obj0.put("TextTo", p1_to);
                obj0.put("PerKg", p1_per_kg);
                obj0.put("SubAdd", p1_add_sub);
                obj0.put("Value", p1_value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            p2_sno = dataMembers.get(1).getS_no();
            p2_from = dataMembers.get(1).getText_from();
            p2_to = dataMembers.get(1).getText_to();
            p2_per_kg = dataMembers.get(1).getPer_kg();
            p2_add_sub = dataMembers.get(1).getSub_add();
            p2_value = dataMembers.get(1).getValue();
            obj1 = new JSONObject();
            try {
                obj1.put("SNo", p2_sno);
                obj1.put("TextFrom", p2_from);
                obj1.put("TextTo", p2_to);
                obj1.put("PerKg", p2_per_kg);
                obj1.put("SubAdd", p2_add_sub);
                obj1.put("Value", p2_value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            p3_sno = dataMembers.get(2).getS_no();
            p3_from = dataMembers.get(2).getText_from();
            p3_to = dataMembers.get(2).getText_to();
            p3_per_kg = dataMembers.get(2).getPer_kg();
            p3_add_sub = dataMembers.get(2).getSub_add();
            p3_value = dataMembers.get(2).getValue();
            obj2 = new JSONObject();
            try {
                obj2.put("SNo", p3_sno);
                obj2.put("TextFrom", p3_from);
                obj2.put("TextTo", p3_to);
                obj2.put("PerKg", p3_per_kg);
                obj2.put("SubAdd", p3_add_sub);
                obj2.put("Value", p3_value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            p4_sno = dataMembers.get(3).getS_no();
            p4_from = dataMembers.get(3).getText_from();
            p4_to = dataMembers.get(3).getText_to();
            p4_per_kg = dataMembers.get(3).getPer_kg();
            p4_add_sub = dataMembers.get(3).getSub_add();
            p4_value = dataMembers.get(3).getValue();
            obj3 = new JSONObject();
            try {
                obj3.put("SNo", p4_sno);
                obj3.put("TextFrom", p4_from);
                obj3.put("TextTo", p4_to);
                obj3.put("PerKg", p4_per_kg);
                obj3.put("SubAdd", p4_add_sub);
                obj3.put("Value", p4_value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This runs once per successful bind, so showing four rows sends the same four objects
            // to the host four times.
            mAdapterCallback.onMethodCallback(obj0,obj1,obj2,obj3);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
