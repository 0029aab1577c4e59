/*
 * Rate description screen. It sets the toolbar title and right-hand text from resources, makes the
 * back button finish the screen, and opens RateDescriptionActivity when the international rates
 * row is tapped. initEvent uses llInternationalRates, which initViews looks up, so initEvent must
 * run after initViews.
 */
package com.bribetec.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetec.R;
import com.bribetec.ui.BaseActivity;

public class RateDescripActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout llInternationalRates;

    @Override
    public void getIntentData() {
    }

    @Override
    public void setContentView() {
        setContentView( R.layout.activity_rate_description );
    }

    @Override
    public void initViews() {
        TextView title = (TextView) findViewById( R.id.tv_toolbar_title );
        title.setText( mContext.getResources().getString(  R.string.string_rate_description)  );

        TextView skip = (TextView) findViewById( R.id.tv_toolbar_right_text );
        skip.setText( mContext.getResources().getString(  R.string.string_rate_description_skip) );
        findViewById( R.id.btn_toolbar_back ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
        llInternationalRates = (LinearLayout)findViewById(R.id.ll_international_rates);

    }

    @Override
    public void initEvent() {
        llInternationalRates.setOnClickListener( this );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideTipsDialog();
    }

    /**
     * Only the international rates row is registered with this listener. Any other id falls to the
     * default branch and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_international_rates:
                startActivity( new Intent(this,RateDescriptionActivity.class));
                break;
            default:break;
        }
    }
}
