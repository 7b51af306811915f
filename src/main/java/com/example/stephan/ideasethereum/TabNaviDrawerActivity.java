/*
 * Hosts one fragment container switched by a bottom navigation bar and a side drawer, and keeps a
 * running device location exposed through getCurrentLocation. onCreate wires the toolbar, drawer
 * toggle, drawer menu, fragment manager and bottom bar, then builds a high-accuracy location
 * request and starts a location-settings check. onResume checks fine-location permission and
 * restarts that chain, while onPause removes the updates. The bottom bar replaces fragments
 * without a back stack, but the drawer's member item pushes one, and onBackStackChanged then swaps
 * the toolbar between an up arrow that goes back and a button that opens the drawer, hiding or
 * showing the bottom bar. The latest fix lives in mCurrentLocation and survives recreation under
 * KEY_LOCATION.
 */
package com.example.stephan.ideasethereum;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.stephan.ideasethereum.activitypage.DemoActiviteFragment;
import com.example.stephan.ideasethereum.exchangecoin.CoinExchangeNewFragment;
import com.example.stephan.ideasethereum.membercenter.MemberCenterFragment;
import com.example.stephan.ideasethereum.transfercoin.DemoCoinTransferFragment;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;

/**
 * Implements both listener interfaces so drawer item clicks and fragment back stack changes are
 * delivered to this activity.
 */
public class TabNaviDrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        FragmentManager.OnBackStackChangedListener {

    /**
     * Holds this activity, used as the context for the permission check in onResume.
     */
    private Context mContext;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private NavigationView mNavigationView;
    private BottomNavigationView mBottomNavigationView;
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    /**
     * The support fragment manager, set in initFragment and shared by both navigation listeners
     * and the back stack listener.
     */
    private FragmentManager mFragmentManager;

    // Location
    private String TAG = "TabNaviDrawerActivity";
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    /**
     * Latest fix, from the update callback or restored from the saved bundle; null until one of
     * these sets it.
     */
    private Location mCurrentLocation;
    // True while a settings check runs, so onCreate's and the first onResume's calls start only one.
    private boolean mCheckingSettings;

    /**
     * Update intervals in milliseconds: about every 10000 ms, but never faster than one fix per
     * 2000 ms.
     */
    private long UPDATE_INTERVAL = 10000;  /* 10 secs */
    private long FASTEST_INTERVAL = 2000; /* 2 sec */
    /**
     * Request code passed to startResolutionForResult when the settings dialog is shown.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    private static final String KEY_LOCATION = "location";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_navi_drawer);

        mContext = this;
        // Runs first so a restored fix is already in mCurrentLocation before location setup and
        // before any fragment asks for it.
        updateValuesFromBundle(savedInstanceState);
        // initToolbar must run before initDrawerLayout, because the drawer toggle is built around
        // mToolbar.
        initToolbar();
        initDrawerLayout();
        initNavigationView();
        // initFragment must precede initBottomNavigarionView, which commits a transaction through
        // mFragmentManager and would otherwise use a null field.
        initFragment();
        initBottomNavigarionView(savedInstanceState);
        locationServiceSetting();
    }

    // init method
    private void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbarTitle = mToolbar.findViewById(R.id.id_tv_content);
        setSupportActionBar(mToolbar);
        // The built-in title is hidden because the title is shown in the custom TextView set by
        // setActionBarTitle.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initDrawerLayout() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mToggle);
        // syncState matches the indicator to the drawer's current state; hideHamburgerItem then
        // turns the indicator and up button off, so the toolbar shows neither until the back stack
        // changes.
        mToggle.syncState();
        hideHamburgerItem();
    }

    private void hideHamburgerItem() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToggle.setDrawerIndicatorEnabled(false);
    }

    private void initNavigationView() {
        mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);
    }

    private void initFragment() {
        mFragmentManager = getSupportFragmentManager();
        mFragmentManager.addOnBackStackChangedListener(this);
    }

    /**
     * Shows the first tab only on a fresh start; on recreation the fragment manager restores the
     * fragment it last held, so no new one is added.
     */
    private void initBottomNavigarionView(Bundle savedInstanceState) {
        mBottomNavigationView = (BottomNavigationView) findViewById(R.id.id_bottom_navigation);
        mBottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        if (savedInstanceState == null) {
            Log.d(TAG, "savedInstanceState == null");
            Fragment selectedFragment = new DemoActiviteFragment();
            Bundle args = new Bundle();
            // Same FragmentType value that the bottom listener passes for its points_cumulative
            // case.
            args.putInt("FragmentType", ActiveObj.Active.CumulativePointsType);
            selectedFragment.setArguments(args);

            mFragmentManager.beginTransaction().replace(R.id.id_fragment_container, selectedFragment).commit();
            // setChecked returns the MenuItem itself, so the checked item goes straight to the
            // listener, which runs its points_cumulative case and replaces the container again
            // with a new fragment of the same type.
            mOnNavigationItemSelectedListener.onNavigationItemSelected(mBottomNavigationView.getMenu().findItem(R.id.points_cumulative).setChecked(true));
        }
    }

