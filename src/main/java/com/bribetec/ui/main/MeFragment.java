/*
 * Builds the profile tab. onCreateView inflates the layout, and initViews caches the name, phone
 * and avatar views and makes each menu row start one activity. The shown data is filled in
 * onResume, not at creation. It reads the phone and nickname from the UserData singleton and hands
 * the avatar view to AvatarLoader, so edits made on an opened screen show when the user comes
 * back. A static field holds a shared fragment: newInstance creates it lazily, and onCreate
 * overwrites it with whichever instance the system actually creates.
 */
package com.bribetec.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bribetec.R;
import com.bribetec.core.util.AvatarLoader;
import com.bribetec.core.util.PushUtils;
import com.bribetec.data.local.UserData;
import com.bribetec.ui.AccountBalanceActivity;
import com.bribetec.ui.ForwordingActivity;
import com.bribetec.ui.PersonalInfoActivity;
import com.bribetec.ui.RechargeActivity;
import com.bribetec.ui.SettingActivity;
import com.bribetec.ui.mine.CustomerServiceActivity;
import com.bribetec.ui.mine.RateDescripActivity;
import com.bribetec.ui.mine.SelfRefundActivity;

public class MeFragment extends BaseFragment {

    /**
     * Root of the inflated layout. It is set in onCreateView and must be non-null before initViews
     * runs, because every view lookup goes through it.
     */
    private View mView;
    /**
     * Instance handed out by newInstance. onCreate also reassigns it, so after the system
     * re-creates the fragment it points at the newest object, not the first one built.
     */
    private static MeFragment mInstance = null;
    private TextView record_name,record_phone;
    private ImageView record_head;


    /**
     * Called only from onCreateView, right after mView is inflated. Each listener builds an
     * explicit Intent from getActivity(), so the clicks depend on the fragment being attached to
     * an activity.
     */
    private void initViews() {
        record_name = (TextView) mView.findViewById( R.id.me_name );
        record_phone = (TextView) mView.findViewById( R.id.me_phone_number );
        record_head = (ImageView) mView.findViewById( R.id.me_user_head );

        mView.findViewById( R.id.rl_personal_information ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),PersonalInfoActivity.class));
            }
        } );

        mView.findViewById( R.id.rl_call_forwarding_settings ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),ForwordingActivity.class));
            }
        } );

        mView.findViewById( R.id.rl_account_balance ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),AccountBalanceActivity.class));
            }
        } );

        mView.findViewById( R.id.rl_recharge ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),RechargeActivity.class));
            }
        } );

        mView.findViewById( R.id.rl_self_service_refund ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),SelfRefundActivity.class));
            }
        } );

        mView.findViewById( R.id.rl_rate_description ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),RateDescripActivity.class));
            }
        } );

        mView.findViewById( R.id.rl_customer_service_complaint ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),CustomerServiceActivity.class));
            }
        } );

        mView.findViewById( R.id.rl_setting ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),SettingActivity.class));
            }
        } );
    }

    /**
     * The first call builds the fragment, and every later call returns that same object. For
     * example, two calls in a row give one instance, not two.
     */
    public static Fragment newInstance() {
        if (mInstance == null)
            mInstance = new MeFragment();
        return mInstance;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated( savedInstanceState );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Keeps newInstance pointing at a fragment the framework restored on its own, not at one
        // made earlier through newInstance.
        mInstance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView( inflater, container, savedInstanceState );
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate( R.layout.fragment_me, container, false );
        // Must come after inflation, since initViews reads mView.
        initViews();
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so changes made on the personal info screen appear on return.
        // record_phone is always set by then, because onCreateView runs before onResume.
        record_phone.setText( UserData.getInstance().userPhone );
        // A nickname that PushUtils.isBlank rejects is replaced by a localized fallback string.
        if (PushUtils.isBlank( UserData.getInstance().nickname ))
            record_name.setText( getResources().getString( R.string.string_me_name_null ) );
        else
            record_name.setText( UserData.getInstance().nickname );

        AvatarLoader.loadForCurrentUser( record_head );
    }
}
