/*
 * Hosts one fragment in the fl_search container under a light status bar; onCreate sets the
 * layout, then selects index 0. Each selection hides the current fragment, then adds it (first
 * time) or shows it again, in a single transaction.
 */
package com.dalrario.lanfutun.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.tools.StatusBarUtil;

public class SearchResult extends FragmentActivity {
    FragmentManager fManager;
    FragmentTunkeList fragmentTunkeList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        StatusBarUtil.setStatusBarLightMode(getWindow());
        // Must be assigned before setChioceItem runs, since that method begins its transaction
        // here.
        fManager = getSupportFragmentManager();
        setChioceItem( 0 );
    }

    public void setChioceItem(int index){
        FragmentTransaction fTransaction = fManager.beginTransaction();
        hideFragments(fTransaction);
        // Only index 0 is handled; any other index just hides the fragment and commits.
        switch (index){
            case 0:
                // A null field means never added; afterwards the same instance is reused.
                if (fragmentTunkeList == null) {
                    fragmentTunkeList = new FragmentTunkeList();
                    fTransaction.add(R.id.fl_search, fragmentTunkeList);
                    StatusBarUtil.setStatusBarLightMode(getWindow());
                } else {
                    fTransaction.show(fragmentTunkeList);
                    StatusBarUtil.setStatusBarLightMode(getWindow());
                }
                break;
        }
        // Unlike commit, this does not throw after state is saved, but the change can be lost on
        // restore.
        fTransaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction fTransaction) {
        if (fragmentTunkeList != null) {
            fTransaction.hide(fragmentTunkeList);
        }
    }
}
