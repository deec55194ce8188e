/*
 * Lists the speakers from DeviceService in a RecyclerView and records a tapped one in
 * DeviceSessionStore. It listens to DeviceService only between onStart and onStop. On start it
 * refreshes once to pick up changes made while it was stopped. The devices field holds the same
 * list the adapter shows, so a tap's position indexes into it.
 */
package com.galsaza.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.adapter.DeviceListAdapter;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.utils.DeviceSessionStore;

import java.util.List;

/** The speakers found on the network; a tap chooses one. */
public class DeviceListFragment extends Fragment implements DeviceService.DeviceListener {
    private DeviceListAdapter adapter;
    private List<DeviceItem> devices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new DeviceListAdapter(this);
        // Reads the devices field at click time, so the position matches the list last handed to
        // the adapter.
        adapter.setOnItemClickListener(position -> DeviceSessionStore.INSTANCE.selectDevice(devices.get(position)));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        DeviceService.getInstance().addListener(this);
        // Called directly because changes made while the fragment was stopped were not delivered.
        onDevicesChanged();
    }

    @Override
    public void onStop() {
        // Removed before super.onStop so that no update reaches a stopped fragment.
        DeviceService.getInstance().removeListener(this);
        super.onStop();
    }

    @Override
    public void onDevicesChanged() {
        devices = DeviceService.getInstance().getDevices();
        adapter.setDevices(devices);
        adapter.notifyDataSetChanged();
    }
}
