/*
 * Builds a list dialog of sort choices that sorts a combo list in place and refreshes the list
 * fragment that shows it. mCombos is the caller's own list object, so the sort changes that list
 * directly. refreshList on the fragment at combo_list_fragment, or at profile_list_fragment for a
 * profile list, then redraws it. Picking the same item again flips the direction.
 */
package com.lantalix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;

import java.util.ArrayList;
import java.util.Collections;

public final class SortDialog {
    private ArrayList<Combo> mCombos;
    private boolean mAscendingOrder;
    /**
     * Starts at 0 with mAscendingOrder false, so even a first pick of item 0 takes the reversed
     * branch.
     */
    private int mPreviousSortType;
    private boolean mIsProfileList;
    private FragmentActivity mActivity;
    private AlertDialog mDialog;
        
    public SortDialog(FragmentActivity a, int sortItemsId, ArrayList<Combo> combos, boolean isProfileList) {
        mActivity = a;
        mCombos = combos;
        mIsProfileList = isProfileList;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getResources().getString(R.string.sort_by));
        builder.setItems(mActivity.getResources().getStringArray(sortItemsId),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A new item resets the direction, so the first pick of any item sorts in
                        // reversed comparator order and the next pick of it in comparator order.
                        // For example, picking 1, 1, then 0 gives reversed, normal, reversed.
                        if (mPreviousSortType != which) {
                            mAscendingOrder = false;
                            mPreviousSortType = which;
                        }
                        if (mAscendingOrder) {
                            Collections.sort(mCombos, new ComboComparator(which, mIsProfileList));
                            mAscendingOrder = false;
                        } else {
                            Collections.sort(mCombos, Collections.reverseOrder(
                                new ComboComparator(which, mIsProfileList)));
                            mAscendingOrder = true;
                        }
                            FragmentManager fm = mActivity.getSupportFragmentManager();
                            ListFragment listFragment;
                            // The list fragment is looked up at each click rather than stored, so
                            // the current fragment instance is the one refreshed.
                            if (!mIsProfileList) {
                                listFragment = (ListFragment) 
                                    fm.findFragmentById(R.id.combo_list_fragment);
                            } else {
                                listFragment = (ListFragment)
                                        fm.findFragmentById(R.id.profile_list_fragment);
                            }
                        ((AbstractUploadedComboListFragment)listFragment).refreshList();
                    }
        });
        mDialog = builder.create();
    }
    
    public void show() {
        mDialog.show();
    }
}
