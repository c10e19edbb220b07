/*
 * Manual demo that starts test logging and the German look and feel, then shows a small centered
 * frame. It then runs a ten-second sleeping task behind the please-wait dialog through the
 * factory, with a user abort controller. After that call returns, it shuts the application down.
 */
package com.calnolio.lisa.widgets.dialogs.pleasewait;

import com.calnolio.lisa.locale.UILocale;
import com.calnolio.lisa.log.DefaultLogEntryFactory;
import com.calnolio.lisa.ui.DefaultUIContext;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.interrupt.UserAbortController;

import ln.application.Application;
import ln.base_data.text.Text;
import ln.base_log.Logger;
import ln.ui_x.frame.FrameBuilder;
import ln.ui_x.frame.XFrame;

final class PleaseWaitDemo {


      public static void main(String[] args) {

          Logger.start(DefaultLogEntryFactory.forTest());
          LookAndFeel.installLookAndFeel(UILocale.German);

          XFrame frame = new FrameBuilder().size(100, 120).centerToScreen().create();
          frame.show();

          // The frame is the dialog's context. An interrupted sleep is rethrown wrapped in a
          // RuntimeException, so it is not silently lost inside the task.
          PleaseWaitFactory.showIfNecessary(new DefaultUIContext(frame, null ), Text.valueOf("Die Änderungen werden gespeichert..."), () -> {
              try {
                  Thread.sleep(10000);
              }
              catch (InterruptedException e) {
                  throw new RuntimeException(e);
              }
          }, new UserAbortController(true));

          // This is reached only after showIfNecessary has returned, so the demo ends once the
          // task path is done.
          Application.shutdown(1);
      }




}
