/*
 * Lists the GameOwn records from RealmHelper.getAllGameOwn with their download progress, and
 * refreshes the list whenever a DownloadEvent is posted on the EventBus. onCreate registers with
 * the bus and opens a Realm before building the view; onDestroy unregisters and closes that Realm.
 * The results held by the adapter are therefore read only while the activity lives.
 */
package com.talreria.leishen.platform;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadManageActivity extends AppCompatActivity {
    private RecyclerView listView;
    private DownloadManageAdapter adapter;
    private Realm realm;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manage);

        EventBus.getDefault().register(this);
        // Opened before initView because the query there needs a Realm instance.
        realm = Realm.getDefaultInstance();
        initView();
    }

    private void initView() {
        //顶部自定义toolbar设置
        Toolbar search_download_toolbar = (Toolbar) findViewById(R.id.download_manage_toolbar);
        ToolbarHelper.setEmptyBar(search_download_toolbar, this, "下载管理");

        RealmResults<GameOwn> games = RealmHelper.getAllGameOwn(realm);
        adapter = new DownloadManageAdapter(R.layout.item_download_manage, games);

        listView = (RecyclerView) findViewById(R.id.download_manage_list);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
    }

    /**
     * Runs on the main thread so the adapter can be notified directly. The event's numbers are not
     * read, since each row recomputes its progress from its file on disk.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadEvent event) {
        // 下载进度更新时刷新列表
        Log.d("onDownloadEvent", "Got DownloadEvent");
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events reaching the destroyed activity.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        realm.close();
    }
}
