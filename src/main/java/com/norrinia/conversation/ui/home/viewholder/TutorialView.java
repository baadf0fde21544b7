/*
 * Inflates the tutorial page layout into this frame and shows one image resource in it through
 * Picasso.
 */
package com.norrinia.conversation.ui.home.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrinia.conversationfrench.R;
import com.squareup.picasso.Picasso;

public class TutorialView extends FrameLayout {
  @BindView(R.id.img_tutorial)
  ImageView imageView;
  Integer tutorialResId;

  public TutorialView(Context context, int tutorialResId) {
    super(context);
    this.tutorialResId = tutorialResId;
    init();
  }

  private void init() {
    LayoutInflater layoutInflater = LayoutInflater.from(getContext());
    // Binding must come before the Picasso call, because imageView stays null until ButterKnife
    // fills it. The inflated layout is attached directly to this view.
    ButterKnife.bind(this, layoutInflater.inflate(R.layout.item_tutorial, this, true));
    Picasso.get().load(this.tutorialResId).into(this.imageView);
  }
}
