/*
 * Wraps a SpeechRecognitionHandler built from the context and listener, and passes sendText and
 * stop straight through to it.
 */
package com.norrinia.conversation.ui.speech.recognition;

import android.content.Context;

public class SpeechController {

  private SpeechRecognitionHandler handler;

  public SpeechController(Context context, SpeechListener listener) {
    handler=new SpeechRecognitionHandler(context, listener);
  }

  public void sendText(String text){
    handler.sendText(text);
  }

  public void stop(){
    handler.stop();
  }
}
