/*
 * Binds each owned game to a download row showing its name, logo, total size and how much is
 * downloaded, read from the length of the APK file on disk. The progress bar and button text come
 * from comparing that length with the expected package size. The game type is shown only when the
 * two match.
 */
package com.talreria.leishen.platform;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class DownloadManageAdapter extends BaseQuickAdapter<GameOwn, BaseViewHolder> {

    public DownloadManageAdapter(int layoutResId, @Nullable List<GameOwn> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameOwn item) {
        helper.setText(R.id.item_download_manage_game_name,item.getGameName());
        ImageView game_icon = (ImageView)helper.getView(R.id.item_download_manage_logo);
        Picasso.get().load(item.getLogoUrl()).into(game_icon);
        // Whole megabytes, rounded down by long division.
        helper.setText(R.id.item_download_manage_pkgsize, item.getPkgSize()/(1024*1024) + "MB");

        // The file is found from the stored directory and file name; if it does not exist yet, the
        // downloaded length stays 0.
        File file = new File(item.getApkPath(), item.getApkName());
        long downloadedLength = 0;
        if (file.exists())
            downloadedLength = file.length();
        helper.setText(R.id.item_download_manage_loaded, downloadedLength/(1024*1024) + "MB");

        // Multiplying by 100 before dividing keeps whole percents in long math; 31,457,280 of
        // 104,857,600 bytes gives 30.
        int downloadedPercent=(int)(100*downloadedLength/item.getPkgSize());
        NumberProgressBar bar = (NumberProgressBar) helper.getView(R.id.item_download_manage_progress_bar);
        bar.setProgress(downloadedPercent);
        // Only an exact byte match counts as finished; a partial file keeps the type hidden and
        // the button text at downloading.
        if (downloadedLength == item.getPkgSize()){
            helper.setText(R.id.item_download_manage_game_type,item.getGameType());
            helper.getView(R.id.item_download_manage_game_type).setVisibility(View.VISIBLE);
            helper.setText(R.id.item_download_manage_btn, "完成");
        } else {
            helper.getView(R.id.item_download_manage_game_type).setVisibility(View.GONE);
            helper.setText(R.id.item_download_manage_btn, "下载中");
        }
    }
}
