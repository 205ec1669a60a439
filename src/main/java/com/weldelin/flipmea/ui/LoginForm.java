/*
 * Hosts the login screen by placing a LoginFragment into the container of activity_login. The
 * fragment is added only on first creation, because after recreation the fragment manager restores
 * it. Each resume binds this activity as MessageHandler's display context.
 */
package com.weldelin.flipmea.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.ui.fragments.LoginFragment;

public class LoginForm extends FlipMeActivity {


    public static int random =0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);
            // Skipping this on recreation avoids stacking a second LoginFragment over the restored
            // one.
            if (savedInstanceState == null) {
                loadFragment();
            }
    }
    private void loadFragment() {
        LoginFragment loginFragment = new LoginFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(com.mirarel.hello_geojit.R.id.container, loginFragment, LoginFragment.TAG);
        transaction.commit();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MessageHandler.bindDisplayContext(this);
    }
}
