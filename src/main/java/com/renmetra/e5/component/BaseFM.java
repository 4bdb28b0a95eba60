/*
 * Support-library Fragment base that inflates the shared page_template, which provides a title bar
 * and a content container. A subclass passes its own view to setContentField, which replaces the
 * container's contents and then calls the overridable hooks findView(v) and setOnClickEvent.
 * setTopBarAndAction fills in the title text and wires the two title buttons. The title bar's
 * height is measured after the first layout pass and handed to UICommon. A progress dialog with a
 * spinning image is built on first use and reused afterwards. setContentField and
 * setTopBarAndAction both need onCreateView to have run first, because they search layoutView.
 */
package com.renmetra.e5.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmetra.e5.R;
import com.renmetra.e5.view.CustomDialog;

public class BaseFM extends Fragment {

    /**
     * Cast from the activity's application. This throws ClassCastException unless
     * ApplicationGlobal is the app's Application class.
     */
    public ApplicationGlobal app_;
    /**
     * Only stored and returned here.
     */
    private int index;
    private View layoutView;
    /**
     * progressDialog_ and am_ are both created by the first showProgressDialog call, and every
     * later call reuses them.
     */
    private CustomDialog progressDialog_;
    private Animation am_;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app_ = (ApplicationGlobal) this.getActivity().getApplication();
        // Every fragment creation overwrites the application's manager with the result of
        // ActivityManager.getActivityManager().
        app_.setActivityManager(ActivityManager.getActivityManager());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the template root's layout_* attributes are not resolved
        // against the container.
        layoutView = inflater.inflate(R.layout.page_template, null);
        // The listener is registered now, but it fires only after layout, when the bar has a real
        // height.
        measureTitleBarHeight();
        return layoutView;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    /**
     * removeAllViews makes a second call replace the content instead of stacking it. The hooks run
     * after v is attached, so subclass lookups on v find its children.
     */
    protected void setContentField(View v) {
        LinearLayout llContent = (LinearLayout) layoutView.findViewById(R.id.llContent1);
        llContent.removeAllViews();
        llContent.addView(v);
        findView(v);
        setOnClickEvent();

    }
    /**
     * Empty default hook. It receives the content view so subclasses can look up their widgets in
     * it.
     */
    protected void findView(View v){

    }
    protected void setOnClickEvent(){

    }

    /**
     * A null rightBtnText keeps the current label. A null left listener leaves the left button's
     * visibility untouched, but a null right listener hides the right button. For example,
     * setTopBarAndAction("Home", null, back, null) shows and wires the left button and hides the
     * right one.
     */
    protected void setTopBarAndAction(String title, String rightBtnText,
                                      View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener) {
        alabSetBarTitleText(title);
        if(rightBtnText!=null) {
            alabGetButtonRight().setText(rightBtnText);
        }
        if (leftBtnListener != null) {
            alabHideButtonLeft(false);
            alabGetButtonLeft().setOnClickListener(leftBtnListener);
        }
        if (rightBtnListener != null) {
            alabHideButtonRight(false);
            alabGetButtonRight().setOnClickListener(rightBtnListener);
        } else {
            alabHideButtonRight(true);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the button keeps its layout space. A missing button (null
     * lookup) is silently ignored.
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
     * Looked up on every call, not cached. Returns null if the template has no view with this id.
     */
    private Button alabGetButtonLeft() {
        return (Button) layoutView.findViewById(R.id.title_back);
    }

    private Button alabGetButtonRight() {
        return (Button) layoutView.findViewById(R.id.title_home);
    }

    /**
     * Returns false when the title view is absent. Callers in this class ignore the result.
     */
    private boolean alabSetBarTitleText(String titleText) {
        boolean bRet = false;
        TextView tv = (TextView) layoutView.findViewById(R.id.title_txt1);
        if (tv != null) {
            tv.setText(titleText);
            bRet = true;
        }
        return bRet;
    }

    private void measureTitleBarHeight() {
        final LinearLayout linearLayout = (LinearLayout) layoutView.findViewById(R.id.id_title_bar);
        ViewTreeObserver vto = linearLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed first, so the height is recorded once and not on every later layout
                // pass. The method name is the deprecated one, hence the SuppressWarnings.
                linearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // getHeight is in pixels.
                UICommon.Instance().setTitleBarHeight(linearLayout.getHeight());
            }
        });
    }

    public void showProgressDialog() {
        if (progressDialog_ == null) {
            progressDialog_ = new CustomDialog(this.getActivity());
            progressDialog_
                    .setContentView(R.layout.dialog_progress_layout);
        }
        // The dialog is built once, but the image lookup and the animation settings are redone on
        // every call.
        ImageView img = (ImageView) progressDialog_.findViewById(R.id.id_img);
        LinearInterpolator lin = new LinearInterpolator();
        // Pivot at 0.5 of the view's own width and height, so the image spins about its center.
        if (am_ == null)
            am_ = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 1000 ms per turn, repeating endlessly, so the spinner turns once a second until it is
        // cancelled.
        am_.setDuration(1000);
        am_.setRepeatCount(Animation.INFINITE);
        am_.setInterpolator(lin);
        img.setAnimation(am_);
        progressDialog_.show();
    }

    /**
     * Does nothing before the first show. am_ cannot be null here, because showProgressDialog sets
     * it in the same call that creates the dialog. The dialog is kept for reuse, not released.
     */
    public void hideProgressDialog() {
        if (progressDialog_ != null) {
            am_.cancel();
            progressDialog_.dismiss();
        }
    }
}
