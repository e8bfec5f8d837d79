/*
 * Runnable that builds the ad's core from the factory and its task's context, listener and config,
 * then passes it to onCoreReady; a null factory or anything thrown reports an error code instead.
 */
package com.qq.e.ads;

import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

class LiteAbstractAD$1$1
  implements Runnable
{
  private LiteAbstractAD$1 task;
  private POFactory factory;
  
  LiteAbstractAD$1$1(LiteAbstractAD$1 task, POFactory factory)
  {
    this.task = task;
    this.factory = factory;
  }
  
  @Override
  public void run()
  {
    try
    {
      if (this.factory == null)
      {
        // no plugin factory available
        this.task.ad.reportError(200102);
        return;
      }
      this.task.ad.core = this.task.ad.createCore(this.task.context, this.factory, this.task.listener, this.task.config);
      // The core field is already set when onCoreReady runs.
      this.task.ad.onCoreReady(this.task.ad.core);
    }
    catch (Throwable t)
    {
      // Throwable also covers errors from onCoreReady, so nothing escapes run.
      GDTLogger.e("Exception while init Core", t);
      this.task.ad.reportError(2001);
    }
  }
}