    /**
     * Fades to alpha 0 and slides down by its own height over 500 ms, and only at the end sets
     * GONE so the bar stops taking layout space.
     */
    public void hideButtomNavigationView() {
        if (mBottomNavigationView != null) {
            mBottomNavigationView.clearAnimation();
            mBottomNavigationView.animate().alpha(0f).setDuration(500).
                    translationY(mBottomNavigationView.getHeight()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mBottomNavigationView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * VISIBLE is set before animating so the fade-in can be seen. setListener(null) drops the hide
     * listener, since the animator keeps its listener and would otherwise set GONE again when this
     * animation ends.
     */
    public void showButtomNavigationView() {
        if (mBottomNavigationView != null) {
            mBottomNavigationView.setVisibility(View.VISIBLE);
            mBottomNavigationView.animate().alpha(1f).translationY(0).setDuration(500).setListener(null);
        }
    }

    /**
     * Order matters: the request must exist before the settings request adds it, and the callback
     * before startLocationUpdates hands it to the fused client.
     */
    private void locationServiceSetting() {
        Log.d(TAG, "locationServiceSetting");
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

        createLocationRequest();
        createLocationCallback();
        buildLocationSettingsRequest();
        startLocationUpdates();
    }

    /**
     * onSaveInstanceState always stores the key, possibly with a null value, so a restored
     * mCurrentLocation can still be null.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Update the value of mCurrentLocation from the Bundle
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                mCurrentLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            }
        }
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // getLastLocation is the newest fix in the delivered batch; each result overwrites
                // the previous one.
                mCurrentLocation = locationResult.getLastLocation();
                String msg = String.valueOf(mCurrentLocation.getLatitude()) + " : " + String.valueOf(mCurrentLocation.getLongitude());
                Log.d(TAG, msg);
                String.format("%.2f", mCurrentLocation.getLatitude());
                String.format("%.2f", mCurrentLocation.getLongitude());
            }
        };
    }

    private void buildLocationSettingsRequest() {
        Log.d(TAG, "buildLocationSettingsRequest");
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    private void startLocationUpdates() {
        Log.d(TAG, "startLocationUpdates");
        // Updates are requested only after the settings check succeeds and only if fine location
        // is granted. Without the permission nothing is requested here. onResume calls this again
        // once permission is granted. A call while a check is still running starts no second one.
        if (mCheckingSettings) {
            return;
        }
        mCheckingSettings = true;
        // The complete listener is not tied to the activity, so the flag is cleared even if the
        // activity has stopped. The success and failure listeners are passed the activity, so they
        // are dropped when it stops.
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                        mCheckingSettings = false;
                    }
                })
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The status code picks the branch: RESOLUTION_REQUIRED shows the system
                        // dialog asking to change settings, SETTINGS_CHANGE_UNAVAILABLE only logs
                        // and shows a toast, and any other code does nothing.
                        int stateCode = ((ApiException) e).getStatusCode();
                        switch (stateCode) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                Log.d(TAG, "Location settings are not satisfied. Attempting to upgrade location settings");
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(TabNaviDrawerActivity.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.d(TAG, "PendingInetnt unable to execute request");
                                }

                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.e(TAG, errorMessage);
                                Toast.makeText(TabNaviDrawerActivity.this, errorMessage, Toast.LENGTH_LONG).show();

                                break;
                        }
                    }
                });
    }

    private void stopLocationUpdates() {
        // Removes the same callback object that startLocationUpdates registers, so a later start
        // registers it again cleanly.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * This prefers the latest fix from the update callback. Without the permission it returns a
     * GPS-provider Location at 0,0. With the permission it falls back from GPS to network to
     * passive last-known fixes, and when none of these has a fix it returns a GPS-provider Location
     * at 0,0 as well. A fallback result is not stored in mCurrentLocation.
     */
    public Location getCurrentLocation() {
        Location location;
        if (mCurrentLocation != null) {
            location = mCurrentLocation;
        } else {
            LocationManager lms = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "not Access fine location permission !");
                location = new Location(LocationManager.GPS_PROVIDER);
                location.setLongitude(0.0);
                location.setLatitude(0.0);
            } else {
                Log.d(TAG, "has Access fine location permission !");
                location = lms.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = lms.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location == null) {
                        location = lms.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    }
                }
                // A new Location has latitude and longitude 0.0, so this fallback yields 0,0
                // without setting them.
                if (location == null) {
                    location = new Location(LocationManager.GPS_PROVIDER);
                }
            }
        }
        return location;
    }

    public void setActionBarTitle(String title) {
        // mToolbarTitle is assigned in initToolbar, so this works only after onCreate has run.
        mToolbarTitle.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Log.d("TabNavrDrawerActivity", "onOptionsItemSelected : " + String.valueOf(menuItem.getItemId()));
        // Only logs the item id and leaves all handling to the superclass, which also routes the
        // drawer toggle's home clicks.
        return super.onOptionsItemSelected(menuItem);
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Handle navigation view item clicks here.
        int id = menuItem.getItemId();
        Log.d("TabNavrDrawerActivity", "onNavigationItemSelected : " + String.valueOf(menuItem.getItemId()));
        // nav_home only logs. nav_member_center hides the bottom bar and pushes a member fragment
        // onto the back stack, which fires onBackStackChanged with a count of 1.
        if (id == R.id.nav_home) {
            Log.d("TabNaviDrawerActivity", "Home");
        } else if (id == R.id.nav_member_center) {
            Log.d("TabNaviDrawerActivity", "Member Center");
            mBottomNavigationView.setVisibility(View.GONE);
            MemberCenterFragment memberCenterFragment = new MemberCenterFragment();
            mFragmentManager.beginTransaction().replace(R.id.id_fragment_container, memberCenterFragment)
                    .addToBackStack(memberCenterFragment.getClass().getName())
                    .commit();
        }
        // The drawer closes for every item, and returning true marks the clicked item as selected.
        mDrawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Each bottom tab builds a new fragment and replaces the container without a back stack entry,
     * so switching tabs never changes the back stack count.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            String tag = "";
            Fragment selectedFragment = null;

            switch (item.getItemId()) {
                case R.id.points_cumulative:
                    selectedFragment = new DemoActiviteFragment();
                    Bundle args = new Bundle();
                    args.putInt("FragmentType", ActiveObj.Active.CumulativePointsType);
                    selectedFragment.setArguments(args);
                    break;
                case R.id.points_exchange:
                    Log.d("mOnSelectedListener", "exchange_points");
                    selectedFragment = new DemoActiviteFragment();
                    Bundle args2 = new Bundle();
                    args2.putInt("FragmentType", ActiveObj.Active.ExchangePointsType);
                    selectedFragment.setArguments(args2);
                    break;
                case R.id.coin_transfer:
                    Log.d("mOnSelectedListener", "transfer");
                    // Only the transfer fragment gets a tag; every other tab passes the empty tag,
                    // so a lookup by tag can single it out.
                    tag = "CoinTransferFragment";
                    selectedFragment = new DemoCoinTransferFragment();
                    break;
                case R.id.coin_exchange:
                    Log.d("mOnSelectedListener", "coin_exchange");
                    selectedFragment = new CoinExchangeNewFragment();
                    break;
                case R.id.member:
                    Log.d("mOnSelectedListener", "coin_exchange");
                    selectedFragment = new MemberCenterFragment();
                    break;
            }

            mFragmentManager.beginTransaction().replace(R.id.id_fragment_container, selectedFragment, tag).commit();

            return true;
        }
    };

    @Override
    public void onBackStackChanged() {
        Log.d("TabNaviDrawerActivity", "BackStackEntryCount : " + getSupportFragmentManager().getBackStackEntryCount());
        // Example: opening member center makes the count 1, so the toolbar shows an up arrow that
        // calls onBackPressed and the bottom bar is hidden. Pressing back pops it to 0, and the
        // else branch restores the drawer-opening click and the bottom bar.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Log.d("TabNaviDrawerActivity", "BackStackEntryCount > 0");
            mToggle.setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mBottomNavigationView.setVisibility(View.GONE);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            hideHamburgerItem();
            mNavigationView.getMenu().getItem(0).setChecked(true); // always checks the first item, regardless of the user's position
            mBottomNavigationView.setVisibility(View.VISIBLE);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stored before super so the value is in the bundle the framework saves; a null
        // mCurrentLocation is stored as null.
        savedInstanceState.putParcelable(KEY_LOCATION, mCurrentLocation);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first right after onCreate. On grant it restarts the
        // settings check, which the mCheckingSettings flag keeps from overlapping onCreate's
        // check. On denial it shows a long toast asking the user to turn on the permission in
        // settings.
        Permissions.check(mContext, Manifest.permission.ACCESS_FINE_LOCATION, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                startLocationUpdates();
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermission) {
                String message = "此app不會追蹤儲存你的定位資訊，請於 '設定' 裡開啟此權限。";
                Log.d(TAG, message);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops fixes while the activity is paused; onResume requests them again.
        stopLocationUpdates();
    }

    @Override
    public void onBackPressed() {
        // Only delegates, so a back press pops the back stack when it has entries, and that in
        // turn runs onBackStackChanged.
        super.onBackPressed();
    }
}
