package com.norrinia.conversation.ui.speech.recognition;

import android.content.Context;

/**
 * Forwards text and stop requests to a SpeechRecognitionHandler, which is built with the given
 * listener.
 */
public class SpeechController {

  private SpeechRecognitionHandler controller;

  public SpeechController(Context context, SpeechListener listener) {
    controller=new SpeechRecognitionHandler(context, listener);
  }

  public void sendText(String text){
    controller.sendText(text);
  }

  public void stop(){
    controller.stop();
  }
}
