/*
 * Hosts MemberCenterFragment in id_fragment_container under a custom Toolbar. Fragments change the
 * visible title through setActionBarTitle, which writes to the toolbar's own TextView.
 */
package com.example.stephan.ideasethereum.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.example.stephan.ideasethereum.R;
import com.example.stephan.ideasethereum.membercenter.MemberCenterFragment;

public class MainMemberCenterActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_member_center);

        initToolbar();

        // Replaces the container contents with a new MemberCenterFragment each time onCreate runs,
        // recreation included.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.id_fragment_container, new MemberCenterFragment())
                .commit();
    }

    private void initToolbar() {
        mToolbar = (Toolbar)findViewById(R.id.id_toolbar);
        mToolbarTitle = (TextView)mToolbar.findViewById(R.id.id_title);

        setSupportActionBar(mToolbar);
        // The built-in title is hidden so that only the id_title TextView shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Works only after onCreate has run initToolbar, because mToolbarTitle is null until then.
     */
    public void setActionBarTitle(String title)
    {
        mToolbarTitle.setText(title);
    }
}
