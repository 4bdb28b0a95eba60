/*
 * Fragment base that inflates page_template and swaps a subclass view into its content container.
 * Unlike BaseFM, it keeps no application reference, shows no progress dialog, does not measure the
 * title bar, and its findView hook takes no argument. Its title-bar helpers are public, and
 * setTopBarAndAction hides each button whose listener is null. setContentField and
 * setTopBarAndAction both require onCreateView to have run first.
 */
package com.renmetra.e5.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmetra.e5.R;

public class BaseFragment extends Fragment{
    /**
     * Only stored and returned here.
     */
    private int index;
    private View layoutView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the template root's layout_* attributes are not resolved
        // against the container.
        layoutView = inflater.inflate(R.layout.page_template, null);
        return layoutView;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    /**
     * Clears the container first, so a repeated call replaces the content. The hooks run only
     * after the view is attached.
     */
    protected void setContentField(View v) {
        LinearLayout llContent = (LinearLayout) layoutView.findViewById(R.id.llContent1);
        llContent.removeAllViews();
        llContent.addView(v);
        findView();
        setOnClickEvent();

    }
    /**
     * Empty default hook. It takes no argument, so subclasses must look up views through their own
     * references.
     */
    protected void findView(){}

    protected void setOnClickEvent(){}

    /**
     * A null listener hides that button. A non-null listener is attached but does not make the
     * button visible, so a button hidden by an earlier call stays hidden.
     */
    protected void setTopBarAndAction(String title,
                                      View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener) {
        alabSetBarTitleText(title);
        if (leftBtnListener == null) {
            alabHideButtonLeft(true);
        } else {
            alabGetButtonLeft().setOnClickListener(leftBtnListener);
        }
        if (rightBtnListener == null) {
            alabHideButtonRight(true);
        } else {
            alabGetButtonRight().setOnClickListener(rightBtnListener);
        }
    }

    /**
     * INVISIBLE keeps the button's layout space. If the button is not found, nothing happens.
     */
    public void alabHideButtonLeft(boolean bSetHide) {
        Button bt = alabGetButtonLeft();
        if (bt != null) {
            if (bSetHide) {
                bt.setVisibility(View.INVISIBLE);
            } else {
                bt.setVisibility(View.VISIBLE);
            }
        }
    }

    public void alabHideButtonRight(boolean bSetHide) {
        Button bt = alabGetButtonRight();
        if (bt != null) {
            if (bSetHide) {
                bt.setVisibility(View.INVISIBLE);
            } else {
                bt.setVisibility(View.VISIBLE);
            }
        }
    }

    public Button alabGetButtonLeft() {
        return (Button) layoutView.findViewById(R.id.title_back);
    }

    public Button alabGetButtonRight() {
        return (Button) layoutView.findViewById(R.id.title_home);
    }

    /**
     * Returns false when the template has no title view, so callers can detect that the text was
     * not set.
     */
    public boolean alabSetBarTitleText(String titleText) {
        boolean bRet = false;
        TextView tv = (TextView) layoutView.findViewById(R.id.title_txt1);
        if (tv != null) {
            tv.setText(titleText);
            bRet = true;
        }
        return bRet;
    }
}
