/*
 * Keeps two process-wide string whitelists, one for SP and one for DB, in static
 * CopyOnWriteArrayLists, so threads can read and write them without locking. Getters return a
 * fresh snapshot, set clears and refills the list, and add appends to it.
 */
package com.mpaas.framework.dapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Deprecated
public class StartupSafeguardWrapper {

    private static CopyOnWriteArrayList<String> mSPWhiteList = new CopyOnWriteArrayList<String>();
    private static CopyOnWriteArrayList<String> mDBWhiteList = new CopyOnWriteArrayList<String>();

    public static List<String> getSPWhiteList() {
        List<String> set = new ArrayList<String>();
        // Copies the list through an array snapshot, so later writes never show up in the returned
        // list.
        Collections.addAll(set, mSPWhiteList.toArray(new String[mSPWhiteList.size()]));
        return set;
    }

    public static void setSPWhiteList(List<String> spWhiteList) {
        mSPWhiteList.clear();
        // A null argument makes addAll throw after the clear, leaving the list empty.
        mSPWhiteList.addAll(spWhiteList);
    }

    public static void addSPWhiteList(List<String> spWhiteList) {
        // Entries are appended as given, so repeated adds keep duplicates.
        mSPWhiteList.addAll(spWhiteList);
    }

    public static List<String> getDBWhiteList() {
        List<String> set = new ArrayList<String>();
        Collections.addAll(set, mDBWhiteList.toArray(new String[mDBWhiteList.size()]));
        return set;
    }

    public static void setDBWhiteList(List<String> dbWhiteList) {
        mDBWhiteList.clear();
        mDBWhiteList.addAll(dbWhiteList);
    }

    public static void addDBWhiteList(List<String> dbWhiteList) {
        mDBWhiteList.addAll(dbWhiteList);
    }
}
