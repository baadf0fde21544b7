/*
 * Wires the recording dialog's views to its fields and click handlers. Each view is looked up by
 * id in the source view and cast to ImageView where a field needs one. Clickable views get a
 * debouncing listener that calls the matching handler on the dialog. References to those views are
 * kept so unbind can detach the listeners, and unbind also clears the dialog's view fields. The
 * description passed to each lookup names the field and method involved, and it goes into the
 * error raised when a required view is missing.
 */
package com.norrinia.conversation.ui._dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversationfrench.R;

public class DialogRecordFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind then throws.
     */
    private DialogRecordFragment target;

    /**
     * Only the five clickable views are kept. imgVolumeDisable and imgWave receive no listener, so
     * they need no reference here.
     */
    private View volumeActiveView;
    private View stopView;
    private View activeView;
    private View volumeView;
    private View closeView;

    public DialogRecordFragment_ViewBinding(DialogRecordFragment target, View source) {
        this.target = target;

        target.imgVolumeDisable = Utils.findRequiredViewAsType(source, R.id.img_volume_disable, "field 'imgVolumeDisable'", ImageView.class);
        View viewVolumeActive = Utils.findRequiredView(source, R.id.img_volume_active, "field 'imgVolumeActive' and method 'onClickVolumeRecord'");
        target.imgVolumeActive = Utils.castView(viewVolumeActive, R.id.img_volume_active, "field 'imgVolumeActive'", ImageView.class);
        volumeActiveView = viewVolumeActive;
        // The debouncing listener collapses rapid repeated taps into one, so a double tap calls
        // the handler once.
        viewVolumeActive.setOnClickListener(new DebouncingOnClickListener() {
                                                @Override
                                                public void doClick(View view) {
                                                    target.onClickVolumeRecord();
                                                }
                                            }
        );
        View viewStop = Utils.findRequiredView(source, R.id.img_micro_stop, "field 'imgStop' and method 'onClickMicroStop'");
        target.imgStop = Utils.castView(viewStop, R.id.img_micro_stop, "field 'imgStop'", ImageView.class);
        stopView = viewStop;
        viewStop.setOnClickListener(new DebouncingOnClickListener() {
                                        @Override
                                        public void doClick(View view) {
                                            target.onClickMicroStop();
                                        }
                                    }
        );
        View viewActive = Utils.findRequiredView(source, R.id.img_micro_active, "field 'imgActive' and method 'onClickMicro'");
        target.imgActive = Utils.castView(viewActive, R.id.img_micro_active, "field 'imgActive'", ImageView.class);
        activeView = viewActive;
        viewActive.setOnClickListener(new DebouncingOnClickListener() {
                                          @Override
                                          public void doClick(View view) {
                                              target.onClickMicro();
                                          }
                                      }
        );
        View viewVolume = Utils.findRequiredView(source, R.id.img_volume, "field 'imgVolume' and method 'onClickVolume'");
        target.imgVolume = Utils.castView(viewVolume, R.id.img_volume, "field 'imgVolume'", ImageView.class);
        volumeView = viewVolume;
        viewVolume.setOnClickListener(new DebouncingOnClickListener() {
                                          @Override
                                          public void doClick(View view) {
                                              target.onClickVolume();
                                          }
                                      }
        );
        target.imgWave = Utils.findRequiredViewAsType(source, R.id.img_wave, "field 'imgWave'", ImageView.class);

        // The close button has no field on the dialog; only its ClickLate handler is wired.
        View viewClose = Utils.findRequiredView(source, R.id.btn_close, "method 'ClickLate'");
        closeView = viewClose;
        viewClose.setOnClickListener(new DebouncingOnClickListener() {
                                         @Override
                                         public void doClick(View view) {
                                             target.ClickLate();
                                         }
                                     }
        );
    }

    @Override
    public void unbind() {
        DialogRecordFragment target = this.target;
        // Reading target into a local and clearing the field first makes any later unbind fail
        // with this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The dialog's view fields are cleared first, then each kept view loses its listener and
        // is released.
        target.imgVolumeDisable = null;
        target.imgVolumeActive = null;
        target.imgStop = null;
        target.imgActive = null;
        target.imgVolume = null;
        target.imgWave = null;

        volumeActiveView.setOnClickListener(null);
        volumeActiveView = null;
        stopView.setOnClickListener(null);
        stopView = null;
        activeView.setOnClickListener(null);
        activeView = null;
        volumeView.setOnClickListener(null);
        volumeView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
