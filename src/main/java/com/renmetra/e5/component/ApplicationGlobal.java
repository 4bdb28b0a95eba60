/*
 * Android Application subclass that serves as process-wide shared state. onCreate stores the
 * running instance in a static field, which getInstance returns, and makes sure a hidden directory
 * exists under external storage. The fields hold four separate SearchConditions objects, several
 * strings, flags, display metrics and the ActivityManager reference. The base screens BaseFM and
 * BaseOTA store that reference each time they are created. Getters return the live objects rather
 * than copies, so a caller that changes them changes what every other caller sees.
 */
package com.renmetra.e5.component;

import android.app.Application;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.ArrayList;

public class ApplicationGlobal extends Application {
    /**
     * Built once at class load from the external storage root plus "/.e5". The leading dot makes
     * it a hidden entry by Unix naming convention.
     */
    public static final String androidFileName_ = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/.e5";
    public static final String URL = "http://www.app-server.example/AppHandler.ashx";
    /**
     * Stays null until onCreate runs, so getInstance returns null before then.
     */
    private static ApplicationGlobal application;
    /**
     * BaseFM and BaseOTA overwrite this in their onCreate. BaseOTA.onDestroy reads it back to pop
     * the finishing activity.
     */
    private ActivityManager activityManager;
    private String strHomeImages = "";
    private ArrayList<String> homeImageNameList = new ArrayList<String>();

    private boolean isHomePageThreadStarted = false;


    /**
     * Four independent instances. A change made through one getter does not reach the others
     * unless a setter assigns the same object to two fields.
     */
    private SearchConditions searchConditionsOrigin = new SearchConditions();
    private SearchConditions searchConditionsAnalysis = new SearchConditions();
    private SearchConditions searchConditionsTotal = new SearchConditions();
    private SearchConditions searchConditionsMap = new SearchConditions();

    /**
     * These start as empty strings rather than null, so a read before any setter runs yields "".
     */
    private String allGroup = "";
    private String allPath = "";
    private String allPlace = "";
    private String allPerson = "";

    /**
     * Starts at -1 and changes only through setMapLocationFlag.
     */
    private int mapLocationFlag = -1;
    /**
     * Stays null until setDisplayMetrics is called. Callers must not assume it is ready.
     */
    private DisplayMetrics displayMetrics = null;


    public static ApplicationGlobal getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the directory work, so getInstance returns this object from this point
        // on.
        application = this;
        File f = new File(androidFileName_);
        // mkdir is skipped only when a regular file already sits at the path. On an existing
        // directory mkdir just returns false. Its result is ignored, and it creates no missing
        // parent directories.
        if (!f.isFile()) {
            f.mkdir();
        }
    }


    public ActivityManager getActivityManager() {
        return activityManager;
    }

    public void setActivityManager(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    public SearchConditions getSearchConditionsOrigin() {
        return searchConditionsOrigin;
    }

    public void setSearchConditionsOrigin(SearchConditions searchConditionsOrigin) {
        this.searchConditionsOrigin = searchConditionsOrigin;
    }

    public SearchConditions getSearchConditionsAnalysis() {
        return searchConditionsAnalysis;
    }

    public void setSearchConditionsAnalysis(SearchConditions searchConditionsAnalysis) {
        this.searchConditionsAnalysis = searchConditionsAnalysis;
    }

    public SearchConditions getSearchConditionsTotal() {
        return searchConditionsTotal;
    }

    public void setSearchConditionsTotal(SearchConditions searchConditionsTotal) {
        this.searchConditionsTotal = searchConditionsTotal;
    }

    public SearchConditions getSearchConditionsMap() {
        return searchConditionsMap;
    }

    public void setSearchConditionsMap(SearchConditions searchConditionsMap) {
        this.searchConditionsMap = searchConditionsMap;
    }

    public String getAllGroup() {
        return allGroup;
    }

    public void setAllGroup(String allGroup) {
        this.allGroup = allGroup;
    }

    public String getAllPath() {
        return allPath;
    }

    public void setAllPath(String allPath) {
        this.allPath = allPath;
    }

    public String getAllPlace() {
        return allPlace;
    }

    public void setAllPlace(String allPlace) {
        this.allPlace = allPlace;
    }

    public String getAllPerson() {
        return allPerson;
    }

    public void setAllPerson(String person) {
        this.allPerson = person;
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    /**
     * Returns the stored list itself, so additions by a caller are seen by every later caller.
     */
    public ArrayList<String> getHomeImageNameList() {
        return homeImageNameList;
    }

    public void setHomeImageNameList(ArrayList<String> homeImageNameList) {
        this.homeImageNameList = homeImageNameList;
    }

    public boolean isHomePageThreadStarted() {
        return isHomePageThreadStarted;
    }

    public void setHomePageThreadStarted(boolean isHomePageThreadStarted) {
        this.isHomePageThreadStarted = isHomePageThreadStarted;
    }

    public int getMapLocationFlag() {
        return mapLocationFlag;
    }

    public void setMapLocationFlag(int mapLocationFlag) {
        this.mapLocationFlag = mapLocationFlag;
    }

    public String getStrHomeImages() {
        return strHomeImages;
    }

    public void setStrHomeImages(String strHomeImages) {
        this.strHomeImages = strHomeImages;
    }
}
