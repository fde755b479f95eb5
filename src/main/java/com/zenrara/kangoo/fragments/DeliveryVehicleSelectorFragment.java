/*
 * Shows the four delivery vehicle types in a vertical RecyclerView and handles the user's pick
 * through a single TaskHandler shared by every list entry. When the handler receives a type, a
 * user already approved via OnBoardIQ gets that type saved to the profile, and the fragment
 * closes. Anyone else, including the case where no user is in the session, is sent to
 * ApplyViaOnboardIQFragment with the type in its arguments. The current user is read from the
 * session each time the view is created.
 */
package com.zenrara.kangoo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrara.kangoo.R;
import com.zenrara.kangoo.fragments.adapters.DeliveryVehicleAdapter;
import com.zenrara.kangoo.fragments.data.DeliveryVehicle;
import com.zenrara.kangoo.fragments.data.DeliveryVehicleType;
import com.zenrara.kangoo.models.User;
import com.zenrara.kangoo.models.application.ApplicationSession;
import com.zenrara.kangoo.services.TaskHandler;
import com.zenrara.kangoo.utils.DialogUtils;
import com.zenrara.kangoo.utils.LogsUtil;

import java.util.ArrayList;
import java.util.List;

public class DeliveryVehicleSelectorFragment extends BaseFragment {

    private static final String LOG_TAG = DeliveryVehicleSelectorFragment.class.getSimpleName();

    private Context mContext;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private DialogUtils mDialogUtils;
    private User mUser;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogsUtil.i(LOG_TAG, "onCreateView()");

        // Read before the recycler is built, so the callback below sees the user current at view
        // creation. It may be null, which the callback treats the same as not approved.
        mUser = ApplicationSession.currentSession().getCurrentUser();

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_delivery_vehicle_selector, container, false);

        initializeRecycler(view);

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogsUtil.i(LOG_TAG, "onViewCreated()");

        mContext = getActivity();
        mDialogUtils = new DialogUtils(mContext);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Called from onCreateView, so the list, and the handler inside it, are rebuilt each time the
     * view is created.
     */
    private void initializeRecycler(View view){

        mRecyclerView = (RecyclerView) view.findViewById(R.id.delivery_recycler_view);

        // RecyclerView size is fixed, useful as an optimization
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new DeliveryVehicleAdapter(generateDeliveryVehicleList());
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Builds the entries in bicycle, scooter, car, truck order. Each carries an image, a name and
     * two load-size string resources, plus its DeliveryVehicleType and the shared callback. The
     * callback can tell which entry was chosen only from the type it receives.
     */
    private List<DeliveryVehicle> generateDeliveryVehicleList(){

        List<DeliveryVehicle> dvl = new ArrayList<>();

        // Handler for selected vehicle type
        TaskHandler<DeliveryVehicleType> callback = new TaskHandler<DeliveryVehicleType>() {
            @Override
            public void onSuccess(final DeliveryVehicleType result) {
                LogsUtil.i(LOG_TAG, "onSuccess(DeliveryVehicleType result): "+result.toString());

                // Check if user has been verified for selected delivery vehicle type
                if( (mUser != null) && mUser.isOnBoardIQApproved() ){
                    LogsUtil.i(LOG_TAG, "mUser isOnBoardIQApproved");

                    // Set User profile for selected delivery vehicle type
                    mUser.setUserDeliveryVehicleType(result);
                    mUser.save();

                    // Return back to previous BaseFragment
                    if(router != null)
                        router.popBackStack();
                }
                else {


                    // Apply via OnBoardIQ
                    ApplyViaOnboardIQFragment applyViaOnboardIQFragment = new ApplyViaOnboardIQFragment();
                    // The type travels as a Serializable under DeliveryVehicleType.BUNDLE_KEY, the
                    // key the receiving fragment has to read.
                    Bundle bundleDeliveryVehicleType =  new Bundle();
                    bundleDeliveryVehicleType.putSerializable(DeliveryVehicleType.BUNDLE_KEY, result);
                    applyViaOnboardIQFragment.setArguments(bundleDeliveryVehicleType);

                    // Both branches check router. Without one, the approved branch still saves the
                    // type, but neither branch navigates.
                    if(router != null)
                        router.addFragmentToBackStack(applyViaOnboardIQFragment);

                }
            }

            @Override
            public void onFailure(Throwable errorMessage) {
                // Failure only logs: no message is shown and the screen stays as it is.
                LogsUtil.i(LOG_TAG, "onFailure(Throwable errorMessage) getting DeliveryVehicleType");
            }
        };


        dvl.add(new DeliveryVehicle(
                R.drawable.vehicle_type_bike,
                R.string.bicycle,
                R.string.load_size_1,
                R.string.load_size_2,
                DeliveryVehicleType.BICYCLE,
                callback
        ));

        dvl.add(new DeliveryVehicle(
                R.drawable.vehicle_type_scooter,
                R.string.scooter,
                R.string.load_size_1,
                R.string.load_size_2,
                DeliveryVehicleType.SCOOTER,
                callback
        ));

        dvl.add(new DeliveryVehicle(
                R.drawable.vehicle_type_car,
                R.string.car,
                R.string.load_size_1,
                R.string.load_size_2,
                DeliveryVehicleType.CAR,
                callback
        ));

        // Truck alone uses its own pair of load-size strings; the other three share load_size_1
        // and load_size_2.
        dvl.add(new DeliveryVehicle(
                R.drawable.vehicle_type_truck,
                R.string.truck,
                R.string.truck_load_size_1,
                R.string.truck_load_size_2,
                DeliveryVehicleType.TRUCK,
                callback
        ));

        return dvl;
    }

}
