/*
 * Lets the user pick one map point and return it to the caller. A point comes from the stored
 * target, a long press that is then reverse-geocoded through the Tencent LBS API, a tapped
 * keyword-search result, or the current-location button. Each path writes selectedLocation and
 * usually selectedAddress, then calls markSelectedLocation to move the single marker. The header's
 * right button sends the chosen coordinates and name back as the activity result, and the MapView
 * receives the activity's lifecycle callbacks.
 */
package com.dalrario.lanfutun.activity.common;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.adapter.LFTAdapter;
import com.dalrario.lanfutun.bean.LFTTencentLBSKeysResultBean;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.TencentAddressBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.TencentTransformer;
import com.dalrario.lanfutun.viewholder.LFTViewHolder;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.tencentmap.mapsdk.map.UiSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LFTMapPickerActivity extends LFTActivity {

    /**
     * Taken from the layout in initViewsAndEvents; the lifecycle overrides at the end forward to
     * it, so they rely on that method having run.
     */
    private MapView mapView;
    private TencentMap tencentMap;
    private UiSettings mapUiSettings;
    /**
     * The address shown as the marker title and returned as "mapaddress"; its sub-locality carries
     * the place name and its locality is city and district joined.
     */
    private Address selectedAddress;
    private String selectedFullAddress;
    /**
     * The point that is marked and returned. It is shared by every selection path and read by
     * requestLocationAddress and onHeaderRightViewClick.
     */
    private Location selectedLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // The initial selection must be loaded before initViewsAndEvents, because that method
        // centres the map on it and marks it.
        title = "目标位置选取";
        selectedLocation = getTargetLocation();
        selectedAddress = getTargetAddress();
        if (selectedAddress != null) {
            selectedFullAddress = selectedAddress.getSubThoroughfare();
        }
        initViewsAndEvents();
    }


    /**
     * Of the first three fields below, only selectedMarker is used here: it is created once and
     * then moved, so the map never shows more than one selection marker.
     */
    private Circle accuracy;
    private Marker myLocation;
    private Marker selectedMarker;
    private EditText searchEdit;
    private RecyclerView resultListView;
    private LFTAdapter<LFTTencentLBSKeysResultBean> searchResultAdapter;
    /**
     * Holds the last submitted search text so searchRunable can read it, since a Runnable takes no
     * arguments.
     */
    private String currentKeywords = "";
    /**
     * The adapter is built on this same list object, so search results must be cleared and added
     * in place rather than assigned a new list.
     */
    private ArrayList<LFTTencentLBSKeysResultBean> searchResultList = new ArrayList<>();

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mapView = findViewById(R.id.mapview);
        tencentMap = mapView.getMap();
        // tencentMap has to be set here before setCenterLocation and markSelectedLocation, which
        // both use it.
        tencentMap.setZoom(20);
        setEditorActionListener(R.id.search_editview, searchTextViewActionListener);
        if(selectedLocation != null) {
            setCenterLocation(selectedLocation.getLatitude(), selectedLocation.getLongitude());
            markSelectedLocation();
        }
        tencentMap.setOnMapLongClickListener(longClickListener);
        searchResultAdapter = new LFTAdapter<LFTTencentLBSKeysResultBean>(this, R.layout.item_address, searchResultList) {

            @Override
            public void convert(LFTViewHolder holder, LFTTencentLBSKeysResultBean item) {
                // Each row shows the place title followed by its address in parentheses, for
                // example "Station(12 Main Rd)".
                holder.setText(R.id.address_textview, item.title + "(" + item.address + ")");
            }
        };
        searchResultAdapter.setOnItemClickListener(onItemClickListener);
        resultListView = findViewById(R.id.search_result_view);
        resultListView.setAdapter(searchResultAdapter);
        resultListView.setLayoutManager(new LinearLayoutManager(this));
        searchEdit = findViewById(R.id.search_editview);
        searchEdit.setOnFocusChangeListener(searchEditFocusListener);
        setClickListener(R.id.center_imageview, centerButtonClickListener);
        // Keeps the centre button drawn above the map view that shares its parent.
        findViewById(R.id.center_imageview).bringToFront();
    }


    private void setCenterLocation(double latitude, double longitude) {
        LatLng centerLatlng = new LatLng(latitude, longitude);
        tencentMap.setCenter(centerLatlng);
    }

    private void setSelectedLocation(double latitude, double longitude) {
        selectedLocation = new Location("");
        selectedLocation.setLongitude(longitude);
        selectedLocation.setLatitude(latitude);
    }

    /**
     * Locality is city and district joined with no separator, and sub-locality is the result
     * title, which markSelectedLocation uses as the marker text.
     */
    private void setSelectedAddress(LFTTencentLBSKeysResultBean place) {
        selectedAddress = new Address(Locale.getDefault());
        selectedAddress.setLocality(place.city + place.district);
        selectedAddress.setSubLocality(place.title);
    }


    /**
     * Draws or moves the selection marker. It does nothing when no location is selected and falls
     * back to an empty title when there is no address.
     */
    private void markSelectedLocation() {
        if (selectedLocation == null) {
            return;
        }
        LatLng selectedPoint = new LatLng(selectedLocation.getLatitude(), selectedLocation.getLongitude());
        String markText = "";
        if(selectedAddress != null) {
            markText = selectedAddress.getSubLocality();
        }
        if (selectedMarker == null) {
            // An anchor of (0.5, 0.5) puts the centre of the icon on the point. The marker cannot
            // be dragged, so a long press is the only way to choose a point on the map itself.
            selectedMarker = tencentMap.addMarker(new MarkerOptions().position(selectedPoint).title(markText)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker())
                    .draggable(false));
        } else {
            selectedMarker.setPosition(selectedPoint);
            selectedMarker.setTitle(markText);
        }
        // Called on both branches, so the title bubble is shown again after each move or rename.
        selectedMarker.showInfoWindow();
    }


    View.OnClickListener centerButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both values come from the base class and may be null. markSelectedLocation then does
            // nothing, and the null check below skips recentring.
            selectedLocation = getCurrentLocation();
            selectedAddress = getCurrentAddress();
            markSelectedLocation();
            if(selectedLocation != null) {
                tencentMap.setCenter(new LatLng(selectedLocation.getLatitude(), selectedLocation.getLongitude()));
            }
        }
    };

    LFTAdapter.OnItemClickListener onItemClickListener = new LFTAdapter.OnItemClickListener() {
        @Override
        public void onClick(int position, LFTViewHolder holder) {
            // The position indexes searchResultList, which is the same list the adapter displays.
            LFTTencentLBSKeysResultBean selected = searchResultList.get(position);
            setSelectedLocation(selected.location.lat, selected.location.lng);
            setSelectedAddress(selected);
            markSelectedLocation();
            tencentMap.setCenter(new LatLng(selected.location.lat, selected.location.lng));
        }
    };

    TencentMap.OnMapLongClickListener longClickListener = new TencentMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng latLng) {
            // Only the coordinates change here. selectedAddress keeps its earlier value until the
            // reverse lookup's onSuccess replaces it.
            selectedLocation = new Location("");
            selectedLocation.setLatitude(latLng.getLatitude());
            selectedLocation.setLongitude(latLng.getLongitude());
            new Thread(requestLocationAddressRun).run();
        }
    };

    TextView.OnEditorActionListener searchTextViewActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is consumed. Returning true with empty text still swallows
            // the action without searching, and other actions return false so the default handling
            // applies.
            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                currentKeywords = v.getText().toString();
                if(currentKeywords.length() > 0) {
                    new Thread(searchRunable).run();
                }
                return true;
            }
            return false;
        }
    };

    View.OnFocusChangeListener searchEditFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The result list is hidden while typing and shown again when focus leaves.
            // searchByKeywords clears focus after results arrive, which brings the list back.
            if(hasFocus) {
                resultListView.setVisibility(View.GONE);
            } else {
                resultListView.setVisibility(View.VISIBLE);
            }
        }
    };

    Runnable requestLocationAddressRun = new Runnable() {
        @Override
        public void run() {
            requestLocationAddress();
        }
    };

    Runnable searchRunable = new Runnable() {
        @Override
        public void run() {
            searchByKeywords(currentKeywords);
        }
    };

    protected void requestLocationAddress() {
        if(selectedLocation == null) {
            return;
        }
        // Locale.US makes the decimal separator a dot, and %f gives six decimals, for example
        // 31.2304 and 121.4737 become "31.230400,121.473700".
        String location = String.format(Locale.US, "%f,%f",selectedLocation.getLatitude(), selectedLocation.getLongitude());
        HttpClient.getInstance().getTencentLBSApi().getAddressByLocation("YOUR_TENCENT_MAP_KEY", location)
                .compose(new TencentTransformer<TencentAddressBean>())
                .subscribe(new RxObserver<TencentAddressBean>() {
                    @Override
                    public void onFail(int code, String msg) {
                        showMessage(msg);
                    }

                    @Override
                    public void onSuccess(TencentAddressBean bean) {
                        // A fresh Address replaces the old one: the locality is built from city
                        // and district, and the sub-locality is the recommended formatted address,
                        // which becomes the marker title.
                        selectedAddress = new Address(Locale.getDefault());
                        selectedAddress.setLocality(bean.address_component.city + bean.address_component.district);
                        selectedAddress.setSubLocality(bean.formatted_addresses.recommend);
                        markSelectedLocation();
                    }
                });
    }



    /**
     * Sends the keyword and key, plus a region taken from the current address's locality when one
     * is known. Without that address, no region parameter is sent.
     */
    public void searchByKeywords(String keywords) {
        Map<String,Object> params = new HashMap<>();
        params.put("keyword", keywords);
        params.put("key", "YOUR_TENCENT_MAP_KEY");
        Address address = getCurrentAddress();
        if(address != null) {
            params.put("region", address.getLocality());
        }
        HttpClient.getInstance().getTencentLBSApi().searchByKeywords(params)
                .compose(new TencentTransformer<ArrayList<LFTTencentLBSKeysResultBean>>())
                .subscribe(new RxObserver<ArrayList<LFTTencentLBSKeysResultBean>>() {
                    @Override
                    public void onFail(int code, String msg) {
                        showMessage(msg);
                    }

                    @Override
                    public void onSuccess(ArrayList<LFTTencentLBSKeysResultBean> results) {
                        // The list is cleared before adding, so an empty result list empties the
                        // shown results instead of leaving the previous ones.
                        searchResultList.clear();
                        if(results.size() > 0) {
                            searchResultList.addAll(results);
                        }
                        searchResultAdapter.notifyDataSetChanged();
                        // Moves the list above the map; clearing the edit's focus then fires the
                        // focus listener, which makes the list visible.
                        resultListView.bringToFront();
                        hideKeyboard(searchEdit);
                        searchEdit.clearFocus();
                    }
                });
    }

    @Override
    protected void onHeaderRightViewClick(View headerRightView) {
        super.onHeaderRightViewClick(headerRightView);
        // Both values are required, and a long press alone sets only the location until the
        // reverse lookup finishes.
        if (selectedLocation == null || selectedAddress == null) {
            showMessage("请先选择位置");
            return;
        }
        Intent data = new Intent();
        // The caller receives the coordinates as doubles under "latitude" and "longitude", and the
        // place name under "mapaddress".
        data.putExtra("latitude", selectedLocation.getLatitude());
        data.putExtra("longitude", selectedLocation.getLongitude());
        data.putExtra("mapaddress", selectedAddress.getSubLocality());
        setTargetLocation(selectedLocation);
        setTargetAddress(selectedAddress);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mapView.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
