/*
 * Lists devices with their name and a status column, plus a delete button on each row. When the
 * app_state string resource equals the demo tag, status is shown as stored. Otherwise status is
 * parsed as milliseconds since the epoch and shown as MM/dd/yyyy. The delete button hands the
 * shared device list, the row position and this adapter to CustomDialog's delete confirmation.
 */
package com.selvatra.cdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.model.Device;
import com.selvatra.cdb.utils.CustomDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DeviceManagerAdapter extends RecyclerView.Adapter<DeviceManagerAdapter.DeviceManager> {

    private List<Device> deviceList;
    Context mContext;
    /**
     * Stored from the constructor, but the delete click passes DeviceManagerAdapter.this rather
     * than this field.
     */
    DeviceManagerAdapter adapter;


    /**
     * Keeps a reference to the caller's list, so removals made elsewhere on it change what
     * getItemCount reports.
     */
    public DeviceManagerAdapter(List<Device> io_deviceList, Context mContext, DeviceManagerAdapter adapter){
        this.deviceList = io_deviceList;
        this.mContext = mContext;
        this.adapter = adapter;
    }

    public class DeviceManager extends RecyclerView.ViewHolder {

        TextView txtUsername;
        TextView txtStatus;
        ImageButton buttonDelete;

        public DeviceManager(View view){
            super(view);

            txtUsername = view.findViewById(R.id.txt_username);
            txtStatus = view.findViewById(R.id.txt_status);
            buttonDelete = view.findViewById(R.id.btn_delete);
        }
    }

    @Override
    public DeviceManager onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_user_management, parent, false);
        return new DeviceManager(view);
    }

    @Override
    public void onBindViewHolder(final DeviceManager holder, final int position) {

        final Device device = deviceList.get(position);

        holder.txtUsername.setText(device.getDeviceName());

        // The mode comes from a string resource, so it is fixed per build rather than per device.
        if(mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)){
            holder.txtStatus.setText(device.getStatus());
        }else{
            // Outside demo mode, status must be a decimal number of milliseconds. A non-numeric or
            // null status throws NumberFormatException here, and it is not caught.
            Date date = new Date(Long.parseLong(device.getStatus()));
            // Without an explicit locale or time zone, the pattern uses the device defaults.
            DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
            String dateFormatted = formatter.format(date);
            holder.txtStatus.setText(dateFormatted);
        }

        holder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The message is confirmation_1, a space, the device name, then confirmation_2
                // with no added space, so any spacing before part 2 must come from that string
                // resource.
                new CustomDialog().deleteDeviceAlert(mContext,
                        mContext.getString(R.string.dialog_delete_user),
                        mContext.getString(R.string.dialog_delete_user_confirmation_1) + " "
                                + device.getDeviceName()
                                + mContext.getString(R.string.dialog_delete_user_confirmation_2),
                        deviceList,
                        position,
                        DeviceManagerAdapter.this);
            }
        });
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }
}
