/*
 * Base for fragments hosted by a BaseActivity. It keeps the host between onAttach and onDetach and
 * lends out its billing helper and toast context. It also releases Butter Knife views in
 * onDestroyView, but only if a subclass passed its unbinder through setUnbinder.
 */
package com.norrinia.conversation.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

import app.conversation.repository.ConversationRepository;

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not kept across configuration changes, so it is recreated and attached
        // again.
        setRetainInstance(false);
    }

    /**
     * activity is set only for a BaseActivity context, and listener only when getActivity() implements
     * Callback. Otherwise getBillingHelper throws a NullPointerException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
            try {
                if (getActivity() instanceof Callback) {
                    this.listener = (Callback) getActivity();
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Views are released only when a subclass has passed its unbinder to setUnbinder.
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // After detach, getBillingHelper throws and showToast has no context.
        activity = null;
        super.onDetach();
    }

    public ConversationRepository getBillingHelper() {
        return this.activity.getBillingHelper();
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }
    /**
     * null unless the host activity implements Callback.
     */
    public BaseFragment.Callback getListener() {
        return listener;
    }
    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    public void showToast(int stringId) {
        Toast.makeText(activity, stringId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports whether buying is possible, whether the product is owned, and any error message.
     */
    public interface Callback {
        void onResult(boolean canBuy, boolean isPurchased, String errorMessage);

    }

}
