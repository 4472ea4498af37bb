/*
 * Hosts the app's four main tabs as fragments in one frame layout and switches between them from a
 * bottom navigation bar. onCreate initializes Realm, passes this activity to TrackHelper and
 * registers the WeChat API. viewInit then reuses fragments restored by tag or creates new ones,
 * and adds only the home fragment. Each navigation tap hides whichever fragment is visible and
 * shows or adds the chosen one, so fragments are kept alive rather than replaced. Umeng is told of
 * each resume and pause, and activity results go to the Tencent SDK and on to the mine fragment.
 */
package com.talreria.leishen.platform;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;

public class MainActivity extends AppCompatActivity{

    /**
     * Each of the four fragment fields is set once in viewInit and then reused, so switching tabs
     * never creates a new fragment.
     */
    private Fragment homeFragment;
    private Fragment rankFragment;
    private Fragment categoryFragment;
    private Fragment mineFragment;
    /**
     * Assigned in viewInit before restoredOr runs, because restoredOr searches this manager by
     * tag.
     */
    private FragmentManager mFragmentManager;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Realm.init must run before any Realm instance is requested.
        Realm.init(getApplicationContext());
        TrackHelper.setUserId(this);
        TrackHelper.pageVisit(this,"MainActivity","None","onCreate","None","None");
        // The same app id string is used both to create the API object and to register it.
        IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID",false);
        api.registerApp("YOUR_WX_APP_ID");

        viewInit();
    }
    private void viewInit(){
        BottomNavigationView bottomNavigationView = (BottomNavigationView)
                findViewById(R.id.bottom_navi_main);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);

        mFragmentManager = getFragmentManager();

        //init object: those restored with a saved state (by tag), else new ones
        homeFragment = restoredOr("home", new HomeFragment());
        // After the activity is recreated, for example on rotation, the manager already holds
        // fragments under these tags. Reusing them keeps one instance per tab instead of stacking
        // duplicates in the frame.
        rankFragment = restoredOr("rank", new RankFragment());
        categoryFragment = restoredOr("category", new CategoryFragment());
        mineFragment = restoredOr("mine", new MineFragment());

        //默认显示home
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // A restored home fragment is already attached, and adding an added fragment again throws
        // IllegalStateException. Otherwise home is added here as the default visible tab.
        if (!homeFragment.isAdded()) transaction.add(R.id.main_frame_layout,homeFragment,"home");
        transaction.commit();
        Log.v("viewInit","done");
    }
    /**
     * The caller builds the new fragment before this runs, so one is constructed on every call and
     * simply dropped when a tagged one is found.
     */
    private Fragment restoredOr(String tag, Fragment created) {
        Fragment restored = mFragmentManager.findFragmentByTag(tag);
        return restored != null ? restored : created;
    }
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            return fragmentSwitch(item);
        }
    };
    /**
     * Always returns true so the navigation view marks the tapped item as selected. An id outside
     * the four cases commits an empty transaction.
     */
    public boolean fragmentSwitch(MenuItem item){
        Log.v("fragmentSwitch","got hit");
        // Found before the transaction starts, so exactly one fragment is hidden per switch.
        Fragment fragmentOnshow = getFragmentOnshow();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        switch(item.getItemId()){
            case R.id.item_main_category:
                transaction.hide(fragmentOnshow);
                // The tags passed to add match the ones restoredOr looks up, so a recreated
                // activity finds these fragments again.
                if (categoryFragment.isAdded()){
                    transaction.show(categoryFragment);
                }else{
                    transaction.add(R.id.main_frame_layout,categoryFragment,"category");
                }
                break;
            case R.id.item_main_home:
                transaction.hide(fragmentOnshow);
                if (homeFragment.isAdded()){
                    transaction.show(homeFragment);
                }else{
                    transaction.add(R.id.main_frame_layout,homeFragment,"home");
                }
                break;
            case R.id.item_main_mine:
                transaction.hide(fragmentOnshow);
                if(mineFragment.isAdded()){
                    transaction.show(mineFragment);
                }else{
                    transaction.add(R.id.main_frame_layout,mineFragment,"mine");
                }
                break;
            case R.id.item_main_rank:
                transaction.hide(fragmentOnshow);
                if(rankFragment.isAdded()){
                    transaction.show(rankFragment);
                }else{
                    transaction.add(R.id.main_frame_layout,rankFragment,"rank");
                }
                break;
        };
        transaction.commit();
        return true;
    }
    /**
     * Checks the fragments in a fixed order and falls back to home when none reports itself
     * visible, for example before the first commit has been carried out.
     */
    private Fragment getFragmentOnshow(){
        if (homeFragment.isVisible()){
            return homeFragment;
        }else if (rankFragment.isVisible()){
            return  rankFragment;
        }else if (categoryFragment.isVisible()){
            return  categoryFragment;
        }else if (mineFragment.isVisible()){
            return mineFragment;
        }
        return homeFragment;
    }
    //Umeng
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so the analytics session spans exactly the time this
        // activity is in the foreground.
        MobclickAgent.onResume(this);
    }
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(MainActivity.this);
    }
    /**
     * QQ分享
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // This listener ignores every outcome; the call to the mine fragment below handles
        // success.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }
            @Override
            public void onError(UiError uiError) {
            }
            @Override
            public void onCancel() {
            }
        });
        // Forwarded directly so MineFragment runs its own QQ result handling, which posts a
        // ShareEvent on success.
        mineFragment.onActivityResult(requestCode,resultCode,data);
    }
}
