/*
 * Activity base that sets page_template as its own content in onCreate, so all of its findViewById
 * lookups search the template's title bar and content container. It offers the same content swap,
 * overridable hooks and lazily built spinning progress dialog as BaseFM. onCreate stores the
 * ActivityManager on the application, and onDestroy reads it back to pop this activity after
 * dismissing any dialog. Its two setTopBarAndAction overloads never hide a button: a null listener
 * leaves that button as it was.
 */
package com.renmetra.e5.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmetra.e5.R;
import com.renmetra.e5.view.CustomDialog;

public class BaseOTA extends Activity {

    /**
     * Cast from getApplication(). This throws ClassCastException unless ApplicationGlobal is the
     * app's Application class.
     */
    public ApplicationGlobal app_;
    private CustomDialog progressDialog_;
    private Animation am_;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any lookup. Every helper below calls findViewById on this template.
        setContentView(R.layout.page_template);
        app_ = (ApplicationGlobal) getApplication();
        // Every activity creation overwrites the application's manager with the result of
        // ActivityManager.getActivityManager().
        app_.setActivityManager(ActivityManager.getActivityManager());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A non-null listener makes its button visible and attaches the listener. A null listener
     * leaves visibility and any earlier listener untouched.
     */
    protected void setTopBarAndAction(String title,
                                      View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener) {
        alabSetBarTitleText(title);
        if (leftBtnListener != null) {
            alabHideButtonLeft(false);
            alabGetButtonLeft().setOnClickListener(leftBtnListener);
        }
        if (rightBtnListener != null) {
            alabHideButtonRight(false);
            alabGetButtonRight().setOnClickListener(rightBtnListener);
        }
    }

    /**
     * The label is set after delegation, and a null rightText keeps the current label. For
     * example, (title, back, save, "Save") shows both buttons and labels the right one "Save".
     */
    protected void setTopBarAndAction(String title,
                                      View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener, String rightText) {
        setTopBarAndAction(title, leftBtnListener, rightBtnListener);
        if (rightText != null) {
            alabGetButtonRight().setText(rightText);
        }
    }

    /**
     * Clears the container first, so a repeated call replaces the content. The hooks run after v
     * is attached.
     */
    protected void setContentField(View v) {
        LinearLayout llContent = (LinearLayout) findViewById(R.id.llContent1);
        llContent.removeAllViews();
        llContent.addView(v);
        findView(v);
        setOnClickEvent();
    }

    /**
     * Empty default hook. It receives the content view so subclasses can look up their widgets in
     * it.
     */
    protected void findView(View v) {

    }

    protected void setOnClickEvent() {

    }

    private void alabSetContentView(int layoutResId) {
        LinearLayout llContent = (LinearLayout) findViewById(R.id.llContent1);
        LayoutInflater layoutInflater =
                (LayoutInflater) this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(layoutResId, null);
        llContent.addView(v);
    }

    /**
     * INVISIBLE keeps the button's layout space. If the button is not found, nothing happens.
     */
    private void alabHideButtonLeft(boolean bSetHide) {
        Button bt = alabGetButtonLeft();
        if (bt != null) {
            if (bSetHide) {
                bt.setVisibility(View.INVISIBLE);
            } else {
                bt.setVisibility(View.VISIBLE);
            }
        }
    }

    private void alabHideButtonRight(boolean bSetHide) {
        Button bt = alabGetButtonRight();
        if (bt != null) {
            if (bSetHide) {
                bt.setVisibility(View.INVISIBLE);
            } else {
                bt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * These helpers look up the view on every call and return null if the id is absent.
     */
    private Button alabGetButtonLeft() {
        return (Button) findViewById(R.id.title_back);
    }

    private Button alabGetButtonRight() {
        return (Button) findViewById(R.id.title_home);
    }

    /**
     * Returns false when the title view is absent. Callers here ignore the result.
     */
    private boolean alabSetBarTitleText(String titleText) {
        boolean bRet = false;
        TextView tv = (TextView) findViewById(R.id.title_txt1);
        if (tv != null) {
            tv.setText(titleText);
            bRet = true;
        }
        return bRet;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that may still be showing, so it does not outlive its window.
        hideProgressDialog();
        // Relies on the manager stored in onCreate to remove this activity.
        app_.getActivityManager().popActivity(this);
    }

    /**
     * The dialog is created once. The image lookup and animation settings are reapplied on every
     * call.
     */
    public void showProgressDialog() {
        if (progressDialog_ == null) {
            progressDialog_ = new CustomDialog(this);
            progressDialog_
                    .setContentView(R.layout.dialog_progress_layout);
        }
        ImageView img = (ImageView) progressDialog_.findViewById(R.id.id_img);
        LinearInterpolator lin = new LinearInterpolator();
        // Created once and reused, pivoting on the image's own center.
        if (am_ == null)
            am_ = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        am_.setDuration(1000);
        am_.setRepeatCount(Animation.INFINITE);
        am_.setInterpolator(lin);
        img.setAnimation(am_);
        progressDialog_.show();
    }

    /**
     * Does nothing before the first show. am_ is always set whenever the dialog exists.
     */
    public void hideProgressDialog() {
        if (progressDialog_ != null) {
            am_.cancel();
            progressDialog_.dismiss();
        }
    }
}
