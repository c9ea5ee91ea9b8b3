package SelteRio;

import java.util.Timer;

class StoppableTimer extends Timer {

  /**
   * Stops a timer immediately.
   * This cancels all scheduled tasks; once this has been called,
   * the timer's thread does no more work.
   */
  public void stop() {
      // Once cancelled, this timer rejects new tasks with IllegalStateException.
      this.cancel();
  
  }//stop

}//class StoppableTimer
