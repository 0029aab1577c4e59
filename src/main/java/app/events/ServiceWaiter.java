/*
 * Turns the asynchronous binding callback into a blocking call: onServiceConnected puts the binder
 * into a one-slot queue, and waitForBinder takes it from there.
 */
package app.events;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class ServiceWaiter implements ServiceConnection {
   public boolean bindRequested = false;
   public final LinkedBlockingQueue binderQueue = new LinkedBlockingQueue(1);

   /**
    * Usable once; a second call throws IllegalStateException. Returns null if no binder arrives
    * within 30 000 ms.
    */
   public final IBinder waitForBinder() throws InterruptedException {
      if (this.bindRequested) {
         throw new IllegalStateException();
      } else {
         this.bindRequested = true;
         return (IBinder)this.binderQueue.poll(30000L, TimeUnit.MILLISECONDS);
      }
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      try {
         this.binderQueue.put(binder);
      } catch (InterruptedException e) {
      }

   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
   }
}
