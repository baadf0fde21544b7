/*
 * Drives the microphone icons and a ring that grows with the sound level in a speech input view.
 * The constructor finds the three image views under root and picks their drawables by level.
 * Callers then switch between showSpeakingState and showIdleState and pass sound levels to
 * setVolume, which tints and resizes the ring. The speaking flag is only stored here: callers set
 * it, showIdleState clears it, and within this class only isSpeaking reads it.
 */
package com.norrinia.conversation.ui.speech.recognition;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.norrinia.conversation.utils.AppHelper;
import com.norrinia.conversationfrench.R;

public class MicIndicator {
  private Context context;
  private View root;

  private ImageView micIcon;
  private ImageView micActiveIcon;
  private ImageView levelRing;

  private AnimatorSet speakingScale = new AnimatorSet();
  private boolean speaking = false;
  /**
   * Stays 0 until setTint is called, and setVolume derives every tint from it, so setTint should
   * be called first.
   */
  private int tintColor;
  /**
   * Chooses the drawable set. The sound level passed to setVolume is a separate value that shadows
   * this name inside that method.
   */
  private int level = 1;

  /**
   * Read once in bindViews as pixel sizes, and setVolume builds every ring size from them.
   */
  private int baseSize;
  private int unitSize;

  public MicIndicator(Context context, View root, int level) {
    this.context = context;
    this.root = root;
    this.level = level;

    bindViews();
  }

  private void bindViews() {
    this.micIcon = root.findViewById(R.id.img_micro);
    this.micActiveIcon = root.findViewById(R.id.img_micro_ing);
    this.levelRing = root.findViewById(R.id.img_level_sound);
    // Levels 1 to 3 get matching active icons and rings. Any other value, including 0 or 5, falls
    // to the fourth set. The idle icon is the same in every case.
    switch (level) {
      case 1:
        this.micActiveIcon.setImageResource(R.drawable.ic_mic_active_one);
        this.micIcon.setImageResource(R.drawable.ic_mic_deactive_one);
        this.levelRing.setImageResource(R.drawable.bg_round_one);
        break;
      case 2:
        this.micActiveIcon.setImageResource(R.drawable.ic_mic_active_two);
        this.micIcon.setImageResource(R.drawable.ic_mic_deactive_one);
        this.levelRing.setImageResource(R.drawable.bg_round_two);
        break;
      case 3:
        this.micActiveIcon.setImageResource(R.drawable.ic_mic_active_three);
        this.micIcon.setImageResource(R.drawable.ic_mic_deactive_one);
        this.levelRing.setImageResource(R.drawable.bg_round_three);
        break;
      default:
        this.micActiveIcon.setImageResource(R.drawable.ic_mic_active_four);
        this.micIcon.setImageResource(R.drawable.ic_mic_deactive_one);
        this.levelRing.setImageResource(R.drawable.bg_round_four);
        break;
    }
    baseSize = this.context.getResources().getDimensionPixelSize(R.dimen._70sdp);
    unitSize = this.context.getResources().getDimensionPixelSize(R.dimen._1sdp);
  }

  public boolean isSpeaking() {
    return speaking;
  }

  public void setTint(int color) {
    this.tintColor = color;
    // The tint is applied at once, so the ring has it even before any setVolume call.
    levelRing.setColorFilter(color);
  }

  public void setSpeaking(boolean speaking) {
    this.speaking = speaking;
  }

  public void showSpeakingState() {
    // The ring is not shown here; it first appears on the next setVolume call.
    root.findViewById(R.id.fr_speaker).setVisibility(View.VISIBLE);
    micIcon.setVisibility(View.GONE);
    micActiveIcon.setVisibility(View.VISIBLE);
  }

  public void showIdleState() {
    micIcon.setVisibility(View.VISIBLE);
    micActiveIcon.setVisibility(View.GONE);
    // Hides the ring but leaves root and fr_speaker visible.
    levelRing.setVisibility(View.GONE);
    setSpeaking(false);
  }

  // Tints and resizes the ring around the mic according to the sound level
  public void setVolume(double level) {
    // The size is baseSize plus unitSize times a step. If baseSize were 210 px and unitSize 3 px, a
    // level of 8.2 would give 210 + 3*74 = 432 px.
    int size;
    // Above 7 the ring gets the full tint, above 4 up to 7 the alpha 80 variant, and anything
    // else, including NaN, the alpha 60 one. For example, a level of 5.2 takes the middle tint and
    // a size of baseSize plus 52 units.
    if (level > 7) {
      levelRing.setColorFilter(tintColor);
    } else if (level > 4) {
      levelRing.setColorFilter(AppHelper.withAlpha(tintColor, 80));
    } else {
      levelRing.setColorFilter(AppHelper.withAlpha(tintColor, 60));
    }
    // Thresholds fall in 0.5 steps. The multiplier drops by 2 from 80 down to 72, then by 4 down
    // to 12 at the band above 0, then by 2 down to 6. A level at or below -1.5, or NaN, shrinks
    // the ring to baseSize minus 2 units.
    if (level > 9.5) {
      size = baseSize + unitSize * 80;
    } else if (level > 9) {
      size = baseSize + unitSize * 78;
    } else if (level > 8.5) {
      size = baseSize + unitSize * 76;
    } else if (level > 8) {
      size = baseSize + unitSize * 74;
    } else if (level > 7.5) {
      size = baseSize + unitSize * 72;
    } else if (level > 7) {
      size = baseSize + unitSize * 68;
    } else if (level > 6.5) {
      size = baseSize + unitSize * 64;
    } else if (level > 6) {
      size = baseSize + unitSize * 60;
    } else if (level > 5.5) {
      size = baseSize + unitSize * 56;
    } else  if (level > 5) {
      size = baseSize + unitSize * 52;
    }  else if (level > 4.5) {
      size = baseSize + unitSize * 48;
    }     else if (level > 4) {
      size = baseSize + unitSize * 44;
    }   else if (level > 3.5) {
      size = baseSize + unitSize * 40;
    }    else if (level > 3) {
      size = baseSize + unitSize * 36;
    } else if (level > 2.5) {
      size = baseSize + unitSize * 32;
    } else if (level > 2) {
      size = baseSize + unitSize * 28;
    } else if (level > 1.5) {
      size = baseSize + unitSize * 24;
    } else if (level > 1) {
      size = baseSize + unitSize * 20;
    } else if (level > 0.5) {
      size = baseSize + unitSize * 16;
    } else if (level > 0) {
      size = baseSize + unitSize * 12;
    }  else if (level > -0.5) {
      size = baseSize + unitSize * 10;
    }    else if (level > -1) {
      size = baseSize + unitSize * 8;
    }    else if (level > -1.5) {
      size = baseSize + unitSize * 6;
    } else {
      size = baseSize - unitSize * 2;
    }
    // Every call makes root and the ring visible, so a volume update also reveals a hidden
    // indicator.
    root.setVisibility(View.VISIBLE);
    levelRing.setVisibility(View.VISIBLE);
    // The layout params are changed in place, and the requestLayout call is what makes the new
    // size take effect.
    levelRing.getLayoutParams().height = size;
    levelRing.getLayoutParams().width = size;
    levelRing.requestLayout();
  }
}
