/*
 * A pager page shown after the last lesson card, offering a next-lesson button and a finish button
 * whose taps go to a FinishListener. The constructor inflates and binds its layout, then styles
 * the next-lesson frame by unit level.
 */
package com.norrinia.conversation.ui.learn.viewhodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversationfrench.R;

public class FinishView extends FrameLayout {

    @BindView(R.id.layout_next_lesson)
    FrameLayout layout_next_lesson;
    private FinishListener listener;
    private int unitLevel = 1;
    public FinishView(Context context,int unitLevel){
        super(context);
        this.unitLevel = unitLevel;
        updateBackground();
    }

    /**
     * Binding must come before the switch, since layout_next_lesson is null until then; levels 1
     * to 3 each get their own border, and 4 or any other value, including 0, falls to the fourth
     * one.
     */
    private void updateBackground(){
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.item_finish_learn,this,true));
        switch (unitLevel){
            case 1:
                layout_next_lesson.setBackgroundResource(R.drawable.shape_unit_one_border_button);
                break;
            case 2:
                layout_next_lesson.setBackgroundResource(R.drawable.shape_unit_two_border_button);
                break;
            case 3:
                layout_next_lesson.setBackgroundResource(R.drawable.shape_unit_three_border_button);
                break;
            default:
                layout_next_lesson.setBackgroundResource(R.drawable.shape_unit_four_border_button);

                break;

        }
    }
    public FinishView setListener(FinishListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * With no listener set, both taps are ignored.
     */
    @OnClick({R.id.btn_next_lesson, R.id.btn_finish})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_next_lesson:
                if (listener != null) {
                    listener.onNextLesson();
                }
                break;

            case R.id.btn_finish:
                if (listener != null) {
                    listener.onFinish();
                }
                break;
        }
    }

    /**
     * onNextLesson comes from btn_next_lesson and onFinish from btn_finish.
     */
    public interface FinishListener {
        void onNextLesson();

        void onFinish();
    }
}
