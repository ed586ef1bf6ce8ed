/*
 * Shows a Tencent street view panorama for a point given in the arguments and handles leaving it.
 * onActivityCreated reads the arguments and wires the back bar. If the network is available it
 * marks the entity read and asks the StreetViewShow singleton to build the view. The SDK then
 * calls back through StreetViewListener: onViewReturn adds the panorama view to the layout and
 * onLoaded makes it visible. The singleton is torn down in onDestroyView, and goBack chooses
 * between slide-menu home, a named activity, or result 33 with the entity.
 */
package com.eldero.android.product.components.lbs;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.platform.util.NetworkUtils;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.tencent.tencentmap.streetviewsdk.StreetViewListener;
import com.tencent.tencentmap.streetviewsdk.StreetViewShow;
import com.tencent.tencentmap.streetviewsdk.map.basemap.GeoPoint;
import com.tencent.tencentmap.streetviewsdk.overlay.ItemizedOverlay;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.lbs_street_main)
public class StreetViewFragment extends BaseFragment implements WrapFragmentActivity.FragmentBackListener, StreetViewListener {

    @ViewInject(R.id.layout)
    private ViewGroup layout;
    @ViewInject(R.id.image)
    private ImageView image;
    @ViewInject(R.id.top_back_rl)
    private RelativeLayout backLayout;

    private Handler handler;
    /**
     * Set by onViewReturn; onLoaded dereferences it, so it relies on onViewReturn having run
     * first.
     */
    private View contentView;

    /**
     * Both coordinates default to 0 when absent from the arguments and are passed unchanged to
     * GeoPoint.
     */
    int latitude;
    int longitude;
    StreetOverlay overlay;

    protected InfoEntity listEntity = new InfoEntity();
    // Class name of the activity to open when going back, if any
    protected String targetName;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Coordinates must be read before the GeoPoint is built below, or the point stays at 0, 0.
        initArguments();

        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Created on the main thread; each message's obj is cast to a Bitmap and shown in image.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                image.setImageBitmap((Bitmap) msg.obj);
            };

        };

        GeoPoint point = new GeoPoint(latitude,longitude);
        // When offline only a toast is shown and the SDK is never asked for a view, so
        // onViewReturn and onLoaded do not follow.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
        } else {
            // The entity is marked read before loading, so goBack hands the caller an entity
            // already flagged as read.
            listEntity.setRead(true);
            StreetViewShow.getInstance().showStreetView(getActivity(),
                    point, 300, StreetViewFragment.this, -170, 0);
        }
    }

    private void initArguments(){
        Bundle bundle = getArguments();
        if(bundle != null){
            latitude = bundle.getInt("latitude",0);
            longitude = bundle.getInt("longitude",0);
            // Overwrites the default entity and is null if the bundle has no "listEntity".
            listEntity = (InfoEntity) bundle.getSerializable("listEntity");
            targetName = bundle.getString("tragetName");
        }
    }

    public void goBack() {
        // A slide-menu host always goes home, whatever targetName holds.
        if (getActivity() instanceof SlideMenuActivity) {
            ((SlideMenuActivity) getActivity()).backToHome();
        } else {
            // A non-empty targetName names an activity class in this app's package, which is
            // started before this one finishes. Otherwise the launching intent gets
            // "result"="readok" and the entity and is returned with code 33.
            if (targetName != null && !"".equals(targetName)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(
                        getActivity().getPackageName(), new String(targetName)));
                startActivity(intent);
                getActivity().finish();
            } else {
                Intent intent = getActivity().getIntent();
                intent.putExtra("result", "readok");
                intent.putExtra("listEntity", listEntity);
                getActivity().setResult(33, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The SDK singleton is torn down together with the view it supplied.
        StreetViewShow.getInstance().destory();
    }

    @Override
    public void onViewReturn(View v) {
        // The view is kept so onLoaded can show it once loading completes.
        contentView = v;
        layout.addView(contentView);
    }

    @Override
    public void onNetError() {

    }

    @Override
    public void onDataError() {

    }

    @Override
    public ItemizedOverlay getOverlay() {
        return overlay;
    }

    @Override
    public void onLoaded() {
        // Makes the panorama view visible once the SDK reports that loading is done.
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAuthFail() {

    }

    @Override
    public void handleBack() {
        goBack();
    }

}
