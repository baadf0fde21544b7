package com.norrinia.conversation.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

import app.conversation.core.repository.Repository;

/**
 * Base for fragments hosted by a BaseActivity. It keeps the activity for billing and toasts.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Unbinder for Butter Knife.
     */
    private Unbinder unbinder;

    private BaseFragment.Callback listener;

    /**
     * Reference to activity.
     */
    private BaseActivity activity;

    @Override
    public void c0(Bundle savedInstanceState) {
        super.c0(savedInstanceState);
        i1(false);
    }

    /**
     * activity is set only for a BaseActivity context, and listener only when h() implements
     * Callback. Otherwise getBillingHelper throws a NullPointerException.
     */
    @Override
    public void Z(Context context) {
        super.Z(context);
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            this.activity = baseActivity;
            try {
                if (h() instanceof Callback) {
                    this.listener = (Callback) h();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The unbinder comes from setUnbinder and is released before the superclass call.
     */
    @Override
    public void h0() {
        if (unbinder != null) unbinder.unbind();
        super.h0();
    }

    /**
     * After this, getBillingHelper throws a NullPointerException, and showToast has no activity to
     * use.
     */
    @Override
    public void k0() {
        activity = null;
        super.k0();
    }

    public Repository getBillingHelper() {
        return this.activity.getBillingHelper();
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }
    public BaseFragment.Callback getListener() {
        return listener;
    }
    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    public void showToast(int stringId) {
        Toast.makeText(activity, stringId, Toast.LENGTH_SHORT).show();
    }

    public interface Callback {
        void onResult(boolean canBuy, boolean isPurchased, String errorMessage);

    }

}
