/*
 * Static helpers for the local Realm store of GameOwn records, matched by gameId. Each helper
 * except getAllGameOwn opens the default Realm, does its work and closes it. getAllGameOwn uses
 * the caller's Realm because its live results stay usable only while that Realm is open.
 */
package com.talreria.leishen.platform;

import io.realm.Realm;
import io.realm.RealmResults;

public class RealmHelper {
    public static void insertGameOwn(String gameId,String gameName,String logoPath,String apkPath,String apkName,long pkgSize){
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        GameOwn gameOwn = realm.createObject(GameOwn.class);
        gameOwn.setGameId(gameId);
        gameOwn.setGameName(gameName);
        gameOwn.setLogoUrl(logoPath);
        gameOwn.setDownloadDate(ToolsHelper.getCurrentDate());
        gameOwn.setApkPath(apkPath);
        gameOwn.setApkName(apkName);
        gameOwn.setPkgSize(pkgSize);
        // New records start with nothing downloaded; the download date comes from ToolsHelper.
        gameOwn.setPkgSizeDownloaded(0L);
        realm.commitTransaction();
        realm.close();
    }

    public static void deleteGameOwn(String gameID){
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Removes every record with this gameId; if none matches, nothing is deleted.
        realm.where(GameOwn.class).equalTo("gameId",gameID).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    public static RealmResults<GameOwn> getAllGameOwn(Realm realm){
        return realm.where(GameOwn.class).findAll();
    }

    public static boolean gameOwnExists(String gameID){
        Realm realm = Realm.getDefaultInstance();
        RealmResults<GameOwn> results = realm.where(GameOwn.class).equalTo("gameId",gameID).findAll();
        // The count is read before closing, since results cannot be used after their Realm is
        // closed.
        boolean result = results.size() > 0;
        realm.close();
        return result;
    }
}
