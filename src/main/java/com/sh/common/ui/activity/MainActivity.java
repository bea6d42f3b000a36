/*
 * Hosts two tabs, Home and Person, switched by a RadioGroup, plus a button that opens
 * CluesDescribe. Each fragment is created and added on its first selection and is only shown after
 * that. All other fragments are hidden in the same transaction. Responses for police alerts and
 * notice searches that arrive here are forwarded to the Home fragment.
 */
package com.sh.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.sh.common.R;
import com.sh.common.http.protocol.J_IProtocol;
import com.sh.common.http.protocol.PoliceAlertsProtocol;
import com.sh.common.http.protocol.SearchNoticesProtocol;
import com.sh.common.ui.fragment.Home;
import com.sh.common.ui.fragment.Person;

public class MainActivity extends J_BaseAppCompatFragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    FragmentManager fragmentManager;
    Home mHome;
    Person mPerson;
    FragmentTransaction transaction;
    private LinearLayout ll_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity_layout);
        // The listener is attached before check(radio0), so that check fires onCheckedChanged,
        // which creates Home right away.
        fragmentManager = getSupportFragmentManager();
        ( ( RadioGroup ) findViewById(R.id.radiogroup1) ).setOnCheckedChangeListener(this);
        ( ( RadioGroup ) findViewById(R.id.radiogroup1) ).check(R.id.radio0);
        findViewById(R.id.add).setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        finishSelf();
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        transaction = fragmentManager.beginTransaction();
        // Every existing fragment is hidden first, so only the one shown or added below stays
        // visible. For example, switching to radio2 after radio0 hides Home and then adds Person.
        hide(transaction);
        switch (checkedId) {
            case R.id.radio0: {
                if (mHome==null){
                    mHome = new Home();
                    // Only the first add of each fragment is put on the back stack.
                    transaction.addToBackStack(null);
                    transaction.add(R.id.content, mHome, Home.class.getSimpleName());
                }else {
                    transaction.show(mHome);
                }
            }
            break;

            case R.id.radio2: {
                if(mPerson==null){
                    mPerson = new Person();
                    transaction.addToBackStack(null);
                    transaction.add(R.id.content, mPerson, Person.class.getSimpleName());

                }else {
                    transaction.show(mPerson);
                }
            }
            break;
        }
        // Commits even if the activity's state was already saved; in that case the change can be
        // lost on restore.
        transaction.commitAllowingStateLoss();
    }
    @Override
    public void onSuccess(J_IProtocol j_iProtocol, String response) {
        super.onSuccess(j_iProtocol, response);
        // Relies on mHome having been created by the initial check in onCreate.
        if (j_iProtocol instanceof PoliceAlertsProtocol || j_iProtocol instanceof SearchNoticesProtocol) {
            mHome.onSuccess(j_iProtocol, response);
        }
    }

    @Override
    public void onFailed(J_IProtocol j_iProtocol, Exception e) {
        super.onFailed(j_iProtocol, e);
        if (j_iProtocol instanceof PoliceAlertsProtocol || j_iProtocol instanceof SearchNoticesProtocol) {
            mHome.onFailed(j_iProtocol, e);
        }
    }

    void hide(FragmentTransaction transaction) {
        if (mHome != null) {
            transaction.hide(mHome);
        }
        if (mPerson != null) {
            transaction.hide(mPerson);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add:
                startActivity(new Intent(this,CluesDescribe.class));
                break;
        }
    }
}
